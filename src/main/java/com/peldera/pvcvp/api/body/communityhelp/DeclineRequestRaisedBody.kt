/*
 * Gson-mapped holder of a warrior ID, a request ID and a list of vehicle IDs.
 */
package com.peldera.pvcvp.api.body.communityhelp

import com.google.gson.annotations.SerializedName

data class DeclineRequestRaisedBody(@SerializedName("warriorId") var warriorId: String = "",
                                    @SerializedName("requestId") var requestId: String = "",
                                    @SerializedName("vehicleIds") var vehicleIds: ArrayList<String>)
