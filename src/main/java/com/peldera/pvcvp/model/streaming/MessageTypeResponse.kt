/*
 * Gson model holding only a message's messageType, empty string by default.
 */
package com.peldera.pvcvp.model.streaming

import com.google.gson.annotations.SerializedName

data class MessageTypeResponse(
    @SerializedName("messageType")
    var messageType: String = ""
)
