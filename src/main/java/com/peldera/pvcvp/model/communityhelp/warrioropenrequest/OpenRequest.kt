/*
 * Serializable record of one open help request: requestor, vehicle, source and destination, plus
 * the warrior's current location, vehicle and requestor-warrior distance.
 */
package com.peldera.pvcvp.model.communityhelp.warrioropenrequest

import java.io.Serializable

/**
 * The three location fields have no defaults and must be supplied.
 */
data class OpenRequest(
    val message: String = "",
    val requestCreationDateTime: String = "",
    val requestId: Int = 0,
    val requestorDestinationLocation: WarriorLocation,
    val requestorFirstName: String = "",
    val requestorId: String = "",
    val requestorLastName: String = "",
    val requestorSourceLocation: WarriorLocation,
    val requestorVehicleId: String = "",
    val requestorWarriorDistance: Double = 0.0,
    val warriorCurrentLocation: WarriorLocation,
    val warriorVehicleId: String = ""
): Serializable
