package app.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Shows a DatePickerDialog. Call initialize() before the dialog is shown, to set the date and the
 * listener.
 */
public class DatePickerFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {
    DatePickerDialog.OnDateSetListener listener;
    Context context;
    Calendar calendar;
    int year;
    int month;
    int day;

    public DatePickerFragment() {
        // Use the current date as the default date in the picker
        calendar = Calendar.getInstance();

        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);
    }

    public void initialize(Context context, org.joda.time.LocalDate initialValue, DatePickerDialog.OnDateSetListener listener) {
        this.context = context;
        this.listener = listener;
        this.year = initialValue.getYear();
        // DatePickerDialog takes a zero-based month, hence the minus one. For example, 12 becomes
        // 11.
        this.month = initialValue.getMonthOfYear() - 1;
        this.day = initialValue.getDayOfMonth();
    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(requireContext(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;

        if(listener != null)
            listener.onDateSet(view, year, month, day);
    }

}
