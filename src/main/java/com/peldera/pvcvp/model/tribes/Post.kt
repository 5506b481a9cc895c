package com.peldera.pvcvp.model.tribes

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/** A post in a tribe's feed. */
@Parcelize
data class Post(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("content")
    var content: String = "",
    @SerializedName("bannerUrl")
    var bannerUrl: String? = null,
    @SerializedName("createdDateTime")
    var createdDateTime: String = "",
    @SerializedName("numberOfLikes")
    var numberOfLikes: Int = 0,
    @SerializedName("numberOfComments")
    var numberOfComments: Int = 0,
    @SerializedName("isLiked")
    var isLiked: Boolean = false
) : Parcelable
