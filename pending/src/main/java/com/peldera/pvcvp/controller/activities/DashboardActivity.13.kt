package com.peldera.pvcvp.controller.activities

import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.GestureDetector
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.RemoteCommandLogBody
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.streaming.DeviceWakeUpResponse
import com.peldera.pvcvp.observer.RemoteCommandViewModel
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.GpsStatusDetector
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.views.bottomview.SpaceTabLayout
import com.peldera.pvcvp.views.bottomview.fragments.FragmentA
import com.peldera.pvcvp.views.bottomview.fragments.FragmentB
import com.peldera.pvcvp.views.bottomview.fragments.FragmentC
import com.peldera.pvcvp.views.bottomview.fragments.FragmentD
import com.peldera.pvcvp.views.bottomview.fragments.FragmentE
import org.greenrobot.eventbus.Subscribe

class DashboardActivity : BusBaseActivity(), GestureDetector.OnGestureListener,
    GpsStatusDetector.GpsStatusDetectorCallBack {

private var blink: Animation? = null
private var diagnosisReportList: ArrayList<HashMap<String, Any>>? = null
private var fadeIn: Animation? = null
private var fadeOut: Animation? = null
private var hide: Animation? = null
private lateinit var mHandler: Handler
private lateinit var mViewModel: RemoteCommandViewModel
private var rotateAnimation: Animation? = null
private var scanDownAnim: Animation? = null
private var scanUpAnim: Animation? = null
private var show: Animation? = null
private var slideDownAnimation: Animation? = null
/**
 * A single listener serves every dashboard view and dispatches on the view id. Registered ids
 * without a branch here, such as btnYes or notifications, do nothing.
 */
private val mClick: View.OnClickListener = object : View.OnClickListener {

    override fun onClick(v: View) {
        // Only clicks that pass AppUtil.preventDoubleClick reach the dispatch below.
        if (AppUtil.preventDoubleClick(v)) {
            when (v.id) {
                R.id.FL_PER, R.id.FR_PER, R.id.RL_PER, R.id.RR_PER -> selectTyrePressure()
                // 0 accepts the request and 1 (below) declines it.
                R.id.accept_request_yes, R.id.btnAcceptRequest -> connectController(0)
                R.id.btnBookNow -> showServiceStationTab(true)
                R.id.btnDeclineRequest, R.id.deny_request_yes -> connectController(1)
                R.id.btnNo -> {
                    // The deviation flag is passed as the second argument. The first is always
                    // false on this path.
                    if (isDeviationNeeded) {
                        DashboardNavigationUtil.changeRoute(false, true)
                    } else {
                        DashboardNavigationUtil.changeRoute(false, false)
                    }
                    // 4 is View.INVISIBLE, so the layout keeps its space in the layout.
                    findViewById<RelativeLayout>(R.id.changeRouteLayout).visibility = 4
                }
                R.id.btnSkip -> {
                    startNavigation(destStation, false)
                    // The property is read once into a local, so the null check and remove() act
                    // on the same polyline.
                    val createPolyline = currentPolyLine
                    if (createPolyline != null) {
                        createPolyline!!.remove()
                    }
                    sourceMarker = null
                    destMarker = null
                    isFrom = false
                    findViewById<RelativeLayout>(R.id.selectStationsLayout).visibility = 4
                }
                R.id.btnViewReport -> {
                    // 8 is View.GONE.
                    findViewById<LinearLayout>(R.id.tollbarcontainer).visibility = 8
                    AppUtil.toggleView(findViewById<LinearLayout>(R.id.header_layout))
                    AppUtil.toggleView(findViewById<LinearLayout>(R.id.linSync))
                    findViewById<RelativeLayout>(R.id.sync).visibility = 8
                    val DTC_report_view: RelativeLayout? = findViewById<RelativeLayout>(R.id.dtc_confirm_layout)
                    if (DTC_report_view != null) {
                        AppUtil.visibleView(DTC_report_view)
                    }
                    // Outside demo mode, every cached diagnostics section is cleared and the try
                    // counter goes back to 0. The null and >0 checks skip setters that would
                    // change nothing.
                    if (AppConstants.isDemo == false) {
                        if (CarDiagnostics.Companion.getInstance().getBattery() != null) {
                            CarDiagnostics.Companion.getInstance().setBattery(null)
                        }
                        if (CarDiagnostics.Companion.getInstance().getEngine() != null) {
                            CarDiagnostics.Companion.getInstance().setEngine(null)
                        }
                        if (CarDiagnostics.Companion.getInstance().getTransmission() != null) {
                            CarDiagnostics.Companion.getInstance().setTransmission(null)
                        }
                        if (CarDiagnostics.Companion.getInstance().getHvac() != null) {
                            CarDiagnostics.Companion.getInstance().setHvac(null)
                        }
                        if (CarDiagnostics.Companion.getInstance().getAirbag() != null) {
                            CarDiagnostics.Companion.getInstance().setAirbag(null)
                        }
                        if (CarDiagnostics.Companion.getInstance().getEpas() != null) {
                            CarDiagnostics.Companion.getInstance().setEpas(null)
                        }
                        if (CarDiagnostics.Companion.getInstance().getTelematicsControlUnit() != null) {
                            CarDiagnostics.Companion.getInstance().setTelematicsControlUnit(null)
                        }
                        if (CarDiagnostics.Companion.getInstance().getInfotainment() != null) {
                            CarDiagnostics.Companion.getInstance().setInfotainment(null)
                        }
                        if (CarDiagnostics.Companion.getInstance().getBcm() != null) {
                            CarDiagnostics.Companion.getInstance().setBcm(null)
                        }
                        if (CarDiagnostics.Companion.getInstance().getCarHealth() != null) {
                            CarDiagnostics.Companion.getInstance().setCarHealth(null)
                        }
                        if (CarDiagnostics.Companion.getInstance().getNoOfTry() > 0) {
                            CarDiagnostics.Companion.getInstance().setNoOfTry(0)
                        }
                    }
                }
                R.id.connection_status, R.id.track_my_car -> {
                    // Tracking opens only when the connection status is exactly 100. Any other
                    // value ignores the tap.
                    if (connectionEstablishmentStatus == 100) {
                        navigateToTrackMyCarScreen()
                    }
                }
                R.id.customer_care, R.id.ivCallIcon -> {
                    onCallButtonClick()
                }
                R.id.diagnosis_result_close, R.id.ivCloseDiagnosisFragmentContainer -> onCloseDiagnosysFragment(true, true, true)
                R.id.dtc_rpt_close -> closeDiagnosisReport()
                R.id.et_vid -> AppUtil.showVINNotConnectedPopup(this@DashboardActivity, findViewById<EditText>(R.id.et_vid).text.toString())
                R.id.fuel_stations -> showServiceStationTab(false)
                R.id.ivCloseGenFence -> saveGeoFenceSettings()
                R.id.ivCloseGenFenceCreate -> onCancelGeoFenceClick()
                R.id.ivCloseImmobilise -> {
                    CommandLogParamUtils.disableImmobilizeRequest()
                    vibrator.cancel()
                }
                R.id.ivCloseLights -> {
                    vibrator.cancel()
                    sharedPrefsHelper.save(AppConstants.LIGHT_STATUS, false)
                    isLightsON = false
                    AppUtil.toggleView(findViewById<LinearLayout>(R.id.linSync))
                    // 0 is View.VISIBLE.
                    findViewById<RelativeLayout>(R.id.sync).visibility = 0
                    AppUtil.toggleView(findViewById<LinearLayout>(R.id.llLightsLayout))
                }
                R.id.ivCloseValet -> {
                    AppUtil.toggleView(findViewById<RelativeLayout>(R.id.commonHornStartLightLoading))
                    updateValetModeUI(true)
                    if (valetModeStatus) {
                        AppUtil.toggleView(findViewById<LinearLayout>(R.id.tv_change_valet_mode_settings_Layout))
                    }
                }
                R.id.iv_signal -> {
                    vibrator.cancel()
                    sendRequestPermissionResponse(false)
                }
                R.id.la_back_trunk_lock_unlock -> {
                    vibrator.cancel()
                    // An open trunk is closed and a closed one is opened. The control animation is
                    // chosen to match (2 for close, 1 for open).
                    if (isTrunkStatusOpen) {
                        showTrunkControls(2)
                        TrunkClose()
                    } else {
                        showTrunkControls(1)
                        TrunkOpen()
                    }
                }
                R.id.la_car_lock_unlock -> {
                    vibrator.cancel()
                    // An unlocked car is locked, and a locked one is unlocked.
                    if (this@DashboardActivity.isLockStatusUnlocked) {
                        showControls(2)
                        LockCar()
                    } else {
                        showControls(1)
                        UnlockCar()
                    }
                }
                R.id.la_front_trunk_lock_unlock -> {
                    vibrator.cancel()
                    // States 0 and 1 both open the front trunk and move the state to 1. State 2
                    // closes it. Any other value does nothing. Opening also disables remote
                    // commands, the immobilize request, the command buttons and VIN editing.
                    when (trunkStatusState) {
                        0, 1 -> {
                            trunkStatusState = 1
                            showBonnetControls(2)
                            FrontTrunkOpen()
                            CommandLogParamUtils.disableRemoteCommands()
                            CommandLogParamUtils.disableImmobilizeRequest()
                            disableRemoteCommandBtnClick()
                            disableEnableVIN(false)
                        }
                        2 -> {
                            trunkStatusState = 2
                            showBonnetControls(1)
                            CloseBonnet()
                        }
                    }
                }
                // The checks run in this order. A sleeping vehicle is only woken. When the try
                // count has reached the remaining retry count, the diagnosis container is shown
                // instead. Otherwise the engine dialog opens only for a 17-character VIN, the
                // standard VIN length.
                R.id.llEngineStart -> if (isSleepMode) {
                    WakeUpVehicle()
                } else if (CarDiagnostics.Companion.getInstance().getNoOfTry() >= CarDiagnostics.Companion.getInstance().getRemainingRetryCount()) {
                    revertDiagnosisIcon(false, findViewById<FrameLayout>(R.id.fragment_container))
                    AppUtil.toggleView(findViewById<FrameLayout>(R.id.fragment_container))
                } else if (((findViewById<View>(R.id.et_vid)) as TextView).getText().toString().length == 17) {
                    AppUtil.showRunEngineDialog(this@DashboardActivity, this@DashboardActivity)
                } else {
                    AppUtil.showMessage(this@DashboardActivity, getString(R.string.please_enter_vehicle_vin))
                }
                // Fan statuses 1 to 4 open the chiller layout. Status 5 means cooling is running,
                // so the timer restarts and a progress message is shown. Other values are ignored.
                R.id.llFan, R.id.ivFan -> when (fanStatus) {
                    1, 2, 3, 4 -> openChillerLayout()
                    5 -> {
                        reStartTimer()
                        AppUtil.showMessage(this@DashboardActivity, getString(R.string.cooling_progress))
                    }
                }
                R.id.llGeoFence, R.id.sw_geo_fence_on_off -> {
                    vibrator.cancel()
                    AppUtil.toggleView(findViewById<ToggleButton>(R.id.sw_geo_fence_on_off))
                    if (geoFenceOnOffSwitchBtnStatus) {
                        onRemoveGeoFence()
                    } else {
                        loadGeoFenceControls(true)
                    }
                }
                R.id.llHorn -> {
                    vibrator.cancel()
                    // UnlockCar is called before HornStatus on every horn tap.
                    UnlockCar()
                    HornStatus(mobileNo)
                }
                // Statuses 1 to 3 show the immobilise views and lock the car. Demo mode with
                // status 2 skips the permission check. Without permission the status becomes 5 and
                // the request is disabled and logged instead. Status 4 only disables the request,
                // and other values do nothing.
                R.id.llImmobilize -> when (immobilizeStatus) {
                    1, 2, 3 -> {
                        vibrator.cancel()
                        findViewById<LinearLayout>(R.id.llImmobilizeLayout).findViewById<ImageView>(R.id.ivImmobilise).setVisibility(View.VISIBLE)
                        findViewById<LinearLayout>(R.id.llImmobilizeLayout).findViewById<ImageView>(R.id.ivCloseImmobilise).setVisibility(View.VISIBLE)
                        findViewById<LinearLayout>(R.id.llImmobilizeLayout).findViewById<LottieAnimationView>(R.id.laImmobilize).setVisibility(View.VISIBLE)
                        if (AppConstants.isDemo && immobilizeStatus == 2) {
                            showControls(1)
                            LockCar()
                        } else if (AppUtil11.checkPermission(this@DashboardActivity)) {
                            showControls(1)
                            LockCar()
                        } else {
                            immobilizeStatus = 5
                            CommandLogParamUtils.disableImmobilizeRequest()
                            immobilizeStatusLogs("Immobilize Request", "", mobileNo)
                        }
                    }
                    4 -> CommandLogParamUtils.disableImmobilizeRequest()
                }
                R.id.llLight -> {
                    vibrator.cancel()
                    // LIGHT_STATUS is saved as false whichever way the lights panel toggles.
                    sharedPrefsHelper.save(AppConstants.LIGHT_STATUS, false)
                    if (this@DashboardActivity.isLightsON) {
                        AppUtil.toggleView(findViewById<LinearLayout>(R.id.linSync))
                        findViewById<RelativeLayout>(R.id.sync).visibility = 8
                    } else {
                        AppUtil.toggleView(findViewById<LinearLayout>(R.id.linSync))
                        findViewById<RelativeLayout>(R.id.sync).visibility = 0
                    }
                    AppUtil.toggleView(findViewById<LinearLayout>(R.id.llLightsLayout))
                }
                R.id.llValetMode, R.id.tg_valet_onoff -> {
                    vibrator.cancel()
                    AppUtil.toggleView(findViewById<ToggleButton>(R.id.tg_valet_onoff))
                    if (valetModeStatus) {
                        loadValetModeControls(true)
                    } else {
                        removeValetMode()
                    }
                }
                R.id.tguartee_graph -> {
                    // From a count of 0, taps one to ten only increment the count. The eleventh
                    // tap resets it to 0 and opens chooseAPKDialog, so the dialog appears on every
                    // eleventh tap.
                    if (clickCount < 10) {
                        clickCount++
                    } else {
                        clickCount = 0
                        chooseAPKDialog()
                    }
                }
                // Outside demo mode the settings open only when labelGeoFence is not "-". Demo
                // mode always opens them.
                R.id.tv_change_geo_fence_settings -> if (!AppConstants.isDemo) {
                    if (!labelGeoFence.equals("-")) {
                        AppUtil.toggleView(findViewById<LinearLayout>(R.id.llGeoFence))
                        loadGeoFenceControls(true)
                    }
                } else {
                    AppUtil.toggleView(findViewById<LinearLayout>(R.id.llGeoFence))
                    loadGeoFenceControls(true)
                }
                // Valet settings open only while valetModeStatus is false. The "-" label check
                // applies only outside demo mode.
                R.id.tv_change_valet_mode_settings -> if (!valetModeStatus) {
                    if (!AppConstants.isDemo) {
                        if (!labelValetMode.equals("-")) {
                            AppUtil.toggleView(findViewById<LinearLayout>(R.id.llValetMode))
                            loadValetModeControls(true)
                        }
                    } else {
                        AppUtil.toggleView(findViewById<LinearLayout>(R.id.llValetMode))
                        loadValetModeControls(true)
                    }
                }
                // Cancel and close send true, while iv_signal sends false.
                R.id.tvCancelRequest, R.id.tvRequesterCloseButton -> sendRequestPermissionResponse(true)
                R.id.tvRequesterViewProfile -> {
                    // The command name is stored before TCUStatus runs.
                    SPUtil.setString(this@DashboardActivity, SPUtil.KEY.SP_PVCVPCOMMANDNAME, AppConstants.TYPE_VIEW_PROFILE)
                    TCUStatus()
                }
                R.id.txtMPINTimer -> findViewById<LinearLayout>(R.id.linMPIN).visibility = 0
            }
        }
    }
}
private var userRole: String = ""

/**
 * These live in the companion object, so they are shared by every DashboardActivity instance and
 * are kept when the activity is recreated.
 */
companion object {
    private var remainingTimeCounter: CountDownTimer? = null
    private var timerFlag: Boolean = false

    fun getRemainingTimeCounter(): CountDownTimer? = remainingTimeCounter

    fun getTimerFlag(): Boolean = timerFlag

    fun setRemainingTimeCounter(remainingTimeCounter: CountDownTimer?) {
        DashboardActivity.remainingTimeCounter = remainingTimeCounter
    }

    fun setTimerFlag(timerFlag: Boolean) {
        DashboardActivity.timerFlag = timerFlag
    }
}
private var counter: Int = 0
private var subCounter: Int = 0
private var commandName: String = ""
private var isFirstTimeConnected: Boolean = false
private var gestureDetector: GestureDetector? = null
private var mGpsStatusDetector: GpsStatusDetector? = null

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
    param.setCommandName(commandName)
    param.setOriginDateTime(AppUtil.getCurrentUTCDateTimeString())
    param.setVehicleId(vid)
    mViewModel.callRemoteCommandLogDetailsAPI(this, param)
}

