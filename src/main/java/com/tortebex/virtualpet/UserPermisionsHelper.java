/*
 * Permission helper that maps two request codes to the storage-write and audio-record permissions,
 * checks whether each is granted, and drives the request flow. RequestUserPermission either shows
 * the system dialog directly or asks the Unity object Komunikacija to show an explanation dialog.
 * It records in shared preferences when the user has refused once. The public methods taking a
 * string argument, which they ignore, show the system dialog or open the app's settings page.
 */
package com.tortebex.virtualpet;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class UserPermisionsHelper{

    /**
     * Request codes; any other code is treated as unknown by the check and request methods.
     */
    public static final int sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST = 2000;
    public static final int sPERMISSIONS_MICROPHONE_REQUEST_CONST = 2001;

    /**
     * Marker meaning the code matched no known permission.
     */
    private final String userPermissionNotFound = "USER_PERMISSION_NOT_FOUND";

    private Activity activityInstance;

    /**
     * Read and written only through its accessors; the request flow here does not consult it.
     */
    boolean explanationDialogShown = false;
    public boolean isExplanationDialogShown() {
        return explanationDialogShown;
    }
    public void setExplanationDialogShown(boolean explanationDialogShown) {
        this.explanationDialogShown = explanationDialogShown;
    }

    SharedPreferences sp;

    /**
     * Joined with the request code, giving e.g. SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX2001 for
     * the microphone; the flag is set on refusal and never cleared here.
     */
    private String SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX = "SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX";

    public UserPermisionsHelper(Activity act){
        this.activityInstance = act;
        sp = PreferenceManager.getDefaultSharedPreferences(activityInstance);

    }

    /**
     * Returns true only for a known code whose permission is currently granted; an unknown code
     * gives false.
     */
    public boolean CheckIfUserPermmisionGranted(int requestPermissionCode){

        String userPermission = userPermissionNotFound;

        if(requestPermissionCode == sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST)
            userPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        else if(requestPermissionCode == sPERMISSIONS_MICROPHONE_REQUEST_CONST)
            userPermission = Manifest.permission.RECORD_AUDIO;


        //nepoznat kod, vrati da permisija nije dobijena
        if(userPermission.equals(userPermissionNotFound)){
            return false;
        }

        if (ContextCompat.checkSelfPermission(activityInstance,
                userPermission)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        else{
            return false;
        }
    }
    /**
     * Function requests the user permission only for the requested code, showing the system dialog or asking Unity to show an explanation dialog.
     * @param requestPermissionCode the permission to be requested
     */
    public void RequestUserPermission(int requestPermissionCode) {

        String userPermission = userPermissionNotFound;

        if(requestPermissionCode == sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST)
            userPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        else if(requestPermissionCode == sPERMISSIONS_MICROPHONE_REQUEST_CONST)
            userPermission = Manifest.permission.RECORD_AUDIO;


        //nepoznat kod, nista se ne trazi
        if(userPermission.equals(userPermissionNotFound)){
            return;
        }

        // True after the user has refused without choosing never ask again; the refusal is
        // recorded, and Unity is asked for the first explanation dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activityInstance,
                userPermission)) {

            //user je jednom odbio, pamtim to
            sp.edit().putBoolean(SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX + Integer.toString(requestPermissionCode), true).apply();

            ShowBackupDialogIfUserRefused(userPermission, requestPermissionCode);

        }
        else{
            //prva upotreba, ili je user izabrao "never show again"
             if (sp.getBoolean(SP_KEY_USER_REFUSED_PERMISSION_ONCE_PREFIX + Integer.toString(requestPermissionCode), false) == false) {

                // No rationale and no recorded refusal is taken as a first request. No rationale
                // after a recorded refusal is taken as the never-ask-again choice, which goes to
                // the second Unity dialog below.
                ShowSystemDialogForPermission(userPermission, requestPermissionCode);

            }
            else{
                //never show again check box
                ShowBackupDialogIfNotShownAgainChoosen(requestPermissionCode);
            }
        }
    }

    private void ShowSystemDialogForPermission(String userPermission, int permissionConst){

        // The result reaches the activity's onRequestPermissionsResult with permissionConst as the
        // request code.
        ActivityCompat.requestPermissions(activityInstance,
                new String[]{userPermission},
                permissionConst);
    }

    @TargetApi(23)
    private void ShowBackupDialogIfUserRefused(String userPermission, int requestCode){

        String ext = "writeExternal";
        String mic = "microphone";


        // Sends writeExternal or microphone to PrikaziPrviDijalog on the Unity object
        // Komunikacija; an unknown code sends nothing.
        if(requestCode == sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST)
            UnityPlayer.UnitySendMessage("Komunikacija", "PrikaziPrviDijalog", ext);
        else if(requestCode == sPERMISSIONS_MICROPHONE_REQUEST_CONST)
            UnityPlayer.UnitySendMessage("Komunikacija", "PrikaziPrviDijalog", mic);

    }

    public void PozoviPermisijuExternalStorage(String nebitan){
        Log.i("Unity", "devlog:  PozoviPermisijuExternalStorage");

        // Shows the storage system dialog directly, skipping the rationale and stored-refusal
        // checks.
        ShowSystemDialogForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST);
    }

    public void PozoviPermisijuMicrophone(String nebitan){
        Log.i("Unity", "devlog:  PozoviPermisijuMicrophone");

        ShowSystemDialogForPermission(Manifest.permission.RECORD_AUDIO, sPERMISSIONS_MICROPHONE_REQUEST_CONST);
    }

    @TargetApi(23)
    private void ShowBackupDialogIfNotShownAgainChoosen(int requestCode){

        String ext = "writeExternal";
        String mic = "microphone";

        // Same routing as the first dialog, but to PrikaziDrugiDijalog.
        if(requestCode == sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST)
            UnityPlayer.UnitySendMessage("Komunikacija", "PrikaziDrugiDijalog", ext);
        else if(requestCode == sPERMISSIONS_MICROPHONE_REQUEST_CONST)
            UnityPlayer.UnitySendMessage("Komunikacija", "PrikaziDrugiDijalog", mic);
    }

    public void GoToSettingsExternalStorage(String nebitan){

        Log.i("Unity", "devlog:  GoToSettingsExternalStorage");

            // Opens this app's details page in system settings, where the user can grant a
            // permission blocked earlier; the result returns to the activity under the storage
            // request code.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activityInstance.getPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            activityInstance.startActivityForResult(intent, sPERMISSIONS_WRITE_EXTERNAL_STORAGE_CONST);

    }

    public void GoToSettingsMicrophone(String nebitan){
        Log.i("Unity", "devlog:  GoToSettingsMicrophone");

        // Same settings page, with the result returned under the microphone request code.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activityInstance.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        activityInstance.startActivityForResult(intent, sPERMISSIONS_MICROPHONE_REQUEST_CONST);
    }
}
