/*
 * Holds authentication token fields, mapping snake_case JSON keys to camelCase properties.
 */
package com.peldera.pvcvp.model.onboarding

import com.google.gson.annotations.SerializedName

/**
 * expiresIn is kept as a String; convert it before any time arithmetic.
 */
data class AuthToken(
    @SerializedName("access_token")
    var accessToken: String = "",
    @SerializedName("expires_in")
    var expiresIn: String = "",
    @SerializedName("jwtToken")
    var jwtToken: String = "",
    @SerializedName("refresh_token")
    var refreshToken: String = "",
    @SerializedName("token_type")
    var tokenType: String = ""
)
