/*
 * Ends a trip once an address string arrives. It fills the shared EndTripBody with the activity's
 * last location, the address, the trip id and the stored vehicle id. It then shows a progress
 * dialog and hands the body to TripService.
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

class EndTripWithAddressCallback(private val tripBodyRef: Ref.ObjectRef<EndTripBody>, private val activity: AcceptorNavigationActivity, private val addressRef: Ref.ObjectRef<String>): CustomCallback {
    override fun onSuccess(value: String) {
        tripBodyRef.element.apply {
            // lastUpdatedLocation must be set before this callback fires; the !! throws otherwise.
            latitude = activity.lastUpdatedLocation!!.latitude
            longitude = activity.lastUpdatedLocation!!.longitude
            addressRef.element = value
            addressTitle = addressRef.element
            address = addressRef.element
            AppUtil.showDialog(activity, "Ending your trip..")
            val vehicleId =
                SPUtil.getString(activity, activity.getString(R.string.spVid))!!
            // An empty tripId on the activity is refilled from shared preferences and kept there
            // for later calls.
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
            TripService().callEndTripWithGeofenceAPI(activity, this)
        }
    }
}
