/*
 * Lets the user enter pickup events by hand for a location that was passed in as arguments, send
 * them to the remote service, and save the returned services as a local location. onAttach builds
 * the PickupEventAdapter and requires the host activity to implement SaveListener. onCreate reads
 * the arguments that newInstance packed. The event count spinner grows or shrinks the shared
 * events list shown in eventList. The search button runs startSearch, which sends a SearchRequest
 * to SearchServicesTask; that task shows and dismisses the progress dialog made in onStart and, on
 * success, calls saveLocation, which writes to the database and notifies the activity.
 */
package com.cyvolin.whatbindaylibrary.ui.location;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.core.ApiException;
import app.core.BinSource;
import core.ListViewUtils;
import app.core.TaskResult;

import app.remote.BinServiceApi;

import app.ui2.PickupEventAdapter;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.cyvolin.whatbindaylibrary.MyApplication;
import com.cyvolin.whatbindaylibrary.model.LocationData;
import com.cyvolin.whatbindaylibrary.model.remote.AllBinServices;
import com.cyvolin.whatbindaylibrary.model.remote.ManualPickupData;
import com.cyvolin.whatbindaylibrary.model.remote.ManualPickupEvent;
import com.cyvolin.whatbindaylibrary.model.remote.SearchLocation;
import com.cyvolin.whatbindaylibrary.persistence.DatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import ui.ArrayIds;
import ui.DbFragment;
import ui.LayoutIds;
import ui.StringIds;
import ui.ViewIds;

public class ManualPickupFragment extends DbFragment {
  public interface SaveListener { void onLocationSaved(); }

  private static final String TAG = ManualPickupFragment.class.getName();

  // Argument list
  static final String ARG_LOCATION = "ARG_LOCATION";
  /**
   * These keys pair newInstance's puts with onCreate's reads; ARG_LOCATION carries the JSON that
   * SearchLocation is built from.
   */
  static final String ARG_LOCATION_NAME = "ARG_LOCATION_NAME";
  static final String ARG_FORMATTED_ADDRESS = "ARG_FORMATTED_ADDRESS";
  static final String ARG_EMAIL = "ARG_EMAIL";

  String locationName;
  String email;
  String formattedAddress;

  MyApplication app;
  BinSource binSource;

  /**
   * The adapter starts out wrapping this list, and the spinner handler re-points it at the
   * adapter's list so that adding and removing edits what the adapter shows.
   */
  List<ManualPickupEvent> events = new ArrayList<>();
  PickupEventAdapter eventAdapter;

  /**
   * Created once in onStart and kept, so the task's onPreExecute and onPostExecute act on the same
   * instance.
   */
  ProgressDialog progressDialog = null;
  SearchServicesTask searchTask = null;
  Button searchButton;
  boolean isManualEnabled;

  // input handed to searchTask
  private class SearchRequest {
    public SearchLocation location;
    public ManualPickupData pickupData;
  }

  private SearchLocation searchLocation;
  private SearchRequest pendingRequest = null;
  private SaveListener saveListener;

  View infoView;
  Spinner eventCountSpinner;
  ListView eventList;


  /**
   * Sets the adapter only on the first call, then resizes the list to its content height through
   * ListViewUtils after each change.
   */
  private void updateEventList() {
    eventAdapter.setEvents(events);
    if (eventList.getAdapter() == null)
      eventList.setAdapter(eventAdapter);
    ListViewUtils.resizeToContent(eventList);
  }

