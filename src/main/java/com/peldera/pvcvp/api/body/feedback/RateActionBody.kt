/*
 * Gson request body recording an action on a notification for a vehicleId and mobile; every field
 * defaults to an empty string.
 */
package com.peldera.pvcvp.api.body.feedback

import com.google.gson.annotations.SerializedName

data class RateActionBody (
    @SerializedName("vehicleId")
    var vehicleId: String = "",
    @SerializedName("mobile")
    var mobile: String = "",
    @SerializedName("action")
    var action: String = "",
    @SerializedName("notificationType")
    var notificationType: String = ""
    )
