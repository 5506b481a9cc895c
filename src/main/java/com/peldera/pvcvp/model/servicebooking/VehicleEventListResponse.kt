/*
 * Wraps a list of VehicleEvent items so the whole list parcels as one object.
 */
package com.peldera.pvcvp.model.servicebooking

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class VehicleEventListResponse(
    val eventList: ArrayList<VehicleEvent>): Parcelable
