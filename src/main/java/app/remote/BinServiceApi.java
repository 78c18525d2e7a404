/*
 * Static calls to the bin-service server. Each one reads a URL or format string from
 * ServerSettings, usually fills it with the device key, requests JSON through HttpHelper, checks
 * it with ResponseChecker, and builds a model from the result. fetchBinServices,
 * submitManualPickup and fetchLocationAreas get their key through getDeviceKeyAndRegisterIfNeeded.
 * fetchMail and updateDeviceKey use only the current stored key. Every failure reaches the caller
 * as an ApiException: an ApiException is logged and rethrown, and any other exception is wrapped
 * with its message. The keyed calls clear all stored device keys on error code 6001.
 */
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

import org.json.JSONArray;
import org.json.JSONObject;

public class BinServiceApi {
    private static final String TAG = "BinServiceApi";

    public static AllBinServices fetchBinServices(Context context, SearchLocation searchLocation) throws ApiException {
        // A null DeviceData stops the call before any request, with an ApiException whose cause is
        // null.
        DeviceData deviceData = DeviceDataHelper.getDeviceKeyAndRegisterIfNeeded(context);
        if (deviceData == null) {
            throw new ApiException("Error connecting to remote server, device not registered.", null);
        }
        Map<String, String> params = new HashMap<>();
        // The search location travels as its JSON string in the single "jsonData" parameter.
        params.put("jsonData", searchLocation.jsonString());
        try {
            // The settings value is a format string whose first specifier receives the device key.
            String url = String.format(ServerSettings.getSetting(context, ServerSettings.allServicesUrlKey), deviceData.getKey());
            Log.i(TAG, "Calling " + url);
            JSONObject response = HttpHelper.getJsonWithParams(url, params);
            ResponseChecker.checkSuccess(response);
            // A missing or non-array "data" throws JSONException, which the generic catch wraps
            // into an ApiException.
            JSONArray modules = response.getJSONArray("data");
            Log.d(TAG, modules.toString());
            return new AllBinServices(modules, searchLocation);
        } catch (ApiException e) {
            // Error code 6001 clears all stored device keys before the same exception is rethrown;
            // a failure while clearing is swallowed so the original exception still propagates.
            if (e.getCode() == 6001) {
                try {
                    DeviceDataHelper.removeAllKeys(context);
                } catch (Exception unused) {
                }
            }
            Log.e(TAG, "Error getting bin service data", e);
            throw e;
        } catch (Exception e) {
            Log.e(TAG, "Error getting bin service data", e);
            throw new ApiException("Error connecting to remote server please try again, detail is:" + e.getMessage(), e);
        }
    }

    public static PushMail fetchMail(Context context) throws ApiException {
        // Only the stored key is used here and no registration is attempted; a missing key throws
        // at once.
        String currentKey = DeviceDataHelper.getCurrentKey(context);
        if (currentKey == null) {
            throw new ApiException("Error connecting to remote server, device not registered.", null);
        }
        try {
            String lastRefreshDate = MailDataHelper.getLastRefreshDate(context);
            // The format string receives the key first and the last refresh date second.
            String url = String.format(ServerSettings.getSetting(context, ServerSettings.messagesUrlKey), currentKey, lastRefreshDate);
            Log.i(TAG, "Calling " + url);
            JSONObject json = HttpHelper.getJson(url);
            ResponseChecker.checkSuccess(json);
            // The date is saved only after checkSuccess passes, so a rejected response keeps the
            // previous date for the next fetch.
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
        } catch (Exception e) {
            Log.e(TAG, "Error getting mail", e);
            throw new ApiException("Error connecting to remote server please try again, detail is:" + e.getMessage(), e);
        }
    }

    public static AllBinServices submitManualPickup(Context context, SearchLocation searchLocation, ManualPickupData manualPickupData) throws ApiException {
        DeviceData deviceData = DeviceDataHelper.getDeviceKeyAndRegisterIfNeeded(context);
        if (deviceData == null) {
            throw new ApiException("Error connecting to remote server, device not registered.", null);
        }
        Map<String, String> params = new HashMap<>();
        // The location and the pickup event go in two separate JSON parameters, and the response
        // is read the same way as in fetchBinServices.
        params.put("locationJson", searchLocation.jsonString());
        params.put("eventJson", manualPickupData.jsonString());
        try {
            String url = String.format(ServerSettings.getSetting(context, ServerSettings.manualAddServicesUrlKey), deviceData.getKey());
            Log.i(TAG, "Calling " + url);
            JSONObject response = HttpHelper.getJsonWithParams(url, params);
            ResponseChecker.checkSuccess(response);
            JSONArray modules = response.getJSONArray("data");
            Log.d(TAG, modules.toString());
            return new AllBinServices(modules, searchLocation);
        } catch (ApiException e) {
            if (e.getCode() == 6001) {
                try {
                    DeviceDataHelper.removeAllKeys(context);
                } catch (Exception unused) {
                }
            }
            Log.e(TAG, "Error getting bin service data", e);
            throw e;
        } catch (Exception e) {
            Log.e(TAG, "Error getting bin service data", e);
            throw new ApiException("Error connecting to remote server please try again, detail is:" + e.getMessage(), e);
        }
    }

