/*
 * Gson request body that sends a single vehicle ID under the key vehicleId.
 */
package com.peldera.pvcvp.api.body.immobilise

import com.google.gson.annotations.SerializedName

data class ImmobilizationBody(
    @SerializedName("vehicleId") var vehicleId: String = ""
)
