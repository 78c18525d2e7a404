/*
 * Builds Google geocoding request URLs from templates held in the current DeviceData, fetches one
 * result, and checks that it parses as a valid address. Both URL builders return null when no
 * DeviceData is stored. fetchGoogleResult turns an OK response into the JSON string of "result" or
 * of the first "results" entry. isValidAddress then parses such a string as a SearchLocation.
 */
package app.remote;

import android.content.Context;
import android.util.Log;

import app.core.HttpHelper;
import app.core.ApiException;

import com.cyvolin.whatbindaylibrary.model.DeviceData;
import com.cyvolin.whatbindaylibrary.model.DeviceDataHelper;
import com.cyvolin.whatbindaylibrary.model.remote.SearchLocation;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONObject;

public class GoogleLocationSearch {
    private static final String TAG = "GoogleLocationSearch";

    public static String formatAddressSearchUrl(Context context, String address) {
        DeviceData current = DeviceDataHelper.getCurrent(context);
        if (current == null) {
            return null;
        }
        String googleAddressSearchURL = current.getGoogleAddressSearchURL();
        try {
            // The address is URL-encoded as UTF-8, e.g. spaces become "+"; Java guarantees UTF-8
            // support, so the catch is not expected to run.
            return String.format(googleAddressSearchURL, URLEncoder.encode(address, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public static String buildReverseGeocodeUrl(Context context, double latitude, double longitude) {
        // Locale.ENGLISH keeps a decimal point on any device locale, and %f gives six decimals,
        // e.g. -33.8688 and 151.2093 become "-33.868800,151.209300".
        String latLng = String.format(Locale.ENGLISH, "%f,%f", latitude, longitude);
        DeviceData current = DeviceDataHelper.getCurrent(context);
        if (current != null) {
            return String.format(current.getGoogleReverseGeocodeURL(), latLng);
        }
        return null;
    }

    public static String fetchGoogleResult(Context context, String url) throws ApiException {
        try {
            Log.i(TAG, String.format("Search google location api search with url: %s", url));
            JSONObject json = HttpHelper.getJson(url);
            // A non-OK status returns null rather than throwing; a response without "status"
            // throws and is wrapped.
            if (json.getString("status").compareTo("OK") != 0) {
                Log.w(TAG, String.format("Google search returned result of %s", json.getString("status")));
                return null;
            }
            Log.d(TAG, json.toString(2));
            if (json.has("result")) {
                return json.getJSONObject("result").toString();
            }
            if (json.has("results")) {
                // Only the first entry is kept, and an empty array throws JSONException, which
                // becomes an ApiException.
                return json.getJSONArray("results").get(0).toString();
            }
            // An OK response with neither member yields an empty JSON object string.
            return "{}";
        } catch (Exception e) {
            Log.e(TAG, "Unexpected no result element found", e);
            throw new ApiException(e);
        }
    }

    public static Boolean isValidAddress(String json) {
        // A null input, such as from a non-OK search, is false, and so is any parse failure.
        if (json == null) {
            return false;
        }
        try {
            return new SearchLocation(json).getAddress().isValid();
        } catch (Exception e) {
            Log.e(TAG, "Google result was not valid", e);
            return false;
        }
    }
}
