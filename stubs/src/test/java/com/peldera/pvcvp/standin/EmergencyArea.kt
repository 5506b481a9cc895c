/*
 * Stand-in for the platform's emergency endpoints (part of BackendStandIn): each vehicle's emergency contacts
 * (GET/POST pv/emergency-contact/{vid}, DELETE pv/emergency-contact/{vid}/{contact_id}) and the SOS message
 * (POST pv/emergency-contact/{vid}/sos), which the platform texts to the vehicle's contacts; the messages it
 * sent are kept for the tests to read.
 */
package com.peldera.pvcvp.standin

import com.peldera.pvcvp.api.body.emergency.AddContactBody
import com.peldera.pvcvp.api.body.emergency.SOSMessageBody
import com.peldera.pvcvp.model.emergency.ContactResponse
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class EmergencyArea(private val account: Account) : BackendStandIn.Area {

    /** One SOS text the platform sent: to whom, from which vehicle, with which position. */
    data class Sos(val vid: String, val to: List<String>, val latitude: Double, val longitude: Double)

    private val contacts = ConcurrentHashMap<String, MutableList<ContactResponse>>()
    private val ids = AtomicInteger()
    val sent: MutableList<Sos> = CopyOnWriteArrayList()

    /** The contacts of a vehicle (a test may add some as already stored). */
    fun contacts(vid: String = account.vid): MutableList<ContactResponse> =
        contacts.getOrPut(vid) { CopyOnWriteArrayList() }

    /** Stores a contact as an earlier add did. */
    fun store(name: String, phone: String, vid: String = account.vid): ContactResponse =
        ContactResponse("c-${ids.incrementAndGet()}", name, phone).also { contacts(vid).add(it) }

    fun reset() { contacts.clear(); sent.clear() }

    override fun answer(call: BackendStandIn.Call): BackendStandIn.Reply? {
        val s = call.segments
        if (s.size < 3 || s[0] != "pv" || s[1] != "emergency-contact") return null
        if (!account.authorised(call)) return BackendStandIn.Reply(401, mapOf("message" to "Unauthorized"))
        val vid = s[2]
        if (account.user.vehicles.none { it.chassisNumber == vid })
            return BackendStandIn.Reply(404, mapOf("message" to "Vehicle $vid not found"))
        val list = contacts(vid)
        return when {
            s.size == 3 && call.method == "GET" -> BackendStandIn.Reply(200, list)
            s.size == 3 && call.method == "POST" -> {
                val body = call.body(AddContactBody::class.java)
                when {
                    body.name.isBlank() || body.phoneNumber.isBlank() ->
                        BackendStandIn.Reply(400, mapOf("message" to "name and phoneNumber are required"))
                    list.any { it.phoneNumber == body.phoneNumber } ->
                        BackendStandIn.Reply(409, mapOf("message" to "Contact already exists"))
                    list.size >= MAX_CONTACTS -> BackendStandIn.Reply(400, mapOf("message" to "At most $MAX_CONTACTS contacts"))
                    else -> { store(body.name, body.phoneNumber, vid); BackendStandIn.Reply(200, list) }
                }
            }
            s.size == 4 && s[3] == "sos" && call.method == "POST" -> {
                val body = call.body(SOSMessageBody::class.java)
                if (list.isEmpty()) return BackendStandIn.Reply(400, mapOf("message" to "No emergency contacts"))
                sent.add(Sos(vid, list.map { it.phoneNumber }, body.latitude, body.longitude))
                BackendStandIn.Reply(200, mapOf("message" to "SOS sent to ${list.size} contacts"))
            }
            s.size == 4 && call.method == "DELETE" -> {
                val contact = list.firstOrNull { it.id == s[3] }
                    ?: return BackendStandIn.Reply(404, mapOf("message" to "Contact ${s[3]} not found"))
                list.remove(contact)
                BackendStandIn.Reply(200, mapOf("message" to "Deleted"))
            }
            else -> null
        }
    }

    companion object {
        const val MAX_CONTACTS = 5
    }
}
