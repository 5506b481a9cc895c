/*
 * Pairs an empty Config, sent as an empty object, with a commandTraceId string.
 */
package com.peldera.pvcvp.api.body

import com.google.gson.annotations.SerializedName

data class ExecuteCommandBody(
	@SerializedName("config")
	var config: Config = Config(),

	@SerializedName("commandTraceId")
	var commandTraceId: String = "")
