/*
 * Collects a chassis number and a mobile number, enables submit only while both pass validation,
 * and sends them through OnBoardingService to request a PIN reset. The reply arrives later as an
 * EventBus event. A ForgotPinResponse forwards the same request body, with the returned user id
 * and number ending, to VehicleRegOtpActivity. The two error events only dismiss the progress
 * dialog and show a toast. Connectivity events and onResume keep the connectivity banner in step
 * with the network, and the lifecycle methods write the shared AppConstants start and end times
 * used to time this screen.
 */
package com.peldera.pvcvp.controller.activities.onboarding

import android.annotation.TargetApi
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.core.content.ContextCompat

import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.onboarding.ForgotPinBody
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.KeyCloakErrorResponse
import com.peldera.pvcvp.model.onboarding.ForgotPinResponse
import com.peldera.pvcvp.services.OnBoardingService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.myText
import com.peldera.pvcvp.utils.onChange
import com.peldera.pvcvp.utils.showToast

import kotlinx.android.synthetic.main.activity_forgot_pin.*

import org.greenrobot.eventbus.Subscribe

class ForgotPinActivity : BusBaseActivity() {
    /**
     * Read from the "isLock" extra in onCreate (default false). When true, back only closes this
     * screen instead of reopening LoginActivity.
     */
    var isLock: Boolean = false
    /**
     * Filled on submit and read again by the success handler, so the OTP screen receives exactly
     * the values that were sent.
     */
    var forgotPinBody: ForgotPinBody = ForgotPinBody()
    lateinit var mobile: String

