/*
 * Receives the JSON result of an insurance update through Gson, with the same shape as the PUC
 * response plus a provider.
 */
package com.peldera.evcvp.model.pucandinsurance

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ResponseUpdateInsurance(
    @SerializedName("createdAt") @Expose val createdAt: String?,
    @SerializedName("endDate") @Expose val endDate: String?,
    @SerializedName("lastUpdatedAt") @Expose val lastUpdatedAt: String?,
    @SerializedName("provider") @Expose val provider: String?,
    @SerializedName("startDate") @Expose val startDate: String?,
    @SerializedName("vehicleId") @Expose val vehicleId: String?,
)
