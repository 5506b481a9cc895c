/*
 * Gson-mapped trip start point holding address text and coordinates; @Parcelize generates the
 * Parcelable code from the primary constructor properties.
 */
package com.peldera.pvcvp.api.body.starttrip

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Start(
    @SerializedName("address")
    var address: String = "",
    @SerializedName("addressTitle")
    var addressTitle: String = "",
    @SerializedName("latitude")
    var latitude: Double = 0.0,
    @SerializedName("longitude")
    var longitude: Double = 0.0
) : Parcelable
