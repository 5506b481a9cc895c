/*
 * Handles server-sent events for the vehicle tracking screen by parsing each message on the UI
 * thread and branching on its lowercased messageType. Telemetry for the vehicle whose id is stored
 * under spVid moves the map marker. The marker is created on the first accepted fix, with an icon
 * chosen by product line, and the address lookup and route also run only on that first fix. Health
 * messages store the fuel percentage in preferences. Both paths post the shared runnable through
 * the shared handler 500 ms later.
 */
package com.peldera.pvcvp.controller.activities.trakemycar

import android.location.Location
import android.os.Handler
import android.widget.TextView

import androidx.annotation.WorkerThread

import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.here.oksse.ServerSentEvent
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.streaming.MessageTypeResponse
import com.peldera.pvcvp.model.streaming.VehicleHealthResponse
import com.peldera.pvcvp.model.streaming.VehicleStateResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.CustomCallback
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import java.util.Locale

import kotlin.jvm.internal.Ref

import okhttp3.Request
import okhttp3.Response

/**
 * The listener keeps no state of its own; it reads and mutates the activity's gson, list, mMap,
 * mMarker and lastUpdateLocation. The Ref holders are read at each post, so a handler or runnable
 * assigned to them later is the one used.
 */
class TrackMyCarSseListener(private val activity: TrackMyCarActivity,private val mHandler:Ref.ObjectRef<Handler>,private val mRunnable: Ref.ObjectRef<Runnable>) : ServerSentEvent.Listener {

    @WorkerThread
    override fun onOpen(sse: ServerSentEvent?, response: Response?) {}

