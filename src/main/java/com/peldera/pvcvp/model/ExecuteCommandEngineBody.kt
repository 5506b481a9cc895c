/*
 * Same shape as ExecuteCommandAcBody but nests ConfigEngineStart; Gson writes the "config" and
 * "commandTraceId" keys.
 */
package com.peldera.pvcvp.model

import com.google.gson.annotations.SerializedName

data class ExecuteCommandEngineBody (
    @SerializedName("config") var config : ConfigEngineStart = ConfigEngineStart(),
    @SerializedName("commandTraceId") var commandTraceId : String = ""
)
