/*
 * Carries a user's name, contact, profile picture, rating and vehicle details as read-only fields.
 */
package com.peldera.pvcvp.model.communityhelp.acceptwarriorhelp

import java.io.Serializable

/**
 * Only ratings and vehicleLocation lack defaults, so both must be supplied. Serializable, so each
 * field type must be too, which VehicleLocation is.
 */
data class AcceptWarriorHelpResponse(
    val firstName: String = "",
    val lastName: String = "",
    val mobile: String = "",
    val profilePicUrl: String = "",
    val ratings: Double,
    val registrationNumber: String = "",
    val userId: String = "",
    val vehicleId: String = "",
    val vehicleLocation: VehicleLocation
): Serializable
