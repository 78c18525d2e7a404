/*
 * Treats the first stored DeviceData row as the current device record, and registers or refreshes
 * it through the remote BinServiceApi. Each database method gets the shared ORMLite DatabaseHelper
 * from OpenHelperManager and releases it in a finally block, so every acquire is paired with a
 * release. set deletes all rows before inserting, so normally one row remains. The register and
 * update methods combine these steps with the remote calls and wrap failures in ApiException.
 */
package com.cyvolin.whatbindaylibrary.model;

import android.content.Context;
import android.util.Log;

import app.core.ApiException;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.cyvolin.whatbindaylibrary.persistence.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

import app.remote.BinServiceApi;

public class DeviceDataHelper {

    private static final String LOG_NAME = DeviceDataHelper.class.getName();
    private static final String MORE_THAN_ONE_DEVICE_KEY_FOUND = "More than one device key found";

    public static DeviceData getCurrent(Context context){
        DeviceData result = null;

        DatabaseHelper databaseHelper = null;
        try {
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
            List<DeviceData> rows = databaseHelper.getDeviceDao().queryForAll();
            // Extra rows are only logged; the first row that queryForAll returns is used.
            if (rows.size() > 1) {
                Log.w(LOG_NAME, MORE_THAN_ONE_DEVICE_KEY_FOUND);
            }

            if (rows.size() > 0) {
                result = rows.get(0);
            }
        } catch (SQLException e) {
            // A query failure is logged and yields null, the same result as an empty table, so
            // callers cannot tell the two apart.
            Log.e(LOG_NAME, e.getMessage(), e);
        } finally {
            // The release is guarded because getHelper may throw before assignment, and a release
            // without a matching acquire would unbalance OpenHelperManager's use count.
            if (databaseHelper != null) {
                OpenHelperManager.releaseHelper();
            }
        }

        return result;
    }

    /**
     * Returns null when there is no row or the lookup failed; an empty key is returned as it is.
     */
    public static String getCurrentKey(Context context){
        DeviceData deviceData = getCurrent(context);
        if (deviceData != null){
            return deviceData.getKey();
        }
        return null;
    }

    public static DeviceData getDeviceKeyAndRegisterIfNeeded(Context context) throws ApiException {
        DeviceData result;

        DeviceData current = DeviceDataHelper.getCurrent(context);
        // A stored key counts only when it is non-null and non-empty; otherwise a new device
        // record is fetched from the server.
        if ((current != null) && (current.getKey() != null) && (current.getKey().length() > 0)) {
            result = current;
        } else {
            try {
                result = BinServiceApi.fetchNewDeviceData(context);
                // A null response is returned without being stored, so the next call tries to
                // register again.
                if (result != null) {
                    DeviceDataHelper.set(result, context);
                }
            } catch (Exception e){
                Log.e(LOG_NAME, e.getMessage(), e);
                throw new ApiException("Could not register device, detailed error was : " + e.getMessage(), e);
            }
        }

        return result;
    }

    public static void removeAllKeys(Context context) throws SQLException {
        DatabaseHelper databaseHelper = null;
        try {
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
            List<DeviceData> allData = databaseHelper.getDeviceDao().queryForAll();
            databaseHelper.getDeviceDao().delete(allData);
        } catch (SQLException e) {
            Log.e(LOG_NAME, e.getMessage(), e);
            throw e;
        } finally {
            if (databaseHelper != null) {
                OpenHelperManager.releaseHelper();
            }
        }
    }

    public static void set(DeviceData deviceData, Context context) throws SQLException {
        DatabaseHelper databaseHelper = null;
        try {
            // removeAllKeys acquires and releases the helper on its own before this method
            // acquires it. The delete and the insert are therefore separate steps, and a failure
            // in create leaves the table empty.
            removeAllKeys(context);
            databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
            databaseHelper.getDeviceDao().create(deviceData);
        } catch (SQLException e) {
            Log.e(LOG_NAME, e.getMessage(), e);
            throw e;
        } finally {
            if (databaseHelper != null) {
                OpenHelperManager.releaseHelper();
            }
        }
    }

    public static void updateAndRegisterDevice(Context context) throws ApiException {
        DeviceData result;

        String currentKey =  getCurrentKey(context);
        try {
            if ((currentKey != null) && (currentKey.length() > 0)) {
                // With an existing key, the updated record from the server replaces the stored
                // one; a null update result leaves storage unchanged.
                result = BinServiceApi.updateDeviceKey(context);
                if (result == null){
                    return;
                }
            } else {
                result = BinServiceApi.fetchNewDeviceData(context);
            }

            DeviceDataHelper.set(result, context);
        } catch (Exception e){
            Log.e(LOG_NAME, e.getMessage(), e);
            throw new ApiException("Could not update/register device, detailed error was : " + e.getMessage(), e);
        }
    }

    public static void updateDeviceIfAlreadyRegistered(Context context) throws ApiException {
        String currentKey = DeviceDataHelper.getCurrentKey(context);
        boolean registered = (currentKey != null) && (currentKey.length() > 0);
        if (!registered) {
            return;
        }
        try {
            // The returned record is discarded here, whereas updateAndRegisterDevice stores it.
            BinServiceApi.updateDeviceKey(context);
        } catch (Exception e){
            Log.e(LOG_NAME, e.getMessage(), e);
            throw new ApiException("Could not update device, detailed error was : " + e.getMessage(), e);
        }
    }

}
