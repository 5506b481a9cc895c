/*
 * Gson payload carrying the pin as a string, empty by default.
 */
package com.peldera.pvcvp.api.body

import com.google.gson.annotations.SerializedName

data class PinResetBody(
	@SerializedName("pin")
	var pin: String = ""
)
