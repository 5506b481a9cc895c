/*
 * Open class holding a message, status code and API name, defaulting to empty strings and zero.
 */
package com.peldera.pvcvp.model

open class EmptyErrorResponse(
    var msg: String = "",
    var statusCode: Int = 0,
    var apiName: String = "",
)