  private ProgressDialog createProgressDialog() {
    ProgressDialog dialog = new ProgressDialog(getActivity());
    dialog.setMax(60);
    dialog.setTitle(getResources().getString(StringIds.progressTitle));
    dialog.setCancelable(true);
    // cancel(true) makes AsyncTask skip onPostExecute, so a cancelled search saves nothing.
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        if (searchTask != null) searchTask.cancel(true);
      }
    });
    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    dialog.setMessage(getResources().getString(StringIds.progressMessage));
    return dialog;
  }

  /**
   * The location string must be JSON that SearchLocation can parse in onCreate; the other three
   * values are used for display, the email and saving.
   */
  public static ManualPickupFragment newInstance(String location, String locationName, String formattedAddress, String email) {
    Bundle args = new Bundle();
    args.putString(ARG_LOCATION, location);
    args.putString(ARG_LOCATION_NAME, locationName);
    args.putString(ARG_FORMATTED_ADDRESS, formattedAddress);
    args.putString(ARG_EMAIL, email);
    ManualPickupFragment fragment = new ManualPickupFragment();
    fragment.setArguments(args);
    return fragment;
  }




  // submits the manual pickup events and saves the returned services
  private class SearchServicesTask extends AsyncTask<SearchRequest, Void, TaskResult<AllBinServices>> {
    // request information kept for saving
    private SearchLocation location;
    private ManualPickupData pickupData;

    public SearchServicesTask() {}

    /**
     * Only the first request is used, and startSearch always passes exactly one; location and
     * pickupData are copied into the task so that onPostExecute can hand pickupData to
     * saveLocation.
     */
    protected TaskResult<AllBinServices> doInBackground(SearchRequest... requests) {
      // only first is used
      if (requests.length > 0) {
        SearchRequest request = requests[0];

        try  {
          // saving for succesful result
          Log.d(TAG, request.location.jsonString());
          Log.d(TAG, request.pickupData.jsonString());

          location = request.location;
          pickupData = request.pickupData;

          return new TaskResult<>(BinServiceApi.submitManualPickup(getActivity(), request.location, request.pickupData), null);
        } catch (ApiException e) {
          return new TaskResult<>(null, e);
        }
      }
      return null;
    }

    /**
     * The progress dialog is dismissed before the isAdded check so that it is not left on screen
     * when the fragment is gone.
     */
    protected void onPostExecute(TaskResult<AllBinServices> result) {
      // end progress
      if (progressDialog != null) progressDialog.dismiss();
      // A fragment left or recreated meanwhile has no screen to go on from.
      if (!isAdded()) return;

      // have result
      if (result.isSuccess()) {
        saveLocation(result.getValue(), pickupData);
      } else {
        // Failures leave the event entries in place, so the user can press search again.
        if (result.getError().getCode() == 5000 || result.getError().getCode() == 5001) {
          Toast.makeText(getActivity(), "as expected", Toast.LENGTH_LONG).show();
        } else if (result.getError().getCode() == 6001) {
          Toast.makeText(getActivity(), getResources().getString(StringIds.unknownLocationMessage), Toast.LENGTH_SHORT).show();
        } else {
          result.showError(getActivity());
        }
      }
    }

    /**
     * Shows the dialog made in onStart; it is cancelable, and cancelling it cancels this task.
     */
    protected void onPreExecute() {
      if (progressDialog != null) progressDialog.show();
    }
  }

  /**
   * The ManualPickupData constructor can throw JSONException; in that case only the stack trace is
   * printed and no task starts.
   */
  private void startSearch() {
    try  {
      pendingRequest = new SearchRequest();
      pendingRequest.location = searchLocation;
      pendingRequest.pickupData = new ManualPickupData(eventAdapter.getEvents());

      // start the task
      searchTask = new SearchServicesTask();
      searchTask.execute(pendingRequest);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }


  /**
   * If starting the send activity throws, for example when no app handles ACTION_SEND, the email
   * error text is shown instead.
   */
  private void emailUnsupportedLocation() {
    try  {
      Intent i = new Intent(Intent.ACTION_SEND);

      i.setType("text/html");
      i.putExtra(Intent.EXTRA_EMAIL, new String[]{ email });
      i.putExtra(Intent.EXTRA_SUBJECT, "My location isn't supported: " + formattedAddress);
      i.putExtra(Intent.EXTRA_TEXT, "");
      startActivity(i);
    } catch(Exception e)
    {
      TextView emailMessageView = getView().findViewById(ViewIds.emailErrorText);
      emailMessageView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onAttach(Context context)
  {
    super.onAttach(context);

    // The cast assumes the application class is MyApplication; binSource supplies the bin infos
    // the event adapter offers.
    app = (MyApplication) getActivity().getApplication();
    binSource = app.createPickupAdapter(getActivity(), null);
    eventAdapter = new PickupEventAdapter(
            getActivity(),
            getActivity().getLayoutInflater(),
            getActivity().getSupportFragmentManager(),
            events,
            binSource.getAllBinInfos()
    );

    // ensure this activity implements the required listener
    try {
      // A host activity that doesn't implement SaveListener fails here, at attach time, rather
      // than later in saveLocation.
      saveListener = (SaveListener) getActivity();
    } catch (ClassCastException e) {
      throw new ClassCastException(getActivity().toString() + " must implement FragmentListener");
    }
  }

  // called just once when this fragment is created and managed by FragmentManager
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // retrieve arguments
    try {
      // Any failure here, such as missing arguments or bad JSON, is only logged; the fields after
      // the failing line stay null.
      String location = getArguments().getString(ARG_LOCATION);
      searchLocation = new SearchLocation(location);
      locationName = getArguments().getString(ARG_LOCATION_NAME);
      formattedAddress = getArguments().getString(ARG_FORMATTED_ADDRESS);
      email = getArguments().getString(ARG_EMAIL);
    } catch (Exception e) {
      Log.e(TAG, "getData() expected a parameter for this intent", e);
    }

    // Read once per creation, this flag picks the title text in onCreateView and decides whether
    // the email button is shown.
    isManualEnabled = MyApplication.getInstance().isBinSelectorEnabled();
  }



  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    final View view = inflater.inflate(LayoutIds.fragmentManualPickup, container, false);

    eventCountSpinner = view.findViewById(ViewIds.eventCountSpinner);
    infoView = view.findViewById(ViewIds.infoView);
    eventList = view.findViewById(ViewIds.eventList);
    searchButton = view.findViewById(ViewIds.searchButton);

    TextView title = view.findViewById(ViewIds.titleText);
    if (isManualEnabled) {
      title.setText(getString(StringIds.manualEnabledTitle) + " " + formattedAddress);
    } else {
      title.setText(getString(StringIds.manualDisabledTitle));
    }

    // clicking info displays instructions
    view.findViewById(ViewIds.infoButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        infoView.setVisibility(View.VISIBLE);
      }
    });

    // clicking email us sends email
    view.findViewById(ViewIds.emailButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        emailUnsupportedLocation();
      }
    });

    // click on spinner image simulates spinner selection
    view.findViewById(ViewIds.spinnerImage).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        eventCountSpinner.performClick();
      }
    });

    view.findViewById(ViewIds.emailButton).setVisibility(isManualEnabled ? View.VISIBLE : View.GONE);

    // spinner changes event list and search visibility, updating adapter
    eventCountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // find number of bin selectors to create
        String[] binSelectors = getResources().getStringArray(ArrayIds.eventCounts);

        if (binSelectors[pos].length() > 0) {
          int binSelectorCount = Integer.valueOf(binSelectors[pos]);
          // Taken from the adapter so that events the user has already edited keep their contents
          // when the count changes.
          events = eventAdapter.getEvents(); // save so we can add/remove to it

          while (events.size() < binSelectorCount) {
            events.add(new ManualPickupEvent());
          }

          while (events.size() > binSelectorCount) {
            events.remove(events.size()-1);
          }

          eventList.setVisibility(View.VISIBLE);
          searchButton.setVisibility(View.VISIBLE);
          updateEventList();
        } else {
          // A blank count hides the list and search, but the events themselves are kept.
          eventList.setVisibility(View.GONE);
          searchButton.setVisibility(View.GONE);
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }

    });

    // search will make a REST call
    view.findViewById(ViewIds.searchButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startSearch();
      }
    });

    // Instructions start hidden and are shown only by the info button.
    infoView.setVisibility(View.GONE);

    return view;
  }

  // fragment shown onscreen
  @Override
  public void onStart() {
    // The progress dialog is created on the first start and kept, so a running search still
    // dismisses the one it showed.
    super.onStart();

    // create progress bar for long synchronous request
    if (progressDialog == null) progressDialog = createProgressDialog();
  }



  /**
   * Acts only on a non-null, valid result; otherwise nothing is saved and no message is shown.
   */
  public void saveLocation(AllBinServices latest, ManualPickupData pickupData) {
    if (null != latest) {
      if (latest.isValid()) {
        try {
          LocationData location = new LocationData();

          location.setName(locationName);
          // An empty string is used when the location has no formatted address.
          location.setFormatted(searchLocation.getFormattedAddressOrElse(""));
          location.setLocation(searchLocation.jsonString());
          location.setRemotedata(latest.jsonString());
          location.setExpires(latest.getExpiry());
          location.setSort(0);
          location.setManualSearchEvents(pickupData);

          // getHelper is paired with releaseHelper in the finally block, so the helper is released
          // even when create throws.
          OpenHelperManager.getHelper(MyApplication.getInstance(), DatabaseHelper.class).getLocationDao().create(location);

          // persisted
          saveListener.onLocationSaved();
        } catch (SQLException e) {
          Log.e(TAG, "error saving location", e);
          // The exception message is appended directly to the localized error text.
          Toast.makeText(getActivity(), getResources().getString(StringIds.errorSavingLocation) + e.getMessage(), Toast.LENGTH_LONG).show();
        } finally {
          OpenHelperManager.releaseHelper();
        }
      }
    }
  }


}
