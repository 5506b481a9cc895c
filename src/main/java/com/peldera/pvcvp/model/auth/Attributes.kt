/*
 * Attributes block holding a list of vehicle id strings.
 */
package com.peldera.pvcvp.model.auth

import com.google.gson.annotations.SerializedName

/**
 * Defaults to an empty list, not null.
 */
data class Attributes(
    @SerializedName("vehicleIds")
    var vehicleIds: List<String> = emptyList()
)
