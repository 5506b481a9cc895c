/*
 * Gson-serialized time fence body pairing a speed with start and end times as strings.
 */
package com.peldera.pvcvp.api.body.timefence

import com.google.gson.annotations.SerializedName

data class TimeFenceBody(
    @SerializedName("speed")
    var speed: Int = 0,
    @SerializedName("startTime")
    var startTime: String = "",
    @SerializedName("endTime")
    var endTime: String = ""
)
