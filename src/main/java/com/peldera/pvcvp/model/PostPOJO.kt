/*
 * Mutable holder for a post's body, id, title and owning user id.
 */
package com.peldera.pvcvp.model

data class PostPOJO(
    var body: String,
    var id: Int,
    var title: String,
    var userId: Int
)
