/*
 * Holds distance badges parsed by Gson: earned ones and upcoming milestones, each a BadgeDetails
 * list.
 */
package com.peldera.pvcvp.model.tribes.badges

import com.google.gson.annotations.SerializedName

data class DistanceBadge(
    @SerializedName("achieved")
    val achieved: List<BadgeDetails>,
    @SerializedName("nextMilestones")
    val nextMilestones: List<BadgeDetails>
)
