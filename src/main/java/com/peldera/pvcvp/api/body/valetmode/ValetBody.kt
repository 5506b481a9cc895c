/*
 * Gson request body with a flat latitude and longitude, an integer radius, a speed, a label and an
 * address.
 */
package com.peldera.pvcvp.api.body.valetmode

import com.google.gson.annotations.SerializedName

/**
 * Unlike NewValetBody, coordinates here are non-null doubles defaulting to 0.0, so an unset
 * location cannot be told apart from 0,0.
 */
data class ValetBody(
    @SerializedName("active")
    var active: Boolean = false,
    @SerializedName("latitude")
    var latitude: Double = 0.0,
    @SerializedName("longitude")
    var longitude: Double = 0.0,
    @SerializedName("radius")
    var radius: Int = 0,
    @SerializedName("speed")
    var speed: Double = 0.0,
    @SerializedName("label")
    var label: String = "",
    @SerializedName("address")
    var address: String = ""
)
