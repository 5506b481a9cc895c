/*
 * Wraps a list of speed samples, which is empty, not null, by default.
 */
package com.peldera.pvcvp.model.trip

import java.util.ArrayList

data class VehicleSpeedDataResponse(
  var vehicleSpeedDataList: ArrayList<VehicleSpeedData> = ArrayList()
)
