/*
 * Wraps a list of speed readings; with no @SerializedName, the JSON key must match the property
 * name speedResponse exactly.
 */
package com.peldera.pvcvp.model.trip

import java.util.ArrayList

data class SpeedListResponse(
    var speedResponse: ArrayList<SpeedResponse> = arrayListOf()
)
