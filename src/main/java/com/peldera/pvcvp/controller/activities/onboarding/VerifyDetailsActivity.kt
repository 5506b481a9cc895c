/*
 * Shows a verification step that reads user details from the launching Intent, displays a masked
 * mobile number, and sends an OTP when Verify is tapped. The send request goes through
 * OnBoardingService, and its outcome arrives later through @Subscribe handlers as either a String
 * or a MobileNoOTPSendResponse. Both handlers dismiss the progress dialog and, on success, open
 * VehicleRegOtpActivity. A third handler and onResume keep the connectivity banner in step with
 * network state. onStart, onResume and onPause stamp the shared AppConstants timers so time on
 * this screen can be reported.
 */
package com.peldera.pvcvp.controller.activities.onboarding

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View

import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.onboarding.MobileNoOTPSendResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.services.OnBoardingService
import com.peldera.pvcvp.utils.AppUtil
import kotlinx.android.synthetic.main.activity_verify_details.*

import org.greenrobot.eventbus.Subscribe

class VerifyDetailsActivity : BusBaseActivity() {
    /**
     * Set in setViews during onCreate and reused by the click listener and both navigation
     * handlers.
     */
    lateinit var userDetailsResponse: UserDetailsResponse
    var isRegistrationNumber = false
    var isAddNew = false
    var userid: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_details)
        setViews()
    }

    override fun onPause() {
        super.onPause()
        // endTime is stamped before getTimeSpentOnScreen runs. startTime is stamped in onStart and
        // onResume, so the pair spans one resumed session.
        AppConstants.endTime = System.currentTimeMillis()
        AppUtil.getTimeSpentOnScreen("Verify_Screen")
    }

    override fun onResume() {
        super.onResume()
        AppConstants.startTime = System.currentTimeMillis()
        if (AppUtil.isConnected()) {
            // The banner is redrawn only when its visibility disagrees with the network state.
            // When connected it is updated only if still showing, and when disconnected it is
            // shown only if hidden, which avoids repeating the animation on every resume.
            if (connectivity_status.visibility == View.VISIBLE)
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(), R.id.relUP, connectivity_status, relUP, 600)
        } else {
            if (connectivity_status.visibility == View.GONE)
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(), R.id.relUP, connectivity_status, relUP, 600)
        }
    }


    override fun onStart() {
        super.onStart()
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime", AppConstants.startTime.toString())
    }


    private fun setViews() {
        // The launching Intent must carry a UserDetails parcelable, because casting a missing
        // extra to this non-null type throws.
        userDetailsResponse = intent.getParcelableExtra<Parcelable>("UserDetails") as UserDetailsResponse
        isRegistrationNumber = intent.getBooleanExtra("isRegistrationNumber", false)
        isAddNew = intent.getBooleanExtra(AppConstants.INTENT_ADD_VEHICLE, false)
        if (isAddNew) {
            // When the add-vehicle flag is set, a UserId extra is required, because the non-null
            // assertion throws if it is absent.
            userid = intent.getStringExtra("UserId")!!
            tvScreenTitle.text = "Add your vehicle"
        }

        // Only the tail returned by AppUtil.getLastChars is shown after a fixed mask, so the full
        // number never appears on screen.
        tvMobileNumber.text = getString(R.string.otp_will_be_sent_to_the_mobile_number) + "\n ******" + AppUtil.getLastChars(userDetailsResponse.mobile)
        btn_verify.setOnClickListener(mClick)
        tv_call_us.setOnClickListener(mClick)

    }

    private val mClick = View.OnClickListener { view ->
        when (view.id) {
            R.id.btn_verify -> {
                AnalyticsConstants.trackAnalyticsClickEvent("Verify_Screen", "verify", "OnBoarding")
                if (AppUtil.isConnected()) {
                    // The dialog stays up until one of the getMessage handlers dismisses it.
                    AppUtil.showDialog(this, "Sending otp...")
                    OnBoardingService().callSendOTPAPI(this, userDetailsResponse.mobile, true)
                } else {
                    // When offline, no request is sent, and the banner is shown only if it is
                    // currently hidden.
                    if (connectivity_status.visibility == View.GONE)
                        AppUtil.showinternetConnectionStatus(AppUtil.isConnected(), R.id.relUP, connectivity_status, relUP, 600)
                }


            }
            R.id.tv_call_us -> {
                AnalyticsConstants.trackAnalyticsClickEvent("Verify_Screen", "talk_to_our_helpdesk", "OnBoarding")
                AppUtil.callingIntent(this, AppConstants.CUSTOMERCARE)
            }
        }
    }

    @Subscribe
    fun getMessage(event: String) {
        // Every String event dismisses the dialog, but only the exact, case-sensitive value TRUE
        // leads to navigation; any other string leaves the user here.
        AppUtil.dismissDialog()
        if (event == "TRUE") {
            // In the add-vehicle flow, the UserId and flag are forwarded and this screen stays on
            // the back stack. The other branch calls finish, so Back cannot return here.
            if (isAddNew) {

                    val intent = Intent(this, VehicleRegOtpActivity::class.java)
                    intent.putExtra("UserDetails", userDetailsResponse)
                    intent.putExtra("UserId", userid)
                    intent.putExtra(AppConstants.INTENT_ADD_VEHICLE, isAddNew)
                    startActivity(intent)
                    // Called after startActivity so the custom enter and exit animations replace
                    // the default transition.
                    overridePendingTransition(R.anim.enter, R.anim.exit)

             } else {
                val intent = Intent(this, VehicleRegOtpActivity::class.java)
                intent.putExtra("UserDetails", userDetailsResponse)
                startActivity(intent)
                finish()
                overridePendingTransition(R.anim.enter, R.anim.exit)
            }
        }
    }

    @Subscribe
    fun getMessage(event: MobileNoOTPSendResponse) {
        AppUtil.dismissDialog()
        // Mirrors the String handler, but success is read from the response's status field.
        if (event.status == "TRUE") {
                if (isAddNew) {
                    val intent = Intent(this, VehicleRegOtpActivity::class.java)
                    intent.putExtra("UserDetails", userDetailsResponse)
                    intent.putExtra("UserId", userid)
                    intent.putExtra(AppConstants.INTENT_ADD_VEHICLE, isAddNew)
                    startActivity(intent)
                    overridePendingTransition(R.anim.enter, R.anim.exit)

                } else {
                    val intent = Intent(this, VehicleRegOtpActivity::class.java)
                    intent.putExtra("UserDetails", userDetailsResponse)
                    startActivity(intent)
                    finish()
                    overridePendingTransition(R.anim.enter, R.anim.exit)
                }
        }
    }


    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
       Log.e("--- ", "Received response from Broadcast : " + event.get())
        // The banner follows every broadcast connectivity change, whatever its current visibility.
        AppUtil.showinternetConnectionStatus(event.get(), R.id.relUP, connectivity_status, relUP, 600)
    }

}
