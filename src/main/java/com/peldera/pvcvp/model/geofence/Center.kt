/*
 * A latitude and longitude point that Gson parses and that is Parcelable, used inside geofence
 * records; either coordinate may be null.
 */
package com.peldera.pvcvp.model.geofence

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Center(
    @SerializedName("latitude")
    var latitude: Double? = null,
    @SerializedName("longitude")
    var longitude: Double? = null,

): Parcelable {

}
