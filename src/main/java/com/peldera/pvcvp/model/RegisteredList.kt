/*
 * Describes one registered device as a Parcelable record whose fields map to identically named
 * JSON keys through Gson's SerializedName.
 */
package com.peldera.pvcvp.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Every parameter has a default, so the class can be built with no arguments; id, userId, deviceId
 * and appVersion may be null, and platform starts as android.
 */
@Parcelize
data class RegisteredList(@SerializedName(value = "isActive") var isActive: Boolean = false,
                          @SerializedName(value = "deviceToken") var deviceToken: String = "",
                          @SerializedName(value = "id") var id: String? = "",
                          @SerializedName(value = "platform") var platform: String ="android",
                          @SerializedName(value = "updatedDateTime") var updatedDateTime: String ="",
                          @SerializedName(value = "vehicleId") var vehicleId: String ="",
                          @SerializedName(value = "userId") var userId: String? = null,
                          @SerializedName(value = "deviceId") var deviceId: String? = null,
                          @SerializedName(value = "appVersion") var appVersion: String? = null
): Parcelable
