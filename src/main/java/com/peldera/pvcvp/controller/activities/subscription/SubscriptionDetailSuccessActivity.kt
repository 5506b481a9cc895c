/*
 * Shows one subscription passed in through the intent, with the car image, the displayed vehicle
 * id, the validity dates and the expiry status. In onCreate the cached user JSON is searched for
 * the vehicle whose chassis number equals the subscription's vehicleId, and that vehicle's product
 * line and colour build the image path. Each onResume starts two network requests, and their
 * results come back to the @Subscribe getMessage overloads. A SubscriptionPurchased result fills
 * the history list, and a UserDetailsResponse result rewrites the cached user JSON with filtered,
 * reordered vehicles. onStart and onResume set AppConstants.startTime and onPause sets endTime, so
 * the screen time is measured from the later of those two calls.
 */
package com.peldera.pvcvp.controller.activities.subscription

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.onboarding.UserProfileBody
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.controller.activities.sync.SyncActivity
import com.peldera.pvcvp.controller.adapters.SubscriptionHistoryAdapter
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.onboarding.Vehicle
import com.peldera.pvcvp.model.subscription.SubscriptionDetails
import com.peldera.pvcvp.model.subscription.SubscriptionPurchased
import com.peldera.pvcvp.services.ConnectedSubscriptionService
import com.peldera.pvcvp.services.OnBoardingService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import java.util.Locale
import kotlin.math.abs
import org.greenrobot.eventbus.Subscribe

class SubscriptionDetailSuccessActivity : BusBaseActivity() {

