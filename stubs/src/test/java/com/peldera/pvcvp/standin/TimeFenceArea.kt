/*
 * Stand-in for the platform's time-fence endpoints (part of BackendStandIn): a time fence is a speed limit (km/h)
 * over a window of UTC date-times for one of the Account's vehicles. POST pv/timefence/{vid} creates one
 * (inactive) and answers its id, PUT pv/timefence/{vid}/{id} replaces its speed and window,
 * PUT …/{id}/activate and …/deactivate switch it, GET pv/timefence/{vid} lists the vehicle's fences.
 * A window that ends before it starts, or a speed that is not positive → 400; activating a fence whose window has
 * passed → 400; unknown vehicle or fence → 404; missing/unknown bearer token → 401.
 */
package com.peldera.pvcvp.standin

import com.peldera.pvcvp.api.body.timefence.TimeFenceBody
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.timefence.CreateTimeFenceResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class TimeFenceArea(private val account: Account) : BackendStandIn.Area {

    private val fences = ConcurrentHashMap<Int, CreateTimeFenceResponse>()
    private val ids = AtomicInteger(0)

    /** The time fences kept for a vehicle, in creation order. */
    fun fences(vid: String = account.vid): List<CreateTimeFenceResponse> =
        fences.values.filter { it.vehicleId == vid }.sortedBy { it.id }

    /** Keeps a time fence as if it had been created earlier (e.g. by another device); returns it. */
    fun add(speed: Int, startUtc: Date, endUtc: Date, active: Boolean, vid: String = account.vid): CreateTimeFenceResponse =
        CreateTimeFenceResponse(ids.incrementAndGet(), vid, utc().format(startUtc), utc().format(endUtc), speed.toDouble().toString(), active, false, now())
            .also { fences[it.id] = it }

    /** Forgets every time fence. */
    fun reset() = fences.clear()

    override fun answer(call: BackendStandIn.Call): BackendStandIn.Reply? {
        val s = call.segments
        if (s.size < 3 || s[0] != "pv" || s[1] != "timefence") return null
        val create = call.method == "POST" && s.size == 3
        val list = call.method == "GET" && s.size == 3
        val update = call.method == "PUT" && s.size == 4
        val switch = call.method == "PUT" && s.size == 5 && s[4] in setOf("activate", "deactivate")
        if (!(create || list || update || switch)) return null
        if (!account.authorised(call)) return BackendStandIn.Reply(401, mapOf("message" to "Unauthorized"))
        val vid = s[2]
        if (account.user.vehicles.none { it.chassisNumber == vid }) return notFound("Vehicle $vid")

        if (list) return BackendStandIn.Reply(200, fences(vid))
        if (create) {
            val body = call.body(TimeFenceBody::class.java)
            invalid(body)?.let { return BackendStandIn.Reply(400, mapOf("message" to it)) }
            val fence = CreateTimeFenceResponse(id = ids.incrementAndGet(), vehicleId = vid).apply { fill(body) }
            fences[fence.id] = fence
            // The platform answers the new fence's id.
            return BackendStandIn.Reply(201, fence.id.toString())
        }
        val fence = s[3].toIntOrNull()?.let { fences[it] }?.takeIf { it.vehicleId == vid } ?: return notFound("Time fence ${s[3]}")
        if (update) {
            val body = call.body(TimeFenceBody::class.java)
            invalid(body)?.let { return BackendStandIn.Reply(400, mapOf("message" to it)) }
            synchronized(fence) { fence.fill(body) }
        } else synchronized(fence) {
            val activate = s[4] == "activate"
            if (activate && utc().parse(fence.endTime)!!.before(Date())) return BackendStandIn.Reply(400, mapOf("message" to "The time fence has ended"))
            fence.isActive = activate
            fence.lastUpdatedDateTime = now()
        }
        return BackendStandIn.Reply(200, fence)
    }

    /** Why the platform refuses the body, or null when it takes it. */
    private fun invalid(body: TimeFenceBody): String? {
        val start = runCatching { utc().parse(body.startTime) }.getOrNull() ?: return "startTime must be $UTC"
        val end = runCatching { utc().parse(body.endTime) }.getOrNull() ?: return "endTime must be $UTC"
        return when {
            body.speed <= 0 -> "speed must be positive"
            !end.after(start) -> "endTime must be after startTime"
            else -> null
        }
    }

    private fun CreateTimeFenceResponse.fill(body: TimeFenceBody) {
        startTime = body.startTime
        endTime = body.endTime
        speed = body.speed.toDouble().toString()
        lastUpdatedDateTime = now()
    }

    private fun notFound(what: String) = BackendStandIn.Reply(404, mapOf("message" to "$what not found"))

    private fun now(): String = utc().format(Date())

    companion object {
        private const val UTC = AppConstants.UTC_FORMAT
        private fun utc() = SimpleDateFormat(UTC, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC"); isLenient = false }
    }
}
