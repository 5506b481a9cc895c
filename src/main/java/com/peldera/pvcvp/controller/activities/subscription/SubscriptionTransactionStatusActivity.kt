/*
 * Shows the outcome of a subscription payment by polling a payment-status service and then routing
 * the user to the next screen. onCreate reads the saved order JSON from shared preferences, keeps
 * its orderId as receipt, and asks ConnectedSubscriptionService for the status. Replies arrive as
 * EventBus events handled by the getMessage overloads. Each status reply schedules a 5-second
 * delayed check that shows success or failure, requests the status again, or, once the poll limit
 * is reached, saves the order back and shows an in-progress view. The poll and the click listeners
 * share payment_status, receipt and the text of btnViewDetails, and a user-details reply re-saves
 * the user info and moves on to the dashboard or the sync screen.
 */
package com.peldera.pvcvp.controller.activities.subscription

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.onboarding.UserProfileBody
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.controller.activities.sync.SyncActivity
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.OrderDetailsModel
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.onboarding.Vehicle
import com.peldera.pvcvp.model.subscription.SubscriptionOrderDetailsResponse
import com.peldera.pvcvp.services.ConnectedSubscriptionService
import com.peldera.pvcvp.services.OnBoardingService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.dialog.AttentionDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.utils.showToast
import org.greenrobot.eventbus.Subscribe
import java.util.Locale

class SubscriptionTransactionStatusActivity : BusBaseActivity() {
    /**
     * Latest status string from the service. It is compared with "SUCCESS", "FAILURE",
     * "IN_PROGRESS" and "SIM_SUBSCRIPTION_IN_PROGRESS", and the toolbar back button reads it when
     * clicked, so the back destination follows the most recent poll.
     */
    var payment_status = ""
    /**
     * Created on the first status reply of a polling run and set back to null once a final or
     * in-progress view is shown. A null value therefore marks the start of a new run.
     */
    var handler: Handler? = null
    /**
     * Number of status replies received in the current polling run. It is compared for equality
     * with AppConstants.PAYMENT_STATUS_COUNTER to stop polling.
     */
    var counter = 0

    val gson = Gson()

    /**
     * Order id taken from the saved order details. It is sent with every status request and shown
     * on the success and in-progress views.
     */
    var receipt = ""
    var orderId = ""

    var isSplash: Boolean = false

    /**
     * Intent extra that is passed on to SubscriptionListActivity when the user chooses "Try
     * again".
     */
    var source: String? = null
    /**
     * Builds an AttentionDialog whose callback dismisses the dialog it is given.
     */
    private fun showIgnitionDialog() {
        val dialog = AttentionDialog(this, {
            it.dismiss()
        })

    }

