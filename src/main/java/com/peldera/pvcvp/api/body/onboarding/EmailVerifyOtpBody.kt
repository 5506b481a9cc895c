/*
 * User id, email and OTP map to JSON keys and default to empty strings.
 */
package com.peldera.pvcvp.api.body.onboarding

import com.google.gson.annotations.SerializedName

data class EmailVerifyOtpBody(
    @SerializedName("userId")
    var userId: String = "",
    @SerializedName("emailId")
    var emailId: String = "",
    @SerializedName("otp")
    var otp: String = "",
)
