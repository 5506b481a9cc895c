package com.peldera.pvcvp.controller.activities

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import android.widget.ToggleButton
import androidx.annotation.WorkerThread
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.Node
import com.google.android.gms.wearable.Wearable
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.here.oksse.ServerSentEvent
import com.peldera.pvcvp.App
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.GlideApp
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.ExecuteCommandAcBody
import com.peldera.pvcvp.api.body.ExecuteCommandBody
import com.peldera.pvcvp.api.body.ExecuteCommandEngineBody
import com.peldera.pvcvp.api.body.RegisterDeviceBody
import com.peldera.pvcvp.api.body.RemoteCommandLogBody
import com.peldera.pvcvp.api.body.communityhelp.DeclineRequestRaisedBody
import com.peldera.pvcvp.api.body.communityhelp.WarriorHelpBody
import com.peldera.pvcvp.api.body.feedback.RateActionBody
import com.peldera.pvcvp.api.body.notification.NotificationBody
import com.peldera.pvcvp.api.body.valetmode.Center
import com.peldera.pvcvp.api.body.valetmode.NewValetBody
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.common.AppConstants.Companion.HDPI_BACKRIGHTDOORCLOSE
import com.peldera.pvcvp.common.AppConstants.Companion.HDPI_BACKRIGHTDOOROPEN
import com.peldera.pvcvp.common.AppConstants.Companion.HDPI_CARIMAGE
import com.peldera.pvcvp.common.AppConstants.Companion.HDPI_CARNAGETIVEIMAGE
import com.peldera.pvcvp.common.AppConstants.Companion.HDPI_CARWITHOUTDOORIMAGE
import com.peldera.pvcvp.common.AppConstants.Companion.HDPI_FRONTRIGHTDOORCLOSE
import com.peldera.pvcvp.common.AppConstants.Companion.HDPI_FRONTRIGHTDOOROPEN
import com.peldera.pvcvp.common.AppConstants.Companion.XHDPI_BACKRIGHTDOORCLOSE
import com.peldera.pvcvp.common.AppConstants.Companion.XHDPI_BACKRIGHTDOOROPEN
import com.peldera.pvcvp.common.AppConstants.Companion.XHDPI_CARIMAGE
import com.peldera.pvcvp.common.AppConstants.Companion.XHDPI_CARNAGETIVEIMAGE
import com.peldera.pvcvp.common.AppConstants.Companion.XHDPI_CARWITHOUTDOORIMAGE
import com.peldera.pvcvp.common.AppConstants.Companion.XHDPI_FRONTRIGHTDOORCLOSE
import com.peldera.pvcvp.common.AppConstants.Companion.XHDPI_FRONTRIGHTDOOROPEN
import com.peldera.pvcvp.common.AppConstants.Companion.XXHDPI_BACKRIGHTDOORCLOSE
import com.peldera.pvcvp.common.AppConstants.Companion.XXHDPI_BACKRIGHTDOOROPEN
import com.peldera.pvcvp.common.AppConstants.Companion.XXHDPI_CARIMAGE
import com.peldera.pvcvp.common.AppConstants.Companion.XXHDPI_CARNAGETIVEIMAGE
import com.peldera.pvcvp.common.AppConstants.Companion.XXHDPI_CARWITHOUTDOORIMAGE
import com.peldera.pvcvp.common.AppConstants.Companion.XXHDPI_FRONTRIGHTDOORCLOSE
import com.peldera.pvcvp.common.AppConstants.Companion.XXHDPI_FRONTRIGHTDOOROPEN
import com.peldera.pvcvp.controller.activities.communityhelp.RequestCommunityHelpActivity
import com.peldera.pvcvp.controller.activities.communityhelp.AcceptorNavigationActivity
import com.peldera.pvcvp.controller.activities.communityhelp.WarriorProfileActivity
import com.peldera.pvcvp.controller.activities.dtc.DiagnosticReportActivity
import com.peldera.pvcvp.controller.activities.geofence.AdvanceGeofenceActivity
import com.peldera.pvcvp.controller.activities.notification.NotificationActivity
import com.peldera.pvcvp.controller.activities.servicestation.ServiceStationActivity
import com.peldera.pvcvp.controller.activities.trakemycar.TrackMyCarActivity
import com.peldera.pvcvp.controller.activities.valetmode.ValetModeActivity
import com.peldera.pvcvp.controller.adapters.DTCReportAdapter
import com.peldera.pvcvp.controller.adapters.DiagnosticResultAdapter
import com.peldera.pvcvp.controller.fragments.DetailedDiagnosticBottomSheet
import com.peldera.pvcvp.controller.fragments.NavigationFragment
import com.peldera.pvcvp.controller.fragments.myspace.NewMySpaceFragment
import com.peldera.pvcvp.model.AuthenticationResponse
import com.peldera.pvcvp.model.ConnectedStatusResponse
import com.peldera.pvcvp.model.DiagnosticReport
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.KeyCloakErrorResponse
import com.peldera.pvcvp.model.OnlyConnectedStatusResponse
import com.peldera.pvcvp.model.OrderDetailsModel
import com.peldera.pvcvp.model.PollCommandStatusResponse
import com.peldera.pvcvp.model.RemoteCommandLogResponse
import com.peldera.pvcvp.model.RemoteCommandLogStatusResponse
import com.peldera.pvcvp.model.RemoteCommandResponse
import com.peldera.pvcvp.model.RemoteCommandStatusResponse
import com.peldera.pvcvp.model.RemoteErrorResponse
import com.peldera.pvcvp.model.SpeedLimitResponse
import com.peldera.pvcvp.model.ThirtySecondConnectedStatusResponse
import com.peldera.pvcvp.model.TyrePressureReport
import com.peldera.pvcvp.model.auth.AuthResponse
import com.peldera.pvcvp.model.communityhelp.acceptwarriorhelp.AcceptWarriorHelpResponse
import com.peldera.pvcvp.model.communityhelp.requestdetails.CommunityRequestDetailsResponse
import com.peldera.pvcvp.model.communityhelp.requesterprofile.RequesterProfileResponse
import com.peldera.pvcvp.model.dtc.DTCReport
import com.peldera.pvcvp.model.engineacstart.ACStartResponse
import com.peldera.pvcvp.model.engineacstart.EngineStartResponse
import com.peldera.pvcvp.model.featurelist.FeatureItem
import com.peldera.pvcvp.model.featurelist.FeatureListResponse
import com.peldera.pvcvp.model.featurelist.FeatureListResponseItem
import com.peldera.pvcvp.model.feedback.RatingResponse
import com.peldera.pvcvp.model.geofence.ActiveGeoFenceResponse
import com.peldera.pvcvp.model.geofence.CreateGeoFenceResponse
import com.peldera.pvcvp.model.geofence.GetGeoFenceResponse
import com.peldera.pvcvp.model.geofence.ShowGeoFenceResponse
import com.peldera.pvcvp.model.immobilize.Immobilize
import com.peldera.pvcvp.model.immobilize.ImmobilizeListResponse
import com.peldera.pvcvp.model.notifications.NotificationListResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.onboarding.Vehicle
import com.peldera.pvcvp.model.streaming.DeviceWakeUpResponse
import com.peldera.pvcvp.model.streaming.VehicleHealthResponse
import com.peldera.pvcvp.model.streaming.VehicleStateResponse
import com.peldera.pvcvp.model.valetmode.GetValetModeResponse
import com.peldera.pvcvp.model.valetmode.NewUpdateValetModeResponse
import com.peldera.pvcvp.model.valetmode.NewValetModeResponse
import com.peldera.pvcvp.observer.RemoteCommandViewModel
import com.peldera.pvcvp.services.CommunityHelpServices
import com.peldera.pvcvp.services.FeedbackService
import com.peldera.pvcvp.services.GeoFenceService
import com.peldera.pvcvp.services.ImmobilizeService
import com.peldera.pvcvp.services.NotificationService
import com.peldera.pvcvp.services.RemoteCommandsService
import com.peldera.pvcvp.services.ValetService
import com.peldera.pvcvp.services.VehicleService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.AppUtil.Companion.getCarColorCode
import com.peldera.pvcvp.utils.AppUtil.Companion.getDeviceResolution
import com.peldera.pvcvp.utils.AppUtil.Companion.getMasterUrl
import com.peldera.pvcvp.utils.AppUtil.Companion.getStoredImage
import com.peldera.pvcvp.utils.CustomCallback
import com.peldera.pvcvp.utils.GpsStatusDetector
import com.peldera.pvcvp.utils.dialog.CallCustomDialog
import com.peldera.pvcvp.utils.dialog.ConnectionNotEstablishDialog
import com.peldera.pvcvp.utils.dialog.CouldNotExecuteCmdDialog
import com.peldera.pvcvp.utils.dialog.ExecuteRemoteACStartStopCmdDialog
import com.peldera.pvcvp.utils.dialog.FAQsBottomSheet
import com.peldera.pvcvp.utils.dialog.MultipleCustomDialog
import com.peldera.pvcvp.utils.dialog.OnDialogCancelClickListener
import com.peldera.pvcvp.utils.dialog.OnDialogOkClickListener
import com.peldera.pvcvp.utils.dialog.PinCustomDialog
import com.peldera.pvcvp.utils.dialog.RatingsCustomDialog
import com.peldera.pvcvp.utils.dialog.RemoteCommandExecutedDialog
import com.peldera.pvcvp.utils.dialog.SingleCustomDialog
import com.peldera.pvcvp.utils.dialog.StrengthNotPresentDialog
import com.peldera.pvcvp.utils.dialog.StrengthPresentDialog
import com.peldera.pvcvp.utils.dialog.VehicleConnectedDialog
import com.peldera.pvcvp.utils.dialog.VehicleNotConnectedDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.utils.showLongToast
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.views.CustomProgressImageView
import com.peldera.pvcvp.views.CustomTypefaceSpan
import com.peldera.pvcvp.views.bottomview.SpaceTabLayout
import com.peldera.pvcvp.views.indicator.CircleSegmentBar
import com.sinaseyfi.advancedcardview.AdvancedCardView
import com.warkiz.tickseekbar.OnSeekChangeListener
import com.warkiz.tickseekbar.SeekParams
import com.warkiz.tickseekbar.TickSeekBar
import com.warkiz.widget.IndicatorSeekBar
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.ExecutionException
import kotlin.math.abs
import kotlinx.android.synthetic.main.activity_dashboard.*
import me.zhanghai.android.materialratingbar.MaterialRatingBar
import okhttp3.ResponseBody
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * The activity itself serves as the gesture listener and the GPS status callback, so those
 * callbacks run against this instance's fields.
 */
