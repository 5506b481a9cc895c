/*
 * Carries a single error message, empty by default; declared open so it can be subclassed.
 */
package com.peldera.pvcvp.model.trip

open class OnGoingErrorResponse(var msg: String = "")
