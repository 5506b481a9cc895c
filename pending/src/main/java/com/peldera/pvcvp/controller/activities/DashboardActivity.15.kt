package com.peldera.pvcvp.controller.activities

import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.notification.NotificationBody
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.services.CommunityHelpServices
import com.peldera.pvcvp.services.FeedbackService
import com.peldera.pvcvp.services.ImmobilizeService
import com.peldera.pvcvp.services.NotificationService
import com.peldera.pvcvp.services.RemoteCommandsService
import com.peldera.pvcvp.services.VehicleService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.GpsStatusDetector
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.views.bottomview.SpaceTabLayout
import org.json.JSONObject
import java.util.ArrayList
import java.util.Locale

/**
 * Dashboard screen. It handles gestures itself and receives GPS status results from
 * GpsStatusDetector. onResume does most of the work and runs again on every return to the screen.
 */
class DashboardActivity : BusBaseActivity(), GestureDetector.OnGestureListener,
    GpsStatusDetector.GpsStatusDetectorCallBack {

    private val gson = Gson()
    private var isShowNewHelpRequestLayout = false
    private var isRequestAccepted = false
    private var isRequestDecline = false
    private var gestureDetector: GestureDetector? = null

    private var mGpsStatusDetector: GpsStatusDetector? = null

    var userRole = ""

    private var slideUpAnimation: Animation? = null

    var isMPinRequired = ""

    var requestId = ""

    /**
     * These hold the ids of the last accepted and declined requests, so a repeated notification
     * for the same request can skip the details call.
     */
    private var acceptedRequestId = ""
    private var declinedRequestId = ""

    override fun onResume() {
        sendDataToWear()
        Log.e("t", "In onResume")
        super.onResume()

        findViewById<ProgressBar>(R.id.connection_progressBar_dash).visibility = View.GONE

        RemoteCommandsService().onlyCallGetConnectedStatus(this@DashboardActivity)

        showValetMode()
        val ecallEnabled = SPUtil.getString(this, getString(R.string.spEcallConfigState))!!
        // The odometer row shows only for config values "01" or "00". Engine start additionally
        // requires the RESS/RAC config to be "00"; any other value hides both.
        if (ecallEnabled == "01" || ecallEnabled == "00") {
            findViewById<LinearLayout>(R.id.llOdometerLayout).visibility = View.VISIBLE
            val remoteAndRacEnabled = SPUtil.getString(this, getString(R.string.spRessRacConfig))!!
            if (remoteAndRacEnabled == "00") {
                findViewById<LinearLayout>(R.id.llEngineStart).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.llEngineStart).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.llOdometerLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llEngineStart).visibility = View.GONE
        }
        val vehicleName = SPUtil.getString(this, getString(R.string.spVehicleName))!!
        // Display name fallback: vehicle name, then registration number, then the placeholder
        // string when both are empty.
        if (vehicleName == "") {
            val regNumber = SPUtil.getString(this, getString(R.string.spRegistrationNumber))!!
            if (regNumber == "") {
                findViewById<EditText>(R.id.et_vid).setText(resources.getString(R.string.registered_number))
            } else {
                findViewById<EditText>(R.id.et_vid).setText(regNumber)
            }
        } else {
            findViewById<EditText>(R.id.et_vid).setText(vehicleName)
        }

        AppUtil.remotedismissDialog()

        //Internet Connectivity Status
        if (AppUtil.isConnected()) {
            // When online, the status call is made only if the banner is still visible. When
            // offline, it is made only if the banner is hidden.
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    2131362152,
                    findViewById<LinearLayout>(R.id.connectivity_status),
                    findViewById<RelativeLayout>(R.id.container),
                    600
                )
            }

            val vid = SPUtil.getString(this, getString(R.string.spVid))!!
            val userDetailsResponse = gson.fromJson(
                SPUtil.getString(this, getString(R.string.spUserInfo)),
                UserDetailsResponse::class.java
            )

            for (vehicle in userDetailsResponse.vehicles) {
                if (vid == vehicle.chassisNumber) {
                    // Fuel type is compared in lowercase, so "CNG" and "cng" both match. The fuel
                    // views are hidden only for the vehicle whose chassis number equals the
                    // selected vid.
                    if (vehicle.fuelType.toString().toLowerCase(Locale.getDefault()) == "cng" || vehicle.fuelType.toString().toLowerCase(Locale.getDefault()) == "bifuel_petrol_cng" || vehicle.fuelType.toString().toLowerCase(Locale.getDefault()) == "petrol/cng") {
                        findViewById<RelativeLayout>(R.id.lin_dashbboard1).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_distance_to_empty).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.fuel_indicator_layout).visibility = View.GONE
                    }
                }
            }

            val notificationRequest = NotificationBody()
            val vidList = ArrayList<String>()
            for (vehicle in userDetailsResponse.vehicles) {
                // Only vehicles whose validity has not expired are included in the
                // unread-notification query. A null validityEndDateTime throws.
                if (!AppUtil.isExpired(vehicle.validityEndDateTime!!)) {
                    vidList.add(vehicle.chassisNumber)
                }
            }
            notificationRequest.vehicleIds = vidList
            val notificationService = NotificationService()
            notificationService.callGetNotificationUnreadListAPI(
                this@DashboardActivity,
                notificationRequest,
                AppConstants.NOTIFICATION_STATUS
            )

            // Child-role users never trigger the vehicle command fetch.
            if (userRole != AppConstants.CHILD_ROLE) {
                val remoteCommandsService = RemoteCommandsService()
                remoteCommandsService.callGetVehicleCommand(this@DashboardActivity)
            }
            VehicleService().callVehicleHealthAPI(this@DashboardActivity, vid)
            VehicleService().callVehicleStateAPI(this@DashboardActivity, vid)

            val mobile = SPUtil.getString(this, getString(R.string.spMobile))
            val feedbackService = FeedbackService()
            // Throws if no mobile number is stored in preferences.
            feedbackService.callGetRatingAction(this, mobile!!)

            val immobilizeService = ImmobilizeService()
            immobilizeService.callGetImmobilizationRequestAPI(this, vid)

            startTrackingCarWithSnapshot()
        } else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    2131362152,
                    findViewById<LinearLayout>(R.id.connectivity_status),
                    findViewById<RelativeLayout>(R.id.container),
                    600
                )
            }
        }

        Log.e("--- ", " fragment_container.visibility : " + findViewById<FrameLayout>(R.id.fragment_container).visibility)
        // While a fragment is shown, open car controls are toggled closed. The GPS check runs only
        // when a NavigationFragment is attached, which requires mGpsStatusDetector to be set
        // first.
        if (findViewById<FrameLayout>(R.id.fragment_container).visibility == View.VISIBLE) {

            if (findViewById<LinearLayout>(R.id.car_controls_layout).visibility == View.VISIBLE) {
                AppUtil.toggleView(findViewById<LinearLayout>(R.id.car_controls_layout))
            }

            val fragmentList = supportFragmentManager.fragments
            for (fragment in fragmentList) {
                Log.e("---- ", "fragment tag : " + fragment.tag)
                when (fragment.tag) {
                    "MySpaceFragment" -> {

                    }
                    "NavigationFragment" -> {
                        mGpsStatusDetector!!.checkGpsStatus()
                    }
                }
            }

        } else {

            Log.e(
                "--- ",
                " else controls_parent_view.visibility : " + findViewById<RelativeLayout>(R.id.controls_parent_view).visibility
            )
            // Controls are reopened and the tab bar moved to tab 2 only when the controls view was
            // left INVISIBLE.
            if (findViewById<RelativeLayout>(R.id.controls_parent_view).visibility == View.INVISIBLE) {
                openControls()
                // The tab listener is detached while tab 2 is selected in code, so that selection
                // does not trigger onTabSelectListener. It is reattached right after.
                findViewById<SpaceTabLayout>(R.id.spaceTabLayout).setOnTabSelectedListener(null)
                findViewById<SpaceTabLayout>(R.id.spaceTabLayout).setSelectedTabLayout(2)
                findViewById<SpaceTabLayout>(R.id.spaceTabLayout).setOnTabSelectedListener(onTabSelectListener)
            }

            Log.e("--- ", " la_car_lock_unlock.visibility : " + findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).visibility)
        }


        //Set user Info Data
        isMPinRequired = SPUtil.getString(this, getString(R.string.spIsMpinRequired)).toString()
        // The stored user info is reloaded here because userId from it is needed by the
        // help-request calls below.
        userDetailsResponse = gson.fromJson(
            SPUtil.getString(
                this@DashboardActivity,
                getString(R.string.spUserInfo)
            ), UserDetailsResponse::class.java
        )
        slideUpAnimation = AnimationUtils.loadAnimation(
            applicationContext, R.anim.slide_up_animation
        )

        Log.e("=== ", "isShowNewHelpRequestLayout " + isShowNewHelpRequestLayout)
        Log.e("=== ", "isRequestAccepted " + isRequestAccepted)

        // This is false when the extra is absent, not only when it is explicitly false.
        val isRequestFromNotification: Boolean
        if (intent.hasExtra(AppConstants.INTENT_REQUEST_ACCEPTED)) {
            isRequestFromNotification =
                intent.getBooleanExtra(AppConstants.INTENT_REQUEST_ACCEPTED, false)
        } else {
            isRequestFromNotification = false
        }

        // Unless a request was already accepted, the new-request layout slides up only when it is
        // not already marked as shown.
        if (!isRequestAccepted) {
            Log.e(
                "====",
                " intent.hasExtra(AppConstants.INTENT_REQUEST_ID) : " + intent.hasExtra(
                    AppConstants.INTENT_REQUEST_ID
                )
            )

            if (intent.hasExtra(AppConstants.INTENT_REQUEST_ID)) {
                if (!isShowNewHelpRequestLayout) {
                    findViewById<RelativeLayout>(R.id.clNewHelpRequestLayout).startAnimation(slideUpAnimation)
                    findViewById<RelativeLayout>(R.id.clNewHelpRequestLayout).visibility = View.VISIBLE
                }

                // The extra holds JSON text; its "requestId" field identifies the help request
                // used in the calls below.
                requestId = "${intent.getStringExtra(AppConstants.INTENT_REQUEST_ID)}"
                Log.e("====", "===== INTENT_REQUEST_ID ======= : $requestId")

                val notificationObj = JSONObject(requestId)
                val vid = SPUtil.getString(this, getString(R.string.spVid))!!
                val listOfVids = ArrayList<String>()
                listOfVids.add(vid)

                var isAPICall = true
                Log.e("===", "acceptedRequestId : $acceptedRequestId")
                Log.e("===", "notificationObj : $notificationObj")
                Log.e("===", "isRequestAccepted : $isRequestAccepted")
                // The details API is skipped only when this notification's requestId matches a
                // request already accepted or declined and the matching flag is set. If
                // acceptedRequestId is "R1" and isRequestAccepted is true, a notification for "R1"
                // gives isAPICall = false; a notification for "R2" still calls the API.
                if (acceptedRequestId == notificationObj.getString("requestId")) {
                    isAPICall = !isRequestAccepted
                } else if (declinedRequestId == notificationObj.getString("requestId")) {
                    isAPICall = !isRequestDecline
                }
                Log.e("===", "isAPICall : $isAPICall")

                val name = intent.getStringExtra(AppConstants.INTENT_NOTIFICATION_NAME)
                if (isAPICall) {
                    val communityHelpServices = CommunityHelpServices()
                    communityHelpServices.callGetCommunityRequestDetails(
                        this,
                        userDetailsResponse.userId!!,
                        notificationObj.getString("requestId")
                    )
                } else {
                    Log.e("====", "in else isAPI call : $isAPICall")
                    if (name == AppConstants.HELP_ACCEPTED_NOTIFICATION) {
                        val communityHelpServices = CommunityHelpServices()
                        communityHelpServices.callGetCommunityRequestDetails(
                            this,
                            userDetailsResponse.userId!!,
                            notificationObj.getString("requestId")
                        )
                    } else if (name == AppConstants.NEARBY_HELP_REQUEST_RAISED_NOTIFICATION) {
                        SPUtil.setString(
                            this,
                            resources.getString(R.string.spIsRequestSkipped),
                            "false"
                        )
                        SPUtil.setString(
                            this,
                            resources.getString(R.string.spIsRequestAccepted),
                            "false"
                        )
                    }
                }
            }
        } else {
            requestId = "${intent.getStringExtra(AppConstants.INTENT_REQUEST_ID)}"
            Log.e("====", "===== INTENT_REQUEST_ID ======= : $requestId")

            if (requestId != null) {
                // In the accepted branch, the flag is overwritten by the intent's extra, so a
                // resume without that extra clears it.
                isRequestAccepted = isRequestFromNotification
                Log.e("=== ", "isRequestAccepted " + isRequestAccepted)
                val notificationObj = JSONObject(requestId)

                val name = intent.getStringExtra(AppConstants.INTENT_NOTIFICATION_NAME)
                if (name == AppConstants.HELP_ACCEPTED_NOTIFICATION) {
                    val communityHelpServices = CommunityHelpServices()
                    communityHelpServices.callGetCommunityRequestDetails(
                        this,
                        userDetailsResponse.userId!!,
                        notificationObj.getString("requestId")
                    )
                } else if (name == AppConstants.NEARBY_HELP_REQUEST_RAISED_NOTIFICATION) {
                    // For a nearby-request notification, the request layout is shown before its
                    // details are fetched.
                    findViewById<RelativeLayout>(R.id.clNewHelpRequestLayout).startAnimation(slideUpAnimation)
                    findViewById<RelativeLayout>(R.id.clNewHelpRequestLayout).visibility = View.VISIBLE
                    val communityHelpServices = CommunityHelpServices()
                    communityHelpServices.callGetCommunityRequestDetails(
                        this,
                        userDetailsResponse.userId!!,
                        notificationObj.getString("requestId")
                    )
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Recorded on every start, so any earlier value in the shared AppConstants field is
        // replaced.
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime", "${AppConstants.startTime}")
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A null event throws here. A multi-pointer touch is consumed and never reaches the
        // gesture detector. With no detector, the event is still reported as handled.
        val pointerCount = event!!.pointerCount
        if (pointerCount > 1) {
            // Multitouch event detected
            System.out.println("Multitouch detected!")
            return true
        } else if (gestureDetector != null) {
            return gestureDetector!!.onTouchEvent(event)
        }
        return true
    }

    /**
     * Exclusivity is turned off while every item is unchecked, so no item is left selected. It is
     * then restored so later taps select one item at a time.
     */
    fun removeSelection(view: BottomNavigationView) {
        val menu = view.menu
        menu.setGroupCheckable(0, true, false)
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            item.isChecked = false
        }
        menu.setGroupCheckable(0, true, true)
    }

}
