/*
 * Holds one badge's count, name, icon and min/max bounds as parsed by Gson.
 */
package com.peldera.pvcvp.model.tribes.badges

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Gson reads the JSON key badgeName into name, and Parcelize generates the Parcelable code.
 */
@Parcelize
data class BadgeCount(
    @SerializedName("count") val count: Int,
    @SerializedName("badgeName") val name: String,
    @SerializedName("iconUrl") val iconUrl: String,
    @SerializedName("minValue") val minValue: Double,
    @SerializedName("maxValue") val maxValue: Double) : Parcelable
