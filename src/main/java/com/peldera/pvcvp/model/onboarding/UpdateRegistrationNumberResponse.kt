package com.peldera.pvcvp.model.onboarding

/**
 * Posted after the registration number was updated: the marker "TRUE" and the HTTP status.
 */
data class UpdateRegistrationNumberResponse(
    var status: String = "",
    var code: Int = 0
)
