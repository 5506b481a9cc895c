/*
 * Runs the OTP step of vehicle registration. It reads the masked mobile digits and the chassis
 * number from the launching intent, enables submit only for a six-character code, and sends verify
 * or resend requests through OnBoardingService. Results arrive later as EventBus events, handled
 * by the getMessage overloads, and the response handlers close the progress dialog that the click
 * handler opened. A RegisterVerifyResponse passes the user details, the onboarding token and the
 * chassis number to ProfileActivity and then closes this screen. The lifecycle methods record
 * start and end times for screen-time analytics and keep the connectivity banner in step with the
 * network.
 */
package com.peldera.pvcvp.controller.activities.onboarding

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.mukesh.OtpView
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.onboarding.ChassisNumberBody
import com.peldera.pvcvp.api.body.onboarding.RegisterVerifyOTPBody
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.profile.ProfileActivity
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.onboarding.ForgotPinResponse
import com.peldera.pvcvp.model.onboarding.ForgotPinVerifyOtpResponse
import com.peldera.pvcvp.model.onboarding.MobileNoOTPSendResponse
import com.peldera.pvcvp.model.onboarding.RegisterVerifyResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.onboarding.VerifyChassisResponse
import com.peldera.pvcvp.model.onboarding.VerifyOTPResponse
import com.peldera.pvcvp.services.OnBoardingService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.onChange
import com.peldera.pvcvp.utils.showToast

import java.util.Locale

import kotlinx.android.synthetic.main.activity_vehiclereg_otp.*

import org.greenrobot.eventbus.Subscribe

class VehicleRegOtpActivity : BusBaseActivity() {
    var mobileNumberEndingDigits = ""
    var chassisNumber = ""
    /**
     * Filled from the verify response, although the extra passed to ProfileActivity reads the
     * token straight from the event.
     */
    var onBoardingToken = ""
    var userId = ""
    lateinit var userDetailsResponse: UserDetailsResponse

