/*
 * Gson maps one boolean reading for a vehicle: the named parameter, its value, and the event and
 * received times kept as unparsed strings.
 */
package com.peldera.pvcvp.model

import com.google.gson.annotations.SerializedName

data class ThirtySecondConnectedStatusResponse(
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
