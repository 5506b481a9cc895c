/*
 * Holds a list of trouble code reports and a count that is stored separately from the list's size.
 */
package com.peldera.pvcvp.model.dtc

data class DTCResponse(
    val content: ArrayList<DTCReport>,
    val count: Int
)
