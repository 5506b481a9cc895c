package com.peldera.pvcvp.utils

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.animation.AccelerateDecelerateInterpolator
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

/**
 * Moves a map marker smoothly to a new position.
 */
object MarkerAnimation {
    private const val DURATION_MS = 3000f

    /**
     * Animates [marker] from its position to [finalPosition] over three seconds, stepping about
     * every 16 ms on the main thread, along the path [latLngInterpolator] gives.
     */
    @JvmStatic
    fun animateMarkerToGB(
        marker: Marker,
        finalPosition: LatLng,
        latLngInterpolator: LatLngInterpolator,
        map: GoogleMap
    ) {
        val startPosition = marker.position
        val handler = Handler(Looper.getMainLooper())
        val start = SystemClock.uptimeMillis()
        val interpolator = AccelerateDecelerateInterpolator()
        handler.post(object : Runnable {
            override fun run() {
                val elapsed = SystemClock.uptimeMillis() - start
                val t = elapsed / DURATION_MS
                val v = interpolator.getInterpolation(t.coerceAtMost(1f))
                marker.position = latLngInterpolator.interpolate(v, startPosition, finalPosition)
                if (t < 1) {
                    // Post again 16ms later.
                    handler.postDelayed(this, 16)
                }
            }
        })
    }
}
