package com.peldera.pvcvp.controller.activities.geofence

/**
 * Route geofence alert type sent as geofenceType: alert on entry, on exit, or no alert.
 */
enum class GeofenceType(val value: String) {
    IN("IN"),
    OUT("OUT"),
    NO_GEOFENCE("NO_GEOFENCE")
}
