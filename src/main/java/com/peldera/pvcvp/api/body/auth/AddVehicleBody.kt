package com.peldera.pvcvp.api.body.auth

import com.google.gson.annotations.SerializedName

//For Add vehicle Body

data class AddVehicleBody(
    @SerializedName("attributes")
    var attributes: Attributes = Attributes()
)
