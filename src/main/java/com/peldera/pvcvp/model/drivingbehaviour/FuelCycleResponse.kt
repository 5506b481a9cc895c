/*
 * Wraps a mutable list of fuel entries, which starts empty unless one is passed in.
 */
package com.peldera.pvcvp.model.drivingbehaviour

class FuelCycleResponse(
    var fuelCycleResponse: ArrayList<FuelCycleResponseItem> = ArrayList<FuelCycleResponseItem>(),
)
