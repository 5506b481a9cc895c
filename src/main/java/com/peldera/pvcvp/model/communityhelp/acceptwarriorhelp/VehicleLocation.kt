package com.peldera.pvcvp.model.communityhelp.acceptwarriorhelp

import java.io.Serializable

/**
 * Both coordinates are required; no defaults are given for either. Serializable because
 * AcceptWarriorHelpResponse, which is Serializable, holds it as a field.
 */
data class VehicleLocation(
    val latitude: Double,
    val longitude: Double
) : Serializable
