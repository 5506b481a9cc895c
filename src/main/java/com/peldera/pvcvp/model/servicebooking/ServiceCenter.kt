/*
 * Groups a vehicle id, location and servicing mode with one ServiceStation, Parcelable for passing
 * between Android components.
 */
package com.peldera.pvcvp.model.servicebooking

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * serviceStation has no default, so every construction must supply it.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class ServiceCenter(
    var vehicleId: String = "",
    var serviceCenterState: String = "",
    var serviceCenterCity: String = "",
    var servicingMode: String = "",
    var serviceStation: ServiceStation
) :Parcelable
