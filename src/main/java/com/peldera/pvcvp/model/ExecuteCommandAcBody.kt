/*
 * Gson-mapped body nesting a ConfigAcStart under "config" beside a commandTraceId string, both
 * defaulting empty.
 */
package com.peldera.pvcvp.model

import com.google.gson.annotations.SerializedName

data class ExecuteCommandAcBody(
    @SerializedName("config") var config : ConfigAcStart = ConfigAcStart(),
    @SerializedName("commandTraceId") var commandTraceId : String = ""
)
