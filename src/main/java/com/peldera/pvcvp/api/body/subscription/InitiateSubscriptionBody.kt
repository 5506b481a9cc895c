/*
 * Gson-serialized body to start a subscription for a chassis under a plan, with an optional GST
 * number.
 */
package com.peldera.pvcvp.api.body.subscription

import com.google.gson.annotations.SerializedName

data class InitiateSubscriptionBody(
    @SerializedName("chassisNumber")
    var chassisNumber: String = "",
    @SerializedName("subscriptionPlanId")
    var subscriptionPlanId: Int = 0,
    @SerializedName("gstNumber")
    var gstNumber: String? = null
)
