/*
 * Gson request body whose SerializedName annotations keep the JSON keys chassisNumber and
 * registrationNumber even if the Kotlin properties are renamed.
 */
package com.peldera.pvcvp.api.body.onboarding

import com.google.gson.annotations.SerializedName

data class UpdateRegistrationNumberBody (
    @SerializedName("chassisNumber")
    var chassisNumber:String = "",
    @SerializedName("registrationNumber")
    var registrationNumber:String = ""
)
