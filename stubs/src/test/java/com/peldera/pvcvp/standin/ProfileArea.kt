/*
 * Stand-in for the platform's profile endpoints (part of BackendStandIn): the Account user's profile update
 * (PUT pv/vehicle-user/{vehicleId}, which also renames that vehicle), the e-mail OTPs that verify a new address
 * (POST pv/vehicle-user/email/otp and …/otp/verify; the codes sent are kept for the tests to read, as a user reads
 * the mail), the pin-code directory (GET pv/address/pincode/{pin}, behind the app's Basic credentials) and the
 * profile-picture store behind Keys.IMAGEBASEURL (PUT/GET profile/{file}). Unknown vehicle/pin/picture → 404, a
 * missing name, a malformed date of birth or an unverified new e-mail address → 400, a wrong or stale OTP → 400,
 * missing/unknown bearer token → 401.
 */
package com.peldera.pvcvp.standin

import java.util.Random
import java.util.concurrent.ConcurrentHashMap

class ProfileArea(private val account: Account) : BackendStandIn.Area {

    /** One entry of the pin-code directory. */
    data class Place(val city: String, val district: String, val state: String, val country: String = "India")

    /** The pin codes the directory knows. */
    val directory = ConcurrentHashMap(DIRECTORY)
    /** The e-mail OTP last sent to each address and not used yet. */
    private val emailOtps = ConcurrentHashMap<String, String>()
    /** Addresses whose OTP was verified and that the user may now save. */
    private val verified = ConcurrentHashMap.newKeySet<String>()
    /** Uploaded profile pictures by file name (the body as received). */
    val pictures = ConcurrentHashMap<String, String>()
    private val random = Random()

    fun emailOtp(email: String): String? = emailOtps[email.lowercase()]

    fun reset() {
        directory.clear(); directory.putAll(DIRECTORY)
        emailOtps.clear(); verified.clear(); pictures.clear()
    }

    override fun answer(call: BackendStandIn.Call): BackendStandIn.Reply? {
        val s = call.segments
        return when {
            call.method == "POST" && call.path == "/pv/vehicle-user/email/otp" -> user(call) { sendEmailOtp(call) }
            call.method == "POST" && call.path == "/pv/vehicle-user/email/otp/verify" -> user(call) { verifyEmailOtp(call) }
            call.method == "PUT" && s.size == 3 && s[0] == "pv" && s[1] == "vehicle-user" && s[2] != "pin" -> user(call) { update(s[2], call) }
            call.method == "GET" && s.size == 4 && s[0] == "pv" && s[1] == "address" && s[2] == "pincode" -> appClient(call) { pinCode(s[3]) }
            s.size == 2 && s[0] == "profile" && call.method == "PUT" -> user(call) {
                pictures[s[1]] = call.body; BackendStandIn.Reply(200, mapOf("fileName" to s[1]))
            }
            s.size == 2 && s[0] == "profile" && call.method == "GET" -> user(call) {
                pictures[s[1]]?.let { BackendStandIn.Reply(200, it.toByteArray(Charsets.ISO_8859_1)) }
                    ?: BackendStandIn.Reply(404, mapOf("message" to "No picture ${s[1]}"))
            }
            else -> null
        }
    }

    private fun sendEmailOtp(call: BackendStandIn.Call): BackendStandIn.Reply {
        val body = call.json()
        if (body.string("userId") != account.user.userId) return BackendStandIn.Reply(404, mapOf("message" to "User not found"))
        val email = body.string("emailId") ?: ""
        if (!email.matches(EMAIL)) return BackendStandIn.Reply(400, "Invalid email id")
        val length = if (body.get("isLongerOtp")?.takeUnless { it.isJsonNull }?.asBoolean == true) 6 else 4
        emailOtps[email.lowercase()] = (1..length).map { random.nextInt(10) }.joinToString("")
        return BackendStandIn.Reply(200, "OTP sent to $email")
    }

