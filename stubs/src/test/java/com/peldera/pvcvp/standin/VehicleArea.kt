/*
 * Stand-in for the platform's vehicle telemetry endpoints (part of BackendStandIn): the last reported state
 * (GET pv/vehicle-state/{vid}), health (GET pv/vehicle-health/{vid}) and connected status
 * (GET pv/vehicle-connected-status/{vid}/connectedStatus, …/{parameter}) of each vehicle of the Account,
 * computed from the telemetry this area keeps per vehicle. Tests (and other areas, e.g. remote commands)
 * change a vehicle's telemetry through telemetry(vid).
 */
package com.peldera.pvcvp.standin

import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.streaming.VehicleHealthResponse
import com.peldera.pvcvp.model.streaming.VehicleStateResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap

class VehicleArea(private val account: Account) : BackendStandIn.Area {

    /** What a vehicle last reported. */
    class Telemetry {
        @Volatile var connected = true
        @Volatile var latitude = 18.5204
        @Volatile var longitude = 73.8567
        @Volatile var speed = 0.0
        @Volatile var ignitionOn = false
        @Volatile var crankOn = false
        @Volatile var airConditionOn = false
        @Volatile var locked = true
        @Volatile var doorsOpen = false
        @Volatile var bonnetOpen = false
        @Volatile var tailGateOpen = false
        @Volatile var fuelPercent = 60
        @Volatile var tankLitres = 37.0
        @Volatile var kmPerLitre = 15.0
        @Volatile var odometer = 12_345
        @Volatile var batteryVolts = 12.6
        @Volatile var tcuBatteryPercent = 90
        @Volatile var interiorTemperature = 28.0
        @Volatile var positionLampOn = false
        @Volatile var hazardLampOn = false
        @Volatile var lowBeamOn = false
        @Volatile var highBeamOn = false
        @Volatile var tyrePressure = 32.0
        /** When the vehicle last reported; the replies' eventDateTime. */
        @Volatile var reportedAt: Date = Date()

        val fuelRemaining: Double get() = tankLitres * fuelPercent / 100
        val rangeKm: Int get() = (fuelRemaining * kmPerLitre).toInt()
    }

    private val telemetry = ConcurrentHashMap<String, Telemetry>()

    /** The telemetry of one of the account's vehicles, for a test to set (created with defaults on first use). */
    fun telemetry(vid: String = account.vid): Telemetry = telemetry.getOrPut(vid) { Telemetry() }

    /** Forgets every vehicle's telemetry (back to the defaults). */
    fun reset() = telemetry.clear()

    override fun answer(call: BackendStandIn.Call): BackendStandIn.Reply? {
        if (call.method != "GET") return null
        val s = call.segments
        val kind = when {
            s.size == 3 && s[0] == "pv" && s[1] == "vehicle-state" -> "state"
            s.size == 3 && s[0] == "pv" && s[1] == "vehicle-health" -> "health"
            s.size == 4 && s[0] == "pv" && s[1] == "vehicle-connected-status" -> "connected"
            else -> return null
        }
        if (!account.authorised(call)) return BackendStandIn.Reply(401, mapOf("message" to "Unauthorized"))
        val vid = s[2]
        val vehicle = account.user.vehicles.firstOrNull { it.chassisNumber == vid }
            ?: return BackendStandIn.Reply(404, mapOf("message" to "Vehicle $vid not found"))
        val t = telemetry(vid)
        val time = utc(t.reportedAt)
        return when (kind) {
            "state" -> BackendStandIn.Reply(200, VehicleStateResponse(
                chassisNumber = vid, vehicleId = vid, registrationNumber = vehicle.registrationNumber ?: "",
                productLine = vehicle.productLine ?: "", eventDateTime = time, messageType = "telemetry",
                gpsLatitude = t.latitude, gpsLongitude = t.longitude, speed = t.speed, ignitionOn = t.ignitionOn,
                crankOn = t.crankOn, airConditionOn = t.airConditionOn, fuelRemaining = t.fuelRemaining,
                odometer = t.odometer, vehicleInteriorTemperature = t.interiorTemperature,
                internalBatteryPercent = t.tcuBatteryPercent
            ))
            "health" -> BackendStandIn.Reply(200, VehicleHealthResponse(
                chassisNumber = vid, vehicleId = vid, registrationNumber = vehicle.registrationNumber ?: "",
                productLine = vehicle.productLine ?: "", eventDateTime = time, messageType = "health",
                // The app reads a true lock state as unlocked (vehicle status rows, the dashboard's lock pose).
                vehicleLockState = !t.locked, leftFrontDoorOpenFlag = t.doorsOpen, rightFrontDoorOpenFlag = t.doorsOpen,
                leftRearDoorOpenFlag = t.doorsOpen, rightRearDoorOpenFlag = t.doorsOpen, bonnetOpenFlag = t.bonnetOpen,
                tailGateOpenFlag = t.tailGateOpen, fuelLevelPercentage = t.fuelPercent, fuelRemaining = t.fuelRemaining,
                fuelLevelLowFlag = t.fuelPercent < 15, distanceToEmpty = t.rangeKm, distanceToEmptyNonEV = t.rangeKm,
                vehicleBatteryLevel = t.batteryVolts, lowLvBattChargeFlag = t.batteryVolts < 11.8,
                tcuBatteryLevelPercentage = t.tcuBatteryPercent, crankOn = t.crankOn, airConditionOn = t.airConditionOn,
                positionLampOnFlag = t.positionLampOn, hazardLampOnFlag = t.hazardLampOn,
                lowBeamLampOnFlag = t.lowBeamOn, highBeamLampOnFlag = t.highBeamOn,
                frontLeftWheelTyrePressure = t.tyrePressure, frontRightWheelTyrePressure = t.tyrePressure,
                rearLeftWheelTyrePressure = t.tyrePressure, rearRightWheelTyrePressure = t.tyrePressure
            ))
            else -> {
                val value = when (val parameter = s[3]) {
                    "connectedStatus" -> t.connected
                    "airConditionOn" -> t.airConditionOn
                    "crankOn" -> t.crankOn
                    "ignitionOn" -> t.ignitionOn
                    else -> return BackendStandIn.Reply(404, mapOf("message" to "Unknown parameter $parameter"))
                }
                BackendStandIn.Reply(200, mapOf(
                    "vehicleId" to vid, "parameter" to s[3], "parameterValue" to value,
                    "eventDateTime" to time, "receivedDateTime" to time
                ))
            }
        }
    }

    private fun utc(date: Date): String =
        SimpleDateFormat(AppConstants.UTC_FORMAT, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)
}