@SuppressLint("CustomSplashScreen")
@Suppress("NAME_SHADOWING")
class DashboardActivity : BusBaseActivity(), GestureDetector.OnGestureListener,
    GpsStatusDetector.GpsStatusDetectorCallBack {
    /**
     * Companion fields live once per process, not per activity, so a timer started here outlives
     * the instance that started it and is seen by any later instance.
     */
    companion object {
        var remainingTimeCounter: CountDownTimer? = null
        var timerFlag: Boolean = false
        // Log tag of the remote-command poll messages.
        private const val TAG = "DashboardActivity"
    }

    /**
     * Kept as strings and left public, so other classes can read or replace these defaults.
     */
    var engineStartTime = "2"
    var acStartTime = "18"

    private var commandTraceId = ""
    private var checkVersion = false
    /**
     * Reading any lateinit field before it is assigned throws
     * UninitializedPropertyAccessException, so every reader must run after the assignment.
     */
    private lateinit var requestDetails: CommunityRequestDetailsResponse
    private var isRequestAccepted = false
    private var isRequestDecline = false

    /**
     * Time of the last accepted diagnosis tap, from SystemClock.elapsedRealtime(). Only
     * start_diagnosis reads or writes it.
     */
    private var mLastClickTime: Long = 0

    lateinit var dtcDataList: ArrayList<DTCReport>

    /**
     * mClick only ever sets flag to false, in the diagnosis and service station branches,
     * and never back to true.
     */
    var flag = true
    private var isSnapshotCalling = true

    /**
     * The reference is fixed, but the contents can change; each activity instance gets its own
     * empty list.
     */
    private val diagnostic_report_list: ArrayList<DiagnosticReport> = ArrayList()
    private var isGeoFenceSet = false
    private var isACOn = false
    private var isASOn = false

    private lateinit var profileResponse: RequesterProfileResponse

    /**
     * One Gson instance is reused for all parsing in this activity; Gson holds no per-call state,
     * so sharing it is allowed.
     */
    private val gson = Gson()

    private var isGeo = false

    private var valetResponse: NewValetModeResponse? = null

    private var count: Int = 0
    /**
     * Reset to 0 together with subCounter before every remote command and after the immobilise PIN
     * is accepted.
     */
    private var counter: Int = 0

    private var thirtySecondCounter: Int = 0

    private var isMPinRequired = ""
    private var isImmobilized = false
    /**
     * Flipped straight away by the ivImmobilize tap, before any PIN is entered.
     */
    private var immobilise = false
    private var isEnginePowerOn = false

    private lateinit var mHandler: Handler

    private var spannableStr: SpannableString? = null

    /**
     * One shared slot for every remote command. Whichever branch runs last decides what a pending
     * send, such as the delayed lock or unlock, will transmit.
     */
    private var commandName = ""

    private var appPackageName = ""
    private var isFirstTimeConnected = false

    private var isValetAdded = false

    private var vehicleStateResponse: VehicleStateResponse? = null
    private var vehicleHealthResponse: VehicleHealthResponse? = null
    private var geoFenceResponse: CreateGeoFenceResponse? = null

    private var diagnosisReportList: ArrayList<HashMap<String, Any>>? = null

    private lateinit var diagnosticResultAdapter: DiagnosticResultAdapter
    private var leftFrontDoorOpenFlag = false
    private var rightFrontDoorOpenFlag = false
    private var leftRearDoorOpenFlag = false
    private var rightRearDoorOpenFlag = false

    private var couldNotEstablishDialog: ConnectionNotEstablishDialog? = null

    /**
     * Holds the last stored ignition state. setValues overwrites it on every call, so it is only
     * as fresh as the last SPUtil write.
     */
    private var ignitionOn = false
    private var isLightsOn = false
    private var isHazzardLightsOn = false
    /**
     * These light, engine and AC flags hold the last known state. Each toggle branch sends the
     * command for the opposite state.
     */
    private var positionLightsOn = false
    private var approachLightsOn = false

    private var sse: ServerSentEvent? = null
    private var isDiagnosisStarted = false

    private var isValet = false
    private var isValetModeSet = false
    private var isAcceptorNavigated = false
    // Cleared when the navigation view replaces the controls (loadNavigationView).
    private var navigationTempStatus = false

    private var strengthNotPresentDialog: StrengthNotPresentDialog? = null
    private var strengthPresentDialog: StrengthPresentDialog? = null

    private var mGpsStatusDetector: GpsStatusDetector? = null
    private lateinit var mViewModel: RemoteCommandViewModel
    lateinit var featureListResponse: FeatureListResponse

    private var isShowNewHelpRequestLayout = false
    // Holds the tab that was showing before the current selection, so each branch can charge the
    // elapsed time to the screen being left. It starts as "Control", so the first switch away is
    // logged against "Dashboard_Screen".
    private var selectedControl = "Control"
    private var requestId = ""
    /**
     * These hold the ids of the last accepted and declined requests, so a repeated notification
     * for the same request can skip the details call.
     */
    private var acceptedRequestId = ""
    private var declinedRequestId = ""
    private var scanUpAnim: Animation? = null
    private var scanDownAnim: Animation? = null
    private var rotateAnimation: Animation? = null

    private var isRACACPowerOn = false

    private var gestureDetector: GestureDetector? = null

    private var tickSeekBarEngineStart: TickSeekBar? = null
    private var tickSeekBarAcStart: TickSeekBar? = null

    private var fadeIn: Animation? = null
    private var fadeOut: Animation? = null

    private var show: Animation? = null
    private var hide: Animation? = null
    private var slideUpAnimation: Animation? = null
    private var slideDownAnimation: Animation? = null
    private var isLockVisibility = false
    private var subCounter = 0
    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates it. Field
     * initializers run during activity construction on the main thread, so runnables posted here
     * run on the main thread.
     */
    private var snapshotHandler: Handler = Handler()

    /**
     * One span object is shared; applying it again to the same Spannable moves it instead of
     * adding a second bold span.
     */
    private var boldSpan = StyleSpan(Typeface.BOLD)
    private var vehicleConnectedStatus = true
    private var vehicleConnectedDialog: VehicleConnectedDialog? = null
    private var vehicleNotConnectedDialog: VehicleNotConnectedDialog? = null
    private var dialogFlag = true

    /**
     * Unlike the other handlers, this one starts null and must be created before anything is
     * posted to it.
     */
    private var handler: Handler? = null

    private var handlerStatus: Handler = Handler()
    private var runnableStatus: Runnable? = null
    private var connectedStatus = false

    private var runnable: Runnable? = null
    private val handler7: Handler = Handler()
    lateinit var adapter: DTCReportAdapter

    private var gsmSignal = 0
    private var userRole = ""

    lateinit var userDetailsResponse: UserDetailsResponse

    private var acOnTime = 0
    private var ressRacCounter = 0
    private var doubleBackToExitPressedOnce = false
    private var vnos: ArrayList<String>? = null

    private var blink: Animation? = null
    private var isGeofenceSubViewVisible = false

    // Switches the dashboard between its trip, health, control, my space and SOS
    // views and records the time spent and analytics for each selection.
    private val onTabSelectListener = object : TabLayout.OnTabSelectedListener {


        // Selecting the tab already shown does nothing, so its refresh and analytics only run when
        // a different tab is picked.
        override fun onTabReselected(tab: TabLayout.Tab?) {

        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {

        }

        override fun onTabSelected(tab: TabLayout.Tab?) {

            // Runs on every new selection, before any tab-specific work.
            sendDataToWear()

            // Positions map to 0 Trip, 1 Health, 2 Control, 3 My Space, 4 SOS, matching the values
            // written to selectedControl. The !! throws if the listener is ever called with a null
            // tab.
            when (tab!!.position) {
                2 -> {
                    // Time is only closed off when leaving Trip or My Space; coming from Health or
                    // SOS records nothing here. Health and Control share "Dashboard_Screen", so
                    // moving between them is one continuous span.
                    if(selectedControl == "Trip") {
                        AppConstants.endTime = System.currentTimeMillis()
                        AppUtil.getTimeSpentOnScreen("Trip_Screen")
                        AppConstants.startTime = System.currentTimeMillis()
                        Log.e("Controls startTime", AppConstants.startTime.toString())
                    }
                    else if(selectedControl == "MySpace") {
                        AppConstants.endTime = System.currentTimeMillis()
                        AppUtil.getTimeSpentOnScreen("My_space_Screen")
                        AppConstants.startTime = System.currentTimeMillis()
                        Log.e("Controls startTime", AppConstants.startTime.toString())
                    }

                    // The !! throws if this preference has never been stored. "00" or "01" shows
                    // the odometer; any other value hides both the odometer and engine start.
                    val ecallConfig = SPUtil.getString(
                        this@DashboardActivity,
                        getString(R.string.spEcallConfigState)
                    )!!

                    if (ecallConfig == "00" || ecallConfig == "01") {

                        llOdometerLayout.visibility = View.VISIBLE

                        val fuelConfig = SPUtil.getString(
                            this@DashboardActivity,
                            getString(R.string.spRessRacConfig)
                        )!!

                        // Engine start is only offered when both configs allow it: ecall "00" or
                        // "01" and this value "00".
                        if (fuelConfig == "00") {
                            llEngineStart.visibility = View.VISIBLE
                        } else {
                            llEngineStart.visibility = View.GONE
                        }

                    } else {
                        llOdometerLayout.visibility = View.GONE
                        llEngineStart.visibility = View.GONE
                    }

                    // flag is true only on Control and false on Trip and My Space; Health and SOS
                    // leave it as it was.
                    flag = true

                    selectedControl = "Control"

                    // isSnapshotCalling is true only while Control is showing; every other tab
                    // clears it.
                    isSnapshotCalling = true

                    // The title falls back from vehicle name to registration number to the
                    // placeholder string. Both reads use !!, so a missing preference throws rather
                    // than falling back.
                    if (SPUtil.getString(
                            this@DashboardActivity,
                            getString(R.string.spVehicleName)
                        )!! == ""
                    ) {

                        if (SPUtil.getString(
                                this@DashboardActivity,
                                getString(R.string.spRegistrationNumber)
                            )!! == ""
                        ) {

                            et_vid.setText(resources.getString(R.string.registered_number))
                        } else {
                            et_vid.setText(
                                SPUtil.getString(
                                    this@DashboardActivity,
                                    getString(R.string.spRegistrationNumber)
                                )
                            )
                        }

                    } else {
                        et_vid.setText(
                            SPUtil.getString(
                                this@DashboardActivity,
                                getString(R.string.spVehicleName)
                            )
                        )
                    }

                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Dashboard_Screen",
                        "control",
                        "Vehicle Sync"
                    )

                    startTrackingCarWithSnapshot()

                    // Inside apply, CHILD_ROLE and UPDATEUI resolve against AppConstants.
                    AppConstants.apply {

                        if (userRole != CHILD_ROLE) {
                            // Child-role users never trigger the vehicle command request from this
                            // tab.
                            RemoteCommandsService().callGetVehicleCommand(
                                this@DashboardActivity
                            )
                        }

                        // UPDATEUI acts as a one-shot refresh flag: the first Control selection
                        // after it is set refetches vehicle command, geofence, valet and
                        // immobilization state and rebuilds the values, then clears it, so later
                        // Control selections skip all of this until it is set again.
                        if (UPDATEUI) {

                            la_car_lock_unlock.visibility = View.GONE
                            iv_signal.visibility = View.GONE

                            // The !! throws if no VIN is stored; the geofence and immobilization
                            // requests both use it.
                            val vin = SPUtil.getString(this@DashboardActivity, getString(R.string.spVid))!!

                            //set values API's call
                            if (userRole != CHILD_ROLE) {
                                RemoteCommandsService().callGetVehicleCommand(
                                    this@DashboardActivity
                                )
                            }
                            GeoFenceService().callGetGeoFenceAPI(this@DashboardActivity, vin)
                            ValetService().callGetValetModeAPI(this@DashboardActivity)
                            ImmobilizeService().callGetImmobilizationRequestAPI(
                                this@DashboardActivity,
                                vin
                            )

                            setValues()

                            UPDATEUI = false

                        }
                    }

                    tollbarcontainer.visibility = View.VISIBLE

                    // Diagnosis animation is stopped on every tab but Health, which starts
                    // diagnostics.
                    stopDiagnosisAnimation()

                    AppUtil.visibleView(controls_parent_view)
                    AppUtil.visibleView(car_controls_layout)

                    val orderStatus = SPUtil.getString(this@DashboardActivity, getString(R.string.spOrderDetails))

                    // The banner shows only when stored order JSON exists, is non-empty and
                    // reports SIM_SUBSCRIPTION_IN_PROGRESS. Malformed JSON makes gson throw here
                    // instead of hiding the banner.
                    llOrderStatus.visibility = if (orderStatus != null) {
                        if(orderStatus != "") {
                            val orderDetailsData = gson.fromJson(orderStatus, OrderDetailsModel::class.java)
                            if (orderDetailsData.orderStatus.equals("SIM_SUBSCRIPTION_IN_PROGRESS")) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        }else{
                            View.GONE
                        }
                    }else{
                        View.GONE
                    }

                    if (run_diagnostics_layout.visibility == View.VISIBLE) {
                        AppUtil.toggleView(run_diagnostics_layout)
                    }

                    if (fragment_container.visibility == View.VISIBLE) {
                        clearFragmentContainer()
                        fragment_container.visibility = View.INVISIBLE
                    }

                    // When UPDATEUI was set, the lock view was made GONE above, so this check
                    // always brings it back through animateLocks() on that selection.
                    if (la_car_lock_unlock.visibility == View.GONE) {
                        animateLocks()
                    }

                    if (lin_dashbboard.visibility == View.INVISIBLE) {
                        la_car_lock_unlock.setOnClickListener(mClick)
                        AppUtil.toggleView(lin_dashbboard)
                    }

                    if (diagnostics_report_layout.visibility == View.VISIBLE) {
                        AppUtil.toggleView(diagnostics_report_layout)
                    }


                    // Attached again regardless of the check above, so the lock control is always
                    // clickable on this tab.
                    la_car_lock_unlock.setOnClickListener(mClick)
                    linSync.setOnClickListener(mClick)

                    hideValetModeControls(car_valet_controls_layout)
                    hideGeofenceControls(car_geo_fence_controls_layout)
                    hideGeofenceControls(car_updated_geo_fence_controls_layout)
                    hideLightControls(car_light_sub_controls_layout)
                    hideAcControls(ll_pre_cooling_layout)

                    tollbarcontainer.visibility = View.VISIBLE
                    linSync.visibility = View.VISIBLE
                    sync.visibility = View.VISIBLE

                    // Immobilization status is shown on Control, My Space and SOS and hidden on
                    // Trip and Health.
                    showImmobiliseStatus(isImmobilized)

                    setDoorsStatus()

                }
                0 -> {
                    flag = false
                    isSnapshotCalling = false

                    when (selectedControl) {
                        "Control" -> {
                            // Unlike the Control and Health branches, startTime is not reset here;
                            // only the end of the previous screen is recorded.
                            AppConstants.endTime = System.currentTimeMillis()
                            AppUtil.getTimeSpentOnScreen("Dashboard_Screen")
                        }
                        "Health" -> {
                            AppConstants.endTime = System.currentTimeMillis()
                            AppUtil.getTimeSpentOnScreen("Dashboard_Screen")
                        }
                        "MySpace" -> {
                            AppConstants.endTime = System.currentTimeMillis()
                            AppUtil.getTimeSpentOnScreen("My_space_Screen")
                        }
                    }

                    selectedControl = "Trip"

                    if (llOrderStatus.visibility == View.VISIBLE) {
                        llOrderStatus.visibility = View.INVISIBLE
                    }

                    stopDiagnosisAnimation()

                    showImmobiliseStatus(false)

                    if (SPUtil.getString(
                            this@DashboardActivity,
                            getString(R.string.spVehicleName)
                        )!! == ""
                    ) {
                        if (SPUtil.getString(
                                this@DashboardActivity,
                                getString(R.string.spRegistrationNumber)
                            )!! == ""
                        ) {
                            et_vid.setText(resources.getString(R.string.registered_number))
                        } else {
                            et_vid.setText(
                                SPUtil.getString(
                                    this@DashboardActivity,
                                    getString(R.string.spRegistrationNumber)
                                )
                            )
                        }
                    } else {
                        et_vid.setText(
                            SPUtil.getString(
                                this@DashboardActivity,
                                getString(R.string.spVehicleName)
                            )
                        )
                    }

                    sync.visibility = View.VISIBLE

                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Dashboard_Screen",
                        "trip",
                        "Trip"
                    )

                    tollbarcontainer.visibility = View.VISIBLE

                    AppUtil.setAppContext(this@DashboardActivity)
                    // The navigation view loads either way; offline only adds the connectivity
                    // banner, and only when it is not already showing.
                    if (AppUtil.isConnected()) {
                        loadNavigationView()
                    } else {
                        if (connectivity_status.visibility == View.GONE) {
                            AppUtil.showinternetConnectionStatus(
                                AppUtil.isConnected(),
                                R.id.connectivity_status,
                                connectivity_status,
                                container,
                                600L
                            )
                        }
                        loadNavigationView()
                    }
                }
                1 -> {
                    if(selectedControl == "Trip") {
                        AppConstants.endTime = System.currentTimeMillis()
                        AppUtil.getTimeSpentOnScreen("Trip_Screen")
                        AppConstants.startTime = System.currentTimeMillis()
                        Log.e("Controls startTime", AppConstants.startTime.toString())
                    }else if(selectedControl == "MySpace") {
                        AppConstants.endTime = System.currentTimeMillis()
                        AppUtil.getTimeSpentOnScreen("My_space_Screen")
                        AppConstants.startTime = System.currentTimeMillis()
                        Log.e("Controls startTime", AppConstants.startTime.toString())
                    }
                    isSnapshotCalling = false

                    selectedControl = "Health"

                    llOrderStatus.visibility = View.GONE

                    showImmobiliseStatus(false)

                    closeAllDoors()

                    if (SPUtil.getString(
                            this@DashboardActivity,
                            getString(R.string.spVehicleName)
                        )!! == ""
                    ) {
                        if (SPUtil.getString(
                                this@DashboardActivity,
                                getString(R.string.spRegistrationNumber)
                            )!!
                            == ""
                        ) {
                            et_vid.setText(resources.getString(R.string.registered_number))
                        } else {
                            et_vid.setText(
                                SPUtil.getString(
                                    this@DashboardActivity,
                                    getString(R.string.spRegistrationNumber)
                                )
                            )
                        }
                    } else {
                        et_vid.setText(
                            SPUtil.getString(
                                this@DashboardActivity,
                                getString(R.string.spVehicleName)
                            )
                        )
                    }

                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Dashboard_Screen",
                        "car_health",
                        "Run Diagnostic"
                    )

                    tollbarcontainer.visibility = View.VISIBLE

                    // Lock clicks are off on Health, except that the block below reattaches them
                    // when the dashboard had been hidden.
                    la_car_lock_unlock.setOnClickListener(null)
                    linSync.setOnClickListener(mClick)

                    sync.visibility = View.VISIBLE

                    // Lock and signal fade out only if they are on screen, so an already hidden
                    // lock is not animated.
                    if (la_car_lock_unlock.visibility == View.VISIBLE) {

                        showAnimation(la_car_lock_unlock, fadeOut)
                        showAnimation(iv_signal, fadeOut)

                    }

                    if (run_diagnostics_layout.visibility == View.INVISIBLE) {
                        AppUtil.visibleView(run_diagnostics_layout)
                    }

                    if (fragment_container.visibility == View.VISIBLE) {
                        clearFragmentContainer()
                        fragment_container.visibility = View.INVISIBLE

                    }

                    if (lin_dashbboard.visibility == View.INVISIBLE) {
                        la_car_lock_unlock.setOnClickListener(mClick)
                        AppUtil.toggleView(lin_dashbboard)
                    }

                    if (controls_parent_view.visibility == View.VISIBLE) {
                        AppUtil.toggleView(controls_parent_view)
                        // Sub-controls are hidden 200 ms after the parent starts toggling, not
                        // immediately. Handler() binds to the calling thread's Looper, here the
                        // main thread.
                        Handler().postDelayed({ hideCarSubControls() }, 200)
                    }

                    if (diagnostics_report_layout.visibility == View.VISIBLE) {
                        AppUtil.toggleView(diagnostics_report_layout)
                    }

                    hideValetModeControls(car_valet_controls_layout)
                    hideGeofenceControls(car_geo_fence_controls_layout)
                    hideGeofenceControls(car_updated_geo_fence_controls_layout)
                    hideLightControls(car_light_sub_controls_layout)

                    run_diagnostics_btn.setOnClickListener(mClick)

                    if(run_diagnostics_layout.visibility == View.INVISIBLE && car_controls_layout.visibility == View.INVISIBLE){
                        AppUtil.toggleView(car_controls_layout)
                    }

                    // Health clears UPDATEUI after setValues() without the API calls the Control
                    // tab makes, so a later Control selection does not refetch geofence, valet or
                    // immobilization state.
                    if (AppConstants.UPDATEUI) {

                        la_car_lock_unlock.visibility = View.GONE
                        setValues()

                        AppConstants.UPDATEUI = false
                    }
                    // The sync row is hidden on Health even though its click listener was attached
                    // above.
                    linSync.visibility = View.INVISIBLE
                }
                3 -> {
                    flag = false

                    when (selectedControl) {
                        "Trip" -> {
                            AppConstants.endTime = System.currentTimeMillis()
                            AppUtil.getTimeSpentOnScreen("Trip_Screen")
                        }
                        "Control" -> {
                            AppConstants.endTime = System.currentTimeMillis()
                            AppUtil.getTimeSpentOnScreen("Dashboard_Screen")
                        }
                        "Health" -> {
                            AppConstants.endTime = System.currentTimeMillis()
                            AppUtil.getTimeSpentOnScreen("Dashboard_Screen")
                        }
                    }

                    isSnapshotCalling = false

                    selectedControl = "MySpace"

                    llOrderStatus.visibility = View.GONE

                    showImmobiliseStatus(isImmobilized)

                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Dashboard_Screen",
                        "my_space",
                        "My Space"
                    )

                    stopDiagnosisAnimation()


                    if (controls_parent_view.visibility == View.VISIBLE) {
                        AppUtil.toggleView(controls_parent_view)
                        Handler().postDelayed({ hideCarSubControls() }, 200)
                    }

                    if (diagnostics_report_layout.visibility == View.VISIBLE) {
                        AppUtil.toggleView(diagnostics_report_layout)
                    }

                    if (car_controls_layout.visibility == View.VISIBLE) {
                        AppUtil.toggleView(car_controls_layout)
                    }

                    if (run_diagnostics_layout.visibility == View.VISIBLE) {
                        AppUtil.toggleView(run_diagnostics_layout)
                    }

                    if (fragment_container.visibility == View.VISIBLE) {
                        clearFragmentContainer()
                        fragment_container.visibility = View.INVISIBLE
                    }

                    hideValetModeControls(car_valet_controls_layout)
                    hideGeofenceControls(car_geo_fence_controls_layout)
                    hideGeofenceControls(car_updated_geo_fence_controls_layout)
                    hideLightControls(car_light_sub_controls_layout)
                    hideAcControls(ll_pre_cooling_layout)

                    // Touch and click listeners are removed so the hidden dashboard views do not
                    // react while My Space covers them.
                    lin_dashbboard.setOnTouchListener(null)
                    la_car_lock_unlock.setOnClickListener(null)
                    linSync.setOnClickListener(null)


                    // After 200 ms the fragment loads only if the container is still INVISIBLE, so
                    // a container made visible in the meantime is not loaded over.
                    Handler().postDelayed({
                        if (fragment_container.visibility == View.INVISIBLE) {
                            // Sync and toolbar are hidden so the My Space fragment takes the whole
                            // area.
                            sync.visibility = View.GONE
                            tollbarcontainer.visibility = View.GONE
                            fragment_container.visibility = View.VISIBLE
                            loadFragment(
                                NewMySpaceFragment(),
                                "NewMySpaceFragment"
                            )
                        }
                    }, 200)



                }
                4 -> {
                    // Time is closed off for whichever tab was showing, since this activity
                    // finishes below and no later selection would record it.
                    when(selectedControl){
                        "Control" ->{
                            AppConstants.endTime= System.currentTimeMillis()
                            AppUtil.getTimeSpentOnScreen("Dashboard_Screen")
                        }
                        "Health" ->{
                            AppConstants.endTime= System.currentTimeMillis()
                            AppUtil.getTimeSpentOnScreen("Dashboard_Screen")
                        }
                        "MySpace" ->{
                            AppConstants.endTime= System.currentTimeMillis()
                            AppUtil.getTimeSpentOnScreen("My_space_Screen")
                        }
                        "Trip" ->{
                            AppConstants.endTime= System.currentTimeMillis()
                            AppUtil.getTimeSpentOnScreen("Trip_Screen")
                        }
                    }

                    isSnapshotCalling = false

                    selectedControl = "SOS"

                    showImmobiliseStatus(isImmobilized)

                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Dashboard_Screen",
                        "sos",
                        "SOS"
                    )

                    tollbarcontainer.visibility = View.VISIBLE

                    stopDiagnosisAnimation()

                    if (fragment_container.visibility == View.VISIBLE) {
                        clearFragmentContainer()
                        fragment_container.visibility = View.INVISIBLE
                    }

                    if (controls_parent_view.visibility == View.VISIBLE) {
                        AppUtil.toggleView(controls_parent_view)
                        Handler().postDelayed({ hideCarSubControls() }, 200)
                    }

                    if (car_controls_layout.visibility == View.VISIBLE) {
                        AppUtil.toggleView(car_controls_layout)
                    }

                    if (run_diagnostics_layout.visibility == View.VISIBLE) {
                        AppUtil.toggleView(run_diagnostics_layout)
                    }

                    if (diagnostics_report_layout.visibility == View.VISIBLE) {
                        AppUtil.toggleView(diagnostics_report_layout)
                    }

                    hideValetModeControls(car_valet_controls_layout)
                    hideGeofenceControls(car_geo_fence_controls_layout)
                    hideGeofenceControls(car_updated_geo_fence_controls_layout)
                    hideLightControls(car_light_sub_controls_layout)
                    hideAcControls(ll_pre_cooling_layout)

                    // SOS opens after 500 ms and this activity is finished, so leaving SOS needs a
                    // new DashboardActivity; selectedControl = "SOS" is never read by this
                    // instance again.
                    Handler().postDelayed({
                        startActivity(Intent(this@DashboardActivity, SOSActivity::class.java))
                        overridePendingTransition(R.anim.slide_up_animation, R.anim.slide_down_animation)
                        finish()
                    }, 500)
                }

            }
        }
    }

    private var mobile: String = ""

    private fun SetCarBatteryPercentage(batteryPercentage: Int) {
        // Clamped to 0..100 first, so the three bands below cover every value and exactly one
        // branch always runs.
        var batteryPercentage = batteryPercentage
        // Handle values outside the expected range
        if (batteryPercentage < 0) {
            batteryPercentage = 0
        } else if (batteryPercentage > 100) {
            batteryPercentage = 100
        }
        findViewById<CircleSegmentBar>(R.id.segment_bar).progress = batteryPercentage
        // Bands: 0–16 low, 17–31 middle, 32–100 full. For example, 20 gets the middle colour and
        // icon on the text, ring and fuel image.
        if (batteryPercentage in 0..16) {
            findViewById<TextView>(R.id.tvDistanceToEmpty).setTextColor(Color.parseColor("#D0021B"))
            findViewById<CircleSegmentBar>(R.id.segment_bar).progressColor = Color.parseColor("#D0021B")
            findViewById<ImageView>(R.id.ic_fuel).setImageResource(R.drawable.ic_low_fuel_indicator)
        } else if (17 <= batteryPercentage && batteryPercentage < 32) {
            findViewById<TextView>(R.id.tvDistanceToEmpty).setTextColor(Color.parseColor("#F28F2C"))
            findViewById<CircleSegmentBar>(R.id.segment_bar).progressColor = Color.parseColor("#F28F2C")
            findViewById<ImageView>(R.id.ic_fuel).setImageResource(R.drawable.ic_middle_fuel_indicator)
        } else if (32 <= batteryPercentage && batteryPercentage < 101) {
            findViewById<TextView>(R.id.tvDistanceToEmpty).setTextColor(Color.parseColor("#307FE2"))
            findViewById<CircleSegmentBar>(R.id.segment_bar).progressColor = Color.parseColor("#307FE2")
            findViewById<ImageView>(R.id.ic_fuel).setImageResource(R.drawable.ic_full_fuel_indicator)
        }

    }

    private fun checkConnectedStatus() {
        // Throws if no vehicle id is stored. The log body carries whatever commandName was set
        // last, stamped with the current UTC time.
        val vId = SPUtil.getString(this, getString(R.string.spVid))!!
        val body = RemoteCommandLogBody()
        body.commandName = commandName
        body.originDateTime = AppUtil.getCurrentUTCDateTimeString()
        body.vehicleId = vId
        RemoteCommandsService().callRemoteCommandLogAPIForStatus(this, body)
    }

    private fun animateDashboardCar() {
        slideUpAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_up_animation)
        findViewById<RelativeLayout>(R.id.dashboardcar).startAnimation(slideUpAnimation)

        // Delay the animation of the locks by a bit after the car animation starts
        Handler().postDelayed({
            animateLocks()
        }, 300)
    }

    // Fades in the lock and signal icons when the locks are visible, hides them otherwise
    private fun updateLockVisibility() {
        if (isLockVisibility) {
            // Fades in only from GONE, so repeated calls while the icons are already shown don't
            // restart the animation.
            if (findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).visibility == View.GONE) {
                showAnimation(findViewById<LottieAnimationView>(R.id.la_car_lock_unlock), fadeIn)
                showAnimation(findViewById<ImageView>(R.id.iv_signal), fadeIn)
            }
        } else {
            findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_signal).visibility = View.GONE
        }
    }

    private fun callReceiver(value: Int) {
        val counterIntent = Intent("progress_data")
        counterIntent.putExtra("progress", value)
        LocalBroadcastManager.getInstance(this).sendBroadcast(counterIntent)
    }

    // Function to update connection percentage
    private fun connectionEstablishUpdatePercentage(percentage: Int) {
        // Calculate the value to display
        val value = (percentage * 0.8333333).toInt()

        findViewById<LinearLayout>(R.id.lv_dischargeIn).visibility = View.GONE

        findViewById<LinearLayout>(R.id.ll_connection_establish).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.pg_connection).visibility = View.VISIBLE

        // Update UI components
        findViewById<ProgressBar>(R.id.connection_progressBar).progress = value

        findViewById<ProgressBar>(R.id.connection_progressBar_dash).progress = value


        // Local broadcast with action "progress_data" and extra "progress"; only receivers
        // registered in this process for that action get the scaled value.
        callReceiver(value)
    }

    private fun connectionEstablishProgress(percentage: Int) {
        findViewById<LinearLayout>(R.id.lv_dischargeIn).visibility = View.GONE

        findViewById<LinearLayout>(R.id.ll_connection_establish).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.pg_connection).visibility = View.VISIBLE



        // Same 5/6 scaling as connectionEstablishUpdatePercentage, but only the main bar changes
        // here: the dash bar and the broadcast are left alone.
        val value = (percentage * 0.8333333).toInt()

        findViewById<ProgressBar>(R.id.connection_progressBar).progress = value


    }

    private fun clearFragmentContainer() {
        // If the container is empty, nothing happens. Committing with state loss avoids an
        // exception after the state is saved, but then the removal may not survive a restore.
        supportFragmentManager.findFragmentById(R.id.fragmentContainer)?.let {
            supportFragmentManager.beginTransaction()
                .remove(it)
                .commitAllowingStateLoss()
        }
    }

    // Removes the honk remote command from the feature list of one specific chassis
    private fun deleteItems() {
        for (item: FeatureListResponseItem in featureListResponse.featureList) {
            // Only feature lists whose chassis number equals this literal are changed; all others
            // are left as they are.
            if ("PP30276091RP05421" == item.chassisNumber) {
                for (featureItem: FeatureItem in item.featureList) {
                    if (featureItem.type == AppConstants.REMOTE_COMMAND_TYPE
                        && AppConstants.REMOTE_HONK_COMMAND == featureItem.name
                    ) {
                        // Stopping right after the removal keeps the loop from stepping on over
                        // the list it has just changed.
                        item.featureList.remove(featureItem)
                        break
                    }
                }
            }
        }
    }

    private fun getMessageConnectionDone(activity: DashboardActivity) {
        // Runs before the command check, so the list refresh and the return to the discharge view
        // happen for every command name.
        AppUtil.remotedismissDialog()
        mViewModel.callList()
        findViewById<LinearLayout>(R.id.lv_dischargeIn).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_connection_establish).visibility = View.GONE
        findViewById<LinearLayout>(R.id.pg_connection).visibility = View.GONE
        // Health refresh needs no follow-up dialog. Engine start, engine stop and AC start get the
        // execute dialog. Every other command gets the not-established dialog, because the last
        // condition is the exact complement of the first two.
        if (commandName == getString(R.string.healthRefreshCommand)) {
        } else if (commandName == getString(R.string.remoteEngineStartCommand) || commandName == getString(R.string.startAcCommand) || commandName == getString(
                R.string.remoteEngineStopCommand
            )
        ) {
            visibleRemoteCommandBtnClick()

            ExecuteRemoteACStartStopCmdDialog(
                this,
                findViewById<ProgressBar>(R.id.connection_progressBar_dash),
                { dialog ->
                    val bottomSheet = FAQsBottomSheet()
                    bottomSheet.show(supportFragmentManager, bottomSheet.tag)
                },
            )
        } else if (commandName != getString(R.string.remoteEngineStartCommand) && commandName != getString(
                R.string.remoteEngineStopCommand
            ) && commandName != getString(R.string.startAcCommand) && commandName != getString(R.string.healthRefreshCommand)
        ) {
            visibleRemoteCommandBtnClick()
            couldNotEstablishDialog =
                ConnectionNotEstablishDialog(this, 1, findViewById<ProgressBar>(R.id.connection_progressBar_dash),
                    { dialog ->
                        openControls()
                        val bottomSheet = FAQsBottomSheet()
                        bottomSheet.show(supportFragmentManager, bottomSheet.tag)
                    })
        }
    }

    private fun diagnosticReport(event: VehicleHealthResponse) {
        vehicleHealthResponse = event
        diagnostic_report_list.clear()
        // Both lists are emptied before rebuilding, so repeated health events replace the sections
        // instead of adding to them. If diagnosisReportList is null, the sections are built but
        // none is kept.
        diagnosisReportList?.clear()
        SPUtil.getString(this, getString(R.string.spVid))!!
        // Throws if no parent product line is stored. Lowercasing with the default locale makes
        // the name checks below case-insensitive.
        val parentProductLine = SPUtil.getString(this, getString(R.string.spVehicleParentProductLine))!!.lowercase(Locale.getDefault())
        run {
            // Sections are added in a fixed order: power steering, airbag, brakes, power train,
            // tyres, service due. Power steering and tyres are skipped for the product lines named
            // in these checks.
            if (parentProductLine != "harrier" && parentProductLine != "safari") {
                val epasMap = HashMap<String, Any>()
                val epasList = ArrayList<DiagnosticReport>()
                epasList.add(DiagnosticReport("Electric power steering status", "", event.epasStateFlag))
                epasMap["Electric power steering status"] = epasList
                diagnosisReportList?.add(epasMap)
            }
            val airBagMap = HashMap<String, Any>()
            val airBagList = ArrayList<DiagnosticReport>()
            airBagList.add(DiagnosticReport("Airbag status", "", event.srsWarningLampFlag))
            airBagMap["Airbag status"] = airBagList
            diagnosisReportList?.add(airBagMap)

            val brakeSystemMap = HashMap<String, Any>()
            val brakeSystemList = ArrayList<DiagnosticReport>()
            brakeSystemList.add(DiagnosticReport("Brake system status", "", event.absStateFlag))
            brakeSystemMap["Brake system status"] = brakeSystemList
            diagnosisReportList?.add(brakeSystemMap)

            val powerTrainMap = HashMap<String, Any>()
            val powerTrainList = ArrayList<DiagnosticReport>()
            powerTrainList.add(DiagnosticReport("Power train status", "", event.milLampOnFlag))
            powerTrainMap["Power train status"] = powerTrainList
            diagnosisReportList?.add(powerTrainMap)
            if (parentProductLine != "harrier" && parentProductLine != "altroz" && parentProductLine != "punch") {
                val tyrePressureMap = HashMap<String, Any>()
                val tyrePressureList = ArrayList<TyrePressureReport>()
                tyrePressureList.add(
                    TyrePressureReport(
                        "Front left tyre", event.frontLeftWheelTyrePressure.toString(), event.frontLeftWheelTyrePressureState
                    )
                )
                tyrePressureList.add(
                    TyrePressureReport(
                        "Front right tyre", event.frontRightWheelTyrePressure.toString(), event.frontRightWheelTyrePressureState
                    )
                )
                tyrePressureList.add(
                    TyrePressureReport(
                        "Rear left tyre", event.rearLeftWheelTyrePressure.toString(), event.rearLeftWheelTyrePressureState
                    )
                )
                tyrePressureList.add(
                    TyrePressureReport(
                        "Rear right tyre", event.rearRightWheelTyrePressure.toString(), event.rearRightWheelTyrePressureState
                    )
                )
                Log.e("---- ", " tyrePressureList : ${tyrePressureList.size}")
                tyrePressureMap["Tyre pressure monitoring system status"] = tyrePressureList
                diagnosisReportList?.add(tyrePressureMap)
            }
            val serviceDueMap = HashMap<String, Any>()
            // Days are shown only when positive, e.g. 5000 km and 30 days gives "5000 km | 30
            // days", while 0 days gives "5000 km".
            val serviceDueText: String = if (event.nextServiceDueDays > 0) {
                event.nextServiceDueKm.toString() + " km" + " | " + event.nextServiceDueDays + " days"
            } else {
                event.nextServiceDueKm.toString() + " km"
            }
            serviceDueMap["Service Due"] = serviceDueText
            diagnosisReportList?.add(serviceDueMap)

            // The warning flag shows or hides these three views together.
            if (event.nextServiceDueWarningFlag) {
                findViewById<TextView>(R.id.tv_export).visibility = View.VISIBLE
                findViewById<TextView>(R.id.talk_to_expert_btn).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_bottom_msg).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.lin_bottom_msg).visibility = View.GONE
                findViewById<TextView>(R.id.tv_export).visibility = View.GONE
                findViewById<TextView>(R.id.talk_to_expert_btn).visibility = View.GONE
            }
        }
    }

    private fun exitByBackKey() {
        MultipleCustomDialog(
            this, "", "Are you sure you want to exit?", "Yes", "No",
            { dialog: Dialog ->
                dialog.dismiss()
                // The activity closes only on "Yes"; "No" just dismisses the dialog.
                finish()
            }, { dialog: Dialog ->
                dialog.dismiss()
            }
        )
    }

    /**
     * The positive and negative handlers do the same thing: both open controls and dismiss the
     * dialog.
     */
    private fun getMessageControlsPositive(activity: DashboardActivity, dialog: Dialog) {
        activity.openControls()
        dialog.dismiss()

    }

    private fun getMessageControlsNegative(activity: DashboardActivity, dialog: Dialog) {
        activity.openControls()
        dialog.dismiss()
    }

    private fun getMessageConnected(activity: DashboardActivity) {
        // Clears the first-connection flag, pushes subCounter to AppUtil and to the progress
        // views, then asks the service for the connected status.
        activity.isFirstTimeConnected = false
        AppUtil.UpdatePercentage(activity, activity.subCounter)
        activity.connectionEstablishUpdatePercentage(activity.subCounter)
        RemoteCommandsService().callGetConnectedStatus(activity)
    }

    // Shows the ratings dialog
    private fun getMessageShowRatings(activity: DashboardActivity) {
        // Rate now reports and opens the store; Later (true) and No thanks (false) report the answer.
        RatingsCustomDialog(activity, { dialog: Dialog ->
            activity.onRateNow(dialog)
        }, { dialog: Dialog, nowLater: Boolean? ->
            activity.onRateLater(dialog, nowLater == true)
        })
    }

    /**
     * This method will hide AC controls.
     */
    private fun hideAcControls(hidingView: View) {
        // Toggling only a visible panel keeps this a no-op for a panel that is already hidden.
        if (hidingView.visibility == View.VISIBLE) {
            AppUtil.toggleView(hidingView)
            setACIcon()
        }
    }

    /**
     * This method will hide all visible car sub controls.
     */
    private fun hideCarSubControls() {
        val carLightSubControlsLayout = findViewById<LinearLayout>(R.id.car_light_sub_controls_layout)
        if (carLightSubControlsLayout.visibility == View.VISIBLE) {
            AppUtil.toggleView(carLightSubControlsLayout)
        }

        val carGeoFenceControlsLayout = findViewById<LinearLayout>(R.id.car_geo_fence_controls_layout)
        if (carGeoFenceControlsLayout.visibility == View.VISIBLE) {
            AppUtil.toggleView(carGeoFenceControlsLayout)
        }

        val updatedCarGeoFenceControlsLayout = findViewById<LinearLayout>(R.id.car_updated_geo_fence_controls_layout)
        // A visibility of 0 is View.VISIBLE, so this matches the other two checks.
        if (updatedCarGeoFenceControlsLayout.visibility == 0) {
            AppUtil.toggleView(updatedCarGeoFenceControlsLayout)

        }
    }

    /**
     * This method will hide geofence controls.
     */
    private fun hideGeofenceControls(hidingView: View) {
        if (hidingView.visibility == View.VISIBLE) {
            AppUtil.toggleView(hidingView)
            val toggleButton = findViewById<ToggleButton>(R.id.sw_geo_fence_on_off)
            // The geofence flag is resynced from the toggle each time the panel closes; the icon
            // is set without the second option either way.
            isGeoFenceSet = toggleButton.isChecked
            if (toggleButton.isChecked) {
                setGeoFenceIcon(toggleButton.isChecked,false)
            } else {
                setGeoFenceIcon(toggleButton.isChecked,false)
            }
        }
    }

    /**
     * This method will hide light controls.
     */
    private fun hideLightControls(hidingView: View) {
        if (hidingView.visibility == View.VISIBLE) {
            AppUtil.toggleView(hidingView)
            setLightIcon()
        }
    }

    /**
     * This method will hide valet mode controls.
     */
    private fun hideValetModeControls(hidingView: View) {
        if (hidingView.visibility == View.VISIBLE) {
            AppUtil.toggleView(hidingView)
            val valetModeToggle = findViewById<ToggleButton>(R.id.tg_valet_onoff)
            // The valet flag and icon are taken from the toggle when the panel closes, so they
            // match whatever the user left it at.
            isValetModeSet = valetModeToggle.isChecked
            if (valetModeToggle.isChecked) {
                findViewById<ImageView>(R.id.ivValetMode).setImageResource(R.drawable.ic_valet_on_new)
            } else {
                findViewById<ImageView>(R.id.ivValetMode).setImageResource(R.drawable.ic_valet_parking_new)
            }
        }
    }

    /**
     * This method will report the rate now action to the server and open the app's store page.
     */
    private fun onRateNow(alertDialog: Dialog) {
        alertDialog.dismiss()
        try {
            val mobile = SPUtil.getString(this, getString(R.string.spMobile))
            // Both stored values must be present: the `!!` assertions throw otherwise, and only
            // ActivityNotFoundException is caught here.
            val vehicleId = SPUtil.getString(this, getString(R.string.spVid))!!
            val rateActionBody = RateActionBody()
            rateActionBody.action = AppConstants.RATENOW
            rateActionBody.mobile = mobile!!
            rateActionBody.notificationType = AppConstants.APPRATING
            rateActionBody.vehicleId = vehicleId
            rateActionBody.let { FeedbackService().callRateAction(this, it) }
            // The rate action is reported before the store is opened, so the web fallback below
            // does not report it a second time.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
        } catch (anfe: android.content.ActivityNotFoundException) {
            // Used when no app can handle the market scheme, for example on a device without a
            // store app.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
        }
    }

    /**
     * This method will report the rate later or no thanks action to the server.
     */
    private fun onRateLater(alertDialog: Dialog, nowLater: Boolean) {
        alertDialog.dismiss()
        val mobile = SPUtil.getString(this, getString(R.string.spMobile))
        // The vehicle id and mobile number must be stored, or the `!!` assertions throw.
        val vehicleId = SPUtil.getString(this, getString(R.string.spVid))!!
        val rateActionBody = RateActionBody()
        // True reports LATER and false reports NOTHANKS; both close the dialog first.
        if (nowLater) {
            rateActionBody.action = AppConstants.LATER
        } else {
            rateActionBody.action = AppConstants.NOTHANKS
        }
        rateActionBody.mobile = mobile!!
        rateActionBody.notificationType = AppConstants.APPRATING
        rateActionBody.vehicleId = vehicleId
        rateActionBody.let { FeedbackService().callRateAction(this, it) }
    }

    /**
     * This method will reset the connection progress views and prepare the connection not established dialog with its learn more view
     */
    private fun showConnectionNotEstablished() {
        // Both progress bars are reset to a maximum of 100 before the discharge view replaces the
        // connection progress.
        findViewById<ProgressBar>(R.id.connection_progressBar).max = 100
        findViewById<ProgressBar>(R.id.connection_progressBar_dash).max = 100
        findViewById<LinearLayout>(R.id.lv_dischargeIn).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_connection_establish).visibility = View.GONE
        findViewById<LinearLayout>(R.id.pg_connection).visibility = View.GONE
        // The dialog is only built here, not shown; its callback opens the FAQ sheet for "learn
        // more".
        couldNotEstablishDialog = ConnectionNotEstablishDialog(this, 1, findViewById(R.id.connection_progressBar_dash)
        ) {
            val learnMoreSheet = FAQsBottomSheet()
            learnMoreSheet.show(supportFragmentManager, learnMoreSheet.tag)
        }
    }

    /**
     * Starts the AC for the selected duration, or shows the connectivity status when offline.
     */
    private fun onAcLevelChanged(radioGroup: RadioGroup, checkedId: Int) {
        var currentRadioAmount = "24"
        when (checkedId) {
            // Each duration starts the AC only when connected; offline taps leave the AC untouched
            // and only surface the connectivity banner.
            R.id.rb5 -> {
                currentRadioAmount = "5"
                if (AppUtil.isConnected()) {
                    startAC(currentRadioAmount)
                } else {
                    // The status banner is shown only when it is hidden, so repeated taps while
                    // offline do not show it again.
                    if (findViewById<View>(R.id.connectivity_status)
                            .visibility == View.GONE
                    ) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                            findViewById(R.id.connectivity_status),
                            findViewById(R.id.container),
                            600
                        )
                    }
                }
            }
            R.id.rb10 -> {
                currentRadioAmount = "10"
                if (AppUtil.isConnected()) {
                    startAC(currentRadioAmount)
                } else {
                    if (findViewById<View>(R.id.connectivity_status)
                            .visibility == View.GONE
                    ) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                            findViewById(R.id.connectivity_status),
                            findViewById(R.id.container),
                            600
                        )
                    }
                }
            }
            R.id.rb15 -> {
                currentRadioAmount = "15"
                if (AppUtil.isConnected()) {
                    startAC(currentRadioAmount)
                } else {
                    if (findViewById<View>(R.id.connectivity_status)
                            .visibility == View.GONE
                    ) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                            findViewById(R.id.connectivity_status),
                            findViewById(R.id.container),
                            600
                        )
                    }
                }
            }
            R.id.rb30 -> {
                currentRadioAmount = "30"
                if (AppUtil.isConnected()) {
                    startAC(currentRadioAmount)
                } else {
                    if (findViewById<View>(R.id.connectivity_status)
                            .visibility == View.GONE
                    ) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                            findViewById(R.id.connectivity_status),
                            findViewById(R.id.container),
                            600
                        )
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Every gesture callback returns false or does nothing, so this listener consumes no touch
     * events.
     */
    override fun onDown(e: MotionEvent): Boolean {
        return false
    }

    override fun onShowPress(e: MotionEvent) {

    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {

        return false
    }

    override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {

        return false
    }

    override fun onLongPress(e: MotionEvent) {

    }

    /**
     * This method will stop the lock animation once it is nearly done.
     */
    private fun onLockAnimationUpdate(mValueAnimator: ValueAnimator) {

        // animatedValue is a 0..1 fraction scaled to a whole percent; for example, 0.86 becomes
        // 86, which passes the check and stops the animation before its last frames.
        val lottieProgress = (100 * mValueAnimator.animatedValue.toString().toFloat()).toInt()
        if (lottieProgress > 85) {
            findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).cancelAnimation()

        }
    }

    /**
     * This method will called on opening frunk
     */
    private fun onFrontTrunkAnimationUpdate(mValueAnimator: ValueAnimator) {

        val lottieProgress = (100 * mValueAnimator.animatedValue.toString().toFloat()).toInt()
        if (lottieProgress > 85) {
            val front:LottieAnimationView = findViewById<LottieAnimationView>(R.id.la_front_trunk_lock_unlock)
            front.cancelAnimation()
            // The trunk view becomes clickable again only once the animation passes 85%, so
            // repeated taps during the animation are ignored until then.
            front.isClickable = true
        }
    }

    /**
     * This method will called on opening back trunk
     */
    private fun onBackTrunkAnimationUpdate(mValueAnimator: ValueAnimator) {
        val lottieProgress = (100 * mValueAnimator.animatedValue.toString().toFloat()).toInt()
        if (lottieProgress > 85) {
            val back = findViewById<LottieAnimationView>(R.id.la_back_trunk_lock_unlock)
            back.cancelAnimation()
            back.isClickable = true
        }
    }

    /**
     * This method will hide the cooling animation at its start when the AC stop command is active
     */
    private fun onCoolingAnimationUpdate(mValueAnimator: ValueAnimator) {

        val lottieProgress = (100 * mValueAnimator.animatedValue.toString().toFloat()).toInt()
        // This only acts in the first 2% of a cycle (a fraction below 0.02) and only while the
        // last command is the AC stop command, so cooling hides at the start of a loop rather than
        // mid-animation.
        if (lottieProgress < 2 && commandName == resources.getString(R.string.commandstopaccommand)) {
            val cooling = findViewById<LottieAnimationView>(R.id.cooling)
            cooling.visibility = View.GONE
        }
    }

    /**
     * This method will stop the horn animation and restore the horn icon.
     */
    private fun onHornAnimationUpdate(mValueAnimator: ValueAnimator) {

        val lottieProgress = (100 * mValueAnimator.animatedValue.toString().toFloat()).toInt()
        // The horn uses a 90% cutoff rather than 85%, so it plays a little longer before the icon
        // is restored.
        if (lottieProgress > 90) {
            findViewById<LottieAnimationView>(R.id.la_horn).cancelAnimation()
            findViewById<ImageView>(R.id.ivHorn).setImageResource(R.drawable.ic_horn_new)
        }
    }

    /**
     * This method will alter valet mode for a user..
     */
    private fun onValetToggleClick(view: View) {
        if (AppUtil.isConnected()) {
            // The toggle's checked state already reflects this tap, so checked means the user is
            // switching valet mode on.
            if (findViewById<ToggleButton>(R.id.tg_valet_onoff).isChecked) {
                // Analytics event
                AnalyticsConstants.trackAnalyticsClickEvent("Dashboard_Screen",
                    "valet_toggle_on", "Valet")

                // isValet is set before the asynchronous call, so it records the requested state,
                // not a confirmed one.
                isValet = true
                AppUtil.showDialogForValetMode(this, "Valet mode is enabling..")
                val vehicleId = SPUtil.getString(this, getString(R.string.spVid))!!
                // Enabling starts with a vehicle state request, whereas disabling below updates
                // the valet record directly.
                vehicleId.let { VehicleService().callVehicleStateAPI(this, it) }
            } else {
                // Analytics event
                AnalyticsConstants.trackAnalyticsClickEvent("Dashboard_Screen",
                    "valet_toggle_off", "Valet")

                isValet = false
                AppUtil.showDialogForValetMode(this, "Valet mode is disabling..")
                val valetBody = NewValetBody()
                val vehicleId = SPUtil.getString(this, getString(R.string.spVid))!!
                valetBody.vehicleId = vehicleId
                valetBody.geofenceType = AppConstants.VALETMODETYPE
                valetBody.feature = AppConstants.VALET_TYPE
                valetBody.isActive = false
                val center = Center()
                // A missing response or center falls back to 0.0 coordinates, a 0.0 radius and an
                // empty address rather than failing.
                center.latitude = valetResponse?.center?.latitude ?: 0.0
                center.longitude = valetResponse?.center?.longitude ?: 0.0
                valetBody.center = center
                valetBody.radius = valetResponse?.radius ?: 0.0
                valetBody.centerAddress = valetResponse?.centerAddress ?: ""
                // valetResponse must already be set here, because the `!!` throws otherwise. Its
                // id selects the valet record, and the stored center, radius and address are sent
                // back unchanged with active set to false.
                ValetService().callUpdateValetMode(this, valetResponse!!.id, valetBody, true)
            }
        } else {
            val connectivityStatus = findViewById<LinearLayout>(R.id.connectivity_status)
            if (connectivityStatus.visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(), R.id.connectivity_status,
                    findViewById(R.id.connectivity_status),
                    findViewById(R.id.container), 600
                )
            }
            val toggleButton = findViewById<ToggleButton>(R.id.tg_valet_onoff)
            // The click has already flipped the toggle, so flipping it back while offline restores
            // the state shown before the tap; no command is sent.
            toggleButton.isChecked = !toggleButton.isChecked
        }
    }

    private fun onGeoFenceToggleClicked(view: View) {
        if (AppUtil.isConnected()) {
            // The toggle already shows its new state when this runs, so checked means the user is
            // turning the geofence on.
            if (findViewById<ToggleButton>(R.id.sw_geo_fence_on_off).isChecked) {
                AnalyticsConstants.trackAnalyticsClickEvent("Dashboard_Screen", "geofence_toggle_on", "Geofence")
                // isGeo records the requested state before the API call returns.
                isGeo = true
                AppUtil.showDialog(this, "Turn on...")
                val geoFenceService = GeoFenceService()
                // Requires geoFenceResponse to be set; the !! throws NullPointerException if no
                // geofence has been loaded yet.
                geoFenceService.callActivateGeoFenceAPI(this, geoFenceResponse!!.id)
            } else {
                AnalyticsConstants.trackAnalyticsClickEvent("Dashboard_Screen", "geofence_toggle_off", "Geofence")
                isGeo = false
                AppUtil.showDialog(this, "Turn off...")
                val geoFenceService = GeoFenceService()
                geoFenceService.callDeactivateGeoFenceAPI(this, geoFenceResponse!!.id)
            }
        } else {
            // The connectivity banner is shown only when hidden, so repeated taps while offline
            // don't show it again.
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    findViewById<LinearLayout>(R.id.connectivity_status),
                    findViewById<RelativeLayout>(R.id.container),
                    600
                )
            }
            // Offline: undo the toggle change
            val geoFenceToggle = findViewById<ToggleButton>(R.id.sw_geo_fence_on_off)
            geoFenceToggle.isChecked = !geoFenceToggle.isChecked
        }
    }

    private fun initSegmentProgressBar() {
        val segmentBar = findViewById<CircleSegmentBar>(R.id.segment_bar)
        segmentBar.setLinearGradientProgress(false)
        segmentBar.setProgressColor(Color.RED)
        segmentBar.setProgress(20f)
    }

    private fun loadFragment(fragment: Fragment, fragmentName: String) {
        // Committing after onSaveInstanceState throws IllegalStateException, so the fragment is
        // not loaded at all once state has been saved.
        if (!supportFragmentManager.isStateSaved) {
            if (supportFragmentManager.fragments.size > 0) {
                supportFragmentManager.fragments.clear()
            }
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_control, fragment, fragmentName)
                .commit()
        }
    }

    private fun loadNavigationViewHideSubControls() {
        hideCarSubControls()
    }

    private fun loadNavigationViewSetup() {
        loadFragment(NavigationFragment(), "NavigationFragment")
        findViewById<RelativeLayout>(R.id.sync).visibility = View.GONE
        // Passing null removes the listeners, so these dashboard controls ignore touches while
        // navigation is shown.
        findViewById<RelativeLayout>(R.id.lin_dashbboard).setOnTouchListener(null)
        findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).setOnClickListener(null)
        findViewById<LinearLayout>(R.id.linSync).setOnClickListener(null)
    }

    // Dispatches dashboard taps to remote commands, dialogs and screens
    private val mClick = View.OnClickListener { view ->
        when (view.id) {
            R.id.start_diagnosis -> {
                // Debounce. A tap less than 2000 ms after the last accepted one is dropped.
                // Example: last accepted at 10000, a tap at 11500 is ignored, a tap at 12000
                // passes because the difference is not below 2000.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return@OnClickListener
                }
                mLastClickTime = SystemClock.elapsedRealtime()
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Run_Diagnosis_Screen",
                    "run_diagnosis",
                    "Run Diagnostic"
                )
                if (AppUtil.isConnected()) {
                    // The lock and trunk animations and the signal icon are hidden while diagnosis
                    // runs.
                    flag = false
                    findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_signal).visibility = View.GONE
                    findViewById<LottieAnimationView>(R.id.la_front_trunk_lock_unlock).visibility = View.GONE
                    findViewById<LottieAnimationView>(R.id.la_back_trunk_lock_unlock).visibility = View.GONE
                    val SP_VID =
                        SPUtil.getString(this@DashboardActivity, getString(R.string.spVid))
                    // The `!!` throws if no vehicle id is stored, so the tap fails instead of
                    // sending a request without an id.
                    VehicleService().callVehicleHealthAPI(this, SP_VID!!)
                    // toggleView flips visibility, so it is only called when the panel is visible.
                    // That way this path can close the panel but never open it.
                    if (findViewById<LinearLayout>(R.id.run_diagnostics_layout).visibility == View.VISIBLE) {
                        AppUtil.toggleView(findViewById(R.id.run_diagnostics_layout))
                    }
                    runDiagnostics(1)
                } else {
                    // The banner is shown only while it is GONE, so repeated offline taps do not
                    // stack it. Connectivity is read again when the banner is built.
                    if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                            findViewById<LinearLayout>(R.id.connectivity_status),
                            findViewById<RelativeLayout>(R.id.container), 600
                        )
                    }
                }
            }
            // Tapping the car icon opens a status dialog chosen by the cached connectedStatus. No
            // request is made unless the user asks to retry from the not-connected dialog.
            R.id.ivFrontCarConnect -> {
                if (connectedStatus) {
                    vehicleConnectedDialog = VehicleConnectedDialog("NOT_DISMISS", this@DashboardActivity,
                        findViewById<ProgressBar>(R.id.connection_progressBar_dash),
                        OnDialogOkClickListener {
                            it.dismiss()
                        })

                } else {
                    vehicleNotConnectedDialog = VehicleNotConnectedDialog(this@DashboardActivity,
                        findViewById<ProgressBar>(R.id.connection_progressBar_dash),
                        OnDialogOkClickListener {
                            // The retry dismisses the dialog through its field rather than `it`,
                            // then re-queries signal status behind a progress dialog.
                            vehicleNotConnectedDialog!!.dismiss()
                            val SP_VID =
                                SPUtil.getString(this@DashboardActivity, getString(R.string.spVid))
                            AppUtil.showDialog(this@DashboardActivity, "Getting connection data..")
                            RemoteCommandsService().callGetConnectedStatus(this@DashboardActivity)
                        })
                }

            }
            // Purely informational. Both dialogs only dismiss on OK.
            R.id.ivNetworkStrength -> {
                if (connectedStatus) {
                    strengthPresentDialog = StrengthPresentDialog(this@DashboardActivity,
                        findViewById<ProgressBar>(R.id.connection_progressBar_dash),
                        OnDialogOkClickListener {
                            it.dismiss()
                        })

                } else {
                    strengthNotPresentDialog = StrengthNotPresentDialog(this@DashboardActivity,
                        findViewById<ProgressBar>(R.id.connection_progressBar_dash),
                        OnDialogOkClickListener {
                            it.dismiss()
                        })
                }
            }
            // Two views share this branch: the icon and its animation.
            R.id.service_station, R.id.la_servicestation -> {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Dashboard_Screen",
                    "service_station",
                    "Service Station"
                )
                if (AppUtil.isConnected()) {
                    flag = false
                    setLockVisibility()
                    findViewById<LottieAnimationView>(R.id.la_front_trunk_lock_unlock).visibility = View.GONE
                    findViewById<LottieAnimationView>(R.id.la_back_trunk_lock_unlock).visibility = View.GONE
                    if (findViewById<LinearLayout>(R.id.run_diagnostics_layout).visibility == View.VISIBLE) {
                        AppUtil.toggleView(findViewById(R.id.run_diagnostics_layout))
                    }
                    val nextActivity = Intent(this@DashboardActivity, ServiceStationActivity::class.java)
                    startActivity(nextActivity)
                } else {
                    if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                            findViewById<LinearLayout>(R.id.connectivity_status),
                            findViewById<RelativeLayout>(R.id.container), 600
                        )
                    }
                }
            }
            // Same steps as the service station branch, but no analytics event is logged.
            R.id.service_stations -> {
                if (AppUtil.isConnected()) {
                    flag = false
                    setLockVisibility()
                    findViewById<LottieAnimationView>(R.id.la_front_trunk_lock_unlock).visibility = View.GONE
                    findViewById<LottieAnimationView>(R.id.la_back_trunk_lock_unlock).visibility = View.GONE
                    if (findViewById<LinearLayout>(R.id.run_diagnostics_layout).visibility == View.VISIBLE) {
                        AppUtil.toggleView(findViewById(R.id.run_diagnostics_layout))
                    }
                    val nextActivity = Intent(this@DashboardActivity, ServiceStationActivity::class.java)
                    startActivity(nextActivity)
                } else {
                    if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                            findViewById<LinearLayout>(R.id.connectivity_status),
                            findViewById<RelativeLayout>(R.id.container), 600
                        )
                    }
                }
            }
            R.id.ivRemoteLights -> {
                // Owner-only. For other roles the tap does nothing at all, with no message shown.
                if (userRole == AppConstants.OWNER_ROLE) {
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Dashboard_Screen",
                        "remote_lights",
                        "Remote Command"
                    )
                    // The tap is ignored unless the lights tile itself is shown.
                    if (findViewById<LinearLayout>(R.id.llLight).visibility == View.VISIBLE) {
                        if (AppUtil.isConnected()) {
                            // Only one sub-panel stays open: the parent controls flip and the
                            // valet, geofence and AC panels are forced shut.
                            AppUtil.toggleView(findViewById(R.id.controls_parent_view))
                            hideValetModeControls(findViewById(R.id.car_valet_controls_layout))
                            hideGeofenceControls(findViewById(R.id.car_geo_fence_controls_layout))
                            hideGeofenceControls(findViewById(R.id.car_updated_geo_fence_controls_layout))
                            hideAcControls(findViewById(R.id.ll_pre_cooling_layout))

                            // Both branches call toggleView, so the light panel flips on every tap
                            // whatever its current state.
                            if (findViewById<LinearLayout>(R.id.car_light_sub_controls_layout).visibility == View.VISIBLE) {
                                AppUtil.toggleView(findViewById(R.id.car_light_sub_controls_layout))
                            } else {
                                AppUtil.toggleView(findViewById(R.id.car_light_sub_controls_layout))
                            }
                            setLightIcon()
                        } else {
                            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                                AppUtil.showinternetConnectionStatus(
                                    AppUtil.isConnected(),
                                    R.id.connectivity_status,
                                    findViewById<LinearLayout>(R.id.connectivity_status),
                                    findViewById<RelativeLayout>(R.id.container), 600
                                )
                            }
                        }
                    }
                }
            }
            R.id.track_my_car -> {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Dashboard_Screen",
                    "find_my_car",
                    "Track My Car"
                )
                if (AppUtil.isConnected()) {
                    // Before leaving for tracking, the diagnosis animation stops, every sub-panel
                    // closes and the other bottom icons lose their highlight.
                    stopDiagnosisAnimation()
                    hideLightControls(findViewById(R.id.car_light_sub_controls_layout))
                    hideGeofenceControls(findViewById(R.id.car_geo_fence_controls_layout))
                    hideGeofenceControls(findViewById(R.id.car_updated_geo_fence_controls_layout))
                    hideAcControls(findViewById(R.id.ll_pre_cooling_layout))
                    hideValetModeControls(findViewById(R.id.car_valet_controls_layout))
                    findViewById<ImageView>(R.id.customer_care).background = null
                    findViewById<ImageView>(R.id.fuel_stations).background = null
                    findViewById<ImageView>(R.id.notifications).background = null
                    val nextActivity = Intent(this@DashboardActivity, TrackMyCarActivity::class.java)
                    startActivity(nextActivity)
                } else {
                    if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                            findViewById<LinearLayout>(R.id.connectivity_status),
                            findViewById<RelativeLayout>(R.id.container), 600
                        )
                    }
                }
            }
            R.id.sync -> {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Dashboard_Screen",
                    "sync",
                    "Vehicle Sync"
                )
                if (AppUtil.isConnected()) {
                    // One progress dialog covers four requests, all sent at once for the same
                    // vehicle id.
                    AppUtil.showDialog(this@DashboardActivity, "Syncing...")
                    val SP_VID =
                        SPUtil.getString(this@DashboardActivity, getString(R.string.spVid))
                    // After the `!!` here, SP_VID is smart-cast to non-null, so the three calls
                    // below need no further check.
                    VehicleService().callVehicleHealthAPI(this, SP_VID!!)
                    VehicleService().callVehicleStateAPI(this, SP_VID)
                    GeoFenceService().callGetGeoFenceAPI(this, SP_VID)
                    ValetService().callGetValetModeAPI(this)
                } else {
                    if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                            findViewById<LinearLayout>(R.id.connectivity_status),
                            findViewById<RelativeLayout>(R.id.container), 600
                        )
                    }
                }
            }
            R.id.customer_care -> {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Dashboard_Screen",
                    "talk_to_our_helpdesk",
                    "Help"
                )
                // Cancel only cancels the dialog. OK dismisses it and then places the call.
                CallCustomDialog(this@DashboardActivity, "Acme Customer Care",
                    AppConstants.CUSTOMERCARE,"Call","Cancel",
                    OnDialogOkClickListener {
                        it.dismiss()
                        AppUtil.makeCall(this@DashboardActivity)
                    }, OnDialogCancelClickListener{
                        it.cancel()
                    })
            }
            // Forwards the tap to the toolbar spinner, so its dropdown opens as if the spinner
            // itself were tapped.
            R.id.et_vid -> {
                findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<Spinner>(R.id.spinner_ids).performClick()
            }
            R.id.notifications -> {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Dashboard_Screen",
                    "notification",
                    "Notification"
                )
                if (AppUtil.isConnected()) {
                    stopDiagnosisAnimation()
                    hideLightControls(findViewById(R.id.car_light_sub_controls_layout))
                    hideGeofenceControls(findViewById(R.id.car_geo_fence_controls_layout))
                    hideGeofenceControls(findViewById(R.id.car_updated_geo_fence_controls_layout))
                    hideAcControls(findViewById(R.id.ll_pre_cooling_layout))
                    hideValetModeControls(findViewById(R.id.car_valet_controls_layout))
                    findViewById<ImageView>(R.id.track_my_car).background = null
                    findViewById<ImageView>(R.id.fuel_stations).background = null
                    findViewById<ImageView>(R.id.customer_care).background = null
                    val nextActivity = Intent(this@DashboardActivity, NotificationActivity::class.java)
                    startActivity(nextActivity)
                } else {
                    if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                            findViewById<LinearLayout>(R.id.connectivity_status),
                            findViewById<RelativeLayout>(R.id.container), 600
                        )
                    }
                }
            }
            // This path sends the unlock without a PIN dialog, using the fixed value passed below.
            R.id.la_car_unlock -> {
                if (AppUtil.isConnected()) {
                    commandName = getString(R.string.unlockVehicle)
                    AppUtil.showDialog(this@DashboardActivity, "Executing your command..")
                    counter = 0
                    subCounter = 0
                    // The send runs 2000 ms later and reads commandName at that time. A different
                    // command tapped during the wait replaces what is sent. Handler() binds to the
                    // looper of the UI thread this listener runs on.
                    Handler().postDelayed({
                        val SP_VID =
                            SPUtil.getString(this@DashboardActivity, getString(R.string.spVid))
                        RemoteCommandsService().callExecuteRemoteCommand(
                            this@DashboardActivity,
                            ExecuteCommandBody(),
                            commandName
                        )
                    }, 2000)
                } else {
                    if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                            findViewById<LinearLayout>(R.id.connectivity_status),
                            findViewById<RelativeLayout>(R.id.container), 600
                        )
                    }
                }
            }
            // Same delayed send as la_car_unlock, with the lock command.
            R.id.la_car_lock -> {
                if (AppUtil.isConnected()) {
                    commandName = getString(R.string.lockVehicle)
                    AppUtil.showDialog(this@DashboardActivity, "Executing your command..")
                    counter = 0
                    subCounter = 0
                    Handler().postDelayed({
                        val SP_VID =
                            SPUtil.getString(this@DashboardActivity, getString(R.string.spVid))
                        RemoteCommandsService().callExecuteRemoteCommand(
                            this@DashboardActivity,
                            ExecuteCommandBody(),
                            commandName
                        )
                    }, 2000)
                } else {
                    if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                            findViewById<LinearLayout>(R.id.connectivity_status),
                            findViewById<RelativeLayout>(R.id.container), 600
                        )
                    }
                }
            }
            // Owner-only. Unlike la_car_lock and la_car_unlock, this route goes through the PIN
            // prompt.
            R.id.la_car_lock_unlock -> {
                if (userRole == AppConstants.OWNER_ROLE){
                    // Logged at error level on every tap, online or not.
                    Log.e("-----","la_car_lock_unlock : "+findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).progress)
                    if (AppUtil.isConnected()) {
                        // The animation position picks the command. Exactly 0f means unlock; any
                        // other value, including a mid-play value such as 0.5f, means lock.
                        if (findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).progress == 0f) {
                            commandName = getString(R.string.unlockVehicle)
                            AnalyticsConstants.trackAnalyticsRemoteCommandEvent("Dashboard_Screen","remote_unlock")
                        } else {
                            commandName = getString(R.string.lockVehicle)
                            AnalyticsConstants.trackAnalyticsRemoteCommandEvent("Dashboard_Screen","remote_lock")
                        }
                        counter = 0
                        subCounter = 0
                        mPinforRemoteCommand(this, commandName)
                    } else {
                        if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                            AppUtil.showinternetConnectionStatus(
                                AppUtil.isConnected(),
                                R.id.connectivity_status,
                                findViewById<LinearLayout>(R.id.connectivity_status),
                                findViewById<RelativeLayout>(R.id.container), 600
                            )
                        }
                    }
                }

            }
            R.id.ivGeoFence -> {

                if (userRole == AppConstants.OWNER_ROLE) {
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Dashboard_Screen",
                        "geofence",
                        "Geofence"
                    )
                    if (findViewById<LinearLayout>(R.id.llGeoFence).visibility == View.VISIBLE) {
                        if (AppUtil.isConnected()) {
                            // With neither geofence panel open, the geofence is fetched from the
                            // server first behind a loading dialog. Otherwise the open panel is
                            // toggled locally and no request is made.
                            if (findViewById<LinearLayout>(R.id.car_geo_fence_controls_layout).visibility != View.VISIBLE
                                && findViewById<LinearLayout>(R.id.car_updated_geo_fence_controls_layout).visibility != View.VISIBLE
                            ) {
                                val SP_VID =
                                    SPUtil.getString(this@DashboardActivity, getString(R.string.spVid))!!
                                AppUtil.showGeoFenceDialog(this@DashboardActivity, "Loading..")
                                GeoFenceService().callShowGeoFenceAPI(this, SP_VID)
                            } else {
                                toggleGeoFence()
                            }
                        } else {
                            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                                AppUtil.showinternetConnectionStatus(
                                    AppUtil.isConnected(),
                                    R.id.connectivity_status,
                                    findViewById<LinearLayout>(R.id.connectivity_status),
                                    findViewById<RelativeLayout>(R.id.container), 600
                                )
                            }
                        }
                    }
                }
            }
            // Opens the geofence screen with no extras. Compare ivEditHomeAddress, which passes
            // the current geofence and a view flag.
            R.id.btn_set_geo_fence_now -> {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Dashboard_Screen",
                    "set_geofence_now",
                    "Geofence"
                )
                if (AppUtil.isConnected()) {
                    startActivity(Intent(this@DashboardActivity, AdvanceGeofenceActivity::class.java))
                } else {
                    if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                            findViewById<LinearLayout>(R.id.connectivity_status),
                            findViewById<RelativeLayout>(R.id.container), 600
                        )
                    }
                }
            }
            R.id.ivValet -> {
                // Owner-only, and only when the valet tile is shown.
                if (userRole == AppConstants.OWNER_ROLE) {
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Dashboard_Screen",
                        "valet",
                        "Valet"
                    )
                    if (findViewById<LinearLayout>(R.id.llValetMode).visibility == View.VISIBLE) {
                        if (AppUtil.isConnected()) {
                            AppUtil.toggleView(findViewById(R.id.controls_parent_view))
                            hideGeofenceControls(findViewById(R.id.car_geo_fence_controls_layout))
                            hideGeofenceControls(findViewById(R.id.car_updated_geo_fence_controls_layout))
                            hideAcControls(findViewById(R.id.ll_pre_cooling_layout))
                            hideLightControls(findViewById(R.id.car_light_sub_controls_layout))
                            // Valet is toggled, not forced open. The other panels are always
                            // closed first.
                            toggleValetModeSubMenu(findViewById(R.id.car_valet_controls_layout))
                        } else {
                            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                                AppUtil.showinternetConnectionStatus(
                                    AppUtil.isConnected(),
                                    R.id.connectivity_status,
                                    findViewById<LinearLayout>(R.id.connectivity_status),
                                    findViewById<RelativeLayout>(R.id.container), 600
                                )
                            }
                        }
                    }
                }
            }
            R.id.btnCrashReport -> {
                // INVISIBLE keeps the report's layout space, unlike GONE. Tab index 2 is then
                // selected in the bottom bar.
                findViewById<RelativeLayout>(R.id.diagnostics_report_layout).visibility = View.INVISIBLE
                findViewById<RelativeLayout>(R.id.diagnostics_report_layout).startAnimation(slideDownAnimation)
                findViewById<SpaceTabLayout>(R.id.spaceTabLayout).setSelectedTabLayout(2)
            }
            R.id.btnViewReport -> {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Dashboard_Screen",
                    "view_report",
                    "Run Diagnostic"
                )
                // Same close-only rule as in start_diagnosis before the report screen opens.
                if (findViewById<LinearLayout>(R.id.run_diagnostics_layout).visibility == View.VISIBLE) {
                    AppUtil.toggleView(findViewById(R.id.run_diagnostics_layout))
                }
                startActivity(Intent(this@DashboardActivity, DiagnosticReportActivity::class.java))
            }
            // Not gated by role or connectivity, since it only changes panels. Both branches below
            // toggle, so the AC panel flips on every tap.
            R.id.llFan -> {
                hideValetModeControls(findViewById(R.id.car_valet_controls_layout))
                hideGeofenceControls(findViewById(R.id.car_geo_fence_controls_layout))
                hideGeofenceControls(findViewById(R.id.car_updated_geo_fence_controls_layout))
                hideLightControls(findViewById(R.id.car_light_sub_controls_layout))
                if (findViewById<LinearLayout>(R.id.ll_pre_cooling_layout).visibility == View.VISIBLE) {
                    AppUtil.toggleView(findViewById(R.id.ll_pre_cooling_layout))
                } else {
                    AppUtil.toggleView(findViewById(R.id.ll_pre_cooling_layout))
                }
                setACIcon()
            }
            R.id.position_lights_text -> {
                if (AppUtil.isConnected()) {
                    // positionLightsOn is the cached state. On means send off, off means send on.
                    // The PIN prompt then receives the chosen command.
                    if (positionLightsOn) {
                        commandName = getString(R.string.positionLampOff)
                        AnalyticsConstants.trackAnalyticsRemoteCommandEvent("Dashboard_Screen","position_lights_off")

                    } else {
                        commandName = getString(R.string.positionLampOn)
                        AnalyticsConstants.trackAnalyticsRemoteCommandEvent("Dashboard_Screen","position_lights_on")
                    }
                    counter = 0
                    subCounter = 0
                    mPinforRemoteCommand(this, commandName)
                } else {
                    if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                            findViewById<LinearLayout>(R.id.connectivity_status),
                            findViewById<RelativeLayout>(R.id.container), 600
                        )
                    }
                }
            }
            R.id.hazzard_lights_text -> {
                if (AppUtil.isConnected()) {
                    // Same scheme with isHazzardLightsOn.
                    if (isHazzardLightsOn) {
                        commandName = getString(R.string.hazardLampOff)
                        AnalyticsConstants.trackAnalyticsRemoteCommandEvent("Dashboard_Screen","hazard_lights_off")
                    } else {
                        commandName = getString(R.string.hazardLampOn)
                        AnalyticsConstants.trackAnalyticsRemoteCommandEvent("Dashboard_Screen","hazard_lights_on")
                    }
                    counter = 0
                    subCounter = 0
                    mPinforRemoteCommand(this, commandName)
                } else {
                    if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                            findViewById<LinearLayout>(R.id.connectivity_status),
                            findViewById<RelativeLayout>(R.id.container), 600
                        )
                    }
                }
            }
            R.id.high_headlamp_text -> {
                if (AppUtil.isConnected()) {
                    // The approach lights flag maps to the low-beam commands. The analytics event
                    // here is logged before commandName is set.
                    if (approachLightsOn) {
                        AnalyticsConstants.trackAnalyticsRemoteCommandEvent("Dashboard_Screen","approach_lights_off")
                        commandName = getString(R.string.remotelowbeamOff)
                    } else {
                        AnalyticsConstants.trackAnalyticsRemoteCommandEvent("Dashboard_Screen","approach_lights_on")
                        commandName = getString(R.string.remotelowbeamOn)
                    }
                    counter = 0
                    subCounter = 0
                    mPinforRemoteCommand(this, commandName)
                } else {
                    if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                            findViewById<LinearLayout>(R.id.connectivity_status),
                            findViewById<RelativeLayout>(R.id.container), 600
                        )
                    }
                }
            }
            R.id.ivHorn -> {
                // The horn always sends the same command; there is no on/off state. Every panel
                // closes first.
                if (userRole == AppConstants.OWNER_ROLE) {
                    if (AppUtil.isConnected()) {
                        hideValetModeControls(findViewById(R.id.car_valet_controls_layout))
                        hideGeofenceControls(findViewById(R.id.car_geo_fence_controls_layout))
                        hideGeofenceControls(findViewById(R.id.car_updated_geo_fence_controls_layout))
                        hideLightControls(findViewById(R.id.car_light_sub_controls_layout))
                        hideAcControls(findViewById(R.id.ll_pre_cooling_layout))
                        commandName = getString(R.string.remoteHonk)
                        AnalyticsConstants.trackAnalyticsRemoteCommandEvent("Dashboard_Screen","remote_horn")
                        counter = 0
                        subCounter = 0
                        mPinforRemoteCommand(this, commandName)
                    } else {
                        if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                            AppUtil.showinternetConnectionStatus(
                                AppUtil.isConnected(),
                                R.id.connectivity_status,
                                findViewById<LinearLayout>(R.id.connectivity_status),
                                findViewById<RelativeLayout>(R.id.container), 600
                            )
                        }
                    }
                }
            }
            // Not role-gated, unlike the other command tiles.
            R.id.ivImmobilize -> {
                if (AppUtil.isConnected()) {
                    hideValetModeControls(findViewById(R.id.car_valet_controls_layout))
                    hideGeofenceControls(findViewById(R.id.car_geo_fence_controls_layout))
                    hideGeofenceControls(findViewById(R.id.car_updated_geo_fence_controls_layout))
                    hideLightControls(findViewById(R.id.car_light_sub_controls_layout))
                    hideAcControls(findViewById(R.id.ll_pre_cooling_layout))
                    // Turning off only flips the flag and icon. No PIN is asked, no request is
                    // sent and the stored status is not touched.
                    if (immobilise) {
                        immobilise = false
                        findViewById<ImageView>(R.id.ivImmobilize).setImageResource(R.drawable.ic_immobilise)
                    } else {
                        // The flag and icon change before the PIN dialog. Only the OK path writes
                        // spImmobiliseStatus as "true", so cancelling leaves immobilise true with
                        // the stored status unchanged.
                        findViewById<ImageView>(R.id.ivImmobilize).setImageResource(R.drawable.ic_immobilise_active)
                        immobilise = true
                        PinCustomDialog(this, OnDialogOkClickListener {
                            it.dismiss()
                            SPUtil.setString(
                                this@DashboardActivity,
                                getString(R.string.spImmobiliseStatus),
                                "true"
                            )
                            counter = 0
                            subCounter = 0
                        }, OnDialogCancelClickListener {
                            it.cancel()
                        })
                    }
                } else {
                    if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                            findViewById<LinearLayout>(R.id.connectivity_status),
                            findViewById<RelativeLayout>(R.id.container), 600
                        )
                    }
                }
            }
            // Each dismiss button logs its own event and then restores the main controls through
            // openControls.
            R.id.geofence_dismiss -> {
                AnalyticsConstants.trackAnalyticsClickEvent("Dashboard_Screen","geofence_dismiss","Geofence")
                openControls()
            }
            R.id.d_geofence_dismiss -> {
                AnalyticsConstants.trackAnalyticsClickEvent("Dashboard_Screen","geofence_dismiss","Geofence")
                openControls()
            }
            // Hides the immobilise status view by passing false.
            R.id.ivCloseImmobilise -> {
                showImmobiliseStatus(false)
            }
            R.id.valet_dismiss -> {
                AnalyticsConstants.trackAnalyticsClickEvent("Dashboard_Screen","valet_dismiss","Valet")
                openControls()
            }
            R.id.light_dismiss -> {
                AnalyticsConstants.trackAnalyticsClickEvent("Dashboard_Screen","light_dismiss","Remote Command")
                openControls()
            }
            R.id.ivEngineStartStop -> {
                if (userRole == AppConstants.OWNER_ROLE) {
                    AnalyticsConstants.trackAnalyticsClickEvent("Dashboard_Screen","engine_start","Engine Start")
                    // Acts only when the engine tile is shown.
                    if (findViewById<LinearLayout>(R.id.llEngineStart).visibility == View.VISIBLE) {
                        if (AppUtil.isConnected()) {
                            // A running engine is stopped by PIN-confirmed command. When RAC AC is
                            // on, the AC stop command is sent instead of the plain engine stop. A
                            // stopped engine opens the start options sheet instead.
                            if (isEnginePowerOn) {
                                if (isRACACPowerOn) {
                                    commandName = getString(R.string.commandstopaccommand)
                                } else {
                                    commandName = getString(R.string.remoteEngineStopCommand)
                                }
                                counter = 0
                                subCounter = 0
                                mPinforRemoteCommand(this, commandName)
                            } else {
                                showBottomSheetDialog()
                            }
                        } else {
                            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                                AppUtil.showinternetConnectionStatus(
                                    AppUtil.isConnected(),
                                    R.id.connectivity_status,
                                    findViewById<LinearLayout>(R.id.connectivity_status),
                                    findViewById<RelativeLayout>(R.id.container), 600
                                )
                            }
                        }
                    }
                }
            }
            R.id.ivCloseCommunityHelpDialog -> {
                // The card is hidden first, and a new help request is raised 200 ms later behind a
                // progress dialog. Nothing happens if the card is already gone.
                if (findViewById<AdvancedCardView>(R.id.lin_community_help_request_layout).visibility == View.VISIBLE) {
                    findViewById<AdvancedCardView>(R.id.lin_community_help_request_layout).visibility =
                        View.GONE
                    Handler().postDelayed({
                        AppUtil.showDialog(this@DashboardActivity, "Raising new help request..")
                        requestHelp()
                    }, 200)
                }
            }
            // Only hides the DTC card; no request is made.
            R.id.ivCloseDTC -> {
                findViewById<AdvancedCardView>(R.id.lin_dtc_layout).visibility = View.GONE
            }
            // Hides the DTC card and opens the full diagnostic report.
            R.id.llDTCViewReportLayout -> {
                findViewById<AdvancedCardView>(R.id.lin_dtc_layout).visibility = View.GONE
                startActivity(Intent(this@DashboardActivity, DiagnosticReportActivity::class.java))
            }
            R.id.acceptWarriorHelp -> {
                // Set to true by both accept and decline, and back to false only when the
                // new-request card is tapped.
                isShowNewHelpRequestLayout = true
                AppUtil.showDialog(this@DashboardActivity, "Accepting request")
                // requestId holds JSON text, not the bare id. The id itself is its "requestId"
                // key. JSONObject throws JSONException when the text is not a JSON object, as
                // getString does when the key is absent.
                val jsonObject = JSONObject(requestId)
                val SP_VID =
                    SPUtil.getString(this@DashboardActivity, getString(R.string.spVid))!!
                // The accepted id and flag are stored before the request goes out. They are
                // already set if the call fails.
                acceptedRequestId = jsonObject.getString("requestId")
                isRequestAccepted = true
                CommunityHelpServices().callAcceptRequestRaisedByRequester(
                    this@DashboardActivity,
                    WarriorHelpBody(
                        warriorId = userDetailsResponse.userId!!,
                        requestId = jsonObject.getString("requestId"),
                        vehicleId = SP_VID
                    )
                )
            }
            // Decline identifies the user by the stored mobile number, where accept uses userId.
            R.id.declineWarriorHelp -> {
                isShowNewHelpRequestLayout = true
                AppUtil.showDialog(this@DashboardActivity, "Declining request")
                val SP_VID =
                    SPUtil.getString(this@DashboardActivity, getString(R.string.spVid))!!
                val SP_Mobile =
                    SPUtil.getString(this@DashboardActivity, getString(R.string.spMobile))
                // The trusted list always holds exactly one entry: this vehicle's id.
                val vehicleIds: ArrayList<String> = ArrayList()
                vehicleIds.add(SP_VID)
                val jsonObject = JSONObject(requestId)
                isRequestDecline = true
                declinedRequestId = jsonObject.getString("requestId")
                CommunityHelpServices().callDeclineRequestRaisedByRequester(
                    this@DashboardActivity,
                    DeclineRequestRaisedBody(
                        warriorId = SP_Mobile!!,
                        requestId = jsonObject.getString("requestId"), vehicleIds = vehicleIds
                    )
                )
                // The card slides out and is hidden at once, without waiting for the decline
                // response.
                if (findViewById<RelativeLayout>(R.id.clNewHelpRequestLayout).visibility == View.VISIBLE) {
                    findViewById<RelativeLayout>(R.id.clNewHelpRequestLayout).startAnimation(slideDownAnimation)
                    findViewById<RelativeLayout>(R.id.clNewHelpRequestLayout).visibility = View.GONE
                }
            }
            R.id.btnCloseHelp -> {
                // Stores the skip as the string "true", not a boolean, and hides the help card.
                // Nothing is sent.
                val sp = resources.getString(R.string.spIsRequestSkipped)
                SPUtil.setString(
                    this@DashboardActivity,
                    sp,
                    "true"
                )
                findViewById<AdvancedCardView>(R.id.lin_community_help_request_layout).visibility =
                    View.GONE
            }
            R.id.btnCloseDecline -> {
                // Same hide-then-raise sequence as ivCloseCommunityHelpDialog, with a 200 ms gap.
                if (findViewById<AdvancedCardView>(R.id.lin_decline_help).visibility == View.VISIBLE) {
                    findViewById<AdvancedCardView>(R.id.lin_decline_help).visibility = View.GONE
                    Handler().postDelayed({
                        AppUtil.showDialog(this@DashboardActivity, "Raising new help request..")
                        requestHelp()
                    }, 200)
                }
            }
            R.id.clNewHelpRequestLayout -> {
                isShowNewHelpRequestLayout = false
                val nextActivity = Intent(this@DashboardActivity, WarriorProfileActivity::class.java)
                // The warrior flag goes as the string "false". The status is passed through
                // toString(), so a null status arrives as "null".
                nextActivity.putExtra(resources.getString(R.string.spIsWarrior), "false")
                nextActivity.putExtra(AppConstants.INTENT_REQUEST_STATUS, requestDetails.status.toString())
                nextActivity.putExtra(
                    resources.getString(R.string.spWarriorMobileNumber),
                    requestDetails.requestorId
                )
                nextActivity.putExtra(
                    resources.getString(R.string.spWarriorVehicleId),
                    requestDetails.requestorVehicleId
                )
                startActivity(nextActivity)
            }
            R.id.ivEditHomeAddress -> {
                AnalyticsConstants.trackAnalyticsClickEvent("Dashboard_Screen","geofence_settings","Geofence")
                if (AppUtil.isConnected()) {
                    // The current geofence goes along even if it is still null. The view flag
                    // tells the next screen to open in view mode.
                    val nextActivity = Intent(
                        this@DashboardActivity,
                        AdvanceGeofenceActivity::class.java
                    )
                    nextActivity.putExtra(
                        AppConstants.INTENT_VIEW_GEO,
                        geoFenceResponse
                    )
                    nextActivity.putExtra(
                        AppConstants.INTENT_VIEW_GEO_FLAG,
                        true
                    )
                    startActivity(nextActivity)
                    // The dashboard is finished, so going back from the geofence screen does not
                    // return here.
                    finish()
                } else {
                    if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                            findViewById<LinearLayout>(R.id.connectivity_status),
                            findViewById<RelativeLayout>(R.id.container), 600
                        )
                    }
                }
            }
            R.id.ivValetSettings -> {
                // The `!!` throws if no valet response has been received yet. When valet mode is
                // inactive, only a toast is shown.
                if (valetResponse!!.isActive) {
                    AnalyticsConstants.trackAnalyticsClickEvent("Dashboard_Screen","valet_settings","Valet")
                    if (AppUtil.isConnected()) {
                        // Both panels are closed only if open, since toggleView flips them. The
                        // settings screen starts 300 ms later with the current valet response.
                        if (findViewById<LinearLayout>(R.id.car_valet_controls_layout).visibility == View.VISIBLE) {
                            AppUtil.toggleView(findViewById(R.id.car_valet_controls_layout))
                        }
                        if (findViewById<LinearLayout>(R.id.car_controls_layout).visibility == View.VISIBLE) {
                            AppUtil.toggleView(findViewById(R.id.car_controls_layout))
                        }
                        Handler().postDelayed({
                            val nextActivity = Intent(
                                this@DashboardActivity,
                                ValetSettingsActivity::class.java
                            )
                            nextActivity.putExtra(
                                AppConstants.INTENT_VALET_SETTING,
                                valetResponse
                            )
                            startActivity(nextActivity)
                        }, 300)
                    } else {
                        if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                            AppUtil.showinternetConnectionStatus(
                                AppUtil.isConnected(),
                                R.id.connectivity_status,
                                findViewById<LinearLayout>(R.id.connectivity_status),
                                findViewById<RelativeLayout>(R.id.container), 600
                            )
                        }
                    }
                } else {
                    this@DashboardActivity.showToast("Please enable the valet mode to change the settings.")
                }
            }

            // Ids mapped to an empty block are consumed here with no action.
            R.id.la_front_trunk_lock_unlock, R.id.la_back_trunk_lock_unlock, R.id.la_car_lock_unlock ->
                mClick_openValetMode(this)

            R.id.ivMyCarLocationMapView -> {}
            R.id.img_community_help_request_btn -> mClick_showCommunityHelp(this)
            R.id.bookmark_img -> {}
            R.id.imm_decline -> mClick_showDeclineHelp(this)
            R.id.img_undo_btn -> {}
            R.id.savingsLayout -> {}
            R.id.enableDisableLayout -> {}
            R.id.remote_ignition_layout -> mClick_callRemoteCommand(this)
            R.id.txtCallRemoteCommandAgain -> mClick_callRemoteCommandAgain(this)
            R.id.txtCheckStatus -> {}
            R.id.tryRemoteAgain -> mClick_callRemoteCommand(this)
        }
    }

    private fun pollCommandElsePart(response: PollCommandStatusResponse) {
        // The result is shown one second after the poll response. The pending callbacks on handler
        // are then cleared, so no further status poll runs after the final outcome.
        Handler().postDelayed({
            AppUtil.remotedismissDialog()
            if (handler != null) {
                handler!!.removeCallbacksAndMessages(null)
            }
            // Engine start, engine stop and AC start compare case-insensitively against the
            // locally stored commandName. The icon updates below match on response.commandName
            // exactly.
            if (commandName.equals(
                    getString(R.string.remoteEngineStartCommand),
                    ignoreCase = true
                )
                || commandName.equals(getString(R.string.startAcCommand), ignoreCase = true)
                || commandName.equals(
                    getString(R.string.remoteEngineStopCommand),
                    ignoreCase = true
                )
            ) {
                AppUtil.UpdatePercentage(
                    this@DashboardActivity,
                    RemoteCommandViewModel.getRessRacLimitCounter()
                )
                connectionEstablishUpdatePercentage(RemoteCommandViewModel.getRessRacLimitCounter())
                showRangeLayout()
                mViewModel.callList()
                // The counters are reset only after both percentage updates above have read
                // ressRacLimitCounter. Resetting earlier would make the UI show zero.
                RemoteCommandViewModel.clearCounterValue()
                RemoteCommandViewModel.setRessRacLimitCounter(0)
                visibleRemoteCommandBtnClick()
                // The AC/engine outcome dialog's callback opens the controls before showing the
                // FAQ sheet. The generic failure dialog only shows the sheet.
                ExecuteRemoteACStartStopCmdDialog(this@DashboardActivity, findViewById<ProgressBar>(R.id.connection_progressBar_dash)) {
                    openControls()
                    val faqSheet = FAQsBottomSheet()
                    faqSheet.show(supportFragmentManager, faqSheet.tag)
                }

            } else {
                AppUtil.UpdatePercentage(
                    this@DashboardActivity,
                    AppConstants.COMMANDCOUNTER
                )
                connectionEstablishUpdatePercentage(AppConstants.COMMANDCOUNTER)
                showRangeLayout()
                mViewModel.callList()
                RemoteCommandViewModel.clearCounterValue()
                RemoteCommandViewModel.setRessRacLimitCounter(0)
                visibleRemoteCommandBtnClick()
                // Both branches run the same reset sequence: percentage, range layout, list
                // refresh, counter reset, button state. Only the dialog differs.
                CouldNotExecuteCmdDialog(this@DashboardActivity, 1, findViewById<ProgressBar>(R.id.connection_progressBar_dash)) {
                    val faqSheet = FAQsBottomSheet()
                    faqSheet.show(supportFragmentManager, faqSheet.tag)
                }
            }

            // The hazard branch changes no icon. It only stops the later branches from being
            // tested for that command.
            if (response.commandName == resources.getString(R.string.commandLampPostion)) {
                setLightIcon()
            } else if (response.commandName == resources.getString(R.string.commandHazzard)) {
            } else if (response.commandName == resources.getString(R.string.commandstartaccommand)) {
                findViewById<ImageView>(R.id.ivFan).setImageResource(R.drawable.ic_fan_on)
            } else if (response.commandName == resources.getString(R.string.commandstopaccommand)) {
                findViewById<ImageView>(R.id.ivFan).setImageResource(R.drawable.ic_fan)
            } else if (response.commandName == resources.getString(R.string.lockVehicle)) {
                setLightIcon()
            }
        }, 1000)
    }

    private fun openControls() {
        loadControls()
        // The lock animation runs only when the lock view is GONE, so opening controls again does
        // not replay it.
        if (findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).visibility == View.GONE)
            animateLocks()
        findViewById<RelativeLayout>(R.id.sync).visibility = View.VISIBLE

        findViewById<LottieAnimationView>(R.id.la_car_lock_unlock)
            .setOnClickListener(mClick)

        findViewById<LinearLayout>(R.id.car_light_sub_controls_layout).apply {
            hideLightControls(this)
        }

        findViewById<LinearLayout>(R.id.car_geo_fence_controls_layout).apply {
            hideGeofenceControls(this)
        }

        findViewById<LinearLayout>(R.id.car_updated_geo_fence_controls_layout).apply {
            hideGeofenceControls(this)
        }

        findViewById<LinearLayout>(R.id.ll_pre_cooling_layout).apply {
            hideAcControls(this)
        }

        findViewById<LinearLayout>(R.id.car_valet_controls_layout).apply {
            hideValetModeControls(this)
        }
    }

    private fun setACIcon() {
        // The icon reflects both AC state and whether the pre-cooling panel is open. When the
        // panel is GONE, none of the four cases match and the icon is left unchanged.
        if (isACOn && findViewById<LinearLayout>(R.id.ll_pre_cooling_layout).visibility == View.VISIBLE) {
            findViewById<ImageView>(R.id.ivFan).setImageResource(R.drawable.ic_fan_on_selected)

        }
        if (isACOn && findViewById<LinearLayout>(R.id.ll_pre_cooling_layout).visibility == View.INVISIBLE) {
            findViewById<ImageView>(R.id.ivFan).setImageResource(R.drawable.ic_fan_on)

        }

        if (isACOn.not() && findViewById<LinearLayout>(R.id.ll_pre_cooling_layout).visibility == View.VISIBLE) {
            findViewById<ImageView>(R.id.ivFan).setImageResource(R.drawable.ic_fan_selected)

        }
        if (isACOn.not() && findViewById<LinearLayout>(R.id.ll_pre_cooling_layout).visibility == View.INVISIBLE) {
            findViewById<ImageView>(R.id.ivFan).setImageResource(R.drawable.ic_fan)


        }

    }

    private fun resetVlProgress(activity: DashboardActivity) {
        activity.findViewById<CustomProgressImageView>(R.id.vlImage).setProgress(0, 100, 1200)
    }

    private fun onDiagnosisTick(activity: DashboardActivity, delayHandler: Handler, i: Int) {
        if (activity.isDiagnosisStarted) {
            activity.findViewById<CustomProgressImageView>(R.id.vlImage).setProgress(100, 0, 1200)
            activity.findViewById<LinearLayout>(R.id.scanView)
                .startAnimation(activity.scanDownAnim)
            activity.findViewById<LinearLayout>(R.id.scanView).visibility = View.GONE

            // The started flag is checked again inside the delayed block because diagnosis may
            // have been stopped during the one-second wait. Each branch clears the flag once it
            // has shown its result.
            delayHandler.postDelayed({
                val maxSuccessClick = 2
                // Only the pass with i == 2 shows the report. Any other pass re-runs diagnostics
                // with 2 after 300 ms, so a run always finishes on its second pass.
                if (i == maxSuccessClick) {
                    // diagnosisReportList must be non-null by the final pass. An empty list takes
                    // the "no report" path.
                    if (activity.diagnosisReportList!!.size > 0) {
                        if (activity.isDiagnosisStarted) {
                            activity.findViewById<LottieAnimationView>(R.id.la_front_trunk_lock_unlock).visibility =
                                View.GONE
                            activity.findViewById<LottieAnimationView>(R.id.la_back_trunk_lock_unlock).visibility =
                                View.GONE
                            // The report panel is toggled only while it is INVISIBLE, so a
                            // repeated final pass does not toggle it back off.
                            if (activity.findViewById<RelativeLayout>(R.id.diagnostics_report_layout).visibility == View.INVISIBLE) {
                                AppUtil.toggleView(activity.findViewById<RelativeLayout>(R.id.diagnostics_report_layout))
                                // The stored flag is upper-cased, so any casing of "true" shows
                                // the DTC report row. Every other value hides it.
                                val toggoleVesion =
                                    SPUtil.getString(
                                        activity,
                                        activity.getString(R.string.spVersionCheck)
                                    ).toString()
                                        .uppercase()
                                if (toggoleVesion == "TRUE") {
                                    activity.findViewById<LinearLayout>(R.id.llDTCViewReportLayout).visibility =
                                        View.VISIBLE
                                } else {
                                    activity.findViewById<LinearLayout>(R.id.llDTCViewReportLayout).visibility =
                                        View.GONE
                                }
                            }
                            activity.isDiagnosisStarted = false
                        }
                    } else {
                        if (activity.isDiagnosisStarted) {
                            activity.findViewById<LottieAnimationView>(R.id.la_front_trunk_lock_unlock).visibility =
                                View.GONE
                            activity.findViewById<LottieAnimationView>(R.id.la_back_trunk_lock_unlock).visibility =
                                View.GONE
                            if (activity.findViewById<RelativeLayout>(R.id.diagnostics_report_layout).visibility == View.INVISIBLE) {
                                AppUtil.toggleView(activity.findViewById<RelativeLayout>(R.id.diagnostics_report_layout))
                            }
                            activity.findViewById<TextView>(R.id.text_no_report).visibility =
                                View.VISIBLE
                            activity.findViewById<RecyclerView>(R.id.diagnostics_report_list).visibility =
                                View.GONE
                            activity.findViewById<TextView>(R.id.talk_to_expert_btn).visibility =
                                View.GONE
                            activity.findViewById<LinearLayout>(R.id.lin_bottom_msg).visibility =
                                View.GONE
                            activity.isDiagnosisStarted = false
                        }
                    }

                } else {

                    if (activity.isDiagnosisStarted) {
                        Handler().postDelayed({
                            activity.runDiagnostics(2)

                        }, 300)
                    }
                }

            }, 1000)
        }
    }

    /**
     * Every control panel is collapsed and the nav icon highlights are cleared before placing the
     * support call. The dashboard is then reset when the user returns.
     */
    private fun mClick_onHelpConfirmed(activity: DashboardActivity, customDialog: Dialog) {
        AnalyticsConstants.trackAnalyticsClickEvent(
            "Dashboard_Screen",
            "call",
            "Help"
        )
        customDialog.dismiss()
        activity.stopDiagnosisAnimation()
        activity.findViewById<LinearLayout>(R.id.car_light_sub_controls_layout).apply {
            hideLightControls(this)
        }
        activity.findViewById<LinearLayout>(R.id.car_geo_fence_controls_layout).apply {
            hideGeofenceControls(this)
        }

        activity.findViewById<LinearLayout>(R.id.car_updated_geo_fence_controls_layout).apply {
            hideGeofenceControls(this)
        }

        activity.findViewById<LinearLayout>(R.id.ll_pre_cooling_layout).apply {
            hideAcControls(this)
        }

        activity.findViewById<LinearLayout>(R.id.car_valet_controls_layout).apply {
            hideValetModeControls(this)
        }


        activity.findViewById<ImageView>(R.id.track_my_car).background = null
        activity.findViewById<ImageView>(R.id.fuel_stations).background = null
        activity.findViewById<ImageView>(R.id.notifications).background = null
        AppUtil.callingIntent(activity, AppConstants.CUSTOMERCARE)
    }

    private fun mClick_onHelpCancelled(customDialog: Dialog) {
        AnalyticsConstants.trackAnalyticsClickEvent(
            "Dashboard_Screen",
            "cancel",
            "Help"
        )
        customDialog.dismiss()
    }

    private fun mClick_onImmobiliseConfirmed(activity: DashboardActivity, customDialog: Dialog) {
        customDialog.dismiss()
        activity.startActivity(Intent(activity, ImmobiliseActivity::class.java))
        // The transition must follow startActivity directly to apply to this switch. finish
        // removes the dashboard from the back stack.
        activity.overridePendingTransition(R.anim.slide_up_animation, R.anim.slide_down_animation)
        activity.finish()
    }

    private fun mClick_openValetMode(activity: DashboardActivity) {
        activity.startActivity(Intent(activity, ValetModeActivity::class.java))
    }

    private fun mClick_callRemoteCommand(activity: DashboardActivity) {
        // The command sent is the last commandName stored on the activity. The retry click sends
        // the same command.
        RemoteCommandsService().callExecuteRemoteCommand(activity, ExecuteCommandBody(), activity.commandName)
    }

    private fun mClick_callRemoteCommandAgain(activity: DashboardActivity) {
        RemoteCommandsService().callExecuteRemoteCommand(activity, ExecuteCommandBody(), activity.commandName)
    }

    /**
     * All three PIN dialog callbacks dismiss and then run the command without a PIN.
     */
    private fun pinDialog_onAccepted(activity: DashboardActivity, dialog: Dialog) {
        dialog.dismiss()
        activity.executeCommandWithoutPin()
    }

    private fun pinDialog_onAcceptedAgain(activity: DashboardActivity, dialog: Dialog) {
        dialog.dismiss()
        activity.executeCommandWithoutPin()
    }

    private fun pinDialog_onAcceptedLast(activity: DashboardActivity, dialog: Dialog) {
        dialog.dismiss()
        activity.executeCommandWithoutPin()
    }

    /**
     * The connection status is requested before the dialog is dismissed.
     */
    private fun mClick_checkConnectedStatus(activity: DashboardActivity, dialog: Dialog) {
        RemoteCommandsService().onlyCallGetConnectedStatus(activity)
        dialog.dismiss()

    }

    private fun mClick_showCommunityHelp(activity: DashboardActivity) {
        activity.findViewById<AdvancedCardView>(R.id.lin_community_help_request_layout)
            .visibility = View.VISIBLE
    }

    private fun mClick_showDeclineHelp(activity: DashboardActivity) {
        activity.findViewById<AdvancedCardView>(R.id.lin_decline_help).visibility = View.VISIBLE
    }

    /**
     * This clears the first-press flag, so a later back press counts as a new first press.
     */
    private fun resetDoubleBackPress(activity: DashboardActivity) {
        activity.doubleBackToExitPressedOnce = false
    }

    private fun reverseAnimation(animationView: LottieAnimationView) {
        // Get the current progress of the animation
        val currentProgress = animationView.progress

        // Calculate the total duration of the animation
        val animationDuration = animationView.duration

        // Animate from -currentProgress to 0; the absolute value plays the animation backwards
        val animator = ValueAnimator.ofFloat(-currentProgress, 0f).apply {
            // The reverse run takes as long as the remaining forward part. For example, progress
            // 0.5 on a 2000 ms animation gives 1000 ms, animating -0.5 to 0, so the view shows 0.5
            // down to 0.
            duration = (currentProgress * animationDuration).toLong()
            addUpdateListener {
                val progress = it.animatedValue as Float
                animationView.progress = abs(progress)
            }
        }

        // Start the reverse animation
        animator.start()
    }

    // Each poll response lands here. Pending work from the previous response is dropped first, so
    // only the newest response's delayed block runs. The handler is created only when none exists.
    private fun setDataCommand(response: PollCommandStatusResponse) {
        if (handler != null) {
            handler!!.removeCallbacksAndMessages(null)
        } else {
            handler = Handler()
        }
        Log.d("TAG_NEW123", "Counter Value  Dash = " + RemoteCommandViewModel.getCounterValue().toString())
        // The counter lives in RemoteCommandViewModel, so it is shared across calls. The local
        // copy taken after the increment is the value tested against the poll limits in the
        // pending branch.
        RemoteCommandViewModel.incrementCounter()
        counter = RemoteCommandViewModel.getCounterValue()
        // The label and icon change at once, before the 1000 ms wait, so the screen shows the
        // command as running meanwhile.
        tv_connection_status_lbl.text="Executing Command.."
        iv_connection_status.setImageResource(R.drawable.sync_rm_cmd)
        // Status handling waits 1000 ms after the response. The timeout and failure paths add
        // another 1000 ms before acting, and the success path adds the same before its dialog.
        handler!!.postDelayed({
            // Status is lowercased before matching, so case does not matter. Any status other than
            // these three counts as still pending.
            when (response.status.toLowerCase()) {
                "success" -> {
                    Log.i(TAG, "____Success PollCommand Response $commandName")
                    // The bar is filled to COMMANDCOUNTER on success, whatever the poll count
                    // reached.
                    AppUtil.UpdatePercentage(this, AppConstants.COMMANDCOUNTER)
                    connectionEstablishUpdatePercentage(AppConstants.COMMANDCOUNTER)
                    Handler().postDelayed({
                        AppUtil.remotedismissDialog()
                        showRangeLayout()
                        // The handler is dropped after a success, so the next command starts with
                        // a fresh one. Timeout and failure clear its messages but keep it.
                        handler?.removeCallbacksAndMessages(null)
                        handler = null
                        // A health refresh only dismisses the dialog and shows the range layout.
                        // It skips the list reload, counter reset, result dialog and icon updates.
                        if (commandName.equals(getString(R.string.healthRefreshCommand), true).not()) {
                            mViewModel.callList()
                            // The counter and ressRacLimitCounter are reset so the next command's
                            // polling starts over from a cleared count.
                            RemoteCommandViewModel.clearCounterValue()
                            RemoteCommandViewModel.setRessRacLimitCounter(0)
                            visibleRemoteCommandBtnClick()
                            // The result dialog closes itself and the remote dialog when its
                            // button is pressed.
                            RemoteCommandExecutedDialog(this@DashboardActivity, this@DashboardActivity.connection_progressBar_dash) { dialog ->
                                dialog.cancel()
                                AppUtil.remotedismissDialog()
                            }
                            when (commandName) {
                                resources.getString(R.string.remotelowbeamOn) -> {
                                    approachLightsOn = true
                                    setLightIcon()
                                    left_light_1.setProgress(0, 100, 300)
                                    right_light_1.setProgress(0, 100, 300)
                                }
                                resources.getString(R.string.remotelowbeamOff) -> {
                                    approachLightsOn = false
                                    setLightIcon()
                                    // Runs the same light progress as the On case in reverse, from
                                    // 100 back to 0.
                                    left_light_1.setProgress(100, 0, 300)
                                    right_light_1.setProgress(100, 0, 300)
                                }
                                resources.getString(R.string.positionLampOn) -> {
                                    positionLightsOn = true
                                    llBottomPositionLight.visibility = View.VISIBLE
                                    llTopPositionLight.visibility = View.VISIBLE
                                    setLightIcon()
                                }
                                resources.getString(R.string.positionLampOff) -> {
                                    positionLightsOn = false
                                    llBottomPositionLight.visibility = View.GONE
                                    llTopPositionLight.visibility = View.GONE
                                    setLightIcon()
                                }
                                resources.getString(R.string.hazardLampOn) -> {
                                    isHazzardLightsOn = true
                                    llBottomBlinkersLight.visibility = View.VISIBLE
                                    llTopBlinkersLight.visibility = View.VISIBLE
                                    // The same blink animation is started on all four indicator
                                    // views so they flash together.
                                    ivBottomLeftLight.startAnimation(blink)
                                    ivBottomRightLight.startAnimation(blink)
                                    ivTopLeftLight.startAnimation(blink)
                                    ivTopRightLight.startAnimation(blink)
                                    setLightIcon()
                                }
                                resources.getString(R.string.hazardLampOff) -> {
                                    isHazzardLightsOn = false
                                    llTopBlinkersLight.visibility = View.GONE
                                    llBottomBlinkersLight.visibility = View.GONE
                                    setLightIcon()
                                }
                                // The cooling animation loops for 7000 ms while the lock and
                                // signal views are faded out. After that the animation is hidden,
                                // the AC icon is set, and both views fade back in.
                                resources.getString(R.string.startAc) -> {
                                    isACOn = true
                                    if (cooling.visibility == View.GONE) {
                                        cooling.visibility = View.VISIBLE
                                    }
                                    cooling.playAnimation()
                                    cooling.loop(true)
                                    showAnimation(la_car_lock_unlock, fadeOut)
                                    showAnimation(iv_signal, fadeOut)
                                    hideAcControls(ll_pre_cooling_layout)
                                    Handler().postDelayed({
                                        cooling.cancelAnimation()
                                        cooling.visibility = View.GONE
                                        // The flag is set again inside the delayed block, so
                                        // setACIcon sees it as on even if it changed during the
                                        // 7000 ms.
                                        isACOn = true
                                        setACIcon()
                                        showAnimation(la_car_lock_unlock, fadeIn)
                                        showAnimation(iv_signal, fadeIn)                                    }, 7000)
                                }
                                resources.getString(R.string.stopAc) -> {
                                    isACOn = false
                                    showAnimation(cooling, fadeOut)
                                    // The cooling animation is reversed only if it is still
                                    // running, for example when the stop arrives inside the 7000
                                    // ms start window.
                                    if (cooling.isAnimating) {
                                        reverseAnimation(cooling)
                                    }
                                    // The lock view is brought back only when it is gone, as it is
                                    // while the AC start animation has it faded out.
                                    if (la_car_lock_unlock.visibility == View.GONE) animateLocks()
                                    hideAcControls(ll_pre_cooling_layout)
                                    setACIcon()
                                }
                                resources.getString(R.string.valetEnable) -> {
                                }
                                resources.getString(R.string.valetDisable) -> {
                                }
                                resources.getString(R.string.unlockVehicle) -> {
                                    la_car_lock_unlock.playAnimation()
                                }
                                resources.getString(R.string.lockVehicle) -> {
                                    reverseAnimation(la_car_lock_unlock)
                                }
                                resources.getString(R.string.remoteHonk) -> {
                                    ivHorn.setImageResource(R.drawable.ico_horn_on)
                                    la_horn.playAnimation()
                                }
                                resources.getString(R.string.remoteEngineStartCommand) -> {
                                    isEnginePowerOn = true
                                    ivEngineStart.setImageResource(R.drawable.ic_engine_power_off)
                                }
                            }
                        }
                    }, 1000)
                }
                "timed out" -> {
                    Log.i(TAG, "____Timeout PollCommand Response $commandName")
                    Handler().postDelayed({
                        AppUtil.remotedismissDialog()
                        // Pending callbacks are cleared but the handler is kept, unlike the
                        // success path.
                        handler?.removeCallbacksAndMessages(null)
                        // For engine start and AC start the counter reset, button restore and
                        // dialog are deferred to the later block below. Every other command is
                        // handled at once.
                        if (commandName.equals(getString(R.string.remoteEngineStartCommand), true).not() &&
                            commandName.equals(getString(R.string.startAcCommand), true).not()) {
                            mViewModel.callList()
                            RemoteCommandViewModel.clearCounterValue()

                            visibleRemoteCommandBtnClick()
                            RemoteCommandViewModel.setRessRacLimitCounter(0)
                            AppUtil.UpdatePercentage(this@DashboardActivity,
                                AppConstants.COMMANDCOUNTER)
                            connectionEstablishUpdatePercentage(AppConstants.COMMANDCOUNTER)
                            val gifImageView: ProgressBar =
                                this@DashboardActivity.connection_progressBar_dash

                            // An engine stop that times out gets the AC start/stop dialog. Every
                            // other command gets the could-not-execute dialog.
                            if (commandName.equals(getString(R.string.remoteEngineStopCommand),
                                    true)
                            ) {
                                ExecuteRemoteACStartStopCmdDialog(this@DashboardActivity,
                                    gifImageView,
                                    { dialog ->
                                        dialog.cancel()
                                        AppUtil.remotedismissDialog()
                                    })
                            } else {
                                CouldNotExecuteCmdDialog(this@DashboardActivity,
                                    1,
                                    gifImageView, { dialog ->
                                        dialog.cancel()
                                        AppUtil.remotedismissDialog()
                                    })
                            }
                            // This match uses the command name from the response, not commandName,
                            // so its keys differ from the other branches.
                            when (response.commandName) {
                                resources.getString(R.string.commandLampPostion) -> {
                                    setLightIcon()
                                }
                                resources.getString(R.string.commandHazzard) -> {
                                }
                                resources.getString(R.string.lockVehicle) -> {
                                    setLightIcon()
                                }
                            }
                        } else {
                            // Engine start and AC start get a longer wait before their timeout
                            // dialog. For AC start the dialog appears 1000 + 1000 + 4000 = 6000 ms
                            // after this method is called; for engine start it appears after 3500
                            // ms.
                            val limitOfExecution =
                            if (commandName.equals(getString(R.string.startAcCommand), true)) 4000L else 1500L

                            Handler().postDelayed({
                                mViewModel.callList()
                                RemoteCommandViewModel.clearCounterValue()

                                visibleRemoteCommandBtnClick()
                                RemoteCommandViewModel.setRessRacLimitCounter(0)
                                AppUtil.UpdatePercentage(this@DashboardActivity,
                                    AppConstants.COMMANDCOUNTER)
                                // The percentage view is made non-clickable once the timeout
                                // result is final, so it cannot be tapped while the dialog is up.
                                Update_status_percentage.isClickable = false
                                connectionEstablishUpdatePercentage(AppConstants.COMMANDCOUNTER)
                                val gifImageView: ProgressBar =
                                    this@DashboardActivity.connection_progressBar_dash

                                if (commandName.equals(getString(R.string.remoteEngineStopCommand),
                                        true)
                                ) {
                                    ExecuteRemoteACStartStopCmdDialog(this@DashboardActivity,
                                        gifImageView,
                                        { dialog ->
                                            dialog.cancel()
                                            AppUtil.remotedismissDialog()
                                        })
                                } else {
                                    CouldNotExecuteCmdDialog(this@DashboardActivity,
                                        1,
                                        gifImageView, { dialog ->
                                            dialog.cancel()
                                            AppUtil.remotedismissDialog()
                                        })
                                }
                            }, limitOfExecution)
                        }
                    }, 1000)
                }
                "failure" -> {
                    Log.i(TAG, "____Failure PollCommand RESPONSE $commandName")
                    Handler().postDelayed({
                        AppUtil.remotedismissDialog()
                        // The error code picks the dialog. ERROR_CODE_010 shows the AC start/stop
                        // dialog; ERROR_CODE_000 and any other code show the could-not-execute
                        // dialog.
                        when (response.errorCode) {
                            AppConstants.ERROR_CODE_000 -> {
                                val gifImageView: ProgressBar =
                                    this@DashboardActivity.connection_progressBar_dash
                                handler?.removeCallbacksAndMessages(null)
                                Handler().postDelayed({
                                    mViewModel.callList()
                                    RemoteCommandViewModel.clearCounterValue()
                                    visibleRemoteCommandBtnClick()
                                    RemoteCommandViewModel.setRessRacLimitCounter(0)
                                    AppUtil.UpdatePercentage(
                                        this@DashboardActivity,
                                        AppConstants.COMMANDCOUNTER
                                    )
                                    // Same as the timeout path: the percentage view is locked once
                                    // the failure is final.
                                    Update_status_percentage.isClickable = false
                                    connectionEstablishUpdatePercentage(AppConstants.COMMANDCOUNTER)

                                    CouldNotExecuteCmdDialog(this@DashboardActivity,
                                        1,
                                        gifImageView, { dialog ->
                                            dialog.cancel()
                                            AppUtil.remotedismissDialog()
                                        })
                                    when (commandName) {
                                        resources.getString(R.string.commandLampPostion) -> {
                                            setLightIcon()
                                            positionLightsOn = true
                                        }
                                        resources.getString(R.string.positionLampOn) -> {
                                            setLightIcon()
                                        }
                                        resources.getString(R.string.hazardLampOn) -> {
                                            isHazzardLightsOn = true
                                            setLightIcon()
                                            ivBottomLeftLight.startAnimation(blink)
                                            ivBottomRightLight.startAnimation(blink)
                                            ivTopLeftLight.startAnimation(blink)
                                            ivTopRightLight.startAnimation(blink)
                                        }
                                        // On failure the flag is set to the opposite of what the
                                        // command asked for, so the light icon keeps showing the
                                        // state before the command.
                                        resources.getString(R.string.remotelowbeamOn) -> {
                                            approachLightsOn = false
                                            setLightIcon()
                                        }
                                        resources.getString(R.string.remotelowbeamOff) -> {
                                            approachLightsOn = true
                                            setLightIcon()
                                        }
                                        // A failed AC start leaves the AC icon off; a failed stop
                                        // below leaves it on.
                                        resources.getString(R.string.startAc) -> {
                                            isACOn = false
                                            setACIcon()
                                        }
                                        resources.getString(R.string.stopAc) -> {
                                            isACOn = true
                                            setACIcon()
                                        }
                                        resources.getString(R.string.valetEnable) -> {
                                        }
                                        resources.getString(R.string.valetDisable) -> {
                                        }
                                        resources.getString(R.string.healthRefreshCommand) -> {
                                        }
                                        resources.getString(R.string.unlockVehicle) -> {
                                            la_car_lock_unlock.playAnimation()
                                        }
                                        resources.getString(R.string.lockVehicle) -> {
                                            reverseAnimation(la_car_lock_unlock)
                                        }
                                        resources.getString(R.string.remoteHonk) -> {
                                            ivHorn.setImageResource(R.drawable.ico_horn_on)
                                        }
                                        resources.getString(R.string.remoteHazardftp) ->{
                                        }
                                        // A failed engine start puts the power flag and icon back
                                        // to the engine-off state.
                                        resources.getString(R.string.remoteEngineStartCommand) -> {
                                            isEnginePowerOn = false
                                            ivEngineStart.setImageResource(R.drawable.ic_engine_power_on)
                                        }
                                    }
                                }, 1000)
                            }
                            AppConstants.ERROR_CODE_010 -> {
                                handler?.removeCallbacksAndMessages(null)
                                Handler().postDelayed({
                                    mViewModel.callList()
                                    RemoteCommandViewModel.clearCounterValue()
                                    visibleRemoteCommandBtnClick()
                                    RemoteCommandViewModel.setRessRacLimitCounter(0)
                                    AppUtil.UpdatePercentage(
                                        this@DashboardActivity,
                                        AppConstants.COMMANDCOUNTER
                                    )
                                    Update_status_percentage.isClickable = false
                                    connectionEstablishUpdatePercentage(AppConstants.COMMANDCOUNTER)
                                    val gifImageView: ProgressBar =
                                        this@DashboardActivity.connection_progressBar_dash
                                    ExecuteRemoteACStartStopCmdDialog(
                                        this@DashboardActivity,
                                        gifImageView,
                                        { dialog ->
                                            dialog.cancel()
                                            AppUtil.remotedismissDialog()
                                        })
                                    when (commandName) {
                                        resources.getString(R.string.commandLampPostion) -> {
                                            setLightIcon()
                                            positionLightsOn = true
                                        }
                                        resources.getString(R.string.positionLampOn) -> {
                                            setLightIcon()
                                        }
                                        resources.getString(R.string.hazardLampOn) -> {
                                            isHazzardLightsOn = true
                                            setLightIcon()
                                            ivBottomLeftLight.startAnimation(blink)
                                            ivBottomRightLight.startAnimation(blink)
                                            ivTopLeftLight.startAnimation(blink)
                                            ivTopRightLight.startAnimation(blink)
                                        }
                                        // Same as the ERROR_CODE_000 branch: the light flag is set
                                        // opposite to the requested state so the icon does not
                                        // change.
                                        resources.getString(R.string.remotelowbeamOn) -> {
                                            approachLightsOn = false
                                            setLightIcon()
                                        }
                                        resources.getString(R.string.remotelowbeamOff) -> {
                                            approachLightsOn = true
                                            setLightIcon()
                                        }
                                        // A failed AC start leaves the AC icon off; a failed stop
                                        // below leaves it on.
                                        resources.getString(R.string.startAc) -> {
                                            isACOn = false
                                            setACIcon()
                                        }
                                        resources.getString(R.string.stopAc) -> {
                                            isACOn = true
                                            setACIcon()
                                        }
                                        resources.getString(R.string.valetEnable) -> {
                                        }
                                        resources.getString(R.string.valetDisable) -> {
                                        }
                                        resources.getString(R.string.healthRefreshCommand) -> {
                                        }
                                        resources.getString(R.string.unlockVehicle) -> {
                                            la_car_lock_unlock.playAnimation()
                                        }
                                        resources.getString(R.string.lockVehicle) -> {
                                            println("_____LOCK PASSIVE")
                                            reverseAnimation(la_car_lock_unlock)
                                        }
                                        resources.getString(R.string.remoteHonk) -> {
                                            ivHorn.setImageResource(R.drawable.ico_horn_on)
                                        }
                                        resources.getString(R.string.remoteHazardftp) ->{
                                        }
                                        // The engine flag and icon return to the power-on button
                                        // shown before the start command.
                                        resources.getString(R.string.remoteEngineStartCommand) -> {
                                            isEnginePowerOn = false
                                            ivEngineStart.setImageResource(R.drawable.ic_engine_power_on)
                                        }
                                    }

                                }, 1000)
                            }
                            else -> {
                                handler?.removeCallbacksAndMessages(null)
                                Log.d(TAG, "failure PollCommand ELSE PART")
                                Handler().postDelayed({
                                    mViewModel.callList()
                                    RemoteCommandViewModel.clearCounterValue()
                                    visibleRemoteCommandBtnClick()
                                    RemoteCommandViewModel.setRessRacLimitCounter(0)
                                    AppUtil.UpdatePercentage(
                                        this@DashboardActivity,
                                        AppConstants.COMMANDCOUNTER
                                    )
                                    Update_status_percentage.isClickable = false
                                    connectionEstablishUpdatePercentage(AppConstants.COMMANDCOUNTER)
                                    val gifImageView: ProgressBar =
                                        this@DashboardActivity.connection_progressBar_dash
                                    CouldNotExecuteCmdDialog(
                                        this@DashboardActivity,
                                        1,
                                        gifImageView, { dialog ->
                                            dialog.cancel()
                                            AppUtil.remotedismissDialog()
                                        })
                                    when (commandName) {
                                        resources.getString(R.string.commandLampPostion) -> {
                                            setLightIcon()
                                            positionLightsOn = true
                                        }
                                        resources.getString(R.string.positionLampOn) -> {
                                            setLightIcon()
                                        }
                                        resources.getString(R.string.hazardLampOn) -> {
                                            isHazzardLightsOn = true
                                            setLightIcon()
                                            ivBottomLeftLight.startAnimation(blink)
                                            ivBottomRightLight.startAnimation(blink)
                                            ivTopLeftLight.startAnimation(blink)
                                            ivTopRightLight.startAnimation(blink)
                                        }
                                        // Same as the ERROR_CODE_000 branch: the light flag is set
                                        // opposite to the requested state so the icon does not
                                        // change.
                                        resources.getString(R.string.remotelowbeamOn) -> {
                                            approachLightsOn = false
                                            setLightIcon()
                                        }
                                        resources.getString(R.string.remotelowbeamOff) -> {
                                            approachLightsOn = true
                                            setLightIcon()
                                        }
                                        // A failed AC start leaves the AC icon off; a failed stop
                                        // below leaves it on.
                                        resources.getString(R.string.startAc) -> {
                                            isACOn = false
                                            setACIcon()
                                        }
                                        resources.getString(R.string.stopAc) -> {
                                            isACOn = true
                                            setACIcon()
                                        }
                                        resources.getString(R.string.valetEnable) -> {
                                        }
                                        resources.getString(R.string.valetDisable) -> {
                                        }
                                        resources.getString(R.string.healthRefreshCommand) -> {
                                        }
                                        resources.getString(R.string.unlockVehicle) -> {
                                            println("_____unlock PASSIVE")
                                            la_car_lock_unlock.playAnimation()
                                        }
                                        resources.getString(R.string.lockVehicle) -> {
                                            println("_____LOCK PASSIVE")
                                            reverseAnimation(la_car_lock_unlock)
                                        }
                                        resources.getString(R.string.remoteHonk) -> {
                                            println("_____HONK PASSIVE")
                                            ivHorn.setImageResource(R.drawable.ico_horn_on)

                                        }
                                        resources.getString(R.string.remoteHazardftp) ->{

                                        }
                                        // The engine flag and icon return to the power-on button
                                        // shown before the start command.
                                        resources.getString(R.string.remoteEngineStartCommand) -> {
                                            isEnginePowerOn = false
                                            ivEngineStart.setImageResource(R.drawable.ic_engine_power_on)
                                        }
                                    }

                                }, 1000)
                            }
                        }
                    }, 1000)

                }
                else -> {
                    // With no command name there is no limit to check, so the response goes
                    // straight to pollCommandElsePart.
                    if (commandName.isNotEmpty()) {
                        if (commandName.equals(getString(R.string.remoteEngineStartCommand), true) ||
                            commandName.equals(getString(R.string.startAcCommand), true)) {
                            // Engine start and AC start poll until the counter equals
                            // ressRacLimitCounter instead of COMMANDCOUNTER. On the response where
                            // they match, polling stops and pollCommandElsePart takes over.
                            if (counter.equals(RemoteCommandViewModel.getRessRacLimitCounter()).not()) {
                                Log.i(TAG, "Else PollCommand IF $commandName")
                                AppUtil.UpdatePercentage(this@DashboardActivity, counter)
                                connectionEstablishUpdatePercentage(counter)
                                // A new poll is sent only when the response carries a correlation
                                // id. With a null or empty id no poll is sent and
                                // pollCommandElsePart is not called, so this response ends here.
                                response.correlationId.let {
                                    if(it.isNullOrEmpty().not()) {
                                        mViewModel.callPollRemoteCommand(this@DashboardActivity,
                                        response.correlationId)
                                    }
                                }
                            } else {
                                pollCommandElsePart(response)
                            }
                        } else {
                            // All other commands stop polling once the counter reaches
                            // COMMANDCOUNTER. Until then the same counter is shown as the
                            // connection percentage, so the bar rises by one per response.
                            if (counter.equals(AppConstants.COMMANDCOUNTER).not()) {
                                Log.i(TAG, "Else PollCommand IF $commandName")
                                AppUtil.UpdatePercentage(this@DashboardActivity, counter)
                                connectionEstablishUpdatePercentage(counter)
                                response.correlationId.let {
                                    if(it.isNullOrEmpty().not()) {
                                        mViewModel.callPollRemoteCommand(this@DashboardActivity,
                                            response.correlationId)
                                    }
                                }
                            } else {
                                pollCommandElsePart(response)
                            }
                        }
                    } else {
                        pollCommandElsePart(response)

                    }
                }
            }
        }, 1000)
    }

    var isZoomToFence: Boolean = false

    /**
     * Runs in two passes, tracked by the counter in RemoteCommandViewModel. On the first pass
     * (counter 0) it logs the command and extends the progress bars. On a later pass it completes
     * the command and resets the counter, so the next command starts again at the logging pass.
     */
    private fun setDataCommandRessRac(activity: DashboardActivity) {
        // The counter is shared through RemoteCommandViewModel. A value left nonzero by an earlier
        // command sends this call straight to the completion branch.
        ressRacCounter = RemoteCommandViewModel.getRessRacCounterValue()
        if (ressRacCounter == 0) {
            // Throws if no vehicle id is stored under spVid.
            val vid = SPUtil.getString(
                activity,
                activity.getString(R.string.spVid)
            )!!
            val remoteCommandLogBody = RemoteCommandLogBody()
            remoteCommandLogBody.apply {
                this.commandName = activity.commandName
                this.originDateTime = AppUtil.getCurrentUTCDateTimeString()
                this.vehicleId = vid
            }
            RemoteCommandViewModel.incrementRessRacCounter()
            // The bars and the view model limit are all set to counter + 120. For example, counter
            // 10 gives a maximum of 130.
            activity.findViewById<ProgressBar>(R.id.connection_progressBar).max = counter + 120
            activity.findViewById<ProgressBar>(R.id.connection_progressBar_dash).max = counter + 120
            RemoteCommandViewModel.setRessRacLimitCounter(counter + 120)
            mViewModel.callRemoteCommandLogDetailsAPI(activity, remoteCommandLogBody)
        } else {
            AppUtil.UpdatePercentage(activity, RemoteCommandViewModel.getRessRacLimitCounter())
            connectionEstablishUpdatePercentage(RemoteCommandViewModel.getRessRacLimitCounter())
            mViewModel.callList()
            // Both the counter and the limit go back to zero, so the next command begins with the
            // logging pass.
            RemoteCommandViewModel.clearCounterValue()
            RemoteCommandViewModel.setRessRacLimitCounter(0)
            visibleRemoteCommandBtnClick()
            showRangeLayout()
            ExecuteRemoteACStartStopCmdDialog(activity, findViewById(R.id.connection_progressBar_dash)) { dialog ->
                dialog.openControlsAndShowFaq(activity)
            }
        }
    }

    /**
     * Opens the controls first, then shows the FAQ bottom sheet on top of them.
     */
    private fun Dialog.openControlsAndShowFaq(activity: DashboardActivity) {
        activity.openControls()
        val dialog = FAQsBottomSheet()
        dialog.show(activity.supportFragmentManager, dialog.tag)
    }

    private fun Dialog.showFaq(activity: DashboardActivity) {
        val dialog = FAQsBottomSheet()
        dialog.show(activity.supportFragmentManager, dialog.tag)
    }

    /**
     * Dismisses the command dialog and clears queued work before deciding the outcome. Engine
     * start and AC start are finished after a delay through the same two-pass counter. Every other
     * command is finished at once with the fixed AppConstants.COMMANDCOUNTER.
     */
    private fun onCommandStatusPolled(
        activity: DashboardActivity,
        pollCommandStatusResponse: PollCommandStatusResponse
    ) {
        AppUtil.remotedismissDialog() // close the dialog
        // This clears only what is queued on the handler field. The delayed task below is posted
        // on a new Handler, so a later call here does not cancel it.
        handler?.removeCallbacksAndMessages(null)
        // Command names are compared ignoring case, so any casing of the resource strings matches.
        if (commandName.equals(getString(R.string.remoteEngineStartCommand), true) || commandName.equals(getString(R.string.startAcCommand), true) ) {
            // The delay is 1500 ms for engine start and 4000 ms for AC start.
            var timeInMill : Long = 1500
            if(commandName.equals(getString(R.string.startAcCommand), true)){
                timeInMill = 4000
            }
            Handler().postDelayed(
                {
                    // The counter is read when the delayed task runs, not when it is posted. A
                    // pass that completes in between changes which branch is taken.
                    ressRacCounter = RemoteCommandViewModel.getRessRacCounterValue()
                    if (ressRacCounter == 0) {
                        AppUtil.d("___RES RAC CALL RNSC " + commandName + " " + counter)
                        AppUtil.d("__CmdID Failure " + commandTraceId)
                        val vid = SPUtil.getString(
                            activity,
                            activity.getString(R.string.spVid)
                        )!!
                        val remoteCommandLogBody = RemoteCommandLogBody()
                        remoteCommandLogBody.apply {
                            this.commandName = activity.commandName
                            this.originDateTime = AppUtil.getCurrentUTCDateTimeString()
                            this.vehicleId = vid
                        }
                        RemoteCommandViewModel.incrementRessRacCounter()
                        // Both progress bars and the view model limit get the same ceiling,
                        // counter + 120. For example, with counter at 30 the bars run to 150.
                        activity.findViewById<ProgressBar>(R.id.connection_progressBar).max =
                            counter + 120
                        activity.findViewById<ProgressBar>(R.id.connection_progressBar_dash).max =
                            counter + 120
                        RemoteCommandViewModel.setRessRacLimitCounter(counter + 120)
                        mViewModel.callRemoteCommandLogDetailsAPI(activity, remoteCommandLogBody)
                    } else {
                        AppUtil.UpdatePercentage(
                            activity,
                            RemoteCommandViewModel.getRessRacLimitCounter()
                        )
                        connectionEstablishUpdatePercentage(RemoteCommandViewModel.getRessRacLimitCounter())
                        // count only grows on completion. It is passed to
                        // CouldNotExecuteCmdDialog, which receives the running number of completed
                        // commands in this activity.
                        count += 1
                        mViewModel.callList()
                        RemoteCommandViewModel.clearCounterValue()
                        RemoteCommandViewModel.setRessRacLimitCounter(0)
                        visibleRemoteCommandBtnClick()
                        showRangeLayout()
                        ExecuteRemoteACStartStopCmdDialog(
                            activity,
                            findViewById(R.id.connection_progressBar_dash)
                        ) { dialog ->
                            dialog.openControlsAndShowFaq(activity)
                        }
                    }

                }, timeInMill
            )
        } else {
            AppUtil.UpdatePercentage(activity, AppConstants.COMMANDCOUNTER)
            connectionEstablishUpdatePercentage(AppConstants.COMMANDCOUNTER)
            count += 1
            mViewModel.callList()
            RemoteCommandViewModel.clearCounterValue()
            RemoteCommandViewModel.setRessRacLimitCounter(0)
            visibleRemoteCommandBtnClick()
            showRangeLayout()
            // Engine stop uses the same result dialog as engine and AC start. All other commands
            // get CouldNotExecuteCmdDialog.
            if (commandName.equals(getString(R.string.remoteEngineStopCommand), true)) {
                ExecuteRemoteACStartStopCmdDialog(
                    activity,
                    findViewById(R.id.connection_progressBar_dash)
                ) { dialog ->
                    dialog.openControlsAndShowFaq(activity)
                }
            } else {
                CouldNotExecuteCmdDialog(
                    activity,
                    count, findViewById(R.id.connection_progressBar_dash)
                ) { dialog ->
                    dialog.openControlsAndShowFaq(activity)
                }
            }

            // This matches on the command name from the poll response, not on the commandName
            // field.
            when (pollCommandStatusResponse.commandName) {
                resources.getString(R.string.commandLampPostion) -> {
                    setLightIcon()
                }

                resources.getString(R.string.commandHazzard) -> {

                }

                resources.getString(R.string.lockVehicle) -> {
                    setLightIcon()
                }
            }
        }


    }

    /**
     * For each door, exactly one of the open and closed images is visible, chosen by that door's
     * flag.
     */
    private fun setDoorsStatus() {
        val nickName = SPUtil.getString(this, getString(R.string.spVehicleParentProductLine))
        if (leftFrontDoorOpenFlag) {
            findViewById<ImageView>(R.id.ivFLDoorClose).visibility = View.GONE
            findViewById<ImageView>(R.id.ivFLDoorOpen).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivFLDoorClose).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivFLDoorOpen).visibility = View.GONE
        }
        if (rightFrontDoorOpenFlag) {
            findViewById<ImageView>(R.id.ivFRDoorClose).visibility = View.GONE
            findViewById<ImageView>(R.id.ivFRDoorOpen).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivFRDoorClose).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivFRDoorOpen).visibility = View.GONE
        }

        if (leftRearDoorOpenFlag) {
            findViewById<ImageView>(R.id.ivRLDoorClose).visibility = View.GONE
            findViewById<ImageView>(R.id.ivRLDoorOpen).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivRLDoorClose).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivRLDoorOpen).visibility = View.GONE
        }

        if (rightRearDoorOpenFlag) {
            findViewById<ImageView>(R.id.ivRRDoorClose).visibility = View.GONE
            findViewById<ImageView>(R.id.ivRRDoorOpen).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivRRDoorClose).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivRRDoorOpen).visibility = View.GONE
        }
    }

    /**
     * The icon changes only when isViewVisible is false. While the view is visible the current
     * icon is left as it is.
     */
    private fun setGeoFenceIcon(isFenceSet: Boolean, isViewVisible: Boolean) {
        if (isFenceSet && !isViewVisible) {
            findViewById<ImageView>(R.id.ivGeoFence).setImageResource(R.drawable.ic_geofence_on_new)
        }
        if (!isFenceSet && !isViewVisible) {
            findViewById<ImageView>(R.id.ivGeoFence).setImageResource(R.drawable.ic_geofence_new)
        }
    }

    private fun setLightIcon() {

        if (approachLightsOn) {
            findViewById<ImageView>(R.id.ivLightPosition).setImageResource(R.drawable.ic_headlights_on)
        } else {
            findViewById<ImageView>(R.id.ivLightPosition).setImageResource(R.drawable.ic_headlights_off)
        }
        if (positionLightsOn) {
            findViewById<ImageView>(R.id.ivFog).setImageResource(R.drawable.ic_brakelights_on)
        } else {
            findViewById<ImageView>(R.id.ivFog).setImageResource(R.drawable.ic_brakelights_off)
        }


        if (isHazzardLightsOn) {
            findViewById<ImageView>(R.id.ivHazard).setImageResource(R.drawable.ic_hazard_on)
        } else {
            findViewById<ImageView>(R.id.ivHazard).setImageResource(R.drawable.ic_hazard_off)
        }

        // The combined lights state is on if any of hazard, position or approach lights is on.
        isLightsOn = isHazzardLightsOn || positionLightsOn || approachLightsOn

        // The main lights icon is updated only while the sub-controls layout is INVISIBLE. A GONE
        // or VISIBLE layout leaves the icon unchanged.
        if (isLightsOn) {
            if (findViewById<LinearLayout>(R.id.car_light_sub_controls_layout).visibility == View.INVISIBLE) findViewById<ImageView>(
                R.id.ivLights
            ).setImageResource(R.drawable.ic_lights_on_new)
        }

        if (!isLightsOn) {
            if (findViewById<LinearLayout>(R.id.car_light_sub_controls_layout).visibility == View.INVISIBLE) findViewById<ImageView>(
                R.id.ivLights
            ).setImageResource(R.drawable.ic_lights_new)
        }
    }

    private fun setSeekBarSettings(min: Int, max: Int, customSeekBar: LinearLayout) {
        tickSeekBarEngineStart = TickSeekBar.with(this)
            .min(min.toFloat())
            .max(max.toFloat())
            .min(2f)
            .progress(2f)
            .thumbColorStateList(resources.getColorStateList(R.color.colorWhite)) // set thumb color
            .thumbSize(20) // set thumb size
            .trackProgressColor(resources.getColor(R.color.btn_primary_color)) // set color of the progress on track
            .trackProgressSize(10) // set size of progressed track of the slider
            .trackBackgroundColor(resources.getColor(R.color.colorWhite)) // set background track color
            .trackBackgroundSize(7) // sets size of the background track
            .thumbTextPosition(2)
            .thumbTextColor(resources.getColor(R.color.colorWhite))
            .build()
        tickSeekBarEngineStart!!.customTickTexts(arrayOf("Text"))
        tickSeekBarEngineStart!!.layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        if (tickSeekBarEngineStart != null) {
            tickSeekBarEngineStart?.setOnSeekChangeListener(
                object : OnSeekChangeListener {
                    // Each drag step stores the progress as text in the view model, so a command
                    // sent mid-drag uses the latest value. It throws if the library passes null
                    // params.
                    override fun onSeeking(seekParams: SeekParams?) {
                        engineStartTime = seekParams!!.progress.toString()
                        RemoteCommandViewModel.setEngineStartTime(engineStartTime)
                    }

                    override fun onStartTrackingTouch(seekBar: TickSeekBar?) {}

                    // On release the final progress is stored again and an analytics click event
                    // is sent.
                    override fun onStopTrackingTouch(seekBar: TickSeekBar?) {
                        engineStartTime = seekBar!!.progress.toString()
                        RemoteCommandViewModel.setEngineStartTime(engineStartTime)
                        AnalyticsConstants.trackAnalyticsClickEvent(
                            "Alerts_Settings_Screen",
                            "high_speed_limit_slider",
                            "Alert Settings"
                        )
                    }
                })
        }
        // The seek bar is added to the given container each time this runs.
        customSeekBar.addView(tickSeekBarEngineStart!!)
    }

    /**
     * Runs only while the kyc_dialog preference is non-empty. The flag is cleared after the dialog
     * is shown, so later launches skip this check.
     */
    private fun setUpKycLogic() {
        val kycDialogStatus = SPUtil.getString(this, getString(R.string.kyc_dialog))
        if (!kycDialogStatus.isNullOrEmpty()) {
            val vid = SPUtil.getString(this, getString(R.string.spVid))
            val gson = Gson()
            userDetailsResponse = gson.fromJson(
                SPUtil.getString(this, getString(R.string.spUserInfo)),
                UserDetailsResponse::class.java
            )
            userDetailsResponse.vehicles.forEach {
                // kycDone must be exactly false, so a vehicle whose kycDone is null never triggers
                // the dialog. Every vehicle matching the stored chassis number triggers it once
                // during this loop.
                if (it.kycDone == false && vid.equals(it.chassisNumber)) {
                    showKycDialog()
                    SPUtil.setString(this, getString(R.string.kyc_dialog), "")
                }
            }
        }
    }

    /**
     * Redraws the dashboard from stored values only; it makes no network or vehicle call. It
     * touches views, so it must run on the main thread after the content view is set. Every id
     * looked up here must exist in that layout, or the call on the result throws. Running it again
     * repaints everything from the current stored values.
     */
    private fun setValues() {
        // This runs before any stored value is parsed. If a later parse throws, the remote command
        // visibility has already been applied.
        setRemoteCommandVisibility()
        // The !! means SPUtil must return a non-null string for this key. An empty string stands
        // for "no reading yet".
        val strBatteryPercentage = SPUtil.getString(
            this,
            getString(R.string.spFuelPercentage)
        )!!
        // A missing percentage shows as 0. Any non-empty text must be a plain integer: "57" gives
        // 57, but "57.5" or "57%" makes toInt throw NumberFormatException.
        val nBatteryPercentage = if (strBatteryPercentage.isNotEmpty()) {
            strBatteryPercentage.toInt()
        } else {
            0
        }
        // This is kept as text, not parsed here. It is parsed further down, where the displayed
        // distance is chosen.
        val distanceToEmpty = SPUtil.getString(
            this,
            getString(R.string.spDistanceToEmpty)
        )!!
        // This is shown exactly as stored in the sync field at the end. No parsing or formatting
        // is applied.
        val eventDateTime = SPUtil.getString(
            this,
            getString(R.string.spEventDateTime)
        )!!
        // The lock state is stored as text. Only a case-insensitive "true" counts as locked.
        var sLockState = SPUtil.getString(
            this,
            getString(R.string.spLockState)
        )!!
        // An empty value is read as unlocked. Any other text that is not "true", such as "1" or
        // "yes", is also read as unlocked by toBoolean.
        sLockState = if (sLockState.isEmpty())
            "false"
        else
            sLockState
        // The lock animation is placed at a fixed point on its timeline rather than played. Each
        // call jumps straight to the pose for the stored state.
        if (!sLockState.toBoolean())
            // Unlocked sits at the start of the timeline (0). Locked sits at 85% of it (0.85f).
            // Progress on a LottieAnimationView runs from 0 to 1.
            findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).progress = 0f
        else
            findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).progress = 0.85f

        // As with the lock state, only a case-insensitive "true" turns ignitionOn on.
        var sIgnition = SPUtil.getString(
            this,
            getString(R.string.spIgnition)
        )!!
        // An empty value and any text other than "true" both leave ignitionOn false. The field
        // never keeps the value from a previous call.
        if (sIgnition.isNotEmpty()) {
            ignitionOn = sIgnition.toBoolean()
        } else ignitionOn = false

        // The parent product line chooses both the image folder and the set of bundled fallback
        // images below. It is lowercased wherever it is compared or used in a path, so "ABC" and
        // "abc" behave the same.
        val sParentProductLine = SPUtil.getString(
            this,
            getString(R.string.spVehicleParentProductLine)
        )!!
        val sProductLine = SPUtil.getString(
            this,
            getString(R.string.spVehicleProductLine)
        )!!
        // The stored colour name is the input for the image folder name. It is not used directly
        // in the path.
        val sImageUrlName = SPUtil.getString(
            this,
            getString(R.string.spVehicleColour)
        )!!
        // Spaces become underscores before the colour lookup. For example, "Dark Blue" becomes
        // "Dark_Blue". Other characters pass through unchanged.
        val sSearchPatternName = sImageUrlName.replace(" ", "_")


        // Both product line strings are lowercased before the lookup. The returned code is
        // lowercased again when the path is built, so its case does not matter.
        var imageUrlName =
            getCarColorCode(
                sSearchPatternName,
                sParentProductLine.lowercase(),
                this@DashboardActivity,
                sProductLine.lowercase()
            )

        // Builds the folder that holds this vehicle's images, always ending in "/". For example, a
        // master URL "base", parent line "Abc" and colour code "X1" give "base/abc/x1/". The image
        // name constants are appended with no separator, so the trailing slash is required.
        val directoryName = getMasterUrl( this ) +
                "/" +
                sParentProductLine.lowercase() +
                "/" +
                imageUrlName.lowercase() +
                "/"

        // Every stored image key below is this prefix followed by a density-specific name
        // constant.
        val imageBaseUrl = directoryName

        // Pick the stored image set that matches the screen density; unknown densities change nothing
        when (getDeviceResolution( this )) {
            "DENSITY_LOW","DENSITY_HIGH","DENSITY_MEDIUM","DENSITY_260","DENSITY_280" -> {

                // The first density group uses the HDPI image names. Besides low, medium and high,
                // it also covers the 260 and 280 densities. Each named product line loads its own
                // door and body images. Any other line shows a single full-car image with no
                // closed-door overlays.
                when (sParentProductLine.lowercase()) {
                    "punch" -> {
                       // Only a front-right closed-door image is stored. The same bitmap is reused
                       // for the front-left view below.
                       var frontRightDoorCloseImage =  getStoredImage("$imageBaseUrl$HDPI_FRONTRIGHTDOORCLOSE")
                        // getStoredImage returns null when no image is stored under this key. In
                        // that case the bundled drawable for this product line is used instead, so
                        // the view is never left empty here.
                        if (frontRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                            // The left view gets its own BitmapDrawable wrapping the same bitmap
                            // as the right view.
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_front_door_close
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_front_door_close
                                )
                            )
                        }
                        // Same pattern for the open front doors: one stored image, or one bundled
                        // drawable, fills both the right and left views.
                        var frontRightDoorOpenImage =  getStoredImage("$imageBaseUrl$HDPI_FRONTRIGHTDOOROPEN")
                        if (frontRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_front_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_front_door_open
                                )
                            )
                        }
                        // One rear closed-door image serves both rear views, right and left.
                        var backRightDoorCloseImage =  getStoredImage("$imageBaseUrl$HDPI_BACKRIGHTDOORCLOSE")
                        if (backRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                        } else {

                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_back_door_close
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_back_door_close
                                )
                            )
                        }
                        // One rear open-door image serves both rear views. The left view is set
                        // first here, but the order has no effect because the two views are
                        // independent.
                        var   backRightDoorOpenImage =  getStoredImage("$imageBaseUrl$HDPI_BACKRIGHTDOOROPEN")
                        if (backRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_back_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_back_door_open
                                )
                            )
                        }
                        // The body without doors goes into the view's background. The door views
                        // use their image drawable instead.
                        var  carWithoutDoorsImage =  getStoredImage("$imageBaseUrl$HDPI_CARWITHOUTDOORIMAGE")
                        if (carWithoutDoorsImage != null) {
                            // Assigning the background replaces any body image set by an earlier
                            // call, including the full-car image from the fallback branch.
                            findViewById<ImageView>(R.id.iv_car).background =
                                BitmapDrawable(resources, carWithoutDoorsImage)

                        } else {
                            findViewById<ImageView>(R.id.iv_car).background =
                                resources.getDrawable(R.drawable.hbx_car_without_doors)

                        }
                    }

                    "altroz" -> {
                        // Same five steps as the branch above: front closed, front open, rear
                        // closed, rear open, body. Only the bundled fallback drawables differ.
                        var frontRightDoorCloseImage =  getStoredImage("$imageBaseUrl$HDPI_FRONTRIGHTDOORCLOSE")
                        if (frontRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_front_door
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_front_door
                                )
                            )
                        }
                        var  frontRightDoorOpenImage =  getStoredImage("$imageBaseUrl$HDPI_FRONTRIGHTDOOROPEN")
                        if (frontRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_front_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_front_door_open
                                )
                            )
                        }
                        var   backRightDoorCloseImage =  getStoredImage("$imageBaseUrl$HDPI_BACKRIGHTDOORCLOSE")
                        if (backRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_back_door
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_back_door
                                )
                            )
                        }
                        var   backRightDoorOpenImage =  getStoredImage("$imageBaseUrl$HDPI_BACKRIGHTDOOROPEN")
                        if (backRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_back_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_back_door_open
                                )
                            )
                        }
                        var   carWithoutDoorsImage =  getStoredImage("$imageBaseUrl$HDPI_CARWITHOUTDOORIMAGE")
                        if (carWithoutDoorsImage != null) {
                            findViewById<ImageView>(R.id.iv_car).background =
                                BitmapDrawable(resources, carWithoutDoorsImage)

                        } else {
                            findViewById<ImageView>(R.id.iv_car).background =
                                resources.getDrawable(R.drawable.altroz_without_doors)

                        }
                    }

                    "safari" -> {
                        // Same five steps. When nothing is stored, this branch falls back to the
                        // bundled closed-door drawables of one series and the open-door drawables
                        // of another, as named in the calls below.
                        var frontRightDoorCloseImage =  getStoredImage("$imageBaseUrl$HDPI_FRONTRIGHTDOORCLOSE")
                       if (frontRightDoorCloseImage != null) {
                           findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                               BitmapDrawable(
                                   resources,
                                   frontRightDoorCloseImage
                               )
                           )
                           findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                               BitmapDrawable(
                                   resources,
                                   frontRightDoorCloseImage
                               )
                           )
                       } else {
                           // The closed-door fallbacks here and the open-door fallbacks below come
                           // from different drawable families. Changing one set does not change
                           // the other.
                           findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                               resources.getDrawable(
                                   R.drawable.gravitas_front_door_blue
                               )
                           )
                           findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                               resources.getDrawable(
                                   R.drawable.gravitas_front_door_blue
                               )
                           )
                       }
                        var   frontRightDoorOpenImage =  getStoredImage("$imageBaseUrl$HDPI_FRONTRIGHTDOOROPEN")
                        if (frontRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_front_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_front_door_open
                                )
                            )
                        }
                        var  backRightDoorCloseImage =  getStoredImage("$imageBaseUrl$HDPI_BACKRIGHTDOORCLOSE")
                        if (backRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.gravitas_back_door_blue
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.gravitas_back_door_blue
                                )
                            )
                        }

                        var   backRightDoorOpenImage =  getStoredImage("$imageBaseUrl$HDPI_BACKRIGHTDOOROPEN")
                        if (backRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_back_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_back_door_open
                                )
                            )
                        }
                        var   carWithoutDoorsImage =  getStoredImage("$imageBaseUrl$HDPI_CARWITHOUTDOORIMAGE")
                        if (carWithoutDoorsImage != null) {
                            findViewById<ImageView>(R.id.iv_car).background =
                                BitmapDrawable(resources, carWithoutDoorsImage)

                        } else {
                            findViewById<ImageView>(R.id.iv_car).background =
                                resources.getDrawable(R.drawable.gravitas_without_doors)

                        }
                    }

                    "harrier" -> {
                        // Same five steps as the other named lines, with this line's own bundled
                        // closed-door and body drawables.
                        var frontRightDoorCloseImage =  getStoredImage("$imageBaseUrl$HDPI_FRONTRIGHTDOORCLOSE")
                        if (frontRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_front_door_redblack
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_front_door_redblack
                                )
                            )
                        }
                        var  frontRightDoorOpenImage =  getStoredImage("$imageBaseUrl$HDPI_FRONTRIGHTDOOROPEN")
                        if (frontRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_front_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_front_door_open
                                )
                            )
                        }
                        var    backRightDoorCloseImage =  getStoredImage("$imageBaseUrl$HDPI_BACKRIGHTDOORCLOSE")
                        if (backRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_back_door_redblack
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_back_door_redblack
                                )
                            )
                        }

                        var     backRightDoorOpenImage =  getStoredImage("$imageBaseUrl$HDPI_BACKRIGHTDOOROPEN")
                        if (backRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_back_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_back_door_open
                                )
                            )
                        }
                        var   carWithoutDoorsImage =  getStoredImage("$imageBaseUrl$HDPI_CARWITHOUTDOORIMAGE")
                        if (carWithoutDoorsImage != null) {
                            findViewById<ImageView>(R.id.iv_car).background =
                                BitmapDrawable(resources, carWithoutDoorsImage)

                        } else {
                            findViewById<ImageView>(R.id.iv_car).background =
                                resources.getDrawable(R.drawable.harrier_without_door)

                        }
                    }

                    else -> {
                        // Only the four closed-door views are cleared for an unlisted product
                        // line. The four open-door views keep whatever an earlier call put in
                        // them.
                        findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                            null
                        )
                        findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                            null
                        )
                        findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                            null
                        )
                        findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                            null
                        )
                        // Unlisted lines use the full-car image, not the body-without-doors image.
                        // This matches clearing the closed-door overlays above.
                        var  carImage =  getStoredImage("$imageBaseUrl$HDPI_CARIMAGE")
                        if (carImage != null) {
                            findViewById<ImageView>(R.id.iv_car).background =
                                BitmapDrawable(resources, carImage)
                        } else {
                            // Every unlisted product line with no stored image falls back to the
                            // same single bundled car drawable.
                            findViewById<ImageView>(R.id.iv_car).background =
                                resources.getDrawable(R.drawable.nexon_tectonic_blue)
                        }
                    }
                }
                // This runs for every product line, after the product-line block. It uses the
                // negative car image for the same density group.
                var  vlImage =  getStoredImage("$imageBaseUrl$HDPI_CARNAGETIVEIMAGE")
                if (vlImage != null) {
                    // A stored bitmap replaces whatever the progress view showed. The bundled
                    // fallbacks below are used only when nothing is stored.
                    findViewById<CustomProgressImageView>(R.id.vlImage).setImageBitmap(vlImage)
                } else {
                    // The fallback choice repeats the product-line match above, so a new product
                    // line needs an entry in both places.
                    when (sParentProductLine.lowercase()) {
                        "punch" -> {
                            findViewById<CustomProgressImageView>(R.id.vlImage).setImageResource(R.drawable.hbx_img_car_nav)

                        }

                        "altroz" -> {
                            findViewById<CustomProgressImageView>(R.id.vlImage).setImageResource(R.drawable.altroz_nav)

                        }

                        "safari" -> {
                            findViewById<CustomProgressImageView>(R.id.vlImage).setImageResource(R.drawable.gravitas_nav)

                        }

                        "harrier" -> {
                            findViewById<CustomProgressImageView>(R.id.vlImage).setImageResource(R.drawable.harrier_nav)

                        }

                        else -> {
                            // Any product line not listed above gets the generic negative car
                            // drawable.
                            findViewById<CustomProgressImageView>(R.id.vlImage).setImageResource(R.drawable.pv_car_negative)

                        }
                    }

                }
            }

            "DENSITY_300","DENSITY_340","DENSITY_360","DENSITY_400","DENSITY_XHIGH" -> {

                // The second density group uses the XHDPI image names, for the 300, 340, 360 and
                // 400 densities and extra-high. The product-line handling is identical to the
                // first group; only the image name constants change.
                when (sParentProductLine.lowercase()) {
                    "punch" -> {
                        // Stored images are keyed by density. An image saved only under the HDPI
                        // name is not found here, and the bundled drawable is shown instead.
                        var  frontRightDoorCloseImage =  getStoredImage("$imageBaseUrl$XHDPI_FRONTRIGHTDOORCLOSE")
                        if (frontRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_front_door_close
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_front_door_close
                                )
                            )
                        }
                        var   frontRightDoorOpenImage =  getStoredImage("$imageBaseUrl$XHDPI_FRONTRIGHTDOOROPEN")
                        if (frontRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_front_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_front_door_open
                                )
                            )
                        }
                        var  backRightDoorCloseImage =  getStoredImage("$imageBaseUrl$XHDPI_BACKRIGHTDOORCLOSE")
                        if (backRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_back_door_close
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_back_door_close
                                )
                            )
                        }
                        var  backRightDoorOpenImage =  getStoredImage("$imageBaseUrl$XHDPI_BACKRIGHTDOOROPEN")
                        if (backRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_back_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_back_door_open
                                )
                            )
                        }
                        var  carWithoutDoorsImage =  getStoredImage("$imageBaseUrl$XHDPI_CARWITHOUTDOORIMAGE")
                        if (carWithoutDoorsImage != null) {
                            findViewById<ImageView>(R.id.iv_car).background =
                                BitmapDrawable(resources, carWithoutDoorsImage)

                        } else {
                            findViewById<ImageView>(R.id.iv_car).background =
                                resources.getDrawable(R.drawable.hbx_car_without_doors)

                        }
                    }

                    "altroz" -> {
                        // Same five steps and bundled fallbacks as this product line's branch in
                        // the first density group, using XHDPI names.
                        var    frontRightDoorCloseImage =  getStoredImage("$imageBaseUrl$XHDPI_FRONTRIGHTDOORCLOSE")
                        if (frontRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_front_door
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_front_door
                                )
                            )
                        }
                        var   frontRightDoorOpenImage =  getStoredImage("$imageBaseUrl$XHDPI_FRONTRIGHTDOOROPEN")
                        if (frontRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_front_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_front_door_open
                                )
                            )
                        }
                        var    backRightDoorCloseImage =  getStoredImage("$imageBaseUrl$XHDPI_BACKRIGHTDOORCLOSE")
                        if (backRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_back_door
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_back_door
                                )
                            )
                        }
                        var  backRightDoorOpenImage =  getStoredImage("$imageBaseUrl$XHDPI_BACKRIGHTDOOROPEN")
                        if (backRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_back_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_back_door_open
                                )
                            )
                        }
                        var  carWithoutDoorsImage =  getStoredImage("$imageBaseUrl$XHDPI_CARWITHOUTDOORIMAGE")
                        if (carWithoutDoorsImage != null) {
                            findViewById<ImageView>(R.id.iv_car).background =
                                BitmapDrawable(resources, carWithoutDoorsImage)
                        } else {
                            findViewById<ImageView>(R.id.iv_car).background =
                                resources.getDrawable(R.drawable.altroz_without_doors)
                        }
                    }

                    "safari" -> {
                        // Same five steps and the same mixed closed/open fallback drawables as
                        // this product line in the first density group.
                        var  frontRightDoorCloseImage =  getStoredImage("$imageBaseUrl$XHDPI_FRONTRIGHTDOORCLOSE")
                        if (frontRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.gravitas_front_door_blue
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.gravitas_front_door_blue
                                )
                            )
                        }
                        var frontRightDoorOpenImage =  getStoredImage("$imageBaseUrl$XHDPI_FRONTRIGHTDOOROPEN")
                        if (frontRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_front_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_front_door_open
                                )
                            )
                        }
                        var backRightDoorCloseImage =  getStoredImage("$imageBaseUrl$XHDPI_BACKRIGHTDOORCLOSE")
                        if (backRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.gravitas_back_door_blue
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.gravitas_back_door_blue
                                )
                            )
                        }

                        var backRightDoorOpenImage =  getStoredImage("$imageBaseUrl$XHDPI_BACKRIGHTDOOROPEN")
                        if (backRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_back_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_back_door_open
                                )
                            )
                        }
                        var carWithoutDoorsImage =  getStoredImage("$imageBaseUrl$XHDPI_CARWITHOUTDOORIMAGE")
                        if (carWithoutDoorsImage != null) {
                            findViewById<ImageView>(R.id.iv_car).background =
                                BitmapDrawable(resources, carWithoutDoorsImage)

                        } else {
                            findViewById<ImageView>(R.id.iv_car).background =
                                resources.getDrawable(R.drawable.gravitas_without_doors)

                        }
                    }

                    "harrier" -> {
                        // Same five steps and fallbacks as this product line in the first density
                        // group, using XHDPI names.
                        var   frontRightDoorCloseImage =  getStoredImage("$imageBaseUrl$XHDPI_FRONTRIGHTDOORCLOSE")
                        if (frontRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_front_door_redblack
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_front_door_redblack
                                )
                            )
                        }
                        var  frontRightDoorOpenImage =  getStoredImage("$imageBaseUrl$XHDPI_FRONTRIGHTDOOROPEN")
                        if (frontRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_front_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_front_door_open
                                )
                            )
                        }
                        var   backRightDoorCloseImage =  getStoredImage("$imageBaseUrl$XHDPI_BACKRIGHTDOORCLOSE")
                        if (backRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_back_door_redblack
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_back_door_redblack
                                )
                            )
                        }

                        var  backRightDoorOpenImage =  getStoredImage("$imageBaseUrl$XHDPI_BACKRIGHTDOOROPEN")
                        if (backRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_back_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_back_door_open
                                )
                            )
                        }
                        var carWithoutDoorsImage =  getStoredImage("$imageBaseUrl$XHDPI_CARWITHOUTDOORIMAGE")
                        if (carWithoutDoorsImage != null) {
                            findViewById<ImageView>(R.id.iv_car).background =
                                BitmapDrawable(resources, carWithoutDoorsImage)

                        } else {
                            findViewById<ImageView>(R.id.iv_car).background =
                                resources.getDrawable(R.drawable.harrier_without_door)

                        }
                    }

                    else -> {
                        // As in the first group, only the closed-door views are cleared, and the
                        // open-door views keep earlier content.
                        findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                            null
                        )
                        findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                            null
                        )
                        findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                            null
                        )
                        findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                            null
                        )
                        // Full-car image under the XHDPI name, with the same bundled fallback as
                        // the other groups.
                        var carImage =  getStoredImage("$imageBaseUrl$XHDPI_CARIMAGE")
                        if (carImage != null) {
                            findViewById<ImageView>(R.id.iv_car).background =
                                BitmapDrawable(resources, carImage)
                        } else {
                            findViewById<ImageView>(R.id.iv_car).background =
                                resources.getDrawable(R.drawable.nexon_tectonic_blue)
                        }
                    }
                }
                // Negative image under the XHDPI name. If it is missing, the same per-line
                // fallbacks as the first group apply.
                var vlImage =  getStoredImage("$imageBaseUrl$XHDPI_CARNAGETIVEIMAGE")
                if (vlImage != null) {
                    findViewById<CustomProgressImageView>(R.id.vlImage).setImageBitmap(vlImage)
                } else {
                    when (sParentProductLine.lowercase()) {
                        "punch" -> {
                            findViewById<CustomProgressImageView>(R.id.vlImage).setImageResource(R.drawable.hbx_img_car_nav)

                        }

                        "altroz" -> {
                            findViewById<CustomProgressImageView>(R.id.vlImage).setImageResource(R.drawable.altroz_nav)

                        }

                        "safari" -> {
                            findViewById<CustomProgressImageView>(R.id.vlImage).setImageResource(R.drawable.gravitas_nav)

                        }

                        "harrier" -> {
                            findViewById<CustomProgressImageView>(R.id.vlImage).setImageResource(R.drawable.harrier_nav)

                        }

                        else -> {
                            findViewById<CustomProgressImageView>(R.id.vlImage).setImageResource(R.drawable.pv_car_negative)

                        }
                    }

                }
            }

            "DENSITY_XXHIGH","DENSITY_420","DENSITY_440","DENSITY_560","DENSITY_600","DENSITY_DEVICE_STABLE","DENSITY_XXXHIGH" -> {

                // The third density group uses the XXHDPI image names. It covers extra-extra-high,
                // 420, 440, 560, 600, extra-extra-extra-high and the device-stable density label.
                // The structure is identical to the other two groups.
                when (sParentProductLine.lowercase()) {
                    "punch" -> {
                        // One stored image, or one bundled drawable, fills both front closed-door
                        // views, as in the other groups.
                        var frontRightDoorCloseImage =  getStoredImage("$imageBaseUrl$XXHDPI_FRONTRIGHTDOORCLOSE")
                        if (frontRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_front_door_close
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_front_door_close
                                )
                            )
                        }
                        var    frontRightDoorOpenImage =  getStoredImage("$imageBaseUrl$XXHDPI_FRONTRIGHTDOOROPEN")
                        if (frontRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_front_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_front_door_open
                                )
                            )
                        }
                        var   backRightDoorCloseImage =  getStoredImage("$imageBaseUrl$XXHDPI_BACKRIGHTDOORCLOSE")
                        if (backRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_back_door_close
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_back_door_close
                                )
                            )
                        }
                        var  backRightDoorOpenImage =  getStoredImage("$imageBaseUrl$XXHDPI_BACKRIGHTDOOROPEN")
                        if (backRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_back_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.hbx_back_door_open
                                )
                            )
                        }
                        var carWithoutDoorsImage =  getStoredImage("$imageBaseUrl$XXHDPI_CARWITHOUTDOORIMAGE")
                        if (carWithoutDoorsImage != null) {
                            findViewById<ImageView>(R.id.iv_car).background =
                                BitmapDrawable(resources, carWithoutDoorsImage)

                        } else {
                            findViewById<ImageView>(R.id.iv_car).background =
                                resources.getDrawable(R.drawable.hbx_car_without_doors)

                        }
                    }

                    "altroz" -> {
                        // Same five steps and fallbacks as this product line in the other groups,
                        // using XXHDPI names.
                        var   frontRightDoorCloseImage =  getStoredImage("$imageBaseUrl$XXHDPI_FRONTRIGHTDOORCLOSE")
                        if (frontRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_front_door
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_front_door
                                )
                            )
                        }
                        var  frontRightDoorOpenImage =  getStoredImage("$imageBaseUrl$XXHDPI_FRONTRIGHTDOOROPEN")
                        if (frontRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_front_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_front_door_open
                                )
                            )
                        }
                        var   backRightDoorCloseImage =  getStoredImage("$imageBaseUrl$XXHDPI_BACKRIGHTDOORCLOSE")
                        if (backRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_back_door
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_back_door
                                )
                            )
                        }
                        var  backRightDoorOpenImage =  getStoredImage("$imageBaseUrl$XXHDPI_BACKRIGHTDOOROPEN")
                        if (backRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_back_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.altroz_back_door_open
                                )
                            )
                        }
                        var  carWithoutDoorsImage =  getStoredImage("$imageBaseUrl$XXHDPI_CARWITHOUTDOORIMAGE")
                        if (carWithoutDoorsImage != null) {
                            findViewById<ImageView>(R.id.iv_car).background =
                                BitmapDrawable(resources, carWithoutDoorsImage)
                        } else {
                            findViewById<ImageView>(R.id.iv_car).background =
                                resources.getDrawable(R.drawable.altroz_without_doors)
                        }
                    }

                    "safari" -> {
                        // Same five steps and the same mixed fallback drawables as this product
                        // line in the other groups.
                        var  frontRightDoorCloseImage =  getStoredImage("$imageBaseUrl$XXHDPI_FRONTRIGHTDOORCLOSE")
                        if (frontRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.gravitas_front_door_blue
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.gravitas_front_door_blue
                                )
                            )
                        }
                        var  frontRightDoorOpenImage =  getStoredImage("$imageBaseUrl$XXHDPI_FRONTRIGHTDOOROPEN")
                        if (frontRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_front_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_front_door_open
                                )
                            )
                        }
                        var   backRightDoorCloseImage =  getStoredImage("$imageBaseUrl$XXHDPI_BACKRIGHTDOORCLOSE")
                        if (backRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.gravitas_back_door_blue
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.gravitas_back_door_blue
                                )
                            )
                        }

                        var    backRightDoorOpenImage =  getStoredImage("$imageBaseUrl$XXHDPI_BACKRIGHTDOOROPEN")
                        if (backRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_back_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_back_door_open
                                )
                            )
                        }
                        var carWithoutDoorsImage =  getStoredImage("$imageBaseUrl$XXHDPI_CARWITHOUTDOORIMAGE")
                        if (carWithoutDoorsImage != null) {
                            findViewById<ImageView>(R.id.iv_car).background =
                                BitmapDrawable(resources, carWithoutDoorsImage)

                        } else {
                            findViewById<ImageView>(R.id.iv_car).background =
                                resources.getDrawable(R.drawable.gravitas_without_doors)

                        }
                    }

                    "harrier" -> {
                        // Same five steps and fallbacks as this product line in the other groups,
                        // using XXHDPI names.
                        var frontRightDoorCloseImage =  getStoredImage("$imageBaseUrl$XXHDPI_FRONTRIGHTDOORCLOSE")
                        if (frontRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_front_door_redblack
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_front_door_redblack
                                )
                            )
                        }
                        var  frontRightDoorOpenImage =  getStoredImage("$imageBaseUrl$XXHDPI_FRONTRIGHTDOOROPEN")
                        if (frontRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    frontRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivFRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_front_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivFLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_front_door_open
                                )
                            )
                        }
                        var backRightDoorCloseImage =  getStoredImage("$imageBaseUrl$XXHDPI_BACKRIGHTDOORCLOSE")
                        if (backRightDoorCloseImage != null) {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorCloseImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_back_door_redblack
                                )
                            )
                            findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_back_door_redblack
                                )
                            )
                        }
                        var backRightDoorOpenImage =  getStoredImage("$imageBaseUrl$XXHDPI_BACKRIGHTDOOROPEN")
                        if (backRightDoorOpenImage != null) {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                BitmapDrawable(
                                    resources,
                                    backRightDoorOpenImage
                                )
                            )
                        } else {
                            findViewById<ImageView>(R.id.ivRLDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_back_door_open
                                )
                            )
                            findViewById<ImageView>(R.id.ivRRDoorOpen).setImageDrawable(
                                resources.getDrawable(
                                    R.drawable.harrier_back_door_open
                                )
                            )
                        }
                        var carWithoutDoorsImage =  getStoredImage("$imageBaseUrl$XXHDPI_CARWITHOUTDOORIMAGE")
                        if (carWithoutDoorsImage != null) {
                            findViewById<ImageView>(R.id.iv_car).background =
                                BitmapDrawable(resources, carWithoutDoorsImage)

                        } else {
                            findViewById<ImageView>(R.id.iv_car).background =
                                resources.getDrawable(R.drawable.harrier_without_door)

                        }
                    }

                    else -> {
                        // Only the closed-door views are cleared, and the open-door views keep
                        // earlier content.
                        findViewById<ImageView>(R.id.ivFRDoorClose).setImageDrawable(
                            null
                        )
                        findViewById<ImageView>(R.id.ivFLDoorClose).setImageDrawable(
                            null
                        )
                        findViewById<ImageView>(R.id.ivRLDoorClose).setImageDrawable(
                            null
                        )
                        findViewById<ImageView>(R.id.ivRRDoorClose).setImageDrawable(
                            null
                        )
                        // Full-car image under the XXHDPI name, with the shared bundled fallback.
                        var carImage =  getStoredImage("$imageBaseUrl$XXHDPI_CARIMAGE")
                        if (carImage != null) {
                            findViewById<ImageView>(R.id.iv_car).background =
                                BitmapDrawable(resources, carImage)
                        } else {
                            findViewById<ImageView>(R.id.iv_car).background =
                                resources.getDrawable(R.drawable.nexon_tectonic_blue)
                        }
                    }
                }
                // Negative image under the XXHDPI name, with the same per-line fallbacks.
                var vlImage =  getStoredImage("$imageBaseUrl$XXHDPI_CARNAGETIVEIMAGE")
                if (vlImage != null) {
                    findViewById<CustomProgressImageView>(R.id.vlImage).setImageBitmap(vlImage)
                } else {
                    when (sParentProductLine.lowercase()) {
                        "punch" -> {
                            findViewById<CustomProgressImageView>(R.id.vlImage).setImageResource(R.drawable.hbx_img_car_nav)

                        }

                        "altroz" -> {
                            findViewById<CustomProgressImageView>(R.id.vlImage).setImageResource(R.drawable.altroz_nav)

                        }

                        "safari" -> {
                            findViewById<CustomProgressImageView>(R.id.vlImage).setImageResource(R.drawable.gravitas_nav)

                        }

                        "harrier" -> {
                            findViewById<CustomProgressImageView>(R.id.vlImage).setImageResource(R.drawable.harrier_nav)

                        }

                        else -> {
                            findViewById<CustomProgressImageView>(R.id.vlImage).setImageResource(R.drawable.pv_car_negative)

                        }
                    }

                }
            }

        }
        // This receives 0 when no percentage was stored. It runs after the images, whichever
        // density branch was taken or none.
        SetCarBatteryPercentage(nBatteryPercentage)
        // Empty text shows "- km". Otherwise the text must parse as an integer, or each toInt call
        // here throws NumberFormatException.
        if (distanceToEmpty.isNotEmpty()) {
            // Exactly zero is shown as stored. For example, "0" gives "0 km" and "00" gives "00
            // km".
            if (distanceToEmpty.toInt() == 0) {
                // The raw stored text is shown, not the parsed number, so any leading zeros stay
                // visible.
                findViewById<TextView>(R.id.tvDistanceToEmpty).text = "$distanceToEmpty km"
            } else if (distanceToEmpty.toInt() in 1..8) {
                // Small positive ranges are all shown as 8 km
                findViewById<TextView>(R.id.tvDistanceToEmpty).text = "8 km"
            } else {
                // This point is reached only for values above 8 or below 0, because 0 and 1 to 8
                // were handled above.
                if(distanceToEmpty.toInt() >8){

                    // The raw text is shown. For example, "12" gives "12 km" and "012" gives "012
                    // km". By contrast, "007" parses to 7 and so shows "8 km" above.
                    findViewById<TextView>(R.id.tvDistanceToEmpty).text = "$distanceToEmpty km"

                }
                else if(distanceToEmpty.toInt() <0){

                    // Negative values such as "-3" show the same "- km" placeholder as a missing
                    // value.
                    findViewById<TextView>(R.id.tvDistanceToEmpty).text = "- km"

                }

            }
        } else
            findViewById<TextView>(R.id.tvDistanceToEmpty).text = "- km"
        // Set last, from the stored text as is. An empty stored value leaves the sync field blank.
        findViewById<TextView>(R.id.tv_sync).text = eventDateTime
    }

    /**
     * The display falls back in order: the registration number, then the vehicle name, then the
     * placeholder string. An empty string counts as missing.
     */
    private fun setVehicleRegistrationNumber() {
        var regNumber =
            SPUtil.getString(this, getString(R.string.spRegistrationNumber))!!
        if (regNumber == "") {
            var vehicleName =
                SPUtil.getString(this, getString(R.string.spVehicleName))!!
            if (vehicleName!= ""){
                findViewById<EditText>(R.id.et_vid).setText(vehicleName)

            }else{
                findViewById<EditText>(R.id.et_vid).setText(resources.getString(R.string.registered_number))

            }


        } else {
            findViewById<EditText>(R.id.et_vid).setText(regNumber)
        }
    }
    private fun setupDeviceRegistration() {

        var deviceFCMToken = SPUtil.getString(this, getString(R.string.deviceFCMToken))

        // Registration runs only while no FCM token is stored. Once the completion callback saves
        // one, later calls skip this whole block.
        if (deviceFCMToken == "") {
            var deviceFCMToken: String = ""
            FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(OnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        task.exception
                        return@OnCompleteListener
                    }

                    // Get new FCM registration token
                    showToast(this, "token" + task.result)
                    deviceFCMToken = task.result

                    SPUtil.setString(
                        this,
                        getString(R.string.deviceFCMToken), deviceFCMToken
                    )
                })
                .addOnFailureListener {
                }
            if (deviceFCMToken == "") {
                return
            }
            var regFuelList = ArrayList<Vehicle>()
            var vehicleIdList = ArrayList<String>()

            // Get user info json from shared preference
            val gson = Gson()
            val info: String? =
                SPUtil.getString(this, getString(R.string.spUserInfo))

            val response: UserDetailsResponse =
                gson.fromJson(info, UserDetailsResponse::class.java)

            // Only vehicles whose fuel type matches one of these names, ignoring case, are
            // registered, and each is sent by its chassis number. A null fuel type becomes the
            // text "null" and matches none of them.
            for (vehicle in response.vehicles) {
                if (("${vehicle.fuelType}".toLowerCase() == "diesel") ||
                    ("${vehicle.fuelType}".toLowerCase() == "petrol")
                    || ("${vehicle.fuelType}".toLowerCase() == "cng")
                    || ("${vehicle.fuelType}".toLowerCase() == "bifuel_petrol_cng")
                    || ("${vehicle.fuelType}".toLowerCase() == "petrol/cng")
                    || ("${vehicle.fuelType}".toLowerCase() == "petrol/ethanol")
                ) {
                    regFuelList.add(vehicle)
                    vehicleIdList.add(vehicle.chassisNumber)
                }
            }
            var deviceRegisterBodyObject = RegisterDeviceBody()
            deviceRegisterBodyObject.deviceToken = deviceFCMToken
            deviceRegisterBodyObject.vehicleId = vehicleIdList
            // The FCM flag is set before the register call is made, so it does not depend on that
            // call's result.
            SPUtil.setString(this, getString(R.string.spIsFCM), "true")
            val vehicleService = VehicleService()
            vehicleService.callRegisterExpFCMAPI(this, deviceRegisterBodyObject)

        }


    }

    private fun setupViewModel() {
        mViewModel = RemoteCommandViewModel.getInstance()
        mViewModel.callList()
        mViewModel.clearConnectedStatusResponse()
    }

    /**
     * This toggles the view between GONE and VISIBLE. The same animation plays in both directions.
     */
    private fun showAnimation(subListView: View, animMoveFromTop: Animation?) {
        if (subListView.visibility == View.GONE) {
            subListView.visibility = View.VISIBLE
            subListView.startAnimation(animMoveFromTop)
        } else {
            subListView.visibility = View.GONE
            subListView.startAnimation(animMoveFromTop)
        }
    }

    private fun showBottomSheetDialog() {

        // Engine start is the default command. The AC switch below swaps it for the AC start
        // command and back, so the PIN prompt sends whichever was last chosen.
        commandName = getString(R.string.remoteEngineStartCommand)

        var bottomSheet: BottomSheetDialog = BottomSheetDialog(this)
        bottomSheet.setContentView(R.layout.bottomsheet_engine_start_time)

        var rangeSeekbarEngine: IndicatorSeekBar? =
            bottomSheet.findViewById(R.id.radius_seek_bar)
        rangeSeekbarEngine?.setIndicatorTextFormat("\${PROGRESS} min")
        // The time is pushed to the view model only while the bar is being dragged. If the bar is
        // never moved, nothing is sent from this sheet.
        rangeSeekbarEngine?.setOnSeekChangeListener(object : com.warkiz.widget.OnSeekChangeListener {
            override fun onSeeking(seekParams: com.warkiz.widget.SeekParams?) {
                engineStartTime = "${seekParams?.progress}"
                RemoteCommandViewModel.setEngineStartTime(engineStartTime)
                rangeSeekbarEngine?.setIndicatorTextFormat("\${PROGRESS} Mins")

            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {
                rangeSeekbarEngine?.setIndicatorTextFormat("\${PROGRESS} Mins")

            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {

            }
        })
        var rangeSeekbarAc: IndicatorSeekBar? =
            bottomSheet.findViewById(R.id.radius_seek_bar_Ac)
        rangeSeekbarAc?.setIndicatorTextFormat("\${PROGRESS}°C")
        rangeSeekbarAc?.setOnSeekChangeListener(object : com.warkiz.widget.OnSeekChangeListener {
            override fun onSeeking(seekParams: com.warkiz.widget.SeekParams?) {
                acStartTime = "${seekParams?.progress}"
                RemoteCommandViewModel.setAcStartTime(acStartTime)
                rangeSeekbarAc?.setIndicatorTextFormat("\${PROGRESS}°C")

            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {
                rangeSeekbarAc?.setIndicatorTextFormat("\${PROGRESS}°C")

            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {

            }
        })
        // The AC temperature bar starts disabled and greyed out. It is enabled only while the AC
        // switch is on.
        rangeSeekbarAc!!.isEnabled = false
        var startEngine: Button? = bottomSheet.findViewById(R.id.btnStartEngine)
        var ivBack: ImageView? = bottomSheet.findViewById(R.id.ivBack)
        var swSwitchAcStart = bottomSheet.findViewById<Switch>(R.id.swSwitchAcStart)
        var tvTemp17 = bottomSheet.findViewById<TextView>(R.id.tvTemp17)
        var tvTemp32 = bottomSheet.findViewById<TextView>(R.id.tvTemp32)
        tvTemp17!!.setTextColor(resources.getColor(R.color.no_internet_connect_text_color))
        tvTemp32!!.setTextColor(resources.getColor(R.color.no_internet_connect_text_color))
        ivBack!!.setOnClickListener {
            bottomSheet.dismiss()
        }

        swSwitchAcStart!!.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                isASOn = true
                tvTemp17!!.setTextColor(resources.getColor(R.color.colorWhite))
                tvTemp32!!.setTextColor(resources.getColor(R.color.colorWhite))
                rangeSeekbarAc!!.isEnabled = true
                commandName = getString(R.string.startAcCommand)
            } else {
                isASOn = false
                tvTemp17!!.setTextColor(resources.getColor(R.color.no_internet_connect_text_color))
                tvTemp32!!.setTextColor(resources.getColor(R.color.no_internet_connect_text_color))
                rangeSeekbarAc!!.isEnabled = false
                commandName = getString(R.string.remoteEngineStartCommand)
            }
        }
        // Other control panels are collapsed before the command starts. Both counters and the view
        // model's counter are reset to 0, so the new command begins a fresh count.
        startEngine!!.setOnClickListener {
            bottomSheet.dismiss()

            hideValetModeControls(findViewById<LinearLayout>(R.id.car_valet_controls_layout))
            hideGeofenceControls(findViewById<LinearLayout>(R.id.car_geo_fence_controls_layout))
            hideGeofenceControls(findViewById<LinearLayout>(R.id.car_updated_geo_fence_controls_layout))
            hideLightControls(findViewById<LinearLayout>(R.id.car_light_sub_controls_layout))
            hideAcControls(findViewById<LinearLayout>(R.id.ll_pre_cooling_layout))
            AnalyticsConstants.trackAnalyticsRemoteCommandEvent(
                "Dashboard_Screen",
                "engine_start"
            )

            counter = 0
            subCounter = 0
            RemoteCommandViewModel.clearRessRacCounterValue()
            mPinforRemoteCommand(this, commandName)
        }




        bottomSheet.show()

    }

    private fun showGeoFence(event: CreateGeoFenceResponse) {
        AppUtil.dismissGeoFenceDialog()
        // The stored flag and the toggle both follow the response's active state, so the icon
        // matches the server's state rather than the user's last tap.
        isGeoFenceSet = event.isActive

        ResourcesCompat.getFont(this, R.font.uni_heavy)
        var geoFenceSwitch: ToggleButton = findViewById(R.id.sw_geo_fence_on_off)
        geoFenceSwitch.isChecked = event.isActive
        setGeoFenceIcon(isGeoFenceSet, isGeofenceSubViewVisible)

    }

    /**
     * Raises a new help request: the request form (RequestCommunityHelpActivity) takes its details
     * and sends them, so the progress dialog the callers show is closed first.
     */
    private fun requestHelp() {
        AppUtil.dismissDialog()
        startActivity(Intent(this, RequestCommunityHelpActivity::class.java))
    }

    /**
     * Selects the bottom tab that holds the given view (llSettings lives in My Space, tab 3). The
     * action is left on the activity's intent for the tab's screen to read.
     */
    private fun bottomTabClick(viewId: Int, action: String) {
        intent.action = action
        if (viewId == R.id.llSettings) {
            findViewById<SpaceTabLayout>(R.id.spaceTabLayout).setSelectedTabLayout(3)
        }
    }

    /**
     * Both buttons only dismiss the dialog, and it is cancelable, so back or an outside tap
     * dismisses it too.
     */
    private fun showKycDialog() {
        val kycDialog = Dialog(this)
        kycDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        kycDialog.setContentView(R.layout.custom_kyc_dialog_layout)
        val window = kycDialog.window
        // The window is made full width after setContentView so the layout applies to the inflated
        // content.
        window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        // set the custom dialog components
        val close = kycDialog.findViewById<ImageView>(R.id.imageViewClose)
        val getVerified = kycDialog.findViewById<TextView>(R.id.buttonOkay)
        getVerified.setOnClickListener {
            kycDialog.dismiss()
        }
        close.setOnClickListener {
            kycDialog.dismiss()
        }
        kycDialog.setCancelable(true)
        kycDialog.show()
    }

    private fun showPartDetailedDiagnosticReport(
        partName: String,
        partReportlist: ArrayList<DiagnosticReport>,
        tyreReportlist: ArrayList<TyrePressureReport>
    ) {
        val detailedDiagnosticReport =
            ArrayList<DiagnosticReport>()
        val tyreDetailedDiagnosticReport =
            ArrayList<TyrePressureReport>()
        // Only the listed part names fill a list; any other name, including "Servicing", opens the
        // sheet with both lists empty.
        when (partName) {
            "Power train status" -> {
                for (diagnosticReport in partReportlist) {
                    // status true means a fault, so it is labelled "Not Working"; false is
                    // labelled "Working". Input order is kept.
                    if (diagnosticReport.status) {
                        detailedDiagnosticReport.add(
                            DiagnosticReport(
                                diagnosticReport.reportName,
                                "Not Working",
                                diagnosticReport.status
                            )
                        )
                    } else
                        detailedDiagnosticReport.add(
                            DiagnosticReport(
                                diagnosticReport.reportName,
                                "Working",
                                diagnosticReport.status
                            )
                        )
                }
            }
            "Brake system status" -> {
                for (diagnosticReport in partReportlist) {
                    if (diagnosticReport.status) {
                        detailedDiagnosticReport.add(
                            DiagnosticReport(
                                diagnosticReport.reportName,
                                "Not Working",
                                diagnosticReport.status
                            )
                        )
                    } else
                        detailedDiagnosticReport.add(
                            DiagnosticReport(
                                diagnosticReport.reportName,
                                "Working",
                                diagnosticReport.status
                            )
                        )
                }
            }
            "Electric power steering status" -> {
                for (diagnosticReport in partReportlist) {
                    if (diagnosticReport.status) {
                        detailedDiagnosticReport.add(
                            DiagnosticReport(
                                diagnosticReport.reportName,
                                "Not Working",
                                diagnosticReport.status
                            )
                        )
                    } else
                        detailedDiagnosticReport.add(
                            DiagnosticReport(
                                diagnosticReport.reportName,
                                "Working",
                                diagnosticReport.status
                            )
                        )
                }
            }
            "Tyre pressure monitoring system status" -> {
                for (tyreDetail in tyreReportlist) {
                    // Only statuses 0, 1, 2 and 5 are copied; any other tyre status is dropped
                    // from the sheet.
                    when (tyreDetail.status) {
                        0, 5 -> {
                            tyreDetailedDiagnosticReport.add(
                                TyrePressureReport(
                                    tyreDetail.reportName,
                                    tyreDetail.result,
                                    tyreDetail.status
                                )
                            )
                        }
                        1 -> {
                            tyreDetailedDiagnosticReport.add(
                                TyrePressureReport(
                                    tyreDetail.reportName,
                                    tyreDetail.result,
                                    tyreDetail.status
                                )
                            )
                        }
                        2 -> {
                            tyreDetailedDiagnosticReport.add(
                                TyrePressureReport(
                                    tyreDetail.reportName,
                                    tyreDetail.result,
                                    tyreDetail.status
                                )
                            )
                        }

                    }
                }
            }
            "Airbag status" -> {
                for (diagnosticReport in partReportlist) {
                    if (diagnosticReport.status) {
                        detailedDiagnosticReport.add(
                            DiagnosticReport(
                                diagnosticReport.reportName,
                                "Not Working",
                                diagnosticReport.status
                            )
                        )
                    } else
                        detailedDiagnosticReport.add(
                            DiagnosticReport(
                                diagnosticReport.reportName,
                                "Working",
                                diagnosticReport.status
                            )
                        )
                }
            }
            "Servicing" -> {
            }
        }
        // The sheet is shown even when both lists are empty.
        val detailedDignosticBottomSheetFragment = DetailedDiagnosticBottomSheet(
            detailedDiagnosticReport,
            tyreDetailedDiagnosticReport,
            partName
        )
        detailedDignosticBottomSheetFragment.show(
            supportFragmentManager,
            detailedDignosticBottomSheetFragment.tag
        )

    }

    private fun startTrackingCarWithSnapshot() {
        // Remove the old loop before runnable is reassigned below; after that the old reference is
        // lost, and calling this method twice would leave two loops polling at once.
        if (runnable != null) {
            snapshotHandler.removeCallbacks(runnable!!)
        }
        // This clears every pending callback on handlerStatus, including the 30 s status poller,
        // so a repeat call leaves exactly one poller.
        handlerStatus?.removeCallbacksAndMessages(null)
        // The vid is read once and captured by the loop, so a changed vid is only picked up when
        // this method runs again. The !! throws if no vid is stored.
        val vid = SPUtil.getString(this, getString(R.string.spVid))!!
        runnable = Runnable {
            // The runnable reposts itself before doing any work, so the loop keeps a 1000 ms
            // cadence even while isSnapshotCalling is false. A paused loop keeps ticking and
            // resumes calling the APIs as soon as the flag turns true, with no restart needed.
            snapshotHandler.postDelayed(runnable!!, 1000)
            Log.e("===", "Calling Vehicle Health Snapshot API after every 1/2 sec.")
            if (isSnapshotCalling)   {
                VehicleService().callVehicleHealthAPI(this, vid)
                VehicleService().callVehicleStateAPI(this, vid)
            } else{
                Log.e("====", "Flag is : $isSnapshotCalling pause calling VehicleHealth API ")
            }
        }
        // A zero delay makes the first snapshot call happen right away instead of after one
        // interval.
        snapshotHandler.postDelayed(runnable!!, 0)
        // Get connection status after every 30 seconds
        handlerStatus.postDelayed(object : Runnable {
            override fun run() {
                handlerStatus.postDelayed(this, 30000)
                // Inside the object expression, this is the Runnable, so the activity has to be
                // named explicitly.
                RemoteCommandsService().onlyCallGetConnectedStatus(this@DashboardActivity)
            }
        }, 30000)

    }

    private fun showRangeLayout() {
        findViewById<LinearLayout>(R.id.lv_dischargeIn).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_connection_establish).visibility =View.GONE
        findViewById<LinearLayout>(R.id.pg_connection).visibility = View.GONE
    }

    private fun stopDiagnosisAnimation() {
        // The reset only runs while the scan view is shown, so calling this again when nothing is
        // scanning does nothing.
        if (findViewById<LinearLayout>(R.id.scanView).visibility == View.VISIBLE) {
            // The progress is reset to 0 before the view is hidden, so a later scan starts from
            // empty.
            findViewById<CustomProgressImageView>(R.id.vlImage).setProgress(0, 0, AppConstants.ANIMATION_DURATION)
            diagnosisReportList?.clear()
            isDiagnosisStarted = false
            scanUpAnim?.cancel()
            findViewById<LinearLayout>(R.id.scanView).visibility = View.GONE
            findViewById<CustomProgressImageView>(R.id.vlImage).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.diagnostics_report_layout).visibility = View.INVISIBLE
        }
    }

    private fun toggleGeoFence() {
        // The other control panels are closed first so that at most one sub-panel is open at a
        // time.
        AppUtil.toggleView(findViewById<RelativeLayout>(R.id.controls_parent_view))

        hideValetModeControls(findViewById<LinearLayout>(R.id.car_valet_controls_layout))
        hideLightControls(findViewById<LinearLayout>(R.id.car_light_sub_controls_layout))
        hideAcControls(findViewById<LinearLayout>(R.id.ll_pre_cooling_layout))

        // With a geofence set, an open sub-panel is closed; if neither is open, the
        // updated-geofence panel is opened.
        if (isGeoFenceSet) {
            if (findViewById<LinearLayout>(R.id.car_geo_fence_controls_layout).visibility == View.VISIBLE) {
                AppUtil.toggleView(findViewById<LinearLayout>(R.id.car_geo_fence_controls_layout))
                isGeofenceSubViewVisible = false
            } else if (findViewById<LinearLayout>(R.id.car_updated_geo_fence_controls_layout).visibility == View.VISIBLE) {
                AppUtil.toggleView(findViewById<LinearLayout>(R.id.car_updated_geo_fence_controls_layout))
                isGeofenceSubViewVisible = false
            } else {
                AppUtil.toggleView(findViewById<LinearLayout>(R.id.car_updated_geo_fence_controls_layout))
                isGeofenceSubViewVisible = true
            }

            setGeoFenceIcon(isGeoFenceSet, isGeofenceSubViewVisible)
        } else {
            // With no geofence and no response, a VISIBLE panel is closed and an INVISIBLE one
            // opens AdvanceGeofenceActivity. A GONE panel only records the sub-view as not
            // visible.
            if (geoFenceResponse == null) {
                if (findViewById<LinearLayout>(R.id.car_updated_geo_fence_controls_layout).visibility == View.VISIBLE) {
                    AppUtil.toggleView(findViewById<LinearLayout>(R.id.car_updated_geo_fence_controls_layout))
                    isGeofenceSubViewVisible = false
                }

                if (findViewById<LinearLayout>(R.id.car_geo_fence_controls_layout).visibility == View.VISIBLE) {
                    AppUtil.toggleView(findViewById<LinearLayout>(R.id.car_geo_fence_controls_layout))
                    isGeofenceSubViewVisible = false
                } else if (findViewById<LinearLayout>(R.id.car_geo_fence_controls_layout).visibility == View.INVISIBLE) {
                    val iGeoFenceAdvance =
                        Intent(this, AdvanceGeofenceActivity::class.java)
                    startActivity(iGeoFenceAdvance)
                    isGeofenceSubViewVisible = true
                } else {
                    isGeofenceSubViewVisible = false
                }
            } else {
                if (findViewById<LinearLayout>(R.id.car_geo_fence_controls_layout).visibility == View.VISIBLE) {
                    AppUtil.toggleView(findViewById<LinearLayout>(R.id.car_geo_fence_controls_layout))
                    isGeofenceSubViewVisible = false
                } else if (findViewById<LinearLayout>(R.id.car_updated_geo_fence_controls_layout).visibility == View.VISIBLE) {
                    AppUtil.toggleView(findViewById<LinearLayout>(R.id.car_updated_geo_fence_controls_layout))
                    isGeofenceSubViewVisible = false
                } else {
                    AppUtil.toggleView(findViewById<LinearLayout>(R.id.car_updated_geo_fence_controls_layout))
                    isGeofenceSubViewVisible = true
                }
            }
            setGeoFenceIcon(isGeoFenceSet, isGeofenceSubViewVisible)
        }
    }

    /**
     * The other panels are hidden first. The valet panel then either closes, or opens after the
     * car sub-controls are hidden.
     */
    private fun toggleValetModeSubMenu(view: View) {
        hideLightControls(findViewById<LinearLayout>(R.id.car_light_sub_controls_layout))
        hideGeofenceControls(findViewById<LinearLayout>(R.id.car_geo_fence_controls_layout))
        hideGeofenceControls(findViewById<LinearLayout>(R.id.car_updated_geo_fence_controls_layout))
        hideAcControls(findViewById<LinearLayout>(R.id.ll_pre_cooling_layout))

        if (view.visibility == View.VISIBLE) {
            hideValetModeControls(view)
        } else {
            hideCarSubControls()
            AppUtil.toggleViewGEO(view)
            showValetMode()
        }
    }

    private fun startAC(time: String) {
        // The value is taken as seconds and stored in milliseconds, for example "10" becomes
        // 10000. toInt throws on an empty or non-numeric string. Anything above 2147483 seconds
        // overflows Int. acOnTime and commandName are set before mPinforRemoteCommand is called.
        acOnTime = (time.toInt() * 1000)
        commandName = getString(R.string.startAc)
        mPinforRemoteCommand(this@DashboardActivity, commandName)
    }

    /**
     * This function updates the signal strength on the UI for Android Phone
     */
    private fun updateGSMSignalStrength(gsm: Int) {
        // gsmSignal is only updated while connected. When disconnected, the no-signal icon is
        // shown whatever gsm is.
        if (connectedStatus) {
            gsmSignal = gsm
            if (strengthNotPresentDialog != null) {
                if (strengthNotPresentDialog!!.isShowing) {
                    strengthNotPresentDialog?.dismiss()
                }
            }
            // Codes map to bar icons in four groups: 0..5, 20..25, 30..35 and 40..45. A code
            // matching no branch, such as 6 or 26, leaves the current icon unchanged.
            if (gsm == 0 || gsm == 1 || gsm == 2 || gsm == 20 || gsm == 30 || gsm == 40 || gsm == 41) {
                findViewById<ImageView>(R.id.iv_signal).setImageResource(R.drawable.one_signal)
            } else if (gsm == 3 || gsm == 42) {
                findViewById<ImageView>(R.id.iv_signal).setImageResource(R.drawable.two_signal)
            } else if (gsm == 4 || gsm == 43) {
                findViewById<ImageView>(R.id.iv_signal).setImageResource(R.drawable.three_signal)
            } else if (gsm == 5 || gsm == 44 || gsm == 45) {
                findViewById<ImageView>(R.id.iv_signal).setImageResource(R.drawable.five_signal)
            } else if (gsm in 21..25) {
                findViewById<ImageView>(R.id.iv_signal).setImageResource(R.drawable.one_signal)
            } else if (gsm in 31..33) {
                findViewById<ImageView>(R.id.iv_signal).setImageResource(R.drawable.one_signal)
            } else if (gsm in 34..35) {
                findViewById<ImageView>(R.id.iv_signal).setImageResource(R.drawable.three_signal)
            }

        } else {
            findViewById<ImageView>(R.id.iv_signal).setImageResource(R.drawable.no_gsm_signal)
            if (strengthPresentDialog != null) {
                if (strengthPresentDialog!!.isShowing) {
                    strengthPresentDialog?.dismiss()
                }
            }
        }
    }

    /**
     * The return value is AppUtil.isConnected(). The status banner is only updated when its
     * visibility disagrees with the connection: it is VISIBLE while connected, or GONE while
     * disconnected.
     */
    fun checkConnection(): Boolean {
        var isConnected = false
        if (AppUtil.isConnected()) {
            isConnected = true
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(),
                    R.id.connectivity_status, findViewById<LinearLayout>(R.id.connectivity_status), findViewById<RelativeLayout>(R.id.container),600)
            }
        } else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(),
                    R.id.connectivity_status, findViewById<LinearLayout>(R.id.connectivity_status), findViewById<RelativeLayout>(R.id.container),600)
            }
        }
        return isConnected
    }

