/*
 * Sorts Immobilize items by descending caseId, because the arguments to compareValues are swapped.
 */
package com.peldera.pvcvp.controller.activities

import com.peldera.pvcvp.model.immobilize.Immobilize

import java.util.Comparator

class ImmobilizeCaseIdDescendingComparator<T> : Comparator<T> {
    override fun compare(o: T, t1: T): Int = compareValues((t1 as Immobilize).caseId,
        (o as Immobilize).caseId)
}
