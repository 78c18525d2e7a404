/*
 * Robolectric tests that drive adding a location from start to finish: each test starts
 * MainActivity, opens LocationActivity through its action button and works the search, edit, GPS,
 * manual-pickup and not-supported screens as a user would. The checks then read the stored
 * LocationData rows through OrmLite and the result intent handed back to MainActivity.
 * openAddScreen must run first in every test, because it sets the shared fields main, request and
 * screen that later steps and helpers read. Background work is awaited by polling with waitFor
 * from ServerTest rather than by fixed delays.
 */
package com.cyvolin.whatbindaylibrary.ui.location;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.core.ApiException;
import app.ui2.NotSupportedDialog;

import com.cyvolin.whatbindaylibrary.model.DeviceData;
import com.cyvolin.whatbindaylibrary.model.DeviceDataHelper;
import com.cyvolin.whatbindaylibrary.model.LocationData;
import com.cyvolin.whatbindaylibrary.model.remote.BinCollection;
import com.cyvolin.whatbindaylibrary.persistence.DatabaseHelper;
import com.cyvolin.whatbindaylibrary.ui.LocationPrimerActivity;
import com.cyvolin.whatbindaylibrary.ui.MainActivity;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import testutil.ServerTest;
import ui.ViewIds;

@Config(shadows = AddLocationTest.WorkerThreadFilter.class)
public class AddLocationTest extends ServerTest {

    /**
     * Replaces Robolectric's ShadowFilter, which filters on the main thread, where the autocomplete
     * adapter's Tasks.await refuses to run: Filter then uses its own worker thread, as on a device.
     */
    @Implements(Filter.class)
    public static class WorkerThreadFilter {
    }

    /**
     * Started by openAddScreen and kept so a test can feed the LocationActivity result back into
     * it with receiveResult.
     */
    private MainActivity main;
    /**
     * The intent MainActivity started; the same object builds LocationActivity and matches the
     * result delivered back to main.
     */
    private Intent request;
    /**
     * Kept so tests can recreate the activity as a rotation would; after recreate, screen.get()
     * returns the new instance, not the old one.
     */
    private ActivityController<LocationActivity> screen;

    @Test
    public void addByAddressStoresLocationAndMainShowsIt() throws Exception {
        LocationActivity activity = openAddScreen();
        // Choosing a suggestion opens the edit screen, which splits the suggestion into the
        // separate fields checked below.
        pickSuggestion(activity, "12 Quarry", "12 Quarry View Street, Ipswich QLD 4305, Australia");

        assertEquals("12 Quarry View Street", field(activity, ViewIds.nameField));
        assertEquals("12", field(activity, ViewIds.streetNumberField));
        assertEquals("Quarry View Street", field(activity, ViewIds.routeField));
        assertEquals("Ipswich", field(activity, ViewIds.localityField));
        assertEquals("4305", field(activity, ViewIds.postCodeField));

        // Saving runs off the main thread, so the test polls for the activity to finish rather
        // than checking right after the click.
        activity.findViewById(ViewIds.searchButton).performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The extra is what MainActivity reads to know a location was added; the false default
        // makes a missing extra fail the assertion.
        assertTrue(result.getBooleanExtra("PARAM_LOCATION_HAS_ADDED", false));

        List<LocationData> rows = locations();
        assertEquals(1, rows.size());
        assertEquals("12 Quarry View Street", rows.get(0).getName());
        // The stored row already carries the collection results, eight items for this address, so
        // no second fetch is needed after saving.
        assertEquals(8, rows.get(0).getServiceResults().councilBinService.items.size());
        assertTrue(rows.get(0).getExpires().getTime() > System.currentTimeMillis());

        // The result is delivered to main by hand, and main then rebuilds its tabs; the title is
        // compared by prefix because it can hold more than the name.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
        waitFor(() -> main.findViewById(ViewIds.tabs) != null);
        assertTrue(text(main, ViewIds.toolbarTitle).startsWith("12 Quarry View Street"));
    }

