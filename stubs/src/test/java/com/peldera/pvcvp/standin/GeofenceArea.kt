/*
 * Stand-in for the platform's geofence endpoints (part of BackendStandIn): POST pv/geofence creates a geofence for
 * one of the Account's vehicles (a circle: center with a positive radius in metres; or a route: source, destination
 * and polygon), PUT pv/geofence/{vid}/{id} replaces it, PUT …/{id}/activate and …/deactivate switch it,
 * GET pv/geofence/{vid} lists the vehicle's geofences. Invalid body → 400 (its reason as the reply text),
 * unknown vehicle or geofence → 404, missing/unknown bearer token → 401.
 */
package com.peldera.pvcvp.standin

import com.peldera.pvcvp.api.body.geofence.CreateAdvanceGeoFenceBody
import com.peldera.pvcvp.api.body.geofence.CustomLatLong
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.geofence.Center
import com.peldera.pvcvp.model.geofence.CreateGeoFenceResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class GeofenceArea(private val account: Account) : BackendStandIn.Area {

    private val fences = ConcurrentHashMap<Int, CreateGeoFenceResponse>()
    private val ids = AtomicInteger(100)

    /** The geofences kept for a vehicle, in creation order. */
    fun fences(vid: String = account.vid): List<CreateGeoFenceResponse> =
        fences.values.filter { it.vehicleId == vid }.sortedBy { it.id }

    /** Keeps a circular geofence as if it had been set earlier; returns it. */
    fun add(latitude: Double, longitude: Double, radius: Double, address: String, type: String, active: Boolean, vid: String = account.vid) =
        CreateGeoFenceResponse(ids.incrementAndGet(), vid, Center(latitude, longitude), radius, "", address, active, type,
            AppConstants.GEOFENCE_TYPE, now()).also { fences[it.id] = it }

    /** Forgets every geofence. */
    fun reset() = fences.clear()

    override fun answer(call: BackendStandIn.Call): BackendStandIn.Reply? {
        val s = call.segments
        if (s.size < 2 || s[0] != "pv" || s[1] != "geofence") return null
        val create = call.method == "POST" && s.size == 2
        val list = call.method == "GET" && s.size == 3
        val update = call.method == "PUT" && s.size == 4
        val switch = call.method == "PUT" && s.size == 5 && s[4] in setOf("activate", "deactivate")
        if (!(create || list || update || switch)) return null
        if (!account.authorised(call)) return BackendStandIn.Reply(401, mapOf("message" to "Unauthorized"))

        if (create) {
            val body = call.body(CreateAdvanceGeoFenceBody::class.java)
            if (account.user.vehicles.none { it.chassisNumber == body.vehicleId }) return notFound("Vehicle ${body.vehicleId}")
            invalid(body)?.let { return BackendStandIn.Reply(400, it) }
            val fence = CreateGeoFenceResponse(id = ids.incrementAndGet()).apply { fill(body) }
            fences[fence.id] = fence
            return BackendStandIn.Reply(201, fence)
        }
        val vid = s[2]
        if (account.user.vehicles.none { it.chassisNumber == vid }) return notFound("Vehicle $vid")
        if (list) return BackendStandIn.Reply(200, fences(vid))

        val fence = s[3].toIntOrNull()?.let { fences[it] }?.takeIf { it.vehicleId == vid } ?: return notFound("Geofence ${s[3]}")
        if (update) {
            val body = call.body(CreateAdvanceGeoFenceBody::class.java)
            if (body.vehicleId != vid) return BackendStandIn.Reply(400, "vehicleId does not match the path")
            invalid(body)?.let { return BackendStandIn.Reply(400, it) }
            synchronized(fence) { fence.fill(body) }
        } else synchronized(fence) {
            fence.isActive = s[4] == "activate"
            fence.updatedDateTime = now()
        }
        return BackendStandIn.Reply(200, fence)
    }

    /** Why the platform refuses the body, or null when it takes it. */
    private fun invalid(body: CreateAdvanceGeoFenceBody): String? = when {
        body.feature != AppConstants.GEOFENCE_TYPE -> "feature must be ${AppConstants.GEOFENCE_TYPE}"
        body.geofenceType == AppConstants.ROUTEGEOFENCETYPE ->
            if (body.source == null || body.destination == null || (body.polygon?.size ?: 0) < 3) "A route geofence needs a source, a destination and a polygon"
            else null
        body.geofenceType !in setOf("IN", "OUT") -> "geofenceType must be IN, OUT or ROUTE"
        body.center == null -> "A geofence needs a center"
        (body.radius ?: 0.0) <= 0.0 -> "Please select a geofence radius"
        else -> null
    }

    private fun CreateGeoFenceResponse.fill(body: CreateAdvanceGeoFenceBody) {
        vehicleId = body.vehicleId
        center = body.center?.let(::center)
        radius = body.radius
        centerAddress = body.centerAddress
        isActive = body.isActive
        geofenceType = body.geofenceType
        feature = body.feature
        label = body.label
        polygon = body.polygon?.map(::center)
        source = body.source?.let(::center)
        destination = body.destination?.let(::center)
        sourceAddress = body.sourceAddress.takeIf { body.source != null }
        destinationAddress = body.destinationAddress.takeIf { body.destination != null }
        updatedDateTime = now()
    }

    private fun center(point: CustomLatLong) = Center(point.latitude, point.longitude)

    private fun notFound(what: String) = BackendStandIn.Reply(404, mapOf("message" to "$what not found"))

    private fun now(): String =
        SimpleDateFormat(AppConstants.UTC_FORMAT, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
}
