/*
 * Gson request body that sends a chassis number together with an isLongerOtp flag.
 */
package com.peldera.pvcvp.api.body.onboarding

import com.google.gson.annotations.SerializedName

data class ChassisNumberBody(
    @SerializedName("chassisNumber") var chassisNumber: String = "",
    @SerializedName("isLongerOtp") var isLongerOtp: Boolean
)
