package com.peldera.pvcvp.model.communityhelp

// Model Data Class used for FAQ's
data class FAQ(
    var question: String = "",
    var answer: String = ""
)
