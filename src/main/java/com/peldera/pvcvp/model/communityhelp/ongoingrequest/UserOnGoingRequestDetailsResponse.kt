/*
 * Groups an ongoing request's ids, status, contact, role and the coordinates of the source, the
 * initial destination and the warrior.
 */
package com.peldera.pvcvp.model.communityhelp.ongoingrequest

/**
 * Only the three location fields lack defaults, so every caller must supply them; all other fields
 * fall back to empty strings or zero.
 */
data class UserOnGoingRequestDetailsResponse(
    val contactNumber: String = "",
    val message: String = "",
    val requestId: Int = 0,
    val requestType: String = "",
    val requestorId: String = "",
    val requestorInitialDestinationLocation: RequestorInitialDestinationLocation,
    val requestorSourceLocation: RequestorSourceLocation,
    val requestorVehicleId: String = "",
    val status: String = "",
    val userRole: String = "",
    val warriorCurrentLocation: WarriorCurrentLocation,
    val warriorId: String = "",
    val warriorVehicleId: String = ""
)
