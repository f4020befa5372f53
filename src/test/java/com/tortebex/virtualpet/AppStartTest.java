/*
 * Checks what UnityPlayerActivity and GameAppClass do around start and end: the stored A/B
 * version, the Unity view and static references, notification click events, the premium switch,
 * the Unity handshake, what onDestroy releases, and md5. Each test reads the results from
 * preferences, Unity messages, Firebase events and Robolectric shadows.
 */
package com.tortebex.virtualpet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;

import java.util.Arrays;

public class AppStartTest extends AppTest {

    @Test
    public void startWritesTheVersionShowsUnityAndStartsTheSdks() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // After a first start the stored version is "VERSION_B", with testB set and testA not.
        assertEquals("VERSION_B", prefs.getString(GameAppClass.KljucZaABtest, null));
        assertTrue(GameAppClass.testB && !GameAppClass.testA);
        // The Unity player is the first child of the content view.
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        assertSame(app, UnityPlayerActivity.instancaGameAppClass);
        assertSame(activity, ((GameAppClass) app).actForAdvertisingId);
        // Loading the interstitial at start is reported to Unity.
        assertTrue(Device.unity().contains("Komunikacija.UcitanInterstitial da"));

        // Written once: a stored value stays as it is.
        prefs.edit().putString(GameAppClass.KljucZaABtest, "VERSION_A").apply();
        ((GameAppClass) app).PodesiVerziju(app);
        assertEquals("VERSION_A", prefs.getString(GameAppClass.KljucZaABtest, null));
        // The static flag also keeps B, even though the stored value now says A.
        assertTrue(GameAppClass.testB);
    }

    @Test
    public void launchFromANotificationLogsItsClick() {
        launch(new Intent(app, UnityPlayerActivity.class).putExtra("id_za_event", "14"));
        assertTrue(firebase().contains("notif_zubi_click"));
        // newIntent on the running activity logs a click too, so both launch paths are covered,
        // each extra with its own event.
        controller.newIntent(new Intent(app, UnityPlayerActivity.class).putExtra("id_za_event", "0"));
        assertTrue(firebase().contains("notif_desetodnevna_click"));
    }

    @Test
    public void premiumStartsNoAds() {
        // The premium key is written before the launch, so the start takes the premium path.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("PREMIUM_APP_PREFS_KEY", true).apply();
        launch(null);
        assertFalse(ads().inicijalizovaneReklame);
        // Nothing at all is sent to Unity on this start.
        assertTrue(sent().isEmpty());
    }

    @Test
    public void unityHandshakeSetsLanguageSoundAndBalance() {
        activity.PokrenutUnityPreloader();
        AudioManager audio = (AudioManager) app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        activity.PokrenutUnityZaPaljenjeIgre("x");
        // The first call asks for the microphone permission, which is granted only before the
        // second call; the music volume also changes between the two calls.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        activity.PokrenutUnityZaPaljenjeIgre("x");
        // Expected in this order across the preloader call and both calls; only the second, made
        // after the grant, brings ImaPermisiju.
        assertEquals(Arrays.asList("Komunikacija.PodesiJezik Engleski",
                "Komunikacija.UpaliIgru pali", "Komunikacija.PodesiBalans A", "Komunikacija.ImaPermisiju microphone",
                "Komunikacija.UpaliIgru nepali", "Komunikacija.PodesiBalans A"), sent());
    }

    @Test
    public void destroyReleasesBillingReceiverAndFlurry() throws Exception {
        Intent purchasesUpdated = new Intent("com.android.vending.billing.PURCHASES_UPDATED");
        activity.UcitanaGlavnaScena("x");
        // The receiver is registered only after the main scene has loaded and the billing helper's
        // background work has settled.
        settle();
        assertEquals(1, shadowOf(app).getReceiversForIntent(purchasesUpdated).size());

        controller.pause().stop().destroy();
        assertTrue(shadowOf(app).getReceiversForIntent(purchasesUpdated).isEmpty());
        // Exactly one service connection is unbound.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        assertNull(activity.mHelper);
        assertNull(((GameAppClass) app).actForAdvertisingId);
        // Destroy also clears the static and application fields that point at the app and the
        // activity.
        assertNull(UnityPlayerActivity.instancaGameAppClass);
    }

    @Test
    public void md5IsThirtyTwoPaddedHexDigits() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", GameAppClass.md5(""));
        // The digest of "a" begins with 0, so this checks that the result is padded to 32 hex
        // digits.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", GameAppClass.md5("a"));
    }
}
