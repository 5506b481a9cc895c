/*
 * Parcelable record of one service charge line.
 */
package com.peldera.pvcvp.model.servicebooking

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * quantity has no default, so callers must always pass it.
 */
@Parcelize
data class ServiceCost(
    var service_name: String = "",
    var amount: String = "",
    var info : String = "",
    var quantity: Int
) : Parcelable
