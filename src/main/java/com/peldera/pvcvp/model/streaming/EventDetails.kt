/*
 * Event record with event, door and light types, each defaulting to an empty string when absent.
 */
package com.peldera.pvcvp.model.streaming

import com.google.gson.annotations.SerializedName

data class EventDetails(
    @SerializedName("eventType")
    var eventType: String = "",
    @SerializedName("vehicleDoorType")
    var vehicleDoorType: String = "",
    @SerializedName("vehicleLightType")
    var vehicleLightType: String = ""
)
