/*
 * Holds one notification as read from JSON by Gson, with each field bound to its key by
 * @SerializedName, and sorts instances by id. String fields default to empty, and eventDateTime
 * may also hold null.
 */
package com.peldera.pvcvp.model.notifications

import com.google.gson.annotations.SerializedName

/**
 * Because metadata has no default, Kotlin generates no no-argument constructor, so the
 * empty-string defaults apply only when Kotlin code calls this constructor.
 */
data class NotificationResponse (
    @SerializedName("id")
    var id: String = "",
    @SerializedName("vehicleId")
    var vehicleId: String = "",
    @SerializedName("alertName")
    var alertName: String = "",
    @SerializedName("title")
    var title: String = "",
    @SerializedName("typeString")
    var typeString: String = "",
    @SerializedName("message")
    var message: String = "",
    @SerializedName("imageUrl")
    var imageUrl: String = "",
    @SerializedName("status")
    var status: String = "",
    @SerializedName("sentDateTime")
    var sentDateTime: String = "",
    @SerializedName("updatedDateTime")
    var updatedDateTime: String = "",
    @SerializedName("redirectUrl")
    var redirectUrl: String = "",
    @SerializedName("eventDateTime")
    var eventDateTime: String? = "",
    @SerializedName("metadata")
    var metadata: CommunityHelpMetadata
): Comparable<NotificationResponse> {
    override fun compareTo(other: NotificationResponse): Int {
        // Gson can leave ids null despite the declared type; such entries compare as equal
        val id: String? = this.id
        val otherId: String? = other.id
        if (id != null && otherId != null) {
            // Plain lexicographic order, so "10" sorts before "9".
            return id.compareTo(otherId)
        }
        return 0
    }
}
