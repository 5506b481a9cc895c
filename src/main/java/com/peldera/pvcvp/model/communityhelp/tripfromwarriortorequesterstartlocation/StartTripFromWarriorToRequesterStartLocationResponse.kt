/*
 * Holds a trip's start time and id, both as strings.
 */
package com.peldera.pvcvp.model.communityhelp.tripfromwarriortorequesterstartlocation

data class StartTripFromWarriorToRequesterStartLocationResponse(
    val startDateTime: String,
    val tripId: String
)
