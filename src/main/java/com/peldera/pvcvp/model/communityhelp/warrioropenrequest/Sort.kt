/*
 * Holds three sort-state flags as an immutable data class with value-based equality.
 */
package com.peldera.pvcvp.model.communityhelp.warrioropenrequest

data class Sort(
    val empty: Boolean,
    val sorted: Boolean,
    val unsorted: Boolean
)
