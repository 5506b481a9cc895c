/*
 * On a resolved address, fills the shared EndTripBody with it as both title and address, plus the
 * saved vehicle id and trip id, then calls the geofence end-trip API.
 */
package com.peldera.pvcvp.controller.activities.navigation

import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.starttrip.EndTripBody
import com.peldera.pvcvp.services.TripService
import com.peldera.pvcvp.utils.CustomCallback
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import kotlin.jvm.internal.Ref

class EndTripCallbackTwo(private val body: Ref.ObjectRef<EndTripBody>, private val activity: EndTripActivity) : CustomCallback {

    override fun onSuccess(address: String) {
        body.element.addressTitle = address
        body.element.address = address
        // Throws if the vehicle id preference is absent.
        val vid = SPUtil.getString(activity, activity.getString(R.string.spVid))!!
        body.element.tripId = activity.tripDetails!!.id!!
        body.element.vehicleId = vid
        TripService().callEndTripWithGeofenceAPI(activity, body.element)
    }
}
