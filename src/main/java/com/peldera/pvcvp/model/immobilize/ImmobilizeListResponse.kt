/*
 * Wraps a mutable list of Immobilize records, empty when not supplied.
 */
package com.peldera.pvcvp.model.immobilize

import java.util.ArrayList

data class ImmobilizeListResponse (
    var immobilizeList : ArrayList<Immobilize> = arrayListOf()
)
