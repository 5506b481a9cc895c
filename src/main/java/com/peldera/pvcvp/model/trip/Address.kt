/*
 * Mutable Gson model of a place: coordinates plus title and address text, with every field
 * defaulted.
 */
package com.peldera.pvcvp.model.trip

import com.google.gson.annotations.SerializedName

data class Address(
    @SerializedName("latitude")
    var latitude: Double = 0.0,
    @SerializedName("longitude")
    var longitude: Double = 0.0,
    @SerializedName("addressTitle")
    var addressTitle: String = "",
    @SerializedName("address")
    var address: String = "",
)
