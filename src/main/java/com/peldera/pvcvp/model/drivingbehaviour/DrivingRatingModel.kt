/*
 * Pairs a text label with a numeric rating, with no Gson annotations.
 */
package com.peldera.pvcvp.model.drivingbehaviour

data class DrivingRatingModel(
    var label: String = "",
    var ratings: Double = 0.0
)
