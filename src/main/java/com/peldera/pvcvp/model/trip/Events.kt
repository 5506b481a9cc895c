/*
 * Holds a set of vehicle alert values that Gson reads from or writes to JSON, with each field
 * bound to a capitalised JSON key through @SerializedName.
 */
package com.peldera.pvcvp.model.trip

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin gives the class a no-argument constructor, and a key
 * missing from the JSON leaves that alert as an empty string rather than null.
 */
data class Events(
    @SerializedName("BrakeFluidAlert")
    var brakeFluidAlert: String = "",
    @SerializedName("CrashAlert")
    var crashAlert: String = "",
    @SerializedName("HVBatteryLowChargeAlert")
    var hVBatteryLowChargeAlert: String = "",
    @SerializedName("HVChargerConnectedAlert")
    var hVChargerConnectedAlert: String = "",
    @SerializedName("HVChargingAlert")
    var hVChargingAlert: String = "",
    @SerializedName("IntrusionAlert")
    var intrusionAlert: String = "",
    @SerializedName("LeftFrontDoorOpenAlert")
    var leftFrontDoorOpenAlert: String = "",
    @SerializedName("ServiceReminderAlert")
    var serviceReminderAlert: String = "",
    @SerializedName("TowAwayAlert")
    var towAwayAlert: String = ""
)
