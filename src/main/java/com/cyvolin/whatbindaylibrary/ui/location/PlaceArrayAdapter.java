/*
 * Shows Google Places autocomplete suggestions as a filterable list for an address field. The
 * Filter's worker-thread step calls fetchPredictions, which sends the typed text with the stored
 * location restriction and session token to the PlacesClient and blocks until the answer comes
 * back. publishResults then, on the UI thread, swaps the results into items, optionally appends a
 * manual-entry row with id "-1", and notifies the list. getCount and getItem read only items, so
 * the adapter shows whatever the last published filter run produced.
 */
package com.cyvolin.whatbindaylibrary.ui.location;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.LocationRestriction;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PlaceArrayAdapter
        extends ArrayAdapter<PlaceArrayAdapter.Prediction> {

    private ArrayList<Prediction> items = new ArrayList<>();
    private LocationRestriction restriction;
    private boolean manualEntryEnabled = true;
    private PlacesClient placesClient;
    /**
     * Every request reuses this token until resetSessionToken replaces it, so all the queries
     * typed in one search belong to a single autocomplete session.
     */
    private AutocompleteSessionToken sessionToken = AutocompleteSessionToken.newInstance();

    public Context context;

    public PlaceArrayAdapter(Context context, PlacesClient placesClient,
                             LocationRestriction restriction, boolean manualEntryEnabled) {
        // ArrayAdapter writes each item's toString(), which is the prediction's full text, into
        // the text1 view of this two-line built-in layout.
        super(context, android.R.layout.simple_expandable_list_item_2, android.R.id.text1);
        this.context = context;
        this.restriction = restriction;
        this.placesClient = placesClient;
        this.manualEntryEnabled = manualEntryEnabled;
    }

    /**
     * Builds one request per call and waits for it on the calling thread. It returns an empty
     * list, never null, whenever the request fails or produces nothing.
     */
    private ArrayList<Prediction> fetchPredictions(CharSequence constraint) {
        ArrayList<Prediction> resultList = new ArrayList<>();
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setLocationRestriction(this.restriction)
                .setSessionToken(this.sessionToken)
                .setQuery(constraint.toString())
                .build();
        Task<FindAutocompletePredictionsResponse> task = placesClient.findAutocompletePredictions(request);

        try {
            // This blocks for up to 60 seconds, so it must run off the UI thread, as
            // performFiltering does. On a timeout, failure or interrupt the trace is printed and
            // execution goes on; the task is then not successful, so the method returns an empty
            // list.
            Tasks.await(task, 60, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            e.printStackTrace();
        }
        if (task.isSuccessful()) {
            FindAutocompletePredictionsResponse predictionsResponse = task.getResult();
            if (predictionsResponse != null) {
                for (AutocompletePrediction prediction : predictionsResponse
                        .getAutocompletePredictions()) {
                    Log.i("PlaceArrayAdapter", prediction.getPlaceId());
                    Log.i("PlaceArrayAdapter", prediction.getPrimaryText(null).toString());
                    // Passing null as the style gives plain text. The place id is kept alongside
                    // it so that a chosen row can be looked up later.
                    resultList
                            .add(new Prediction(prediction.getPlaceId(), prediction.getFullText(null).toString()));
                }
            }
        }
        return resultList;
    }

    @Override
    public Prediction getItem(int index) {
        return items.get(index);
    }

    public AutocompleteSessionToken getSessionToken() {
        return sessionToken;
    }

    @Override
    public int getCount() {
        // This guards against a null list, for example when a published result carried no values.
        return items == null ? 0 : items.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (constraint != null) {
                    Log.d("PlaceArrayAdapter", "Before Prediction");
                    // Fetched on the worker thread; publishResults makes this list "items" on the
                    // UI thread.
                    ArrayList<Prediction> predictions = fetchPredictions(constraint);
                    Log.d("PlaceArrayAdapter", "After Prediction");
                    if (predictions != null) {
                        results.values = predictions;
                        results.count = predictions.size();
                    }
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (constraint != null) {
                    // The list handed over by the worker becomes items. Because it is the same
                    // object as results.values, the manual-entry row appended below also appears
                    // in the adapter.
                    items = (ArrayList<Prediction>) results.values;
                }
                if (manualEntryEnabled) {
                    if (results == null) {
                        results = new FilterResults();
                    }

                    if (results.values == null) {
                        results.values = new ArrayList<PlaceArrayAdapter.Prediction>();
                    }

                    // Extra entry with id "-1" lets the user enter the address manually
                    ((ArrayList<Prediction>) results.values).add(new Prediction("-1","+ Can't find your address?\nTap to find it manually"));
                    // The count is raised so that the check below treats a lone manual-entry row
                    // as content. For example, zero predictions plus this row gives a count of 1,
                    // so the list is refreshed rather than invalidated.
                    results.count++;
                }
                // If there is nothing to show, the list is invalidated instead of refreshed.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    public void resetSessionToken() {
        sessionToken = AutocompleteSessionToken.newInstance();
    }

    public void setPlacesClient(PlacesClient placesClient) {
        this.placesClient = placesClient;
    }

    /**
     * A row of the adapter. It pairs the place id with the display text, and toString supplies the
     * text for both the row and the filter's default result-to-string conversion.
     */
    public class Prediction {
        public CharSequence placeId;
        public CharSequence fullText;

        Prediction(CharSequence placeId, CharSequence fullText) {
            this.placeId = placeId;
            this.fullText = fullText;
        }

        @Override
        public String toString() {
            return fullText.toString();
        }
    }
}
