/*
 * Holds a user id and a mobile number's ending digits, read from JSON.
 */
package com.peldera.pvcvp.model.onboarding

import com.google.gson.annotations.SerializedName

data class ForgotPinResponse (
    @SerializedName("userId")
    var userId: String = "",
    @SerializedName("mobileNumberEndingDigits")
    var mobileNumberEndingDigits: String = ""
)
