package com.peldera.pvcvp.model.onboarding

import com.google.gson.annotations.SerializedName

/**
 * The owner found for a verified registration OTP, with the onboarding token that authorises the
 * following onboarding calls. Absent keys read as empty strings.
 */
data class RegisterVerifyResponse(
    @SerializedName("mobileNumber")
    var mobileNumber: String = "",
    @SerializedName("firstName")
    var firstName: String = "",
    @SerializedName("lastName")
    var lastName: String = "",
    @SerializedName("onboardingToken")
    var onboardingToken: String = ""
)
