/*
 * Handles a message that carries a directions XML document. GMapV2Direction parses the document,
 * and the route is drawn as a polyline on the owning activity's map. The route panel then shows
 * the travel time and distance, and the camera is fitted to the current location and the
 * destination. The owner's map and current location must be set before a message arrives.
 * AppUtil.dismissDialog is called on both the success path and the failure path.
 */
package com.peldera.pvcvp.controller.activities.navigation

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PatternItem
import com.google.android.gms.maps.model.PolylineOptions
import com.peldera.pvcvp.R
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.GMapV2Direction
import org.w3c.dom.Document
import java.util.Arrays

/**
 * A mode equal to "walking" gives a wide dotted blue line. Any other mode gives a solid line in
 * the given color.
 */
@Suppress("DEPRECATION")
internal class RouteHandler(private val mMode: String, activity: ShowNavigationActivity, color: Int, destLatLng: LatLng) : Handler() {

    private val owner: ShowNavigationActivity = activity

    private val color: Int = color
    private val destination: LatLng = destLatLng

    @SuppressLint("SetTextI18n")
    override fun handleMessage(msg: Message) {
        // Any failure closes the dialog and leaves the route panel hidden.
        try {

            // A message whose obj is not a Document throws here, and the catch block handles it.
            val doc = msg.obj as Document
            val gmapdirection = GMapV2Direction()
            val directionPoints = gmapdirection.getDirection(doc)
            val duration = gmapdirection.getDurationText(doc)
            val distance = gmapdirection.getDistanceText(doc)

            // get overview points
            val getPoints = gmapdirection.getPonits(doc)
            // The duration text is parsed as a count of seconds, so non-numeric text throws and
            // ends in the catch block.
            val time = AppUtil.convertSeconds(duration.toLong())
            Log.e("duration", duration.toString())
            Log.e("distance", (distance.toDouble() / 1000).toString())
            // The distance is read as metres, e.g. 12345 becomes 12.345 km, which is shown as
            // "12.3". String.format uses the default locale, so the decimal separator follows it.
            val distanceInKm = distance.toDouble() / 1000
            val distanceInKmOneDecimal = String.format("%.1f", distanceInKm)
            if (mMode == "walking") {
                val rectLineDotted =
                    PolylineOptions().width(30f).color(Color.rgb(0, 178, 255))
                for (i in directionPoints.indices) {
                    rectLineDotted.add(directionPoints[i])
                }
                // Adding route on the map
                val polyLine = owner.mMap.addPolyline(rectLineDotted)

                // Create a stroke pattern of a dot followed by a gap.
                val pattern = Arrays.asList<PatternItem>(Dot(), Gap(15f))
                // The pattern can only be set on the Polyline that addPolyline returns, so it is
                // applied after the line is added.
                polyLine.pattern = pattern
            } else {
                val rectLine = PolylineOptions().width(15f).color(color)
                for (i in directionPoints.indices) {
                    rectLine.add(directionPoints[i])
                }

                // Adding route on the map
                owner.mMap.addPolyline(rectLine)
            }

            // Display current travel time and distance
            val timeTxt = gmapdirection.getDurationText(doc)
            owner.findViewById<ImageView>(R.id.iv_back).visibility = ImageView.VISIBLE
            owner.findViewById<LinearLayout>(R.id.lin_route).visibility = LinearLayout.VISIBLE
            (owner.findViewById<TextView>(R.id.tv_time)).text = time
            (owner.findViewById<TextView>(R.id.tv_kms)).text =
                "($distanceInKmOneDecimal km)"

            // Fit current location and destination
            val builder = LatLngBounds.Builder()
            // A null current location throws here after the back button and route panel are
            // already visible. The catch block still dismisses the dialog, but the camera is not
            // moved.
            builder.include(owner.current!!)
            builder.include(destination)

            // Zoom in the Google Map
            owner.mMap.moveCamera(
                CameraUpdateFactory.newLatLngBounds(
                    builder.build(),
                    200
                )
            )

            // The dialog is dismissed only after the camera move, with 200 px of padding around
            // the bounds.
            AppUtil.dismissDialog()
        } catch (e: Exception) {
            // errors while drawing the route are logged and the dialog is closed
            Log.e("RouteHandler", "Failed to draw route", e)
            AppUtil.dismissDialog()
        }
    }

}
