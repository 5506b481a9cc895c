/*
 * Gson model pairing an orderId with its externalOrderId, both empty strings by default.
 */
package com.peldera.pvcvp.model.subscription

import com.google.gson.annotations.SerializedName

data class OrderIdResponse(
    @SerializedName("orderId")
    var orderId: String = "",
    @SerializedName("externalOrderId")
    var externalOrderId: String = "",
)
