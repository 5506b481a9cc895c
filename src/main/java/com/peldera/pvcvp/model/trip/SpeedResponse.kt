/*
 * Holds one speed reading as a Double defaulting to 0.0, with its time and its fromDate/toDate
 * range kept as unparsed strings.
 */
package com.peldera.pvcvp.model.trip

import com.google.gson.annotations.SerializedName

data class SpeedResponse(
    @SerializedName("time")
    var time: String = "",
    @SerializedName("speed")
    var speed: Double = 0.0,
    @SerializedName("toDate")
    var toDate: String = "",
    @SerializedName("fromDate")
    var fromDate: String = ""
)
