/*
 * Holds a list of ongoing trips as one parcelable object.
 */
package com.peldera.pvcvp.model.trip

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class OnGoingTripResponse(
    val trips: ArrayList<OnGoingTrip>
) : Parcelable
