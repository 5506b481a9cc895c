/*
 * Parcelable rating entry whose title, value and type are all strings.
 */
package com.peldera.pvcvp.model.servicebooking

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Every field defaults, so it can be built without arguments.
 */
@Parcelize
data class ServiceFeedback(
    var ratingTitle: String = "",
    var rating: String = "",
    var ratingType: String = ""
) : Parcelable
