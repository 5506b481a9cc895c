package com.peldera.pvcvp.api.body

import com.google.gson.annotations.SerializedName
import com.peldera.pvcvp.App

/**
 * JSON key is "vehicleIds" because the field holds a list. copy() also runs init, so appVersion
 * and deviceId are overwritten there too.
 */
data class RegisterDeviceBody(
    @SerializedName("deviceToken") var deviceToken: String = "",
    @SerializedName("platform") var platform: String = "android",
    @SerializedName("vehicleIds") var vehicleId: ArrayList<String> = arrayListOf(),
    @SerializedName("deviceId") var deviceId: String = "",
    @SerializedName("appVersion") var appVersion: String=""
)
{
    init {
        // App version and device id always come from the app, replacing the passed values
        this.appVersion = App.versionCode
        this.deviceId= App.deviceId
    }
}