/**
 * Shows the closed image and hides the open image for all four doors.
 */
fun closeAllDoors() {
    SPUtil.getString(this, getString(R.string.spVehicleParentProductLine))
    findViewById<View>(R.id.ivFLDoorClose).visibility = View.VISIBLE
    findViewById<View>(R.id.ivFLDoorOpen).visibility = View.GONE
    findViewById<View>(R.id.ivFRDoorClose).visibility = View.VISIBLE
    findViewById<View>(R.id.ivFRDoorOpen).visibility = View.GONE
    findViewById<View>(R.id.ivRLDoorClose).visibility = View.VISIBLE
    findViewById<View>(R.id.ivRLDoorOpen).visibility = View.GONE
    findViewById<View>(R.id.ivRRDoorClose).visibility = View.VISIBLE
    findViewById<View>(R.id.ivRRDoorOpen).visibility = View.GONE
}

/**
 * Disables the lights, fan, timer options, lock, engine start, horn and light controls. Most are
 * dimmed to alpha 0.5f. The fan icon uses imageAlpha 0x8f, which is 143 of 255.
 */
fun disableRemoteCommandBtnClick() {
    findViewById<View>(R.id.lights).isEnabled = false
    findViewById<View>(R.id.fog_lights).isEnabled = false
    findViewById<View>(R.id.hazard_lights).isEnabled = false
    findViewById<View>(R.id.lights).alpha = 0.5f
    findViewById<View>(R.id.fog_lights).alpha = 0.5f
    findViewById<View>(R.id.hazard_lights).alpha = 0.5f
    findViewById<View>(R.id.ivFan).isEnabled = false
    findViewById<View>(R.id.rb_set_time_for_5_min).isEnabled = false
    findViewById<View>(R.id.rb_set_time_for_10_min).isEnabled = false
    findViewById<View>(R.id.rb_set_time_for_15_min).isEnabled = false
    findViewById<View>(R.id.rb_set_time_for_30_min).isEnabled = false
    findViewById<View>(R.id.rb_set_time_for_5_min).alpha = 0.5f
    findViewById<View>(R.id.rb_set_time_for_10_min).alpha = 0.5f
    findViewById<View>(R.id.rb_set_time_for_15_min).alpha = 0.5f
    findViewById<View>(R.id.rb_set_time_for_30_min).alpha = 0.5f
    findViewById<ImageView>(R.id.ivFan).imageAlpha = 0x8f
    findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).isEnabled = false
    findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).alpha = 0.5f
    findViewById<LinearLayout>(R.id.llEngineStart).isEnabled = false
    findViewById<LinearLayout>(R.id.llEngineStart).alpha = 0.5f
    findViewById<LinearLayout>(R.id.llHorn).isEnabled = false
    findViewById<LinearLayout>(R.id.llHorn).alpha = 0.5f
    findViewById<LinearLayout>(R.id.llLight).isEnabled = false
    findViewById<LinearLayout>(R.id.llLight).alpha = 0.5f
}

