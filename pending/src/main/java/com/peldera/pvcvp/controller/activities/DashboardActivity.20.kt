package com.peldera.pvcvp.controller.activities

import android.content.Intent
import android.graphics.Typeface
import android.location.Location
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.Log
import android.view.GestureDetector
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.sinaseyfi.advancedcardview.AdvancedCardView
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.communityhelp.AcceptorNavigationActivity
import com.peldera.pvcvp.model.communityhelp.requestdetails.CommunityRequestDetailsResponse
import com.peldera.pvcvp.model.communityhelp.requesterprofile.RequesterProfileResponse
import com.peldera.pvcvp.model.feedback.RatingResponse
import com.peldera.pvcvp.model.streaming.VehicleStateResponse
import com.peldera.pvcvp.services.CommunityHelpServices
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.GpsStatusDetector
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.views.bottomview.SpaceTabLayout
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import org.greenrobot.eventbus.Subscribe

@Suppress("NAME_SHADOWING")
class DashboardActivity : BusBaseActivity(), GestureDetector.OnGestureListener,
    GpsStatusDetector.GpsStatusDetectorCallBack {

    private lateinit var requestDetails: CommunityRequestDetailsResponse

    private lateinit var profileResponse: RequesterProfileResponse
    private var vehicleStateResponse: VehicleStateResponse? = null

    private var slideUpAnimation: Animation? = null

    private var isRequestAccepted = false

    private var isAcceptorNavigated = false

    @Subscribe
    fun getMessage(event: RatingResponse) {
        // Only the exact status "success" moves to the settings tab with ACTION_RATING_SUBMITTED.
        if (event.status == "success") {
            // Handler() binds to the looper of the thread running this subscriber, which under
            // EventBus's default posting mode is the thread that posted the event. The tab switch
            // runs 1000 ms later.
            Handler().postDelayed({
                bottomTabClick(R.id.llSettings,
                    ConstantTabs.ACTION_RATING_SUBMITTED
                )
            }, 1000)

        }
    }


    @Subscribe
    fun getMessage(event: CommunityRequestDetailsResponse) {

        AppUtil.dismissDialog()

        Log.e("====", "CommunityRequestDetailsResponse : $event")
        requestDetails = event

        var warriorCoords: Location? = null
        if (vehicleStateResponse != null) {
            warriorCoords = Location(vehicleStateResponse!!.gpsLatitude.toString() + "," + vehicleStateResponse!!.gpsLongitude)
        } else {
            // A null preference throws on !!. An empty one counts as 0.0, and any other text that
            // is not a number throws when parsed.
            val lat = SPUtil.getString(this@DashboardActivity,
                getString(R.string.spLastLat)
            )!!
            val long = SPUtil.getString(this@DashboardActivity,
                getString(R.string.spLastLong)
            )!!
            warriorCoords = Location(
                "${if (lat.isEmpty()) 0.0 else lat.toDouble()}" + "," + "${
                    if (long.isEmpty()) 0.0 else long.toDouble()
                }"
            )
        }

        val requestorCoords = Location(
            requestDetails.requestorSourceLocation.latitude.toString() + "," + requestDetails.requestorSourceLocation.longitude
        )
        val distanceKm = AppUtil.distanceInKm(
            warriorCoords.latitude,
            warriorCoords.longitude,
            requestorCoords.latitude,
            requestorCoords.longitude
        )
        Log.e("===", "distanceinKm : ${AppUtil.distanceText(distanceKm.toFloat())}")
        val durationTime = AppUtil.getTimeRequired(distanceKm.toDouble())
        Log.e("===", "duration : $durationTime")
        val distanceText = "Distance between you and requester $durationTime ($distanceKm)"
        val str = SpannableStringBuilder(distanceText)
        // Index 34 is the length of "Distance between you and requester", so bolding starts at the
        // space before the duration and runs to the end; changing that prefix means changing this
        // offset.
        str.setSpan(
            StyleSpan(Typeface.BOLD),
            34,
            str.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tvDistanceFromWarrior).text = str

        // A missing rating shows "(0.0)" and no stars. Otherwise the text and the bar show the
        // same value.
        if (requestDetails.requestorRating == null) {
            findViewById<TextView>(R.id.tvRequesterRating).text = "(0.0)"
            findViewById<MaterialRatingBar>(R.id.ratingBar).rating = 0f

        } else {
            findViewById<TextView>(R.id.tvRequesterRating).text = "(${requestDetails.requestorRating!!.toFloat()})"
            findViewById<MaterialRatingBar>(R.id.ratingBar).rating = requestDetails.requestorRating!!.toFloat()
        }

        findViewById<TextView>(R.id.tvNeedRideLabel).text = requestDetails.requestType
        findViewById<TextView>(R.id.tvNeedRideMessage).text = requestDetails.message

        // Statuses are matched as exact, case-sensitive strings; any other status leaves the cards
        // as they are.
        when (event.status) {
            "RAISED" -> {
                // The reply arrives through the RequesterProfileResponse subscriber, which relies
                // on requestDetails having been set above.
                CommunityHelpServices().callGetRequesterProfile(
                    context = this@DashboardActivity,
                    requestDetails.requestorId,
                    requestDetails.requestorVehicleId
                )
                Log.e("===","in CommunityRequestDetailsResponse isRequestAccepted :$isRequestAccepted")

                // Calling toString() on a missing preference gives the text "null", which is
                // non-empty and parses as false, so it lands in the first branch and shows the
                // request card.
                val isAccepted =
                    SPUtil.getString(
                        this@DashboardActivity,
                        getString(R.string.spIsRequestAccepted)
                    ).toString()
                val isSkipped = SPUtil.getString(
                    this@DashboardActivity,
                    getString(R.string.spIsRequestSkipped)
                ).toString()

                Log.e("===", "isAccepted : $isAccepted & isSkipped : $isSkipped")
                if (!isAccepted.isEmpty() || !isSkipped.isEmpty()) {
                    Log.e("===", "in iF  ----- isAccepted : $isAccepted & isSkipped : $isSkipped")
                    // toBoolean() is true only for "true" in any letter case; any other stored
                    // text counts as neither accepted nor skipped.
                    if (isAccepted.toBoolean() || isSkipped.toBoolean()) {
                        findViewById<AdvancedCardView>(R.id.lin_community_help_request_layout).visibility =
                            View.GONE
                        findViewById<AdvancedCardView>(R.id.lin_decline_help).visibility =
                            View.GONE
                    } else {
                        findViewById<AdvancedCardView>(R.id.lin_community_help_request_layout).visibility =
                            View.VISIBLE
                        findViewById<AdvancedCardView>(R.id.lin_decline_help).visibility =
                            View.GONE
                    }
                } else {
                    // Both flags are empty here, so both parse as false and the request card is
                    // always shown.
                    Log.e("===", "in else ----- isAccepted : $isAccepted & isSkipped : $isSkipped")
                    if (isAccepted.toBoolean() && isSkipped.toBoolean()) {
                        findViewById<AdvancedCardView>(R.id.lin_community_help_request_layout).visibility =
                            View.GONE
                        findViewById<AdvancedCardView>(R.id.lin_decline_help).visibility =
                            View.GONE
                    } else {
                        findViewById<AdvancedCardView>(R.id.lin_community_help_request_layout).visibility =
                            View.VISIBLE
                        findViewById<AdvancedCardView>(R.id.lin_decline_help).visibility =
                            View.GONE
                    }
                }
            }

            "WARRIOR_ASSIGNED", "HELP_TRIP_STARTED", "PICKUP_TRIP_STARTED" -> {
                findViewById<AdvancedCardView>(R.id.lin_community_help_request_layout).visibility =
                    View.GONE
                findViewById<AdvancedCardView>(R.id.lin_decline_help).visibility = View.GONE
                CommunityHelpServices().callGetRequesterProfile(
                    context = this@DashboardActivity,
                    requestDetails.requestorId,
                    requestDetails.requestorVehicleId
                )
            }
            "CANCELLED" -> {
                // Final statuses hide the whole new-request panel, while the assigned and trip
                // states keep it and hide only the two cards.
                findViewById<RelativeLayout>(R.id.clNewHelpRequestLayout).visibility = View.GONE
                findViewById<AdvancedCardView>(R.id.lin_community_help_request_layout).visibility = View.GONE
                findViewById<AdvancedCardView>(R.id.lin_decline_help).visibility = View.GONE
            }
            "COMPLETED" -> {
                findViewById<RelativeLayout>(R.id.clNewHelpRequestLayout).visibility = View.GONE
                findViewById<AdvancedCardView>(R.id.lin_community_help_request_layout).visibility = View.GONE
                findViewById<AdvancedCardView>(R.id.lin_decline_help).visibility = View.GONE
            }

            "WARRIOR_CANCELLED" -> {
                findViewById<RelativeLayout>(R.id.clNewHelpRequestLayout).visibility = View.GONE
                findViewById<AdvancedCardView>(R.id.lin_community_help_request_layout).visibility = View.GONE
                findViewById<AdvancedCardView>(R.id.lin_decline_help).visibility = View.GONE

            }

        }
    }

    @Subscribe
    fun getMessage(event: RequesterProfileResponse) {
        AppUtil.dismissDialog()
        profileResponse = event

        AppUtil.setUserImage(
            profileResponse.firstName,
            profileResponse.lastName,
            profileResponse.profilePicUrl,
            findViewById<ImageView>(R.id.ivRequesterImage),
            this
        )

        findViewById<TextView>(R.id.tvRequesterName).text =
            "${profileResponse.firstName} ${profileResponse.lastName}"
        findViewById<TextView>(R.id.tvRequesterVehicleNumber).text =
            profileResponse.vehicle.registrationNumber
        // Without a notification name in the launch intent, a profile event only fills in the
        // name, picture and vehicle number.
        if (intent.hasExtra(AppConstants.INTENT_NOTIFICATION_NAME)) {
            val notificationName = intent.getStringExtra(
                AppConstants.INTENT_NOTIFICATION_NAME
            )
            if (notificationName == AppConstants.NEARBY_HELP_REQUEST_RAISED_NOTIFICATION) {
                findViewById<SpaceTabLayout>(R.id.spaceTabLayout).setSelectedTabLayout(2)
                findViewById<RelativeLayout>(R.id.clNewHelpRequestLayout).startAnimation(
                    slideUpAnimation
                )
                findViewById<RelativeLayout>(R.id.clNewHelpRequestLayout).visibility =
                    View.VISIBLE
            } else if (notificationName == AppConstants.HELP_ACCEPTED_NOTIFICATION) {
                if (!isAcceptorNavigated) {
                    // This local intent hides the activity's launch intent for the rest of the
                    // block, which is why NAME_SHADOWING is suppressed on the class.
                    val intent = Intent(this@DashboardActivity, AcceptorNavigationActivity::class.java)

                    Log.e("====", "Request details : $requestDetails")

                    intent.putExtra(
                        AppConstants.INTENT_REQUESTER_FROM_LAT,
                        requestDetails.requestorSourceLocation.latitude.toString()
                    )
                    intent.putExtra(
                        AppConstants.INTENT_REQUESTER_FROM_LONG,
                        requestDetails.requestorSourceLocation.longitude.toString()
                    )
                    if (requestDetails.requestorInitialDestinationLocation != null) {
                        intent.putExtra(
                            AppConstants.INTENT_REQUESTER_TO_LAT,
                            requestDetails.requestorInitialDestinationLocation!!.latitude.toString()
                        )
                        intent.putExtra(
                            AppConstants.INTENT_REQUESTER_TO_LONG,
                            requestDetails.requestorInitialDestinationLocation!!.longitude.toString()
                        )
                    } else {
                        // Without an initial destination the navigation screen receives "0.0" for
                        // both destination coordinates.
                        intent.putExtra(AppConstants.INTENT_REQUESTER_TO_LAT, "0.0")
                        intent.putExtra(AppConstants.INTENT_REQUESTER_TO_LONG, "0.0")
                    }

                    // Warrior coordinates come only from vehicleStateResponse here, with no
                    // saved-coordinate fallback, so a null value throws.
                    intent.putExtra(
                        AppConstants.INTENT_WARRIOR_LAT,
                        vehicleStateResponse!!.gpsLatitude.toString()
                    )
                    intent.putExtra(
                        AppConstants.INTENT_WARRIOR_LONG,
                        vehicleStateResponse!!.gpsLongitude.toString()
                    )
                    intent.putExtra(AppConstants.INTENT_REQUESTER_VEHICLE_ID, requestDetails.requestorVehicleId.toString())
                    intent.putExtra(AppConstants.INTENT_REQUESTER_ID, requestDetails.requestorId.toString())
                    intent.putExtra(AppConstants.INTENT_REQUEST_ID, requestDetails.requestId.toString())
                    // Set before starting the screen and never cleared here, so repeated profile
                    // events open the navigation screen at most once per activity instance.
                    isAcceptorNavigated = true
                    startActivity(intent)
                }
            } else {
                // For other notifications the panel is shown only while the request is still
                // RAISED.
                if (requestDetails.status == "RAISED") {
                    findViewById<SpaceTabLayout>(R.id.spaceTabLayout).setSelectedTabLayout(2)
                    findViewById<RelativeLayout>(R.id.clNewHelpRequestLayout).startAnimation(
                        slideUpAnimation
                    )
                    findViewById<RelativeLayout>(R.id.clNewHelpRequestLayout).visibility =
                        View.VISIBLE
                }
            }
        }
    }

}
