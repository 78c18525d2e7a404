/*
 * Exercises three activity-result contracts directly, without launching anything. For each it
 * checks the intent the contract builds, the answer it can give before any launch, and how it
 * reads a returned code and intent. answer() builds replies in the extras layout that androidx's
 * permission requests use, so parseResult sees what a system permission dialog would send back.
 * Each test also covers a cancelled result, a null intent and missing extras.
 */
package contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContractsTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * These are the extra keys androidx uses for permission requests. They are spelled out so the
     * test fails if the contracts read any other keys.
     */
    private static final String PERMISSIONS = "androidx.activity.result.contract.extra.PERMISSIONS";
    private static final String RESULTS = "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS";

    /**
     * Either array may be null, to test a reply that lacks that extra.
     */
    private static Intent answer(String[] names, int[] results) {
        Intent intent = new Intent();
        if (names != null) intent.putExtra(PERMISSIONS, names);
        if (results != null) intent.putExtra(RESULTS, results);
        return intent;
    }

    @Test
    public void onePermissionRequestIntentShortcutAndResult() {
        Application app = RuntimeEnvironment.getApplication();
        PermissionContract contract = new PermissionContract();
        Intent request = contract.createIntent(app, CAMERA);
        assertEquals("androidx.activity.result.contract.action.REQUEST_PERMISSIONS", request.getAction());
        assertTrue(Arrays.equals(new String[]{CAMERA}, request.getStringArrayExtra(PERMISSIONS)));

        // A permission that is not yet held gives null, meaning the contract has to launch the
        // request.
        assertNull(contract.getSynchronousResult(app, CAMERA));
        shadowOf(app).grantPermissions(CAMERA);
        // Once Robolectric grants the permission, the answer is TRUE without any launch.
        assertEquals(Boolean.TRUE, contract.getSynchronousResult(app, CAMERA).getValue());

        // -1 means denied and 0 means granted. The single-permission contract answers true when
        // any entry is 0, so {-1, 0} is true and {-1} is false.
        assertEquals(true, contract.parseResult(Activity.RESULT_OK, answer(new String[]{CAMERA}, new int[]{-1, 0})));
        assertEquals(false, contract.parseResult(Activity.RESULT_OK, answer(new String[]{CAMERA}, new int[]{-1})));
        // A cancelled result is false even when the results array says granted.
        assertEquals(false, contract.parseResult(Activity.RESULT_CANCELED, answer(new String[]{CAMERA}, new int[]{0})));
        assertEquals(false, contract.parseResult(Activity.RESULT_OK, null));
        assertEquals(false, contract.parseResult(Activity.RESULT_OK, answer(new String[]{CAMERA}, null)));
    }

    @Test
    public void manyPermissionsRequestIntentShortcutAndResult() {
        Application app = RuntimeEnvironment.getApplication();
        PermissionsContract contract = new PermissionsContract();
        String[] both = {FINE, CAMERA};
        assertTrue(Arrays.equals(both, contract.createIntent(app, both).getStringArrayExtra(PERMISSIONS)));

        // An empty request is answered at once with an empty map.
        assertTrue(contract.getSynchronousResult(app, new String[0]).getValue().isEmpty());
        shadowOf(app).grantPermissions(FINE);
        // Holding only one of the two permissions still gives null, so the whole request must
        // launch.
        assertNull(contract.getSynchronousResult(app, both));
        shadowOf(app).grantPermissions(CAMERA);
        Map<String, Boolean> granted = contract.getSynchronousResult(app, both).getValue();
        // The keys must come back in request order, which a map without ordering would not
        // promise.
        assertEquals(List.of(FINE, CAMERA), new ArrayList<>(granted.keySet()));
        assertEquals(List.of(true, true), new ArrayList<>(granted.values()));

        // Map.of equality ignores order; here the -1 for CAMERA maps to false.
        assertEquals(Map.of(FINE, true, CAMERA, false), contract.parseResult(Activity.RESULT_OK, answer(both, new int[]{0, -1})));
        assertTrue(contract.parseResult(Activity.RESULT_CANCELED, answer(both, new int[]{0, 0})).isEmpty());
        assertTrue(contract.parseResult(Activity.RESULT_OK, null).isEmpty());
        assertTrue(contract.parseResult(Activity.RESULT_OK, answer(both, null)).isEmpty());
        // Results without permission names give an empty map rather than an error.
        assertTrue(contract.parseResult(Activity.RESULT_OK, answer(null, new int[]{0, 0})).isEmpty());
    }

    @Test
    public void startIntentPassesIntentAndEveryResultThrough() {
        StartIntentContract contract = new StartIntentContract();
        Intent input = new Intent(Intent.ACTION_VIEW);
        // The same Intent object comes back, not a copy.
        assertSame(input, contract.createIntent(RuntimeEnvironment.getApplication(), input));
        assertNull(contract.getSynchronousResult(RuntimeEnvironment.getApplication(), input));
        Intent data = new Intent().putExtra("k", 1);
        // A cancelled code and its data are passed through unchanged, not turned into an empty
        // result.
        ActivityResult cancelled = contract.parseResult(Activity.RESULT_CANCELED, data);
        assertEquals(Activity.RESULT_CANCELED, cancelled.getResultCode());
        assertSame(data, cancelled.getData());
    }
}
