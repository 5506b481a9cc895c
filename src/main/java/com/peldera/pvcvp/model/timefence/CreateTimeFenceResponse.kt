/*
 * Models one time fence record parsed by Gson, mapping each JSON key by its @SerializedName; it is
 * Parcelable so it can pass between Android components.
 */
package com.peldera.pvcvp.model.timefence

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * All parameters have defaults, so Kotlin emits a no-argument constructor and keys absent from the
 * JSON keep these defaults.
 */
@Parcelize
data class CreateTimeFenceResponse(
    @SerializedName("id")
    var id: Int = 0,

    @SerializedName("vehicleId")
    var vehicleId: String = "",

    @SerializedName("startTime")
    var startTime: String = "",

    @SerializedName("endTime")
    var endTime: String = "",

    @SerializedName("speed")
    var speed: String = "",

    @SerializedName("isActive")
    var isActive: Boolean = false,

    @SerializedName("isAlertTriggered")
    var isAlertTriggered: Boolean = false,

    @SerializedName("lastUpdatedDateTime")
    var lastUpdatedDateTime: String = ""
) : Parcelable
