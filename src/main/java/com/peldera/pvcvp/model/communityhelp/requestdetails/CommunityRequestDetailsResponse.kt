/*
 * Holds the details of one request, pairing requestor and warrior fields with nested source and
 * initial destination coordinates.
 */
package com.peldera.pvcvp.model.communityhelp.requestdetails

/**
 * Both location fields lack defaults, so every construction must supply them, while each other
 * field falls back to an empty string or zero.
 */
data class CommunityRequestDetailsResponse(
    val contactNumber: String = "",
    val message: String = "",
    val requestId: Int = 0,
    val requestType: String = "",
    val requestorFeedback: String = "",
    val requestorId: String = "",
    val requestorInitialDestinationLocation: RequestorInitialDestinationLocation,
    val requestorRating: String = "",
    val requestorSourceLocation: RequestorSourceLocation,
    val requestorVehicleId: String = "",
    val status: String = "",
    val warriorFeedback: String = "",
    val warriorId: String = "",
    val warriorRating: String = "",
    val warriorVehicleId: String = "",
    val tripId: String = ""
)
