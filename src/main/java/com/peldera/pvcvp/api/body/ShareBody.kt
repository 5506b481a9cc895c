/*
 * Gson-serialized share body carrying an expiry in minutes, defaulting to zero.
 */
package com.peldera.pvcvp.api.body

import com.google.gson.annotations.SerializedName

data class ShareBody (
    @SerializedName("expireInMin")  var expireInMin:Int = 0
)
