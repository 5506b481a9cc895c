/*
 * Stand-in for the platform's child-account (secondary driver) endpoints (part of BackendStandIn) and for the
 * mobile-number OTP they rest on: POST pv/onboarding/mobile/{mobile}/otp (app's Basic credentials) sends an OTP to
 * a number (kept for the tests to read, as its owner reads the SMS); POST pv/child-account creates a child of the
 * Account's owner when the OTP sent to the child's number comes with it; GET pv/child-account/owner/{owner} lists
 * the owner's children; DELETE pv/child-account/{mobile} removes one (or, for a signed-in child, its own access).
 * Only the owner role may create or list (403 otherwise); wrong/stale OTP, the owner's own or an existing number →
 * 400; unknown owner/child → 404; missing/unknown bearer token → 401.
 */
package com.peldera.pvcvp.standin

import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.childaccount.ChildModel
import java.net.URLDecoder
import java.util.Random
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class ChildAccountArea(private val account: Account) : BackendStandIn.Area {

    /** The owner's children, oldest first. */
    val children: MutableList<ChildModel> = CopyOnWriteArrayList()
    /** Whether a signed-in child has removed its own access. */
    @Volatile var deregistered = false
    private val otps = ConcurrentHashMap<String, String>()
    private val random = Random()

    /** The OTP last sent by SMS to [mobile] (any form) and not used yet. */
    fun otp(mobile: String): String? = otps[tenDigits(mobile)]

    fun reset() { children.clear(); otps.clear(); deregistered = false }

    override fun answer(call: BackendStandIn.Call): BackendStandIn.Reply? {
        val s = call.segments
        return when {
            call.method == "POST" && s.size == 5 && s[0] == "pv" && s[1] == "onboarding" && s[2] == "mobile" && s[4] == "otp" ->
                appClient(call) { sendOtp(URLDecoder.decode(s[3], "UTF-8"), call) }
            s.size < 2 || s[0] != "pv" || s[1] != "child-account" -> null
            call.method == "POST" && s.size == 2 -> user(call) { create(call) }
            call.method == "GET" && s.size == 4 && s[2] == "owner" -> user(call) { list(s[3]) }
            call.method == "DELETE" && s.size == 3 -> user(call) { delete(URLDecoder.decode(s[2], "UTF-8")) }
            else -> null
        }
    }

    private fun sendOtp(mobile: String, call: BackendStandIn.Call): BackendStandIn.Reply {
        if (tenDigits(mobile).length != 10) return BackendStandIn.Reply(400, "Invalid mobile number")
        val length = if (call.json().get("isLongerOtp")?.takeUnless { it.isJsonNull }?.asBoolean == true) 6 else 4
        otps[tenDigits(mobile)] = (1..length).map { random.nextInt(10) }.joinToString("")
        return BackendStandIn.Reply(200, mapOf("message" to "OTP sent"))
    }

    private fun create(call: BackendStandIn.Call): BackendStandIn.Reply {
        if (account.role != AppConstants.OWNER_ROLE) return BackendStandIn.Reply(403, mapOf("message" to "Only the owner may add drivers"))
        val body = call.json()
        fun field(name: String) = body.get(name)?.takeUnless { it.isJsonNull }?.asString?.trim() ?: ""
        val mobile = field("mobile")
        if (field("firstName").isEmpty() || field("lastName").isEmpty() || tenDigits(mobile).length != 10)
            return BackendStandIn.Reply(400, "First name, last name and mobile are required")
        val sent = otps[tenDigits(mobile)]
        if (sent == null || sent != field("otp")) return BackendStandIn.Reply(400, "Invalid OTP")
        otps.remove(tenDigits(mobile))
        if (tenDigits(mobile) == tenDigits(account.user.mobile)) return BackendStandIn.Reply(400, "The owner cannot be a child account")
        if (children.any { tenDigits(it.mobile) == tenDigits(mobile) }) return BackendStandIn.Reply(400, "Child account already exists")
        children.add(ChildModel(mobile, account.user.userId ?: "", field("firstName"), field("lastName")))
        return BackendStandIn.Reply(200, mapOf("firstName" to field("firstName"), "lastName" to field("lastName"), "mobile" to mobile))
    }

    private fun list(owner: String): BackendStandIn.Reply {
        if (account.role != AppConstants.OWNER_ROLE) return BackendStandIn.Reply(403, mapOf("message" to "Only the owner may list drivers"))
        if (owner != account.user.userId && tenDigits(owner) != tenDigits(account.user.mobile))
            return BackendStandIn.Reply(404, mapOf("message" to "Owner $owner not found"))
        return BackendStandIn.Reply(200, children.toList())
    }

    private fun delete(mobile: String): BackendStandIn.Reply {
        if (account.role == AppConstants.CHILD_ROLE) {
            if (tenDigits(mobile) != tenDigits(account.user.mobile)) return BackendStandIn.Reply(404, mapOf("message" to "Child $mobile not found"))
            deregistered = true
            return BackendStandIn.Reply(200, mapOf("message" to "Child account deleted"))
        }
        val child = children.firstOrNull { tenDigits(it.mobile) == tenDigits(mobile) }
            ?: return BackendStandIn.Reply(404, mapOf("message" to "Child $mobile not found"))
        children.remove(child)
        return BackendStandIn.Reply(200, mapOf("message" to "Child account deleted"))
    }

    private fun appClient(call: BackendStandIn.Call, answer: () -> BackendStandIn.Reply): BackendStandIn.Reply {
        return if (BackendStandIn.fromApp(call)) answer() else BackendStandIn.Reply(401, mapOf("message" to "Unauthorized"))
    }

    private fun user(call: BackendStandIn.Call, answer: () -> BackendStandIn.Reply): BackendStandIn.Reply =
        if (account.authorised(call)) answer() else BackendStandIn.Reply(401, mapOf("message" to "Unauthorized"))

    private fun tenDigits(mobile: String) = mobile.filter { it.isDigit() }.takeLast(10)
}
