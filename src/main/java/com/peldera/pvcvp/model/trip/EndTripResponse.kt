/*
 * Models the JSON reply for an ended trip, which Gson fills by matching each field to the key
 * given in its SerializedName annotation, so renaming a property does not change the expected
 * JSON. It combines the planned route points, the actual end point, the trip's readings and its
 * event and alert lists.
 */
package com.peldera.pvcvp.model.trip

import com.google.gson.annotations.SerializedName
import com.peldera.pvcvp.api.body.starttrip.ActualEnd
import com.peldera.pvcvp.api.body.starttrip.End
import com.peldera.pvcvp.api.body.starttrip.GeofenceDetails
import com.peldera.pvcvp.api.body.starttrip.Start

/**
 * Only geofenceDetails has a default value, so Kotlin code building this class directly may omit
 * that argument but must pass every other field.
 */
data class EndTripResponse(
    @SerializedName("id")
    var id: String,
    @SerializedName("description")
    var description: String,
    @SerializedName("startTime")
    var startTime: String,
    @SerializedName("start")
    var start: Start,
    @SerializedName("end")
    var end: End,
    @SerializedName("actualEnd")
    var actualEnd: ActualEnd,
    @SerializedName("endTime")
    var endTime: String,
    @SerializedName("telemetry")
    var telemetry: Telemetry,
    @SerializedName("health")
    var health: Health,
    @SerializedName("events")
    var events: ArrayList<Events>,
    @SerializedName("alerts")
    var alerts: ArrayList<Alerts>,
    @SerializedName("ratings")
    var ratings: Ratings,
    @SerializedName("geofenceDetails")
    var geofenceDetails: GeofenceDetails= GeofenceDetails()
)
