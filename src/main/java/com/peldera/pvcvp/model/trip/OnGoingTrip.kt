/*
 * Holds a trip that is currently under way, mapped from JSON by Gson field names and passable
 * between Android components as a Parcelable. Every property is nullable and mutable, and
 * geofenceDetails starts as a new GeofenceDetails unless one is passed in.
 */
package com.peldera.pvcvp.model.trip

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.peldera.pvcvp.api.body.starttrip.End
import com.peldera.pvcvp.api.body.starttrip.GeofenceDetails
import com.peldera.pvcvp.api.body.starttrip.Start
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the parcel writing and reading for every constructor property, so a newly
 * added property is carried without extra code.
 */
@Parcelize
data class OnGoingTrip(
    @SerializedName("description")
    var description: String?,
    @SerializedName("endTime")
    var endTime: String?,
    @SerializedName("id")
    var id: String?,
    @SerializedName("startTime")
    var startTime: String?,
    @SerializedName("end")
    var end: End?,
    @SerializedName("start")
    var start: Start?,
    @SerializedName("geofenceDetails")
    var geofenceDetails: GeofenceDetails? = GeofenceDetails()
) : Parcelable
