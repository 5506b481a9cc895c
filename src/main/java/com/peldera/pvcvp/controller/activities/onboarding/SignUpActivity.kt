/*
 * Runs the vehicle sign-up and add-vehicle screen. The user enters either a chassis number or a
 * registration number, and the submit handler calls OnBoardingService; replies arrive as EventBus
 * events in the getMessage overloads. In sign-up mode a chassis number leads to the OTP screen,
 * and a registration number leads to a UserDetailsResponse that opens VerifyDetailsActivity. In
 * add-vehicle mode the UserDetailsResponse locates the entered vehicle, then an FCM token fetch, a
 * device registration, preference writes and SyncActivity follow in that order. The handlers share
 * userDetailsResponse, position, token and vinForRegister, so each must be filled before the step
 * that reads it.
 */
package com.peldera.pvcvp.controller.activities.onboarding

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.auth0.android.jwt.JWT
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.RegisterDeviceBody
import com.peldera.pvcvp.api.body.onboarding.AddNewVehicleBody
import com.peldera.pvcvp.api.body.onboarding.ChassisNumberBody
import com.peldera.pvcvp.api.body.onboarding.RegistrationBody
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.controller.activities.settings.TermsConditionActivity
import com.peldera.pvcvp.controller.activities.sync.SyncActivity
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.KeyCloakErrorResponse
import com.peldera.pvcvp.model.RegisterDeviceResponse
import com.peldera.pvcvp.model.auth.AddVehicleAuthResponse
import com.peldera.pvcvp.model.auth.AuthResponse
import com.peldera.pvcvp.model.auth.JWTResponse
import com.peldera.pvcvp.model.featurelist.FeatureListResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.onboarding.Vehicle
import com.peldera.pvcvp.model.onboarding.VerifyChassisResponse
import com.peldera.pvcvp.model.streaming.VehicleHealthResponse
import com.peldera.pvcvp.model.streaming.VehicleStateResponse
import com.peldera.pvcvp.services.OnBoardingService
import com.peldera.pvcvp.services.VehicleService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.CustomCallback
import com.peldera.pvcvp.utils.myText
import com.peldera.pvcvp.utils.onChange
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.dialog.NewAppRedirectionNewDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import org.greenrobot.eventbus.Subscribe
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Locale

/**
 * Mode comes from two intent extras read in onCreate: with neither set the screen is in sign-up
 * mode; isAddNew or isAddLogin switches it to add-vehicle mode, which changes the layout, the
 * validation rule, the submit request and how UserDetailsResponse is handled.
 */
