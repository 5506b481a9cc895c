/*
 * Describes one vehicle by identifiers, name, product lines, colour, fuel and transmission, all
 * strings defaulting to empty.
 */
package com.peldera.pvcvp.model.communityhelp.requesterprofile

import java.io.Serializable

/**
 * transmissionType is the only var, so it alone can be reassigned after construction.
 */
data class Vehicle(
    val businessUnit: String = "",
    val chassisNumber: String = "",
    val colour: String = "",
    val fuelType: String = "",
    val lineOfBusiness: String = "",
    val parentProductLine: String = "",
    val productLine: String = "",
    val registrationNumber: String = "",
    val vehicleName: String = "",
    var transmissionType :String = ""
)  : Serializable
