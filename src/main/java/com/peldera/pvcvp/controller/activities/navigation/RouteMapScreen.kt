package com.peldera.pvcvp.controller.activities.navigation

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

/**
 * The map screens that show a trip's route (ShowNavigationActivity, EndTripActivity): the map,
 * the current position and the bounds drawing that DisplayPolygonRouteHandler uses.
 */
interface RouteMapScreen {
    val mMap: GoogleMap
    val current: LatLng?
    fun drawBounds(bounds: LatLngBounds, color: Int)
}
