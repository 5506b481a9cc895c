/*
 * Immutable holder pairing a view type code, an element name, a status text and an icon int.
 */
package com.peldera.pvcvp.model

data class VehicleStatus(val viewType :Int,val element_name: String, val element_status: String, val element_ico:Int)
