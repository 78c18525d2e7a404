/*
 * Tests the permission primer screens and a notification grant made from the main screen. answer
 * stands in for the system permission dialog: it reads the activity's last request, grants the
 * chosen permissions in the sandbox and delivers the results. The notification primer always
 * finishes with RESULT_OK, but it sets the shared FlagViewModel flag only when the permission is
 * granted. The location primer returns RESULT_OK only when fine location is granted. A grant made
 * from the tabs sets the flag and hides the reminder help.
 */
package com.cyvolin.whatbindaylibrary.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.cyvolin.whatbindaylibrary.MyApplication;
import com.cyvolin.whatbindaylibrary.model.LocationData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import testutil.ServerTest;
import ui.FlagViewModel;
import ui.StringIds;
import ui.ViewIds;

public class PrimersTest extends ServerTest {

    static Boolean flag() {
        // Uses the application as the ViewModelStoreOwner, so repeated calls get the same
        // FlagViewModel from the application's store.
        return new ViewModelProvider((MyApplication) RuntimeEnvironment.getApplication()).get(FlagViewModel.class).getFlag().getValue();
    }

    /** Answers the activity's last permission request as the system dialog would, granting the given ones. */
    static String[] answer(Activity activity, String... granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Each requested permission starts as denied and becomes granted only if it is listed in
        // granted. Granting it in the shadow application as well keeps later permission checks
        // consistent with the result passed.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = PackageManager.PERMISSION_DENIED;
            for (String g : granted) {
                if (g.equals(request.requestedPermissions[i])) {
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(g);
                    results[i] = PackageManager.PERMISSION_GRANTED;
                }
            }
        }
        // Results go straight to onRequestPermissionsResult with the request's own code. The main
        // looper is then idled, so work the activity posts in response runs before the caller
        // asserts.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Returning the requested permissions lets callers check what the activity asked for and
        // in what order.
        return request.requestedPermissions;
    }

    @Test
    public void notificationPrimerFinishesWithOkAndSetsTheFlagOnlyWhenAllowed() {
        NotificationPrimerActivity notNow = Robolectric.buildActivity(NotificationPrimerActivity.class).setup().get();
        notNow.findViewById(ViewIds.notNowButton).performClick();
        assertTrue(notNow.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(notNow).getResultCode());

        NotificationPrimerActivity refused = Robolectric.buildActivity(NotificationPrimerActivity.class).setup().get();
        refused.findViewById(ViewIds.allowButton).performClick();
        // With nothing granted the result is a denial, yet the primer still finishes with
        // RESULT_OK and leaves the flag unset.
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, answer(refused));
        assertTrue(refused.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(refused).getResultCode());
        assertNull(flag());

        NotificationPrimerActivity allowed = Robolectric.buildActivity(NotificationPrimerActivity.class).setup().get();
        allowed.findViewById(ViewIds.allowButton).performClick();
        answer(allowed, Manifest.permission.POST_NOTIFICATIONS);
        assertTrue(allowed.isFinishing());
        // Only the grant sets the flag to TRUE.
        assertEquals(Boolean.TRUE, flag());
    }

    @Test
    public void locationPrimerIsOkOnlyForPreciseLocation() {
        LocationPrimerActivity cancelled = Robolectric.buildActivity(LocationPrimerActivity.class).setup().get();
        cancelled.findViewById(ViewIds.cancelButton).performClick();
        assertTrue(cancelled.isFinishing());
        // Cancel finishes with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());

        LocationPrimerActivity precise = Robolectric.buildActivity(LocationPrimerActivity.class).setup().get();
        precise.findViewById(ViewIds.grantButton).performClick();
        String[] asked = answer(precise, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The primer asks for fine and coarse location together, in that order.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, asked);
        assertTrue(precise.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(precise).getResultCode());

        LocationPrimerActivity approximate = Robolectric.buildActivity(LocationPrimerActivity.class).setup().get();
        // Revokes the grant from the previous case, so this case starts with neither location
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        approximate.findViewById(ViewIds.grantButton).performClick();
        // Granting only coarse location makes the primer finish with RESULT_CANCELED and show the
        // approximate-location toast.
        answer(approximate, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertTrue(approximate.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(approximate).getResultCode());
        assertEquals(approximate.getString(StringIds.approximateLocationNotice), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notificationGrantFromTheTabsReachesTheDashboard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocationData home = storeLocation(app, "12 Quarry View Street Ipswich", "Home");
        // The -270 minute offset gives this location reminders; with notifications disabled in the
        // sandbox, the main screen is expected to show the reminder help layout.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("reminder_bins_offset_minutes_" + home.getId(), -270).commit();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The help layout exists only once the location's tabs are built, so the test waits for it
        // before checking visibility.
        waitFor(() -> activity.findViewById(ViewIds.reminderHelpLayout) != null);
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.reminderHelpLayout).getVisibility());

        // the system dialog BinsFragment asked for: the user allows notifications
        shadowOf(nm).setNotificationsEnabled(true);
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, answer(activity, Manifest.permission.POST_NOTIFICATIONS));
        assertEquals(Boolean.TRUE, flag());
        // The help is hidden in the background after the grant, hence the wait.
        waitFor(() -> activity.findViewById(ViewIds.reminderHelpLayout).getVisibility() == View.GONE);
    }
}
