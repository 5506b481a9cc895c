/*
 * Carries one user's profile as a Serializable value: names, picture URL, mobile, tag line,
 * activity and review counts, two ratings, badges and vehicle.
 */
package com.peldera.pvcvp.model.communityhelp.warriorprofile

import java.io.Serializable
import java.util.ArrayList

/**
 * Only badges and vehicle have no default, so every caller must supply them; the other fields fall
 * back to zero or an empty string.
 */
data class WarriorProfileResponse(

    val activityCount: Int=0,
    val badges: ArrayList<Badge>,
    val firstName: String="",
    val lastName: String="",
    val profilePicUrl: String="",
    val mobile: String="",
    val reviewCount: Int=0,
    val tagLine: String="",
    val userId: String="",
    val vehicle: Vehicle,
    val warriorRatings: Double=0.0,
    val drivingBehaviourRating: Double=0.0
): Serializable
