/*
 * Holds a vehicle's driving-behaviour ratings for one period as a Gson-mapped class; the JSON keys
 * "from" and "to" fill fromDateTime and toDateTime, while "fromDate" and "toDate" fill their own
 * fields.
 */
package com.peldera.pvcvp.model.drivingbehaviour

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor, and a key absent
 * from the JSON leaves its empty string or 0.0.
 */
data class DrivingBehaviourDetails(
    @SerializedName("vehicleId")
    var vehicleId: String = "",
    @SerializedName("from")
    var fromDateTime: String = "",
    @SerializedName("to")
    var toDateTime: String = "",

    @SerializedName("accelerationRating")
    var accelerationRating: Double = 0.0,

    @SerializedName("brakingRating")
    var brakingRating: Double = 0.0,

    @SerializedName("parkBrakeRating")
    var parkBrakeRating: Double = 0.0,

    @SerializedName("overallRating")
    var overallRating: Double = 0.0,

    @SerializedName("fuelEconomyRating")
    var fuelEconomyRating: Double = 0.0,

    @SerializedName("gearShiftRating")
    var gearShiftRating: Double = 0.0,

    @SerializedName("safetyRating")
    var safetyRating: Double = 0.0,

    @SerializedName("drivingRating")
    var drivingRating: Double = 0.0,

    @SerializedName("toDate")
    var toDate: String = "",

    @SerializedName("fromDate")
    var fromDate: String = ""
)
