/*
 * Orders time fence responses by id, highest first, because the parameters are swapped before
 * compareValues.
 */
package com.peldera.pvcvp.controller.activities.timefence

import com.peldera.pvcvp.model.timefence.CreateTimeFenceResponse

internal class TimeFenceIdDescendingComparator<T> : Comparator<CreateTimeFenceResponse>{
    override fun compare(o2: CreateTimeFenceResponse, o1: CreateTimeFenceResponse) =
        compareValues(o1.id, o2.id)
}
