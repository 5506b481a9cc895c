/*
 * Holds one state's name with its district names; it is not Parcelable.
 */
package com.peldera.pvcvp.model.servicebooking

data class State(
    val districts: List<String>,
    val state: String
)
