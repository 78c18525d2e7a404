/*
 * Holds one location's reminder time as a minute offset from midnight of the pickup day. It is
 * read from and written to SharedPreferences under a per-location key and turned into icon text
 * for display. load also clears a help flag shared by all locations. Changes from
 * setOffsetMinutes, disable or randomizeOffset stay in memory until save is called.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.joanzapata.iconify.Iconify;
import com.cyvolin.whatbindaylibrary.ui.SettingsActivity;

import java.io.Serializable;
import java.util.Random;

import org.joda.time.LocalTime;

public class ReminderSetting implements Serializable {

    /**
     * Sixteen offsets from -300 to -450 in steps of 10. Negative values fall on the evening
     * before: -300 is 7:00 PM and -450 is 4:30 PM.
     */
    public static int[] OFFSET_MINUTES = new int[]{
            -300, -310, -320, -330, -340, -350, -360, -370,
            -380, -390, -400, -410, -420, -430, -440, -450
    };

    /**
     * Holds the location id passed to the constructor. save uses it to build the preference key.
     */
    int binIndex;
    int offsetMinutes;

    boolean needsHelp;

    public ReminderSetting(int locationId, int offsetMinutes, boolean needsHelp) {
        this.binIndex = locationId;
        this.offsetMinutes = offsetMinutes;
        this.needsHelp = needsHelp;
    }

    /**
     * For example, location 5 gives "reminder_bins_offset_minutes_5". load and save share this
     * key.
     */
    public static String prefKey(int locationId) {
        return "reminder_bins_offset_minutes_" + locationId;
    }

    public static ReminderSetting load(int locationId, SharedPreferences sharedPreferences) {
        boolean help = sharedPreferences.getBoolean("reminder_bins_needs_help_2", true);
        ReminderSetting rs = new ReminderSetting(locationId,
                sharedPreferences.getInt(prefKey(locationId), SettingsActivity.NO_OFFSET),
                help
        );
        // help is only flagged on the first load
        SharedPreferences.Editor se = sharedPreferences.edit();
        // This flag is shared by every location, so only the very first load of any location sees
        // true. Later loads, including those for other locations, see false.
        se.putBoolean("reminder_bins_needs_help_2", false);
        se.commit();

        return rs;
    }

    public CharSequence describe(Context context) {
        String text;
        if(isEnabled()) {
            String timeOfDay = "day of pickup";
            if(offsetMinutes<0)
                timeOfDay = "day before pickup";
            // plusMinutes wraps around midnight, so -330 becomes "6:30 PM day before pickup" and
            // 480 becomes "8:00 AM day of pickup". Iconify.compute then turns the {mdi-...} tokens
            // into icon glyphs.
            text = "{mdi-bell} Reminder " + LocalTime.MIDNIGHT.plusMinutes(offsetMinutes).toString("h:mm a") + " " + timeOfDay;
        }
        else {
            text = "{mdi-bell-off} No reminder - tap to setup";
        }
        return Iconify.compute(context, text);
    }

    public int getOffsetMinutes() {
        return offsetMinutes;
    }

    public boolean isEnabled() {
        // NO_OFFSET marks a disabled reminder. It is also what load() returns when nothing is
        // stored for the location.
        return offsetMinutes != SettingsActivity.NO_OFFSET;
    }

    /**
     * Writes only the offset. commit writes synchronously, before this method returns.
     */
    public void save(SharedPreferences sharedPreferences) {
        SharedPreferences.Editor se = sharedPreferences.edit();
        se.putInt(prefKey(binIndex), offsetMinutes);
        se.commit();
    }

    public void setOffsetMinutes(int offsetMinutes) {
        this.offsetMinutes = offsetMinutes;
    }

    public void disable() {
        offsetMinutes = SettingsActivity.NO_OFFSET;
    }

    /**
     * Chooses one of the sixteen entries with equal chance, stores it and returns it. The new
     * value is not saved.
     */
    public int randomizeOffset() {
        int i = new Random().nextInt(OFFSET_MINUTES.length);
        offsetMinutes = OFFSET_MINUTES[i];
        return getOffsetMinutes();
    }
}
