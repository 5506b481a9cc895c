/*
 * Wraps a leaderboard payload: a duration text and a list of category entries.
 */
package com.peldera.pvcvp.model.tribes

import com.google.gson.annotations.SerializedName

data class LeaderBoardData(

    @SerializedName("duration")
    var duration: String = "",

    @SerializedName("leaderboardList")
    var leaderboardList: ArrayList<LeaderBoardDataModel> = ArrayList())
