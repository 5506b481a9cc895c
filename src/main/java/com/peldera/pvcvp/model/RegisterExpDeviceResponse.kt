/*
 * Parcelable wrapper holding registered device entries, defaulting to an empty list.
 */
package com.peldera.pvcvp.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RegisterExpDeviceResponse(var devicelist: ArrayList<RegisteredList> = ArrayList()):Parcelable
