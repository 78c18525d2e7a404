/*
 * Exercises the reminder and push-notification paths end to end in the sandbox. Boot, replacement
 * of this app's own package and MY_PACKAGE_REPLACED each rebuild the reminder alarms for a stored
 * location; a replaced other package must not. A fired alarm posts a reminder whose title depends
 * on how far the clock is from the collection, and tapping it opens MainActivity. A push message
 * posts a notification on the important channel, and a new token is stored in preferences and
 * posted under the device key. The helpers wait on the sandbox's notification manager, the serial
 * AsyncTask queue and the scheduled alarms.
 */
package com.cyvolin.whatbindaylibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;

import alarm.RemindersTest;

import com.cyvolin.whatbindaylibrary.model.DeviceData;
import com.cyvolin.whatbindaylibrary.model.DeviceDataHelper;
import com.cyvolin.whatbindaylibrary.model.LocationData;
import com.cyvolin.whatbindaylibrary.service.MyFirebaseMessagingService;
import com.cyvolin.whatbindaylibrary.ui.MainActivity;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import testutil.ServerTest;

public class NotificationsTest extends ServerTest {

    /**
     * Waits until exactly one notification is posted and returns it. Later waits in the same test
     * rely on each new reminder replacing the previous one, which keeps the count at one.
     */
    static Notification onlyNotification() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
        return shadowOf(nm).getAllNotifications().get(0);
    }

    static String title(Notification n) {
        // String.valueOf turns a missing title into the text null instead of throwing, so a wait
        // on the title keeps polling rather than failing.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    /** Waits until every AsyncTask queued so far (the rebuilds) has run. */
    static void drainTasks() {
        AtomicBoolean done = new AtomicBoolean();
        // SERIAL_EXECUTOR runs tasks one at a time in submit order, so this marker runs only after
        // every task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitFor(done::get);
    }

    static void clearAlarms(ShadowAlarmManager shadow, AlarmManager am) {
        for (ShadowAlarmManager.ScheduledAlarm a : shadow.getScheduledAlarms()) {
            // Cancelling each alarm's PendingIntent through the real AlarmManager empties the
            // shadow's schedule, so the next wait on alarmTimes sees only alarms set afterwards.
            am.cancel(a.operation);
        }
    }

    static void deliverToManifestReceiver(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Takes the first receiver the package manager resolves for the intent's action and data;
        // get(0) throws if none matches. The receiver is built with its no-argument constructor
        // and called directly on the test thread.
        ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(intent, 0).get(0);
        ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(app, intent);
    }

    @Test
    public void bootAndUpdateRebuildAlarmsAndAFiredAlarmPostsAReminderThatOpensMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationData home = storeLocation(app, "12 Quarry View Street Ipswich", "Home");
        // An offset of -270 minutes from the start of collection day puts each reminder at 7:30 PM
        // the evening before (midnight minus 4.5 hours).
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("reminder_bins_offset_minutes_" + home.getId(), -270).commit();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(am);
        // expectedTimes uses the same offset, so every rebuild below must produce exactly this
        // set.
        Set<Long> expected = RemindersTest.expectedTimes(home, -270);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        waitFor(() -> RemindersTest.alarmTimes().equals(expected));

        // The sandbox registers manifest receivers by action only, dropping the <data> scheme, so a
        // PACKAGE_REPLACED broadcast never matches there: resolve the receiver through the package
        // manager, as the platform does, and hand it the intent.
        clearAlarms(alarms, am);
        // A replaced package other than this one must leave the schedule empty. Draining the task
        // queue before the check ensures any rebuild it might have queued has already run.
        deliverToManifestReceiver(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:some.other.app")));
        drainTasks();
        assertTrue(RemindersTest.alarmTimes().isEmpty());
        deliverToManifestReceiver(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + app.getPackageName())));
        waitFor(() -> RemindersTest.alarmTimes().equals(expected));

        clearAlarms(alarms, am);
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        waitFor(() -> RemindersTest.alarmTimes().equals(expected));

        // the first alarm goes off at its time, 7:30 PM the day before the next collection
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        // Pinning the Joda clock to the trigger time makes the receiver see the evening before
        // collection, which gives the Tomorrow title.
        DateTimeUtils.setCurrentMillisFixed(first.getTriggerAtMs());
        Notification n;
        try {
            alarms.fireAlarm(first);
            n = onlyNotification();
            assertEquals("Collection Tomorrow", title(n));
            // delivered again on the day itself and a week before
            DateTimeUtils.setCurrentMillisFixed(first.getTriggerAtMs() + 6 * 3600 * 1000L);
            first.operation.send();
            waitFor(() -> title(onlyNotification()).equals("Collection Today"));
            // Midnight one week before today puts the collection a week ahead, and the title then
            // names that date in the EEE d MMM pattern.
            LocalDate day = new LocalDate().minusWeeks(1);
            DateTimeUtils.setCurrentMillisFixed(day.toDateTimeAtStartOfDay().getMillis());
            first.operation.send();
            String onDate = "Collection on " + day.plusWeeks(1).toString("EEE d MMM");
            waitFor(() -> title(onlyNotification()).equals(onDate));
        } finally {
            // Restores the system clock even when an assertion fails, so a fixed time cannot leak
            // into other tests.
            DateTimeUtils.setCurrentMillisSystem();
        }
        assertEquals("collection-reminders", n.getChannelId());
        String text = String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
        // The pattern accepts either name for the second bin.
        assertTrue(text, text.matches("BrateNex and (RecycleBin|GreenBin) at Home"));
        n.contentIntent.send();
        // Idling the main looper lets the activity start queued by the content intent reach the
        // shadow application.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushMessagePostsAnImportantNotificationAndNewTokenIsSentWithTheDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

        Bundle data = new Bundle();
        data.putString("message", "Bins go out early this week");
        data.putString("title", "Holiday change");
        service.onMessageReceived(new RemoteMessage(data));
        Notification n = onlyNotification();
        assertEquals("important-messages", n.getChannelId());
        assertEquals("Holiday change", title(n));
        assertEquals("Bins go out early this week", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Bins go out early this week", open.getStringExtra("param_notification_message"));

        // Getting the device first ensures a key is registered, so the token post from onNewToken
        // is recorded under that key.
        DeviceData device = DeviceDataHelper.getDeviceKeyAndRegisterIfNeeded(app);
        service.onNewToken("token-123");
        assertEquals("token-123", PreferenceManager.getDefaultSharedPreferences(app).getString("PREF_GCM_TOKEN", null));
        assertEquals("token-123", server.posted(device.getKey()).get("deviceToken"));
    }
}
