/*
 * Pairs a job's text with a status string, both empty by default.
 */
package com.peldera.pvcvp.model.servicebooking

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class JobDescription(
        var job: String = "",
        var status: String = ""
) : Parcelable
