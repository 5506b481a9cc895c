/*
 * Holds one trip's telemetry as read from JSON with Gson, which fills each property from the key
 * named in its SerializedName annotation. Since every constructor parameter has a default, Kotlin
 * also provides a no-argument constructor, so a key missing from the JSON leaves that property at
 * its zero or empty default.
 */
package com.peldera.pvcvp.model.trip

import com.google.gson.annotations.SerializedName

/**
 * Speeds, drive time and vehicleId are Strings, while odometer and fuel values are Doubles, so
 * callers must parse the strings before doing arithmetic.
 */
data class Telemetry(

    @field:SerializedName("startOdometer")
    var startOdometer: Double = 0.0,

    @field:SerializedName("endOdometer")
    var endOdometer: Double = 0.0,

    @field:SerializedName("startOdometerInMeters")
    var startOdometerInMeters: Double = 0.0,

    @field:SerializedName("endOdometerInMeters")
    var endOdometerInMeters: Double = 0.0,

    @field:SerializedName("maxSpeed")
    var maxSpeed: String = "",

    @field:SerializedName("averageSpeed")
    var averageSpeed: String = "",

    @field:SerializedName("driveTime")
    var driveTime: String = "",

    @field:SerializedName("fuelEconomyInKmpl")
    var fuelEconomyInKmpl: Double = 0.0,

    @field:SerializedName("fuelLostToIdling")
    var fuelLostToIdling: Double = 0.0,

    @field:SerializedName("idleTime")
    var idleTime: Double = 0.0,

    @field:SerializedName("vehicleId")
    var vehicleId: String = "",

    @field:SerializedName("vehicleStarts")
    var vehicleStarts: Double = 0.0,

    @field:SerializedName("averageDistance")
    var averageDistance: Double = 0.0

)
