/*
 * Stand-in for the platform's user-settings endpoints behind the car-settings screen (part of BackendStandIn):
 * feedback (POST pv/feedback: stored and echoed back with an id and submission time), profile deletion
 * (DELETE pv/vehicle-user/user-profile: recorded for the Account's user, unknown user → 404) and logout, i.e. the
 * deactivation of a device's push token (POST pv/notification/deactivate-token: recorded per device). Missing or
 * unknown bearer token → 401; a body without its required fields → 400.
 */
package com.peldera.pvcvp.standin

import com.peldera.pvcvp.api.body.feedback.FeedbackBody
import com.peldera.pvcvp.model.feedback.FeedbackResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

class UserSettingsArea(private val account: Account) : BackendStandIn.Area {

    /** A profile deletion the platform accepted. */
    data class Deletion(val userId: String, val reason: String, val requestedBy: String, val deviceId: String)

    /** Feedback stored, in arrival order. */
    val feedback: MutableList<FeedbackResponse> = CopyOnWriteArrayList()
    /** Profile deletions accepted, in arrival order. */
    val deletions: MutableList<Deletion> = CopyOnWriteArrayList()
    /** Devices whose push token was deactivated (logged out), in arrival order. */
    val loggedOutDevices: MutableList<String> = CopyOnWriteArrayList()

    fun reset() {
        feedback.clear(); deletions.clear(); loggedOutDevices.clear()
    }

    override fun answer(call: BackendStandIn.Call): BackendStandIn.Reply? {
        val handler: () -> BackendStandIn.Reply = when ("${call.method} ${call.path}") {
            "POST /pv/feedback" -> { { submitFeedback(call) } }
            "DELETE /pv/vehicle-user/user-profile" -> { { deleteProfile(call) } }
            "POST /pv/notification/deactivate-token" -> { { logout(call) } }
            else -> return null
        }
        if (!account.authorised(call)) return BackendStandIn.Reply(401, mapOf("message" to "Unauthorized"))
        return handler()
    }

    private fun submitFeedback(call: BackendStandIn.Call): BackendStandIn.Reply {
        val body = call.body(FeedbackBody::class.java)
        if (body.feedback.isBlank() || body.feedbackType !in FEEDBACK_TYPES) {
            return BackendStandIn.Reply(400, mapOf("message" to "feedback and a feedbackType of $FEEDBACK_TYPES are required"))
        }
        if (account.user.vehicles.none { it.chassisNumber == body.vehicleId }) {
            return BackendStandIn.Reply(404, mapOf("message" to "Vehicle ${body.vehicleId} not found"))
        }
        val stored = FeedbackResponse(
            id = feedback.size + 1, feedback = body.feedback, feedbackType = body.feedbackType, appName = body.appName,
            appVersion = body.appVersion, platform = body.platform, vehicleId = body.vehicleId, mobile = body.mobile,
            submissionDateTime = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(Date()),
            firstName = body.firstName, lastName = body.lastName
        )
        feedback.add(stored)
        return BackendStandIn.Reply(201, stored)
    }

    private fun deleteProfile(call: BackendStandIn.Call): BackendStandIn.Reply {
        val body = call.json()
        fun field(name: String) = body.get(name)?.takeUnless { it.isJsonNull }?.asString ?: ""
        if (field("userId").isBlank() || field("reason").isBlank()) {
            return BackendStandIn.Reply(400, mapOf("message" to "userId and reason are required"))
        }
        if (field("userId") != account.user.userId) return BackendStandIn.Reply(404, mapOf("message" to "User ${field("userId")} not found"))
        deletions.add(Deletion(field("userId"), field("reason"), field("requestedBy"), field("deviceId")))
        return BackendStandIn.Reply(200, mapOf("userId" to field("userId"), "status" to "DELETION_REQUESTED"))
    }

    private fun logout(call: BackendStandIn.Call): BackendStandIn.Reply {
        val deviceId = call.json().get("deviceId")?.takeUnless { it.isJsonNull }?.asString ?: ""
        if (deviceId.isBlank()) return BackendStandIn.Reply(400, mapOf("message" to "deviceId is required"))
        loggedOutDevices.add(deviceId)
        return BackendStandIn.Reply(200, mapOf("deviceId" to deviceId, "status" to "DEACTIVATED"))
    }

    companion object {
        val FEEDBACK_TYPES = setOf("SUGGESTION", "QUESTION", "PRAISE", "ISSUE")
    }
}
