/*
 * Gson-serialized body reporting a payment outcome; unset fields default to empty strings, so they
 * are sent empty, not omitted.
 */
package com.peldera.pvcvp.api.body.subscription

import com.google.gson.annotations.SerializedName

data class UpdatePaymentStatusBody(
    @SerializedName("status")
    var status: String = "",
    @SerializedName("transactionId")
    var transactionId: String = "",
    @SerializedName("failureReason")
    var failureReason: String = "",
    @SerializedName("externalOrderId")
    var externalOrderId: String = ""
)
