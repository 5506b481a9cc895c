/*
 * Gson request body that sends only registrationNumber, without the chassisNumber field that
 * UpdateRegistrationNumberBody carries.
 */
package com.peldera.pvcvp.api.body.onboarding

import com.google.gson.annotations.SerializedName

data class UpdateRegistrationNumberBodyNew (
    @SerializedName("registrationNumber")
    var registrationNumber:String = ""
)
