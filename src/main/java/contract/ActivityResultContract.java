/*
 * Base for contracts that turn typed input into a launch Intent, and a returned code plus Intent
 * into typed output.
 */
package contract;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public abstract class ActivityResultContract<I, O> {
    public abstract Intent createIntent(Context context, I input);

    public abstract O parseResult(int resultCode, Intent intent);

    /**
     * Null means no immediate answer, so the Intent must be launched.
     */
    public Result<O> getSynchronousResult(Context context, I input) {
        Intrinsics.checkNotNullParameter(context, "context");
        return null;
    }

    public static final class Result<T> {
        private final T value;

        public Result(T value) {
            this.value = value;
        }

        public final T getValue() {
            return this.value;
        }
    }
}
