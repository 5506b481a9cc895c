/*
 * Gson payload carrying settemp and settimer as strings, both defaulting empty.
 */
package com.peldera.pvcvp.api.body

import com.google.gson.annotations.SerializedName

data class ConfigAcStart(
	@SerializedName("settemp")
	var settemp: String = "",

	@SerializedName("settimer")
	var settimer: String = "")
