/*
 * One fuel value with its time string; the date bounds default to empty and can be reassigned.
 */
package com.peldera.pvcvp.model.drivingbehaviour

data class FuelCycleResponseItem(
    val fuel: Double,
    val time: String,
    var toDate: String = "",
    var fromDate: String = "",
)
