package app.core;

import android.util.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseChecker {
    /**
     * Null throws IOException. When success is false an ApiException is thrown, and info and code
     * must then be present while failData may be missing.
     */
    public static void checkSuccess(JSONObject o2) throws ApiException, IOException, JSONException {
        if (o2 == null) {
            throw new IOException("There was an error processing your request. Please try again.");
        }
        if (!o2.getBoolean("success")) {
            Log.i("JSON_RESPONSE_WRAPPER", o2.toString());
            throw new ApiException(o2.getString("info"), o2.getInt("code"), o2.optJSONObject("failData"));
        }
    }
}
