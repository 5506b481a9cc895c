/*
 * OTP and user id mapped to JSON keys, both defaulting to empty strings.
 */
package com.peldera.pvcvp.api.body.onboarding

import com.google.gson.annotations.SerializedName

data class ForgotPinVerifyOtpBody(
    @SerializedName("otp")
    var otp: String = "",
    @SerializedName("userId")
    var userId: String = ""
)
