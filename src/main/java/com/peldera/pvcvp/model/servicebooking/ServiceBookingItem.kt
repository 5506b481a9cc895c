/*
 * Holds one service booking as plain strings, Parcelable so it can pass between Android components
 * in a Bundle.
 */
package com.peldera.pvcvp.model.servicebooking

import android.annotation.SuppressLint
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Only serviceStationNumber and servicingPrice lack defaults, so every construction must pass
 * both.
 */
@SuppressLint("ParcelCreator")
@Parcelize
data class ServiceBookingItem(
    var serviceBookingDate: String = "",
    var serviceType: String = "",
    var bookingFrom: String = "",
    var serviceDescription: String = "",
    var serviceStation: String = "",
    var vehicleKM: String = "",
    var vehicleType: String = "",
    var serviceTime: String = "",
    var serviceStationNumber: String,
    var servicingPrice: String
) :Parcelable
