package com.cyvolin.whatbindaylibrary.model.remote;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data container for the kerbside collections of a service.
 *
 */
public class CouncilKerbsideService implements Serializable {

    private static final long serialVersionUID = -2566103096476957772L;

    public List<BinCollection> items;

    /**
     * Parse the entire bin collection data.
     *
     * @param json
     *            The JsonObject to parse
     * @return The parsed CouncilKerbsideService data
     * @throws JSONException
     *             Thrown if any of the data is malformed
     */
    public static CouncilKerbsideService parseCouncilKerbsideService(JSONObject json) throws JSONException {
        // Only collections are parsed here, with no pickup items or regions. "CollectionEvents"
        // must be present.
        CouncilKerbsideService service = new CouncilKerbsideService();

        service.items = BinCollection.parseCollections(json);


        return service;
    }

}
