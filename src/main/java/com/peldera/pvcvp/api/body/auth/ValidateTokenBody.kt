package com.peldera.pvcvp.api.body.auth

import com.google.gson.annotations.SerializedName

/**
 * Fields of a token introspection request: the client credentials and the token to check.
 */
data class ValidateTokenBody(
    @SerializedName("client_id")
    var client_id: String = "",
    @SerializedName("client_secret")
    var client_secret: String = "",
    @SerializedName("grant_type")
    var grant_type: String = "",
    @SerializedName("token")
    var token: String = ""
)
