package com.peldera.pvcvp.api.body.auth

import com.google.gson.annotations.SerializedName

//For Add vehicle Body
data class Attributes(

    @SerializedName("vehicleIds")
    var vehicleIds: ArrayList<String> = ArrayList()

)
