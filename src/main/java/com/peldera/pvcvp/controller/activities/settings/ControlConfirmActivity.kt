/*
 * Second step of setting the control pin: the user types the pin again, and confirm is enabled
 * only when it equals the "ControlPin" extra. Confirm, when online, shows a progress dialog and
 * sends a PinResetBody through OnBoardingService. The result comes back as EventBus events: a
 * String "TRUE" stores the pin and requests a token using the stored mobile number and the pin.
 * The AddVehicleAuthResponse that follows is then written to shared preferences before the screen
 * closes. The connectivity banner and screen-time tracking work as on the entry screen.
 */
package com.peldera.pvcvp.controller.activities.settings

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
import com.peldera.pvcvp.api.body.PinResetBody
import com.peldera.pvcvp.api.body.auth.AuthRequestBody
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.auth.AddVehicleAuthResponse
import com.peldera.pvcvp.services.OnBoardingService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.onChange
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import org.greenrobot.eventbus.Subscribe

class ControlConfirmActivity : BusBaseActivity() {
    /**
     * Holds the pin from the first screen. It is set in onCreate before the listeners are attached
     * and compared on every four-character input.
     */
    var control_pin: String = ""
    var access_token: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_control_confirm)

        // The !! throws if the activity is started without the "ControlPin" extra.
        control_pin = intent.getStringExtra("ControlPin")!!
        setListener()
    }

    private fun setListener() {
        findViewById<ImageView>(R.id.toolbar_iv_back).setOnClickListener(mClick)
        findViewById<Button>(R.id.btn_confirm).setOnClickListener(mClick)

        // There are three outcomes: fewer than four characters disables confirm; four characters
        // equal to control_pin enables it; four characters that differ disable it and show a
        // toast. With control_pin "1234", typing "1243" gives the toast and typing "1234" enables
        // confirm.
        findViewById<OtpView>(R.id.otp_view).onChange {
            if (it.length == 4) {
                if (findViewById<OtpView>(R.id.otp_view).text.toString() == control_pin) {
                    findViewById<Button>(R.id.btn_confirm).setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.my_space_driving_behaviour_text_color
                        )
                    )
                    findViewById<Button>(R.id.btn_confirm).isEnabled = true

                } else {
                    findViewById<Button>(R.id.btn_confirm).setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.disabled_text_color
                        )
                    )

                    // The toast appears on each change that leaves a non-matching four-character
                    // value in the field.
                    showToast(this@ControlConfirmActivity, "Pin not matching")
                    findViewById<Button>(R.id.btn_confirm).isEnabled = false


                }
            } else {
                findViewById<Button>(R.id.btn_confirm).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.disabled_text_color
                    )
                )
                findViewById<Button>(R.id.btn_confirm).isEnabled = false
            }


        }
    }

    private val mClick = View.OnClickListener { view ->
        when (view.id) {

            R.id.toolbar_iv_back -> {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Set_Control_Pin_Screen",
                    "controls_pin_confirm_back",
                    "Change Pin"
                )
                finish()
            }
            R.id.btn_confirm -> {
                // Unlike the entry screen, the click is tracked only when online, and it is
                // tracked before the request is sent.
                if (AppUtil.isConnected()) {
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Set_Control_Pin_Screen",
                        "controls_pin_confirm",
                        "Change Pin"
                    )
                    // The dialog stays open until getMessage(String) dismisses it when the reset
                    // result arrives.
                    AppUtil.showDialog(this, "Setting control pin...")
                    val body = PinResetBody()
                    // The pin is read from the field again, and it matches control_pin because
                    // confirm is enabled only on a match.
                    body.pin = findViewById<OtpView>(R.id.otp_view).text.toString()
                    OnBoardingService().callResetPinAPI(this, body)
                } else {
                    if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE){
                        AppUtil.showinternetConnectionStatus(AppUtil.isConnected(), R.id.connectivity_status, findViewById(R.id.connectivity_status), findViewById(R.id.root_container),
                            600L)
                    }
                }
            }
        }
    }


    /**
     * Any String posted on the bus lands here. Only the exact value "TRUE" counts as success, and
     * every other string shows pin_error.
     */
    @Subscribe
    fun getMessage(apiData : String) {
        AppUtil.dismissDialog()

        when(apiData) {
            "TRUE" -> {
                // The new pin is saved under spAppPin before the token request, whatever that
                // request later returns.
                SPUtil.setString(
                    this,
                    getString(R.string.spAppPin),
                    findViewById<OtpView>(R.id.otp_view).text.toString()
                )

                val username =
                    SPUtil.getString(this, getString(R.string.spMobile)).toString()

                val body = AuthRequestBody()
                body.client_id = AppConstants.CLIENT_ID
                body.client_secret = AppConstants.CLIENT_SECRET
                // The pin serves as the password, and the stored mobile number serves as the
                // username.
                body.password = findViewById<OtpView>(R.id.otp_view).text.toString()
                body.username = username
                body.grant_type = AppConstants.GRANT_TYPE

                // The token response is handled by getMessage(AddVehicleAuthResponse) below.
                OnBoardingService().callAddVehicleGetAuthenticateUser(this, body, true)
            }

            else -> {
                showToast(this, getString(R.string.pin_error))
            }

        }
    }

    /**
     * Each token field is stored as a string, and null access, refresh or type values become "".
     * The creation time is stored alongside them.
     */
    @Subscribe
    fun getMessage(apiData: AddVehicleAuthResponse) {

        SPUtil.setString(
            this,
            getString(R.string.spTokenCreationTime),
            AppUtil.getCurrentTimeString()
        )
        SPUtil.setString(
            this,
            getString(R.string.spToken),
            apiData.access_token ?: ""
        )
        SPUtil.setString(
            this,
            getString(R.string.spRefreshToken),
            apiData.refresh_token ?: ""
        )
        SPUtil.setString(
            this,
            getString(R.string.spExpireIn),
            apiData.expires_in.toString()
        )
        SPUtil.setString(
            this,
            getString(R.string.spRefreshExpireIn),
            apiData.refresh_expires_in.toString()
        )

        SPUtil.setString(
            this,
            getString(R.string.spTokenType),
            apiData.token_type ?: ""
        )

        showToast(this, "Pin reset successfully.")
        // The screen closes only after all token values are saved.
        finish()
    }

    @Subscribe
    fun getMessage(apiData : InternetConnectionStatus) {
        // Same connection handling as the entry screen, passing get() directly to the banner
        // update.
        Log.e("--- ", "Received response from Broadcast : " + apiData.get())
        AppUtil.showinternetConnectionStatus(apiData.get(), R.id.connectivity_status, findViewById(R.id.connectivity_status), findViewById(R.id.root_container),
            600L)
    }

    override fun onResume() {
        super.onResume()
        AppConstants.startTime = System.currentTimeMillis()
        // The banner update is called only when its visibility disagrees with the current
        // connection state.
        if (AppUtil.isConnected()){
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
        AppConstants.endTime = System.currentTimeMillis()
        // Reporting uses the same screen name as the entry screen, so both steps are counted as
        // "Set_Control_Pin_Screen".
        AppUtil.getTimeSpentOnScreen("Set_Control_Pin_Screen")
    }
}
