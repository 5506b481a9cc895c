/*
 * Holds one feedback entry as Gson reads it from JSON, with each field bound to the key named in
 * its SerializedName annotation.
 */
package com.peldera.pvcvp.model.feedback

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor, and a key missing
 * from the JSON stays 0 or an empty string instead of null.
 */
data class FeedbackResponse(
    @SerializedName("id")
    var id: Int = 0,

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

    @SerializedName("submissionDateTime")
    var submissionDateTime: String = "",

    @SerializedName("firstName")
    var firstName: String = "",

    @SerializedName("lastName")
    var lastName: String = ""
)
