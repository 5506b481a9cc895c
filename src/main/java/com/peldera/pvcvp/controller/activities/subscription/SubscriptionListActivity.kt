/*
 * Lists the user's purchased vehicle subscriptions and, on a tap, opens either an order status
 * screen or a detail screen. On create, a stored mobile number triggers a user details request.
 * Its UserDetailsResponse handler filters and reorders the vehicles, saves them to shared
 * preferences, then requests the purchased list; without a mobile number the list is requested at
 * once from the user info already stored. EventBus handlers take the replies:
 * SubscriptionPurchased fills cars and builds the adapter, ErrorResponse shows a toast, and
 * InternetConnectionStatus updates the connectivity banner. The user info JSON in shared
 * preferences links these steps.
 */
package com.peldera.pvcvp.controller.activities.subscription

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.onboarding.UserProfileBody
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.adapters.SubscriptionCustomAdapter
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.OrderDetailsModel
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.onboarding.Vehicle
import com.peldera.pvcvp.model.subscription.SubscriptionDetails
import com.peldera.pvcvp.model.subscription.SubscriptionPurchased
import com.peldera.pvcvp.services.ConnectedSubscriptionService
import com.peldera.pvcvp.services.OnBoardingService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import org.greenrobot.eventbus.Subscribe
import java.util.Locale

