/*
 * Holds a latitude/longitude pair defaulting to 0.0, and is Serializable so a Warrior holding it
 * can be serialized.
 */
package com.peldera.pvcvp.model.communityhelp.requestacceptedwarriorlist

import java.io.Serializable

data class VehicleLocation(
    val latitude: Double = 0.0,
    val longitude: Double = 0.0
) : Serializable
