/*
 * Holds an error's message, status code and API name, with statusCode defaulting to 0.
 */
package com.peldera.pvcvp.model

open class RemoteErrorResponse(
    var msg: String = "",
    var statusCode : Int =0,
    var apiName : String = ""
)
