/*
 * Runs a full-screen dialog that loads location areas from the remote service in the background
 * and lets the user narrow an address through cascading spinners: state, then suburb with
 * postcode, then street, then a typed street number. onViewCreated wires the buttons and calls
 * loadAreas. LoadAreasTask either hands the areas to onAreasLoaded or switches to the error view.
 * populateStates, populateSuburbs and populateStreets each install an adapter and a selection
 * listener that write the shared fields state, postCode, suburb and selectedStreet, and enable or
 * reset the controls further down the chain. Submit builds a SearchAddress from those fields and,
 * if it is valid, passes a SearchLocation JSON string to the listener.
 */
package com.cyvolin.whatbindaylibrary.ui.location;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;

import app.core.ApiException;
import app.core.TaskResult;

import app.remote.BinServiceApi;

import com.cyvolin.whatbindaylibrary.model.remote.SearchAddress;
import com.cyvolin.whatbindaylibrary.model.remote.SearchLocation;
import com.cyvolin.whatbindaylibrary.model.remote.ServerLocationAreas;

import java.util.ArrayList;
import java.util.List;

import ui.LayoutIds;
import ui.StringIds;
import ui.ViewIds;

public class LocationSearchDialog extends DialogFragment {

  public interface LocationSelectedListener {
    void onLocationSelected(String json);
  }

  /**
   * Starts as LOADING to match the loadAreas call made from onViewCreated.
   */
  ViewState viewState = ViewState.LOADING;
  LocationSelectedListener listener;
  EditText streetNumberField;
  AppCompatSpinner suburbSpinner;
  AppCompatSpinner stateSpinner;
  AppCompatSpinner postcodeSpinner;
  ViewGroup loadingContainer;
  ViewGroup errorContainer;
  ViewGroup resultsContainer;
  View submitButton;
  Button retryButton;
  ServerLocationAreas areas;

  List<String> states;
  /**
   * Index 0 is the blank ("", 0) pair, so positions line up one-to-one with the labels in
   * postcodeSpinner.
   */
  List<Pair<String, Integer>> suburbPostcodes; // for selected state
  List<String> streets; // for selected suburb

  // known values from controls as selected by user
  String state;
  /**
   * A value of 0 means no suburb is chosen; submit turns it into the string "0", and
   * isAllFieldsValid decides whether that is accepted.
   */
  int postCode;
  String suburb;
  String selectedStreet;
  String selectedStreetNumber;

  /**
   * Theme 0 keeps the default theme for the no-title style; the listener still has to be set
   * separately through setListener.
   */
  public static LocationSearchDialog newInstance() {
    LocationSearchDialog dialog = new LocationSearchDialog();
    dialog.setStyle(STYLE_NO_TITLE, 0);
    return dialog;
  }

  /**
   * Runs on the UI thread from LoadAreasTask.onPostExecute; an empty picker list closes the dialog
   * without calling the listener.
   */
  void onAreasLoaded(ServerLocationAreas value) {
    areas = value;

    if (areas.getAreasForPicker().size() == 0) {
      // nothing to pick from
      getDialog().dismiss();
    } else {
      // populate spinners
      populateStates();
      showViewState(ViewState.CONTENT);
    }
  }

  /**
   * The spinner position indexes straight into states, so the blank inserted at 0 is what the
   * spinner shows first and nothing cascades until the user picks a real state.
   */
  void populateStates() {
    states = areas.getUniqueStates();
    states.add(0, ""); // insert blank

    // connect to spinner using state strings
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getContext(), android.R.layout.simple_spinner_item, states);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    stateSpinner.setAdapter(adapter);

