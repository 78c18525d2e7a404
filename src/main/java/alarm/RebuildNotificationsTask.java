/*
 * Rebuilds every reminder alarm on a background thread. doInBackground cancels legacy alarms once,
 * guarded by a preference flag, then cancels all current alarms. It then loads locations from the
 * database, keeps those with reminders enabled, and passes them with the notification preferences
 * to AlarmScheduler. Any exception ends the run with false, and onPostExecute ignores the result.
 */
package alarm;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.cyvolin.whatbindaylibrary.model.LocationData;
import com.cyvolin.whatbindaylibrary.persistence.DatabaseHelper;

import app.ui.ReminderSetting;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RebuildNotificationsTask extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = RebuildNotificationsTask.class.getSimpleName();

    private Context context;

    public RebuildNotificationsTask (Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        try {
            Log.i(TAG, "Rebuilding notifications in background");

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            AlarmScheduler scheduler = new AlarmScheduler(alarmManager, context);


            /* clear legacy alarms first time only and set flag */
            Log.i(TAG, "Clearing legacy alarms");
            // The flag is committed before cancelling, so a failure in cancelLegacyAlarms is
            // logged but never retried on later runs; commit writes synchronously, which this
            // background thread can afford.
            if (!prefs.getBoolean("cleared_legacy_alarms", false)) {
                prefs.edit().putBoolean("cleared_legacy_alarms", true).commit();

                try {
                    scheduler.cancelLegacyAlarms();
                } catch (Exception e) {
                    Log.i(TAG, "Error clearing legacy alarms: " + e.getMessage());
                }
            }


            Log.i(TAG, "Clearing bin alarms: start");
            // Must precede scheduling: ids restart at the base value each run, so alarms a
            // previous run set on higher ids would otherwise survive.
            scheduler.cancelAllAlarms();
            Log.i(TAG, "Clearing bin alarms: finished");


            Log.i(TAG, "Have access to add notifications");

            // loadLocations returns null on a database error; the loop below then throws
            // NullPointerException, which the outer catch turns into a false result.
            List<LocationData> lst = loadLocations();

            // keep only locations with reminders enabled
            List<LocationData> filtered = new ArrayList<>();

            for (LocationData ld : lst) {
                if (ReminderSetting.load(ld.getId(), prefs).isEnabled()) {
                    filtered.add(ld);
                }
            }

            Log.i(TAG, "Found " + filtered.size() + " locations to build notifications");
            // With no enabled locations the scheduler is not called, leaving no alarms at all
            // after the cancel above.
            if (filtered.size() > 0) {
                // Vibrate and lights default to true and the sound to the system default
                // notification URI when the user never set them.
                scheduler.scheduleAlarms(filtered, prefs.getBoolean("notification_vibrate", true),
                        prefs.getString("notification_sound", Settings.System.DEFAULT_NOTIFICATION_URI.toString()),
                        prefs.getBoolean("notification_lights", true),
                        prefs
                );
            }
        }
        catch (Exception e) {
            Log.i(TAG, "Error building notifications " + e.getMessage());
            return false;
        }

        return true;
    }

    /**
     * Borrows the shared helper and releases it in finally, so the reference count stays balanced
     * on success and on SQLException. If getHelper itself throws, dbHelper is still null and
     * nothing is released.
     */
    protected List<LocationData> loadLocations() {

        DatabaseHelper dbHelper = null;

        try {
            dbHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
            return dbHelper.getLocationDao().queryForAll();
        }
        catch (SQLException ex) {
            return null;
        }
        finally {
            if (dbHelper != null) {
                OpenHelperManager.releaseHelper();
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean b) {
    }

}
