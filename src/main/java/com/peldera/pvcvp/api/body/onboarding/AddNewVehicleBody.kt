/*
 * Gson request body that sends chassis number, registration number and user ID, each defaulting to
 * an empty string.
 */
package com.peldera.pvcvp.api.body.onboarding

import com.google.gson.annotations.SerializedName

data class AddNewVehicleBody(
    @SerializedName("chassisNumber") var chassisNumber: String = "",
    @SerializedName("registrationNumber") var registrationNumber: String = "",
    @SerializedName("userId") var userId: String = ""
)
