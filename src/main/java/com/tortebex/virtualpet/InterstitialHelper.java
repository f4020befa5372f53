/*
 * Connects the Unity game to its ad SDKs: Chartboost and AdMob interstitials, an AdMob rewarded
 * video and a banner container, and reports each outcome back to Unity through
 * UnityPlayer.UnitySendMessage on the "Komunikacija" object. The activity constructs it and then
 * calls loadInterstitialsOnStart once; the lifecycle forwarders only reach the SDKs after that
 * call. Interstitial requests enter through CallChartboost, which checks the interstitialShown
 * flag and the time since the last ad closed (kept in SharedPreferences), then tries Chartboost
 * and falls back to CallInterstitial for AdMob. Age and gender saved by PodesiGodineIPol, or
 * restored by ProveriNaPocetkuGodineIPol, shape every AdMob request built by
 * NapraviAdmobAdRequest. The constructor reseeds the stored timestamp, so each new instance starts
 * as if the last ad closed just over 80 seconds earlier.
 */
package com.tortebex.virtualpet;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

/**
 * Holds one activity reference and per-instance ad state, while the age and gender fields further
 * down are static and so are shared by every instance.
 */
public class InterstitialHelper {


    /**
     * These banner fields are created in InicijalizujBanerViews and stay null until
     * loadInterstitialsOnStart has run.
     */
    RelativeLayout.LayoutParams banerLayoutParams;
    RelativeLayout.LayoutParams layoutParams;
    RelativeLayout banerWraperBojanka;
    private AdView adMobBannerBojanke;

    //GOOGLE
    ////////////////
    private String ADMOB_APP_ID = "ADMOB_APP_ID_PLACEHOLDER";
    private String AdMobBrojInterstitial_100 = "ADMOB_INTERSTITIAL_100_ID_PLACEHOLDER";
    private String AdMobBrojInterstitial_150 = "ADMOB_INTERSTITIAL_150_ID_PLACEHOLDER";
    static final String AdMobRewardedVideoID = "ADMOB_REWARDED_VIDEO_ID_PLACEHOLDER";
    /**
     * Replaced by a brand-new object on every loadGoogleAdmobInterstitial call, so
     * CallInterstitial always checks and shows the most recently requested ad.
     */
    private InterstitialAd ad_mob_interstitialAd;
    /**
     * Rewarded video instance taken from MobileAds. It is null until InicijalizujVideoReklame
     * runs, and the video methods dereference it without a check, so they depend on
     * loadInterstitialsOnStart having been called first.
     */
    private RewardedVideoAd mAd;
    //
    private boolean odgledaoChartboost = false;

    // CHARTBOOST
    /////////////////////
    static final String ChartboostappId = "CHARTBOOST_APP_ID_PLACEHOLDER";
    /**
     * Both the id and the signature go to Chartboost.startWithAppId in loadChartBoostInterstitial.
     */
    static final String ChartboostappSignature = "CHARTBOOST_APP_SIGNATURE_PLACEHOLDER";


    //IRON SOURCE
    /////////////////////////
    String ironSourcePlacmentName = "balans150posto";


    //ostalo
    //////////////////////////
    private final String LOG_TAG = "Reklame";
    /**
     * Controls LogToConsole output only; the direct Log.i and Log.d calls in this class log
     * whatever its value.
     */
    boolean logEnabled = false;
    private final String KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD = "KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD";
    /**
     * Used only to seed the stored timestamp and as the read default in CallChartboost; the actual
     * gates there use 60 s and 150 s.
     */
    private final long MIN_TIME_BETWEEN_ADS = 80 * 1000;
    /**
     * Set true when an ad is displayed or opened, and cleared 500 ms after it closes; while it is
     * true, both Call methods refuse to show anything.
     */
    public boolean interstitialShown = false;
    public UnityPlayerActivity activityInstance = null;
    /**
     * Guards every lifecycle forwarder, so SDK calls made before loadInterstitialsOnStart are
     * skipped.
     */
    boolean inicijalizovaneReklame = false;

    /**
     * The Chartboost location used for hasInterstitial, showInterstitial and the cacheInterstitial
     * call in onStart, whatever location the caller passes.
     */
    public static final String INTERSTITIAL_ON = "ChartboostInterstitial";


