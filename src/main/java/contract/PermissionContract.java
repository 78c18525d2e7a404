/*
 * Requests one permission by reusing PermissionsContract's request Intent with a one-element
 * array. An already held permission answers TRUE without launching, and a reply counts as granted
 * if any returned result is a grant.
 */
package contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.contract.ActivityResultContracts;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionContract extends ActivityResultContract<String, Boolean> {
    @Override
    public Intent createIntent(Context context, String input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        return PermissionsContract.companion.buildRequestIntent(new String[]{input});
    }

    @Override
    public Result<Boolean> getSynchronousResult(Context context, String input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        // Returns null rather than FALSE when the permission is not held, so the request is
        // launched to ask the user.
        return androidx.core.content.ContextCompat.checkSelfPermission(context, input) == PackageManager.PERMISSION_GRANTED ? new Result<>(Boolean.TRUE) : null;
    }

    @Override
    public Boolean parseResult(int resultCode, Intent intent) {
        // A non-OK code or a null Intent gives FALSE; an OK reply with no results array, or with
        // none granted, gives false below.
        if (intent != null && resultCode == Activity.RESULT_OK) {
            int[] grantResults = intent.getIntArrayExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSION_GRANT_RESULTS);
            // Granted if any of the returned results is a grant
            if (grantResults != null) {
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        return true;
                    }
                }
            }
            return false;
        }
        return Boolean.FALSE;
    }
}
