/*
 * Carries the current user's rank, score, name and profile picture.
 */
package com.peldera.pvcvp.model.tribes

import com.google.gson.annotations.SerializedName

data class CurrentUser(
    @SerializedName("rank")
    var rank: String="",
    @SerializedName("score")
    var score: String="",
    @SerializedName("firstName")
    var firstName: String?=null,

    @SerializedName("lastName")
    var lastName: String?=null,

    @SerializedName("profilePicUrl")
    var profilePicUrl: String?=null
)
