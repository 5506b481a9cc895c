/*
 * Holds one part's pass/fail status and issue text, Java-serializable.
 */
package com.peldera.pvcvp.model.monthlyreport

import java.io.Serializable

data class MaintenanceReport(
    var partname: String = "",
    var partStatus: Boolean,
    var issueInformation: String) : Serializable
