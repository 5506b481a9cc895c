/*
 * Carries one nearby warrior's details as mutable strings, each defaulting to empty, so a
 * no-argument instance is possible.
 */
package com.peldera.pvcvp.model.communityhelp

import java.io.Serializable

data class NearByWarrior(
    var warriorId: String = "",
    var warriorName: String = "",
    var warriorDistance: String = "",
    var profileImage: String = "",
    var warriorRating: String = "",
    var warriorVehicleNumber: String = "",
) : Serializable
