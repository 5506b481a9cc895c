/*
 * Gathers a vehicle's provider, date range, expiry-alert flag and interval in days as a Gson JSON
 * body. By default Gson leaves null fields out.
 */
package com.peldera.evcvp.api.body.PUCReminder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The first four fields are read-only, while expiryAlert and reminderIntervalInDays can be changed
 * after construction.
 */
data class UpdateInsuranceReminderRequest(
    @Expose
    @SerializedName("endDate")
    val endDate: String?,
    @Expose
    @SerializedName("provider")
    val provider: String?,
    @Expose
    @SerializedName("startDate")
    val startDate: String?,
    @Expose
    @SerializedName("vehicleId")
    val vehicleId: String?,
    @Expose
    @SerializedName("expiryAlert")
    var expiryAlert: Boolean?,
    @Expose
    @SerializedName("reminderIntervalInDays")
    var reminderIntervalInDays: String?

)
