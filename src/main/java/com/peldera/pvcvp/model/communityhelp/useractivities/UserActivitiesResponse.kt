package com.peldera.pvcvp.model.communityhelp.useractivities

import java.util.ArrayList

/**
 * One page of a warrior's activities plus paging counts.
 */
data class UserActivitiesResponse(
    val content: ArrayList<ActivityContent> = ArrayList(),
    val empty: Boolean = true,
    val first: Boolean = true,
    val last: Boolean = true,
    val number: Int = 0,
    val numberOfElements: Int = 0,
    val size: Int = 0,
    val totalElements: Int = 0,
    val totalPages: Int = 0
)
