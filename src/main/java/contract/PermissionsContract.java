/*
 * Asks for several permissions at once and maps each name to whether it was granted. createIntent
 * and PermissionContract both use the companion's buildRequestIntent, which puts the names under
 * the request action. Before launching, getSynchronousResult answers directly: every name maps to
 * TRUE when all are already held, and an empty request gets an empty map. Otherwise it returns
 * null so the request is launched, and parseResult pairs the returned names with their grant
 * results.
 */
package contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.contract.ActivityResultContracts;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PermissionsContract extends ActivityResultContract<String[], Map<String, Boolean>> {
    /**
     * Shared Intent builder, also used by PermissionContract for a single name.
     */
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Intent buildRequestIntent(String[] input) {
            Intrinsics.checkNotNullParameter(input, "input");
            Intent intent = new Intent(ActivityResultContracts.RequestMultiplePermissions.ACTION_REQUEST_PERMISSIONS).putExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSIONS, input);
            Intrinsics.checkNotNullExpressionValue(intent, "Intent(ACTION_REQUEST_PE…EXTRA_PERMISSIONS, input)");
            return intent;
        }
    }

    @Override
    public Intent createIntent(Context context, String[] input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        return companion.buildRequestIntent(input);
    }

    @Override
    public Result<Map<String, Boolean>> getSynchronousResult(Context context, String[] input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        if (input.length == 0) {
            return new Result<>(MapsKt.emptyMap());
        }
        // Stops at the first permission whose check result is not PERMISSION_GRANTED. One missing
        // grant means the whole request must be launched.
        boolean allGranted = true;
        for (String permission : input) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        if (allGranted) {
            // Sizes the map for input.length entries but at least 16; LinkedHashMap keeps the
            // input order.
            int capacity = kotlin.ranges.RangesKt.coerceAtLeast(MapsKt.mapCapacity(input.length), 16);
            LinkedHashMap grants = new LinkedHashMap(capacity);
            for (String grantedPermission : input) {
                // A name repeated in the input maps once, to TRUE.
                grants.put(grantedPermission, Boolean.TRUE);
            }
            return new Result<>(grants);
        }
        // Null tells the caller to launch the request, even if only one name was missing.
        return null;
    }

    @Override
    public Map<String, Boolean> parseResult(int resultCode, Intent intent) {
        // Any code other than RESULT_OK yields an empty map.
        if (resultCode != Activity.RESULT_OK) {
            return MapsKt.emptyMap();
        }
        if (intent == null) {
            return MapsKt.emptyMap();
        }
        // Names come from the reply Intent, not from the input given to createIntent.
        String[] permissions = intent.getStringArrayExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSIONS);
        int[] grantResults = intent.getIntArrayExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSION_GRANT_RESULTS);
        // Both arrays are required. A grant result of PERMISSION_GRANTED becomes TRUE and anything
        // else FALSE, in the same order as the names, so position i pairs with name i.
        if (grantResults != null && permissions != null) {
            Collection grantedFlags = new ArrayList(grantResults.length);
            for (int grantResult : grantResults) {
                grantedFlags.add(Boolean.valueOf(grantResult == PackageManager.PERMISSION_GRANTED));
            }
            // Null names are dropped before zipping, and zip stops at the shorter list, so extra
            // names or results are lost. For example, names [CAMERA, RECORD_AUDIO] with results
            // [PERMISSION_GRANTED, PERMISSION_DENIED] give {CAMERA=true, RECORD_AUDIO=false}. A
            // repeated name keeps its last flag.
            return MapsKt.toMap(CollectionsKt.zip(kotlin.collections.ArraysKt.filterNotNull(permissions), grantedFlags));
        }
        return MapsKt.emptyMap();
    }
}
