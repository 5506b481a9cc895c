/*
 * Gson model of one alert setting, pairing its name and active flag with a nested Parameters
 * object.
 */
package com.peldera.pvcvp.model.alertsettings

import com.google.gson.annotations.SerializedName

data class AlertSettingsResponse(
    @SerializedName("alertName")
    var alertName: String = "",
    @SerializedName("isActive")
    var isActive: Boolean = false,
    @SerializedName("parameters")
    var parameters: Parameters = Parameters()
)
