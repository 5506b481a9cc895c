/*
 * Runs OTP login: the mobile number is sent for an OTP, the six-digit code and the device's
 * Firebase messaging token are exchanged for access tokens, and the user's vehicles are fetched,
 * filtered, registered for push messages and cached in shared preferences. Each network step is
 * started through a service object, and its reply arrives as an EventBus event at one of the
 * getMessage overloads, which starts the next step. Fields such as mob_no, otpPin, token,
 * userRole, userDetailsResponse and selectedIndex carry state along that chain, so each must be
 * set before a later handler reads it.
 */
package com.peldera.pvcvp.controller.activities.onboarding

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.READ_MEDIA_VIDEO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.TargetApi
import android.app.Dialog
import android.app.KeyguardManager
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_STRONG
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleObserver

import com.auth0.android.jwt.JWT
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import com.peldera.evcvp.api.body.auth.OtpAuthRequestBody
import com.peldera.myapplication.BiometricAuthListener
import com.peldera.myapplication.BiometricUtil
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.RegisterDeviceBody
import com.peldera.pvcvp.api.body.onboarding.UserProfileBody
import com.peldera.pvcvp.api.retrofit.ApiClient
import com.peldera.pvcvp.api.retrofit.ApiInterface
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.controller.activities.subscription.SubscriptionExpiredActivity
import com.peldera.pvcvp.controller.activities.sync.SyncActivity
import com.peldera.pvcvp.model.AuthenticationResponse
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.KeyCloakErrorResponse
import com.peldera.pvcvp.model.LoginAttemptsResponse
import com.peldera.pvcvp.model.RegisterDeviceResponse
import com.peldera.pvcvp.model.RegisterExpDeviceResponse
import com.peldera.pvcvp.model.VehicleImageModel
import com.peldera.pvcvp.model.auth.AuthResponse
import com.peldera.pvcvp.model.auth.JWTResponse
import com.peldera.pvcvp.model.featurelist.FeatureListResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.onboarding.Vehicle
import com.peldera.pvcvp.model.streaming.VehicleHealthResponse
import com.peldera.pvcvp.model.streaming.VehicleStateResponse
import com.peldera.pvcvp.services.ChildAccountService
import com.peldera.pvcvp.services.OnBoardingService
import com.peldera.pvcvp.services.VehicleService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.CustomCallback
import com.peldera.pvcvp.utils.myText
import com.peldera.pvcvp.utils.onChange
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.dialog.NewAppRedirectionDialog
import com.peldera.pvcvp.utils.dialog.NewAppRedirectionForRegistrationDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import java.util.Locale

import kotlinx.android.synthetic.main.new_activity_login.*

import okhttp3.ResponseBody

import org.greenrobot.eventbus.Subscribe

/**
 * Implements BiometricAuthListener so that the prompt started in showBiometricLoginOption reports
 * back through onBiometricAuthenticationSuccess and onBiometricAuthenticationError on this same
 * activity.
 */
class LoginActivity : BusBaseActivity(), BiometricAuthListener, LifecycleObserver {
    /**
     * Lateinit, assigned in the UserDetailsResponse handler and again by downloadImages from the
     * spUserInfo preference; the two register handlers and the VehicleStateResponse handler read
     * it, so reaching any of them before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userDetailsResponse: UserDetailsResponse
    /**
     * Starts true and is set to false on submit when the stored mobile preference equals the text
     * currently typed in the number field.
     */
    var isNewUser: Boolean = true
    /**
     * Firebase messaging token, saved by getFirebaseToken before the OTP is verified and sent
     * later in every RegisterDeviceBody; it is an empty string when fetching it failed.
     */
    var token: String = ""
    val gson = Gson()
    /**
     * First role in the access token's resource_access claim, set by the AuthResponse handler; it
     * chooses between the owner and child-account lookups and, when no vehicle qualifies, between
     * add-vehicle and logout.
     */
    var userRole = ""
    /**
     * Index into userDetailsResponse.vehicles of the vehicle whose details the two register
     * handlers cache; it stays 0 unless every vehicle in a list of two or more is expired.
     */
    var selectedIndex = 0
    /**
     * Holds the number with its +91 prefix, 13 characters for a ten-digit entry, and is reused for
     * resend, OTP verification, the profile or child-account lookup and the masked hint.
     */
    var mob_no = ""
    /**
     * Request code passed to the Play Services error dialog; onActivityResult has no branch for it
     * apart from the toast shown for any cancelled result.
     */
    private val PLAY_SERVICES_RESOLUTION_REQUEST = 9000
    /**
     * The current resend countdown, kept so that starting a new countdown can cancel the old one
     * first.
     */
    private var remainingTimeCounter: CountDownTimer? = null
    /**
     * Holds the text of otp_view once it reaches six characters; it is sent as totp when the OTP
     * is verified.
     */
    private var otpPin = ""
    /**
     * Images queued by generateAPI and taken in order by the runnable in downloadImages; nothing
     * clears it, so a later pass still holds the earlier entries.
     */
    var list = ArrayList<VehicleImageModel>()
    /**
     * Handler and runnable pair that spaces the image downloads; both are reassigned on each
     * downloadImages call.
     */
    lateinit var mHandler: Handler
    private lateinit var mRunnable: Runnable

