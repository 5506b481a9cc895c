/*
 * Carries a user's id, active flag, and separate requestor and warrior aggregated ratings.
 */
package com.peldera.pvcvp.model.communityhelp.userdetails

data class CommunityUserDetailsResponse(
    val isActive: Boolean,
    val requestorAggregatedRating: Double,
    val userId: String,
    val warriorAggregatedRating: Double
)