class SubscriptionListActivity : BusBaseActivity() {
    /**
     * Subscriptions that match one of the user's vehicles. Entries are only ever added here, and a
     * contains check stops duplicates.
     */
    var cars: ArrayList<SubscriptionDetails> = ArrayList()
    private lateinit var subscriptionCustomAdapter: SubscriptionCustomAdapter
    /**
     * Set from stored JSON in callPurchasedSubscriptionList and read on a tap to find the tapped
     * vehicle; the SubscriptionPurchased handler parses its own local copy instead.
     */
    var userDetailsResponse: UserDetailsResponse? = null
    /**
     * Taken from the launching intent and passed on unchanged to SubscriptionDetailActivity.
     */
    var source: String? = null
    var analyticsFlag: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription_list)
        init()
        setListeners()

        source = intent.getStringExtra("source")
        analyticsFlag = intent.getStringExtra("analytics_flag")

        // Only a flag equal to connected_sub, ignoring case, logs the active user event; a null,
        // empty or any other flag logs the expired user event.
        if (analyticsFlag.isNullOrEmpty()) {
            AnalyticsConstants.trackAnalyticsSubscriptionEvent(
                "Subscription_List_Screen",
                "Expired_User_Subscription_List_Screen", "", "", "Subscription")
        } else {
            if (analyticsFlag.equals("connected_sub", ignoreCase = true)) {
                AnalyticsConstants.trackAnalyticsSubscriptionEvent(
                    "Subscription_List_Screen",
                    "Active_User_Subscription_List_Screen", "", "", "Subscription")
            } else
                AnalyticsConstants.trackAnalyticsSubscriptionEvent(
                    "Subscription_List_Screen",
                    "Expired_User_Subscription_List_Screen", "", "", "Subscription")

        }
        val connectionProgressBar = findViewById<ProgressBar>(R.id.connection_progressbar)
        AppUtil.remoteCommandStatusWithProgress(this, connectionProgressBar)
    }

    private fun init() {
        val mobileNumber = SPUtil.getString(this, getString(R.string.spMobile))
        // The stored mobile number must be non-null, since !! throws otherwise; an empty string
        // skips the details request.
        if (mobileNumber!!.isNotEmpty()) {
            val userProfileBody = UserProfileBody()
            userProfileBody.mobileNumber = mobileNumber
            // The reply is handled by getMessage(UserDetailsResponse), which saves the user info
            // and then calls callPurchasedSubscriptionList, so the list request always runs after
            // the save.
            OnBoardingService().callGetUserDetailsWithMobile(this, userProfileBody)
        } else
            callPurchasedSubscriptionList()
    }

    private fun callPurchasedSubscriptionList() {
        // Both the parsed user info and its userId must be non-null here, or the !! below throws.
        userDetailsResponse = Gson().fromJson(
            SPUtil.getString(
                this, getString(R.string.spUserInfo)
            ), UserDetailsResponse::class.java
        )

        // Each of the SubscriptionPurchased, ErrorResponse and InternetConnectionStatus handlers
        // dismisses this dialog.
        AppUtil.showDialog(this)
        ConnectedSubscriptionService().callGetPurchasedSubscriptionList(this,
            userDetailsResponse!!.userId!!
        )
    }

    private fun setRecyclerView() {
        // Runs on every non-empty result and builds a new adapter over the same cars list.
        findViewById<RecyclerView>(R.id.rvCarSubscriptionList).layoutManager = LinearLayoutManager(this)
        subscriptionCustomAdapter =
            SubscriptionCustomAdapter(this, cars, object : SubscriptionCustomAdapter.CustomItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    AppConstants.sub_details = cars[position]
                    AppConstants.VIN_ID = cars[position].vehicleId
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Subscription_List_Screen", "subscription_details", "Subscription")

                    // Orders still in progress go to the transaction status screen, which gets its
                    // data from shared preferences rather than from intent extras.
                    if (cars[position].status == "IN_PROGRESS" || cars[position].status == "SIM_SUBSCRIPTION_IN_PROGRESS") {
                        val orderDetailsModel = OrderDetailsModel()
                        orderDetailsModel.orderId = cars[position].orderId
                        orderDetailsModel.orderStatus = cars[position].status
                        orderDetailsModel.vinNum = cars[position].vehicleId

                        // Stores the flag as the string "true", not as a boolean.
                        SPUtil.setString(
                            this@SubscriptionListActivity,
                            getString(R.string.spisExpired),
                            "true"
                        )
                        SPUtil.setString(
                            this@SubscriptionListActivity,
                            getString(R.string.spOrderDetails),
                            Gson().toJson(orderDetailsModel)
                        )
                        val intent = Intent(
                            this@SubscriptionListActivity,
                            SubscriptionTransactionStatusActivity::class.java
                        )
                        startActivity(intent)
                    } else {
                        val intent = Intent(
                            this@SubscriptionListActivity,
                            SubscriptionDetailActivity::class.java
                        )
                        intent.putExtra("source", source)
                        // Finds the vehicle whose chassisNumber equals the subscription's
                        // vehicleId. The extra is null if nothing matches or no user info was
                        // loaded.
                        intent.putExtra("user_vehicle_detail", userDetailsResponse?.vehicles?.firstOrNull { it.chassisNumber == cars[position].vehicleId })
                        intent.putExtra("subscription_detail", cars[position])
                        startActivity(intent)
                    }
                }
            })
        findViewById<RecyclerView>(R.id.rvCarSubscriptionList).adapter = subscriptionCustomAdapter
    }

    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        // Logged at error level even though this is not an error.
        Log.e("--- ", "Received response from Broadcast : " + event.get())
        AppUtil.dismissDialog()
        AppUtil.showinternetConnectionStatus(
            event.get(),
            R.id.tv_connectivity_status,
            findViewById<LinearLayout>(R.id.connectivity_status),
            findViewById<RelativeLayout>(R.id.relUP),
            600L
        )
    }

    override fun onResume() {
        super.onResume()
        // Overwrites the value set in onStart, because onResume runs after it; onPause reads it
        // together with endTime.
        AppConstants.startTime = System.currentTimeMillis()
        // The banner is only updated when its visibility disagrees with the connection state:
        // online with the banner visible, or offline with it gone. Each braceless if covers only
        // the call below it.
        if (AppUtil.isConnected()) {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE)
            AppUtil.showinternetConnectionStatus(
                AppUtil.isConnected(),
                R.id.tv_connectivity_status,
                findViewById<LinearLayout>(R.id.connectivity_status),
                findViewById<RelativeLayout>(R.id.relUP),
                600L
            )
        } else {
            // Offline here, so any loading dialog left open is closed.
            AppUtil.dismissDialog()
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE)
            AppUtil.showinternetConnectionStatus(
                AppUtil.isConnected(),
                R.id.tv_connectivity_status,
                findViewById<LinearLayout>(R.id.connectivity_status),
                findViewById<RelativeLayout>(R.id.relUP),
                600L
            )
        }
    }

    override fun onStart() {
        super.onStart()
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime", AppConstants.startTime.toString())
    }

    override fun onPause() {
        super.onPause()
        AppConstants.endTime = System.currentTimeMillis()
        // Uses the startTime set in onResume and the endTime just set.
        AppUtil.getTimeSpentOnScreen("Subscription_List_Screen")
    }

    @Subscribe
    fun getMessage(event: SubscriptionPurchased) {
        AppUtil.dismissDialog()
        // An empty reply goes straight to the no-records view, without reading user info.
        if (event.subscriptionDetails.isNotEmpty()) {
            val userDetailsResponse = Gson().fromJson(
                SPUtil.getString(
                    applicationContext, getString(R.string.spUserInfo)
                ), UserDetailsResponse::class.java
            )

            // Keep only subscriptions of the user's vehicles that are not failed, initiated or refunded
            event.subscriptionDetails.forEach { subDetail ->
                userDetailsResponse.vehicles?.forEach { vehicle ->
                    if (vehicle?.chassisNumber == subDetail.vehicleId && !cars.contains(subDetail) && subDetail.status != "FAILURE" && subDetail.status != "INITIATED" && subDetail.status != "REFUNDED")
                        // Example: the user owns vehicle A, and the reply holds A ACTIVE, A
                        // FAILURE and B ACTIVE; only A ACTIVE is added. The contains check stops a
                        // repeat add across the nested loops or across repeated events.
                        cars.add(subDetail)
                }
            }

            // Every subscription may be filtered out, so the no-records view can show even when
            // the reply was not empty.
            if (cars.size > 0) {
                findViewById<RecyclerView>(R.id.rvCarSubscriptionList).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_no_records_found).visibility = View.GONE
                setRecyclerView()
            } else {
                findViewById<RecyclerView>(R.id.rvCarSubscriptionList).visibility = View.GONE
                findViewById<TextView>(R.id.tv_no_records_found).visibility = View.VISIBLE
            }
        } else {
            findViewById<RecyclerView>(R.id.rvCarSubscriptionList).visibility = View.GONE
            findViewById<TextView>(R.id.tv_no_records_found).visibility = View.VISIBLE
        }
    }

    @Subscribe
    fun getMessage(event: ErrorResponse) {
        AppUtil.dismissDialog()
        // Closes the dialog before showing the toast.
        showToast(this, event.msg)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    @Subscribe
    fun getMessage(loginResponse: UserDetailsResponse) {
        // fuelType goes through a string template, so a null becomes "null" and is dropped. Each
        // value is lowercased with the default locale, so "Petrol/CNG" is kept and "Electric" is
        // dropped.
        val filteredVehicles =
            loginResponse.vehicles.filter { "${it.fuelType}".lowercase(Locale.getDefault()) == "diesel" || "${it.fuelType}".lowercase(Locale.getDefault()) == "petrol" || "${it.fuelType}".lowercase(Locale.getDefault()) == "cng" || "${it.fuelType}".lowercase(Locale.getDefault()) == "bifuel_petrol_cng" || "${it.fuelType}".lowercase(Locale.getDefault()) == "petrol/cng" || "${it.fuelType}".lowercase(Locale.getDefault()) == "petrol/ethanol" }
        val nonExpiredVehicles = ArrayList<Vehicle>()
        val expiredVehicles = ArrayList<Vehicle>()

        filteredVehicles.forEach {
            // Every kept vehicle needs a non-null validityEndDateTime for the !! to pass.
            if (AppUtil.isExpired(it.validityEndDateTime!!)) {
                expiredVehicles.add(it)
            }else
                nonExpiredVehicles.add(it)
        }

        // Non-expired vehicles come first, then expired ones, and each group keeps its original
        // order.
        val vehicles = ArrayList<Vehicle>()
        vehicles.addAll(nonExpiredVehicles)
        vehicles.addAll(expiredVehicles)

        // Copies every field of the reply but swaps in the filtered, reordered vehicle list.
        // Subscriptions for vehicles dropped by the fuel filter therefore never match in the
        // SubscriptionPurchased handler.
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
            vehicles
        )

        // Must be saved before the call below, because callPurchasedSubscriptionList reads this
        // stored value.
        SPUtil.setString(
            this,
            getString(R.string.spUserInfo),
            Gson().toJson(userDetailsResponse)
        )
        callPurchasedSubscriptionList()
    }

    private fun setListeners() {
        findViewById<ImageView>(R.id.toolbar_iv_back).setOnClickListener {
            // The click is logged before the screen is finished.
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Subscription_List_Screen", "subscription_back", "Subscription")

            finish()
        }
    }
}
