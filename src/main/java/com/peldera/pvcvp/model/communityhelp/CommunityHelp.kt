package com.peldera.pvcvp.model.communityhelp

// Main Data class involved in Community Help
data class CommunityHelp(
    var problemDescription: String ="",
    var requesterName: String = "",
    var requestTime: String ="",
    var requesterDistance: String = ""
)
