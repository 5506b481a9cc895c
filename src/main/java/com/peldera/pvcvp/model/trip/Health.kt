/*
 * Gson-mapped start and end HV battery state-of-charge percentages, each defaulting to 0.
 */
package com.peldera.pvcvp.model.trip

import com.google.gson.annotations.SerializedName

data class Health(
    @SerializedName("startHvBatterySocPercentage")
    var startHvBatterySocPercentage: Int = 0,
    @SerializedName("endHvBatterySocPercentage")
    var endHvBatterySocPercentage: Int = 0
)