/**
 * Runs the pending command without an MPIN. It stores the current time as the pin time and marks
 * the MPIN as not required. It then resets the progress counters to 0 and logs commandName with
 * the UTC time and the vehicle id through the view model.
 */
fun executeCommandWithoutPin() {
    SPUtil.setString(this, getString(R.string.spPinTime), AppUtil.getCurrentTimeString())
    SPUtil.setString(this, getString(R.string.spIsMpinRequired), "false")
    counter = 0
    subCounter = 0
    connectionEstablishProgress(counter)
    isFirstTimeConnected = true
    // Throws a NullPointerException if no vehicle id has been stored under spVid.
    val vid: String = SPUtil.getString(this, getString(R.string.spVid))!!
    val param: RemoteCommandLogBody = RemoteCommandLogBody()
    param.commandName = commandName
    param.originDateTime = AppUtil.getCurrentUTCDateTimeString()
    param.vehicleId = vid
    mViewModel.callRemoteCommandLogDetailsAPI(this, param)
}

@Subscribe
fun getMessage(event: DeviceWakeUpResponse) {
}

/**
 * Sets up the five tab fragments (plain placeholders: each tab's content is loaded by
 * onTabSelectListener) and selects tab 2, the third one. It loads the
 * animations and wires every dashboard click to mClick. mHandler is assigned here, so touching it
 * before init() throws.
 */
