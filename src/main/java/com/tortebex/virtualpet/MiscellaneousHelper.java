/*
 * Collects the Android-side actions of a Unity game in one helper that holds the game's Activity,
 * and sends results back through UnityPlayer.UnitySendMessage to the GameObject "Komunikacija". It
 * opens store, social and policy pages, writes a feedback email with device details, and reports
 * which packages are installed. It shares images, copies a saved picture into the public camera
 * folder, and shows FAQ and credits pages in a reusable full-screen WebView dialog. Every image
 * share writes the same internal file, temp_image_folder/image.jpg, and exposes it through the
 * FileProvider authority com.tortebex.virtualpet.fileProvider. Package checks meant for Unity
 * build up the ExternalGamesInstalled string, which VratiNakonProvere sends and then clears.
 * Loader opens a blocking "please wait" dialog that only onResume dismisses.
 */
package com.tortebex.virtualpet;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Every resource lookup, system service, dialog and startActivity call goes through
 * activityInstance, so the helper is only usable once the constructor has received a live
 * Activity.
 */
public class MiscellaneousHelper {

    public static int tipShareSlike = 0;
    /**
     * Static, so a single language value is shared by all instances; DefaultShareSlike passes it
     * to the share-text lookup instead of taking a language argument.
     */
    public static String jezikShare = "Engleski";
    /**
     * Both fields are built once by initializeFAQWebView and reused by every show call, so one
     * WebView serves both FAQ and credits pages.
     */
    WebView wb;
    Dialog webViewDialog;
    /**
     * Used only by ContactUS as the mailto address and the subject line of the feedback email.
     */
    private String contactEmail = "feedback@studio.example";
    private String emailSubject = "Pregnant Cat Emma Android OS Feedback";

    /**
     * Opened with ACTION_VIEW, so the Play Store app or a browser handles it, whichever the system
     * resolves.
     */
    private String rateLink = "https://play.google.com/store/apps/details?id=com.tortebex.virtualpet";
    private String privacyLink = "http://studio.example/privacy-policy/";
    String VK_url = "http://vkontakte.ru/examplestudio";
    String YOUTUBE_url = "https://www.youtube.com/channel/UC0000000000000000000000";
    String Viber_url = "http://hyperurl.co/examplestudio";
    /**
     * Each Facebook target has two forms: the fb scheme link, used only when the Facebook app
     * package is installed, and a web URL otherwise.
     */
    String FACEBOOK_appurlPage = "fb://page/100000000000001";
    String FACEBOOK_weburlPage = "https://www.facebook.com/pages/Example-Games/100000000000001";
    String FACEBOOK_appurlCompany = "fb://page/100000000000002";
    String FACEBOOK_weburlCompany = "https://www.facebook.com/ExampleStudio";
    String TWITTER_url = "https://twitter.com/ExampleStudio";
    String INSTAGRAM_url = "https://www.instagram.com/examplestudio/";
    String LINE_url = "http://line.me/ti/p/%40examplestudio";
    /**
     * Holds only the most recent loader dialog; each Loader call replaces the reference, so
     * onResume can dismiss only the last one shown.
     */
    private AlertDialog mAlertBuilder;
    public Activity activityInstance = null;
    public boolean logEnabled = false;
    /**
     * Accumulates one character per checked package, 'i' when installed and 'n' when not, in call
     * order; for example, checks of an installed and then a missing package give "in".
     */
    String ExternalGamesInstalled = "";


    /**
     * The web dialog is built here so it exists before any FAQ or credits call; if building it
     * throws, the exception is swallowed and wb stays null, and the show methods then fail inside
     * their own catch blocks.
     */
    public MiscellaneousHelper(Activity unityActivityInstance, boolean logEnabledFlag) {
        activityInstance = unityActivityInstance;
        logEnabled = logEnabledFlag;
        initializeFAQWebView();
    }

    /**
     * These four lookups read the app's string resources, so the returned text follows the
     * device's current resource locale.
     */
    String VratiTextZaTwitterPhoto(String jezik){
        return activityInstance.getResources().getString(R.string.shareslike1text);
    }

    String VratiTextZaTwitterShare(String jezik){
        return activityInstance.getResources().getString(R.string.defaultsharetext);
    }

