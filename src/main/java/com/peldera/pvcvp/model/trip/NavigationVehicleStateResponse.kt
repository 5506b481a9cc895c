/*
 * Holds one vehicle state snapshot read from JSON by Gson, with engine, pedal, gear, GPS, GSM,
 * temperature and identity readings side by side in a single flat data class. Each property's
 * @SerializedName matches its own name, so the JSON keys stay fixed even if a Kotlin property is
 * renamed.
 */
package com.peldera.pvcvp.model.trip

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor. Gson
 * uses that constructor, so a key missing from the JSON leaves 0, 0.0, false or an empty string in
 * place rather than null. Int and Long fields need whole numbers, because Gson rejects a value
 * like 12.5 for them with a JsonSyntaxException. eventDateTime is kept as raw text and is not
 * parsed here. Since this is a data class with var properties, equals and hashCode cover every
 * field, so changing one after using the object as a set element or map key changes its hash.
 */
data class NavigationVehicleStateResponse(

    @SerializedName("acCompressorPressure")
    var acCompressorPressure: Int = 0,

    @SerializedName("accelX")
    var accelX: Double = 0.0,

    @SerializedName("accelY")
    var accelY: Double = 0.0,

    @SerializedName("accelZ")
    var accelZ: Double = 0.0,

    @SerializedName("acceleratorPedalPosition")
    var acceleratorPedalPosition: Int = 0,

    @SerializedName("atmosphericPressure")
    var atmosphericPressure: Int = 0,

    @SerializedName("brakePedalPosition")
    var brakePedalPosition: Int = 0,

    @SerializedName("chassisNumber")
    var chassisNumber: String = "",

    @SerializedName("crankOn")
    var crankOn: Boolean = false,

    @SerializedName("cumulativeFuelConsumptionRate")
    var cumulativeFuelConsumptionRate: Int = 0,

    @SerializedName("engineCoolantTemperature")
    var engineCoolantTemperature: Int = 0,

    @SerializedName("engineIdleSpeedTarget")
    var engineIdleSpeedTarget: Int = 0,

    @SerializedName("engineRpm")
    var engineRpm: Int = 0,

    @SerializedName("evGearInfo")
    var evGearInfo: Int = 0,

    @SerializedName("eventDateTime")
    var eventDateTime: String = "",

    @SerializedName("fuelRemaining")
    var fuelRemaining: Double = 0.0,

    @SerializedName("gearInfo")
    var gearInfo: Int = 0,

    @SerializedName("gpsAccuracyAlt")
    var gpsAccuracyAlt: Double = 0.0,

    @SerializedName("gpsAccuracyLat")
    var gpsAccuracyLat: Double = 0.0,

    @SerializedName("gpsAccuracyLong")
    var gpsAccuracyLong: Double = 0.0,

    @SerializedName("gpsAltitude")
    var gpsAltitude: Int = 0,

    @SerializedName("gpsCourseInDegrees")
    var gpsCourseInDegrees: Int = 0,

    @SerializedName("gpsLatitude")
    var gpsLatitude: Double = 0.0,

    @SerializedName("gpsLongitude")
    var gpsLongitude: Double = 0.0,

    @SerializedName("gpsSignalQuality")
    var gpsSignalQuality: Int = 0,

    @SerializedName("gsmMcc")
    var gsmMcc: Int = 0,

    @SerializedName("gsmMnc")
    var gsmMnc: Int = 0,

    @SerializedName("gsmSignalStrength")
    var gsmSignalStrength: Int = 0,

    @SerializedName("ignitionOn")
    var ignitionOn: Boolean = false,

    @SerializedName("internalBatteryPercent")
    var internalBatteryPercent: Int = 0,

    @SerializedName("lineOfBusiness")
    var lineOfBusiness: String = "",

    @SerializedName("make")
    var make: String = "",

    @SerializedName("messageType")
    var messageType: String = "",

    @SerializedName("model")
    var model: String = "",

    @SerializedName("odometer")
    var odometer: Int = 0,

    @SerializedName("outsideAmbientTemperature")
    var outsideAmbientTemperature: Double = 0.0,

    @SerializedName("parkBrakePressed")
    var parkBrakePressed: Boolean = false,

    @SerializedName("productLine")
    var productLine: String = "",

    @SerializedName("registrationNumber")
    var registrationNumber: String = "",

    @SerializedName("speed")
    var speed: Double = 0.0,

    @SerializedName("steeringAngle")
    var steeringAngle: Double = 0.0,

    @SerializedName("steeringDirection")
    var steeringDirection: Int = 0,

    @SerializedName("tenantId")
    var tenantId: Long = 0L,

    @SerializedName("transmissionOilTemperature")
    var transmissionOilTemperature: Int = 0,

    @SerializedName("vcuDriveMode")
    var vcuDriveMode: Int = 0,

    @SerializedName("vehicleId")
    var vehicleId: String = "",

    @SerializedName("vehicleInteriorTemperature")
    var vehicleInteriorTemperature: Double = 0.0
)
