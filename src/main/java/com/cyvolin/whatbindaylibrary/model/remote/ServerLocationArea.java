/*
 * Holds one area entry from server JSON and decides whether it is complete enough to offer in a
 * picker.
 */
package com.cyvolin.whatbindaylibrary.model.remote;

import org.json.JSONObject;

public class ServerLocationArea {
    public String state;
    public String region;
    public String suburb;
    public Integer postcode;
    public String streetName;
    public Integer rangeStart;
    public Integer rangeEnd;

    /**
     * Missing strings become null and missing numbers become 0, so postcode, rangeStart and
     * rangeEnd are never null after construction.
     */
    public ServerLocationArea(JSONObject requestData) {
        state = requestData.optString("state", null);
        region = requestData.optString("region", null);
        suburb = requestData.optString("suburb", null);
        postcode = requestData.optInt("postcode", 0);
        streetName = requestData.optString("streetName", null);
        rangeStart = requestData.optInt("rangeStart", 0);
        rangeEnd = requestData.optInt("rangeEnd", 0);
    }

    /**
     * True only when postcode is positive and state, suburb and street name are all non-empty. The
     * range fields are not checked.
     */
    boolean canUseInPicker() {
        // everything must have values and length
        if(null == postcode || postcode <= 0) {
            return false;
        }
        if(null == state || state.length() <= 0) {
            return false;
        }
        if(null == suburb || suburb.length() <= 0) {
            return false;
        }
        if(null == streetName || streetName.length() <= 0) {
            return false;
        }

        return true;
    }
}
