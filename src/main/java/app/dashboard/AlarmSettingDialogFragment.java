/*
 * Shows a dialog for editing one reminder's time and saves the result to the default shared
 * preferences. newInstance stores the setting in the arguments, onCreate reads it back, and
 * onCreateView wires both buttons and fills the controls through updateUi. The stored value is a
 * single minute offset counted from midnight: zero or positive for on time, negative for before.
 * Cancel and Save both dismiss the dialog and report to the optional listener, with false and true
 * respectively.
 */
package app.dashboard;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatDialogFragment;

import app.ui.ReminderSetting;
import ui.LayoutIds;
import ui.ViewIds;

import com.cyvolin.whatbindaylibrary.ui.SettingsActivity;

import org.joda.time.LocalTime;

public class AlarmSettingDialogFragment extends AppCompatDialogFragment {

    private final static String ARG_ALARM_SETTING = "ARG_ALARM_SETTING";

    Button cancelButton;
    Button saveButton;
    TimePicker timePicker;
    RadioButton onTimeRadio;
    RadioButton beforeRadio;
    RadioButton offRadio;

    /**
     * Setting under edit, restored from the arguments in onCreate; it is changed and saved only
     * when Save is pressed.
     */
    private ReminderSetting alarmSetting;
    SharedPreferences prefs;

    public AlarmSettingDialogFragment() {
        // Required empty public constructor
    }

    public interface OnAlarmSetListener {
        void onAlarmSet(boolean setAlarm);
    }
    /**
     * Optional callback set through setListener; both buttons null-check it before calling.
     */
    OnAlarmSetListener listener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment AlarmSettingDialogFragment.
     */
    public static AlarmSettingDialogFragment newInstance(ReminderSetting alarmSetting) {
        AlarmSettingDialogFragment fragment = new AlarmSettingDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ALARM_SETTING, alarmSetting);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(OnAlarmSetListener listener) {
        this.listener = listener;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here, so the fragment has to be created through
        // newInstance rather than the empty constructor.
        alarmSetting = (ReminderSetting)getArguments().getSerializable(ARG_ALARM_SETTING);
        prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(LayoutIds.alarmSettingDialog, container, false);

        cancelButton = root.findViewById(ViewIds.cancelButton);
        saveButton = root.findViewById(ViewIds.saveButton);
        timePicker = root.findViewById(ViewIds.timePicker);
        onTimeRadio = root.findViewById(ViewIds.onTimeRadio);
        beforeRadio = root.findViewById(ViewIds.beforeRadio);
        offRadio = root.findViewById(ViewIds.thirdRadio);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAlarmSet(false);
                }
                dismiss();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (offRadio.isChecked()) {
                    // no alarm setting so disable
                    alarmSetting.disable();
                }
                else {
                    // Picker time as minutes since midnight, e.g. 6:30 PM gives 18*60+30 = 1110.
                    int minutes = timePicker.getCurrentHour() * 60 + timePicker.getCurrentMinute();
                    // Before: 1110 becomes (1440 - 1110) * -1 = -330, which updateUi turns back
                    // into 6:30 PM.
                    if (beforeRadio.isChecked()) {
                        // store as a negative offset counted back from midnight
                        minutes = (24*60 - minutes) * -1;
                    }
                    alarmSetting.setOffsetMinutes(minutes);
                }
                // Saved in both branches, so turning the reminder off is persisted too.
                alarmSetting.save(prefs);

                if (listener != null) {
                    listener.onAlarmSet(true);
                }
                dismiss();
            }
        });

        updateUi();
        return root;
    }

    private void updateUi() {
        int minutes = alarmSetting.getOffsetMinutes();
        // When no offset is stored, the picker shows the value returned by randomizeOffset
        // instead.
        if (minutes == SettingsActivity.NO_OFFSET) {
            minutes = alarmSetting.randomizeOffset();
        }
        // The sign alone picks the radio: negative checks before, anything else checks on time.
        if (minutes < 0) {
            onTimeRadio.setChecked(false);
            beforeRadio.setChecked(true);
        }
        else {
            onTimeRadio.setChecked(true);
            beforeRadio.setChecked(false);
        }

        // Adding a negative offset wraps to the previous day, so -330 gives 18:30 and 420 gives
        // 07:00, the same time that was picked before saving.
        LocalTime lt = LocalTime.MIDNIGHT.plusMinutes(minutes);
        timePicker.setCurrentHour(lt.getHourOfDay());
        timePicker.setCurrentMinute(lt.getMinuteOfHour());
        timePicker.setIs24HourView(false);
    }
}
