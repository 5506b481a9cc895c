/*
 * Holds one contact's id, name and phone number, read from JSON keys of the same names.
 */
package com.peldera.pvcvp.model.emergency

import com.google.gson.annotations.SerializedName

data class ContactResponse(
    @SerializedName("id") var id: String = "",
    @SerializedName("name") var name: String = "",
    @SerializedName("phoneNumber") var phoneNumber: String = ""
)
