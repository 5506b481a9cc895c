/*
 * Top-level Gson model of a user's badges, grouping the score, distance and efficiency badges
 * under their JSON keys.
 */
package com.peldera.pvcvp.model.tribes.badges

import com.google.gson.annotations.SerializedName

data class UserBadgesResponse(
    @SerializedName("scoreBadge")
    val scoreBadge: ScoreBadge,
    @SerializedName("distanceBadge")
    val distanceBadge: DistanceBadge,
    @SerializedName("efficiencyBadge")
    val efficiencyBadge: EfficiencyBadge
)
