/*
 * Gson body for a contact's name and phone number, each defaulting to empty.
 */
package com.peldera.pvcvp.api.body.emergency

import com.google.gson.annotations.SerializedName

data class AddContactBody(
    @SerializedName("name")
    var name: String = "",
    @SerializedName("phoneNumber")
    var phoneNumber: String = ""
)
