/*
 * Holds a comment with an image URL; every field defaults to an empty string.
 */
package com.peldera.pvcvp.model.tribes

data class NewCommentWithImage(
    var id: String = "",
    var userId: String = "",
    var message: String = "",
    var imageURL: String = "",
    var creationDateTime: String = ""
)
