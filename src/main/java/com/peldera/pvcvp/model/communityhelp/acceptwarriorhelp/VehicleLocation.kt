package com.peldera.pvcvp.model.communityhelp.acceptwarriorhelp

/**
 * Both coordinates are required; no defaults are given for either.
 */
data class VehicleLocation(
    val latitude: Double,
    val longitude: Double
)
