/*
 * Holds earned score badges, a BadgeCount list read from "achieved".
 */
package com.peldera.pvcvp.model.tribes.badges

import com.google.gson.annotations.SerializedName

data class ScoreBadge(
    @SerializedName("achieved")
    val achieved: List<BadgeCount>
)
