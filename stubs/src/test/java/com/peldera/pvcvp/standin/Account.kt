/*
 * Stand-in for what the platform holds about one user (part of BackendStandIn): the profile, the vehicles and
 * the access tokens it has issued. The areas share it; signIn() leaves the app's preferences as a completed
 * login does, for the jobs that start behind the login.
 */
package com.peldera.pvcvp.standin

import android.content.Context
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.onboarding.Vehicle
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

class Account(
    var role: String = AppConstants.OWNER_ROLE,
    val user: UserDetailsResponse = UserDetailsResponse(
        mobile = "9876543210", userId = "user-1", firstName = "Asha", lastName = "Rao", analyticsId = "a-1",
        vehicles = arrayListOf(vehicle("MAT000000000000001", "altroz"))
    )
) {
    /** Access tokens issued and not revoked. */
    val tokens: MutableSet<String> = java.util.Collections.synchronizedSet(mutableSetOf())

    val vid: String get() = user.vehicles.first().chassisNumber

    /** A new access token: a JWT whose resource_access claim carries the role, as the token server's does. */
    fun issueToken(): String {
        val b64 = Base64.getUrlEncoder().withoutPadding()
        val header = b64.encodeToString("""{"alg":"none","typ":"JWT"}""".toByteArray())
        val payload = b64.encodeToString(BackendStandIn.gson.toJson(mapOf(
            "sub" to user.userId, "jti" to UUID.randomUUID().toString(),
            "exp" to TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + 3600,
            "resource_access" to mapOf("cvp-layer4-api" to mapOf("roles" to listOf(role)))
        )).toByteArray())
        return "$header.$payload.sig".also { tokens.add(it) }
    }

    /** Whether the call carries a bearer token this account was issued. */
    fun authorised(call: BackendStandIn.Call): Boolean =
        call.header("Authorization")?.removePrefix("Bearer ")?.trim() in tokens

    /** Leaves the app's preferences as a completed login and sync do: token, role, user and vehicle. */
    fun signIn(context: Context) {
        fun put(key: Int, value: String) = SPUtil.setString(context, context.getString(key), value)
        put(R.string.spSHOWONBORADING, "true")
        put(R.string.spToken, issueToken())
        put(R.string.spTokenType, "Bearer")
        put(R.string.spTokenCreationTime, AppUtil.getCurrentTimeString())
        put(R.string.spExpireIn, "3600")
        put(R.string.spUserRole, role)
        put(R.string.spMobile, user.mobile)
        put(R.string.spUserInfo, BackendStandIn.gson.toJson(user))
        put(R.string.spVid, vid)
        put(R.string.spVehicleKey, user.vehicles.first().vehicleKey!!)
        put(R.string.spVehiclePPL, user.vehicles.first().parentProductLine!!)
        put(R.string.spisLogin, "true")
        put(R.string.spSycnedTried, "true")
        // The device's FCM token, stored by the login (LoginActivity) before it registers the device.
        put(R.string.deviceFCMToken, "fcm-token-${user.userId}")
    }

    companion object {
        /** A vehicle whose connected subscription runs for a year from now, invoiced before DATE_TO_MOVE_TO_MAP2_APP
         *  (a later or missing invoice date sends the user to the successor app), with colour, transmission and key as the platform sends. */
        fun vehicle(vin: String, productLine: String): Vehicle {
            val utc = SimpleDateFormat(AppConstants.UTC_FORMAT, Locale.US)
            return Vehicle(
                chassisNumber = vin, registrationNumber = "MH01AB1234", productLine = productLine, vehicleName = "My car",
                fuelType = "PETROL", transmissionType = "MANUAL", userType = AppConstants.OWNER_ROLE, kycDone = true,
                parentProductLine = productLine.replaceFirstChar { it.uppercase() }, colour = "DAYTONA_GREY",
                vehicleKey = "key-$vin", invoiceDate = "2023-06-15",
                validityStartDateTime = utc.format(Date()),
                validityEndDateTime = utc.format(Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(365))),
                validityStartDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date()),
                validityEndDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(365)))
            )
        }
    }
}
