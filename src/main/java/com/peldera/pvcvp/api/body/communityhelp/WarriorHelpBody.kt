/*
 * Gson request body that identifies a warrior, a help request and a vehicle; each ID defaults to
 * an empty string.
 */
package com.peldera.pvcvp.api.body.communityhelp

import com.google.gson.annotations.SerializedName

data class WarriorHelpBody(

    @SerializedName("warriorId")
    var warriorId: String = "",

    @SerializedName("requestId")
    var requestId: String = "",

    @SerializedName("vehicleId")
    var vehicleId: String = "",

)