    /**
     * Connectivity change from the broadcast. It closes any progress dialog and updates the
     * connectivity banner to the reported state.
     */
    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        Log.e("--- ", "Received response from Broadcast : " + event.get())
        AppUtil.dismissDialog()
        AppUtil.showinternetConnectionStatus(
            event.get(),
            R.id.connectivity_status,
            findViewById(R.id.connectivity_status),
            findViewById(R.id.container),
            600L
        )
    }

    override fun onBackPressed() {
        // Back only works while the progress overlay is hidden. That happens after a final or
        // in-progress view is shown or after an error reply. finishAffinity then closes the rest
        // of the task as well.
        if (findViewById<View>(R.id.linProgressBar).visibility == View.GONE) {
            super.onBackPressed()
            finishAffinity()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_transaction_status)
        source = intent.getStringExtra("source")
        // The result views stay hidden and the spinner stays visible until the first delayed check
        // decides which view to show.
        findViewById<LinearLayout>(R.id.mainView).visibility = View.GONE
        findViewById<View>(R.id.linProgressBar).visibility = View.VISIBLE
        isSplash = intent.getBooleanExtra("isSplash", false)

        val pbLoader = findViewById<ProgressBar>(R.id.connection_progressbar)
        AppUtil.remoteCommandStatusWithProgress(this, pbLoader)

        // Requires a saved order under spOrderDetails. The parsed model is used without a null
        // check, so empty or missing JSON cannot be handled here.
        var orderDetails = SPUtil.getString(this, getString(R.string.spOrderDetails))
        var orderDetailsModel = gson.fromJson(orderDetails, OrderDetailsModel::class.java)
        payment_status = orderDetailsModel.orderStatus
        receipt = orderDetailsModel.orderId
        // Starts the poll. The reply comes back through
        // getMessage(SubscriptionOrderDetailsResponse), which keeps it going.
        counter = 0
        ConnectedSubscriptionService().callGetPaymentStatus(this, receipt)
        val spMobile: String =
            SPUtil.getString(this, getString(R.string.spMobile))!!
        // Listeners are set once here, so the active-subscription flag they use reflects the user
        // info saved at creation time.
        setListeners()
    }

    override fun onPause() {
        super.onPause()
        // endTime is set before the call that reports time spent on this screen. startTime is set
        // in onStart and onResume.
        AppConstants.endTime = System.currentTimeMillis()
        AppUtil.getTimeSpentOnScreen("Transaction_Status_Screen")
    }

    /**
     * The banner is toggled only when its visibility disagrees with the current connection. It is
     * hidden when connected and visible, and shown when disconnected and gone.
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
                    600L
                )
            }
        } else {
            // Without a connection no reply can arrive, so any progress dialog is dismissed.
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

    override fun onStart() {
        super.onStart()
        // startTime is also reset in onResume. Whichever runs last before onPause sets the start
        // of the measured time.
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime", "${AppConstants.startTime}")
    }

    override fun onDestroy() {
        // Drops any pending delayed check, because the posted block touches views and uses
        // handler!! after it runs.
        handler?.removeCallbacksAndMessages(null)
        handler = null
        super.onDestroy()
    }

    @Subscribe
    fun getMessage(event: ErrorResponse) {
        AppUtil.dismissDialog()
        // Hides the spinner so back navigation works again. No new status request is made from
        // this path, so polling stops after an error.
        findViewById<View>(R.id.linProgressBar).visibility = View.GONE
        showToast(this, event.msg)
    }

    /**
     * Each status reply starts one round. The status is stored, the counter is increased, and a
     * check is posted 5 seconds later. The check reads the payment_status field when it runs, not
     * at post time. For example, if the limit were 3, pending replies 1 and 2 each trigger a new
     * request, and a pending third reply ends polling with the in-progress view.
     */
    @Subscribe
    fun getMessage(event: SubscriptionOrderDetailsResponse) {
        // A null handler means no run is active, so the count restarts from zero for this run.
        if (handler == null) {
            counter = 0
            handler = Handler(Looper.getMainLooper())
        }
        payment_status = event.status
        counter += 1
        // Re-check the payment status after a delay until it is final or the poll limit is reached
        handler!!.postDelayed({
            // Success ends polling and records the vehicle's chassis number and non-expired state.
            // It also clears the saved order so the next opening of this screen does not poll this
            // order again.
            if (payment_status == "SUCCESS") {
                handler!!.removeCallbacksAndMessages(null)
                handler = null
                SPUtil.setString(this, getString(R.string.spVid), event.chassisNumber)
                SPUtil.setString(this, getString(R.string.spisExpired), "false")
                SPUtil.setString(this, getString(R.string.spOrderDetails), "")
                findViewById<View>(R.id.linProgressBar).visibility = View.GONE
                findViewById<LinearLayout>(R.id.mainView).visibility = View.VISIBLE
                // Upper-casing uses the default locale.
                findViewById<TextView>(R.id.tvTransactionId).text = receipt.toUpperCase()
                findViewById<TextView>(R.id.tvPayableAmount).text = event.amount.toString()
                findViewById<TextView>(R.id.tvPackageName).text = event.name
                findViewById<TextView>(R.id.tvValidity).text = AppUtil.convertUTCDate(
                    event.validityEndDateTime,
                    AppConstants.UTC_FORMAT,
                    AppConstants.DISPLAY_EXPIRE_DATE_FORMAT
                )

                findViewById<ImageView>(R.id.ivTransactionStatus).setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_transaction_success
                    )
                )
                showIgnitionDialog()
                findViewById<LinearLayout>(R.id.linSuccess).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linFail).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linInProgress).visibility = View.GONE

                findViewById<LinearLayout>(R.id.linSuccessDetails).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linFailDetails).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linInProgressDetails).visibility = View.GONE

                findViewById<LinearLayout>(R.id.limBottom).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btnCancel).visibility = View.GONE
                // The click listener treats this label as its default case, which fetches user
                // details by mobile number.
                findViewById<TextView>(R.id.btnViewDetails).text = "Dashboard"
            } else if (payment_status == "FAILURE") {
                handler!!.removeCallbacksAndMessages(null)
                handler = null
                findViewById<View>(R.id.linProgressBar).visibility = View.GONE
                findViewById<LinearLayout>(R.id.mainView).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivTransactionStatus).setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_transaction_fail
                    )
                )

                findViewById<LinearLayout>(R.id.linSuccess).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linFail).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linInProgress).visibility = View.GONE

                findViewById<LinearLayout>(R.id.linSuccessDetails).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linFailDetails).visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.linInProgress).visibility = View.GONE
                findViewById<LinearLayout>(R.id.limBottom).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btnCancel).visibility = View.VISIBLE
                findViewById<TextView>(R.id.btnViewDetails).text = "Try again"
            } else {
                // The limit is not reached yet, so the status is requested again. The reply
                // re-enters this handler, which makes each round about 5 seconds plus the request
                // time.
                if (counter != AppConstants.PAYMENT_STATUS_COUNTER) {
                    ConnectedSubscriptionService().callGetPaymentStatus(this, receipt)
                } else {
                    // At the limit, the order is saved back with its current status and chassis
                    // number. The next opening of this screen then resumes polling the same
                    // receipt.
                    var orderDetails: OrderDetailsModel = OrderDetailsModel()
                    orderDetails.orderId = receipt
                    orderDetails.orderStatus = event.status
                    orderDetails.vinNum = event.chassisNumber

                    var orderDetailsModel = Gson().toJson(orderDetails)
                    SPUtil.setString(this, getString(R.string.spOrderDetails), orderDetailsModel)
                    // The bottom buttons are hidden for a pending payment, so only the toolbar
                    // back button remains for leaving the screen.
                    if (payment_status == "IN_PROGRESS") {
                        findViewById<TextView>(R.id.tvTextInProgress).text =
                            "Transaction in-progress"
                        findViewById<TextView>(R.id.tvDescInProgress).text =
                            "Your connected subscription will be processed as soon as payment has received."
                        findViewById<LinearLayout>(R.id.limBottom).visibility = View.GONE
                    } else if (payment_status == "SIM_SUBSCRIPTION_IN_PROGRESS") {
                        findViewById<TextView>(R.id.tvTextInProgress).text = "Order in progress"
                        findViewById<TextView>(R.id.tvDescInProgress).text =
                            "We don't want to keep you waiting too long, so we're making every effort to process your order as soon as possible."
                        findViewById<LinearLayout>(R.id.limBottom).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.btnCancel).visibility = View.GONE
                        // The active-subscription check is redone from the saved user info at this
                        // point rather than reusing the value from setListeners. Any vehicle whose
                        // validity end is not past counts as active, and a null end date fails the
                        // !! assertion.
                        val userDetails = gson.fromJson(
                            SPUtil.getString(this, getString(R.string.spUserInfo)),
                            UserDetailsResponse::class.java
                        )

                        var isActiveSubAvl = false

                        for (veh in userDetails.vehicles) {
                            if (!AppUtil.isExpired(veh.validityEndDateTime!!)) {
                                isActiveSubAvl = true
                                break
                            }
                        }

                        if (isActiveSubAvl) {
                            findViewById<TextView>(R.id.btnViewDetails).text = "Dashboard"
                        } else {
                            findViewById<TextView>(R.id.btnViewDetails).text = "Back"
                        }
                    }
                    // This shared tail also runs for any other pending status. Those statuses get
                    // the in-progress view without the text changes above.
                    handler!!.removeCallbacksAndMessages(null)
                    handler = null
                    findViewById<View>(R.id.linProgressBar).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.mainView).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.ivTransactionStatus).setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.ic_in_progress
                        )
                    )
                    findViewById<TextView>(R.id.tvInProgressOrderId).text = receipt
                    findViewById<LinearLayout>(R.id.linSuccess).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.linFail).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.linInProgress).visibility = View.VISIBLE

                    findViewById<LinearLayout>(R.id.linSuccessDetails).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.linFailDetails).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.linInProgressDetails).visibility = View.VISIBLE
                }
            }
        }, 5000)
    }

    /**
     * Reply to the user-details request from btnViewDetails. Vehicles are kept only if their fuel
     * type, lower-cased, matches one of the listed values.
     */
    @Subscribe
    fun getMessage(loginResponse: UserDetailsResponse) {
        AppUtil.dismissDialog()

        val temp = ArrayList<Vehicle>()

        for (one in loginResponse.vehicles) {
            if (one.fuelType.toString().lowercase(Locale.getDefault()) == "diesel" || one.fuelType.toString()
                    .lowercase(Locale.getDefault()) == "petrol" || one.fuelType.toString()
                    .lowercase(Locale.getDefault()) == "cng" || one.fuelType.toString()
                    .lowercase(Locale.getDefault()) == "bifuel_petrol_cng" || one.fuelType.toString()
                    .lowercase(Locale.getDefault()) == "petrol/cng" || one.fuelType.toString()
                    .lowercase(Locale.getDefault()) == "petrol/ethanol"

            ) {
                temp.add(one)
            }
        }

        // Reorders the kept vehicles so active ones come first and expired ones follow, each group
        // in its original order. For example, [A expired petrol, B active diesel, C of an unlisted
        // fuel type] becomes [B, A].
        val active = ArrayList<Vehicle>()
        val expired = ArrayList<Vehicle>()
        for (i in 0 until temp.size) {
            if (AppUtil.isExpired(temp[i].validityEndDateTime!!)) {
                expired.add(temp[i])
            } else {
                active.add(temp[i])
            }
        }
        val sortedList = ArrayList<Vehicle>()
        sortedList.addAll(active)
        sortedList.addAll(expired)
        // Rebuilds the response with every field copied and only the vehicle list replaced, then
        // saves it as the user info.
        val data = UserDetailsResponse(
            loginResponse.mobile, loginResponse.userId, loginResponse.firstName,
            loginResponse.lastName, loginResponse.emailId, loginResponse.profilePicUrl,
            loginResponse.dateOfBirth, loginResponse.analyticsId, loginResponse.billingAddressLine1,
            loginResponse.billingAddressLine2, loginResponse.billingAddressLine3,
            loginResponse.billingPostalCode, loginResponse.billingState,
            loginResponse.billingCity, loginResponse.billingCountry,
            loginResponse.billingStateCode, loginResponse.billingDistrict,
            loginResponse.emailVerified, loginResponse.isV2User, sortedList
        )
        val str = gson.toJson(data)
        SPUtil.setString(this, getString(R.string.spUserInfo), str)
        // The comparison is case-sensitive, so only the exact value "true" leads to the dashboard.
        // Either way the new screen clears the task.
        if (SPUtil.getString(this, getString(R.string.spSycnedTried))
                .equals("true", ignoreCase = false)
        ) {
            val intent = Intent(this, DashboardActivity::class.java)
            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finish()
        } else {
            val i = Intent(this, SyncActivity::class.java)
            i.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(i)
            finish()
        }
    }

    /**
     * isActiveSubAvl is computed once, when the listeners are set up, from the saved user info.
     * Later changes to that info do not affect these listeners.
     */
    private fun setListeners() {
        val gson = Gson()
        var userInfo = SPUtil.getString(this, getString(R.string.spUserInfo))
        val userDetails = gson.fromJson(userInfo, UserDetailsResponse::class.java)
        var isActiveSubAvl = false
        for (veh in userDetails.vehicles) {
            if (!AppUtil.isExpired(veh.validityEndDateTime!!)) {
                isActiveSubAvl = true
                break
            }
        }
        // For pending and failed payments, the destination depends on whether an active
        // subscription exists. Success, or any other status, always goes to
        // SubscriptionExpiredActivity.
        findViewById<ImageView>(R.id.toolbar_iv_back).setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Transaction_Status_Screen",
                "transaction_back",
                "Subscription"
            )
            if (payment_status == "IN_PROGRESS" || payment_status == "SIM_SUBSCRIPTION_IN_PROGRESS") {
                if (isActiveSubAvl) {
                    val i = Intent(this, SubscriptionListActivity::class.java)
                    i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(i)
                    finish()
                } else {
                    val i =
                        Intent(this@SubscriptionTransactionStatusActivity, SubscriptionExpiredActivity::class.java)
                    i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(i)
                    finish()
                }
            } else if (payment_status == "FAILURE") {
                if (isActiveSubAvl) {
                    val i = Intent(this, SubscriptionListActivity::class.java)
                    i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(i)
                    finish()
                } else {
                    val i =
                        Intent(this@SubscriptionTransactionStatusActivity, SubscriptionExpiredActivity::class.java)
                    i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(i)
                    finish()
                }
            } else {
                val i = Intent(this, SubscriptionExpiredActivity::class.java)
                i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(i)
                finish()
            }
        }

        // The action is chosen by the button's current label, which the poll sets. Any label other
        // than "Try again" or "Back" fetches user details, and the reply is handled by
        // getMessage(UserDetailsResponse).
        findViewById<TextView>(R.id.btnViewDetails).setOnClickListener {
            if (findViewById<TextView>(R.id.btnViewDetails).text == "Try again") {
                val i = Intent(this@SubscriptionTransactionStatusActivity, SubscriptionListActivity::class.java)
                // Unlike the other routes, this one keeps the existing task and forwards the
                // original source extra.
                i.putExtra("source", source)
                startActivity(i)
                finish()
            } else if (findViewById<TextView>(R.id.btnViewDetails).text == "Back") {
                val i = Intent(this@SubscriptionTransactionStatusActivity, SubscriptionExpiredActivity::class.java)
                i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(i)
                finish()
            } else {
                // The dialog shown here is dismissed when the user-details reply or an error
                // arrives.
                AppUtil.showDialog(this)
                val obj = UserProfileBody()
                obj.mobileNumber = SPUtil.getString(this, getString(R.string.spMobile))!!
                OnBoardingService().callGetUserDetailsWithMobile(this, obj)
            }
        }

        // Cancel is visible only after a failure. It goes to the dashboard when an active
        // subscription exists, otherwise to SubscriptionExpiredActivity.
        findViewById<TextView>(R.id.btnCancel).setOnClickListener {
            if (isActiveSubAvl) {
                val i = Intent(this, DashboardActivity::class.java)
                i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(i)
                finish()
            } else {
                val i = Intent(this@SubscriptionTransactionStatusActivity, SubscriptionExpiredActivity::class.java)
                i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(i)
                finish()
            }

        }
    }

}
