/*
 * Holds one trip history record that Gson fills from the JSON keys id, startTime, start, endTime
 * and end, with an empty default for each field. Records can be sorted by start time and handed
 * between Android components as a Parcelable.
 */
package com.peldera.pvcvp.model.trip

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class TripHistoryResponse(
    @SerializedName("id") var id: String = "",
    @SerializedName("startTime")
    var startTime: String = "",
    @SerializedName("start")
    var start: Address = Address(),
    @SerializedName("endTime") var endTime: String = "",
    @SerializedName("end")
    var end: Address = Address(),
) : Comparable<TripHistoryResponse>, Parcelable {
    // start and end are not written by writeToParcel, so they cannot be read back
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        TODO("start"),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this object through the CREATOR name when it rebuilds records from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<TripHistoryResponse> {
        override fun createFromParcel(parcel: Parcel): TripHistoryResponse {
            return TripHistoryResponse(parcel)
        }

        override fun newArray(size: Int): Array<TripHistoryResponse?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Records are ordered by String.compareTo on startTime, so the order is character by character
     * on the raw text, not on a parsed time.
     */
    override fun compareTo(other: TripHistoryResponse): Int {
        return this.startTime?.compareTo(other.startTime ?:"") ?: 0
    }
}
