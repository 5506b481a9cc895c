/*
 * Holds one string Gson reads from the mobileNumberEndingDigits key, else empty.
 */
package com.peldera.pvcvp.model.onboarding

import com.google.gson.annotations.SerializedName

data class VerifyChassisResponse(

    @SerializedName("mobileNumberEndingDigits")
    var mobileNumberEndingDigits: String = ""
)
