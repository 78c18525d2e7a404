/*
 * Launches the given Intent unchanged and returns the raw result code and data Intent as an
 * ActivityResult. The inherited synchronous check returns null, so every input is launched.
 */
package contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StartIntentContract extends ActivityResultContract<Intent, ActivityResult> {
    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public Intent createIntent(Context context, Intent input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        return input;
    }

    @Override
    public ActivityResult parseResult(int resultCode, Intent intent) {
        // The code is not checked, so cancelled results are wrapped like successful ones and the
        // Intent may be null.
        return new ActivityResult(resultCode, intent);
    }
}
