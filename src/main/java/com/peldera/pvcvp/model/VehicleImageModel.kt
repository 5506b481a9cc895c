package com.peldera.pvcvp.model

/**
 * The phone screens name the car-image download model here; it is the one in model.onboarding
 * (link, parentProductLine, color), joined under this name rather than copied.
 */
typealias VehicleImageModel = com.peldera.pvcvp.model.onboarding.VehicleImageModel
