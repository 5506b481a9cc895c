/*
 * Pairs a trip id with its start time, both kept as strings.
 */
package com.peldera.pvcvp.model.communityhelp.tripfromrequesterstartlocationtorequesterendlocation

data class StartTripFromRequesterStartLocationToRequesterEndLocationResponse(
    val startDateTime: String,
    val tripId: String
)
