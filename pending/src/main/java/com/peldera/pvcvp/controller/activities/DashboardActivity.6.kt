package com.peldera.pvcvp.controller.activities

import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import android.view.GestureDetector
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Spinner
import com.airbnb.lottie.LottieAnimationView
import com.sinaseyfi.advancedcardview.AdvancedCardView
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.communityhelp.DeclineRequestRaisedBody
import com.peldera.pvcvp.api.body.communityhelp.WarriorHelpBody
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.communityhelp.WarriorProfileActivity
import com.peldera.pvcvp.controller.activities.dtc.DiagnosticReportActivity
import com.peldera.pvcvp.controller.activities.geofence.AdvanceGeofenceActivity
import com.peldera.pvcvp.controller.activities.notification.NotificationActivity
import com.peldera.pvcvp.controller.activities.servicestation.ServiceStationActivity
import com.peldera.pvcvp.controller.activities.trakemycar.TrackMyCarActivity
import com.peldera.pvcvp.model.communityhelp.requestdetails.CommunityRequestDetailsResponse
import com.peldera.pvcvp.model.geofence.CreateGeoFenceResponse
import com.peldera.pvcvp.model.valetmode.NewValetModeResponse
import com.peldera.pvcvp.services.CommunityHelpServices
import com.peldera.pvcvp.services.GeoFenceService
import com.peldera.pvcvp.services.ValetService
import com.peldera.pvcvp.services.VehicleService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.GpsStatusDetector
import com.peldera.pvcvp.utils.dialog.CallCustomDialog
import com.peldera.pvcvp.utils.dialog.OnDialogCancelClickListener
import com.peldera.pvcvp.utils.dialog.OnDialogOkClickListener
import com.peldera.pvcvp.utils.dialog.PinCustomDialog
import com.peldera.pvcvp.utils.dialog.StrengthNotPresentDialog
import com.peldera.pvcvp.utils.dialog.StrengthPresentDialog
import com.peldera.pvcvp.utils.dialog.VehicleConnectedDialog
import com.peldera.pvcvp.utils.dialog.VehicleNotConnectedDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.views.bottomview.SpaceTabLayout
import org.json.JSONObject

/**
 * Dashboard screen. Each tap on a tile either sends a remote command (usually behind a PIN
 * prompt), opens a sub-panel or starts another screen. Most network actions first check
 * connectivity and fall back to the offline banner when there is none.
 */
class DashboardActivity : BusBaseActivity(), GestureDetector.OnGestureListener, GpsStatusDetector.GpsStatusDetectorCallBack {
    /**
     * Only assigned outside this handler. Tapping clNewHelpRequestLayout before it is set throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var requestDetails: CommunityRequestDetailsResponse
    private var strengthPresentDialog: StrengthPresentDialog? = null
    private var strengthNotPresentDialog: StrengthNotPresentDialog? = null
    private var vehicleConnectedDialog: VehicleConnectedDialog? = null
    private var vehicleNotConnectedDialog: VehicleNotConnectedDialog? = null
    private var geoFenceResponse: CreateGeoFenceResponse? = null
    private var valetResponse: NewValetModeResponse? = null
    private var slideDownAnimation: Animation? = null
    /**
     * One shared slot for every remote command. Whichever branch runs last decides what a pending
     * send, such as the delayed lock or unlock, will transmit.
     */
    var commandName: String = ""
    var userRole: String = ""
    var requestId: String = ""
    var acceptedRequestId: String = ""
    var declinedRequestId: String = ""
    /**
     * Reset to 0 together with subCounter before every remote command and after the immobilise PIN
     * is accepted.
     */
    private var counter: Int = 0
    private var subCounter: Int = 0
    /**
     * Flipped straight away by the ivImmobilize tap, before any PIN is entered.
     */
    private var immobilise: Boolean = false
    private var isShowNewHelpRequestLayout: Boolean = false
    private var isRequestAccepted: Boolean = false
    private var isRequestDecline: Boolean = false
    private var connectedStatus: Boolean = false
    /**
     * These light, engine and AC flags hold the last known state. Each toggle branch sends the
     * command for the opposite state.
     */
    private var positionLightsOn: Boolean = false
    private var approachLightsOn: Boolean = false
    private var isHazzardLightsOn: Boolean = false
    private var isEnginePowerOn: Boolean = false
    private var isRACACPowerOn: Boolean = false
    /**
     * Time of the last accepted diagnosis tap, from SystemClock.elapsedRealtime(). Only
     * start_diagnosis reads or writes it.
     */
    private var mLastClickTime: Long = 0
    /**
     * This handler only ever sets flag to false, in the diagnosis and service station branches,
     * and never back to true.
     */
    var flag: Boolean = true

    /**
     * Companion members are shared by every instance of this activity. A timer stored here
     * outlives any single instance and is not cancelled by anything shown here.
     */
    companion object {
        var remainingTimeCounter: CountDownTimer? = null
        var timerFlag: Boolean = false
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
                            2131362152,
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
                            VehicleService().callGetConnectedVehicleSignalStatus(this@DashboardActivity, SP_VID!!)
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
                            2131362152,
                            findViewById<LinearLayout>(R.id.connectivity_status),
                            findViewById<RelativeLayout>(R.id.container), 600
                        )
                    }
                }
            }
            // Same steps as the service station branch, but no analytics event is logged.
            2131363549 -> {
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
                            2131362152,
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
                                    2131362152,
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
                            2131362152,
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
                            2131362152,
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
                    callListener = OnDialogOkClickListener {
                        it.dismiss()
                        AppUtil.makeCall(this@DashboardActivity)
                    }, cancelListener = OnDialogCancelClickListener{
                        it.cancel()
                    })
            }
            // Forwards the tap to the toolbar spinner, so its dropdown opens as if the spinner
            // itself were tapped.
            2131362288 -> {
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
                            2131362152,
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
                        VehicleService().callRemoteCommandAPI(
                            this@DashboardActivity,
                            SP_VID!!,
                            commandName,
                            "#1234"
                        )
                    }, 2000)
                } else {
                    if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            2131362152,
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
                        VehicleService().callRemoteCommandAPI(
                            this@DashboardActivity,
                            SP_VID!!,
                            commandName,
                            "#1234"
                        )
                    }, 2000)
                } else {
                    if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            2131362152,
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
                                2131362152,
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
                                    2131362152,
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
            2131361978 -> {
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
                            2131362152,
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
                                    2131362152,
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
            2131362841 -> {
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
            2131362858 -> {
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
                            2131362152,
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
                            2131362152,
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
                            2131362152,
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
                                2131362152,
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
                            2131362152,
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
            2131362439 -> {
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
                                    2131362152,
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
            2131361963 -> {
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
                        userId = userDetailsResponse.userId!!,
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
                val abc: ArrayList<String> = ArrayList()
                abc.add(SP_VID)
                val jsonObject = JSONObject(requestId)
                isRequestDecline = true
                declinedRequestId = jsonObject.getString("requestId")
                CommunityHelpServices().callDeclineRequestRaisedByRequester(
                    this@DashboardActivity,
                    DeclineRequestRaisedBody(
                        userId = SP_Mobile!!,
                        requestId = jsonObject.getString("requestId"), trustedList = abc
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
                            2131362152,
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
                                2131362152,
                                findViewById<LinearLayout>(R.id.connectivity_status),
                                findViewById<RelativeLayout>(R.id.container), 600
                            )
                        }
                    }
                } else {
                    this@DashboardActivity.showToast("Please enable the valet mode to change the settings.")
                }
            }
        }
    }


}
