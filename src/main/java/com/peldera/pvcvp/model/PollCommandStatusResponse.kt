/*
 * Gson-mapped status of a vehicle command, matched to its request by correlationId, with message
 * and errorCode holding the outcome.
 */
package com.peldera.pvcvp.model

import com.google.gson.annotations.SerializedName

/**
 * resolvedDateTime alone is nullable, staying null when the JSON omits it or sends null; every
 * other field falls back to an empty string.
 */
data class PollCommandStatusResponse(
    @SerializedName("commandName")
    var commandName: String = "",
    @SerializedName("correlationId")
    var correlationId: String = "",
    @SerializedName("message")
    var message: String = "",
    @SerializedName("status")
    var status: String = "",
    @SerializedName("vehicleId")
    var vehicleId: String = "",
    @SerializedName("creationDateTime")
    var creationDateTime: String = "",
    @SerializedName("resolvedDateTime")
    var resolvedDateTime: String? = null,
    @SerializedName("errorCode")
    var errorCode: String = ""
)
