package com.peldera.pvcvp.api.body.onboarding

import com.google.gson.annotations.SerializedName

/**
 * Looks a new user up by the registration number of the vehicle.
 */
data class RegistrationBody(
    @SerializedName("registrationNumber")
    var registrationNumber: String = ""
)
