/*
 * Adapter for editing a list of ManualPickupEvent objects in place. Each row has a bin type
 * spinner, a start date button that opens a DatePickerFragment, and an interval spinner. Every
 * choice is written straight into the event's fields, so getEvents returns the edited objects. The
 * constructor splits the BinInfo list into parallel label and name arrays: labels are shown
 * through one shared spinner adapter and names are stored. Missing values are filled with defaults
 * the first time a row is shown, and written back into the event.
 */
package app.ui2;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.core.BinInfo;
import app.ui.DatePickerFragment;

import com.cyvolin.whatbindaylibrary.model.remote.ManualPickupEvent;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

import ui.ArrayIds;
import ui.LayoutIds;
import ui.StringIds;
import ui.ViewIds;

/**
 * PickupEventAdapter
 *
 * Adapter for the list of manual pickup events.
 */
public class PickupEventAdapter extends BaseAdapter {
  /**
   * Joda pattern: day without padding, short month name, then year.
   */
  private static String DATE_PATTERN = "d MMM y";
  List<ManualPickupEvent> pickupEvents;
  List<BinInfo> binTypeOptions;
  Context context;
  LayoutInflater inflater;
  FragmentManager fragmentManager;

  // shared adapter for the bin type selector
  ArrayAdapter<String> binTypeAdapter;
  /**
   * binTypeLabels and binTypeValues are parallel: index i of each comes from the same BinInfo, so
   * a spinner position maps straight to a name.
   */
  String[] binTypeLabels;
  String[] binTypeValues;

  public PickupEventAdapter(Context context, LayoutInflater inflater, FragmentManager fragmentManager, List<ManualPickupEvent> pickupEvents, List<BinInfo> binTypes) {
    this.context = context;
    this.inflater = inflater;
    this.pickupEvents = pickupEvents;
    this.binTypeOptions = binTypes;
    this.fragmentManager = fragmentManager;
    List<String> binLabels = new ArrayList<>();
    List<String> binValues = new ArrayList<>();
    for (BinInfo info : binTypes) {
      binLabels.add(info.getLabel());
      binValues.add(info.getName());
    }
    binTypeLabels = binLabels.toArray(new String[binLabels.size()]);
    binTypeValues = binValues.toArray(new String[binValues.size()]);
    // One adapter instance is shared by the bin type spinner in every row.
    binTypeAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, binTypeLabels);
    binTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
  }

  /**
   * Linear search that returns the first matching index, or -1 when the interval is not in the
   * array.
   */
  private int indexOfInterval(int[] intervals, int interval) {
    int index = 0;
    for (int entry : intervals) {
      if (entry == interval) {
        return index;
      }
      index += 1;
    }
    return -1;
  }

  private int indexOfBinType(String[] binTypes, String binType) {
    int index = 0;
    for (String entry : binTypes) {
      // TextUtils.equals treats two nulls as equal and does not throw on a null argument.
      if (TextUtils.equals(entry, binType)) {
        return index;
      }
      index += 1;
    }
    return -1;
  }

  public List<ManualPickupEvent> getEvents() {
    return pickupEvents;
  }

  /**
   * Replaces the backing list and redraws all rows.
   */
  public void setEvents(List<ManualPickupEvent> pickupEvents) {
    this.pickupEvents = pickupEvents;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
      return pickupEvents.size();
  }

  @Override
  public Object getItem(int position) {
      return pickupEvents.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Every row reports id 0.
    return 0;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
          convertView = inflater.inflate(LayoutIds.pickupEventItem, parent, false);
      }
      final ManualPickupEvent event = pickupEvents.get(position);

      // default values
      TextView title = convertView.findViewById(ViewIds.pickupEventTitle);
      // The displayed number is 1-based, so position 0 is shown as "#1".
      title.setText(context.getResources().getString(StringIds.pickupEventLabel) + " #" + (position + 1));
      if (event.binType == null) {
          // Defaults to the first bin type, so binTypes must not be empty when a row with no bin
          // type is shown.
          event.binType = binTypeOptions.get(0).getName();
      }
      Spinner binSelect = convertView.findViewById(ViewIds.binTypeSpinner);
      binSelect.setAdapter(binTypeAdapter);
      // Converts the stored bin name back to the position of its label.
      binSelect.setSelection(indexOfBinType(binTypeValues, event.binType));
      binSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
          @Override
          public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
              // i is a position among the labels, which matches the same index in binTypeValues.
              event.binType = binTypeValues[i];
          }

          @Override
          public void onNothingSelected(AdapterView<?> adapterView) {

          }
      });

      // Gives each row's picker its own fragment tag.
      final String tag = "start_date_picker" + position;
      final Button dateButton = convertView.findViewById(ViewIds.startDateButton);
      // A missing start date is filled with LocalDate.now() and written back into the event.
      if (event.startDate == null) {
          event.startDate = LocalDate.now();
      }
      dateButton.setText(event.startDate.toString(DATE_PATTERN));
      dateButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              DatePickerFragment dialog = new DatePickerFragment();
              // The picker opens on today's date, whatever start date the event holds.
              dialog.initialize(context, LocalDate.now(), new DatePickerDialog.OnDateSetListener() {
                  // DatePicker reports months counting from 0, so a December pick arrives as 11
                  // and becomes month 12 in the LocalDate.
                  @Override
                  public void onDateSet(DatePicker view, int year, int month, int day) {
                      // note - joda month is indexed from 1
                      LocalDate picked = new LocalDate(year, month+1, day);
                      dateButton.setText(picked.toString(DATE_PATTERN));
                      event.startDate = picked;
                  }
              });
              dialog.show(fragmentManager, tag);
          }
      });
      // Reloaded from resources on each getView call.
      final int intervals[] = context.getResources().getIntArray(ArrayIds.pickupIntervals);
      if (event.interval == 0) {
          // An interval of 0 means unset and is replaced by the first configured interval.
          event.interval = intervals[0];
      }
      Spinner intervalSelect = convertView.findViewById(ViewIds.intervalSpinner);
      // No adapter is set on this spinner in code. Because position i maps to intervals[i], its
      // entries must follow the order of ArrayIds.pickupIntervals.
      intervalSelect.setSelection(indexOfInterval(intervals, event.interval));
      intervalSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
          @Override
          public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
              event.interval = intervals[i];
          }

          @Override
          public void onNothingSelected(AdapterView<?> adapterView) {

          }
      });

      return convertView;
  }
}
