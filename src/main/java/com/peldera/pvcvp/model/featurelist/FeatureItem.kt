/*
 * Gson-mapped feature entry with id, type, name and default flag; absent keys keep zero, empty or
 * false.
 */
package com.peldera.pvcvp.model.featurelist

import com.google.gson.annotations.SerializedName

data class FeatureItem(
    @SerializedName("featureId")
    var featureId : Int = 0,
    @SerializedName("type")
    var type : String = "",
    @SerializedName("name")
    var name : String = "",
    @SerializedName("isDefault")
    var isDefault : Boolean = false
)
