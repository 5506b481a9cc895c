/*
 * Gson payload carrying engineOnTime as a string, empty by default.
 */
package com.peldera.pvcvp.api.body

import com.google.gson.annotations.SerializedName

data class ConfigEngineStart(
	@SerializedName("engineOnTime")
	var engineOnTime: String = "")
