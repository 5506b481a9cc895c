/*
 * Serializes only isLongerOtp, which has no default, so callers must pass it.
 */
package com.peldera.pvcvp.api.body.onboarding

import com.google.gson.annotations.SerializedName

data class MobileNumberBody(
    @SerializedName("isLongerOtp")
    var isLongerOtp: Boolean
)
