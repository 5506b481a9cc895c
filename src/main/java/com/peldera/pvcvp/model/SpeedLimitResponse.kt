/*
 * Carries one speedLimit value read by Gson, defaulting to 0.0.
 */
package com.peldera.pvcvp.model

import com.google.gson.annotations.SerializedName

data class SpeedLimitResponse (
    @SerializedName("speedLimit") var speedLimit: Double = 0.0
)