    String VratiTextZaAskFriendsForCode(String jezik){
        return activityInstance.getResources().getString(R.string.friend_code_request);
    }
    /**
     * The returned text is expected to contain the placeholder [CODE], which ShareMyCode replaces
     * with the real code.
     */
    String VratiTextZaShareMyCode(String jezik){
        return activityInstance.getResources().getString(R.string.friend_code_share_my);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////

    public void AskFriendsForCode(String jezik){
        // Any exception from building or starting the chooser is swallowed, so the caller gets no
        // sign that sharing failed.
        try{

            String ShareForTwitter = VratiTextZaAskFriendsForCode("aaa");

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, ShareForTwitter);
            activityInstance.startActivity(Intent.createChooser(sendIntent, "Share via"));

        }catch (Exception ex){

        }
    }
    public void ShareMyCode(String jezik){
        try{

            String ShareForTwitter = VratiTextZaShareMyCode("aaa");
            // The jezik argument carries the code itself; every "[CODE]" is replaced, so "code:
            // [CODE]" with "AB12" becomes "code: AB12", text without the placeholder is sent
            // unchanged, and a null argument throws inside the try and nothing is shared.
            String StringWithCode = ShareForTwitter.replace("[CODE]",jezik);

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, StringWithCode);
            activityInstance.startActivity(Intent.createChooser(sendIntent, "Share Code"));

        }catch (Exception ex){

        }
    }


    /**
     * Uses the application context, so the toast does not depend on the activity's window and
     * shows for the long duration.
     */
    public void Toastuj(String tekst) {

        int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(activityInstance.getApplicationContext(), tekst, duration);
        toast.show();

    }
    /**
     * No try block here, so if nothing can open the link, ActivityNotFoundException reaches the
     * caller.
     */
    public void MoreGames(String blabla){

        Uri world = Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000");
        Intent browseIntent = new Intent(Intent.ACTION_VIEW, world);
        activityInstance.startActivity(browseIntent);

    }


    /**
     * The action string targets the ads privacy screen provided by Google Play services; on
     * devices without a handler the exception is caught and nothing happens.
     */
    public void OtvoriGoogleAdsSettings(){

        try {
            Intent intent = new Intent("com.google.android.gms.settings.ADS_PRIVACY");
            activityInstance.startActivity(intent);
        } catch (Exception ex){

        }
    }

    /**
     * Builds the email body by chaining strings: each local extends the previous one, and the last
     * one built, freeSpace, becomes the body.
     */
    public void ContactUS() {

        Log.i("EclipseLOG", "MailTo funkcija");

        String emailAddress = contactEmail;
        String subject = emailSubject;
        String deviceModelAndName = "";
        String deviceOSandName = "";
        String InternetType = "";
        String freeSpace = "";
        String totalSpace = "";

//---- MEMORY
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) activityInstance.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // Dividing bytes by 0x100000 (1,048,576) gives whole megabytes, so availMem of
        // 1,610,612,736 bytes yields 1536; these figures come from ActivityManager.MemoryInfo.
        long availableMegs = mi.availMem / 0x100000L;