    @Test
    public void suggestionsReachTheListOnlyWhenPublished() throws Exception {
        LocationActivity activity = openAddScreen();
        // The adapter is reached through the input so the filter tested is the one the screen
        // actually uses.
        PlaceArrayAdapter adapter = (PlaceArrayAdapter) ((AutoCompleteTextView) activity.findViewById(ViewIds.addressInput)).getAdapter();
        Filter filter = adapter.getFilter();
        Method perform = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        // The second parameter type of publishResults is taken from the return type of
        // performFiltering, so the nested results class never has to be named.
        Method publish = Filter.class.getDeclaredMethod("publishResults", CharSequence.class, perform.getReturnType());
        // Both methods are protected in Filter, so reflection must open them before they can be
        // invoked.
        perform.setAccessible(true);
        publish.setAccessible(true);
        // Filtering runs on a worker thread; the rows the list reads change only when published.
        Object[] results = new Object[1];
        Thread worker = new Thread(() -> {
            try {
                // performFiltering runs on a new thread, as on a device, since the adapter's wait
                // refuses to run on the main thread.
                results[0] = perform.invoke(filter, "12 Quarry");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        worker.start();
        worker.join();
        // A count of zero after filtering proves that filtering alone leaves the rows the list
        // reads untouched.
        assertEquals(0, adapter.getCount());
        // Publishing happens on the test's main thread; only after it does the first row hold the
        // suggestion.
        publish.invoke(filter, "12 Quarry", results[0]);
        assertEquals("12 Quarry View Street, Ipswich QLD 4305, Australia", adapter.getItem(0).toString());
    }

    @Test
    public void editedAddressIsGeocodedAndMistakesAreShown() throws Exception {
        LocationActivity activity = openAddScreen();
        AutoCompleteTextView input = activity.findViewById(ViewIds.addressInput);
        // An address this short is refused at the search screen with a toast, before any lookup is
        // made.
        input.setText("12 Q");
        activity.findViewById(ViewIds.searchButton).performClick();
        assertEquals("Please enter more of your address.", ShadowToast.getTextOfLatestToast());

        pickSuggestion(activity, "12 Quarry", "12 Quarry View Street, Ipswich QLD 4305, Australia");
        EditText name = activity.findViewById(ViewIds.nameField);
        // A name of only a space counts as empty: the field shows its error and the toast about
        // missing address parts appears as well.
        name.setText(" ");
        activity.findViewById(ViewIds.searchButton).performClick();
        assertEquals("Field is required", String.valueOf(name.getError()));
        assertEquals("Please fill in the street, suburb and postcode.", ShadowToast.getTextOfLatestToast());

        name.setText("Work");
        ((EditText) activity.findViewById(ViewIds.streetNumberField)).setText("5");
        ((EditText) activity.findViewById(ViewIds.routeField)).setText("Ironbark Avenue");
        activity.findViewById(ViewIds.searchButton).performClick();
        waitFor(activity::isFinishing);

        LocationData row = locations().get(0);
        assertEquals("Work", row.getName());
        // The formatted address is rebuilt from number, route, locality and postcode, with no
        // state, so the edits made above show up in it.
        assertEquals("5 Ironbark Avenue, Ipswich 4305", row.getFormatted());
        // The coordinates come from the forward geocode of the edited address.
        JSONObject at = new JSONObject(row.getLocation()).getJSONObject("geometry").getJSONObject("location");
        assertEquals(-27.6201, at.getDouble("lat"), 1e-6);
        // The collection day follows the edited street, not the originally picked suggestion.
        assertEquals("Tuesday", row.getServiceResults().councilBinService.items.get(0).getCollectionDayOfWeek());
    }

    @Test
    public void addByGpsOpensEditOnReverseGeocodedAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The GPS feature is declared before the screen is built, and the screen then shows the
        // GPS option.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        LocationActivity activity = openAddScreen();
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.gpsOption).getVisibility());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location position = new Location(LocationManager.GPS_PROVIDER);
        position.setLatitude(-27.6152);
        position.setLongitude(152.7581);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, position);

