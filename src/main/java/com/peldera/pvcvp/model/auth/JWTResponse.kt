package com.peldera.pvcvp.model.auth

import com.google.gson.annotations.SerializedName

/**
 * The resource_access claim of the access token: the roles granted per client. The app reads the
 * first role of the cvp-layer4-api client.
 */
data class JWTResponse(
    @SerializedName("cvp-layer4-api")
    var cvpLayer4Api: ClientRoles = ClientRoles()
)

data class ClientRoles(
    @SerializedName("roles")
    var roles: ArrayList<String> = ArrayList()
)
