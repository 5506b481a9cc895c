package com.peldera.pvcvp.api.body.onboarding

import com.google.gson.annotations.SerializedName

/**
 * Asks for an OTP on the email of an existing user. isLongerOtp has no default, so every caller
 * must choose it.
 */
data class SendOtpBody(
    @SerializedName("userId")
    var userId: String = "",
    @SerializedName("emailId")
    var emailId: String = "",
    @SerializedName("isLongerOtp")
    var isLongerOtp: Boolean
)
