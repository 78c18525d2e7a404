/*
 * Lets the user edit an address that arrives as JSON, resolve it through a remote address lookup
 * when the typed parts differ from the stored ones, then query the bin service and either store
 * the result as a LocationData row or pass it to the hosting activity. onCreate parses the
 * argument into searchLocation, and onCreateView fills the form from it. onSearchClicked either
 * starts LocationSearchTask directly or starts AddressLookupTask, whose result goes to
 * onAddressResult and then to the same search. The search outcome reaches saveLocation or the
 * listener. Both tasks share one progress dialog, and cancelling that dialog cancels them.
 */
package com.cyvolin.whatbindaylibrary.ui.location;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import app.core.ApiException;
import app.core.FormUtils;
import app.core.TaskResult;

import app.remote.BinServiceApi;
import app.remote.GoogleLocationSearch;

import com.j256.ormlite.dao.Dao;
import com.cyvolin.whatbindaylibrary.MyApplication;
import com.cyvolin.whatbindaylibrary.model.DeviceData;
import com.cyvolin.whatbindaylibrary.model.DeviceDataHelper;
import com.cyvolin.whatbindaylibrary.model.LocationData;
import com.cyvolin.whatbindaylibrary.model.remote.AllBinServices;
import com.cyvolin.whatbindaylibrary.model.remote.SearchAddress;
import com.cyvolin.whatbindaylibrary.model.remote.SearchLocation;

import java.sql.SQLException;

import org.json.JSONException;

import ui.DbFragment;
import ui.LayoutIds;
import ui.StringIds;
import ui.ViewIds;

public class LocationEditFragment extends DbFragment {
    private static final String TAG = LocationEditFragment.class.getName();

    public static int googleRequestCode = 5040;
    public static String googleResultAction = "com.cyvolin.whatbinday.googleresult";


    /**
     * Bound to the host activity in onAttach; every outcome that is not stored locally goes out
     * through it.
     */
    LocationEditListener listener;
    /**
     * The current location model. onCreate parses it from the argument, onAddressResult replaces
     * it with the parsed lookup, and readAddressFields rewrites its address from the form.
     */
    private SearchLocation searchLocation;
    EditText streetNumberField;
    EditText nameField;
    EditText routeField;
    EditText localityField;
    EditText postCodeField;

    /**
     * The fields that validateFields requires and that get FormUtils' key listener;
     * streetNumberField is not among them, so it may be left empty.
     */
    EditText[] addressFields;

    /**
     * Country and state are copied from the initial address in onCreateView and reused unchanged
     * by readAddressFields, because the form has no inputs for them.
     */
    String country;
    String state;
    String supportEmail;
    /**
     * These hold the latest task of each kind so the dialog's cancel listener can reach them;
     * starting a new task only replaces the reference.
     */
    LocationSearchTask searchTask = null;
    AddressLookupTask lookupTask = null;
    ProgressDialog progressDialog = null;