    /**
     * A single listener shared by every tappable view, branching on the view id; the submit button
     * only receives it once six characters are typed into an OTP field.
     */
    private val mClick = View.OnClickListener { v ->
        when (v.id) {
            R.id.btn_get_otp -> {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Login_Screen",
                    "login",
                    "Login "
                )
                // When offline, the tap sends nothing and only shows the connectivity banner, and
                // only if the banner is currently hidden.
                if (AppUtil.isConnected()) {
                    AppUtil.showDialog(this@LoginActivity, "Sending otp...")
                    // The field holds only the ten digits; the +91 prefix is added here, and
                    // mob_no keeps the prefixed form for every later call.
                    mob_no = "+91" + et_mobile.myText()
                    // The ResponseBody handler below is the code that switches the screen to OTP
                    // entry and starts the resend countdown.
                    OnBoardingService().callGetOtpByMobileNo(this, mob_no)
                } else {
                    if (connectivity_status.visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                            connectivity_status,
                            relUP,
                            600L
                        )
                    }
                }
            }
            // Submit does not check connectivity itself; that check happens inside
            // getFirebaseToken once the messaging token has arrived.
            R.id.btn_submit_otp -> {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Login_Screen",
                    "Submit_login_otp",
                    "Login "
                )
                AppUtil.hideKeyboard(this@LoginActivity)
                // Play Services must be present for the token fetch that verification depends on;
                // when it is not, checkPlayServices has already shown its dialog or finished the
                // screen, and this branch only adds the banner.
                if (checkPlayServices()) {
                    // Compares the stored mobile preference with the raw field text, which carries
                    // no +91 prefix.
                    if (SPUtil.getString(
                            this@LoginActivity,
                            getString(R.string.spMobile)
                        ) == et_mobile.text.toString()
                    ) {
                        isNewUser = false
                    }
                    AppUtil.showDialog(this@LoginActivity, "Verifying Otp...")
                    // Verification is not sent from here: getFirebaseToken fetches the messaging
                    // token first and sends the OTP only afterwards, so token is set before any
                    // device registration reads it.
                    getFirebaseToken()
                } else {
                    if (connectivity_status.visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                            connectivity_status,
                            relUP,
                            600L
                        )
                    }
                }
            }
            // Resend keeps the screen in OTP entry and restarts the 30-second countdown straight
            // away, without waiting for the reply.
            R.id.tvResendOtp -> {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Login_Screen",
                    "resend__login_otp",
                    "Login "
                )
                if (AppUtil.isConnected()) {
                    AppUtil.showDialog(this@LoginActivity, "Sending otp...")
                    // The old timer is cancelled first so that two countdowns never write to the
                    // resend text at the same time.
                    remainingTimeCounter?.cancel()
                    thirtySecondCounter()
                    // Resends to the number saved on the first request, not to whatever the number
                    // field holds now.
                    OnBoardingService().callGetOtpByMobileNo(this, mob_no)
                } else {
                    if (connectivity_status.visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                            connectivity_status,
                            relUP,
                            600L
                        )
                    }
                }
            }
            // Registration happens in another app: this dialog either opens that app's store
            // listing through an ACTION_VIEW intent or is dismissed, and both choices are tracked.
            R.id.tv_sign_up -> {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Login_Screen",
                    "register",
                    "Login "
                )
                if (AppUtil.isConnected()) {
                    NewAppRedirectionForRegistrationDialog(
                        getString(R.string.new_app_redirection_registration_dialog_body),
                        this,
                        { openPlayStore ->
                            AnalyticsConstants.trackAnalyticsClickEvent(
                                "Login_Screen",
                                "switch_to_new_app",
                                "Switch New App"
                            )
                            openPlayStore.dismiss()
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(AppConstants.NEW_IRA_2_0_APP_GOOGLE_PLAY_STORE_URL)
                                )
                            )
                        },
                        { cancel ->
                            AnalyticsConstants.trackAnalyticsClickEvent(
                                "Login_Screen",
                                "cancel_switch_to_new_app",
                                "Switch New App"
                            )
                            cancel.dismiss()
                        }).show()
                } else {
                    if (connectivity_status.visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                            connectivity_status,
                            relUP,
                            600L
                        )
                    }
                }
            }
            R.id.tv_call_us -> {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Login_Screen",
                    "talk_to_our_helpdesk",
                    "Login "
                )
                AppUtil.callingIntent(this, AppConstants.CUSTOMERCARE)
            }
            // Returns to number entry: the typed OTP is cleared and the OTP views are swapped out
            // for the number views; the !! requires the OTP field's text to be non-null.
            R.id.ll_edit_number -> {
                otp_view.text!!.clear()
                ll_enter_mob.visibility = View.VISIBLE
                btn_get_otp.visibility = View.VISIBLE
                ll_otp_sent.visibility = View.GONE
                ll_otp.visibility = View.GONE
                btn_submit_otp.visibility = View.GONE
            }
        }
    }

    /**
     * Used only below API 30 in place of BiometricManager: returns true only when the keyguard
     * reports a secure lock, and otherwise toasts so that the caller can show the set-up dialog.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun checkBiometricSupport(): Boolean {
        val keyguardManager = getSystemService(KEYGUARD_SERVICE) as KeyguardManager
        if (!keyguardManager.isDeviceSecure) {
            showToast(
                this@LoginActivity,
                "Device authentication has not been enabled in settings"
            )
            return false
        }
        return true
    }

    /**
     * Returns true only when Play Services reports SUCCESS. A problem the user can resolve shows
     * the platform dialog with request code 9000 and keeps the screen open; any other problem
     * toasts and finishes the activity. Both failure cases return false.
     */
    private fun checkPlayServices(): Boolean {
        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(this)
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, PLAY_SERVICES_RESOLUTION_REQUEST)?.show()
            } else {
                showToast(this, "This device is not supported.")
                finish()
            }
            return false
        }
        return true
    }

    /**
     * From API 26, marks the whole view tree as not important for autofill, so neither the number
     * field nor the OTP fields get autofill suggestions; the runtime check keeps older versions
     * away from a property they lack.
     */
    @TargetApi(26)
    private fun disableAutofill() {
        if (Build.VERSION.SDK_INT >= 26) {
            window.decorView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }

    }

    /**
     * Downloads one queued image using the stored auth header map; the call is asynchronous, and
     * its result goes to LoginActivityDownloadImageCallback with the entry and its queue index.
     * When offline the entry is skipped rather than retried, and the runnable in downloadImages
     * still moves on to the next one.
     */
    private fun downloadImage(file: VehicleImageModel, index: Int) {
        Log.e("file download : ", "${file.link} Index $index")
        if (AppUtil.isConnected()) {
            val apiService = ApiClient.getClient().create(ApiInterface::class.java)
            // The entry's link is asserted non-null and passed as the download path.
            val call = apiService.downloadImage(AppUtil.getAuthTokenMap(this@LoginActivity), file.link!!)
            call.enqueue(LoginActivityDownloadImageCallback(file, index, this@LoginActivity))
        } else {
            if (connectivity_status.visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    connectivity_status,
                    relUP,
                    600L
                )
            }
        }
    }

    /**
     * Builds the image folder URL for one vehicle and queues one image from that folder sized for
     * the screen density, unless the list already holds a link under the same folder. The folder
     * is IMAGES_DOWNLOAD_URL plus the lower-cased parent line, a slash, the lower-cased colour
     * code and "/android/"; for example a parent line "Some Line" with colour code "AB1" gives
     * base + "some_line/ab1/android/".
     */
    private fun generateAPI(resolution: String, vehicle: Vehicle) {
        // Spaces become underscores before matching; parentProductLine, colour and productLine
        // must all be non-null, or the !! throws.
        var parentPL = vehicle.parentProductLine!!.replace(" ", "_")
        // The first matching rule wins and replaces the line with a fixed lower-case name; a line
        // that matches no rule keeps its underscored form.
        when {
            parentPL.lowercase(Locale.getDefault()) == "gravitas" -> parentPL = "safari"
            parentPL.lowercase(Locale.getDefault()).contains("safari") -> parentPL = "safari"
            parentPL.lowercase(Locale.getDefault()).contains("hbx") -> parentPL = "punch"
            parentPL.lowercase(Locale.getDefault()).contains("punch") -> parentPL = "punch"
            parentPL.lowercase(Locale.getDefault()).contains("altroz") -> parentPL = "altroz"
        }
        var colour = vehicle.colour!!
        colour = colour.replace(" ", "_")
        // The folder's colour code comes from the underscored colour, the normalised lower-case
        // parent line and the raw product line.
        val pl = AppUtil.getCarColorCode(
            colour,
            parentPL.lowercase(Locale.getDefault()),
            this@LoginActivity,
            vehicle.productLine!!
        )
        Log.e("resolution", resolution)
        var isLinkAvailable = false
        val vehicleFirstImageUrl =
            AppConstants.IMAGES_DOWNLOAD_URL + parentPL.lowercase(Locale.getDefault()) + "/" + pl.lowercase(Locale.getDefault()) + "/android/"
        // Deduplicates by folder, so two vehicles with the same line and colour code queue only
        // one image, as does a vehicle already queued by an earlier pass.
        for (path in list) {
            if (path.link!!.contains(vehicleFirstImageUrl)) {
                isLinkAvailable = true
                break
            }
        }
        if (!isLinkAvailable) {
            // resolution is the density name from AppUtil.getDeviceResolution, and each group of
            // names picks one image-name constant; for example DENSITY_420 picks the XXHDPI image,
            // DENSITY_280 the HDPI one and DENSITY_400 the XHDPI one.
            when (resolution) {
                "DENSITY_560", "DENSITY_420", "DENSITY_440", "DENSITY_XXXHIGH", "DENSITY_600", "DENSITY_XXHIGH", "DENSITY_DEVICE_STABLE" -> {
                    list.add(
                        VehicleImageModel(
                            vehicleFirstImageUrl + AppConstants.XXHDPI_MYCARIMAGENAME,
                            parentPL,
                            pl
                        )
                    )
                }
                "DENSITY_260", "DENSITY_280", "DENSITY_LOW", "DENSITY_HIGH", "DENSITY_MEDIUM" -> {
                    list.add(
                        VehicleImageModel(
                            vehicleFirstImageUrl + AppConstants.HDPI_MYCARIMAGENAME,
                            parentPL,
                            pl
                        )
                    )
                }
                "DENSITY_300", "DENSITY_340", "DENSITY_360", "DENSITY_400", "DENSITY_XHIGH" -> {
                    list.add(
                        VehicleImageModel(
                            vehicleFirstImageUrl + AppConstants.XHDPI_MYCARIMAGENAME,
                            parentPL,
                            pl
                        )
                    )
                }
                else -> {
                    // Any density name outside the three groups queues nothing and ends the login
                    // here instead, opening the subscription-expired screen with CLEAR_TOP and
                    // NEW_TASK and finishing this activity.
                    AppUtil.dismissDialog()
                    val intent = Intent(this@LoginActivity, SubscriptionExpiredActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                    finish()
                }
            }
        }
    }

    /**
     * Fetches the messaging token asynchronously; the completion listener stores it, or an empty
     * string on failure, under deviceFCMToken and then sends the OTP for verification.
     * Verification goes ahead whether or not the fetch succeeded, so a failed fetch still
     * continues the login with an empty token.
     */
    private fun getFirebaseToken() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
            if (!task.isSuccessful) {
                val err = task.exception
                showToast(this, "Unknown error occurred")
                token = ""
                SPUtil.setString(this, getString(R.string.deviceFCMToken), token)
            } else {
                token = task.result
                SPUtil.setString(this, getString(R.string.deviceFCMToken), token)
            }
            // Connectivity is checked here because this listener runs some time after the submit
            // tap, once the token task completes.
            if (AppUtil.isConnected()) {
                // The request combines the client id, secret, grant type and OTP login type from
                // AppConstants with otpPin and the prefixed mob_no; the AuthResponse handler below
                // is where the issued tokens are decoded and stored.
                val authModel = OtpAuthRequestBody(
                    client_id = AppConstants.CLIENT_ID,
                    client_secret = AppConstants.CLIENT_SECRET,
                    grant_type = AppConstants.GRANT_TYPE,
                    login_type = AppConstants.LOGIN_TYPE_OTP,
                    totp = otpPin,
                    mobile_number = mob_no
                )
                OnBoardingService().callGetAuthenticateUserByOtp(this, authModel, true)
            } else {
                if (connectivity_status.visibility == View.GONE) {
                    AppUtil.showinternetConnectionStatus(
                        AppUtil.isConnected(),
                        R.id.connectivity_status,
                        connectivity_status,
                        relUP,
                        600L
                    )
                }
            }
        }).addOnFailureListener { err ->
            showToast(this, "Unknown error occurred.")
            // A failed task also reaches the completion listener above, so on failure the token is
            // cleared in both places and two error toasts can appear.
            token = ""
            SPUtil.setString(this, getString(R.string.deviceFCMToken), token)
        }
    }

    /**
     * Wires the input watchers and the click listeners. It runs from onCreate and again from
     * onResume when ToShowRedirectionPopUpDialog is set, and each call adds another watcher
     * through onChange and addTextChangedListener.
     */
    private fun setViews() {
        btn_get_otp.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.battery_drain_alert_message_color
            )
        )
        // Empty text changes nothing, so the get-OTP button keeps its last state. A first digit
        // from 0 to 5, as in "5123", shows the ten-digit error and hides the general one; any
        // other first digit hides the ten-digit error and shows the general error until
        // isMobileNumberValidNew accepts the text. Both paths end in validate(), which decides
        // whether the button is enabled.
        et_mobile.onChange {
            if (it.isNotEmpty()) {
                if (it[0] in "012345") {
                    mobile_10_error.visibility = View.VISIBLE
                    mobile_error.visibility = View.GONE
                    validate()
                } else {
                    mobile_10_error.visibility = View.GONE
                    if (AppUtil.isMobileNumberValidNew(it))
                        mobile_error.visibility = View.GONE
                    else
                        mobile_error.visibility = View.VISIBLE
                    validate()
                }
            }
        }
        // Both branches hide password_error; once the PIN field reaches six characters, the submit
        // button is enabled and given the shared click listener.
        et_pin.onChange() {
            if (it.length < 6) {
                password_error.visibility = View.GONE
            } else {
                password_error.visibility = View.GONE
                btn_submit_otp.setTextColor(
                    resources.getColor(
                        R.color.colorWhite
                    )
                )
                btn_submit_otp.isEnabled = true
                btn_submit_otp.setOnClickListener(mClick)
            }
        }
        // Controls submit from the OTP field: at six or more characters the text is copied into
        // otpPin and the button is enabled, and below six the button is disabled. otpPin keeps its
        // last value when the text shrinks, but the disabled button keeps that value from being
        // sent.
        otp_view?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                val otpString = s
                if (otpString!!.length >= 6) {
                    password_error.visibility = View.GONE
                    btn_submit_otp.setTextColor(
                        resources.getColor(
                            R.color.colorWhite
                        )
                    )
                    btn_submit_otp.isEnabled = true
                    otpPin = ""
                    otpPin = otpString.toString()
                    btn_submit_otp.setOnClickListener(mClick)
                } else {
                    btn_submit_otp.isEnabled = false
                    btn_submit_otp.setTextColor(
                        resources.getColor(
                            R.color.colorWhite
                        )
                    )
                }
            }

        })
        // Both branches set white; validate() replaces the colour on the first edit to the number
        // field.
        if (btn_get_otp.isEnabled) {
            btn_get_otp.setTextColor(resources.getColor(R.color.colorWhite))
        } else {
            btn_get_otp.setTextColor(resources.getColor(R.color.colorWhite))
        }
        // The submit button is not given a listener here; the OTP and PIN watchers attach mClick
        // to it once six characters are entered.
        tvResendOtp.setOnClickListener(mClick)
        tv_sign_up.setOnClickListener(mClick)
        btn_get_otp.setOnClickListener(mClick)
        tv_call_us.setOnClickListener(mClick)
        ll_edit_number.setOnClickListener(mClick)
    }

    /**
     * Requests the permissions that fit the OS level: from API 33 media images, video and coarse
     * location; on API 30 to 32 coarse location only; below 30 external storage read and write
     * plus coarse location. TedPermission reports the outcome to listener and, on denial, shows
     * the settings message and button set here.
     */
    private fun requestRuntimePermission(listener: PermissionListener) {
        if (Build.VERSION.SDK_INT >= 33) {
            TedPermission.with(this)
                .setPermissionListener(listener)
                .setDeniedMessage("This app needs permission to use this feature. You can grant them in app settings. \n[Setting] > [Permission]")
                .setGotoSettingButtonText("GOTO SETTINGS")
                .setPermissions(
                    READ_MEDIA_IMAGES, READ_MEDIA_VIDEO,
                    ACCESS_COARSE_LOCATION
                )
                .check()
        } else if (Build.VERSION.SDK_INT >= 30) {
            TedPermission.with(this)
                .setPermissionListener(listener)
                .setDeniedMessage("This app needs permission to use this feature. You can grant them in app settings. \n[Setting] > [Permission]")
                .setGotoSettingButtonText("GOTO SETTINGS")
                .setPermissions(ACCESS_COARSE_LOCATION)
                .check()
        } else {
            TedPermission.with(this)
                .setPermissionListener(listener)
                .setDeniedMessage("This app needs permission to use this feature. You can grant them in app settings. \n[Setting] > [Permission]")
                .setGotoSettingButtonText("GOTO SETTINGS")
                .setPermissions(
                    WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, ACCESS_COARSE_LOCATION
                )
                .check()
        }
    }

    /**
     * Confirms the user before the sync screen. Above API 29 it asks BiometricManager about strong
     * biometrics or a device credential: success shows the prompt with this activity as listener,
     * no enrolment shows the set-up dialog, and any other status does nothing. On API 23 to 29 it
     * falls back to the keyguard's confirm-credential screen, started with request code 110 and
     * answered in onActivityResult.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private fun showBiometricLoginOption() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            val biometricManager = BiometricManager.from(this)
            when (biometricManager.canAuthenticate(DEVICE_CREDENTIAL or BIOMETRIC_STRONG)) {
                BiometricManager.BIOMETRIC_SUCCESS ->
                    BiometricUtil.showBiometricPrompt(
                        fragmentActivity = this,
                        biometricAuthListener = this,
                        subtitle = null,
                        allowDeviceCredential = true
                    )
                BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                    showDialogScreenLock()
                }
            }
        } else {
            // An insecure device gets the set-up dialog, after the toast from
            // checkBiometricSupport.
            if (!checkBiometricSupport()) {
                showDialogScreenLock()
            } else {
                val keyguardManager =
                    getSystemService(KEYGUARD_SERVICE) as KeyguardManager
                val intent = keyguardManager.createConfirmDeviceCredentialIntent(
                    "Biometric/Device Authentication",
                    "Enter biometric/device credentials to proceed."
                )
                startActivityForResult(intent, 110)
            }
        }
    }

    /**
     * Shows a dialog that cannot be cancelled, with one action to set up a screen lock. On API 30
     * and above the action checks enrolment again: still none enrolled opens enrolment that
     * accepts strong biometrics or a device credential, already enrolled goes straight to the sync
     * screen as a fresh task, and any other status leaves the dialog open. On older versions it
     * opens security settings.
     */
    private fun showDialogScreenLock() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setContentView(R.layout.alert_show_lock_screen)
        val tvSetupScreenLock = dialog.findViewById<View>(R.id.tvSetupScreenLock) as TextView
        tvSetupScreenLock.setOnClickListener {
            val biometricManager = BiometricManager.from(this)
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                when (biometricManager.canAuthenticate(DEVICE_CREDENTIAL or BIOMETRIC_STRONG)) {
                    BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                        // Prompts the user to create credentials that your app accepts.
                        val enrollIntent = Intent(Settings.ACTION_BIOMETRIC_ENROLL).apply {
                            putExtra(
                                Settings.EXTRA_BIOMETRIC_AUTHENTICATORS_ALLOWED,
                                BIOMETRIC_STRONG or DEVICE_CREDENTIAL
                            )
                        }
                        // Both settings screens use request code 1, which onActivityResult does
                        // not match, so returning from them only produces the cancel toast.
                        startActivityForResult(enrollIntent, 1)
                        dialog.dismiss()
                    }

                    BiometricManager.BIOMETRIC_SUCCESS -> {
                        val intent = Intent(this@LoginActivity, SyncActivity::class.java)
                        intent.flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                        finish()
                    }
                }
            } else {
                startActivityForResult(Intent(Settings.ACTION_SECURITY_SETTINGS), 1)
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    /**
     * Set once a fetched vehicle's parent line matches R.string.ppl_curvv. It stops the login
     * chain, makes onResume show the redirect dialog again, sets spisLogin to "false" and keeps
     * navigateToDashboard from leaving the screen.
     */
    var IsRedirectionToNewAppPopupShown = false

    /**
     * The two global AppConstants flags are cleared for a fresh login before the views are wired.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_activity_login)
        AppConstants.IsCURVVVehicle = false
        AppConstants.ToShowRedirectionPopUpDialog = false
        disableAutofill()
        setViews()
    }

    /**
     * Counts down 30 s in 1 s ticks, showing mm:ss in the resend text and keeping it unclickable;
     * for example 25,400 ms left gives 25 s and "00:25". When it finishes the text becomes RESEND
     * and taps work again. Both !! calls assume the view exists while the timer runs.
     */
    private fun thirtySecondCounter() {
        remainingTimeCounter = object : CountDownTimer(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val totalSeconds: Long = millisUntilFinished / 1000
                tvResendOtp!!.text = String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60)
                tvResendOtp!!.isClickable = false
            }

            override fun onFinish() {
                tvResendOtp?.text = "RESEND"
                tvResendOtp!!.isClickable = true
            }
        }.start()
    }

    /**
     * Time on screen is measured from the start time set in onStart or onResume to this end time.
     */
    override fun onPause() {
        super.onPause()
        AppConstants.endTime = System.currentTimeMillis()
        AppUtil.getTimeSpentOnScreen("Login_Screen")
    }

    /**
     * Restarts the screen-time clock, stops any countdown left in DashboardActivity, and then
     * either shows the redirect dialog again or refreshes the form and the connectivity banner.
     */
    override fun onResume() {
        super.onResume()
        AppConstants.startTime = System.currentTimeMillis()

        // DashboardActivity.remainingTimeCounter is a shared static, so it is cancelled and set to
        // null here so that no dashboard countdown keeps running while this screen is shown.
        if (DashboardActivity.remainingTimeCounter != null) {
            DashboardActivity.remainingTimeCounter?.cancel()
            DashboardActivity.remainingTimeCounter = null
        }

        // While this flag is set the dialog appears on every resume, and both of its buttons start
        // a new LoginActivity 500 ms after they are tapped.
        if (IsRedirectionToNewAppPopupShown) {
            NewAppRedirectionDialog(
                this,
                { openPlayStore ->
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Login_Screen",
                        "switch_to_new_app",
                        "Switch New App"
                    )
                    openPlayStore.dismiss()
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(
                                AppConstants.NEW_IRA_2_0_APP_GOOGLE_PLAY_STORE_URL
                            )
                        )
                    )
                    // Handler() binds to the looper of the calling thread, which is the main
                    // thread here because dialog callbacks run on it.
                    Handler().postDelayed({
                        startActivity(Intent(this, LoginActivity::class.java))
                    }, 500)
                },
                { cancel ->
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Login_Screen",
                        "cancel_switch_to_new_app",
                        "Switch New App"
                    )
                    cancel.dismiss()
                    Handler().postDelayed({
                        startActivity(Intent(this, LoginActivity::class.java))
                    }, 500)
                }).show()
        } else {
            // When another screen has set ToShowRedirectionPopUpDialog, the form is reset to an
            // empty number entry with both buttons disabled, and setViews runs again.
            if (AppConstants.ToShowRedirectionPopUpDialog) {
                ll_enter_mob.visibility = View.VISIBLE
                btn_get_otp.visibility = View.VISIBLE
                ll_otp_sent.visibility = View.GONE
                ll_otp.visibility = View.GONE
                btn_submit_otp.visibility = View.GONE
                et_pin.text.clear()
                otp_view.text?.clear()
                et_mobile.text.clear()
                btn_get_otp.isEnabled = false
                btn_submit_otp.isEnabled = false
                setViews()
            }

            // The banner is refreshed only when its visibility disagrees with the current
            // connection: shown while online, or hidden while offline.
            if (AppUtil.isConnected()) {
                if (connectivity_status.visibility == View.VISIBLE) {
                    AppUtil.showinternetConnectionStatus(
                        AppUtil.isConnected(),
                        R.id.connectivity_status,
                        connectivity_status,
                        relUP,
                        600L
                    )
                }
            } else {
                if (connectivity_status.visibility == View.GONE) {
                    AppUtil.showinternetConnectionStatus(
                        AppUtil.isConnected(),
                        R.id.connectivity_status,
                        connectivity_status,
                        relUP,
                        600L
                    )
                }
            }
        }
    }

    /**
     * Also records startTime, which onResume overwrites immediately afterwards; onPause measures
     * from whichever of the two ran last.
     */
    override fun onStart() {
        super.onStart()
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime", AppConstants.startTime.toString())
    }

    /**
     * Enables the get-OTP button and colours it white only when isMobileNumberValidNew accepts the
     * field text; otherwise the button is disabled and given the disabled colour.
     */
    fun validate() {
        val valid = AppUtil.isMobileNumberValidNew(et_mobile.myText())
        if (valid)
            btn_get_otp.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
        else
            btn_get_otp.setTextColor(ContextCompat.getColor(this, R.color.disabled_text_color))
        btn_get_otp.isEnabled = valid
    }

    /**
     * Handles the fetched profile and decides where login goes. A vehicle on the redirected line
     * shows the new-app dialog and stops; the invoice and V2 check may redirect and stop;
     * otherwise vehicles with supported fuel types are kept, ordered active first, stored in
     * userDetailsResponse and registered for push messages. With no supported vehicle, an owner
     * goes to add-vehicle and any other role is logged out.
     */
    @Subscribe
    @RequiresApi(Build.VERSION_CODES.O)
    fun getMessage(loginResponse: UserDetailsResponse) {
        AppUtil.dismissDialog()

        var isPreviouslySyncedVehicle = false
        // Only the first matching vehicle counts, because the loop breaks after showing one
        // dialog.
        for (i in loginResponse.vehicles) {
            if (i.parentProductLine.equals(resources.getString(R.string.ppl_curvv), true)) {
                NewAppRedirectionDialog(
                    this,
                    { openPlayStore ->
                        AnalyticsConstants.trackAnalyticsClickEvent(
                            "Login_Screen",
                            "switch_to_new_app",
                            "Switch New App"
                        )
                        openPlayStore.dismiss()
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(
                                    AppConstants.NEW_IRA_2_0_APP_GOOGLE_PLAY_STORE_URL
                                )
                            )
                        )
                        Handler().postDelayed({
                            startActivity(Intent(this, LoginActivity::class.java))
                        }, 500)
                    },
                    { cancel ->
                        AnalyticsConstants.trackAnalyticsClickEvent(
                            "Login_Screen",
                            "cancel_switch_to_new_app",
                            "Switch New App"
                        )
                        cancel.dismiss()
                        Handler().postDelayed({
                            startActivity(Intent(this, LoginActivity::class.java))
                        }, 500)
                    }).show()
                IsRedirectionToNewAppPopupShown = true
                break
            }
        }

        // Returns before any preference is written or any device is registered.
        if (IsRedirectionToNewAppPopupShown) {
            return
        }

        // When the check passes, AppConstants.IsV2User picks which of the two redirect messages is
        // shown.
        if (AppUtil.checkInvoiceDateAndIsV2User(loginResponse)) {
            if(AppConstants.IsV2User) {
                AppUtil.showRedirectionToMAP2App(this, resources.getString(R.string.new_user_is_V2_User))
            } else {
                AppUtil.showRedirectionToMAP2App(this, resources.getString(R.string.new_user_is_not_V2_User))
            }
            AppUtil.dismissDialog()
            return
        }

        val registerVehicleList = arrayListOf<Vehicle>()
        val registerVehicleChassisNumberList = arrayListOf<String>()
        // Fuel types are compared lower-cased, so "Petrol" and "PETROL/CNG" both pass; a null fuel
        // type becomes the text "null" and is dropped, as is any type not in the list.
        // isPreviouslySyncedVehicle ends true when at least one vehicle passes.
        for (i in loginResponse.vehicles) {
            val fuelType = i.fuelType.toString().lowercase(Locale.getDefault())
            if (fuelType in listOf(
                    "diesel",
                    "petrol",
                    "cng",
                    "bifuel_petrol_cng",
                    "petrol/cng",
                    "petrol/ethanol"
                )
            ) {
                registerVehicleList.add(i)
                registerVehicleChassisNumberList.add(i.chassisNumber)
                isPreviouslySyncedVehicle = true
            }
        }

        val listExp = ArrayList<Vehicle>()
        val activeList = ArrayList<Vehicle>()
        // Splits the kept vehicles by expiry, which requires validityEndDateTime to be non-null.
        for (i in registerVehicleList) {
            if (AppUtil.isExpired(i.validityEndDateTime!!)) {
                listExp.add(i)
            } else {
                activeList.add(i)
            }
        }

        // Active vehicles come first and expired ones after, each group keeping its order; for
        // example A expired, B active and C active give B, C, A.
        val sum = arrayListOf<Vehicle>()
        sum.addAll(activeList)
        sum.addAll(listExp)


        // Copies every profile field but replaces vehicles with the filtered, active-first list,
        // so selectedIndex and every later preference write refer to this order.
        userDetailsResponse = UserDetailsResponse(
            loginResponse.mobile,
            loginResponse.userId,
            loginResponse.firstName,
            loginResponse.lastName,
            loginResponse.emailId,
            loginResponse.profilePicUrl,
            loginResponse.dateOfBirth,
            loginResponse.analyticsId,
            loginResponse.billingAddressLine1,
            loginResponse.billingAddressLine2,
            loginResponse.billingAddressLine3,
            loginResponse.billingPostalCode,
            loginResponse.billingState,
            loginResponse.billingCity,
            loginResponse.billingCountry,
            loginResponse.billingStateCode,
            loginResponse.billingDistrict,
            loginResponse.emailVerified,
            loginResponse.isV2User,
            sum
        )

        // The Analytics user id is set from the profile's analyticsId as soon as the profile
        // arrives.
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        mFirebaseAnalytics.setUserId(loginResponse.analyticsId)
        // Stores the mobile from the response, which the submit handler later compares against the
        // typed number.
        SPUtil.setString(this@LoginActivity, getString(R.string.spMobile), loginResponse.mobile)
        if (isPreviouslySyncedVehicle) {
            // With two or more vehicles, the registration call depends on whether any vehicle is
            // active.
            if (userDetailsResponse.vehicles.size > 1) {
                var hasActiveVehicle = false
                var id = 0

                // Counts the expired vehicles in front of the first active one
                for (i in userDetailsResponse.vehicles) {

                    if (!AppUtil.isExpired(i.validityEndDateTime!!)) {
                        hasActiveVehicle = true
                        break
                    }

                    id++

                }
                // Because active vehicles come first, id is either 0, leaving selectedIndex at 0,
                // or the list size when all are expired; for example three expired vehicles give
                // id 3 and selectedIndex 2, the last one.
                if (id != 0) {
                    selectedIndex = id - 1
                }
                // Any active vehicle leads to callRegisterFCMAPI and only expired ones to
                // callRegisterExpFCMAPI. Both send every kept chassis number with the token from
                // getFirebaseToken, and spIsFCM is set to "true" before the call, before any reply
                // arrives.
                if (hasActiveVehicle) {
                    RegisterDeviceBody(
                        vehicleId = registerVehicleChassisNumberList,
                        deviceToken = token
                    ).also {
                        SPUtil.setString(
                            this@LoginActivity,
                            getString(R.string.spIsFCM),
                            "true"
                        )
                        VehicleService().callRegisterFCMAPI(this, it)
                    }
                } else {
                    RegisterDeviceBody(
                        vehicleId = registerVehicleChassisNumberList,
                        deviceToken = token
                    ).also {
                        SPUtil.setString(
                            this@LoginActivity,
                            getString(R.string.spIsFCM),
                            "true"
                        )
                        VehicleService().callRegisterExpFCMAPI(this, it)
                    }
                }
            } else {
                // The single-vehicle case: isPreviouslySyncedVehicle means at least one vehicle
                // was kept, so this loop runs exactly once and chooses the call by that vehicle's
                // expiry.
                for (i in userDetailsResponse.vehicles) {
                    if (AppUtil.isExpired(i.validityEndDateTime!!)) {
                        RegisterDeviceBody(
                            vehicleId = registerVehicleChassisNumberList,
                            deviceToken = token
                        ).also {
                            SPUtil.setString(
                                this@LoginActivity,
                                getString(R.string.spIsFCM),
                                "true"
                            )
                            VehicleService().callRegisterExpFCMAPI(this, it)
                        }
                    } else {
                        RegisterDeviceBody(
                            vehicleId = registerVehicleChassisNumberList,
                            deviceToken = token
                        ).also {
                            SPUtil.setString(
                                this@LoginActivity,
                                getString(R.string.spIsFCM),
                                "true"
                            )
                            VehicleService().callRegisterFCMAPI(this, it)
                        }
                    }
                }
            }
        } else {
            // No supported vehicle: owners go to AddVehicleActivity with the PIN field, the role,
            // the prefixed mobile and the user id as extras; any other role is logged out with a
            // toast.
            when (userRole) {
                AppConstants.OWNER_ROLE -> {
                    AppUtil.dismissDialog()
                    Intent(this@LoginActivity, AddVehicleActivity::class.java).also {
                        it.putExtra(AppConstants.INTENT_ADD_VEHICLE_LOGIN, true)
                        it.putExtra(AppConstants.INTENT_PIN, et_pin.myText())
                        it.putExtra(AppConstants.INTENT_ROLE, userRole)
                        it.putExtra(AppConstants.INTENT_MOBILE, "+91" + et_mobile.myText())
                        it.putExtra(AppConstants.INTENT_USERID, userDetailsResponse.userId)
                        startActivity(it)
                    }
                }
                else -> {
                    AppUtil.dismissDialog()
                    AppUtil.logoutUserOnScreen(this@LoginActivity)
                    showToast(this@LoginActivity, "No vehicle found.")
                }
            }
        }
    }

    /**
     * Caches the selected vehicle for the expired-subscription path, marks the login as expired
     * and starts the image downloads. vehicleKey and colour must be non-null or the !! throws,
     * while registration number, ecallConfigState, ressRacConfig and vehicleName are stored as
     * empty strings when null.
     */
    @Subscribe
    fun getMessage(registerDeviceResponse: RegisterExpDeviceResponse) {
        AppUtil.dismissDialog()

        SPUtil.setString(
            this@LoginActivity,
            getString(R.string.spVid),
            userDetailsResponse.vehicles[selectedIndex].chassisNumber
        )
        SPUtil.setString(
            this@LoginActivity,
            getString(R.string.spVehicleKey),
            userDetailsResponse.vehicles[selectedIndex].vehicleKey!!
        )

        if (userDetailsResponse.vehicles[selectedIndex].registrationNumber == null) {
            SPUtil.setString(
                this@LoginActivity,
                getString(R.string.spRegistrationNumber),
                ""
            )
        } else {
            userDetailsResponse.vehicles[selectedIndex].registrationNumber!!.also {
                SPUtil.setString(
                    this@LoginActivity,
                    getString(R.string.spRegistrationNumber),
                    it
                )
            }
        }

        // productLine is written only when present; a null value leaves any earlier preference in
        // place.
        userDetailsResponse.vehicles[selectedIndex].productLine?.also {
            SPUtil.setString(
                this@LoginActivity,
                getString(R.string.spVehicleProductLine),
                it
            )
        }

        // A null parent line clears only the display name; spVehiclePPL keeps whatever was stored
        // before.
        if (userDetailsResponse.vehicles[selectedIndex].parentProductLine == null) {
            SPUtil.setString(
                this@LoginActivity,
                getString(R.string.spVehicleParentProductLine),
                ""
            )
        } else {
            // The raw parent line goes to spVehiclePPL and a display name to
            // spVehicleParentProductLine. The first matching rule sets a fixed capitalised name,
            // and a line that matches no rule is stored unchanged.
            userDetailsResponse.vehicles[selectedIndex].parentProductLine?.also {
                SPUtil.setString(
                    this@LoginActivity,
                    getString(R.string.spVehiclePPL),
                    it
                )
                var vehicleName = it
                when {
                    it.lowercase(Locale.getDefault()) == "gravitas" -> vehicleName = "Safari"
                    it.lowercase(Locale.getDefault()).contains("safari") -> vehicleName = "Safari"
                    it.lowercase(Locale.getDefault()).contains("hbx") -> vehicleName = "Punch"
                    it.lowercase(Locale.getDefault()).contains("punch") -> vehicleName = "Punch"
                    it.lowercase(Locale.getDefault()).contains("altroz") -> vehicleName = "Altroz"
                }
                SPUtil.setString(
                    this@LoginActivity,
                    getString(R.string.spVehicleParentProductLine),
                    vehicleName
                )
            }
        }

        SPUtil.setString(
            this@LoginActivity,
            getString(R.string.spVehicleColour),
            userDetailsResponse.vehicles[selectedIndex].colour!!
        )

        if (userDetailsResponse.vehicles[selectedIndex].ecallConfigState == null) {
            SPUtil.setString(
                this@LoginActivity,
                getString(R.string.spEcallConfigState),
                ""
            )
        } else {
            SPUtil.setString(
                this@LoginActivity,
                getString(R.string.spEcallConfigState),
                userDetailsResponse.vehicles[selectedIndex].ecallConfigState!!
            )
        }

        if (userDetailsResponse.vehicles[selectedIndex].ressRacConfig == null) {
            SPUtil.setString(
                this@LoginActivity,
                getString(R.string.spRessRacConfig),
                ""
            )
        } else {
            SPUtil.setString(
                this@LoginActivity,
                getString(R.string.spRessRacConfig),
                userDetailsResponse.vehicles[selectedIndex].ressRacConfig!!
            )
        }

        // A null or empty version clears the stored version and sets spVersionCheck to "false".
        // Otherwise checkProtocolVersion runs first and both keys are written only if it returns;
        // an exception is swallowed and leaves both keys as they were.
        if (userDetailsResponse.vehicles[selectedIndex].protocolVersion == null || userDetailsResponse.vehicles[selectedIndex].protocolVersion?.isEmpty()!!) {
            SPUtil.setString(
                this@LoginActivity,
                getString(R.string.spVehicleProtocolVersion),
                ""
            )
            SPUtil.setString(
                this@LoginActivity,
                getString(R.string.spVersionCheck),
                "false"
            )
        } else {
            try {
                val checkVersion =
                    AppUtil.checkProtocolVersion(userDetailsResponse.vehicles[selectedIndex].protocolVersion!!)
                SPUtil.setString(
                    this@LoginActivity,
                    getString(R.string.spVehicleProtocolVersion),
                    userDetailsResponse.vehicles[selectedIndex].protocolVersion!!
                )

                SPUtil.setString(
                    this@LoginActivity,
                    getString(R.string.spVersionCheck),
                    checkVersion.toString()
                )

            } catch (e: Exception) {

            }
        }

        if (userDetailsResponse.vehicles[selectedIndex].vehicleName == null) {
            SPUtil.setString(
                this@LoginActivity,
                getString(R.string.spVehicleName),
                ""
            )
        } else {
            SPUtil.setString(
                this@LoginActivity,
                getString(R.string.spVehicleName),
                userDetailsResponse.vehicles[selectedIndex].vehicleName!!
            )
        }

        // The PIN field text and the role are stored on this path too.
        SPUtil.setString(this@LoginActivity, getString(R.string.spAppPin), et_pin.myText())
        SPUtil.setString(this@LoginActivity, getString(R.string.spUserRole), userRole)
        // spisLogin is "false" when the new-app redirect flag is set and "true" otherwise.
        if (!IsRedirectionToNewAppPopupShown) {
            SPUtil.setString(this@LoginActivity, getString(R.string.spisLogin), "true")
        } else {
            SPUtil.setString(this@LoginActivity, getString(R.string.spisLogin), "false")
        }
        // Only this path writes spisExpired; the RegisterDeviceResponse handler leaves it
        // untouched.
        SPUtil.setString(this@LoginActivity, getString(R.string.spisExpired), "true")
        val userBody = gson.toJson(userDetailsResponse)
        // spUserInfo has to be written before downloadImages, which reloads userDetailsResponse
        // from this JSON instead of using the field.
        SPUtil.setString(this@LoginActivity, getString(R.string.spUserInfo), userBody)
        downloadImages()
    }

    /**
     * Active-subscription path: caches the selected vehicle in the same way as the expired
     * handler, also stores the mobile, and then requests vehicle health for that chassis. The
     * progress dialog stays up; navigateToDashboard dismisses it at the end of the chain.
     */
    @Subscribe
    fun getMessage(registerDeviceResponse: RegisterDeviceResponse) {
        SPUtil.setString(
            this@LoginActivity,
            getString(R.string.spVid),
            userDetailsResponse.vehicles[selectedIndex].chassisNumber
        )
        SPUtil.setString(
            this@LoginActivity,
            getString(R.string.spVehicleKey),
            userDetailsResponse.vehicles[selectedIndex].vehicleKey!!
        )

        userDetailsResponse.vehicles[selectedIndex].productLine?.also {
            SPUtil.setString(
                this@LoginActivity,
                getString(R.string.spVehicleProductLine),
                it
            )
        }

        if (userDetailsResponse.vehicles[selectedIndex].registrationNumber == null) {
            SPUtil.setString(
                this@LoginActivity,
                getString(R.string.spRegistrationNumber),
                ""
            )
        } else {
            userDetailsResponse.vehicles[selectedIndex].registrationNumber!!.also {
                SPUtil.setString(
                    this@LoginActivity,
                    getString(R.string.spRegistrationNumber),
                    it
                )
            }
        }

        if (userDetailsResponse.vehicles[selectedIndex].parentProductLine == null) {
            SPUtil.setString(
                this@LoginActivity,
                getString(R.string.spVehicleParentProductLine),
                ""
            )
        } else {
            userDetailsResponse.vehicles[selectedIndex].parentProductLine?.also {
                SPUtil.setString(
                    this@LoginActivity,
                    getString(R.string.spVehiclePPL),
                    it
                )
                var vehicleName = it
                when {
                    it.lowercase(Locale.getDefault()) == "gravitas" -> vehicleName = "Safari"
                    it.lowercase(Locale.getDefault()).contains("safari") -> vehicleName = "Safari"
                    it.lowercase(Locale.getDefault()).contains("hbx") -> vehicleName = "Punch"
                    it.lowercase(Locale.getDefault()).contains("punch") -> vehicleName = "Punch"
                    it.lowercase(Locale.getDefault()).contains("altroz") -> vehicleName = "Altroz"
                }
                SPUtil.setString(
                    this@LoginActivity,
                    getString(R.string.spVehicleParentProductLine),
                    vehicleName
                )
            }
        }

        SPUtil.setString(
            this@LoginActivity,
            getString(R.string.spVehicleColour),
            userDetailsResponse.vehicles[selectedIndex].colour!!
        )

        if (userDetailsResponse.vehicles[selectedIndex].ecallConfigState == null) {
            SPUtil.setString(
                this@LoginActivity,
                getString(R.string.spEcallConfigState),
                ""
            )
        } else {
            SPUtil.setString(
                this@LoginActivity,
                getString(R.string.spEcallConfigState),
                userDetailsResponse.vehicles[selectedIndex].ecallConfigState!!
            )
        }

        if (userDetailsResponse.vehicles[selectedIndex].ressRacConfig == null) {
            SPUtil.setString(
                this@LoginActivity,
                getString(R.string.spRessRacConfig),
                ""
            )
        } else {
            SPUtil.setString(
                this@LoginActivity,
                getString(R.string.spRessRacConfig),
                userDetailsResponse.vehicles[selectedIndex].ressRacConfig!!
            )
        }

        if (userDetailsResponse.vehicles[selectedIndex].protocolVersion == null || userDetailsResponse.vehicles[selectedIndex].protocolVersion?.isEmpty()!!) {
            SPUtil.setString(
                this@LoginActivity,
                getString(R.string.spVehicleProtocolVersion),
                ""
            )
            SPUtil.setString(
                this@LoginActivity,
                getString(R.string.spVersionCheck),
                "false"
            )
        } else {
            try {
                val checkVersion =
                    AppUtil.checkProtocolVersion(userDetailsResponse.vehicles[selectedIndex].protocolVersion!!)
                SPUtil.setString(
                    this@LoginActivity,
                    getString(R.string.spVehicleProtocolVersion),
                    userDetailsResponse.vehicles[selectedIndex].protocolVersion!!
                )

                SPUtil.setString(
                    this@LoginActivity,
                    getString(R.string.spVersionCheck),
                    checkVersion.toString()
                )

            } catch (e: Exception) {

            }
        }
        if (userDetailsResponse.vehicles[selectedIndex].vehicleName == null) {
            SPUtil.setString(
                this@LoginActivity,
                getString(R.string.spVehicleName),
                ""
            )
        } else {
            SPUtil.setString(
                this@LoginActivity,
                getString(R.string.spVehicleName),
                userDetailsResponse.vehicles[selectedIndex].vehicleName!!
            )
        }

        // Unlike the expired path, the mobile from the fetched profile is saved again here.
        SPUtil.setString(
            this@LoginActivity,
            getString(R.string.spMobile),
            userDetailsResponse.mobile
        )
        SPUtil.setString(this@LoginActivity, getString(R.string.spAppPin), et_pin.myText())
        SPUtil.setString(this@LoginActivity, getString(R.string.spUserRole), userRole)
        if (!IsRedirectionToNewAppPopupShown) {
            SPUtil.setString(this@LoginActivity, getString(R.string.spisLogin), "true")
        } else {
            SPUtil.setString(this@LoginActivity, getString(R.string.spisLogin), "false")
        }
        val userBody = gson.toJson(userDetailsResponse)
        SPUtil.setString(this@LoginActivity, getString(R.string.spUserInfo), userBody)
        // Starts the health fetch; the VehicleHealthResponse handler below continues with the
        // state fetch.
        VehicleService().callVehicleHealthAPI(
            this@LoginActivity,
            userDetailsResponse.vehicles[selectedIndex].chassisNumber
        )
    }

    /**
     * Caches fuel percentage, distance to empty, lock state and the event time in two forms, a
     * local date and time for display and the raw UTC string. It then requests vehicle state for
     * the chassis saved as spVid, which the RegisterDeviceResponse handler must already have
     * written, because the !! throws on null.
     */
    @Subscribe
    fun getMessage(res: VehicleHealthResponse) {
        val evtDateTime = AppUtil.convertDate(res.eventDateTime) + " " + AppUtil.convertTime(res.eventDateTime)
        SPUtil.setString(
            this@LoginActivity,
            getString(R.string.spFuelPercentage),
            res.fuelLevelPercentage.toString()
        )
        SPUtil.setString(
            this@LoginActivity,
            getString(R.string.spDistanceToEmpty),
            res.distanceToEmptyNonEV.toString()
        )
        SPUtil.setString(this@LoginActivity, getString(R.string.spEventDateTime), evtDateTime)
        SPUtil.setString(
            this@LoginActivity,
            getString(R.string.spUTCEventDateTime),
            res.eventDateTime
        )
        SPUtil.setString(
            this@LoginActivity,
            getString(R.string.spLockState),
            res.vehicleLockState.toString()
        )
        VehicleService().callVehicleStateAPI(
            this@LoginActivity,
            SPUtil.getString(this@LoginActivity, getString(R.string.spVid))!!
        )
    }

    /**
     * Caches the last coordinates and the ignition state, starts an address lookup and then
     * navigates. The lookup's callback writes spLastAdd whenever it completes, which can be after
     * navigation.
     */
    @Subscribe
    @RequiresApi(Build.VERSION_CODES.M)
    fun getMessage(res: VehicleStateResponse) {
        SPUtil.setString(
            this@LoginActivity,
            getString(R.string.spLastLat),
            res.gpsLatitude.toString()
        )
        SPUtil.setString(
            this@LoginActivity,
            getString(R.string.spLastLong),
            res.gpsLongitude.toString()
        )
        AppUtil.getCompleteAddressString(
            this,
            res.gpsLatitude,
            res.gpsLongitude,
            object : CustomCallback {
                override fun onSuccess(value: String) {
                    SPUtil.setString(
                        this@LoginActivity,
                        getString(R.string.spLastAdd),
                        value
                    )
                }
            }
        )
        SPUtil.setString(
            this@LoginActivity,
            getString(R.string.spIgnition),
            res.ignitionOn.toString()
        )

        // Joins the chassis numbers with commas and drops the trailing one; for example X1 and X2
        // give "X1,X2".
        val sb = StringBuilder()
        for (i in userDetailsResponse.vehicles) {
            val s = i.chassisNumber + ","
            sb.append(s)
        }

        sb.setLength(sb.length - 1)
        navigateToDashboard()
    }

    /**
     * Stores the feature list as JSON under spVehicleProfile and then goes to navigateToDashboard.
     */
    @Subscribe
    @RequiresApi(Build.VERSION_CODES.M)
    fun getMessage(event: FeatureListResponse) {
        val body = gson.toJson(event)
        SPUtil.setString(this@LoginActivity, getString(R.string.spVehicleProfile), body)
        navigateToDashboard()
    }

    /**
     * Swaps the OTP dialog for a login dialog, decodes the access token locally and takes the
     * first role in resource_access.cvpLayer4Api.roles as userRole.
     */
    @Subscribe
    fun getMessage(res: AuthResponse) {
        AppUtil.dismissDialog()
        AppUtil.showDialog(this@LoginActivity, "Logging in..")
        val jwt = JWT(res.access_token)
        val userAccess = jwt.getClaim("resource_access").asObject(JWTResponse::class.java)
        // A missing claim throws at !!, and an empty roles list throws at index 0.
        userRole = userAccess!!.cvpLayer4Api.roles[0]
        // Stores the creation time, both tokens, both lifetimes and the token type;
        // spIsMpinRequired is always set to "true".
        SPUtil.setString(
            this@LoginActivity,
            getString(R.string.spTokenCreationTime),
            AppUtil.getCurrentTimeString()
        )
        SPUtil.setString(this@LoginActivity, getString(R.string.spToken), res.access_token)
        SPUtil.setString(this@LoginActivity, getString(R.string.spRefreshToken), res.refresh_token)
        SPUtil.setString(
            this@LoginActivity,
            getString(R.string.spExpireIn),
            res.expires_in.toString()
        )
        SPUtil.setString(
            this@LoginActivity,
            getString(R.string.spRefreshExpireIn),
            res.refresh_expires_in.toString()
        )
        SPUtil.setString(this@LoginActivity, getString(R.string.spTokenType), res.token_type)
        SPUtil.setString(this@LoginActivity, getString(R.string.spIsMpinRequired), "true")
        // Owners fetch their profile by the prefixed mobile; every other role fetches
        // child-account details instead.
        if (userRole == AppConstants.OWNER_ROLE) {
            UserProfileBody(mobileNumber = mob_no).also {
                OnBoardingService().callGetUserDetailsWithMobile(
                    this@LoginActivity,
                    it
                )
            }
        } else {
            ChildAccountService().callGetChildAccountDetailsAPI(this@LoginActivity, mob_no)
        }
    }

    /**
     * Shows the server's error description and clears the progress dialog; the screen stays on OTP
     * entry.
     */
    @Subscribe
    fun getMessage(res: AuthenticationResponse) {
        AppUtil.dismissDialog()
        showToast(this@LoginActivity, res.errorDescription)
    }

    /**
     * Switches to OTP entry after an OTP request, masks the number and restarts the 30-second
     * resend countdown.
     */
    @Subscribe
    fun getMessage(responseBody: ResponseBody) {
        AppUtil.dismissDialog()
        txt_otp_status.text = "OTP will be sent to the mobile"
        // subSequence(9, 13) takes the last four characters of the 13-character prefixed number;
        // for example "+91" followed by ten digits ending in 1234 gives "1234".
        mob_no_for_otp.text = "number******" + mob_no.subSequence(9, 13)
        showToast(this, "If the given mobile number is registered with us, you will shortly receive an OTP on it")
        ll_enter_mob.visibility = View.GONE
        btn_get_otp.visibility = View.GONE
        ll_otp_sent.visibility = View.VISIBLE
        ll_otp.visibility = View.VISIBLE
        btn_submit_otp.visibility = View.VISIBLE
        remainingTimeCounter?.cancel()
        thirtySecondCounter()
    }

    /**
     * Errors from the login-attempts call show a fixed invalid-credentials text instead of the
     * server's message; any other API's message is shown as it stands.
     */
    @Subscribe
    fun getMessage(res: ErrorResponse) {
        AppUtil.dismissDialog()
        if (res.apiName == "callLoginAttemptsAPI") {
            showToast(this@LoginActivity, getString(R.string.text_invalid_credentials))
        } else {
            showToast(this@LoginActivity, res.msg)
        }
    }

    @Subscribe
    fun getMessage(res: KeyCloakErrorResponse) {
        AppUtil.dismissDialog()
        showToast(this@LoginActivity, res.errorMessage)
    }

    /**
     * Five or more failures shows the blocked message. Below that, two toasts appear, invalid
     * credentials and then the remaining count; for example 3 failures leave 5 - 3 = 2 attempts.
     */
    @Subscribe
    fun getMessage(loginAttemptsResponse: LoginAttemptsResponse) {
        if (loginAttemptsResponse.numFailures >= 5) {
            showToast(this, resources.getString(R.string.user_blocked_msg))
        } else {
            showToast(this@LoginActivity, getString(R.string.text_invalid_credentials))
            val remaingAttempts = 5 - loginAttemptsResponse.numFailures
            showToast(this@LoginActivity, "You have left $remaingAttempts attempts.")
        }
    }

    /**
     * Passes connectivity broadcasts to the banner whatever its current visibility, unlike the
     * click paths, which only show it when hidden.
     */
    @Subscribe
    fun getMessage(internetConnectionStatus: InternetConnectionStatus) {
        Log.e("--- ", "Received response from Broadcast : " + internetConnectionStatus.get())
        AppUtil.showinternetConnectionStatus(
            internetConnectionStatus.get(),
            R.id.connectivity_status,
            connectivity_status,
            relUP,
            600L
        )
    }

    /**
     * Requests permissions and starts the image downloads once they are granted; a denial asks
     * again with the same listener, so the request repeats until the user grants it.
     */
    fun getPermissionFromUser() {
        requestRuntimePermission(object : PermissionListener {
            override fun onPermissionGranted() {
                downloadImages()
            }

            override fun onPermissionDenied(deniedPermissions: MutableList<String>) {
                requestRuntimePermission(this)
            }
        })

    }

    /**
     * Reloads the profile from spUserInfo, queues one image per distinct vehicle folder through
     * generateAPI, and then downloads the queue one entry at a time through mHandler: the first at
     * once and each next one 6 s later. For example three entries start at 0, 6 and 12 s, and the
     * run at 18 s finds index equal to the size and stops.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    fun downloadImages() {
        AppUtil.showDialog(this, "Loading...")
        userDetailsResponse = gson.fromJson(
            SPUtil.getString(
                this@LoginActivity,
                getString(R.string.spUserInfo)
            ), UserDetailsResponse::class.java
        )
        // generateAPI can leave for the subscription-expired screen when this density name falls
        // in none of its groups.
        val resolution = AppUtil.getDeviceResolution(this)
        for (i in userDetailsResponse.vehicles) {
            generateAPI(resolution, i)
        }
        var index = 0
        mHandler = Handler()
        // index is captured by the lambda, so it keeps advancing across posts; the runnable posts
        // itself again only while entries remain.
        mRunnable = Runnable {
            if (index < list.size) {
                downloadImage(list[index], index)
                index++
                mHandler.postDelayed(mRunnable, 6000)
            }
        }

        mHandler.post(mRunnable)
    }

    /**
     * End of the chain. If spSycned is "true", the user goes to the dashboard with CLEAR_TOP and
     * NEW_TASK and this screen finishes; otherwise the device must confirm a credential or
     * biometric first. Neither branch does anything while the new-app redirect flag is set.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun navigateToDashboard() {
        AppUtil.dismissDialog()

        if (SPUtil.getString(this@LoginActivity, getString(R.string.spSycned)) == "true") {
            if (!IsRedirectionToNewAppPopupShown) {
                val intent = Intent(this@LoginActivity, DashboardActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                finish()
            }
        } else {

            if (!IsRedirectionToNewAppPopupShown) {
                showBiometricLoginOption()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the confirm-credential screen, request code 110, returning OK continues to the sync
        // screen as a fresh task.
        if (requestCode == 110 && resultCode == RESULT_OK) {
            val intent = Intent(this@LoginActivity, SyncActivity::class.java)
            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finish()
        }
        // RESULT_CANCELED shows the toast for any request code, including the settings screens
        // opened with code 1.
        if (resultCode == RESULT_CANCELED) {
            showToast(this, "Authentication failed")
        }
    }

    /**
     * A successful prompt is tracked as an unlock and opens the sync screen as a fresh task,
     * finishing login.
     */
    override fun onBiometricAuthenticationSuccess(result: BiometricPrompt.AuthenticationResult) {
        AnalyticsConstants.trackAnalyticsClickEvent(
            "Lock_Screen",
            "app_unlock",
            "Lock"
        )
        val intent = Intent(this@LoginActivity, SyncActivity::class.java)
        intent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }

    /**
     * Errors only toast; the screen stays open and nothing is retried here.
     */
    override fun onBiometricAuthenticationError(errorCode: Int, errorMessage: String) {
        showToast(this, "Authentication error.")
    }

    /**
     * Back closes every activity in this task's affinity instead of returning to a previous
     * screen.
     */
    override fun onBackPressed() {
        finishAffinity()
    }

}
