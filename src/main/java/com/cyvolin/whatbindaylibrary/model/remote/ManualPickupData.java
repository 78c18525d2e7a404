package com.cyvolin.whatbindaylibrary.model.remote;

import java.security.InvalidParameterException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to encode the data to send to the server regarding manual pickup events
 */
public class ManualPickupData {
    JSONObject data;
    private List<ManualPickupEvent> events;

    /**
     * Construct a list of bin data from a string
     *
     * @param jsonData which the json string to parse
     * @throws JSONException on any error with the string
     */
    public ManualPickupData(String jsonData) throws JSONException {
        // This constructor leaves events null, and only the raw JSON is kept.
        data = new JSONObject(jsonData);
    }

    /**
     * Construct by converting a list of events into a json string
     *
     * @param events to convert to json string
     * @throws JSONException on any error with the string
     */
    public ManualPickupData(List<ManualPickupEvent> events) throws JSONException {
        // Null is rejected with InvalidParameterException. An empty list gives {"data":[]}.
        if (events == null) throw new InvalidParameterException("Events cannot be null");
        this.events = events;
        data = new JSONObject();
        JSONArray eventArray = new JSONArray();

        for (ManualPickupEvent event : events) {
            eventArray.put(event.asJsonObject());
        }
        data.put("data", eventArray);
    }

    public String jsonString() {
        try {
            // Pretty-printed with an indent of 2. Returns null if serialization fails.
            return data.toString(2);
        } catch (JSONException e) {
            return null;
        }
    }
}
