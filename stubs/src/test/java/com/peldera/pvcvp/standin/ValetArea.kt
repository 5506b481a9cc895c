/*
 * Stand-in for the platform's valet-mode endpoints (part of BackendStandIn): a valet setting is a circle (center and
 * radius in metres) the car must stay in while valet mode is on, for one of the Account's vehicles.
 * GET pv/valet-mode/{vid} lists the vehicle's settings, POST pv/valet-mode creates one (vehicleId in the body),
 * PUT pv/valet-mode/{vid}/{id} replaces one. No center, a radius that is not positive, or a feature other than
 * VALET → 400; unknown vehicle or setting → 404; missing/unknown bearer token → 401.
 */
package com.peldera.pvcvp.standin

import com.peldera.pvcvp.api.body.valetmode.NewValetBody
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.valetmode.Center
import com.peldera.pvcvp.model.valetmode.NewValetModeResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class ValetArea(private val account: Account) : BackendStandIn.Area {

    private val settings = ConcurrentHashMap<Int, NewValetModeResponse>()
    private val ids = AtomicInteger(500)

    /** The valet settings kept for a vehicle, in creation order. */
    fun settings(vid: String = account.vid): List<NewValetModeResponse> =
        settings.values.filter { it.vehicleId == vid }.sortedBy { it.id }

    /** Keeps a valet setting as if the dashboard had created it earlier; returns it. */
    fun add(latitude: Double, longitude: Double, radius: Double, address: String, active: Boolean, vid: String = account.vid) =
        NewValetModeResponse(ids.incrementAndGet(), vid, Center(latitude, longitude), radius, "", address, active,
            AppConstants.VALETMODETYPE, AppConstants.VALET_TYPE, now()).also { settings[it.id] = it }

    /** Forgets every valet setting. */
    fun reset() = settings.clear()

    override fun answer(call: BackendStandIn.Call): BackendStandIn.Reply? {
        val s = call.segments
        if (s.size < 2 || s[0] != "pv" || s[1] != "valet-mode") return null
        val create = call.method == "POST" && s.size == 2
        val list = call.method == "GET" && s.size == 3
        val update = call.method == "PUT" && s.size == 4
        if (!(create || list || update)) return null
        if (!account.authorised(call)) return BackendStandIn.Reply(401, mapOf("message" to "Unauthorized"))

        if (create) {
            val body = call.body(NewValetBody::class.java)
            if (account.user.vehicles.none { it.chassisNumber == body.vehicleId }) return notFound("Vehicle ${body.vehicleId}")
            invalid(body)?.let { return BackendStandIn.Reply(400, mapOf("message" to it)) }
            val setting = NewValetModeResponse(id = ids.incrementAndGet()).apply { fill(body) }
            settings[setting.id] = setting
            return BackendStandIn.Reply(201, setting)
        }
        val vid = s[2]
        if (account.user.vehicles.none { it.chassisNumber == vid }) return notFound("Vehicle $vid")
        if (list) return BackendStandIn.Reply(200, settings(vid))

        val setting = s[3].toIntOrNull()?.let { settings[it] }?.takeIf { it.vehicleId == vid } ?: return notFound("Valet setting ${s[3]}")
        val body = call.body(NewValetBody::class.java)
        if (body.vehicleId != vid) return BackendStandIn.Reply(400, mapOf("message" to "vehicleId does not match the path"))
        invalid(body)?.let { return BackendStandIn.Reply(400, mapOf("message" to it)) }
        synchronized(setting) { setting.fill(body) }
        return BackendStandIn.Reply(200, setting)
    }

    /** Why the platform refuses the body, or null when it takes it. */
    private fun invalid(body: NewValetBody): String? = when {
        body.feature != AppConstants.VALET_TYPE -> "feature must be ${AppConstants.VALET_TYPE}"
        body.center?.latitude == null || body.center?.longitude == null -> "A valet setting needs a center"
        body.radius <= 0.0 -> "radius must be positive"
        else -> null
    }

    private fun NewValetModeResponse.fill(body: NewValetBody) {
        vehicleId = body.vehicleId
        center = Center(body.center!!.latitude, body.center!!.longitude)
        radius = body.radius
        label = body.label
        centerAddress = body.centerAddress
        isActive = body.isActive
        geofenceType = body.geofenceType
        feature = body.feature
        updatedDateTime = now()
    }

    private fun notFound(what: String) = BackendStandIn.Reply(404, mapOf("message" to "$what not found"))

    private fun now(): String =
        SimpleDateFormat(AppConstants.UTC_FORMAT, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
}
