/*
 * Holds a titled group of Rating entries; rating has no default, unlike ratingTitle.
 */
package com.peldera.pvcvp.model.servicebooking

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class UserRating(
    var ratingTitle: String = "",
    var rating: ArrayList<Rating>
) : Parcelable