class SignUpActivity : BusBaseActivity() {
    /**
     * Read from INTENT_USERID in add-vehicle modes and sent as userId in AddNewVehicleBody; stays
     * empty in sign-up mode.
     */
    var userID = ""
    /**
     * Filled only when isAddLogin is set, from INTENT_PIN; the AuthResponse handler stores it as
     * spAppPin, so in other modes an empty string is stored there.
     */
    var pin = ""
    /**
     * FCM registration token, set by getFirebaseToken just before authenticatePin sends it; any
     * handler that registers the device before that fetch sends an empty token.
     */
    var token = ""
    /**
     * True when the add-vehicle extra is present; also decides whether back navigation returns to
     * LoginActivity.
     */
    var isAddNew = false
    val gson = Gson()
    /**
     * Uppercased chassis number recorded when an add-vehicle request is submitted by chassis
     * number.
     */
    var chassisNumber = ""
    /**
     * Set only when the registration-number path is submitted; navigateToDashboard forwards it to
     * SyncActivity, so it stays empty there after a chassis submit.
     */
    var registrationNumber = ""
    /**
     * Chassis numbers of vehicles that pass the fuel-type filter, sent as the vehicleId list when
     * the device is registered. Entries are added on each UserDetailsResponse and nothing in this
     * class removes them.
     */
    var vinForRegister: ArrayList<String> = ArrayList()
    var isAddLogin = false
    /**
     * Set by showCustomDialog to yesterday's date.
     */
    private var myCalendarFrom: Calendar? = null
    /**
     * Picked purchase date as yyyy-MM-dd, e.g. "2023-07-05"; empty until a date is chosen, and the
     * dialog submit skips the cut-off check while it is empty.
     */
    var selectedDateInYyyyMmDd: String = ""
    /**
     * Same date in dd-MM-yyyy for display, e.g. "05-07-2023".
     */
    var displayDateInDdMmYyyy: String = ""
    /**
     * Assigned in showCustomDialog from the inflated dialog view; showDatePickerDialog writes the
     * picked date into it, which is safe only because the picker is reachable solely from this
     * view's click listener.
     */
    lateinit var tvVehiclePurchaseDate: TextView
    /**
     * Submit button of the purchase-date dialog; the date picker enables it once a date is
     * formatted.
     */
    lateinit var submitButton: TextView
    /**
     * Assigned only in the UserDetailsResponse handler. The AddVehicleAuthResponse,
     * RegisterDeviceResponse, AuthResponse and VehicleStateResponse handlers and
     * navigateToDashboard read it, so an earlier event makes them throw
     * UninitializedPropertyAccessException.
     */
    lateinit var userDetailsResponse: UserDetailsResponse
    /**
     * One listener shared by the submit button, the help-desk link and the sign-in link,
     * dispatched on the view id.
     */
    private val mClick = View.OnClickListener { view ->
        when (view?.id) {
            R.id.btn_submit -> {
                // Analytics labels differ by mode so sign-up and add-vehicle submits are counted
                // separately.
                if (!isAddNew && !isAddLogin) {
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Register_Screen",
                        "register",
                        "SignUp"
                    )
                } else {
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Add_Car_Screen",
                        "add_car_submit",
                        "Add Vehicle"
                    )
                }
                // When offline no request is sent; only the connectivity banner is shown.
                if (AppUtil.isConnected()) {
                    // Old error labels are hidden before a request so only the reply's outcome is
                    // visible.
                    findViewById<TextView>(R.id.tv_chassis_error).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_reg_error).visibility = View.GONE
                    // The chassis number is sent when its field has text; otherwise the
                    // registration number is (validate enables submit only when one of them has
                    // text).
                    if (findViewById<EditText>(R.id.et_chassis_no).myText().isNotEmpty()) {
                        // Forwarded to VerifyDetailsActivity in sign-up mode so the next screen
                        // knows which identifier was used.
                        isRegistrationNumber = false
                        if (!isAddNew && !isAddLogin) {
                            // Progress dialog stays until a reply handler calls dismissDialog:
                            // VerifyChassisResponse, ErrorResponse or KeyCloakErrorResponse for
                            // this request.
                            AppUtil.showDialog(this)
                            // Sign-up by chassis expects a VerifyChassisResponse, which opens the
                            // OTP screen with the same uppercased number.
                            OnBoardingService().callVerifyChassisNumberAPI(
                                this,
                                ChassisNumberBody(
                                    findViewById<EditText>(R.id.et_chassis_no).myText().uppercase(
                                        Locale.ROOT
                                    ), true
                                )
                            )
                        } else {
                            AppUtil.showDialog(this)
                            // Add-vehicle by chassis sends the uppercased chassis number with
                            // userID; the vehicle is later matched ignoring case, so uppercasing
                            // here does not affect that lookup.
                            val addNewVehicleBody = AddNewVehicleBody()
                            addNewVehicleBody.chassisNumber =
                                findViewById<EditText>(R.id.et_chassis_no).myText().uppercase(
                                    Locale.ROOT
                                )
                            chassisNumber =
                                findViewById<EditText>(R.id.et_chassis_no).myText().uppercase(
                                    Locale.ROOT
                                )
                            addNewVehicleBody.userId = userID
                            OnBoardingService().callAddVehicleAPI(this, addNewVehicleBody)
                        }
                    } else {
                        // The registration number is sent exactly as typed, without the
                        // uppercasing applied to chassis numbers; the add-vehicle lookup later
                        // compares it case-sensitively.
                        isRegistrationNumber = true
                        registrationNumber = findViewById<EditText>(R.id.et_reg_no).myText()
                        AppUtil.showDialog(this)
                        if (!isAddNew && !isAddLogin) {
                            // Sign-up mode looks the user up by the registration number, and the
                            // reply arrives as UserDetailsResponse.
                            OnBoardingService().callNewGetUserDetailsWithRegNo(
                                this,
                                RegistrationBody(registrationNumber)
                            )
                        } else {
                            // Add-vehicle by registration number sends the number and userID; no
                            // chassis number is set on this body.
                            val addNewVehicleBody = AddNewVehicleBody()
                            addNewVehicleBody.registrationNumber = registrationNumber
                            addNewVehicleBody.userId = userID
                            OnBoardingService().callAddVehicleAPI(this, addNewVehicleBody)
                        }
                    }
                } else {
                    // The banner is only started when it is hidden, so repeated taps while offline
                    // do not restart it.
                    if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                            findViewById(R.id.connectivity_status),
                            findViewById(R.id.relUP),
                            600L
                        )
                    }
                }
            }

            R.id.tv_call_us -> {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Register_Screen",
                    "talk_to_our_helpdesk",
                    "OnBoarding"
                )
                // Opens the dialer with the customer-care number constant.
                AppUtil.callingIntent(this, AppConstants.CUSTOMERCARE)
            }

            R.id.tv_sign_in -> {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Register_Screen",
                    "login",
                    "SignUp"
                )
                // Going to sign-in finishes this screen, so back from LoginActivity does not
                // return here; offline it only shows the banner.
                if (AppUtil.isConnected()) {
                    startActivity(Intent(this, LoginActivity::class.java))
                    finish()
                    overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
                } else {
                    if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                            findViewById(R.id.connectivity_status),
                            findViewById(R.id.relUP),
                            600L
                        )
                    }
                }
            }
        }
    }


    /**
     * Needs API 26 because it ends by calling showCustomDialog, which uses java.time. It shapes
     * the layout for the current mode, installs the click, text and checkbox listeners, and always
     * opens the purchase-date dialog last, so the dialog appears on every onCreate in both modes.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun setViews() {
        if (isAddNew || isAddLogin) {
            // Both extras are force-unwrapped, so starting an add-vehicle mode without
            // INTENT_MOBILE or INTENT_USERID throws NullPointerException here.
            mobile = intent.getStringExtra(AppConstants.INTENT_MOBILE)!!
            userID = intent.getStringExtra(AppConstants.INTENT_USERID)!!
            findViewById<LinearLayout>(R.id.linLoginView).visibility = View.GONE
            findViewById<ImageView>(R.id.logo).visibility = View.GONE
            findViewById<TextView>(R.id.tvScreenTitle).text = "Add your vehicle"
            findViewById<Button>(R.id.btn_submit).text = "SUBMIT"
            findViewById<RelativeLayout>(R.id.relTop).visibility = View.VISIBLE
            // In add-vehicle modes the back arrow only finishes, returning to whatever started
            // this screen.
            findViewById<ImageView>(R.id.iv_back).setOnClickListener {
                finish()
            }
            // Add-vehicle modes hide the terms row; validate likewise ignores the checkbox in
            // those modes.
            findViewById<LinearLayout>(R.id.lin_terms).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.lin_terms).visibility = View.VISIBLE
            // Clickable span for the terms text: drawn in the primary button colour without
            // underline, and a tap opens TermsConditionActivity via showTermsDialogue.
            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = ContextCompat.getColor(this@SignUpActivity, R.color.btn_primary_color)
                    ds.isUnderlineText = false
                }

                override fun onClick(widget: View) {
                    // Redraws the widget so the span's pressed state is cleared before the new
                    // screen opens.
                    widget.invalidate()
                    showTermsDialogue()
                }
            }

            val spannableString = SpannableStringBuilder(getString(R.string.terms_conditions))
            // The span runs from a fixed character offset to the end of the string, so only that
            // tail is clickable; the resource must be at least that long or setSpan throws
            // IndexOutOfBoundsException.
            spannableString.setSpan(
                clickableSpan,
                11,
                spannableString.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            // Without LinkMovementMethod a TextView does not pass taps to ClickableSpan, so the
            // link would not react.
            findViewById<TextView>(R.id.tv_terms).movementMethod =
                LinkMovementMethod.getInstance()
            findViewById<TextView>(R.id.tv_terms).setText(spannableString)
            // A transparent highlight stops the tapped span from flashing a selection colour.
            findViewById<TextView>(R.id.tv_terms).highlightColor = Color.TRANSPARENT
        }
        if (isAddLogin) {
            // Only the login-driven add flow carries a PIN; the force-unwrap makes the extra
            // mandatory in that mode.
            pin = intent.getStringExtra(AppConstants.INTENT_PIN)!!
        }
        // Submit starts greyed; validate recolours and enables it once the inputs qualify.
        findViewById<Button>(R.id.btn_submit).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.disabled_text_color
            )
        )
        findViewById<TextView>(R.id.tv_sign_in).setOnClickListener(mClick)
        findViewById<Button>(R.id.btn_submit).setOnClickListener(mClick)
        findViewById<TextView>(R.id.tv_call_us).setOnClickListener(mClick)
        // The two inputs are mutually exclusive: any text in the chassis field disables the
        // registration field, and clearing it re-enables that field. E.g. typing "A" disables the
        // registration field; deleting it re-enables the field and shows the chassis error.
        findViewById<EditText>(R.id.et_chassis_no).onChange {
            findViewById<EditText>(R.id.et_reg_no).isEnabled = it.isEmpty()
            validate()
            // The error appears only after the field is edited back to empty, not on first
            // display, because onChange fires on edits.
            if (it.isEmpty()) {
                findViewById<TextView>(R.id.tv_chassis_error).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_chassis_error).text = "Please enter chassis number"
            } else {
                findViewById<TextView>(R.id.tv_chassis_error).visibility = View.GONE
            }
        }
        findViewById<EditText>(R.id.et_reg_no).onChange {

            // Mirror of the chassis rule: text here disables the chassis field until this field is
            // cleared.
            findViewById<EditText>(R.id.et_chassis_no).isEnabled = it.isEmpty()
            validate()
            if (it.isEmpty()) {
                findViewById<TextView>(R.id.tv_reg_error).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_reg_error).text =
                    "Please enter registration number"

            } else {
                findViewById<TextView>(R.id.tv_reg_error).visibility = View.GONE

            }
        }
        // Re-checks when the terms box changes; only sign-up mode's rule uses the checkbox.
        findViewById<CheckBox>(R.id.ch_terms).setOnCheckedChangeListener { _, _ ->
            validate()
        }
        // Shown on every setViews call, before any submit, so the purchase date is asked first in
        // both modes.
        showCustomDialog()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun showCustomDialog() {
        // The calendar becomes today with the day moved back by one. Calendar is lenient, so on
        // the first of a month day 0 rolls over: 1 March becomes the last day of February.
        myCalendarFrom = Calendar.getInstance()
        myCalendarFrom!![Calendar.YEAR] = myCalendarFrom!![Calendar.YEAR]

        val maxDate = Calendar.getInstance()
        myCalendarFrom?.apply {
            set(Calendar.YEAR, maxDate[Calendar.YEAR])
        }
        myCalendarFrom?.apply {
            set(Calendar.MONTH, maxDate[Calendar.MONTH])
        }
        myCalendarFrom?.apply {
            set(Calendar.DAY_OF_MONTH, maxDate[Calendar.DAY_OF_MONTH] - 1)
        }

        // Inflated without a parent because the AlertDialog supplies its own container.
        val dialogView = LayoutInflater.from(this)
            .inflate(R.layout.datepicker_dialog_custom, null)

        tvVehiclePurchaseDate = dialogView.findViewById(R.id.tvVehiclePurchaseDate)
        submitButton = dialogView.findViewById(R.id.dialogSubmitButton)
        tvVehiclePurchaseDate.hint = "Select Date"

        val builder = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(false)
        val dialog = builder.create()
        tvVehiclePurchaseDate.setOnClickListener {
            showDatePickerDialog()
        }
        submitButton.setOnClickListener {
            // This toast is informational only; execution continues, and with no date chosen the
            // date check below is skipped and the dialog still closes.
            if (!submitButton.isEnabled) {
                showToast(this, "Please select vehicle purchase date")
            }

            // Parsing relies on showDatePickerDialog writing yyyy-MM-dd with Locale.US digits,
            // which matches this formatter.
            if (selectedDateInYyyyMmDd.isNotEmpty() && selectedDateInYyyyMmDd.isNotBlank()) {
                val vehiclePurchaseDate = selectedDateInYyyyMmDd

                val dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
                val invoiceDate = LocalDate.parse(vehiclePurchaseDate, dateFormatter)
                // The cut-off constant must be in yyyy-MM-dd form too, or LocalDate.parse throws
                // DateTimeParseException.
                val cutOffDate = LocalDate.parse(
                    AppConstants.DATE_TO_MOVE_TO_MAP2_APP,
                    dateFormatter
                )

                // Only purchases after the cut-off date are redirected
                val shouldShow = when {
                    // Worked cases: a date one day before the cut-off gives false, the cut-off day
                    // itself gives false, and one day after gives true.
                    invoiceDate.isBefore(cutOffDate) -> false
                    invoiceDate.isAfter(cutOffDate) -> true
                    invoiceDate.isEqual(cutOffDate) -> false
                    else -> false
                }
                // The flag is global: onResume reads it to repeat the redirection message when the
                // screen returns, and onCreate resets it to false.
                AppConstants.toShowRedirectionPopUpDialog = shouldShow
                if (AppConstants.toShowRedirectionPopUpDialog) {
                    val message =
                        this@SignUpActivity.resources.getString(R.string.new_user_vehicle_registration)
                    AppUtil.showRedirectionToMAP2App(
                        this@SignUpActivity,
                        message
                    )

                }
            }
            // Dismissed after the check whether or not a date was chosen or the redirection shown.
            dialog.dismiss()
        }
        dialog.show()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun showDatePickerDialog() {
        val currentDate = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(
            this,
            { _, year, monthOfYear, dayOfMonth ->
                // Create a Calendar instance with the selected date
                val selectedDate = Calendar.getInstance().apply {
                    set(year, monthOfYear, dayOfMonth)
                }

                // Format and display the selected date
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                // Locale.US keeps ASCII digits so the later LocalDate.parse cannot fail on
                // locale-specific numerals; the display format below follows the device locale
                // instead.
                selectedDateInYyyyMmDd = sdf.format(selectedDate.time)

                val sdf2 = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
                displayDateInDdMmYyyy = sdf2.format(selectedDate.time)

                // Update the TextView with the selected date
                tvVehiclePurchaseDate.text = displayDateInDdMmYyyy


                // Print the selected date in yyyy-MM-dd format
                println("Date in yyyy-MM-dd: $selectedDateInYyyyMmDd")

                // A formatted date is never empty, so any pick enables the submit button; the
                // disable line below is reached only if formatting produced an empty string.
                if (selectedDateInYyyyMmDd.isNotEmpty() && selectedDateInYyyyMmDd.isNotBlank()) {
                    submitButton.isEnabled = true
                    return@DatePickerDialog
                }
                submitButton.isEnabled = false
            },
            currentDate.get(Calendar.YEAR),
            currentDate.get(Calendar.MONTH),
            currentDate.get(Calendar.DAY_OF_MONTH)
        )

        // Restrict date selection to past 100 years till today
        datePickerDialog.datePicker.maxDate = currentDate.timeInMillis
        // Lower bound is the same day 100 years back: on 10 March of year Y the earliest
        // selectable date is 10 March of Y−100.
        val minDate = Calendar.getInstance().apply {
            add(
                Calendar.YEAR,
                -100
            )
        }
        datePickerDialog.datePicker.minDate = minDate.timeInMillis

        // Show the DatePickerDialog
        datePickerDialog.setTitle("Please select vehicle purchase date")
        datePickerDialog.show()
    }

    /**
     * Submit is allowed when either input has text; sign-up mode also requires the terms checkbox.
     * E.g. sign-up with registration "X" and the box unchecked leaves submit disabled; add-vehicle
     * mode with the same input enables it. The result sets both colour and enabled state; callers
     * ignore the returned value.
     */
    private fun validate(): Boolean {
        if (findViewById<EditText>(R.id.et_reg_no).myText().length <= 0 && findViewById<EditText>(R.id.et_chassis_no).myText().length > 0) {
        }
        val isOk =
            if (isAddNew || isAddLogin) findViewById<EditText>(R.id.et_reg_no).myText().isNotEmpty() || (
                findViewById<EditText>(R.id.et_chassis_no)
            ).myText().isNotEmpty()
            else (findViewById<EditText>(R.id.et_reg_no).myText().isNotEmpty() || (
                findViewById<EditText>(R.id.et_chassis_no)
            ).myText().isNotEmpty()) && findViewById<CheckBox>(R.id.ch_terms).isChecked
        if (isOk) {
            findViewById<Button>(R.id.btn_submit).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorWhite
                )
            )

        } else {
            findViewById<Button>(R.id.btn_submit).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.disabled_text_color
                )
            )

        }
        // Disabling the button is what stops mClick from submitting empty input.
        findViewById<Button>(R.id.btn_submit).isEnabled = isOk
        return true
    }


    /**
     * Registers the FCM token together with the collected chassis numbers; the reply arrives as
     * RegisterDeviceResponse, which stores the selected vehicle and leaves this screen. It is
     * reached through getFirebaseToken, which fills token first.
     */
    fun authenticatePin() {
        if (isAddNew) {
            VehicleService().callRegisterFCMAPI(
                this, RegisterDeviceBody(
                    deviceToken = token,
                    vehicleId = vinForRegister
                )
            )
        } else {
            VehicleService().callRegisterFCMAPI(
                this, RegisterDeviceBody(
                    deviceToken = token,
                    vehicleId = vinForRegister
                )
            )
        }
    }

    @Subscribe
    fun getMessage(event: AddVehicleAuthResponse) {
        SPUtil.setString(
            this,
            getString(R.string.spTokenCreationTime),
            AppUtil.getCurrentTimeString()
        )
        SPUtil.setString(
            this,
            getString(R.string.spToken),
            event.access_token
        )
        SPUtil.setString(
            this,
            getString(R.string.spRefreshToken),
            event.refresh_token
        )
        SPUtil.setString(
            this,
            getString(R.string.spExpireIn),
            event.expires_in.toString()
        )
        SPUtil.setString(
            this,
            getString(R.string.spRefreshExpireIn),
            event.refresh_expires_in.toString()
        )
        SPUtil.setString(
            this,
            getString(R.string.spTokenType),
            event.token_type
        )
        // User details are serialised with Gson so later screens can rebuild them from
        // preferences.
        SPUtil.setString(
            this,
            getString(R.string.spUserInfo),
            gson.toJson(userDetailsResponse)
        )
        VehicleService().callRegisterFCMAPI(
            this, RegisterDeviceBody(
                deviceToken = token,
                vehicleId = vinForRegister
            )
        )
    }

    /**
     * Records which identifier was submitted; set in mClick and read when opening
     * VerifyDetailsActivity.
     */
    var isRegistrationNumber = false
    /**
     * Closes the progress dialog, marks the subscription as not expired and starts SyncActivity
     * with the selected vehicle's chassis number, the entered registration number and the
     * add-vehicle flag. position must index userDetailsResponse.vehicles or the lookup throws.
     */
    fun navigateToDashboard() {
        AppUtil.dismissDialog()
        showToast(this, "New vehicle added successfully..")
        SPUtil.setString(this, getString(R.string.spisExpired), "false")
        val i = Intent(this, SyncActivity::class.java)
        // NEW_TASK with CLEAR_TASK empties the back stack, so back from SyncActivity cannot return
        // to this screen.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        i.putExtra(
            "chassisNumber",
            userDetailsResponse.vehicles[position].chassisNumber
        )
        i.putExtra("registrationNumber", registrationNumber)
        i.putExtra("addVehicle", true)
        startActivity(i)
        finish()
    }

    /**
     * Read from INTENT_MOBILE in add-vehicle modes.
     */
    var mobile = ""
    /**
     * Index of the entered vehicle in the reordered list built by the UserDetailsResponse handler;
     * 0 unless the add-vehicle lookup moves it.
     */
    var position = 0
    /**
     * super.onBackPressed finishes this activity first. When isAddNew is false LoginActivity is
     * also opened, which includes the isAddLogin mode; otherwise the finish call repeats the
     * default.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (!isAddNew) {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
            overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left)
        } else {
            finish()
        }
    }

    /**
     * Both global popup flags are cleared before the views are built, so a flag left by an earlier
     * screen cannot trigger a dialog in onResume. A running dashboard countdown, if any, is
     * cancelled and dropped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)
        AppConstants.isCURVVVehicle = false
        AppConstants.toShowRedirectionPopUpDialog = false
        isAddNew = intent.getBooleanExtra(AppConstants.INTENT_ADD_VEHICLE, false)
        isAddLogin = intent.getBooleanExtra(AppConstants.INTENT_ADD_VEHICLE_LOGIN, false)
        if (DashboardActivity.remainingTimeCounter != null) {
            DashboardActivity.remainingTimeCounter?.cancel()
            DashboardActivity.remainingTimeCounter = null
        }
        setViews()
    }

    /**
     * Start time for time-on-screen tracking; onPause sets endTime and reports the duration under
     * "Register_Screen".
     */
    override fun onStart() {
        super.onStart()
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime", AppConstants.startTime.toString())
    }

    /**
     * Repeats any pending popup each time the screen comes to the front, driven by global flags
     * set in the UserDetailsResponse handler and the date dialog, then aligns the connectivity
     * banner with the current network state.
     */
    override fun onResume() {
        super.onResume()
        AppConstants.startTime = System.currentTimeMillis()
        // Set when the user's vehicles include the product line matched in the UserDetailsResponse
        // handler; the login-related preferences are reset and the switch-to-new-app dialog is
        // shown.
        if (AppConstants.isCURVVVehicle) {
            SPUtil.setString(
                this@SignUpActivity,
                getString(R.string.spSycnedTried),
                "false"
            )
            SPUtil.setString(
                this@SignUpActivity,
                getString(R.string.spisLogin),
                "false"
            )
            // First callback logs the switch and opens the store listing through ACTION_VIEW;
            // second callback logs the cancel and only closes the dialog.
            NewAppRedirectionNewDialog(
                this,
                { dialog: Dialog ->
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Login_Screen",
                        "switch_to_new_app",
                        "Switch New App"
                    )
                    dialog.dismiss()
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(AppConstants.NEW_IRA_2_0_APP_GOOGLE_PLAY_STORE_URL)
                    )
                    startActivity(intent)
                },
                { dialog: Dialog ->
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Login_Screen",
                        "cancel_switch_to_new_app",
                        "Switch New App"
                    )
                    dialog.dismiss()
                })
        } else {
            // Add-vehicle modes choose the message by AppConstants.isV2User; sign-up mode resets
            // spSycnedTried and spisLogin and shows the new-registration message.
            if (AppConstants.toShowRedirectionPopUpDialog && (isAddNew || isAddLogin)) {
                if (AppConstants.isV2User) {
                    val message =
                        this@SignUpActivity.resources.getString(R.string.new_user_is_V2_User)
                    AppUtil.showRedirectionToMAP2App(
                        this@SignUpActivity,
                        message
                    )
                } else {
                    val message =
                        this@SignUpActivity.resources.getString(R.string.new_user_is_not_V2_User)
                    AppUtil.showRedirectionToMAP2App(
                        this@SignUpActivity,
                        message
                    )
                }
            } else if (AppConstants.toShowRedirectionPopUpDialog) {
                SPUtil.setString(
                    this@SignUpActivity,
                    getString(R.string.spSycnedTried),
                    "false"
                )
                SPUtil.setString(
                    this@SignUpActivity,
                    getString(R.string.spisLogin),
                    "false"
                )
                val message =
                    this@SignUpActivity.resources.getString(R.string.new_user_vehicle_registration)
                AppUtil.showRedirectionToMAP2App(
                    this@SignUpActivity,
                    message
                )
            }
        }

        // Online with the banner visible hides it; offline with the banner hidden shows it; other
        // combinations leave it untouched.
        if (AppUtil.isConnected()) {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    findViewById(R.id.connectivity_status),
                    findViewById(R.id.relUP),
                    600L
                )
            }
        } else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    findViewById(R.id.connectivity_status),
                    findViewById(R.id.relUP),
                    600L
                )
            }
        }
    }

    /**
     * Records the end time and reports how long the screen was visible.
     */
    override fun onPause() {
        super.onPause()
        AppConstants.endTime = System.currentTimeMillis()
        AppUtil.getTimeSpentOnScreen("Register_Screen")
    }


    @Subscribe
    fun getMessage(event: RegisterDeviceResponse) {
        val gson = Gson()
        SPUtil.setString(
            this, getString(R.string.spVid),
            userDetailsResponse.vehicles[position].chassisNumber
        )
        // Nullable fields are stored as an empty string rather than left unset, so later reads see
        // a defined value.
        if (userDetailsResponse.vehicles[position].registrationNumber == null) {
            SPUtil.setString(
                this,
                getString(R.string.spRegistrationNumber),
                ""
            )
        } else {
            SPUtil.setString(
                this,
                getString(R.string.spRegistrationNumber),
                userDetailsResponse.vehicles[position].registrationNumber!!
            )
        }

        if (userDetailsResponse.vehicles[position].parentProductLine == null) {
            SPUtil.setString(
                this,
                getString(R.string.spVehicleParentProductLine),
                ""
            )
        } else {
            var parentProductLine =
                userDetailsResponse.vehicles[position].parentProductLine!!
            val productLineKey = getString(R.string.spVehicleParentProductLine)
            // Raw product-line names are normalised by exact or substring match, checked in this
            // order; the first match wins. A name matching none of the rules is stored as
            // received. The first two checks lowercase with the root locale, the later ones with
            // the device locale.
            if (parentProductLine.lowercase() == "gravitas") {
                SPUtil.setString(
                    this, productLineKey,"Safari"
                )
            } else if (parentProductLine.lowercase().contains("safari")) {
                SPUtil.setString(
                    this,productLineKey,"Safari"
                )
            } else if (parentProductLine.lowercase(Locale.getDefault())
                    .contains("hbx")
            ) {
                SPUtil.setString(this,productLineKey,"Punch")
            } else if (parentProductLine.lowercase(Locale.getDefault())
                    .contains("punch")
            ) {
                SPUtil.setString(this,productLineKey,"Punch")
            } else if (parentProductLine.lowercase(Locale.getDefault())
                    .contains("altroz")
            ) {
                SPUtil.setString(this,productLineKey,"Altroz")
            } else {
                SPUtil.setString(this,productLineKey, userDetailsResponse.vehicles[position].parentProductLine!!)
            }
        }

        SPUtil.setString(
            this,
            getString(R.string.spVehicleKey),
            userDetailsResponse.vehicles[position].vehicleKey!!
        )
        SPUtil.setString(
            this,
            getString(R.string.spVehicleColour),
            userDetailsResponse.vehicles[position].colour!!
        )
        // Null config states are stored as an empty string.
        val ecallConfigState = userDetailsResponse.vehicles[position].ecallConfigState
        if (ecallConfigState == null) {
            SPUtil.setString(
                this, getString(R.string.spEcallConfigState), ""
            )
        } else {
            SPUtil.setString(
                this,
                getString(R.string.spEcallConfigState),
                ecallConfigState
            )
        }
        val ressRacConfig = userDetailsResponse.vehicles[position].ressRacConfig
        if (ressRacConfig == null) {
            SPUtil.setString(
                this, getString(R.string.spRessRacConfig), ""
            )
        } else {
            SPUtil.setString(
                this,
                getString(R.string.spRessRacConfig),
                ressRacConfig
            )
        }
        val protocolVersion = userDetailsResponse.vehicles[position].protocolVersion
        // The version string and its check result are stored only if checkProtocolVersion returns
        // normally; if it throws, neither key is written and any earlier values remain.
        if (protocolVersion != null && protocolVersion.isNotEmpty()) {
            try {
                val versionCheck = AppUtil.checkProtocolVersion(protocolVersion)
                SPUtil.setString(
                    this,
                    getString(R.string.spVehicleProtocolVersion),
                    protocolVersion
                )
                SPUtil.setString(
                    this,
                    getString(R.string.spVersionCheck),
                    versionCheck.toString()
                )
            } catch (e: Exception) {

            }

        } else {
            // No protocol version stores an empty version and a check result of "false".
            SPUtil.setString(
                this, getString(R.string.spVehicleProtocolVersion), ""
            )
            SPUtil.setString(
                this, getString(R.string.spVersionCheck), "false"
            )
        }
        if (userDetailsResponse.vehicles[position].vehicleName == null) {
            SPUtil.setString(
                this, getString(R.string.spVehicleName), ""
            )
        } else {
            SPUtil.setString(
                this,
                getString(R.string.spVehicleName),
                userDetailsResponse.vehicles[position].vehicleName!!
            )
        }
        // The full user details, including the reordered vehicle list, are stored again before
        // leaving.
        SPUtil.setString(
            this,
            getString(R.string.spUserInfo),
            gson.toJson(userDetailsResponse)
        )
        navigateToDashboard()
    }

    @Subscribe
    @RequiresApi(Build.VERSION_CODES.O)
    fun getMessage(loginResponse: UserDetailsResponse) {
        // Reset before the invoice check; the message choice below reads it after
        // checkInvoiceDateAndIsV2User runs.
        AppConstants.isV2User = false
        AppUtil.dismissDialog()
        if (loginResponse.vehicles.size > 0) {
            for (item in loginResponse.vehicles) {
                // Case-insensitive comparison; a null parentProductLine never matches.
                if (item.parentProductLine.equals(
                        this.resources.getString(R.string.ppl_curvv),
                        true
                    )
                ) {
                    SPUtil.setString(
                        this@SignUpActivity,
                        getString(R.string.spSycnedTried),
                        "false"
                    )
                    SPUtil.setString(
                        this@SignUpActivity,
                        getString(R.string.spisLogin),
                        "false"
                    )
                    NewAppRedirectionNewDialog(
                        this,
                        { dialog: Dialog ->
                            AnalyticsConstants.trackAnalyticsClickEvent(
                                "Login_Screen",
                                "switch_to_new_app",
                                "Switch New App"
                            )
                            dialog.dismiss()
                            val intent = Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(AppConstants.NEW_IRA_2_0_APP_GOOGLE_PLAY_STORE_URL)
                            )
                            startActivity(intent)
                        },
                        { dialog: Dialog ->
                            AnalyticsConstants.trackAnalyticsClickEvent(
                                "Login_Screen",
                                "cancel_switch_to_new_app",
                                "Switch New App"
                            )
                            dialog.dismiss()
                        })
                    // Besides stopping this handler, the global flag makes onResume show the same
                    // dialog again when the screen returns.
                    AppConstants.isCURVVVehicle = true
                    break
                }
            }
            if (AppConstants.isCURVVVehicle) return
            // Clears the synced and login preferences before the redirection message, so a later
            // start does not treat this user as signed in.
            if (AppUtil.checkInvoiceDateAndIsV2User(loginResponse)) {
                SPUtil.setString(
                    this@SignUpActivity,
                    getString(R.string.spSycnedTried),
                    "false"
                )
                SPUtil.setString(
                    this@SignUpActivity,
                    getString(R.string.spisLogin),
                    "false"
                )
                if (AppConstants.isV2User) {
                    val message =
                        this@SignUpActivity.resources.getString(R.string.new_user_is_V2_User)
                    AppUtil.showRedirectionToMAP2App(
                        this@SignUpActivity,
                        message
                    )
                } else {
                    val message =
                        this@SignUpActivity.resources.getString(R.string.new_user_is_not_V2_User)
                    AppUtil.showRedirectionToMAP2App(
                        this@SignUpActivity,
                        message
                    )
                }
                return
            }

            // Stored before the filtered copy replaces it, so handlers reading it see these
            // details even if the fuel-type loop throws.
            userDetailsResponse = loginResponse

            FirebaseAnalytics.getInstance(this).setUserId(loginResponse.analyticsId)

            if (!isAddNew && !isAddLogin) {
                var isExist = false
                val tempList = ArrayList<Vehicle>()

                // Only the listed fuel types are kept, compared after lowercasing: "Petrol"
                // becomes "petrol" and is kept. A null fuel type becomes the text "null" and, like
                // any other unlisted value, is dropped.
                for (item in loginResponse.vehicles) when (item.fuelType.toString()
                    .lowercase(Locale.getDefault())) {
                    "diesel", "petrol", "cng", "bifuel_petrol_cng", "petrol/cng", "petrol/ethanol" -> {
                        tempList.add(item)
                        vinForRegister.add(item.chassisNumber)
                        isExist = true
                    }
                }
                val expiredOrExpiringSoonList = ArrayList<Vehicle>()
                val activeList = ArrayList<Vehicle>()
                for (item in tempList) {
                    // validityEndDateTime is force-unwrapped, so a kept vehicle without an end
                    // date throws NullPointerException here.
                    if (AppUtil.isExpired((item.validityEndDateTime)!!)) {
                        expiredOrExpiringSoonList.add(item)
                    } else {
                        activeList.add(item)
                    }
                }
                // Active vehicles come first, then expired ones, each group keeping server order:
                // [A expired, B active, C active] becomes [B, C, A].
                val finallist = ArrayList<Vehicle>()
                finallist.addAll(activeList)
                finallist.addAll(expiredOrExpiringSoonList)
                // The copy keeps every user field from the reply and swaps in only the filtered,
                // reordered vehicle list.
                userDetailsResponse = UserDetailsResponse(
                    loginResponse.mobile, loginResponse.userId, loginResponse.firstName,
                    loginResponse.lastName, loginResponse.emailId, loginResponse.profilePicUrl,
                    loginResponse.dateOfBirth, loginResponse.analyticsId,
                    loginResponse.billingAddressLine1, loginResponse.billingAddressLine2,
                    loginResponse.billingAddressLine3, loginResponse.billingPostalCode,
                    loginResponse.billingState, loginResponse.billingCity,
                    loginResponse.billingCountry, loginResponse.billingStateCode,
                    loginResponse.billingDistrict, loginResponse.emailVerified,
                    loginResponse.isV2User, finallist
                )
                // isExist is true only if at least one vehicle passed the fuel filter; otherwise
                // the user stays here with a message.
                if (isExist) {
                    val i = Intent(this, VerifyDetailsActivity::class.java)
                    i.putExtra("UserDetails", userDetailsResponse)
                    i.putExtra("isRegistrationNumber", isRegistrationNumber)
                    startActivity(i)
                    finish()
                    overridePendingTransition(R.anim.enter, R.anim.exit)
                } else {
                    showToast(this, getString(R.string.no_user_exists))
                }
            } else {
                // The chassis field decides the match key, the same test mClick used to choose the
                // request.
                if (findViewById<EditText>(R.id.et_chassis_no).myText().length > 0) {
                    var isvehicleExsist = false
                    val tempList = ArrayList<Vehicle>()

                    for (item in loginResponse.vehicles) when (item.fuelType.toString()
                        .lowercase(Locale.getDefault())) {
                        "diesel", "petrol", "cng", "bifuel_petrol_cng", "petrol/cng", "petrol/ethanol" -> {
                            tempList.add(item)
                            vinForRegister.add(item.chassisNumber)
                            isvehicleExsist = true
                        }
                    }
                    val expiredOrExpiringSoonList = ArrayList<Vehicle>()
                    val activeList = ArrayList<Vehicle>()
                    for (item in tempList) {
                        if (AppUtil.isExpired((item.validityEndDateTime)!!)) {
                            expiredOrExpiringSoonList.add(item)
                        } else {
                            activeList.add(item)
                        }
                    }
                    val finallist = ArrayList<Vehicle>()
                    finallist.addAll(activeList)
                    finallist.addAll(expiredOrExpiringSoonList)
                    userDetailsResponse = UserDetailsResponse(
                        loginResponse.mobile, loginResponse.userId, loginResponse.firstName,
                        loginResponse.lastName, loginResponse.emailId, loginResponse.profilePicUrl,
                        loginResponse.dateOfBirth, loginResponse.analyticsId,
                        loginResponse.billingAddressLine1, loginResponse.billingAddressLine2,
                        loginResponse.billingAddressLine3, loginResponse.billingPostalCode,
                        loginResponse.billingState, loginResponse.billingCity,
                        loginResponse.billingCountry, loginResponse.billingStateCode,
                        loginResponse.billingDistrict, loginResponse.emailVerified,
                        loginResponse.isV2User, finallist
                    )

                    // The loop counts up until a match: with three vehicles and a match at index
                    // 1, position is 1. With no match it ends equal to the list size, which the
                    // check below treats as not found.
                    position = 0
                    for (vehicle in userDetailsResponse.vehicles) {
                        // Matched ignoring case because the submitted chassis number was
                        // uppercased.
                        if (vehicle.chassisNumber.equals(findViewById<EditText>(R.id.et_chassis_no).myText(), ignoreCase = true)) {
                            break
                        }
                        position++
                    }
                    // Proceeds to the token fetch and device registration only when a listed
                    // vehicle matches the typed chassis number.
                    if (isvehicleExsist && position < userDetailsResponse.vehicles.size) {
                        getFirebaseToken()
                    } else {
                        showToast(this, getString(R.string.no_user_exists))
                    }
                } else {
                    // This branch keeps the same filter and order but adds nothing to
                    // vinForRegister.
                    var isvehicleExsist = false
                    val tempList = ArrayList<Vehicle>()

                    for (item in loginResponse.vehicles) when (item.fuelType.toString()
                        .lowercase(Locale.getDefault())) {
                        "diesel", "petrol", "cng", "bifuel_petrol_cng", "petrol/cng", "petrol/ethanol" -> {
                            tempList.add(item)
                            isvehicleExsist = true
                        }
                    }
                    val expiredOrExpiringSoonList = ArrayList<Vehicle>()
                    val activeList = ArrayList<Vehicle>()
                    for (item in tempList) {
                        if (AppUtil.isExpired((item.validityEndDateTime)!!)) {
                            expiredOrExpiringSoonList.add(item)
                        } else {
                            activeList.add(item)
                        }
                    }
                    val finallist = ArrayList<Vehicle>()
                    finallist.addAll(activeList)
                    finallist.addAll(expiredOrExpiringSoonList)
                    userDetailsResponse = UserDetailsResponse(
                        loginResponse.mobile, loginResponse.userId, loginResponse.firstName,
                        loginResponse.lastName, loginResponse.emailId, loginResponse.profilePicUrl,
                        loginResponse.dateOfBirth, loginResponse.analyticsId,
                        loginResponse.billingAddressLine1, loginResponse.billingAddressLine2,
                        loginResponse.billingAddressLine3, loginResponse.billingPostalCode,
                        loginResponse.billingState, loginResponse.billingCity,
                        loginResponse.billingCountry, loginResponse.billingStateCode,
                        loginResponse.billingDistrict, loginResponse.emailVerified,
                        loginResponse.isV2User, finallist
                    )

                    position = 0
                    for (vehicle in userDetailsResponse.vehicles) {
                        // Registration numbers match case-sensitively; a vehicle with a null
                        // registration number never matches.
                        if (vehicle.registrationNumber.equals(findViewById<EditText>(R.id.et_reg_no).myText())) {
                            break
                        }
                        position++
                    }
                    // No match, or no vehicle passing the filter, ends the flow here with a
                    // message and no registration.
                    if (isvehicleExsist && position < userDetailsResponse.vehicles.size) {
                        getFirebaseToken()
                    } else {
                        showToast(this, getString(R.string.no_user_exists))
                    }
                }
            }
        } else {
            // An empty vehicle list shows the no-user message unless both global flags are set.
            if (AppConstants.isCURVVVehicle && AppConstants.toShowRedirectionPopUpDialog) {
            } else {
                showToast(this, getString(R.string.no_user_exists))
            }
        }
    }

    @Subscribe
    fun getMessage(authResponse: AuthResponse) {
        SPUtil.setString(
            this,
            getString(R.string.spToken),
            authResponse.access_token ?: ""
        )
        SPUtil.setString(
            this,
            getString(R.string.spRefreshToken),
            authResponse.refresh_token ?: ""
        )
        SPUtil.setString(
            this,
            getString(R.string.spExpireIn),
            authResponse.expires_in.toString()
        )
        SPUtil.setString(
            this,
            getString(R.string.spRefreshExpireIn),
            authResponse.refresh_expires_in.toString()
        )
        SPUtil.setString(
            this,
            getString(R.string.spTokenType),
            authResponse.token_type ?: ""
        )
        SPUtil.setString(
            this,
            getString(R.string.spTokenCreationTime),
            AppUtil.getCurrentTimeString()
        )
        // The JWT payload is decoded locally to read claims; asObject is force-unwrapped, so a
        // token without that claim throws.
        val jwt = JWT(authResponse.access_token)
        val claim = jwt.getClaim("resource_access")
        val jwtResponse = claim.asObject(JWTResponse::class.java)!!

        // Only the first role is kept; an empty roles list throws IndexOutOfBoundsException.
        val userRole = jwtResponse.cvpLayer4Api.roles[0]

        SPUtil.setString(this, getString(R.string.spUserInfo), gson.toJson(userDetailsResponse))
        SPUtil.setString(
            this,
            getString(R.string.spVid),
            userDetailsResponse.vehicles[0].chassisNumber
        )
        SPUtil.setString(
            this,
            getString(R.string.spVehicleKey),
            userDetailsResponse.vehicles[0].vehicleKey!!
        )
        if (userDetailsResponse.vehicles[0].registrationNumber == null) {
            SPUtil.setString(
                this,
                getString(R.string.spRegistrationNumber),
                ""
            )
        } else {
            SPUtil.setString(
                this,
                getString(R.string.spRegistrationNumber),
                userDetailsResponse.vehicles[0].registrationNumber!!
            )
        }

        // Same normalisation rules as the RegisterDeviceResponse handler, applied to the first
        // vehicle instead of the one at position.
        if (userDetailsResponse.vehicles[0].parentProductLine == null) {
            SPUtil.setString(
                this,
                getString(R.string.spVehicleParentProductLine),
                ""
            )
        } else {
            var parentProductLine =
                userDetailsResponse.vehicles[0].parentProductLine!!
            val productLineKey = getString(R.string.spVehicleParentProductLine)
            if (parentProductLine.lowercase() == "gravitas") {
                SPUtil.setString(
                    this, productLineKey,"Safari"
                )
            } else if (parentProductLine.lowercase().contains("safari")) {
                SPUtil.setString(
                    this,productLineKey,"Safari"
                )
            } else if (parentProductLine.lowercase(Locale.getDefault())
                    .contains("hbx")
            ) {
                SPUtil.setString(this,productLineKey,"Punch")
            } else if (parentProductLine.lowercase(Locale.getDefault())
                    .contains("punch")
            ) {
                SPUtil.setString(this,productLineKey,"Punch")
            } else if (parentProductLine.lowercase(Locale.getDefault())
                    .contains("altroz")
            ) {
                SPUtil.setString(this,productLineKey,"Altroz")
            } else {
                SPUtil.setString(this,productLineKey, parentProductLine)
            }
        }

        SPUtil.setString(
            this,
            getString(R.string.spVehicleColour),
            userDetailsResponse.vehicles[0].colour!!
        )
        val ecallConfigState = userDetailsResponse.vehicles[0].ecallConfigState
        if (ecallConfigState == null) {
            SPUtil.setString(
                this, getString(R.string.spEcallConfigState), ""
            )
        } else {
            SPUtil.setString(
                this,
                getString(R.string.spEcallConfigState),
                ecallConfigState
            )
        }
        val ressRacConfig = userDetailsResponse.vehicles[0].ressRacConfig
        if (ressRacConfig == null) {
            SPUtil.setString(
                this, getString(R.string.spRessRacConfig), ""
            )
        } else {
            SPUtil.setString(
                this,
                getString(R.string.spRessRacConfig),
                ressRacConfig
            )
        }
        val protocolVersion = userDetailsResponse.vehicles[0].protocolVersion
        if (protocolVersion != null && protocolVersion.isNotEmpty()) {
            try {
                val versionCheck = AppUtil.checkProtocolVersion(protocolVersion)
                SPUtil.setString(
                    this,
                    getString(R.string.spVehicleProtocolVersion),
                    protocolVersion
                )
                SPUtil.setString(
                    this,
                    getString(R.string.spVersionCheck),
                    versionCheck.toString()
                )
            } catch (e: Exception) {

            }

        } else {
            SPUtil.setString(
                this, getString(R.string.spVehicleProtocolVersion), ""
            )
            SPUtil.setString(
                this, getString(R.string.spVersionCheck), "false"
            )
        }
        if (userDetailsResponse.vehicles[0].vehicleName == null) {
            SPUtil.setString(
                this, getString(R.string.spVehicleName), ""
            )
        } else {
            SPUtil.setString(
                this,
                getString(R.string.spVehicleName),
                userDetailsResponse.vehicles[0].vehicleName!!
            )
        }
        // Mobile number, PIN and role are stored alongside the vehicle so later screens can read
        // the session from preferences.
        SPUtil.setString(this, getString(R.string.spMobile), userDetailsResponse.mobile)
        SPUtil.setString(this, getString(R.string.spAppPin), pin)
        SPUtil.setString(this, getString(R.string.spUserRole), userRole)
        SPUtil.setString(
            this,
            getString(R.string.spUserInfo),
            gson.toJson(userDetailsResponse)
        )
    }

    @Subscribe
    fun getMessage(event: VerifyChassisResponse) {
        AppUtil.dismissDialog()
        showToast(this, getString(R.string.otp_message_sent))
        val i = Intent(this, VehicleRegOtpActivity::class.java)
        i.putExtra(
            "chassisNumber",
            findViewById<EditText>(R.id.et_chassis_no).text.toString()
                .uppercase(Locale.ROOT)
        )
        i.putExtra(
            "mobileNumberEndingDigits",
            event.mobileNumberEndingDigits
        )
        startActivity(i)
        finish()
        overridePendingTransition(R.anim.enter, R.anim.exit)
    }

    @Subscribe
    fun getMessage(event: ErrorResponse) {
        AppUtil.dismissDialog()
        showToast(this, event.msg)
    }

    @Subscribe
    fun getMessage(event: KeyCloakErrorResponse) {
        AppUtil.dismissDialog()
        showToast(this, event.errorMessage)
    }

    @Subscribe
    fun getMessage(event: VehicleHealthResponse) {
        val dateTime = AppUtil.convertDate(event.eventDateTime) + " " +
                AppUtil.convertTime(event.eventDateTime)
        SPUtil.setString(
            this,
            getString(R.string.spFuelPercentage),
            event.fuelLevelPercentage.toString()
        )
        SPUtil.setString(
            this,
            getString(R.string.spDistanceToEmpty),
            event.distanceToEmptyNonEV.toString()
        )
        SPUtil.setString(this, getString(R.string.spEventDateTime), dateTime)
        SPUtil.setString(
            this,
            getString(R.string.spUTCEventDateTime),
            event.eventDateTime
        )
        SPUtil.setString(
            this,
            getString(R.string.spLockState),
            event.vehicleLockState.toString()
        )
        VehicleService().callVehicleStateAPI(
            this,
            SPUtil.getString(this, getString(R.string.spVid))!!
        )
    }

    @Subscribe
    fun getMessage(event: VehicleStateResponse) {
        SPUtil.setString(
            this,
            getString(R.string.spLastLat),
            event.gpsLatitude.toString()
        )
        SPUtil.setString(
            this,
            getString(R.string.spLastLong),
            event.gpsLongitude.toString()
        )
        AppUtil.getCompleteAddressString(
            this,
            event.gpsLatitude,
            event.gpsLongitude, object : CustomCallback {
                override fun onSuccess(address: String) {
                    SPUtil.setString(
                        this@SignUpActivity,
                        getString(R.string.spLastAdd),
                        address
                    )
                }
            })
        SPUtil.setString(
            this,
            getString(R.string.spIgnition),
            event.ignitionOn.toString()
        )
        val sb = StringBuilder()
        for (s in userDetailsResponse.vehicles) {
            sb.append(s.chassisNumber + ",")
        }
        sb.setLength(sb.length - 1)
        navigateToDashboard()
    }

    @Subscribe
    fun getMessage(event: FeatureListResponse) {
        SPUtil.setString(this, getString(R.string.spVehicleProfile), gson.toJson(event))
        navigateToDashboard()
    }

    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        Log.e("--- ", "Received response from Broadcast : " + event.get())
        AppUtil.showinternetConnectionStatus(
            event.get(),
            R.id.connectivity_status,
            findViewById(R.id.connectivity_status),
            findViewById(R.id.relUP),
            600L
        )
    }

    /**
     * The token is fetched asynchronously. On failure a message is shown and registration is
     * not attempted.
     */
    private fun getFirebaseToken() {
        // On success the token field is set before authenticatePin reads it, so those two steps
        // must keep this order.
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    AppUtil.dismissDialog()
                    showToast(this, task.exception?.message ?: "Something went wrong, please try again")
                    return@addOnCompleteListener
                }
                // Get new FCM registration token
                token = task.result!!
                authenticatePin()
                Log.e("Rats", "FCM token received")
            }
    }

    /**
     * Opens TermsConditionActivity; the terms span in setViews calls it.
     */
    fun showTermsDialogue() {
        startActivity(
            Intent(
                this,
                TermsConditionActivity::class.java
            )
        )
    }
}
