/*
 * Gson-mapped geofence: a polygon of CustomLatLong points plus an active flag, made Parcelable by
 * @Parcelize for passing between Android components.
 */
package com.peldera.pvcvp.api.body.starttrip

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.peldera.pvcvp.api.body.geofence.CustomLatLong
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GeofenceDetails(
    @SerializedName("polygon")
    var polygon: List<CustomLatLong>? = null,
    @SerializedName("isActive")
    var isActive: Boolean = false
) : Parcelable
