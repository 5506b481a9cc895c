/*
 * Holds one vehicle's insurance record, as Gson maps it from JSON. Dates and the reminder interval
 * stay raw strings, so parsing falls to the caller.
 */
package com.peldera.pvcvp.model.pucandinsurance

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin emits a no-arg constructor, so keys missing from
 * the JSON keep these defaults.
 */
data class InsuranceResponse(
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
    @SerializedName("provider")
    var provider: String = "",
)
