/*
 * Gson request body for raising a community help request. It carries the requestor and vehicle
 * IDs, source and destination as RequestorLocation, and the request type, contact number and
 * message.
 */
package com.peldera.pvcvp.api.body.communityhelp.raisecommunityhelprequest

import com.google.gson.annotations.SerializedName

/**
 * Only the two locations lack defaults; omitted strings are sent as empty strings.
 */
data class RaiseCommunityHelpRequestBody(

    @SerializedName("requestorId")
    var requestorId: String = "",

    @SerializedName("requestorVehicleId")
    var requestorVehicleId: String = "",

    @SerializedName("requestorSourceLocation")
    var requestorSourceLocation: RequestorLocation,

    @SerializedName("requestorDestinationLocation")
    var requestorDestinationLocation: RequestorLocation,

    @SerializedName("requestType")
    var requestType: String = "",

    @SerializedName("contactNumber")
    var contactNumber: String = "",

    @SerializedName("requestMessage")
    var requestMessage: String = "",

)