fun init() {
    val mFragmentList: MutableList<Fragment> = ArrayList()
    mFragmentList.add(Fragment())
    mFragmentList.add(Fragment())
    mFragmentList.add(Fragment())
    mFragmentList.add(Fragment())
    mFragmentList.add(Fragment())

    findViewById<SpaceTabLayout>(R.id.spaceTabLayout).initialize(findViewById(R.id.viewPager), supportFragmentManager, mFragmentList)

    initSegmentProgressBar()
    gestureDetector = GestureDetector(this, this)
    findViewById<SpaceTabLayout>(R.id.spaceTabLayout).setOnTabSelectedListener(onTabSelectListener)
    // Set after the listener is attached.
    findViewById<SpaceTabLayout>(R.id.spaceTabLayout).setSelectedTabLayout(2)
    mHandler = Handler()
    diagnosisReportList = ArrayList()
    slideDownAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_down_animation)
    scanUpAnim = AnimationUtils.loadAnimation(applicationContext, R.anim.shake2)
    scanDownAnim = AnimationUtils.loadAnimation(applicationContext, R.anim.shake)
    show = AnimationUtils.loadAnimation(applicationContext, R.anim.view_show)
    hide = AnimationUtils.loadAnimation(applicationContext, R.anim.view_hide)
    fadeIn = AnimationUtils.loadAnimation(applicationContext, R.anim.fade_in)
    fadeOut = AnimationUtils.loadAnimation(applicationContext, R.anim.fade_out)
    rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate)
    blink = AnimationUtils.loadAnimation(this, R.anim.blink)

    findViewById<LinearLayout>(R.id.lincloseReport).setOnClickListener(mClick)
    findViewById<LinearLayout>(R.id.linSync).setOnClickListener(mClick)
    findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<ImageView>(R.id.track_my_car).setOnClickListener(mClick)
    findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<ImageView>(R.id.fuel_stations).setOnClickListener(mClick)
    findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<ImageView>(R.id.customer_care).setOnClickListener(mClick)
    findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<ImageView>(R.id.notifications).setOnClickListener(mClick)
    findViewById<LottieAnimationView>(R.id.la_front_trunk_lock_unlock).setOnClickListener(mClick)
    findViewById<ImageView>(R.id.ivCloseImmobilise).setOnClickListener(mClick)
    findViewById<ImageView>(R.id.iv_signal).setOnClickListener(mClick)
    findViewById<TextView>(R.id.tvRequesterViewProfile).setOnClickListener(mClick)
    findViewById<TextView>(R.id.btnDeclineRequest).setOnClickListener(mClick)
    findViewById<TextView>(R.id.btnAcceptRequest).setOnClickListener(mClick)
    findViewById<TextView>(R.id.btnNo).setOnClickListener(mClick)
    findViewById<TextView>(R.id.btnYes).setOnClickListener(mClick)
    findViewById<TextView>(R.id.btnSkip).setOnClickListener(mClick)
    findViewById<FrameLayout>(R.id.fragment_container).setOnClickListener(mClick)
    findViewById<RelativeLayout>(R.id.car_layout).setOnClickListener(mClick)
    findViewById<TextView>(R.id.btnViewReport).setOnClickListener(mClick)
    findViewById<TextView>(R.id.btnBookNow).setOnClickListener(mClick)
    findViewById<LinearLayout>(R.id.llDTCViewReportLayout).setOnClickListener(mClick)
    findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<TextView>(R.id.connection_status).setOnClickListener(mClick)
    findViewById<TextView>(R.id.talk_to_expert_btn).setOnClickListener(mClick)
    // Child users get no click handling on the vehicle controls
    if (userRole == AppConstants.CHILD_ROLE) {
        findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).setOnClickListener(null)
        findViewById<LinearLayout>(R.id.llGeoFence).setOnClickListener(null)
        findViewById<LinearLayout>(R.id.llValetMode).setOnClickListener(null)
        findViewById<LinearLayout>(R.id.llLight).setOnClickListener(null)
        findViewById<LinearLayout>(R.id.llHorn).setOnClickListener(null)
        findViewById<LinearLayout>(R.id.llImmobilize).setOnClickListener(null)
        findViewById<LinearLayout>(R.id.llFan).setOnClickListener(null)
        findViewById<LinearLayout>(R.id.llEngineStart).setOnClickListener(null)
    } else {
        findViewById<LinearLayout>(R.id.llGeoFence).setOnClickListener(mClick)
        findViewById<LinearLayout>(R.id.llValetMode).setOnClickListener(mClick)
        findViewById<LinearLayout>(R.id.llLight).setOnClickListener(mClick)
        findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).setOnClickListener(mClick)
        findViewById<LinearLayout>(R.id.llFan).setOnClickListener(mClick)
        findViewById<LinearLayout>(R.id.llHorn).setOnClickListener(mClick)
        findViewById<LinearLayout>(R.id.llImmobilize).setOnClickListener(mClick)
        findViewById<LinearLayout>(R.id.llEngineStart).setOnClickListener(mClick)
    }
    findViewById<LottieAnimationView>(R.id.la_back_trunk_lock_unlock).setOnClickListener(mClick)
    findViewById<TextView>(R.id.service_stations).setOnClickListener(mClick)
    findViewById<TextView>(R.id.tv_change_valet_mode_settings).setOnClickListener(mClick)
    findViewById<TextView>(R.id.tv_change_geo_fence_settings).setOnClickListener(mClick)
    findViewById<TextView>(R.id.btn_set_geo_fence_now).setOnClickListener(mClick)
    // Later replaced by the onValetToggleClick listener below.
    findViewById<ToggleButton>(R.id.tg_valet_onoff).setOnClickListener(mClick)
    findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<EditText>(R.id.et_vid).setOnClickListener(mClick)
    findViewById<LinearLayout>(R.id.lights).setOnClickListener(mClick)
    findViewById<LinearLayout>(R.id.fog_lights).setOnClickListener(mClick)
    findViewById<LinearLayout>(R.id.hazard_lights).setOnClickListener(mClick)
    findViewById<ImageView>(R.id.ivCloseLights).setOnClickListener(mClick)
    findViewById<ImageView>(R.id.ivCloseValet).setOnClickListener(mClick)
    findViewById<ImageView>(R.id.ivCloseGenFenceCreate).setOnClickListener(mClick)
    findViewById<ImageView>(R.id.ivCloseGenFence).setOnClickListener(mClick)
    // The dashboard's own controls, each handled by a branch of mClick (owner-only branches check
    // userRole themselves).
    for (id in intArrayOf(R.id.start_diagnosis, R.id.ivFrontCarConnect, R.id.ivNetworkStrength,
            R.id.service_station, R.id.la_servicestation, R.id.ivRemoteLights, R.id.sync,
            R.id.la_car_unlock, R.id.la_car_lock, R.id.ivGeoFence, R.id.ivValet, R.id.btnCrashReport,
            R.id.position_lights_text, R.id.hazzard_lights_text, R.id.high_headlamp_text, R.id.ivHorn,
            R.id.ivImmobilize, R.id.geofence_dismiss, R.id.d_geofence_dismiss, R.id.valet_dismiss,
            R.id.light_dismiss, R.id.ivEngineStartStop, R.id.ivCloseCommunityHelpDialog, R.id.ivCloseDTC,
            R.id.acceptWarriorHelp, R.id.declineWarriorHelp, R.id.btnCloseHelp, R.id.btnCloseDecline,
            R.id.clNewHelpRequestLayout, R.id.ivEditHomeAddress, R.id.ivValetSettings, R.id.imm_decline,
            R.id.img_community_help_request_btn, R.id.tryRemoteAgain, R.id.txtCallRemoteCommandAgain)) {
        findViewById<View>(id)?.setOnClickListener(mClick)
    }
    setValues()

    findViewById<RadioGroup>(R.id.rgTimeSelection).setOnCheckedChangeListener { group, i -> onAcLevelChanged(group, i) }

    findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).addAnimatorUpdateListener { animation -> onLockAnimationUpdate(animation) }

    findViewById<LottieAnimationView>(R.id.la_front_trunk_lock_unlock).addAnimatorUpdateListener { animation -> onFrontTrunkAnimationUpdate(animation) }

    findViewById<LottieAnimationView>(R.id.la_back_trunk_lock_unlock).addAnimatorUpdateListener { animation -> onBackTrunkAnimationUpdate(animation) }

    findViewById<LottieAnimationView>(R.id.cooling).addAnimatorUpdateListener { animation -> onCoolingAnimationUpdate(animation) }

    findViewById<LottieAnimationView>(R.id.la_horn).addAnimatorUpdateListener { animation -> onHornAnimationUpdate(animation) }
    mGpsStatusDetector = GpsStatusDetector(this@DashboardActivity)
    // This replaces the mClick listener attached to tg_valet_onoff above, because a view keeps
    // only its last click listener. Taps on this toggle go to onValetToggleClick, not to the
    // tg_valet_onoff branch of mClick.
    findViewById<ToggleButton>(R.id.tg_valet_onoff).setOnClickListener { v -> onValetToggleClick(v) }

    findViewById<ToggleButton>(R.id.sw_geo_fence_on_off).setOnClickListener { v -> onGeoFenceToggleClicked(v) }
}

