package com.peldera.pvcvp.api.body.onboarding

import com.google.gson.annotations.SerializedName

/**
 * The mobile OTP; the number itself goes in the request path.
 */
data class VerifyOtpBody(
    @SerializedName("otp")
    var otp: String = ""
)
