package com.peldera.pvcvp.model.auth

import com.google.gson.annotations.SerializedName

/**
 * The token reply of the Keycloak token endpoint (password, OTP or refresh grant). With no
 * defaults, a missing key leaves null or zero despite the non-null types.
 */
data class AuthResponse(
    @SerializedName("access_token") val access_token: String,
    @SerializedName("expires_in") val expires_in: Int,
    @SerializedName("refresh_expires_in") val refresh_expires_in: Int,
    @SerializedName("refresh_token") val refresh_token: String,
    @SerializedName("token_type") val token_type: String,
    @SerializedName("not-before-policy") val not_before_policy: Int,
    @SerializedName("session_state") val session_state: String,
    @SerializedName("scope") val scope: String
)
