/*
 * Tests the area picker dialog that builds an address by choosing state, postcode and street from
 * spinners and then typing a street number. openPicker hosts it as a child of
 * LocationSearchFragment, which becomes its listener, so a submission travels to LocationActivity
 * and opens the edit screen. The second test covers an unrecognised device: the load fails with an
 * error panel, the device record is cleared, retry loads the areas, and an answer arriving after
 * dismissal shows nothing.
 */
package com.cyvolin.whatbindaylibrary.ui.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.cyvolin.whatbindaylibrary.model.DeviceData;
import com.cyvolin.whatbindaylibrary.model.DeviceDataHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testutil.ServerTest;
import ui.StringIds;
import ui.ViewIds;

/** The area picker is off in this flavour: the test opens it as LocationSearchFragment.openPicker does. */
public class LocationSearchDialogTest extends ServerTest {

    private LocationSearchDialog openPicker() {
        // With this extra the activity opens straight on the search fragment, which openPicker
        // looks up in the content container.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class).putExtra("PARAM_ADD_IMMEDIATELY", true);
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
        LocationSearchFragment search = (LocationSearchFragment) activity.getSupportFragmentManager().findFragmentById(ViewIds.locationContent);
        LocationSearchDialog picker = LocationSearchDialog.newInstance();
        // The search fragment receives the chosen address, which is how it reaches
        // LocationActivity.
        picker.setListener(search);
        picker.show(search.getChildFragmentManager(), "Picker");
        // Waiting for the view ensures the dialog's spinners exist before the test reads them.
        waitFor(() -> picker.getView() != null);
        return picker;
    }

    private static void select(View dialog, int spinner, String item) {
        Spinner s = dialog.findViewById(spinner);
        // Each spinner is enabled and given an adapter only after the choice above it loads, so
        // the test waits for both.
        waitFor(() -> s.isEnabled() && s.getAdapter() != null);
        for (int i = 0; i < s.getAdapter().getCount(); i++) {
            if (item.equals(s.getAdapter().getItem(i))) s.setSelection(i);
        }
        // Checking the selection afterwards fails the test when no item matched the label.
        assertEquals(item, s.getSelectedItem());
    }

    @Test
    public void picksStateSuburbStreetAndNumber() {
        LocationSearchDialog picker = openPicker();
        View view = picker.getView();
        waitFor(() -> view.findViewById(ViewIds.resultsContainer).getVisibility() == View.VISIBLE);

        // The one state is chosen for the user; submitting without a suburb is refused.
        assertEquals("QLD", ((Spinner) view.findViewById(ViewIds.stateSpinner)).getSelectedItem());
        view.findViewById(ViewIds.submitButton).performClick();
        assertEquals("Required address fields are incomplete", ShadowToast.getTextOfLatestToast());

        select(view, ViewIds.postcodeSpinner, "Ipswich - Postcode: 4305");
        select(view, ViewIds.suburbSpinner, "Quarry View Street");
        EditText number = view.findViewById(ViewIds.streetNumberField);
        // The number field is enabled only after a street has been chosen.
        waitFor(number::isEnabled);
        number.setText("12");
        view.findViewById(ViewIds.submitButton).performClick();

        // The SearchLocation reaches LocationActivity, which opens it for editing.
        waitFor(() -> picker.getDialog() == null || !picker.getDialog().isShowing());
        LocationActivity activity = (LocationActivity) picker.requireActivity();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(ViewIds.locationContent) instanceof LocationEditFragment);
        View edit = activity.getSupportFragmentManager().findFragmentById(ViewIds.locationContent).getView();
        assertEquals("12", ((EditText) edit.findViewById(ViewIds.streetNumberField)).getText().toString());
        assertEquals("Quarry View Street", ((EditText) edit.findViewById(ViewIds.routeField)).getText().toString());
        assertEquals("Ipswich", ((EditText) edit.findViewById(ViewIds.localityField)).getText().toString());
        assertEquals("4305", ((EditText) edit.findViewById(ViewIds.postCodeField)).getText().toString());
    }

    @Test
    public void unknownDeviceShowsErrorAndRetryLoads() throws Exception {
        // A key the server does not recognise makes the area load fail.
        DeviceDataHelper.set(new DeviceData("stale", "", "", "", ""), RuntimeEnvironment.getApplication());
        LocationSearchDialog picker = openPicker();
        View view = picker.getView();
        waitFor(() -> view.findViewById(ViewIds.errorContainer).getVisibility() == View.VISIBLE);
        assertEquals(RuntimeEnvironment.getApplication().getString(StringIds.unknownLocationMessage), ShadowToast.getTextOfLatestToast());
        // The failed load also removes the stored device record.
        assertNull(DeviceDataHelper.getCurrent(RuntimeEnvironment.getApplication()));
        assertFalse(view.findViewById(ViewIds.resultsContainer).getVisibility() == View.VISIBLE);

        view.findViewById(ViewIds.retryButton).performClick();
        waitFor(() -> view.findViewById(ViewIds.resultsContainer).getVisibility() == View.VISIBLE);
        assertTrue(view.findViewById(ViewIds.errorContainer).getVisibility() == View.GONE);

        // Dismissed while the areas load: the late answer goes nowhere.
        DeviceDataHelper.set(new DeviceData("stale", "", "", "", ""), RuntimeEnvironment.getApplication());
        // The toast count is taken before the retry; if the late answer were shown, the count
        // would grow.
        int toasts = ShadowToast.shownToastCount();
        view.findViewById(ViewIds.retryButton).performClick();
        picker.dismiss();
        // The dismissal is completed before the load's task finishes, so its answer arrives at a
        // closed dialog.
        picker.getParentFragmentManager().executePendingTransactions();
        waitForTasks();
        // Idling delivers anything the finished task posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
