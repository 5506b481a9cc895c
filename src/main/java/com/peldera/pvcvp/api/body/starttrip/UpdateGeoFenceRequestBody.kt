/*
 * Gson request body pairing a GeofenceDetails with the vehicleId and tripId it is sent for.
 */
package com.peldera.pvcvp.api.body.starttrip

import com.google.gson.annotations.SerializedName

data class UpdateGeoFenceRequestBody(

    @SerializedName("vehicleId")
    var vehicleId: String = "",
    @SerializedName("geofenceDetails")
    var geofenceDetails: GeofenceDetails = GeofenceDetails(),
    @SerializedName("tripId")
    var tripId: String = ""
)
