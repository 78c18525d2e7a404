/*
 * Runs the location setup flow in a single content container. The saved-location list is the root
 * fragment, and the search, edit and manual-entry fragments are pushed over it on the back stack.
 * The activity implements the listener of each of those fragments and routes every callback to the
 * next screen: add opens search, a selected address opens the edit screen, addLocation opens
 * manual entry, and a saved or created location finishes the activity. addImmediately comes from
 * the launch intent. locationAdded is returned to the caller under PARAM_LOCATION_HAS_ADDED.
 */
package com.cyvolin.whatbindaylibrary.ui.location;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import app.core.ApiException;
import app.core.UiUtils;
import app.ui2.NotSupportedDialog;

import com.cyvolin.whatbindaylibrary.model.LocationData;
import com.cyvolin.whatbindaylibrary.persistence.DatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ui.ColorIds;
import ui.DbActivity;
import ui.LayoutIds;
import ui.ViewIds;

// -------------------------------------------------------------------------------------------------
public class LocationActivity extends DbActivity<DatabaseHelper> implements LocationListFragment.LocationListListener,
    LocationSearchFragment.FragmentListener, LocationEditFragment.LocationEditListener, ManualPickupFragment.SaveListener
{
    // ---------------------------------------------------------------------------------------------
    private static String TAG = "LocationActivity";

    /**
     * This is read from the intent in onCreate before setupFragments runs, because setupFragments
     * decides from it whether to open search straight away.
     */
    boolean addImmediately = false;
    /**
     * This is set to true only by onLocationSaved and onLocationCreated. When the user leaves with
     * Back, the result reports false unless one of those ran first.
     */
    boolean locationAdded = false;

    // ---------------------------------------------------------------------------------------------
    private void openSearch() {
        showSearchFragment();
    }

    // ---------------------------------------------------------------------------------------------
    private void finishWithResult() {

        // The result is always RESULT_OK, so the caller tells the outcomes apart only by the
        // boolean extra.
        Intent intent = new Intent();
        intent.putExtra("PARAM_LOCATION_HAS_ADDED", locationAdded);
        setResult(RESULT_OK, intent);
        finish();
    }

    // ---------------------------------------------------------------------------------------------
    private List<LocationData> loadLocations() {

        try {
            // Locations are sorted in LocationData's natural order. On an SQLException the method
            // logs a warning and returns an empty list, which setupFragments treats the same as
            // having no saved locations.
            List<LocationData> locations = getHelper().getLocationDao().queryForAll();
            Collections.sort(locations);
            return locations;
        } catch (SQLException e) {
            Log.w(TAG, "No locations found in db", e);
        }

        return new ArrayList<>();
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    public void onLocationSaved() {

        locationAdded = true;
        finishWithResult();

    }

    // ---------------------------------------------------------------------------------------------
    @Override
    public void onAddressSelected(String location) {
        showItemDetail(location);
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    public void showLookupError(String address, ApiException e) {
        // The dialog is given the address and the API error, and it is shown without a tag.
        NotSupportedDialog.newInstance(address, e).show(getSupportFragmentManager(),  null);
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    public void onAddLocation() {
        openSearch();
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    public void onLocationCreated() {

        locationAdded = true;
        finishWithResult();
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    public void addLocation(String locationJson, String name, String address, String supportEmail) {

        // Manual entry replaces the current screen and goes on the back stack, so Back returns to
        // the screen that asked for it.
        ManualPickupFragment f = ManualPickupFragment.newInstance(locationJson, name, address, supportEmail);
        getSupportFragmentManager()
            .beginTransaction()
            .replace(ViewIds.locationContent, f)
            .addToBackStack(null)
            .commit();
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    public void onBackPressed() {

        // A count of zero means only the root list is showing, so Back leaves the activity and
        // hands back the result.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finishWithResult(); // Finish with a return value, set before finishing
            super.onBackPressed(); // Allow whatever the user pressed to finish the activity
        }
        else {
            // With entries on the stack, Back pops only the top fragment and the activity stays
            // open.
            getSupportFragmentManager().popBackStack();
        }
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.location);

        UiUtils.setStatusBarColor(getWindow(), getResources().getColor(ColorIds.statusBar));

        // Without the extra, search opens only when there are no saved locations.
        if (getIntent() != null) {
            addImmediately = getIntent().getBooleanExtra("PARAM_ADD_IMMEDIATELY", false);
        }

        // This must follow the addImmediately read above.
        setupFragments(savedInstanceState);

        // Set the output value
        setResult(RESULT_OK);
    }

    // ---------------------------------------------------------------------------------------------
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to any child fragments
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        // Each fragment in the manager receives the result, so the fragment that made the request
        // sees it, whatever screen is on top.
        if (fragments != null) {
            for (Fragment f : fragments) {
                f.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    void setupFragments(Bundle state) {

        // A recreated activity gets its fragments and back stack back from the saved state.
        if (state != null) return;

        // Main fragment, the list
        showLocationList();

        // For example, with zero saved locations, search is pushed over the list. Pressing Back
        // from search then pops it and shows the empty list rather than leaving the activity.
        if (addImmediately || loadLocations().size() == 0) {
            openSearch();
        }
    }

    // ---------------------------------------------------------------------------------------------
    void showItemDetail(String location) {

        // The location string goes to the edit fragment as given. The transaction is on the back
        // stack, so Back returns to search.
        LocationEditFragment f = LocationEditFragment.newInstance(location);

        getSupportFragmentManager()
            .beginTransaction()
            .replace(ViewIds.locationContent, f)
            .addToBackStack(null)
            .commit();
    }

    // ---------------------------------------------------------------------------------------------
    void showSearchFragment() {

        // A new search fragment is created on each call, and each call adds its own back-stack
        // entry.
        LocationSearchFragment f = LocationSearchFragment.newInstance();

        getSupportFragmentManager()
            .beginTransaction()
            .replace(ViewIds.locationContent, f)
            .addToBackStack(null)
            .commit();
    }

    // ---------------------------------------------------------------------------------------------
    void showLocationList() {

        // The list is the root of the container and is kept off the back stack, which is what
        // makes a zero entry count in onBackPressed mean the list is showing.
        LocationListFragment f = LocationListFragment.newInstance();

        getSupportFragmentManager()
            .beginTransaction()
            .replace(ViewIds.locationContent, f)
            .disallowAddToBackStack()
            .commit();
    }
}