@Subscribe
fun getMessage(event: DeviceWakeUpResponse) {
}

/**
 * Sets up the five tab fragments in order A to E and selects tab 2, the third one. It loads the
 * animations and wires every dashboard click to mClick. mHandler is assigned here, so touching it
 * before init() throws.
 */
fun init() {
    val mFragmentList: MutableList<Fragment> = ArrayList()
    mFragmentList.add(FragmentA())
    mFragmentList.add(FragmentB())
    mFragmentList.add(FragmentC())
    mFragmentList.add(FragmentD())
    mFragmentList.add(FragmentE())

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
    // Later replaced by the onValetToggle listener below.
    findViewById<ToggleButton>(R.id.tg_valet_onoff).setOnClickListener(mClick)
    findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<EditText>(R.id.et_vid).setOnClickListener(mClick)
    findViewById<LinearLayout>(R.id.lights).setOnClickListener(mClick)
    findViewById<LinearLayout>(R.id.fog_lights).setOnClickListener(mClick)
    findViewById<LinearLayout>(R.id.hazard_lights).setOnClickListener(mClick)
    findViewById<ImageView>(R.id.ivCloseLights).setOnClickListener(mClick)
    findViewById<ImageView>(R.id.ivCloseValet).setOnClickListener(mClick)
    findViewById<ImageView>(R.id.ivCloseGenFenceCreate).setOnClickListener(mClick)
    findViewById<ImageView>(R.id.ivCloseGenFence).setOnClickListener(mClick)
    setValues()

    findViewById<RadioGroup>(R.id.rgTimeSelection).setOnCheckedChangeListener { group, i -> onTimeSelectionChanged(this@DashboardActivity, group, i) }

    findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).addAnimatorUpdateListener { animation -> onCarLockAnimation(this@DashboardActivity, animation) }

    findViewById<LottieAnimationView>(R.id.la_front_trunk_lock_unlock).addAnimatorUpdateListener { animation -> onFrontTrunkAnimation(this@DashboardActivity, animation) }

    findViewById<LottieAnimationView>(R.id.la_back_trunk_lock_unlock).addAnimatorUpdateListener { animation -> onBackTrunkAnimation(this@DashboardActivity, animation) }

    findViewById<LottieAnimationView>(R.id.cooling).addAnimatorUpdateListener { animation -> onCoolingAnimation(this@DashboardActivity, animation) }

    findViewById<LottieAnimationView>(R.id.la_horn).addAnimatorUpdateListener { animation -> onHornAnimation(this@DashboardActivity, animation) }
    mGpsStatusDetector = GpsStatusDetector(this@DashboardActivity)
    // This replaces the mClick listener attached to tg_valet_onoff above, because a view keeps
    // only its last click listener. Taps on this toggle go to onValetToggle, not to the
    // tg_valet_onoff branch of mClick.
    findViewById<ToggleButton>(R.id.tg_valet_onoff).setOnClickListener { v -> onValetToggle(this@DashboardActivity, v) }

    findViewById<ToggleButton>(R.id.sw_geo_fence_on_off).setOnClickListener { v -> onGeoFenceToggle(this@DashboardActivity, v) }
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
}
