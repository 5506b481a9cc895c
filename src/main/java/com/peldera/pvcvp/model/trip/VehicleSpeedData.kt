/*
 * Holds one timestamped telemetry sample for a vehicle, covering position, heading, acceleration
 * on three axes, speed, odometer, pedal position, engine rpm, battery and gear values, and maps it
 * to JSON through Gson using SerializedName keys that match each property name.
 */
package com.peldera.pvcvp.model.trip

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, and fields
 * missing from the JSON keep these zero or empty values; chassisNumber, typed Any, holds whatever
 * JSON value Gson reads.
 */
data class VehicleSpeedData(
    @SerializedName("vehicleId")
    var vehicleId: String = "",

    @SerializedName("chassisNumber")
    var chassisNumber: Any = Any(),

    @SerializedName("eventDateTime")
    var eventDateTime: String = "",

    @SerializedName("gpsLatitude")
    var gpsLatitude: Double = 0.0,

    @SerializedName("gpsLongitude")
    var gpsLongitude: Double = 0.0,

    @SerializedName("gpsAltitude")
    var gpsAltitude: Double = 0.0,

    @SerializedName("gpsCourseInDegrees")
    var gpsCourseInDegrees: Double = 0.0,

    @SerializedName("accelX")
    var accelX: Double = 0.0,

    @SerializedName("accelY")
    var accelY: Double = 0.0,

    @SerializedName("accelZ")
    var accelZ: Double = 0.0,

    @SerializedName("speed")
    var speed: Double = 0.0,

    @SerializedName("odometer")
    var odometer: Int = 0,

    @SerializedName("acceleratorPedalPosition")
    var acceleratorPedalPosition: Int = 0,

    @SerializedName("engineRpm")
    var engineRpm: Int = 0,

    @SerializedName("internalBatteryPercent")
    var internalBatteryPercent: Int = 0,

    @SerializedName("evGearInfo")
    var evGearInfo: Int = 0
)
