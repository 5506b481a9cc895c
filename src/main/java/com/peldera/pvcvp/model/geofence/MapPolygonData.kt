/*
 * Mutable holder for one map point: raw coordinates, marker title and snippet, with latLng null
 * until assigned.
 */
package com.peldera.pvcvp.model.geofence

import com.google.android.gms.maps.model.LatLng

class MapPolygonData {

    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var title: String = ""
    var snippet:String = ""
    var latLng: LatLng? = null

}
