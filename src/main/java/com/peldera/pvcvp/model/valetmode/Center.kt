/*
 * Holds an optional latitude and longitude pair, read from matching JSON keys and parcelable for
 * Android bundles.
 */
package com.peldera.pvcvp.model.valetmode

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Center(
    @SerializedName("latitude")
    var latitude: Double? = null,
    @SerializedName("longitude")
    var longitude: Double? = null
): Parcelable
