/*
 * Gson model of a vehicle event message, with every field keyed by its SerializedName and given a
 * default.
 */
package com.peldera.pvcvp.model.streaming

import com.google.gson.annotations.SerializedName

data class VehicleEventResponse(
    @SerializedName("eventDateTime")
    var eventDateTime: String = "",
    @SerializedName("eventDetails")
    var eventDetails: EventDetails = EventDetails(),
    @SerializedName("eventType")
    var eventType: String = "",
    @SerializedName("messageType")
    var messageType: String = "",
    @SerializedName("tenantId")
    var tenantId: Int = 0,
    @SerializedName("vehicleId")
    var vehicleId: String = ""
)
