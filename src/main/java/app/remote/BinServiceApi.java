package app.remote;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import app.core.HttpHelper;
import app.core.ResponseChecker;
import app.core.ServerSettings;
import app.core.ApiException;

import com.cyvolin.whatbindaylibrary.model.DeviceData;
import com.cyvolin.whatbindaylibrary.model.DeviceDataHelper;
import com.cyvolin.whatbindaylibrary.model.DeviceInfo;
import com.cyvolin.whatbindaylibrary.model.MailDataHelper;
import com.cyvolin.whatbindaylibrary.model.remote.AllBinServices;
import com.cyvolin.whatbindaylibrary.model.remote.ManualPickupData;
import com.cyvolin.whatbindaylibrary.model.remote.PushMail;
import com.cyvolin.whatbindaylibrary.model.remote.SearchLocation;
import com.cyvolin.whatbindaylibrary.model.remote.ServerLocationAreas;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Calls to the bin service server. Each call checks the reply with ResponseChecker. An
 * ApiException is rethrown as is, and any other exception is wrapped in a new ApiException that
 * carries its message.
 */
public class BinServiceApi {
    private static final String TAG = "t0.b";

    public static AllBinServices fetchBinServices(Context context, SearchLocation searchLocation) throws ApiException {
        // Gets the device key, registering if needed. A null result throws before any request is
        // sent.
        DeviceData deviceKeyAndRegisterIfNeeded = DeviceDataHelper.getDeviceKeyAndRegisterIfNeeded(context);
        if (deviceKeyAndRegisterIfNeeded == null) {
            throw new ApiException("Error connecting to remote server, device not registered.", (Throwable) null);
        }
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("jsonData", searchLocation.jsonString());
        try {
            // The URL setting is a format template that takes the device key as its only argument.
            String str = String.format(ServerSettings.getSetting(context, ServerSettings.allServicesUrlKey), new Object[]{deviceKeyAndRegisterIfNeeded.getKey()});
            Log.i(TAG, "Calling " + str);
            JSONObject jsonWithParams = HttpHelper.getJsonWithParams(str, hashMap);
            ResponseChecker.checkSuccess(jsonWithParams);
            JSONArray jSONArray = jsonWithParams.getJSONArray("data");
            Log.d(TAG, jSONArray.toString());
            return new AllBinServices(jSONArray, searchLocation);
        } catch (ApiException e) {
            // Code 6001 removes all stored device keys, so later calls stop using this key. A
            // failure while removing them is ignored, so the original error is still thrown.
            if (e.getCode() == 6001) {
                try {
                    DeviceDataHelper.removeAllKeys(context);
                } catch (Exception unused) {
                }
            }
            Log.e(TAG, "Error getting bin service data", e);
            throw e;
        } catch (Exception e2) {
            Log.e(TAG, "Error getting bin service data", e2);
            throw new ApiException("Error connecting to remote server please try again, detail is:" + e2.getMessage(), e2);
        }
    }

    /**
     * Unlike the other calls this one never registers; it throws when no key is stored.
     */
    public static PushMail fetchMail(Context context) throws ApiException {
        String currentKey = DeviceDataHelper.getCurrentKey(context);
        if (currentKey == null) {
            throw new ApiException("Error connecting to remote server, device not registered.", (Throwable) null);
        }
        try {
            String lastRefreshDate = MailDataHelper.getLastRefreshDate(context);
            // The template takes the key and then the last refresh date.
            String str = String.format(ServerSettings.getSetting(context, ServerSettings.messagesUrlKey), new Object[]{currentKey, lastRefreshDate});
            Log.i(TAG, "Calling " + str);
            JSONObject json = HttpHelper.getJson(str);
            ResponseChecker.checkSuccess(json);
            // The date is saved only after the success check and before PushMail is built, so only
            // checked replies move it forward.
            MailDataHelper.saveLastRefreshDate(context);
            return new PushMail(json);
        } catch (ApiException e) {
            if (e.getCode() == 6001) {
                try {
                    DeviceDataHelper.removeAllKeys(context);
                } catch (Exception unused) {
                }
            }
            Log.e(TAG, "Error getting mail", e);
            throw e;
        } catch (Exception e2) {
            Log.e(TAG, "Error getting mail", e2);
            throw new ApiException("Error connecting to remote server please try again, detail is:" + e2.getMessage(), e2);
        }
    }

