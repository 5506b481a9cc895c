/*
 * Stand-in for the platform's community help ("warriors", paths community-help/…, part of BackendStandIn): the
 * programme's description, who has joined as a warrior, help requests and their life (raised → offered to the warriors,
 * who see its details and accept or decline it → the requester confirms one who accepted → either side ends it, or it is
 * cancelled), the feedback both sides leave and the reviews, ratings, activities and profiles computed from it. Users are
 * the Account's user and the other people a test adds; a warrior who declines is named by mobile number or user id.
 */
package com.peldera.pvcvp.standin

import com.peldera.pvcvp.api.body.communityhelp.AcceptHelpRequestBody
import com.peldera.pvcvp.api.body.communityhelp.CancelRequestBody
import com.peldera.pvcvp.api.body.communityhelp.DeclineRequestRaisedBody
import com.peldera.pvcvp.api.body.communityhelp.JoinOrLeaveAsWarriorBody
import com.peldera.pvcvp.api.body.communityhelp.OpenRequestForWarriorBody
import com.peldera.pvcvp.api.body.communityhelp.SubmitFeedbackRequestBody
import com.peldera.pvcvp.api.body.communityhelp.WarriorHelpBody
import com.peldera.pvcvp.api.body.communityhelp.raisecommunityhelprequest.RaiseCommunityHelpRequestBody
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class CommunityHelpArea(private val account: Account) : BackendStandIn.Area {

    class Person(val userId: String, val firstName: String, val lastName: String, val mobile: String,
                 val vehicleId: String, val registrationNumber: String, @Volatile var latitude: Double, @Volatile var longitude: Double)

    class Request(val id: Int, val requestorId: String, val requestorVehicleId: String, val fromLat: Double, val fromLng: Double,
                  val toLat: Double, val toLng: Double, val type: String, val contact: String, val message: String) {
        @Volatile var status = "RAISED"
        val accepted: MutableList<String> = CopyOnWriteArrayList()
        val declined: MutableList<String> = CopyOnWriteArrayList()
        @Volatile var warriorId = ""
    }

    class Feedback(val requestId: Int, val fromUserId: String, val aboutUserId: String, val rating: Double, val text: String)

    /** Everyone the programme knows, by user id (the Account's user is added on first use). */
    val people = ConcurrentHashMap<String, Person>()
    val warriors: MutableSet<String> = java.util.Collections.synchronizedSet(mutableSetOf())
    val requests: MutableList<Request> = CopyOnWriteArrayList()
    val feedback: MutableList<Feedback> = CopyOnWriteArrayList()
    private val ids = AtomicInteger(100)

    fun reset() { people.clear(); warriors.clear(); requests.clear(); feedback.clear(); ids.set(100) }

    private fun me(): Person = people.getOrPut(account.user.userId!!) {
        val v = account.user.vehicles.first()
        Person(account.user.userId!!, account.user.firstName, account.user.lastName, account.user.mobile ?: "", v.chassisNumber, v.registrationNumber ?: "", 18.5204, 73.8567)
    }

    fun person(userId: String, firstName: String, lastName: String, lat: Double, lng: Double): Person =
        Person(userId, firstName, lastName, "98000${userId.hashCode().toString().takeLast(5).padStart(5, '0')}", "VIN-$userId", "MH12-$userId", lat, lng)
            .also { people[userId] = it }

    /** A request as [requestor] raised it. */
    fun raise(requestor: Person, type: String = "Flat tyre", message: String = "Please help"): Request =
        Request(ids.incrementAndGet(), requestor.userId, requestor.vehicleId, requestor.latitude, requestor.longitude,
            requestor.latitude + 0.01, requestor.longitude + 0.01, type, requestor.mobile, message).also { requests.add(it) }

    /** Whether [r] is offered to [w]: a warrior, not its requester, who has neither accepted nor declined it while it is raised. */
    private fun offered(r: Request, w: Person) =
        w.userId in warriors && r.status == "RAISED" && r.requestorId != w.userId && w.userId !in r.accepted && w.userId !in r.declined

    private fun rating(userId: String): Double = feedback.filter { it.aboutUserId == userId }.map { it.rating }.average().let { if (it.isNaN()) 0.0 else it }

    private fun loc(lat: Double, lng: Double) = mapOf("latitude" to lat, "longitude" to lng)

    private fun details(r: Request): Map<String, Any?> {
        val w = people[r.warriorId]
        return mapOf(
            "contactNumber" to r.contact, "message" to r.message, "requestId" to r.id, "requestType" to r.type,
            "requestorId" to r.requestorId, "requestorVehicleId" to r.requestorVehicleId,
            "requestorSourceLocation" to loc(r.fromLat, r.fromLng), "requestorInitialDestinationLocation" to loc(r.toLat, r.toLng),
            "status" to r.status, "warriorId" to r.warriorId, "warriorVehicleId" to (w?.vehicleId ?: ""),
            "warriorCurrentLocation" to loc(w?.latitude ?: 0.0, w?.longitude ?: 0.0),
            "requestorFeedback" to (feedback.firstOrNull { it.requestId == r.id && it.fromUserId == r.requestorId }?.text ?: ""),
            "warriorFeedback" to (feedback.firstOrNull { it.requestId == r.id && it.fromUserId == r.warriorId }?.text ?: "")
        )
    }

    private fun page(items: List<Any>, query: Map<String, String>): Map<String, Any> {
        val size = query["size"]?.toInt() ?: 10
        val number = query["page"]?.toInt() ?: 0
        val content = items.drop(number * size).take(size)
        val pages = (items.size + size - 1) / size
        return mapOf("content" to content, "empty" to content.isEmpty(), "first" to (number == 0), "last" to (number >= pages - 1),
            "number" to number, "numberOfElements" to content.size, "size" to size, "totalElements" to items.size, "totalPages" to pages,
            "pageable" to mapOf("offset" to number * size, "pageNumber" to number, "pageSize" to size, "paged" to true, "unpaged" to false,
                "sort" to mapOf("empty" to true, "sorted" to false, "unsorted" to true)),
            "sort" to mapOf("empty" to true, "sorted" to false, "unsorted" to true))
    }

    private fun vehicle(p: Person) = mapOf("chassisNumber" to p.vehicleId, "registrationNumber" to p.registrationNumber, "vehicleName" to "Car of ${p.firstName}")

    override fun answer(call: BackendStandIn.Call): BackendStandIn.Reply? {
        val s = call.segments
        if (s.isEmpty() || s[0] != "community-help") return null
        if (!account.authorised(call)) return BackendStandIn.Reply(401, "Unauthorized")
        me()
        fun bad(text: String) = BackendStandIn.Reply(400, text)
        fun notFound(text: String) = BackendStandIn.Reply(404, text)
        fun user(id: String?) = people[id ?: ""]
        fun request(id: String?) = requests.firstOrNull { it.id.toString() == id }
        val path = s.drop(1).joinToString("/")
        val q = call.query
        return when {
            call.method == "GET" && path == "description" -> BackendStandIn.Reply(200, mapOf(
                "imageUrl" to "", "videoUrl" to "${Backend.server.url}videos/warriors.mp4",
                "tagLine" to "Warriors help fellow owners on the road", "communityGoal" to "No owner stranded: ${warriors.size} warriors ready to help"))
            call.method == "GET" && path == "user" -> {
                val u = user(q["userId"]) ?: return notFound("User not found")
                BackendStandIn.Reply(200, mapOf("isActive" to (u.userId in warriors), "userId" to u.userId,
                    "warriorAggregatedRating" to rating(u.userId), "requestorAggregatedRating" to rating(u.userId)))
            }
            call.method == "GET" && path == "user/ongoing-request" -> {
                val u = user(q["userId"]) ?: return notFound("User not found")
                val r = requests.lastOrNull { it.status in ONGOING && (it.requestorId == u.userId || it.warriorId == u.userId) }
                    ?: return notFound("No ongoing request found for user")
                BackendStandIn.Reply(200, details(r) + ("userRole" to if (r.requestorId == u.userId) "REQUESTOR" else "WARRIOR"))
            }
            call.method == "GET" && path == "user/reviews" -> {
                val u = user(q["userId"]) ?: return notFound("User not found")
                BackendStandIn.Reply(200, page(feedback.filter { it.aboutUserId == u.userId }.map { f ->
                    val by = people[f.fromUserId]
                    mapOf("requestId" to f.requestId, "reviewerFirstName" to (by?.firstName ?: ""), "reviewerLastName" to (by?.lastName ?: ""),
                        "reviewerProfilePicUrl" to "", "reviewerRatings" to f.rating, "reviewDateTime" to "2024-05-01T10:00:00.000Z", "review" to f.text)
                }, q))
            }
            call.method == "GET" && path == "user/activities" -> {
                val u = user(q["userId"]) ?: return notFound("User not found")
                BackendStandIn.Reply(200, page(requests.filter { it.warriorId == u.userId && it.status == "COMPLETED" }.map { r ->
                    val by = people[r.requestorId]
                    mapOf("requestId" to r.id, "userId" to r.requestorId, "firstName" to (by?.firstName ?: ""), "lastName" to (by?.lastName ?: ""),
                        "profilePicUrl" to "", "startAddress" to "${r.fromLat},${r.fromLng}", "endAddress" to "${r.toLat},${r.toLng}",
                        "requestStartDateTime" to "2024-05-01T10:00:00.000Z", "requestEndDateTime" to "2024-05-01T11:00:00.000Z")
                }, q))
            }
            call.method == "GET" && path == "warriors/featured" ->
                BackendStandIn.Reply(200, page(warriors.mapNotNull { people[it] }.sortedByDescending { rating(it.userId) }.map {
                    mapOf("userId" to it.userId, "firstName" to it.firstName, "lastName" to it.lastName, "profilePicUrl" to "")
                }, q))
            call.method == "GET" && (path == "warrior/profile" || path == "requester/profile") -> {
                val warrior = path == "warrior/profile"
                val u = user(if (warrior) q["warriorId"] else q["requestorId"]) ?: return notFound("User not found")
                val common = mapOf("firstName" to u.firstName, "lastName" to u.lastName, "mobile" to u.mobile, "profilePicUrl" to "",
                    "userId" to u.userId, "vehicle" to vehicle(u), "tagLine" to "", "drivingBehaviourRating" to 4.0,
                    "reviewCount" to feedback.count { it.aboutUserId == u.userId },
                    "activityCount" to requests.count { it.warriorId == u.userId && it.status == "COMPLETED" })
                BackendStandIn.Reply(200, common + if (warrior) mapOf("warriorRatings" to rating(u.userId), "badges" to listOf<Any>())
                    else mapOf("requestorRatings" to rating(u.userId)))
            }
            call.method == "POST" && (path == "warrior/join" || path == "warrior/leave") -> {
                val u = user(call.body(JoinOrLeaveAsWarriorBody::class.java).userId) ?: return notFound("User not found")
                if (path.endsWith("join")) warriors.add(u.userId) else if (!warriors.remove(u.userId)) return bad("User is not a warrior")
                BackendStandIn.Reply(200, mapOf("message" to "OK"))
            }
            call.method == "POST" && path == "warrior/open-requests" -> {
                val body = call.body(OpenRequestForWarriorBody::class.java)
                val w = user(body.warriorId) ?: return notFound("User not found")
                if (w.userId !in warriors) return bad("User is not a warrior")
                BackendStandIn.Reply(200, page(requests.filter { offered(it, w) }.map { r ->
                    val by = people[r.requestorId]
                    mapOf("message" to r.message, "requestCreationDateTime" to "2024-05-01T10:00:00.000Z", "requestId" to r.id,
                        "requestorFirstName" to (by?.firstName ?: ""), "requestorLastName" to (by?.lastName ?: ""), "requestorId" to r.requestorId,
                        "requestorVehicleId" to r.requestorVehicleId, "requestorSourceLocation" to loc(r.fromLat, r.fromLng),
                        "requestorDestinationLocation" to loc(r.toLat, r.toLng), "warriorCurrentLocation" to loc(w.latitude, w.longitude),
                        "warriorVehicleId" to w.vehicleId, "requestorWarriorDistance" to 1.2)
                }, q))
            }
            call.method == "POST" && path == "warrior/accept-request" -> {
                val body = call.body(WarriorHelpBody::class.java)
                val r = request(body.requestId) ?: return notFound("Request not found")
                val w = user(body.warriorId) ?: return notFound("User not found")
                if (w.userId !in warriors) return bad("User is not a warrior")
                if (r.status != "RAISED") return bad("Request is ${r.status}")
                r.accepted.add(w.userId)
                BackendStandIn.Reply(200, accepted(w))
            }
            call.method == "POST" && path == "warrior/decline-request" -> {
                val body = call.body(DeclineRequestRaisedBody::class.java)
                val r = request(body.requestId) ?: return notFound("Request not found")
                val w = people.values.firstOrNull { it.mobile == body.warriorId || it.userId == body.warriorId } ?: return notFound("User not found")
                if (w.userId !in warriors) return bad("User is not a warrior")
                if (!offered(r, w)) return bad("Request is not open to this warrior")
                r.declined.add(w.userId)
                BackendStandIn.Reply(200, mapOf("message" to "Declined"))
            }
            call.method == "POST" && path == "request" -> {
                val body = call.body(RaiseCommunityHelpRequestBody::class.java)
                val u = user(body.requestorId) ?: return notFound("User not found")
                if (requests.any { it.requestorId == u.userId && it.status in ONGOING }) return bad("You already have an ongoing request")
                val r = Request(ids.incrementAndGet(), u.userId, body.requestorVehicleId, body.requestorSourceLocation.latitude,
                    body.requestorSourceLocation.longitude, body.requestorDestinationLocation.latitude, body.requestorDestinationLocation.longitude,
                    body.requestType, body.contactNumber, body.requestMessage).also { requests.add(it) }
                BackendStandIn.Reply(200, mapOf("requestId" to r.id, "requestorId" to r.requestorId, "requestorVehicleId" to r.requestorVehicleId))
            }
            call.method == "POST" && path == "request/cancel" -> {
                val r = request(call.body(CancelRequestBody::class.java).requestId) ?: return notFound("Request not found")
                if (r.status !in ONGOING) return bad("Request is ${r.status}")
                r.status = "CANCELLED"; BackendStandIn.Reply(200, mapOf("message" to "Cancelled"))
            }
            call.method == "POST" && path == "request/accept-warrior" -> {
                val body = call.body(AcceptHelpRequestBody::class.java)
                val r = request(body.requestId) ?: return notFound("Request not found")
                if (body.warriorId !in r.accepted) return bad("Warrior has not accepted this request")
                r.warriorId = body.warriorId; r.status = "WARRIOR_ASSIGNED"
                BackendStandIn.Reply(200, accepted(people[body.warriorId]!!))
            }
            call.method == "GET" && s.size == 4 && s[1] == "request" && s[3] == "accepted-warriors" -> {
                val r = request(s[2]) ?: return notFound("Request not found")
                BackendStandIn.Reply(200, mapOf("warriors" to r.accepted.mapNotNull { people[it] }.map { w ->
                    mapOf("firstName" to w.firstName, "lastName" to w.lastName, "profilePicUrl" to "", "ratings" to rating(w.userId),
                        "userId" to w.userId, "vehicleId" to w.vehicleId, "vehicleLocation" to loc(w.latitude, w.longitude))
                }))
            }
            call.method == "GET" && s.size == 4 && s[1] == "request" && s[3] == "warrior-location" -> {
                val r = request(s[2]) ?: return notFound("Request not found")
                val w = people[r.warriorId] ?: return bad("No warrior assigned")
                BackendStandIn.Reply(200, mapOf("warriorId" to w.userId, "vehicleId" to w.vehicleId, "latitude" to w.latitude, "longitude" to w.longitude))
            }
            call.method == "POST" && ((s.size == 4 && s[1] == "request") || (s.size == 5 && s[1] == "warrior" && s[2] == "request")) && s.last() == "end" -> {
                val r = request(s[s.size - 2]) ?: return notFound("Request not found")
                if (r.status !in ONGOING || r.warriorId.isEmpty()) return bad("Request is ${r.status}")
                call.json().getAsJsonObject("actualDestination") ?: return bad("actualDestination is required")
                r.status = "COMPLETED"; BackendStandIn.Reply(200, mapOf("message" to "Ended"))
            }
            call.method == "GET" && s.size == 3 && s[1] == "request" -> {
                val r = request(s[2]) ?: return notFound("Request not found")
                val asker = user(q["userId"])
                if (q["userId"] != r.requestorId && q["userId"] != r.warriorId && q["userId"] !in r.accepted && (asker == null || !offered(r, asker)))
                    return BackendStandIn.Reply(403, "Not your request")
                BackendStandIn.Reply(200, details(r))
            }
            call.method == "POST" && path == "feedback" -> {
                val body = call.body(SubmitFeedbackRequestBody::class.java)
                val r = request(body.requestId) ?: return notFound("Request not found")
                val about = when (body.userId) { r.requestorId -> r.warriorId; r.warriorId -> r.requestorId; else -> return BackendStandIn.Reply(403, "Not your request") }
                if (r.status != "COMPLETED") return bad("Request is ${r.status}")
                if (feedback.any { it.requestId == r.id && it.fromUserId == body.userId }) return bad("Feedback already given")
                feedback.add(Feedback(r.id, body.userId, about, body.rating.toDouble(), body.feedback))
                BackendStandIn.Reply(200, mapOf("message" to "Thank you"))
            }
            else -> null
        }
    }

    private fun accepted(w: Person) = mapOf("firstName" to w.firstName, "lastName" to w.lastName, "mobile" to w.mobile, "profilePicUrl" to "",
        "ratings" to rating(w.userId), "registrationNumber" to w.registrationNumber, "userId" to w.userId, "vehicleId" to w.vehicleId,
        "vehicleLocation" to loc(w.latitude, w.longitude))

    companion object {
        val ONGOING = setOf("RAISED", "WARRIOR_ASSIGNED", "PICKUP_TRIP_STARTED", "HELP_TRIP_STARTED")
    }
}
