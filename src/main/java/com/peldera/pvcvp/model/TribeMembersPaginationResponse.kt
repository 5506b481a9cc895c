/*
 * Gson maps one page of Content items with its paging counters and flags, and Parcelize lets the
 * whole page, with its Pageable and Sort, be passed as a Parcelable.
 */
package com.peldera.pvcvp.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

import kotlinx.android.parcel.Parcelize

/**
 * content, pageable and sort have no defaults, so Kotlin callers must supply them; the counters
 * start at zero and the flags at false.
 */
@Parcelize
data class TribeMembersPaginationResponse(

    @SerializedName("content")
    var content: ArrayList<Content>,

    @SerializedName("pageable")
    var pageable: Pageable,

    @SerializedName("totalElements")
    var totalElements: Int = 0,

    @SerializedName("last")
    var last: Boolean = false,

    @SerializedName("totalPages")
    var totalPages: Int = 0,

    @SerializedName("size")
    var size: Int = 0,

    @SerializedName("number")
    var number: Int = 0,

    @SerializedName("sort")
    var sort: Sort,

    @SerializedName("numberOfElements")
    var numberOfElements: Int = 0,

    @SerializedName("first")
    var first: Boolean = false,

    @SerializedName("empty")
    var empty: Boolean = false

) : Parcelable
