/*
 * Carries one mobile number, sent under the JSON key mobileNumber and empty by default.
 */
package com.peldera.pvcvp.api.body.onboarding

import com.google.gson.annotations.SerializedName

data class UserProfileBody(
    @SerializedName("mobileNumber")
    var mobileNumber: String = "",
)
