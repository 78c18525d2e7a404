/*
 * Drives reminder settings through the UI and checks the alarms held by Robolectric's shadow
 * AlarmManager. alarmTimes reads the scheduled trigger times. expectedTimes computes the times
 * that a location's future items should produce for a given minute offset, and the tests wait
 * until the two sets are equal. One test uses the dashboard dialog and then turns the reminder
 * off. The other edits a location's reminder in SettingsActivity and checks that alarms are
 * rebuilt only when that activity is torn down.
 */
package alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TimePicker;

import com.cyvolin.whatbindaylibrary.alarm.BinAlarmReceiver;
import com.cyvolin.whatbindaylibrary.model.LocationData;
import com.cyvolin.whatbindaylibrary.model.remote.BinCollection;
import com.cyvolin.whatbindaylibrary.ui.MainActivity;
import com.cyvolin.whatbindaylibrary.ui.SettingsActivity;

import app.core.ReminderTimePreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testutil.ServerTest;
import ui.ViewIds;

public class RemindersTest extends ServerTest {

    /** Trigger times of the alarms the platform holds. */
    public static Set<Long> alarmTimes() {
        Application app = RuntimeEnvironment.getApplication();
        Set<Long> times = new TreeSet<>();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // A TreeSet both sorts and merges equal times, so two alarms at the same instant count
            // once.
            times.add(a.getTriggerAtMs());
        }
        return times;
    }

    /** The times one alarm per future collection and event of the location falls at, for an offset. */
    public static Set<Long> expectedTimes(LocationData location, int offsetMinutes) {
        // Copies the bin items into a new list, so adding the custom events does not change the
        // location's own list.
        List<BinCollection> all = new ArrayList<>(location.getServiceResults().councilBinService.items);
        all.addAll(location.getServiceResults().customEventService.items);
        Set<Long> times = new TreeSet<>();
        for (BinCollection bc : all) {
            // The offset counts from midnight of the pickup date, so a negative offset lands on
            // the day before: -270 minutes is 24:00 − 4:30 = 19:30 on the previous day.
            LocalDateTime at = bc.getJodaDate().toLocalDateTime(LocalTime.MIDNIGHT).plusMinutes(offsetMinutes);
            // Only times after now are expected, so items whose reminder moment has already passed
            // add nothing.
            if (at.isAfter(LocalDateTime.now())) {
                // Converts in the default time zone, the same zone that LocalDateTime.now uses.
                times.add(at.toDateTime().getMillis());
            }
        }
        return times;
    }

    static String reminderText(MainActivity activity) {
        return ((android.widget.TextView) activity.findViewById(ViewIds.reminderText)).getText().toString();
    }

    static Dialog openReminderDialog(MainActivity activity) {
        // The dashboard may not have built its reminder row yet, so the click waits for it.
        waitFor(() -> activity.findViewById(ViewIds.reminderText) != null);
        activity.findViewById(ViewIds.reminderText).performClick();
        // Runs pending main-thread work so the dialog is showing before it is fetched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void dayBeforeReminderFromDashboardSchedulesOneAlarmPerCollectionAndOffRemovesThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationData home = storeLocation(app, "12 Quarry View Street Ipswich", "Home");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Dialog dialog = openReminderDialog(activity);
        dialog.findViewById(ViewIds.beforeRadio).performClick();
        TimePicker picker = dialog.findViewById(ViewIds.timePicker);
        picker.setCurrentHour(19);
        picker.setCurrentMinute(30);
        dialog.findViewById(ViewIds.saveButton).performClick();

        // Saving stores the offset under a key that ends in the location's id.
        String key = "reminder_bins_offset_minutes_" + home.getId();
        assertEquals(-270, PreferenceManager.getDefaultSharedPreferences(app).getInt(key, 0));
        Set<Long> expected = expectedTimes(home, -270);
        // Requiring at least eight expected times keeps the equality check below from passing on
        // an empty set.
        assertTrue(expected.size() >= 8);
        // Scheduling can finish after the click, so the set is polled until it matches.
        waitFor(() -> alarmTimes().equals(expected));

        assertTrue(reminderText(activity).contains("Reminder 7:30 PM day before pickup"));
        // Any scheduled alarm serves here; only its type, idle flag and intent are checked.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.isAllowWhileIdle());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(BinAlarmReceiver.class.getName(), fired.getComponent().getClassName());
        // The extra carries the location's name, not its id.
        assertEquals("Home", fired.getStringExtra("com.cyvolin.whatbinday.alarmpickuplocationame"));

        dialog = openReminderDialog(activity);
        // thirdRadio turns the reminder off, which is stored as Integer.MIN_VALUE.
        dialog.findViewById(ViewIds.thirdRadio).performClick();
        dialog.findViewById(ViewIds.saveButton).performClick();
        assertEquals(Integer.MIN_VALUE, PreferenceManager.getDefaultSharedPreferences(app).getInt(key, 0));
        // Turning the reminder off must leave no scheduled alarm at all.
        waitFor(() -> alarmTimes().isEmpty());
        assertTrue(reminderText(activity).contains("No reminder"));
    }

    @Test
    public void settingsShowsAReminderPerLocationAndLeavingRebuildsTheAlarms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationData home = storeLocation(app, "12 Quarry View Street Ipswich", "Home");
        LocationData work = storeLocation(app, "Kookaburra Drive Springfield", "Work");
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();

        // Each stored location gets its own preference, keyed by the same prefix plus the
        // location's id.
        Preference homePref = settings.findPreference("reminder_bins_offset_minutes_" + home.getId());
        assertTrue(homePref instanceof ReminderTimePreference);
        assertEquals("Reminders for Home", homePref.getTitle().toString());
        assertEquals("Reminders for Work", settings.findPreference("reminder_bins_offset_minutes_" + work.getId()).getTitle().toString());
        assertTrue(homePref.getSummary().toString().contains("No reminder"));
        for (String key : new String[]{"notification_sound", "notification_vibrate", "notification_lights"}) {
            assertTrue(settings.findPreference(key).isEnabled());
        }
        // These checks match the API 26 and later branch of SettingsIntents.createIntent.
        Intent channels = settings.findPreference("launch-channels").getIntent();
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, channels.getAction());
        assertEquals(app.getPackageName(), channels.getStringExtra(android.provider.Settings.EXTRA_APP_PACKAGE));

        // tap the Home entry in the list, choose 6:15 AM on the day and OK
        ListView list = settings.getListView();
        // Finds the row by identity; if homePref were absent, the loop would run past the end and
        // getItem would throw.
        int position = 0;
        while (list.getAdapter().getItem(position) != homePref) {
            position++;
        }
        shadowOf(list).performItemClick(position);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(ViewIds.afterRadio).performClick();
        TimePicker picker = dialog.findViewById(ViewIds.timePicker);
        picker.setCurrentHour(6);
        picker.setCurrentMinute(15);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // 6:15 on the pickup day is 6 × 60 + 15 = 375 minutes after midnight.
        assertEquals(375, PreferenceManager.getDefaultSharedPreferences(app).getInt("reminder_bins_offset_minutes_" + home.getId(), 0));
        assertTrue(homePref.getSummary().toString().contains("Reminder 6:15 AM day of pickup"));
        // Still empty: saving in settings does not schedule anything by itself.
        assertTrue(alarmTimes().isEmpty());

        // Tearing the activity down is what triggers the rebuild that the next lines wait for.
        controller.pause().stop().destroy();
        Set<Long> expected = expectedTimes(home, 375);
        waitFor(() -> alarmTimes().equals(expected));
    }
}
