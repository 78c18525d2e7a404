/*
 * Tests the saved-locations list screen: moving a row down, renaming, refreshing an expired row
 * and deleting behind a confirmation. Rows are stored through storeLocation before
 * LocationActivity opens without extras, which shows the list. After each action the test checks
 * both the list's visible order and the database rows read through OrmLite, where sort holds the
 * display position.
 */
package com.cyvolin.whatbindaylibrary.ui.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolin.whatbindaylibrary.model.LocationData;
import com.cyvolin.whatbindaylibrary.persistence.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testutil.ServerTest;
import ui.ViewIds;

public class ManageLocationsTest extends ServerTest {
    /**
     * The application context, used to open the database helper and store rows.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Stored rows as "name:sort", in id order. */
    private List<String> rows() throws Exception {
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            List<String> out = new ArrayList<>();
            for (LocationData l : helper.getLocationDao().queryForAll()) out.add(l.getName() + ":" + l.getSort());
            return out;
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /**
     * Reads one row fresh from the database by id, so later changes made by the screen are seen.
     */
    private static LocationData row(int id) throws Exception {
        DatabaseHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class);
        try {
            return helper.getLocationDao().queryForId(id);
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /** The names the list shows, top to bottom. */
    private static List<String> shown(ListView list) {
        // Rows are read only once every adapter item has a child view, so no row is missed.
        ServerTest.waitFor(() -> list.getChildCount() == list.getAdapter().getCount());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(ViewIds.locationName)).getText().toString());
        }
        return out;
    }

    private static void tap(ListView list, int row, int button) {
        list.getChildAt(row).findViewById(button).performClick();
    }

    @Test
    public void listDeletesRefreshesRenamesAndMoves() throws Exception {
        storeLocation(context, "12 Quarry View Street Ipswich", "Home");
        LocationData work = storeLocation(context, "5 Kookaburra Drive Springfield", "Work");
        storeLocation(context, "8 Jacaranda Crescent Goodna", "Gran");
        // An expiry at the epoch marks Work as expired, and the update stores that before the
        // screen loads.
        work.setExpires(new Date(0));
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            helper.getLocationDao().update(work);
        } finally {
            OpenHelperManager.releaseHelper();
        }

        // Built with no intent extras, the activity opens on the saved-locations list.
        LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
        ListView list = activity.findViewById(ViewIds.locationList);
        assertEquals(List.of("Home", "Work", "Gran"), shown(list));

        // Move down: Home goes below Work, every row renumbered 0..n-1.
        tap(list, 0, ViewIds.locationQuaternaryButton);
        assertEquals(List.of("Work", "Home", "Gran"), shown(list));
        // Rows come back in id order, so Home shows sort 1 and Work sort 0.
        assertEquals(List.of("Home:1", "Work:0", "Gran:2"), rows());

        // Rename with an empty name stores "-".
        tap(list, 1, ViewIds.locationTertiaryButton);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        // The rename dialog's view is the text field itself, filled with the current name.
        EditText name = (EditText) shadowOf(rename).getView();
        assertEquals("Home", name.getText().toString());
        name.setText("");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(List.of("Work", "-", "Gran"), shown(list));
        assertEquals(List.of("-:1", "Work:0", "Gran:2"), rows());

        // Refresh an expired row from the server, with the progress dialog up meanwhile.
        tap(list, 0, ViewIds.locationSecondaryButton);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor(() -> !progress.isShowing());
        // The stored expiry now lies in the future, which shows the refresh was saved.
        assertTrue(row(work.getId()).getExpires().after(new Date()));
        assertEquals("Location Work has been updated", ShadowToast.getTextOfLatestToast());

        // Delete asks first; "No" keeps the row, "Yes" removes it.
        tap(list, 2, ViewIds.locationPrimaryButton);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to delete?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(3, rows().size());
        tap(list, 2, ViewIds.locationPrimaryButton);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(List.of("Work", "-"), shown(list));
        // Removing the last row leaves the other sorts as they were, so they stay 0 and 1.
        assertEquals(List.of("-:1", "Work:0"), rows());
    }
}
