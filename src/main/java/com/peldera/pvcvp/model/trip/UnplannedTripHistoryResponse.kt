/*
 * Holds one unplanned trip record that Gson fills from server JSON, with start and end addresses,
 * time strings and date-range strings. It can be sorted by start time through compareTo and passed
 * between Android components as a Parcelable. writeToParcel writes id, description, startTime and
 * endTime as strings in that order, and a parcel reader has to follow that order.
 */
package com.peldera.pvcvp.model.trip

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Model for history Response from server.
 *
 * @property id   id for trip
 * @property description  description for trip
 * @property startTime start time
 * @property endTime endTime
 */
data class UnplannedTripHistoryResponse(
        @SerializedName("id")
        var id: String = "",

        @SerializedName("description")
        var description: String? = "",

        @SerializedName("startTime")
        var startTime: String = "",

        @SerializedName("start")
        var start: Address = Address(),

        @SerializedName("endTime")
        var endTime: String = "",

        @SerializedName("toDate")
        var toDate: String = "",

        @SerializedName("fromDate")
        var fromDate: String = "",

        @SerializedName("end")
        var end: Address = Address()

        ) : Parcelable, Comparable<UnplannedTripHistoryResponse> {

    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            TODO("start")
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(description)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
    }

    /**
     * Orders trips by comparing the startTime strings character by character, so "09:00" sorts
     * before "10:00"; when either side is null the result is 0.
     */
    override fun compareTo(other: UnplannedTripHistoryResponse): Int {
        return if (startTime != null && other.startTime != null) {
            startTime!!.compareTo(other.startTime!!)
        } else 0
    }


    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR because Android looks up a Parcelable's creator by that field
     * name.
     */
    companion object CREATOR : Parcelable.Creator<UnplannedTripHistoryResponse> {
        override fun createFromParcel(parcel: Parcel): UnplannedTripHistoryResponse {
            return UnplannedTripHistoryResponse(parcel)
        }

        override fun newArray(size: Int): Array<UnplannedTripHistoryResponse?> {
            return arrayOfNulls(size)
        }
    }

}