    private fun verifyEmailOtp(call: BackendStandIn.Call): BackendStandIn.Reply {
        val body = call.json()
        if (body.string("userId") != account.user.userId) return BackendStandIn.Reply(404, mapOf("message" to "User not found"))
        val email = (body.string("emailId") ?: "").lowercase()
        val sent = emailOtps[email]
        if (sent == null || sent != body.string("otp")) return BackendStandIn.Reply(400, "Invalid OTP")
        emailOtps.remove(email)
        verified.add(email)
        return BackendStandIn.Reply(200, mapOf("message" to "Email verified"))
    }

    private fun update(vid: String, call: BackendStandIn.Call): BackendStandIn.Reply {
        val user = account.user
        val vehicle = user.vehicles.firstOrNull { it.chassisNumber == vid }
            ?: return BackendStandIn.Reply(404, mapOf("message" to "Vehicle $vid not found"))
        val body = call.json()
        val first = body.string("firstName")?.trim() ?: ""
        val last = body.string("lastName")?.trim() ?: ""
        if (first.isEmpty() || last.isEmpty()) return BackendStandIn.Reply(400, "First and last name are required")
        val dob = body.string("dateOfBirth") ?: ""
        if (dob.isNotEmpty() && !dob.matches(Regex("\\d{4}-\\d{2}-\\d{2}"))) return BackendStandIn.Reply(400, "Invalid date of birth")
        val mobile = body.string("mobile")
        if (!mobile.isNullOrEmpty() && mobile.filter { it.isDigit() }.takeLast(10) != user.mobile.filter { it.isDigit() }.takeLast(10))
            return BackendStandIn.Reply(400, "Mobile number is not verified")
        val email = body.string("emailId") ?: ""
        val newEmail = email.isNotEmpty() && !email.equals(user.emailId ?: "", ignoreCase = true)
        if (newEmail && email.lowercase() !in verified) return BackendStandIn.Reply(400, "Email ID is not verified")
        user.firstName = first
        user.lastName = last
        if (dob.isNotEmpty()) user.dateOfBirth = dob
        if (email.isNotEmpty()) user.emailId = email
        if (newEmail) user.emailVerified = true
        body.string("profilePicUrl")?.takeIf { it.isNotEmpty() && it != "null" }?.let { user.profilePicUrl = it }
        body.string("billingAddressLine1")?.let { user.billingAddressLine1 = it }
        body.string("billingAddressLine2")?.let { user.billingAddressLine2 = it }
        body.string("billingAddressLine3")?.let { user.billingAddressLine3 = it }
        body.string("billingPostalCode")?.let { user.billingPostalCode = it }
        body.string("billingCity")?.let { user.billingCity = it }
        body.string("billingDistrict")?.let { user.billingDistrict = it }
        body.string("billingState")?.let { user.billingState = it }
        body.string("billingStateCode")?.let { user.billingStateCode = it }
        body.string("billingCountry")?.let { user.billingCountry = it }
        body.string("vehicleName")?.takeIf { it.isNotBlank() }?.let { vehicle.vehicleName = it }
        return BackendStandIn.Reply(200, user)
    }

    private fun pinCode(pin: String): BackendStandIn.Reply {
        val place = directory[pin] ?: return BackendStandIn.Reply(404, "No address found for pin code $pin")
        return BackendStandIn.Reply(200, mapOf(
            "country" to place.country, "city" to place.city, "postalCode" to pin, "district" to place.district, "stateCode" to place.state
        ))
    }

    private fun appClient(call: BackendStandIn.Call, answer: () -> BackendStandIn.Reply): BackendStandIn.Reply {
        return if (BackendStandIn.fromApp(call)) answer() else BackendStandIn.Reply(401, mapOf("message" to "Unauthorized"))
    }

    private fun user(call: BackendStandIn.Call, answer: () -> BackendStandIn.Reply): BackendStandIn.Reply =
        if (account.authorised(call)) answer() else BackendStandIn.Reply(401, mapOf("message" to "Unauthorized"))

    private fun com.google.gson.JsonObject.string(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

    companion object {
        private val EMAIL = Regex("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")
        val DIRECTORY = mapOf(
            "411001" to Place("Pune", "Pune", "Maharashtra"),
            "400001" to Place("Mumbai", "Mumbai", "Maharashtra"),
            "560001" to Place("Bengaluru", "Bengaluru Urban", "Karnataka")
        )
    }
}
