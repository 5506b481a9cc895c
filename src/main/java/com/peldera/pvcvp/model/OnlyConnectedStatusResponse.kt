/*
 * Holds one vehicle event, parsed by Gson, that carries a single boolean parameter.
 */
package com.peldera.pvcvp.model

import com.google.gson.annotations.SerializedName

/**
 * Timestamps stay raw strings, and the defaults on all fields keep missing keys empty or false.
 */
data class OnlyConnectedStatusResponse(
    @SerializedName("eventDateTime")
    var eventDateTime: String = "",
    @SerializedName("parameter")
    var parameter: String = "",
    @SerializedName("parameterValue")
    var parameterValue: Boolean = false,
    @SerializedName("receivedDateTime")
    var receivedDateTime: String = "",
    @SerializedName("vehicleId")
    var vehicleId: String = ""
)
