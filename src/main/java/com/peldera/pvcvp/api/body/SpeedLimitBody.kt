/*
 * Gson-serialized body carrying one speed limit, a Double defaulting to 0.0.
 */
package com.peldera.pvcvp.api.body

import com.google.gson.annotations.SerializedName

data class SpeedLimitBody(
    @SerializedName("speedLimit")
    var speedLimit: Double = 0.0
)
