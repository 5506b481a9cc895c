/*
 * Draws a directions route on a map activity and shows its travel time and distance. The Handler
 * receives a directions Document in msg.obj and reads points, duration and distance through
 * GMapV2Direction. It adds a polyline styled by mode, writes summary text with a bold suffix into
 * the activity's views, fits the camera to origin and destination, and closes the loading dialog.
 * ShowWarriorNavigationActivity goes through a separate path that also records each polyline; any
 * other activity is treated as AcceptorNavigationActivity.
 */
package com.peldera.pvcvp.controller.activities.communityhelp

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.PatternItem
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.GMapV2Direction
import org.w3c.dom.Document

/**
 * Handler() with no Looper argument binds to the Looper of the thread that constructs it, so
 * messages are handled on that thread, which must have a Looper.
 */
@SuppressLint("HandlerLeak")
class RouteHandler(
    private val mode: String,
    // AcceptorNavigationActivity (warrior side) or ShowWarriorNavigationActivity (requester side)
    private val activity: BusBaseActivity,
    private val color: Int,
    private val origin: LatLng,
    private val destination: LatLng
) : Handler() {
    override fun handleMessage(msg: Message) {
        // Requester-side screens take their own path and return early, so the code below runs only
        // for other activities.
        if (activity is ShowWarriorNavigationActivity) {
            handleWarriorRouteMessage(msg, activity)
            return
        }
        // Past the early return, activity must be an AcceptorNavigationActivity; this cast runs
        // before the try block, so its exception is not handled by the catch below.
        val activity = activity as AcceptorNavigationActivity
        try {
            val doc: Document = msg.obj as Document
            val gMapV2Direction = GMapV2Direction()
            val directionPoint = gMapV2Direction.getDirection(doc)
            val timeText = gMapV2Direction.getDurationText(doc)

            val distanceDuration = gMapV2Direction.getDistanceText(doc)
            gMapV2Direction.getPonits(doc)


            // The duration text must parse as a Long for AppUtil.convertSeconds; anything else,
            // such as "12.5", throws and jumps to the catch.
            val time = AppUtil.convertSeconds(timeText.toLong())
            Log.e("duration", timeText.toString())

            Log.e("distance", (distanceDuration.toDouble() / 1000).toString())
            // The distance value is divided by 1000 and printed with one decimal, so "12345"
            // becomes 12.345 and shows as "12.3"; the decimal separator follows the device's
            // default locale.
            val distance =
                String.format("%.1f", (distanceDuration.toDouble() / 1000))

            val rectOption: PolylineOptions
            // Mode is matched case-sensitively. Only the exact string "walking" gets the 30 px
            // sky-blue dotted line; every other mode gets a solid 15 px line in the constructor's
            // color.
            if (mode == "walking") {
                rectOption = PolylineOptions().width(30f).color(Color.rgb(0, 178, 255))
                for (point in directionPoint) {
                    rectOption.add(point)
                }
                val line: Polyline = activity.mMap.addPolyline(rectOption)

                // Each Dot is followed by a 15 px Gap.
                val PATTERN_POLYGON_BETA = listOf<PatternItem>(Dot(), Gap(15f))
                line.pattern = PATTERN_POLYGON_BETA
            } else {

                rectOption = PolylineOptions().width(15f).color(color)
                for (point in directionPoint) {
                    rectOption.add(point)
                }
                activity.mMap.addPolyline(rectOption)
            }
            gMapV2Direction.getDurationText(doc)

            // The back icon is revealed only after the route steps above succeed; on failure it
            // keeps its previous visibility.
            activity.findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
            val s = "Fastest route, lighter traffic than usual $time ($distance Km)"
            val ssb = SpannableStringBuilder(s)
            // Bold everything after the fixed 41-character prefix
            ssb.setSpan(StyleSpan(Typeface.BOLD), 41, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            activity. findViewById<TextView>(R.id.tvDistanceFromWarrior).text = ssb
            // The second view gets the same time and distance without any bold styling.
            activity.findViewById<TextView>(R.id.tvDistanceAndTimeToReach).text = "$time ($distance Km)"


            // The camera fits both endpoints with 200 px padding. If the map is not laid out yet,
            // this throws and the exception is caught below.
            val b = LatLngBounds.Builder()
            b.include(origin)
            b.include(destination)
            activity.mMap.moveCamera(
                CameraUpdateFactory.newLatLngBounds(
                    b.build(),
                    200
                )
            )
            // On success the dialog is dismissed here; an exception anywhere above skips this
            // line and the catch dismisses it instead.
            AppUtil.dismissDialog()
        } catch (e: Exception) {
            // Route drawing failures are logged and the loading dialog is closed
            Log.e("RouteHandler", "Route drawing failed", e)
            AppUtil.dismissDialog()
        }

    }

    /**
     * msg.obj must be a directions Document. Any exception, such as a bad cast or an unparsable
     * number, skips every later step; the catch logs it and dismisses the dialog.
     */
    private fun handleWarriorRouteMessage(msg: Message, activity: ShowWarriorNavigationActivity) {
        try {

            val directionPoint: ArrayList<LatLng>
            val doc: Document
            doc = msg.obj as Document
            val gmapv2Direction = GMapV2Direction()
            directionPoint = gmapv2Direction.getDirection(doc)
            val durstion = gmapv2Direction.getDurationText(doc)
            val distance = gmapv2Direction.getDistanceText(doc)
            gmapv2Direction.getPonits(doc)
            val formatted = AppUtil.convertSeconds(durstion.toLong())
            Log.e("duration", durstion.toString() + "")
            val km = distance.toDouble() / 1000
            Log.e("distance", (distance.toDouble() / 1000).toString())
            val distancKM = String.format("%.1f", km)

            // mode.equals matches the same exact, case-sensitive "walking" string as the acceptor
            // path.
            if (mode.equals("walking")) {
                val rectLine : PolylineOptions = PolylineOptions().width(30f).color(Color.rgb(0,178,255))

                for (i in directionPoint.indices) {
                    rectLine.add(directionPoint[i])
                }
                val polyline: com.google.android.gms.maps.model.Polyline = activity.mMap.addPolyline(rectLine)
                // Each polyline drawn here is added to activity.polyLineList unless that list
                // already contains it; the acceptor path keeps no such list.
                if (!activity.polyLineList.contains(polyline)) {
                    activity.polyLineList.add(polyline)
                }
                // Walking routes are drawn dotted
                val PATTERN_POLYGON_BETA = listOf(Dot(), Gap(15f))
                polyline.pattern = PATTERN_POLYGON_BETA
            } else {
                val polylineOptions: PolylineOptions =
                    PolylineOptions().width(15f).color(color);


                for (i in directionPoint.indices) {
                    polylineOptions.add(directionPoint[i])
                }

                val polyline: com.google.android.gms.maps.model.Polyline = activity.mMap.addPolyline(polylineOptions)
                if (!activity.polyLineList.contains(polyline)) {
                    activity.polyLineList.add(polyline)
                }
            }
            gmapv2Direction.getDurationText(doc)
            activity.findViewById<android.widget.ImageView>(R.id.iv_back).visibility =
                android.view.View.VISIBLE

            val str = "Distance between you and warrior $formatted ($distancKM Km)"
            val content = SpannableStringBuilder(str)
            // Index 32 is the space right after "warrior" in the fixed prefix, so the bold span
            // covers the time and the distance in parentheses.
            content.setSpan(StyleSpan(Typeface.BOLD), 32, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Unlike the acceptor path, only tvDistanceFromWarrior is updated here;
            // tvDistanceAndTimeToReach is not touched.
            activity.findViewById<android.widget.TextView>(R.id.tvDistanceFromWarrior).text = content


            val builder = LatLngBounds.Builder()
            builder.include(origin)
            builder.include(destination)
            // Fits both endpoints with 200 px padding. newLatLngBounds with padding throws if the
            // map has not been laid out yet, and the catch handles that.
            activity.mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 200))

            AppUtil.dismissDialog();

        } catch (e: Exception) {
            Log.e("RouteHandler", "Warrior route drawing failed", e)
            AppUtil.dismissDialog()
        }
    }
}
