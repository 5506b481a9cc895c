/*
 * Sorts CreateGeoFenceResponse items by descending id, because the arguments to compareValues are
 * swapped.
 */
package com.peldera.pvcvp.controller.activities

import com.peldera.pvcvp.model.geofence.CreateGeoFenceResponse

import java.util.Comparator

class DashboardActivityGetMessageComparator1<T> : Comparator<T> {
    override fun compare(o: T, t1: T): Int = compareValues((t1 as CreateGeoFenceResponse).id,
        (o as CreateGeoFenceResponse).id)
}
