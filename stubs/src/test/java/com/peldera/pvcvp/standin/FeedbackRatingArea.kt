/*
 * Stand-in for the platform's app-rating endpoints (part of BackendStandIn): what the user last answered to the
 * "rate the app" prompt. GET pv/feedback/rating?mobileNumber=… answers the user's last answer (action RATE_NOW,
 * LATER or NO_THANKS, with its time; an empty action when the user never answered); POST pv/feedback/rating
 * {vehicleId, mobile, action, notificationType} records an answer and echoes it with its time. An action outside
 * those three, a notificationType other than APP_RATING or no vehicleId → 400; a mobile number or vehicle not the
 * Account's → 404; missing/unknown bearer token → 401.
 */
package com.peldera.pvcvp.standin

import com.peldera.pvcvp.api.body.feedback.RateActionBody
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.feedback.RatingResponse
import com.peldera.pvcvp.model.feedback.SubmitRatingActionResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList

class FeedbackRatingArea(private val account: Account) : BackendStandIn.Area {

    /** Every answer recorded, oldest first. */
    val answers: MutableList<SubmitRatingActionResponse> = CopyOnWriteArrayList()

    fun reset() = answers.clear()

    override fun answer(call: BackendStandIn.Call): BackendStandIn.Reply? {
        if (call.path != "/pv/feedback/rating") return null
        val route: () -> BackendStandIn.Reply = when (call.method) {
            "GET" -> { { last(call.query["mobileNumber"]) } }
            "POST" -> { { record(call.body(RateActionBody::class.java)) } }
            else -> return null
        }
        if (!account.authorised(call)) return BackendStandIn.Reply(401, mapOf("message" to "Unauthorized"))
        return route()
    }

    private fun last(mobile: String?): BackendStandIn.Reply {
        if (mobile != account.user.mobile) return BackendStandIn.Reply(404, mapOf("message" to "User $mobile not found"))
        val last = answers.lastOrNull()
        return BackendStandIn.Reply(200, RatingResponse(
            vehicleId = last?.vehicleId ?: "", mobile = mobile, action = last?.action ?: "",
            notificationType = AppConstants.APPRATING, timestamp = last?.timestamp ?: ""
        ))
    }

    private fun record(body: RateActionBody): BackendStandIn.Reply {
        if (body.action !in ACTIONS || body.notificationType != AppConstants.APPRATING || body.vehicleId.isBlank()) {
            return BackendStandIn.Reply(400, "action must be one of $ACTIONS, notificationType ${AppConstants.APPRATING}, vehicleId given")
        }
        if (body.mobile != account.user.mobile) return BackendStandIn.Reply(404, mapOf("message" to "User ${body.mobile} not found"))
        if (account.user.vehicles.none { it.chassisNumber == body.vehicleId }) {
            return BackendStandIn.Reply(404, mapOf("message" to "Vehicle ${body.vehicleId} not found"))
        }
        val answer = SubmitRatingActionResponse(body.vehicleId, body.mobile, body.action, body.notificationType, utc(Date()))
        answers.add(answer)
        return BackendStandIn.Reply(200, answer)
    }

    private fun utc(date: Date): String =
        SimpleDateFormat(AppConstants.UTC_FORMAT, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)

    companion object {
        val ACTIONS = setOf(AppConstants.RATENOW, AppConstants.LATER, AppConstants.NOTHANKS)
    }
}