        // Rotated while the address is looked up: the old screen's answer goes nowhere.
        List<Runnable> held = new ArrayList<>();
        // AsyncTask work is captured in the list instead of run, so the lookup can be finished at
        // a chosen moment.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        activity.findViewById(ViewIds.gpsButton).performClick();
        waitFor(() -> !held.isEmpty());
        // The default executor is restored straight away so that later tasks, including the second
        // lookup, run normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The held lookup runs to completion on its own thread; the answer it posts waits in the
        // main looper until the idle below.
        Thread lookup = new Thread(held.get(0));
        lookup.start();
        lookup.join();
        // Recreating before the looper runs means the old screen's answer is delivered only after
        // that screen is gone.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        LocationActivity rotated = screen.get();
        // Still on the search screen after the idle, which shows the late answer opened no edit
        // screen.
        assertTrue(current(rotated) instanceof LocationSearchFragment);

        rotated.findViewById(ViewIds.gpsButton).performClick();
        waitFor(() -> current(rotated) instanceof LocationEditFragment);

        // The name keeps the short form from the reverse geocode, while the route field holds the
        // full street name.
        assertEquals("1 Quarry View St", field(rotated, ViewIds.nameField));
        assertEquals("1", field(rotated, ViewIds.streetNumberField));
        assertEquals("Quarry View Street", field(rotated, ViewIds.routeField));
        assertEquals("Ipswich", field(rotated, ViewIds.localityField));
        assertEquals("4305", field(rotated, ViewIds.postCodeField));
    }

    @Test
    public void gpsWithoutPermissionAsksFirst() {
        LocationActivity activity = openAddScreen();
        Application app = RuntimeEnvironment.getApplication();
        Location position = new Location(LocationManager.GPS_PROVIDER);
        position.setLatitude(-27.6152);
        position.setLongitude(152.7581);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, position);

        // No rationale due: the system asks for both levels; precise refused gives the notice.
        activity.findViewById(ViewIds.gpsButton).performClick();
        // The last permission request is read back so the test can answer it in place of the
        // system dialog.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, asked.requestedPermissions);
        // The answer is denied for precise and granted for coarse, in the same order as the
        // requested permissions.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Precise location permission is needed to find your address.", ShadowToast.getTextOfLatestToast());
        assertTrue(current(activity) instanceof LocationSearchFragment);

        // Rationale due: the primer comes first, and its OK starts the lookup.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        activity.findViewById(ViewIds.gpsButton).performClick();
        Intent primer = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocationPrimerActivity.class.getName(), primer.getComponent().getClassName());
        // Precise permission is granted before the primer's OK, so the lookup that OK starts finds
        // it in place.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(activity).receiveResult(primer, Activity.RESULT_OK, null);
        waitFor(() -> current(activity) instanceof LocationEditFragment);
        assertEquals("Quarry View Street", field(activity, ViewIds.routeField));
    }

    @Test
    public void unsupportedAddressOffersSupportEmail() throws Exception {
        LocationActivity activity = openAddScreen();
        pickSuggestion(activity, "3 sandpiper", "3 Sandpiper Street, Wacol QLD 4076, Australia");
        activity.findViewById(ViewIds.searchButton).performClick();
        // dialog returns null until the dialog's view exists, so this waits until its contents can
        // be read.
        waitFor(() -> dialog(activity) != null);

        View view = dialog(activity).getView();
        assertEquals("support@binday.example.org", ((TextView) view.findViewById(ViewIds.supportEmailText)).getText().toString());
        view.findViewById(ViewIds.sendEmailButton).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"support@binday.example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject ends with the formatted address without the state, the same form the edit
        // screen produces.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("3 Sandpiper Street, Wacol 4076"));
        // A location the service does not support is never stored.
        assertEquals(0, locations().size());

        // No support address to write to: neither the address nor the send button shows.
        dialog(activity).dismiss();
        // The device record is replaced under the current key with its other fields blank; after
        // that the dialog has no support address to offer.
        DeviceDataHelper.set(new DeviceData(DeviceDataHelper.getCurrentKey(activity), "", "", "", ""), activity);
        // showLookupError is called directly, so no second lookup is needed to raise the same
        // not-supported error.
        activity.showLookupError("3 Sandpiper Street, Wacol 4076", new ApiException("Location not supported", 5001, null));
        waitFor(() -> dialog(activity) != null);
        assertEquals(View.GONE, dialog(activity).getView().findViewById(ViewIds.supportEmailText).getVisibility());
        assertEquals(View.GONE, dialog(activity).getView().findViewById(ViewIds.sendEmailButton).getVisibility());
    }

    @Test
    public void streetWithoutRoundsIsAddedFromManualPickups() throws Exception {
        LocationActivity activity = openAddScreen();
        pickSuggestion(activity, "5 wattle", "5 Wattle Court, Redbank Plains QLD 4301, Australia");
        activity.findViewById(ViewIds.searchButton).performClick();
        // A street the service has no rounds for leads to the manual pickup screen instead of
        // saving straight away.
        waitFor(() -> current(activity) instanceof ManualPickupFragment);
        assertEquals("Enter the collection days for 5 Wattle Court, Redbank Plains 4301", text(activity, ViewIds.titleText));

        ((Spinner) activity.findViewById(ViewIds.eventCountSpinner)).setSelection(2);
        ListView list = activity.findViewById(ViewIds.eventList);
        waitFor(() -> list.getChildCount() == 2);
        LocalDate today = LocalDate.now();
        // Interval position 0 is stored as a 7-day interval and position 1 as 14 days, as the JSON
        // checks below show.
        fillEvent(activity, list.getChildAt(0), "Recycle Bin", today.plusDays(1), 0);
        fillEvent(activity, list.getChildAt(1), "Green Bin", today.plusDays(8), 1);
        activity.findViewById(ViewIds.searchButton).performClick();
        waitFor(activity::isFinishing);
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("PARAM_LOCATION_HAS_ADDED", false));

        LocationData row = locations().get(0);
        assertEquals("5 Wattle Court", row.getName());
        JSONArray sent = new JSONObject(row.getManualSearchEvents().jsonString()).getJSONArray("data");
        // The bin label shown in the spinner is stored without its space.
        assertEquals("RecycleBin", sent.getJSONObject(0).getString("BinType"));
        assertEquals(7, sent.getJSONObject(0).getInt("DaysInterval"));
        assertEquals("GreenBin", sent.getJSONObject(1).getString("BinType"));
        assertEquals(14, sent.getJSONObject(1).getInt("DaysInterval"));
        assertEquals(today.plusDays(8).toString(), sent.getJSONObject(1).getString("StartDate"));

        List<BinCollection> dates = row.getServiceResults().councilBinService.items;
        // Dates from both events are merged into one day each: recycling on days +1, +8, +15, +22
        // and onward, and green on +8, +22 and onward, so day +8 lists both bins and the fourth
        // entry is day +22.
        assertEquals(today.plusDays(1).toString(), dates.get(0).getYYYYMMDD());
        assertEquals(Arrays.asList("RecycleBin"), dates.get(0).items);
        assertEquals(today.plusDays(8).toString(), dates.get(1).getYYYYMMDD());
        assertEquals(Arrays.asList("RecycleBin", "GreenBin"), dates.get(1).items);
        assertEquals(today.plusDays(22).toString(), dates.get(3).getYYYYMMDD());
        // Every green day falls on a recycling day, so the 18 entries are recycling days only,
        // running from today +1 to today +120.
        assertEquals(18, dates.size());
    }

    @Test
    public void recreatedScreenKeepsItsFragmentsAndTheOpenDatePicker() {
        openAddScreen();
        screen.recreate();
        LocationActivity activity = screen.get();
        // The search fragment sits in the back stack, and recreating keeps exactly that one entry.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(current(activity) instanceof LocationSearchFragment);

        pickSuggestion(activity, "5 wattle", "5 Wattle Court, Redbank Plains QLD 4301, Australia");
        activity.findViewById(ViewIds.searchButton).performClick();
        waitFor(() -> current(activity) instanceof ManualPickupFragment);
        ((Spinner) activity.findViewById(ViewIds.eventCountSpinner)).setSelection(1);
        ListView list = activity.findViewById(ViewIds.eventList);
        waitFor(() -> list.getChildCount() == 1);
        // Opening the start date picker before recreating checks that an open picker survives the
        // rebuild.
        list.getChildAt(0).findViewById(ViewIds.startDateButton).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        Dialog before = ShadowDialog.getLatestDialog();
        screen.recreate();
        // A new picker instance must be showing, not just the one left from before the rebuild.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof DatePickerDialog
                && ShadowDialog.getLatestDialog().isShowing());
    }

    // ---------------------------------------------------------------------------------------------
    /** Starts the app, waits for its device registration and opens Add Location from its button. */
    private LocationActivity openAddScreen() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Device registration must finish before the action button is used, since the flow depends
        // on a current device record.
        waitFor(() -> DeviceDataHelper.getCurrent(main) != null);
        main.findViewById(ViewIds.actionButton).performClick();
        request = shadowOf(main).getNextStartedActivity();
        // setup takes the activity through create, start and resume, so the search fragment is
        // already in place when the assertion runs.
        screen = Robolectric.buildActivity(LocationActivity.class, request).setup();
        LocationActivity activity = screen.get();
        assertTrue(current(activity) instanceof LocationSearchFragment);
        return activity;
    }

    /**
     * Types text, waits for suggestions, checks the first one and then chooses it the way a tap
     * would.
     */
    private static void pickSuggestion(LocationActivity activity, String typed, String expected) {
        AutoCompleteTextView input = activity.findViewById(ViewIds.addressInput);
        input.setText(typed);
        waitFor(() -> input.getAdapter().getCount() > 0);
        assertEquals(expected, input.getAdapter().getItem(0).toString());
        // Only the position is given to the listener; parent and view are passed as null.
        input.getOnItemClickListener().onItemClick(null, null, 0, 0);
        waitFor(() -> current(activity) instanceof LocationEditFragment);
    }

    /**
     * Fills one manual pickup row: bin type chosen by its label, start date through the picker and
     * interval by spinner position.
     */
    private static void fillEvent(Activity activity, View row, String bin, LocalDate start, int interval) {
        Spinner bins = row.findViewById(ViewIds.binTypeSpinner);
        for (int i = 0; i < bins.getCount(); i++) {
            // Labels are compared with equals; a label with no match leaves the spinner's
            // selection as it was.
            if (bin.equals(bins.getItemAtPosition(i))) {
                bins.setSelection(i);
            }
        }
        row.findViewById(ViewIds.startDateButton).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Joda months start at 1 and the picker's at 0, so March is passed as 2.
        picker.updateDate(start.getYear(), start.getMonthOfYear() - 1, start.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((Spinner) row.findViewById(ViewIds.intervalSpinner)).setSelection(interval);
        // Idling runs the posted updates, so the button already shows the chosen date when it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(start.toString("d MMM y"), ((TextView) row.findViewById(ViewIds.startDateButton)).getText().toString());
    }

    private static Fragment current(LocationActivity activity) {
        // The fragment that currently fills the location content container, or null when none is
        // there.
        return activity.getSupportFragmentManager().findFragmentById(ViewIds.locationContent);
    }

    /**
     * Finds the not-supported dialog only once its view exists, and returns null otherwise so
     * callers can poll for it.
     */
    private static NotSupportedDialog dialog(LocationActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NotSupportedDialog && f.getView() != null) {
                return (NotSupportedDialog) f;
            }
        }
        return null;
    }

    private static String field(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // String.valueOf turns a null text into the string "null" instead of throwing.
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    private static List<LocationData> locations() {
        // Every getHelper is matched by releaseHelper in finally, keeping the helper's use count
        // balanced even when the query fails.
        DatabaseHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
        try {
            return helper.getLocationDao().queryForAll();
        } catch (java.sql.SQLException e) {
            // The checked SQLException is rethrown as an assertion failure so the helper can be
            // used inside tests and lambdas.
            throw new AssertionError(e);
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }
}
