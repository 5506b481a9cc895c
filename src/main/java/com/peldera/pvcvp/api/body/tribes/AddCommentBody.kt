/*
 * Gson request body that pairs a vehicle key with a comment message.
 */
package com.peldera.pvcvp.api.body.tribes

import com.google.gson.annotations.SerializedName

data class AddCommentBody(
    @SerializedName("vehicleKey")
    var vehicleKey: String = "",
    @SerializedName("message")
    var message: String = "",
)
