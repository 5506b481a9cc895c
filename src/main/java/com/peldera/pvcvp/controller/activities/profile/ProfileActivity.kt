/*
 * Shows a user's personal and billing details and lets them be changed, either while creating an
 * account or when editing a saved one, chosen by the NAVIGATEDFROM intent extra read in onCreate.
 * In the MY_SPACE and SUBSCRIPTION modes the data comes from the JSON saved in shared preferences
 * and the sensitive fields start masked, with eye toggles to reveal them; in any other mode it
 * comes from intent extras, unmasked and editable, with a Next button. Text watchers and OTP
 * buttons keep emailVerified, mobileVerified and the address validation results current, and
 * validation reads them before submitProfileDetails sends a create or update request. Requests
 * start through OnBoardingService and VehicleService, and their results come back as EventBus
 * events handled by the getMessage overloads, which update the same fields and views.
 */
package com.peldera.pvcvp.controller.activities.profile

import android.Manifest
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.GlideApp
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.onboarding.CreateUserBody
import com.peldera.pvcvp.api.body.onboarding.EmailSentOtpBody
import com.peldera.pvcvp.api.body.onboarding.EmailVerifyOtpBody
import com.peldera.pvcvp.api.body.onboarding.SendOtpBody
import com.peldera.pvcvp.api.body.onboarding.UpdateUserDetailsBody
import com.peldera.pvcvp.api.body.onboarding.VerifyEmailOtpBody
import com.peldera.pvcvp.api.body.onboarding.VerifyOtpBody
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.controller.activities.onboarding.LoginActivity
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.ValidationResult
import com.peldera.pvcvp.model.VerifyEmailOTPResponse
import com.peldera.pvcvp.model.onboarding.AddressResponse
import com.peldera.pvcvp.model.onboarding.MobileNoOTPSendResponse
import com.peldera.pvcvp.model.onboarding.UserCheckResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.onboarding.Vehicle
import com.peldera.pvcvp.model.onboarding.VerifyOTPResponse
import com.peldera.pvcvp.services.OnBoardingService
import com.peldera.pvcvp.services.VehicleService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.dialog.NewAppRedirectionForRegistrationDialog
import com.peldera.pvcvp.utils.dialog.ProfileUpdateDialog
import com.peldera.pvcvp.utils.dialog.SingleCustomDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import org.greenrobot.eventbus.Subscribe
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.ResponseBody

/**
 * Keeps the working copy of the profile and all verification and validation state as mutable
 * fields, because the click listeners, text watchers and EventBus handlers each read and write the
 * same fields instead of passing values to one another.
 */
class ProfileActivity : BusBaseActivity() {
    /**
     * Profile shown on screen; loaded in onCreate, replaced with a filtered copy when a
     * UserDetailsResponse event arrives, and read with !! throughout, so it must be set before
     * init() runs.
     */
    var userDetailsResponse: UserDetailsResponse? = null
    /**
     * Calendar behind the date picker: init() sets it to today minus 18 years, then to the stored
     * birth date if there is one; the picker opens on it and the date listener writes the chosen
     * day back into it.
     */
    var myCalendarFrom: Calendar? = null
    /**
     * Picked birth date in dd MMM yyyy form, set only by updateDate; it stays empty until a date
     * is picked, and the back-press change check ignores the birth date while it is empty.
     */
    var startDate = ""
    /**
     * Birth date in yyyy-MM-dd form that submitProfileDetails sends, e.g. 1990-03-05; filled from
     * the stored value in init() and replaced by updateDate.
     */
    var dobDate = ""
    /**
     * Last e-mail known to belong to the account; the e-mail watcher treats text equal to it as
     * still verified, and a successful e-mail OTP replaces it with the field's current text.
     */
    var oldEmail = ""
    /**
     * Mobile number without its first three characters, which onCreate strips from
     * userDetailsResponse.mobile; requests add "+91" in front again before sending. The mobile
     * watcher and the mobile eye toggle compare against it.
     */
    private var oldMobileNo = ""
    /**
     * Request code matched in onRequestPermissionsResult; the image flow started from the picture
     * asks through TedPermission and its listener instead.
     */
    val PERMISSION_CODE = 1001
    /**
     * Request code for the gallery pick; onActivityResult acts only on a RESULT_OK result carrying
     * it.
     */
    private val IMAGE_PICK_CODE = 1000
    /**
     * Mode from the NAVIGATEDFROM extra: MY_SPACE and SUBSCRIPTION mean editing a saved profile,
     * SETPIN makes submit create a new user, and any value other than the first two takes the
     * onboarding branch of onCreate.
     */
    private var navigatedFrom: String = ""
    /**
     * File name after the last "/" of the picked image's path; its extension ends the uploaded
     * file's name.
     */
    var filename: String? = ""
    /**
     * Profile picture URL: the stored one from onCreate, or after a gallery pick the URL built for
     * the upload; sent as profilePicUrl on submit and compared in the back-press check.
     */
    var url: String = ""
    /**
     * Chassis number of the current vehicle: AppConstants.VIN_ID in SUBSCRIPTION mode, the saved
     * spVid in MY_SPACE mode, empty in onboarding. The vehicle-name lookups and the update request
     * use it.
     */
    var vid: String = ""
    /**
     * Set true only in the onboarding branch of onCreate; the back-press check and both
     * verification watchers branch on it.
     */
    var isMaskingEnabled: Boolean = false
    private var pin: String = ""
    /**
     * Token from the onboardingToken extra, passed with the create-user request.
     */
    private var onboardingToken: String = ""
    /**
     * Token from a VerifyEmailOTPResponse, passed with the create-user request; empty until that
     * event arrives.
     */
    private var onboardingEmailToken: String = ""
    /**
     * Chassis number for a new user, upper-cased with Locale.ROOT so the result does not depend on
     * the device locale.
     */
    var chassisNumber: String = ""
    /**
     * Billing lookup result: seeded from the stored billing fields, replaced by a pin-code lookup
     * result, and set to null when a lookup fails with status 1001. Validation rejects a null
     * value, and submit reads its district and country.
     */
    private var addressResponse: AddressResponse? = null
    /**
     * Kept in step with the e-mail field by its watcher and the OTP handlers; validation refuses
     * to submit while it is false.
     */
    var emailVerified = false
    /**
     * Starts true because the number comes from the account; the mobile watcher clears it when the
     * text differs from oldMobileNo, and a successful mobile OTP sets it again.
     */
    var mobileVerified = false
    /**
     * Reset at the start of profileUpdateValidationCheck and set when any compared field differs
     * from the stored profile.
     */
    var isProfileUpdate = false
    /**
     * Stored birth date in dd MMM yyyy form, e.g. 05 Mar 1990; it is what the birth-date toggle
     * reveals and what maskBirthdate parses. It stays empty when the profile has no birth date.
     */
    private var oldBirthDateFormat = ""
    /**
     * Reveal state of each eye toggle, one flag per field; false means the field currently shows
     * its masked form.
     */
    var isFnameVisible = false
    var isLnameVisible = false
    var isMobileVisible = false
    var isBirthDateVisible = false
    var isAddress1Visible = false
    var isAddress2Visible = false
    var isEmailVisible = false

    /**
     * Characters an address line may contain: ASCII letters, digits, hyphen, comma and space. The
     * address watchers drop every other character as it is typed.
     */
    val allowedChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890-, "
    /**
     * Last filtered Address 1 text that passed the watcher's checks; restored when a second space
     * is typed in a row.
     */
    var previousValidInput: String = ""
    /**
     * Outcome of the last Address 1 watcher run; validation blocks submission while isFailed is
     * true and puts its message back on the field.
     */
    var validationResult: ValidationResult = ValidationResult(false)


    /**
     * Same pair for Address 2, written by its own watcher; validation reads validationResult2 only
     * while Address 2 has text.
     */
    var previousValidInput2: String = ""
    var validationResult2: ValidationResult = ValidationResult(false)

