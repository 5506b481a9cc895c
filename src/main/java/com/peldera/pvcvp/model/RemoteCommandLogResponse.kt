/*
 * Holds a vehicle id, command trace id and connection flag, each empty or false by default.
 */
package com.peldera.pvcvp.model

 open class RemoteCommandLogResponse (
        var vehicleId: String = "",
        var commandTraceId: String = "",
        var connectedStatus: Boolean = false
)
