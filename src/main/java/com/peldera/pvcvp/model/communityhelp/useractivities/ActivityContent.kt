package com.peldera.pvcvp.model.communityhelp.useractivities

/**
 * One help a warrior gave: the request, the person helped, from where to where, and when.
 * Equality of the data class lets a re-fetched page skip entries already listed.
 */
data class ActivityContent(
    val requestId: Int = 0,
    val userId: String = "",
    val firstName: String = "",
    val lastName: String = "",
    val profilePicUrl: String = "",
    val startAddress: String = "",
    val endAddress: String = "",
    val requestStartDateTime: String = "",
    val requestEndDateTime: String = ""
)
