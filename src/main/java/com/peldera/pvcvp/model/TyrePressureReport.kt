package com.peldera.pvcvp.model

/**
 * One tyre of the pressure report: its name, the pressure as text and the TPMS state code the
 * adapters colour by (1 and 2 are warning states, 0 and 5 normal).
 */
data class TyrePressureReport(
    var reportName: String = "",
    var result: String = "",
    var status: Int = 0
)
