package com.cyvolin.whatbindaylibrary.model.remote;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data container for the entire service. This class also contains the
 * logic required to extract out relevant information as needed for the service
 * like the next bin collection.
 *
 */
public class CustomEventService implements Serializable {

    private static final long serialVersionUID = 3573099014290141263L;

    public List<BinCollection> items;

    public List<PickupItems> pickupItems;

    /**
     * Parse the entire bin collection data.
     *
     * @param json
     *            The JsonObject to parse
     * @return The parsed CustomEventService data
     * @throws JSONException
     *             Thrown if any of the data is malformed
     */
    public static CustomEventService parseCustomEventService(JSONObject json) throws JSONException {
        CustomEventService service = new CustomEventService();

        service.items = BinCollection.parseCollections(json);
        service.pickupItems = PickupItems.parsePickupItems(json);

        return service;
    }

    /**
     * Get up to maxCollections worth of future collections. To contain
     * a list values with at most maxCollections
     * @param maxCollections The maximum number of collections to return
     * @return List containing at most maxCollection future collections, or null if there are none
     */
    public List<BinCollection> getFutureCollections(int maxCollections){
        // Unlike CouncilBinService, this returns null when no collection is in the future. Callers
        // must check for null.

        for(int i=0;i<items.size();i++){
            if (items.get(i).isFuture()){
                // This is a view backed by items, and items must be in date order for the first
                // match to be the next collection.
                return items.subList(i, Math.min(items.size(), i + maxCollections));
            }
        }
        return null;
    }

    /**
     * Get the next pick collection.
     * @return Just the BinCollection to be picked up
     */
    public BinCollection getNextPickup() {
        List<BinCollection> nextCollectionList = getFutureCollections(1);
        // The null check is required because getFutureCollections returns null when nothing lies
        // ahead.
        if(nextCollectionList!=null && nextCollectionList.size()>0) {
            return nextCollectionList.get(0);
        } else {
            return null;
        }
    }
}
