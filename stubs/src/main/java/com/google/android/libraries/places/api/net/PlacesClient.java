/*
 * Stand-in for the Places SDK's PlacesClient (see api/Places.java). Predictions are the platform Geocoder's
 * matches for the query; each is kept by its id so that fetchPlace can return its details.
 */
package com.google.android.libraries.places.api.net;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class PlacesClient {
    private static final int MAX_RESULTS = 5;
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Shared by every client and never cleared, so any id predicted earlier in the process stays
     * fetchable.
     */
    private static final Map<String, Place> FOUND = new ConcurrentHashMap<>();

    private final Context context;

    public PlacesClient(Context context) { this.context = context; }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        return Tasks.call(EXECUTOR, () -> {
            List<AutocompletePrediction> predictions = new ArrayList<>();
            List<Address> addresses = new Geocoder(context).getFromLocationName(request.getQuery(), MAX_RESULTS);
            if (addresses != null) {
                for (Address a : addresses) {
                    String name = a.getFeatureName() != null ? a.getFeatureName() : request.getQuery();
                    String line = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : name;
                    String id = a.getLatitude() + "," + a.getLongitude() + "|" + name;
                    FOUND.put(id, new Place(id, name, line, new LatLng(a.getLatitude(), a.getLongitude())));
                    predictions.add(new AutocompletePrediction(id, name, line));
                }
            }
            return new FindAutocompletePredictionsResponse(predictions);
        });
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        return Tasks.call(EXECUTOR, () -> {
            Place place = FOUND.get(request.getPlaceId());
            // An id not seen in an earlier prediction fails the task here, while the SDK can fetch
            // any valid place id.
            if (place == null) throw new IllegalArgumentException("Unknown place id " + request.getPlaceId());
            return new FetchPlaceResponse(place);
        });
    }
}
