// Stand-in for the Places SDK's AddressComponent (only the members the app calls, plus a
// constructor for the stand-in client), used because the real Places SDK is not served by any
// package registry.
package com.google.android.libraries.places.api.model;

import java.util.List;

public final class AddressComponent {
    private final String name;
    private final List<String> types;

    /** name is the long name, e.g. "Quarry View Street"; types as Google gives them, e.g. ["route"]. */
    public AddressComponent(String name, List<String> types) {
        this.name = name;
        this.types = types;
    }

    public String getName() {
        return name;
    }

    public List<String> getTypes() {
        return types;
    }
}
