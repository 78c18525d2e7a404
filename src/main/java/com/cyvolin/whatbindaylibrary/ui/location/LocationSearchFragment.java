/*
 * Lets the user find an address in three ways: Places autocomplete predictions from
 * PlaceArrayAdapter, the device location turned into an address by reverse geocoding, and a
 * LocationSearchDialog picker. Every path ends in the host's FragmentListener.onAddressSelected,
 * either through submitAddress, which first validates the string, or directly through
 * onLocationSelected. Setup is spread over the lifecycle: onCreateView sets app and pickerEnabled,
 * onViewCreated builds the progress dialog and the adapter from app, and onResume creates the
 * Places client and hands it to the adapter. The GPS path goes from the permission check to the
 * primer or the permission request, then to the last known location, then to a fresh fix if there
 * is none, and finally through LookupTask to submitAddress. The GPS path and the place-fetch path
 * share one progress dialog.
 */
package com.cyvolin.whatbindaylibrary.ui.location;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import app.core.ApiException;
import app.core.TaskResult;
import app.remote.GoogleLocationSearch;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.cyvolin.whatbindaylibrary.MyApplication;
import com.cyvolin.whatbindaylibrary.model.remote.GpsCoordinates;
import com.cyvolin.whatbindaylibrary.model.remote.SearchAddress;
import com.cyvolin.whatbindaylibrary.model.remote.SearchLocation;
import com.cyvolin.whatbindaylibrary.ui.LocationPrimerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ui.DbFragment;
import ui.LayoutIds;
import ui.StringIds;
import ui.ViewIds;

// -------------------------------------------------------------------------------------------------
public class LocationSearchFragment extends DbFragment implements LocationSearchDialog.LocationSelectedListener {

    // ---------------------------------------------------------------------------------------------
    public interface FragmentListener {
        /**
         * The string may be JSON built by SearchLocation in onPlaceFetched, a reverse-geocode
         * result from LookupTask, or whatever the picker dialog returns.
         */
        void onAddressSelected(String address);
    }

    // ---------------------------------------------------------------------------------------------
    private static final String className = LocationSearchFragment.class.getName();
    private static final String logTag = LocationSearchFragment.className;

    // ---------------------------------------------------------------------------------------------
    static int minAddressLength = 5;

    // ---------------------------------------------------------------------------------------------
    FragmentListener listener;
    /**
     * This is assigned in onCreateView and read in onViewCreated, which runs afterwards, so the
     * order of those two callbacks matters.
     */
    MyApplication app;

    /**
     * The client is null until the first onResume. The adapter is built in onViewCreated with this
     * null client and receives the real client in onResume.
     */
    private PlacesClient placesClient;
    private PlaceArrayAdapter placesAdapter;

    private AutoCompleteTextView addressInput;

    Button pickerButton;

    /**
     * This holds the most recent reverse-geocode task, so that cancelling the progress dialog can
     * stop it.
     */
    private LookupTask lookupTask;
    /**
     * The same dialog is shown for the GPS lookup and dismissed by the place-fetch handlers, the
     * lookup task and onLocationFailed.
     */
    ProgressDialog progressDialog = null;

    /**
     * hasGps is set from FEATURE_LOCATION_GPS in onViewCreated. pickerEnabled is copied from
     * app.isNotificationsEnabled() in onCreateView and decides whether openPicker does anything.
     */
    boolean hasGps = false;
    boolean pickerEnabled = false;

    // ---------------------------------------------------------------------------------------------
    private List<Place.Field> placeFields = new ArrayList<Place.Field>() {{
        // Only address components and coordinates are requested, and these are the only two fields
        // onPlaceFetched reads.
        add(Place.Field.ADDRESS_COMPONENTS);
        add(Place.Field.LAT_LNG);
    }};

