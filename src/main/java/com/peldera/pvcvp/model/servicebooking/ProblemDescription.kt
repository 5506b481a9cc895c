/*
 * Pairs a problem with a comment and a selection flag, which default to empty strings and
 * unselected.
 */
package com.peldera.pvcvp.model.servicebooking

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProblemDescription(
        var problem: String = "",
        var comment: String = "",
        var isSelected: Boolean = false) : Parcelable
