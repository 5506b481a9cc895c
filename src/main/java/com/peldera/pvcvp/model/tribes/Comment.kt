/*
 * Describes one comment on a vehicle, along with its author's name and picture.
 */
package com.peldera.pvcvp.model.tribes

import com.google.gson.annotations.SerializedName

data class Comment(
    @SerializedName("id")
    var id: Long=0,
    @SerializedName("vehicleKey")
    var vehicleKey: String="",
    @SerializedName("message")
    var message: String="",
    @SerializedName("creationDateTime")
    var creationDateTime: String="",
    var profilePictureUrl: String="",
    var firstName: String="",
    var lastName: String=""
)
