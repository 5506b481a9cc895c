/*
 * Has the same fields and JSON keys as ACStartResponse, so one JSON body parses into either type.
 */
package com.peldera.pvcvp.model.engineacstart

import com.google.gson.annotations.SerializedName

data class EngineStartResponse(
    @SerializedName("vehicleId") var vehicleId: String = "",
    @SerializedName("parameter") var parameter: String = "",
    @SerializedName("parameterValue") var parameterValue: Boolean = false,
    @SerializedName("eventDateTime") var eventDateTime: String = "",
    @SerializedName("receivedDateTime") var receivedDateTime: String = ""
)
