/*
 * Holds a failure count and an allowed-attempts count, both zero by default, plus a disabled flag
 * that callers must pass.
 */
package com.peldera.pvcvp.model

open class LoginAttemptsResponse(
    var numFailures: Int = 0,
    var allowedAttempts: Int = 0,
    var disabled: Boolean,
)
