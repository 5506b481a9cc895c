package com.peldera.pvcvp.model

import com.google.gson.annotations.SerializedName

/**
 * The reply to a telemetry-frequency change, posted under its own type so that subscribers can
 * tell it from the RemoteCommandResponse of the other remote commands.
 */
data class ChangeTelemetryCommandResponse(
    @SerializedName("correlationId") var correlationId: String = "",
    @SerializedName("message") var message: String = "",
    @SerializedName("status") var status: String = ""
)
