/*
 * Holds one driving-behaviour response read by Gson, with a Double for each measure and Strings
 * for the vehicle and period; each JSON key comes from its @SerializedName, not the property name.
 */
package com.peldera.pvcvp.model.drivingbehaviour

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin gives this class a no-argument constructor and Gson
 * keeps 0.0 or an empty string for absent keys; sportMode and seatBealtUsed still read sportsMode
 * and seatBeltUsed.
 */
data class DrivingParametersResponse(
    @SerializedName("acOff")
    var acOff: Double = 0.0,
    @SerializedName("acOn")
    var acOn: Double = 0.0,
    @SerializedName("cityMode")
    var cityMode: Double = 0.0,
    @SerializedName("cng")
    var cng: Double = 0.0,
    @SerializedName("dayDrive")
    var dayDrive: Double = 0.0,
    @SerializedName("driveTime")
    var driveTime: Double = 0.0,
    @SerializedName("ecoMode")
    var ecoMode: Double = 0.0,
    @SerializedName("from")
    var from: String = "",
    @SerializedName("idleTime")
    var idleTime: Double = 0.0,
    @SerializedName("nightDrive")
    var nightDrive: Double = 0.0,
    @SerializedName("petrol")
    var petrol: Double = 0.0,
    @SerializedName("sportsMode")
    var sportMode: Double = 0.0,

    @SerializedName("to")
    var to: String = "",
    @SerializedName("vehicleId")
    var vehicleId: String = "",
    @SerializedName("toDate")
    var toDate: String = "",
    @SerializedName("fromDate")
    var fromDate: String = "",
    @SerializedName("seatBeltUsed")
    var seatBealtUsed: Double = 0.0,
    @SerializedName("seatBeltNotUsed")
    var seatBeltNotUsed: Double = 0.0

)