    @WorkerThread
    override fun onMessage(sse: ServerSentEvent?, id: String?, event: String?, message: String?) {
        // Callbacks arrive on a worker thread, but map and view calls must run on the UI thread,
        // so all parsing and dispatch happen inside this block.
        activity.runOnUiThread {
            // The !! throws when no vehicle id is stored, so a vehicle must be selected before the
            // stream delivers messages.
            val vid=SPUtil.getString(activity,activity.getString(R.string.spVid))!!
                // The message is parsed once for its type and again for its full shape below.
                // Types matching neither constant fall through and are ignored.
                when (activity.gson.fromJson(message, MessageTypeResponse::class.java).messageType.lowercase(Locale.getDefault())) {
                    AppConstants.TELEMERTRY->{
                        (activity.gson.fromJson(message, VehicleStateResponse::class.java)).apply {
                            // Telemetry for any other vehicle id is dropped.
                            if (vid==vehicleId)
                            {
                                // toInt truncates toward zero, so 180.4 is skipped while 179.9 and
                                // -180.0 pass. The check is per axis, so either coordinate alone
                                // can reject a fix.
                                if (gpsLatitude.toInt()!=180 && gpsLongitude.toInt()!=180){
                                    // Only handle positions not already recorded
                                    if (!activity.list!!.any { it.gpsLatitude.equals(gpsLatitude) && it.gpsLongitude.equals(gpsLongitude)}) {
                                        // Reached only for a coordinate pair not yet in the list.
                                        // The comparison is exact Double equality, so 12.9716 and
                                        // 12.97160001 count as different positions.
                                        activity.mMap.uiSettings.isZoomGesturesEnabled = true
                                        activity.mMap.uiSettings.isScrollGesturesEnabled = true
                                        // Only the coordinates are kept, which is all the
                                        // duplicate check above reads.
                                        activity.list!!.add(VehicleStateResponse(gpsLatitude = gpsLatitude, gpsLongitude = gpsLongitude))
                                        val targetLocation = Location("gps")
                                        targetLocation.latitude = gpsLatitude
                                        targetLocation.longitude = gpsLongitude
                                        // The first-fix flag must be captured before
                                        // lastUpdateLocation is overwritten on the next line.
                                        // Testing after the assignment would always give false.
                                        val islocationUpdate=activity.lastUpdateLocation == null
                                        activity.lastUpdateLocation = LatLng(gpsLatitude,gpsLongitude)
                                        if (islocationUpdate)
                                        {
                                            // The address arrives through a callback and fills
                                            // tvLocation; only onSuccess is handled.
                                            AppUtil.getCompleteAddressString(activity,gpsLatitude,gpsLongitude,object : CustomCallback {
                                                override fun onSuccess(value: String) {
                                                    activity.findViewById<TextView>(R.id.tvLocation).text=value
                                                }
                                            })
                                            // The !! cannot fail here because lastUpdateLocation
                                            // was assigned just above.
                                            activity.route(activity.lastUpdateLocation!!)

                                        }
                                        // The marker is created once; every later fix reuses it
                                        // and only animates it.
                                        if (activity.mMarker==null)
                                        {
                                            // Matching is on the lowercased product line. For
                                            // example, "punch" gets hbx_marker and "safari" gets
                                            // gravitas_marker. The !! throws if no product line is
                                            // stored.
                                            when(SPUtil.getString(activity,activity.getString(R.string.spVehicleParentProductLine))!!.lowercase(Locale.getDefault()))
                                            {
                                                "altroz"->{
                                                    activity.mMarker=activity.mMap.addMarker(
                                                        MarkerOptions()
                                                            .position(LatLng(gpsLatitude, gpsLongitude))
                                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.altroz_marker)))
                                                }
                                                "punch"->{
                                                    activity.mMarker=activity.mMap.addMarker(
                                                        MarkerOptions()
                                                            .position(LatLng(gpsLatitude, gpsLongitude))
                                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.hbx_marker)))
                                                }
                                                "harrier"->{
                                                    activity.mMarker=activity.mMap.addMarker(
                                                        MarkerOptions()
                                                            .position(LatLng(gpsLatitude, gpsLongitude))
                                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.harrier_marker)))
                                                }
                                                "safari"->{
                                                    activity.mMarker=activity.mMap.addMarker(
                                                        MarkerOptions()
                                                            .position(LatLng(gpsLatitude, gpsLongitude))
                                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.gravitas_marker)))
                                                }
                                                else->{
                                                    // Any other product line gets the generic car icon.
                                                    activity.mMarker=activity.mMap.addMarker(
                                                        MarkerOptions()
                                                            .position(LatLng(gpsLatitude, gpsLongitude))
                                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car_marker)))
                                                }
                                            }
                                        }
                                        // On the first fix the marker already sits at this
                                        // position, so the animation starts and ends at the same
                                        // point.
                                        activity.animateMarkerNew(gpsLatitude,gpsLongitude,activity.mMarker)
                                        // The runnable is scheduled once per accepted new fix;
                                        // duplicates and rejected fixes schedule nothing.
                                        mHandler.element.postDelayed(mRunnable.element, 500)
                                    }
                                }
                            }
                        }
                    }
                    // Unlike telemetry, health messages are not filtered by vehicle id.
                    AppConstants.HEALTHMONITORING->{
                        (activity.gson.fromJson(message, VehicleHealthResponse::class.java)).apply {
                            // Stored as text, so readers of spFuelPercentage must parse it back.
                            SPUtil.setString(activity,activity.getString(R.string.spFuelPercentage),fuelLevelPercentage.toString())
                            // Every health message schedules the runnable, regardless of its
                            // content.
                            mHandler.element.postDelayed(mRunnable.element, 500)
                        }
                    }
                }
        }
    }

    /**
     * Stream comments are ignored.
     */
    @WorkerThread
    override fun onComment(sse: ServerSentEvent?, comment: String?) {}

    /**
     * Returning true accepts the retry time sent by the server.
     */
    @WorkerThread
    override fun onRetryTime(sse: ServerSentEvent?, milliseconds: Long): Boolean {
        return true
    }

    /**
     * Returning true keeps retrying after each error, with no limit set here.
     */
    @WorkerThread
    override fun onRetryError(sse: ServerSentEvent?, throwable: Throwable?, response: Response?): Boolean {
        return true
    }

    @WorkerThread
    override fun onPreRetry(sse: ServerSentEvent?, originalRequest: Request?): Request {
        // Each reconnect reuses the original request unchanged; the !! throws if it is null.
        return originalRequest!!
    }

    /**
     * Closing clears nothing, so the marker and the recorded positions stay on the activity.
     */
    @WorkerThread
    override fun onClosed(sse: ServerSentEvent?) {}
}
