package com.peldera.pvcvp.controller.activities

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.here.oksse.ServerSentEvent
import com.peldera.pvcvp.App
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.GlideApp
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.RemoteCommandLogBody
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.featurelist.FeatureListResponse
import com.peldera.pvcvp.observer.RemoteCommandViewModel
import com.peldera.pvcvp.services.GeoFenceService
import com.peldera.pvcvp.services.ValetService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.GpsStatusDetector
import com.peldera.pvcvp.utils.dialog.PinCustomDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.views.bottomview.SpaceTabLayout

class DashboardActivity : BusBaseActivity(), GestureDetector.OnGestureListener, GpsStatusDetector.GpsStatusDetectorCallBack {

    private var counter: Int = 0
    private var subCounter: Int = 0
    private var doubleBackToExitPressedOnce: Boolean = false

    private lateinit var mViewModel: RemoteCommandViewModel

    private var isAcceptorNavigated: Boolean = false

    private var isFirstTimeConnected: Boolean = false

    private var slideDownAnimation: Animation? = null
    private var sse: ServerSentEvent? = null

    private val gson = Gson()

    private var userRole = ""
    private var isMPinRequired = ""
    private var handler2 = Handler()
    private var runnable: Runnable? = null
    private var handlerStatus = Handler()
    private var appPackageName = ""

    companion object {
        var remainingTimeCounter: CountDownTimer? = null
        var timerFlag = true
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
        appPackageName = App.getPackageName()

        var s = AppUtil.getDeviceScreenSize(this)

        Log.e("screen", s.toString())

        GlideApp.with(this).load(R.raw.connection_establish).diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(findViewById<ImageView>(R.id.iv_connection_status))

        // get features list and assign to global variable
        userRole = SPUtil.getString(this, getString(R.string.spUserRole))!!

        var perameter = SPUtil.getString(this, getString(R.string.spVehicleProfile))!!

        if (perameter.isNotEmpty()) {
            val featureListResponse = gson.fromJson(perameter, FeatureListResponse::class.java)
            setFeatureListResponse(featureListResponse)
        } else {
            setFeatureListResponse(FeatureListResponse())
        }

        var vid = SPUtil.getString(this, getString(R.string.spVid))!!
        var ss = SPUtil.getString(this, getString(R.string.spEcallConfigState))!!
        if (ss.equals("00") or ss.equals("01")) {
            findViewById<LinearLayout>(R.id.llOdometerLayout).visibility = View.VISIBLE
            var ss = SPUtil.getString(this, getString(R.string.spRessRacConfig))!!
            if (ss.equals("00")) {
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
            handler2.removeCallbacks(runnable!!)
        }
        isAcceptorNavigated = false

        if (handlerStatus != null) {
            handlerStatus.removeCallbacksAndMessages(null)
        }

    }

}
