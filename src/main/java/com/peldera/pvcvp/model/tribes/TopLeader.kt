package com.peldera.pvcvp.model.tribes

import com.google.gson.annotations.SerializedName

/**
 * One row of a tribe's top-leaders list for a badge category: rank, score (as text; distance,
 * efficiency or driving score) and the member's name and picture.
 */
data class TopLeader(

    @SerializedName("rank")
    var rank: String = "",

    @SerializedName("score")
    var score: String = "",

    @SerializedName("firstName")
    var firstName: String? = null,

    @SerializedName("lastName")
    var lastName: String? = null,

    @SerializedName("profilePicUrl")
    var profilePicUrl: String? = null)
