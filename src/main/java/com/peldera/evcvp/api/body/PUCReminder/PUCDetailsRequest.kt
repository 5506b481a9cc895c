/*
 * Carries one vehicleId, which Gson writes under the key vehicleId.
 */
package com.peldera.evcvp.api.body.PUCReminder

import com.google.gson.annotations.SerializedName

data class PUCDetailsRequest(
    @field:SerializedName("vehicleId")
    var vehicleId: String?
)
