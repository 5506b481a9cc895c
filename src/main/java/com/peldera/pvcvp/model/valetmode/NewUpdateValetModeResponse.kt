/*
 * Describes one geofence for a vehicle: its center point, radius, label, address, type, feature,
 * update time and active or entered flags. Gson reads it from JSON, and it can be parceled between
 * Android components.
 */
package com.peldera.pvcvp.model.valetmode

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class NewUpdateValetModeResponse(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("vehicleId")
    var vehicleId: String = "",
    @SerializedName("center")
    var center: Center? = null,
    @SerializedName("radius")
    var radius: Double = 0.0,
    @SerializedName("label")
    var label: String = "",
    @SerializedName("centerAddress")
    var centerAddress: String = "",
    @SerializedName("isActive")
    var isActive: Boolean = false,
    @SerializedName("geofenceType")
    var geofenceType: String = "",
    @SerializedName("feature")
    var feature : String = "",
    @SerializedName("updatedDateTime")
    var updatedDateTime : String = "",
    @SerializedName("vehicleEntered")
    var vehicleEntered:Boolean = false
): Parcelable {

    /**
     * True only when a center is set and the radius is not exactly 0.0, so an instance left at its
     * defaults fails. For example, a center with radius 0.0 gives false.
     */
    fun isValid(): Boolean {
        return (center!= null) && (radius != 0.0)
    }
}
