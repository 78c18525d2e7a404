/*
 * Holds the parts of one address as nullable strings, filled from a Places SDK address component
 * list. It can turn them into a one-line display string or check that the fields needed elsewhere
 * are present.
 */
package com.cyvolin.whatbindaylibrary.model.remote;

import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;

public class SearchAddress {
    public String streetNumber;
    public String route;
    public String locality;
    public String postCode;
    public String state;
    public String country;

    /**
     * Each component is stored under the first of the six types it carries, tested in this order.
     * A later component with the same type overwrites an earlier one, and a field with no matching
     * component stays null.
     */
    public static SearchAddress fromAddressComponents(AddressComponents components) {
        SearchAddress address = new SearchAddress();

        for (AddressComponent component : components.asList()) {
            if (component.getTypes().contains("street_number")) {
                address.streetNumber = component.getName();
            } else if (component.getTypes().contains("route")) {
                address.route = component.getName();
            } else if (component.getTypes().contains("locality")) {
                address.locality = component.getName();
            } else if (component.getTypes().contains("postal_code")) {
                address.postCode = component.getName();
            } else if (component.getTypes().contains("administrative_area_level_1")) {
                address.state = component.getName();
            } else if (component.getTypes().contains("country")) {
                address.country = component.getName();
            }
        }

        return address;
    }

    private String nelse(String string, String altValue) {
        if(string == null) {
            return altValue;
        }

        return string;
    }

    public String getFormattedAddress() {
        // With 12, Main St, Springfield and 4000 this gives "12 Main St, Springfield 4000". A null
        // part becomes empty, but its surrounding spaces and comma remain.
        return String.format("%s %s, %s %s", nelse(streetNumber, ""), nelse(route, ""), nelse(locality, ""), nelse(postCode, ""));
    }

    /**
     * Street number and country are required neither here nor in isValid.
     */
    public Boolean isAllFieldsValid() {
        return (route != null && locality !=null && postCode !=null && state !=null);
    }

    public Boolean isValid() {
        return (route != null && locality !=null);
    }
}
