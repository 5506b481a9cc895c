package com.peldera.pvcvp.model.auth

import com.google.gson.annotations.SerializedName

/**
 * A new account for the identity server's user endpoint: the username (the mobile number), whether
 * it is enabled, and its credentials (the app PIN as a password).
 */
data class CreateUserRequest(
    @SerializedName("username")
    var username: String = "",
    @SerializedName("enabled")
    var enabled: Boolean = true,
    @SerializedName("credentials")
    var credentials: ArrayList<Credential> = ArrayList()
)
