/*
 * Wake-up reply carrying the same three fields as the status reply, each defaulting to an empty
 * string.
 */
package com.peldera.pvcvp.model.streaming

import com.google.gson.annotations.SerializedName

data class DeviceWakeUpResponse(
    @SerializedName("deviceId")
    var deviceId: String = "",
    @SerializedName("deviceState")
    var deviceState: String = "",
    @SerializedName("deviceUID")
    var deviceUID: String = ""
)
