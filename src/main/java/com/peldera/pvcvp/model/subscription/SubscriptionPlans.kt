/*
 * Maps a JSON object's totalElements count and its "content" array into a list of Plan records.
 */
package com.peldera.pvcvp.model.subscription

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class SubscriptionPlans(
	@SerializedName("totalElements")
	var totalElements: Int = 0,
	@SerializedName("content")
	var plans: ArrayList<Plan> = ArrayList()
)
