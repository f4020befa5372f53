/*
 * Drives the ad calls of UnityPlayerActivity and checks what comes out: messages to Unity through
 * sent(), Firebase events, InterstitialHelper fields read by reflection, toasts, and the "Reklame"
 * log lines. Time moves only through Device.passTime, so the time gates can be crossed second by
 * second. Each test starts from the activity that AppTest launched fresh.
 */
package com.tortebex.virtualpet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

public class AdsTest extends AppTest {

    /**
     * The Unity message that marks an interstitial as shown; counting it counts the shows.
     */
    static final String SHOWN = "Komunikacija.Prikazan_Chartboost prikazan";

    @Test
    public void interstitialShowsTheCachedChartboostAdUntilBack() {
        activity.ChartboostReklame("Soba");
        assertEquals(List.of(SHOWN), sent());
        // The room-specific impression event is logged before the one for all rooms.
        assertEquals(List.of("Int_Soba_imp", "Int_all_imp"), firebase());

        activity.SkloniChartboost("x");
        // Dismissing adds exactly three messages after SHOWN, in this order.
        assertEquals(Arrays.asList(SHOWN, "Komunikacija.UcitanInterstitial da", "Komunikacija.Prikazan_Chartboost nije",
                "Komunikacija.Prikazan_Chartboost nije"), sent());
        // The flag stays set after the dismissal until one second of main-looper time has passed.
        assertTrue(ads().interstitialShown);
        Device.passTime(1);
        assertFalse(ads().interstitialShown);
    }

    @Test
    public void interstitialTimeGates() {
        activity.ChartboostReklame("MenjanjeSoba"); // 80 s after the start's seed: under 150 s for a room change
        activity.ChartboostReklame("Soba");
        activity.ChartboostReklame("Soba"); // refused while one is shown
        assertEquals(1, Collections.frequency(sent(), SHOWN));

        activity.SkloniChartboost("x");
        // Counted from the second dismissal: at 59 s a Soba call is still refused; at 61 s Soba
        // passes but MenjanjeSoba does not, so the Soba gap ends between 59 and 61 s.
        Device.passTime(59);
        activity.ChartboostReklame("Soba");
        Device.passTime(2);
        activity.ChartboostReklame("MenjanjeSoba");
        assertEquals(1, Collections.frequency(sent(), SHOWN));
        activity.ChartboostReklame("Soba");
        assertEquals(2, Collections.frequency(sent(), SHOWN));

        activity.SkloniChartboost("x");
        // 151 s after the last dismissal is just past the 150 s named for a room change, and
        // MenjanjeSoba now shows.
        Device.passTime(151);
        activity.ChartboostReklame("MenjanjeSoba");
        assertEquals(3, Collections.frequency(sent(), SHOWN));
    }

    @Test
    public void withoutAChartboostAdItFallsBackToAdMobThenToUnity() {
        // The shared activity is stopped first, so the new one, which is only created, is the only
        // instance.
        stopApp();
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).create(); // not started: nothing cached
        activity = controller.get();
        // Only messages after this index are checked, and only the first of them.
        int before = Device.unity().size();
        activity.ChartboostReklame("Soba");
        assertEquals(List.of("Komunikacija.ReklamePosleChartBoosta sss"), Device.unity().subList(before, before + 1));
    }

    @Test
    public void rewardedVideoIsCheckedShownAndRewarded() {
        activity.ProveraVideoReklama("x");
        activity.ProveriIronsourceVideo("x");
        activity.PustiVideoReklame("x"); // online, but no video loaded: nothing
        assertEquals(0, ShadowToast.shownToastCount());
        // Every network is marked disconnected, so the next PustiVideoReklame takes its offline
        // path.
        for (NetworkInfo network : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        activity.PustiVideoReklame("x");
        assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());

        // The rewarded ad is read from the helper's mAd field so its listener callbacks can be
        // fired directly.
        RewardedVideoAd video = ReflectionHelpers.getField(ads(), "mAd");
        video.getRewardedVideoAdListener().onRewarded(null);
        // Messages from the two checks come first, then the reward report.
        assertEquals(Arrays.asList("Komunikacija.ProverioVideoReklame nema", "Komunikacija.TipVideoReklameJe Nestotrece",
                "Komunikacija.OdgledaoVideoReklame AdMobVideo"), sent());
    }

    @Test
    public void aFailedVideoLoadIsRequestedAgainOnTheNextCheck() {
        RewardedVideoAd video = ReflectionHelpers.getField(ads(), "mAd");
        video.getRewardedVideoAdListener().onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        // Ad requests are counted through their log lines, before and after the check.
        long requests = adRequests();
        activity.ProveraVideoReklama("x");
        assertEquals(requests + 1, adRequests());
        activity.ProveraVideoReklama("x"); // no failure since: nothing more
        assertEquals(requests + 1, adRequests());
    }

    @Test
    public void ageAndGenderAreStoredCarriedInAdRequestsAndRestored() {
        // Built from the current year, so the player is ten years old on any test date.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        activity.PodesiGodineIPol(year - 10, 2);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals(year - 10, prefs.getInt("igracGodiste", 0));
        assertEquals(2, prefs.getInt("igracPol", 0));
        // Setting age and gender also logs a new ad request.
        assertEquals("Pravi admob request zensko, dete: true", lastAdRequestLog()); // the interstitial reloaded
        AdRequest request = ads().NapraviAdmobAdRequest();
        assertEquals(AdRequest.GENDER_FEMALE, request.getGender());
        // GregorianCalendar months start at 0, so month 1 is February and the expected birthday is
        // 1 February of year - 10.
        assertEquals(new GregorianCalendar(year - 10, 1, 1).getTime(), request.getBirthday());

        InterstitialHelper.igracPodesioGodineIPol = false; // as in a new process
        InterstitialHelper.igracJeZensko = false;
        InterstitialHelper.igracGodiste = 2017;
        // With the statics reset, only the stored preferences can bring the values back on
        // relaunch.
        launch(null);
        assertTrue(InterstitialHelper.igracPodesioGodineIPol);
        assertEquals(year - 10, InterstitialHelper.igracGodiste);
        assertTrue(InterstitialHelper.igracJeZensko);
    }

    @Test
    public void childDirectedUnderFourteenAndGenderOnlyFromOneOrTwo() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // At fourteen the request is not child-directed.
        activity.PodesiGodineIPol(year - 14, 1);
        assertEquals("Pravi admob request musko, dete: false", lastAdRequestLog());
        // At thirteen it is; gender 3 is ignored, so the male gender from the previous call stays,
        // in both the log and the built request.
        activity.PodesiGodineIPol(year - 13, 3);
        assertEquals("Pravi admob request musko, dete: true", lastAdRequestLog());
        assertEquals(AdRequest.GENDER_MALE, ads().NapraviAdmobAdRequest().getGender());
    }

    private static long adRequests() {
        return ShadowLog.getLogsForTag("Reklame").stream().filter(log -> log.msg.startsWith("Pravi admob request ")).count();
    }

    private static String lastAdRequestLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Reklame");
        // The loop has no lower bound: it expects at least one matching line, and without one
        // get(-1) throws IndexOutOfBoundsException.
        for (int i = logs.size() - 1; ; i--) {
            if (logs.get(i).msg.startsWith("Pravi admob request ")) {
                return logs.get(i).msg;
            }
        }
    }
}
