package com.peldera.pvcvp.model.auth

import com.google.gson.annotations.SerializedName

/**
 * A Keycloak credential, as sent to reset a user's password (here the app PIN). temporary=false
 * keeps it without forcing a change at the next login.
 */
data class Credential(
    @SerializedName("temporary")
    var temporary: Boolean = false,
    @SerializedName("type")
    var type: String = "",
    @SerializedName("value")
    var value: String = ""
)
