/*
 * Describes a tribe member parsed by Gson.
 */
package com.peldera.pvcvp.model.tribes

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Member(
    @SerializedName("vehicleKey")
    var vehicleKey: String = "",
    @SerializedName("firstName")
    var firstName: String = "",
    @SerializedName("lastName")
    var lastName: String = "",
    @SerializedName("profilePictureUrl")
    var profilePictureUrl: String = ""
) : Parcelable
