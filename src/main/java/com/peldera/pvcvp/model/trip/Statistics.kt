package com.peldera.pvcvp.model.trip

import com.google.gson.annotations.SerializedName

/**
 * The vehicle statistics model data class
 */
data class Statistics(

    @field:SerializedName("averageSpeed")
    var averageSpeed: Double = 0.0,

    @field:SerializedName("distanceTravelled")
    var distanceTravelled: Int = 0,

    @field:SerializedName("maxSpeed")
    var maxSpeed: Double = 0.0,

    @field:SerializedName("percentageBatteryConsumed")
    var percentageBatteryConsumed: Int = 0,

    @field:SerializedName("vehicleId")
    var vehicleId: Int = 0
)
