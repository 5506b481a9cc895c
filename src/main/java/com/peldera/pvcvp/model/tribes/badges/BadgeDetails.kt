/*
 * Describes one badge definition as Gson parses it: id, name, category, duration, day of week,
 * icon, a Double min/max range with its unit, and two timestamps kept as plain strings.
 */
package com.peldera.pvcvp.model.tribes.badges

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates writeToParcel and CREATOR, so the whole object can be put into an Intent or
 * Bundle.
 */
@Parcelize
data class BadgeDetails(@SerializedName("id") val id: Int, @SerializedName("name") val name: String,
                        @SerializedName("category") val category: String,
                        @SerializedName("duration") val duration: String,
                        @SerializedName("dayOfWeek") val dayOfWeek: String,
                        @SerializedName("iconUrl") val iconUrl: String,
                        @SerializedName("minValue") val minValue: Double,
                        @SerializedName("maxValue") val maxValue: Double,
                        @SerializedName("valueUnit") val valueUnit: String,
                        @SerializedName("creationDateTime") val creationDateTime: String,
                        @SerializedName("updationDateTime") val updationDateTime: String) : Parcelable
