package com.peldera.pvcvp.model.tribes

import com.google.gson.annotations.SerializedName

/** A tribe in the all-tribes and my-tribes lists; memberList holds the members' vehicle keys. */
data class Tribe(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("title")
    var title: String = "",
    @SerializedName("description")
    var description: String = "",
    @SerializedName("bannerImageUrl")
    var bannerImageUrl: String = "",
    @SerializedName("memberCount")
    var memberCount: Int = 0,
    @SerializedName("memberList")
    var memberList: ArrayList<String> = arrayListOf()
)
