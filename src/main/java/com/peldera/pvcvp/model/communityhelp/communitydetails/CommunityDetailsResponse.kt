package com.peldera.pvcvp.model.communityhelp.communitydetails

/**
 * The community-help description shown on the community screen: its video/image link, tag line
 * and goal text.
 */
data class CommunityDetailsResponse(
    val imageUrl: String = "",
    val tagLine: String = "",
    val communityGoal: String = ""
)
