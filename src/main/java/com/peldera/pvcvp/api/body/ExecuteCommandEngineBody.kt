/*
 * Pairs a ConfigEngineStart under key config with a commandTraceId string for Gson.
 */
package com.peldera.pvcvp.api.body

import com.google.gson.annotations.SerializedName

data class ExecuteCommandEngineBody(
	@SerializedName("config")
	var config: ConfigEngineStart = ConfigEngineStart(),

	@SerializedName("commandTraceId")
	var commandTraceId: String = "")
