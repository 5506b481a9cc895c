/*
 * Open class holding a single message string that defaults to empty.
 */
package com.peldera.pvcvp.model

open class DeleteProfileResponse(
    var msg: String = "",
)
