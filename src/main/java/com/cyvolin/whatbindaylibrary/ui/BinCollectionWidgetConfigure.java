/*
 * Lets the user choose a saved location and a colour for a newly placed bin collection home-screen
 * widget. onCreate reads the widget id from the launching intent, loads locations from the
 * database and builds one radio button per location, keeping a map from button id to location id.
 * Confirming saves a WidgetData row for the widget, pushes an update to it and returns RESULT_OK
 * with the widget id. Leaving any other way keeps the cancelled result set in onCreate.
 */
package com.cyvolin.whatbindaylibrary.ui;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.dao.Dao;
import com.cyvolin.whatbindaylibrary.model.LocationData;
import com.cyvolin.whatbindaylibrary.model.WidgetData;
import com.cyvolin.whatbindaylibrary.persistence.DatabaseHelper;
import com.cyvolin.whatbindaylibrary.widget.BinCollectionWidget;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ui.LayoutIds;
import ui.StringIds;
import ui.ViewIds;

public class BinCollectionWidgetConfigure extends OrmLiteBaseActivity<DatabaseHelper> {
  private static final String logTag = BinCollectionWidgetConfigure.class.getName();
  List<LocationData> locations;
  /**
   * Stays -1 when the intent has no extras; with extras but no id it becomes
   * AppWidgetManager.INVALID_APPWIDGET_ID.
   */
  int appWidgetId = -1;
  /**
   * Maps each radio button's view id to the id of the location it shows.
   */
  SparseIntArray buttonLocationIds = new SparseIntArray();
  RadioGroup locationGroup;
  /**
   * The spinner shows this list in this order, so a selected position indexes straight back into
   * it.
   */
  List<String> colours = Arrays.asList("Black", "Blue", "Green", "Orange", "Pink", "Red", "Transparent");

  @Override
  protected void onCreate(Bundle icicle) {
    super.onCreate(icicle);

    setContentView(LayoutIds.widgetConfigureScreen);

    //get the widget id so that we know which one is being configured
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      appWidgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }
    // cancelled unless a selection is saved
    setResult(RESULT_CANCELED);

    //load previously saved locations from database
    locationGroup = findViewById(ViewIds.locationGroup);
    // Locations are loaded before bindUi because bindUi uses them to decide which layout to show.
    locations = loadLocations();
    bindUi();
  }

  private void bindUi() {
    try {
      Button confirmSelection = findViewById(ViewIds.confirmSelectionButton);
      confirmSelection.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          saveSelection();
        }
      });

      android.text.Spanned text = Html.fromHtml(getResources().getString(StringIds.widgetHelpText));
      TextView helpText = findViewById(ViewIds.helpText);
      helpText.setText(text);

      LinearLayout labelLayout = findViewById(ViewIds.labelLayout);
      LinearLayout selectLayout = findViewById(ViewIds.selectLayout);

      //show the location list if locations exist else show the label layout
      if (locations != null && locations.size() > 0) {
        labelLayout.setVisibility(View.GONE);

        //populate list of locations
        for (LocationData location : locations) {
          RadioButton radioButton = new RadioButton(this);
          radioButton.setText(location.getName() + "\n" + location.getFormatted());
          locationGroup.addView(radioButton);
          // The id is read after addView because RadioGroup gives a child without an id a
          // generated one when it is added; before that, getId would return View.NO_ID.
          buttonLocationIds.put(radioButton.getId(), location.getId());
        }
      } else {
        selectLayout.setVisibility(View.GONE);
      }

      //initialize colours
      Spinner colour = findViewById(ViewIds.colourSpinner);
      ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, colours);
      // The spinner lists the colours in order, and the default chosen next is position 1, which
      // is "Blue".
      colour.setAdapter(adapter);

      // select the default colour
      colour.setSelection(1);

      // show the view once populated
      ScrollView layout = findViewById(ViewIds.scrollLayout);
      layout.setVisibility(View.VISIBLE);
    } catch (Exception error) {
      // A failure while binding is only logged, and the scroll layout is then not made visible
      // here.
      Log.e(logTag, "could not bind ui : " + error.getMessage(), error);
    }
  }

  private List<LocationData> loadLocations() {
    try {
      Dao<LocationData, Integer> daoLocationData = getHelper().getLocationDao();
      List<LocationData> locationFound = daoLocationData.queryForAll();
      // Sorting uses LocationData's own ordering. On a query error the method returns an empty
      // list, and bindUi then shows the label layout instead of the picker.
      Collections.sort(locationFound);
      return locationFound;
    } catch (SQLException e) {
      Log.w(logTag, "No locations found in db", e);
    }
    return new ArrayList<LocationData>();
  }

  private void saveSelection() {
    int selectedId = locationGroup.getCheckedRadioButtonId();
    // getCheckedRadioButtonId returns -1 when nothing is checked, so tapping confirm without a
    // choice does nothing and the screen stays open.
    if (selectedId > 0) {
      // SparseIntArray.get returns 0 for an id it does not hold.
      int selectedLocationId = buttonLocationIds.get(selectedId);
      Spinner widgetColour = findViewById(ViewIds.colourSpinner);
      String colour = colours.get(widgetColour.getSelectedItemPosition());
      saveWidgetSettings(appWidgetId, selectedLocationId, colour);
      finishWithResult(Activity.RESULT_OK);
    }
  }

  public void finishWithResult(int resultCode) {
    // push widget update with the new settings
    BinCollectionWidget.updateWidget(this, AppWidgetManager.getInstance(this), appWidgetId);
    Intent resultValue = new Intent();
    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    // The result intent carries the widget id back to the host along with the result code.
    setResult(resultCode, resultValue);
    finish();
  }

  public void saveWidgetSettings(int widgetId, int locationId, String colour) {
    try {
      Dao<WidgetData, Integer> daoWidgetData = getHelper().getWidgetDao();

      // delete the widget if it already exists
      List<WidgetData> widgetDataFound = daoWidgetData.queryForEq(WidgetData.NAME_WIDGET_ID_FIELD, widgetId);
      // Deleting the old rows first keeps one WidgetData row per widget id when a widget is set up
      // again. A failure here or in create is only logged, and saveSelection still finishes with
      // RESULT_OK.
      daoWidgetData.delete(widgetDataFound);

      //add the current widget
      WidgetData widgetData = new WidgetData(widgetId, locationId, WidgetData.BIN_COLLECTION_WIDGET, colour);
      daoWidgetData.create(widgetData);
    } catch (SQLException e) {
      Log.e(logTag, "error setting location for widget", e);
    }
  }
}
