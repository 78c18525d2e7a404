/*
 * Checks MainActivity on start against the test server. With no stored locations it registers the
 * device and offers a button that opens LocationActivity in add mode. With stored locations the
 * toolbar shows the first one, or the one named by PARAM_LOCATION_ID.
 */
package com.cyvolin.whatbindaylibrary.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyvolin.whatbindaylibrary.model.DeviceData;
import com.cyvolin.whatbindaylibrary.model.DeviceDataHelper;
import com.cyvolin.whatbindaylibrary.model.LocationData;
import com.cyvolin.whatbindaylibrary.ui.location.LocationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testutil.ServerTest;
import ui.ViewIds;

public class MainActivityTest extends ServerTest {

    @Test
    public void startWithoutLocationsShowsButtonAndRegistersDevice() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Registration finishes in the background, so the test waits for the device row before
        // reading its configuration.
        waitFor(() -> DeviceDataHelper.getCurrent(activity) != null);
        DeviceData device = DeviceDataHelper.getCurrent(activity);
        // The reverse-geocode URL comes from the registration reply, so pointing at the local
        // server shows the configuration was stored from that reply.
        assertTrue(device.getGoogleReverseGeocodeURL().startsWith("http://127.0.0.1:8765/"));

        View button = activity.findViewById(ViewIds.actionButton);
        assertNotNull(activity.findViewById(ViewIds.banner));
        button.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("PARAM_ADD_IMMEDIATELY", false));
    }

    @Test
    public void startWithLocationsShowsTheFirstOrTheRequestedOne() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        storeLocation(context, "12 Quarry View Street Ipswich", "Home");
        LocationData work = storeLocation(context, "5 Kookaburra Drive Springfield", "Work");
        // With no location id in the intent, the first stored location is shown.
        assertEquals("Home", titleOnStart(new Intent(context, MainActivity.class)));
        // The widget's tap names its location.
        assertEquals("Work", titleOnStart(new Intent(context, MainActivity.class).putExtra("PARAM_LOCATION_ID", work.getId())));
    }

    private static String titleOnStart(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The tabs exist only after the location loads, so waiting on them makes sure the title
        // read below is the final one.
        waitFor(() -> activity.findViewById(ViewIds.tabs) != null);
        // Only the first space-separated word is compared, since the title may carry more text
        // after the location name.
        return String.valueOf(((TextView) activity.findViewById(ViewIds.toolbarTitle)).getText()).split(" ")[0];
    }
}
