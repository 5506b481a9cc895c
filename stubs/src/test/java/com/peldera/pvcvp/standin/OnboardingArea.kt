/*
 * Stand-in for the platform's sign-in and onboarding endpoints (part of BackendStandIn) and for the token server
 * behind Keys.AUTHBASEURL: login OTPs (POST pv/onboarding/login/otp), the OpenID token endpoint
 * (auth/realms/cvp/protocol/openid-connect/token: OTP grant, PIN password grant, refresh; failed OTP logins are
 * counted and the user is disabled after allowedAttempts), the user profile (POST pv/vehicle-user/user-profile),
 * child-account details (GET pv/child-account/{mobile}), the app PIN (PUT pv/vehicle-user/pin), push-token
 * registration (pv/notification/register-token[/expired]) and the legacy vehicle registration (chassis verify +
 * registration OTP, or the owner looked up by registration number). The OTPs it sends are kept in its state for
 * the tests to read, as a user reads the SMS.
 */
package com.peldera.pvcvp.standin

import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.Keys
import java.util.Random
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class OnboardingArea(private val account: Account) : BackendStandIn.Area {

    /** A device's push registration as the platform holds it. */
    data class Registration(val deviceToken: String, val vehicleIds: List<String>, val expiredEndpoint: Boolean)

    /** The user's app PIN, checked by the password grant and changed by PUT pv/vehicle-user/pin. */
    @Volatile var pin = "1234"
    /** Failed OTP logins allowed before the token server disables the user. */
    val allowedAttempts = 5

    private val random = Random()
    private val loginOtps = ConcurrentHashMap<String, String>()
    private val registrationOtps = ConcurrentHashMap<String, String>()
    private val failures = ConcurrentHashMap<String, Int>()
    private val refreshTokens = ConcurrentHashMap.newKeySet<String>()
    /** Push registrations by device id. */
    val registrations = ConcurrentHashMap<String, Registration>()

    /** The login OTP last sent by SMS to [mobile] and not used yet (any form: "+91…" or ten digits). */
    fun loginOtp(mobile: String = account.user.mobile): String? = loginOtps[tenDigits(mobile)]

    /** The registration OTP last sent for [chassis] to the owner's mobile. */
    fun registrationOtp(chassis: String = account.vid): String? = registrationOtps[chassis.uppercase()]

    /** Failed OTP logins of [mobile] since its last success. */
    fun failures(mobile: String = account.user.mobile): Int = failures[tenDigits(mobile)] ?: 0

    fun reset() {
        pin = "1234"
        loginOtps.clear(); registrationOtps.clear(); failures.clear(); refreshTokens.clear(); registrations.clear()
    }

    override fun answer(call: BackendStandIn.Call): BackendStandIn.Reply? = when {
        call.method == "POST" && call.path == "/$TOKEN_PATH" -> token(call)
        call.method == "POST" && call.path == "/pv/onboarding/login/otp" -> appClient(call) { sendLoginOtp(call) }
        call.method == "POST" && call.path == "/pv/onboarding/chassis/verify" -> appClient(call) { verifyChassis(call) }
        call.method == "POST" && call.path == "/pv/onboarding/registration/otp/verify" -> appClient(call) { verifyRegistrationOtp(call) }
        call.method == "POST" && call.path == "/pv/onboarding/registration/user-details" -> appClient(call) { ownerOfRegistration(call) }
        call.method == "POST" && call.path == "/pv/vehicle-user/user-profile" -> user(call) { userProfile(call) }
        call.method == "GET" && call.segments.size == 3 && call.path.startsWith("/pv/child-account/") &&
            call.segments[2] != "owner" -> user(call) { childAccount(call.segments[2]) }
        call.method == "PUT" && call.path == "/pv/vehicle-user/pin" -> user(call) { changePin(call) }
        call.method == "POST" && call.path == "/pv/notification/register-token" -> user(call) { register(call, false) }
        call.method == "POST" && call.path == "/pv/notification/register-token/expired" -> user(call) { register(call, true) }
        else -> null
    }

    // ---- token server

    private fun token(call: BackendStandIn.Call): BackendStandIn.Reply {
        val form = call.form()
        if (form["client_id"] != Keys.CLIENTID() || form["client_secret"] != Keys.CLIENTSECRET())
            return keycloakError("invalid_client", "Invalid client credentials")
        return when (form["grant_type"]) {
            AppConstants.GRANT_TYPE -> if (form["login_type"] == AppConstants.LOGIN_TYPE_OTP) otpGrant(form) else pinGrant(form)
            AppConstants.TOKEN_AUTHENTICATION_GRANT_TYPE ->
                if (refreshTokens.remove(form["refresh_token"])) tokens() else keycloakError("invalid_grant", "Invalid refresh token")
            else -> BackendStandIn.Reply(400, mapOf("error" to "unsupported_grant_type", "error_description" to "Unsupported grant type"))
        }
    }

    private fun otpGrant(form: Map<String, String>): BackendStandIn.Reply {
        val mobile = tenDigits(form["mobile_number"] ?: "")
        if ((failures[mobile] ?: 0) >= allowedAttempts) return keycloakError("invalid_grant", "Account disabled")
        val sent = loginOtps[mobile]
        if (sent == null || sent != form["totp"]) {
            failures.merge(mobile, 1, Int::plus)
            return keycloakError("invalid_grant", "Invalid user credentials")
        }
        loginOtps.remove(mobile)
        failures.remove(mobile)
        return tokens()
    }

    private fun pinGrant(form: Map<String, String>): BackendStandIn.Reply =
        if (isAccountMobile(form["username"]) && form["password"] == pin) tokens()
        else keycloakError("invalid_grant", "Invalid user credentials")

    private fun tokens(): BackendStandIn.Reply {
        val refresh = UUID.randomUUID().toString().also { refreshTokens.add(it) }
        return BackendStandIn.Reply(200, mapOf(
            "access_token" to account.issueToken(), "expires_in" to 3600, "refresh_expires_in" to 86400,
            "refresh_token" to refresh, "token_type" to "Bearer", "not-before-policy" to 0,
            "session_state" to UUID.randomUUID().toString(), "scope" to "profile email"
        ))
    }

    private fun keycloakError(error: String, description: String) =
        BackendStandIn.Reply(401, mapOf("error" to error, "error_description" to description))

    // ---- onboarding (app's Basic credentials)

    private fun sendLoginOtp(call: BackendStandIn.Call): BackendStandIn.Reply {
        val mobile = call.json().get("mobileNumber")?.takeUnless { it.isJsonNull }?.asString
        if (mobile.isNullOrBlank()) return BackendStandIn.Reply(400, "mobileNumber is required")
        // Only a registered number gets an SMS; the reply is the same either way.
        if (isAccountMobile(mobile)) loginOtps[tenDigits(mobile)] = digits(6)
        return BackendStandIn.Reply(200, mapOf("message" to "OTP sent if the number is registered"))
    }

    private fun verifyChassis(call: BackendStandIn.Call): BackendStandIn.Reply {
        val body = call.json()
        val chassis = body.get("chassisNumber")?.asString?.uppercase() ?: ""
        if (account.user.vehicles.none { it.chassisNumber == chassis }) return BackendStandIn.Reply(400, "Invalid chassis number")
        registrationOtps[chassis] = digits(if (body.get("isLongerOtp")?.asBoolean == true) 6 else 4)
        return BackendStandIn.Reply(200, mapOf("mobileNumberEndingDigits" to tenDigits(account.user.mobile).takeLast(4)))
    }

    private fun verifyRegistrationOtp(call: BackendStandIn.Call): BackendStandIn.Reply {
        val body = call.json()
        val chassis = body.get("chassisNumber")?.asString?.uppercase() ?: ""
        val sent = registrationOtps[chassis]
        if (sent == null || sent != body.get("otp")?.asString) return BackendStandIn.Reply(400, "Invalid OTP")
        registrationOtps.remove(chassis)
        val user = account.user
        return BackendStandIn.Reply(200, mapOf(
            "mobileNumber" to user.mobile, "firstName" to user.firstName, "lastName" to user.lastName,
            "onboardingToken" to UUID.randomUUID().toString()
        ))
    }

    private fun ownerOfRegistration(call: BackendStandIn.Call): BackendStandIn.Reply {
        val registration = call.json().get("registrationNumber")?.asString ?: ""
        if (account.user.vehicles.none { it.registrationNumber.equals(registration, ignoreCase = true) })
            return BackendStandIn.Reply(400, "Invalid registration number")
        return BackendStandIn.Reply(200, account.user)
    }

    // ---- behind the user's bearer token

    private fun userProfile(call: BackendStandIn.Call): BackendStandIn.Reply {
        val mobile = call.json().get("mobileNumber")?.asString
        // The platform answers an unknown number with 500 (the app reads it as "no user exists").
        return if (isAccountMobile(mobile)) BackendStandIn.Reply(200, account.user)
        else BackendStandIn.Reply(500, mapOf("message" to "User not found"))
    }

    private fun childAccount(mobile: String): BackendStandIn.Reply =
        if (account.role == AppConstants.CHILD_ROLE && isAccountMobile(mobile)) BackendStandIn.Reply(200, account.user)
        else BackendStandIn.Reply(404, mapOf("message" to "No child account for $mobile"))

    private fun changePin(call: BackendStandIn.Call): BackendStandIn.Reply {
        val newPin = call.json().get("pin")?.asString ?: ""
        if (!newPin.matches(Regex("\\d{4}"))) return BackendStandIn.Reply(400, "PIN must be 4 digits")
        pin = newPin
        return BackendStandIn.Reply(200, mapOf("message" to "PIN updated"))
    }

    private fun register(call: BackendStandIn.Call, expiredEndpoint: Boolean): BackendStandIn.Reply {
        val body = call.json()
        val vids = body.getAsJsonArray("vehicleIds")?.map { it.asString } ?: emptyList()
        val owned = account.user.vehicles.associateBy { it.chassisNumber }
        if (vids.isEmpty() || vids.any { it !in owned }) return BackendStandIn.Reply(400, "Unknown vehicle")
        val deviceToken = body.get("deviceToken")?.asString ?: ""
        val deviceId = body.get("deviceId")?.asString ?: ""
        registrations[deviceId] = Registration(deviceToken, vids, expiredEndpoint)
        return BackendStandIn.Reply(200, vids.map { vid ->
            mapOf(
                "isActive" to !AppUtil.isExpired(owned.getValue(vid).validityEndDateTime!!), "deviceToken" to deviceToken,
                "id" to "$deviceId:$vid", "platform" to (body.get("platform")?.asString ?: "android"), "vehicleId" to vid,
                "userId" to account.user.userId, "deviceId" to deviceId, "appVersion" to body.get("appVersion")?.asString
            )
        })
    }

    // ---- helpers

    private fun appClient(call: BackendStandIn.Call, answer: () -> BackendStandIn.Reply): BackendStandIn.Reply {
        return if (BackendStandIn.fromApp(call)) answer() else BackendStandIn.Reply(401, mapOf("message" to "Unauthorized"))
    }

    private fun user(call: BackendStandIn.Call, answer: () -> BackendStandIn.Reply): BackendStandIn.Reply =
        if (account.authorised(call)) answer() else BackendStandIn.Reply(401, mapOf("message" to "Unauthorized"))

    private fun isAccountMobile(mobile: String?) = mobile != null && tenDigits(mobile) == tenDigits(account.user.mobile)

    private fun tenDigits(mobile: String) = mobile.filter { it.isDigit() }.takeLast(10)

    private fun digits(n: Int) = (1..n).map { random.nextInt(10) }.joinToString("")

    companion object {
        const val TOKEN_PATH = AppConstants.TOKEN_URL
    }
}
