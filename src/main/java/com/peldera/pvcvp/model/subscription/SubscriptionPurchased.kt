/*
 * Maps a JSON object's totalElements count and its "content" array into a list of
 * SubscriptionDetails, each compared by vehicle.
 */
package com.peldera.pvcvp.model.subscription

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class SubscriptionPurchased(
	@SerializedName("totalElements")
	var totalElements: Int = 0,
	@SerializedName("content")
	var subscriptionDetails: ArrayList<SubscriptionDetails> = ArrayList()
)
