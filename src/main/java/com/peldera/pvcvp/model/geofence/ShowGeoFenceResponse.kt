/*
 * Wraps a mutable list of CreateGeoFenceResponse entries, empty by default.
 */
package com.peldera.pvcvp.model.geofence

import java.util.ArrayList

data class ShowGeoFenceResponse (
    var geofencelist : ArrayList<CreateGeoFenceResponse> = arrayListOf()
)
