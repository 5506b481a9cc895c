/*
 * Gson request body for user feedback: the text and its type, plus app, platform, vehicle and user
 * identity fields under matching JSON keys.
 */
package com.peldera.pvcvp.api.body.feedback

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to an empty string, so unset values serialize as empty strings.
 */
data class FeedbackBody(
    @SerializedName("feedback")
    var feedback: String = "",
    @SerializedName("feedbackType")
    var feedbackType: String = "",
    @SerializedName("appName")
    var appName: String = "",
    @SerializedName("appVersion")
    var appVersion: String = "",
    @SerializedName("platform")
    var platform: String = "",
    @SerializedName("vehicleId")
    var vehicleId: String = "",
    @SerializedName("mobile")
    var mobile: String = "",
    @SerializedName("firstName")
    var firstName: String = "",
    @SerializedName("lastName")
    var lastName: String = ""
)
