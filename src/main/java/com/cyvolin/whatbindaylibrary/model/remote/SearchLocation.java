/*
 * Wraps a geocoding-style JSON object (address_components, formatted_address, geometry.location)
 * and reads or rewrites its address and coordinates in place. The constructor or newUsingTemplate
 * creates the object. getAddress and getGpsCoordinates read it back into SearchAddress and
 * GpsCoordinates, while setAddress and setGeometry replace the matching parts of the same json
 * field. When the needed keys are missing, the getters log and return null rather than throwing.
 */
package com.cyvolin.whatbindaylibrary.model.remote;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchLocation {
    // constants
    private static final String emptyJsonTemplate = "{}";
    private static final String LOG_NAME = SearchLocation.class.getName();

    // constants
    public static final String ALL_LOCATION_REGIONS = "ALL_LOCATION_REGIONS";
    public static final String ALL_LOCATION_SUBURBS = "ALL_LOCATION_SUBURBS";
    public static final String ALL_LOCATION_GPS_COORDS = "ALL_LOCATION_GPS_COORDS";


    // find string in string array
    private Boolean InArr(String item, JSONArray arr) throws JSONException {
        if (null==arr) { return null; }
        for (int a=0; a < arr.length(); ++a) {
            if (arr.getString(a).equalsIgnoreCase(item)) {
                return true;
            }
        }
        return false;
    }

    // work out short country name for known ones
    private String getKnownShortCountry(String country) {
        // Only Australia is shortened, to AU. Any other name is returned as given, and null stays
        // null.
        if(null==country){ return null; }
        if(country.equalsIgnoreCase("australia")) { return "AU"; }
        return country;
    }

    // work out short state name for known ones
    private String getKnownShortState(String state) {
        // A null state yields an empty string, unlike the country helper, which keeps null.
        // Matching ignores case, so "new SOUTH wales" becomes NSW.
        if(null==state){ return ""; }
        if(state.equalsIgnoreCase("queensland")) { return "QLD"; }
        if(state.equalsIgnoreCase("new south wales")) { return "NSW"; }
        if(state.equalsIgnoreCase("south australia")) { return "SA"; }
        if(state.equalsIgnoreCase("victoria")) { return "VIC"; }
        if(state.equalsIgnoreCase("australian capital territory")) { return "ACT"; }
        if(state.equalsIgnoreCase("northern territory")) { return "NT"; }
        if(state.equalsIgnoreCase("western australia")) { return "WA"; }
        if(state.equalsIgnoreCase("tasmania")) { return "TAS"; }
        return state;
    }

    // instance level data
    JSONObject json = null;

    // constructor
    public SearchLocation(String googleJson) throws JSONException {
        if(null==googleJson) {
            json = new JSONObject();
            return;
        }
        json = new JSONObject(googleJson);
    }

    /**
     * Starts from an empty object, so setAddress writes all six address elements and
     * formatted_address, and geometry is added only when coords are given. Returns null if parsing
     * the template fails.
     */
    static public SearchLocation newUsingTemplate(SearchAddress addressFields, GpsCoordinates coords) {
        try {
            // make empty
            SearchLocation newLocation = new SearchLocation(emptyJsonTemplate);

            // set any address
            if (null != addressFields) {
                newLocation.setAddress(addressFields);
            }

            // set lat/long only if we know them
            if (null != coords) {
                newLocation.setGeometry(coords);
            }

            // done
            return newLocation;
        } catch(JSONException ex) {
            return null;
        }
    }

    // get all parts of address
    public SearchAddress getAddress() {
        SearchAddress addr = new SearchAddress();
        try {
            JSONArray arr = json.getJSONArray("address_components");
            for (int a = 0; a < arr.length(); ++a) {
                JSONObject anAddrObj = (JSONObject) arr.get(a);
                JSONArray types = anAddrObj.getJSONArray("types");
                if (InArr("street_number", types)) {
                    addr.streetNumber = anAddrObj.optString("long_name","");
                } else if (InArr("route", types)) {
                    addr.route = anAddrObj.optString("long_name","");
                } else if (InArr("locality", types)) {
                    addr.locality = anAddrObj.optString("long_name","");
                } else if (InArr("postal_code", types)) {
                    addr.postCode = anAddrObj.optString("long_name","");
                } else if (InArr("administrative_area_level_1", types)) {
                    addr.state = anAddrObj.optString("long_name","");
                } else if (InArr("country", types)) {
                    addr.country = anAddrObj.optString("long_name","");
                }
            }
        } catch (JSONException ex) {
            Log.w(LOG_NAME, "could not get address", ex);
            return null;
        }

        return addr;
    }

    /**
     * Uses the one name for both short_name and long_name. JSONObject.put with a null value
     * removes the key, so a null name leaves both keys out of the element.
     */
    public JSONObject getAddressElement(String[] types, String shortName) throws JSONException {
        return getAddressElement(types, shortName, shortName);
    }

    public JSONObject getAddressElement(String[] types, String shortName, String longName) throws JSONException {
        JSONObject element = new JSONObject();
        element.put("short_name", shortName);
        element.put("long_name", longName);
        element.put("types", new JSONArray(Arrays.asList(types)));

        return element;
    }

    /**
     * The fallback is used when formatted_address is absent.
     */
    public String getFormattedAddressOrElse(String valueIfNull) {
        return json.optString("formatted_address", valueIfNull);
    }

    /**
     * Expects geometry.location, the same path setGeometry writes. A missing geometry or location
     * logs and returns null, while a missing lat or lng reads as 0.0.
     */
    public GpsCoordinates getGpsCoordinates() {
        try {
            JSONObject locationObj =json.getJSONObject("geometry").getJSONObject("location");
            double lat = locationObj.optDouble("lat", 0.0);
            double lng = locationObj.optDouble("lng", 0.0);
            return new GpsCoordinates(lat, lng);
        } catch(JSONException ex) {
            Log.w(LOG_NAME, "could not get gps coordinates");
            return null;
        }
    }

    public String getShortAddress(String valueIfNull) {
        // take all of formatted address until first comma
        String addr = getFormattedAddressOrElse(valueIfNull);
        // indexOf must be above zero, so a comma at the very start leaves the text whole. "12 Main
        // St, Springfield 4000" gives "12 Main St".
        if ( addr.indexOf(",") > 0) {
            addr = addr.substring(0,addr.indexOf(","));
        }

        return addr;
    }

    /**
     * Pretty-prints with two-space indentation, and returns null if serialising fails.
     */
    public String jsonString() {
        try {
            return json.toString(2);
        } catch(JSONException ex) {
            return null;
        }
    }

    /**
     * Replaces the six managed address elements while keeping every element of other types, then
     * rewrites formatted_address from the same SearchAddress.
     */
    public void setAddress(SearchAddress addr) {
        try {
            // get all address_component elements except what we are going to set
            List<JSONObject> addrElems = new ArrayList<JSONObject>();
            if (json.has("address_components")) {
                JSONArray arr = json.getJSONArray("address_components");
                for (int a = 0; a < arr.length(); ++a) {
                    JSONObject anAddrObj = (JSONObject) arr.get(a);
                    JSONArray types = anAddrObj.getJSONArray("types");
                    // An element is dropped if any of its types is one of the six managed ones. So
                    // a combined type list, such as locality plus political, is also replaced.
                    if ( !(InArr("street_number", types) ||
                            InArr("route", types) ||
                            InArr("locality", types) ||
                            InArr("postal_code", types) ||
                            InArr("administrative_area_level_1", types) ||
                            InArr("country", types)) ) {

                        // keep this element as we are not updating it
                        addrElems.add(anAddrObj);
                    }
                }
            }

            // add in the updated ones at the top
            addrElems.add(0, getAddressElement(new String[]{"street_number"}, addr.streetNumber));
            // Each insert goes to index 0, so the final order is country, state, postal code,
            // locality, route, street number, followed by the kept elements. All six are written
            // even when the field is null.
            addrElems.add(0, getAddressElement(new String[]{"route"}, addr.route));
            addrElems.add(0, getAddressElement(new String[]{"locality", "political"}, addr.locality));
            addrElems.add(0, getAddressElement(new String[]{"postal_code"}, addr.postCode));
            // State and country keep the full name as long_name and a shortened short_name, so
            // Queensland gives QLD and Australia gives AU.
            addrElems.add(0, getAddressElement(new String[]{"administrative_area_level_1"}, getKnownShortState(addr.state), addr.state));
            addrElems.add(0, getAddressElement(new String[]{"country"}, getKnownShortCountry(addr.country), addr.country));

            // now remove all address elements, and reattach this new list
            json.remove("address_components");
            json.put("address_components", new JSONArray(addrElems));

            // also update the formatted_address
            json.put("formatted_address", addr.getFormattedAddress());
        } catch (JSONException ex) {
            Log.w(LOG_NAME, "could set address", ex);
        }
    }

    /**
     * Replaces geometry with a location object holding lat and lng, the path getGpsCoordinates
     * reads. Any other keys that were inside geometry are dropped.
     */
    public void setGeometry(GpsCoordinates coords) {
        try {
            json.remove("geometry");

            // json object that contains lat/lng
            JSONObject latLngParent = new JSONObject();
            latLngParent.put("lat", coords.lat);
            latLngParent.put("lng", coords.lng);

            // stick that in a 'location' parent
            JSONObject geoRootObj = new JSONObject();
            geoRootObj.put("location", latLngParent);

            // add completed 'geometry' parent to root level
            json.put("geometry", geoRootObj);
        } catch (JSONException ex) {
            Log.w(LOG_NAME, "could set address", ex);
        }
    }
}
