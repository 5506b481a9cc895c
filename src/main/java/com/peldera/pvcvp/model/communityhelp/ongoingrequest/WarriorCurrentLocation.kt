/*
 * Latitude and longitude of the warrior's current position, each defaulting to 0.0.
 */
package com.peldera.pvcvp.model.communityhelp.ongoingrequest

data class WarriorCurrentLocation(
    val latitude: Double = 0.0,
    val longitude: Double = 0.0
)
