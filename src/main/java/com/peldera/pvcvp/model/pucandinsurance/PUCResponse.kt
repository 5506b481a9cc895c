/*
 * Same fields as InsuranceResponse except provider: a vehicle's validity window, expiry alert flag
 * and reminder interval, mapped by Gson.
 */
package com.peldera.pvcvp.model.pucandinsurance

import com.google.gson.annotations.SerializedName

/**
 * The date fields are plain strings, so no format is checked when this object is built.
 */
data class PUCResponse(
    @SerializedName("vehicleId")
    var vehicleId: String = "",
    @SerializedName("startDate")
    var startDate: String = "",
    @SerializedName("endDate")
    var endDate: String = "",
    @SerializedName("expiryAlert")
    var expiryAlert: Boolean = false,
    @SerializedName("reminderInterval")
    var reminderInterval: String = "",
    @SerializedName("createdAt")
    var createdAt: String = "",
    @SerializedName("lastUpdatedAt")
    var lastUpdatedAt: String = "",
)
