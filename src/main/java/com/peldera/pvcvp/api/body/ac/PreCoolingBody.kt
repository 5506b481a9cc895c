package com.peldera.pvcvp.api.body.ac

import com.google.gson.annotations.SerializedName

//For body of cooling-time-data

data class PreCoolingBody(

    @SerializedName("config")
    var config: Config = Config()

)
