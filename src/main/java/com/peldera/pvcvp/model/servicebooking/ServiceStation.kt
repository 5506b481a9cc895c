/*
 * Holds one service station's details as text, plus a favourite flag.
 */
package com.peldera.pvcvp.model.servicebooking

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Only serviceStationNumber lacks a default, so every construction must pass it.
 */
@Parcelize
data class ServiceStation(
    var serviceStationName: String = "",
    var serviceStationAddress: String = "",
    var serviceStationNumber: String,
    var serviceStationDistance: String = "",
    var serviceStationTimeToReach: String = "",
    var isFavourite: Boolean = false

): Parcelable
