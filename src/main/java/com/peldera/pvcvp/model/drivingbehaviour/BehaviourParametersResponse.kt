/*
 * Holds a driving-behaviour reply decoded by Gson, where each @SerializedName binds a property to
 * the JSON key of the same spelling.
 */
package com.peldera.pvcvp.model.drivingbehaviour

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, the class gets a no-argument constructor, so a key
 * missing from the JSON leaves zero or an empty string. The two date pairs stay as unparsed
 * strings.
 */
data class BehaviourParametersResponse(
    @SerializedName("acceleration")
    var acceleration: Double = 0.0,
    @SerializedName("cruising")
    var cruising: Double = 0.0,
    @SerializedName("deacceleration")
    var deacceleration: Double = 0.0,
    @SerializedName("from")
    var from: String = "",
    @SerializedName("idle")
    var idle: Double = 0.0,
    @SerializedName("to")
    var to: String = "",
    @SerializedName("vehicleId")
    var vehicleId: String = "",
    @SerializedName("toDate")
    var toDate:String="",
    @SerializedName("fromDate")
    var fromDate:String=""
)
