/*
 * Gson body of coordinates; both default to 0.0, so unset values serialize as zero.
 */
package com.peldera.pvcvp.api.body.emergency

import com.google.gson.annotations.SerializedName

data class SOSMessageBody(
    @SerializedName("latitude")
    var latitude: Double = 0.0,
    @SerializedName("longitude")
    var longitude: Double = 0.0
)
