/*
 * Mutable Gson model of one vehicle alert: vehicle id, alert name, integer state and event time as
 * text.
 */
package com.peldera.pvcvp.model.trip

import com.google.gson.annotations.SerializedName

data class Alerts(
    @SerializedName("vehicleId")
    var vehicleId: String = "",
    @SerializedName("eventDateTime")
    var eventDateTime: String = "",
    @SerializedName("alertName")
    var alertName: String = "",
    @SerializedName("alertState")
    var alertState: Int = 0,
)
