/*
 * Bundles a service center, a schedule booking and service details into one parcelable booking
 * value.
 */
package com.peldera.pvcvp.model.servicebooking

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BookService(
        var serviceCenter: ServiceCenter,
        var scheduleBooking: ScheduleBooking,
        var details: ServiceDetails) : Parcelable
