/*
 * Paging details of a result page, including its sort and paged or unpaged flags.
 */
package com.peldera.pvcvp.model.communityhelp.warrioropenrequest

data class Pageable(
    val offset: Int,
    val pageNumber: Int,
    val pageSize: Int,
    val paged: Boolean,
    val sort: Sort,
    val unpaged: Boolean
)
