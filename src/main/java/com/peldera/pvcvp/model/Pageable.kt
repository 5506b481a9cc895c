/*
 * Paging position read by Gson and passed between Android components as a Parcelable generated by
 * @Parcelize.
 */
package com.peldera.pvcvp.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Only sort has no default, so it must be supplied; offset, pageNumber and pageSize start at zero.
 */
@Parcelize
data class Pageable(
    @SerializedName("sort")
    var sort: Sort,
    @SerializedName("offset")
    var offset: Int = 0,
    @SerializedName("pageNumber")
    var pageNumber: Int = 0,
    @SerializedName("pageSize")
    var pageSize: Int = 0,
    @SerializedName("paged")
    var paged: Boolean = false,
    @SerializedName("unpaged")
    var unpaged: Boolean = false
): Parcelable
