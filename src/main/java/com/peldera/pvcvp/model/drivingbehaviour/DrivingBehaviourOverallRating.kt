/*
 * Holds one vehicle's overall driving rating at an event time, mapped from identically named JSON
 * keys.
 */
package com.peldera.pvcvp.model.drivingbehaviour

import com.google.gson.annotations.SerializedName

data class DrivingBehaviourOverallRating(
    @SerializedName("vehicleId")
    var vehicleId: String = "",
    @SerializedName("eventDateTime")
    var eventDateTime: String = "",
    @SerializedName("overallRating")
    var overallRating: Double = 0.0
)
