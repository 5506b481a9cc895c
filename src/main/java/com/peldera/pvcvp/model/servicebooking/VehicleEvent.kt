/*
 * Parcelable record of an event's image URL, name and date, all held as plain strings that default
 * to empty.
 */
package com.peldera.pvcvp.model.servicebooking

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class VehicleEvent(
    var eventImageURL: String = "",
    var eventName: String = "",
    var eventDate: String = ""
): Parcelable