    //da mogu da logujem u firebase koja je reklama odlikovana i iskljucena/ukljucena
    String lokacijaReklameZaLog = "";
    boolean kliknutHouseAd = false;



    /**
     * Checked by ProveriIronsourceVideo, CheckVideoAds and PustiVideoReklame; when true, the
     * loaded AdMob video is treated as absent.
     */
    Boolean skipAdMobVideo = false;
    // Set when a video load fails; the next CheckVideoAds then asks for a new one.
    boolean videoLoadFailed = false;
    /**
     * When true, CallChartboost goes straight to the AdMob path even if Chartboost has an ad
     * cached.
     */
    Boolean skipChartboost = false ;
    /**
     * Set to true when the player's birth year is under 14 years back; neither age method resets
     * it to false.
     */
    Boolean skipFaceBook = false;
    /**
     * When true, CallInterstitial never shows AdMob; it takes the fallback branch, which notifies
     * Unity and reloads.
     */
    Boolean skipAdMob = false;







    /**
     * Default preferences of the activity; they hold the last-ad timestamp and the saved age and
     * gender values.
     */
    SharedPreferences sp;


    /**
     * The activity must be non-null here, because it is used at once to open the default
     * SharedPreferences.
     */
    public InterstitialHelper(UnityPlayerActivity _activityInstance, boolean _logEnabled) {


        logEnabled = _logEnabled;
        LogToConsole("----> Interstitial helper initialized");
        activityInstance = _activityInstance;
        interstitialShown = false;
        long curr = System.currentTimeMillis();


        sp = PreferenceManager.getDefaultSharedPreferences(activityInstance);
        // Example: the timestamp is stored as now minus 80,100 ms, so a first CallChartboost sees
        // a gap of about 80.1 s. That passes the 60 s gate, but locations containing
        // "MenjanjeSoba" stay blocked until 150 s have passed.
        sp.edit().putLong(KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD, curr - MIN_TIME_BETWEEN_ADS - 100).apply();


    }


    /**
     * Static defaults that apply until one of the age methods runs; NapraviAdmobAdRequest only
     * reads them once igracPodesioGodineIPol is true.
     */
    public static int igracGodiste = 2017;
    public static boolean igracPodesioGodineIPol = false;

    public static boolean igracJeMusko = false;
    public static boolean igracJeZensko = false;
    /**
     * Recomputed from the birth year in NapraviAdmobAdRequest; before age is set, the plain
     * request is used and this value is not read.
     */
    public static boolean igracJeDete = true;  //ako je dete misli da je dete dok god ne kaze da nije




    /**
     * Pol 1 marks male and Pol 2 marks female; any other value leaves both gender flags as they
     * were, and so yields GENDER_UNKNOWN unless they were set earlier.
     */
    public void PodesiGodineIPol(int godine, int Pol) {


        sp = PreferenceManager.getDefaultSharedPreferences(activityInstance);
        // Each value gets its own apply, and ProveriNaPocetkuGodineIPol later treats the presence
        // of this flag key as proof that age and gender were saved.
        sp.edit().putBoolean("igracPodesioGodineIPol", true).apply();
        sp.edit().putInt("igracGodiste", godine).apply();
        sp.edit().putInt("igracPol", Pol).apply();

        igracPodesioGodineIPol = true;
        igracGodiste = godine;

        if (Pol == 1) {
            igracJeMusko = true;
            igracJeZensko = false;
        } else if (Pol == 2) {
            igracJeMusko = false;
            igracJeZensko = true;
        }

        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);

        // Example: a difference of 13 years sets skipFaceBook, while a difference of exactly 14
        // does not.
        if (currentYear - igracGodiste < 14)
        {
            skipFaceBook = true;
        }

