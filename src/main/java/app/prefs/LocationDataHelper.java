/*
 * Keeps a flattened summary of the saved locations in the default shared preferences and loads the
 * full location list from the database. saveAllLocationData parses each location's stored JSON
 * into a SearchLocation and gathers GPS "lat,lng" strings, suburb names and council region names
 * into three string sets. The three getters read those sets back. loadAllLocations reads every row
 * through the database helper's location DAO and sorts it, and findLocationById searches such a
 * list.
 */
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
     * Linear scan that returns the first entry whose id matches, or null when none does; a null
     * list throws NullPointerException.
     */
    public static LocationData findLocationById(List<LocationData> list, int id) {
        for (LocationData location : list) {
            if (location.getId() == id) {
                return location;
            }
        }
        return null;
    }

    /**
     * Each getter returns null, not an empty set, when nothing was ever saved or the last save had
     * no locations.
     */
    public static Set<String> getAllLocationGpsCoords(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getStringSet(SearchLocation.ALL_LOCATION_GPS_COORDS, null);
    }

    public static Set<String> getAllLocationRegions(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getStringSet(SearchLocation.ALL_LOCATION_REGIONS, null);
    }

    public static Set<String> getAllLocationSuburbs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getStringSet(SearchLocation.ALL_LOCATION_SUBURBS, null);
    }

    public static void saveAllLocationData(Context context, List<LocationData> list) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A null or empty list stores null under all three keys, which removes them, so the
        // getters then return null.
        if (list == null || list.size() <= 0) {
            defaultSharedPreferences.edit().putStringSet(SearchLocation.ALL_LOCATION_GPS_COORDS, null).commit();
            defaultSharedPreferences.edit().putStringSet(SearchLocation.ALL_LOCATION_SUBURBS, null).commit();
            defaultSharedPreferences.edit().putStringSet(SearchLocation.ALL_LOCATION_REGIONS, null).commit();
            return;
        }
        // Hash sets drop duplicates, so two locations in the same suburb leave one entry, and no
        // order is kept.
        Set<String> gpsCoords = new HashSet<>();
        Set<String> suburbs = new HashSet<>();
        Set<String> regions = new HashSet<>();
        for (LocationData location : list) {
            // A JSONException at any step skips the rest of that location; values already added
            // from it stay in the sets.
            try {
                SearchLocation searchLocation = new SearchLocation(location.getLocation());
                GpsCoordinates gpsCoordinates = searchLocation.getGpsCoordinates();
                if (gpsCoordinates != null) {
                    // Coordinates are stored as their string forms joined by a comma, e.g. lat
                    // -33.8 and lng 151.2 give "-33.8,151.2".
                    gpsCoords.add(String.format("%s,%s", gpsCoordinates.lat, gpsCoordinates.lng));
                }
                String suburb = searchLocation.getAddress().locality;
                if (suburb != null) {
                    suburbs.add(suburb);
                }
                // Regions are added only when the results, the council service and its region list
                // are all non-null.
                if (!(location.getServiceResults() == null || location.getServiceResults().councilBinService == null || location.getServiceResults().councilBinService.regions == null)) {
                    regions.addAll(location.getServiceResults().councilBinService.regions);
                }
            } catch (JSONException e) {
            }
        }
        // Each key is written in its own synchronous commit, so the three sets are stored one
        // after another.
        defaultSharedPreferences.edit().putStringSet(SearchLocation.ALL_LOCATION_GPS_COORDS, gpsCoords).commit();
        defaultSharedPreferences.edit().putStringSet(SearchLocation.ALL_LOCATION_SUBURBS, suburbs).commit();
        defaultSharedPreferences.edit().putStringSet(SearchLocation.ALL_LOCATION_REGIONS, regions).commit();
    }

    public List<LocationData> loadAllLocations() {
        try {
            List<LocationData> locations = this.dbHelper.getLocationDao().queryForAll();
            // Sorts the DAO's list in place by LocationData's natural ordering.
            Collections.sort(locations);
            return locations;
        } catch (SQLException e) {
            // A database error yields an empty list, so callers never receive null.
            Log.w("LocationDataHelper", "No locations found in db", e);
            return new ArrayList<>();
        }
    }
}
