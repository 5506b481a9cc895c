/*
 * Required latitude/longitude pair, serialized by Gson under the same key names.
 */
package com.peldera.pvcvp.api.body.communityhelp.endhelp

import com.google.gson.annotations.SerializedName

data class ActualDestination(

    @SerializedName("latitude")
    var latitude: Double,

    @SerializedName("longitude")
    var longitude: Double,
)
