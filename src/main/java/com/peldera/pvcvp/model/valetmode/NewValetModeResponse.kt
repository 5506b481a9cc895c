/*
 * Carries a record that Gson fills from the annotated JSON keys and that @Parcelize lets travel in
 * Android bundles. Every property has a default, so a no-arg constructor exists and absent keys
 * keep their defaults.
 */
package com.peldera.pvcvp.model.valetmode

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class NewValetModeResponse(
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
    var feature: String = "",

    @SerializedName("updatedDateTime")
    var updatedDateTime: String = "",

    @SerializedName("vehicleEntered")
    var vehicleEntered: Boolean = false
) : Parcelable {
    /**
     * True whenever center is set; a zero radius or empty strings still pass.
     */
    fun isValid(): Boolean {
        return center != null
    }
}
