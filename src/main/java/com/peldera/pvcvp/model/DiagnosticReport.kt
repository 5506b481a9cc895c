/*
 * Data class holding a report name and result text, both empty by default, plus a status flag that
 * callers must always pass.
 */
package com.peldera.pvcvp.model

data class DiagnosticReport(
    var reportName:String="",
    var result: String="",
    var status: Boolean,


)
