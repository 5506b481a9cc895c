/*
 * Receives the vehicle's live position over a server-sent event stream and shows it on
 * EndTripActivity's map. Connection callbacks only log, and retries are always allowed with the
 * original request. Each message is handled on the UI thread. Telemetry positions not already in
 * activity.list are appended; the first one creates the vehicle marker and frames the camera, and
 * every new one animates the marker and schedules the shared runnable on the shared handler.
 * activity.list, mMarker and lastUpdatedLocation are state shared with the activity.
 */
package com.peldera.pvcvp.controller.activities.navigation

import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.util.Log
import androidx.annotation.WorkerThread
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.here.oksse.ServerSentEvent
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.streaming.MessageTypeResponse
import com.peldera.pvcvp.model.streaming.VehicleStateResponse
import com.peldera.pvcvp.utils.AppUtil
import kotlin.jvm.internal.Ref
import okhttp3.Request
import okhttp3.Response
import java.util.Locale

class VehicleTrackingListener(private val activity: EndTripActivity, private val handlerRef: Ref.ObjectRef<Handler>, private val runnableRef: Ref.ObjectRef<Runnable>) : ServerSentEvent.Listener {
    @WorkerThread
    override fun onClosed(sse: ServerSentEvent?) {
        Log.e("Track", "onClosed")
    }

    @WorkerThread
    override fun onComment(sse: ServerSentEvent?, comment: String?) {
        Log.e("Track", "onComment")
    }

    @WorkerThread
    override fun onOpen(sse: ServerSentEvent?, response: Response?) {
        Log.e("Track", "onOpen")
    }

    @WorkerThread
    override fun onPreRetry(sse: ServerSentEvent?, originalRequest: Request?): Request {
        Log.e("Track", "onPreRetry")
        // Reconnects with the unchanged request; throws if the library passes null.
        return originalRequest!!
    }

    @WorkerThread
    override fun onRetryError(sse: ServerSentEvent?, throwable: Throwable?, response: Response?): Boolean {
        Log.e("Track", "onRetryError")
        // Returning true for every error tells OkSse to keep retrying.
        return true
    }

    @WorkerThread
    override fun onRetryTime(sse: ServerSentEvent?, milliseconds: Long): Boolean {
        Log.e("Track", "onRetryTime")
        // Returning true accepts whatever retry delay the server sets.
        return true
    }

    @WorkerThread
    override fun onMessage(sse: ServerSentEvent?, id: String?, event: String?, message: String?) {
        // Callbacks arrive on a worker thread, so all map, marker and view work is posted to the
        // main thread.
        activity.runOnUiThread {
            Log.e("Track", "onMessage $message")

            activity.mMap.uiSettings.isZoomGesturesEnabled = true
            activity.mMap.uiSettings.isScrollGesturesEnabled = true

            val messageType = activity.gson.fromJson(message, MessageTypeResponse::class.java)
            // Message types are compared in lowercase; anything other than telemetry is ignored
            // after parsing.
            when (messageType.messageType.lowercase(Locale.getDefault())) {
                AppConstants.TELEMERTRY -> {
                    val response: VehicleStateResponse = activity.gson.fromJson(message, VehicleStateResponse::class.java)
                    Log.e("Track", "onMessage" + response.gpsLatitude + " " + response.gpsLongitude)
                    var isAlreadyAvail = false
                    // A point counts as seen only when its latitude and longitude both exactly
                    // equal a stored one. return@forEach just ends that element's lambda, so the
                    // scan goes on, but the flag stays set.
                    activity.list!!.forEach { listResponse ->
                        if (listResponse.gpsLatitude.equals(response.gpsLatitude) && listResponse.gpsLongitude.equals(response.gpsLongitude)) {
                            isAlreadyAvail = true
                            return@forEach
                        }
                    }
                    // The dialog closes on any telemetry message, even a repeated point.
                    AppUtil.dismissDialog()
                    // A repeated point, such as two fixes both at 18.52, 73.85, skips the marker
                    // move and the runnable post.
                    if (!isAlreadyAvail) {
                        activity.list!!.add(VehicleStateResponse(gpsLatitude = response.gpsLatitude, gpsLongitude = response.gpsLongitude))
                        val location = Location(LocationManager.GPS_PROVIDER)
                        location.latitude = (response.gpsLatitude)
                        location.longitude = (response.gpsLongitude)
                        // The marker is made once, on the first new point; later points only move
                        // it.
                        if (activity.mMarker == null) {
                            activity.lastUpdatedLocation = (LatLng(response.gpsLatitude, response.gpsLongitude))
                            // The product line is matched case-insensitively to choose the icon;
                            // unknown lines fall back to the generic car marker.
                            when (activity.parentProductLine.lowercase(Locale.getDefault())) {
                                "punch" -> {
                                    activity.mMarker = (activity.mMap.addMarker(MarkerOptions().position(activity.lastUpdatedLocation!!).icon(BitmapDescriptorFactory.fromResource(R.drawable.hbx_marker))))
                                }
                                "altroz" -> {
                                    activity.mMarker = (activity.mMap.addMarker(MarkerOptions().position(activity.lastUpdatedLocation!!).icon(BitmapDescriptorFactory.fromResource(R.drawable.altroz_marker))))
                                }
                                "safari" -> {
                                    activity.mMarker = (activity.mMap.addMarker(MarkerOptions().position(activity.lastUpdatedLocation!!).icon(BitmapDescriptorFactory.fromResource(R.drawable.gravitas_marker))))
                                }
                                "harrier" -> {
                                    activity.mMarker = (activity.mMap.addMarker(MarkerOptions().position(activity.lastUpdatedLocation!!).icon(BitmapDescriptorFactory.fromResource(R.drawable.harrier_marker))))
                                }
                                else -> {
                                    activity.mMarker = (activity.mMap.addMarker(MarkerOptions().position(activity.lastUpdatedLocation!!).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car_marker))))
                                }
                            }

                            activity.animateCamera(activity.destinationLatLang, activity.current, activity.lastUpdatedLocation)
                        }
                        activity.animateMarkerNew(location, activity.mMarker)
                        // Each new point schedules the runnable again after 500 ms.
                        handlerRef.element.postDelayed(runnableRef.element, 500)
                    }
                }
            }
        }
    }
}
