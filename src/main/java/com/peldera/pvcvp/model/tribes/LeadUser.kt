/*
 * Holds one leaderboard leader, read by Gson from the JSON keys named in each annotation.
 */
package com.peldera.pvcvp.model.tribes

import com.google.gson.annotations.SerializedName

/**
 * Rank and score stay strings; name and picture fields may be null.
 */
data class LeadUser(

    @SerializedName("rank")
    var rank: String = "",

    @SerializedName("score")
    var score: String = "",

    @SerializedName("firstName")
    var firstName:String? = null,

    @SerializedName("lastName")
    var lastName:String? = null,

    @SerializedName("profilePicUrl")
    var profilePicUrl:String? = null)
