/*
 * Holds efficiency badges read by Gson from the "achieved" JSON array.
 */
package com.peldera.pvcvp.model.tribes.badges

import com.google.gson.annotations.SerializedName

data class EfficiencyBadge(

    @SerializedName("achieved")
    val achieved: ArrayList<BadgeCount>

)
