/*
 * Serializable position of a warrior's vehicle as latitude and longitude.
 */
package com.peldera.pvcvp.model.communityhelp.warriorLocation

import java.io.Serializable

data class WarriorLocationResponse(
    val warriorId: String = "",
    val vehicleId: String = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0
): Serializable
