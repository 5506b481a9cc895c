/*
 * Gson-mapped order record holding orderId, vinNum and orderStatus, each an empty string when the
 * JSON omits it.
 */
package com.peldera.pvcvp.model

import com.google.gson.annotations.SerializedName

data class OrderDetailsModel(
    @SerializedName("orderId")
    var orderId: String = "",
    @SerializedName("vinNum")
    var vinNum: String = "",
    @SerializedName("orderStatus")
    var orderStatus: String = ""
)
