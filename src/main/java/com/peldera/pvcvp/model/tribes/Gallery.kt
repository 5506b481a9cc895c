/*
 * Pairs a numeric id with an image URL.
 */
package com.peldera.pvcvp.model.tribes

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Gallery(
    @SerializedName("id")
    var id: Int=0,
    @SerializedName("imageUrl")
    var imageUrl: String=""
): Parcelable
