package com.peldera.pvcvp.model.communityhelp.userReviews

import java.util.ArrayList

/**
 * One page of reviews plus paging counts.
 */
data class UserReviewsResponse(
    val content: ArrayList<ReviewContent> = ArrayList(),
    val empty: Boolean = true,
    val first: Boolean = true,
    val last: Boolean = true,
    val number: Int = 0,
    val numberOfElements: Int = 0,
    val size: Int = 0,
    val totalElements: Int = 0,
    val totalPages: Int = 0
)
