/*
 * Migrates stored location data after an app upgrade. checkAppVersion compares the installed
 * version code with the one saved in shared preferences. A change from a saved code of 7 or below
 * clears every location's serialized services, puts every expiry in the past and shows a notice.
 * Each database step borrows the ORMLite helper and releases it only if it was obtained.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.util.Log;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.cyvolin.whatbindaylibrary.model.LocationData;
import com.cyvolin.whatbindaylibrary.persistence.DatabaseHelper;

import java.sql.SQLException;
import java.util.Iterator;

import ui.StringIds;

public class DatabaseMaintenance {
    private static String versionKey = "currentVersion";

    public static void scrubSerializedData(Context c) {
        DatabaseHelper databaseHelper = null;
        try {
            try {
                databaseHelper = OpenHelperManager.getHelper(c, DatabaseHelper.class);
                databaseHelper.getLocationDao().updateRaw("UPDATE `location` SET serializedAllServices = null;");
            } catch (SQLException ex) {
                Log.e("AppLauncher", "Could not scrub serialsed data", ex);
                // Without a helper there is nothing to release; otherwise control falls through to
                // the release below.
                if (databaseHelper == null) {
                    return;
                }
            }
        } catch (Throwable th) {
            if (databaseHelper != null) {
                OpenHelperManager.releaseHelper();
            }
            throw th;
        }
        OpenHelperManager.releaseHelper();
    }

    public static void expireLocations(Context c) {
        DatabaseHelper databaseHelper = null;
        try {
            try {
                databaseHelper = OpenHelperManager.getHelper(c, DatabaseHelper.class);
                Dao<LocationData, Integer> dao = databaseHelper.getLocationDao();
                Iterator<LocationData> it = dao.queryForAll().iterator();
                while (it.hasNext()) {
                    LocationData location = it.next();
                    // Each expiry becomes two days before today; rows updated before an
                    // SQLException keep the new date.
                    location.setExpires(org.joda.time.LocalDate.now().minusDays(2).toDate());
                    dao.update(location);
                }
            } catch (SQLException ex) {
                Log.e("AppLauncher", "Could not expire all locations", ex);
                if (databaseHelper == null) {
                    return;
                }
            }
        } catch (Throwable th) {
            if (databaseHelper != null) {
                OpenHelperManager.releaseHelper();
            }
            throw th;
        }
        OpenHelperManager.releaseHelper();
    }

    public static void checkAppVersion(Context c) {
        try {
            SharedPreferences sharedPref = c.getSharedPreferences("versioncheck", Context.MODE_PRIVATE);
            // -1 means no version was saved yet, as on a first launch.
            int lastUsedVersionCode = sharedPref.getInt(versionKey, -1);
            // If this lookup throws, the outer catch ends the check and the saved code stays
            // unchanged.
            PackageInfo pInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            int versionCode = pInfo.versionCode;
            // A saved 5 with 9 installed migrates; a saved -1 only records the version.
            if (lastUsedVersionCode > 0 && versionCode != lastUsedVersionCode) {
                try {
                    // Swallowing failures lets the new code still be saved, so migration is not
                    // retried on the next launch.
                    runLegacyMigration(c, lastUsedVersionCode, versionCode);
                } catch (Exception e) {
                }
            }
            if (versionCode != lastUsedVersionCode) {
                sharedPref.edit().putInt(versionKey, versionCode).commit();
            }
        } catch (Exception e) {
        }
    }

    private static void runLegacyMigration(Context c, int lastUsedVersion, int newVersionCode) {
        // The new version code plays no part in this choice.
        if (lastUsedVersion <= 7) {
            scrubSerializedData(c);
            expireLocations(c);
            Toast.makeText(c, c.getResources().getString(StringIds.migrationMessage), Toast.LENGTH_LONG).show();
        }
    }
}