    private fun setViews() {
        // The double-bang throws a NullPointerException if either extra is missing, so the
        // launching screen must supply both.
        mobileNumberEndingDigits = intent.getStringExtra("mobileNumberEndingDigits")!!
        // Locale.ROOT makes the uppercasing the same on every device locale, so the chassis number
        // sent to the API does not change with language settings.
        chassisNumber = intent.getStringExtra("chassisNumber")!!.toUpperCase(Locale.ROOT)
        tvScreenTitle.visibility = View.VISIBLE
        tvScreenTitle.text = getString(R.string.register_vehicle)
        // Appends the trailing digits to the masked message, so the user sees which number
        // received the code.
        otp_tv_msg.text = getString(R.string.otp_message_mask) + mobileNumberEndingDigits
        otp_view.onChange {
            // Colour and enabled state both depend on a length of exactly 6. For example, five
            // digits leave submit grey and disabled, and deleting the sixth digit disables it
            // again.
            if (it.length == 6) otp_btn_submit.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorWhite
                )
            )
            else
                otp_btn_submit.setTextColor(ContextCompat.getColor(this, R.color.disabled_text_color))
            otp_btn_submit.isEnabled =
                it.length == 6
        }
        otp_tv_resend.setOnClickListener(mClick)
        otp_btn_submit.setOnClickListener(mClick)
    }

    /**
     * One listener serves both clickable views and chooses the action by view id.
     */
    private val mClick = View.OnClickListener { view ->
        when (view.id) {
            R.id.otp_btn_submit -> {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "OTP_Screen",
                    "submit",
                    "OnBoarding"
                )
                // When offline, the banner is only shown if it is currently hidden, so repeated
                // taps do not show it again.
                if (AppUtil.isConnected()) {
                    AppUtil.showDialog(this, "Verifying otp...")
                    val body = RegisterVerifyOTPBody()
                    body.otp = otp_view.text.toString()
                    body.chassisNumber = chassisNumber
                    OnBoardingService().callVerifyOtpNumber(this, body)
                } else if (connectivity_status.visibility == View.GONE) {
                    AppUtil.showinternetConnectionStatus(
                        AppUtil.isConnected(),
                        R.id.connectivity_status, connectivity_status, relUP, 600L
                    )
                }
            }

            R.id.otp_tv_resend -> {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "OTP_Screen",
                    "resend_otp",
                    "OnBoarding"
                )
                if (AppUtil.isConnected()) {
                    AppUtil.showDialog(this, "Resending otp...")
                    // A resend calls the chassis verification API again. Its reply arrives as
                    // VerifyChassisResponse, which shows the code-sent message.
                    val body = ChassisNumberBody(chassisNumber, true)
                    OnBoardingService().callVerifyChassisNumberAPI(this, body)
                } else if (connectivity_status.visibility == View.GONE) {
                    AppUtil.showinternetConnectionStatus(
                        AppUtil.isConnected(),
                        R.id.connectivity_status, connectivity_status, relUP, 600L
                    )
                }
            }
        }
    }

    @Subscribe
    fun getMessage(event: String) {
        AppUtil.dismissDialog()
        if (event == "TRUE")
            showToast(this, "OTP sent to registered mobile number")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vehiclereg_otp)
        setViews()
    }

    override fun onPause() {
        super.onPause()
        // The end time is stored before the time-spent call, pairing with the start time recorded
        // in onStart or onResume.
        AppConstants.setEndTime(System.currentTimeMillis())
        AppUtil.getTimeSpentOnScreen(
            "OTP_Screen"
        )
    }

    override fun onResume() {
        super.onResume()
        // Resetting the start time on resume as well as in onStart means time spent is measured
        // from the latest return to the foreground.
        AppConstants.setStartTime(System.currentTimeMillis())

        // Online with the banner showing updates it with the connected state, and offline with it
        // hidden shows it. The other two combinations leave it as it is.
        if (AppUtil.isConnected()) {
            if (connectivity_status.visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status, connectivity_status, relUP, 600L
                )
            }
        } else if (connectivity_status.visibility == View.GONE) {
            AppUtil.showinternetConnectionStatus(
                AppUtil.isConnected(),
                R.id.connectivity_status, connectivity_status, relUP, 600L
            )
        }

    }

    override fun onStart() {
        super.onStart()
        AppConstants.setStartTime(
            System.currentTimeMillis()
        )
        // Logged at error level, so it appears under normal logcat filters.
        Log.e("startTime", AppConstants.getStartTime().toString())
    }

    @Subscribe
    fun getMessage(event: RegisterVerifyResponse) {
        AppUtil.dismissDialog()
        AppUtil.hideKeyboard(this)
        showToast(this, "OTP verified successfully")
        val userDetails = UserDetailsResponse()
        // Any exception while copying fields is swallowed, and the partly filled userDetails is
        // still sent on to ProfileActivity.
        try {

            userDetails.mobile = event.mobileNumber
            onBoardingToken = event.onboardingToken
            userDetails.firstName = event.firstName
            // A non-empty last name is copied. Otherwise an empty string is set explicitly rather
            // than leaving the default.
            if (event.lastName.isEmpty() == false) {
                userDetails.lastName = event.lastName
            } else {
                userDetails.lastName = ""
            }
        } catch (e: Exception) {
        }
        val intent = Intent(this, ProfileActivity::class.java)
        intent.putExtra("UserDetails", userDetails)
        // The token comes from the event, so it is passed on even if the try block failed before
        // setting the field.
        intent.putExtra("onboardingToken", event.onboardingToken)
        intent.putExtra("chassisNumber", chassisNumber)
        // Tells ProfileActivity which flow it was opened from.
        intent.putExtra(AppConstants.NAVIGATEDFROM, "SETPIN")
        startActivity(intent)
        // Finishing removes the OTP screen from the back stack, so pressing back from the profile
        // does not return here.
        finish()

    }

    @Subscribe
    fun getMessage(event: MobileNoOTPSendResponse) {
        AppUtil.dismissDialog()
        // Only a status of exactly "TRUE" shows the toast. Any other status just closes the
        // dialog.
        if (event.status == "TRUE")
            showToast(this, "OTP sent to registered mobile number")
    }

    @Subscribe
    fun getMessage(event: ForgotPinVerifyOtpResponse) {
        AppUtil.dismissDialog()
        showToast(this, "OTP verified successfully")
    }

    @Subscribe
    fun getMessage(event: ForgotPinResponse) {
        AppUtil.dismissDialog()
        val message = getString(R.string.otp_message_sent)
        showToast(this, message)
    }

    @Subscribe
    fun getMessage(event: VerifyOTPResponse) {
        // Only closes the dialog, with no message or navigation.
        AppUtil.dismissDialog()
    }

    @Subscribe
    fun getMessage(event: VerifyChassisResponse) {
        AppUtil.dismissDialog()
        val message = getString(R.string.otp_message_sent)
        showToast(this, message)
    }

    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        Log.e("--- ", "Received response from Broadcast : ${event.get()}")
        AppUtil.showinternetConnectionStatus(
            event.get(),
            R.id.connectivity_status, connectivity_status, relUP, 600L
        )
    }

}
