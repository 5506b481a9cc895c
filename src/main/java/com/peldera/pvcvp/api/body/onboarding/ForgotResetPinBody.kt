/*
 * PIN and user id mapped to JSON keys, both defaulting to empty strings.
 */
package com.peldera.pvcvp.api.body.onboarding

import com.google.gson.annotations.SerializedName

data class ForgotResetPinBody(
    @SerializedName("pin")
    var pin: String = "",
    @SerializedName("userId")
    var userId: String = ""
)
