/*
 * Holds a reminder's type, vehicle, date and time as strings, all defaulting to empty.
 */
package com.peldera.pvcvp.model.servicebooking

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Reminder(
    var reminderType:String = "",
    var vehicleName:String = "",
    var reminderDate:String = "",
    var reminderTime:String = ""
):Parcelable
