/*
 * Dialog preference that edits a ReminderSetting as a signed minute offset from midnight: zero or
 * positive is a time after midnight, negative a time before it. Binding fills the picker and
 * radios from the settings, and a confirmed close writes the choice back and saves it to the
 * preference's shared preferences. setSettings must be called before the dialog binds, because
 * binding reads the settings.
 */
package app.core;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TimePicker;

import app.ui.ReminderSetting;
import com.cyvolin.whatbindaylibrary.ui.SettingsActivity;
import ui.LayoutIds;
import ui.ViewIds;

public class ReminderTimePreference extends DialogPreference {
    View dialogView;
    ReminderSetting settings;
    TimePicker timePicker;
    Button clearButton;
    Button resetButton;

    RadioButton afterRadio;
    RadioButton beforeRadio;
    RadioButton offRadio;

    public ReminderTimePreference(Context context) {
        this(context, null);
    }

    public ReminderTimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The base preference stores nothing itself; onDialogClosed saves the settings explicitly.
        setPersistent(false);
        setDialogLayoutResource(LayoutIds.reminderTimeDialog);
    }

    /**
     * Does nothing until the dialog has been bound once, because the context for the description
     * is taken from the dialog view.
     */
    public void updateSummary() {
        if (dialogView != null) {
            setSummary(settings.describe(dialogView.getContext()));
        }
    }

    public void setSettings(ReminderSetting settings) {
        this.settings = settings;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        dialogView = view;

        clearButton = view.findViewById(ViewIds.clearButton);
        clearButton.setVisibility(View.GONE);
        resetButton = view.findViewById(ViewIds.resetButton);
        resetButton.setVisibility(View.GONE);
        timePicker = view.findViewById(ViewIds.timePicker);
        afterRadio = view.findViewById(ViewIds.afterRadio);
        beforeRadio = view.findViewById(ViewIds.beforeRadio);
        offRadio = view.findViewById(ViewIds.offRadio);

        // An unset offset is replaced by the value from randomizeOffset before the picker is
        // filled.
        int offset = settings.getOffsetMinutes();
        if (offset == SettingsActivity.NO_OFFSET) {
            offset = settings.randomizeOffset();
        }
        afterRadio.setChecked(offset >= 0);
        beforeRadio.setChecked(offset < 0);

        // Adding the offset to midnight wraps around the day, so -90 shows 22:30 with before
        // checked and 450 shows 07:30 with after checked.
        org.joda.time.LocalTime remindTime = org.joda.time.LocalTime.MIDNIGHT.plusMinutes(offset);

        timePicker.setCurrentHour(remindTime.getHourOfDay());
        timePicker.setCurrentMinute(remindTime.getMinuteOfHour());
        timePicker.setIs24HourView(false);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            // Choosing off disables the reminder instead of storing a time.
            if (offRadio.isChecked()) {
                settings.disable();
            } else {
                int value = timePicker.getCurrentHour() * 60 + timePicker.getCurrentMinute();
                // times before midnight are stored as negative offsets
                if (beforeRadio.isChecked()) {
                    // The picked time becomes the minutes left until midnight, negated: 22:30
                    // gives 1350, then (1440 - 1350) * -1 = -90.
                    value = (24 * 60 - value) * -1;
                }
                settings.setOffsetMinutes(value);
            }
            // Both choices are saved, but only on a positive result; a cancelled dialog makes no
            // calls on the settings.
            settings.save(getSharedPreferences());
        }
    }
}
