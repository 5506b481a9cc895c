/*
 * Gson-mapped request ID, user ID, rating and feedback, each defaulting to an empty string.
 */
package com.peldera.pvcvp.api.body.communityhelp

import com.google.gson.annotations.SerializedName

data class SubmitFeedbackRequestBody(@SerializedName("requestId") var requestId: String = "",
                                     @SerializedName("userId") var userId: String = "",
                                     @SerializedName("rating") var rating: String = "",
                                     @SerializedName("feedback") var feedback: String = "")
