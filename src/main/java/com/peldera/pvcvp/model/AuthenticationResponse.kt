package com.peldera.pvcvp.model

import com.google.gson.annotations.SerializedName

/**
 * The error body of a refused sign-in (HTTP 401 from the token endpoint), e.g.
 * {"error":"invalid_grant","error_description":"Invalid user credentials"}.
 */
data class AuthenticationResponse(
    @SerializedName("error")
    var error: String = "",
    @SerializedName("error_description")
    var errorDescription: String = ""
)
