/*
 * Holds the requestor's source latitude and longitude, each 0.0 when omitted.
 */
package com.peldera.pvcvp.model.communityhelp.requestdetails

data class RequestorSourceLocation(
    val latitude: Double = 0.0,
    val longitude: Double = 0.0
)