//---- INTERNET

        ConnectivityManager cm = (ConnectivityManager) activityInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the Wi-Fi network is queried; getNetworkInfo returns null when the device has no
        // Wi-Fi network, hence the null check, and other connection types add no line to the body.
        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        boolean isConnected = netInfo != null && netInfo.isConnectedOrConnecting();
        long totalMemoryInMB = 0;
        // MemoryInfo.totalMem exists only from API 16 (JELLY_BEAN), so on older devices
        // totalMemoryInMB stays 0 and the total line is left out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            totalMemoryInMB = mi.totalMem / 0x100000L;
        }

        // The operating system line shows the numeric API level; a full body reads
        // "\nDebug-infos:\n - Device Model: M  Name: N (P)\n - Operating System: 28\n - Internet:
        // WIFI\n - Total Space: 3800\n - Free Space: 1536".
        deviceModelAndName = "\nDebug-infos:" + "\n - Device Model: " + Build.MANUFACTURER + "  Name: " + Build.MODEL + " (" + Build.PRODUCT + ")";
        deviceOSandName = deviceModelAndName + "\n - Operating System: " +Build.VERSION.SDK_INT ;
        if (isConnected)
            InternetType = deviceOSandName + "\n - Internet: WIFI";
        else
            InternetType = deviceOSandName;

        // Uses the same version check as above, so the total line appears exactly when
        // totalMemoryInMB was filled in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            totalSpace = InternetType + "\n - Total Space: " + String.valueOf(totalMemoryInMB);
            freeSpace = totalSpace + "\n - Free Space: " + String.valueOf(availableMegs);
        }
        else
            freeSpace = InternetType + "\n - Free Space: " + String.valueOf(availableMegs);

        // Uri.fromParts encodes the address, and ACTION_SENDTO with a mailto URI lets only email
        // apps appear in the chooser.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", emailAddress, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, freeSpace);
        activityInstance.startActivity(Intent.createChooser(intent, "Send email..."));

    }


    public void Rate() {
        Uri world = Uri.parse(rateLink);
        Intent browseIntent = new Intent(Intent.ACTION_VIEW, world);
        activityInstance.startActivity(browseIntent);
    }

    public void OpenPrivacy() {
        Uri world = Uri.parse(privacyLink);
        Intent browseIntent = new Intent(Intent.ACTION_VIEW, world);
        activityInstance.startActivity(browseIntent);
    }


    /**
     * These follow and subscribe links start without a try block, so a missing handler throws
     * ActivityNotFoundException to the caller.
     */
    public void CallFollowVK() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(VK_url));
        activityInstance.startActivity(i);
    }

    public void CallFollowInstagram() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(INSTAGRAM_url));
        activityInstance.startActivity(i);
    }

    public void CallFollowLine() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(LINE_url));
        activityInstance.startActivity(i);
    }

    public void CallSubscribeYoutube() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(YOUTUBE_url));
        activityInstance.startActivity(i);
    }

    public void CallSubscribeViber() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(Viber_url));
        activityInstance.startActivity(i);
    }


    /**
     * The initial assignment is overwritten in both branches; the app link is used only when the
     * Facebook package is installed, and a failed start, for example when the fb scheme is not
     * handled, is caught silently.
     */
    public void CallFBLikePage() {



        String facebookURL = FACEBOOK_weburlPage;
        if (isPackageInstalled("com.facebook.katana", activityInstance.getApplicationContext())) {
            facebookURL = FACEBOOK_appurlPage;
        } else {
            facebookURL = FACEBOOK_weburlPage;
        }
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(facebookURL));
            activityInstance.startActivity(i);
        } catch (Exception ex) {

        }

    }

    /**
     * Same selection as CallFBLikePage but with the company app link and company web URL.
     */
    public void CallFBLikeCompany() {



        String facebookURL = FACEBOOK_weburlCompany;
        if (isPackageInstalled("com.facebook.katana", activityInstance.getApplicationContext())) {
            facebookURL = FACEBOOK_appurlCompany;
        } else {
            facebookURL = FACEBOOK_weburlCompany;
        }
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(facebookURL));
            activityInstance.startActivity(i);
        } catch (Exception ex) {

        }

    }


    public void CallFollowOnTwitter() {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(TWITTER_url));
        activityInstance.startActivity(i);
    }

    /**
     * The tg scheme link is used only when the official Telegram package is installed, whereas
     * ProveriInstaliraneAplikacije accepts four Telegram packages; there is no try block, so a
     * missing handler throws to the caller.
     */
    public void CallFollowTelegram() {

        String TELEGRAM_weburl = "https://telegram.me/ExampleStudio";
        String TELEGRAM_appurl = "tg://resolve?domain=ExampleStudio";


        String UrlToCall = TELEGRAM_weburl;
        if (!(isPackageInstalled("org.telegram.messenger", activityInstance.getApplicationContext())))
            UrlToCall = TELEGRAM_weburl;
        else
            UrlToCall = TELEGRAM_appurl;


        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(UrlToCall));
        activityInstance.startActivity(i);
    }


    /**
     * Clears the accumulator so the next sequence of ProveriDownload calls starts from an empty
     * string.
     */
    public void ResetStringGamesInstalled(String blabla){
        ExternalGamesInstalled = "";
    }

    /**
     * Each call appends exactly one character, so Unity must read the result by position in the
     * same order in which it made the calls.
     */
    public void ProveriDownload(String lPackageName){

        if (isPackageInstalled(lPackageName, activityInstance.getApplicationContext())) {
            ExternalGamesInstalled = ExternalGamesInstalled + "i";
        }else{
            ExternalGamesInstalled = ExternalGamesInstalled + "n";
        }

    }


    /**
     * Sends the accumulated string to Unity's VracaNakonProvere on "Komunikacija" before clearing
     * it.
     */
    public void VratiNakonProvere(){
        Log.i("EclipseLOG", "instalirane su: " + ExternalGamesInstalled);
        UnityPlayer.UnitySendMessage("Komunikacija", "VracaNakonProvere", ExternalGamesInstalled);

        // Clearing after sending keeps the next round from appending to the old result; without
        // it, a second round of three checks would return six characters.
        ResetStringGamesInstalled("sss");
    }

    /**
     * Appends five characters for a fixed list of packages in a fixed order without sending
     * anything, so VratiNakonProvere must follow; if only the third package is installed, "nninn"
     * is appended.
     */
    public void ProveriDownloadObican(String lPackageName) {


        if (isPackageInstalled("com.myvirtualpetgames.mytalkingdog2", activityInstance.getApplicationContext())) {
            ExternalGamesInstalled = ExternalGamesInstalled + "i";
        }else{
            ExternalGamesInstalled = ExternalGamesInstalled + "n";
        }
       
        if (isPackageInstalled("com.mytalkingladydog.virtualpet", activityInstance.getApplicationContext())) {
            ExternalGamesInstalled = ExternalGamesInstalled + "i";
        }else{
            ExternalGamesInstalled = ExternalGamesInstalled + "n";
        }

        if (isPackageInstalled("com.mycatemma.virtualpet", activityInstance.getApplicationContext())) {
            ExternalGamesInstalled = ExternalGamesInstalled + "i";
        }else{
            ExternalGamesInstalled = ExternalGamesInstalled + "n";
        }

        if (isPackageInstalled("com.mytalkingpanda.virtualpet", activityInstance.getApplicationContext())) {
            ExternalGamesInstalled = ExternalGamesInstalled + "i";
        }else{
            ExternalGamesInstalled = ExternalGamesInstalled + "n";
        }

        if (isPackageInstalled("com.mytalkingelephant.virtualpet", activityInstance.getApplicationContext())) {
            ExternalGamesInstalled = ExternalGamesInstalled + "i";
        }else{
            ExternalGamesInstalled = ExternalGamesInstalled + "n";
        }

    }


    /**
     * Sends one message per service to "Komunikacija", calling PodesavamAkoImaInstalirane or
     * PodesavamAkoNemaInstalirane with the service name; Unity must match the names exactly as
     * spelled, including "Twitter" and "Facebook" in capitals and the others in lower case.
     */
    public void ProveriInstaliraneAplikacije() {


        //YOUTUBE

        if (isPackageInstalled("com.google.android.youtube", activityInstance.getApplicationContext())) {
            // Each branch sends a message synchronously from this call, so Unity receives nine
            // messages, ending with tumblr, which is always reported as not installed.
            UnityPlayer.UnitySendMessage("Komunikacija", "PodesavamAkoImaInstalirane", "youtube");
        } else {
            UnityPlayer.UnitySendMessage("Komunikacija", "PodesavamAkoNemaInstalirane", "youtube");
        }


        //TWITTER

        if (isPackageInstalled("com.twitter.android", activityInstance.getApplicationContext())) {
            UnityPlayer.UnitySendMessage("Komunikacija", "PodesavamAkoImaInstalirane", "Twitter");
        } else {
            UnityPlayer.UnitySendMessage("Komunikacija", "PodesavamAkoNemaInstalirane", "Twitter");
        }

        //FACEBOOK

        if (isPackageInstalled("com.facebook.katana", activityInstance.getApplicationContext())) {
            UnityPlayer.UnitySendMessage("Komunikacija", "PodesavamAkoImaInstalirane", "Facebook");
        } else {
            UnityPlayer.UnitySendMessage("Komunikacija", "PodesavamAkoNemaInstalirane", "Facebook");
        }


        //VK

        if (isPackageInstalled("com.vkontakte.android", activityInstance.getApplicationContext())) {
            UnityPlayer.UnitySendMessage("Komunikacija", "PodesavamAkoImaInstalirane", "vkontakte");
        } else {
            UnityPlayer.UnitySendMessage("Komunikacija", "PodesavamAkoNemaInstalirane", "vkontakte");
        }

        //INSTAGRAM

        if (isPackageInstalled("com.instagram.android", activityInstance.getApplicationContext())) {
            UnityPlayer.UnitySendMessage("Komunikacija", "PodesavamAkoImaInstalirane", "instagram");
        } else {
            UnityPlayer.UnitySendMessage("Komunikacija", "PodesavamAkoNemaInstalirane", "instagram");
        }

        //VIBER

        if (isPackageInstalled("com.viber.voip", activityInstance.getApplicationContext())) {
            UnityPlayer.UnitySendMessage("Komunikacija", "PodesavamAkoImaInstalirane", "viber");
        } else {
            UnityPlayer.UnitySendMessage("Komunikacija", "PodesavamAkoNemaInstalirane", "viber");
        }

        //LINE

        if (isPackageInstalled("jp.naver.line.android", activityInstance.getApplicationContext())) {
            UnityPlayer.UnitySendMessage("Komunikacija", "PodesavamAkoImaInstalirane", "line");
        } else {
            UnityPlayer.UnitySendMessage("Komunikacija", "PodesavamAkoNemaInstalirane", "line");
        }

        //TELEGRAM

        if (     (isPackageInstalled("org.telegram.messenger", activityInstance.getApplicationContext()))
                        ||
                     (isPackageInstalled("org.thunderdog.challegram", activityInstance.getApplicationContext()))
                        ||
                     (isPackageInstalled("org.telegram.multi", activityInstance.getApplicationContext()))
                        ||
                     (isPackageInstalled("ru.telegramrus.call", activityInstance.getApplicationContext()))
           )
        {
            // Telegram counts as installed when any of the four packages is present; the || chain
            // stops at the first match.
            UnityPlayer.UnitySendMessage("Komunikacija", "PodesavamAkoImaInstalirane", "telegram");
        } else {
            UnityPlayer.UnitySendMessage("Komunikacija", "PodesavamAkoNemaInstalirane", "telegram");
        }

        //TUMBLR

        UnityPlayer.UnitySendMessage("Komunikacija", "PodesavamAkoNemaInstalirane", "tumblr");

    }


    ///////////////////////////////////////////////////////////////////////////////////////////

    public void CallShareGameDefaultImage(String jezik) {

        // Shows the loader, decodes the bundled drawable, writes it as JPEG at quality 100 to the
        // shared temp file, then sends it with subject and text to whichever app the user picks.
        try {
            Loader("nesto");
            Bitmap bmp = BitmapFactory.decodeResource(activityInstance.getResources(), R.drawable.sl1024x500);
            String extStorageDirectory = activityInstance.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator;
            File folder = new File(extStorageDirectory, "temp_image_folder");
            // mkdirs returns false when the folder already exists; the result is ignored, so an
            // existing folder is simply reused.
            folder.mkdirs();
            File file = new File(folder, "image.jpg");
            // FileOutputStream truncates any previous image.jpg, so the file always holds only the
            // most recent shared image.
            FileOutputStream outStream = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
            // The bitmap is recycled only after compress has finished writing; recycling earlier
            // would make compress fail.
            bmp.recycle();
            System.gc();


            Log.i("Unity", "CallShareGameDefaultImage");

            Intent inent = new Intent(Intent.ACTION_SEND);
            inent.setType("image/*");
            // getUriForFile needs the authority to match a provider declared for this app whose
            // paths cover temp_image_folder; otherwise it throws IllegalArgumentException and the
            // share is dropped in the catch.
            Uri uriPath = FileProvider.getUriForFile(activityInstance, "com.tortebex.virtualpet.fileProvider", file);
            inent.putExtra(Intent.EXTRA_SUBJECT, "Check out this game");
            inent.putExtra(Intent.EXTRA_STREAM, uriPath);
            inent.putExtra(Intent.EXTRA_TEXT, VratiTextZaTwitterPhoto(jezik));
            // There is no chooser and no target package, so the system resolver decides; the
            // loader shown above stays up until onResume dismisses it.
            activityInstance.startActivity(inent);


        } catch (Exception ex) {

        }
    }


    /**
     * Same image and text as CallShareGameDefaultImage, but aimed at one app.
     */
    public void CallTweetShareDefaultImage(String jezik) {

        try {
            Loader("nesto");
            Bitmap bmp = BitmapFactory.decodeResource(activityInstance.getResources(), R.drawable.sl1024x500);
            String extStorageDirectory = activityInstance.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator;
            File folder = new File(extStorageDirectory, "temp_image_folder");
            folder.mkdirs();
            File file = new File(folder, "image.jpg");
            FileOutputStream outStream = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
            bmp.recycle();
            System.gc();

            Log.i("Unity", "CallTweetShareDefaultImage");

            Intent inent = new Intent(Intent.ACTION_SEND);
            inent.setType("image/*");
            Uri uriPath = FileProvider.getUriForFile(activityInstance, "com.tortebex.virtualpet.fileProvider", file);
            inent.putExtra(Intent.EXTRA_SUBJECT, "Check out this game");
            inent.putExtra(Intent.EXTRA_STREAM, uriPath);
            inent.putExtra(Intent.EXTRA_TEXT, VratiTextZaTwitterPhoto(jezik));
            // With the package fixed, startActivity throws ActivityNotFoundException when Twitter
            // is not installed, and the catch ends the share silently.
            inent.setPackage("com.twitter.android");
            activityInstance.startActivity(inent);


        } catch (Exception ex) {

        }
    }

    /**
     * Shares the same bundled image to Instagram with only a subject and the stream, no text.
     */
    public void CallInstagramShareDefaulImage(String jezik) {

        try {
            Loader("nesto");
            Bitmap bmp = BitmapFactory.decodeResource(activityInstance.getResources(), R.drawable.sl1024x500);
            String extStorageDirectory = activityInstance.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator;
            File folder = new File(extStorageDirectory, "temp_image_folder");
            folder.mkdirs();
            File file = new File(folder, "image.jpg");
            FileOutputStream outStream = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
            bmp.recycle();
            System.gc();

            Log.i("Unity", "CallInstagramShareDefaulImage");

            Intent inent = new Intent(Intent.ACTION_SEND);
            inent.setType("image/*");
            Uri uriPath = FileProvider.getUriForFile(activityInstance, "com.tortebex.virtualpet.fileProvider", file);
            inent.putExtra(Intent.EXTRA_SUBJECT, "Check out this game");
            inent.putExtra(Intent.EXTRA_STREAM, uriPath);
            // Limits delivery to the Instagram package; if it is missing, the exception is caught
            // and nothing is shared.
            inent.setPackage("com.instagram.android");
            activityInstance.startActivity(inent);


        } catch (Exception ex) {

        }
    }

    /**
     * Sends only the image stream to the Facebook app, with no subject or text extras.
     */
    public void CallShareSlikeFBDefaulImage(String jezik) {

        try {

            Loader("nesto");
            Bitmap bmp = BitmapFactory.decodeResource(activityInstance.getResources(), R.drawable.sl1024x500);
            String extStorageDirectory = activityInstance.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator;
            File folder = new File(extStorageDirectory, "temp_image_folder");
            folder.mkdirs();
            File file = new File(folder, "image.jpg");
            FileOutputStream outStream = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
            bmp.recycle();
            System.gc();

            Log.i("Unity", "CallShareSlikeFBDefaulImage");


            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            Uri uriPath = FileProvider.getUriForFile(activityInstance, "com.tortebex.virtualpet.fileProvider", file);
            share.putExtra(android.content.Intent.EXTRA_STREAM, uriPath);
            share.setPackage("com.facebook.katana");
            activityInstance.startActivity(share);


        } catch (Exception ex) {

        }
    }

    /**
     * Returns the isPackageInstalled result; any exception, such as a null activityInstance,
     * yields false instead of reaching the caller.
     */
    public boolean ProveriJednuAplikaciju(String PackageFullName) {

        try {

            if (isPackageInstalled(PackageFullName, activityInstance.getApplicationContext())) {
                return true;
            }else {
                return false;
            }

        } catch (Exception ex) {
            return false;
        }

    }


    /**
     * Casts activityInstance to UnityPlayerActivity to pass a log line to LogujFlurryDogadjaj, so
     * this method throws ClassCastException for any other activity type; installed packages are
     * launched, others open their store page.
     */
    public void OtvoriExternuIgru(String PackageFullName) {

        ((UnityPlayerActivity)activityInstance).LogujFlurryDogadjaj("OtvaraExternu: " + PackageFullName);

        if (isPackageInstalled(PackageFullName, activityInstance.getApplicationContext())) {
            startNewActivity(PackageFullName);
        }else {

            // The package name is appended unencoded as the id query value of the store URL.
            Uri world = Uri.parse("https://play.google.com/store/apps/details?id=" + PackageFullName);
            Intent browseIntent = new Intent(Intent.ACTION_VIEW, world);
            activityInstance.startActivity(browseIntent);

        }

    }

    /**
     * If the package has no launch intent, its store page opens through the market scheme;
     * otherwise the app is started in a new task and this activity is finished, which closes the
     * game.
     */
    public void startNewActivity(String packageName) {
        Intent intent = activityInstance.getPackageManager().getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage returns null both when the package is missing and when it has
        // no launcher activity.
        if (intent == null) {
            // No launchable activity, open the store page instead
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            activityInstance.startActivity(intent);
        } else {
            // FLAG_ACTIVITY_NEW_TASK starts the other app in its own task, and CLEAR_TOP brings an
            // existing instance forward rather than stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activityInstance.startActivity(intent);
            activityInstance.finish();
        }
    }


    /**
     * Copies the file into DCIM/Camera under its own name, overwriting any file of the same name,
     * registers it with MediaStore, asks the media scanner to index it, and toasts only on
     * success; failures are only logged.
     */
    public void OsveziGaleriju(String pathSaved) {

        Log.i("EclipseLOG", "Osvezi galerijuuuuuuuuu");
        Log.i("EclipseLOG", pathSaved);


        File fIn = new File(pathSaved);
        String filename = fIn.getName();

        // If this folder cannot be created or storage is not writable, copy throws and the catch
        // logs the error.
        File galleryDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if(!galleryDirectory.exists()) {
            galleryDirectory.mkdirs();
        }

        // The destination keeps the source file name, so saving "pic.png" from any folder writes
        // DCIM/Camera/pic.png.
        File fOut = new File(galleryDirectory.getAbsolutePath() + File.separator + filename);

        try {
            copy(fIn, fOut);

            String fOutNewPath = fOut.getAbsolutePath();

            ContentValues values = new ContentValues();

            values.put(MediaStore.Images.Media.TITLE, "Pregnant Cat Emma");
            values.put(MediaStore.Images.Media.DESCRIPTION, "Pregnant Cat Emma");
            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());

            values.put(MediaStore.Images.Media.BUCKET_ID, "Pregnant Cat Emma");
            values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Pregnant Cat Emma");

            // DATA points the new MediaStore row at the copied file's absolute path rather than at
            // the source.
            values.put(MediaStore.Images.Media.DATA, fOutNewPath);

            // The row is inserted before the scan broadcast, and the scan then refreshes the same
            // file path.
            activityInstance.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            // ACTION_MEDIA_SCANNER_SCAN_FILE with a file URI asks the media scanner to index this
            // single file.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(fOut);
            mediaScanIntent.setData(contentUri);

            activityInstance.sendBroadcast(mediaScanIntent);

            Toastuj("Saved to Phone Gallery");

        } catch (Exception ex) {
            Log.i("EclipseLOG", "Baca Exception mamu li mu jebem "  +  ex.toString());
        }

    }

    /**
     * Copies src into dst, creating or truncating dst; nested try/finally blocks close each stream
     * that was opened, including the input stream when opening the output throws.
     */
    public void copy(File src, File dst) throws IOException {

        FileInputStream inStream = new FileInputStream(src);
        try {
            FileOutputStream outStream = new FileOutputStream(dst);
            try {
                FileChannel inChannel = inStream.getChannel();
                FileChannel outChannel = outStream.getChannel();
                // Transfers from position 0 for the full source size in a single channel call.
                inChannel.transferTo(0, inChannel.size(), outChannel);
            } finally {
                outStream.close();
            }
        } finally {
            inStream.close();
        }
    }

    /**
     * Not a lifecycle override, because this class is not an Activity; the owning activity has to
     * call it from its own onResume for the loader dialog to be closed.
     */
    protected void onResume() {
        if (mAlertBuilder != null) {
            mAlertBuilder.dismiss();
        }
    }

    /**
     * Decodes the image at the given path and re-encodes it as JPEG into the shared temp file, so
     * Instagram always receives a JPEG at the same location whatever the source format was.
     */
    public void ShareSlikeIN(String Slika) {

        try {
            Loader("nesto");

            // decodeFile returns null for a missing or unreadable file; compress then throws a
            // NullPointerException, which the catch swallows, so nothing is shared.
            Bitmap bmp = BitmapFactory.decodeFile(Slika);

            String extStorageDirectory = activityInstance.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator;
            File folder = new File(extStorageDirectory, "temp_image_folder");
            folder.mkdirs();
            File file = new File(folder, "image.jpg");
            FileOutputStream outStream = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
            bmp.recycle();
            System.gc();

            Log.i("Unity", "ShareSlikeIN");

            Intent inent = new Intent(Intent.ACTION_SEND);
            inent.setType("image/*");
            Uri uriPath = FileProvider.getUriForFile(activityInstance, "com.tortebex.virtualpet.fileProvider", file);
            inent.putExtra(Intent.EXTRA_STREAM, uriPath);
            inent.putExtra(Intent.EXTRA_TEXT, "");
            inent.setPackage("com.instagram.android");
            activityInstance.startActivity(inent);

        } catch (Exception ex) {

        }
    }

    /**
     * Same re-encode as ShareSlikeIN, but sends text from VratiTextZaTwitterPhoto to Twitter.
     */
    public void ShareSlikeTW(String Slika, String jezik) {


        try {
            Loader("nesto");
            Bitmap bmp = BitmapFactory.decodeFile(Slika);
            String extStorageDirectory = activityInstance.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator;
            File folder = new File(extStorageDirectory, "temp_image_folder");
            folder.mkdirs();
            File file = new File(folder, "image.jpg");
            FileOutputStream outStream = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
            bmp.recycle();
            System.gc();
            Log.i("Unity", "ShareSlikeTW");

            Intent inent = new Intent(Intent.ACTION_SEND);
            inent.setType("image/jpeg");

            Uri uriPath = FileProvider.getUriForFile(activityInstance, "com.tortebex.virtualpet.fileProvider", file);
            inent.putExtra(Intent.EXTRA_STREAM, uriPath);
            inent.putExtra(Intent.EXTRA_TEXT,VratiTextZaTwitterPhoto(jezik));
            inent.setPackage("com.twitter.android");
            activityInstance.startActivity(inent);


        } catch (Exception ex) {

        }
    }


    /**
     * Creates Pictures/temp_preview in public storage and returns a File for the given name there;
     * the file itself is not created.
     */
    public static File returnFileForFinalShareSave(String fileName) throws IOException {

        File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        File path = new File(root, "temp_preview");
        path.mkdirs();
        File file = new File(path, fileName);

        return file;

    }


    /**
     * Re-encodes the picture at the given path and sends only the stream to the Facebook app.
     */
    public void ShareSlikeFB(String Slika) {

        try {
            Loader("nesto");
            Bitmap bmp = BitmapFactory.decodeFile(Slika);
            String extStorageDirectory = activityInstance.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator;
            File folder = new File(extStorageDirectory, "temp_image_folder");
            folder.mkdirs();
            File file = new File(folder, "image.jpg");
            FileOutputStream outStream = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();

            bmp.recycle();
            System.gc();

            Log.i("Unity", "ShareSlikeFB");


            Intent inent = new Intent(Intent.ACTION_SEND);
            inent.setType("image/*");
            Uri uriPath = FileProvider.getUriForFile(activityInstance, "com.tortebex.virtualpet.fileProvider", file);
            inent.putExtra(Intent.EXTRA_STREAM, uriPath);
            inent.setPackage("com.facebook.katana");
            activityInstance.startActivity(inent);


        } catch (Exception ex) {

        }
    }

    public void TumbrlShareSlike(String Slika, String desc) {



    }




    /**
     * Shares the re-encoded picture to any app the system resolves, adding text looked up with the
     * static jezikShare.
     */
    public void DefaultShareSlike(String Slika) {
        try {
            Loader("nesto");


            Bitmap bmp = BitmapFactory.decodeFile(Slika);
            String extStorageDirectory = activityInstance.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator;
            File folder = new File(extStorageDirectory, "temp_image_folder");
            folder.mkdirs();
            File file = new File(folder, "image.jpg");
            FileOutputStream outStream = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();

            bmp.recycle();
            System.gc();

            Log.i("Unity", "ShareSlikeDefault");



            Intent inent = new Intent(Intent.ACTION_SEND);
            inent.setType("image/*");
            Uri uriPath = FileProvider.getUriForFile(activityInstance, "com.tortebex.virtualpet.fileProvider", file);
            inent.putExtra(Intent.EXTRA_STREAM, uriPath);

            // The language comes from the static field, not from a method argument, so it applies
            // to every DefaultShareSlike call.
            inent.putExtra(Intent.EXTRA_TEXT, VratiTextZaTwitterPhoto(jezikShare));

            activityInstance.startActivity(inent);

        } catch (Exception ex) {

        }
    }
    /**
     * A package counts as installed when getPackageInfo finds it; NameNotFoundException and any
     * other exception both give false, so callers never see an error.
     */
    private boolean isPackageInstalled(String packagename, Context context) {
        try{
            context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }catch (Exception ex){
            return false;
        }

    }
    /**
     * Each call creates and shows a new dialog that cannot be cancelled by the user, with the
     * please-wait title and the view_loading layout, and stores it in mAlertBuilder.
     */
    public void Loader(String name) {

        // Storing the new dialog replaces the previous reference; an earlier dialog that is still
        // showing can no longer be dismissed by onResume.
        mAlertBuilder = new AlertDialog.Builder(activityInstance).create();
        mAlertBuilder.setCancelable(false);
        mAlertBuilder.setTitle(R.string.please_wait_title);
        View AdLoadedLayout = activityInstance.getLayoutInflater().inflate(R.layout.view_loading, null);
        mAlertBuilder.setView(AdLoadedLayout);
        mAlertBuilder.show();

    }

    /**
     * Builds the full-screen translucent dialog holding the WebView and its close button; the
     * dialog is not shown here.
     */
    private void initializeFAQWebView() {

        try {
            // The fullscreen translucent theme without a title bar lets the dialog cover the whole
            // screen, while the layout call below keeps the window at match-parent size.
            webViewDialog = new Dialog(activityInstance, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            webViewDialog.setContentView(R.layout.web_view_dialog);
            webViewDialog.setCancelable(true);
            webViewDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

            // JavaScript is enabled because the FAQ and credits pages are loaded into this
            // WebView.
            wb = (WebView) webViewDialog.findViewById(R.id.webView1);
            wb.getSettings().setJavaScriptEnabled(true);

            webViewDialog.dismiss();
            ImageView closeButton = (ImageView) webViewDialog.findViewById(R.id.closeImageBtn);
            // The close button is the on-screen way to hide the page, and the dialog is also
            // cancelable with the back key.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CloseWebViewDialog();
                }
            });
        }catch (Exception ex){

        }

    }

    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false; //so that user can use WebView's default action
        }
    }


    /**
     * Sets the title, shows the dialog, then loads the FAQ page with the locale appended, for
     * example "de_DE" from CallFAQ; the WebView keeps the previous page until the new one loads.
     */
    public void ShowWebViewDialog(String URLToShow) {

        try {
            PodesiNaslovDijaloga("FAQ");

            webViewDialog.show();
            // The argument is inserted unescaped as the locale query value.
            String url = "http://studio.example/faq/?locale=" + URLToShow;
            wb.loadUrl(url);
        }catch (Exception ex){

        }

    }

    /**
     * Reuses the same dialog and WebView as the FAQ, changing only the title and the page loaded.
     */
    public void ShowWebViewCreditsDialog() {

        try {
            PodesiNaslovDijaloga("Credits");

            webViewDialog.show();
            String url = "http://studio.example/credits/pregnant-emma";
            wb.loadUrl(url);

        }catch (Exception ex){

        }

    }

    /**
     * The title view is looked up on each call; if the dialog was never built, the exception is
     * caught and the title stays unchanged.
     */
    public void PodesiNaslovDijaloga(String Title) {

        try {
            TextView titleView = (TextView) webViewDialog.findViewById(R.id.textView);
            titleView.setText(Title);
        }catch (Exception ex){

        }

    }

    /**
     * Hides the dialog without destroying it, so the next show call can reuse it.
     */
    public void CloseWebViewDialog(){

        try {
            webViewDialog.dismiss();
        }catch (Exception ex){

        }

    }


    /**
     * Maps a language name to a locale code and opens the FAQ with it; "Nemacki", for example,
     * becomes "de_DE" and is sent as the locale parameter.
     */
    public void CallFAQ(String jezik) {

        String Locale = "en_US";

        // A switch on a String throws NullPointerException for a null jezik, and this method does
        // not catch it.
        switch (jezik){
            case "Engleski":
                Locale = "en_US";
                break;
            case "Ceski":
                Locale = "cs_CZ";
                break;
            case "Danski":
                Locale = "da_DK";
                break;
            case "Francuski":
                Locale = "fr_FR";
                break;
            case "Spanski":
                Locale = "es_ES";
                break;
            case "Portugalski":
                Locale = "pt_PT";
                break;
            case "Nemacki":
                Locale = "de_DE";
                break;
            case "Holandski":
                Locale = "nl_NL";
                break;
            case "Indonezanski":
                Locale = "id_ID";
                break;
            case "Malezijski":
                Locale = "ms_MY";
                break;
            case "Ruski":
                Locale = "ru_RU";
                break;
            case "Srpski":
                Locale = "sr_RS";
                break;
            case "Hrvatski":
                Locale = "hr_HR";
                break;
            case "Vietnamski":
                Locale = "vi_VN";
                break;
            case "Turski":
                Locale = "tr_TR";
                break;
            case "Tajlandski":
                Locale = "th_TH";
                break;
            case "Kineski":
                Locale = "zh_CN";
                break;
            case "Arapski":
                Locale = "ar_SA";
                break;
            case "Madjarski":
                Locale = "hu_HU";
                break;
            case "Italijanski":
                Locale = "it_IT";
                break;
            case "Japanski":
                Locale = "ja_JP";
                break;
            case "Koreanski":
                Locale = "ko_KR";
                break;
            case "Norveski":
                Locale = "no_NO";
                break;
            case "Poljski":
                Locale = "pl_PL";
                break;
            case "Rumunski":
                Locale = "ro_RO";
                break;
            case "Svedski":
                Locale = "sv_SE";
                break;
            // Any language name not listed falls back to en_US, the same value used for
            // "Engleski".
            default:
                Locale = "en_US";
                break;
        }

        Log.i("EclipseLOG", "FAQ  " + jezik);

        // ShowWebViewDialog swallows its own errors, so a failed page load never reaches the
        // caller.
        ShowWebViewDialog(Locale);
    }
}
