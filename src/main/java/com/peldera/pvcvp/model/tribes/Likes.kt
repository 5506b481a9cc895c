/*
 * Holds one like linking a vehicleKey to its creation time, parsed by Gson from the JSON keys
 * named.
 */
package com.peldera.pvcvp.model.tribes

import com.google.gson.annotations.SerializedName

data class Likes(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("vehicleKey")
    var vehicleKey: String = "",
    @SerializedName("creationDateTime")
    var creationDateTime: String = ""
)
