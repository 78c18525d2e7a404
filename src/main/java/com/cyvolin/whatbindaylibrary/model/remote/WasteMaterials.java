/*
 * Holds the waste material items parsed from a JSON response, and can be serialised.
 */
package com.cyvolin.whatbindaylibrary.model.remote;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WasteMaterials implements Serializable  {
    private static final long serialVersionUID = 7664045966657821446L;

    public List<BinContentsItem> binContentItems;

    /**
     * Requires a WasteMaterials array and parses each element in order through BinContentsItem. A
     * missing array or a non-object element throws JSONException to the caller, so no partial
     * result is returned.
     */
    public static WasteMaterials parseWasteMaterials(JSONObject json) throws JSONException {
        WasteMaterials wm = new WasteMaterials();
        JSONArray contents = json.getJSONArray("WasteMaterials");
        List<BinContentsItem> bins = new ArrayList<BinContentsItem>(contents.length());
        for(int a = 0; a < contents.length(); ++a) {
            bins.add(BinContentsItem.parseWasteMaterial(contents.getJSONObject(a)));
        }
        wm.binContentItems = bins;
        return wm;
    }

}
