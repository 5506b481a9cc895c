/*
 * Pairs a requestor vehicle and a warrior vehicle with their positions for one request.
 */
package com.peldera.pvcvp.model.notifications

/**
 * Every field defaults to empty, and coordinates stay unparsed strings.
 */
data class CommunityHelpMetadata(
    var requestId: String = "",
    var requestorVehicleId: String = "",
    var requestorLatitude: String = "",
    var requestorLongitude: String = "",
    var warriorVehicleId: String = "",
    var warriorLatitude: String = "",
    var warriorLongitude: String = "")
