/*
 * Coordinate pair with nullable fields, so an unset coordinate is null rather than 0.0.
 */
package com.peldera.pvcvp.api.body.valetmode

import com.google.gson.annotations.SerializedName

data class Center(
    @SerializedName("latitude")
    var latitude: Double?=null,
    @SerializedName("longitude")
    var longitude: Double?=null
)
