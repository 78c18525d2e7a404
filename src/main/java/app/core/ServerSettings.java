/*
 * Hands out server URLs, timeouts and a pickup count by key, and chooses between two
 * resource-backed maps using the application's isDebugLogging flag. getSetting first picks an
 * environment with isProduction. It then builds that environment's map on first use and looks the
 * key up, logging a warning and returning null when the key is absent. The two maps are separate
 * static caches, so each environment reads resources at most once per process. isNetworkAvailable
 * is an independent connectivity check that shares no state with the maps.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.cyvolin.whatbindaylibrary.MyApplication;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import ui.StringIds;

/**
 * Each environment's settings are read from resources once per process and cached as an
 * unmodifiable map. Later contexts never refresh them.
 */
public class ServerSettings {
    public static String apiVersion = "V1";
    /**
     * Keys mix hyphens and underscores and lookups need the exact string, so callers should pass
     * these fields rather than retyped literals.
     */
    public static String statusUrlKey = "status-url";
    public static String deviceUrlKey = "device-url";
    public static String deviceUpdateUrlKey = "device-update-url";
    public static String allServicesUrlKey = "allservices-url";
    public static String manualAddServicesUrlKey = "manual-add-services-url";
    public static String prodLocationsUrlKey = "prod_locations_url";
    public static String serviceTimeoutKey = "service-timeout";
    public static String googleTimeoutKey = "google-timeout";
    public static String futureItemPickupCountKey = "future-item-pickup_count";
    public static String messagesUrlKey = "messages_url";
    /**
     * Null until the first live lookup builds it; from then on it is returned as is for the rest
     * of the process.
     */
    private static Map<String, String> liveSettings = null;
    /**
     * Kept apart from liveSettings, so flipping the debug flag switches maps without rebuilding
     * either one.
     */
    private static Map<String, String> testSettings = null;

    /**
     * Live settings are chosen when isDebugLogging is true. A null context gives false.
     */
    public static Boolean isProduction(Context c) {
        // The context is used only to reach the application object, which must be a MyApplication
        // or the cast throws ClassCastException.
        return c == null ? false : ((MyApplication) c.getApplicationContext()).isDebugLogging();
    }

    /**
     * Example: with debug logging on, getSetting(c, statusUrlKey) returns the text of
     * StringIds.liveStatusUrl, and with it off the text of testStatusUrl. A null context selects
     * the test map, which works only if an earlier call with a real context already built it.
     */
    public static String getSetting(Context c, String key) {
        // Both maps hold the same keys, so switching environment never loses a key.
        return lookupSetting(isProduction(c) ? buildLiveSettings(c) : buildTestSettings(c), key);
    }

    private static Map<String, String> buildLiveSettings(Context c) {
        // The first context's resources fix the values, including any locale-dependent strings,
        // until the process ends.
        if (liveSettings == null) {
            // Resources.getString throws if an id has no string resource, and the field is then
            // left null, so the next call tries the build again.
            Resources resources = c.getResources();
            Map<String, String> map = new HashMap<>();
            // Every value, including the timeouts and the pickup count, is stored as a string.
            map.put(serviceTimeoutKey, resources.getString(StringIds.liveServiceTimeout));
            map.put(googleTimeoutKey, resources.getString(StringIds.liveGoogleTimeout));
            map.put(statusUrlKey, resources.getString(StringIds.liveStatusUrl));
            map.put(deviceUrlKey, resources.getString(StringIds.liveDeviceUrl));
            map.put(deviceUpdateUrlKey, resources.getString(StringIds.liveDeviceUpdateUrl));
            map.put(allServicesUrlKey, resources.getString(StringIds.liveAllServicesUrl));
            map.put(manualAddServicesUrlKey, resources.getString(StringIds.liveManualAddServicesUrl));
            map.put(prodLocationsUrlKey, resources.getString(StringIds.liveProdLocationsUrl));
            map.put(messagesUrlKey, resources.getString(StringIds.liveMessagesUrl));
            map.put(futureItemPickupCountKey, resources.getString(StringIds.liveFutureItemPickupCount));
            // The unmodifiable wrapper makes put on the returned map throw
            // UnsupportedOperationException, so callers cannot alter the shared cache.
            liveSettings = Collections.unmodifiableMap(map);
        }
        return liveSettings;
    }

    private static Map<String, String> buildTestSettings(Context c) {
        if (testSettings == null) {
            Resources resources = c.getResources();
            Map<String, String> map = new HashMap<>();
            // Mirrors the live build with the test ids, key for key; a key added to one build must
            // also be added to the other.
            map.put(serviceTimeoutKey, resources.getString(StringIds.testServiceTimeout));
            map.put(googleTimeoutKey, resources.getString(StringIds.testGoogleTimeout));
            map.put(statusUrlKey, resources.getString(StringIds.testStatusUrl));
            map.put(deviceUrlKey, resources.getString(StringIds.testDeviceUrl));
            map.put(deviceUpdateUrlKey, resources.getString(StringIds.testDeviceUpdateUrl));
            map.put(allServicesUrlKey, resources.getString(StringIds.testAllServicesUrl));
            map.put(manualAddServicesUrlKey, resources.getString(StringIds.testManualAddServicesUrl));
            map.put(prodLocationsUrlKey, resources.getString(StringIds.testProdLocationsUrl));
            map.put(messagesUrlKey, resources.getString(StringIds.testMessagesUrl));
            map.put(futureItemPickupCountKey, resources.getString(StringIds.testFutureItemPickupCount));
            testSettings = Collections.unmodifiableMap(map);
        }
        return testSettings;
    }

    /**
     * A missing key logs a warning and returns null, so callers must handle null.
     */
    private static String lookupSetting(Map<String, String> map, String field) {
        // A stored null and an absent key look the same here, and both take the warning path.
        String result = map.get(field);
        if (result != null) {
            return result;
        }
        Log.w(ServerSettings.class.getName(), "Missing setting " + field);
        return null;
    }

    public static boolean isNetworkAvailable(Context context) {
        // The context must be non-null; the connectivity service is fetched on every call and
        // nothing is cached.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network this is false. A connection still being set up counts as
        // available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
}