    /**
     * Reads the mode, fills the form from the matching source and only then calls init(), because
     * init() and the listeners it installs read userDetailsResponse and the texts set here. Intent
     * extras and saved strings are unwrapped with !!, so a missing one throws during creation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        navigatedFrom = intent.getStringExtra(AppConstants.NAVIGATEDFROM)!!
        AppUtil.remoteCommandStatusWithProgress(
            this,
            findViewById<ProgressBar>(R.id.connection_progressbar)
        )

        // Editing a saved profile: the back arrow is shown and the names and mobile number start
        // masked.
        if (navigatedFrom == "MY_SPACE" || navigatedFrom == "SUBSCRIPTION") {
            findViewById<ImageView>(R.id.ivBackProfile).visibility = View.VISIBLE
            // The profile is the JSON stored under spUserInfo, the same key the
            // UserDetailsResponse handler rewrites after an update.
            userDetailsResponse = Gson().fromJson(
                SPUtil.getString(this, getString(R.string.spUserInfo)),
                UserDetailsResponse::class.java
            )
            // SUBSCRIPTION works on the vehicle named by AppConstants.VIN_ID, MY_SPACE on the
            // vehicle id saved under spVid.
            vid = if (navigatedFrom == "SUBSCRIPTION") {
                AppConstants.VIN_ID
            } else {
                SPUtil.getString(this, getString(R.string.spVid))!!
            }
            pin = SPUtil.getString(this, getString(R.string.spAppPin))!!
            if (userDetailsResponse!!.firstName != null) {
                val masked: String = maskCharacters(userDetailsResponse!!.firstName!!)
                findViewById<EditText>(R.id.etFirstName).setText(masked)
            }
            if (userDetailsResponse!!.lastName != null) {
                val masked: String = maskCharacters(userDetailsResponse!!.lastName!!)
                findViewById<EditText>(R.id.etLastName).setText(masked)
            }
            oldMobileNo = userDetailsResponse!!.mobile
            // Drops the first three characters of the stored mobile, e.g. +919876543210 becomes
            // 9876543210; a stored value shorter than three characters makes substring throw.
            oldMobileNo = oldMobileNo.substring(3, oldMobileNo.length)
            // The masked form keeps the last three digits, so the example above shows XXXXXXX210.
            val masked: String = maskMobileNumber(oldMobileNo)
            findViewById<EditText>(R.id.etMobileNumber).setText(masked)
        } else {
            isMaskingEnabled = true
            findViewById<Button>(R.id.btn_submit).text = "Next"
            findViewById<LinearLayout>(R.id.llSubmitBtn).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivBackProfile).visibility = View.GONE
            userDetailsResponse =
                intent.getParcelableExtra("UserDetails")
            onboardingToken = intent.getStringExtra("onboardingToken")!!
            chassisNumber = intent.getStringExtra("chassisNumber")!!.uppercase(Locale.ROOT)
            findViewById<EditText>(R.id.etMobileNumber).isEnabled = false
            AppUtil.hideKeyboard(this)

            findViewById<ImageView>(R.id.ivEditProfile).visibility = View.GONE
            findViewById<ImageView>(R.id.ivFNameView).visibility = View.GONE
            findViewById<ImageView>(R.id.ivLNameView).visibility = View.GONE
            findViewById<ImageView>(R.id.ivMobileView).visibility = View.GONE
            findViewById<ImageView>(R.id.ivBirthDateView).visibility = View.GONE
            findViewById<ImageView>(R.id.ivAddress1View).visibility = View.GONE
            findViewById<ImageView>(R.id.ivAddress2View).visibility = View.GONE
            findViewById<ImageView>(R.id.ivEmailView).visibility = View.GONE
            findViewById<TextView>(R.id.tvDateOfBirth).isEnabled = true
            findViewById<TextView>(R.id.tvDateOfBirth).isClickable = true
            findViewById<TextView>(R.id.tvDateOfBirth).isFocusableInTouchMode = true

            findViewById<EditText>(R.id.etFirstName).isEnabled = true
            findViewById<EditText>(R.id.etLastName).isEnabled = true
            findViewById<EditText>(R.id.etMobileNumber).isEnabled = true
            findViewById<ImageView>(R.id.ivVerifiedMobile).isClickable = true
            findViewById<EditText>(R.id.etVehicleName).isEnabled = true
            findViewById<EditText>(R.id.etAddress1).isEnabled = true
            findViewById<EditText>(R.id.etAddress2).isEnabled = true
            findViewById<EditText>(R.id.etPincode).isEnabled = true
            findViewById<EditText>(R.id.etCity).isEnabled = true
            findViewById<EditText>(R.id.etState).isEnabled = true
            findViewById<EditText>(R.id.etEmailId).isEnabled = true

            // Names are shown as stored, without masking, in this mode.
            if (userDetailsResponse!!.firstName != null) {
                findViewById<EditText>(R.id.etFirstName).setText(userDetailsResponse!!.firstName!!)
            }
            if (userDetailsResponse!!.lastName != null) {
                findViewById<EditText>(R.id.etLastName).setText(userDetailsResponse!!.lastName!!)
            }
            oldMobileNo = userDetailsResponse!!.mobile
            oldMobileNo = oldMobileNo.substring(3, oldMobileNo.length)
            findViewById<EditText>(R.id.etMobileNumber).setText(oldMobileNo)


            // Only onboarding gets the image picker: tapping the picture asks for permissions when
            // online, otherwise shows the offline banner unless it is already showing.
            this.findViewById<ImageView>(R.id.ivProfileImage).setOnClickListener {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Personal_Detail_Screen",
                    "select_image",
                    "Profile"
                )
                if (AppUtil.isConnected()) {
                    getPermissionFromUser()
                } else {
                    if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                            findViewById(R.id.connectivity_status),
                            findViewById(R.id.container),
                            600
                        )
                    }
                }
            }
        }
        // Seeds the address from the stored billing fields so validation's non-null check passes
        // without a new pin-code lookup; billingCity fills both city and district.
        addressResponse = AddressResponse()
        if (userDetailsResponse!!.billingCity != null) {
            addressResponse!!.city = userDetailsResponse!!.billingCity!!
        }
        if (userDetailsResponse!!.billingCity != null) {
            addressResponse!!.district = userDetailsResponse!!.billingCity!!
        }
        if (userDetailsResponse!!.billingState != null) {
            addressResponse!!.stateCode = userDetailsResponse!!.billingState!!
        }
        if (userDetailsResponse!!.billingPostalCode != null) {
            addressResponse!!.postalCode = userDetailsResponse!!.billingPostalCode!!
        }
        if (userDetailsResponse!!.billingCountry != null) {
            addressResponse!!.country = userDetailsResponse!!.billingCountry!!
        }
        // Address lines start masked in both modes with maskAllCharacters, which keeps only the
        // spaces.
        if (userDetailsResponse!!.billingAddressLine1 != null) {
            val masked: String =
                maskAllCharacters(userDetailsResponse!!.billingAddressLine1!!)
            findViewById<EditText>(R.id.etAddress1).setText(masked)
        }
        if (userDetailsResponse!!.billingAddressLine2 != null) {
            val masked: String =
                maskAllCharacters(userDetailsResponse!!.billingAddressLine2!!)
            findViewById<EditText>(R.id.etAddress2).setText(masked)
        }
        if (userDetailsResponse!!.billingPostalCode != null) {
            findViewById<EditText>(R.id.etPincode).setText(userDetailsResponse!!.billingPostalCode)
        }
        if (userDetailsResponse!!.billingCity != null) {
            findViewById<EditText>(R.id.etCity).setText(userDetailsResponse!!.billingCity)
        }
        if (userDetailsResponse!!.billingState != null) {
            findViewById<EditText>(R.id.etState).setText(userDetailsResponse!!.billingState)
        }

        // Mobile starts verified with its OTP row hidden; the e-mail gets a green check or the
        // not-verified row and red cross depending on the stored emailVerified flag.
        emailVerified = userDetailsResponse!!.emailVerified
        mobileVerified = true
        findViewById<LinearLayout>(R.id.llOtpVerificationMobile).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.relNotVerifiedMobile).visibility = View.GONE
        findViewById<ImageView>(R.id.ivVerifiedMobile).setImageResource(R.drawable.ic_green_check)
        if (userDetailsResponse!!.emailVerified) {
            findViewById<LinearLayout>(R.id.llOtpVerification).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relNotVerified).visibility = View.GONE
            findViewById<ImageView>(R.id.ivVerified).setImageResource(R.drawable.ic_green_check)
        } else {
            findViewById<LinearLayout>(R.id.llOtpVerification).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relNotVerified).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivVerified).setImageResource(R.drawable.ic_close_red)
        }
        if (userDetailsResponse!!.emailId != null) {
            oldEmail = userDetailsResponse!!.emailId!!
            val masked: String = maskGmail(userDetailsResponse!!.emailId!!)
            findViewById<EditText>(R.id.etEmailId).setText(masked)
        }
        // The vehicle name comes from the vehicle whose chassis number equals vid exactly, falling
        // back to its registration number when the name is null or empty; with no matching vehicle
        // the field is left as it is.
        if (userDetailsResponse!!.vehicles.size > 0) {
            for (vehicle in userDetailsResponse!!.vehicles) {
                if (vehicle.chassisNumber == vid) {
                    if (vehicle.vehicleName != null && vehicle.vehicleName!!.length != 0) {
                        findViewById<EditText>(R.id.etVehicleName).setText(vehicle.vehicleName)
                    } else {
                        findViewById<EditText>(R.id.etVehicleName).setText(vehicle.registrationNumber)
                    }
                }
            }
        } else {
            findViewById<EditText>(R.id.etVehicleName).setText("")
        }

        // url is set only when the stored picture URL is non-empty; otherwise it stays empty and
        // the back-press check skips the picture.
        if (!userDetailsResponse!!.profilePicUrl.isNullOrEmpty()) {
            url = userDetailsResponse!!.profilePicUrl!!
            val imageUrl = userDetailsResponse!!.profilePicUrl!!
            // The picture request carries the saved token as a Bearer header under the headerAuth
            // name; disk and memory caches are both skipped so the image is fetched each time,
            // with ic_user shown while loading and on failure.
            val glideUrl = GlideUrl(
                imageUrl, LazyHeaders.Builder()
                    .addHeader(
                        getString(R.string.headerAuth),
                        "Bearer " + SPUtil.getString(
                        this,
                        getString(R.string.spToken)
                    )
                    )
                    .build()
            )
            GlideApp.with(this) //passing context
                .load(glideUrl) //passing your url to load image.
                .placeholder(R.drawable.ic_user) //added placeholder here
                .error(R.drawable.ic_user)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .apply(RequestOptions.circleCropTransform())
                .into(findViewById<ImageView>(R.id.ivProfileImage))
        }
        // Runs last, so the watchers attached in init() and setListener do not fire for the texts
        // set above.
        init()
    }

    /**
     * Restarts the screen timer and keeps the offline banner in step with the connection: refresh
     * it when online and visible, show it when offline and hidden.
     */
    override fun onResume() {
        super.onResume()
        AppConstants.startTime = System.currentTimeMillis()

        if (AppUtil.isConnected()) {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    findViewById(R.id.connectivity_status),
                    findViewById(R.id.container),
                    600
                )
            }
        } else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    findViewById(R.id.connectivity_status),
                    findViewById(R.id.container),
                    600
                )
            }
        }
    }

    /**
     * Replaces every non-space character with maskChar, so the word layout stays visible: 12 Main
     * St becomes ** **** **. An empty input returns empty.
     */
    fun maskAllCharacters(input: String, maskChar: Char = '*'): String {
        return input.map { if (it != ' ') maskChar else ' ' }.joinToString("")
    }

    /**
     * Keeps the first two characters and replaces the rest with asterisks: abcdef becomes ab****.
     * Inputs of two characters or fewer come back unchanged.
     */
    private fun maskCharacters(input: String): String {
        return if (input.length > 2) {
            val firstTwo = input.substring(0, 2)
            val rest = input.substring(2)
            // The regex "." matches any single character except line terminators, so each such
            // character becomes one asterisk.
            val maskedRest = rest.replace(".".toRegex(), "*")
            firstTwo + maskedRest
        } else {
            input
        }
    }

    /**
     * Replaces all but the last three characters with X: 9876543210 becomes XXXXXXX210. Fewer than
     * three characters throws IllegalArgumentException, and exactly three come back unchanged.
     */
    fun maskMobileNumber(mobileNumber: String): String {
        if (mobileNumber.length < 3) {
            throw IllegalArgumentException("Invalid mobile number")
        }

        val maskedPart = mobileNumber.substring(0, mobileNumber.length - 3).replace(".".toRegex(), "X")
        val lastThreeDigits = mobileNumber.takeLast(3)

        return maskedPart + lastThreeDigits
    }

    fun maskGmail(email: String): String {
        if (email.isEmpty() || !email.contains("@")) return ""

        val parts = email.split("@")
        val namePart = parts[0]
        val domainPart = parts[1]

        return if (namePart.length > 1) {
            val firstTwo = namePart.substring(0, 2)
            val rest = namePart.substring(2)
            val maskedRest = rest.replace(".".toRegex(), "*")
            firstTwo + maskedRest + "@" + domainPart
        } else {
            email
        }
    }

    /**
     * Parses an English dd MMM yyyy date and keeps only its two-digit year: 05 Mar 1990 becomes
     * XX-XXX-XX90. Text in any other form, including an empty string, makes parse throw
     * ParseException.
     */
    fun maskBirthdate(dateString: String): String {
        val locale = Locale.ENGLISH
        val inputFormat = SimpleDateFormat("dd MMM yyyy", locale)
        val date: Date = inputFormat.parse(dateString)!!

        val yearFormat = SimpleDateFormat("yy", locale)
        val year = yearFormat.format(date)

        return "XX-XXX-XX$year"
    }

    private fun maskingEnableToView(isMaskingEnable: Boolean) {
        findViewById<EditText>(R.id.etFirstName).isEnabled = isMaskingEnable
        findViewById<EditText>(R.id.etLastName).isEnabled = isMaskingEnable
        findViewById<EditText>(R.id.etMobileNumber).isEnabled = isMaskingEnable
        findViewById<ImageView>(R.id.ivVerifiedMobile).isClickable = isMaskingEnable
        findViewById<EditText>(R.id.etVehicleName).isEnabled = isMaskingEnable
        findViewById<EditText>(R.id.etAddress1).isEnabled = isMaskingEnable
        findViewById<EditText>(R.id.etAddress2).isEnabled = isMaskingEnable
        findViewById<EditText>(R.id.etPincode).isEnabled = isMaskingEnable
        findViewById<EditText>(R.id.etCity).isEnabled = isMaskingEnable
        findViewById<EditText>(R.id.etState).isEnabled = isMaskingEnable
        findViewById<EditText>(R.id.etEmailId).isEnabled = isMaskingEnable

        if (isMaskingEnabled) {
            findViewById<LinearLayout>(R.id.llSubmitBtn).visibility = View.GONE
            findViewById<ImageView>(R.id.ivFNameView).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivLNameView).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivMobileView).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivBirthDateView).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivAddress1View).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivAddress2View).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivEmailView).visibility = View.VISIBLE
            findViewById<EditText>(R.id.etFirstName)
                .setText(maskCharacters(userDetailsResponse!!.firstName!!))
            findViewById<EditText>(R.id.etEmailId)
                .setText(maskGmail(userDetailsResponse!!.emailId!!))
            findViewById<EditText>(R.id.etAddress1).setText(maskAllCharacters(userDetailsResponse!!.billingAddressLine1!!))
            findViewById<EditText>(R.id.etAddress2).setText(maskAllCharacters(userDetailsResponse!!.billingAddressLine2!!))
            findViewById<EditText>(R.id.etLastName)
                .setText(maskCharacters(userDetailsResponse!!.lastName!!))
            findViewById<EditText>(R.id.etMobileNumber).setText(maskMobileNumber(oldMobileNo))
            findViewById<TextView>(R.id.tvDateOfBirth).text =
                maskBirthdate(oldBirthDateFormat)
            findViewById<TextView>(R.id.tvDateOfBirth).isEnabled = isMaskingEnable
            findViewById<TextView>(R.id.tvDateOfBirth).isClickable = isMaskingEnable
            findViewById<TextView>(R.id.tvDateOfBirth).isFocusableInTouchMode = isMaskingEnable
        } else {
            findViewById<LinearLayout>(R.id.llSubmitBtn).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivFNameView).visibility = View.GONE
            findViewById<ImageView>(R.id.ivLNameView).visibility = View.GONE
            findViewById<ImageView>(R.id.ivMobileView).visibility = View.GONE
            findViewById<ImageView>(R.id.ivBirthDateView).visibility = View.GONE
            findViewById<ImageView>(R.id.ivAddress1View).visibility = View.GONE
            findViewById<ImageView>(R.id.ivAddress2View).visibility = View.GONE
            findViewById<ImageView>(R.id.ivEmailView).visibility = View.GONE
            findViewById<EditText>(R.id.etFirstName).setText(userDetailsResponse!!.firstName!!)
            findViewById<EditText>(R.id.etLastName).setText(userDetailsResponse!!.lastName!!)
            findViewById<EditText>(R.id.etMobileNumber).setText(oldMobileNo)
            findViewById<TextView>(R.id.tvDateOfBirth).text = oldBirthDateFormat
            findViewById<EditText>(R.id.etAddress1).setText(userDetailsResponse!!.billingAddressLine1!!)
            findViewById<EditText>(R.id.etAddress2).setText(userDetailsResponse!!.billingAddressLine2!!)
            findViewById<EditText>(R.id.etEmailId).setText(oldEmail)
            findViewById<TextView>(R.id.tvDateOfBirth).isEnabled = isMaskingEnable
            findViewById<TextView>(R.id.tvDateOfBirth).isClickable = isMaskingEnable
            findViewById<TextView>(R.id.tvDateOfBirth).isFocusableInTouchMode = isMaskingEnable
        }
    }


    //handle requested permission result
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        // Handles only PERMISSION_CODE: opens the gallery when the first result is granted,
        // otherwise shows a toast; any other request code is ignored.
        when (requestCode) {
            PERMISSION_CODE -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //permission from popup granted
                    pickImageFromGallery()
                } else {
                    //permission from popup denied
                    showToast("Permission denied")
                }
            }
        }
    }

    /**
     * Asks for the media-read permissions on API 33 and above and the older storage permissions
     * below it, plus coarse location in both cases; TedPermission reports the outcome to the
     * listener and offers a settings button after denial.
     */
    private fun checkPermissionForImage(listener: PermissionListener) {
        if (Build.VERSION.SDK_INT >= 33) {
            TedPermission.with(this)
                .setPermissionListener(listener)
                .setDeniedMessage("This app needs permission to use this feature. You can grant them in app settings. \n" + "[Setting] > [Permission]")
                .setGotoSettingButtonText("GOTO SETTINGS")
                .setPermissions(
                    Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ).check()
        } else {
            TedPermission.with(this)
                .setPermissionListener(listener)
                .setDeniedMessage("This app needs permission to use this feature. You can grant them in app settings. \n" + "[Setting] > [Permission]")
                .setGotoSettingButtonText("GOTO SETTINGS")
                .setPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ).check()
        }
    }

    /**
     * Starts the image flow: when granted the gallery opens; when denied the same request is made
     * again with the same listener, so the prompt comes back after each denial.
     */
    fun getPermissionFromUser() {
        checkPermissionForImage(object : com.gun0912.tedpermission.PermissionListener {
            override fun onPermissionGranted() {
                pickImageFromGallery()
            }

            override fun onPermissionDenied(deniedPermissions: List<String>) {
                checkPermissionForImage(this)
            }
        })
    }

    private fun pickImageFromGallery() {
        //intent to pick image
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        startActivityForResult(intent, IMAGE_PICK_CODE)
    }

    /**
     * Back navigation. With isMaskingEnabled false the screen closes at once. Otherwise, in
     * MY_SPACE or SUBSCRIPTION mode, each field is compared case-insensitively with the stored
     * profile and any difference opens a dialog that can submit or discard; with no difference, or
     * in any other mode, the screen closes.
     */
    private fun profileUpdateValidationCheck() {
        navigatedFrom = intent.getStringExtra(AppConstants.NAVIGATEDFROM)!!
        isProfileUpdate = false
        if (!isMaskingEnabled) {
            finish()
        } else {
            if (navigatedFrom == "MY_SPACE" || navigatedFrom == "SUBSCRIPTION") {
                if (userDetailsResponse != null) {
                    if (!findViewById<EditText>(R.id.etFirstName).text.toString().equals(
                            userDetailsResponse!!.firstName, true
                        )
                    ) {
                        isProfileUpdate = true
                    }
                    if (!findViewById<EditText>(R.id.etLastName).text.toString().equals(
                            userDetailsResponse!!.lastName, true
                        )
                    ) {
                        isProfileUpdate = true
                    }
                    // The mobile comparison is skipped while oldMobileNo is empty.
                    if (oldMobileNo != null && oldMobileNo.isNotEmpty()) {
                        if (!findViewById<EditText>(R.id.etMobileNumber).text.toString().equals(
                                oldMobileNo, true
                            )
                        ) {
                            isProfileUpdate = true
                        }
                    }
                    // Only the first vehicle whose chassis number equals vid, ignoring case, is
                    // compared, using its name or, when that is null or empty, its registration
                    // number; the loop stops there.
                    if (userDetailsResponse!!.vehicles.size > 0) {
                        for (vehicle in userDetailsResponse!!.vehicles) {
                            if (vehicle.chassisNumber.equals(vid, true)) {
                                var storedVehicleName: String? = ""
                                if (!vehicle.vehicleName.isNullOrEmpty()) {
                                    storedVehicleName = vehicle.vehicleName
                                } else {
                                    storedVehicleName = vehicle.registrationNumber
                                }

                                if (!findViewById<EditText>(R.id.etVehicleName).text.toString()
                                        .equals(storedVehicleName, true)
                                ) {
                                    isProfileUpdate = true
                                }
                                break
                            }
                        }
                    }

                    // The birth date counts as changed only when a date has been picked, a stored
                    // date exists and the two differ, e.g. 05 Mar 1990 against 06 Mar 1990.
                    if (startDate.isNotEmpty() && oldBirthDateFormat.isNotEmpty() && !oldBirthDateFormat.equals(
                            startDate, true
                        )
                    ) {
                        isProfileUpdate = true
                    }


                    if (!findViewById<EditText>(R.id.etAddress1).text.toString()
                            .equals(userDetailsResponse!!.billingAddressLine1, true)
                    ) {
                        isProfileUpdate = true
                    }

                    if (!findViewById<EditText>(R.id.etAddress2).text.toString()
                            .equals(userDetailsResponse!!.billingAddressLine2, true)
                    ) {
                        isProfileUpdate = true
                    }

                    if (!findViewById<EditText>(R.id.etPincode).text.toString()
                            .equals(userDetailsResponse!!.billingPostalCode, true)
                    ) {
                        isProfileUpdate = true
                    }

                    if (!findViewById<EditText>(R.id.etEmailId).text.toString()
                            .equals(userDetailsResponse!!.emailId, true)
                    ) {
                        isProfileUpdate = true
                    }

                    // The picture counts as changed only when url is set and differs from the
                    // stored URL, which is what a gallery upload produces.
                    if (url.isNotEmpty()) {
                        if (!userDetailsResponse!!.profilePicUrl.equals(url, true)) {
                            isProfileUpdate = true
                        }
                    }
                }
                if (isProfileUpdate) {
                    // tv_submit goes through the normal submit path with its validation, tv_cancel
                    // closes without saving, and a null id does nothing.
                    ProfileUpdateDialog(this) { dialog: Dialog, clickedId: Int? ->
                        if (clickedId != null) {
                            if (clickedId == R.id.tv_submit) {
                                submitProfileDetails()
                            } else if (clickedId == R.id.tv_cancel) {
                                finish()
                            }
                        }
                    }
                } else {
                    finish()
                }
            } else {
                finish()
            }
        }
    }

    /**
     * Online only: runs validation, then copies the form into an UpdateUserDetailsBody. In SETPIN
     * mode the same values go into a CreateUserBody with both onboarding tokens; otherwise the
     * update is sent for vid. Offline, the banner is shown and nothing is sent.
     */
    private fun submitProfileDetails() {
        AnalyticsConstants.trackAnalyticsClickEvent("Personal_Detail_Screen", "submit", "Profile")
        if (AppUtil.isConnected()) {
            if (validation()) {
                val updateUserDetailsBody = UpdateUserDetailsBody()
                // dobDate is already in yyyy-MM-dd form, so no conversion happens here.
                updateUserDetailsBody.dateOfBirth = dobDate
                updateUserDetailsBody.emailId = findViewById<EditText>(R.id.etEmailId).text.toString()
                updateUserDetailsBody.firstName = findViewById<EditText>(R.id.etFirstName).text.toString().trim()
                updateUserDetailsBody.lastName = findViewById<EditText>(R.id.etLastName).text.toString().trim()
                updateUserDetailsBody.vehicleName = findViewById<EditText>(R.id.etVehicleName).text.toString()
                updateUserDetailsBody.profilePicUrl = url
                updateUserDetailsBody.billingAddressLine1 =
                    findViewById<EditText>(R.id.etAddress1).text.toString().trim()
                updateUserDetailsBody.billingAddressLine2 =
                    findViewById<EditText>(R.id.etAddress2).text.toString().trim()
                updateUserDetailsBody.billingAddressLine3 = ""
                updateUserDetailsBody.billingCity = findViewById<EditText>(R.id.etCity).text.toString()
                // District and country come from the pin-code result or the stored billing data,
                // not from a field; validation has already ensured addressResponse is not null.
                updateUserDetailsBody.billingDistrict = addressResponse!!.district
                updateUserDetailsBody.billingCountry = addressResponse!!.country
                updateUserDetailsBody.billingPostalCode = findViewById<EditText>(R.id.etPincode).text.toString()
                updateUserDetailsBody.billingState = findViewById<EditText>(R.id.etState).text.toString()
                // The State field text is sent as both state and state code; the pin-code handler
                // fills that field from stateCode.
                updateUserDetailsBody.billingStateCode = findViewById<EditText>(R.id.etState).text.toString()
                updateUserDetailsBody.emailVerified = true
                updateUserDetailsBody.roles.add(SPUtil.getString(this, getString(R.string.spUserRole))!!)
                // The field holds the number without the three-character prefix onCreate removed,
                // so "+91" is added here, the same way the OTP requests build it.
                updateUserDetailsBody.mobile = "+91" + findViewById<EditText>(R.id.etMobileNumber).text
                if (navigatedFrom == "SETPIN") {
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "User_OnBoarding_Screen",
                        "submit",
                        "OnBoarding"
                    )
                    AppUtil.showDialog(this, "Creating your profile...")
                    val createUserBody = CreateUserBody()
                    createUserBody.chassisNumber = chassisNumber
                    createUserBody.dateOfBirth = updateUserDetailsBody.dateOfBirth
                    createUserBody.firstName = updateUserDetailsBody.firstName
                    createUserBody.lastName = updateUserDetailsBody.lastName
                    createUserBody.mobileNumber = updateUserDetailsBody.mobile!!
                    createUserBody.emailId = updateUserDetailsBody.emailId
                    createUserBody.profilePicUrl = updateUserDetailsBody.profilePicUrl
                    // The create request adds the cvp_vehicle_owner role, while the update request
                    // above adds the role saved under spUserRole.
                    createUserBody.roles.add("cvp_vehicle_owner")
                    createUserBody.vehicleName = updateUserDetailsBody.vehicleName
                    createUserBody.billingAddressLine1 = updateUserDetailsBody.billingAddressLine1!!
                    createUserBody.billingAddressLine2 = updateUserDetailsBody.billingAddressLine2!!
                    createUserBody.billingAddressLine3 = updateUserDetailsBody.billingAddressLine3!!
                    createUserBody.billingCity = updateUserDetailsBody.billingCity!!
                    createUserBody.billingCountry = updateUserDetailsBody.billingCountry!!
                    createUserBody.billingState = updateUserDetailsBody.billingState!!
                    createUserBody.billingStateCode = updateUserDetailsBody.billingStateCode!!
                    createUserBody.billingDistrict = updateUserDetailsBody.billingDistrict!!
                    createUserBody.billingPostalCode = updateUserDetailsBody.billingPostalCode!!
                    OnBoardingService().callCreateUserAPI(
                        this,
                        createUserBody,
                        onboardingToken,
                        onboardingEmailToken
                    )
                } else {
                    AppUtil.showDialog(this, "Updating your profile details...")
                    VehicleService().callUpdateUserProfile(this, updateUserDetailsBody, vid)
                    // The vehicle name is saved to preferences as soon as the request is started,
                    // before its result is known.
                    SPUtil.setString(
                        this,
                        getString(R.string.spVehicleName),
                        findViewById<EditText>(R.id.etVehicleName).text.toString()
                    )
                }
            }
        } else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    findViewById(R.id.connectivity_status),
                    findViewById(R.id.container),
                    600
                )
            }
        }
    }

    /**
     * Prepares the picker calendar, shows the stored birth date masked, installs the date
     * listener, then setListener, then the address filters. It must run after userDetailsResponse
     * is set, which onCreate ensures.
     */
    fun init() {
        // City and State take no typing; the pin-code handler fills them.
        findViewById<EditText>(R.id.etCity).keyListener = null
        findViewById<EditText>(R.id.etState).keyListener = null
        myCalendarFrom = Calendar.getInstance()
        // Default picker position is today minus 18 years, kept when the profile has no birth
        // date.
        myCalendarFrom?.set(Calendar.YEAR, myCalendarFrom?.get(Calendar.YEAR)!! - 18)
        if (userDetailsResponse != null) {
            if (userDetailsResponse!!.dateOfBirth != null && userDetailsResponse!!.dateOfBirth!!.isNotEmpty()) {
                // The stored date is yyyy-MM-dd: 1990-03-05 gives dobDate 1990-03-05,
                // oldBirthDateFormat 05 Mar 1990 and a displayed XX-XXX-XX90. A value in another
                // form makes parse throw.
                val inputs = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                val birthDate = inputs.parse(userDetailsResponse!!.dateOfBirth)
                val cal = Calendar.getInstance()
                cal.time = birthDate
                myCalendarFrom?.set(Calendar.YEAR, cal.get(Calendar.YEAR))
                myCalendarFrom?.set(Calendar.MONTH, cal.get(Calendar.MONTH))
                myCalendarFrom?.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DATE))
                dobDate = userDetailsResponse!!.dateOfBirth!!
                val simpleDateFormat =
                    SimpleDateFormat("dd MMM yyyy", Locale.US)
                oldBirthDateFormat = simpleDateFormat.format(myCalendarFrom?.time)
                findViewById<TextView>(R.id.tvDateOfBirth).text =
                    maskBirthdate(oldBirthDateFormat)
            }
        }

        // Moves the calendar to the picked day and shows it; the 18-year check only writes its
        // result to the log, so the picked date is used either way, and the picker's maxDate set
        // in setListener bounds the choice.
        dateFrom = object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(
                view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int
            ) {
                myCalendarFrom?.set(Calendar.YEAR, year)
                myCalendarFrom?.set(Calendar.MONTH, monthOfYear)
                myCalendarFrom?.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                Log.e(
                    "----- ",
                    "=====is18YearsOld :  " + is18YearsOld(dayOfMonth, monthOfYear, year)
                )
                updateDate()
            }
        }
        AppUtil.hideKeyboard(this)
        setListener()

        // Address 1 filter. It removes itself before changing the text and re-adds itself on every
        // exit, since setText would otherwise call it again. It drops disallowed characters,
        // refuses a double space, flags a leading non-alphanumeric or two trailing special
        // characters, and records the outcome in validationResult for validation().
        findViewById<EditText>(R.id.etAddress1).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                findViewById<EditText>(R.id.etAddress1).removeTextChangedListener(this)

                val input = s.toString()
                validationResult = ValidationResult(false) // Reset validation result

                // Filtering example: 12# Main; becomes 12 Main because # and ; are not in
                // allowedChars.
                val filteredInput = StringBuilder()
                for (char in input) {
                    if (char in allowedChars) {
                        filteredInput.append(char)
                    }
                }

                val filteredString = filteredInput.toString()
                if (filteredString.length >= 2) {
                    val lastTwoChars = filteredString.takeLast(2)
                    if (lastTwoChars == "  ") {
                        // If the last two characters are both spaces, keep the previous valid input
                        findViewById<EditText>(R.id.etAddress1).setText(previousValidInput)
                        findViewById<EditText>(R.id.etAddress1).setSelection(previousValidInput.length)
                        findViewById<EditText>(R.id.etAddress1).addTextChangedListener(this)
                        return
                    }
                }

                // A leading comma, hyphen or space shows the error and keeps the filtered text,
                // and previousValidInput is cleared, so a double space typed next empties the
                // field.
                if (filteredString.isNotEmpty() && !filteredString.first().isLetterOrDigit()) {
                    validationResult =
                        ValidationResult(true, "First character must be alphanumeric")
                    findViewById<EditText>(R.id.etAddress1).error = validationResult.message
                    previousValidInput = ""
                    findViewById<EditText>(R.id.etAddress1).setText(filteredString)
                    findViewById<EditText>(R.id.etAddress1).setSelection(filteredString.length)
                    findViewById<EditText>(R.id.etAddress1).addTextChangedListener(this)
                    return
                }

                // Two trailing characters that are neither alphanumeric nor space, e.g. 12,-, show
                // an error but keep the text; previousValidInput is not updated.
                if (hasConsecutiveSpecialChars(filteredString)) {
                    validationResult = ValidationResult(
                        true,
                        "Two consecutive special characters are not allowed"
                    )
                    findViewById<EditText>(R.id.etAddress1).error = validationResult.message
                    findViewById<EditText>(R.id.etAddress1).setText(filteredString)
                    findViewById<EditText>(R.id.etAddress1).setSelection(filteredString.length)
                    findViewById<EditText>(R.id.etAddress1).addTextChangedListener(this)
                    return
                }

                // The field is rewritten only when filtering removed something, with the cursor
                // moved to the end.
                if (filteredString != s.toString()) {
                    findViewById<EditText>(R.id.etAddress1).setText(filteredString)
                    findViewById<EditText>(R.id.etAddress1).setSelection(filteredString.length)
                }
                previousValidInput = filteredString

                // Accepted text can still fail getValidationMessage, e.g. 12 Main, ends in a comma
                // and gets the last-character error; previousValidInput has already been updated
                // in that case.
                val validationMessage = getValidationMessage(filteredString)
                if (validationMessage != null) {
                    validationResult = ValidationResult(true, validationMessage)
                    findViewById<EditText>(R.id.etAddress1).error = validationResult.message
                }
                findViewById<EditText>(R.id.etAddress1).addTextChangedListener(this)
            }
        })

        // The error bubble is cleared on leaving the field, but validationResult keeps the failure
        // for validation().
        findViewById<EditText>(R.id.etAddress1).setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                findViewById<EditText>(R.id.etAddress1).error = null
            }
        }

        // Same filter for Address 2, writing previousValidInput2 and validationResult2 instead.
        findViewById<EditText>(R.id.etAddress2).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                findViewById<EditText>(R.id.etAddress2).removeTextChangedListener(this)
                val input = s.toString()
                validationResult2 = ValidationResult(false) // Reset validation result

                val filteredInput = StringBuilder()
                for (char in input) {
                    if (char in allowedChars) {
                        filteredInput.append(char)
                    }
                }

                val filteredString = filteredInput.toString()
                if (filteredString.length >= 2) {
                    val lastTwoChars = filteredString.takeLast(2)
                    if (lastTwoChars == "  ") {
                        // If the last two characters are both spaces, keep the previous valid input
                        findViewById<EditText>(R.id.etAddress2).setText(previousValidInput2)
                        findViewById<EditText>(R.id.etAddress2).setSelection(previousValidInput2.length)
                        findViewById<EditText>(R.id.etAddress2).addTextChangedListener(this)
                        return
                    }
                }

                if (filteredString.isNotEmpty() && !filteredString.first().isLetterOrDigit()) {
                    validationResult2 =
                        ValidationResult(true, "First character must be alphanumeric")
                    findViewById<EditText>(R.id.etAddress2).error = validationResult2.message
                    previousValidInput2 = ""
                    findViewById<EditText>(R.id.etAddress2).setText(filteredString)
                    findViewById<EditText>(R.id.etAddress2).setSelection(filteredString.length)
                    findViewById<EditText>(R.id.etAddress2).addTextChangedListener(this)
                    return
                }

                if (hasConsecutiveSpecialChars(filteredString)) {
                    validationResult2 = ValidationResult(
                        true,
                        "Two consecutive special characters are not allowed"
                    )
                    findViewById<EditText>(R.id.etAddress2).error = validationResult2.message
                    findViewById<EditText>(R.id.etAddress2).setText(filteredString)
                    findViewById<EditText>(R.id.etAddress2).setSelection(filteredString.length)
                    findViewById<EditText>(R.id.etAddress2).addTextChangedListener(this)
                    return
                }

                if (filteredString != s.toString()) {
                    findViewById<EditText>(R.id.etAddress2).setText(filteredString)
                    findViewById<EditText>(R.id.etAddress2).setSelection(filteredString.length)
                }
                previousValidInput2 = filteredString

                val validationMessage = getValidationMessage(filteredString)
                if (validationMessage != null) {
                    validationResult2 = ValidationResult(true, validationMessage)
                    findViewById<EditText>(R.id.etAddress2).error = validationResult2.message
                }
                findViewById<EditText>(R.id.etAddress2).addTextChangedListener(this)
            }
        })

        findViewById<EditText>(R.id.etAddress2).setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                findViewById<EditText>(R.id.etAddress2).error = null
            }
        }
    }

    fun is18YearsOld(day: Int, month: Int, year: Int): Boolean {
        val birthDate = Date(year + 18, month - 1, day)
        val currentDate = Date()
        return birthDate <= currentDate
    }

    /**
     * Returns the first rule an address breaks, or null: empty text passes, text with no letter or
     * digit fails, and otherwise the last non-space character must be a letter or digit. abc
     * passes, abc- fails, and abc followed by a space passes because trailing spaces are trimmed
     * first.
     */
    fun getValidationMessage(input: String): String? {
        if (input.isEmpty()) return null
        if (input.all { !it.isLetterOrDigit() }) {
            return "Only special characters are not allowed"
        }
        // The !! holds because text reaching this line contains a letter or digit, so trimEnd
        // leaves at least one character.
        if (!input.trimEnd().lastOrNull()?.isLetterOrDigit()!!) {
            return "Last character must be alphanumeric"
        }
        return null
    }

    /**
     * Looks only at the last two characters, so a pair is caught as it is typed: a,- gives true,
     * a, followed by a space gives false, and input shorter than two characters gives false.
     */
    fun hasConsecutiveSpecialChars(input: String): Boolean {

        if (input.length < 2) return false
        val lastTwoChars = input.takeLast(2)

        // True when neither of the last two characters is alphanumeric or a space
        return lastTwoChars.all { !(it.isLetterOrDigit() || it == ' ') }
    }

    /**
     * Date listener assigned in init() and handed to the DatePickerDialog in setListener; null
     * until init() runs.
     */
    var dateFrom: DatePickerDialog.OnDateSetListener? = null

    /**
     * Formats the calendar twice: yyyy-MM-dd into dobDate for the request and dd MMM yyyy into
     * startDate for display and change detection, e.g. 1990-03-05 and 05 Mar 1990.
     * oldBirthDateFormat is left alone, so the birth-date toggle still shows the stored date.
     */
    private fun updateDate() {
        val sdf: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        dobDate = sdf.format(myCalendarFrom?.time).toString()
        val format: DateFormat = SimpleDateFormat("dd MMM yyyy", Locale.US)
        startDate = format.format(myCalendarFrom?.time).toString()
        findViewById<TextView>(R.id.tvDateOfBirth).text = startDate
    }

     /**
      * Checks run in a fixed order and stop at the first failure with a toast: names, birth date,
      * Address 1, pin code and its lookup, mobile and its verification, e-mail, address patterns,
      * e-mail verification, then the watcher results.
      */
     private fun validation(): Boolean {
        if (findViewById<EditText>(R.id.etFirstName).text.toString().trim().isEmpty()) {
            showToast("Please enter first name")
            return false
        } else if (findViewById<EditText>(R.id.etLastName).text.toString().trim().isEmpty()) {
            showToast("Please enter last name")
            return false
        } else if (findViewById<TextView>(R.id.tvDateOfBirth).text.toString().isEmpty()) {
            showToast("Please select date of birth")
            return false
        } else if (findViewById<EditText>(R.id.etAddress1).text.toString().trim()
                .isEmpty()) {
            showToast("Please enter address 1")
            return false
        } else if (findViewById<EditText>(R.id.etPincode).text.toString()
                .isEmpty()) {
            showToast("Please enter pin code")
            return false
        } else if (addressResponse == null) {
            showToast("Please enter valid pin code")
            return false
        } else if (!Pattern.matches(
                AppUtil.POSTALCODE_REGEX_VAL,
                findViewById<EditText>(R.id.etPincode).text.toString()
            )
        ) {
            showToast("Please enter valid pin code")
            return false
        } else if (findViewById<EditText>(R.id.etMobileNumber).text.toString()
                .isEmpty()) {
            showToast("Please enter mobile number")
            return false
        } else if (!Pattern.matches(
                AppUtil.MOBLIE_REGEX_VAL,
                findViewById<EditText>(R.id.etMobileNumber).text.toString()
            )
        ) {
            showToast("Please enter valid mobile number")
            return false
        } else if (!mobileVerified) {
             showToast("Mobile No. is not verified.")
             return false
         } else if (findViewById<EditText>(R.id.etEmailId).text.toString()
                .isEmpty()) {
            showToast("Please enter email id")
            return false
        } else if (!Pattern.matches(
                AppUtil.EMAIL_REGEX,
                findViewById<EditText>(R.id.etEmailId).text.toString()
            )
        ) {
            showToast("Please enter valid email id")
            return false
        } else if (!Pattern.matches(
               AppUtil.ADDRESS_REGEX,
               findViewById<EditText>(R.id.etAddress1).text.toString().trim()
           )
         ) {
             showToast("Address 1 should not contain special characters.")
             return false
         } else if (!Pattern.matches(
               AppUtil.ADDRESS_REGEX,
               findViewById<EditText>(R.id.etAddress2).text.toString()
           )
         ) {
             showToast("Address 2 should not contain special characters.")
             return false
         } else if (!emailVerified) {
             showToast("Email ID is not verified.")
             return false
         } else if (validationResult.isFailed) {
             val errorMessage: String? = validationResult.message
             if (errorMessage != null) {
                 findViewById<EditText>(R.id.etAddress1).requestFocus()
                 findViewById<EditText>(R.id.etAddress1).error = errorMessage
             }
            return false
        } else if (findViewById<EditText>(R.id.etAddress2).text?.isNotEmpty() == true && validationResult2.isFailed) {
            val errorMessage: String? = validationResult2.message
            if (errorMessage != null) {
                 findViewById<EditText>(R.id.etAddress2).requestFocus()
                 findViewById<EditText>(R.id.etAddress2).error = errorMessage
            }
            return false
        }
         return true
     }

    /**
     * Installs the click, focus and text listeners. It is called from init() after the form has
     * been filled, so the watchers react only to later text changes.
     */
    fun setListener() {
        // The edit icon shows a dialog whose confirm button opens the store URL from AppConstants
        // with ACTION_VIEW; cancel only closes it. Both buttons log an analytics event first.
        findViewById<ImageView>(R.id.ivEditProfile).setOnClickListener {
            NewAppRedirectionForRegistrationDialog(
                getString(R.string.profile_edit_msg),
                this@ProfileActivity,
                { dialog ->
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Personal_Detail_Screen",
                        "switch_to_new_app",
                        "Switch New App"
                    )
                    dialog.dismiss()
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW, Uri
                                .parse(AppConstants.NEW_IRA_2_0_APP_GOOGLE_PLAY_STORE_URL)
                        )
                    )
                }, { dialog ->
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Personal_Detail_Screen",
                        "cancel_switch_to_new_app",
                        "Switch New App"
                    )
                    dialog.dismiss()
                }).show()
        }
        // First step of the mobile OTP flow: a non-empty number that matches the mobile pattern,
        // with a connection, is checked for use; getMessage(UserCheckResponse) continues the flow.
        findViewById<TextView>(R.id.tvGetOTPMobile).setOnClickListener {
            if (findViewById<EditText>(R.id.etMobileNumber).text.toString() != "") {
                if (AppUtil.isConnected()) {
                    if (!Pattern.matches(
                            AppUtil.MOBLIE_REGEX_VAL,
                            findViewById<EditText>(R.id.etMobileNumber).text
                        )
                    ) {
                        showToast("Please enter valid mobile number")
                    } else {
                        AppUtil.showDialog(this@ProfileActivity, "Sending otp...")
                        OnBoardingService().callCheckUser(
                            this@ProfileActivity,
                            "+91" + findViewById<EditText>(R.id.etMobileNumber).text
                        )
                    }
                } else {
                    if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                            findViewById(R.id.connectivity_status),
                            findViewById(R.id.container),
                            600
                        )
                    }
                }
            } else {
                showToast("Please enter mobile number")
            }
        }
        // The e-mail OTP must be exactly six characters. Saved profiles verify through
        // VehicleService with the user id, onboarding through OnBoardingService without one; the
        // VerifyEmailOTPResponse and ErrorResponse handlers below update the e-mail state.
        findViewById<Button>(R.id.btnVerify).setOnClickListener {
            if (findViewById<EditText>(R.id.etOTP).text.toString() != "" && findViewById<EditText>(
                    R.id.etOTP
                ).text.length == 6
            ) {
                AppUtil.showDialog(this@ProfileActivity, "Verifying otp...")
                if (navigatedFrom == "MY_SPACE" || navigatedFrom == "SUBSCRIPTION") {
                    val emailVerifyOtpBody = EmailVerifyOtpBody()
                    emailVerifyOtpBody.userId = userDetailsResponse!!.userId!!
                    emailVerifyOtpBody.emailId =
                        findViewById<EditText>(R.id.etEmailId).text.toString()
                    emailVerifyOtpBody.otp = findViewById<EditText>(R.id.etOTP).text.toString()
                    VehicleService().callVerifyOTPCodeEmail(this, emailVerifyOtpBody)
                } else {
                    val verifyEmailOtpBody = VerifyEmailOtpBody()
                    verifyEmailOtpBody.emailId =
                        findViewById<EditText>(R.id.etEmailId).text.toString()
                    verifyEmailOtpBody.otp = findViewById<EditText>(R.id.etOTP).text.toString()
                    OnBoardingService().callVerifyEmailOTP(this, verifyEmailOtpBody)
                }
            } else {
                showToast("Please enter six digit otp.")
            }
        }

        // Sends the six-character mobile OTP with the "+91"-prefixed number;
        // getMessage(VerifyOTPResponse) applies the outcome.
        findViewById<Button>(R.id.btnVerifyMobile).setOnClickListener {
            if (findViewById<EditText>(R.id.etOTPMobile).text.toString() != "" && findViewById<EditText>(
                    R.id.etOTPMobile
                ).text.length == 6
            ) {
                AppUtil.showDialog(this@ProfileActivity, "Verifying otp...")
                val verifyOtpBody = VerifyOtpBody()
                verifyOtpBody.otp = findViewById<EditText>(R.id.etOTPMobile).text.toString()
                OnBoardingService().callVerifyOTPAPI(
                    this@ProfileActivity,
                    "+91" + findViewById<EditText>(R.id.etMobileNumber).text,
                    verifyOtpBody
                )
            } else {
                showToast("Please enter six digit otp.")
            }
        }
        // Sends an e-mail OTP only for a non-empty address matching EMAIL_REGEX; other input is
        // ignored without a message. The ResponseBody handler below opens the OTP row and shows
        // the sent toast.
        findViewById<TextView>(R.id.tvGetOTP).setOnClickListener {
            if (findViewById<EditText>(R.id.etEmailId).text.toString() != "") {
                if (Pattern.matches(
                        AppUtil.EMAIL_REGEX,
                        findViewById<EditText>(R.id.etEmailId).text.toString()
                    )
                ) {
                    AppUtil.showDialog(this@ProfileActivity, "Sending otp...")
                    if (navigatedFrom == "MY_SPACE" || navigatedFrom == "SUBSCRIPTION") {
                        val sendOtpBody = SendOtpBody(
                            userDetailsResponse!!.userId!!,
                            findViewById<EditText>(R.id.etEmailId).text.toString(),
                            true
                        )
                        VehicleService().callSendOTPCodeEmail(this, sendOtpBody)
                    } else {
                        val emailSentOtpBody = EmailSentOtpBody(
                            findViewById<EditText>(R.id.etEmailId).text.toString(),
                            true
                        )
                        OnBoardingService().callSendEmailOTP(this, emailSentOtpBody)
                    }
                }
            }
        }
        // Runs on every focus change, gaining or losing; when the text matches the postal-code
        // pattern a lookup starts with a progress dialog, and the AddressResponse or ErrorResponse
        // handler then updates city, state and addressResponse.
        findViewById<EditText>(R.id.etPincode).setOnFocusChangeListener { v, hasFocus ->
            val pinCode = findViewById<EditText>(R.id.etPincode).text.toString()
            if (!Pattern.matches(AppUtil.POSTALCODE_REGEX_VAL, pinCode)) {
                findViewById<TextView>(R.id.pin_error).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.pin_error).visibility = View.VISIBLE
                AppUtil.showDialog(this)
                VehicleService().callPinCodeAPI(
                    this,
                    findViewById<EditText>(R.id.etPincode).text.toString().trim())
            }
        }
        // The picker opens on myCalendarFrom, so it starts at the stored or last picked date, or
        // at today minus 18 years.
        findViewById<TextView>(R.id.tvDateOfBirth).setOnClickListener {
            val datePickerDialog = DatePickerDialog(
                this@ProfileActivity, dateFrom,
                myCalendarFrom!!.get(Calendar.YEAR),
                myCalendarFrom!!.get(Calendar.MONTH),
                myCalendarFrom!!.get(Calendar.DAY_OF_MONTH)
            );
            // Set the maximum date to 18 years ago from today
            val maxDate = System.currentTimeMillis() - 568025136000L;
            datePickerDialog.datePicker.maxDate = maxDate;
            datePickerDialog.show()
        }
        // The eye toggles swap between the stored value and its masked form. They overwrite
        // whatever has been typed. A missing e-mail or address shows as empty either way.
        findViewById<ImageView>(R.id.ivFNameView).setOnClickListener {

            // The name toggles read the stored names with !!, so they need the profile to carry
            // both a first and a last name.
            if (!isFnameVisible) {
                isFnameVisible = true
                findViewById<EditText>(R.id.etFirstName).setText(
                    userDetailsResponse!!.firstName!!)
                findViewById<ImageView>(R.id.ivFNameView).setImageResource(R.drawable.ic_eye_view)

            } else {
                isFnameVisible = false
                val masked: String = maskCharacters(userDetailsResponse!!.firstName!!)
                findViewById<EditText>(R.id.etFirstName).setText(masked)
                findViewById<ImageView>(R.id.ivFNameView).setImageResource(R.drawable.ic_eye_hide)
            }
        }
        // Revealing also resets oldEmail to the stored address; setting the text fires the e-mail
        // watcher, which then finds it equal to oldEmail.
        findViewById<ImageView>(R.id.ivEmailView).setOnClickListener {

            if (!isEmailVisible) {
                isEmailVisible = true
                oldEmail = userDetailsResponse!!.emailId.orEmpty()
                findViewById<EditText>(R.id.etEmailId).setText(oldEmail)
                findViewById<ImageView>(R.id.ivEmailView).setImageResource(R.drawable.ic_eye_view)

            } else {
                isEmailVisible = false
                val masked: String = maskGmail(userDetailsResponse!!.emailId.orEmpty())
                findViewById<EditText>(R.id.etEmailId).setText(masked)
                findViewById<ImageView>(R.id.ivEmailView).setImageResource(R.drawable.ic_eye_hide)
            }
        }
        findViewById<ImageView>(R.id.ivAddress1View).setOnClickListener {
            if (!isAddress1Visible) {
                isAddress1Visible = true
                findViewById<EditText>(R.id.etAddress1).setText(
                    userDetailsResponse!!.billingAddressLine1.orEmpty())
                findViewById<ImageView>(R.id.ivAddress1View).setImageResource(R.drawable.ic_eye_view)

            } else {
                isAddress1Visible = false
                val masked: String = maskAllCharacters(userDetailsResponse!!.billingAddressLine1.orEmpty())
                findViewById<EditText>(R.id.etAddress1).setText(masked)
                findViewById<ImageView>(R.id.ivAddress1View).setImageResource(R.drawable.ic_eye_hide)
            }
        }
        findViewById<ImageView>(R.id.ivAddress2View).setOnClickListener {
            if (!isAddress2Visible) {
                isAddress2Visible = true
                findViewById<EditText>(R.id.etAddress2).setText(
                    userDetailsResponse!!.billingAddressLine2.orEmpty())
                findViewById<ImageView>(R.id.ivAddress2View).setImageResource(R.drawable.ic_eye_view)

            } else {
                isAddress2Visible = false
                val masked: String = maskAllCharacters(userDetailsResponse!!.billingAddressLine2.orEmpty())
                findViewById<EditText>(R.id.etAddress2).setText(masked)
                findViewById<ImageView>(R.id.ivAddress2View).setImageResource(R.drawable.ic_eye_hide)
            }
        }
        findViewById<ImageView>(R.id.ivLNameView).setOnClickListener {
            if (!isLnameVisible) {
                isLnameVisible = true
                findViewById<EditText>(R.id.etLastName).setText(
                    userDetailsResponse!!.lastName!!)
                findViewById<ImageView>(R.id.ivLNameView).setImageResource(R.drawable.ic_eye_view)

            } else {
                isLnameVisible = false
                val masked: String = maskCharacters(userDetailsResponse!!.lastName!!)
                findViewById<EditText>(R.id.etLastName).setText(masked)
                findViewById<ImageView>(R.id.ivLNameView).setImageResource(R.drawable.ic_eye_hide)
            }
        }
        // Revealing sets text equal to oldMobileNo, so the mobile watcher marks the number
        // verified; the masked form differs and, with isMaskingEnabled true, clears the flag.
        findViewById<ImageView>(R.id.ivMobileView).setOnClickListener {
            if (!isMobileVisible) {
                isMobileVisible = true
                findViewById<EditText>(R.id.etMobileNumber).setText(oldMobileNo)
                findViewById<ImageView>(R.id.ivMobileView).setImageResource(R.drawable.ic_eye_view)

            } else {
                isMobileVisible = false
                val masked: String = maskMobileNumber(oldMobileNo)
                findViewById<EditText>(R.id.etMobileNumber).setText(masked)
                findViewById<ImageView>(R.id.ivMobileView).setImageResource(R.drawable.ic_eye_hide)
            }
        }
        // Shows oldBirthDateFormat or its masked form, never a newly picked date.
        findViewById<ImageView>(R.id.ivBirthDateView).setOnClickListener {
            if (!isBirthDateVisible) {
                isBirthDateVisible = true
                findViewById<TextView>(R.id.tvDateOfBirth).text = oldBirthDateFormat
                findViewById<ImageView>(R.id.ivBirthDateView).setImageResource(R.drawable.ic_eye_view)

            } else {
                isBirthDateVisible = false
                val masked: String = maskBirthdate(oldBirthDateFormat)
                findViewById<TextView>(R.id.tvDateOfBirth).text = masked
                findViewById<ImageView>(R.id.ivBirthDateView).setImageResource(R.drawable.ic_eye_hide)
            }
        }
        findViewById<ImageView>(R.id.ivVerified).setOnClickListener {
        }
        // The submit button and the back arrow lead into submitProfileDetails and
        // profileUpdateValidationCheck respectively, the latter being the same path as the system
        // back press.
        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            submitProfileDetails()
        }
        findViewById<ImageView>(R.id.ivBackProfile).setOnClickListener {
            profileUpdateValidationCheck()
        }
        // Re-evaluates e-mail verification on each edit. Non-empty text equal to oldEmail, when
        // the stored profile is verified, restores the green check. Other text shows the not-valid
        // or not-verified message with the red cross and clears emailVerified; with oldEmail set
        // this happens only when isMaskingEnabled is true, with oldEmail empty it always does.
        // Empty text changes nothing.
        findViewById<EditText>(R.id.etEmailId)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    if (s.toString() != "") {
                        if (oldEmail != null && oldEmail.isNotEmpty()) {
                            // The early return keeps the verified state without touching the error
                            // text.
                            if (oldEmail == s.toString() && userDetailsResponse != null) {
                                if (userDetailsResponse!!.emailVerified) {
                                    emailVerified = true
                                    findViewById<ImageView>(R.id.ivVerified).setImageResource(R.drawable.ic_green_check)
                                    findViewById<LinearLayout>(R.id.llOtpVerification).visibility =
                                        View.GONE
                                    findViewById<RelativeLayout>(R.id.relNotVerified).visibility =
                                        View.GONE
                                    return
                                }
                            }
                            // Both branches hide the OTP row and show the not-verified row; they
                            // differ only in the message, chosen by whether the text matches
                            // EMAIL_REGEX.
                            if (!Pattern.matches(AppUtil.EMAIL_REGEX, s.toString())) {
                                if (isMaskingEnabled) {
                                    emailVerified = false
                                    findViewById<TextView>(R.id.txtEmailErrorMsg).setText(R.string.email_not_valid)
                                    findViewById<LinearLayout>(R.id.llOtpVerification).visibility =
                                        View.GONE
                                    findViewById<RelativeLayout>(R.id.relNotVerified).visibility =
                                        View.VISIBLE
                                    findViewById<ImageView>(R.id.ivVerified).setImageResource(
                                        R.drawable.ic_close_red
                                    )
                                }
                            } else {
                                if (isMaskingEnabled) {
                                    emailVerified = false
                                    findViewById<TextView>(R.id.txtEmailErrorMsg).setText(R.string.email_not_verified)
                                    findViewById<LinearLayout>(R.id.llOtpVerification).visibility =
                                        View.GONE
                                    findViewById<RelativeLayout>(R.id.relNotVerified).visibility =
                                        View.VISIBLE
                                    findViewById<ImageView>(R.id.ivVerified).setImageResource(
                                        R.drawable.ic_close_red
                                    )
                                }

                            }
                        } else {
                            if (!Pattern.matches(AppUtil.EMAIL_REGEX, s.toString())) {
                                emailVerified = false
                                findViewById<TextView>(R.id.txtEmailErrorMsg).setText(R.string.email_not_valid)
                                findViewById<LinearLayout>(R.id.llOtpVerification).visibility =
                                    View.GONE
                                findViewById<RelativeLayout>(R.id.relNotVerified).visibility =
                                    View.VISIBLE
                                findViewById<ImageView>(R.id.ivVerified).setImageResource(
                                    R.drawable.ic_close_red
                                )
                            } else if (Pattern.matches(AppUtil.EMAIL_REGEX, s.toString())) {
                                emailVerified = false
                                findViewById<TextView>(R.id.txtEmailErrorMsg).setText(R.string.email_not_verified)
                                findViewById<LinearLayout>(R.id.llOtpVerification).visibility =
                                    View.GONE
                                findViewById<RelativeLayout>(R.id.relNotVerified).visibility =
                                    View.VISIBLE
                                findViewById<ImageView>(R.id.ivVerified).setImageResource(
                                    R.drawable.ic_close_red
                                )
                            }
                        }
                    }
                }

                override fun afterTextChanged(s: Editable) {}
            })

        // Text equal to oldMobileNo shows the green check and sets mobileVerified; other non-empty
        // text, only when isMaskingEnabled is true, shows the not-verified row and clears the
        // flag. Empty text or an empty oldMobileNo changes nothing.
        findViewById<EditText>(R.id.etMobileNumber)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    if (s.toString() != "") {
                        if (oldMobileNo != null && oldMobileNo.isNotEmpty()) {
                            if (oldMobileNo == s.toString()) {
                                findViewById<ImageView>(R.id.ivVerifiedMobile).setImageResource(
                                    R.drawable.ic_green_check
                                )
                                findViewById<LinearLayout>(R.id.llOtpVerificationMobile).visibility =
                                    View.GONE
                                findViewById<RelativeLayout>(R.id.relNotVerifiedMobile).visibility =
                                    View.GONE
                                mobileVerified = true
                            } else {
                                if (isMaskingEnabled) {
                                    mobileVerified = false
                                    findViewById<LinearLayout>(R.id.llOtpVerificationMobile).visibility =
                                        View.GONE
                                    findViewById<RelativeLayout>(R.id.relNotVerifiedMobile).visibility =
                                        View.VISIBLE
                                    findViewById<ImageView>(R.id.ivVerifiedMobile).setImageResource(
                                        R.drawable.ic_close_red
                                    )
                                }
                            }
                        }
                    }
                }

                override fun afterTextChanged(s: Editable) {}
            })
    }


    /**
     * EventBus routes each String event posted while this activity is registered to this handler
     * by type. TRUE shows a non-cancelable dialog whose OK opens LoginActivity and closes this
     * screen; SUCCESS only closes the progress dialog; any other string shows the profile-creation
     * error toast.
     */
    @Subscribe
    fun getMessage(s: String) {
        if (s == "TRUE") {
            AppUtil.dismissDialog()
            SingleCustomDialog(
                this@ProfileActivity,
                "",
                "User Created Successfully. Please login now",
                "OK",
                { dialog ->
                    dialog.dismiss()
                    startActivity(
                        Intent(
                            this@ProfileActivity,
                            LoginActivity::class.java
                        )
                    )
                    finish()
                },
                false
            ).setCancelable(false)
        } else if (s == "SUCCESS") {
            AppUtil.dismissDialog()

        } else {
            AppUtil.dismissDialog()
            showToast("Error in creating user profile")
        }
    }

    /**
     * A connection change closes any running progress dialog and shows or hides the banner from
     * the reported state.
     */
    @Subscribe
    fun getMessage(internetConnectionStatus: InternetConnectionStatus) {
        // here subscribing to status response for getting api response
        if (AppUtil.isDialogRunning()) AppUtil.dismissDialog()
        val isConnected: Boolean = internetConnectionStatus.get()
        AppUtil.showinternetConnectionStatus(
            isConnected,
            R.id.connectivity_status,
            findViewById(R.id.connectivity_status),
            findViewById(R.id.container),
            600
        )
    }

    /**
     * Successful e-mail OTP: the current text becomes the known e-mail, the OTP box is cleared,
     * both verification flags are set, and the token is kept for the create-user request.
     */
    @Subscribe
    fun getMessage(verifyEmailOTPResponse: VerifyEmailOTPResponse) {
        // here subscribing to status response for getting api response
        AppUtil.dismissDialog()
        findViewById<ImageView>(R.id.ivVerified).setImageResource(R.drawable.ic_green_check)
        findViewById<LinearLayout>(R.id.llOtpVerification).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.relNotVerified).visibility = View.GONE
        oldEmail = findViewById<EditText>(R.id.etEmailId).text.toString()
        findViewById<EditText>(R.id.etOTP).setText("")
        showToast("OTP verified successfully")
        emailVerified = true
        if (userDetailsResponse != null) {
            userDetailsResponse?.emailVerified = true
        }
        onboardingEmailToken = verifyEmailOTPResponse.onboardingToken
    }

    /**
     * ErrorResponse carries several outcomes. msg VERIFY OTP SUCCESS with status 200 marks the
     * e-mail verified like the handler above but leaves onboardingEmailToken unchanged; with any
     * other status the OTP is rejected and both flags cleared. Status 1001 is handled as a failed
     * pin-code lookup. Anything else only shows msg.
     */
    @Subscribe
    fun getMessage(errorResponse: ErrorResponse) {
        // here subscribing to status response for getting api response
        AppUtil.dismissDialog()
        if (errorResponse.msg == "VERIFY OTP SUCCESS") {
            if (errorResponse.statusCode == 200) {
                findViewById<ImageView>(R.id.ivVerified).setImageResource(R.drawable.ic_green_check)
                findViewById<LinearLayout>(R.id.llOtpVerification).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.relNotVerified).visibility = View.GONE
                oldEmail = findViewById<EditText>(R.id.etEmailId).text.toString()
                findViewById<EditText>(R.id.etOTP).setText("")
                showToast("OTP verified successfully")
                emailVerified = true
                if (userDetailsResponse != null) {
                    userDetailsResponse?.emailVerified = true
                }
            } else {
                showToast("OTP entered is invalid")
                emailVerified = false
                if (userDetailsResponse != null) {
                    userDetailsResponse?.emailVerified = false
                }
            }
        } else if (errorResponse.statusCode == 1001) {
            // Clearing addressResponse and the City and State fields makes validation reject the
            // pin code until a later lookup succeeds.
            addressResponse = null
            showToast(errorResponse.msg)
            findViewById<EditText>(R.id.etCity).setText("")
            findViewById<EditText>(R.id.etState).setText("")
        } else {
            showToast(errorResponse.msg)
        }
    }

    /**
     * Pin-code lookup result: stored for submit, with the city shown in title case from its
     * district and the state from its stateCode, which are the values later sent as billingCity
     * and billingState.
     */
    @Subscribe
    fun getMessage(pincodeResponse: AddressResponse) {
        AppUtil.dismissDialog()
        addressResponse = pincodeResponse
        findViewById<TextView>(R.id.pin_error).visibility = View.GONE
        findViewById<EditText>(R.id.etCity).setText(
            AppUtil.toTitleCase(pincodeResponse.district)
        )
        findViewById<EditText>(R.id.etState).setText(pincodeResponse.stateCode)
    }

    /**
     * A ResponseBody event is taken as an e-mail OTP having been sent: a toast, then the OTP row
     * is shown along with the not-verified row.
     */
    @Subscribe
    fun getMessage(responseBody: ResponseBody) {
        AppUtil.dismissDialog()
        val message = resources.getString(R.string.otp_sent_to_email)
        showToast(message)
        findViewById<LinearLayout>(R.id.llOtpVerification).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.relNotVerified).visibility = View.VISIBLE
    }

    /**
     * Profile update result. Keeps only vehicles whose lower-cased fuelType is one of the six
     * listed values (a null type becomes the text null and is dropped), puts unexpired ones before
     * expired ones with each group in its original order, saves the rebuilt profile as JSON under
     * spUserInfo and its mobile under spMobile, then leaves the screen. Example: [petrol expired,
     * electric, diesel active] becomes [diesel active, petrol expired].
     */
    @Subscribe
    fun getMessage(loginResponse: UserDetailsResponse) {
        val vehicleListFiltered: MutableList<Vehicle> = ArrayList()
        val vehicleIterator = loginResponse.vehicles.iterator()
        while (vehicleIterator.hasNext()) {
            val vehicle: Vehicle = vehicleIterator.next()
            val fuelType: String = vehicle.fuelType.toString()
            if (fuelType.lowercase(Locale.getDefault()) == "diesel"
                || fuelType.lowercase(Locale.getDefault()) == "petrol"
                || fuelType.lowercase(Locale.getDefault()) == "cng"
                || fuelType.lowercase(Locale.getDefault()) == "bifuel_petrol_cng"
                || fuelType.lowercase(Locale.getDefault()) == "petrol/cng"
                || fuelType.lowercase(Locale.getDefault()) == "petrol/ethanol"
            ) {
                vehicleListFiltered.add(vehicle)
            }
        }

        //push active vehicle in top of the list
        val listActiveVehicle: MutableList<Vehicle> = ArrayList()
        val listDeactiveVehicle: MutableList<Vehicle> = ArrayList()
        for (iterator: Vehicle in vehicleListFiltered) {
            // Every kept vehicle must carry validityEndDateTime, or the !! throws.
            if (AppUtil.isExpired(iterator.validityEndDateTime!!)) {
                listDeactiveVehicle.add(iterator)
            } else {
                listActiveVehicle.add(iterator)
            }
        }

        val listFilter: ArrayList<Vehicle> = ArrayList()
        listFilter.addAll(listActiveVehicle)
        listFilter.addAll(listDeactiveVehicle)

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
            listFilter
        )
        val data = Gson().toJson(userDetailsResponse)
        SPUtil.setString(this, getString(R.string.spUserInfo), data)
        showToast("Personal details updated successfully")
        SPUtil.setString(this, getString(R.string.spMobile), userDetailsResponse!!.mobile)
        navigateScreenAfterUpdateProfile()
    }

    /**
     * Mobile OTP outcome: a status of true in any letter case marks the number verified and hides
     * its OTP row; anything else shows the invalid-OTP message and leaves mobileVerified as it
     * was.
     */
    @Subscribe
    fun getMessage(verifyOTPResponse: VerifyOTPResponse) {
        if (verifyOTPResponse.status.equals("true", true)) {
            AppUtil.dismissDialog()
            findViewById<ImageView>(R.id.ivVerifiedMobile).setImageResource(R.drawable.ic_green_check)
            findViewById<LinearLayout>(R.id.llOtpVerificationMobile).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.relNotVerifiedMobile).visibility = View.GONE
            oldMobileNo = findViewById<EditText>(R.id.etEmailId).text.toString()
            findViewById<EditText>(R.id.etOTPMobile).setText("")
            showToast("OTP verified successfully")
            mobileVerified = true
        } else {
            AppUtil.dismissDialog()
            showToast(getString(R.string.invalid_otp))
        }
    }

    /**
     * The status must be exactly TRUE to show the mobile OTP row; otherwise the progress dialog
     * just closes.
     */
    @Subscribe
    fun getMessage(otpSendResponse: MobileNoOTPSendResponse) {
        AppUtil.dismissDialog()
        if (otpSendResponse.status == "TRUE") {
            showToast("Otp sent successfully.")
            findViewById<LinearLayout>(R.id.llOtpVerificationMobile).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.relNotVerifiedMobile).visibility = View.VISIBLE
        }
    }

    /**
     * Second step of the mobile OTP flow: an unused number gets an OTP sent and the progress
     * dialog stays open until the MobileNoOTPSendResponse handler closes it; a number in use ends
     * the flow with a toast.
     */
    @Subscribe
    fun getMessage(userCheckResponse: UserCheckResponse) {
        if (userCheckResponse.inUse) {
            AppUtil.dismissDialog()
            showToast("This mobile number is already in use.")
        } else {
            OnBoardingService().callSendOTPAPI(
                this,
                "+91" + findViewById<EditText>(R.id.etMobileNumber).text,
                true
            )
        }
    }

    /**
     * The start time is set here and again in onResume; onPause sets endTime before the time on
     * screen is recorded.
     */
    override fun onStart() {
        super.onStart()
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime", "${AppConstants.startTime}")
    }

    /**
     * Edit modes simply close. After onboarding, two tracking values are cleared, the login flag
     * is set, and the dashboard opens with CLEAR_TOP and NEW_TASK before this screen finishes.
     */
    fun navigateScreenAfterUpdateProfile() {
        if (navigatedFrom == "MY_SPACE" || navigatedFrom == "SUBSCRIPTION") {
            finish()
        } else {
            SPUtil.setString(this, getString(R.string.spTrackCreationTime), "")
            SPUtil.setString(this, getString(R.string.spUTCEventDateTime), "")
            SPUtil.setString(this, getString(R.string.spisLogin), "true")
            val intent = Intent(
                this@ProfileActivity,
                DashboardActivity::class.java
            )
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        AppConstants.endTime = System.currentTimeMillis()
        AppUtil.getTimeSpentOnScreen("Personal_Detail_Screen")
    }

    /**
     * Back goes through the change check instead of the default handling, so the screen closes
     * only where that method calls finish().
     */
    override fun onBackPressed() {
        profileUpdateValidationCheck()
    }

    /**
     * Gallery result: resolve the file path from the MediaStore DATA column, show the picked image
     * at once, read the file into memory and start the upload behind a progress dialog. url is set
     * to the upload location before any result arrives, so a later submit or back check already
     * sees it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == IMAGE_PICK_CODE) {
            val selectedImage = data!!.data!!
            var selectedPath = ""
            val filePathColumn = arrayOf(MediaStore.Images.Media.DATA)
            val cursor = contentResolver.query(selectedImage, filePathColumn, null, null, null)
            cursor!!.moveToFirst()
            val columnIndex = cursor.getColumnIndex(filePathColumn[0])
            selectedPath = cursor.getString(columnIndex)
            cursor.close()

            // The file name is the path after the last slash, e.g. /storage/Pictures/IMG_01.jpg
            // gives IMG_01.jpg, and its extension .jpg ends the uploaded name.
            filename = selectedPath.substring(
                selectedPath.lastIndexOf("/") + 1
            )

            GlideApp.with(this) //passing context
                .load(data.data)
                .placeholder(R.drawable.ic_user)
                .error(R.drawable.ic_user)
                .apply(RequestOptions.circleCropTransform())
                .into(findViewById<ImageView>(R.id.ivProfileImage))

            val inputStream: InputStream =
                FileInputStream(File(selectedPath))

            val data: ByteArray = ByteArray(inputStream.available())
            while (inputStream.read(data) != -1) {
            }

            val requestBody = RequestBody.create("application/octet-stream".toMediaTypeOrNull(), data)
            AppUtil.showDialog(this@ProfileActivity, "Uploading profile image...")

            val fileType = filename!!.substring(filename!!.lastIndexOf("."))
            val vehicleUserId = SPUtil.getString(this, getString(R.string.spVid))!!

            // The upload name is profile_ followed by the current time in milliseconds and the
            // extension, e.g. profile_<millis>.jpg, appended to USERPROFILE_PIC_URL.
            url = AppConstants.USERPROFILE_PIC_URL +
                    "profile" + "_" + System.currentTimeMillis() + fileType
            VehicleService().callUserProfileImageUpload(
                this, requestBody,
                "profile" + "_" +
                        System.currentTimeMillis() + fileType
            )
        }
    }
}
