/*
 * One trouble code with its description and ECU, marked Serializable so Java object serialization
 * can be used.
 */
package com.peldera.pvcvp.model.dtc

import java.io.Serializable

data class DTCReport(
    val dtcCode: String,
    val dtcDescription: String,
    val ecuCode: Int,
    val ecuName: String
) : Serializable
