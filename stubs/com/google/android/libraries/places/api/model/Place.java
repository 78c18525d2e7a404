// Stand-in for the Places SDK's Place (only the members the app calls, plus a constructor for the
// stand-in client), used because the real Places SDK is not served by any package registry.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class Place {
    private final AddressComponents addressComponents;
    private final LatLng latLng;

    /** Either value is null when its field was not requested. */
    public Place(AddressComponents addressComponents, LatLng latLng) {
        this.addressComponents = addressComponents;
        this.latLng = latLng;
    }

    public AddressComponents getAddressComponents() {
        return addressComponents;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public enum Field {
        ADDRESS_COMPONENTS,
        LAT_LNG
    }
}
