/*
 * Gson-mapped duration and export interval, both defaulting to zero when absent.
 */
package com.peldera.pvcvp.api.body.frequency

import com.google.gson.annotations.SerializedName

data class Config(
@SerializedName("duration")
var duration:Int = 0,
@SerializedName("exportinterval")
var exportinterval:Int = 0
)
