/*
 * Top-level wrapper holding the list of states, each carrying its districts.
 */
package com.peldera.pvcvp.model.servicebooking

data class StateAndDistrictResponse(
    val states: List<State>
)
