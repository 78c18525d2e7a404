/*
 * Turns stored bin-collection and event dates into wake-up alarms that broadcast to
 * BinAlarmReceiver, and cancels them again. scheduleAlarms walks the locations and loads each
 * one's ReminderSetting. It hands every collection and event item to scheduleAlarm with the next
 * id from a fixed range. scheduleAlarm packs the item's details into intent extras and registers a
 * PendingIntent whose request code and data URI both carry that id. cancelAllAlarms rebuilds the
 * same intent shape for every id in the range so the alarm manager can match and drop them; since
 * every run restarts at baseAlarmId, cancelling first clears ids a longer earlier run left behind.
 */
package alarm;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.AlarmManagerCompat;

import com.cyvolin.whatbindaylibrary.alarm.BinAlarmReceiver;
import com.cyvolin.whatbindaylibrary.model.LocationData;
import com.cyvolin.whatbindaylibrary.model.remote.BinCollection;

import app.ui.ReminderSetting;

import java.util.List;

import org.joda.time.LocalDateTime;
import org.joda.time.LocalTime;

public class AlarmScheduler {

    private static final String TAG = AlarmScheduler.class.getSimpleName();

    /**
     * Ids form a half-open range starting at this value; the scheduling loop and both cancel loops
     * share it.
     */
    public static int baseAlarmId = 5000;     //alarm id starting here
    /**
     * 5000 + 10 * 60 = 5600, giving 600 usable ids, 5000 through 5599.
     */
    public static int maxAlarmId = baseAlarmId + (10 * 60);

    private AlarmManager alarmManager;

    private Context context;

    public AlarmScheduler(AlarmManager alarmManager, Context context) {
        this.alarmManager = alarmManager;
        this.context = context;
    }

    /**
     * Registers one alarm for a collection, or returns without registering when the date is null,
     * isFuture is false, or the reminder time has passed. The id serves as both request code and
     * data URI, so the same id always yields the same PendingIntent, and scheduling an id again
     * replaces its alarm instead of adding a second one.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    private void scheduleAlarm(BinCollection binCollection, int alarmId, String pickupService,
                               String pickupLocationName, int offsetMinutes,
                               boolean vibrate, String sound, boolean lights) {

        if (binCollection.date == null) {
            return;
        }

        if (!binCollection.isFuture()) {
            return;
        }

        Intent intent = new Intent(context, BinAlarmReceiver.class);
        intent.setData(Uri.parse("custom://id" + alarmId));
        intent.putExtra("com.cyvolin.whatbinday.alarmid", alarmId);
        // Items are flattened to one comma-separated string, e.g. ["Red", "Green"] becomes
        // "Red,Green"; an empty item list makes join throw.
        intent.putExtra("com.cyvolin.whatbinday.alarmparambins", join(binCollection.items, ","));
        intent.putExtra("com.cyvolin.whatbinday.alarmparamdateformatted", binCollection.getYYYYMMDD());
        intent.putExtra("com.cyvolin.whatbinday.alarmpickupservice", pickupService);
        intent.putExtra("com.cyvolin.whatbinday.alarmpickuplocationame", pickupLocationName);
        intent.putExtra("com.cyvolin.whatbinday.alarmsound", sound);
        intent.putExtra("com.cyvolin.whatbinday.alarmvibrate", vibrate);
        intent.putExtra("com.cyvolin.whatbinday.alarmlights", lights);

        PendingIntent operation;

        // FLAG_IMMUTABLE exists only from API 23, so older versions get FLAG_UPDATE_CURRENT alone.
        // The flags are distinct bits, so adding them equals OR-ing them. FLAG_UPDATE_CURRENT
        // makes a repeat call for the same id refresh the extras of the existing PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            operation = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT + PendingIntent.FLAG_IMMUTABLE);
        }
        else {
            operation = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The trigger is local midnight at the start of the collection date shifted by
        // offsetMinutes. With 1140 a collection on the 10th fires at 19:00 on the 10th; with -300
        // it fires at 19:00 on the 9th.
        LocalDateTime scheduled = binCollection.getJodaDate().toLocalDateTime(LocalTime.MIDNIGHT);
        scheduled = scheduled.plusMinutes(offsetMinutes);

        // A date can pass isFuture while its offset time is already behind now; such alarms are
        // dropped rather than registered for a moment already gone.
        if (scheduled.isBefore(LocalDateTime.now())) {
            return;
        }

        // On API 23 and later this lets the alarm fire during Doze idle at the cost of exact
        // timing; RTC_WAKEUP wants wall-clock millis, obtained by resolving the local date-time in
        // the default time zone.
        AlarmManagerCompat.setAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP, scheduled.toDateTime().getMillis() , operation);
    }

    /**
     * Appends every item but the last followed by the delimiter, then the last item bare, so a
     * single item comes back unchanged. i is declared outside the loop because its final value,
     * size - 1, indexes the last item. An empty list leaves i at 0, and raw.get(0) throws
     * IndexOutOfBoundsException.
     */
    private static String join(List<String> raw, String delimiter) {
        StringBuilder sb = new StringBuilder();

        int i=0;
        for(i=0; i<raw.size()-1; i++) {
            sb.append(raw.get(i) + delimiter);
        }

        return sb.toString() + raw.get(i); //append last one, no delimiter
    }

