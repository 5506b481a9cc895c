/*
 * Describes a planned trip taken from history, with string fields that default to empty and start
 * and end Address values. Instances sort by start time and implement Parcelable by hand through
 * the CREATOR companion.
 */
package com.peldera.pvcvp.model.trip

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PlannedTripHistoryResponse(
    @SerializedName("id")
    var id: String = "",
    @SerializedName("description")
    var description: String = "",
    @SerializedName("startTime")
    var startTime: String = "",
    @SerializedName("start")
    var start: Address= Address(),
    @SerializedName("endTime")
    var endTime: String = "",
    @SerializedName("end")
    var end: Address=Address()
): Comparable<PlannedTripHistoryResponse>, Parcelable {
    // Reading the start/end addresses from a parcel is not supported yet.
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        TODO("start"),
        parcel.readString()!!,
        TODO("end")
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(description)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
    }

    /**
     * Returns 0 to mark that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares the startTime strings character by character, so "09:30" sorts before "10:00", but
     * "9:30" sorts after it because '9' is greater than '1'.
     */
    override fun compareTo(other: PlannedTripHistoryResponse): Int {
        return startTime.compareTo(other.startTime)
    }

    /**
     * Android looks up a static field named CREATOR to rebuild parcelled instances.
     */
    companion object CREATOR : Parcelable.Creator<PlannedTripHistoryResponse> {
        override fun createFromParcel(parcel: Parcel): PlannedTripHistoryResponse {
            return PlannedTripHistoryResponse(parcel)
        }

        override fun newArray(size: Int): Array<PlannedTripHistoryResponse?> {
            return arrayOfNulls(size)
        }
    }
}
