/*
 * Checks reminders end to end. NotifikacijaStandardna sets an RTC_WAKEUP alarm whose PendingIntent
 * targets MyReceiver and carries the text, id and event code as extras. Once Device.passTime moves
 * the clock past the alarm, the receiver posts the notification and logs a "prikazana" event.
 * Tapping the notification reopens the activity, which logs the matching "click" event. The show
 * helper calls the receiver directly without an alarm, to test how the id and the event code shape
 * the notification.
 */
package com.tortebex.virtualpet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;

import java.util.List;

public class RemindersTest extends AppTest {

    @Test
    public void remindersAreScheduledAndCancelled() {
        // The arguments are the text, the notification id, the delay in seconds and the event
        // code. A delay of 5 becomes triggerAtTime = now + 5000 ms, and the code travels as a
        // string under the key "0".
        activity.NotifikacijaStandardna("Hello", 101, 5, 14);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(ShadowSystem.currentTimeMillis() + 5000, alarm.triggerAtTime);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(MyReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals("Hello", fired.getStringExtra("subject_key"));
        assertEquals(101, fired.getIntExtra("id", 0));
        assertEquals("14", fired.getStringExtra("0"));

        Device.passTime(5);
        // After the first alarm has fired, reminders 101 and 102 are both pending.
        // izbrisiNotifikaciju removes 101's posted notification and its alarm, leaving one alarm,
        // and BrisiSveNotifikacije then removes the rest.
        activity.NotifikacijaStandardna("Hello", 101, 60, 14);
        activity.NotifikacijaStandardna("Later", 102, 60, 5);
        activity.izbrisiNotifikaciju(101);
        assertNull(notifications().getNotification(101));
        assertEquals(1, alarms().size());
        activity.BrisiSveNotifikacije("x");
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void dueReminderShowsItsNotificationAndATapOpensTheGame() throws Exception {
        // The text arrives URL-encoded and is decoded for display: %20 becomes a space.
        activity.NotifikacijaStandardna("Time%20to%20eat", 104, 5, 6);
        Device.passTime(5);
        Notification shown = notifications().getNotification(104);
        assertEquals("Virtual Pet", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Time to eat", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(shown.extras.containsKey(Notification.EXTRA_PICTURE));
        // The expected sound URI embeds the raw resource id. Pinning the id first means that a
        // changed id fails here rather than in the URI comparison.
        assertEquals(2131427328, R.raw.notification);
        assertEquals(Uri.parse("android.resource://com.tortebex.virtualpet/2131427328"), shown.sound);
        // Event code 6 maps to hrana, which names the shown event.
        assertEquals(List.of("notif_hrana_prikazana"), firebase());

        // The tap starts the activity with the notification id in notifikacija_id. Passing that
        // intent to newIntent is what logs the click event.
        shown.contentIntent.send();
        Intent tap = nextStarted();
        assertEquals(104, tap.getIntExtra("notifikacija_id", 0));
        controller.newIntent(tap);
        assertEquals(List.of("notif_hrana_prikazana", "notif_hrana_click"), firebase());
    }

    @Test
    public void onlyListedIdsGetABigPicture() {
        // Every id gets the same event code, so whether a big picture is attached depends only on
        // the id.
        for (int id = 100; id <= 121; id++) {
            show(id, "1");
            boolean listed = id >= 101 && id <= 113 || id == 118 || id == 119;
            assertEquals("id " + id, listed, notifications().getNotification(id).extras.containsKey(Notification.EXTRA_PICTURE));
        }
    }

    @Test
    public void eventCodesNameTheShownAndTheClickedEventsAlike() {
        // Codes come in pairs that share one name. The unmapped codes 16 and 99 both fall back to
        // n.
        String[] codes = {"14", "15", "20", "21", "9", "10", "7", "8", "5", "6", "18", "19", "13", "34", "35", "11", "12",
                "30", "31", "32", "33", "22", "23", "28", "29", "1", "2", "3", "4", "0", "16", "99"};
        String[] names = {"zubi", "zubi", "kupanje", "kupanje", "budna", "budna", "spavaj", "spavaj", "hrana", "hrana",
                "wc", "wc", "item", "spec_offer", "spec_offer", "pregled", "pregled", "sminka_manikir", "sminka_manikir",
                "sminka_manikir", "sminka_manikir", "mini_games", "mini_games", "spin_wheel", "spin_wheel", "nedeljna",
                "nedeljna", "mesecna", "mesecna", "desetodnevna", "n", "n"};
        for (int i = 0; i < codes.length; i++) {
            // Every call uses id 120 so that only the code varies. Each call logs one event, so
            // event i sits at index i.
            show(120, codes[i]);
            assertEquals("notif_" + names[i] + "_prikazana", firebase().get(i));
            assertEquals("notif_" + names[i] + "_click", activity.VratiTextNotifikacije(codes[i]));
        }
    }

    /**
     * Calls MyReceiver with the same three extras the alarm's intent carries, so no alarm or clock
     * movement is needed.
     */
    private void show(int id, String eventCode) {
        new MyReceiver().onReceive(app, new Intent().putExtra("id", id).putExtra("subject_key", "s").putExtra("0", eventCode));
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
