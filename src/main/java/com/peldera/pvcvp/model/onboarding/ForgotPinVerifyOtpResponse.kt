/*
 * Holds a forgotPinToken and userId read from JSON.
 */
package com.peldera.pvcvp.model.onboarding

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize makes it Parcelable, so it can be placed in a Bundle.
 */
@Parcelize
data class ForgotPinVerifyOtpResponse(
    @SerializedName("forgotPinToken")
    var forgotPinToken: String = "",
    @SerializedName("userId")
    var userId: String = ""
) : Parcelable