    // listen for state selection
    stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()  {
      // Resets everything below the state level, because suburbs and streets only make sense for a
      // chosen state.
      private void clearSelection() {
        // ignore current if user selects blank item (has same effect as clearing)
        state = null;
        postCode = 0;
        suburb = null;
        selectedStreet = null;
        streetNumberField.setText("");
        streetNumberField.setEnabled(false);
        postcodeSpinner.setEnabled(false);
        postcodeSpinner.setAdapter(null);
        suburbSpinner.setEnabled(false);
        suburbSpinner.setAdapter(null);
      }

      @Override
      public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        // populate suburbs for the selected state (position 0 is the blank item)
        state = states.get(position);

        // A blank or missing entry is treated the same as no selection.
        if (state == null || state.length() == 0) {
          clearSelection();
        } else {
          populateSuburbs(state);
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parentView) {
        clearSelection();
      }
    });

    // A size of 2 means one real state plus the blank, e.g. ["", "A"]; position 1 is selected and
    // suburbs are filled right away, without waiting for the listener.
    if (states.size() == 2) {
      // auto select the state because there is only one item to select
      state = states.get(1);
      stateSpinner.setSelection(1);
      populateSuburbs(state);
    }
  }

  /**
   * Used both for the first load and by the retry button; the loading container stays visible
   * until onPostExecute switches the view.
   */
  void loadAreas() {
    showViewState(ViewState.LOADING);
    new LoadAreasTask(getContext()).execute();
  }

  public void setListener(LocationSelectedListener listener) {
    this.listener = listener;
  }

  // called when user has selected a suburb to search streets from
  void populateStreets(String suburb) {
    // The suburbSpinner control holds street names for the given suburb, with a blank at index 0;
    // picking a non-blank street enables the street number field.
    suburbSpinner.setEnabled(true);

    // populate street names for specified suburb
    streets = areas.getUniqueStreetsForSuburb(suburb);
    streets.add(0, ""); // insert blank

    // connect to spinner using street text
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getContext(), android.R.layout.simple_spinner_item, streets);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    suburbSpinner.setAdapter(adapter);

    // listen for street selection
    suburbSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()  {
      // clear selection when blank is chosen
      private void clearSelection() {
        selectedStreetNumber = null;
        streetNumberField.setText("");
        streetNumberField.setEnabled(false);
      }

      @Override
      public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        // The position indexes streets directly because the adapter was built from that same list.
        selectedStreet = streets.get(position);

        if (selectedStreet == null || selectedStreet.length() == 0) {
          clearSelection();
        } else {
          streetNumberField.setEnabled(true);
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parentView) {
        clearSelection();
      }
    });
  }



  // called when user has selected a state to search suburbs from
  void populateSuburbs(String state) {
    // The postcode list becomes usable, while the street controls stay disabled until a suburb is
    // picked in it.
    postcodeSpinner.setEnabled(true);
    suburbSpinner.setEnabled(false);
    streetNumberField.setEnabled(false);

    // populate suburb strings for specified state
    suburbPostcodes = areas.getUniqueSuburbPostcodes(state);
    // The blank pair's postcode of 0 is the marker that both the label loop and the listener use
    // to mean nothing is selected.
    suburbPostcodes.add(0, new Pair<String, Integer>("", 0)); // insert blank

    // generate suburb strings
    List<String> suburbLabels = new ArrayList<String>();
    for (Pair<String, Integer> suburbPostcode : suburbPostcodes) {
      // For example, ("Parkside", 3000) becomes "Parkside - Postcode: 3000", while the blank pair
      // becomes an empty label.
      if (suburbPostcode.second > 0) {
        suburbLabels.add(String.format("%s - Postcode: %s", suburbPostcode.first, suburbPostcode.second));
      } else {
        suburbLabels.add(""); // blank
      }
    }

    // connect to spinner using suburb text
    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getContext(), android.R.layout.simple_spinner_item, suburbLabels);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    postcodeSpinner.setAdapter(adapter);

    // listen for postcode selection
    postcodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()  {
      // clear selection when blank is chosen
      private void clearSelection() {
        suburb = null;
        postCode = 0;
        // reset street
        selectedStreet = null;
        streetNumberField.setText("");
        suburbSpinner.setEnabled(false);
        suburbSpinner.setAdapter(null);
        streetNumberField.setEnabled(false);
      }

      @Override
      public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
        // enable street for user selection
        Pair<String, Integer> selected = suburbPostcodes.get(position);

        // A positive postcode separates real entries from the blank at index 0.
        if (selected.second > 0) {
          suburb = selected.first;
          postCode = selected.second;
          populateStreets(suburb);
        } else {
          clearSelection();
        }
      }

      // Unlike clearSelection, this clears only suburb and postCode and leaves the street controls
      // as they are.
      @Override
      public void onNothingSelected(AdapterView<?> parentView) {
        suburb = null;
        postCode = 0;
      }
    });

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Every control field must be assigned here, because onViewCreated's listeners and loadAreas
    // use them right after.
    final View view = inflater.inflate(LayoutIds.dialogLocationSearch, container, false);

    // retrieve controls
    streetNumberField = view.findViewById(ViewIds.streetNumberField);
    suburbSpinner = view.findViewById(ViewIds.suburbSpinner);
    stateSpinner = view.findViewById(ViewIds.stateSpinner);
    postcodeSpinner = view.findViewById(ViewIds.postcodeSpinner);
    loadingContainer = view.findViewById(ViewIds.loadingContainer);
    errorContainer = view.findViewById(ViewIds.errorContainer);
    resultsContainer = view.findViewById(ViewIds.resultsContainer);
    retryButton = view.findViewById(ViewIds.retryButton);
    submitButton = view.findViewById(ViewIds.submitButton);

    getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    return view;
  }

  // fragment shown onscreen
  @Override
  public void onStart() {
    super.onStart();

    // make dialog full screen
    Dialog dialog = getDialog();
    // getDialog returns null when the fragment is not shown as a dialog, so the resize is skipped
    // then.
    if (dialog != null) {
      dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }
  }

  /**
   * Fetches on a background thread and wraps either the areas or the ApiException in a TaskResult,
   * which onPostExecute reads on the UI thread.
   */
  private class LoadAreasTask extends AsyncTask<Void, Void, TaskResult<ServerLocationAreas>> {
    Context context;

    public LoadAreasTask(Context context) {
      this.context = context;
    }

    protected TaskResult<ServerLocationAreas> doInBackground(Void... voids) {
      try  {
        return new TaskResult<ServerLocationAreas>(BinServiceApi.fetchLocationAreas(context), null);
      } catch (ApiException e) {
        return new TaskResult<ServerLocationAreas>(null, e);
      }
    }

    @Override
    protected void onPostExecute(TaskResult<ServerLocationAreas> result) {
      // A dialog dismissed or recreated while loading has nothing left to show the result in.
      if (!isAdded()) return;
      if (result.isSuccess()) {
        onAreasLoaded(result.getValue());
      } else {
        // Whichever message branch runs, every failure ends in the ERROR view, so the retry button
        // becomes reachable.
        if (result.getError().getCode() == 5000 || result.getError().getCode() == 5001) {
          Toast.makeText(getActivity(), "as expected", Toast.LENGTH_LONG).show();
        } else if (result.getError().getCode() == 6001) {
          Toast.makeText(getActivity(), getResources().getString(StringIds.unknownLocationMessage), Toast.LENGTH_SHORT).show();
        } else {
          result.showError(getActivity());
        }

        showViewState(ViewState.ERROR);
      }
    }

    @Override
    protected void onPreExecute() {
    }

  }

  @Override
  public void onViewCreated(View view, Bundle bundle)
  {
    super.onViewCreated(view, bundle);

    // retry when load fails
    retryButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loadAreas();
      }
    });

    // construct a location and return it
    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Assembles the address from the fields the spinner listeners keep up to date; the street
        // number is read from the text field at click time.
        SearchAddress address = new SearchAddress();

        address.country = "Australia";
        address.postCode = String.valueOf(postCode);
        address.state = state;
        address.route = selectedStreet;
        address.locality = suburb;
        address.streetNumber = streetNumberField.getText().toString();

        // An incomplete address only shows a toast, and the dialog stays open for correction.
        if (address.isAllFieldsValid())
        {
          // return all components
          SearchLocation location = SearchLocation.newUsingTemplate(address, areas.getDefaultCoordinates());

          // return the json string
          if (listener != null) {
            // With no listener set, a valid submission does nothing, and the dialog is not
            // dismissed.
            listener.onLocationSelected(location.jsonString());
            getDialog().dismiss();
          }
        } else {
          Toast.makeText(getContext(), "Required address fields are incomplete", Toast.LENGTH_SHORT).show();
        }
      }
    });

    loadAreas();
  }


  enum ViewState {
    LOADING,
    ERROR,
    CONTENT
  }

  /**
   * All three containers are hidden first, so exactly one of them is visible after any call.
   */
  void showViewState(ViewState newState) {
    viewState = newState;

    resultsContainer.setVisibility(View.GONE);
    errorContainer.setVisibility(View.GONE);
    loadingContainer.setVisibility(View.GONE);

    switch (viewState) {
      case LOADING:
        loadingContainer.setVisibility(View.VISIBLE);
        break;
      case ERROR:
        errorContainer.setVisibility(View.VISIBLE);
        break;
      case CONTENT:
        resultsContainer.setVisibility(View.VISIBLE);
        break;
      default:
        break;
    }
  }
}
