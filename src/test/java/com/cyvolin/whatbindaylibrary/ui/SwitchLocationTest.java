/*
 * Tests the toolbar location picker in MainActivity and the background refresh of expired
 * locations. Helpers read and write stored location rows through the ORM helper. One location is
 * made to look stale, with a past collection added and an expiry set two days ago. The test then
 * checks that the refresh replaced that data, that the picker lists an add entry followed by each
 * location, that choosing one rebuilds the shown tabs, and that the add entry opens
 * LocationActivity.
 */
package com.cyvolin.whatbindaylibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyvolin.whatbindaylibrary.model.LocationData;
import com.cyvolin.whatbindaylibrary.persistence.DatabaseHelper;
import com.cyvolin.whatbindaylibrary.ui.location.LocationActivity;
import com.google.android.material.tabs.TabLayout;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testutil.ServerTest;
import ui.ViewIds;

public class SwitchLocationTest extends ServerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private LocationData reload(int id) throws Exception {
        // Each helper acquires the shared OpenHelperManager helper and releases it in finally,
        // which keeps acquire and release balanced even when the query throws.
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            return helper.getLocationDao().queryForId(id);
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    private String remotedata(int id) throws Exception {
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            // A raw query reads the stored JSON column directly, so checks see the persisted text.
            return helper.getLocationDao().queryRaw("select remotedata from location where id = ?", String.valueOf(id)).getFirstResult()[0];
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /** Makes a stored location look as if fetched long ago: expired, with a past collection first. */
    private void makeStale(LocationData location) throws Exception {
        JSONArray modules = new JSONArray(remotedata(location.getId()));
        // Expects the first module's Response to hold a CollectionEvents array; getJSONObject and
        // getJSONArray throw if either is missing.
        JSONArray events = modules.getJSONObject(0).getJSONObject("Response").getJSONArray("CollectionEvents");
        JSONArray old = new JSONArray().put(new JSONObject().put("Date", "2024-01-03").put("Items", new JSONArray().put("BrateNex")));
        // The past event goes first and the existing events are copied after it, so the list
        // starts with a collection already gone.
        for (int i = 0; i < events.length(); i++) old.put(events.get(i));
        modules.getJSONObject(0).getJSONObject("Response").put("CollectionEvents", old);
        location.setRemotedata(modules.toString(2));
        // The modified JSON and an expiry two days before now (2 × 86400000 ms) are written back
        // together in one update.
        location.setExpires(new Date(System.currentTimeMillis() - 2 * 86400000L));
        DatabaseHelper helper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        try {
            helper.getLocationDao().update(location);
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }

    /** The text of every TextView under v. */
    private static String texts(View v) {
        // Each TextView's text is followed by a bar, and child groups are walked depth first, so
        // contains checks match text from any nested view.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    private static AlertDialog openPicker(MainActivity activity) {
        // Clicking the toolbar title opens the picker, which is taken as the latest dialog the
        // sandbox recorded.
        activity.findViewById(ViewIds.toolbarTitle).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void titleListsLocationsAndSwitchesOrAdds() throws Exception {
        storeLocation(context, "12 Quarry View Street Ipswich", "Home");
        LocationData work = storeLocation(context, "5 Kookaburra Drive Springfield", "Work");
        makeStale(work);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = activity.findViewById(ViewIds.toolbarTitle);
        assertTrue(title.getText().toString().startsWith("Home"));

        // The expired location is refreshed from the server in the background.
        waitFor(() -> {
            try {
                return reload(work.getId()).getExpires().after(new Date());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The past event added by makeStale must be gone once the server's data has replaced it.
        assertFalse(remotedata(work.getId()).contains("2024-01-03"));

        AlertDialog picker = openPicker(activity);
        ListView list = picker.getListView();
        // The picker lists the add entry at index 0, then the locations in stored order.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("+ Add Location", list.getAdapter().getItem(0));
        assertEquals("Home", list.getAdapter().getItem(1));
        assertEquals("Work", list.getAdapter().getItem(2));

        View shown = activity.findViewById(ViewIds.locationContainer);
        // Home is shown first, and its dashboard lists a Monday collection.
        assertTrue(texts(shown).contains("Monday, "));
        list.performItemClick(null, 2, 2);
        // Work's tabs: its dashboard shows Kookaburra Drive's Wednesday rounds.
        waitFor(() -> texts(shown).contains("Wednesday, "));
        assertFalse(texts(shown).contains("Monday, "));
        assertFalse(picker.isShowing());
        assertTrue(title.getText().toString().startsWith("Work"));
        TabLayout tabs = activity.findViewById(ViewIds.tabs);
        assertEquals(3, tabs.getTabCount());

        picker = openPicker(activity);
        // Index 0 is the add entry, which starts LocationActivity in add mode.
        picker.getListView().performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("PARAM_ADD_IMMEDIATELY", false));
    }
}
