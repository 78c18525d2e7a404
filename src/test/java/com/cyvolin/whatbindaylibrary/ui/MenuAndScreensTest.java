/*
 * Drives the navigation drawer and the Help, About and Debug screens in the sandbox. The drawer
 * helpers read each RecyclerView row's label, forcing layout so that rows off screen get bound.
 * They click a row by its label and capture the activity it starts, and the test compares those
 * intents with the expected targets, request code and extras. DebugActivity is driven through its
 * buttons, and its output is read once text appears: first against the running server, then after
 * stopping it.
 */
package com.cyvolin.whatbindaylibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvolin.whatbindaylibrary.model.DeviceDataHelper;
import com.cyvolin.whatbindaylibrary.ui.location.LocationActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import testutil.ServerTest;
import ui.ViewIds;

public class MenuAndScreensTest extends ServerTest {

    /** Labels of the drawer rows, in order. */
    private static List<String> rows(Activity activity) {
        // Rows are either menu items with their own label view or section headers with a title
        // view; the header title is read whenever the item label is missing.
        RecyclerView list = activity.findViewById(ViewIds.menuList);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView label = row(list, i).findViewById(ViewIds.menuItemLabel);
            labels.add(String.valueOf((label != null ? label : (TextView) row(list, i).findViewById(ViewIds.headerTitle)).getText()));
        }
        return labels;
    }

    private static android.view.View row(RecyclerView list, int position) {
        // Scrolling, then measuring and laying out at the list's current size and idling the main
        // looper, makes the RecyclerView bind a view holder at this position. Without these steps,
        // findViewHolderForAdapterPosition can return null for a row not yet laid out.
        list.scrollToPosition(position);
        list.measure(list.getMeasuredWidthAndState(), list.getMeasuredHeightAndState());
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent click(Activity activity, String label) {
        RecyclerView list = activity.findViewById(ViewIds.menuList);
        row(list, rows(activity).indexOf(label)).performClick();
        // Takes the next started intent off the shadow's queue, so each click is matched with the
        // start it caused.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerRowsStartTheirScreens() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The support website comes from the registered device, so the test waits for registration
        // before reading it.
        waitFor(() -> DeviceDataHelper.getCurrent(controller.get()) != null);
        String site = DeviceDataHelper.getCurrent(controller.get()).getSupportWebsite();
        // The rows are read from an activity recreated after the device was stored.
        MainActivity activity = controller.recreate().get();
        assertEquals(List.of("Locations", "Add Location", "Manage Locations", "App", "Reminders & Settings",
                "Rate this app", "Help", "About", "Support"), rows(activity));

        ShadowActivity shadow = shadowOf(activity);
        Intent add = click(activity, "Add Location");
        // Add and Manage both start LocationActivity for a result with request code 60; only Add
        // sets the add-immediately extra.
        ShadowActivity.IntentForResult addForResult = shadow.getNextStartedActivityForResult();
        assertEquals(LocationActivity.class.getName(), add.getComponent().getClassName());
        assertTrue(add.getBooleanExtra("PARAM_ADD_IMMEDIATELY", false));
        assertEquals(60, addForResult.requestCode);
        Intent manage = click(activity, "Manage Locations");
        assertEquals(60, shadow.getNextStartedActivityForResult().requestCode);
        assertEquals(LocationActivity.class.getName(), manage.getComponent().getClassName());
        assertFalse(manage.hasExtra("PARAM_ADD_IMMEDIATELY"));
        assertEquals(SettingsActivity.class.getName(), click(activity, "Reminders & Settings").getComponent().getClassName());
        Intent rate = click(activity, "Rate this app");
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate row targets the store app's package, with a details URL built from this app's
        // package name.
        assertEquals("com.android.vending", rate.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), rate.getDataString());
        assertEquals(HelpActivity.class.getName(), click(activity, "Help").getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), click(activity, "About").getComponent().getClassName());
        Intent support = click(activity, "Support");
        assertEquals(Intent.ACTION_VIEW, support.getAction());
        assertEquals(site, support.getDataString());
        // The support row opens the site from the registered device configuration, which here is
        // served by the local test server.
        assertTrue(site.startsWith("http://127.0.0.1:8765/"));
    }

    @Test
    public void helpBackAndAboutVersion() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        help.findViewById(ViewIds.backButton).performClick();
        // The back button finishes Help with RESULT_OK.
        assertTrue(help.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(help).getResultCode());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version: 4.5.2", ((TextView) about.findViewById(ViewIds.versionText)).getText().toString());
    }

    /**
     * Clicks the button and returns the output once it is non-empty. Since the wait only checks
     * for non-empty text, it relies on the click replacing or clearing earlier output before it
     * returns.
     */
    private static String press(Activity debug, int button) {
        TextView output = debug.findViewById(ViewIds.debugOutput);
        debug.findViewById(button).performClick();
        waitFor(() -> output.getText().length() > 0);
        return output.getText().toString();
    }

    @Test
    public void debugShowsKeyAndWritesAnswersOrErrors() {
        ActivityController<DebugActivity> controller = Robolectric.buildActivity(DebugActivity.class).setup();
        DebugActivity debug = controller.get();
        // Before any registration no key is stored, so the key view shows Missing.
        assertEquals("Missing", ((TextView) debug.findViewById(ViewIds.currentKeyText)).getText().toString());
        assertEquals("V1", ((TextView) debug.findViewById(ViewIds.apiVersionText)).getText().toString());
        // The sample location registers the device on its way.
        assertTrue(press(debug, ViewIds.sampleLocationButton).contains("\"ModuleName\": \"CouncilBinModule\""));

        // Recreating the activity shows the key stored while fetching the sample location.
        debug = controller.recreate().get();
        String stored = DeviceDataHelper.getCurrentKey(debug);
        assertEquals(stored, ((TextView) debug.findViewById(ViewIds.currentKeyText)).getText().toString());
        String newKey = press(debug, ViewIds.newKeyButton);
        // A new key is 32 lowercase hex characters and must differ from the stored one.
        assertTrue(newKey.matches("[0-9a-f]{32}"));
        assertFalse(newKey.equals(stored));
        assertEquals("true", press(debug, ViewIds.statusButton));

        // With the server stopped, the status request fails and the activity writes the connection
        // error text instead of an answer.
        server.stop();
        assertTrue(press(debug, ViewIds.statusButton).startsWith("Error connecting to remote server please try again"));
    }
}