    /**
     * Assigned only in setRecyclerView, which runs only after a SubscriptionPurchased event with
     * elements; reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var subscriptionHistoryAdapter: SubscriptionHistoryAdapter
    /**
     * Holds only entries whose status is "SUCCESS". The same list instance is handed to every
     * adapter that setRecyclerView creates.
     */
    var subscriptionHistory = ArrayList<SubscriptionDetails>()
    /**
     * Filled in onResume from the "chassisNumber" extra and used for the history request; onCreate
     * matches the vehicle by subscriptionDetails.vehicleId instead.
     */
    var chassisNumber = ""
    /**
     * The default instance lasts only until onCreate replaces it with the "subscriptionDetails"
     * parcelable extra.
     */
    var subscriptionDetails = SubscriptionDetails()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription_detail)
        // The tag "No" marks the history section as expanded. The up arrow and the visible history
        // set here match that tag, and the linMore click listener flips all three together.
        findViewById<RelativeLayout>(R.id.linMore).tag = "No"
        findViewById<ImageView>(R.id.ivChange).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_arrowup_blue))
        findViewById<LinearLayout>(R.id.linHistoy).visibility = View.VISIBLE

        val connectionProgressbar = findViewById<ProgressBar>(R.id.connection_progressbar)
        AppUtil.remoteCommandStatusWithProgress(this, connectionProgressbar)

        findViewById<Button>(R.id.btnRenew).text = "Home"
        // The activity needs this extra; if it is missing the !! throws during onCreate.
        subscriptionDetails = intent?.getParcelableExtra("subscriptionDetails")!!

        // These stay empty when no cached vehicle matches. An empty name then reaches none of the
        // key branches and falls to the default drawable, and an empty vIn makes the id line show
        // vehicleId.
        var carName = ""
        var productLine = ""
        var carColor = ""
        var vIn = ""
        val gson = Gson()
        val userInfo = SPUtil.getString(this, getString(R.string.spUserInfo))
        // The cached user info must be present and parseable, because the loop below reads
        // vehicles from the result without a null check.
        val userDetailsResponse = gson.fromJson(userInfo, UserDetailsResponse::class.java)

        // Only the first vehicle whose chassis number matches is used, since the loop breaks on
        // it.
        for (vehicle in userDetailsResponse.vehicles) {
            if (vehicle.chassisNumber == subscriptionDetails.vehicleId) {
                // parentProductLine and colour are required for the matched vehicle and throw if
                // null; productLine may be null and becomes an empty string.
                carName = vehicle.parentProductLine!!
                productLine = vehicle.productLine ?: ""
                carColor = vehicle.colour!!
                // Prefers the registration number and falls back to the chassis number.
                vIn =
                    if (vehicle.registrationNumber == null) vehicle.chassisNumber!! else vehicle.registrationNumber!!
                break
            }
        }

        // Spaces become underscores before the name is reduced to an image key. The first test
        // compares the whole name, while the rest test for a substring in order, so a name
        // containing several markers takes the first one that matches. A name that matches no
        // branch keeps its underscored form, for example "Abc Def" becomes "Abc_Def" and is
        // lowercased to "abc_def" wherever it is used.
        var mainProductLine = carName.replace(" ", "_")

        if (mainProductLine.lowercase(Locale.getDefault()) == "Gravitas".lowercase(Locale.ROOT))
            mainProductLine = "safari"
        else if (mainProductLine.lowercase(Locale.getDefault()).contains("safari"))
            mainProductLine = "safari"
        else if (mainProductLine.lowercase(Locale.getDefault()).contains("hbx"))
            mainProductLine = "punch"
        else if (mainProductLine.lowercase(Locale.getDefault()).contains("punch"))
            mainProductLine = "punch"
        else if (mainProductLine.lowercase(Locale.getDefault()).contains("altroz"))
            mainProductLine = "altroz"

        // The colour gets the same space-to-underscore treatment and is resolved with the
        // lowercased key and the raw productLine.
        val modelCode = carColor.replace(" ", "_")
        val carColorCode = AppUtil.getCarColorCode(
            modelCode, mainProductLine.lowercase(
                Locale.getDefault()
            ), this, productLine
        )

        // The result has the form masterUrl/key/colorcode/ with both parts lowercased, for example
        // masterUrl + "/abc/xy/". The density-specific file name is appended below.
        val baseURL: String = AppUtil.getMasterUrl(this) + "/" + mainProductLine.lowercase(
            Locale.getDefault()
        ) + "/" + (carColorCode.lowercase(Locale.getDefault())) + "/"

        val image = findViewById<ImageView>(R.id.image)
        val deviceResolution = AppUtil.getDeviceResolution(this)
        // The density label selects one of three image file names. Each branch uses the stored
        // bitmap when one exists and otherwise a bundled drawable chosen by key. A label that is
        // not listed in any branch matches nothing and leaves the layout's own image.
        when (deviceResolution) {
            "DENSITY_XXXHIGH", "DENSITY_XXHIGH", "DENSITY_600", "DENSITY_560", "DENSITY_DEVICE_STABLE", "DENSITY_420", "DENSITY_440" -> {
                // A null result means no image is stored under this path, and the bundled fallback
                // is used.
                val bitmap = AppUtil.getStoredImage(baseURL + AppConstants.XXHDPI_MYCARIMAGENAME)
                if (bitmap != null) {
                    image.setImageDrawable(
                        BitmapDrawable(
                            resources, bitmap
                        )
                    )
                } else {
                    // The fourth key has no branch in the normalization above, so it matches only
                    // when the underscored name already equals it in lower case. Every other
                    // unknown key gets the default drawable.
                    when (mainProductLine.lowercase(Locale.getDefault())) {
                        "altroz" -> image.setImageDrawable(resources.getDrawable(R.drawable.altroz_my_space))
                        "safari" -> image.setImageDrawable(resources.getDrawable(R.drawable.gravitas_my_space))
                        "punch" -> image.setImageDrawable(resources.getDrawable(R.drawable.hbx_side_view))
                        "harrier" -> image.setImageDrawable(resources.getDrawable(R.drawable.harrier_my_space))
                        else -> image.setImageDrawable(resources.getDrawable(R.drawable.nexon_my_space_tectonic_blue))
                    }
                }
            }

            "DENSITY_400", "DENSITY_XHIGH", "DENSITY_360", "DENSITY_340", "DENSITY_300" -> {
                // Same lookup and fallback as the first group, with the mid-density file name.
                val bitmap = AppUtil.getStoredImage(baseURL + AppConstants.XHDPI_MYCARIMAGENAME)
                if (bitmap != null) {
                    image.setImageDrawable(
                        BitmapDrawable(
                            resources, bitmap
                        )
                    )
                } else {
                    when (mainProductLine.lowercase(Locale.getDefault())) {
                        "altroz" -> image.setImageDrawable(resources.getDrawable(R.drawable.altroz_my_space))
                        "safari" -> image.setImageDrawable(resources.getDrawable(R.drawable.gravitas_my_space))
                        "punch" -> image.setImageDrawable(resources.getDrawable(R.drawable.hbx_side_view))
                        "harrier" -> image.setImageDrawable(resources.getDrawable(R.drawable.harrier_my_space))
                        else -> image.setImageDrawable(resources.getDrawable(R.drawable.nexon_my_space_tectonic_blue))
                    }
                }
            }


            "DENSITY_HIGH", "DENSITY_MEDIUM", "DENSITY_LOW", "DENSITY_280", "DENSITY_260" -> {
                // Same lookup and fallback, with the low-density file name.
                val bitmap = AppUtil.getStoredImage(baseURL + AppConstants.HDPI_MYCARIMAGENAME)
                if (bitmap != null) {
                    image.setImageDrawable(
                        BitmapDrawable(
                            resources, bitmap
                        )
                    )
                } else {
                    when (mainProductLine.lowercase(Locale.getDefault())) {
                        "altroz" -> image.setImageDrawable(resources.getDrawable(R.drawable.altroz_my_space))
                        "safari" -> image.setImageDrawable(resources.getDrawable(R.drawable.gravitas_my_space))
                        "punch" -> image.setImageDrawable(resources.getDrawable(R.drawable.hbx_side_view))
                        "harrier" -> image.setImageDrawable(resources.getDrawable(R.drawable.harrier_my_space))
                        else -> image.setImageDrawable(resources.getDrawable(R.drawable.nexon_my_space_tectonic_blue))
                    }
                }
            }
        }

        // vIn is empty only when no cached vehicle matched, and then the raw vehicleId is shown.
        var registrationNumber =
            if (vIn == "") subscriptionDetails.vehicleId else vIn

        findViewById<TextView>(R.id.tvRegNumber).text = registrationNumber

        findViewById<TextView>(R.id.tvPackageName).text = subscriptionDetails.name
        // With no start date the let yields null and the TextView shows nothing.
        findViewById<TextView>(R.id.tvDateFrom).text = subscriptionDetails.validityStartDateTime?.let { AppUtil.convertUTCDate(it, AppConstants.UTC_FORMAT, AppConstants.DISPLAY_EXPIRE_DATE_FORMAT) }

        var days: Int = 0
        val dateTill = subscriptionDetails.validityEndDateTime
        // A null or empty end date counts as 0 days and is shown as expiring today below.
        if (dateTill.isNullOrEmpty()) {
            days = 0
        } else {
            days = AppUtil.getDaysFromDates(dateTill)
        }

        val limBottom = findViewById<LinearLayout>(R.id.limBottom)
        val tvExpireDays = findViewById<TextView>(R.id.tvExpireDays)
        limBottom.visibility = View.VISIBLE
        // Counts below DEFAULT_DAYS get the orange icon and a note, and the rest get the green
        // icon with the note hidden. For example, days = 0 shows "(Expiring today)", -1 shows
        // "(Expired 1 day ago)" and -3 shows "(Expired 3 days ago)" through abs.
        if (AppConstants.DEFAULT_DAYS > days) {
            findViewById<ImageView>(R.id.iv_status).setImageResource(R.drawable.ic_status_orange_circle)
            if (days == 0) {
                tvExpireDays.text = "(Expiring today)"
            } else if (days == -1) {
                tvExpireDays.text = "(Expired " + abs(days) + " day ago)"
            } else {
                tvExpireDays.text = "(Expired " + abs(days) + " days ago)"
            }
            limBottom.visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_status).setImageResource(R.drawable.ic_status_green)
            tvExpireDays.visibility = View.GONE
            limBottom.visibility = View.VISIBLE
        }

        // Only null shows "0 Days"; an empty string is still passed to convertUTCDate.
        if (dateTill != null) {
            findViewById<TextView>(R.id.tvDateTill).text = AppUtil.convertUTCDate(
                dateTill, AppConstants.UTC_FORMAT, (AppConstants.DISPLAY_EXPIRE_DATE_FORMAT)
            )
        } else {
            findViewById<TextView>(R.id.tvDateTill).text = "0 Days"
        }


        findViewById<TextView>(R.id.tvSubscriptionDesc).text = subscriptionDetails.caption

        // Listeners are attached after every view above has been filled.
        setListeners()
    }

    override fun onStart() {
        super.onStart()
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime", "" + AppConstants.startTime)

    }

    override fun onPause() {
        super.onPause()
        AppConstants.endTime = System.currentTimeMillis()
        // Records the time from the last onStart or onResume to now under this screen's name.
        AppUtil.getTimeSpentOnScreen("Subscription_Details_Screen")
    }

    private fun setListeners() {

        findViewById<Button>(R.id.btnRenew).setOnClickListener {
            // When the stored flag is "true", the button goes straight to the dashboard. Otherwise
            // it first stores the subscription's vehicleId under spVid and then opens the sync
            // screen. In both paths the flags clear the task, so the back stack does not return
            // here.
            if (SPUtil.getString(this, getString(R.string.spSycnedTried)) == "true") {
                val intent = Intent(this@SubscriptionDetailSuccessActivity, DashboardActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                finish()
            } else {
                SPUtil.setString(
                    this@SubscriptionDetailSuccessActivity, getString(R.string.spVid), subscriptionDetails.vehicleId
                )
                val intent = Intent(this@SubscriptionDetailSuccessActivity, SyncActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                finish()
            }
        }

        val toolbarIvBack = findViewById<ImageView>(R.id.toolbar_iv_back)
        // The back icon is hidden on this screen.
        toolbarIvBack.visibility = View.INVISIBLE
        toolbarIvBack.setOnClickListener {

        }

        val linMore = findViewById<RelativeLayout>(R.id.linMore)
        linMore.setOnClickListener {
            // The tag string is the only record of the expanded state. "Yes" collapses the history
            // back to visible with the up arrow, and anything else hides it with the down arrow.
            if (it.tag.toString() == "Yes") {
                linMore.tag = "No"
                findViewById<ImageView>(R.id.ivChange).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_arrowup_blue))
                findViewById<LinearLayout>(R.id.linHistoy).visibility = View.VISIBLE
            } else {
                linMore.tag = "Yes"
                findViewById<ImageView>(R.id.ivChange).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_arrowdown_blue))
                findViewById<LinearLayout>(R.id.linHistoy).visibility = View.GONE
            }
        }
    }

    /**
     * Each call creates a new layout manager and a new adapter over subscriptionHistory, which
     * replaces whatever list the view showed before.
     */
    private fun setRecyclerView() {
        val rvSubscriptionHistoryList = findViewById<RecyclerView>(R.id.rvSubscriptionHistoryList)
        rvSubscriptionHistoryList.layoutManager = LinearLayoutManager(this)
        subscriptionHistoryAdapter = SubscriptionHistoryAdapter(this, subscriptionHistory)
        rvSubscriptionHistoryList.adapter = subscriptionHistoryAdapter
    }

    @Subscribe
    fun getMessage(loginResponse: UserDetailsResponse) {
        AppUtil.dismissDialog()
        val listPetrol = ArrayList<Vehicle>()
        for (vehicle in loginResponse.vehicles) {
            // The fuel type is matched in lower case against six exact values. A null fuel type
            // turns into "null" through toString and is dropped.
            val fuelType = vehicle.fuelType.toString().lowercase(Locale.getDefault())

            if (fuelType == "diesel" || fuelType == "petrol" ||  fuelType == "cng" || fuelType == "bifuel_petrol_cng" || fuelType == "petrol/cng" || fuelType == "petrol/ethanol") {
                listPetrol.add(vehicle)
            }
        }

        val activeList = ArrayList<Vehicle>()
        val list = ArrayList<Vehicle>()

        // Active vehicles are stored ahead of expired ones
        for (vehicle in listPetrol) {
            val expireDate = vehicle.validityEndDateTime
            // Every vehicle that passes the fuel filter must have an end date, or the !! throws.
            if (AppUtil.isExpired(expireDate!!)) {
                list.add(vehicle)
            } else {
                activeList.add(vehicle)
            }
        }

        // Active vehicles come first and expired ones after, each in its original order. For
        // example, [A expired, B active, C active] becomes [B, C, A].
        val remList = ArrayList<Vehicle>()
        remList.addAll(activeList)
        remList.addAll(list)

        // Every profile field is copied unchanged and only the vehicle list is replaced.
        val userDetailsResponse = UserDetailsResponse(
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
            remList
        )
        val jsonObject = Gson().toJson(userDetailsResponse)
        // This overwrites the same cached JSON that onCreate reads to find the vehicle.
        SPUtil.setString(this@SubscriptionDetailSuccessActivity, getString(R.string.spUserInfo), jsonObject)

    }

    override fun onResume() {
        super.onResume()
        // This runs after onStart, so the time recorded by onPause counts from here.
        AppConstants.startTime = System.currentTimeMillis()
        if (AppUtil.isConnected()) {
            // When back online, the banner is updated only if it is currently showing.
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(), R.id.connectivity_status, findViewById<LinearLayout>(R.id.connectivity_status), findViewById<RelativeLayout>(R.id.container), 600L
                )
            }
            // Requires the "chassisNumber" extra and a stored mobile number; if either is missing,
            // the !! throws.
            val extras = intent.extras!!
            chassisNumber = extras.getString("chassisNumber")!!
            // The dialog is shown before both requests start, and either response handler
            // dismisses it.
            AppUtil.showDialog(this@SubscriptionDetailSuccessActivity)
            ConnectedSubscriptionService().callGetPurchaseHistoryByChassis(this, chassisNumber)
            val mobile = SPUtil.getString(this, getString(R.string.spMobile))!!
            val userProfileBody = UserProfileBody()
            userProfileBody.mobileNumber = mobile
            OnBoardingService().callGetUserDetailsWithMobile(this, userProfileBody)
        } else {
            // When offline, no request is made, and the banner is shown only if it is currently
            // hidden.
            AppUtil.dismissDialog()
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(), R.id.connectivity_status, findViewById<LinearLayout>(R.id.connectivity_status), findViewById<RelativeLayout>(R.id.container), 600L
                )
            }
        }
    }

    override fun onBackPressed() {

    }

    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        Log.e("--- ", "Received response from Broadcast : " + event.get())
        // The flag from the broadcast event is passed on directly, so the banner follows each
        // change in connectivity.
        val connected = event.get()
        AppUtil.showinternetConnectionStatus(connected, R.id.connectivity_status, findViewById<LinearLayout>(R.id.connectivity_status), findViewById<RelativeLayout>(R.id.container), 600L)
    }

    @Subscribe
    fun getMessage(subscriptionResponse: SubscriptionPurchased) {
        // The dialog is dismissed even when the history is empty.
        AppUtil.dismissDialog()
        // With no elements the list is not made visible. Otherwise subscriptionHistory is refilled
        // with only "SUCCESS" entries, and a new adapter is attached over the whole list each
        // time.
        if (subscriptionResponse.totalElements > 0) {
            subscriptionHistory.clear()
            for (response in subscriptionResponse.subscriptionDetails) {
                if (response.status == "SUCCESS") subscriptionHistory.add(response)
            }
            findViewById<RecyclerView>(R.id.rvSubscriptionHistoryList).visibility = View.VISIBLE
            setRecyclerView()
        }
    }


}
