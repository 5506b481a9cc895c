/*
 * Gson request body that sends a list of vehicle IDs under vehicleIds, which is empty unless the
 * caller sets it.
 */
package com.peldera.pvcvp.api.body.notification

import com.google.gson.annotations.SerializedName

data class NotificationBody(
    @SerializedName("vehicleIds") var vehicleIds: List<String> = emptyList()
)
