/*
 * Shows one vehicle's current subscription with its purchase history and top-up plans, and opens a
 * payment checkout for an order. onCreate reads the vehicle and subscription from the intent and
 * fills the header views. It then asks ConnectedSubscriptionService for plans and purchase history
 * by chassis. Replies arrive on the event bus as SubscriptionPlans, SubscriptionPurchased,
 * OrderIdResponse or ErrorResponse, and the getMessage overload for each type handles it. A tapped
 * plan is kept in selectedPlan, and startPayment reads its amount when an OrderIdResponse arrives,
 * while the user profile loaded from shared preferences decides whether renewal can proceed.
 */
package com.peldera.pvcvp.controller.activities.subscription

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.razorpay.Checkout
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.adapters.SubscriptionHistoryAdapter
import com.peldera.pvcvp.controller.adapters.SubscriptionPlanAdapter
import com.peldera.pvcvp.listeners.RecyclerViewItemClickListener
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.onboarding.Vehicle
import com.peldera.pvcvp.model.subscription.OrderIdResponse
import com.peldera.pvcvp.model.subscription.Plan
import com.peldera.pvcvp.model.subscription.SubscriptionDetails
import com.peldera.pvcvp.model.subscription.SubscriptionPlans
import com.peldera.pvcvp.model.subscription.SubscriptionPurchased
import com.peldera.pvcvp.services.ConnectedSubscriptionService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.Keys
import com.peldera.pvcvp.utils.dialog.NewAppRedirectionForRegistrationDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.utils.showToast

import java.util.ArrayList
import java.util.Locale

