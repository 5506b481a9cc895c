/*
 * Gson-mapped record of one service station: address lines, phone numbers, coordinates, name,
 * type, distance from a location and a duration string.
 */
package com.peldera.pvcvp.model.servicestation

import com.google.gson.annotations.SerializedName

/**
 * Duration has no SerializedName, so Gson matches it by its field name.
 */
data class ServiceStationDetails(
    @SerializedName("address1")
    var address1: String,
    @SerializedName("address")
    var address: String,
    @SerializedName("contactNumber")
    var contactNumber: String,
    @SerializedName("mobileNumber")
    var mobileNumber: String,
    @SerializedName("latitude")
    var latitude: Double,
    @SerializedName("longitude")
    var longitude: Double,
    @SerializedName("name")
    var name: String,
    @SerializedName("type")
    var type: String,
    @SerializedName("distanceFromLocation")
    var distanceFromLocation: Double,
    var duration: String
)
