/*
 * Holds one help task's request, trip and feedback details alongside the helping warrior's
 * profile.
 */
package com.peldera.pvcvp.model.communityhelp

import java.io.Serializable

/**
 * Every field is a mutable string defaulting to empty, and Serializable lets Java serialization
 * write instances.
 */
data class TaskDetails(
    var warriorProfileImage: String = "",
    var warriorName: String = "",
    var rating: String = "",
    var vehicleNumber: String = "",
    var requestType: String = "",
    var requestMessage: String = "",
    var tripFromLocation: String = "",
    var tripToLocation: String = "",
    var ratingsForTrip: String = "",
    var feedbackMessage: String = "",
) : Serializable
