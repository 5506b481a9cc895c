/*
 * Device status reply with id, state and UID; all defaults give a no-arg constructor, so missing
 * keys stay empty.
 */
package com.peldera.pvcvp.model.streaming

import com.google.gson.annotations.SerializedName

data class DeviceStatusResponse(
    @SerializedName("deviceId")
    var deviceId: String = "",
    @SerializedName("deviceState")
    var deviceState: String = "",
    @SerializedName("deviceUID")
    var deviceUID: String = ""
)