/**
 * Brings the dashboard controls back and hides the diagnostics views and fragment container if
 * they are showing.
 */
fun loadControls() {
    Log.e("--- ", " loadControls controls_parent_view.visibility : " + findViewById<RelativeLayout>(R.id.controls_parent_view).visibility + " ")
    Log.e("--- ", " la_car_lock_unlock.visibility : " + findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).visibility + " ")
    findViewById<RelativeLayout>(R.id.sync).visibility = View.VISIBLE

    stopDiagnosisAnimation()
    // Only an INVISIBLE panel is shown again. A GONE panel stays as it is.
    if (findViewById<RelativeLayout>(R.id.controls_parent_view).getVisibility() == View.INVISIBLE) {
        AppUtil.visibleView(findViewById<RelativeLayout>(R.id.controls_parent_view))
        AppUtil.visibleView(findViewById<LinearLayout>(R.id.car_controls_layout))
        // The tab listener is detached while tab 2 is selected and reattached afterwards, so this
        // programmatic selection does not run onTabSelectListener.
        findViewById<SpaceTabLayout>(R.id.spaceTabLayout).setOnTabSelectedListener(null)
        findViewById<SpaceTabLayout>(R.id.spaceTabLayout).setSelectedTabLayout(2)
        findViewById<SpaceTabLayout>(R.id.spaceTabLayout).setOnTabSelectedListener(onTabSelectListener)
    }
    if (findViewById<LinearLayout>(R.id.run_diagnostics_layout).getVisibility() == View.VISIBLE) {
        AppUtil.toggleView(findViewById<LinearLayout>(R.id.run_diagnostics_layout))
    }

    // The container is cleared before it is hidden.
    if (findViewById<FrameLayout>(R.id.fragment_container).getVisibility() == View.VISIBLE) {
        clearFragmentContainer()
        findViewById<FrameLayout>(R.id.fragment_container).visibility = View.INVISIBLE
    }

    if (findViewById<RelativeLayout>(R.id.lin_dashbboard).getVisibility() == View.INVISIBLE) {
        // mClick is reattached to the lock button before the dashboard is shown again.
        findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).setOnClickListener(mClick)
        AppUtil.toggleView(findViewById<View>(R.id.lin_dashbboard))
    }

    if (findViewById<RelativeLayout>(R.id.diagnostics_report_layout).getVisibility() == View.VISIBLE) {
        AppUtil.toggleView(findViewById<View>(R.id.diagnostics_report_layout))
    }
    findViewById<RelativeLayout>(R.id.sync).visibility = View.VISIBLE

    // linSync is forced visible whether it was hidden as INVISIBLE or as GONE.
    if (findViewById<LinearLayout>(R.id.linSync).getVisibility() == View.INVISIBLE || findViewById<LinearLayout>(R.id.linSync).getVisibility() == View.GONE) {
        findViewById<LinearLayout>(R.id.linSync).visibility = View.VISIBLE
    }
}

    fun loadNavigationView(): Boolean {

        if (findViewById<RelativeLayout>(R.id.controls_parent_view).visibility == View.VISIBLE) {
            AppUtil.toggleView(findViewById<RelativeLayout>(R.id.controls_parent_view))
            Handler().postDelayed({
                // Actions to do after 0.2 seconds
                findViewById<RelativeLayout>(R.id.controls_inner_view).visibility = View.GONE
                findViewById<TextView>(R.id.tv_title).text = getString(R.string.label_navigation)
                findViewById<ImageView>(R.id.ivBack).visibility = View.VISIBLE
                navigationTempStatus = false

            }, 200)
        }

        if (findViewById<RelativeLayout>(R.id.diagnostics_report_layout).visibility == View.VISIBLE) {
            AppUtil.toggleView(findViewById<RelativeLayout>(R.id.diagnostics_report_layout))
        }

        if (findViewById<LinearLayout>(R.id.car_controls_layout).visibility == View.VISIBLE) {
            AppUtil.toggleView(findViewById<LinearLayout>(R.id.car_controls_layout))
        }
        if (findViewById<LinearLayout>(R.id.run_diagnostics_layout).visibility == View.VISIBLE) {
            AppUtil.toggleView(findViewById<LinearLayout>(R.id.run_diagnostics_layout))
        }

        if (findViewById<FrameLayout>(R.id.fragment_container).visibility == View.INVISIBLE) {
            findViewById<FrameLayout>(R.id.fragment_container).visibility = View.VISIBLE
        }

        // handle subcontrols
        hideValetModeControls(findViewById<LinearLayout>(R.id.car_valet_controls_layout))
        hideGeofenceControls(findViewById<LinearLayout>(R.id.car_geo_fence_controls_layout))
        hideGeofenceControls(findViewById<LinearLayout>(R.id.car_updated_geo_fence_controls_layout))
        hideLightControls(findViewById<LinearLayout>(R.id.car_light_sub_controls_layout))
        hideAcControls(findViewById<LinearLayout>(R.id.ll_pre_cooling_layout))
        loadNavigationViewSetup()

        Handler().postDelayed({
            // Actions to do after 0.5 seconds
            findViewById<SpaceTabLayout>(R.id.spaceTabLayout).setSelectedTabLayout(0)
        }, 500)

        return true
    }

    fun mPinforRemoteCommand(dashboardActivity: DashboardActivity, commandName: String) {
        // validate pin number
        isMPinRequired = SPUtil.getString(this, getString(R.string.spIsMpinRequired)).toString()

        Log.e("===== ", " ==== mPinforRemoteCommand : isMPinRequired " + isMPinRequired)

        if (SPUtil.getString(this, getString(R.string.spPinTime)).equals("")) {
            if (isMPinRequired.toBoolean()) {
                PinCustomDialog(this, {
                    val pin = it.findViewById<EditText>(R.id.et_mpin).text.toString()
                    if (pin.isNotEmpty()) {

                        if (pin.length == 6 || (pin.length == 8 && isMPinRequired.toBoolean())) {
                            // Pin has an accepted length
                            SPUtil.save(this, getString(R.string.spPinTime), System.currentTimeMillis().toString())
                            counter = 0
                            subCounter = 0
                            connectionEstablishProgress(0)
                            isFirstTimeConnected = true
                            var vid = SPUtil.getString(this, getString(R.string.spVid))!!

                            val logBody = RemoteCommandLogBody()
                            logBody.commandName = commandName
                            logBody.originDateTime = AppUtil.getCurrentUTCDateTimeString()
                            logBody.vehicleId = vid

                            mViewModel.callRemoteCommandLogDetailsAPI(this@DashboardActivity, logBody)

                            if (it.isShowing) {
                                it.hide()
                            }

                        } else {
                            if (isMPinRequired.toBoolean()) {
                                showToast(
                                    this,
                                    getString(R.string.error_enter_valid_mpin_twelve)
                                )
                            } else {
                                showToast(this, getString(R.string.error_enter_valid_mpin_eight))
                            }
                        }

                    } else {
                            showToast(
                                this,
                                getString(R.string.error_enter_valid_mpin)

                            )
                        }
                }, {
                    it.dismiss()
                })
            } else {
                counter = 0
                subCounter = 0
                connectionEstablishProgress(0)
                isFirstTimeConnected = true
                var vid = SPUtil.getString(this, getString(R.string.spVid))!!

                val logBody = RemoteCommandLogBody()
                logBody.commandName = commandName
                logBody.originDateTime = AppUtil.getCurrentUTCDateTimeString()
                logBody.vehicleId = vid

                mViewModel.callRemoteCommandLogDetailsAPI(this@DashboardActivity, logBody)
            }
        } else {
            val isValid = AppUtil.isPinValidToken(this)

            if (!isValid) {
                PinCustomDialog(this, {
                    val pin = it.findViewById<EditText>(R.id.et_mpin).text.toString()
                    if (pin.isNotEmpty()) {

                        if (pin.length == 6 || (pin.length == 8 && isMPinRequired.toBoolean())) {
                            SPUtil.save(this, getString(R.string.spPinTime), System.currentTimeMillis().toString())
                            counter = 0
                            subCounter = 0
                            connectionEstablishProgress(0)

                            isFirstTimeConnected = true
                            var vid = SPUtil.getString(this, getString(R.string.spVid))!!

                            val logBody = RemoteCommandLogBody()
                            logBody.commandName = commandName
                            logBody.originDateTime = AppUtil.getCurrentUTCDateTimeString()
                            logBody.vehicleId = vid

                            mViewModel.callRemoteCommandLogDetailsAPI(this@DashboardActivity, logBody)

                            if (it.isShowing) {
                                it.hide()
                            }

                        } else {
                            if (isMPinRequired.toBoolean()) {
                                showToast(
                                    this,
                                    getString(R.string.error_enter_valid_mpin_twelve)
                                )
                            } else {
                                showToast(this, getString(R.string.error_enter_valid_mpin_eight))
                            }
                        }

                    } else {
                            showToast(
                                    this,
                                    getString(R.string.error_enter_valid_mpin)

                            )
                        }
                }, {
                    it.dismiss()
                })
            } else {

                if (isMPinRequired.toBoolean()) {
                    PinCustomDialog(this, {
                        val pin = it.findViewById<EditText>(R.id.et_mpin).text.toString()
                        if (pin.isNotEmpty()) {

                            if (pin.length == 6 || (pin.length == 8 && isMPinRequired.toBoolean())) {
                                // Pin has an accepted length
                                counter = 0
                                subCounter = 0
                                connectionEstablishProgress(0)
                                isFirstTimeConnected = true
                                var vid = SPUtil.getString(this, getString(R.string.spVid))!!

                                val logBody = RemoteCommandLogBody()
                                logBody.commandName = commandName
                                logBody.originDateTime = AppUtil.getCurrentUTCDateTimeString()
                                logBody.vehicleId = vid

                                mViewModel.callRemoteCommandLogDetailsAPI(this@DashboardActivity, logBody)

                                if (it.isShowing) {
                                    it.hide()
                                }

                            } else {
                                if (isMPinRequired.toBoolean()) {
                                    showToast(
                                        this,
                                        getString(R.string.error_enter_valid_mpin_twelve)
                                    )
                                } else {
                                    showToast(this, getString(R.string.error_enter_valid_mpin_eight))
                                }
                            }

                        } else {
                            showToast(
                                this,
                                getString(R.string.error_enter_valid_mpin)

                            )
                        }
                    }, {
                        it.dismiss()
                    })
                } else {
                    counter = 0
                    subCounter = 0
                    connectionEstablishProgress(0)
                    isFirstTimeConnected = true
                    var vid = SPUtil.getString(this, getString(R.string.spVid))!!

                    val logBody = RemoteCommandLogBody()
                    logBody.commandName = commandName
                    logBody.originDateTime = AppUtil.getCurrentUTCDateTimeString()
                    logBody.vehicleId = vid

                    mViewModel.callRemoteCommandLogDetailsAPI(this@DashboardActivity, logBody)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e("----- ", "requestCode : " + requestCode)
    }

    override fun onBackPressed() {

        val fm: FragmentManager = supportFragmentManager
        for (i in 0 until fm.backStackEntryCount - 1) {
            fm.popBackStack()
        }

        if (doubleBackToExitPressedOnce) {
            exitByBackKey()
            return
        }

        this.doubleBackToExitPressedOnce = true

        Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_dashboard)

        setupViewModel()
        setupDeviceRegistration()
        appPackageName = App.packageName

        var screenSize = AppUtil.getDeviceScreenSize(this)

        Log.e("screen", screenSize.toString())

        GlideApp.with(this).load(R.raw.connection_establish).diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(findViewById<ImageView>(R.id.iv_connection_status))

        // get features list and assign to global variable
        userRole = SPUtil.getString(this, getString(R.string.spUserRole))!!

        var perameter = SPUtil.getString(this, getString(R.string.spVehicleProfile))!!

        if (perameter.isNotEmpty()) {
            val featureListResponse = gson.fromJson(perameter, FeatureListResponse::class.java)
            this.featureListResponse = featureListResponse
        } else {
            featureListResponse = FeatureListResponse()
        }

        var vid = SPUtil.getString(this, getString(R.string.spVid))!!
        var ecallConfigState = SPUtil.getString(this, getString(R.string.spEcallConfigState))!!
        if (ecallConfigState.equals("00") or ecallConfigState.equals("01")) {
            findViewById<LinearLayout>(R.id.llOdometerLayout).visibility = View.VISIBLE
            var ressRacConfigState = SPUtil.getString(this, getString(R.string.spRessRacConfig))!!
            if (ressRacConfigState.equals("00")) {
                findViewById<LinearLayout>(R.id.llEngineStart).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.llEngineStart).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.llOdometerLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llEngineStart).visibility = View.GONE
        }

        GeoFenceService().callGetGeoFenceAPI(this, vid)
        ValetService().callGetValetModeAPI(this)

        init()
        setRemoteCommandVisibility()

        showRangeLayout()
        setUpKycLogic()
    }

    override fun onFling(
        motionEvent1: MotionEvent?,
        motionEvent2: MotionEvent,
        velocityX: Float,
        velocityY: Float
    ): Boolean {
        try { // upward swipe
            if (motionEvent1!!.y

                - motionEvent2.y > 50
            ) {
                return true
            } else if (motionEvent2.y - motionEvent1.y > 50) { // downward swipe


                if (findViewById<RelativeLayout>(R.id.diagnostics_report_layout).visibility == View.VISIBLE) {
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Run_Diagnosis_Screen",
                        "run_diagnosis_dismiss",
                        "Run Diagnostic"
                    )
                    findViewById<RelativeLayout>(R.id.diagnostics_report_layout).visibility = View.INVISIBLE

                    findViewById<RelativeLayout>(R.id.diagnostics_report_layout).startAnimation(
                        slideDownAnimation
                    )

                    openControls()
                    findViewById<SpaceTabLayout>(R.id.spaceTabLayout).setSelectedTabLayout(2)
                }

            } else if (motionEvent1.x - motionEvent2.x > 50) { // right to left swipe

            } else if (motionEvent2.x - motionEvent1.x > 50) {
                // left to right swipe

            }
        } catch (e: Exception) {
        }
        return true
    }

    override fun onGpsAlertCanceledByUser() {
        Log.e("TAG", "onGpsAlertCanceledByUser")

        showToast(this, resources.getString(R.string.fetching_your_cars_location))

    }

    override fun onGpsSettingStatus(enabled: Boolean) {
        Log.e("TAG", "onGpsSettingStatus: true")

        if (findViewById<FrameLayout>(R.id.fragment_container).visibility == View.VISIBLE) {
            if (findViewById<LinearLayout>(R.id.car_controls_layout).visibility == View.VISIBLE) {
                AppUtil.toggleView(findViewById<LinearLayout>(R.id.car_controls_layout))
            }
            val fragments = supportFragmentManager.fragments
            for (fragment in fragments) {
                Log.e("---- ", "fragment tag : " + fragment.tag)
                when (fragment.tag) {
                    "NavigationFragment" -> {
                        loadNavigationView()

                        findViewById<SpaceTabLayout>(R.id.spaceTabLayout).setOnTabSelectedListener(
                            null
                        )
                        findViewById<SpaceTabLayout>(R.id.spaceTabLayout).setSelectedTabLayout(0)
                        findViewById<SpaceTabLayout>(R.id.spaceTabLayout).setOnTabSelectedListener(
                            onTabSelectListener
                        )
                    }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        AppConstants.endTime = System.currentTimeMillis()
        AppUtil.getTimeSpentOnScreen("Dashboard_Screen")

        if (sse != null) {
            sse!!.close()
            AppUtil.remotedismissDialog()
        }

        if (runnable != null) {
            snapshotHandler.removeCallbacks(runnable!!)
        }
        isAcceptorNavigated = false

        if (handlerStatus != null) {
            handlerStatus.removeCallbacksAndMessages(null)
        }

    }

    override fun onResume() {
        sendDataToWear()
        Log.e("t", "In onResume")
        super.onResume()
        AppConstants.startTime = System.currentTimeMillis()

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
                    R.id.connectivity_status,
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
                    R.id.connectivity_status,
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

    fun showImmobiliseStatus(status: Boolean){
        // linSync is made visible first so the status branch below always starts from a shown sync
        // row; only the immobilised case hides it again.
        if (findViewById<LinearLayout>(R.id.linSync).visibility == View.INVISIBLE || findViewById<LinearLayout>(R.id.linSync).visibility == View.GONE){
            findViewById<LinearLayout>(R.id.linSync).visibility = View.VISIBLE
        }
        if (status){
            if (findViewById<LinearLayout>(R.id.linSync).visibility == View.VISIBLE){
                // INVISIBLE rather than GONE keeps the sync row's space, so the layout does not
                // shift when the immobilise status appears.
                findViewById<LinearLayout>(R.id.linSync).visibility = View.INVISIBLE
            }
            // Only GONE is switched to VISIBLE; an INVISIBLE status row is left as it is.
            if (findViewById<LinearLayout>(R.id.llImmobilizeStatus).visibility == View.GONE){
                findViewById<LinearLayout>(R.id.llImmobilizeStatus).visibility = View.VISIBLE
            }
        }else{
            if (findViewById<LinearLayout>(R.id.linSync).visibility == View.INVISIBLE || findViewById<LinearLayout>(R.id.linSync).visibility == View.GONE){
                findViewById<LinearLayout>(R.id.linSync).visibility = View.VISIBLE
            }
            if (findViewById<LinearLayout>(R.id.llImmobilizeStatus).visibility == View.VISIBLE){
                findViewById<LinearLayout>(R.id.llImmobilizeStatus).visibility = View.GONE
            }
        }

    }

    fun showValetMode(){
        isValetModeSet = findViewById<ToggleButton>(R.id.tg_valet_onoff).isChecked
        // The icon changes only while the valet controls layout is INVISIBLE; if it is VISIBLE or
        // GONE, the current icon stays.
        if (isValetModeSet && findViewById<LinearLayout>(R.id.car_valet_controls_layout).visibility == View.INVISIBLE){
            findViewById<ImageView>(R.id.ivValetMode).setImageResource(R.drawable.ic_valet_on_new)
        }
        if (!isValetModeSet && findViewById<LinearLayout>(R.id.car_valet_controls_layout).visibility == View.INVISIBLE){
            findViewById<ImageView>(R.id.ivValetMode).setImageResource(R.drawable.ic_valet_parking_new)
        }
    }

    fun runDiagnostics(count: Int){
        isDiagnosisStarted = true
        findViewById<CustomProgressImageView>(R.id.vlImage).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.scanView).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.scanView).startAnimation(scanUpAnim)

        // Both delays count from this call, so the progress image plays from 150 ms to 1500 ms,
        // about 1350 ms of animation.
        Handler().postDelayed({
            findViewById<CustomProgressImageView>(R.id.vlImage).playAnimation()
        },150)

        val handler = Handler()
        handler.postDelayed({
            findViewById<CustomProgressImageView>(R.id.vlImage).pauseAnimation()
            findViewById<CustomProgressImageView>(R.id.vlImage).visibility = View.GONE
            findViewById<LinearLayout>(R.id.scanView).clearAnimation()
            findViewById<LinearLayout>(R.id.scanView).visibility = View.GONE
            // isValetModeSet holds the toggle state read in showValetMode when this callback runs
            // 1500 ms later, not the state at the start of the run.
            if (isValetModeSet){
                findViewById<ImageView>(R.id.ivValetMode).setImageResource(R.drawable.ic_valet_on_new)
                findViewById<View>(R.id.rankROM).visibility = View.VISIBLE
                findViewById<View>(R.id.rank).visibility = View.VISIBLE
                findViewById<View>(R.id.kmROM).visibility = View.VISIBLE
                // Clearing the flag means a later run skips this block unless showValetMode reads
                // the toggle as checked again.
                isValetModeSet = false

                findViewById<View>(R.id.tvElectricRange).isEnabled = false

            }
            onDiagnosisTick(this, handler, count)

        },1500)

    }

    fun setRemoteCommandVisibility(){

        // Requires a stored vehicle id before the remote controls are shown
        SPUtil.getString(this@DashboardActivity,getString(R.string.spVid))!!
        // This is the only place the flag is set to true.
        isLockVisibility = true
        findViewById<LinearLayout>(R.id.hazard_lights).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fog_lights).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.lights).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llHorn).visibility = View.VISIBLE


        findViewById<LinearLayout>(R.id.llValetMode).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llLight).visibility = View.VISIBLE

    }

    /**
     * Enables every remote control and restores full opacity. Views use alpha 1.0f, and the image
     * drawables use imageAlpha 255, the top of its 0 to 255 scale.
     */
    fun visibleRemoteCommandBtnClick(){
        findViewById<ImageView>(R.id.ivLights).isEnabled = true
        findViewById<LinearLayout>(R.id.lights).isEnabled = true
        findViewById<LinearLayout>(R.id.fog_lights).isEnabled = true
        findViewById<LinearLayout>(R.id.hazard_lights).isEnabled = true
        findViewById<LinearLayout>(R.id.lights).alpha = 1.0f
        findViewById<LinearLayout>(R.id.fog_lights).alpha = 1.0f
        findViewById<LinearLayout>(R.id.hazard_lights).alpha = 1.0f
        findViewById<ImageView>(R.id.ivHorn).isEnabled = true
        findViewById<ImageView>(R.id.ivFan).isEnabled = true
        findViewById<RadioButton>(R.id.rb_set_time_for_5_min).isEnabled = true
        findViewById<RadioButton>(R.id.rb_set_time_for_10_min).isEnabled = true
        findViewById<RadioButton>(R.id.rb_set_time_for_15_min).isEnabled = true
        findViewById<RadioButton>(R.id.rb_set_time_for_30_min).isEnabled = true
        findViewById<RadioButton>(R.id.rb_set_time_for_5_min).alpha = 1.0f
        findViewById<RadioButton>(R.id.rb_set_time_for_10_min).alpha = 1.0f
        findViewById<RadioButton>(R.id.rb_set_time_for_15_min).alpha = 1.0f
        findViewById<RadioButton>(R.id.rb_set_time_for_30_min).alpha = 1.0f
        findViewById<ImageView>(R.id.ivFan).imageAlpha = 255
        findViewById<ImageView>(R.id.ivHorn).imageAlpha = 255
        findViewById<ImageView>(R.id.ivLights).imageAlpha = 255
        findViewById<TextView>(R.id.ivHornText).isEnabled = true
        findViewById<TextView>(R.id.ivHornText).alpha = 1.0f
        findViewById<TextView>(R.id.ivLightsText).isEnabled = true
        findViewById<TextView>(R.id.ivLightsText).alpha = 1.0f
        findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).isEnabled = true
        findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).alpha = 1.0f
        findViewById<LinearLayout>(R.id.llEngineStart).isEnabled = true
        findViewById<LinearLayout>(R.id.llEngineStart).alpha = 1.0f
        findViewById<LinearLayout>(R.id.llHorn).isEnabled = true
        findViewById<LinearLayout>(R.id.llHorn).alpha = 1.0f
        findViewById<LinearLayout>(R.id.llLight).isEnabled = true
        findViewById<LinearLayout>(R.id.llLight).alpha = 1.0f
    }

    @Subscribe
    fun getMessage(event: VehicleHealthResponse) {
        vehicleHealthResponse = event
        AppUtil.dismissDialog()
        // The else branch runs at most once per time flag is cleared, because it sets flag back to
        // true before building the report.
        if (flag) {
            SetCarBatteryPercentage(event.fuelLevelPercentage)
            // Examples: 0 shows "0 km", 5 shows "8 km", 12 shows "12 km", -3 shows "- km".
            if (event.distanceToEmptyNonEV.toString().isNotEmpty()) {
                if (event.distanceToEmptyNonEV == 0) {
                    findViewById<TextView>(R.id.tvDistanceToEmpty).text = event.distanceToEmptyNonEV.toString() + " km"
                } else if (event.distanceToEmptyNonEV in 1..8) {
                    // Low ranges are shown as a fixed 8 km
                    findViewById<TextView>(R.id.tvDistanceToEmpty).text = "8 km"
                } else if (event.distanceToEmptyNonEV > 8) {
                    findViewById<TextView>(R.id.tvDistanceToEmpty).text = event.distanceToEmptyNonEV.toString() + " km"
                } else if (event.distanceToEmptyNonEV < 0) {
                    findViewById<TextView>(R.id.tvDistanceToEmpty).text = "- km"
                }
            } else {
                findViewById<TextView>(R.id.tvDistanceToEmpty).text = "- km"
            }

            // Date and time are stored twice: the raw event time under spUTCEventDateTime, and
            // this formatted text under spEventDateTime.
            val utcTime = AppUtil.convertSyncDate(event.eventDateTime) + " " + AppUtil.convertTime(event.eventDateTime)
            findViewById<TextView>(R.id.tv_sync).text = utcTime

            SPUtil.setString(this, getString(R.string.spUTCEventDateTime), event.eventDateTime)
            SPUtil.setString(this, getString(R.string.spLockState), event.vehicleLockState.toString())
            SPUtil.setString(this, getString(R.string.spFuelPercentage), event.fuelLevelPercentage.toString())
            SPUtil.setString(this, getString(R.string.spDistanceToEmpty), event.distanceToEmptyNonEV.toString())
            SPUtil.setString(this, getString(R.string.spEventDateTime), utcTime)

            approachLightsOn = event.approchLampOnFlag
            positionLightsOn = event.positionLampOnFlag
            isHazzardLightsOn = event.hazardLampOnFlag
            if (positionLightsOn) {
                findViewById<LinearLayout>(R.id.llBottomPositionLight).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llTopPositionLight).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.llBottomPositionLight).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llTopPositionLight).visibility = View.GONE
            }

            if (isHazzardLightsOn) {
                findViewById<LinearLayout>(R.id.llBottomBlinkersLight).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llTopBlinkersLight).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivBottomLeftLight).startAnimation(blink)
                findViewById<ImageView>(R.id.ivBottomRightLight).startAnimation(blink)
                findViewById<ImageView>(R.id.ivTopLeftLight).startAnimation(blink)
                findViewById<ImageView>(R.id.ivTopRightLight).startAnimation(blink)
            } else {
                findViewById<LinearLayout>(R.id.llTopBlinkersLight).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llBottomBlinkersLight).visibility = View.GONE
            }

            if (approachLightsOn) {
                // The argument order flips between the two branches: on gives (0, 100, 0) and off
                // gives (100, 0, 0).
                findViewById<CustomProgressImageView>(R.id.left_light_1).setProgress(0, 100, 0)
                findViewById<CustomProgressImageView>(R.id.right_light_1).setProgress(0, 100, 0)
            } else {
                findViewById<CustomProgressImageView>(R.id.left_light_1).setProgress(100, 0, 0)
                findViewById<CustomProgressImageView>(R.id.right_light_1).setProgress(100, 0, 0)
            }

            setLightIcon()

            SPUtil.getString(this, getString(R.string.spVehicleParentProductLine))!!

            // The view stays GONE in both branches; only its drawable follows the tailgate state.
            if (event.tailGateOpenFlag) {
                findViewById<ImageView>(R.id.tailgate).visibility = View.GONE
                findViewById<ImageView>(R.id.tailgate).setImageDrawable(getDrawable(R.drawable.ic_unlock_12))
            } else {
                findViewById<ImageView>(R.id.tailgate).visibility = View.GONE
                findViewById<ImageView>(R.id.tailgate).setImageDrawable(getDrawable(R.drawable.ic_lock_12))
            }

            // Progress 0 shows the unlocked frame; 0.85 shows the locked frame.
            if (!event.vehicleLockState) {
                findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).progress = 0.0f
            } else {
                findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).progress = 0.85f
            }

            leftFrontDoorOpenFlag = event.leftFrontDoorOpenFlag
            rightFrontDoorOpenFlag = event.rightFrontDoorOpenFlag
            leftRearDoorOpenFlag = event.leftRearDoorOpenFlag
            rightRearDoorOpenFlag = event.rightRearDoorOpenFlag

            setDoorsStatus()
        } else {
            // Reset first, so the next health event updates the dashboard again.
            flag = true
            diagnosticReport(event)

            // This assumes diagnosticReport(event) has set the list; it throws if the list is
            // still null.
            if (diagnosisReportList!!.size > 0) {
                findViewById<TextView>(R.id.text_no_report).visibility = View.GONE
                findViewById<RecyclerView>(R.id.diagnostics_report_list).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.diagnostics_report_list).layoutManager = LinearLayoutManager(this)
                diagnosticResultAdapter = DiagnosticResultAdapter(diagnosisReportList!!, this,
                    object :DiagnosticResultAdapter.CustomItemClickListener  {
                        override fun onItemClick(v: View, position: Int) {
                            // A row whose key is the tyre pressure status holds TyrePressureReport
                            // items; any other key holds DiagnosticReport items. The casts are
                            // unchecked, and the list of the other type is passed empty.
                            for ((key, value) in diagnosisReportList!![position]) {
                                if (key == "Tyre pressure monitoring system status") {
                                    val partReportlist: ArrayList<DiagnosticReport> = ArrayList()
                                    for ((key, value) in diagnosisReportList!![position] as HashMap<String, ArrayList<TyrePressureReport>>) {
                                        if (key == "Tyre pressure monitoring system status") {
                                            showPartDetailedDiagnosticReport(key,partReportlist,value)
                                        }
                                    }
                                } else {
                                    val tyrePartReportlist: ArrayList<TyrePressureReport> = ArrayList()
                                    for ((key, value) in diagnosisReportList!![position] as HashMap<String, ArrayList<DiagnosticReport>>) {
                                        if (key != "Tyre pressure monitoring system status") {
                                            showPartDetailedDiagnosticReport(key,value,tyrePartReportlist)
                                        }
                                    }
                                }
                            }
                        }
                    },service = event.nextServiceDueWarningFlag)
                findViewById<RecyclerView>(R.id.diagnostics_report_list).setAdapter(diagnosticResultAdapter)
            } else {
                findViewById<TextView>(R.id.text_no_report).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.diagnostics_report_list).visibility = View.GONE
                findViewById<TextView>(R.id.talk_to_expert_btn).visibility = View.GONE
            }

        }
    }

    /**
     * Both views are hidden first, so they show only while isLockVisibility is true.
     */
    fun setLockVisibility() {
        findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_signal).visibility = View.GONE
        if (isLockVisibility) {
            findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_signal).visibility = View.VISIBLE
        }
    }

    @Subscribe
    fun getMessage(event: RemoteCommandStatusResponse) {
        // Telemetry interval and voice data update commands never start the progress display or
        // polling.
        if (event.commandName.lowercase(Locale.ROOT) == "changetelemetryexportintervalcommand" || event.commandName.lowercase() == "RemoteVoiceDataUpdateCommand".lowercase()) {
            return
        }
        // Only "accepted" and "in progress" statuses go on to polling; any other status returns
        // here.
        if (event.status.lowercase(Locale.getDefault()) != "accepted" && event.status.lowercase(Locale.getDefault()) != "in progress") {

            return
        }
        commandName = event.commandName
        // The counter and the progress display restart at zero for each accepted command.
        counter = 0
        connectionEstablishProgress(0)

        // Polling needs the correlation id; without one, progress is shown but nothing is polled.
        if (!event.correlationId.isNullOrEmpty()) {
            "Poll Command 1 ${event.correlationId}"
            mViewModel.callPollRemoteCommand(this, event.correlationId!!)
        }
    }

    @Subscribe
    fun getMessage(event: RemoteErrorResponse) {
        // Messages have the form "apiName~commandName~…", and segment 0 names the API that failed.
        // A message without "~" gives the whole text as segment 0.
        println("=============event15020=" + event.msg.split("~")[0])
        println("=============event25020=" + event)
        // A 500 clears the remote command counters, hides the progress bar and asks the user to
        // retry.
        if (event.statusCode == 500) {
            AppUtil.remotedismissDialog()
            mViewModel.callList()
            RemoteCommandViewModel.clearCounterValue()
            RemoteCommandViewModel.setRessRacLimitCounter(0)
            findViewById<ProgressBar>(R.id.connection_progressBar_dash).visibility = View.GONE
            showRangeLayout()
            SingleCustomDialog(this, "", "Unable to process your command. Please try again.", "Okay", {
                if (AppUtil.checkInternet(this)) {
                }
            }, true)
        } else {
            AppUtil.dismissDialog()
            // An internet failure on the health call clears both report lists so stale results are
            // not kept.
            if (event.msg.contains(resources.getString(R.string.internet_issue))) {
                if (event.msg.split("~")[0] == "callVehicleHealthAPI") {
                    diagnostic_report_list.clear()
                    diagnosisReportList?.clear()
                }
            } else {
                when (event.msg.split("~")[0]) {
                    "callExecuteRemoteCommand" -> {
                        // Segment 1 is the command name; indexing it throws if the message holds
                        // no "~".
                        val remoteCommandName = event.msg.split("~")[1].split("~")[0]
                        // The toggle is set back to its state before the failed command: a failed
                        // enable unchecks it and a failed disable checks it.
                        if (remoteCommandName == resources.getString(R.string.valetEnable)) {
                            findViewById<ToggleButton>(R.id.tg_valet_onoff).isChecked = false
                        } else if (remoteCommandName == resources.getString(R.string.valetDisable)) {
                            findViewById<ToggleButton>(R.id.tg_valet_onoff).isChecked = true
                        } else if (remoteCommandName == resources.getString(R.string.hazardLampOn)) {
                        } else if (remoteCommandName == resources.getString(R.string.hazardLampOff)) {
                        }
                    }

                    "callActivateGeoFenceAPI" -> {
                        // A failed geofence activation unchecks the switch, and a failed
                        // deactivation checks it again.
                        findViewById<ToggleButton>(R.id.sw_geo_fence_on_off).isChecked = false
                    }

                    "callDeactivateGeoFenceAPI" -> {
                        findViewById<ToggleButton>(R.id.sw_geo_fence_on_off).isChecked = true
                    }
                }
            }
        }
    }

        // The message carries the name of the failed API before the first "~".
        @SuppressLint("RestrictedApi")
        @Subscribe
        fun getMessage(event: ErrorResponse) {
                println("=============event15080=${event.msg.split("~")[0]}")
                println("=============event215080=${event}")
                // A 500 error aborts the pending remote command. It clears the list and the
                // counters so the next command starts from zero, then restores the range view
                // before showing the retry dialog.
                if (event.statusCode == 500) {
                        AppUtil.remotedismissDialog()
                        mViewModel.callList()
                        RemoteCommandViewModel.clearCounterValue()
                        RemoteCommandViewModel.setRessRacLimitCounter(0)
                        findViewById<ProgressBar>(R.id.connection_progressBar_dash).visibility = View.GONE
                        showRangeLayout()
                        SingleCustomDialog(this, "", "Unable to process your command. Please try again.", "Okay", {
                                it.dismiss()
                        }, true)
                } else {
                        AppUtil.dismissDialog()
                        // On a connectivity error, no toggle is reverted. Only a failed vehicle
                        // health call clears both diagnostic lists, so stale data is not shown.
                        if (event.msg.contains(resources.getString(R.string.internet_issue))) {
                                if (event.msg.split("~")[0] == "callVehicleHealthAPI") {
                                        diagnostic_report_list.clear()
                                        diagnosisReportList?.clear()
                                }
                        } else {
                               // Reverts the matching toggle to its state before the failed
                               // request: a failed activate turns the switch back off, and a
                               // failed deactivate turns it back on.
                               when (event.msg.split("~")[0]) {
                                       "callActivateGeoFenceAPI" -> {
                                               findViewById<ToggleButton>(R.id.sw_geo_fence_on_off).isChecked = false
                                       }

                                       "callDeactivateGeoFenceAPI" -> {
                                               findViewById<ToggleButton>(R.id.sw_geo_fence_on_off).isChecked = true
                                       }
                                       "callExecuteRemoteCommand" -> {
                                               // Takes the second "~"-separated part of the message
                                               // as the command name, so a
                                               // "callExecuteRemoteCommand" error must carry at
                                               // least two parts. The inner split only narrows this
                                               // further if that part contains another "~". This
                                               // local shadows the outer event.
                                               val event = event.msg.split("~")[1].split("~")[0]
                                               when (event) {
                                                       resources.getString(R.string.valetEnable) -> {
                                                               findViewById<ToggleButton>(R.id.tg_valet_onoff).isChecked = false
                                                       }
                                                       resources.getString(R.string.valetDisable) -> {
                                                               findViewById<ToggleButton>(R.id.tg_valet_onoff).isChecked = true
                                                       }
                                                       resources.getString(R.string.hazardLampOn) -> {
                                                       }
                                                       resources.getString(R.string.hazardLampOff) -> {
                                                       }
                                               }
                                       }
                               }
                        }
                        // This check runs for every non-500 error, whichever branch handled the
                        // message above.
                        if (event.apiName == "callAcceptRequestRaisedByRequester") {
                              this.showLongToast(event.msg)
                                // The help request panel is only animated away if it is currently
                                // visible, which avoids playing the slide on a hidden view.
                                if (findViewById<RelativeLayout>(R.id.clNewHelpRequestLayout).visibility == View.VISIBLE) {
                                        findViewById<RelativeLayout>(R.id.clNewHelpRequestLayout).startAnimation(slideDownAnimation)
                                        findViewById<RelativeLayout>(R.id.clNewHelpRequestLayout).visibility = View.GONE
                                }
                        }

                }
        }

        @Subscribe
        fun getMessage(event: InternetConnectionStatus) {
                AppUtil.remotedismissDialog()
                showRangeLayout()
                Log.e("--- ", "Received response from Broadcast : $event")
                val isConnected = event.get()
                AppUtil.showinternetConnectionStatus(
                        isConnected,
                        R.id.container,
                        findViewById<LinearLayout>(R.id.connectivity_status),
                        findViewById<RelativeLayout>(R.id.container),
                        600L
                )
        }

        @SuppressLint("SetTextI18n")
        @Subscribe
        fun getMessage(event: EngineStartResponse) {
                AppUtil.dismissDialog()
                // parameterValue true means the engine is now on, so the button switches to offer
                // stopping it.
                if(event.parameterValue){
                        isEnginePowerOn = true
                        findViewById<ImageView>(R.id.ivEngineStart).setImageResource(R.drawable.ic_engine_power_off)
                        findViewById<TextView>(R.id.tvEngineStartStop).text = "Engine Stop"
                }else{
                        isEnginePowerOn = false
                        findViewById<ImageView>(R.id.ivEngineStart).setImageResource(R.drawable.ic_engine_power_on)
                        findViewById<TextView>(R.id.tvEngineStartStop).text = "Engine Start"
                }
        }

        @Subscribe
        fun getMessage(event: ACStartResponse) {
                AppUtil.dismissDialog()
                // Only the flag is updated. The AC state has no view to refresh here.
                isRACACPowerOn = event.parameterValue
        }

        @Subscribe
        fun getMessage(event: GetGeoFenceResponse) {
                AppUtil.dismissDialog()
                if (event.geofencelist.size > 0) {
                        // Picks the most recently updated standard geofence. Other features are
                        // skipped, and the loop stops at the first match. If no entry is standard,
                        // the defaults are shown.
                        val sortedList = event.geofencelist.sortedByDescending { it.updatedDateTime }
                        var isGeofenceType = false
                        for (geoFence in sortedList) {
                                if (geoFence.feature == AppConstants.GEO_FENCE_STANDARD) {
                                        isGeofenceType = true
                                        geoFenceResponse = geoFence
                                        showGeoFence(geoFence)
                                        break
                                }
                        }
                        // set default values
                        if (!isGeofenceType) {
                                geofenceNotSet()
                        }

                } else {
                        geofenceNotSet()
                }
        }

        @Subscribe
        fun getMessage(event: SpeedLimitResponse) {
                AppUtil.dismissDialog()
                // Only an exact 0.0 shows the success toast. Any other limit updates silently.
                if (event.speedLimit == 0.0) {
                        this.showToast("Speed limit settings updated successfully.")
                }
        }

        @Subscribe
        fun getMessage(event: RemoteCommandResponse) {
                // Responses for these two command names are not polled. Every other command is
                // polled only when it carries a correlation id.
                if (event.commandName.lowercase(Locale.ROOT) != "changetelemetryexportintervalcommand"
                        && event.commandName.lowercase(Locale.ROOT) != "remotevoicedataupdatecommand"
                ) {
                        if (!event.correlationId.isNullOrEmpty()) {
                                mViewModel.callPollRemoteCommand(this, event.correlationId!!)
                        }
                }

        }

        @Subscribe
        fun getMessage(event: PollCommandStatusResponse) {
                if (!event.status.isNullOrEmpty()) {
                        // Tab position 2 keeps the progress bar hidden while polling continues.
                        // Every other tab shows it until the status comes back empty.
                        if (findViewById<SpaceTabLayout>(R.id.spaceTabLayout).currentPosition == 2) {
                                findViewById<ProgressBar>(R.id.connection_progressBar_dash).visibility = View.GONE
                        } else {
                                findViewById<ProgressBar>(R.id.connection_progressBar_dash).visibility = View.VISIBLE
                        }
                        setDataCommand(event)

                } else {
                        findViewById<ProgressBar>(R.id.connection_progressBar_dash).visibility = View.GONE
                }
        }

        @Subscribe
        fun getMessage(event: ActiveGeoFenceResponse) {
                AppUtil.dismissDialog()
                // Copies the fields positionally into the type that geoFenceResponse holds. The
                // argument order must match the CreateGeoFenceResponse constructor, or fields land
                // in the wrong slots without any compile error when their types agree.
                geoFenceResponse = CreateGeoFenceResponse(
                        event.id,
                        event.vehicleId,
                        event.center,
                        event.radius,
                        event.label,
                        event.centerAddress,
                        event.isActive,
                        event.geofenceType,
                        event.feature,
                        event.updatedDateTime,
                        event.vehicleEntered,
                        event.polygon,
                        event.source,
                        event.destination,
                        event.sourceAddress,
                        event.destinationAddress
                )
                // Both branches set the same icon state. They differ only in the toast shown.
                if (event.isActive) {
                        this.showToast("Geofence is turned on")
                        setGeoFenceIcon(event.isActive, true)
                } else {
                        this.showToast("Geofence is turned off")
                        setGeoFenceIcon(event.isActive, true)
                }
        }

        @Subscribe
        fun getMessage(event: ShowGeoFenceResponse) {
                // This response comes from the geofence dialog flow, so it closes that dialog
                // rather than the general one.
                AppUtil.dismissGeoFenceDialog()

                if (event.geofencelist.size > 0) {
                        val sortedList = event.geofencelist.sortedByDescending { it.updatedDateTime }
                        var isGeofenceType = false
                        for (geoFence in sortedList) {
                                if (geoFence.feature == AppConstants.GEO_FENCE_STANDARD) {
                                        isGeofenceType = true
                                        geoFenceResponse = geoFence
                                        showGeoFence(geoFence)
                                        break
                                }
                        }
                        // set default values
                        if (!isGeofenceType) {
                                geofenceNotSet()
                        }
                } else {
                        geofenceNotSet()
                }
                // Runs after the selection above, even when no standard geofence was found.
                toggleGeoFence()
        }

        @Subscribe
        fun getMessage(event: CreateGeoFenceResponse) {
                AppUtil.dismissDialog()
                geoFenceResponse = event
                if (event.isActive) {
                        setGeoFenceIcon(event.isActive, true)
                } else {
                        setGeoFenceIcon(event.isActive, true)
                }
        }

        @SuppressLint("SetTextI18n")
        @Subscribe
        fun getMessage(event: VehicleStateResponse) {
                // While a valet update is pending, the loading dialog stays open until that update
                // is sent.
                if (!isValet) {
                        AppUtil.dismissDialog()
                }
                vehicleStateResponse =event
                ignitionOn = event.ignitionOn
                updateGSMSignalStrength(event.gsmSignalStrength)
                // Last latitude, longitude and ignition state are saved as strings on every
                // update.
                SPUtil.run {
                        setString(
                                this@DashboardActivity,
                                getString(R.string.spLastLat),
                                event.gpsLatitude.toString()
                        )
                        setString(
                                this@DashboardActivity,
                                getString(R.string.spLastLong),
                                event.gpsLongitude.toString()
                        )
                        setString(
                                this@DashboardActivity,
                                getString(R.string.spIgnition),
                                event.ignitionOn.toString()
                        )
                }
                // The engine button follows crankOn rather than ignitionOn. Its icon and label
                // show the opposite action, so a running engine offers "Engine Stop".
                if (event.crankOn){
                        isEnginePowerOn = true
                        findViewById<ImageView>(R.id.ivEngineStart).setImageResource(R.drawable.ic_engine_power_off)
                        findViewById<TextView>(R.id.tvEngineStartStop).text = "Engine Stop"
                }else{
                        isEnginePowerOn = false
                        findViewById<ImageView>(R.id.ivEngineStart).setImageResource(R.drawable.ic_engine_power_on)
                        findViewById<TextView>(R.id.tvEngineStartStop).text = "Engine Start"
                }
                isRACACPowerOn = event.airConditionOn
                if (isValet) {
                        // The flag is cleared before the asynchronous address lookup, so a state
                        // update that arrives meanwhile does not start a second valet update.
                        isValet = false
                        AppUtil.getCompleteAddressString(
                                this@DashboardActivity,
                                event.gpsLatitude,
                                event.gpsLongitude, object : CustomCallback {
                                        override fun onSuccess(value: String) {
                                                val body = NewValetBody()
                                                body.vehicleId =
                                                        SPUtil.getString(this@DashboardActivity, getString(R.string.spVid))!!
                                                body.geofenceType = AppConstants.VALETMODETYPE
                                                body.feature = AppConstants.VALET_TYPE
                                                body.isActive = true
                                                val coordinates = Center()
                                                coordinates.latitude = event.gpsLatitude
                                                coordinates.longitude = event.gpsLongitude
                                                body.center = coordinates
                                                val radius: Double = this@DashboardActivity.valetResponse!!.radius
                                                body.radius = radius
                                                body.centerAddress = value
                                                ValetService().callUpdateValetMode(
                                                        this@DashboardActivity,
                                                        this@DashboardActivity.valetResponse!!.id,
                                                        body,
                                                        true
                                                )
                                        }
                                })

                }
                if(event.odometer.toString().isNotEmpty()){
                        findViewById<TextView>(R.id.tvOdometerValue).text = "${(event.odometer)}"
                }else{
                        findViewById<TextView>(R.id.tvOdometerValue).text = "0"
                }
        }

    @Subscribe
    fun getMessage(updateValetModeResponse: NewUpdateValetModeResponse) {
        AppUtil.dismissValetDialog()
        // This is the model Center from the valetmode package, not the imported request-body
        // Center used when creating a new entry.
        val custom = com.peldera.pvcvp.model.valetmode.Center()
        // Throws if the update response carries no center.
        custom.latitude = updateValetModeResponse.center!!.latitude
        custom.longitude = updateValetModeResponse.center!!.longitude
        valetResponse = NewValetModeResponse(
            updateValetModeResponse.id,
            updateValetModeResponse.vehicleId,
            custom,
            updateValetModeResponse.radius,
            updateValetModeResponse.label,
            updateValetModeResponse.centerAddress,
            updateValetModeResponse.isActive,
            updateValetModeResponse.geofenceType,
            updateValetModeResponse.feature,
            updateValetModeResponse.updatedDateTime,
            updateValetModeResponse.vehicleEntered
        )


        val font: Typeface? = ResourcesCompat.getFont(this, R.font.uni_heavy)
        findViewById<ToggleButton>(R.id.tg_valet_onoff).isChecked = updateValetModeResponse.isActive
        if (updateValetModeResponse.isActive) this.showToast("Valet mode is ON") else this.showToast(
            "Valet mode is OFF"
        )
        // A radius of exactly 100 shows as "100 m". Any other radius is divided by 1000 and shown
        // in km, so 500 reads as 0.5 km, not 500 m.
        val geofence: String = if (updateValetModeResponse.radius.toInt() == 100) {
            updateValetModeResponse.radius.toInt().toString() + " " + "m"
        } else {
            "${(updateValetModeResponse.radius) / (1000)} " + "km"
        }
        var geofenceCopy = geofence
        val len = geofence.length
        val labelStart = 0
        // Only a null address is left out here. An empty address still adds " from " with nothing
        // after it.
        if (updateValetModeResponse.centerAddress != null) {
            geofenceCopy = "$geofence from ${updateValetModeResponse.centerAddress}"
        }
        spannableStr = SpannableString(geofenceCopy)
        // The heavy font covers only the radius label (index 0 up to its length). The " from
        // <address>" part keeps the view's own font.
        spannableStr!!.setSpan(CustomTypefaceSpan(font), labelStart, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_valet_mode_geo_fence).text = spannableStr

        showValetMode()
    }

    @Subscribe
    fun getMessage(getValetModeResponse: GetValetModeResponse) {
        val font: Typeface? = ResourcesCompat.getFont(this, R.font.uni_heavy)

        if (getValetModeResponse.getValetList.size > 0) {
           // When there are several geofences, the one with the greatest updatedDateTime is shown.
           valetResponse = getValetModeResponse.getValetList.sortedWith(compareByDescending { it.updatedDateTime }).get(0)
            AppUtil.dismissDialog()
            findViewById<ToggleButton>(R.id.tg_valet_onoff).isChecked = valetResponse!!.isActive
            isValetAdded = true

//            Radius label: metres when it is 100, kilometres otherwise
            val geofence: String = if (valetResponse!!.radius.toInt() == 100) {
                "${valetResponse!!.radius.toInt()} " + "m"
            } else {
                "${(valetResponse!!.radius) / 1000} " + "km"
            }
            var geofenceCopy = geofence
            val len = geofence.length
            val labelStart = 0
            // Unlike the update handler, this one also skips an empty address.
            if (!valetResponse!!.centerAddress.isNullOrEmpty()) {
                geofenceCopy = "$geofence from ${valetResponse!!.centerAddress}"
            }
            spannableStr = SpannableString(geofenceCopy)
            spannableStr!!.setSpan(CustomTypefaceSpan(font), labelStart, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.tv_valet_mode_geo_fence).text = spannableStr

            showValetMode()
        } else {
            // With no valet entry yet, an inactive one is created with a 500 radius, centred on
            // the last stored position. An empty stored coordinate becomes 0.0, and a missing
            // preference throws on !!.
            val latString = SPUtil.getString(this, getString(R.string.spLastLat))!!
            val lngString = SPUtil.getString(this, getString(R.string.spLastLong))!!
            val lat = if (latString.isEmpty()) 0.0 else latString.toDouble()
            val lng = if (lngString.isEmpty()) 0.0 else lngString.toDouble()

            val valetBody = NewValetBody()
            valetBody.vehicleId = SPUtil.getString(this, getString(R.string.spVid))!!
            valetBody.geofenceType = AppConstants.VALETMODETYPE
            valetBody.feature = AppConstants.VALET_TYPE
            valetBody.isActive = false

            val center = Center()
            center.latitude = lat
            center.longitude = lng
            valetBody.center = center
            valetBody.radius = 500.0
            valetBody.centerAddress = ""
            ValetService().callValetModeAPI(this, valetBody, true)
        }
    }

    @Subscribe
    fun getMessage(connectedStatusResponse: ConnectedStatusResponse) {
        // subCounter counts every status reply, and counter rises on every second one. Both are
        // reset to 0 on authentication.
        subCounter++
        if (subCounter % 2 == 0) {
            counter++
        }
        if (connectedStatusResponse.parameterValue) {
            connectedStatus = true
            findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<TextView>(R.id.connection_status).text = "Connected"
            findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<TextView>(R.id.connection_status).setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.green_dot,
                0,
                0,
                0
            )
            // Once connected, any "not connected" or "could not establish" dialog still on screen
            // is closed.
            if (couldNotEstablishDialog?.isShowing == true) couldNotEstablishDialog?.dismiss()
            if (vehicleNotConnectedDialog?.isShowing == true) vehicleNotConnectedDialog?.dismiss()
            updateGSMSignalStrength(gsmSignal)
            // With no pending command name, a connected reply only refreshes the status bar and
            // nothing is executed.
            if(!commandName.isEmpty()){
                if(commandName.equals(getString(R.string.remoteEngineStartCommand),true)){
                    // engineStartTime is in minutes and is sent in seconds, so "2" becomes "120".
                    // A non-numeric value throws here.
                    val sec = (engineStartTime.toInt())*60
                    println("==Time in second="+sec)
                    val engineBody =ExecuteCommandEngineBody()
                    engineBody.config.engineOnTime=sec.toString()
                    engineBody.commandTraceId=commandTraceId
                    mViewModel.callExecuteRemoteEngineStarCommand(this, engineBody,commandName)
                }else if(commandName.equals(getString(R.string.startAcCommand),true)){
                    // The AC timer is also taken from engineStartTime (2 → 120 seconds).
                    // acStartTime is sent as the temperature setting.
                    val sec = (engineStartTime.toInt())*60
                    println("==Time in second="+sec)
                    val acBody =ExecuteCommandAcBody()
                    acBody.config.settimer=sec.toString()
                    acBody.config.settemp=acStartTime
                    acBody.commandTraceId=commandTraceId
                    mViewModel.callExecuteRemoteAcStarCommand(this, acBody,commandName)
                }else{
                    val executeCommandBody = ExecuteCommandBody()
                    executeCommandBody.commandTraceId = commandTraceId
                    mViewModel.callExecuteRemoteCommand(this, executeCommandBody,commandName)
                }


            }


        } else {
            connectedStatus = false
            findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<TextView>(R.id.connection_status).text = "Disconnected"
            findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<TextView>(R.id.connection_status).setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.red_dot,
                0,
                0,
                0
            )
            findViewById<ImageView>(R.id.iv_signal).setImageResource(R.drawable.no_gsm_signal)

            // On disconnect, a "connected" dialog still showing is closed.
            if (vehicleConnectedDialog?.isShowing == true) vehicleConnectedDialog?.dismiss()

            findViewById<TextView>(R.id.tv_connection_status_lbl).text = "Establishing Connection.."

            GlideApp.with(this).load(R.raw.connection_establish).diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(findViewById<ImageView>(R.id.iv_connection_status))
            // This flag is set only by the authentication handler. So only the first disconnected
            // reply after it sends a wake-up with the trace id and polls at once. Later replies
            // poll again after 500 ms.
            if (isFirstTimeConnected) {
                isFirstTimeConnected = false
                VehicleService().callDeviceWakeUpAPIWithId(this, commandTraceId)
                RemoteCommandsService().callGetConnectedStatus(this)
            } else {
                // Polling continues on both branches. Progress is pushed only on the reply whose
                // count equals COMMANDCOUNTER, and since subCounter only grows, that happens once
                // per authentication.
                if (subCounter != AppConstants.COMMANDCOUNTER) {
                    Handler().postDelayed({
                        RemoteCommandsService().callGetConnectedStatus(this)
                    }, 500)
                } else {
                    AppUtil.UpdatePercentage(this, AppConstants.COMMANDCOUNTER)
                    connectionEstablishUpdatePercentage(AppConstants.COMMANDCOUNTER)

                    Handler().postDelayed({
                            RemoteCommandsService().callGetConnectedStatus(this)
                    }, 500)


                }
            }
        }
    }

    @Subscribe
    fun getMessage(immobilizeListResponse: ImmobilizeListResponse) {
        // Reset first, so an empty list stores and shows "not immobilized".
        isImmobilized = false
        if (immobilizeListResponse.immobilizeList.size > 0) {
            val immobilizeLstResp=immobilizeListResponse.immobilizeList.sortedWith(ImmobilizeCaseIdDescendingComparator<Immobilize>())
            // Only the most recent entry decides the status
            for (immobilizeCase in immobilizeLstResp) {
                if (immobilizeCase.status == "IMMOBILIZED") {
                    Log.e(
                        "=== ",
                        "Immobilize List size : ${immobilizeListResponse.immobilizeList.size} Immobilize status : ${immobilizeCase.status}"
                    )
                    isImmobilized = true
                }
                break
            }
        }


        // Stored as the text "true" or "false", not as a boolean.
        SPUtil.setString(this, getString(R.string.spImmobilize), isImmobilized.toString())
        showImmobiliseStatus(isImmobilized)
    }

    @Subscribe
    fun getMessage(notificationListResponse: NotificationListResponse) {
        AppUtil.dismissDialog()
        Log.e("=== ", "Notification List size : ${notificationListResponse.notificationList.size}")
        // The icon only tells whether any notification exists, not how many.
        if (notificationListResponse.notificationList.size > 0) {
            findViewById<ImageView>(R.id.notifications).setImageResource(R.drawable.ic_notification_selected)
        } else {
            findViewById<ImageView>(R.id.notifications).setImageResource(R.drawable.ic_notification)
        }
    }

    @Subscribe
    fun getMessage(mCommandLogResponse: RemoteCommandLogResponse) {
        // The trace id is kept both here and in the view model's shared field, then connection
        // polling starts.
        commandTraceId = mCommandLogResponse.commandTraceId
        RemoteCommandViewModel.setCommandTraceId(commandTraceId)
        RemoteCommandsService().callGetConnectedStatus(this)
    }

    /**
     * After a successful PIN check, the PIN time is recorded, the progress counters are cleared,
     * and the first-connection flag is armed before the command is logged.
     */
    @Subscribe
    fun getMessage(authentication: AuthResponse) {
        SPUtil.setString(this, getString(R.string.spPinTime), AppUtil.getCurrentTimeString())
        SPUtil.setString(this, getString(R.string.spIsMpinRequired), "false")
        counter = 0
        subCounter = 0
        connectionEstablishProgress(0)

        // Must be set before any status reply arrives, so that the first disconnected reply
        // triggers the wake-up call.
        isFirstTimeConnected = true

        val vid = SPUtil.getString(this, getString(R.string.spVid))!!
        var runsRemoteCommandLog: RemoteCommandLogBody=RemoteCommandLogBody()
        runsRemoteCommandLog.commandName=commandName
        runsRemoteCommandLog.originDateTime=AppUtil.getCurrentUTCDateTimeString()
        runsRemoteCommandLog.vehicleId=vid
        mViewModel.callRemoteCommandLogDetailsAPI(this, runsRemoteCommandLog)
    }

    @Subscribe
    fun getMessage(error: AuthenticationResponse) {
        AppUtil.dismissDialog()
        this.showToast(error.errorDescription)
    }

    @Subscribe
    fun getMessage(errorResponse: KeyCloakErrorResponse) {
        AppUtil.dismissDialog()
        this.showToast(errorResponse.errorMessage)
    }

    @Subscribe
    fun getMessage(event: RatingResponse) {
        // Only the exact status "success" asks, and only a user who has neither rated nor declined.
        if (event.status == "success" && event.action != AppConstants.RATENOW && event.action != AppConstants.NOTHANKS) {
            // Handler() binds to the looper of the thread running this subscriber, which under
            // EventBus's default posting mode is the thread that posted the event. The prompt
            // shows 1000 ms later.
            Handler().postDelayed({
                getMessageShowRatings(this)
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
        val distanceSpannable = SpannableStringBuilder(distanceText)
        // Index 34 is the length of "Distance between you and requester", so bolding starts at the
        // space before the duration and runs to the end; changing that prefix means changing this
        // offset.
        distanceSpannable.setSpan(
            StyleSpan(Typeface.BOLD),
            34,
            distanceSpannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<TextView>(R.id.tvDistanceFromWarrior).text = distanceSpannable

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
                    this@DashboardActivity,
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
                    this@DashboardActivity,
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

    @Subscribe
    fun getMessage(event: ResponseBody) {
        // A raw response body only closes the progress dialog; its content is not read.
        AppUtil.dismissDialog()
    }

    @Subscribe
    fun getMessage(event: AcceptWarriorHelpResponse) {
        AppUtil.dismissDialog()
        // The acceptance is persisted as the string "true", so it is kept beyond this in-memory
        // flag.
        isRequestAccepted = true
        SPUtil.setString(this@DashboardActivity, resources.getString(R.string.spIsRequestAccepted), "true")
        // The slide-down runs only when the help request panel is visible, and the panel is then
        // hidden.
        if (findViewById<RelativeLayout>(R.id.clNewHelpRequestLayout).visibility == View.VISIBLE) {
            findViewById<RelativeLayout>(R.id.clNewHelpRequestLayout).startAnimation(slideDownAnimation)
            findViewById<RelativeLayout>(R.id.clNewHelpRequestLayout).visibility = View.GONE
        }
    }

    /**
     * Updates the toolbar state and dialogs from a single connected-status result. On disconnect
     * it may also start the wake-up call and the one-minute polling timer.
     */
    @Subscribe
    fun getMessage(event: OnlyConnectedStatusResponse) {
        if (event.parameterValue) {
            connectedStatus = true
            findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<TextView>(R.id.connection_status).text = "Connected"
            findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<TextView>(R.id.connection_status).setCompoundDrawablesWithIntrinsicBounds(R.drawable.green_dot, 0, 0, 0)
            if (couldNotEstablishDialog != null) {
                if (couldNotEstablishDialog!!.isShowing) {
                    couldNotEstablishDialog?.dismiss()
                }
            }
            if (vehicleNotConnectedDialog != null) {
                if (vehicleNotConnectedDialog!!.isShowing) {
                    vehicleNotConnectedDialog?.dismiss()
                }
            }
            // This restores the signal icon, which the disconnected branch replaces with the
            // no-signal image.
            updateGSMSignalStrength(gsmSignal)
        } else {
            connectedStatus = false

            // The "!!" requires this preference to hold a value; a null here throws.
            val wakeUpApiCalled: String = SPUtil.getString(this@DashboardActivity, getString(R.string.spWakeUpAPI))!!
            // The stored value is switched before the call, so repeated disconnect events trigger
            // the wake-up call only once per "WAKE_UP_NOT_CALL" state.
            if (wakeUpApiCalled.equals("WAKE_UP_NOT_CALL", ignoreCase = true)) {
                SPUtil.setString(this@DashboardActivity, getString(R.string.spWakeUpAPI), "WAKE_UP_CALLED")
                VehicleService().callDeviceWakeUpAPI(this@DashboardActivity, false)
            }
            findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<TextView>(R.id.connection_status).text = "Disconnected"
            if (vehicleConnectedDialog != null) {
                if (vehicleConnectedDialog!!.isShowing) {
                    vehicleConnectedDialog?.dismiss()
                }
            }
            findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<TextView>(R.id.connection_status).setCompoundDrawablesWithIntrinsicBounds(R.drawable.red_dot, 0, 0, 0)
            findViewById<ImageView>(R.id.iv_signal).setImageResource(R.drawable.no_gsm_signal)

            val thirtySecCounter: String = SPUtil.getString(this@DashboardActivity, getString(R.string.spThirtySecCounter))!!
            // The flag is switched to "AlreadyCalled" before the timer starts, so later disconnect
            // events do not start another timer. Only a stored "FirstTimeCallCounter" starts one.
            if (thirtySecCounter.equals("FirstTimeCallCounter", ignoreCase = true)) {
                SPUtil.setString(this@DashboardActivity, getString(R.string.spThirtySecCounter), "AlreadyCalled")
                // Sixty seconds with one tick per second gives at most 60 ticks. Each tick polls
                // the connected status again until a response arrives or the shared counter passes
                // 60.
                remainingTimeCounter = object : CountDownTimer((1 * 60 * 1000).toLong(), 1000) {
                    override fun onTick(l: Long) {

                        if (RemoteCommandViewModel.getThirtySecCounterValue() <= 60 && !connectedStatus) {
                            mViewModel.callGetConnectedStatusForThirtySecond(this@DashboardActivity)
                        } else {
                            // Cancelling inside onTick stops further ticks and skips onFinish, so
                            // the UI reset below runs once on this path.
                            if (remainingTimeCounter != null) {
                                remainingTimeCounter?.cancel()
                                remainingTimeCounter = null
                            }
                            // Once timerFlag is true, the branch guarded by it in the
                            // thirty-second handler stops showing and updating the connection
                            // progress.
                            timerFlag = true
                            visibleRemoteCommandBtnClick()
                            mViewModel.clearConnectedStatusResponse()

                            findViewById<LinearLayout>(R.id.lv_dischargeIn).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_connection_establish).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.pg_connection).visibility = View.GONE

                            findViewById<ProgressBar>(R.id.connection_progressBar).max = 100
                            findViewById<ProgressBar>(R.id.connection_progressBar_dash).max = 100
                            findViewById<ProgressBar>(R.id.connection_progressBar_dash).visibility = View.GONE
                        }
                    }

                    // Reached only if the timer was not cancelled in onTick. It shows the
                    // could-not-establish dialog with an FAQ action.
                    override fun onFinish() {
                        timerFlag = true

                        findViewById<LinearLayout>(R.id.lv_dischargeIn).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_connection_establish).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.pg_connection).visibility = View.GONE
                        visibleRemoteCommandBtnClick()
                        mViewModel.clearConnectedStatusResponse()
                        couldNotEstablishDialog = (ConnectionNotEstablishDialog(this@DashboardActivity, 1, findViewById<ProgressBar>(R.id.connection_progressBar_dash), { dialog ->
                            val faQsBottomSheet = FAQsBottomSheet()
                            faQsBottomSheet.show(supportFragmentManager, faQsBottomSheet.tag)
                        }))
                        findViewById<ProgressBar>(R.id.connection_progressBar).max = 100
                        findViewById<ProgressBar>(R.id.connection_progressBar_dash).max = 100
                        findViewById<ProgressBar>(R.id.connection_progressBar_dash).visibility = View.GONE
                    }
                }.start()
            }
        }
    }

    /**
     * Only the toolbar text and dot change here. Dialogs, the signal icon and the timer are left
     * as they are.
     */
    @Subscribe
    fun getMessage(event: RemoteCommandLogStatusResponse) {
        if (event.connectedStatus) {
            connectedStatus = true
            findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<TextView>(R.id.connection_status).text = "Connected"
            findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<TextView>(R.id.connection_status).setCompoundDrawablesWithIntrinsicBounds(R.drawable.green_dot, 0, 0, 0)
        } else {
            connectedStatus = false
            findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<TextView>(R.id.connection_status).text = "Disconnected"
            findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<TextView>(R.id.connection_status).setCompoundDrawablesWithIntrinsicBounds(R.drawable.red_dot, 0, 0, 0)
        }
    }

    @Subscribe
    fun getMessage(event: ThirtySecondConnectedStatusResponse) {
        // The shared counter is incremented before it is read, so it equals the number of
        // thirty-second responses received so far.
        RemoteCommandViewModel.incrementThirtySecCounter()
        thirtySecondCounter = RemoteCommandViewModel.getThirtySecCounterValue()
        val parameterValue = event.parameterValue

        if (parameterValue) {
            connectedStatus = true
            findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<TextView>(R.id.connection_status).text = "Connected"
            findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<TextView>(R.id.connection_status).setCompoundDrawablesWithIntrinsicBounds(R.drawable.green_dot, 0, 0, 0)
            mViewModel.clearConnectedStatusResponse()
            if (couldNotEstablishDialog != null) {
                if (couldNotEstablishDialog!!.isShowing) {
                    couldNotEstablishDialog?.dismiss()
                }
            }

            if (vehicleNotConnectedDialog != null) {
                if (vehicleNotConnectedDialog!!.isShowing) {
                    vehicleNotConnectedDialog?.dismiss()
                }
            }
            updateGSMSignalStrength(gsmSignal)

            // A confirmed connection ends the polling timer, so no further status calls or
            // could-not-establish dialog follow from it.
            if (remainingTimeCounter != null) {
                remainingTimeCounter?.cancel()
                remainingTimeCounter = null
            }

            findViewById<LinearLayout>(R.id.lv_dischargeIn).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_connection_establish).visibility = View.GONE
            findViewById<LinearLayout>(R.id.pg_connection).visibility = View.GONE
            findViewById<ProgressBar>(R.id.connection_progressBar_dash).visibility = View.GONE
            visibleRemoteCommandBtnClick()

                vehicleConnectedDialog = VehicleConnectedDialog("DISMISS", this@DashboardActivity, findViewById<ProgressBar>(R.id.connection_progressBar_dash), { dialog -> dialog.dismiss() })


        } else {
            connectedStatus = false
            findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<TextView>(R.id.connection_status).text = "Disconnected"
            findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<TextView>(R.id.connection_status).setCompoundDrawablesWithIntrinsicBounds(R.drawable.red_dot, 0, 0, 0)

            findViewById<ImageView>(R.id.iv_signal).setImageResource(R.drawable.no_gsm_signal)
            if (vehicleConnectedDialog != null) {
                if (vehicleConnectedDialog!!.isShowing) {
                    vehicleConnectedDialog?.dismiss()
                }
            }
            GlideApp.with(this)
                    .load(R.raw.connection_establish)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(findViewById<ImageView>(R.id.iv_connection_status))
            findViewById<TextView>(R.id.tv_connection_status_lbl).text = "Establishing Connection.."

            // Progress bars use a max of 50 while the connection is being established. Every path
            // that ends the attempt resets them to 100.
            if (!timerFlag && RemoteCommandViewModel.getThirtySecCounterValue() <= 60) {
                // On tab position 2 the dashboard progress bar stays hidden even while the
                // connection is being established.
                if (findViewById<SpaceTabLayout>(R.id.spaceTabLayout).currentPosition == 2) {
                    findViewById<ProgressBar>(R.id.connection_progressBar_dash).visibility = View.GONE
                } else {
                    findViewById<ProgressBar>(R.id.connection_progressBar_dash).visibility = View.VISIBLE
                }
                findViewById<ProgressBar>(R.id.connection_progressBar).max = 50
                findViewById<ProgressBar>(R.id.connection_progressBar_dash).max = 50
                connectionEstablishUpdatePercentage(thirtySecondCounter)
                disableRemoteCommandBtnClick()
            }


            // This is an exact match: the give-up path runs only on the response that brings the
            // counter to 60.
            if (RemoteCommandViewModel.getThirtySecCounterValue() == 60) {
                timerFlag = true
                visibleRemoteCommandBtnClick()
                // The dialog is created 200 ms later on the current thread's looper, after the
                // flag and buttons above are updated.
                Handler().postDelayed({
                    couldNotEstablishDialog = ConnectionNotEstablishDialog(this@DashboardActivity, 1, findViewById<ProgressBar>(R.id.connection_progressBar_dash), { dialog ->
                        val faQsBottomSheet = FAQsBottomSheet()
                        faQsBottomSheet.show(supportFragmentManager, faQsBottomSheet.tag)
                    })
                }, 200)
                if (remainingTimeCounter != null) {
                    remainingTimeCounter?.cancel()
                    remainingTimeCounter = null
                }
                mViewModel.clearConnectedStatusResponse()
            }
        }
    }

    private fun animateLocks() {
        Handler().postDelayed({
            updateLockVisibility()
        }, 1300)
    }

    private fun sendDataToWear() {
        StartHHToWearActivityTask(this@DashboardActivity).execute()
    }

    fun geofenceNotSet() {
        isGeoFenceSet = false
    }
    fun setDTC(){

    }

    /**
     * Tasks.await blocks and is not allowed on the main thread, so all Wearable calls happen
     * inside doInBackground.
     */
    class StartHHToWearActivityTask(val context: Context) : AsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg params: Void): Void? {
            // Each connected node gets its own message; with no nodes, or when node lookup fails,
            // nothing is sent.
            getNodes(context).forEach { node ->
                sendHHToWearStartActivityMessage(node, context)
            }
            return null
        }
        @WorkerThread
        private fun sendHHToWearStartActivityMessage(node: String, context: Context) {
            val userID = SPUtil.getString(context, context.getString(R.string.spVid))
            val loginStatusWear = SPUtil.getString(context, context.getString(R.string.spisLogin))
            val userMobile = SPUtil.getString(context, context.getString(R.string.spMobile))
            val virtualMPIN= SPUtil.getString(context, "APPPIN")
            val token= SPUtil.getString(context, context.getString(R.string.spToken))

            // the PIN is read but not part of the payload sent to the watch
            val payload = userID + loginStatusWear + userMobile+token
            // The message goes on the sign-in path, and the payload is the stored strings joined
            // in order.
            Wearable.getMessageClient(context).sendMessage(
                node, "/wearable/data/signin",payload.toByteArray()
            ).run {
                // Tasks.await has no timeout here, so this worker waits until the send finishes or
                // fails.
                try {
                    // Failures are only logged; the message is not retried for that node.
                    val result = Tasks.await(this)
                    "Message sent: $result"

                } catch (exception: ExecutionException) {
                    Log.e("Main Activity", "Task failed: $exception")

                } catch (exception: InterruptedException) {
                    Log.e("Main Activity", "Interrupt occurred: $exception")

                }
            }
        }

        /**
         * Returns node ids as a set, so a node reported twice gets one message; the set is empty
         * on error.
         */
        private fun getNodes(context:Context): HashSet<String> {
            return HashSet<String>().apply {
                Wearable.getNodeClient(context).connectedNodes.also {
                    try {
                        val nodes = Tasks.await(it)
                        // Every node id is added whether or not the node is nearby.
                        nodes.forEach { node: Node ->

                            add(node.id)
                            // Only a nearby node records the watch type, and nothing here clears
                            // that stored value when no watch is nearby.
                            if(node.isNearby){
                                SPUtil.setString(context, "ConnectedWatchType", "WearOS")
                            }
                            Log.e("Connected Device",node.displayName)
                        }


                    } catch (exception: ExecutionException) {
                        Log.e("Main Activity", "Task failed: $exception")

                    } catch (exception: InterruptedException) {
                        Log.e("Main Activity", "Interrupt occurred: $exception")

                    }
                }
            }
        }
    }
}
