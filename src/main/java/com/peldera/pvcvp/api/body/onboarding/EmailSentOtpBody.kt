/*
 * Gson-mapped JSON fields; isLongerOtp has no default and must be passed.
 */
package com.peldera.pvcvp.api.body.onboarding

import com.google.gson.annotations.SerializedName

data class EmailSentOtpBody(
    @SerializedName("emailId")
    var emailId: String = "",
    @SerializedName("isLongerOtp")
    var isLongerOtp: Boolean
)
