/*
 * A parcelable trip end point with address, title and coordinates. @Parcelize writes only the
 * constructor properties into the Parcel.
 */
package com.peldera.pvcvp.api.body.starttrip

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class End(
    @SerializedName("address")
    var address: String = "",
    @SerializedName("addressTitle")
    var addressTitle: String = "",
    @SerializedName("latitude")
    var latitude: Double = 0.0,
    @SerializedName("longitude")
    var longitude: Double = 0.0
) : Parcelable
