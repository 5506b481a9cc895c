/*
 * Mutable holder for an image link, product line and color, all nullable and defaulting to null.
 */
package com.peldera.pvcvp.model.onboarding

data class VehicleImageModel(
    var link: String? = null,
    var parentProductLine: String? = null,
    var color: String? = null
)