        // Reloads the interstitial so the next AdMob request carries the new targeting; this
        // replaces any ad object that was already loaded.
        loadGoogleAdmobInterstitial();


    }


    /**
     * Runs first in loadInterstitialsOnStart, so the first interstitial and rewarded requests
     * already use saved targeting. If only the flag key exists, the defaults 2017 and 3 apply, and
     * 3 matches neither gender branch.
     */
    public void ProveriNaPocetkuGodineIPol() {


        sp = PreferenceManager.getDefaultSharedPreferences(activityInstance);
        if (sp.contains("igracPodesioGodineIPol")) {
            igracPodesioGodineIPol = true;
            igracGodiste = sp.getInt("igracGodiste", 2017);
            int igracPol = sp.getInt("igracPol", 3);

            if (igracPol == 1) {
                igracJeMusko = true;
                igracJeZensko = false;
            } else if (igracPol == 2) {
                igracJeMusko = false;
                igracJeZensko = true;
            }

            Calendar c = Calendar.getInstance();
            int currentYear = c.get(Calendar.YEAR);

            if (currentYear - igracGodiste < 14) {
                skipFaceBook = true;
            }


        }
    }





    /**
     * Builds the request for both the AdMob interstitial and the rewarded video, so targeting
     * changes reach them on their next load.
     */
    public AdRequest NapraviAdmobAdRequest()
    {

        AdRequest re ;

        Log.i(LOG_TAG, "Pravi admob request");

        // With nothing saved, a plain request goes out, with no gender, birthday or child-directed
        // tag.
        if (igracPodesioGodineIPol)
        {

            Calendar c = Calendar.getInstance();
            int currentYear = c.get(Calendar.YEAR);

            // Example: when the current year minus the birth year is 13, the request is tagged
            // child-directed; at 14 or more it is not.
            if (currentYear - igracGodiste < 14)
            {
                igracJeDete = true;
            }
            else
            {
                igracJeDete = false;
            }





            // Female is checked before male; if neither flag is set, GENDER_UNKNOWN is sent with
            // the same birthday and child tag.
            if (igracJeZensko)
            {
                Log.i(LOG_TAG, "Pravi admob request zensko, dete: "+igracJeDete);

                // The birthday is a fixed date within the stored year, so only the year comes from
                // player data.
                re = new AdRequest.Builder().setGender(AdRequest.GENDER_FEMALE).setBirthday(new java.util.GregorianCalendar(igracGodiste, 1, 1).getTime()).tagForChildDirectedTreatment(igracJeDete).build();


            }
            else if (igracJeMusko)
            {

                Log.i(LOG_TAG, "Pravi admob request musko, dete: "+igracJeDete);

                re = new AdRequest.Builder().setGender(AdRequest.GENDER_MALE).setBirthday(new java.util.GregorianCalendar(igracGodiste, 1, 1).getTime()).tagForChildDirectedTreatment(igracJeDete).build();


            }
            else
            {

                Log.i(LOG_TAG, "Pravi admob request nedifinisano, dete: "+igracJeDete);
                re = new AdRequest.Builder().setGender(AdRequest.GENDER_UNKNOWN).setBirthday(new java.util.GregorianCalendar(igracGodiste, 1, 1).getTime()).tagForChildDirectedTreatment(igracJeDete).build();

            }

        }
        else
        {
            re = new AdRequest.Builder().build();
        }

        return re;

    }



    /**
     * Only a false value writes the timestamp, so the gap that CallChartboost measures starts when
     * an ad closed (after the 500 ms delay), not when it opened.
     */
    public void setInterstitialShown(boolean _is) {

        interstitialShown = _is;

        if (interstitialShown == false) {

            long curr = System.currentTimeMillis();


            sp.edit().putLong(KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD, curr).apply();
        }


    }

    /**
     * The order matters: saved targeting is read before any request is built, and
     * MobileAds.initialize runs before the AdMob interstitial and rewarded video are created. The
     * flag is set last, so lifecycle forwarding starts only once everything exists.
     */
    public void loadInterstitialsOnStart() {

        ProveriNaPocetkuGodineIPol();
        loadChartBoostInterstitial();
        MobileAds.initialize(activityInstance, ADMOB_APP_ID);
        loadGoogleAdmobInterstitial();
        InicijalizujVideoReklame();

        InicijalizujBanerViews();

        inicijalizovaneReklame = true;
    }



    private void loadFacebookInterstitials() {
    }




    private void setListenersForFacebookInterstitialPocetak() {
    }






    /**
     * The delegate is registered between startWithAppId and onCreate, so it is in place before the
     * SDK's activity lifecycle begins.
     */
    private void loadChartBoostInterstitial()
    {

        Chartboost.startWithAppId(activityInstance, ChartboostappId, ChartboostappSignature);
        setListenersForChartBoost();
        Chartboost.onCreate(activityInstance);


    }

    private void setListenersForChartBoost() {


        // Every should* callback returns true, so no Chartboost request or display is ever vetoed
        // here.
        Chartboost.setDelegate(new ChartboostDelegate() {

            @Override
            public boolean shouldRequestInterstitial(String location) {

                return true;
            }

            @Override
            public boolean shouldDisplayInterstitial(String location) {
                return true;
            }

            @Override
            public void didCacheInterstitial(String location) {

                LogToConsole("chartboost --> didCacheInterstitial with location " + location);
                // Sends the same "UcitanInterstitial" message as AdMob's onAdLoaded, so Unity
                // cannot tell which network finished loading.
                UnityPlayer.UnitySendMessage("Komunikacija", "UcitanInterstitial", "da");

            }

            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {

                LogToConsole("chartboost --> didFailToLoadInterstitial with location " + location + " and error " + error.toString());
            }

            @Override
            public void didDismissInterstitial(String location) {

                LogToConsole("chartboost --> didDismissInterstitial with location " + location);


                // new Handler() posts to the current thread's looper; the 500 ms delay keeps
                // interstitialShown true briefly, so a call that arrives while the ad closes is
                // refused.
                final Handler handler = new Handler();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setInterstitialShown(false);
                    }
                }, 500);

                // Re-caches the dismissed location so the next hasInterstitial check can succeed.
                Chartboost.cacheInterstitial(location);
                UnityPlayer.UnitySendMessage("Komunikacija", "Prikazan_Chartboost", "nije");
            }

            // Clears the shown flag and notifies Unity like the dismiss callback, but does not
            // re-cache.
            @Override
            public void didCloseInterstitial(String location) {

                final Handler handler = new Handler();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setInterstitialShown(false);
                    }
                }, 500);

                LogToConsole("chartboost --> didCloseInterstitial with location " + location);
                UnityPlayer.UnitySendMessage("Komunikacija", "Prikazan_Chartboost", "nije");
            }

            // A click also ends the ad for gating purposes, and it is logged as
            // "Int_<location>_cl" using the last location recorded by CallChartboost.
            @Override
            public void didClickInterstitial(String location) {


                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setInterstitialShown(false);
                    }
                }, 500);

                LogToConsole("chartboost --> didClickInterstitial with location " + location);


                if (activityInstance != null) {


                    activityInstance.LogujFirebase("Int_" + lokacijaReklameZaLog + "_cl");
                    activityInstance.LogujFirebase("Int_all_cl");

                }

                UnityPlayer.UnitySendMessage("Komunikacija", "Prikazan_Chartboost", "nije");


            }

            @Override
            public void didDisplayInterstitial(String location) {

                // Marked shown before anything else, so overlapping Call requests are refused
                // while the ad is on screen.
                setInterstitialShown(true);
                LogToConsole("chartboost --> didDisplayInterstitial with location " + location);

                UnityPlayer.UnitySendMessage("Komunikacija", "Prikazan_Chartboost", "prikazan");

                Log.i(LOG_TAG, "prikazan_chartboost");



                if (activityInstance != null) {

                    // With the location "X", this logs "Int_X_imp" together with the aggregate
                    // "Int_all_imp".
                    activityInstance.LogujFirebase("Int_" + lokacijaReklameZaLog + "_imp");
                    activityInstance.LogujFirebase("Int_all_imp");

                }
            }

            @Override
            public void didCacheMoreApps(String location) {

            }

            @Override
            public void didDismissMoreApps(String location) {

            }

            @Override
            public void didCloseMoreApps(String location) {

            }

            @Override
            public void didClickMoreApps(String location) {

            }

            @Override
            public void didDisplayMoreApps(String location) {

            }

            // Unity is told of a reward only if didCompleteRewardedVideo arrived after the last
            // display; the interstitial cached here uses "Home Screen", not INTERSTITIAL_ON.
            @Override
            public void didDismissRewardedVideo(String location) {
                UnityPlayer.UnitySendMessage("Komunikacija", "UpaliZvukZaVideoReklame", "Opaaaa");

                if (odgledaoChartboost)
                {
                    UnityPlayer.UnitySendMessage("Komunikacija", "OdgledaoVideoReklame", "ChartBoostVideo");

                }

                Chartboost.cacheInterstitial("Home Screen");
            }

            @Override
            public void didCloseRewardedVideo(String location) {

            }

            @Override
            public void didClickRewardedVideo(String location) {

            }

            @Override
            public void didCompleteRewardedVideo(String location, int reward) {

                // Reset to false on each display, so one completion rewards at most the next
                // dismiss.
                odgledaoChartboost = true;

            }


            @Override
            public void didDisplayRewardedVideo(String location)
            {
                odgledaoChartboost = false;
                UnityPlayer.UnitySendMessage("Komunikacija", "UgasiZvukZaVideoReklame", "Opaaaa");

            }

            @Override
            public void didCacheRewardedVideo(String location) {

            }

            @Override
            public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {

            }

            @Override
            public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error) {

            }

            @Override
            public void didFailToRecordClick(String location, CBError.CBClickError error) {

            }

            @Override
            public boolean shouldRequestMoreApps(String location) {
                return true;
            }

            @Override
            public boolean shouldDisplayMoreApps(String location) {
                return true;
            }

            @Override
            public boolean shouldDisplayRewardedVideo(String location) {
                return true;
            }
        });


    }




    /**
     * Builds a new InterstitialAd each time, attaching the listener before loadAd so that the load
     * callbacks reach this class.
     */
    private void loadGoogleAdmobInterstitial() {




        // Create the InterstitialAd and set the adUnitId.
        ad_mob_interstitialAd = new InterstitialAd(activityInstance);

            // Only the _150 unit id is set on the interstitial.
            ad_mob_interstitialAd.setAdUnitId(AdMobBrojInterstitial_150);


        setListenersForAdMobInterstitial();


        ad_mob_interstitialAd.loadAd(NapraviAdmobAdRequest());


    }


    /**
     * The load callbacks notify Unity, the open callback marks the ad shown, and the close
     * callback reloads. This forms a cycle in which one ad is kept loading for the next
     * CallInterstitial.
     */
    private void setListenersForAdMobInterstitial() {


        ad_mob_interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.


                UnityPlayer.UnitySendMessage("Komunikacija", "UcitanInterstitial", "da");
                LogToConsole("----> Ad mob loaded");
            }

            // No retry happens here; the next load comes from CallInterstitial's fallback, an age
            // update or a close.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.


                LogToConsole("----> Ad mob failed to load");

            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.


                if (activityInstance != null) {

                    activityInstance.LogujFirebase("Int_" + lokacijaReklameZaLog + "_imp");
                    activityInstance.LogujFirebase("Int_all_imp");

                }


                // The impression is logged before the flag is set, using whatever location
                // CallChartboost recorded last.
                setInterstitialShown(true);
                LogToConsole("----> Ad mob opened");
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                super.onAdLeftApplication();


                // Leaving the app through the ad is counted as a click event.
                LogToConsole("----> Ad mob onAdLeftApplication");

                if (activityInstance != null) {

                    activityInstance.LogujFirebase("Int_" + lokacijaReklameZaLog + "_cl");
                    activityInstance.LogujFirebase("Int_all_cl");

                }


            }

            @Override
            public void onAdClosed() {

                // Code to be executed when the interstitial ad is closed.
                final Handler handler = new Handler();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setInterstitialShown(false);
                    }
                }, 500);
                LogToConsole("----> Ad mob closed");


                // Starts the next load right away so a fresh ad is likely ready for the next
                // CallInterstitial.
                loadGoogleAdmobInterstitial();
            }
        });


    }






    private void loadFacebookInterstitial()
    {


        LogToConsole("----> faceInterstitial loading....");

    }



    /**
     * Entry point for a regular interstitial. It refuses while an ad is shown or an activity is
     * null, applies the time gates, then prefers a cached Chartboost ad and otherwise hands off to
     * CallInterstitial.
     */
    public void CallChartboost(Activity parentActivity, String location) {

        LogToConsole("----> Interstitial helper CallInterstitial called for location " + location);


        if (interstitialShown || activityInstance == null || parentActivity == null) {

            LogToConsole("----> Interstitial helper can't show interstitial");
            if (interstitialShown == true) {
                LogToConsole("----> Interstitial is allready shown");
            } else if (activityInstance == null) {
                LogToConsole("----> Activity instance for interstitial helper is null");
            } else if (parentActivity == null) {
                LogToConsole("----> Activity for presenting interstitial helper is null");
            }
            return;
        }


        long curr_time = System.currentTimeMillis();
        // The fallback matches the constructor's seed, so a missing key behaves like a gap of just
        // over 80 s.
        long last_saved_time = curr_time - MIN_TIME_BETWEEN_ADS - 100;

        last_saved_time = sp.getLong(KEY_TIME_WHEN_ACTIVITY_SHOWED_LAST_AD, last_saved_time);

        long dif = curr_time - last_saved_time;
        LogToConsole("----> Difference is ---> between time last shown ad was shown and current time is: " + dif);



        // The location is recorded before the time gates, so the next impression or click logs the
        // latest requested location even when this call returns early.
        lokacijaReklameZaLog = location;

        // Example: an ad that closed 100 s ago passes the 60 s gate, but if the location contains
        // "MenjanjeSoba" the 150 s gate still blocks it; any other location goes on to show.
        if (dif < 60 * 1000 ) //ako je manje od 60 sec ne prikazuj reklame
        {
            LogToConsole("ako je manje od 60 sec ne prikazuj reklame");

            return;
        }
        else  if (dif < 150 * 1000  && this.lokacijaReklameZaLog.contains("MenjanjeSoba") ) //ako je manje od 150 sec i menja sobu ne prikazuj reklame
        {
            LogToConsole("ako je manje od 150 sec i menja sobu ne prikazuj reklame");

            return;
        }
        else
        {
           Log.i("Update2019", "pozvana -> InterstitialHelper.ChartboostInterstitial");


        }

        // Availability is checked at INTERSTITIAL_ON, not at the caller's location.
        if (Chartboost.hasInterstitial(INTERSTITIAL_ON) && !skipChartboost)
        {
            Log.i("Update2019", "Prikazuje Chartboost reklame");
            Chartboost.showInterstitial(INTERSTITIAL_ON);

        }
        else
        {
            Log.i("Update2019", "Nema Chartboost poziva Admob");
            // INTERSTITIAL_ON is passed as the location; CallInterstitial only uses it for
            // logging.
            CallInterstitial(parentActivity,INTERSTITIAL_ON);
        }

    }




    /**
     * Has no time gate of its own, so callers that reach it directly bypass the 60 s and 150 s
     * spacing.
     */
    public void CallInterstitial(Activity parentActivity, String location) {


        Log.i("Update2019", "pozvana -> InterstitialHelper.CallInterstitial");

        LogToConsole("----> Interstitial helper CallInterstitial called for location " + location);


        if (interstitialShown || activityInstance == null || parentActivity == null) {


            LogToConsole("----> Interstitial helper can't show interstitial");
            if (interstitialShown == true) {
                LogToConsole("----> Interstitial is allready shown");
            }
            else if (activityInstance == null) {
                LogToConsole("----> Activity instance for interstitial helper is null");
            }
            else if (parentActivity == null) {
                LogToConsole("----> Activity for presenting interstitial helper is null");
            }

            return;
        }



        if (ad_mob_interstitialAd != null && ad_mob_interstitialAd.isLoaded() &&  !skipAdMob)
        {
            Log.i("Update2019", "Prikazuje AdMob interstitial odnosno njegovu medijaciju");

            ad_mob_interstitialAd.show();
        }
        else {

            Log.i("Update2019", "Nema AdMob interstitial pa poziva NativeInterstitial");

            // Unity is told that AdMob had nothing ready, and a new load starts so that a later
            // call may find an ad.
            UnityPlayer.UnitySendMessage("Komunikacija", "ReklamePosleChartBoosta", "sss");
            loadGoogleAdmobInterstitial();
        }



    }




    //VIDEO REKLAME
    /////////////////////////////////////////

    void InicijalizujVideoReklame()
    {


        // The listener is attached before the first load so that the failure flag and the Unity
        // sound messages are never missed.
        mAd = MobileAds.getRewardedVideoAdInstance(activityInstance);

        mAd.setRewardedVideoAdListener(new RewardedVideoAdListener()
        {
            @Override
            public void onRewardedVideoAdLoaded()
            {

                LogToConsole("AdmobRewaredVideo onRewardedVideoAdLoaded");

            }

            @Override
            public void onRewardedVideoAdOpened() {


                LogToConsole("AdmobRewaredVideo onRewardedVideoAdOpened");

            }

            @Override
            public void onRewardedVideoStarted()
            {
                // Unity is asked to mute game audio when playback starts and to restore it on
                // close.
                UnityPlayer.UnitySendMessage("Komunikacija", "UgasiZvukZaVideoReklame", "sss");

                LogToConsole("AdmobRewaredVideo onRewardedVideoStarted");

            }

            @Override
            public void onRewardedVideoAdClosed() {

                UnityPlayer.UnitySendMessage("Komunikacija", "UpaliZvukZaVideoReklame", "sss");

                // Reloads after each close so that CheckVideoAds can report a video again later.
                loadRewardedAdMObVideoAd();

                LogToConsole("AdmobRewaredVideo onRewardedVideoAdClosed");

            }

            @Override
            public void onRewarded(RewardItem rewardItem)
            {



                // The reward reaches Unity here, independent of whether the video later closes
                // normally.
                UnityPlayer.UnitySendMessage("Komunikacija", "OdgledaoVideoReklame", "AdMobVideo");

                LogToConsole("AdmobRewaredVideo onRewarded");



            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

                LogToConsole("AdmobRewaredVideo onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {

                LogToConsole("AdmobRewaredVideo onRewardedVideoAdFailedToLoad");
                // This load is not retried here; the next CheckVideoAds call sees the flag and
                // requests a new video.
                videoLoadFailed = true;

            }

            @Override
            public void onRewardedVideoCompleted()
            {


            }
        });



        loadRewardedAdMObVideoAd();

    }

    private void loadRewardedAdMObVideoAd()
    {
        mAd.loadAd(AdMobRewardedVideoID, NapraviAdmobAdRequest());

        LogToConsole("AdmobRewaredVideo loadRewardedAdMObVideoAd called");

    }




    /**
     * Reports "Admob" when a video is ready and not skipped, and "Nestotrece" otherwise; the
     * location argument is not used.
     */
    public void ProveriIronsourceVideo(String location)
    {


        if (mAd.isLoaded() && !skipAdMobVideo)
        {

            UnityPlayer.UnitySendMessage("Komunikacija", "TipVideoReklameJe", "Admob");

        }
        else
        {

            UnityPlayer.UnitySendMessage("Komunikacija", "TipVideoReklameJe", "Nestotrece");
        }
    }





    /**
     * Passes the CheckVideoAds result to Unity as "ima" or "nema", so that call's reload side
     * effect also happens here.
     */
    public void ProveraVideoReklama(String location) {

        if (CheckVideoAds(location) == true) {
            Log.i("VideoReklame", "ProverioVideoReklame - IMA ");
            UnityPlayer.UnitySendMessage("Komunikacija", "ProverioVideoReklame", "ima");
        } else {
            Log.i("VideoReklame", "ProverioVideoReklame - NEMA ");
            UnityPlayer.UnitySendMessage("Komunikacija", "ProverioVideoReklame", "nema");
        }
    }

    public boolean CheckVideoAds(String location) {
        boolean res = false;



        if (mAd.isLoaded() && !skipAdMobVideo)
        {
            Log.d("VideoReklame","admobvideo is loaded");
            res = true;
        }



        if (!res) Log.d("VideoReklame","NEMA VIDEO REKLAME");

        // Clearing the flag before reloading means each failure triggers one new request, made
        // from the first check that follows it.
        if (videoLoadFailed)
        {
            videoLoadFailed = false;
            loadRewardedAdMObVideoAd();
        }

        return res;
    }




    /**
     * Shows the video only when it is loaded, not skipped and the device is online. When offline,
     * a toast appears; when online but nothing is loaded, nothing happens.
     */
    public void PustiVideoReklame(String location) {

        if (mAd.isLoaded() && !skipAdMobVideo && isOnline()) {

            Log.i("VideoReklame", " Pusta video Reklame AD MOB");


            mAd.show();
        }
        else if (!isOnline())
        {
            Toastuj(activityInstance.getResources().getString(R.string.no_internet));
        }


    }




    public void PrikaziBanerBojanka(String lokacija)
    {
    }

    public void SkloniBanerBojanka(String lokacija)
    {
    }


    void PozoviMopubIliCore()
    {
    }


    void UcitajAdMobBannerBojanka()
    {
    }

    void UcitajFaceBookBaner()
    {
    }


    /**
     * Creates a full-screen wrapper layout and bottom-centred banner layout params for the
     * activity; it runs once from loadInterstitialsOnStart.
     */
    private void InicijalizujBanerViews()
    {

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        banerLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        banerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        banerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);


        banerWraperBojanka = new RelativeLayout(activityInstance);
        // A full-screen wrapper is added over the activity content; banerLayoutParams (bottom,
        // centered) is prepared for a banner inside it.
        activityInstance.addContentView(banerWraperBojanka,layoutParams);

        SkloniBanerBojanka("ssss");

    }



    /**
     * Passes a back press to Chartboost; its return value is ignored.
     */
    public void SkloniChartBoost() {
        Chartboost.onBackPressed();
    }



    /**
     * Returns true if any network reported as WIFI or MOBILE is both connected and available; with
     * no connectivity service, or no network of those types, it returns false.
     */
    public boolean isOnline() {


        boolean netBool = false;


            ConnectivityManager connectivityManager =
                    (ConnectivityManager) activityInstance.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager != null)
            {
                NetworkInfo[] netInfoAll = connectivityManager.getAllNetworkInfo();
                // The loop does not stop at the first match; later entries can only set the result
                // to true, never back to false.
                for (NetworkInfo netInfo : netInfoAll)
                {
                if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
                    if (netInfo.isConnected() && netInfo.isAvailable())
                        netBool = true;
                if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (netInfo.isConnected() && netInfo.isAvailable())
                        netBool = true;
                }
                return netBool;
            }
            return false;

    }

    /**
     * Uses the application context and a long duration, so the message can outlive a short
     * activity transition.
     */
    public void Toastuj(String sta) {
        Toast toast = Toast.makeText(activityInstance.getApplicationContext(), sta, Toast.LENGTH_LONG);
        toast.show();
    }



    /**
     * These forwarders do nothing until loadInterstitialsOnStart has set inicijalizovaneReklame.
     */
    public void onResume() {
        if (inicijalizovaneReklame) {


            Chartboost.onResume(activityInstance);
            IronSource.onResume(activityInstance);

        }
    }

    public void onPause() {
        if (inicijalizovaneReklame) {


            Chartboost.onPause(activityInstance);
            IronSource.onPause(activityInstance);

        }
    }

    public void onStop() {
        if (inicijalizovaneReklame) {

            Chartboost.onStop(activityInstance);


        }


    }

    public void onStart()
    {
        if (inicijalizovaneReklame)
        {

            Chartboost.onStart(activityInstance);

            // Re-caches the main Chartboost location on every start, so an ad is more likely to be
            // ready when returning to the app.
            Chartboost.cacheInterstitial(INTERSTITIAL_ON);


        }
    }

    /**
     * After this, activityInstance is null, so both Call methods return early without showing an
     * ad.
     */
    public void onDestroy() {
        LogToConsole("----> Interstitial helper onDestroy called");

        if (inicijalizovaneReklame) {

            Chartboost.onDestroy(activityInstance);
            mAd.destroy(activityInstance);
        }
        activityInstance = null;
    }


    /**
     * Warning-level logs under the "Reklame" tag, emitted only when logEnabled was passed as true.
     */
    private void LogToConsole(String log) {
        if (logEnabled) {
            Log.w(LOG_TAG, log);
        }
    }





}
