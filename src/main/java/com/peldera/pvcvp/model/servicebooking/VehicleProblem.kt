/*
 * Parcelable pairing of a title with a list of ProblemDescription entries, where only the list has
 * no default and must be supplied.
 */
package com.peldera.pvcvp.model.servicebooking

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class VehicleProblem(
    var title: String = "",
    var vehicleProblem: ArrayList<ProblemDescription>  )
: Parcelable{

}
