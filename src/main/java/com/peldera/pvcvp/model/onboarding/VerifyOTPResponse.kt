/*
 * Carries a single status string, left empty unless a deserializer sets it.
 */
package com.peldera.pvcvp.model.onboarding

data class VerifyOTPResponse(
    var status: String = ""

)
