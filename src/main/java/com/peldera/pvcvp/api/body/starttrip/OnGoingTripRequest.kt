/*
 * Gson request body carrying only a vehicle id under vehicleId.
 */
package com.peldera.pvcvp.api.body.starttrip

import com.google.gson.annotations.SerializedName

data class OnGoingTripRequest(

    @SerializedName("vehicleId")
    var vehicleId: String = ""

)