    /**
     * Sends the location and the pickup event as two JSON string parameters and returns the
     * services for that location.
     */
    public static AllBinServices submitManualPickup(Context context, SearchLocation searchLocation, ManualPickupData manualPickupData) throws ApiException {
        DeviceData deviceKeyAndRegisterIfNeeded = DeviceDataHelper.getDeviceKeyAndRegisterIfNeeded(context);
        if (deviceKeyAndRegisterIfNeeded == null) {
            throw new ApiException("Error connecting to remote server, device not registered.", (Throwable) null);
        }
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("locationJson", searchLocation.jsonString());
        hashMap.put("eventJson", manualPickupData.jsonString());
        try {
            String str = String.format(ServerSettings.getSetting(context, ServerSettings.manualAddServicesUrlKey), new Object[]{deviceKeyAndRegisterIfNeeded.getKey()});
            Log.i(TAG, "Calling " + str);
            JSONObject jsonWithParams = HttpHelper.getJsonWithParams(str, hashMap);
            ResponseChecker.checkSuccess(jsonWithParams);
            JSONArray jSONArray = jsonWithParams.getJSONArray("data");
            Log.d(TAG, jSONArray.toString());
            return new AllBinServices(jSONArray, searchLocation);
        } catch (ApiException e) {
            if (e.getCode() == 6001) {
                try {
                    DeviceDataHelper.removeAllKeys(context);
                } catch (Exception unused) {
                }
            }
            Log.e(TAG, "Error getting bin service data", e);
            throw e;
        } catch (Exception e2) {
            Log.e(TAG, "Error getting bin service data", e2);
            throw new ApiException("Error connecting to remote server please try again, detail is:" + e2.getMessage(), e2);
        }
    }

    public static ServerLocationAreas fetchLocationAreas(Context context) throws ApiException {
        DeviceData deviceKeyAndRegisterIfNeeded = DeviceDataHelper.getDeviceKeyAndRegisterIfNeeded(context);
        if (deviceKeyAndRegisterIfNeeded == null) {
            throw new ApiException("Error connecting to remote server, device not registered.", (Throwable) null);
        }
        try {
            String str = String.format(ServerSettings.getSetting(context, ServerSettings.prodLocationsUrlKey), new Object[]{deviceKeyAndRegisterIfNeeded.getKey()});
            Log.i(TAG, "Calling " + str);
            JSONObject json = HttpHelper.getJson(str);
            ResponseChecker.checkSuccess(json);
            return new ServerLocationAreas(json);
        } catch (ApiException e) {
            if (e.getCode() == 6001) {
                try {
                    DeviceDataHelper.removeAllKeys(context);
                } catch (Exception unused) {
                }
            }
            Log.e(TAG, "Error getting locations", e);
            throw e;
        } catch (Exception e2) {
            Log.e(TAG, "Error getting location data", e2);
            throw new ApiException("Error connecting to remote server please try again, detail is:" + e2.getMessage(), e2);
        }
    }

    /**
     * The registration request has no key in the URL and no push token. It returns null when the
     * reply has no data object.
     */
    public static DeviceData fetchNewDeviceData(Context context) throws ApiException {
        // buildDeviceParams runs outside the try, so its NullPointerException reaches the caller
        // unwrapped.
        Map<String, String> buildDeviceParams = buildDeviceParams(context, false);
        try {
            String str = ServerSettings.getSetting(context, ServerSettings.deviceUrlKey);
            Log.i(TAG, "Calling " + str);
            Log.d(TAG, "data = " + buildDeviceParams);
            JSONObject jsonWithParams = HttpHelper.getJsonWithParams(str, buildDeviceParams);
            ResponseChecker.checkSuccess(jsonWithParams);
            JSONObject optJSONObject = jsonWithParams.optJSONObject("data");
            if (optJSONObject != null) {
                return DeviceData.fromJson(optJSONObject);
            }
            return null;
        } catch (ApiException e) {
            Log.e(TAG, "Error getting new device key", e);
            throw e;
        } catch (Exception e2) {
            Log.e(TAG, "Error getting new device key", e2);
            throw new ApiException("Error connecting to remote server please try again, detail is:" + e2.getMessage(), e2);
        }
    }