    /**
     * The progress dialog shared by both background tasks. Cancelling it cancels the tasks held in
     * searchTask and lookupTask.
     */
    private ProgressDialog createProgressDialog() {

        ProgressDialog dlg = new ProgressDialog(getActivity());
        dlg.setMax(60);

        dlg.setTitle(getResources().getString(StringIds.progressTitle));
        dlg.setCancelable(true);
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (searchTask != null) {
                    // With cancel(true), the running work may be interrupted, and AsyncTask then
                    // skips onPostExecute, so no result is applied.
                    searchTask.cancel(true);
                }
                if (lookupTask != null) {
                    lookupTask.cancel(true);
                }
            }
        });
        dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dlg.setMessage(getResources().getString(StringIds.progressMessage));

        return dlg;
    }

    /**
     * Compares the four typed parts case-insensitively, without trimming, to the model's address.
     * For example, "main st" matches a stored "Main St", but "Main St " with a trailing space does
     * not, which sends the click down the lookup path. A null stored part never matches.
     */
    private boolean addressMatches() {
        return streetNumberField.getText().toString().equalsIgnoreCase(searchLocation.getAddress().streetNumber)
                && routeField.getText().toString().equalsIgnoreCase(searchLocation.getAddress().route)
                && localityField.getText().toString().equalsIgnoreCase(searchLocation.getAddress().locality)
                && postCodeField.getText().toString().equalsIgnoreCase(searchLocation.getAddress().postCode);
    }

    /**
     * Creates an instance of the fragment with the given data
     */
    public static LocationEditFragment newInstance(String location) {
        // The JSON is kept in the arguments so a recreated fragment gets it back; onCreate reads
        // it under the same key.
        Bundle args = new Bundle();
        args.putString("ARG_LOCATION", location);
        LocationEditFragment fragment = new LocationEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /// Preserve the details of the search address on the model object

    private void readAddressFields() {
        // Builds a fresh address from the trimmed field text and replaces the model's address, so
        // stale parts from the lookup do not remain.
        SearchAddress address = new SearchAddress();

        address.streetNumber = streetNumberField.getText().toString().trim();
        address.route = routeField.getText().toString().trim();
        address.locality = localityField.getText().toString().trim();
        address.postCode = postCodeField.getText().toString().trim();
        address.country = country;
        address.state = state;

        searchLocation.setAddress(address);
    }

    // / Takes the result of the address lookup and starts the bin service search
    public void onAddressResult(String jsonLocation) {

        // The lookup's JSON is parsed first and then its address is overwritten with the typed
        // fields, so the user's text wins over the lookup's parts. If parsing throws, the lookup
        // failure is shown and no search runs.
        try {
            searchLocation = new SearchLocation(jsonLocation);
            readAddressFields();
        } catch (JSONException ex) {
            Toast.makeText(getActivity(), getResources().getString(StringIds.addressLookupFailed), Toast.LENGTH_SHORT).show();
            return;
        }

        // The search uses the merged model: the lookup's data with the user's address parts.
        searchTask = new LocationSearchTask(app);
        searchTask.execute(searchLocation);
    }

    /// Stores the location when the remote services are valid, otherwise hands it to the listener

    public void saveLocation(AllBinServices services) {
        // A null or invalid service result is not treated as an error. It takes the else branch,
        // and the listener decides what to do with it.
        if (services != null && services.isValid()) {
            try {
                LocationData location = new LocationData();
                location.setName(nameField.getText().toString().trim());
                // The stored formatted address falls back to an empty string, while the branch
                // that hands the location on uses "missing address".
                location.setFormatted(searchLocation.getFormattedAddressOrElse(""));
                location.setLocation(searchLocation.jsonString());
                location.setRemotedata(services.jsonString());
                location.setExpires(services.getExpiry());
                location.setSort(0);
                location.setManualSearchEvents(null);

                Dao<LocationData, Integer> dao = getDatabaseHelper().getLocationDao();

                // The listener is called only after the insert succeeds.
                dao.create(location);

                listener.onLocationCreated();
            } catch (SQLException ex) {
                Log.e(TAG, "error saving location", ex);
                Toast.makeText(getActivity(), getResources().getString(StringIds.errorSavingLocation) + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        } else {

            String formatted = "";
            if (searchLocation != null) {
                formatted = searchLocation.getFormattedAddressOrElse("missing address");
            }
            // Unlike the stored path, the name is passed here untrimmed.
            listener.addLocation(searchLocation.jsonString(), nameField.getText().toString(), formatted, supportEmail);
        }


    }

    // / Confirms that the activity implements the required interface
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A host that does not implement LocationEditListener fails at attach time, not later
            // when a result arrives.
            listener = (LocationEditListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement FragmentListener");
        }
    }

    // / Reads the location argument and the support e-mail of the current device
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Any failure here is only logged. This includes missing arguments, unparsable JSON and a
        // failed device lookup.
        try {
            Bundle args = getArguments();
            String locString = args.getString("ARG_LOCATION");

            searchLocation = new SearchLocation(locString);

            DeviceData device = DeviceDataHelper.getCurrent(getContext());
            // supportEmail stays null when there is no current device, and it is passed on as
            // null.
            if (device != null) {
                supportEmail = device.getSupportEmail();
            }

        } catch (Exception ex) {
            Log.e(TAG, "getData() expected a parameter for this intent", ex);
        }

    }

    // / Loads the fragment layout

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutIds.locationEditFragment, container, false);

        // The dialog is created for each view. The tasks null-check it before they show or dismiss
        // it.
        progressDialog = createProgressDialog();


        // This must be set before any LocationSearchTask is built, because the task takes this
        // reference for its banner check.
        app = MyApplication.getInstance();

        view.findViewById(ViewIds.searchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSearchClicked();
            }
        });

        nameField = view.findViewById(ViewIds.nameField);

        streetNumberField = view.findViewById(ViewIds.streetNumberField);
        routeField = view.findViewById(ViewIds.routeField);
        localityField = view.findViewById(ViewIds.localityField);
        postCodeField = view.findViewById(ViewIds.postCodeField);

        streetNumberField.setText(searchLocation.getAddress().streetNumber);
        routeField.setText(searchLocation.getAddress().route);
        localityField.setText(searchLocation.getAddress().locality);
        postCodeField.setText(searchLocation.getAddress().postCode);

        // The name is seeded from the model's short address, with the default location name string
        // passed in.
        nameField.setText(searchLocation.getShortAddress(getResources().getString(StringIds.defaultLocationName)));

        state = searchLocation.getAddress().state;
        country = searchLocation.getAddress().country;

        addressFields = new EditText[]{
                nameField, routeField, localityField, postCodeField
        };

        for (EditText field : addressFields) {
            field.setOnKeyListener(FormUtils.clearErrorListener);
        }

        return view;
    }

    MyApplication app;

    /**
     * Invalid input stops the click with a toast. Otherwise an unchanged address searches with the
     * existing model, and a changed one is written into the model before its formatted form is
     * sent to the lookup.
     */
    public void onSearchClicked() {

        if (!validateFields()) {
            Toast.makeText(getActivity(), getResources().getString(StringIds.fieldsRequired), Toast.LENGTH_LONG).show();
            return;
        }

        /// If search parameters have changed, then first need to get google address

        if (addressMatches()) {
            searchTask = new LocationSearchTask(app);
            searchTask.execute(searchLocation);
        } else {
            readAddressFields();

            // An empty string is sent when the model has no formatted address.
            String address = searchLocation.getFormattedAddressOrElse("");

            String url = GoogleLocationSearch.formatAddressSearchUrl(getActivity(), address);

            lookupTask = new AddressLookupTask();
            lookupTask.execute(url);
        }
    }

    /**
     * The && short-circuits, so checking stops at the first empty required field and later fields
     * get no error mark. For example, with an empty route, locality and postcode are not checked.
     */
    public Boolean validateFields() {
        Boolean result = true;

        for (EditText e : addressFields) {
            result = result && FormUtils.validateRequired(e);
        }

        return result;
    }


    /**
     * Fetches the lookup response for one URL off the main thread and wraps either the text or the
     * ApiException in a TaskResult. With no URL, it returns an error with code 0.
     */
    private class AddressLookupTask extends AsyncTask<String, Void, TaskResult<String>> {
        @Override
        protected TaskResult<String> doInBackground(String... params) {

            try {
                if (params.length > 0) {
                    String url = params[0];
                    String result = GoogleLocationSearch.fetchGoogleResult(getActivity(), url);

                    return new TaskResult<>(result, null);
                }
                return new TaskResult<>(null, new ApiException("URL missing in search", 0, null));

            } catch (ApiException ex) {
                return new TaskResult<>(null, ex);
            }
        }

        @Override
        protected void onPostExecute(TaskResult<String> results) {
            // The dialog is dismissed before the isAdded check, so the spinner closes even when
            // the result is dropped.
            if (progressDialog != null) progressDialog.dismiss();
            // A fragment left or recreated meanwhile has no screen to go on from.
            if (!isAdded()) return;

            if (results.isSuccess()) {

                onAddressResult(results.getValue());
            } else {
                results.showError(getActivity());
            }
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog != null) progressDialog.show();
        }
    }
    /**
     * Queries the bin service for one location and routes the outcome by error code. It keeps its
     * own application reference for the custom banner check.
     */
    private class LocationSearchTask extends AsyncTask<SearchLocation, Void, TaskResult<AllBinServices>> {
        private SearchLocation lastLocation;
        MyApplication app;

        public LocationSearchTask(MyApplication application) {
            app = application;
        }

        @Override
        protected TaskResult<AllBinServices> doInBackground(SearchLocation... locations) {

            if (locations.length > 0) {
                // Only the first location passed to execute is used.
                final SearchLocation loc = locations[0];

                try {
                    Log.d(TAG, loc.jsonString());

                    /// Keep track of the last location submitted
                    lastLocation = loc;

                    AllBinServices result = BinServiceApi.fetchBinServices(getActivity(), loc);

                    return new TaskResult<>(result, null);

                } catch (ApiException ex) {
                    return new TaskResult<>(null, ex);
                }
            }

            return null;

        }

        @Override
        protected void onPostExecute(TaskResult<AllBinServices> results) {
            if (progressDialog != null) progressDialog.dismiss();
            // A fragment left or recreated meanwhile has no screen to go on from.
            if (!isAdded()) return;

            if (results.isSuccess()) {
                saveLocation(results.getValue());
            } else {
                // For codes 5000 and 5001, the location goes to addLocation when the application
                // enables the custom banner, and otherwise to showLookupError. Code 6001 shows a
                // short toast, and any other code uses TaskResult's own error display.
                if (results.getError().getCode() == 5000
                        || results.getError().getCode() == 5001) {
                    String address = "";

                    if (lastLocation != null) {
                        address = lastLocation.getFormattedAddressOrElse("missing address");
                    }

                    if (app.isCustomBannerEnabled()) {
                        listener.addLocation(lastLocation.jsonString(), nameField.getText().toString(), address, supportEmail);
                    } else {
                        listener.showLookupError(address, results.getError());
                    }
                } else if (results.getError().getCode() == 6001) {
                    Toast.makeText(getActivity(), getResources().getString(StringIds.locationNotSupported),
                            Toast.LENGTH_SHORT).show();
                } else {
                    results.showError(getActivity());
                }
            }
        }

        @Override
        protected void onPreExecute() {
            if (progressDialog != null) progressDialog.show();
        }
    }

    /**
     * Implemented by the hosting activity. onLocationCreated follows a stored row, addLocation
     * receives a location handed on unsaved, and showLookupError receives a failed lookup when no
     * custom banner is enabled.
     */
    public interface LocationEditListener {
        void onLocationCreated();

        void addLocation(String locationJson, String name, String address, String supportEmail);

        void showLookupError(String address, ApiException errorDetails);
    }
}
