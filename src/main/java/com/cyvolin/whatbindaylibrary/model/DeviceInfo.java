/*
 * Builds a description of the device to send to the server. It holds fixed operating-system and
 * SDK-version fields, plus OtherInfo: a JSON string with model, manufacturer, API version, client
 * version name, status fields and the stored locations' GPS points, suburbs and regions. Instances
 * come only from GetDeviceInfo because the constructor is private. Any failure while building the
 * JSON leaves OtherInfo as an empty string.
 */
package com.cyvolin.whatbindaylibrary.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import app.core.ServerSettings;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import app.prefs.LocationDataHelper;

public class DeviceInfo {

    private static final String LOG_NAME = DeviceInfo.class.getName();

    public final String OperatingSystem ="Android";
    /**
     * Version holds the device's SDK_INT as text, for example "33".
     */
    public final String Version = Integer.valueOf(Build.VERSION.SDK_INT).toString();
    public String OtherInfo = "";

    @SuppressLint("NewApi")
    public static DeviceInfo GetDeviceInfo(Context context) {

        final DeviceInfo info = new DeviceInfo();

        try {
			JSONObject obj = new JSONObject();
			obj.put("model", Build.MODEL);
			obj.put("manufacturer", Build.MANUFACTURER);
			obj.put("api", ServerSettings.apiVersion);
            String clientName = "unknown";
            try {
                // If the package lookup fails, clientName stays "unknown"; the finally block puts
                // the client entry either way.
                clientName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                Log.e(LOG_NAME, "Error getting device key client name info", e);
            } finally {
			    obj.put("client", clientName);
            }

            obj.put("status", "Full Product");
            obj.put("pushID", "(null)");
            if (ServerSettings.isProduction(context)) {
                obj.put("debug", true);
            }

			// get the points
            Set<String> points = LocationDataHelper.getAllLocationGpsCoords(context);			
			JSONArray jPoints = new JSONArray();
			// A null or empty set still produces an empty "points" array, so the key is present in
			// both cases; suburbs and regions follow the same pattern.
			if(points!= null && points.size() > 0){
				for (String val : points)
					jPoints.put(val);
				obj.put("points", jPoints);
			} else
                obj.put("points", new JSONArray());
			
			// get the suburbs
            Set<String> suburbs = LocationDataHelper.getAllLocationSuburbs(context);
            JSONArray jSuburbs = new JSONArray();
			if(suburbs != null && suburbs.size() > 0){
                for (String val : suburbs)
                    jSuburbs.put(val);
                obj.put("suburbs", jSuburbs);
			} else
                obj.put("suburbs", new JSONArray());
			
			//get the regions
            Set<String> regions = LocationDataHelper.getAllLocationRegions(context);
            JSONArray jregions = new JSONArray();
			if(regions != null && regions.size() > 0){
                for (String val : regions)
				    jregions.put(val);
				obj.put("regions", jregions);
			} else
                obj.put("regions", new JSONArray());
			
			// OtherInfo is assigned only after every put has succeeded, so a partly built object
			// is never exposed.
			info.OtherInfo = obj.toString();
			
        } catch (Exception e) {
            Log.e(LOG_NAME, "Error building device key info", e);
        }

        return info;
    }

    private DeviceInfo() {

    }
}
