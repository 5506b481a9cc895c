/*
 * Nullable latitude and longitude, defaulting to 0.0 rather than null, for Gson.
 */
package com.peldera.pvcvp.api.body

import com.google.gson.annotations.SerializedName

data class LatLongBody(
	@SerializedName("latitude")
	var latitude: Double? = 0.0,

	@SerializedName("longitude")
	var longitude: Double? = 0.0
)
