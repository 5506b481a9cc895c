/*
 * Stand-in for the platform's diagnostic-trouble-code endpoint (part of BackendStandIn):
 * GET pv/vehicle-health/{vid}/dtc?source=… lists the fault codes the vehicle has reported and not yet had cleared
 * (report/clear keep them per vehicle). No source → 400; unknown vehicle → 404; missing/unknown bearer token → 401.
 */
package com.peldera.pvcvp.standin

import com.peldera.pvcvp.model.dtc.DTCReport
import com.peldera.pvcvp.model.dtc.DTCResponse
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class DtcArea(private val account: Account) : BackendStandIn.Area {

    private val faults = ConcurrentHashMap<String, MutableList<DTCReport>>()

    /** The vehicle reports a fault code. */
    fun report(vid: String, fault: DTCReport) {
        faults.getOrPut(vid) { CopyOnWriteArrayList() }.add(fault)
    }

    /** A workshop clears the vehicle's fault codes. */
    fun clear(vid: String) = faults.remove(vid)

    fun reset() = faults.clear()

    override fun answer(call: BackendStandIn.Call): BackendStandIn.Reply? {
        val s = call.segments
        if (call.method != "GET" || s.size != 4 || s[0] != "pv" || s[1] != "vehicle-health" || s[3] != "dtc") return null
        if (!account.authorised(call)) return BackendStandIn.Reply(401, mapOf("message" to "Unauthorized"))
        val vid = s[2]
        if (account.user.vehicles.none { it.chassisNumber == vid }) return BackendStandIn.Reply(404, mapOf("message" to "Vehicle $vid not found"))
        if (call.query["source"].isNullOrBlank()) return BackendStandIn.Reply(400, mapOf("message" to "source is required"))
        val list = ArrayList(faults[vid].orEmpty())
        return BackendStandIn.Reply(200, DTCResponse(list, list.size))
    }
}
