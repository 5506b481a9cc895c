package com.peldera.pvcvp.model.communityhelp.featuredwarriors

import java.util.ArrayList

/**
 * One page of featured warriors plus paging counts.
 */
data class FeaturedWarriorsResponse(
    val content: ArrayList<Content> = ArrayList(),
    val empty: Boolean = true,
    val first: Boolean = true,
    val last: Boolean = true,
    val number: Int = 0,
    val numberOfElements: Int = 0,
    val size: Int = 0,
    val totalElements: Int = 0,
    val totalPages: Int = 0
)
