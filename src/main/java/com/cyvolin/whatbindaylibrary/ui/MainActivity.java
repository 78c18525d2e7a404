/*
 * Runs the main screen: a drawer holding the menu fragment, and a container showing either the
 * bins fragment for one stored location or a button fragment when there are none. onCreate reads
 * an optional location id and notification message from the launching intent. initViews then wires
 * the toolbar and drawer and calls refreshLocations, which loads locations from the database,
 * picks one and swaps its fragment in. Once a location is shown, reminders are rebuilt and expired
 * locations are re-fetched in the background; their results come back through
 * locationUpdateListener into the shared LocationViewModel. The add button, the location picker
 * and two menu entries launch LocationActivity with request code 60, and onActivityResult reloads
 * the locations when that screen returns OK.
 */
package com.cyvolin.whatbindaylibrary.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import alarm.RebuildNotificationsTask;

import app.bins.BinsFragment;
import app.bins.ButtonFragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.joanzapata.iconify.widget.IconTextView;
import com.cyvolin.whatbindaylibrary.MyApplication;
import com.cyvolin.whatbindaylibrary.model.LocationData;
import com.cyvolin.whatbindaylibrary.model.MailDataHelper;
import com.cyvolin.whatbindaylibrary.model.MenuLaunchItem;
import com.cyvolin.whatbindaylibrary.persistence.DatabaseHelper;
import com.cyvolin.whatbindaylibrary.ui.location.LocationActivity;

import app.core.DatabaseMaintenance;
import app.core.RegisterDeviceTask;
import app.core.ServerSettings;
import app.core.UiUtils;
import app.core.UpdateLocationTask;

import app.dashboard.DashboardFragment;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

import app.prefs.LocationDataHelper;

import ui.DbActivity;
import ui.ColorIds;
import ui.LayoutIds;
import ui.LocationViewModel;
import ui.MailViewModel;
import ui.StringIds;
import ui.ViewIds;

/**
 * MenuFragment casts its host to MenuLaunchListener in onAttach and ButtonFragment reports its
 * button through FragmentListener, so this activity must keep implementing these interfaces for
 * its fragments to reach it.
 */
public class MainActivity extends DbActivity<DatabaseHelper> implements MenuFragment.MenuLaunchListener, ButtonFragment.FragmentListener, DashboardFragment.Listener {

    private static final String TAG = MainActivity.class.getName();
    ViewGroup locationContainer;
    ViewGroup menuContainer;
    Toolbar toolbar;
    ActionBarDrawerToggle drawerToggle;
    MyApplication app;
    /**
     * -1 means no location was requested; refreshLocations only looks the id up when it is zero or
     * more. Only onCreate sets it, so later refreshes keep preferring this location unless one was
     * just added.
     */
    int locationId = -1;                        // Passed in on intent
    LocationDataHelper locationStore;
    SharedPreferences prefs;
    private boolean pendingNotification = false;
    private String notificationMessage = null;
    private boolean notificationOpened = false; // Set when launched from a notification

    /**
     * Obtained from a provider scoped to this activity, so fragments that ask the same provider
     * with this activity share the instance and its count.
     */
    MailViewModel unreadCountModel;
    /**
     * Holds the location on screen: showLocationFragment writes it before swapping in the bins
     * fragment, and background refreshes overwrite it only for that same id.
     */
    LocationViewModel locationViewModel;

    // Receives locations refreshed in the background
    UpdateLocationTask.LocationUpdateListener locationUpdateListener = new UpdateLocationTask.LocationUpdateListener() {
        @Override
        public void onLocationUpdated(LocationData location) {
            // Only update location if it's the current location
            if (locationViewModel.getLocation().getValue() != null && locationViewModel.getLocation().getValue().getId() == location.getId()) {
                locationViewModel.setLocation(location);
            }
        }
    };
    DrawerLayout drawerLayout;
    IconTextView titleView;

    /**
     * Starts only after refreshLocations has found at least one location.
     */
    private void refreshReminders() {
        // Handle notifications/reminders
        new RebuildNotificationsTask(getApplicationContext()).execute();
    }

    private void fetchDeviceInfo() {
        new RegisterDeviceTask(this).execute();
    }

    /**
     * Only dates are compared, so a location that expires today is refreshed from tomorrow onward.
     * Nothing is refreshed without a network. Each stale location gets its own UpdateLocationTask,
     * whose result returns through locationUpdateListener.
     */
    private void refreshExpiredLocations(List<LocationData> locations) {
        // If there is a network, update any expired locations in the background
        if (ServerSettings.isNetworkAvailable(getApplicationContext())) {
            for (LocationData location : locations) {
                LocalDate expires = LocalDate.fromDateFields(location.getExpires());
                if (expires.isBefore(LocalDate.now())) {
                    new UpdateLocationTask(location.getId(), this, true, null, locationUpdateListener).execute();
                }
            }
        }
    }

