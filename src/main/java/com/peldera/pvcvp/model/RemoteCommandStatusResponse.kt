/*
 * Has the same fields, JSON keys and defaults as RemoteCommandResponse, but is a separate type. A
 * change to one class is not copied to the other.
 */
package com.peldera.pvcvp.model

import com.google.gson.annotations.SerializedName

data class RemoteCommandStatusResponse(
    @SerializedName("commandName") var commandName: String = "",
    @SerializedName("correlationId") var correlationId: String = "",
    @SerializedName("message") var message: String = "",
    @SerializedName("status") var status: String = "",
    @SerializedName("vehicleId") var vehicleId: String = "",
    @SerializedName("creationDateTime") var creationDateTime: String = "",
    @SerializedName("resolvedDateTime") var resolvedDateTime: String? = null,

)
