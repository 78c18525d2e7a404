package com.cyvolin.whatbindaylibrary.model.remote;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Data container for a single waste material item
 */
public class BinContentsItem implements Serializable,Comparable {
    private static final long serialVersionUID = -7372807202616531243L;

    public int id;
    public String name;
    public String notes;
    public String binType;
    public String imageUrl;

    /**
     * Maps null to "" so getSearchKey never contains the text "null".
     */
    private String iifNull(String s) {
        return s==null?"":s;
    }

    /**
     * Parse a single waste material item
     * 
     * @param json The JsonObject to parse
     * @return The parsed BinContentsItem
     */
    public static BinContentsItem parseWasteMaterial(JSONObject json) {
        BinContentsItem item = new BinContentsItem();

        // Missing keys default to 0 or "", so the result never holds null strings from parsing.
        item.id = json.optInt("id", 0);
        item.name = json.optString("name", "");
        item.notes = json.optString("notes", "");
        item.binType = json.optString("binType", "");
        item.imageUrl = json.optString("imageUrl", "");

        return item;
    }

    @Override
    public int compareTo(Object o) {
        if (o==null) return 0;
        BinContentsItem w = (BinContentsItem)o;
        if(name==null||w.name==null) return 0;
        return name.compareTo(w.name);
    }

    /**
     * Get the concatenated search key from this item
     * @return the search key
     */
    public String getSearchKey() {
        // For example, name "Glass" and binType "Recycling" give "Glass Recycling".
        return iifNull(name)+" "+iifNull(binType);
    }
}
