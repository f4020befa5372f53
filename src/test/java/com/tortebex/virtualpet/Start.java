package com.tortebex.virtualpet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.service.notification.StatusBarNotification;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.vending.billing.PlayBillingStandIn;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Starts the app with Robolectric as the phone, then runs the steps in -Dsteps (';' between steps, see README):
 * a call of one of the activity's public methods by name, as the Unity scripts make it, or a device event:
 * "wait N" (seconds), "tap N" (the notification with id N), "allow", "deny" or "never" (deny and don't ask again)
 * for the system's permission request that is up. A page the app opens for a result (Play's purchase screen, the
 * settings page) is closed as a person going back. It prints what the app sends to Unity as it happens, and after
 * each step what a person would see.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Set<Object> shown = Collections.newSetFromMap(new IdentityHashMap<>());
    private UnityPlayerActivity activity;
    private int toasts;
    private String dialogUp = "";
    /** The system's permission request that is up, and the page opened for a result that is still to close. */
    private Intent permissionRequest, page;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = new PrintStream(System.out) {
            @Override
            public void println(String line) {
                if (line.startsWith("I/" + UnityPlayer.TAG + ": ")) {
                    super.println("  Unity <- " + line.substring(UnityPlayer.TAG.length() + 4));
                }
            }

            @Override
            public void println(Object stackTraceLine) {
            }
        };
        Device.setUp();
        System.out.println("> start");
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        activity = controller.get();
        report();

        for (String step : System.getProperty("steps", "").split(";")) {
            String[] words = step.trim().split(" +");
            if (words[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + step.trim());
            if (words[0].equals("wait")) {
                Device.passTime(Long.parseLong(words[1]));
            } else if (words[0].equals("tap")) {
                NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
                shadowOf(nm).getNotification(Integer.parseInt(words[1])).contentIntent.send();
                controller.newIntent(shadowOf(activity).getNextStartedActivityForResult().intent);
            } else if (words[0].matches("allow|deny|never")) {
                answer(words[0]);
            } else {
                call(activity, words);
            }
            Device.settle(activity);
            report();
            if (page != null) {
                boolean purchase = PlayBillingStandIn.PURCHASE_SCREEN.equals(page.getAction());
                System.out.println(purchase ? "> Play's purchase screen is closed unpaid" : "> the page is closed with Back");
                shadowOf(activity).receiveResult(page, Activity.RESULT_CANCELED, null);
                page = null;
                Device.settle(activity);
                report();
            }
        }
        controller.pause().stop().destroy();
    }

    /**
     * Answers the system's permission request as a person: "allow" grants it; "deny" refuses, and Android then
     * asks the app for its rationale; "never" refuses for good, with no rationale. The answer comes back through
     * the activity's own result path, which ends the pending request.
     */
    private void answer(String choice) {
        if (permissionRequest == null) {
            System.out.println("  no permission request is up");
            return;
        }
        String[] names = permissionRequest.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        Arrays.fill(results, choice.equals("allow") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (choice.equals("allow")) {
            shadowOf(app).grantPermissions(names);
        }
        for (String name : names) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(name, choice.equals("deny"));
        }
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).receiveResult(permissionRequest, Activity.RESULT_OK, answer);
        permissionRequest = null;
    }

    /** Calls the activity's public method named words[0] with the other words as its arguments. */
    private static void call(UnityPlayerActivity activity, String[] words) throws Exception {
        for (Method method : UnityPlayerActivity.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(words[0]) && types.length == words.length - 1) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = types[i] == int.class ? (Object) Integer.parseInt(words[i + 1]) : words[i + 1];
                }
                Object answer = method.invoke(activity, args);
                if (answer != null) {
                    System.out.println("  returns " + answer);
                }
                return;
            }
        }
        System.out.println("  no public method " + words[0] + " with " + (words.length - 1) + " arguments");
    }

    /** What a person would see now: new toasts, the dialog up, activities started, notifications, alarms. */
    private void report() {
        if (ShadowToast.shownToastCount() > toasts) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        toasts = ShadowToast.shownToastCount();

        Dialog dialog = ShadowDialog.getLatestDialog();
        String up = "";
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            up = shadowOf((AlertDialog) dialog).getTitle() + " | " + shadowOf((AlertDialog) dialog).getMessage();
        } else if (dialog != null && dialog.isShowing()) {
            WebView web = dialog.findViewById(R.id.webView1);
            up = ((TextView) dialog.findViewById(R.id.textView)).getText() + " | " + shadowOf(web).getLastLoadedUrl();
        }
        if (!up.equals(dialogUp)) {
            System.out.println(up.isEmpty() ? "  dialog closed" : "  dialog: " + up);
            dialogUp = up;
        }

        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            Intent started = next.intent, inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction())) {
                permissionRequest = started;
                System.out.println("  system request: allow " + String.join(", ",
                        started.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + "?");
                continue;
            }
            System.out.println("  activity started: " + (inner == null ? started.toUri(0) : "chooser " + inner.toUri(0)));
            if (next.requestCode >= 0) {
                page = started;
            }
        }
        shadowOf(app).clearNextStartedActivities();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : nm.getActiveNotifications()) {
            Notification n = posted.getNotification();
            if (shown.add(n)) {
                System.out.println("  notification " + posted.getId() + ": " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT)
                        + (n.extras.containsKey(Notification.EXTRA_PICTURE) ? " | with big picture" : "")
                        + " | sound " + n.sound);
            }
        }

        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            if (shown.add(alarm)) {
                System.out.println("  alarm at +" + (alarm.triggerAtTime - ShadowSystem.currentTimeMillis()) / 1000 + " s: "
                        + shadowOf(alarm.operation).getSavedIntent().toUri(0));
            }
        }

        for (String event : Device.FirebaseEvents.logged) {
            System.out.println("  Firebase event: " + event);
        }
        Device.FirebaseEvents.logged.clear();
    }
}
