/*
 * Stand-in for the token server's introspection endpoint (part of BackendStandIn, under Keys.AUTHBASEURL), which
 * the watch calls to check the access token the phone handed it: POST auth/realms/cvp/protocol/openid-connect/
 * token/introspect with the form field token. A token the Account issued and did not revoke is active (with its
 * owner and expiry); any other is inactive, as the token server answers. No token → 400.
 */
package com.peldera.pvcvp.standin

import java.util.concurrent.TimeUnit

class TokenIntrospectionArea(private val account: Account) : BackendStandIn.Area {

    override fun answer(call: BackendStandIn.Call): BackendStandIn.Reply? {
        if (call.method != "POST" || call.path != "/$PATH") return null
        val token = call.form()["token"]
        if (token.isNullOrBlank()) return BackendStandIn.Reply(400, mapOf("error" to "invalid_request", "error_description" to "token is required"))
        if (token !in account.tokens) return BackendStandIn.Reply(200, mapOf("active" to false))
        val now = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
        return BackendStandIn.Reply(200, mapOf(
            "active" to true, "iat" to now, "exp" to now + 3600, "client_id" to (call.form()["client_id"] ?: ""),
            "username" to account.user.mobile, "token_type" to "Bearer", "scope" to "openid"
        ))
    }

    companion object {
        const val PATH = "auth/realms/cvp/protocol/openid-connect/token/introspect"
    }
}
