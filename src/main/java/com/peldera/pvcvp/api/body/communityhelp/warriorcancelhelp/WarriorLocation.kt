/*
 * Latitude and longitude pair nested as the location object of CancelHelpByWarriorBody; neither
 * has a default.
 */
package com.peldera.pvcvp.api.body.communityhelp.warriorcancelhelp

import com.google.gson.annotations.SerializedName

data class WarriorLocation(
   @SerializedName("latitude")
    var latitude: Double,
   @SerializedName("longitude")
    var longitude: Double
)
