/*
 * Parcelable wrapper around a list of registered devices, empty by default.
 */
package com.peldera.pvcvp.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RegisterDeviceResponse(var devicelist: ArrayList<RegisteredList> = ArrayList()):
    Parcelable
