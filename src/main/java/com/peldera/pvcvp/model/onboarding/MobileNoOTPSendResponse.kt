/*
 * Data holder with a single mutable status text, settable after construction.
 */
package com.peldera.pvcvp.model.onboarding

data class MobileNoOTPSendResponse(
    var status : String =""
)
