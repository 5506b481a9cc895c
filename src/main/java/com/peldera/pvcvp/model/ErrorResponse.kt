/*
 * Open class with the same three fields and defaults as EmptyErrorResponse.
 */
package com.peldera.pvcvp.model

open class ErrorResponse(
    var msg: String = "",
    var statusCode: Int = 0,
    var apiName: String = "",
)
