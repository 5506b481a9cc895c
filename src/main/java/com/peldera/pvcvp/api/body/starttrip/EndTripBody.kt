package com.peldera.pvcvp.api.body.starttrip

import com.google.gson.annotations.SerializedName

/**
 * Ends a trip where the car is now: its coordinates, the resolved address (also used as the title)
 * and, for the geofence variant, the trip and vehicle ids in the body.
 */
data class EndTripBody(
    @SerializedName("tripId")
    var tripId: String = "",
    @SerializedName("vehicleId")
    var vehicleId: String = "",
    @SerializedName("latitude")
    var latitude: Double = 0.0,
    @SerializedName("longitude")
    var longitude: Double = 0.0,
    @SerializedName("address")
    var address: String = "",
    @SerializedName("addressTitle")
    var addressTitle: String = "",
    @SerializedName("lastUpdatedLocation")
    var lastUpdatedLocation: String = ""
)
