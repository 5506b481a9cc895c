/*
 * Wraps geofence records; with no SerializedName, Gson reads the JSON key named geofencelist
 * exactly.
 */
package com.peldera.pvcvp.model.geofence

data class GetGeoFenceResponse(
    var geofencelist: ArrayList<CreateGeoFenceResponse> = ArrayList()
)
