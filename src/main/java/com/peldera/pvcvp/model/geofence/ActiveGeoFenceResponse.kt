/*
 * Holds one geofence as Gson parses it from JSON, with each field mapped to the key named in its
 * annotation, and can be passed between Android components as a Parcelable. It has fields for a
 * circle (center and radius), for a polygon of points, and for a source and destination pair, and
 * all of them reuse Center.
 */
package com.peldera.pvcvp.model.geofence

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ActiveGeoFenceResponse(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("vehicleId")
    var vehicleId: String = "",
    @SerializedName("center")
    var center: Center? = null,
    @SerializedName("radius")
    var radius: Double? = null,
    @SerializedName("label")
    var label: String = "",
    @SerializedName("centerAddress")
    var centerAddress: String? = "",
    @SerializedName("isActive")
    var isActive: Boolean = false,
    @SerializedName("geofenceType")
    var geofenceType: String = "",
    @SerializedName("feature")
    var feature: String = "",
    @SerializedName("updatedDateTime")
    var updatedDateTime: String = "",
    @SerializedName("vehicleEntered")
    var vehicleEntered: Boolean = false,
    @SerializedName ("polygon")
    var polygon:List<Center>? = null,
        @SerializedName ("source")
    var source: Center? = null,
        @SerializedName ("destination")
    var destination: Center? = null,
    @SerializedName("sourceAddress")
    var sourceAddress: String? = null,
    @SerializedName("destinationAddress")
    var destinationAddress: String? = null,

    ): Parcelable {
}
