/*
 * Gson-mapped warrior ID and required vehicle ID list, declared as a plain class, so it has no
 * generated equals or copy.
 */
package com.peldera.pvcvp.api.body.communityhelp

import com.google.gson.annotations.SerializedName

class OpenRequestForWarriorBody(@SerializedName("warriorId") var warriorId: String = "",
                                @SerializedName("vehicleIds") var vehicleIds: ArrayList<String>)
