package com.peldera.pvcvp.model

/**
 * One help slide: its text and the drawable shown above it.
 */
data class HelpScreenModel(val text: String,
                           val res: Int
)
