/*
 * Stand-in for the platform's notification inbox (part of BackendStandIn): the notifications it sent to the
 * Account's vehicles, listed for the vehicles the app names (POST pv/notification/list, ?status=UNREAD for the
 * unread ones) and marked read one by one (PUT pv/notification/{vid}/{notification_id}/read).
 */
package com.peldera.pvcvp.standin

import com.peldera.pvcvp.model.notifications.CommunityHelpMetadata
import com.peldera.pvcvp.model.notifications.NotificationResponse
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class NotificationArea(private val account: Account) : BackendStandIn.Area {

    val sent: MutableList<NotificationResponse> = CopyOnWriteArrayList()
    private val ids = AtomicInteger()

    /** A notification the platform sent to [vid] at [at] (UTC, the app's format), unread. */
    fun send(type: String, title: String, at: String, vid: String = account.vid, redirectUrl: String = ""): NotificationResponse =
        NotificationResponse(
            id = "n-${ids.incrementAndGet()}", vehicleId = vid, alertName = type, title = title, typeString = type,
            message = "$title on $vid", status = "UNREAD", sentDateTime = at, updatedDateTime = at,
            redirectUrl = redirectUrl, eventDateTime = at, metadata = CommunityHelpMetadata()
        ).also { sent.add(it) }

    fun reset() = sent.clear()

    override fun answer(call: BackendStandIn.Call): BackendStandIn.Reply? {
        val s = call.segments
        if (s.size < 3 || s[0] != "pv" || s[1] != "notification") return null
        return when {
            call.method == "POST" && s.size == 3 && s[2] == "list" -> {
                if (!account.authorised(call)) return BackendStandIn.Reply(401, mapOf("message" to "Unauthorized"))
                val vids = call.json().getAsJsonArray("vehicleIds")?.map { it.asString }.orEmpty()
                val status = call.query["status"]
                BackendStandIn.Reply(200, sent.filter { it.vehicleId in vids && (status == null || it.status == status) })
            }
            call.method == "PUT" && s.size == 5 && s[4] == "read" -> {
                if (!account.authorised(call)) return BackendStandIn.Reply(401, mapOf("message" to "Unauthorized"))
                val n = sent.firstOrNull { it.id == s[3] }
                    ?: return BackendStandIn.Reply(404, mapOf("message" to "Notification ${s[3]} not found"))
                n.status = "READ"
                BackendStandIn.Reply(200, mapOf("message" to "Marked read"))
            }
            else -> null
        }
    }
}
