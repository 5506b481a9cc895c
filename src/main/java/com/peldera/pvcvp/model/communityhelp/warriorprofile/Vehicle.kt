/*
 * Serializable vehicle record whose String fields all default to empty, so it can be built with no
 * arguments.
 */
package com.peldera.pvcvp.model.communityhelp.warriorprofile

import java.io.Serializable

data class Vehicle(
    val businessUnit: String ="",
    val chassisNumber: String ="",
    val colour: String ="",
    val fuelType: String ="",
    val lineOfBusiness: String ="",
    val parentProductLine: String ="",
    val productLine: String ="",
    val registrationNumber: String ="",
    val vehicleName: String="",
    var transmissionType:String=""
) : Serializable
