/*
 * Stand-in for the platform's tribes (part of BackendStandIn): tribes per car model (GET pv/tribes?modelName=,
 * GET pv/tribes/{id}), their members by vehicle key (GET pv/tribes/user/{vehicle_key}, GET …/members/page,
 * POST/DELETE …/members/{vehicle_key}), the posts' comments and likes (GET/POST …/posts/{post_id}/comments,
 * GET/POST/DELETE …/posts/{post_id}/likes), the weekly/monthly leaderboards, a category's top leaders (GET
 * …/top-leaders?count=&category=) and each member's badges, computed from the scores the members drove (the
 * tribe's badge rules: a badge is achieved when the score reaches its minValue).
 */
package com.peldera.pvcvp.standin

import com.peldera.pvcvp.api.body.tribes.AddCommentBody
import com.peldera.pvcvp.api.body.tribes.TribeLikeBody
import com.peldera.pvcvp.model.tribes.Comment
import com.peldera.pvcvp.model.tribes.CurrentUser
import com.peldera.pvcvp.model.tribes.LeadUser
import com.peldera.pvcvp.model.tribes.LeaderBoardData
import com.peldera.pvcvp.model.tribes.LeaderBoardDataModel
import com.peldera.pvcvp.model.tribes.Likes
import com.peldera.pvcvp.model.tribes.Post
import com.peldera.pvcvp.model.tribes.TopLeader
import com.peldera.pvcvp.model.tribes.Tribe
import com.peldera.pvcvp.model.tribes.TribeDetailsResponse
import com.peldera.pvcvp.model.tribes.badges.BadgeCount
import com.peldera.pvcvp.model.tribes.badges.BadgeDetails
import com.peldera.pvcvp.model.tribes.badges.DistanceBadge
import com.peldera.pvcvp.model.tribes.badges.EfficiencyBadge
import com.peldera.pvcvp.model.tribes.badges.ScoreBadge
import com.peldera.pvcvp.model.tribes.badges.UserBadgesResponse
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

class TribesArea(private val account: Account) : BackendStandIn.Area {

    /** A member's name (the platform knows it from the vehicle's owner). */
    class Person(val firstName: String, val lastName: String)

    val tribes: MutableList<TribeDetailsResponse> = CopyOnWriteArrayList()
    /** tribe id → vehicle keys of its members, in joining order. */
    val members = ConcurrentHashMap<Int, MutableList<String>>()
    /** post id → comments, likes. */
    val comments = ConcurrentHashMap<Int, MutableList<Comment>>()
    val likes = ConcurrentHashMap<Int, MutableList<Likes>>()
    /** vehicle key → badge category (SCORE_BADGE, DISTANCE_BADGE, EFFICIENCY_BADGE) → what it drove. */
    val scores = ConcurrentHashMap<String, MutableMap<String, Double>>()
    /** Other owners' vehicle keys → names. */
    val people = ConcurrentHashMap<String, Person>()
    private val ids = AtomicLong()

    private val myKey get() = account.user.vehicles.first().vehicleKey!!

    fun reset() { tribes.clear(); members.clear(); comments.clear(); likes.clear(); scores.clear(); people.clear() }

    /** A tribe for [models] with [posts] and badge rules [badges]. */
    fun tribe(id: Int, title: String, models: List<String>, posts: List<Post> = listOf(), badges: List<BadgeDetails> = listOf()) =
        TribeDetailsResponse(id = id, title = title, description = "$title owners", bannerImageUrl = "${Backend.server.url}images/tribe-$id.png",
            models = ArrayList(models), posts = ArrayList(posts), badges = ArrayList(badges)).also { tribes.add(it) }

    fun members(tribeId: Int): MutableList<String> = members.getOrPut(tribeId) { CopyOnWriteArrayList() }

    private fun name(key: String): Person =
        if (key == myKey) Person(account.user.firstName ?: "", account.user.lastName ?: "") else people[key] ?: Person("Member", key)

