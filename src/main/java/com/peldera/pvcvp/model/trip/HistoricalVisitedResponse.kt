/*
 * Gson-mapped visited place: address text, a title and latitude/longitude, where missing
 * coordinates stay 0.0.
 */
package com.peldera.pvcvp.model.trip

import com.google.gson.annotations.SerializedName

data class HistoricalVisitedResponse(
    @SerializedName("address")
    var address: String = "",
    @SerializedName("addressTitle")
    var addressTitle: String = "",
    @SerializedName("latitude")
    var latitude: Double = 0.0,
    @SerializedName("longitude")
    var longitude: Double = 0.0
)
