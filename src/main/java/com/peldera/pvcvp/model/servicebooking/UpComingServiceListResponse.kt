/*
 * Parcelable wrapper keeping upcoming service bookings in a mutable ArrayList for passing between
 * Android components.
 */
package com.peldera.pvcvp.model.servicebooking

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UpComingServiceListResponse(
    val upcomingServices: ArrayList<ServiceBookingItem>
) : Parcelable
