package com.peldera.pvcvp.model.communityhelp

import java.io.Serializable

// Main Data Class in Community In Action
data class CommunityInAction(
    var userReview: String ="",
    var userName: String ="",
    var userImage: String ="",
    var reviewTime: String = ""
): Serializable
