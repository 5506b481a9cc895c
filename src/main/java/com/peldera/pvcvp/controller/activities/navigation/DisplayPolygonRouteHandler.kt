package com.peldera.pvcvp.controller.activities.navigation

import android.graphics.Color
import android.os.Handler
import android.os.Message
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.SphericalUtil
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.GMapV2Direction
import org.w3c.dom.Document
import java.util.ArrayList

/**
 * @desc: This class draws the route polyline and its padded bounds on the map of either route
 * screen (ShowNavigationActivity, EndTripActivity).
 * The no-argument Handler binds to the looper of the thread that creates it, and handleMessage
 * draws on the map, so this must be created on the main thread.
 */
@Suppress("DEPRECATION")
class DisplayPolygonRouteHandler(private var color: Int, private var activity: RouteMapScreen, private val lng: LatLng) : Handler() {
    override fun handleMessage(msg: Message) {
        try {
            val doc = msg.obj as Document
            val gmapV2Direction = GMapV2Direction()

            val directionPoints = gmapV2Direction.getDirection(doc)

            val rectLine = PolylineOptions().width(15f).color(color)
            val latlang = ArrayList<LatLng>()

            for (i in directionPoints.indices) {
                rectLine.add(directionPoints[i])
                latlang.add(directionPoints[i])
            }

            val builder = LatLngBounds.Builder()

            for (latLng in latlang) {
                builder.include(latLng)
            }
            // build() throws when no points were included; the catch then skips drawing, logs the
            // error and closes the dialog.
            var bounds = builder.build()
            val northEast = bounds.northeast
            val southWest = bounds.southwest
            val distance = 100.0
            // An offset of 100·√2 ≈ 141.4 m at heading 45° moves 100 m north and 100 m east, so
            // each side gains about 100 m of margin.
            val newNorthEast = SphericalUtil.computeOffset(northEast, distance * Math.sqrt(2.0),  45.0)
            val newSouthWest = SphericalUtil.computeOffset(southWest, distance * Math.sqrt(2.0),225.0)

            // The builder still holds every route point, so the rebuilt bounds cover the route
            // plus both padding corners.
            builder.include(newNorthEast)
            builder.include(newSouthWest)

            bounds = builder.build()

            activity.drawBounds(bounds, Color.RED)

            // Adding route on the map
            activity.mMap.addPolyline(rectLine)

            val boundMap = LatLngBounds.Builder()
            boundMap.include(activity.current!!)
            boundMap.include(lng)
            // The camera frames only the current position and the target with 200 px padding, not
            // the padded route bounds.
            activity.mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(boundMap.build(), 200))
            AppUtil.dismissDialog()

        } catch (e: Exception) {
            e.printStackTrace()
            AppUtil.dismissDialog()
        }
    }

}
