/*
 * Stand-in for the platform's live-tracking endpoints (part of BackendStandIn), for the Account's vehicles:
 * - POST pv/vehicle-command/{vid}/changeTelemetryExportIntervalCommand {config:{duration, exportinterval}} makes the
 *   vehicle report every `exportinterval` s for the next `duration` s (kept per vehicle, see exportInterval) and
 *   answers the command's correlation id. Only this command name is answered here; the other vehicle commands are
 *   left to the remote-command area.
 * - POST pv/vehicle-share/{vid}/token {expireInMin} issues a share token (uuid) for the live location, valid for
 *   that many minutes (kept, see shares).
 * Non-positive durations/intervals/minutes → 400; unknown vehicle → 404; missing/unknown bearer token → 401.
 */
package com.peldera.pvcvp.standin

import com.peldera.pvcvp.api.body.ShareBody
import com.peldera.pvcvp.api.body.frequency.ChangeFrequencyBody
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.RemoteCommandResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class TrackingArea(private val account: Account) : BackendStandIn.Area {

    /** A fast-reporting window: every [seconds] s until [until]. */
    data class ExportInterval(val seconds: Int, val until: Date)

    /** A live-location share. */
    data class Share(val vid: String, val expires: Date)

    private val intervals = ConcurrentHashMap<String, ExportInterval>()

    /** The shares issued, by token. */
    val shares: MutableMap<String, Share> = ConcurrentHashMap()

    /** The vehicle's current fast-reporting window, if one runs. */
    fun exportInterval(vid: String = account.vid): ExportInterval? = intervals[vid]?.takeIf { it.until.after(Date()) }

    /** Forgets the windows and shares. */
    fun reset() { intervals.clear(); shares.clear() }

    override fun answer(call: BackendStandIn.Call): BackendStandIn.Reply? {
        val s = call.segments
        if (call.method != "POST" || s.size != 4 || s[0] != "pv") return null
        val command = s[1] == "vehicle-command" && s[3] == COMMAND
        val share = s[1] == "vehicle-share" && s[3] == "token"
        if (!(command || share)) return null
        if (!account.authorised(call)) return BackendStandIn.Reply(401, mapOf("message" to "Unauthorized"))
        val vid = s[2]
        if (account.user.vehicles.none { it.chassisNumber == vid }) return BackendStandIn.Reply(404, mapOf("message" to "Vehicle $vid not found"))
        val now = Date()

        if (share) {
            val minutes = call.body(ShareBody::class.java).expireInMin
            if (minutes <= 0) return BackendStandIn.Reply(400, mapOf("message" to "expireInMin must be positive"))
            val token = UUID.randomUUID().toString()
            shares[token] = Share(vid, Date(now.time + minutes * 60_000L))
            return BackendStandIn.Reply(200, mapOf("uuid" to token))
        }
        val config = call.body(ChangeFrequencyBody::class.java).config
        if (config.duration <= 0 || config.exportinterval <= 0)
            return BackendStandIn.Reply(400, mapOf("message" to "duration and exportinterval must be positive"))
        intervals[vid] = ExportInterval(config.exportinterval, Date(now.time + config.duration * 1000L))
        val time = SimpleDateFormat(AppConstants.UTC_FORMAT, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(now)
        return BackendStandIn.Reply(200, RemoteCommandResponse(
            commandName = COMMAND, correlationId = UUID.randomUUID().toString(),
            message = "Telemetry every ${config.exportinterval} s for ${config.duration} s", status = "SUCCESS",
            vehicleId = vid, creationDateTime = time, resolvedDateTime = time
        ))
    }

    companion object {
        const val COMMAND = "changeTelemetryExportIntervalCommand"
    }
}
