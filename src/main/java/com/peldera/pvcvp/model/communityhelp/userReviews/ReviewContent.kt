package com.peldera.pvcvp.model.communityhelp.userReviews

import java.io.Serializable

/**
 * One review of a warrior: who wrote it, the rating given, when, and the text. Serializable, as a
 * review screen receives it in its arguments.
 */
data class ReviewContent(
    val requestId: Int = 0,
    val reviewerFirstName: String = "",
    val reviewerLastName: String = "",
    val reviewerProfilePicUrl: String = "",
    val reviewerRatings: Double = 0.0,
    val reviewDateTime: String = "",
    val review: String = ""
) : Serializable
