package com.cyvolin.whatbindaylibrary.model.remote;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data container for the entire service. This class also contains the
 * logic required to extract out relevant information as needed for the service
 * like the next bin collection.
 *
 */
public class CouncilBinService implements Serializable {

    private static final long serialVersionUID = -8924686509251123556L;

    public List<BinCollection> items;

    public List<PickupItems> pickupItems;

    public List<String> regions;

    public CouncilBinService() {

    }

    /**
     * Parse the entire bin collection data.
     *
     * @param json
     *            The JsonObject to parse
     * @return The parsed CouncilBinService data
     * @throws JSONException
     *             Thrown if any of the data is malformed
     */
    public static CouncilBinService parseCouncilBinService(JSONObject json) throws JSONException {
        CouncilBinService service = new CouncilBinService();

        service.items = BinCollection.parseCollections(json);
        service.pickupItems = PickupItems.parsePickupItems(json);
        service.regions = parseRegions(json);

        return service;
    }

    /**
     * "Regions" is optional. When absent, an empty list is returned rather than null.
     */
    private static List<String> parseRegions(JSONObject json) throws JSONException {
        List<String> regions = new ArrayList<String>();

        if (json.has("Regions")) {
            JSONArray jsonRegions = json.getJSONArray("Regions");

            for (int i = 0; i < jsonRegions.length(); i++) {
                regions.add(jsonRegions.getString(i));
            }
        }
        return regions;
    }


    /**
     * Get up to maxCollections worth of future collections. To contain
     * a list values with at most maxCollections
     * @param maxCollections The maximum number of collections to return
     * @return List containing at most maxCollection future collections
     */
    public List<BinCollection> getFutureCollections(int maxCollections){
        // Returns the run starting at the first future collection, so items must already be in
        // date order.
        for(int i=0;i<items.size();i++){
            if (items.get(i).isFuture()){
                // subList returns a view backed by items, so changing the result changes items. A
                // negative maxCollections makes subList throw.
                return items.subList(i, Math.min(items.size(), i + maxCollections));
            }
        }
        // Returns an empty list, never null, when nothing is in the future.
        return new ArrayList<BinCollection>();
    }

    /**
     * Get up to maxCollections worth of future collections. Drops the first item
     * (the next pickup). To contain
     * a list values with at most maxCollections
     * @param maxCollections The maximum number of collections to return
     * @return List containing at most maxCollection future collections
     */
    public List<BinCollection> getFutureCollectionsDropNext(int maxCollections){
        List<BinCollection> futureCollections = getFutureCollections(maxCollections);
        // Copies the list before removing, because the subList view would otherwise delete the
        // collection from items itself.
        futureCollections = new ArrayList<BinCollection>(futureCollections);
        // With maxCollections = 3 this leaves at most 2 collections.
        if (futureCollections.size()>0) futureCollections.remove(0); // drop off the first item because this is the next bin collection
        return futureCollections;
    }

    /**
     * Get the next pick collection.
     * @return Just the BinCollection to be picked up
     */
    public BinCollection getNextPickup() {
        List<BinCollection> nextCollectionList = getFutureCollections(1);
        if(nextCollectionList!=null && nextCollectionList.size()>0) {
            return nextCollectionList.get(0);
        } else {
            return null;
        }
    }

}
