/*
 * Wraps a list of Comment records, which starts empty when no list is passed.
 */
package com.peldera.pvcvp.model.tribes

data class AllCommentsResponse(
    var comments: ArrayList<Comment> = ArrayList<Comment>()
)
