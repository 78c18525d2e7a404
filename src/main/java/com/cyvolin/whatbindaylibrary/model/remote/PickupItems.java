/*
 * Reads the optional "PickupItems" array of a service response into named groups of string
 * attributes, for the CouncilBinService and CustomEventService parsers. Each entry needs a "Name"
 * and an "Attributes" object, and every attribute is copied into a new map. If the key is absent,
 * an empty list is returned rather than null, so callers can iterate without a check.
 */
package com.cyvolin.whatbindaylibrary.model.remote;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single pick up group of parameters. Call {@link PickupItems#parsePickupItems}
 * to parse this information
 * 
 */
public class PickupItems implements Serializable {

    private static final long serialVersionUID = 6053855237735194328L;

    String name;

    Map<String, String> attributes;

    public PickupItems() {

    }

    public PickupItems(String name, Map<String, String> attributes) {

        this.name = name;

        this.attributes = attributes;

    }

    public static long getSerialversionuid() {

        return serialVersionUID;

    }

    public static List<PickupItems> parsePickupItems(JSONObject json) throws JSONException {

        // When the key is present, an entry missing "Name" or "Attributes" throws JSONException
        // and the whole list is lost.
        if (json.has("PickupItems")) {

            JSONArray pickupItemsJson = json.getJSONArray("PickupItems");

            List<PickupItems> pickupItems = new ArrayList<PickupItems>(pickupItemsJson.length());

            for (int i = 0; i < pickupItemsJson.length(); i++) {

                PickupItems pickupItem = new PickupItems();

                JSONObject item = pickupItemsJson.getJSONObject(i);

                pickupItem.name = item.getString("Name");

                pickupItem.attributes = new HashMap<String, String>();

                JSONObject jsonAttributes = item.getJSONObject("Attributes");

                Iterator<String> keyValues = jsonAttributes.keys();

                while (keyValues.hasNext()) {

                    String key = keyValues.next();

                    // optString stores non-string values such as numbers as their text form, so
                    // every attribute value is a String.
                    String value = jsonAttributes.optString(key, "");

                    // A HashMap keeps no order, so the attribute order from the JSON is not kept.
                    pickupItem.attributes.put(key, value);

                }

                pickupItems.add(pickupItem);

            }

            return pickupItems;

        } else {

            return new ArrayList<PickupItems>(0);

        }

    }

    public Map<String, String> getAttributes() {

        return attributes;

    }

    public String getName() {

        return name;

    }

}
