/*
 * Parcelable booking details: odometer reading, servicing time, servicing type and reported
 * problem.
 */
package com.peldera.pvcvp.model.servicebooking

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * servicingType and vehicleProblem have no defaults and must be supplied.
 */
@Parcelize
data class ServiceDetails(
    var currentKm: String = "",
    var timeOfServicing: String = "",
    var servicingType: String,
    var vehicleProblem: VehicleProblem
) : Parcelable
