/*
 * Gson maps the deg and speed JSON keys into these fields, each defaulting to 0.0.
 */
package com.peldera.pvcvp.model.weather

import com.google.gson.annotations.SerializedName

data class Wind (

    @SerializedName("deg")
    var deg : Double = 0.0,

    @SerializedName("speed")
    var speed : Double = 0.0
)
