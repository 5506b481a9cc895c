/*
 * Gson request body for a trip with start, end and geofence objects nested under their keys; every
 * property has a default, so it can be built without arguments.
 */
package com.peldera.pvcvp.api.body.starttrip

import com.google.gson.annotations.SerializedName

data class StartTripBody(

    @SerializedName("vehicleId")
    var vehicleId: String = "",
    @SerializedName("description")
    var description: String = "",

    @SerializedName("end")
    var end: End = End(),
    @SerializedName("start")
    var start: Start = Start(),
    @SerializedName("geofenceDetails")
    var geofenceDetails: GeofenceDetails = GeofenceDetails()
)
