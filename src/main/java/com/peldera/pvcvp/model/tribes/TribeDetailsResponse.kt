/*
 * Holds one tribe's details as Gson decodes them from the JSON keys named in @SerializedName, and
 * is Parcelable so it can travel in a Bundle. Every property has a default, so Kotlin supplies a
 * no-argument constructor and absent keys keep those values.
 */
package com.peldera.pvcvp.model.tribes

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.peldera.pvcvp.model.tribes.badges.BadgeDetails
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TribeDetailsResponse(

    @SerializedName("id")
    var id: Int = 0,

    @SerializedName("title")
    var title: String = "",

    @SerializedName("description")
    var description: String = "",

    @SerializedName("bannerImageUrl")
    var bannerImageUrl: String = "",

    @SerializedName("isDefault")
    var isDefault: Boolean = false,

    @SerializedName("memberCount")
    var memberCount: Int = 0,

    @SerializedName("models")
    var models: ArrayList<String> = arrayListOf(),

    @SerializedName("creationDateTime")
    var creationDateTime: String = "",

    @SerializedName("updationDateTime")
    var updationDateTime: String = "",

    @SerializedName("posts")
    var posts: ArrayList<Post> = arrayListOf(),

    @SerializedName("badges")
    var badges: ArrayList<BadgeDetails> = arrayListOf(),

    @SerializedName("gallery")
    var gallery: ArrayList<Gallery> = arrayListOf(),

    var isLike: Boolean = false


) : Parcelable
