// Stand-in for the Places SDK's FindAutocompletePredictionsRequest (the builder the app calls and
// the getters the stand-in client reads), used because the real Places SDK is not served by any
// package registry.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.LocationRestriction;

public final class FindAutocompletePredictionsRequest {
    private final String query;
    private final LocationRestriction locationRestriction;

    private FindAutocompletePredictionsRequest(String query, LocationRestriction locationRestriction) {
        this.query = query;
        this.locationRestriction = locationRestriction;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getQuery() {
        return query;
    }

    public LocationRestriction getLocationRestriction() {
        return locationRestriction;
    }

    public static final class Builder {
        private String query;
        private LocationRestriction locationRestriction;

        private Builder() {
        }

        public Builder setLocationRestriction(LocationRestriction locationRestriction) {
            this.locationRestriction = locationRestriction;
            return this;
        }

        /** Sessions only matter for Google's billing; the token is not kept. */
        public Builder setSessionToken(AutocompleteSessionToken sessionToken) {
            return this;
        }

        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(query, locationRestriction);
        }
    }
}
