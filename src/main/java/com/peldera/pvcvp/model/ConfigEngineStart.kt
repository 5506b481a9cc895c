/*
 * Gson-mapped config with one string field, engineOnTime, empty unless set.
 */
package com.peldera.pvcvp.model

import com.google.gson.annotations.SerializedName

data class ConfigEngineStart(
    @SerializedName("engineOnTime") var engineOnTime : String = ""
)
