/*
 * Nullable coordinate pair, mapped by Gson and made Parcelable through @Parcelize so it can pass
 * through Android bundles.
 */
package com.peldera.pvcvp.api.body.geofence

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class CustomLatLong (
    @SerializedName("latitude") var latitude: Double? = null,
    @SerializedName("longitude") var longitude: Double? = null): Parcelable
