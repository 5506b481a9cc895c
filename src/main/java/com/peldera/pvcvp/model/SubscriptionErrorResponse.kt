/*
 * Open class holding a message, status code and API name, defaulting empty.
 */
package com.peldera.pvcvp.model

open class SubscriptionErrorResponse(
    var msg: String = "",
    var statusCode: Int = 0,
    var apiName: String = ""
)
