package com.peldera.pvcvp.model

/**
 * Recent address model
 */
class RecentAddress (
    val place: String,
    val address:String
)
