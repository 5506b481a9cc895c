/*
 * Stand-in for the platform's remote-command endpoints (part of BackendStandIn), for the Account's vehicles:
 * - POST pv/vehicle-command/log {commandName, vehicleId, originDateTime} opens a command trace (uuid) and answers
 *   it with the vehicle's connected status;
 * - POST pv/vehicle-command/{vid}/{command} {commandTraceId, config} stores the command under a new correlation id
 *   (status ACCEPTED);
 * - GET pv/vehicle-command/{vid}/status/{correlationId} reports it: IN PROGRESS for the first pollsBeforeAnswer
 *   polls, then the vehicle's answer, computed from its telemetry (VehicleArea): a disconnected vehicle → TIMED OUT;
 *   a precondition not met (locking with a door open; starting the engine or the AC of an unlocked car or with a
 *   door open) → FAILURE with errorCode "000"; else SUCCESS, and the command is applied to the telemetry (lock
 *   state, lamps, engine, AC);
 * - GET pv/vehicle-command/{vid}/last-status answers the vehicle's last command (204 when none);
 * - GET pv/vehicle-command/{vid}/tcu/wakeup wakes the vehicle's TCU: it connects unless the vehicle is unreachable.
 * Only the owner commands (child role → 403); unknown vehicle or correlation id → 404; missing/unknown bearer token →
 * 401. changeTelemetryExportIntervalCommand is left to TrackingArea.
 */
package com.peldera.pvcvp.standin

