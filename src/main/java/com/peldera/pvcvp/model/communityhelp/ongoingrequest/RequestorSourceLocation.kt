/*
 * Latitude and longitude of the requestor's source location, each defaulting to 0.0.
 */
package com.peldera.pvcvp.model.communityhelp.ongoingrequest

data class RequestorSourceLocation(
    val latitude: Double = 0.0,
    val longitude: Double = 0.0
)
