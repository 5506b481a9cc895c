/*
 * Holds one telemetry sample: a vehicle's GPS latitude and longitude at an event time, which Gson
 * maps from the matching JSON keys.
 */
package com.peldera.pvcvp.model.trip

import com.google.gson.annotations.SerializedName

data class TripTelemetryResponse(
    @SerializedName("vehicleId") val vehicleId: String,
    @SerializedName("eventDateTime") val eventDateTime: String,
    @SerializedName("gpsLatitude") val gpsLatitude: Double,
    @SerializedName("gpsLongitude") val gpsLongitude: Double
)
