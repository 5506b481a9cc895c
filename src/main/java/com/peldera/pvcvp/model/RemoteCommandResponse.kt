/*
 * Holds one remote command's record as read or written by Gson. Each @SerializedName key matches
 * its property name, so renaming a property leaves the JSON key unchanged.
 */
package com.peldera.pvcvp.model

import com.google.gson.annotations.SerializedName

data class RemoteCommandResponse(
    @SerializedName("commandName") var commandName: String = "",
    @SerializedName("correlationId") var correlationId: String = "",
    @SerializedName("message") var message: String = "",
    @SerializedName("status") var status: String = "",
    @SerializedName("vehicleId") var vehicleId: String = "",
    @SerializedName("creationDateTime") var creationDateTime: String = "",
    @SerializedName("resolvedDateTime") var resolvedDateTime: String? = null,

    )
