/*
 * Holds the reply to a submitted rating action as Gson reads it. Fields default to empty strings,
 * and unannotated status binds by its field name.
 */
package com.peldera.pvcvp.model.feedback

import com.google.gson.annotations.SerializedName

data class SubmitRatingActionResponse(
    @SerializedName("vehicleId")
    var vehicleId: String = "",
    @SerializedName("mobile")
    var mobile: String = "",
    @SerializedName("action")
    var action: String = "",
    @SerializedName("notificationType")
    var notificationType: String = "",
    @SerializedName("timestamp")
    var timestamp: String = "",
    var status: String = ""
)
