/*
 * Holds an address that Gson reads from JSON, one string per key.
 */
package com.peldera.pvcvp.model.onboarding

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable code, so instances can travel in an Intent or Bundle.
 */
@Parcelize
data class AddressResponse(
    @SerializedName("country")
    var country: String = "",
    @SerializedName("city")
    var city: String = "",
    @SerializedName("postalCode")
    var postalCode: String = "",
    @SerializedName("district")
    var district: String = "",
    @SerializedName("stateCode")
    var stateCode: String = ""
) : Parcelable
