/*
 * Pairs a rating string with a selection flag that can be passed in an Android Parcel.
 */
package com.peldera.pvcvp.model.servicebooking

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Rating (
    var rating:String = "",
    var isSelected:Boolean = false
):Parcelable
