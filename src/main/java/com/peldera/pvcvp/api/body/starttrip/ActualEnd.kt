package com.peldera.pvcvp.api.body.starttrip

import com.google.gson.annotations.SerializedName

/** Where a trip really ended, as against its planned [End]. */
data class ActualEnd(
    @SerializedName("address")
    var address: String = "",
    @SerializedName("addressTitle")
    var addressTitle: String = "",
    @SerializedName("latitude")
    var latitude: Double = 0.0,
    @SerializedName("longitude")
    var longitude: Double = 0.0
) {
    /** The server leaves the coordinates at 0.0 while the trip has no recorded end. */
    fun isValid(): Boolean = latitude != 0.0 || longitude != 0.0
}
