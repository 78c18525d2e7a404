/*
 * Checks a JSON reply envelope: null gives an IOException with a user-facing message, and success
 * false gives an ApiException built from info, code and optional failData.
 */
package app.core;

import android.util.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseChecker {
    public static void checkSuccess(JSONObject response) throws ApiException, IOException, JSONException {
        if (response == null) {
            throw new IOException("There was an error processing your request. Please try again.");
        }
        // A reply with no success key throws JSONException.
        if (!response.getBoolean("success")) {
            Log.i("JSON_RESPONSE_WRAPPER", response.toString());
            throw new ApiException(response.getString("info"), response.getInt("code"), response.optJSONObject("failData"));
        }
    }
}
