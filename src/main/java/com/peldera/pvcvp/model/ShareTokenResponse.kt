/*
 * Gson maps the JSON key uuid onto this class's single property.
 */
package com.peldera.pvcvp.model

import com.google.gson.annotations.SerializedName

data class ShareTokenResponse(
    @SerializedName("uuid") var uuid: String = ""
)
