/*
 * Gson request body for a vehicle geofence that carries optional center, radius, polygon, source
 * and destination points with their address strings. Nullable fields left null are omitted by
 * Gson's default serialization, while strings default to empty and isActive to false.
 */
package com.peldera.pvcvp.api.body.geofence

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor.
 */
class CreateAdvanceGeoFenceBody(
    @SerializedName("vehicleId")
    var vehicleId: String = "",

    @SerializedName("center")
    var center: CustomLatLong? = null,

    @SerializedName("centerAddress")
    var centerAddress: String = "",

    @SerializedName("polygon")
    var polygon: MutableList<CustomLatLong>? = null,

    @SerializedName("radius")
    var radius: Double? = null,

    @SerializedName("isActive")
    var isActive: Boolean = false,

    @SerializedName("geofenceType")
    var geofenceType: String = "",

    @SerializedName("label")
    var label: String = "",

    @SerializedName("destination")
    var destination: CustomLatLong? = null,

    @SerializedName("source")
    var source: CustomLatLong? = null,

    @SerializedName("sourceAddress")
    var sourceAddress: String = "",

    @SerializedName("destinationAddress")
    var destinationAddress: String = "",

    @SerializedName("feature")
    var feature: String = ""
)
