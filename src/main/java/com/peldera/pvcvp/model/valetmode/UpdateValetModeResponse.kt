/*
 * Holds Gson-mapped, parcelable position, radius, speed and text fields, with isValid as its only
 * logic.
 */
package com.peldera.pvcvp.model.valetmode

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UpdateValetModeResponse(
    @SerializedName("active")
    var active: Boolean = false,

    @SerializedName("latitude")
    var latitude: Double = 0.0,

    @SerializedName("longitude")
    var longitude: Double = 0.0,

    @SerializedName("radius")
    var radius: Int = 0,

    @SerializedName("speed")
    var speed: Double = 0.0,

    @SerializedName("label")
    var label: String = "",

    @SerializedName("address")
    var address: String = ""

) : Parcelable {
    /**
     * All four numeric fields must be nonzero, so latitude 0.0 with the rest set gives false;
     * active, label and address are not checked.
     */
    fun isValid(): Boolean {
        return latitude != 0.0 && longitude != 0.0 && radius != 0 && speed != 0.0
    }
}
