/*
 * Holds one vehicle-state message, which Gson fills from JSON or writes back out as JSON. Each
 * property is bound to a fixed JSON key by its annotation, so renaming a Kotlin property does not
 * change the key on the wire. The keys are matched exactly, odd spellings included, so a key with
 * different casing or spelling is ignored on read. Values arrive as plain flags, numbers and text.
 * Fields such as eventDateTime stay raw strings, and nothing here checks ranges or units.
 */
package com.peldera.pvcvp.model.streaming

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. Gson uses it
 * when reading, so any key missing from the payload keeps its default. For example, a message
 * without "hvChargingState" yields false, exactly as an explicit false would, and a missing "make"
 * yields an empty string. Callers therefore cannot tell an absent value from a real false, zero or
 * empty string. fuelLevelPercentage is an Int and tenantId is a Long; Gson rejects a fractional
 * value such as 42.5 for these with a parse error. Because this is a data class, equals and
 * hashCode compare every property. Two snapshots that differ only in eventDateTime are therefore
 * unequal. copy() gives a new object with chosen fields changed, while the var properties can also
 * be changed in place.
 */
data class VehicleStateForVSResponse(

    @SerializedName("absStateFlag")
    var absStateFlag: Boolean = false,

    @SerializedName("approchLampOnFlag")
    var approchLampOnFlag: Boolean = false,

    @SerializedName("batteryChargeState")
    var batteryChargeState: Double = 0.0,

    @SerializedName("bonnetOpenFlag")
    var bonnetOpenFlag: Boolean = false,

    @SerializedName("brakeVacuumPumpStatusFlag")
    var brakeVacuumPumpStatusFlag: Boolean = false,

    @SerializedName("chassisNumber")
    var chassisNumber: String = "",

    @SerializedName("coDriverSeatBeltFlag")
    var coDriverSeatBeltFlag: Boolean = false,

    @SerializedName("distanceToEmpty")
    var distanceToEmpty: Double = 0.0,

    @SerializedName("distancetoEmptyNonEV")
    var distancetoEmptyNonEV: Double = 0.0,

    @SerializedName("driveMotorStatusFlag")
    var driveMotorStatusFlag: Boolean = false,

    @SerializedName("driverSeatBeltFlag")
    var driverSeatBeltFlag: Boolean = false,

    @SerializedName("eVSystemWarning")
    var eVSystemWarning: Double = 0.0,

    @SerializedName("engineOilPresLowFlag")
    var engineOilPresLowFlag: Boolean = false,

    @SerializedName("epasStateFlag")
    var epasStateFlag: Boolean = false,

    @SerializedName("evServiceStatus")
    var evServiceStatus: Boolean = false,

    @SerializedName("eventDateTime")
    var eventDateTime: String = "",

    @SerializedName("frontLeftWheelTyrePressure")
    var frontLeftWheelTyrePressure: Double = 0.0,

    @SerializedName("frontRightWheelTyrePressure")
    var frontRightWheelTyrePressure: Double = 0.0,

    @SerializedName("fuelLevelLowFlag")
    var fuelLevelLowFlag: Boolean = false,

    @SerializedName("fuelLevelPercentage")
    var fuelLevelPercentage: Int = 0,

    @SerializedName("fuelRemaining")
    var fuelRemaining: Double = 0.0,

    @SerializedName("hDcStateFlag")
    var hDcStateFlag: Boolean = false,

    @SerializedName("hHcStateFlag")
    var hHcStateFlag: Boolean = false,

    @SerializedName("hVCriticalState")
    var hVCriticalState: Double = 0.0,

    @SerializedName("hazardLampOnFlag")
    var hazardLampOnFlag: Boolean = false,

    @SerializedName("highBeamLampOnFlag")
    var highBeamLampOnFlag: Boolean = false,

    @SerializedName("highTemperatureTelltale")
    var highTemperatureTelltale: Double = 0.0,

    @SerializedName("hvBattKWh")
    var hvBattKWh: Double = 0.0,

    @SerializedName("hvBattTemp")
    var hvBattTemp: Double = 0.0,

    @SerializedName("hvBatteryHighTempFlag")
    var hvBatteryHighTempFlag: Boolean = false,

    @SerializedName("hvBatteryMaxCellTemp")
    var hvBatteryMaxCellTemp: Double = 0.0,

    @SerializedName("hvBatterySocPercentage")
    var hvBatterySocPercentage: Double = 0.0,

    @SerializedName("hvBatterySohPercentage")
    var hvBatterySohPercentage: Double = 0.0,

    @SerializedName("hvChargerConnectFlag")
    var hvChargerConnectFlag: Boolean = false,

    @SerializedName("hvChargingState")
    var hvChargingState: Boolean = false,

    @SerializedName("leftFrontDoorOpenFlag")
    var leftFrontDoorOpenFlag: Boolean = false,

    @SerializedName("leftRearDoorOpenFlag")
    var leftRearDoorOpenFlag: Boolean = false,

    @SerializedName("lineOfBusiness")
    var lineOfBusiness: String = "",

    @SerializedName("lowBeamLampOnFlag")
    var lowBeamLampOnFlag: Boolean = false,

    @SerializedName("lowHvBatteryChargeFlag")
    var lowHvBatteryChargeFlag: Boolean = false,

    @SerializedName("lowLvBattChargeFlag")
    var lowLvBattChargeFlag: Boolean = false,

    @SerializedName("lvBatteryChargingStatus")
    var lvBatteryChargingStatus: Double = 0.0,

    @SerializedName("make")
    var make: String = "",

    @SerializedName("messageType")
    var messageType: String = "",

    @SerializedName("milLampOnFlag")
    var milLampOnFlag: Boolean = false,

    @SerializedName("model")
    var model: String = "",

    @SerializedName("motorHighTemp")
    var motorHighTemp: Double = 0.0,

    @SerializedName("nextServiceDueDays")
    var nextServiceDueDays: Double = 0.0,

    @SerializedName("nextServiceDueKm")
    var nextServiceDueKm: Double = 0.0,

    @SerializedName("nextServiceDueWarningFlag")
    var nextServiceDueWarningFlag: Boolean = false,

    @SerializedName("parkBrakePressStateFlag")
    var parkBrakePressStateFlag: Boolean = false,

    @SerializedName("pepsKeyInVehicleFlag")
    var pepsKeyInVehicleFlag: Boolean = false,

    @SerializedName("positionLampOnFlag")
    var positionLampOnFlag: Boolean = false,

    @SerializedName("productLine")
    var productLine: String = "",

    @SerializedName("rearLeftWheelTyrePressure")
    var rearLeftWheelTyrePressure: Double = 0.0,

    @SerializedName("rearRightWheelTyrePressure")
    var rearRightWheelTyrePressure: Double = 0.0,

    @SerializedName("registrationNumber")
    var registrationNumber: String = "",

    @SerializedName("rightFrontDoorOpenFlag")
    var rightFrontDoorOpenFlag: Boolean = false,

    @SerializedName("rightRearDoorOpenFlag")
    var rightRearDoorOpenFlag: Boolean = false,

    @SerializedName("spareTyrePressure")
    var spareTyrePressure: Double = 0.0,

    @SerializedName("srsWarningLampFlag")
    var srsWarningLampFlag: Boolean = false,

    @SerializedName("tailGateOpenFlag")
    var tailGateOpenFlag: Boolean = false,

    @SerializedName("tcuBatteryLevelPercentage")
    var tcuBatteryLevelPercentage: Double = 0.0,

    @SerializedName("tenantId")
    var tenantId: Long = 0L,

    @SerializedName("timeToChargeHour")
    var timeToChargeHour: Double = 0.0,

    @SerializedName("timeToChargeMinute")
    var timeToChargeMinute: Double = 0.0,

    @SerializedName("transmissionMalfunctionFlag")
    var transmissionMalfunctionFlag: Boolean = false,

    @SerializedName("vCuMalfunctionFlag")
    var vCuMalfunctionFlag: Boolean = false,

    @SerializedName("vehicleBatteryLevel")
    var vehicleBatteryLevel: Double = 0.0,

    @SerializedName("vehicleId")
    var vehicleId: String = "",

    @SerializedName("vehicleLockState")
    var vehicleLockState: Boolean = false,

    @SerializedName("airConditionOn")
    var airConditionOn: Boolean = false
)
