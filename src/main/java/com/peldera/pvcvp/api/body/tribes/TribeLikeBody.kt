/*
 * Gson request body carrying only a vehicle key, under the JSON name vehicleKey.
 */
package com.peldera.pvcvp.api.body.tribes

import com.google.gson.annotations.SerializedName

data class TribeLikeBody(
    @SerializedName("vehicleKey")
    var vehicleKey: String = "",
)
