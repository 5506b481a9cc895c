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
import kotlin.math.sqrt

/**
 * The no-argument Handler binds to the looper of the thread that creates it, and handleMessage
 * draws on the map, so this must be created on the main thread.
 */
@Suppress("DEPRECATION")
internal class DisplayPolygonRouteHandler(
    color: Int,
    activity: ShowNavigationActivity,
    originLA: LatLng
) : Handler() {

    private val owner: ShowNavigationActivity
    private val color: Int
    private val destination: LatLng

    /**
     * Expects msg.obj to be a directions Document. Any exception, including a bad cast or an empty
     * route, skips the rest of the work, so the progress dialog stays open.
     */
    override fun handleMessage(msg: Message) {
        try {
            val doc = msg.obj as Document
            val gmapdirection = GMapV2Direction()
            val directionPoints = gmapdirection.getDirection(doc)
            val rectLine =
                PolylineOptions().width(15f).color(color)
            val lstLatLongs: MutableList<LatLng?> = ArrayList()
            var i = 0
            val directionPointsSize = directionPoints.size
            while (i < directionPointsSize) {
                rectLine.add(directionPoints[i])
                lstLatLongs.add(directionPoints[i])
                i++
            }
            val boundBuilder = LatLngBounds.Builder()
            for (i1 in lstLatLongs.indices) {
                boundBuilder.include(lstLatLongs[i1])
            }
            // build() throws when nothing was included, so an empty route ends here.
            var bound = boundBuilder.build()
            val bound_NE = bound.northeast

            // add padding to Bound
            val bearing = 45.0
            // 100·√2 ≈ 141.4 m at 45° moves the corner about 100 m north and 100 m east. The
            // opposite offset from the southwest corner does the same south and west, padding the
            // route bounds by roughly 100 m on each side.
            val distance = sqrt(2.0) * 100
            val res = SphericalUtil.computeOffset(bound_NE, distance, bearing)
            val bound_SW = bound.southwest
            val res2 = SphericalUtil.computeOffset(
                bound_SW, distance,
                bearing + 180
            )
            boundBuilder.include(res)
            boundBuilder.include(res2)
            bound = boundBuilder.build()
            owner.drawBounds(bound, Color.RED)
            owner.mMap.addPolyline(rectLine)
            val builder = LatLngBounds.Builder()
            // The camera fits the current position and the destination, not the padded route
            // bounds. The 200 is edge padding in pixels.
            builder.include(owner.current)
            builder.include(destination)

            // Zoom in the Google Map
            owner.mMap.moveCamera(
                CameraUpdateFactory.newLatLngBounds(
                    builder.build(),
                    200
                )
            )
            AppUtil.dismissDialog()
        } catch (e: Exception) {
            // errors while drawing the route are ignored
        }
    }

    init {
        owner = activity
        this.color = color
        // originLA is kept as the destination the camera fits.
        destination = originLA
    }
}
