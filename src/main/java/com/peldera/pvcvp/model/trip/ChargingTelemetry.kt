/*
 * Holds one vehicle's charging and battery status snapshot for Gson JSON mapping. Each JSON key is
 * fixed by its SerializedName annotation, so renaming a property leaves the wire format unchanged.
 */
package com.peldera.pvcvp.model.trip

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor, and a JSON key missing
 * from the input leaves that field at its default: an empty string, zero or false.
 */
data class ChargingTelemetry(
    @SerializedName("vehicleId")
    var vehicleId: String = "",
    @SerializedName("eventDateTime")
    var eventDateTime: String = "",
    @SerializedName("hvChargeType")
    var hvChargeType: Int = 0,
    @SerializedName("hvChargingState")
    var hvChargingState: Boolean = false,
    @SerializedName("hvChargerConnectFlag")
    var hvChargerConnectFlag: Boolean = false,
    @SerializedName("hvBattSocPercentage")
    var hvBattSocPercentage: Int = 0,
    @SerializedName("timeToChargeMinute")
    var timeToChargeMinute: Int = 0,
    @SerializedName("timeToChargeHour")
    var timeToChargeHour: Int = 0,
    @SerializedName("distanceToEmpty")
    var distanceToEmpty: Int = 0,
    @SerializedName("evSystemWarningStatus")
    var evSystemWarningStatus: Int = 0,
    @SerializedName("hvBattTemperature")
    var hvBattTemperature: Int = 0,
    @SerializedName("batteryHighTemp")
    var batteryHighTemp: Int = 0,
    @SerializedName("hvCriticalState")
    var hvCriticalState: Int = 0,
    @SerializedName("lowChargeTelltale")
    var lowChargeTelltale: Int = 0,
    @SerializedName("eVServiceStatus")
    var eVServiceStatus: Boolean = false,
    @SerializedName("intakeChargerHighTemp")
    var intakeChargerHighTemp: Boolean = false
)
