/*
 * Result of saving alert settings, carrying only a status string.
 */
package com.peldera.pvcvp.model.alertsettings

/**
 * Without SerializedName, Gson matches the JSON key status by property name.
 */
data class SaveAlertsResponse(
    var status: String = ""
)
