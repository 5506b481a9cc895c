package com.peldera.pvcvp.api.body.auth

import com.google.gson.annotations.SerializedName

/**
 * The token introspection reply. active is false for an expired or unknown token; the other keys
 * come only with an active one.
 */
data class ValidateTokenResponse(
    @SerializedName("active")
    var active: Boolean = false,
    @SerializedName("exp")
    var exp: Long = 0,
    @SerializedName("iat")
    var iat: Long = 0,
    @SerializedName("client_id")
    var client_id: String? = null,
    @SerializedName("username")
    var username: String? = null,
    @SerializedName("token_type")
    var token_type: String? = null,
    @SerializedName("scope")
    var scope: String? = null
)
