package com.peldera.pvcvp.model

import com.google.gson.annotations.SerializedName

/**
 * Reply to a verified email OTP during onboarding: the token that the following onboarding calls
 * carry. Absent reads as an empty string.
 */
data class VerifyEmailOTPResponse(
    @SerializedName("onboardingToken")
    var onboardingToken: String = ""
)