    /** {@link MenuFragment.MenuLaunchListener} implementation */
    @Override
    public void launchMenuItem(MenuLaunchItem.MenuItem menuItem) {
        // A positive launch code starts the item for a result so onActivityResult can react, and
        // the location entries pass 60. Items with a code of zero or below are started without a
        // result.
        if (menuItem.getLaunchCode() > 0) {
            startActivityForResult(menuItem.getIntent(), menuItem.getLaunchCode());
        } else {
            startActivity(menuItem.getIntent());
        }
        // Close drawer on selecting an item
        drawerLayout.closeDrawers();
    }

    /** {@link ButtonFragment.FragmentListener} implementation */
    @Override
    public void onActionClicked() {
        Intent intent = new Intent(this, LocationActivity.class);
        // Asks LocationActivity to begin adding a location straight away. Request code 60 is the
        // one onActivityResult treats as the location screen.
        intent.putExtra("PARAM_ADD_IMMEDIATELY", true);
        startActivityForResult(intent, 60);
    }

    void showLocation(LocationData location, boolean hasOtherLocations) {
        // The braced token is Iconify markup that IconTextView draws as a down-arrow icon at 80%
        // size; tapping the title opens the location picker.
        titleView.setText(location.getName() + " {md-keyboard-arrow-down 80%}");
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLocationPicker();
            }
        });
        showLocationFragment(location);
    }

    /**
     * Picks out all of the views from the main screen structure
     */
    void initViews() {
        toolbar = findViewById(ViewIds.toolbar);
        locationContainer = findViewById(ViewIds.locationContainer);
        menuContainer = findViewById(ViewIds.menuContainer);
        drawerLayout = findViewById(ViewIds.drawerLayout);

        titleView = findViewById(ViewIds.toolbarTitle);
        titleView.setText(getString(StringIds.defaultTitle));

        View settingsIcon = this.findViewById(ViewIds.settingsButton);
        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });

        // Now set up toolbar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Passing the toolbar lets the toggle draw the drawer indicator in it and open or close
        // the drawer when that indicator is tapped.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, StringIds.drawerOpen, StringIds.drawerClose);
        drawerLayout.setDrawerListener(drawerToggle);
        // Context.getColor exists from API 23; older versions fall back to Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            drawerToggle.getDrawerArrowDrawable().setColor(getColor(ColorIds.drawerArrow));
        } else {
            drawerToggle.getDrawerArrowDrawable().setColor(getResources().getColor(ColorIds.drawerArrow));
        }
        // Brings the indicator into line with the drawer's current open or closed state.
        drawerToggle.syncState();

        // Must be set before refreshLocations below and before showLocationPicker, because both
        // load their locations through it.
        locationStore = new LocationDataHelper(getDatabaseHelper());
        showMenuFragment();
        refreshLocations(false);
        checkPlayServices();
    }

    // Handle Activities that have returned a result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed results go to the superclass without a refresh, so backing out of
        // the location screen keeps the current location on show.
        if (resultCode != RESULT_OK) {
            Log.w(TAG, "Activity result was not ok");
            super.onActivityResult(requestCode, resultCode, intent);
            return;
        }
        switch(requestCode) {
            case 60:    // Location screen
                if (intent == null) {
                    refreshLocations(false);
                } else {
                    // The location screen reports through PARAM_LOCATION_HAS_ADDED whether it
                    // added a location. When it is true, refreshLocations shows the last location
                    // in the list.
                    refreshLocations(intent.getBooleanExtra("PARAM_LOCATION_HAS_ADDED", false));
                }
                break;
            // Codes 77 and 78 come from activities started elsewhere: 77 reloads locations, and 78
            // only consumes the result.
            case 77:
                refreshLocations(false);
                break;
            case 78:
                // Nothing to refresh
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }

    /**
     * OnCreate - often opens off a notification message
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Always run database maintenance at start
        DatabaseMaintenance.checkAppVersion(this);
        app = (MyApplication)getApplication();

        // Created before initViews because refreshLocations, through showLocationFragment, writes
        // into it.
        locationViewModel = ViewModelProviders.of(this).get(LocationViewModel.class);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(LayoutIds.activityMain);
        UiUtils.setStatusBarColor(getWindow(), getResources().getColor(ColorIds.statusBar));
        if (getIntent() != null) {
            locationId = getIntent().getIntExtra("PARAM_LOCATION_ID", -1);
            // The notification message is kept for onResume's log. pendingNotification is used up
            // by the first onResume, and notificationOpened by the first location fragment.
            notificationMessage = getIntent().getStringExtra("param_notification_message");
            if (notificationMessage != null) {
                pendingNotification = true;
                notificationOpened = true;
            }
        }

        // Feed the unread mail count to its view model
        unreadCountModel = new ViewModelProvider(this).get(MailViewModel.class);
        // The unread count is read once, when the activity is created.
        unreadCountModel.setCount(MailDataHelper.getUnreadCount(this));

        // Runs last: it shows fragments that rely on the view models, and it reads locationId,
        // which is set above.
        initViews();
    }

    // Log the dashboard screen view, plus the notification that opened it
    @Override
    public void onResume() {
        super.onResume();
        MyApplication.getInstance().logScreenView(this, "Dashboard");
        // True only on the first resume after a launch from a notification, because the flag is
        // cleared here. That resume logs a second screen view named after the message as shortened
        // by UiUtils.truncate.
        if (pendingNotification) {
            pendingNotification = false;
            MyApplication.getInstance().logScreenView(this, String.format("Notification %s", UiUtils.truncate(notificationMessage, 20)));
        }
    }

    void showLocationFragment(LocationData location) {
        locationViewModel.setLocation(location);
        // The fragment is told whether the activity was opened from a notification. The flag is
        // then cleared, so later location switches create fragments with false.
        BinsFragment fragment = BinsFragment.newInstance(notificationOpened);
        // commitAllowingStateLoss avoids the exception a plain commit throws once the activity
        // state has been saved, for example when this is reached from onActivityResult; the cost
        // is that the swap can be lost if that state is restored.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(ViewIds.locationContainer, fragment)
                .disallowAddToBackStack()
                .commitAllowingStateLoss();
        notificationOpened = false;
    }

    void showMenuFragment() {
        // replace rather than add, so repeated calls leave exactly one menu fragment in the
        // container.
        MenuFragment menuFragment = MenuFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(ViewIds.menuContainer, menuFragment)
                .disallowAddToBackStack()
                .commitAllowingStateLoss();
    }

    void showNoLocations() {
        // Show "No locations" message with a button to bring up the create location activity
        ButtonFragment fragment = ButtonFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(ViewIds.locationContainer, fragment)
                .disallowAddToBackStack()
                .commitAllowingStateLoss();
    }

    /**
     * Choice order: a just-added location (the last in the list) beats the intent's locationId,
     * which beats the first location. For example, with stored ids [3, 5] and locationId 5, id 5
     * is shown; after an add with selectLast true, the last entry is shown whatever locationId
     * says.
     */
    void refreshLocations(boolean selectLast) {
        // Load all of the stored locations and show one of them
        List<LocationData> locations = locationStore.loadAllLocations();
        // The freshly loaded list is passed to saveAllLocationData on every refresh, including
        // when it is empty.
        LocationDataHelper.saveAllLocationData(this, locations);
        if (locations == null || locations.size() <= 0) {
            showNoLocations();
        } else {
            LocationData initialLocation = null;
            // If the user has asked to see a specific location find it. If not just show the
            // first location in the list
            if (locationId >= 0) {
                // A null result here falls through to the first location below.
                initialLocation = LocationDataHelper.findLocationById(locations, locationId);
            }
            // A location was just added: it is the last one. Show it
            if (selectLast) {
                initialLocation = locations.get(locations.size() - 1);
            }
            if (initialLocation == null) {
                initialLocation = locations.get(0);
            }
            showLocation(initialLocation, locations.size() > 1);
            refreshReminders();
            refreshExpiredLocations(locations);
        }
        // Device registration runs on every refresh, including the no-locations case.
        fetchDeviceInfo();
    }

    /**
     * Let the user pick one of the stored locations or add a new one
     */
    public void showLocationPicker() {
        // Row 0 is always the add entry, so row which maps to locations[which - 1]. For example,
        // with two locations, tapping the third row (which 2) shows the second location. The click
        // uses this snapshot, loaded when the dialog is built.
        final List<LocationData> locations = locationStore.loadAllLocations();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        List<String> items = new ArrayList<>();
        items.add("+ Add Location");
        for (LocationData location : locations) {
            items.add(location.getName());
        }
        builder.setItems(
            items.toArray(new String[]{}),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // Add location
                            Intent intent = new Intent(MainActivity.this, LocationActivity.class);
                            intent.putExtra("PARAM_ADD_IMMEDIATELY", true);
                            // Same request code as the other location-screen launches, so a
                            // successful add reloads the locations and selects the new one.
                            startActivityForResult(intent, 60);
                        } else {
                            // Retrieve location chosen
                            showLocation(locations.get(which - 1), locations.size() > 1);
                        }
                    }
                }
        );
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Resolvable problems show the library's error dialog with request code 76, which
     * onActivityResult passes to the superclass; cancelling that dialog does nothing. Other
     * problems only show a long toast with the library's error text, and the screen carries on
     * either way.
     */
    public void checkPlayServices() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            if(googleApiAvailability.isUserResolvableError(status)) {
                Dialog dialog = googleApiAvailability.getErrorDialog(this, status, 76, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
                dialog.show();
            }
            else {
                Toast.makeText(this, googleApiAvailability.getErrorString(status), Toast.LENGTH_LONG).show();
            }
        }
    }
}