    /**
     * Both launchers are registered as field initialisers, that is, while the fragment is being
     * constructed. The AndroidX result API requires registration before the fragment is created.
     */
    private ActivityResultLauncher<Intent> primerLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(), result -> onPrimerResult(result));

    private ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
        new ActivityResultContracts.RequestMultiplePermissions(), result -> onPermissionsResult(result));

    // ---------------------------------------------------------------------------------------------
    private class LookupTask extends AsyncTask<String, Void, TaskResult<String>> {

        // ---------------------------------------------------------------------------------------------
        @Override
        protected TaskResult<String> doInBackground(String... params) {
            // The network fetch runs off the main thread. A missing URL and a thrown ApiException
            // both come back as a failed TaskResult instead of an exception.
            try {
                if (params.length > 0) {
                    return new TaskResult<>(GoogleLocationSearch.fetchGoogleResult(getActivity(), params[0]), null);
                }
                return new TaskResult<>(null, new ApiException("URL missing in search", 0, null));
            }
            catch (ApiException e) {
                return new TaskResult<>(null, e);
            }
        }

        // ---------------------------------------------------------------------------------------------
        @Override
        protected void onPostExecute(TaskResult<String> result) {

            // The dialog is dismissed before the isAdded check, so it closes even when the result
            // is then dropped.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // A fragment left or recreated during the lookup has no screen to go on from.
            if (!isAdded()) return;

            // A successful fetch still has to pass the validity check in submitAddress, and any
            // other result shows its error in the activity.
            if (result.isSuccess()) {
                submitAddress(result.getValue());
            }
            else {
                result.showError(getActivity());
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    private void checkLocationPermission() {

        // With fine location already granted, the lookup starts at once without any prompt.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED) {
            //Use location services
            startLocationLookup();
        }
        else { // No location perms so handle platform-specific rationale

            // Here the primer activity is shown first. The lookup then starts from
            // onPrimerResult, and only when the primer returns RESULT_OK.
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                // Explain why the permission is needed first
                primerLauncher.launch(LocationPrimerActivity.createIntent(getContext()));
            }
            else {
                // Both fine and coarse are requested, but onPermissionsResult goes on only when
                // fine is granted.
                permissionLauncher.launch(new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                });
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    private void submitAddress(String address) {

        // An address that fails GoogleLocationSearch.isValidAddress shows a toast, and the
        // listener is not told.
        if (!GoogleLocationSearch.isValidAddress(address)) {
            Toast.makeText(getActivity(), this.getResources().getString(StringIds.addressLookupFailed), Toast.LENGTH_SHORT).show();
            return;
        }

        // Pass the address on to the activity
        listener.onAddressSelected(address);
    }

    // ---------------------------------------------------------------------------------------------
    private ProgressDialog createProgressDialog() {

        // A new dialog is built for each view. Cancelling it with Back runs onDialogCancel, which
        // stops the lookup task.
        ProgressDialog dialog = new ProgressDialog(getActivity());

        dialog.setMax(90);
        dialog.setTitle(this.getResources().getString(StringIds.lookupTitle));
        dialog.setCancelable(true);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(this.getResources().getString(StringIds.lookupMessage));
        dialog.setOnCancelListener(dialogInterface -> onDialogCancel(dialogInterface));
        return dialog;
    }

    // ---------------------------------------------------------------------------------------------
    public static boolean getPermissionResult(Map<String, Boolean> dictionary, String key, boolean defValue) {

        // This returns the granted flag for the key, or defValue when the key is absent. For
        // example, with {FINE: false, COARSE: true}, the fine lookup gives false, and a key that
        // is not in the map gives the default.
        if (dictionary.containsKey(key)) {
            return dictionary.get(key);
        }
        // Fall back to the default when the key is missing
        return defValue;
    }

    // ---------------------------------------------------------------------------------------------
    private void hideGpsOption() {

        // The GPS option and its label are removed only on devices without GPS. getView() is
        // non-null here because the method is called from onViewCreated.
        if (!hasGps) {
            getView().findViewById(ViewIds.gpsOption).setVisibility(View.GONE);
            getView().findViewById(ViewIds.gpsOptionLabel).setVisibility(View.GONE);
        }
    }

    // ---------------------------------------------------------------------------------------------
    private void onDialogCancel(DialogInterface dialogInterface) {
        // Cancelling an AsyncTask stops onPostExecute from being called, so a cancelled lookup
        // never submits an address.
        if (lookupTask != null) lookupTask.cancel(true);
    }

    // ---------------------------------------------------------------------------------------------
    private void onPrimerResult(ActivityResult activityResult) {
        // Any other result code ends the flow with no lookup and no message.
        if (activityResult.getResultCode() == Activity.RESULT_OK) {
            startLocationLookup();
        }
    }

    // ---------------------------------------------------------------------------------------------
    private void onPermissionsResult(Map<String, Boolean> grants) {

        // Process the activity result to see if the user granted coarse or fine permission
        boolean fineLocationGranted = getPermissionResult(grants, Manifest.permission.ACCESS_FINE_LOCATION, false);
        // If only coarse is granted, the user gets a toast saying fine location is needed and no
        // lookup runs. If neither is granted, nothing happens.
        boolean coarseLocationGranted = getPermissionResult(grants, Manifest.permission.ACCESS_COARSE_LOCATION, false);
        if (fineLocationGranted) {
            startLocationLookup();
        }
        else if (coarseLocationGranted) {
            Toast.makeText(getContext(), StringIds.fineLocationRequired, Toast.LENGTH_LONG).show();
        }
    }

    // ---------------------------------------------------------------------------------------------
    private void onGpsButtonClick(View view) {

        checkLocationPermission();
    }

    // ---------------------------------------------------------------------------------------------
    private void onSearchButtonClick(View view) {

        // With the minimum of 5, an input of "Main" (4 characters) gets the too-short toast. This
        // button never queries anything itself; it only opens the suggestions the adapter has
        // already loaded.
        if (addressInput.getText().length() < minAddressLength) {
            Log.d(className, "address too short");
            Toast.makeText(getActivity(), this.getResources().getString(StringIds.addressTooShort), Toast.LENGTH_SHORT).show();
        }
        else {
            if (addressInput.getAdapter().getCount() > 0) {

                // Show the suggestions already loaded
                addressInput.showDropDown();
            }
            else {
                // An input that is long enough but has no loaded suggestions is reported as a
                // failed lookup.
                Toast.makeText(getActivity(), this.getResources().getString(StringIds.addressLookupFailed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    private void onPickerButtonClick(View view) {

        openPicker();
    }

    // ---------------------------------------------------------------------------------------------
    private void onPlaceFetched(FetchPlaceResponse response) {

        //Hide progress spinner
        if (progressDialog != null) progressDialog.dismiss();

        //Assemble search address model from response
        AddressComponents addressComponents = response.getPlace().getAddressComponents();
        // When the place has no coordinates, the location is built with 0, 0 in their place.
        LatLng latLng = response.getPlace().getLatLng();
        GpsCoordinates gpsCoordinates = new GpsCoordinates(0, 0);
        if (latLng != null) {
            gpsCoordinates = new GpsCoordinates(latLng.latitude, latLng.longitude);
        }
        SearchAddress searchAddress = SearchAddress.fromAddressComponents(addressComponents);
        // The address and coordinates are merged into a SearchLocation, and its JSON form is what
        // submitAddress validates and passes on.
        SearchLocation searchLocation = SearchLocation.newUsingTemplate(searchAddress, gpsCoordinates);

        //Submit the address as a json string
        submitAddress(searchLocation.jsonString());

        //Reset the session token
        if (placesAdapter != null) placesAdapter.resetSessionToken();
    }

    // ---------------------------------------------------------------------------------------------
    private void onPlaceFetchFailed(Exception e) {

        //Hide progress spinner due to inability to perform search
        if (progressDialog != null) progressDialog.dismiss();
        // The session token is reset here as well as after a success, so the next search starts a
        // new session either way.
        Toast.makeText(getContext(), StringIds.addressLookupFailed, Toast.LENGTH_LONG).show();

        //Reset the session token
        if (placesAdapter != null) placesAdapter.resetSessionToken();
    }

    // ---------------------------------------------------------------------------------------------
    private void onCurrentLocation(Task<Location> currentLocationTask) {

        // This is the last fallback: a cancelled or failed task, or a null fix, ends in
        // onLocationFailed.
        if (!currentLocationTask.isCanceled() && currentLocationTask.isSuccessful()) {
            Location gpsLocation = currentLocationTask.getResult();
            if (gpsLocation != null) {
                lookupAddress(gpsLocation.getLatitude(), gpsLocation.getLongitude());
                return;
            }
        }

        onLocationFailed();
    }

    // ---------------------------------------------------------------------------------------------
    private void onLastLocation(FusedLocationProviderClient locationClient, Task<Location> lastLocationTask) {

        // The cached last location is tried first. Only when it is null does a fresh high-accuracy
        // request run, with no cancellation token, and its result goes to onCurrentLocation.
        if (!lastLocationTask.isCanceled() && lastLocationTask.isSuccessful()) {
            // Use the last location as long as it didnt fail or crash
            Location gpsLocation = lastLocationTask.getResult();
            if (gpsLocation != null) {
                lookupAddress(gpsLocation.getLatitude(), gpsLocation.getLongitude());
            }
            else {
                // No last location, create a new request to get the current location
                locationClient.getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY, null)
                    .addOnCompleteListener(task -> onCurrentLocation(task));
            }
        }
        else {
            onLocationFailed();
        }
    }

    // ---------------------------------------------------------------------------------------------
    private void openPicker() {

        // When pickerEnabled is false, both the picker button and the "-1" prediction do nothing.
        if (!pickerEnabled) {
            return;
        }

        // The picker button becomes visible after the first time the picker opens.
        pickerButton.setVisibility(View.VISIBLE);

        LocationSearchDialog picker = LocationSearchDialog.newInstance();

        picker.setListener(this);
        // The dialog is shown in the child fragment manager under the tag "Picker", and its
        // selection comes back through onLocationSelected.
        picker.show(getChildFragmentManager(), "Picker");
    }

    // ---------------------------------------------------------------------------------------------
    public static LocationSearchFragment newInstance() {

        return new LocationSearchFragment();
    }

    // ---------------------------------------------------------------------------------------------
    /**
     * Method that handles details fetching for a place
     * Using the places API, fetch the address components and location for a place ID
     * and submit the resulting address
     *
     * @param placeID The place ID of the place to be fetched
     */
    private void fetchPlaceDetails(String placeID) {

        // The adapter's session token is sent with the fetch. onPlaceFetched and
        // onPlaceFetchFailed each reset it afterwards.
        FetchPlaceRequest placeRequest = FetchPlaceRequest.builder(placeID, placeFields).setSessionToken(placesAdapter.getSessionToken()).build();
        placesClient.fetchPlace(placeRequest)
            .addOnSuccessListener(response -> onPlaceFetched(response))
            .addOnFailureListener(exception -> onPlaceFetchFailed(exception));
    }

    // ---------------------------------------------------------------------------------------------
    private void startLocationLookup() {

        // Show progress while the location is fetched
        if (progressDialog != null) progressDialog.show();

        // If location permission is not held when the call is made, the SecurityException is
        // reported the same way as a failed lookup.
        try {
            FusedLocationProviderClient locationClient = LocationServices.getFusedLocationProviderClient(requireContext());
            locationClient.getLastLocation().addOnCompleteListener(task -> onLastLocation(locationClient, task));
        }
        catch (SecurityException securityException) {
            onLocationFailed();
        }
    }

    // ---------------------------------------------------------------------------------------------
    private void onLocationFailed() {

        // The message is a fixed English string, not a string resource.
        if (progressDialog != null) progressDialog.dismiss();
        Toast.makeText(getActivity(), "Failed to lookup your address via GPS, use manual search instead.", Toast.LENGTH_LONG).show();
    }

    // ---------------------------------------------------------------------------------------------
    private void lookupAddress(double lat, double lng) {

        // This relies on the dialog built in onViewCreated, because a location callback can only
        // arrive after the view exists.
        progressDialog.setMessage("Looking up your address");
        String url = GoogleLocationSearch.buildReverseGeocodeUrl(getActivity(), lat, lng);
        lookupTask = new LookupTask();
        // The task receives the reverse-geocode URL as its only parameter, and doInBackground
        // reads it as params[0].
        lookupTask.execute(url);
    }

    // ---------------------------------------------------------------------------------------------
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        // ---------------------------------------------------------------------------------------------
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The position indexes into the adapter that is attached to addressInput.
            PlaceArrayAdapter.Prediction prediction = placesAdapter.getItem(position);
            //Debug statement
            Log.i(logTag, "Autocomplete item selected: " + prediction.fullText);

            //If user selects the dialog, launch a Custom Location Selection dialog

            if (prediction.placeId != null && prediction.placeId.equals("-1")) {
                // A prediction whose placeId is "-1" opens the picker and clears the typed text.
                // Every other prediction fetches details for its place ID.
                addressInput.setText("");
                openPicker();
            }
            else {
                //Otherwise, run API call there and return address
                fetchPlaceDetails(prediction.placeId.toString());
            }
        }
    };

    // ---------------------------------------------------------------------------------------------
    @Override
    public void onLocationSelected(String selectedAddress) {

        // A null selection, or no listener yet, is ignored without any message.
        if (selectedAddress != null && listener != null) {
            listener.onAddressSelected(selectedAddress);
        }
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host activity must implement FragmentListener, and LocationActivity does.
            listener = (FragmentListener) getActivity();
        }
        catch (ClassCastException exception)
        {
            // The rethrown exception names the activity that failed the cast.
            throw new ClassCastException(getActivity().toString() + " must implement FragmentListener");
        }
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutIds.locationSearch, container, false);

        view.findViewById(ViewIds.gpsButton).setOnClickListener(v -> onGpsButtonClick(v));
        view.findViewById(ViewIds.searchButton).setOnClickListener(v -> onSearchButtonClick(v));

        pickerButton = view.findViewById(ViewIds.pickerButton);
        pickerButton.setOnClickListener(v -> onPickerButtonClick(v));
        app = MyApplication.getInstance();
        // The same flag also sets the adapter's last constructor argument in onViewCreated.
        pickerEnabled = app.isNotificationsEnabled();

        return view;
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    public void onResume() {
        super.onResume();

        //Need to be instantiated before OnCreateView as suggestions autocompletetextview
        //placesClient instance will be null otherwise
        if (placesClient == null) {

            // The Places client is created only once per fragment instance, because the null check
            // skips this block on later resumes.
            MyApplication app = (MyApplication)requireActivity().getApplicationContext();
            Places.initialize(requireContext(), app.getApiBaseUrl());

            placesClient = Places.createClient(requireContext());
            // placesAdapter is non-null here because onViewCreated runs before onResume.
            placesAdapter.setPlacesClient(placesClient);
        }
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // hasGps must be set before hideGpsOption runs at the end of this method.
        this.hasGps = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
        // The dialog must exist before any GPS or fetch callback can run, since those callbacks
        // use it.
        this.progressDialog = createProgressDialog();

        // Input fields
        addressInput = view.findViewById(ViewIds.addressInput);
        addressInput.setOnItemClickListener(itemClickListener);

        // A null map bound leaves the bounds null, and the adapter then gets no area restriction.
        RectangularBounds bounds = null;
        if (app.getMapBounds() != null)
        {
            //Restrict the results to the configured map bounds
            bounds = RectangularBounds.newInstance(
                new LatLng(app.getMapBounds().first.first, app.getMapBounds().first.second),
                new LatLng(app.getMapBounds().second.first, app.getMapBounds().second.second)
            );
        }
        // The adapter takes the client, which may still be null at this point, along with the
        // bounds and the picker flag.
        placesAdapter = new PlaceArrayAdapter(getContext(), placesClient, bounds, app.isNotificationsEnabled());
        addressInput.setAdapter(placesAdapter);

        hideGpsOption();
    }
}