    public static ServerLocationAreas fetchLocationAreas(Context context) throws ApiException {
        DeviceData deviceData = DeviceDataHelper.getDeviceKeyAndRegisterIfNeeded(context);
        if (deviceData == null) {
            throw new ApiException("Error connecting to remote server, device not registered.", null);
        }
        try {
            String url = String.format(ServerSettings.getSetting(context, ServerSettings.prodLocationsUrlKey), deviceData.getKey());
            Log.i(TAG, "Calling " + url);
            JSONObject json = HttpHelper.getJson(url);
            ResponseChecker.checkSuccess(json);
            // The whole response object is passed to the model, not just its "data" member.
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
        } catch (Exception e) {
            Log.e(TAG, "Error getting location data", e);
            throw new ApiException("Error connecting to remote server please try again, detail is:" + e.getMessage(), e);
        }
    }

    public static DeviceData fetchNewDeviceData(Context context) throws ApiException {
        // Registration needs no key and sends no push token; unlike the keyed calls, code 6001
        // does not clear stored keys here.
        Map<String, String> params = buildDeviceParams(context, false);
        try {
            String url = ServerSettings.getSetting(context, ServerSettings.deviceUrlKey);
            Log.i(TAG, "Calling " + url);
            Log.d(TAG, "data = " + params);
            JSONObject response = HttpHelper.getJsonWithParams(url, params);
            ResponseChecker.checkSuccess(response);
            // optJSONObject yields null when "data" is absent or not an object, and the method
            // then returns null instead of throwing.
            JSONObject data = response.optJSONObject("data");
            if (data != null) {
                return DeviceData.fromJson(data);
            }
            return null;
        } catch (ApiException e) {
            Log.e(TAG, "Error getting new device key", e);
            throw e;
        } catch (Exception e) {
            Log.e(TAG, "Error getting new device key", e);
            throw new ApiException("Error connecting to remote server please try again, detail is:" + e.getMessage(), e);
        }
    }

    public static Boolean isSupported(Context context) throws ApiException {
        // The setting is read outside the try, so any exception from getSetting reaches the caller
        // unwrapped.
        String url = ServerSettings.getSetting(context, ServerSettings.statusUrlKey);
        Log.i(TAG, "Calling " + url);
        try {
            JSONObject json = HttpHelper.getJson(url);
            ResponseChecker.checkSuccess(json);
            // Returns true only for a status of exactly "supported"; a missing "data" or "status"
            // throws JSONException, which is wrapped into an ApiException.
            return json.getJSONObject("data").getString("status").equals("supported");
        } catch (ApiException e) {
            Log.e(TAG, "Error getting supported status", e);
            throw e;
        } catch (Exception e) {
            Log.e(TAG, "Error getting supported status", e);
            throw new ApiException("Error connecting to remote server please try again, detail is:" + e.getMessage(), e);
        }
    }

    public static DeviceData updateDeviceKey(Context context) throws ApiException {
        String currentKey = DeviceDataHelper.getCurrentKey(context);
        // A null or empty key returns null without any request, whereas fetchMail throws in the
        // same case.
        if (currentKey == null || currentKey.length() == 0) {
            return null;
        }
        Map<String, String> params = buildDeviceParams(context, true);
        try {
            String url = String.format(ServerSettings.getSetting(context, ServerSettings.deviceUpdateUrlKey), currentKey);
            Log.i(TAG, "Calling " + url);
            Log.d(TAG, "data = " + params);
            JSONObject response = HttpHelper.getJsonWithParams(url, params);
            ResponseChecker.checkSuccess(response);
            JSONObject data = response.optJSONObject("data");
            if (data != null) {
                return DeviceData.fromJson(data);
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

    private static Map<String, String> buildDeviceParams(Context context, boolean isUpdate) {
        // Every request sends os, version, data and source, and deviceToken is added only under
        // the condition below.
        DeviceInfo deviceInfo = DeviceInfo.GetDeviceInfo(context);
        Map<String, String> params = new HashMap<>();
        params.put("os", deviceInfo.OperatingSystem);
        params.put("version", deviceInfo.Version);
        params.put("data", deviceInfo.OtherInfo);
        params.put("source", getAppSource(context));
        String gcmToken = getGcmToken(context);
        // the push token is only sent when updating an existing registration
        if (isUpdate && gcmToken != null) {
            params.put("deviceToken", gcmToken);
        }
        return params;
    }

    private static String getGcmToken(Context context) {
        // Reads "PREF_GCM_TOKEN" from the default shared preferences, giving null when it is
        // unset, so the token is then omitted.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("PREF_GCM_TOKEN", null);
    }

    public static String getAppSource(Context context) {
        // Every ".debug" occurrence is removed, e.g. "a.b.debug" becomes "a.b", so debug and
        // release builds report the same source.
        return context.getPackageName().replace(".debug", "");
    }
}
