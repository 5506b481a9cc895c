/*
 * Gson request body carrying a requestId and a required nested WarriorLocation under fixed JSON
 * keys.
 */
package com.peldera.pvcvp.api.body.communityhelp.warriorcancelhelp

import com.google.gson.annotations.SerializedName

data class CancelHelpByWarriorBody  (
    @SerializedName("requestId")
    var requestId: String = "",
   @SerializedName("location")
   var location: WarriorLocation
        )
