package com.peldera.pvcvp.model.communityhelp.communitydetails

/**
 * The community-help description shown on the community screen: its image and video links, tag
 * line and goal text.
 */
data class CommunityDetailsResponse(
    val imageUrl: String = "",
    val videoUrl: String = "",
    val tagLine: String = "",
    val communityGoal: String = ""
)