import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class SubscriptionDetailActivity : BusBaseActivity() {
    /**
     * Rebuilt on every setRecyclerView call, so it always wraps whichever subscriptionHistory list
     * is current at that moment.
     */
    private lateinit var subscriptionHistoryAdapter: SubscriptionHistoryAdapter
    /**
     * Replaced, not cleared, by each non-empty SubscriptionPurchased event, which is why the
     * adapter has to be rebuilt afterwards to see the new list.
     */
    var subscriptionHistory = ArrayList<SubscriptionDetails>()
    /**
     * Read from the "user_vehicle_detail" extra in init; it stays null when the extra is missing,
     * so every read goes through a safe call.
     */
    var userVehicleDetails: Vehicle? = null
    var subscriptionDetail: SubscriptionDetails? = null
    /**
     * Overwritten with AppConstants.VIN_ID before each service call, not taken from
     * userVehicleDetails.
     */
    var chassisNumber: String = ""

    /**
     * Starts as an empty object so the renew check has something to read before the first load;
     * replaced from shared preferences on each resume and in callGetPurchaseHistoryByChassis.
     */
    var userDetailsResponse = UserDetailsResponse()
    /**
     * Set in onCreate after init runs and forwarded unchanged to SubscriptionPlanActivity when the
     * user renews.
     */
    var source: String? = null
    var mView: View? = null

    var selectVal = ""
    /**
     * Null until a plan row is tapped; startPayment takes the checkout amount from it.
     */
    var selectedPlan: Plan? = null
    /**
     * Replaced by a fresh list on each non-empty SubscriptionPlans event; the plan click handler
     * indexes into this field, so the plan adapter is rebuilt right after each replacement.
     */
    var list: ArrayList<Plan> = ArrayList()

    /**
     * Receives the external order id that is handed to the checkout, while receipt keeps the
     * service's own order id.
     */
    var orderId = ""
    var receipt = ""


    /**
     * Attached to the terms checkbox in setRecyclerView_plan; only the add-top-up button's
     * background switches between blue (checked) and gray (unchecked).
     */
    val mClick = View.OnClickListener { v ->
        when (v.id) {
            R.id.ch_terms -> if (findViewById<CheckBox>(R.id.ch_terms).isChecked) {
                findViewById<TextView>(R.id.addtopupdetails).setBackgroundResource(R.drawable.new_blue_btn_background)
            } else {
                findViewById<TextView>(R.id.addtopupdetails).setBackgroundResource(R.drawable.new_gray_btn_background)
            }

        }
    }


    /**
     * This will call Api GET PurchaseHistory By Chassis
     */
    private fun callGetPurchaseHistoryByChassis() {
        // The connected branch refreshes the status banner only when it is currently showing, then
        // loads the profile and requests the history.
        if (AppUtil.isConnected()) {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    findViewById(R.id.connectivity_status),
                    findViewById(R.id.container),
                    600L
                )
            }
            // Reloads the stored profile JSON so that the renew check in setListeners sees current
            // data.
            userDetailsResponse = Gson().fromJson(
                SPUtil.getString(this, getString(R.string.spUserInfo)),
                UserDetailsResponse::class.java
            )


            // updateDetails runs before the request, so the car image and dates are drawn without
            // waiting for the network; the dialog shown here is dismissed by whichever bus handler
            // receives the reply.
            chassisNumber = AppConstants.VIN_ID
            updateDetails()
            AppUtil.showDialog(this)
            ConnectedSubscriptionService().callGetPurchaseHistoryByChassis(this, chassisNumber)
        } else {
            // Offline branch: the banner is shown only when it is hidden, so repeated calls do not
            // redraw one that is already visible.
            AppUtil.dismissDialog()
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    findViewById(R.id.connectivity_status),
                    findViewById(R.id.container),
                    600L
                )
            }
        }
    }

    /**
     * Reads the intent extras, fills the header texts, sets up renew and KYC visibility, then
     * requests the plan list.
     */
    private fun init() {
        // From API 33 the typed getParcelableExtra overload is used; older releases only offer the
        // untyped one.
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            this.userVehicleDetails = intent.getParcelableExtra(
                "user_vehicle_detail",
                Vehicle::class.java
            )
            this.subscriptionDetail =
                intent.getParcelableExtra(
                    "subscription_detail",
                    SubscriptionDetails::class.java
                )
        } else {
            this.userVehicleDetails = intent.getParcelableExtra("user_vehicle_detail")
            this.subscriptionDetail = intent.getParcelableExtra("subscription_detail")
        }
        // These views first get the raw values from the intent; updateDetails later replaces the
        // dates and description with formatted ones when an end date exists.
        this.findViewById<TextView>(R.id.tvPackageName).text = subscriptionDetail?.name
        this.findViewById<TextView>(R.id.current_package_name).text = subscriptionDetail?.name
        this.findViewById<TextView>(R.id.tvVehicleName).text = userVehicleDetails?.productLine
        this.findViewById<TextView>(R.id.tvDateRegistration).text =
            subscriptionDetail?.validityStartDateTime

        this.findViewById<TextView>(R.id.tvDateTill).text = subscriptionDetail?.validityEndDateTime
        // The year count is validityInDays divided by 365, so 730 days shows "… GB / 2 year"; a
        // null day count shows 0.
        this.findViewById<TextView>(R.id.tvSubscriptionDesc).text =
            "${subscriptionDetail?.dataPackageLimit?.let {
                AppUtil.convertMBtoGB(
                    it
                )
            }} GB / ${subscriptionDetail?.validityInDays?.div(365) ?: 0} year"

        // The renew bar is shown only when KYC is done and the vehicle is eligible for renewal;
        // this case is logged as an expired subscription, and every other case hides the bar and
        // logs an active one.
        if (userVehicleDetails?.kycDone == true && userVehicleDetails?.isRenewalEligible == true) {
            findViewById<Button>(R.id.btnRenew).visibility = View.VISIBLE
            findViewById<TextView>(R.id.topupdetails).visibility = View.GONE
            findViewById<TextView>(R.id.addtopupdetails).visibility = View.GONE
            findViewById<LinearLayout>(R.id.limBottom).visibility = View.VISIBLE
            AnalyticsConstants.trackAnalyticsSubscriptionEvent(
                "Subscription_Details_Screen",
                "Expired_Subscription", "", "", "Subscription"
            )
        } else {
            findViewById<LinearLayout>(R.id.limBottom).visibility = View.GONE
            AnalyticsConstants.trackAnalyticsSubscriptionEvent(
                "Subscription_Details_Screen",
                "Active_Subscription", "", "", "Subscription"
            )
        }

        // The KYC warning text is shown whenever kycDone is not exactly true, including when the
        // vehicle is null.
        if (userVehicleDetails?.kycDone == true) {
            findViewById<TextView>(R.id.tvKycNotDone).visibility = View.GONE

        } else {
            findViewById<TextView>(R.id.tvKycNotDone).visibility = View.VISIBLE

        }

        // Builds the plan adapter over the still-empty list so the terms checkbox listener is
        // attached before any plans arrive.
        setRecyclerView_plan()

        updateDetails()
        AppUtil.showDialog(this)
        chassisNumber = AppConstants.VIN_ID
        // The plans come back asynchronously as a SubscriptionPlans event and are handled by
        // getMessage(SubscriptionPlans).
        ConnectedSubscriptionService().callGetSubscriptionPlanByChassis(this, chassisNumber)
        AppUtil.dismissDialog()


    }

    private fun setListeners() {
        findViewById<Button>(R.id.btnRenew).setOnClickListener {
            if (userDetailsResponse.emailVerified && !userDetailsResponse.emailId.isNullOrEmpty() && !userDetailsResponse.billingAddressLine1.isNullOrEmpty() && !userDetailsResponse.billingCity.isNullOrEmpty() && !userDetailsResponse.billingPostalCode.isNullOrEmpty() && !userDetailsResponse.firstName.isNullOrEmpty() && !userDetailsResponse.lastName.isNullOrEmpty() && !userDetailsResponse.mobile.isNullOrEmpty() && !userDetailsResponse.dateOfBirth.isNullOrEmpty() && !userDetailsResponse.billingState.isNullOrEmpty() && !userDetailsResponse.billingStateCode.isNullOrEmpty()) {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Subscription_Details_Screen",
                    "Click_Renew_Plan",
                    "Subscription"
                )
                // Passes on the same source, vehicle and subscription that this screen received,
                // so the plan screen starts from the same context.
                val intent = Intent(this, SubscriptionPlanActivity::class.java)
                intent.putExtra("source", source)
                intent.putExtra("user_vehicle_detail", userVehicleDetails)
                intent.putExtra("subscription_detail", subscriptionDetail)
                startActivity(intent)
            } else {
                // The dialog takes two callbacks: the first logs an event and opens the store URL
                // with ACTION_VIEW, and the second only logs and dismisses.
                NewAppRedirectionForRegistrationDialog(
                    getString(R.string.subscription_detail_msg),
                    this@SubscriptionDetailActivity,
                    {
                        AnalyticsConstants.trackAnalyticsClickEvent(
                            "Subscription_Details_Screen",
                            "switch_to_new_app",
                            "Switch New App"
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
                            "Subscription_Details_Screen",
                            "cancel_switch_to_new_app",
                            "Switch New App"
                        )
                        it.dismiss()
                    }).show()

            }
        }

        this.findViewById<ImageView>(R.id.toolbar_iv_back).setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Subscription_Details_Screen",
                "settings_back",
                "Subscription"
            )
            finish()
        }
        // The tag holds the toggle state: "Yes" means the history is collapsed, so a tap expands
        // it and sets "No", and any other tag, including a missing one, collapses it.
        findViewById<RelativeLayout>(R.id.linMore).setOnClickListener {
            if (it.tag.toString().equals("Yes")) {
                findViewById<RelativeLayout>(R.id.linMore).tag = "No"
                findViewById<ImageView>(R.id.ivChange)
                    .setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.ic_arrowup_blue
                        )
                    )
                findViewById<LinearLayout>(R.id.linHistoy).visibility = View.VISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.linMore).tag = "Yes"
                findViewById<ImageView>(R.id.ivChange)
                    .setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.ic_arrowdown_blue
                        )
                    )
                findViewById<LinearLayout>(R.id.linHistoy).visibility = View.GONE
            }
        }

        // A one-way reveal: the link hides itself and shows the add button and the plan list, and
        // nothing here hides them again.
        this.findViewById<TextView>(R.id.topupdetails).setOnClickListener {
            findViewById<TextView>(R.id.topupdetails).visibility = View.GONE
            findViewById<TextView>(R.id.addtopupdetails).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvPlans).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llplans).visibility = View.VISIBLE

        }


    }


    /**
     * This will setRecyclerView
     */
    private fun setRecyclerView() {
        // Creates a new adapter over the current subscriptionHistory list instead of notifying the
        // old one, because getMessage replaces the list object.
        findViewById<RecyclerView>(R.id.rvSubscriptionHistoryList).layoutManager =
            LinearLayoutManager(this)
        subscriptionHistoryAdapter = SubscriptionHistoryAdapter(
            this,
            subscriptionHistory
        )
        findViewById<RecyclerView>(R.id.rvSubscriptionHistoryList).adapter =
            subscriptionHistoryAdapter
    }


    /**
     * Opens the Razorpay checkout for the given order.
     */
    private fun startPayment(orderid: String) {
        val activity = this
        val co = Checkout()
        // The checkout key comes from Keys and must be set before open is called.
        val newKey = Keys.RAZORPAYKEY()

        co.setKeyID(newKey);
        // A local copy of the profile, read again from preferences, supplies the name and prefill
        // values; it hides the field of the same name.
        val userDetailsResponse = Gson().fromJson(
            SPUtil.getString(activity, getString(R.string.spUserInfo)),
            UserDetailsResponse::class.java
        )
        try {
            val options = JSONObject()
            // The display name is the first and last name joined by a space and title-cased by
            // AppUtil.
            options.put(
                "name", AppUtil.toTitleCase(
                    "${userDetailsResponse?.firstName} ${userDetailsResponse?.lastName}"

                )
            )

            options.put("currency", "INR");
            options.put("order_id", orderid)
            // The amount is converted with toInt and then multiplied by 100 into subunits, so a
            // plan amount of 499 is sent as 49900.
            options.put("amount", selectedPlan?.amount?.toInt()?.times(100))// pass amount in currency subunits
            val prefill = JSONObject()
            prefill.put("email", userDetailsResponse.emailId)
            prefill.put("contact", userDetailsResponse.mobile)
            options.put("prefill", prefill)
            // Retry is switched off, so a failed attempt inside the checkout does not offer
            // another try.
            val retryObj = JSONObject()
            retryObj.put("enabled", false)
            options.put("retry", retryObj)
            // Any exception thrown while building the options or opening the checkout is caught
            // here and shown in a long toast.
            co.open(activity, options)
        } catch (e: Exception) {
            Toast.makeText(activity, "Error in payment: " + e.message, Toast.LENGTH_LONG).show()
            e.printStackTrace()
        }
    }


    /**
     * Connectivity events from the bus update the banner with the status carried by the event.
     */
    @Subscribe
    fun getMessage(args: InternetConnectionStatus) {
        Log.e("--- ", "Received response from Broadcast : " + args.get())
        AppUtil.showinternetConnectionStatus(
            args.get(),
            R.id.connectivity_status,
            findViewById(R.id.connectivity_status),
            findViewById(R.id.container),
            600L
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription_detail)
        // init runs before source is read; it does not use source, so this order is harmless.
        init()
        source = intent?.getStringExtra("source")
        // The history section starts expanded, with tag "No" and an up arrow, matching the
        // expanded branch of the linMore toggle.
        findViewById<RelativeLayout>(R.id.linMore).tag = "No"
        findViewById<ImageView>(R.id.ivChange)
            .setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.ic_arrowup_blue
                )
            )
        findViewById<LinearLayout>(R.id.linHistoy).visibility = View.VISIBLE
        setListeners()
        AppUtil.remoteCommandStatusWithProgress(
            this,
            findViewById<ProgressBar>(R.id.connection_progressbar)
        )
        // This second request loads the purchase history; init has already asked for the plans.
        callGetPurchaseHistoryByChassis()


    }

    override fun onPause() {
        super.onPause()
        // The end time is stamped before the screen time is reported. The start time is set in
        // onStart and onResume, and both are shared fields in AppConstants.
        AppConstants.endTime = System.currentTimeMillis()

        AppUtil.getTimeSpentOnScreen("Subscription_Details_Screen")

    }

    /**
     * Reloading the profile here means edits made on other screens count in the renew check once
     * the user comes back.
     */
    override fun onResume() {
        super.onResume()
        AppConstants.startTime = System.currentTimeMillis()
        userDetailsResponse = Gson().fromJson(
            SPUtil.getString(this, getString(R.string.spUserInfo)),
            UserDetailsResponse::class.java
        )

    }

    override fun onStart() {
        super.onStart()
        // onResume runs after onStart and overwrites this value, so the measured span starts at
        // the latest resume.
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime", AppConstants.startTime.toString())
    }

    /**
     * Builds a horizontal plan list over the current list field; a new adapter is created on each
     * call, so it always holds the latest list.
     */
    fun setRecyclerView_plan() {
        AppUtil.dismissDialog()
        "listdata $list"

        val planLayoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        findViewById<RecyclerView>(R.id.rvPlans)
            .layoutManager = planLayoutManager

        val planAdapter = SubscriptionPlanAdapter(
            list,
            this, object :
                RecyclerViewItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // Stores the tapped plan, which startPayment reads later; the position indexes
                    // the same list object that the adapter was built with.
                    selectedPlan = list[position]
                }
            })
        findViewById<RecyclerView>(R.id.rvPlans).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.rvPlans)
            .adapter = planAdapter
        planAdapter.notifyDataSetChanged()
        // Re-attaching the listener on every call is harmless, since setOnClickListener replaces
        // the previous one.
        findViewById<CheckBox>(R.id.ch_terms).setOnClickListener(mClick)


    }

    /**
     * Draws the car image, registration number and validity dates from userVehicleDetails and
     * subscriptionDetail, and also works when either of them is null.
     */
    fun updateDetails() {
        val parentModelName: String = userVehicleDetails?.parentProductLine ?: ""
        val modelName: String = userVehicleDetails?.productLine ?: ""
        val carColor: String = userVehicleDetails?.colour ?: ""
        // Uses the registration number when present, else the chassis number, else an empty
        // string.
        val regNo: String = if (userVehicleDetails?.registrationNumber == null) {
            userVehicleDetails?.chassisNumber ?: ""
        } else {
            userVehicleDetails?.registrationNumber ?: ""
        }
        // Spaces become underscores, so a parent line "A B" turns into "A_B" before the keyword
        // checks.
        var carNameToSet = parentModelName.replace(" ", "_")

        // The keyword checks run in order and each one may overwrite the result, so a name that
        // matches a later keyword ends up with that keyword's value.
        if (carNameToSet.lowercase() == "gravitas") {
            carNameToSet = "safari"
        }
        if (carNameToSet.lowercase().contains("safari")) {
            carNameToSet = "safari"
        }
        if (carNameToSet.lowercase().contains("hbx")) {
            carNameToSet = "punch"
        }
        if (carNameToSet.lowercase().contains("punch")) {
            carNameToSet = "punch"
        }
        if (carNameToSet.lowercase().contains("altroz")) {
            carNameToSet = "Altroz"
        }

        val carColorName = carColor.replace(" ", "_")
        // The colour folder comes from AppUtil using the colour, the lowercased car key and the
        // model name; the image path is master URL, then car key, then folder, then the image file
        // name.
        val folderName: String = AppUtil.getCarColorCode(
            carColorName,
            carNameToSet.lowercase(),
            this,
            modelName
        )


        val masterUrl: String = AppUtil.getMasterUrl(this)

        val loadUrl: String =
            masterUrl + "/" + carNameToSet.lowercase(Locale.getDefault()) + "/" + folderName.lowercase(
                Locale.getDefault()
            ) + "/"

        val deviceDensityLabel = AppUtil.getDeviceResolution(this)
        var dpi: String? = null
        // Each density label maps to one of three image-name constants; any other label leaves dpi
        // null, so the whole image block is skipped and the layout's own image stays.
        when (deviceDensityLabel) {
            "DENSITY_XXHIGH", "DENSITY_420", "DENSITY_440", "DENSITY_560", "DENSITY_600", "DENSITY_DEVICE_STABLE", "DENSITY_XXXHIGH" -> dpi =
                AppConstants.XXHDPI_MYCARIMAGENAME

            "DENSITY_280", "DENSITY_LOW", "DENSITY_HIGH", "DENSITY_MEDIUM", "DENSITY_260" -> dpi =
                AppConstants.HDPI_MYCARIMAGENAME

            "DENSITY_300", "DENSITY_340", "DENSITY_360", "DENSITY_400", "DENSITY_XHIGH" -> dpi =
                AppConstants.XHDPI_MYCARIMAGENAME
        }

        dpi?.let {
            // A cached image at the built path is preferred; if there is none, a bundled drawable
            // is picked by car key, with a default drawable for unknown keys.
            val bitmap = AppUtil.getStoredImage(loadUrl + it)
            if (bitmap != null) {
                findViewById<ImageView>(R.id.image)
                    .setImageDrawable(BitmapDrawable(resources, bitmap))
            } else {
                when (carNameToSet.lowercase()) {
                    "altroz" -> this.findViewById<ImageView>(R.id.image)
                        .setImageDrawable(resources.getDrawable(R.drawable.altroz_my_space))

                    "safari" -> this.findViewById<ImageView>(R.id.image)
                        .setImageDrawable(resources.getDrawable(R.drawable.gravitas_my_space))

                    "punch" -> this.findViewById<ImageView>(R.id.image)
                        .setImageDrawable(resources.getDrawable(R.drawable.hbx_side_view))

                    "harrier" -> this.findViewById<ImageView>(R.id.image)
                        .setImageDrawable(resources.getDrawable(R.drawable.harrier_my_space))

                    else -> {
                        this.findViewById<ImageView>(R.id.image)
                            .setImageDrawable(resources.getDrawable(R.drawable.nexon_my_space_tectonic_blue))
                    }
                }
            }
        }
        // When neither registration nor chassis number is known, the subscription's vehicleId is
        // shown instead.
        val registrationNo = if (regNo.equals("")) (subscriptionDetail?.vehicleId ?: "") else regNo
        findViewById<TextView>(R.id.tvRegNumber)
            .text = registrationNo
        findViewById<TextView>(R.id.tvPackageName).text = subscriptionDetail?.name
        // tvDateFrom is set only when a start date exists; otherwise it keeps whatever it showed
        // before.
        if (subscriptionDetail?.validityStartDateTime != null)
            this.findViewById<TextView>(R.id.tvDateFrom).text =
                AppUtil.convertUTCDate(
                    subscriptionDetail?.validityStartDateTime ?: "",
                    AppConstants.UTC_FORMAT,
                    AppConstants.DISPLAY_EXPIRE_DATE_FORMAT
                )
        // Without an end date the expiry line shows "NA", and the header dates and description
        // keep the raw values that init set.
        if (subscriptionDetail?.validityEndDateTime == null) {
            this.findViewById<TextView>(R.id.tvExpireDays).text = "NA"

        } else {
            val isExpired =
                AppUtil.isExpired(subscriptionDetail?.validityEndDateTime ?: "")
            val expireDate = AppUtil.convertDate(
                subscriptionDetail?.validityEndDateTime ?: "",
                AppConstants.UTC_FORMAT,
                "dd MMM yyy"
            )
            // Expired plans get the red icon and red text; the active branch sets the green icon
            // and the text but does not set a text colour.
            if (isExpired) {
                this.findViewById<ImageView>(R.id.iv_status).setImageResource(R.drawable.ic_red_worning)
                this.findViewById<TextView>(R.id.tvExpireDays).text =
                    "Current plan expired on $expireDate"
                this.findViewById<TextView>(R.id.tvExpireDays).setTextColor(
                    ContextCompat.getColor(
                        this@SubscriptionDetailActivity,
                        R.color.subscriptionRed
                    )
                )

            } else {
                this.findViewById<ImageView>(R.id.iv_status)
                    .setImageResource(R.drawable.ic_status_green)
                this.findViewById<TextView>(R.id.tvExpireDays).text =
                    "Current plan expiring on $expireDate"
            }
            this.findViewById<TextView>(R.id.tvDateRegistration).text = AppUtil.convertUTCDate(
                subscriptionDetail?.validityStartDateTime ?: "",
                AppConstants.UTC_FORMAT,
                "dd MMM yyy"
            )

            this.findViewById<TextView>(R.id.tvDateTill).text = AppUtil.convertUTCDate(
                subscriptionDetail?.validityEndDateTime ?: "",
                AppConstants.UTC_FORMAT,
                "dd MMM yyy"
            )
            // Uses the same year formula as init, so 365 days gives 1 year.
            val year = (subscriptionDetail?.validityInDays?.div(365)) ?: 0
            this.findViewById<TextView>(R.id.tvSubscriptionDesc).text =
                "${subscriptionDetail?.dataPackageLimit?.let {
                    AppUtil.convertMBtoGB(
                        it
                    )
                }} GB / $year year"
        }


    }

    /**
     * Only a non-empty page is processed, and just entries whose status equals "SUCCESS"
     * (case-sensitive) are kept; an empty reply leaves the previous history on screen.
     */
    @Subscribe
    fun getMessage(data: SubscriptionPurchased) {
        AppUtil.dismissDialog()
        if (data.totalElements > 0) {
            subscriptionHistory = ArrayList()
            for (subscriptionDetails in data.subscriptionDetails) {
                if (subscriptionDetails.status.equals("SUCCESS")) {
                    subscriptionHistory.add(subscriptionDetails)

                }
            }
            findViewById<RecyclerView>(R.id.rvSubscriptionHistoryList).visibility = View.VISIBLE
            setRecyclerView()
        }
    }

    @Subscribe
    fun getMessage(data: OrderIdResponse) {
        AppUtil.dismissDialog()
        // receipt keeps the service's order id and orderId keeps the external one, which is also
        // the id the checkout receives.
        receipt = data.orderId
        orderId = data.externalOrderId
        startPayment(data.externalOrderId)

    }

    /**
     * A non-empty plan page is copied into a new list and both adapters are rebuilt; an empty page
     * changes nothing.
     */
    @Subscribe
    fun getMessage(data: SubscriptionPlans) {
        AppUtil.dismissDialog()
        if (data.totalElements > 0) {
            list = ArrayList()
            for (plan in data.plans) {
                list.add(plan)
            }
            setRecyclerView_plan()
            setRecyclerView()
        }
    }

    /**
     * Any error event closes the progress dialog and shows the error message as a toast.
     */
    @Subscribe
    fun getMessage(errorResponse: ErrorResponse) {
        AppUtil.dismissDialog()

        showToast(this, errorResponse.msg)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
