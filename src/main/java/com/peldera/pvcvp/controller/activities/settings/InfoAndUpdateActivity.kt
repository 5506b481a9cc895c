/*
 * Shows customer-care contact details and app version notes, keeps a connectivity banner in step
 * with the network state, and records how long the screen stays visible. onCreate inflates the
 * layout, then init fills the text views and wires the tap handlers, then AppUtil is given the
 * progress bar. The banner is updated from posted InternetConnectionStatus bus events and checked
 * again on every resume. onStart and onResume stamp the shared AppConstants.startTime, and onPause
 * stamps endTime before reporting the time under this screen's name.
 */
package com.peldera.pvcvp.controller.activities.settings

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar

import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.utils.AppUtil

import kotlinx.android.synthetic.main.activity_info_and_update.*

import org.greenrobot.eventbus.Subscribe

class InfoAndUpdateActivity : BusBaseActivity() {

    /**
     * Receives InternetConnectionStatus events from the event bus and hands the connected flag to
     * AppUtil, with the same view IDs and 600L value that onResume uses.
     */
    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        Log.e("--- ", "Response from Broadcast is connected to internet : ${event.get()}")
        AppUtil.showinternetConnectionStatus(
            event.get(),
            R.id.connectivity_status,
            connectivity_status,
            root_container,
            600L
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Must run before init, because the synthetic view references used there resolve against
        // the inflated layout.
        setContentView(R.layout.activity_info_and_update)
        init()
        val connection_progressbar = findViewById<ProgressBar>(R.id.connection_progressbar)
        AppUtil.remoteCommandStatusWithProgress(this,connection_progressbar)
    }

    override fun onStart() {
        super.onStart()
        // AppConstants.startTime is shared by every screen's timing, so it is set each time this
        // screen becomes visible or resumes, and another screen's onStart overwrites it.
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime", AppConstants.startTime.toString())
    }

    override fun onResume() {
        super.onResume()
        // Set again here because a pause followed by a resume, without a stop, skips onStart, so
        // only this line starts the new timing interval.
        AppConstants.startTime = System.currentTimeMillis()
        // Refresh the connectivity banner only when its visibility no longer matches the connection state
        if (AppUtil.isConnected()) {
            // Connected while the banner is still shown: calling with true lets AppUtil update the
            // banner that is now out of date.
            if (connectivity_status.visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    connectivity_status,
                    root_container,
                    600L
                )
            }
        } else {
            // Disconnected while the banner is hidden: calling with false lets AppUtil show it. A
            // matching state makes no call at all.
            if (connectivity_status.visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    connectivity_status,
                    root_container,
                    600L
                )
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // endTime is written before the report, pairing it with the startTime from onStart or
        // onResume.
        AppConstants.endTime = System.currentTimeMillis()
        AppUtil.getTimeSpentOnScreen("Info_And_Update_Screen")
    }

    fun init() {
        tvEmailId.text = AppConstants.CUSTOMERCARE_EMAIL
        tvPhoneNo.text = AppConstants.CUSTOMERCARE
        tvPhoneNo_for_registration.text = AppConstants.CUSTOMERCARE
        tvHelpEmailId.text = AppConstants.CUSTOMERCARE_EMAIL
        tvAppVersion.text = "1.85"
        tvWhatsNewInApp.text = "1. OnBoarding UI updated with profile image upload added.\n2. Bug fixes."
        // Listeners are attached only after every text view has its value.
        setListeners()
    }

    fun setListeners() {
        toolbar_iv_back.setOnClickListener {
            finish()
        }

        tvPhoneNo.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("Info_And_Update_Screen", "talk_to_our_helpdesk", "Info And Update")
            AppUtil.callingIntent(this, AppConstants.CUSTOMERCARE)
        }
        tvEmailId.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("Info_And_Update_Screen", "send_email_to_customer_care_for_queries", "Info And Update")
            AppUtil.emailIntent(this, AppConstants.CUSTOMERCARE_EMAIL)
        }
        tvHelpEmailId.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("Info_And_Update_Screen", "send_email_to_customer_care_for_help", "Info And Update")
            AppUtil.emailIntent(this, AppConstants.CUSTOMERCARE_EMAIL)
        }
        // Logs the same analytics action as tvPhoneNo, so taps on the two phone fields look the
        // same in analytics.
        tvPhoneNo_for_registration.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("Info_And_Update_Screen", "talk_to_our_helpdesk", "Info And Update")
            AppUtil.callingIntent(this, AppConstants.CUSTOMERCARE)
        }
    }
}
