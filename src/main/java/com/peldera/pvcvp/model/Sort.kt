/*
 * Holds the empty, sorted and unsorted flags, read by Gson and parcelable so it can travel inside
 * TribeMembersPaginationResponse.
 */
package com.peldera.pvcvp.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Sort(
    @SerializedName("empty")
    var empty: Boolean = false,
    @SerializedName("sorted")
    var sorted: Boolean = false,
    @SerializedName("unsorted")
    var unsorted: Boolean = false
) : Parcelable
