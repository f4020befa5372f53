package com.tortebex.virtualpet;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.android.vending.billing.PlayBillingStandIn;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.player.UnityPlayer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's part, for the start and the tests, with Robolectric as the phone: Google Play's billing service
 * (the stand-in, with the six diamond packs), networks with real type names, alarms that fire as time passes
 * (Robolectric fires no wall-clock alarm by itself); and what the app tells Unity and Firebase.
 */
public class Device {

    static final Map<String, String> PRICES = new LinkedHashMap<>();
    static {
        PRICES.put("pack_diamonds_1", "$0.99");
        PRICES.put("pack_diamonds_2", "$1.99");
        PRICES.put("pack_diamonds_3", "$4.99");
        PRICES.put("pack_diamonds_4", "$9.99");
        PRICES.put("pack_diamonds_5", "$19.99");
        PRICES.put("pack_diamonds_special", "$2.99");
    }

    /** Readies the phone and returns Google Play's billing service, installed for bindService. */
    static PlayBillingStandIn setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        FirebaseEvents.logged.clear();

        PlayBillingStandIn play = new PlayBillingStandIn(app, PRICES);
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), play);
        return play;
    }

    /** Lets time pass: what the main thread has due runs, and due alarms fire. */
    static void passTime(long seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            if (alarm.triggerAtTime <= ShadowSystem.currentTimeMillis()) {
                shadowOf(am).fireAlarm(alarm);
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Lets the main thread and the billing helper's background work settle. */
    static void settle(UnityPlayerActivity activity) throws InterruptedException {
        shadowOf(getMainLooper()).idle();
        while (activity.mHelper != null && activity.mHelper.ismAsyncInProgress()) {
            Thread.sleep(5);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** The messages sent to Unity, as "object.method arg". */
    static List<String> unity() {
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            sent.add(item.msg);
        }
        return sent;
    }

    /** Records the Firebase events the app logs, in place of the Firebase SDK's own logging. */
    @Implements(value = FirebaseAnalytics.class, isInAndroidSdk = false)
    public static class FirebaseEvents {
        static final List<String> logged = new ArrayList<>();

        @Implementation
        public void logEvent(String name, Bundle params) {
            logged.add(name);
        }
    }
}
