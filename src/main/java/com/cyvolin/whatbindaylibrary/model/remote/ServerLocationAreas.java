/*
 * Parses the data object of a server response into a list of all areas, a filtered list of
 * picker-ready areas and default coordinates. The constructor does all the parsing once. Every
 * query method reads only pickerAreas, so its entries always have a non-empty state, suburb and
 * street name and a positive postcode.
 */
package com.cyvolin.whatbindaylibrary.model.remote;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerLocationAreas {
    List<ServerLocationArea> areas = new ArrayList<ServerLocationArea>();
    List<ServerLocationArea> pickerAreas = new ArrayList<ServerLocationArea>();
    /**
     * Stays at 0,0 when the response has no data object or no defaultLocation.
     */
    GpsCoordinates defaultCoordinates = new GpsCoordinates(0.0, 0.0);

    public ServerLocationAreas(JSONObject requestData)  {
        try {
            JSONObject dataObj = requestData.getJSONObject("data");

            // default coordinates
            if(dataObj.has("defaultLocation")) {
                JSONObject defLocation = dataObj.getJSONObject("defaultLocation");
                if(null != defLocation) {
                    // Reads the lat and long keys. If either is missing, the exception jumps to
                    // the outer catch before any area is parsed, leaving both lists empty.
                    defaultCoordinates = new GpsCoordinates(defLocation.getDouble("lat"), defLocation.getDouble("long"));
                }
            }

            // areas
            JSONArray areas = dataObj.getJSONArray("areas");
            for (int a = 0; a < areas.length(); ++a) {
                // An entry that is not a JSON object is skipped on its own. The area constructor
                // reads with defaults and does not throw.
                try {
                    ServerLocationArea newArea = new ServerLocationArea(areas.getJSONObject(a));
                    this.areas.add(newArea);

                    // also add to 'picker' list if valid is ok
                    if(newArea.canUseInPicker()) {
                        pickerAreas.add(newArea);
                    }
                } catch (JSONException ex) {
                    // nothing for this one - invalid
                }
            }

        } catch (JSONException ex2) {
            // nothing initialized
        }
    }

    // safe way to get data
    public List<ServerLocationArea> getAreas() {
        // Returns the internal list itself, not a copy, and getAreasForPicker does the same, so
        // callers share these lists and can change them.
        return areas;
    }

    // valid supported areas for picker
    public List<ServerLocationArea> getAreasForPicker() {
        return pickerAreas;
    }

    // default gps coordinates for app
    public GpsCoordinates getDefaultCoordinates() {
        return defaultCoordinates;
    }

    // unique list of states
    public List<String> getUniqueStates() {
        // Deduplicated through a set and sorted in natural, case-sensitive string order.
        Set<String> states = new HashSet<>();
        for(ServerLocationArea area : pickerAreas) {
            states.add(area.state);
        }
        List<String> returnStates = new ArrayList<String>(states);
        Collections.sort(returnStates);
        return returnStates;
    }

    // unique list of streets for a suburb element in list
    public List<String> getUniqueStreetsForSuburb(String suburb) {
        Set<String> streets = new HashSet<>();

        // any that match
        for(ServerLocationArea area : pickerAreas) {
            // Matches on suburb only, exactly and case-sensitively, so suburbs with the same name
            // in different states pool their streets.
            if(area.suburb.equals(suburb)) {
                streets.add(area.streetName);
            }
        }

        List<String> returnStreets = new ArrayList<String>(streets);
        Collections.sort(returnStreets);
        return returnStreets;
    }


    /**
     * Pair equality covers both values, so one suburb with two postcodes yields two entries.
     * Sorting compares suburb names only, which leaves such entries in set iteration order.
     */
    public List<Pair<String, Integer>> getUniqueSuburbPostcodes(String state) {
        Set<Pair<String, Integer>> suburbPcodes = new HashSet<>();

        // any that match
        for(ServerLocationArea area : pickerAreas) {
            if(area.state.equals(state)) {
                suburbPcodes.add(new Pair<>(area.suburb, area.postcode));
            }
        }

        // sort by suburb name
        List<Pair<String, Integer>> list = new ArrayList<Pair<String, Integer>>(suburbPcodes);
        Collections.sort(list, new Comparator<Pair<String, Integer>>() {
            @Override
            public int compare(Pair<String, Integer> lhs, Pair<String, Integer> rhs) {
                if(null == lhs) {
                    return -1;
                } else {
                    return lhs.first.compareTo(rhs.first);
                }
            }
        });

        return list;
    }

}
