/*
 * Wraps a list of Tribe records, which starts empty when no list is passed.
 */
package com.peldera.pvcvp.model.tribes

data class AllTribesResponse(
    var allTribesResponse: ArrayList<Tribe> = ArrayList<Tribe>()
)
