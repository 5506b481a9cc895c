/*
 * Stand-in for the platform's vehicle-document endpoints (part of BackendStandIn): the PUC certificate and the
 * insurance policy of each of the Account's vehicles with their expiry reminders. POST pv/vehicle-document/puc and
 * …/insurance ({vehicleId}) return what is stored (404 when nothing is); POST …/puc/reminder and
 * …/insurance/reminder store a new document (409 when one exists), PUT updates the stored one (404 when none).
 * Unknown vehicle → 404, missing dates → 400, missing/unknown bearer token → 401.
 */
package com.peldera.pvcvp.standin

import com.google.gson.JsonObject
import com.peldera.pvcvp.model.pucandinsurance.InsuranceResponse
import com.peldera.pvcvp.model.pucandinsurance.PUCResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap

class DocumentArea(private val account: Account) : BackendStandIn.Area {

    /** A stored document: dates as yyyy-MM-dd, the reminder interval in days. */
    data class Document(
        val vehicleId: String, val startDate: String, val endDate: String, val expiryAlert: Boolean,
        val reminderInterval: String, val provider: String, val createdAt: String, val lastUpdatedAt: String
    )

    /** The stored PUC certificates and insurance policies, by vehicle id. */
    val puc = ConcurrentHashMap<String, Document>()
    val insurance = ConcurrentHashMap<String, Document>()

    fun reset() { puc.clear(); insurance.clear() }

    override fun answer(call: BackendStandIn.Call): BackendStandIn.Reply? {
        val s = call.segments
        if (s.size < 3 || s[0] != "pv" || s[1] != "vehicle-document") return null
        val kind = when (s[2]) { "puc" -> puc; "insurance" -> insurance; else -> return null }
        val reminder = s.size == 4 && s[3] == "reminder"
        if (s.size > 4 || (s.size == 4 && !reminder)) return null
        if (!account.authorised(call)) return BackendStandIn.Reply(401, mapOf("message" to "Unauthorized"))
        val body = call.json()
        val vid = body.string("vehicleId") ?: return BackendStandIn.Reply(400, mapOf("message" to "vehicleId is required"))
        if (account.user.vehicles.none { it.chassisNumber == vid })
            return BackendStandIn.Reply(404, mapOf("message" to "Vehicle $vid not found"))
        val isPuc = kind === puc
        return when {
            !reminder && call.method == "POST" -> kind[vid]?.let { BackendStandIn.Reply(200, reply(it, isPuc)) }
                ?: BackendStandIn.Reply(404, mapOf("message" to "No ${s[2]} document for $vid"))
            reminder && (call.method == "POST" || call.method == "PUT") -> store(kind, vid, body, call.method == "PUT", isPuc)
            else -> null
        }
    }

    private fun store(kind: MutableMap<String, Document>, vid: String, body: JsonObject, update: Boolean, isPuc: Boolean): BackendStandIn.Reply {
        val old = kind[vid]
        if (update && old == null) return BackendStandIn.Reply(404, mapOf("message" to "Nothing to update for $vid"))
        if (!update && old != null) return BackendStandIn.Reply(409, mapOf("message" to "Document already exists for $vid"))
        val start = body.string("startDate")
        val end = body.string("endDate")
        if (start == null || end == null || !isDate(start) || !isDate(end))
            return BackendStandIn.Reply(400, mapOf("message" to "startDate and endDate (yyyy-MM-dd) are required"))
        if (end <= start) return BackendStandIn.Reply(400, mapOf("message" to "endDate must be after startDate"))
        val now = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
        val doc = Document(
            vid, start, end, body.get("expiryAlert")?.takeUnless { it.isJsonNull }?.asBoolean ?: false,
            body.string("reminderIntervalInDays") ?: "", body.string("provider") ?: "", old?.createdAt ?: now, now
        )
        kind[vid] = doc
        val saved = mutableMapOf<String, Any?>(
            "vehicleId" to vid, "startDate" to start, "endDate" to end, "createdAt" to doc.createdAt, "lastUpdatedAt" to now
        )
        if (!isPuc) saved["provider"] = doc.provider
        return BackendStandIn.Reply(200, saved)
    }

    private fun reply(d: Document, isPuc: Boolean): Any =
        if (isPuc) PUCResponse(d.vehicleId, d.startDate, d.endDate, d.expiryAlert, d.reminderInterval, d.createdAt, d.lastUpdatedAt)
        else InsuranceResponse(d.vehicleId, d.startDate, d.endDate, d.expiryAlert, d.reminderInterval, d.createdAt, d.lastUpdatedAt, d.provider)

    private fun isDate(text: String) = text.matches(Regex("\\d{4}-\\d{2}-\\d{2}"))

    private fun JsonObject.string(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString
}
