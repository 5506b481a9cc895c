/*
 * Receives a directions Document in Message.obj, draws it as a polyline on the owning activity's
 * map, and outlines the route with a padded bounding box. The points from GMapV2Direction feed
 * both the polyline and the bounds. The bounds are widened at two corners and then passed to
 * drawBounds or drawRouteBounds. The camera is fitted to the source and destination, and the
 * progress dialog is dismissed on success and on failure. The no-argument Handler() binds to the
 * creating thread's Looper, which that thread must have.
 */
package com.peldera.pvcvp.controller.activities.geofence

import android.graphics.Color
import android.os.Handler
import android.util.Log
import android.os.Message
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.SphericalUtil
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.GMapV2Direction
import org.w3c.dom.Document
import kotlin.math.sqrt

class RouteHandler(private val color: Int, private val activity: AdvanceGeofenceActivity,
                   private val isSourceTarget:Boolean,
                   private val destination: LatLng
) :
    Handler() {
    override fun handleMessage(msg: Message) {
        try {
            // Any other obj type throws ClassCastException into the catch, so nothing is drawn.
            val doc = msg.obj as Document
            val gmdir = GMapV2Direction()
            val directionPoint = gmdir.getDirection(doc)
            val rectLine: PolylineOptions =
                PolylineOptions().width(15f).color(
                    color
                )
            val bounds: MutableList<LatLng> = java.util.ArrayList()


            // A null point makes the !! throw, which is caught below.
            for (i in directionPoint.indices) {
                rectLine.add(directionPoint[i]!!)
                bounds.add(directionPoint[i]!!)
            }

            val builder: LatLngBounds.Builder = LatLngBounds.Builder()
            //the include method will calculate the min and max bound.
            for (latLng in bounds) {
                builder.include(latLng)
            }

            // build() throws if no point was included, so an empty direction list ends in the
            // catch.
            var mapBounds = builder.build()

            // An offset of sqrt(2)*100, about 141.4 m, along a 45° heading splits into 100 m north
            // and 100 m east; 225° mirrors this to the south-west.
            val northEast = mapBounds.northeast

// Point about 100 meters north and 100 meters east of the northeast corner
            val northEastPoint = SphericalUtil.computeOffset(northEast, sqrt(2.0) * 100, 45.0)

            val southwest = mapBounds.southwest

// Point about 100 meters south and 100 meters west of the southwest corner
            val southwestPoint = SphericalUtil.computeOffset(southwest, sqrt(2.0) * 100, 225.0)

// Extend the bounds with these two points
            builder.include(northEastPoint)

            builder.include(southwestPoint)
            // The builder still holds every route point, so the rebuilt bounds are the route box
            // plus the margin.
            mapBounds = builder.build()
            // Only edit mode with an existing polygon and isSourceTarget false uses
            // drawRouteBounds; every other case uses drawBounds. The box is always red; the color
            // field only tints the polyline.
            if (activity.isEdit) {
                // In edit mode createGeoFenceResponse must be set, or the !! throws into the
                // catch.
                val config = activity.createGeoFenceResponse!!
                if (config.polygon != null) {
                    if (isSourceTarget) {
                        activity.drawBounds(mapBounds, Color.RED)
                    } else {
                        activity.drawRouteBounds(mapBounds, Color.RED)
                    }
                } else {
                    activity.drawBounds(mapBounds, Color.RED)
                }

            } else {
                activity.drawBounds(mapBounds, Color.RED)

            }


            activity.mMap.addPolyline(rectLine)
            // The camera frames the source and destination rather than the route points, with 200
            // px of padding.
            val builder2 = LatLngBounds.Builder()
            builder2.include(LatLng(activity.sourceLat, activity.sourceLong))
            builder2.include(LatLng(destination.latitude, destination.longitude))

            // Finally, create the LatLngBounds object
            val routeBounds = builder2.build()

            activity.mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(routeBounds, 200))

            AppUtil.dismissDialog()
        } catch (e: Exception) {
            Log.e("RouteHandler", "Failed to draw route", e)
            AppUtil.dismissDialog()
        }
    }
}
