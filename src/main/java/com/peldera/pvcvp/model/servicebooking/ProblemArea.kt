/*
 * Describes a problem area whose name, count and image are all strings, with a selection flag that
 * starts false.
 */
package com.peldera.pvcvp.model.servicebooking

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProblemArea(
        var problemAreaName: String = "",
        var problemAreaCount: String = "",
        var problemAreaImage: String = "",
        var isSelected: Boolean = false) : Parcelable