    /**
     * True only when data.status is exactly "supported". A missing field throws and becomes
     * ApiException.
     */
    public static Boolean isSupported(Context context) throws ApiException {
        String str = ServerSettings.getSetting(context, ServerSettings.statusUrlKey);
        Log.i(TAG, "Calling " + str);
        try {
            JSONObject json = HttpHelper.getJson(str);
            ResponseChecker.checkSuccess(json);
            return json.getJSONObject("data").getString("status").equals("supported");
        } catch (ApiException e) {
            Log.e(TAG, "Error getting supported status", e);
            throw e;
        } catch (Exception e2) {
            Log.e(TAG, "Error getting supported status", e2);
            throw new ApiException("Error connecting to remote server please try again, detail is:" + e2.getMessage(), e2);
        }
    }

    public static DeviceData updateDeviceKey(Context context) throws ApiException {
        String currentKey = DeviceDataHelper.getCurrentKey(context);
        // Returns null without any request when no key is stored or the key is empty.
        if (currentKey == null || currentKey.length() == 0) {
            return null;
        }
        Map<String, String> buildDeviceParams = buildDeviceParams(context, true);
        try {
            String str = String.format(ServerSettings.getSetting(context, ServerSettings.deviceUpdateUrlKey), new Object[]{currentKey});
            Log.i(TAG, "Calling " + str);
            Log.d(TAG, "data = " + buildDeviceParams);
            JSONObject jsonWithParams = HttpHelper.getJsonWithParams(str, buildDeviceParams);
            ResponseChecker.checkSuccess(jsonWithParams);
            JSONObject optJSONObject = jsonWithParams.optJSONObject("data");
            if (optJSONObject != null) {
                return DeviceData.fromJson(optJSONObject);
            }
            return null;
        } catch (ApiException e) {
            // Code 6001 removes the stored keys, as the other calls do.
            if (e.getCode() == 6001) {
                try {
                    DeviceDataHelper.removeAllKeys(context);
                } catch (Exception unused) {
                }
            }
            Log.e(TAG, "Error updating device key", e);
            throw e;
        } catch (Exception e) {
            Log.e(TAG, "Error updating device key", e);
            throw new ApiException("Error connecting to remote server please try again, detail is:" + e.getMessage(), e);
        }
    }

    /**
     * Parameters shared by registration and update. os is always "Android" and source is the
     * package name.
     */
    private static Map<String, String> buildDeviceParams(Context context, boolean z) {
        DeviceInfo GetDeviceInfo = DeviceInfo.GetDeviceInfo(context);
        Map<String, String> hashMap = new HashMap<>();
        Objects.requireNonNull(GetDeviceInfo);
        hashMap.put("os", "Android");
        hashMap.put("version", GetDeviceInfo.Version);
        hashMap.put("data", GetDeviceInfo.OtherInfo);
        hashMap.put("source", getAppSource(context));
        String gcmToken = getGcmToken(context);
        // the push token is only sent when updating an existing registration
        if (z && gcmToken != null) {
            hashMap.put("deviceToken", gcmToken);
        }
        return hashMap;
    }

    private static String getGcmToken(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("PREF_GCM_TOKEN", (String) null);
    }

    public static String getAppSource(Context context) {
        // Removes every ".debug", so a debug build reports the release package, e.g. "x.y.debug"
        // becomes "x.y".
        return context.getPackageName().replace(".debug", "");
    }
}
