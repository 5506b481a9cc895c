/*
 * Wraps a list of Feature entries with the date range they cover, as read by Gson.
 */
package com.peldera.pvcvp.model.drivingbehaviour

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * features starts as an empty mutable ArrayList, so it is not null when the key is absent.
 */
data class FeatureUsageResponse(
    @SerializedName("features")
    var features: ArrayList<Feature> = ArrayList(),
    @SerializedName("toDate")
    var toDate: String = "",
    @SerializedName("fromDate")
    var fromDate: String = ""
)
