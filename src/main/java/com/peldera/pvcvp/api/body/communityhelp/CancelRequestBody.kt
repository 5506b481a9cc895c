/*
 * Gson-mapped holder of a single request ID, empty by default.
 */
package com.peldera.pvcvp.api.body.communityhelp

import com.google.gson.annotations.SerializedName

data class CancelRequestBody(@SerializedName("requestId") var requestId: String = "")