    /**
     * Cancels every id in the range whether or not an alarm was ever set for it. Only component,
     * request code and data URI need to match scheduleAlarm's intent, so no extras are added.
     */
    public void cancelAllAlarms() {

        for (int alarmId = baseAlarmId; alarmId < maxAlarmId; alarmId++) {

            Intent intent = new Intent(context, BinAlarmReceiver.class);
            intent.setData(Uri.parse("custom://id" + alarmId));

            PendingIntent operation;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                operation = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_IMMUTABLE);
            }
            else {
                operation = PendingIntent.getBroadcast(context, alarmId, intent, 0);
            }

            if (operation != null) {
                // Exceptions are swallowed so one failing id does not stop the remaining ids from
                // being cancelled.
                try {
                    alarmManager.cancel(operation);
                }
                catch(Exception e) {
                }
            }
        }

        Log.d(TAG, "clearing all alarms");
    }

    /**
     * Same loop as cancelAllAlarms, but the intent carries no data URI. It therefore matches only
     * PendingIntents built from component and request code alone. scheduleAlarm always sets a URI,
     * so this never matches alarms that method creates.
     */
    public void cancelLegacyAlarms() {

        for (int alarmId = baseAlarmId; alarmId < maxAlarmId; alarmId++) {

            Intent intent = new Intent(context, BinAlarmReceiver.class);

            PendingIntent operation;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                operation = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_IMMUTABLE);
            }
            else {
                operation = PendingIntent.getBroadcast(context, alarmId, intent, 0);
            }

            if (operation != null) {
                try {
                    alarmManager.cancel(operation);
                }
                catch(Exception e) {
                }
            }
        }

        Log.d(TAG, "clearing all alarms");
    }


    /**
     * Assigns ids in order: for each location, all its collection items, then all its event items.
     * An item takes an id even when scheduleAlarm skips it. Disabled locations and those without
     * service results take none, and a null list does nothing.
     */
    public void scheduleAlarms(List<LocationData> lst, boolean vibrate,
                               String sound, boolean lights,
                               SharedPreferences prefs) {

        if (lst == null) {
            return;
        }

        boolean setAtLeastOne = false;
        int alarmId = baseAlarmId;

        for (LocationData ld : lst) {

            // The offset is per location, so every item of one location shares the same lead time.
            ReminderSetting rs = ReminderSetting.load(ld.getId(), prefs);

            if (rs.isEnabled() && ld.getServiceResults() != null &&
                    ld.getServiceResults().councilBinService != null
            ) {

                for (BinCollection bc : ld.getServiceResults().councilBinService.items) {
                    // "Collection" and "Event" reach the receiver through the pickup-service
                    // extra, which is how the two item kinds stay distinguishable there.
                    scheduleAlarm(bc, alarmId, "Collection", ld.getName(),
                            rs.getOffsetMinutes(), vibrate, sound, lights);

                    // Incremented for skipped items too: three items with the middle one in the
                    // past use ids 5000 to 5002 and leave 5001 without an alarm.
                    alarmId++;
                    // Becomes true once any item is handed over, even if it was skipped, so the
                    // closing log can say alarms were set when none were registered.
                    setAtLeastOne = true;

                    // Stops scheduling entirely once the id reaches maxAlarmId, which the cancel
                    // loops exclude. Later locations get no alarms.
                    if (alarmId>=maxAlarmId) {
                        // stop once the alarm id range is used up
                        return;
                    }
                }
            }

            if (rs.isEnabled() && ld.getServiceResults() != null &&
                    ld.getServiceResults().customEventService != null
            ) {

                for (BinCollection bc : ld.getServiceResults().customEventService.items) {
                    scheduleAlarm(bc, alarmId, "Event", ld.getName(),
                            rs.getOffsetMinutes(), vibrate, sound, lights);

                    alarmId++;
                    setAtLeastOne = true;

                    // Returning here also skips the closing log, so a run that fills all 600 ids
                    // logs nothing at the end.
                    if (alarmId>=maxAlarmId) {
                        // stop once the alarm id range is used up
                        return;
                    }
                }
            }
        }

        if (setAtLeastOne) {
            // alarmId is one past the last id handed out, e.g. 5003 after three items, hence the
            // subtraction.
            Log.d(TAG, "alarms set, last alarm id was " + (alarmId - 1));
        } else {
            Log.d(TAG, "no alarms set");
        }
    }
}
