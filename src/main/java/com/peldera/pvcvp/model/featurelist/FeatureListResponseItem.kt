/*
 * Gson-mapped entry pairing one chassis number with its features; absent keys leave an empty
 * string and list.
 */
package com.peldera.pvcvp.model.featurelist

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class FeatureListResponseItem(
    @SerializedName("chassisNumber")
    var chassisNumber : String  = "",
    @SerializedName("featureList")
    var featureList : ArrayList<FeatureItem> = ArrayList()
)
