package contract;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public final class PermissionContract extends ActivityResultContract<String, Boolean> {
    @Override // contract.ActivityResultContract
    public Intent createIntent(Context context, String input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        return PermissionsContract.companion.buildRequestIntent(new String[]{input});
    }

    @Override // contract.ActivityResultContract
    public Result<Boolean> getSynchronousResult(Context context, String input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        // If the permission is already held, TRUE is returned without launching. Otherwise null
        // makes the caller launch the request.
        return androidx.core.content.ContextCompat.checkSelfPermission(context, input) == 0 ? new Result<>(Boolean.TRUE) : null;
    }

    @Override // contract.ActivityResultContract
    public Boolean parseResult(int resultCode, Intent intent) {
        // A non-OK code, a missing intent, or an absent or empty grant array all read as not
        // granted.
        if (intent != null && resultCode == -1) {
            int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
            // Granted if any of the returned results is a grant
            if (grantResults != null) {
                for (int grantResult : grantResults) {
                    if (grantResult == 0) {
                        return true;
                    }
                }
            }
            return false;
        }
        return Boolean.FALSE;
    }
}
