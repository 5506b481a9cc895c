/*
 * Stand-in for the platform's immobilisation-request endpoints (part of BackendStandIn): the owner of one of the
 * Account's vehicles asks the call centre to immobilise it (stolen car); the case then goes INITIATED → IMMOBILIZED →
 * MOBILIZED / CLOSED as the call centre acts (setStatus).
 * - POST pv/immobilization {vehicleId} opens a case (status INITIATED) with the owner's contact details; a vehicle
 *   with a case still open (INITIATED or IMMOBILIZED) → 400.
 * - GET pv/immobilization/{id} lists the cases of the vehicle with that id (the app sends the selected vehicle id).
 * Only the owner asks (child role → 403); unknown vehicle → 404; missing/unknown bearer token → 401.
 */
package com.peldera.pvcvp.standin

import com.peldera.pvcvp.api.body.immobilise.ImmobilizationBody
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.immobilize.Immobilize
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class ImmobilizationArea(private val account: Account) : BackendStandIn.Area {

    val cases: MutableList<Immobilize> = CopyOnWriteArrayList()
    private val ids = AtomicInteger(7000)

    fun reset() = cases.clear()

    /** The call centre moves the vehicle's latest case on (IMMOBILIZED, MOBILIZED, CLOSED). */
    fun setStatus(vid: String, status: String) {
        val case = cases.filter { it.chassisNumber == vid }.maxByOrNull { it.caseId } ?: throw IllegalStateException("no case for $vid")
        val now = utc(Date())
        cases[cases.indexOf(case)] = case.copy(
            status = status,
            immobilizationDateTime = if (status == "IMMOBILIZED") now else case.immobilizationDateTime,
            mobilizationDateTime = if (status == "MOBILIZED") now else case.mobilizationDateTime
        )
    }

    override fun answer(call: BackendStandIn.Call): BackendStandIn.Reply? {
        val s = call.segments
        if (s.size < 2 || s[0] != "pv" || s[1] != "immobilization") return null
        val route: () -> BackendStandIn.Reply = when {
            call.method == "POST" && s.size == 2 -> { { open(call) } }
            call.method == "GET" && s.size == 3 -> { { list(s[2]) } }
            else -> return null
        }
        if (!account.authorised(call)) return BackendStandIn.Reply(401, mapOf("message" to "Unauthorized"))
        return route()
    }

    private fun list(vid: String): BackendStandIn.Reply {
        if (account.user.vehicles.none { it.chassisNumber == vid }) return BackendStandIn.Reply(404, mapOf("message" to "Vehicle $vid not found"))
        return BackendStandIn.Reply(200, cases.filter { it.chassisNumber == vid })
    }

    private fun open(call: BackendStandIn.Call): BackendStandIn.Reply {
        val body = call.body(ImmobilizationBody::class.java)
        val vehicle = account.user.vehicles.firstOrNull { it.chassisNumber == body.vehicleId }
            ?: return BackendStandIn.Reply(404, mapOf("message" to "Vehicle ${body.vehicleId} not found"))
        if (account.role != AppConstants.OWNER_ROLE) return BackendStandIn.Reply(403, mapOf("message" to "Only the owner can ask to immobilise the vehicle"))
        if (cases.any { it.chassisNumber == vehicle.chassisNumber && it.status in OPEN }) {
            return BackendStandIn.Reply(400, "An immobilisation request for ${vehicle.chassisNumber} is already open")
        }
        val user = account.user
        val case = Immobilize(
            caseId = ids.incrementAndGet(), chassisNumber = vehicle.chassisNumber,
            registrationNumber = vehicle.registrationNumber ?: "", firstName = user.firstName, lastName = user.lastName,
            mobile = user.mobile, emailId = user.emailId ?: "", requestDateTime = utc(Date()), firNumber = "",
            firAvailable = false, kycAvailable = vehicle.kycDone == true, status = "INITIATED",
            immobilizationDateTime = "", mobilizationDateTime = ""
        )
        cases.add(case)
        return BackendStandIn.Reply(200, case)
    }

    private fun utc(date: Date): String =
        SimpleDateFormat(AppConstants.UTC_FORMAT, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)

    companion object {
        val OPEN = setOf("INITIATED", "IMMOBILIZED")
    }
}
