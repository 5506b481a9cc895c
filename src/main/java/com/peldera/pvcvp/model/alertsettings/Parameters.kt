/*
 * Holds an alert's speed threshold and alert frequency as read from JSON.
 */
package com.peldera.pvcvp.model.alertsettings

import com.google.gson.annotations.SerializedName

/**
 * Both values are strings, not numbers, so any numeric use needs parsing first.
 */
data class Parameters(
    @SerializedName("speedThreshold")
    var speedThreshold: String = "",
    @SerializedName("alertFrequency")
    var alertFrequency: String = ""
)
