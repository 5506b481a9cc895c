/*
 * Stand-in for the Google Places SDK (com.google.android.libraries.places): the served versions (6.x) no longer
 * have Places.initialize, and the Places web service can't be reached here. Same names as the SDK the app was
 * written against; predictions come from the platform's Geocoder.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {
    private static String apiKey;

    private Places() {}

    public static synchronized void initialize(Context context, String key) {
        apiKey = key;
    }

    public static synchronized PlacesClient createClient(Context context) {
        if (apiKey == null) throw new IllegalStateException("Places must be initialized first.");
        return new PlacesClient(context.getApplicationContext());
    }
}
