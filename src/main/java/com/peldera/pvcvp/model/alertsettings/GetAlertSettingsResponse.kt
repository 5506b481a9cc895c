/*
 * Collects every alert setting into one list.
 */
package com.peldera.pvcvp.model.alertsettings

/**
 * Without SerializedName, Gson matches the JSON key alertSettingsResponseList by property name.
 */
data class GetAlertSettingsResponse(
    var alertSettingsResponseList: ArrayList<AlertSettingsResponse> = ArrayList()
)
