/*
 * Logout payload whose init overwrites any deviceId argument with App.deviceId.
 */
package com.peldera.pvcvp.api.body

import com.google.gson.annotations.SerializedName
import com.peldera.pvcvp.App

data class LogoutBody(
	@SerializedName("deviceId")
	var deviceId: String = "") {
	init {
		deviceId = App.deviceId
	}
}
