/*
 * Gson-mapped feature entry: the JSON key value fills count, and name fills name.
 */
package com.peldera.pvcvp.model.drivingbehaviour

import com.google.gson.annotations.SerializedName

data class Feature(
    @SerializedName("value")
    var count: Double = 0.0,
    @SerializedName("name")
    var name: String = ""
)
