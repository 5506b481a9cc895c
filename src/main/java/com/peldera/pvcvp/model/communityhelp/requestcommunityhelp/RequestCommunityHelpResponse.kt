/*
 * Carries an Int request id with string ids for the requestor and their vehicle; no field has a
 * default.
 */
package com.peldera.pvcvp.model.communityhelp.requestcommunityhelp

data class RequestCommunityHelpResponse(
    val requestId: Int,
    val requestorId: String,
    val requestorVehicleId: String
)
