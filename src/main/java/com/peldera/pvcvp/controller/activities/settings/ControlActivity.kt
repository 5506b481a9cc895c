/*
 * Collects a new four-digit control pin and hands it to ControlConfirmActivity for a second entry.
 * Input in the OtpView enables and recolours the enter button only while it holds exactly four
 * characters. On enter, the pin is passed on as the "ControlPin" extra only when
 * AppUtil.isConnected() is true; otherwise the connectivity banner is updated instead. Lifecycle
 * callbacks write start and end times into AppConstants so the time spent on this screen can be
 * reported.
 */
package com.peldera.pvcvp.controller.activities.settings

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.mukesh.OtpView
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.onChange

import org.greenrobot.eventbus.Subscribe

class ControlActivity : BusBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_control_pin)
        setListener()
    }

    private fun setListener() {
        findViewById<ImageView>(R.id.toolbar_iv_back).setOnClickListener(mClick)
        findViewById<Button>(R.id.btn_enter).setOnClickListener(mClick)

        // onChange runs on every text change with the current text as it. For example, after "12"
        // the button is disabled and coloured with battery_drain_alert_message_color, and after
        // "1234" it is enabled and coloured with my_space_driving_behaviour_text_color.
        findViewById<OtpView>(R.id.otp_view).onChange {
            if (it.length == 4)  {
                findViewById<Button>(R.id.btn_enter).setTextColor(ContextCompat.getColor(this, R.color.my_space_driving_behaviour_text_color))
            } else {
                findViewById<Button>(R.id.btn_enter).setTextColor(ContextCompat.getColor(this, R.color.battery_drain_alert_message_color))
            }

            // The enabled state uses the same length test as the colour, so deleting a digit
            // disables the button again.
            findViewById<Button>(R.id.btn_enter).isEnabled = it.length == 4
        }
    }

    /**
     * A single listener serves both the back arrow and the enter button, and it branches on the
     * clicked view's id.
     */
    private val mClick = View.OnClickListener { view ->
        when (view.id) {

            R.id.toolbar_iv_back -> {
                AnalyticsConstants.trackAnalyticsClickEvent("Set_Control_Pin_Screen", "controls_pin_back", "Change Pin")
                finish()
            }
            R.id.btn_enter -> {
                AnalyticsConstants.trackAnalyticsClickEvent("Set_Control_Pin_Screen", "controls_pin_enter", "Change Pin")
                if (AppUtil.isConnected()) {
                    val intent = Intent(this, ControlConfirmActivity::class.java)
                    // The key "ControlPin" must match the key ControlConfirmActivity reads with
                    // getStringExtra and !!, or that screen throws on start.
                    intent.putExtra("ControlPin", findViewById<OtpView>(R.id.otp_view).text.toString())
                    startActivity(intent)
                    // Finishing here means that closing the confirm screen does not return to this
                    // entry screen.
                    finish()
                } else {
                    // The banner update runs only while the banner is GONE, so repeated offline
                    // taps do not call it again while it is already showing.
                    if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE){
                        AppUtil.showinternetConnectionStatus(AppUtil.isConnected(), R.id.connectivity_status, findViewById(R.id.connectivity_status), findViewById(R.id.root_container),
                            600L)
                    }
                }
            }
        }
    }

    /**
     * EventBus delivers posted InternetConnectionStatus events here, and get() is passed straight
     * on as the connection flag.
     */
    @Subscribe
    fun getMessage(apiData : InternetConnectionStatus) {
        Log.e("--- ", "Received response from Broadcast : " + apiData.get())
        AppUtil.showinternetConnectionStatus(apiData.get(), R.id.connectivity_status, findViewById(R.id.connectivity_status), findViewById(R.id.root_container),
            600L)
    }

    override fun onResume() {
        super.onResume()
        // startTime is set again after onStart's value, so the time measured in onPause counts
        // from the latest resume.
        AppConstants.startTime = System.currentTimeMillis()
        if (AppUtil.isConnected()){
            // The banner state is checked against the connection: if it is visible while
            // connected, or hidden while offline, the update runs. If the two already match,
            // nothing is called.
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(), R.id.connectivity_status, findViewById(R.id.connectivity_status), findViewById(R.id.root_container),
                    600L)
            }
        }
        else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE){
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(), R.id.connectivity_status, findViewById(R.id.connectivity_status), findViewById(R.id.root_container),
                    600L)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime",AppConstants.startTime.toString())
    }

    override fun onPause() {
        super.onPause()
        // endTime is set before getTimeSpentOnScreen runs for this screen name, and it pairs with
        // the startTime set on resume.
        AppConstants.endTime = System.currentTimeMillis()
        AppUtil.getTimeSpentOnScreen("Set_Control_Pin_Screen")
    }
}
