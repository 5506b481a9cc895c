/*
 * Holds a list of Likes together with an index value.
 */
package com.peldera.pvcvp.model.tribes

data class GetLikesResponse (
    var likes:ArrayList<Likes> = ArrayList(),
    var index:Int
)
