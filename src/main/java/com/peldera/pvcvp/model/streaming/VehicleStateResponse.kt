package com.peldera.pvcvp.model.streaming

import com.google.gson.annotations.SerializedName

data class VehicleStateResponse (
    // AC compressor pressure
    @SerializedName("acCompressorPressure")
    var acCompressorPressure: Int = 0,

    // Accelerometer X-axis
    @SerializedName("accelX")
    var accelX: Double = 0.0,

    // Accelerometer Y-axis
    @SerializedName("accelY")
    var accelY: Double = 0.0,

    // Accelerometer Z-axis
    @SerializedName("accelZ")
    var accelZ: Double = 0.0,

    // Accelerator pedal position
    @SerializedName("acceleratorPedalPosition")
    var acceleratorPedalPosition: Int = 0,

    // Atmospheric pressure of the ambient air
    @SerializedName("atmosphericPressure")
    var atmosphericPressure: Int = 0,

    // Brake pedal position
    @SerializedName("brakePedalPosition")
    var brakePedalPosition: Int = 0,

    // Chassis Number or Vin Number of the Vehicle
    @SerializedName("chassisNumber")
    var chassisNumber: String = "",

    // The state of crank switch (TRUE for on, FALSE for off)
    @SerializedName("crankOn")
    var crankOn: Boolean = false,

    // Cumulative fuel consumption rate
    @SerializedName("cumulativeFuelConsumptionRate")
    var cumulativeFuelConsumptionRate: Int = 0,

    // Engine coolant temperature
    @SerializedName("engineCoolantTemperature")
    var engineCoolantTemperature: Int = 0,

    // Engine speed (RPM) target for vehicle stationary status
    @SerializedName("engineIdleSpeedTarget")
    var engineIdleSpeedTarget: Int = 0,

    // Engine RPM
    @SerializedName("engineRpm")
    var engineRpm: Int = 0,

    // EV gear information
    @SerializedName("evGearInfo")
    var evGearInfo: Int = 0,

    // Event timestamp
    @SerializedName("eventDateTime")
    var eventDateTime: String = "",

    // Fuel remaining
    @SerializedName("fuelRemaining")
    var fuelRemaining: Double = 0.0,

    // ICE vehicle current gear information
    @SerializedName("gearInfo")
    var gearInfo: Int = 0,

    // GPS Accuracy altitude
    @SerializedName("gpsAccuracyAlt")
    var gpsAccuracyAlt: Double = 0.0,

    // GPS Accuracy latitude
    @SerializedName("gpsAccuracyLat")
    var gpsAccuracyLat: Double = 0.0,

    // GPS Accuracy longitude
    @SerializedName("gpsAccuracyLong")
    var gpsAccuracyLong: Double = 0.0,

    // GPS altitude
    @SerializedName("gpsAltitude")
    var gpsAltitude: Int = 0,

    // GPS course in degrees
    @SerializedName("gpsCourseInDegrees")
    var gpsCourseInDegrees: Int = 0,

    // latitude value of the vehicle
    @SerializedName("gpsLatitude")
    var gpsLatitude: Double = 0.0,

    // Longitude value of the vehicle
    @SerializedName("gpsLongitude")
    var gpsLongitude: Double = 0.0,

    // GPS signal quality
    @SerializedName("gpsSignalQuality")
    var gpsSignalQuality: Int = 0,

    // GSM signal mcc
    @SerializedName("gsmMcc")
    var gsmMcc: Int = 0,

    // GSM signal mnc
    @SerializedName("gsmMnc")
    var gsmMnc: Int = 0,

    // GSM signal strength
    @SerializedName("gsmSignalStrength")
    var gsmSignalStrength: Int = 0,

    // The state of ignition switch (TRUE for on, FALSE for off)
    @SerializedName("ignitionOn")
    var ignitionOn: Boolean = false,

    // Internal battery percentage
    @SerializedName("internalBatteryPercent")
    var internalBatteryPercent: Int = 0,

    @SerializedName("lineOfBusiness")
    var lineOfBusiness: String = "",

    // Vehicle's brand name
    @SerializedName("make")
    var make: String = "",

    // Message type
    @SerializedName("messageType")
    var messageType: String = "",

    // Vehicle's model name
    @SerializedName("model")
    var model: String = "",

    // Odometer reading
    @SerializedName("odometer")
    var odometer: Int = 0,

    // Ambient air temperature
    @SerializedName("outsideAmbientTemperature")
    var outsideAmbientTemperature: Double = 0.0,

    // Pressed status of parking brake (TRUE for pressed, FALSE for not pressed)
    @SerializedName("parkBrakePressed")
    var parkBrakePressed: Boolean = false,

    // Type of Product
    @SerializedName("productLine")
    var productLine: String = "",

    // Registration number of vehicle
    @SerializedName("registrationNumber")
    var registrationNumber: String = "",

    // Speed
    @SerializedName("speed")
    var speed: Double = 0.0,

    // Steering Angle
    @SerializedName("steeringAngle")
    var steeringAngle: Double = 0.0,

    // Steering Direction
    @SerializedName("steeringDirection")
    var steeringDirection: Int = 0,

    // Tenant id of the Vehicle
    @SerializedName("tenantId")
    var tenantId: Long = 0,

    // Transmission oil temperature
    @SerializedName("transmissionOilTemperature")
    var transmissionOilTemperature: Int = 0,

    // Drive mode selector switch input feedback
    @SerializedName("vcuDriveMode")
    var vcuDriveMode: Int = 0,

    // Vehicle Id of the Vehicle
    @SerializedName("vehicleId")
    var vehicleId: String = "",

    // Interior temperature
    @SerializedName("vehicleInteriorTemperature")
    var vehicleInteriorTemperature: Double = 0.0,

    // Air Condition status (TRUE for on, FALSE for off)
    @SerializedName("airConditionOn")
    var airConditionOn: Boolean = false

    )
