/*
 * Holds the oldest supported and the newest app version strings read from JSON.
 */
package com.peldera.pvcvp.model.onboarding

import com.google.gson.annotations.SerializedName

data class AppSupportResponse(
    @SerializedName("lastSupportedVersion")
    var lastSupportedVersion: String = "",
    @SerializedName("latestVersion")
    var latestVersion: String = ""
)
