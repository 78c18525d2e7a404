/*
 * Pairs one event name from a collection with the pickup items matched to it, which may be null,
 * and reads optional values from their attribute map.
 */
package app.dashboard;

import com.cyvolin.whatbindaylibrary.model.remote.BinCollection;
import com.cyvolin.whatbindaylibrary.model.remote.PickupItems;

public class CustomEventItem {
    public BinCollection collection;
    public String itemName;
    /**
     * Null when no pickup items with a matching name were found.
     */
    public PickupItems pickupItems;

    public CustomEventItem(BinCollection collection, String itemName, PickupItems pickupItems) {
        this.collection = collection;
        this.itemName = itemName;
        this.pickupItems = pickupItems;
    }

    /**
     * Returns null when there are no pickup items, no attributes or no "eventUrl" key.
     */
    public String getEventUrl() {
        if (pickupItems != null && pickupItems.getAttributes() != null) {
            if (pickupItems.getAttributes().containsKey("eventUrl")) {
                return pickupItems.getAttributes().get("eventUrl");
            }
        }
        return null;
    }

    /**
     * Same null rules as getEventUrl, here for the "teaser" key.
     */
    public String getTeaser() {
        if (pickupItems != null && pickupItems.getAttributes() != null) {
            if (pickupItems.getAttributes().containsKey("teaser")) {
                return pickupItems.getAttributes().get("teaser");
            }
        }
        return null;
    }
}
