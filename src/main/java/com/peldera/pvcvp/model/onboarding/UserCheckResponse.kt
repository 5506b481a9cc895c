package com.peldera.pvcvp.model.onboarding

import com.google.gson.annotations.SerializedName

/**
 * Whether a mobile number is already registered to a user. Absent reads as false.
 */
data class UserCheckResponse(
    @SerializedName("inUse")
    var inUse: Boolean = false
)
