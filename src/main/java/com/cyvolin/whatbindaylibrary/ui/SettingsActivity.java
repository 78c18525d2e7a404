/*
 * Shows the settings screen and the per-location reminder preferences. onPostCreate loads the
 * static preferences, then adds one reminder preference per stored location and a link to the
 * notification channel settings. Changes are observed through the shared-preferences listener
 * registered in onCreate; when a reminder preference changes, its summary is refreshed and the
 * application-scoped notification flag is raised. Leaving the screen rebuilds all reminders in the
 * background. migrateReminderOffsets is a separate one-time conversion from a single global alarm
 * to per-location settings, guarded by a stored flag.
 */
package com.cyvolin.whatbindaylibrary.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;

import androidx.lifecycle.ViewModelProvider;

import alarm.RebuildNotificationsTask;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.cyvolin.whatbindaylibrary.MyApplication;
import com.cyvolin.whatbindaylibrary.model.LocationData;
import com.cyvolin.whatbindaylibrary.persistence.DatabaseHelper;

import app.core.ReminderTimePreference;
import app.core.SettingsIntents;
import app.core.UiUtils;

import java.util.List;

import app.ui.ReminderSetting;

import ui.ColorIds;
import ui.FlagViewModel;
import ui.StringIds;
import ui.StyleIds;
import ui.XmlIds;

public class SettingsActivity extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Marks "no reminder offset" during migration.
     */
    public  static int NO_OFFSET = Integer.MIN_VALUE;
    SharedPreferences prefs;
    FlagViewModel notificationViewModel;

    /**
     * Migrate from the old single alarm setting to per-location reminder settings. Runs once.
     * If the alarm was on and reminders are enabled for a location, that location gets the old
     * offset; otherwise its reminder is disabled.
     */
    public static void migrateReminderOffsets(SharedPreferences settings, Context context) {
        // The string form of NO_OFFSET, so a missing stored offset parses back to NO_OFFSET.
        final String EMPTY = String.valueOf(Integer.MIN_VALUE);
        boolean migrated = settings.getBoolean("reminder_bin_offset_migrated", false);
        if (migrated) {
            return;
        }
        int currentOffset = NO_OFFSET;
        boolean alarmEnabled = settings.getBoolean("notification_checkbox", false);
        if (alarmEnabled) {
            currentOffset = Integer.parseInt(settings.getString("reminder_bins_offset", EMPTY));
            // Scales a set offset by 60, so a stored 2 becomes 120 minutes. The guard keeps
            // NO_OFFSET unscaled, which also avoids overflowing Integer.MIN_VALUE.
            if (currentOffset != NO_OFFSET) currentOffset *= 60;                // Convert to minutes
        }
        try {
            // Every getHelper is paired with the releaseHelper in the finally block, which runs
            // even if the query fails.
            List<LocationData> locations = OpenHelperManager.getHelper(context, DatabaseHelper.class).getLocationDao().queryForAll();
            for (LocationData location : locations) {
                ReminderSetting s = ReminderSetting.load(location.getId(), settings);
                // A location's "notify" flag defaults to true, so a location with no such key
                // still gets the old offset. A disabled alarm, or no stored offset, disables every
                // location.
                if (settings.getBoolean("notify" + location.getId(), true) && currentOffset != NO_OFFSET) {
                    s.setOffsetMinutes(currentOffset);
                } else {
                    s.disable();
                }
                s.save(settings);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            OpenHelperManager.releaseHelper();
        }
        SharedPreferences.Editor edit = settings.edit();
        edit.putBoolean("reminder_bin_offset_migrated", true);
        // commit writes synchronously, so the done flag is stored before the rebuild task starts.
        edit.commit();
        // Start a task to reset all of these alarms once we are done
        new RebuildNotificationsTask(context).execute();
     }

    private void updateReminderPreference(String preferenceName) {
         // May be called before the preference screen is set up
         if (getPreferenceScreen() == null) {
             return;
         }
         // Only ReminderTimePreference rows react; changes under other keys are ignored.
         Preference preference = getPreferenceScreen().findPreference(preferenceName);
         if (preference instanceof ReminderTimePreference) {
             notificationViewModel.setFlag(true);
             (( ReminderTimePreference)preference).updateSummary();
         }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(StyleIds.settingsTheme);
        UiUtils.setStatusBarColor(getWindow(), getResources().getColor(ColorIds.statusBar));

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Removed again in onDestroy.
        prefs.registerOnSharedPreferenceChangeListener(this);
        notificationViewModel = new ViewModelProvider((MyApplication)getApplication()).get(FlagViewModel.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        // On finishing, rebuild all of the reminders
        new RebuildNotificationsTask(getApplicationContext()).execute();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // After this call getPreferenceScreen is no longer null, so the lookups below and
        // updateReminderPreference can find their preferences.
        addPreferencesFromResource(XmlIds.preferences);

        // Ensure that the sound/vibrate/lights are enabled
        Preference soundPref = getPreferenceScreen().findPreference("notification_sound");
        if (soundPref != null) {
            soundPref.setEnabled(true);
        }
        Preference nvPref = getPreferenceScreen().findPreference("notification_vibrate");
        if (nvPref != null) {
            nvPref.setEnabled(true);
        }
        Preference nlPref = getPreferenceScreen().findPreference("notification_lights");
        if (nlPref != null) {
            nlPref.setEnabled(true);
        }

        // Per Location Reminders!
        // Add one reminder preference per location to the Reminders category
        PreferenceCategory preferenceCategory = (PreferenceCategory)findPreference("Reminders");
        try {
            List<LocationData> locations = OpenHelperManager.getHelper(this, DatabaseHelper.class).getLocationDao().queryForAll();
            for (LocationData location : locations) {
                ReminderSetting s = ReminderSetting.load(location.getId(), prefs);
                ReminderTimePreference reminderPref = new ReminderTimePreference(this);
                // The key comes from ReminderSetting.prefKey, so updateReminderPreference can find
                // this row by the key reported on change.
                reminderPref.setKey(ReminderSetting.prefKey(location.getId()));
                reminderPref.setSettings(s);
                reminderPref.setSummary(s.describe(reminderPref.getContext()));
                reminderPref.setEnabled(true);
                reminderPref.setTitle("Reminders for " + location.getName());
                preferenceCategory.addPreference(reminderPref);
            }
        } catch (Exception e) {
            // The failure is logged; rows added before it stay on the screen, and the helper is
            // still released.
            e.printStackTrace();
        } finally {
            OpenHelperManager.releaseHelper();
        }

        // And one launch into the channels screen
        PreferenceCategory otherControls = (PreferenceCategory)findPreference("Other");
        Preference channels = new Preference(this);
        channels.setKey("launch-channels");
        channels.setEnabled(true);
        // The intent comes from SettingsIntents, so the row opens that screen when tapped.
        channels.setIntent(SettingsIntents.createIntent(getApplicationContext()));
        channels.setTitle(StringIds.notificationChannels);
        channels.setSummary(StringIds.notificationChannelsSummary);
        otherControls.addPreference(channels);
    }

    // Log the settings screen view
    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.getInstance().logScreenView(this, "Settings");
    }

    /** {@link SharedPreferences.OnSharedPreferenceChangeListener} implementation */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The listener isn't per-preference, so decide here what needs refreshing
        updateReminderPreference(key);
    }
}
