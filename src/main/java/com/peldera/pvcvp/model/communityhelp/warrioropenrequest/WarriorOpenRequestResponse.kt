/*
 * Carries one page of OpenRequest items in content, along with paging counts, first/last flags and
 * nested Pageable and Sort records.
 */
package com.peldera.pvcvp.model.communityhelp.warrioropenrequest

import java.util.ArrayList

data class WarriorOpenRequestResponse(
    val content: ArrayList<OpenRequest>,
    val empty: Boolean,
    val first: Boolean,
    val last: Boolean,
    val number: Int,
    val numberOfElements: Int,
    val pageable: Pageable,
    val size: Int,
    val sort: Sort,
    val totalElements: Int,
    val totalPages: Int
)
