/*
 * Holds a vehicle's set of ratings, read from JSON with Gson, with each key named through
 * @SerializedName so the Kotlin property names can change without breaking parsing.
 */
package com.peldera.pvcvp.model.trip

import com.google.gson.annotations.SerializedName

/**
 * Every rating, along with the from and to bounds, is a String that defaults to empty, so a key
 * absent from the JSON leaves the empty default rather than a number.
 */
data class Ratings(

    @SerializedName("vehicleId")
    var vehicleId: String = "",
    @SerializedName("from")
    var from: String = "",
    @SerializedName("to")
    var to: String = "",
    @SerializedName("accelerationRating")
    var accelerationRating: String = "",
    @SerializedName("brakingRating")
    var brakingRating: String = "",
    @SerializedName("overallRating")
    var overallRating: String = "",
    @SerializedName("fuelEconomyRating")
    var fuelEconomyRating: String = "",
    @SerializedName("gearShiftRating")
    var gearShiftRating: String = "",
    @SerializedName("parkBrakeRating")
    var parkBrakeRating: String = "",
    @SerializedName("safetyRating")
    var safetyRating: String = "",
    @SerializedName("drivingRating")
    var drivingRating: String = "",
    @SerializedName("regenerationRating")
    var regenerationRating: String = "",
    @SerializedName("idlingRating")
    var idlingRating: String = ""
)
