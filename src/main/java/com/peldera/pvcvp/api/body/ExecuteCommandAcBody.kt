/*
 * Pairs a ConfigAcStart under key config with a commandTraceId string for Gson.
 */
package com.peldera.pvcvp.api.body

import com.google.gson.annotations.SerializedName

data class ExecuteCommandAcBody(
	@SerializedName("config")
	var config: ConfigAcStart = ConfigAcStart(),

	@SerializedName("commandTraceId")
	var commandTraceId: String = "")
