package com.peldera.pvcvp.api.body.onboarding

import com.google.gson.annotations.SerializedName

/**
 * The email OTP of a user who is still onboarding, so no userId is sent.
 */
data class VerifyEmailOtpBody(
    @SerializedName("emailId")
    var emailId: String = "",
    @SerializedName("otp")
    var otp: String = ""
)
