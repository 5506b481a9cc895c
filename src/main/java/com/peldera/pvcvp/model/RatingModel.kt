package com.peldera.pvcvp.model

/**
 * Data class for rating
 */
data class RatingModel(var ratingText: String,
                  var comment: String,
                  var rating: Float)
