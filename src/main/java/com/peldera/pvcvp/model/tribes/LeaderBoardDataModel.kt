/*
 * Pairs the current user with the leading user for one category.
 */
package com.peldera.pvcvp.model.tribes

import com.google.gson.annotations.SerializedName

/**
 * Both users lack defaults, so callers must supply them.
 */
data class LeaderBoardDataModel(

    @SerializedName("category")
    var category: String = "",

    @SerializedName("currentUser")
    var currentUser: CurrentUser,

    @SerializedName("leadUser")
    var leadUser: LeadUser)
