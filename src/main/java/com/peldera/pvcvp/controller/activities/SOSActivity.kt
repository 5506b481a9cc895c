/*
 * Runs the SOS screen, where holding the SOS animation for three seconds while online vibrates the
 * phone and toggles the animation. Once the animation passes 93 percent, it pauses and sends an
 * SOS message with the last vehicle coordinates. Those coordinates come from a
 * VehicleStateResponse event after the vehicle state request made in onResume. Further EventBus
 * events drive the rest: a "TRUE" string opens the success dialog that leads to the dashboard, and
 * InternetConnectionStatus updates the connectivity banner. onStart or onResume and onPause write
 * AppConstants start and end times to record how long the screen was shown.
 */
package com.peldera.pvcvp.controller.activities

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.airbnb.lottie.LottieAnimationView
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.emergency.SOSMessageBody
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.streaming.VehicleStateResponse
import com.peldera.pvcvp.services.EmergencyContactService
import com.peldera.pvcvp.services.VehicleService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.dialog.SingleCustomDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import org.greenrobot.eventbus.Subscribe

class SOSActivity : BusBaseActivity() {
    /**
     * Both coordinates stay 0.0 until a VehicleStateResponse arrives, so an SOS sent before then
     * carries 0.0, 0.0.
     */
    var vehicle_lat: Double = 0.0
    var vehicle_long: Double = 0.0
    var handler: Handler? = null
    private var isLongPress: Boolean = false
    /**
     * Time in milliseconds that a touch must be held before it counts as a long press.
     */
    private val longClickDuration = 3000 // 3 seconds in milliseconds
    private fun init() {
        findViewById<Button>(R.id.tv_cancel_sos).setOnClickListener(mClick)
        findViewById<LottieAnimationView>(R.id.la_sos).setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // Drops any delayed callback left from an earlier touch, so only the latest press
                // can fire.
                handler?.removeCallbacksAndMessages(null)
                // ACTION_UP and ACTION_CANCEL reset this flag, and the delayed callback checks it.
                // A finger lifted before 3000 ms therefore makes that callback do nothing.
                isLongPress = true
                if (AppUtil.isConnected()) {
                    // The no-argument Handler uses the current thread's looper, which here is the
                    // UI thread running the touch listener.
                    handler = Handler()
                    handler?.postDelayed({
                        if (isLongPress) {
                            AnalyticsConstants.trackAnalyticsClickEvent("SOS_Screen", "sos_press",
                                "SOS")
                            val audioManager =
                                getSystemService(Context.AUDIO_SERVICE) as AudioManager
                            val ringerMode = audioManager.ringerMode
                            // A silent phone is switched to vibrate before the vibration below;
                            // the mode name is only logged.
                            val phone_mode_resp: String = if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                                audioManager.ringerMode = AudioManager.RINGER_MODE_VIBRATE
                                "Silent Mode"
                            } else {
                                when (ringerMode) {
                                    AudioManager.RINGER_MODE_VIBRATE -> "Vibrate Mode"
                                    AudioManager.RINGER_MODE_NORMAL -> "Normal Mode"
                                    else -> ""
                                }
                            }
                            Log.e("---- ", " Phone is on : $phone_mode_resp")
                            val vibrator =
                                application.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                            // Vibrate for 300 milliseconds
                            vibrator.vibrate(300)
                            // There are three outcomes. If the animation is playing, it is reset
                            // and stopped, so a second long hold aborts the SOS before it is sent.
                            // If it is stopped past 70 percent, it is also reset. Otherwise it
                            // plays from 25 percent.
                            if (findViewById<LottieAnimationView>(R.id.la_sos).isAnimating) {
                                findViewById<LottieAnimationView>(R.id.la_sos).progress = 0f
                                findViewById<LottieAnimationView>(R.id.la_sos).cancelAnimation()
                            } else if (findViewById<LottieAnimationView>(R.id.la_sos).progress > .7f) {
                                findViewById<LottieAnimationView>(R.id.la_sos).progress = 0f
                                findViewById<LottieAnimationView>(R.id.la_sos).cancelAnimation()
                            } else {
                                findViewById<LottieAnimationView>(R.id.la_sos).progress = 0.25f
                                findViewById<LottieAnimationView>(R.id.la_sos).playAnimation()
                            }
                        }
                    }, longClickDuration.toLong())
                } else {
                    // When offline, the banner is shown only if it is hidden, so repeated presses
                    // do not show it again.
                    if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(AppUtil.isConnected(),
                            R.id.sos_status_iv,
                            findViewById<LinearLayout>(R.id.connectivity_status),
                            findViewById<RelativeLayout>(R.id.root_container),
                            600)
                    }
                }
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                isLongPress = false
            }
            // Returning true consumes every touch event, so the view gets no click handling of its
            // own.
            true
        }
        findViewById<LottieAnimationView>(R.id.la_sos).addAnimatorUpdateListener { animation ->
            val per = (animation.animatedValue.toString().toFloat() * 100).toInt()
            if (per > 93.0f) {
                // Pausing holds the animation at this frame instead of letting it run on to the
                // end.
                findViewById<LottieAnimationView>(R.id.la_sos).pauseAnimation()
                val spVid = getString(R.string.spVid)
                // !! throws NullPointerException if the vehicle id preference was never saved.
                val vehicleId = SPUtil.getString(this@SOSActivity, spVid)!!
                AppUtil.showDialog(this@SOSActivity, "Sending SMS to your emergency contacts..")
                val body = SOSMessageBody()
                body.latitude = vehicle_lat
                body.longitude = vehicle_long
                // The result arrives later as a String event, which getMessage(String) handles.
                EmergencyContactService().callSOSMessageAPI(this@SOSActivity, body, vehicleId)
            }
        }
    }

    /**
     * Only the cancel button uses this listener; it returns to the dashboard.
     */
    private val mClick = View.OnClickListener { v ->
        when (v!!.id) {
            R.id.tv_cancel_sos -> {
                AnalyticsConstants.trackAnalyticsClickEvent("SOS_Screen", "sos_cancel", "SOS")
                startActivity(Intent(this@SOSActivity, DashboardActivity::class.java))
                finish()
            }
        }

    }

    @Subscribe
    fun getMessage(isSuccess: String) {
        AppUtil.dismissDialog()
        // Only the exact, case-sensitive "TRUE" shows the dialog. Any other string just closes the
        // progress dialog.
        if (isSuccess.equals("TRUE")) {
            SingleCustomDialog(this@SOSActivity,
                "",
                resources.getString(R.string.sos_sent_successfully),
                "Okay",
                {
                    AnalyticsConstants.trackAnalyticsClickEvent("SOS_Screen",
                        "sos_popup_okay",
                        "SOS")
                    it.dismiss()
                    val dashboard_intent = Intent(this@SOSActivity, DashboardActivity::class.java)
                    // With FLAG_ACTIVITY_CLEAR_TOP, if a DashboardActivity is already in the task,
                    // the activities above it are cleared.
                    dashboard_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    dashboard_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    this@SOSActivity.startActivity(dashboard_intent)
                    finish()
                }, false)
        }
    }

    @Subscribe
    fun getMessage(response: InternetConnectionStatus) {
        Log.e("--- ", "Lock Screen Received response from Broadcast : " + response.get())
        AppUtil.dismissDialog()
        // The banner is redrawn for every connection change, whether the connection went up or
        // down.
        AppUtil.showinternetConnectionStatus(response.get(),
            R.id.sos_status_iv,
            findViewById<LinearLayout>(R.id.connectivity_status),
            findViewById<RelativeLayout>(R.id.root_container),
            600)
    }

    /**
     * Back always goes to the dashboard and never returns to the previous screen, because super is
     * not called.
     */
    override fun onBackPressed() {
        startActivity(Intent(this@SOSActivity, DashboardActivity::class.java))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sos)
        init()
        AppUtil.remoteCommandStatusWithProgress(this@SOSActivity,
            findViewById<ProgressBar>(R.id.connection_progressbar))
    }

    override fun onPause() {
        super.onPause()
        // Paired with startTime set in onStart or onResume to measure time spent on this screen.
        AppConstants.endTime = System.currentTimeMillis() //Fetches the current System Time
        AppUtil.getTimeSpentOnScreen("SOS_Screen")
    }

    override fun onResume() {
        super.onResume()
        // onStart also sets startTime. Setting it here again means a return from pause is timed
        // from this resume.
        AppConstants.startTime = System.currentTimeMillis()
        // When online, a visible banner is refreshed to the connected state and the vehicle state
        // is requested, so the SOS coordinates are current.
        if (AppUtil.isConnected()) {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(),
                    R.id.sos_status_iv,
                    findViewById<LinearLayout>(R.id.connectivity_status),
                    findViewById<RelativeLayout>(R.id.root_container),
                    600)
            }
            val vid = SPUtil.getString(this@SOSActivity, getString(R.string.spVid))!!
            VehicleService().callVehicleStateAPI(this@SOSActivity, vid)
        } else {
            // When offline, the banner is shown only if it is hidden.
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(),
                    R.id.sos_status_iv,
                    findViewById<LinearLayout>(R.id.connectivity_status),
                    findViewById<RelativeLayout>(R.id.root_container),
                    600)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime", AppConstants.startTime.toString())
    }

    @Subscribe
    fun getMessage(vehicle_state_response: VehicleStateResponse) {
        AppUtil.dismissDialog()
        vehicle_lat = vehicle_state_response.gpsLatitude
        vehicle_long = vehicle_state_response.gpsLongitude
    }
}
