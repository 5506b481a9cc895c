/*
 * Gson-serialized body naming a remote command with its metadata, origin time and vehicle id, all
 * strings that default to empty.
 */
package com.peldera.pvcvp.api.body

import com.google.gson.annotations.SerializedName

data class RemoteCommandLogBody(
    @SerializedName("commandName") var commandName: String = "",
    @SerializedName("metadata") var metadata: String = "",
    @SerializedName("originDateTime") var originDateTime: String = "",
    @SerializedName("vehicleId") var vehicleId: String = ""
)
