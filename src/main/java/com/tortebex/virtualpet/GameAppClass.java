/*
 * Application subclass that fixes a notification variant at startup, registers itself with the
 * Unity activity, and tags Flurry analytics with a hashed advertising id. An activity calls
 * FlurryActCreated, which starts Flurry and launches a background task. The task reads the Google
 * Play advertising id into a shared field, and TryToSetFlurryUserID MD5-hashes it and hands it to
 * Flurry. FlurryActDestroyed clears the stored activity and cancels the task, so it is meant to
 * follow FlurryActCreated.
 */
package com.tortebex.virtualpet;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.security.MessageDigest;

//Application klasa, da bi Flurry deo mogao da joj pristupi
public class GameAppClass extends Application{

    /**
     * Static flags set by PodesiVerziju, which resets both and then leaves only testB true.
     */
    public static boolean testA;
    public static boolean testB;

    public static final String KljucZaABtest = "NOTIFICATION_VERSION";

    //Flurry
    public static final String MY_FLURRY_APIKEY_100 = "YOUR_FLURRY_API_KEY";
    /**
     * Key passed to FlurryAgent.Builder.build in FlurryActCreated.
     */
    public static final String MY_FLURRY_APIKEY_150 = "YOUR_FLURRY_API_KEY";

    /**
     * Context for the advertising-id lookup; while it is null the background task skips the
     * lookup.
     */
    Activity actForAdvertisingId = null;
    /**
     * Written by the background task and read by TryToSetFlurryUserID; the empty string means no
     * id was obtained.
     */
    String gPlayServicesUserId = "";

    //Nismo vise A i B tip, uvek je B
    public void PodesiVerziju(Context context) {

        testA = false;
        testB = false;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Both branches set testB, so testB ends true and testA false whether or not the key
        // existed; only the first run writes VERSION_B.
        if(preferences.contains(KljucZaABtest) == false){
            //ne postoji kljuc, pa ga pravim i snimam odmah kao B
            preferences.edit().putString(KljucZaABtest, "VERSION_B").apply();
            testB = true;
        }
        else{
            testB = true;
        }
    }

    @Override
    public void onCreate(){

        super.onCreate();//uvek

        // Application.onCreate runs before any activity is created, so the flags are set when the
        // first activity starts.
        PodesiVerziju(this.getApplicationContext());

        //if my static variable instancaGameAppClass is still not initialized,
        // do it now
        if(UnityPlayerActivity.instancaGameAppClass == null){
            // Only the first instance is stored; a value already set is left alone.
            UnityPlayerActivity.instancaGameAppClass = this;
            Log.i(UnityPlayerActivity.FLURRY_LOG_TAG, " ----> GameAppClass onCreate() called: ");
        }
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, 32
     * characters long, or the empty string if hashing throws, which TryToSetFlurryUserID treats as
     * failure.
     */
    public static final String md5(final String toEncrypt) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(toEncrypt.getBytes());
            final byte[] bytes = digest.digest();
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF maps the signed byte to 0..255: byte -1 gives ff, and byte 10
                // gives a, which the loop pads to 0a so each byte takes exactly two characters.
                String s = Integer.toHexString(bytes[i] & 0xFF);

                //if it's not 2-chara string, prepend it with "0"
                while(s.length() < 2){
                    s = "0" + s;
                }
                sb.append(s);
            }
            return sb.toString();

        } catch (Exception exception) {
            // we could not encrypt it
            return "";
        }
    }

    /**
     * Runs on the AsyncTask's background thread after the lookup; an empty id or an empty hash
     * only logs, and Flurry's user id is left unchanged.
     */
    public void TryToSetFlurryUserID(){

        if(gPlayServicesUserId.equals("")){
            Log.i(UnityPlayerActivity.FLURRY_LOG_TAG, " ----> User id not found");
        }
        else{

            Log.i(UnityPlayerActivity.FLURRY_LOG_TAG, " ---->  User id found: " + gPlayServicesUserId);

            //now do the MD5 hashing
            String idMd5 = md5(gPlayServicesUserId);
            if(idMd5.equals("")){
                Log.i(UnityPlayerActivity.FLURRY_LOG_TAG, " ----> Flurryid not found");
            }
            else{
                //flurry id set
                FlurryAgent.setUserId(idMd5);
                Log.i(UnityPlayerActivity.FLURRY_LOG_TAG, " ----> Flurryid found: " + idMd5 + " and set");
            }

        }
    }

    private void StopFlurryIdTask(){

        // cancel(true) may interrupt a lookup in progress; any exception is swallowed so teardown
        // continues.
        try {
            if (flurryIdTask != null) {
                flurryIdTask.cancel(true);
            }
        }catch (Exception e){

        }
    }

    AsyncTask flurryIdTask;

    public void FlurryActCreated(Activity activity){

        new FlurryAgent.Builder()
                .withLogEnabled(false)
                .withListener(new FlurryAgentListener() {

                    @Override
                    public void onSessionStarted() {
                        Log.i(UnityPlayerActivity.FLURRY_LOG_TAG, " ----> GameAppClass FlurryAgentListener onSessionStarted");
                    }

                })
                .build(this, MY_FLURRY_APIKEY_150);

        actForAdvertisingId = activity;

        StartFlurryIdTask();
    }

    public void FlurryActDestroyed(){
        actForAdvertisingId = null;
        StopFlurryIdTask();
    }

    private void StartFlurryIdTask(){
        // Cancels any earlier task first, so repeated FlurryActCreated calls do not leave two
        // lookups writing the shared id.
        StopFlurryIdTask();
        flurryIdTask =  new AsyncTask(){

            @Override
            protected Object doInBackground(Object[] params) {

                //1. Get Advertising id(of google play services)
                gPlayServicesUserId = "";
                try {

                    if(actForAdvertisingId == null){
                        Log.i(UnityPlayerActivity.FLURRY_LOG_TAG, " ----> UnityPlayerActivity.actInstance je null");
                        // Returns before TryToSetFlurryUserID, so no user id is set when no
                        // activity is stored.
                        return true;
                    }

                    // Blocking call that Google Play services requires off the main thread, hence
                    // doInBackground; a failure lands in the empty catch and leaves the id empty.
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(actForAdvertisingId);
                    gPlayServicesUserId = adInfo.getId();

                } catch (Exception e){

                }

                //uvek pozovi
                TryToSetFlurryUserID();

                return true;
            }
        };

        flurryIdTask.execute("start");

        Log.i(UnityPlayerActivity.FLURRY_LOG_TAG, " ----> Pokrenut flurryIdTask");
    }
}
