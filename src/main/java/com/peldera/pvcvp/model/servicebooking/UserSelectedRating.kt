/*
 * Carries a rating string, a position and a selected flag, and Parcelize generates its Parcelable
 * code.
 */
package com.peldera.pvcvp.model.servicebooking

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserSelectedRating(
    var rating:String = "",
    var parentPosition:Int = 0,
    var isRatingSelected:Boolean = false
):Parcelable
