/*
 * Gson request body describing a geofence for one vehicle: a nullable Center point, a radius,
 * type, label, address and feature strings, and an active flag.
 */
package com.peldera.pvcvp.api.body.valetmode

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so the class can be built with no arguments and filled in later
 * through its var properties.
 */
data class NewValetBody(
    @SerializedName("vehicleId")
    var vehicleId: String = "",
    @SerializedName("center")
    var center: Center?=null,
    @SerializedName("radius")
    var radius: Double = 0.0,
    @SerializedName("geofenceType")
    var geofenceType: String = "",
    @SerializedName("label")
    var label: String = "",
    @SerializedName("centerAddress")
    var centerAddress: String = "",
    @SerializedName("feature")
    var feature: String = "",
    @SerializedName("isActive")
    var isActive: Boolean = false
)