    private fun summary(t: TribeDetailsResponse) = Tribe(t.id, t.title, t.description, t.bannerImageUrl, members(t.id).size, ArrayList(members(t.id)))

    override fun answer(call: BackendStandIn.Call): BackendStandIn.Reply? {
        val s = call.segments
        if (s.size < 2 || s[0] != "pv" || s[1] != "tribes") return null
        if (!account.authorised(call)) return BackendStandIn.Reply(401, mapOf("message" to "Unauthorized"))
        fun notFound(what: String) = BackendStandIn.Reply(404, mapOf("message" to "$what not found"))
        if (s.size == 2 && call.method == "GET") {
            val model = call.query["modelName"] ?: return BackendStandIn.Reply(400, mapOf("message" to "modelName is required"))
            return BackendStandIn.Reply(200, tribes.filter { t -> t.models.any { it.equals(model, true) } }.map(::summary))
        }
        if (s.size == 4 && s[2] == "user" && call.method == "GET")
            return BackendStandIn.Reply(200, tribes.filter { s[3] in members(it.id) }.map(::summary))
        val tribe = tribes.firstOrNull { it.id.toString() == s[2] } ?: return notFound("Tribe ${s[2]}")
        val list = members(tribe.id)
        return when {
            s.size == 3 && call.method == "GET" -> BackendStandIn.Reply(200, tribe.copy(
                memberCount = list.size,
                posts = ArrayList(tribe.posts.map { it.copy(numberOfLikes = likes[it.id]?.size ?: 0, numberOfComments = comments[it.id]?.size ?: 0) })
            ))
            s.size == 5 && s[3] == "members" && s[4] == "page" && call.method == "GET" -> {
                val size = call.query["size"]?.toInt() ?: 20
                val page = call.query["page"]?.toInt() ?: 0
                val content = list.drop(page * size).take(size).map { mapOf("vehicleKey" to it, "firstName" to name(it).firstName, "lastName" to name(it).lastName, "profilePictureUrl" to "") }
                val pages = (list.size + size - 1) / size
                BackendStandIn.Reply(200, mapOf(
                    "content" to content, "pageable" to mapOf("pageNumber" to page, "pageSize" to size), "totalElements" to list.size,
                    "last" to (page >= pages - 1), "totalPages" to pages, "size" to size, "number" to page, "sort" to mapOf<String, Any>(),
                    "numberOfElements" to content.size, "first" to (page == 0), "empty" to content.isEmpty()
                ))
            }
            s.size == 5 && s[3] == "members" && call.method == "POST" -> {
                if (s[4] in list) return BackendStandIn.Reply(409, mapOf("message" to "Already a member"))
                list.add(s[4]); BackendStandIn.Reply(200, mapOf("message" to "Joined"))
            }
            s.size == 5 && s[3] == "members" && call.method == "DELETE" -> {
                if (!list.remove(s[4])) return notFound("Member ${s[4]}")
                BackendStandIn.Reply(200, mapOf("message" to "Left"))
            }
            s.size == 6 && s[3] == "members" && s[5] == "badges" && call.method == "GET" -> {
                if (s[4] !in list) return notFound("Member ${s[4]}")
                BackendStandIn.Reply(200, badges(tribe, s[4]))
            }
            s.size == 5 && s[3] == "leaderboard" && call.method == "GET" -> {
                val me = call.query["memberId"] ?: return BackendStandIn.Reply(400, mapOf("message" to "memberId is required"))
                BackendStandIn.Reply(200, LeaderBoardData(s[4].uppercase(), ArrayList(CATEGORIES.map { category ->
                    val ranked = list.sortedByDescending { scores[it]?.get(category) ?: 0.0 }
                    val lead = ranked.first()
                    LeaderBoardDataModel(category,
                        CurrentUser((ranked.indexOf(me) + 1).toString(), (scores[me]?.get(category) ?: 0.0).toString(), name(me).firstName, name(me).lastName),
                        LeadUser("1", (scores[lead]?.get(category) ?: 0.0).toString(), name(lead).firstName, name(lead).lastName))
                })))
            }
            s.size == 4 && s[3] == "top-leaders" && call.method == "GET" -> {
                val category = call.query["category"] ?: return BackendStandIn.Reply(400, mapOf("message" to "category is required"))
                val ranked = list.sortedByDescending { scores[it]?.get(category) ?: 0.0 }.take(call.query["count"]?.toInt() ?: 10)
                BackendStandIn.Reply(200, ranked.mapIndexed { i, key ->
                    TopLeader((i + 1).toString(), (scores[key]?.get(category) ?: 0.0).toString(), name(key).firstName, name(key).lastName, "")
                })
            }
            s.size >= 6 && s[3] == "posts" -> {
                val post = tribe.posts.firstOrNull { it.id.toString() == s[4] } ?: return notFound("Post ${s[4]}")
                val postComments = comments.getOrPut(post.id) { CopyOnWriteArrayList() }
                val postLikes = likes.getOrPut(post.id) { CopyOnWriteArrayList() }
                when {
                    s[5] == "comments" && call.method == "GET" -> BackendStandIn.Reply(200, postComments)
                    s[5] == "comments" && call.method == "POST" -> {
                        val body = call.body(AddCommentBody::class.java)
                        if (body.message.isBlank()) return BackendStandIn.Reply(400, mapOf("message" to "message is required"))
                        if (body.vehicleKey !in list) return BackendStandIn.Reply(403, mapOf("message" to "Not a member"))
                        val who = name(body.vehicleKey)
                        val comment = Comment(ids.incrementAndGet(), body.vehicleKey, body.message, "2024-05-01T10:00:00.000Z", "", who.firstName, who.lastName)
                        postComments.add(comment); BackendStandIn.Reply(200, comment)
                    }
                    s[5] == "likes" && call.method == "GET" -> BackendStandIn.Reply(200, postLikes)
                    s[5] == "likes" && call.method == "POST" -> {
                        val key = call.body(TribeLikeBody::class.java).vehicleKey
                        if (postLikes.any { it.vehicleKey == key }) return BackendStandIn.Reply(409, mapOf("message" to "Already liked"))
                        postLikes.add(Likes(ids.incrementAndGet().toInt(), key, "2024-05-01T10:00:00.000Z")); BackendStandIn.Reply(200, mapOf("message" to "Liked"))
                    }
                    s[5] == "likes" && call.method == "DELETE" -> {
                        val key = call.body(TribeLikeBody::class.java).vehicleKey
                        if (!postLikes.removeIf { it.vehicleKey == key }) return notFound("Like by $key")
                        BackendStandIn.Reply(200, mapOf("message" to "Unliked"))
                    }
                    else -> null
                }
            }
            else -> null
        }
    }

    private fun badges(tribe: TribeDetailsResponse, key: String): UserBadgesResponse {
        fun rules(category: String) = tribe.badges.filter { it.category == category }.sortedBy { it.minValue }
        fun score(category: String) = scores[key]?.get(category) ?: 0.0
        fun counts(category: String) = rules(category).filter { score(category) >= it.minValue }
            .map { BadgeCount(1, it.name, it.iconUrl, it.minValue, it.maxValue) }
        val distance = rules("DISTANCE_BADGE")
        return UserBadgesResponse(
            ScoreBadge(counts("SCORE_BADGE")),
            DistanceBadge(distance.filter { score("DISTANCE_BADGE") >= it.minValue }.reversed(), distance.filter { score("DISTANCE_BADGE") < it.minValue }),
            EfficiencyBadge(ArrayList(counts("EFFICIENCY_BADGE")))
        )
    }

    companion object {
        val CATEGORIES = listOf("SCORE_BADGE", "DISTANCE_BADGE", "EFFICIENCY_BADGE")
    }
}
