/*
 * Nullable vehicle id and mobile number mapped to JSON keys; @Parcelize generates the Parcelable
 * implementation.
 */
package com.peldera.pvcvp.api.body.onboarding

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ForgotPinBody(
    @SerializedName("vehicleId")
    var vehicleId: String? = null,
    @SerializedName("mobileNumber")
    var mobileNumber: String? = null
) : Parcelable
