package com.peldera.pvcvp.model.trip

/**
 * Model for Update Geofence Response.
 *
 * @property status response status.
 */
data class UpdateGeofenceResponce (
        var status: String = ""
)
