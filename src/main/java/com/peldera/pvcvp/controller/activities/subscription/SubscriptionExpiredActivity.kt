/*
 * Shows the expired-subscription screen and fits it to the stored user role: child users get a
 * reduced layout, and other users get the review text and bottom actions. Logout happens in two
 * steps. The dialog callback starts the logout call, and the @Subscribe handler for ResponseBody
 * then clears stored state and returns to login. Connectivity is checked in onResume and also
 * arrives as InternetConnectionStatus events, and both paths toggle the same banner view. onStart
 * and onResume stamp AppConstants.startTime and onPause stamps endTime, so screen time is measured
 * from the latest start or resume.
 */
package com.peldera.pvcvp.controller.activities.subscription

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar

import androidx.core.app.NotificationManagerCompat

import com.google.gson.Gson
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.onboarding.LoginActivity
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.services.NotificationService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.dialog.MultipleCustomDialog
import com.peldera.pvcvp.utils.dialog.NewAppRedirectionForRegistrationDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import kotlinx.android.synthetic.main.activity_subscription_expired.*

import okhttp3.ResponseBody

import org.greenrobot.eventbus.Subscribe

class SubscriptionExpiredActivity : BusBaseActivity() {

    /**
     * Set only in the non-child branch of onCreate, so for child users it stays an empty string.
     */
    var userID = ""
    var mobileNumber = ""
    var userRole = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription_expired)
        val gson = Gson()
        // The stored user info is a JSON string that Gson maps onto UserDetailsResponse, and
        // mobileNumber is read from it.
        val json = SPUtil.getString(this, getString(R.string.spUserInfo))
        val userDetailsRsponse =
            gson.fromJson(json, UserDetailsResponse::class.java)
        mobileNumber = userDetailsRsponse.mobile
        // The role must already be saved in preferences, because the !! throws if the lookup
        // returns null.
        userRole = SPUtil.getString(this, getString(R.string.spUserRole))!!
        /* this is child app User */
        if (userRole.equals(AppConstants.CHILD_ROLE)) {
            limBottom.visibility = View.GONE
            tvReview.visibility = View.GONE
            tvExpireDate.text = getString(R.string.child_app_subscription_has_expired)
        } else {
            userID = userDetailsRsponse.userId!!
            tvReview.visibility = View.VISIBLE
            tvExpireDate.text = getString(R.string.app_subscription_has_expired)
            limBottom.visibility = View.VISIBLE
        }
        setListeners()
        val connectionProgressBar = findViewById<ProgressBar>(R.id.connection_progressbar)
        AppUtil.remoteCommandStatusWithProgress(this,connectionProgressBar)

    }


    private fun setListeners() {
        btnRenew.setOnClickListener {
            val i = Intent(this, SubscriptionListActivity::class.java)
            // Tags the launch with source set to subscription_expired so the opened screen can
            // tell where it was started from.
            i.putExtra("source", "subscription_expired")
            startActivity(i)
        }
        btn_add_vehicle.setOnClickListener {
            // The dialog takes two callbacks. The first logs the switch event, dismisses the
            // dialog and opens the store URL with ACTION_VIEW. The second only logs the cancel
            // event and dismisses.
            NewAppRedirectionForRegistrationDialog(getString(R.string.add_vehicle_msg), this,
                {
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Subscription_Expire_Screen",
                        "switch_to_new_app", "Switch New App"
                    )
                    it.dismiss()
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(AppConstants.NEW_IRA_2_0_APP_GOOGLE_PLAY_STORE_URL)
                        )
                    )
                },
                {
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Subscription_Expire_Screen",
                        "cancel_switch_to_new_app", "Switch New App"
                    )
                    it.dismiss()
                }).show()
        }
        iv_back.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("Subscription_Expire_Screen",
                "subscription_back","Subscription")
            finish()
        }

        tv_call_us.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Subscription_Expire_Screen",
                "talk_to_our_helpdesk", "Subscription"
            )
            AppUtil.callingIntent(this, AppConstants.CUSTOMERCARE)
        }

        iv_logout.setOnClickListener {
            MultipleCustomDialog(this, "Logout", "Do you want to logout ?", "Yes", "No",
                {
                    it.dismiss()
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Settings_Screen",
                        "logout", "Subscription"
                    )

                    // Logout is attempted only while online, and its result arrives later in
                    // getMessage(ResponseBody). When offline, the banner is shown only if it is
                    // currently hidden, so repeated taps don't animate it again.
                    if(AppUtil.isConnected()) {
                        AppUtil.showDialog(this, "Logging out..")
                        NotificationService().callLogOutUserAPI(this)
                    }else {
                        if (connectivity_status.visibility == View.GONE)
                            AppUtil.showinternetConnectionStatus(
                                AppUtil.isConnected(),
                                R.id.connectivity_status,
                                connectivity_status,
                                relUP,
                                600
                            )
                    }
                },

                {
                    it.dismiss()
                }
            )
        }
    }

    /**
     * Finishes logout by dismissing the "Logging out.." dialog, wiping all preferences and
     * cancelling every notification. It then opens LoginActivity with CLEAR_TOP and NEW_TASK and
     * finishes this screen.
     */
    @Subscribe
    fun getMessage(event: ResponseBody) {
        AppUtil.dismissDialog()
        Log.e("==== ", "Logout Response : $event")
        SPUtil.clearALLPreference(this)
        val managerCompat = NotificationManagerCompat.from(this)
        managerCompat.cancelAll()
        val spShowOnBoarding = getString(R.string.spSHOWONBORADING)
        // This must come after clearALLPreference, because the clear would otherwise erase the
        // onboarding flag.
        SPUtil.setString(this, spShowOnBoarding, "true")
        val intent = Intent(this, LoginActivity::class.java)
        intent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }

    override fun onPause() {
        super.onPause()
        // endTime is set before getTimeSpentOnScreen so the time on screen spans from the
        // startTime set in onStart or onResume to now.
        AppConstants.endTime = System.currentTimeMillis()
        AppUtil.getTimeSpentOnScreen("Subscription_Expire_Screen")
    }

    override fun onResume() {
        super.onResume()
        // The start time is reset here as well as in onStart, so a pause and resume restarts the
        // measured span instead of counting background time.
        AppConstants.startTime = System.currentTimeMillis()
        if (AppUtil.isConnected()) { // back online: hide the connectivity banner if shown
            if (connectivity_status.visibility == View.VISIBLE)
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    connectivity_status,
                    relUP,
                    600
                )
        } else {
            // Going offline also closes any open progress dialog, such as one left from a logout
            // attempt. The banner is shown only when it isn't already visible.
            AppUtil.dismissDialog()
            if (connectivity_status.visibility == View.GONE)
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    connectivity_status,
                    relUP,
                    600
                )
        }
    }

    override fun onStart() {
        super.onStart()
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime", AppConstants.startTime.toString())
    }

    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        Log.e("--- ", "Received response from Broadcast : " + event.get())
        AppUtil.dismissDialog()
        AppUtil.showinternetConnectionStatus(
            event.get(),
            R.id.connectivity_status,
            connectivity_status,
            relUP,
            600
        )
    }
}
