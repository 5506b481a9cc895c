package com.peldera.pvcvp.api.body.onboarding

import com.google.gson.annotations.SerializedName
import com.peldera.pvcvp.App

/**
 * Passing a deviceId to the constructor or copy() has no effect, because init replaces it. Only
 * setting the var afterwards changes it.
 */
data class DeleteProfile(
    @SerializedName("reason")
    var reason: String = "",
    @SerializedName("requestedBy")
    var requestedBy: String = "",
    @SerializedName("userId")
    var userId: String = "",
    @SerializedName("deviceId")
    var deviceId: String = ""
) {
    init {
        // The device id always comes from the app, whatever was passed in
        deviceId = App.deviceId
    }
}
