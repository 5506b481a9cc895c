/*
 * Gson-mapped holder of three string IDs that tie a request to a warrior and a vehicle.
 */
package com.peldera.pvcvp.api.body.communityhelp

import com.google.gson.annotations.SerializedName

/**
 * Each ID defaults to an empty string, so Gson writes an unset ID as an empty string rather than
 * dropping it.
 */
data class AcceptHelpRequestBody(@SerializedName("requestId") var requestId: String = "",
                                 @SerializedName("warriorId") var warriorId: String = "",
                                 @SerializedName("warriorVehicleId") var warriorVehicleId: String = "")
