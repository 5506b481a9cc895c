/*
 * Same three fields as SubscriptionErrorResponse, also open, defaulting empty and zero.
 */
package com.peldera.pvcvp.model

open class SuccessResponse(
    var msg: String = "",
    var statusCode: Int = 0,
    var apiName: String = ""
)
