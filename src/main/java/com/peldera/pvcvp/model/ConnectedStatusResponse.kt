package com.peldera.pvcvp.model

import com.google.gson.annotations.SerializedName

/**
 * Reply of the connected-status endpoint. Keys missing from the JSON keep these defaults, so an
 * absent parameterValue reads as false (not connected).
 */
data class ConnectedStatusResponse(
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
