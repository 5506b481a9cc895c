/*
 * Gson maps the JSON keys telemetry, toDate and fromDate onto these fields through their
 * SerializedName annotations.
 */
package com.peldera.pvcvp.model.drivingbehaviour

import com.google.gson.annotations.SerializedName
import com.peldera.pvcvp.model.trip.Telemetry

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor; telemetry
 * stays null until it is set.
 */
class StatisticsResponse(
    @SerializedName("telemetry")
    var telemetry: Telemetry? = null,
    @SerializedName(value = "toDate")
    var toDate: String = "",
    @SerializedName(value = "fromDate")
    var fromDate: String = "",
)
