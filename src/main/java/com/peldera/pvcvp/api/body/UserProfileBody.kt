package com.peldera.pvcvp.api.body

/**
 * The watch screens and ApiInterface name the user-profile request body here; it is the one in
 * api.body.onboarding (mobileNumber), joined under this name so that phone and watch pass the same
 * type to getUserDetailsAPI.
 */
typealias UserProfileBody = com.peldera.pvcvp.api.body.onboarding.UserProfileBody
