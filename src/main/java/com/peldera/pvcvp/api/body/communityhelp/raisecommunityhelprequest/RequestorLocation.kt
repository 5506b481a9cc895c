/*
 * Latitude/longitude point for a help request; both default to 0.0 when not supplied.
 */
package com.peldera.pvcvp.api.body.communityhelp.raisecommunityhelprequest

import com.google.gson.annotations.SerializedName

data class RequestorLocation(

    @SerializedName("latitude")
    var latitude: Double = 0.0,

    @SerializedName("longitude")
    var longitude: Double = 0.0,

    )
