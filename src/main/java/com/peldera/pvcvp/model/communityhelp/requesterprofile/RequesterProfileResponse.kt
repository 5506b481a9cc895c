/*
 * Carries a requester's name, contact, picture, ratings, counts and tag line, together with one
 * Vehicle.
 */
package com.peldera.pvcvp.model.communityhelp.requesterprofile

import java.io.Serializable

/**
 * Only vehicle lacks a default, so callers must always pass one; Vehicle must stay Serializable
 * for this object to serialize.
 */
data class RequesterProfileResponse(
    val activityCount: Int = 0,
    val firstName: String = "",
    val lastName: String = "",
    val mobile: String = "",
    val profilePicUrl: String = "",
    val requestorRatings: Double = 0.0,
    val reviewCount: Int = 0,
    val tagLine: String = "",
    val userId: String = "",
    val vehicle: Vehicle,
    val drivingBehaviourRating : Double = 0.0
) : Serializable
