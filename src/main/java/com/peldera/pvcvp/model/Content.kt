package com.peldera.pvcvp.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/** One tribe member in a page of TribeMembersPaginationResponse. */
@Parcelize
data class Content(
    @SerializedName("vehicleKey")
    var vehicleKey: String = "",
    @SerializedName("firstName")
    var firstName: String = "",
    @SerializedName("lastName")
    var lastName: String = "",
    @SerializedName("profilePictureUrl")
    var profilePictureUrl: String = ""
) : Parcelable
