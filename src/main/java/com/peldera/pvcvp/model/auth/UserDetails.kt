package com.peldera.pvcvp.model.auth

/** One account of the identity server's user search, matched by username. */
data class UserDetails(
    var id: String = "",
    var username: String = ""
)
