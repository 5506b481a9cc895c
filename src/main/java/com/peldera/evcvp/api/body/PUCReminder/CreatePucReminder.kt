/*
 * Holds the dates, vehicle, expiry-alert flag and interval of a PUC reminder as a Gson JSON body,
 * and @Parcelize generates Parcelable so it can pass between Android components.
 */
package com.peldera.evcvp.api.body.PUCReminder

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The reminderInterval property is written under the key reminderIntervalInDays, and as a JSON
 * string rather than a number.
 */
@Parcelize
data class CreatePucReminder(
    @Expose
    @SerializedName("endDate")
    var endDate: String?,
    @Expose
    @SerializedName("startDate")
    var startDate: String?,
    @Expose
    @SerializedName("vehicleId")
    var vehicleId: String?,
    @Expose
    @SerializedName("expiryAlert")
    var expiryAlert: Boolean?,
    @Expose
    @SerializedName("reminderIntervalInDays")
    var reminderInterval: String?
): Parcelable
