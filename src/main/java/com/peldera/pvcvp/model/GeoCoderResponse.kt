/*
 * Gson fills these nullable fields from the JSON keys location_link, location_name and status, and
 * each field defaults to an empty string or zero.
 */
package com.peldera.pvcvp.model

import com.google.gson.annotations.SerializedName

data class GeoCoderResponse (
    @SerializedName("location_link")
    var locationLink:String? = "",
    @SerializedName("location_name")
    var locationName:String? = "",
    @SerializedName("status")
    var status:Int? = 0,
        )
