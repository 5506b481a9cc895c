/*
 * Wraps a mutable list of service booking items as one parcelable response.
 */
package com.peldera.pvcvp.model.servicebooking

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DueServiceListResponse(
        val dueServices : ArrayList<ServiceBookingItem>): Parcelable
