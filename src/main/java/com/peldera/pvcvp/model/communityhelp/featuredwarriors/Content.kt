package com.peldera.pvcvp.model.communityhelp.featuredwarriors

/**
 * One featured warrior: name and profile picture.
 */
data class Content(
    val userId: String = "",
    val firstName: String = "",
    val lastName: String = "",
    val profilePicUrl: String = ""
)
