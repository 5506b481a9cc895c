/*
 * Builds a directions URL from the two points, the travel mode, the LatLng stops and the key
 * settings. It downloads the reply on an AsyncTask worker thread and parses it into a DOM
 * Document, the form GMapV2Direction reads. The caller gets the result only through the handler,
 * as a Message whose obj is the Document, or null when any step failed. Construct the task, then
 * call getDistanceFromGoogle once.
 */
package com.peldera.pvcvp.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import org.w3c.dom.Document;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Fetches directions between two points as XML in the background and hands the parsed
 * {@link Document} to the handler as {@code msg.obj}. LatLng entries of the stop list become
 * waypoints. The service address is the setting "pvcvp.keys.DIRECTIONSURL" (default: Google's
 * XML directions endpoint) and its key the setting "pvcvp.keys.MAPSAPIKEY" (see {@link Keys}).
 */
public class GMapV2DirectionAsyncTask extends AsyncTask<Void, Void, Document> {
    private static final String TAG = "GMapV2DirectionAsync";
    private static final String DEFAULT_URL = "https://maps.googleapis.com/maps/api/directions/xml";

    private final Handler handler;
    private final LatLng start;
    private final LatLng end;
    private final String mode;
    /**
     * Only LatLng entries become waypoints; other elements are skipped, and a null list means no
     * waypoints.
     */
    private final ArrayList<? extends Object> stops;

    public GMapV2DirectionAsyncTask(Handler handler, LatLng start, LatLng end, String mode,
                                    ArrayList<? extends Object> stops) {
        this.handler = handler;
        this.start = start;
        this.end = end;
        this.mode = mode;
        this.stops = stops;
    }

    /** Starts the request; the handler receives the document when it has arrived. */
    public GMapV2DirectionAsyncTask getDistanceFromGoogle() {
        // An AsyncTask can be executed only once, so a second call on the same object throws
        // IllegalStateException; create a new task for each request.
        execute();
        return this;
    }

    /**
     * Example: start 12.9,77.6, end 13.0,77.7 and mode "WALKING" give
     * base?origin=12.9,77.6&destination=13.0,77.7&sensor=false&units=metric&mode=walking.
     * Waypoints and the key are added only when present.
     */
    String buildUrl() throws Exception {
        String base = Keys.setting("DIRECTIONSURL");
        if (base.isEmpty()) {
            base = DEFAULT_URL;
        }
        // A null mode falls back to driving, and Locale.ROOT keeps the lower-casing the same
        // whatever the device locale.
        StringBuilder url = new StringBuilder(base)
                .append("?origin=").append(start.latitude).append(',').append(start.longitude)
                .append("&destination=").append(end.latitude).append(',').append(end.longitude)
                .append("&sensor=false&units=metric&mode=")
                .append(URLEncoder.encode(mode == null ? "driving" : mode.toLowerCase(Locale.ROOT), "UTF-8"));
        StringBuilder waypoints = new StringBuilder();
        if (stops != null) {
            for (Object stop : stops) {
                if (stop instanceof LatLng) {
                    LatLng point = (LatLng) stop;
                    if (waypoints.length() > 0) {
                        waypoints.append('|');
                    }
                    // Two stops give via:1.0,2.0|via:3.0,4.0, which URLEncoder below turns into a
                    // single parameter value, via%3A1.0%2C2.0%7Cvia%3A3.0%2C4.0.
                    waypoints.append("via:").append(point.latitude).append(',').append(point.longitude);
                }
            }
        }
        if (waypoints.length() > 0) {
            url.append("&waypoints=").append(URLEncoder.encode(waypoints.toString(), "UTF-8"));
        }
        String key = Keys.setting("MAPSAPIKEY");
        if (!key.isEmpty()) {
            url.append("&key=").append(URLEncoder.encode(key, "UTF-8"));
        }
        return url.toString();
    }

    @Override
    protected Document doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            // Any failure here is logged and turned into a null result. That covers building the
            // URL, connecting, an HTTP error status (which makes getInputStream throw) and XML
            // parsing.
            connection = (HttpURLConnection) new URL(buildUrl()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream in = connection.getInputStream();
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = builder.parse(in);
            in.close();
            return doc;
        } catch (Exception e) {
            Log.e(TAG, "Directions request failed: " + e.getMessage());
            return null;
        } finally {
            // Runs after both the success and the failure path, so the connection is always
            // released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Document document) {
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.obj = document;
            handler.sendMessage(message);
        }
    }
}
