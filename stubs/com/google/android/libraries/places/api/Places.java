// Stand-in for com.google.android.libraries.places.api.Places (only the members the app calls), used
// because the real Places SDK is not served by any package registry. The client it creates answers
// from the invented data set /binserver/data.json (binserver.AddressBook), without network access.
package com.google.android.libraries.places.api;

import android.content.Context;

import binserver.AddressBook;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AddressComponents;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Places {
    private static final int MAX_PREDICTIONS = 5;
    private static boolean initialized;

    private Places() {
    }

    public static synchronized void initialize(Context context, String apiKey) {
        // The context and key are ignored and the key is never checked; the real SDK uses the key
        // to authorize its requests.
        initialized = true;
    }

    public static synchronized PlacesClient createClient(Context context) {
        if (!initialized) throw new IllegalStateException("Places must be initialized first.");
        return new DataSetClient();
    }

    private static final class DataSetClient implements PlacesClient {
        @Override
        public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
            RectangularBounds bounds = request.getLocationRestriction() instanceof RectangularBounds
                    ? (RectangularBounds) request.getLocationRestriction() : null;
            List<AutocompletePrediction> predictions = new ArrayList<>();
            for (AddressBook.Address a : AddressBook.get().autocomplete(request.getQuery())) {
                if (predictions.size() == MAX_PREDICTIONS) break;
                if (bounds != null && !(a.street.lat >= bounds.getSouthwest().latitude && a.street.lat <= bounds.getNortheast().latitude
                        && a.street.lng >= bounds.getSouthwest().longitude && a.street.lng <= bounds.getNortheast().longitude)) continue;
                predictions.add(new AutocompletePrediction(a.placeId(), a.primaryText(), a.fullText()));
            }
            return Tasks.forResult(FindAutocompletePredictionsResponse.newInstance(predictions));
        }

        @Override
        public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
            AddressBook.Address a = AddressBook.get().find(request.getPlaceId());
            // An unknown id fails the task with IllegalArgumentException, whereas the real client
            // fails it with an ApiException carrying a status code.
            if (a == null) return Tasks.forException(new IllegalArgumentException("Unknown place id: " + request.getPlaceId()));
            AddressComponents components = null;
            if (request.getPlaceFields().contains(Place.Field.ADDRESS_COMPONENTS)) {
                List<AddressComponent> list = new ArrayList<>();
                for (String[] c : a.components()) list.add(new AddressComponent(c[0], Arrays.asList(c).subList(2, c.length)));
                components = AddressComponents.newInstance(list);
            }
            LatLng latLng = request.getPlaceFields().contains(Place.Field.LAT_LNG) ? new LatLng(a.street.lat, a.street.lng) : null;
            return Tasks.forResult(FetchPlaceResponse.newInstance(new Place(components, latLng)));
        }
    }
}
