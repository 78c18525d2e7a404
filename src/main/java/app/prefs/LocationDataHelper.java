package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.cyvolin.whatbindaylibrary.model.LocationData;
import com.cyvolin.whatbindaylibrary.model.remote.GpsCoordinates;
import com.cyvolin.whatbindaylibrary.model.remote.SearchLocation;
import com.cyvolin.whatbindaylibrary.persistence.DatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

public class LocationDataHelper {
    DatabaseHelper dbHelper;

    public LocationDataHelper(DatabaseHelper databaseHelper) {
        this.dbHelper = databaseHelper;
    }

    /**
     * Linear search by id that returns the first match. It returns null for an empty list or when
     * nothing matches, and a null list throws.
     */
    public static LocationData findLocationById(List<LocationData> list, int i) {
        for (LocationData next : list) {
            if (next.getId() == i) {
                return next;
            }
        }
        return null;
    }

    /**
     * These getters return null until saveAllLocationData has stored a set, and again after it is
     * called with an empty list.
     */
    public static Set<String> getAllLocationGpsCoords(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getStringSet("ALL_LOCATION_GPS_COORDS", null);
    }

    public static Set<String> getAllLocationRegions(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getStringSet("ALL_LOCATION_REGIONS", null);
    }

    public static Set<String> getAllLocationSuburbs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getStringSet("ALL_LOCATION_SUBURBS", null);
    }

    /**
     * Rebuilds the three summary sets from every location and replaces the stored ones. Sets drop
     * duplicates, so two locations in one suburb give one suburb entry.
     */
    public static void saveAllLocationData(Context context, List<LocationData> list) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A null or empty list clears all three keys, because putStringSet with null removes the
        // key.
        if (list == null || list.size() <= 0) {
            defaultSharedPreferences.edit().putStringSet("ALL_LOCATION_GPS_COORDS", null).commit();
            defaultSharedPreferences.edit().putStringSet("ALL_LOCATION_SUBURBS", null).commit();
            defaultSharedPreferences.edit().putStringSet("ALL_LOCATION_REGIONS", null).commit();
            return;
        }
        Set<String> hashSet = new HashSet<>();
        Set<String> hashSet2 = new HashSet<>();
        Set<String> hashSet3 = new HashSet<>();
        for (LocationData next : list) {
            // A location whose stored JSON fails to parse is skipped, and the rest are still
            // collected.
            try {
                SearchLocation searchLocation = new SearchLocation(next.getLocation());
                GpsCoordinates gpsCoordinates = searchLocation.getGpsCoordinates();
                if (gpsCoordinates != null) {
                    // "%s" uses Double.toString, so the text does not depend on locale, e.g. lat
                    // -33.8688 and lng 151.2093 give "-33.8688,151.2093".
                    hashSet.add(String.format("%s,%s", Double.valueOf(gpsCoordinates.lat), Double.valueOf(gpsCoordinates.lng)));
                }
                String str = searchLocation.getAddress().locality;
                if (str != null) {
                    hashSet2.add(str);
                }
                if (!(next.getServiceResults() == null || next.getServiceResults().councilBinService == null || next.getServiceResults().councilBinService.regions == null)) {
                    hashSet3.addAll(next.getServiceResults().councilBinService.regions);
                }
            } catch (JSONException e) {
            }
        }
        // Each key is committed in its own edit, so the three writes do not succeed or fail
        // together.
        defaultSharedPreferences.edit().putStringSet("ALL_LOCATION_GPS_COORDS", hashSet).commit();
        defaultSharedPreferences.edit().putStringSet("ALL_LOCATION_SUBURBS", hashSet2).commit();
        defaultSharedPreferences.edit().putStringSet("ALL_LOCATION_REGIONS", hashSet3).commit();
    }

    /**
     * Returns locations in their natural order. A SQLException is logged and gives an empty list.
     */
    public List<LocationData> loadAllLocations() {
        try {
            List<LocationData> queryForAll = this.dbHelper.getLocationDao().queryForAll();
            Collections.sort(queryForAll);
            return queryForAll;
        } catch (SQLException e) {
            Log.w("LocationDataHelper", "No locations found in db", e);
            return new ArrayList<>();
        }
    }
}
