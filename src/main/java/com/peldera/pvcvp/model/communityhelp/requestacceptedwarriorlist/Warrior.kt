/*
 * Holds one user's name, picture URL, rating, ids and vehicle location. Every field except
 * vehicleLocation has a default, so a VehicleLocation must always be passed in.
 */
package com.peldera.pvcvp.model.communityhelp.requestacceptedwarriorlist

import java.io.Serializable

data class Warrior(
    val firstName: String = "",
    val lastName: String = "",
    val profilePicUrl: String = "",
    val ratings: Double = 0.0,
    val userId: String = "",
    val vehicleId: String = "",
    val vehicleLocation: VehicleLocation
) : Serializable
