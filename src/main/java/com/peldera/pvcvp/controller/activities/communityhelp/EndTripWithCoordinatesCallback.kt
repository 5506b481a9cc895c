/*
 * Ends a trip in the same way as the address variant, with two differences. The coordinates come
 * from the two shared double references instead of the activity's location. The received string is
 * used directly as both address and title.
 */
package com.peldera.pvcvp.controller.activities.communityhelp

import android.util.Log
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.starttrip.EndTripBody
import com.peldera.pvcvp.services.TripService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.CustomCallback
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import kotlin.jvm.internal.Ref

class EndTripWithCoordinatesCallback(private val tripBodyRef: Ref.ObjectRef<EndTripBody>, private val latRef: Ref.DoubleRef, private val lngRef: Ref.DoubleRef, private val activity: AcceptorNavigationActivity): CustomCallback {
    override fun onSuccess(value: String) {
        tripBodyRef.element.apply {
            latitude = latRef.element
            longitude = lngRef.element
            addressTitle = value
            address = value
            AppUtil.showDialog(activity, "Ending your trip..")
            // Both preference reads use !!, so a null result from SPUtil.getString throws before
            // the end-trip request is made; the trip-id read happens only when activity.tripId is
            // empty.
            val vehicleId =
                SPUtil.getString(activity, activity.getString(R.string.spVid))!!
            if (activity.tripId.isEmpty()) {
                activity.tripId = SPUtil.getString(
                    activity, activity.getString(
                        R.string.spTripId
                    )
                )!!
            }
            Log.e("===", "tripId : ${activity.tripId}")
            tripId = activity.tripId
            this.vehicleId = vehicleId
            // tripId and vehicleId are assigned just before this call, so the body is complete
            // when it is passed on.
            TripService().callEndTripWithGeofenceAPI(activity, this)
        }
    }
}
