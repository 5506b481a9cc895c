// Parts of DashboardActivity.13.kt (code from another version of the app) that stay out of the
// merged DashboardActivity: see the dashboard report. Lines kept as they were.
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

/**
 * Extends BusBaseActivity and also takes gesture callbacks and GPS status callbacks; its clicks go
 * through mClick and its countdown timer state lives in the companion.
 */
class DashboardActivity : BusBaseActivity(), GestureDetector.OnGestureListener,
    GpsStatusDetector.GpsStatusDetectorCallBack {

/**
 * One listener serves many views and dispatches on the clicked view's id, so ids that share a
 * branch behave the same. A click is handled only when AppUtil.preventDoubleClick(v) returns true.
 * An id with no branch is ignored.
 */
private val mClick: View.OnClickListener = object : View.OnClickListener {

    override fun onClick(v: View) {
        if (AppUtil.preventDoubleClick(v)) {
            when (v.id) {
                // Any of the four wheel pressure readings opens the same tyre pressure selection.
                R.id.FL_PER, R.id.FR_PER, R.id.RL_PER, R.id.RR_PER -> selectTyrePressure()
                // Accept and decline share connectController and differ only by its argument: 0
                // for the accept ids here, 1 for the decline ids.
                R.id.accept_request_yes, R.id.btnAcceptRequest -> connectController(0)
                // Book now and fuel_stations both open the service station tab; the flag is true
                // here and false for fuel_stations.
                R.id.btnBookNow -> showServiceStationTab(true)
                R.id.btnDeclineRequest, R.id.deny_request_yes -> connectController(1)
                // The second argument to changeRoute follows isDeviationNeeded, and the first is
                // false either way. The route change layout is then set to visibility 4, which is
                // View.INVISIBLE, so it keeps its space in the layout.
                R.id.btnNo -> {
                    if (isDeviationNeeded) {
                        DashboardNavigationUtil.changeRoute(false, true)
                    } else {
                        DashboardNavigationUtil.changeRoute(false, false)
                    }
                    findViewById<RelativeLayout>(R.id.changeRouteLayout).visibility = 4
                }
                // Skipping station selection starts navigation to destStation with false, removes
                // the drawn polyline if there is one, clears both markers and isFrom, and sets the
                // selection layout to 4 (View.INVISIBLE).
                R.id.btnSkip -> {
                    startNavigation(destStation, false)
                    // currentPolyLine is copied to a local first, so the null check and the remove
                    // act on the same reference.
                    val createPolyline = currentPolyLine
                    if (createPolyline != null) {
                        createPolyline!!.remove()
                    }
                    sourceMarker = null
                    destMarker = null
                    isFrom = false
                    findViewById<RelativeLayout>(R.id.selectStationsLayout).visibility = 4
                }
                // The toolbar and sync views are set to visibility 8 (View.GONE), the header and
                // linSync views are toggled, and the DTC confirmation view is shown.
                R.id.btnViewReport -> {
                    findViewById<LinearLayout>(R.id.tollbarcontainer).visibility = 8
                    AppUtil.toggleView(findViewById<LinearLayout>(R.id.header_layout))
                    AppUtil.toggleView(findViewById<LinearLayout>(R.id.linSync))
                    findViewById<RelativeLayout>(R.id.sync).visibility = 8
                    // Looked up as nullable and shown only when the layout holds it.
                    val DTC_report_view: RelativeLayout? = findViewById<RelativeLayout>(R.id.dtc_confirm_layout)
                    if (DTC_report_view != null) {
                        AppUtil.visibleView(DTC_report_view)
                    }
                    // Outside demo mode, each cached section of the CarDiagnostics singleton is
                    // set to null, but only if it is not already null, and the try count is reset
                    // only when it is above 0. In demo mode all cached values are kept.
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
                // Tracking opens only when connectionEstablishmentStatus is exactly 100; any other
                // value makes the tap do nothing.
                R.id.connection_status, R.id.track_my_car -> {
                    if (connectionEstablishmentStatus == 100) {
                        navigateToTrackMyCarScreen()
                    }
                }
                R.id.customer_care, R.id.ivCallIcon -> {
                    onCallButtonClick()
                }
                // Both close buttons call onCloseDiagnosysFragment with all three flags true.
                R.id.diagnosis_result_close, R.id.ivCloseDiagnosisFragmentContainer -> onCloseDiagnosysFragment(true, true, true)
                R.id.dtc_rpt_close -> closeDiagnosisReport()
                // Passes the VIN field's current text to the not-connected popup, whatever its
                // length.
                R.id.et_vid -> AppUtil.showVINNotConnectedPopup(this@DashboardActivity, findViewById<EditText>(R.id.et_vid).text.toString())
                R.id.fuel_stations -> showServiceStationTab(false)
                R.id.ivCloseGenFence -> saveGeoFenceSettings()
                R.id.ivCloseGenFenceCreate -> onCancelGeoFenceClick()
                // Calls disableImmobilizeRequest and then cancels the vibrator.
                R.id.ivCloseImmobilise -> {
                    CommandLogParamUtils.disableImmobilizeRequest()
                    vibrator.cancel()
                }
                // Closing the lights panel stores false both in LIGHT_STATUS and in isLightsON. It
                // then sets the sync view back to 0 (View.VISIBLE) and toggles the lights layout.
                R.id.ivCloseLights -> {
                    vibrator.cancel()
                    sharedPrefsHelper.save(AppConstants.LIGHT_STATUS, false)
                    isLightsON = false
                    AppUtil.toggleView(findViewById<LinearLayout>(R.id.linSync))
                    findViewById<RelativeLayout>(R.id.sync).visibility = 0
                    AppUtil.toggleView(findViewById<LinearLayout>(R.id.llLightsLayout))
                }
                // Toggles the shared loading view and calls updateValetModeUI(true). The settings
                // link is toggled only when valetModeStatus is true.
                R.id.ivCloseValet -> {
                    AppUtil.toggleView(findViewById<RelativeLayout>(R.id.commonHornStartLightLoading))
                    updateValetModeUI(true)
                    if (valetModeStatus) {
                        AppUtil.toggleView(findViewById<LinearLayout>(R.id.tv_change_valet_mode_settings_Layout))
                    }
                }
                // The signal icon answers a permission request with false; tvCancelRequest and
                // tvRequesterCloseButton answer with true.
                R.id.iv_signal -> {
                    vibrator.cancel()
                    sendRequestPermissionResponse(false)
                }
                // The action follows the cached isTrunkStatusOpen. An open trunk gets controls
                // state 2 and TrunkClose, otherwise it gets state 1 and TrunkOpen. The flag itself
                // is not changed in this branch.
                R.id.la_back_trunk_lock_unlock -> {
                    vibrator.cancel()
                    if (isTrunkStatusOpen) {
                        showTrunkControls(2)
                        TrunkClose()
                    } else {
                        showTrunkControls(1)
                        TrunkOpen()
                    }
                }
                // Same pattern for the doors: unlocked gets controls state 2 and LockCar, locked
                // gets state 1 and UnlockCar. The cached isLockStatusUnlocked is not changed here.
                R.id.la_car_lock_unlock -> {
                    vibrator.cancel()
                    if (this@DashboardActivity.isLockStatusUnlocked) {
                        showControls(2)
                        LockCar()
                    } else {
                        showControls(1)
                        UnlockCar()
                    }
                }
                // State 0 is first set to 1, and both 0 and 1 then open the front trunk. Opening
                // disables remote commands, the immobilise request, the command buttons and the
                // VIN field. State 2 shows controls 1 and closes the bonnet. Any other value does
                // nothing.
                R.id.la_front_trunk_lock_unlock -> {
                    vibrator.cancel()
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
                // The checks run in order. A sleeping vehicle is woken first. Otherwise, once
                // getNoOfTry() reaches getRemainingRetryCount(), the diagnosis container is
                // reverted and toggled. Otherwise a 17-character VIN opens the run-engine dialog,
                // and anything else asks for a VIN. For example, 3 tries against a count of 3
                // takes the revert branch even when the VIN is valid.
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
                // fanStatus 1 to 4 opens the chiller layout. A status of 5 restarts the timer and
                // shows the cooling-in-progress message. Any other value, such as 0, does nothing.
                R.id.llFan, R.id.ivFan -> when (fanStatus) {
                    1, 2, 3, 4 -> openChillerLayout()
                    5 -> {
                        reStartTimer()
                        AppUtil.showMessage(this@DashboardActivity, getString(R.string.cooling_progress))
                    }
                }
                // The switch view is toggled first, then the branch follows
                // geoFenceOnOffSwitchBtnStatus, which this listener does not change: true removes
                // the geofence and false loads the geofence controls.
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
                    // Sends the horn command with the stored mobileNo.
                    HornStatus(mobileNo)
                }
                // Status 1 to 3 shows the immobilise icon, close button and animation. Then, when
                // in demo mode with status 2 or when AppUtil11.checkPermission passes, it shows
                // controls 1 and calls LockCar. Otherwise the status becomes 5, the request is
                // disabled, and an Immobilize Request log is written with an empty second field.
                // Status 4 only disables the request, and other values are ignored.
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
                // LIGHT_STATUS is saved as false on every tap, whatever isLightsON holds. The sync
                // view becomes 8 (View.GONE) when the lights are on and 0 (View.VISIBLE) when they
                // are off.
                R.id.llLight -> {
                    vibrator.cancel()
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
                // This runs the other way round from the geofence switch: a true valetModeStatus
                // loads the valet controls, and a false one removes valet mode.
                R.id.llValetMode, R.id.tg_valet_onoff -> {
                    vibrator.cancel()
                    AppUtil.toggleView(findViewById<ToggleButton>(R.id.tg_valet_onoff))
                    if (valetModeStatus) {
                        loadValetModeControls(true)
                    } else {
                        removeValetMode()
                    }
                }
                // The first ten taps only increase clickCount from 0 to 10. The eleventh tap finds
                // 10, resets the count to 0 and opens chooseAPKDialog.
                R.id.tguartee_graph -> {
                    if (clickCount < 10) {
                        clickCount++
                    } else {
                        clickCount = 0
                        chooseAPKDialog()
                    }
                }
                // Outside demo mode the geofence controls open only when labelGeoFence is not "-";
                // in demo mode they always open.
                R.id.tv_change_geo_fence_settings -> if (!AppConstants.isDemo) {
                    if (!labelGeoFence.equals("-")) {
                        AppUtil.toggleView(findViewById<LinearLayout>(R.id.llGeoFence))
                        loadGeoFenceControls(true)
                    }
                } else {
                    AppUtil.toggleView(findViewById<LinearLayout>(R.id.llGeoFence))
                    loadGeoFenceControls(true)
                }
                // Valet settings open only while valetModeStatus is false. Outside demo mode they
                // also need labelValetMode to be other than "-", the same check the geofence link
                // uses.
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
                R.id.tvCancelRequest, R.id.tvRequesterCloseButton -> sendRequestPermissionResponse(true)
                // Saves TYPE_VIEW_PROFILE under SP_PVCVPCOMMANDNAME before calling TCUStatus.
                R.id.tvRequesterViewProfile -> {
                    SPUtil.setString(this@DashboardActivity, SPUtil.KEY.SP_PVCVPCOMMANDNAME, AppConstants.TYPE_VIEW_PROFILE)
                    TCUStatus()
                }
                // Shows the MPIN layout; 0 is View.VISIBLE.
                R.id.txtMPINTimer -> findViewById<LinearLayout>(R.id.linMPIN).visibility = 0
            }
        }
    }
}

/**
 * The timer and flag live in the companion, so every DashboardActivity instance shares them and
 * they last beyond any one instance. They start as no timer and false, and are read and written
 * only through these accessors.
 */
companion object {
    private var remainingTimeCounter: CountDownTimer? = null
    private var timerFlag: Boolean = false

    fun getRemainingTimeCounter(): CountDownTimer? = remainingTimeCounter

    fun getTimerFlag(): Boolean = timerFlag

    /**
     * Replaces the stored reference only; a timer already held is not cancelled here.
     */
    fun setRemainingTimeCounter(remainingTimeCounter: CountDownTimer?) {
        DashboardActivity.remainingTimeCounter = remainingTimeCounter
    }

    fun setTimerFlag(timerFlag: Boolean) {
        DashboardActivity.timerFlag = timerFlag
    }
}

}