import com.peldera.pvcvp.api.body.ExecuteCommandBody
import com.peldera.pvcvp.api.body.RemoteCommandLogBody
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.PollCommandStatusResponse
import com.peldera.pvcvp.model.RemoteCommandLogResponse
import com.peldera.pvcvp.model.RemoteCommandResponse
import com.peldera.pvcvp.model.RemoteCommandStatusResponse
import com.peldera.pvcvp.model.streaming.DeviceWakeUpResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class RemoteCommandArea(private val account: Account, private val vehicles: () -> VehicleArea) : BackendStandIn.Area {

    /** A command the platform took for a vehicle, and what became of it. */
    class Command(val vid: String, val name: String, val traceId: String, val correlationId: String, val created: Date) {
        @Volatile var polls = 0
        @Volatile var status = "ACCEPTED"
        @Volatile var errorCode = ""
        @Volatile var message = "Command accepted"
        @Volatile var resolved: Date? = null
    }

    /** A command trace opened by the log call. */
    class Trace(val vid: String, val commandName: String, val id: String)

    val commands: MutableList<Command> = CopyOnWriteArrayList()
    val traces: MutableList<Trace> = CopyOnWriteArrayList()
    /** Vehicles whose TCU does not answer a wake-up. */
    val unreachable: MutableSet<String> = ConcurrentHashMap.newKeySet()
    /** How many polls a command stays IN PROGRESS before the vehicle's answer is in. */
    @Volatile var pollsBeforeAnswer = 1

    fun reset() {
        commands.clear(); traces.clear(); unreachable.clear(); pollsBeforeAnswer = 1
    }

    override fun answer(call: BackendStandIn.Call): BackendStandIn.Reply? {
        val s = call.segments
        if (s.size < 3 || s[0] != "pv" || s[1] != "vehicle-command") return null
        val route: () -> BackendStandIn.Reply = when {
            call.method == "POST" && s.size == 3 && s[2] == "log" -> { { log(call) } }
            call.method == "POST" && s.size == 4 && s[3] != "changeTelemetryExportIntervalCommand" && s[2] != "log" ->
                { { execute(call, s[2], s[3]) } }
            call.method == "GET" && s.size == 5 && s[3] == "status" -> { { poll(s[2], s[4]) } }
            call.method == "GET" && s.size == 4 && s[3] == "last-status" -> { { last(s[2]) } }
            call.method == "GET" && s.size == 5 && s[3] == "tcu" && s[4] == "wakeup" -> { { wakeUp(s[2]) } }
            else -> return null
        }
        if (!account.authorised(call)) return BackendStandIn.Reply(401, mapOf("message" to "Unauthorized"))
        return route()
    }

    private fun known(vid: String) = account.user.vehicles.any { it.chassisNumber == vid }

    private fun notFound(what: String) = BackendStandIn.Reply(404, mapOf("message" to "$what not found"))

    private fun log(call: BackendStandIn.Call): BackendStandIn.Reply {
        val body = call.body(RemoteCommandLogBody::class.java)
        if (body.commandName.isBlank()) return BackendStandIn.Reply(400, mapOf("message" to "commandName is required"))
        if (!known(body.vehicleId)) return notFound("Vehicle ${body.vehicleId}")
        val trace = Trace(body.vehicleId, body.commandName, UUID.randomUUID().toString()).also { traces.add(it) }
        return BackendStandIn.Reply(200, RemoteCommandLogResponse(body.vehicleId, trace.id, vehicles().telemetry(body.vehicleId).connected))
    }

    private fun execute(call: BackendStandIn.Call, vid: String, name: String): BackendStandIn.Reply {
        if (!known(vid)) return notFound("Vehicle $vid")
        if (account.role != AppConstants.OWNER_ROLE) return BackendStandIn.Reply(403, mapOf("message" to "Only the owner can command the vehicle"))
        val body = if (call.body.isBlank()) ExecuteCommandBody() else call.body(ExecuteCommandBody::class.java)
        val command = Command(vid, name, body.commandTraceId, UUID.randomUUID().toString(), Date()).also { commands.add(it) }
        return BackendStandIn.Reply(200, RemoteCommandResponse(
            commandName = name, correlationId = command.correlationId, message = command.message,
            status = command.status, vehicleId = vid, creationDateTime = utc(command.created)
        ))
    }

    private fun poll(vid: String, correlationId: String): BackendStandIn.Reply {
        val command = commands.firstOrNull { it.correlationId == correlationId && it.vid == vid }
            ?: return notFound("Command $correlationId")
        if (command.resolved == null) {
            command.polls++
            if (command.polls > pollsBeforeAnswer) resolve(command) else command.status = "IN PROGRESS"
        }
        return BackendStandIn.Reply(200, PollCommandStatusResponse(
            commandName = command.name, correlationId = command.correlationId, message = command.message,
            status = command.status, vehicleId = vid, creationDateTime = utc(command.created),
            resolvedDateTime = command.resolved?.let { utc(it) }, errorCode = command.errorCode
        ))
    }

    /** The vehicle's answer to a command, from its telemetry; a success is applied to it. */
    private fun resolve(command: Command) {
        val t = vehicles().telemetry(command.vid)
        val refused = when (command.name) {
            "lockVehicle" -> "A door is open".takeIf { t.doorsOpen }
            "remoteEngineStartCommand", "startAcCommand" -> when {
                !t.locked -> "The vehicle is unlocked"
                t.doorsOpen -> "A door is open"
                else -> null
            }
            else -> null
        }
        command.resolved = Date()
        when {
            !t.connected -> { command.status = "TIMED OUT"; command.message = "The vehicle did not answer" }
            refused != null -> { command.status = "FAILURE"; command.errorCode = AppConstants.ERROR_CODE_000; command.message = refused }
            else -> {
                command.status = "SUCCESS"; command.message = "Command executed"
                apply(command.name, t)
            }
        }
    }

    private fun apply(name: String, t: VehicleArea.Telemetry) {
        when (name) {
            "lockVehicle" -> t.locked = true
            "unlockVehicle" -> t.locked = false
            "positionLampOn" -> t.positionLampOn = true
            "positionLampOff" -> t.positionLampOn = false
            "hazardLampOn" -> t.hazardLampOn = true
            "hazardLampOff" -> t.hazardLampOn = false
            "remotelowbeamOn" -> t.lowBeamOn = true
            "remotelowbeamOff" -> t.lowBeamOn = false
            "remoteEngineStartCommand" -> t.crankOn = true
            "remoteEngineStopCommand" -> { t.crankOn = false; t.airConditionOn = false }
            "startAcCommand" -> { t.crankOn = true; t.airConditionOn = true }
            "commandstopaccommand" -> { t.crankOn = false; t.airConditionOn = false }
            "healthRefreshCommand" -> t.reportedAt = Date()
        }
    }

    private fun last(vid: String): BackendStandIn.Reply {
        if (!known(vid)) return notFound("Vehicle $vid")
        val command = commands.lastOrNull { it.vid == vid } ?: return BackendStandIn.Reply(204, "")
        return BackendStandIn.Reply(200, RemoteCommandStatusResponse(
            commandName = command.name, correlationId = command.correlationId, message = command.message,
            status = command.status, vehicleId = vid, creationDateTime = utc(command.created),
            resolvedDateTime = command.resolved?.let { utc(it) }
        ))
    }

    private fun wakeUp(vid: String): BackendStandIn.Reply {
        if (!known(vid)) return notFound("Vehicle $vid")
        val awake = vid !in unreachable
        if (awake) vehicles().telemetry(vid).connected = true
        return BackendStandIn.Reply(200, DeviceWakeUpResponse(deviceId = vid, deviceState = if (awake) "AWAKE" else "ASLEEP"))
    }

    private fun utc(date: Date): String =
        SimpleDateFormat(AppConstants.UTC_FORMAT, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)
}
