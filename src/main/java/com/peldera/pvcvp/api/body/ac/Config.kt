package com.peldera.pvcvp.api.body.ac

import com.google.gson.annotations.SerializedName

//For body of cooling-time-data

data class Config(

    @SerializedName("coolingTimeInMin")
    var coolingTimeInMin: String = ""

    )
