package com.tortebex.virtualpet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.android.vending.billing.PlayBillingStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Starts the app as Android does, from the manifest, with the phone readied by Device; stops it after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    final Application app = RuntimeEnvironment.getApplication();
    PlayBillingStandIn play;
    ActivityController<UnityPlayerActivity> controller;
    UnityPlayerActivity activity;
    private int startMessages;

    @Before
    public void startApp() {
        play = Device.setUp();
        launch(null);
    }

    @After
    public void stopApp() {
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Stops the activity and launches it again, as from a launcher or notification tap with this intent. */
    void launch(Intent intent) {
        if (activity != null) {
            stopApp();
        }
        controller = Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup();
        activity = controller.get();
        startMessages = Device.unity().size();
    }

    /** What the app sent to Unity since the activity started. */
    List<String> sent() {
        List<String> all = Device.unity();
        return all.subList(startMessages, all.size());
    }

    List<String> firebase() {
        return Device.FirebaseEvents.logged;
    }

    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    InterstitialHelper ads() {
        return ReflectionHelpers.getField(activity, "interstitialHelper");
    }

    void settle() throws InterruptedException {
        Device.settle(activity);
    }
}
