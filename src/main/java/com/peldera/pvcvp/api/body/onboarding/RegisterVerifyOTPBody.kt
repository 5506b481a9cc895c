package com.peldera.pvcvp.api.body.onboarding

import com.google.gson.annotations.SerializedName

/**
 * The OTP sent for a vehicle registration, with the chassis number it was sent for.
 */
data class RegisterVerifyOTPBody(
    @SerializedName("chassisNumber")
    var chassisNumber: String = "",
    @SerializedName("otp")
    var otp: String = ""
)
