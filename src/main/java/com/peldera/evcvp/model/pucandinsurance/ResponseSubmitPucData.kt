/*
 * Receives the JSON result of a PUC submission from Gson, keeping each value as a nullable string.
 */
package com.peldera.evcvp.model.pucandinsurance

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Dates stay raw strings, so callers must parse them; a missing key leaves its field null.
 */
data class ResponseSubmitPucData(
    @SerializedName("createdAt") @Expose val createdAt: String?,
    @SerializedName("endDate") @Expose val endDate: String?,
    @SerializedName("lastUpdatedAt") @Expose val lastUpdatedAt: String?,
    @SerializedName("startDate") @Expose val startDate: String?,
    @SerializedName("vehicleId") @Expose val vehicleId: String?,
)
