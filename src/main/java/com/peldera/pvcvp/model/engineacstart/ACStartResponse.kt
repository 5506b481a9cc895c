/*
 * Carries one vehicle event report: a named parameter with a boolean value, plus event and
 * received times kept as strings.
 */
package com.peldera.pvcvp.model.engineacstart

import com.google.gson.annotations.SerializedName

/**
 * A missing string key leaves its empty default, and a missing boolean key leaves false.
 */
data class ACStartResponse(
    @SerializedName("vehicleId") var vehicleId: String = "",
    @SerializedName("parameter") var parameter: String = "",
    @SerializedName("parameterValue") var parameterValue: Boolean = false,
    @SerializedName("eventDateTime") var eventDateTime: String = "",
    @SerializedName("receivedDateTime") var receivedDateTime: String = ""
)
