/*
 * Holds a task's value or its ApiException, where a null error means success, and can show the
 * error as a long toast.
 */
package app.core;

import android.content.Context;
import android.widget.Toast;

import ui.StringIds;

public class TaskResult<K> {

    private final K value;
    private final ApiException error;

    public TaskResult(K value, ApiException error) {
        this.value = value;
        this.error = error;
    }

    private void showToast(Context context, int duration) {
        // This generic text is used only when no error is stored. A message containing Service
        // Unavailable is replaced by a localized string. Code 6002 is checked after that, so it
        // wins when both apply.
        String message = "Unknown error, Please try again and contact support if you still have problems.";
        if (error != null) {
            message = error.getMessage();
            if (message != null && message.indexOf("Service Unavailable") >= 0){
                message = context.getString(StringIds.serviceUnavailable);
            }
            if(error.getCode() == 6002){
                message = context.getString(StringIds.errorCode6002);
            }

        }

        Toast.makeText(context, message, duration).show();
    }

    public void showError(Context context){
        showToast(context, Toast.LENGTH_LONG);
    }

    public K getValue() {
        return value;
    }

    public ApiException getError() {
        return error;
    }

    public Boolean isSuccess() {
        return error == null;
    }
}
