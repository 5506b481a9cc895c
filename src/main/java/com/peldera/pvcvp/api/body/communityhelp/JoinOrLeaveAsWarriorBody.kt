/*
 * Gson-mapped holder of one user ID, serialized under the key userId.
 */
package com.peldera.pvcvp.api.body.communityhelp

import com.google.gson.annotations.SerializedName

data class JoinOrLeaveAsWarriorBody(@SerializedName("userId") var userId: String = "")