    @TargetApi(26)
    private fun disableAutofill() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Excludes the whole view tree from autofill. The version check keeps this off devices
            // below API 26, where the property is absent.
            window.decorView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }
    }

    private fun setViews() {
        tv_login.setOnClickListener(mClick)
        btn_submit.setOnClickListener(mClick)
        tv_call_us.setOnClickListener(mClick)
        // Each keystroke revalidates both fields. An empty chassis field shows its error text and
        // any other content hides it.
        et_chassis_no.onChange {
            validate()
            if (it.isEmpty()) {
                tv_chassis_error.visibility = View.VISIBLE
                tv_chassis_error!!.text = "Please enter chassis number"
            } else {
                tv_chassis_error.visibility = View.GONE
            }
        }

        et_mobile.onChange {

            validate()

            if (it.isNotEmpty()) {
                // A first digit of 0 to 5 shows the dedicated first-digit error. For example,
                // "5987654321" shows mobile_10_error and hides mobile_error, while 6 to 9 fall
                // through to the format check. Clearing the field leaves both labels as they were.
                if ((it[0].toString() == "0" || it[0].toString() == "1" || it[0].toString() == "2" || it[0].toString() == "3" || it[0].toString() == "4" || it[0].toString() == "5")) {

                    mobile_10_error.visibility = View.VISIBLE
                    mobile_error.visibility = View.GONE
                    validate()

                } else {

                    mobile_10_error.visibility = View.GONE
                    if (AppUtil.isMobileNumberValidNew(it)) {
                        mobile_error.visibility = View.GONE
                    } else {
                        mobile_error.visibility = View.VISIBLE
                    }
                    validate()
                }
            }
        }
    }

    private val mClick = View.OnClickListener {
        when (it.id) {
            R.id.tv_login -> {
                AnalyticsConstants.trackAnalyticsClickEvent("Reset_Pin_Screen", "login", "Reset Pin")
                startActivity(Intent(this@ForgotPinActivity, LoginActivity::class.java))
                finish()
                this@ForgotPinActivity.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
            }
            R.id.btn_submit -> {
                AnalyticsConstants.trackAnalyticsClickEvent("Reset_Pin_Screen", "submit", "Reset Pin")
                if (AppUtil.isConnected()) {
                    AppUtil.showDialog(this@ForgotPinActivity)
                    forgotPinBody.vehicleId = et_chassis_no.myText()
                    // The +91 prefix is added here, so et_mobile holds only the local digits.
                    forgotPinBody.mobileNumber = "+91" + et_mobile.myText()
                    // The result is not returned here. It comes back as one of the getMessage
                    // events below, and each of them dismisses the dialog shown above.
                    OnBoardingService().callGetUserVerified(this, forgotPinBody)
                } else {
                    // Shows the offline banner only if it is not already visible, so repeated taps
                    // don't re-run it.
                    if (connectivity_status.visibility == View.GONE)
                        AppUtil.showinternetConnectionStatus(AppUtil.isConnected(), R.id.connectivity_status, connectivity_status, relUP, 600L)
                }
            }

            R.id.tv_call_us -> {
                AnalyticsConstants.trackAnalyticsClickEvent("Reset_Pin_Screen", "talk_to_our_helpdesk", "Reset Pin")
                AppUtil.callingIntent(this@ForgotPinActivity, AppConstants.CUSTOMERCARE)
            }
        }
    }

    /**
     * The extras carry the sent body, the server's userId and mobileNumberEndingDigits, and
     * isForgotPin set to true. Passing forgotPinBody this way requires it to be Parcelable or
     * Serializable.
     */
    @Subscribe
    //  Success Response from Server
    fun getMessage(event: ForgotPinResponse) {
        AppUtil.dismissDialog()
        showToast(this@ForgotPinActivity, getString(R.string.otp_message_sent))

        val intent = Intent(this, VehicleRegOtpActivity::class.java)
        intent.putExtra("forgotPinBody", forgotPinBody)
        intent.putExtra("userId", event.userId)
        intent.putExtra("mobileNumberEndingDigits", event.mobileNumberEndingDigits)
        intent.putExtra("isForgotPin", true)
        startActivity(intent)
        finish()
        this@ForgotPinActivity.overridePendingTransition(R.anim.enter, R.anim.exit)
    }

    /**
     * When isLock is false, back behaves like the login link, with the same slide animation.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (isLock) {
            finish()
        } else {
            startActivity(Intent(this@ForgotPinActivity, LoginActivity::class.java))
            finish()
            this@ForgotPinActivity.overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_pin)
        disableAutofill()
        isLock = intent.getBooleanExtra("isLock", false)
        setViews()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with startTime set in onStart or onResume to time Reset_Pin_Screen.
        AppConstants.endTime = System.currentTimeMillis()
        AppUtil.getTimeSpentOnScreen("Reset_Pin_Screen")
    }

    override fun onResume() {
        super.onResume()
        // Overwrites the onStart value on every return, so the measured span runs from the latest
        // resume to the next pause.
        AppConstants.startTime = System.currentTimeMillis()
        // The helper is called only when the banner disagrees with the connection, meaning it is
        // visible while connected or hidden while offline.
        if (AppUtil.isConnected()) {
            if (connectivity_status.visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(), R.id.connectivity_status, connectivity_status, relUP, 600L)
            }
        } else {
            if (connectivity_status.visibility == View.GONE)
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(), R.id.connectivity_status, connectivity_status, relUP, 600L)
        }
    }

    override fun onStart() {
        super.onStart()
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime",AppConstants.startTime.toString()) }

    /**
     * Shared by both text watchers. Submit is enabled and white only when isMobileNumberValidNew
     * accepts the number and the chassis field is non-empty; otherwise it is disabled with the
     * disabled text colour.
     */
    fun validate() {
        val mobileNo = et_mobile.myText()
        val chassisNo = et_chassis_no.myText()
        val mobileValid = AppUtil.isMobileNumberValidNew(mobileNo)
        if (mobileValid && chassisNo.isNotEmpty()) {
            btn_submit.setTextColor(ContextCompat.getColor(this@ForgotPinActivity, R.color.colorWhite))

        } else {
            btn_submit.setTextColor(ContextCompat.getColor(this@ForgotPinActivity, R.color.disabled_text_color))
        }
        btn_submit.isEnabled = mobileValid && chassisNo.isNotEmpty()
    }

    /**
     * Every KeyCloak error is reported as no such user, whatever its content.
     */
    @Subscribe
    fun getMessage(event: KeyCloakErrorResponse) {
        AppUtil.dismissDialog()
        showToast(this@ForgotPinActivity, getString(R.string.no_user_exists))
    }

    @Subscribe
    fun getMessage(event: ErrorResponse) {
        AppUtil.dismissDialog()
        showToast(this@ForgotPinActivity, event.msg)
    }

    /**
     * Broadcast connectivity changes update the banner directly, whatever its current visibility.
     */
    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        Log.e("--- ", "Received response from Broadcast : " + event.get())
        val state = event.get()
        AppUtil.showinternetConnectionStatus(state, R.id.connectivity_status, connectivity_status, relUP, 600L)
    }
}
