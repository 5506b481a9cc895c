/*
 * Holds one feed entry: poster name and image, date, text, post image, like and comment counts.
 */
package com.peldera.pvcvp.model.tribes

data class TribeFeeds(
    var feedPostedByUserName : String,
    var feedPostedByUserImageURL : String,
    var feedPostedDate : String,
    var feedDecription : String,
    var feedPostImage : String,
    var feedLikeCount : Int,
    var feedCommentCount : Int

)
