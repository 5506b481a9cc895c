/*
 * Describes a servicing booking: schedule strings plus nested ServiceDetails, passable in a
 * Parcel.
 */
package com.peldera.pvcvp.model.servicebooking

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ScheduleBooking(
    var dateOfServicing: String = "",
    var timeOfServicing: String = "",
    var serviceType: String,
    var pickupTime: String = "",
    var dropTime: String = "",
    var details: ServiceDetails
):Parcelable
