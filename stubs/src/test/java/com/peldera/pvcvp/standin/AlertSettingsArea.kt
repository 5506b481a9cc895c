/*
 * Stand-in for the platform's alert-settings endpoints (part of BackendStandIn): GET pv/alert-settings/{vid} returns
 * the alert settings kept for one of the Account's vehicles (seeded with the platform's defaults the first time a
 * vehicle is asked for), and PUT pv/alert-settings/{vid} replaces the entries it names (by alertName) with the sent
 * isActive and parameters. Unknown vehicle → 404, unknown alertName → 400, missing/unknown bearer token → 401.
 */
package com.peldera.pvcvp.standin

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.peldera.pvcvp.model.alertsettings.AlertSettingsResponse
import com.peldera.pvcvp.model.alertsettings.Parameters
import java.util.concurrent.ConcurrentHashMap

class AlertSettingsArea(private val account: Account) : BackendStandIn.Area {

    private val settings = ConcurrentHashMap<String, MutableMap<String, AlertSettingsResponse>>()

    /** The settings kept for a vehicle, by alertName, in the platform's order (seeded with the defaults on first use). */
    fun settings(vid: String = account.vid): MutableMap<String, AlertSettingsResponse> = settings.getOrPut(vid) {
        java.util.Collections.synchronizedMap(LinkedHashMap<String, AlertSettingsResponse>().apply {
            for ((name, active, threshold, frequency) in DEFAULTS) put(name, AlertSettingsResponse(name, active, Parameters(threshold, frequency)))
        })
    }

    /** Forgets every vehicle's settings (back to the defaults). */
    fun reset() = settings.clear()

    override fun answer(call: BackendStandIn.Call): BackendStandIn.Reply? {
        val s = call.segments
        if (s.size != 3 || s[0] != "pv" || s[1] != "alert-settings" || call.method !in setOf("GET", "PUT")) return null
        if (!account.authorised(call)) return BackendStandIn.Reply(401, mapOf("message" to "Unauthorized"))
        val vid = s[2]
        if (account.user.vehicles.none { it.chassisNumber == vid }) return BackendStandIn.Reply(404, mapOf("message" to "Vehicle $vid not found"))
        val kept = settings(vid)
        if (call.method == "GET") return BackendStandIn.Reply(200, synchronized(kept) { kept.values.toList() })

        val entries = BackendStandIn.gson.fromJson(call.body, JsonArray::class.java) ?: JsonArray()
        val updates = entries.map { it as JsonObject }.map { entry ->
            val name = entry.get("alertName")?.takeUnless { it.isJsonNull }?.asString
            if (name == null || name !in KNOWN) return BackendStandIn.Reply(400, mapOf("message" to "Unknown alert '$name'"))
            val parameters = entry.get("parameters")?.takeIf { it.isJsonObject }?.asJsonObject
            fun param(key: String) = parameters?.get(key)?.takeUnless { it.isJsonNull }?.asString ?: ""
            AlertSettingsResponse(name, entry.get("isActive")?.asBoolean ?: false, Parameters(param("speedThreshold"), param("alertFrequency")))
        }
        updates.forEach { kept[it.alertName] = it }
        return BackendStandIn.Reply(200, mapOf("vehicleId" to vid, "updated" to updates.size))
    }

    private data class Default(val name: String, val active: Boolean, val threshold: String = "", val frequency: String = "")

    companion object {
        private val DEFAULTS = listOf(
            Default("ServiceReminderAlert", true),
            Default("SpeedAlert", true, threshold = "60"),
            Default("GeofenceAlert", true, frequency = "5"),
            Default("RouteDeviationAlert", false, frequency = "2"),
            Default("DoorOpenAlert", true, threshold = "3"),
            Default("LowFuelAlert", true),
            Default("TyrePressureAlert", true),
            Default("puc_expiring_soon_alert_v2", true, threshold = "2"),
            Default("insurance_expiring_soon_alert_v2", true, threshold = "3"),
            Default("SeatBeltAlert", true, threshold = "5"),
            Default("LowLvBatteryChargeAlert", true),
            Default("ValetAlert", false, frequency = "10"),
            Default("VehicleIdleAlert", true, threshold = "10"),
        )
        /** The alerts the platform knows (the ones the app configures). */
        val KNOWN = DEFAULTS.map { it.name }.toSet()
    }
}
