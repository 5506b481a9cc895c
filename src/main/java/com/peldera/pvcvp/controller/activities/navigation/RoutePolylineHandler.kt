/*
 * Turns a directions XML Document delivered in a Message into a map route and trip summary for
 * EndTripActivity. GMapV2Direction pulls the route points, duration and distance from the
 * document. The points become either a dotted walking line or a solid line in the given color, and
 * the summary fills the time and km views. The camera is then framed on lng, the current location
 * and the last vehicle location, and the progress dialog is closed. As a no-argument Handler, it
 * runs on the looper of the thread that creates it.
 */
package com.peldera.pvcvp.controller.activities.navigation

import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.util.Log
import android.widget.TextView
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolylineOptions
import com.peldera.pvcvp.R
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.GMapV2Direction
import org.w3c.dom.Document

/**
 * @desc: This class is used to display polyline on map
 */
class RoutePolylineHandler(private var mode: String, private var activity: EndTripActivity, private var color: Int, private var lng: LatLng) : Handler() {

    /**
     * Any parse or number failure lands in the catch, which logs it, closes the dialog and clears
     * the time and distance views.
     */
    override fun handleMessage(msg: Message) {
        try {
            val doc = msg.obj as Document
            val gmapV2Direction = GMapV2Direction()

            val directionPoints = gmapV2Direction.getDirection(doc)
            val duration = gmapV2Direction.getDurationText(doc)
            val distance = gmapV2Direction.getDistanceText(doc)
            val durationTime = AppUtil.convertSeconds(duration.toLong())
            Log.e("duration", duration.toString())
            Log.e("distance", (distance.toDouble() / 1000.0).toString())
            // Distance is divided by 1000 to give km and formatted to one decimal in the default
            // locale, so 12345 becomes 12.3.
            val distanceFormatted = String.format("%.1f", distance.toDouble() / 1000)
            val size = directionPoints.size
            // Only the exact lowercase mode walking gets the dotted style; any other mode uses the
            // constructor color.
            if (mode == "walking") {
                val lineOptions = PolylineOptions().width(30f)
                        .color(Color.rgb(0, 178, 255))
                for (i in 0 until size) {
                    directionPoints[i].let { lineOptions.add(it) }
                }

                val polyline = activity.mMap.addPolyline(lineOptions)
                val DOT = Dot()
                val GAP = Gap(15f)
                val PATTERN_POLYLINE_DOTTED = listOf(DOT, GAP)
                // The pattern is applied to the added Polyline and repeats a dot followed by a 15
                // px gap.
                polyline.pattern = PATTERN_POLYLINE_DOTTED
            } else {
                val rectLine = PolylineOptions().width(15f).color(color)
                for (i in 0 until size) {
                    rectLine.add(directionPoints[i])
                }
                activity.mMap.addPolyline(rectLine)
            }

            gmapV2Direction.getDurationText(doc)
            activity.findViewById<TextView>(R.id.tv_time).text = durationTime
            activity.findViewById<TextView>(R.id.tv_kms).text = "($distanceFormatted km)"
            activity.animateCamera(lng, activity.current, activity.lastUpdatedLocation)
            AppUtil.dismissDialog()
        } catch (e: Exception) {
            Log.e("RoutePolylineHandler", "Failed to handle directions", e)
            activity.findViewById<TextView>(R.id.tv_time).text = ""
            activity.findViewById<TextView>(R.id.tv_kms).text = ""
            AppUtil.dismissDialog()
        }
    }
}
