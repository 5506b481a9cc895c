/*
 * Holds a trip id and its start date-time, both as strings that default to empty when the key is
 * absent.
 */
package com.peldera.pvcvp.model.trip

import com.google.gson.annotations.SerializedName

data class StartTripResponse(
    @SerializedName("startDateTime")
    var startDateTime: String = "",
    @SerializedName("tripId")
    var tripId: String = ""
)
