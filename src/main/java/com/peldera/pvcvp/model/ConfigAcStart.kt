/*
 * Gson-mapped config holding settemp and settimer as strings, empty by default.
 */
package com.peldera.pvcvp.model

import com.google.gson.annotations.SerializedName

data class ConfigAcStart(
    @SerializedName("settemp") var settemp : String = "",
    @SerializedName("settimer") var settimer : String = ""
)
