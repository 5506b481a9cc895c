/*
 * Sorts NewValetModeResponse items by descending id, because the arguments to compareValues are
 * swapped.
 */
package com.peldera.pvcvp.controller.activities

import com.peldera.pvcvp.model.valetmode.NewValetModeResponse

import java.util.Comparator

class DashboardActivityGetMessageComparator3<T> : Comparator<T> {
    override fun compare(o: T, t1: T): Int = compareValues((t1 as NewValetModeResponse).id,
        (o as NewValetModeResponse).id)
}
