/*
 * Wraps a list of charging telemetry snapshots, empty by default.
 */
package com.peldera.pvcvp.model.trip

import java.util.ArrayList

data class ChargingTelemetryResponse(
    var chargingTelemetryResponseList: ArrayList<ChargingTelemetry> = ArrayList()
)
