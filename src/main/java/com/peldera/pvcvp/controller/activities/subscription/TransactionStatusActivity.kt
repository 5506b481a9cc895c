/*
 * Shows the outcome of a subscription payment and decides what happens next. onCreate reads the
 * result from the intent and reports SUCCESS or FAILURE to the subscription service. After a
 * success, a String "TRUE" event starts a polling round. In that round, each
 * SubscriptionOrderDetailsResponse schedules, five seconds later, one of three things: a final
 * success screen, a final failure screen, or another status request, until a count limit turns the
 * screen into an in-progress state. A failed payment can be retried through a new order id and the
 * Razorpay checkout, whose callbacks feed the same reporting path. The fields receipt, orderId,
 * status and payment_status are shared by the event handlers and click listeners, and they decide
 * which layout, button label and next activity apply.
 */
package com.peldera.pvcvp.controller.activities.subscription

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.razorpay.Checkout
import com.razorpay.PaymentResultListener
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.onboarding.UserProfileBody
import com.peldera.pvcvp.api.body.subscription.InitiateSubscriptionBody
import com.peldera.pvcvp.api.body.subscription.UpdatePaymentStatusBody
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.controller.activities.sync.SyncActivity
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.OrderDetailsModel
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.onboarding.Vehicle
import com.peldera.pvcvp.model.subscription.OrderIdResponse
import com.peldera.pvcvp.model.subscription.Plan
import com.peldera.pvcvp.model.subscription.SubscriptionDetails
import com.peldera.pvcvp.model.subscription.SubscriptionOrderDetailsResponse
import com.peldera.pvcvp.model.subscription.SubscriptionPurchased
import com.peldera.pvcvp.services.ConnectedSubscriptionService
import com.peldera.pvcvp.services.OnBoardingService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.Keys
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.dialog.AttentionDialog
import com.peldera.pvcvp.utils.dialog.MultipleCustomDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import kotlinx.android.synthetic.main.activity_transaction_status.*
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import java.util.Locale

/**
 * Implements PaymentResultListener so the Razorpay Checkout opened in startPayment reports back
 * through onPaymentSuccess and onPaymentError on this activity.
 */
class TransactionStatusActivity : BusBaseActivity(), PaymentResultListener {
    /**
     * Sent as externalOrderId in every payment status update; replaced by the new order's
     * externalOrderId when a retry creates one.
     */
    var orderId = ""
    /**
     * Order reference shown as the transaction id, passed with each status update and used to
     * request the payment status.
     */
    var receipt: String = ""
    /**
     * Vehicle the payment is for; matched against vehicleId in SubscriptionPurchased and sent
     * again when a retry creates a new order.
     */
    var chassisNumber = ""
    var transactionId = ""
    /**
     * Read only on the failure path of onCreate; added to the retry order body only when not
     * empty.
     */
    var gstNumber = ""
    /**
     * Plan from the intent; its amount and name fill the success screen, and its id and amount
     * feed a retry.
     */
    var selectedPlan: Plan? = null
    /**
     * Filled from the matching SubscriptionPurchased entry or from a successful status response;
     * its vehicleId is stored as spVid before SyncActivity opens.
     */
    var subscriptionDetails = SubscriptionDetails()
    var cars: ArrayList<SubscriptionDetails> = ArrayList()
    /**
     * 200 means the payment succeeded; any other value, including a Razorpay error code set in
     * onPaymentError, is handled as a failure.
     */
    var status: Int = 0
    /**
     * Intent extra; in the back and cancel routes, "dashboard" sends a failure exit to
     * DashboardActivity instead of the expired screen.
     */
    var source: String? = null
    /**
     * Last status from a SubscriptionOrderDetailsResponse, set before its delayed check runs;
     * empty until the first response, so the back and cancel routes take their final branch until
     * then.
     */
    var payment_status = ""
    /**
     * Non-null while a polling round is running; created on the first status response and set back
     * to null when a final or in-progress result ends the round.
     */
    var handler: Handler? = null
    /**
     * Number of status responses in the current round; reset when a new handler is created or when
     * a "TRUE" event restarts polling.
     */
    var counter = 0

    /**
     * Back is ignored while the progress overlay is visible, so the user can't leave during the
     * first status check. Otherwise the route depends on the result. A successful payment still
     * IN_PROGRESS asks whether to exit the app. A failure returns to the dashboard or the expired
     * screen, depending on source. Any other status reloads user details, and the
     * UserDetailsResponse handler then picks the next screen.
     */
    override fun onBackPressed() {
        if (linProgressBar.visibility == View.GONE) {
            super.onBackPressed()

            if (status == 200) {
                if (payment_status == "IN_PROGRESS") {
                    exitByBackKey()
                } else if (payment_status == "FAILURE") {
                    if (source.equals("dashboard")) {
                        val intent = Intent(this, DashboardActivity::class.java)
                        // CLEAR_TASK together with NEW_TASK empties the back stack, so the payment
                        // screens can't be reached again with back.
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                        finish()
                    } else {
                        val intent = Intent(this, SubscriptionExpiredActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                        finish()
                    }
                } else {
                    AppUtil.showDialog(this)
                    val mobile = SPUtil.getString(this, getString(R.string.spMobile))
                    val body = UserProfileBody()
                    body.mobileNumber = mobile!!
                    OnBoardingService().callGetUserDetailsWithMobile(this, body)
                }
            } else {
                if (source.equals("dashboard")) {
                    val intent = Intent(this, DashboardActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                    finish()
                } else {
                    val intent = Intent(this, SubscriptionExpiredActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                    finish()
                }
            }
        }
    }

    /**
     * Needs the extras receipt, chassisNumber and orderId, plus transactionId when Status is 200
     * or gstNumber otherwise; each is read with !!, so a missing one throws here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_status)
        // The main view stays hidden behind the progress overlay until a status result is shown;
        // only the failure branch below reveals it at once.
        mainView.visibility = View.GONE
        linProgressBar.visibility = View.VISIBLE
        source = intent.getStringExtra("source")
        status = intent.getIntExtra("Status", 0)
        selectedPlan = intent.getParcelableExtra("selectedPlan")
        receipt = intent.getStringExtra("receipt")!!
        chassisNumber = intent.getStringExtra("chassisNumber")!!
        orderId = intent.getStringExtra("orderId")!!
        AppUtil.remoteCommandStatusWithProgress(this, connection_progressbar)
        if (status == 200) {
            // Saves the pending order under spOrderDetails before reporting success; the success
            // path of the poll clears it, and the in-progress path rewrites it with the last
            // status.
            val orderDetails = OrderDetailsModel()
            orderDetails.orderId = receipt
            orderDetails.vinNum = chassisNumber
            val gson = Gson()
            SPUtil.setString(this, getString(R.string.spOrderDetails), gson.toJson(orderDetails))

            transactionId = intent.getStringExtra("transactionId")!!
            SPUtil.setString(this, getString(R.string.spTransactionID), transactionId)
            // Blocking dialog, closed by whichever handler runs next, such as the String or
            // ErrorResponse one.
            AppUtil.showDialog(this)
            val updatePaymentStatusBody = UpdatePaymentStatusBody()
            updatePaymentStatusBody.status = "SUCCESS"
            updatePaymentStatusBody.transactionId = transactionId
            updatePaymentStatusBody.failureReason = ""
            updatePaymentStatusBody.externalOrderId = orderId
            ConnectedSubscriptionService().callUpdatePaymentStatus(
                this,
                updatePaymentStatusBody,
                receipt
            )

        } else {
            mainView.visibility = View.VISIBLE
            linProgressBar.visibility = View.GONE

            // A failed payment reports FAILURE with an empty transaction id and shows the failure
            // layout immediately, without waiting for a poll.
            gstNumber = intent.getStringExtra("gstNumber")!!
            AppUtil.showDialog(this)
            val updatePaymentStatusBody = UpdatePaymentStatusBody()
            updatePaymentStatusBody.status = "FAILURE"
            updatePaymentStatusBody.transactionId = ""
            updatePaymentStatusBody.failureReason = ""
            updatePaymentStatusBody.externalOrderId = orderId
            ConnectedSubscriptionService().callUpdatePaymentStatus(
                this,
                updatePaymentStatusBody,
                receipt
            )

            ivTransactionStatus.setImageDrawable(
                ContextCompat.getDrawable(
                    this@TransactionStatusActivity,
                    R.drawable.ic_transaction_fail
                )
            )
            val message =
                "Any amount deducted will be refunded to your account within 5-7 days, please reach out to your bank for more details."
            val ss = SpannableString(message)
            // The bold span covers the 8 characters of "5-7 days", starting where indexOf finds
            // them. If the message is edited so the phrase is gone, indexOf returns -1 and setSpan
            // throws.
            val startIndexOf = message.indexOf("5-7 days", 0, false)
            ss.setSpan(
                StyleSpan(Typeface.BOLD),
                startIndexOf,
                startIndexOf + "5-7 days".length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            txtmsg.text = ss

            linSuccess.visibility = View.GONE
            linFail.visibility = View.VISIBLE

            linInProgress.visibility = View.GONE
            linSuccessDetails.visibility = View.GONE
            linFailDetails.visibility = View.VISIBLE
            linInProgress.visibility = View.GONE
            limBottom.visibility = View.VISIBLE
            btnCancel.visibility = View.VISIBLE
            // The button label selects the click action in setListeners, so this text must match
            // the "Try again" comparison there.
            btnViewDetails.text = "Try again"
        }

        // Listeners are set last, after the intent extras and status have been read.
        setListeners()
    }

    /**
     * Restarts screen timing and brings the connectivity banner in line with the network. When
     * online, a visible banner is updated. When offline, any blocking dialog is dismissed and a
     * hidden banner is shown.
     */
    override fun onResume() {
        super.onResume()
        AppConstants.startTime = System.currentTimeMillis()

        if (AppUtil.isConnected()) {

            if (connectivity_status.visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    connectivity_status,
                    container,
                    600
                )
            }
        } else {
            AppUtil.dismissDialog()
            if (connectivity_status.visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    connectivity_status,
                    container,
                    600
                )
            }
        }
    }

    /**
     * A network change posted on the event bus dismisses any open dialog and updates the banner
     * with the new state.
     */
    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        Log.e("--- ", "Received response from Broadcast : " + event.get())
        AppUtil.dismissDialog()
        AppUtil.showinternetConnectionStatus(
            event.get(),
            R.id.connectivity_status,
            connectivity_status,
            container,
            600
        )

    }

    /**
     * A failed request closes the dialog and shows the message; the layout is left as it was, and
     * the progress overlay is not hidden here.
     */
    @Subscribe
    fun getMessage(event: ErrorResponse) {
        AppUtil.dismissDialog()
        showToast(event.msg)
    }

    /**
     * The retry's new order replaces receipt and orderId before checkout opens, so the status
     * update that follows the payment refers to the new order.
     */
    @Subscribe
    fun getMessage(orderIdResponse: OrderIdResponse) {
        AppUtil.dismissDialog()
        receipt = orderIdResponse.orderId
        orderId = orderIdResponse.externalOrderId
        startPayment(orderIdResponse.externalOrderId)
    }

    /**
     * Picks the subscription whose vehicleId equals chassisNumber. A match shows success with the
     * plan and its end date; no match shows the failure layout; an empty list changes nothing.
     */
    @Subscribe
    fun getMessage(event: SubscriptionPurchased) {
        AppUtil.dismissDialog()
        cars = event.subscriptionDetails
        if (cars.size > 0) {
            var isValid = false
            for (car in cars) {
                if (chassisNumber == car.vehicleId) {
                    subscriptionDetails = car
                    isValid = true
                    break
                }
            }
            if (isValid) {
                SPUtil.setString(this, getString(R.string.spisExpired), "false")
                tvTransactionId.text = receipt.uppercase(Locale.getDefault())
                ivTransactionStatus.setImageDrawable(
                    ContextCompat.getDrawable(
                        this@TransactionStatusActivity,
                        R.drawable.ic_transaction_success
                    )
                )

                showIgnitionDialog()

                linSuccess.visibility = View.VISIBLE
                linFail.visibility = View.GONE
                linSuccessDetails.visibility = View.VISIBLE
                linFailDetails.visibility = View.GONE
                // selectedPlan is read with !!, so this path needs the selectedPlan extra.
                tvPayableAmount.text = selectedPlan!!.amount.toString()
                tvPackageName.text = selectedPlan!!.name
                tvValidity.text =
                    "Valid till " + AppUtil.convertUTCDate(
                        subscriptionDetails.validityEndDateTime,
                        AppConstants.UTC_FORMAT, AppConstants.DISPLAY_EXPIRE_DATE_FORMAT
                    )

                btnCancel.visibility = View.GONE
                // The Dashboard label makes btnViewDetails reload the profile on click.
                btnViewDetails.text = "Dashboard"
            } else {
                ivTransactionStatus.setImageDrawable(
                    ContextCompat.getDrawable(
                        this@TransactionStatusActivity,
                        R.drawable.ic_transaction_fail
                    )
                )

                linSuccess.visibility = View.GONE
                linFail.visibility = View.VISIBLE
                linSuccessDetails.visibility = View.GONE
                linFailDetails.visibility = View.VISIBLE
                btnCancel.visibility = View.VISIBLE
                btnViewDetails.text = "Try again"
            }
        }
    }

    /**
     * Each response is checked 5000 ms after it arrives, on the main looper. SUCCESS or an empty
     * status ends the round with the success screen, and FAILURE ends it with the failure screen.
     * Any other status requests the status again, unless this response brings counter to
     * PAYMENT_STATUS_COUNTER, in which case the round ends with the in-progress screen. Example:
     * with a limit of 3, the first two non-final responses each trigger a new request, and the
     * third is shown as in progress 5 s after it arrives.
     */
    @Subscribe
    fun getMessage(event: SubscriptionOrderDetailsResponse) {

        if (handler == null) {
            counter = 0
            handler = Handler(Looper.getMainLooper())
        }
        // payment_status is updated at once, before the delayed check, so the back and cancel
        // routes see the latest status even while the check is waiting.
        payment_status = event.status
        counter++
        handler!!.postDelayed({
            // An empty status is handled the same as SUCCESS.
            if (event.status == "SUCCESS" || event.status == "") {
                AnalyticsConstants.trackAnalyticsSubscriptionEvent(
                    "Transaction_Status_Screen",
                    "Transaction_Success",
                    "",
                    receipt,
                    "Subscription"
                )
                // Clearing the callbacks and the handler ends the round, so the next response
                // starts a new one with counter back at 0.
                handler!!.removeCallbacksAndMessages(null)
                handler = null
                subscriptionDetails = SubscriptionDetails(
                    event.orderId,
                    event.transactionId,
                    event.chassisNumber,
                    event.subscriptionPlanId,
                    event.validityStartDateTime,
                    event.validityEndDateTime,
                    event.status,
                    event.purchasedDateTime,
                    event.name,
                    event.caption,
                    event.amount,
                    event.validityInDays,
                    event.discountPercentage
                )
                // Stores the vehicle, marks the subscription as not expired, and empties
                // spOrderDetails, since the order is no longer pending.
                SPUtil.setString(this, getString(R.string.spVid), event.chassisNumber)
                SPUtil.setString(this, getString(R.string.spisExpired), "false")
                SPUtil.setString(this, getString(R.string.spOrderDetails), "")
                linProgressBar.visibility = View.GONE
                mainView.visibility = View.VISIBLE
                tvTransactionId.text = receipt.uppercase(Locale.getDefault())
                tvPayableAmount.text = selectedPlan!!.amount.toString()
                tvPackageName.text = selectedPlan!!.name
                // The end date is converted from UTC_FORMAT to DISPLAY_EXPIRE_DATE_FORMAT; unlike
                // the SubscriptionPurchased path, no "Valid till" prefix is added.
                tvValidity.text = AppUtil.convertUTCDate(
                    event.validityEndDateTime,
                    AppConstants.UTC_FORMAT,
                    AppConstants.DISPLAY_EXPIRE_DATE_FORMAT
                )

                ivTransactionStatus.setImageDrawable(
                    ContextCompat.getDrawable(
                        this@TransactionStatusActivity,
                        R.drawable.ic_transaction_success
                    )
                )

                showIgnitionDialog()

                linSuccess.visibility = View.VISIBLE
                linFail.visibility = View.GONE
                linInProgress.visibility = View.GONE
                linSuccessDetails.visibility = View.VISIBLE
                linFailDetails.visibility = View.GONE
                linInProgressDetails.visibility = View.GONE

                limBottom.visibility = View.VISIBLE
                btnCancel.visibility = View.GONE
                btnViewDetails.text = "Dashboard"


            } else if (event.status == "FAILURE") {
                AnalyticsConstants.trackAnalyticsSubscriptionEvent(
                    "Transaction_Status_Screen",
                    "Transaction_Fail",
                    "",
                    receipt,
                    "Subscription"
                )
                handler!!.removeCallbacksAndMessages(null)
                handler = null
                ivTransactionStatus.setImageDrawable(
                    ContextCompat.getDrawable(
                        this@TransactionStatusActivity,
                        R.drawable.ic_transaction_fail
                    )
                )

                linSuccess.visibility = View.GONE
                linFail.visibility = View.VISIBLE
                linInProgress.visibility = View.GONE
                linSuccessDetails.visibility = View.GONE
                linFailDetails.visibility = View.VISIBLE
                linInProgress.visibility = View.GONE
                limBottom.visibility = View.VISIBLE
                btnCancel.visibility = View.VISIBLE
                btnViewDetails.text = "Try again"
            } else {
                // Once the limit is reached, the order is saved under spOrderDetails with its last
                // status, and the screen switches to the in-progress layout instead of polling
                // again.
                if (counter == AppConstants.PAYMENT_STATUS_COUNTER) {
                    handler!!.removeCallbacksAndMessages(null)
                    handler = null
                    val orderDetails = OrderDetailsModel()
                    orderDetails.orderId = receipt
                    orderDetails.orderStatus = event.status
                    orderDetails.vinNum = event.chassisNumber
                    val gson = Gson()
                    SPUtil.setString(this, getString(R.string.spOrderDetails), gson.toJson(orderDetails))
                    // IN_PROGRESS hides the bottom buttons. SIM_SUBSCRIPTION_IN_PROGRESS keeps
                    // them and labels the main one Dashboard if any stored vehicle is still
                    // active, otherwise Back. Other statuses get only the shared in-progress
                    // layout below.
                    if (event.status == "IN_PROGRESS") {
                        AnalyticsConstants.trackAnalyticsSubscriptionEvent(
                            "Transaction_Status_Screen",
                            "Transaction_In_Progress",
                            "",
                            receipt,
                            "Subscription"
                        )
                        tvTextInProgress.setText("Transaction in-progress")
                        tvDescInProgress.text =
                            "Your connected subscription will be processed as soon as payment has received."
                        limBottom.visibility = View.GONE
                    } else if (event.status == "SIM_SUBSCRIPTION_IN_PROGRESS") {

                        AnalyticsConstants.trackAnalyticsSubscriptionEvent(
                            "Transaction_Status_Screen",
                            "Transaction_Sim_Subscription_In_Progress",
                            "",
                            receipt,
                            "Subscription"
                        )
                        tvTextInProgress.setText("Order in progress")
                        tvDescInProgress.text =
                            "We don't want to keep you waiting too long, so we're making every effort to process your order as soon as possible."
                        limBottom.visibility = View.VISIBLE
                        btnCancel.visibility = View.GONE

                        var isValid = false
                        val user = Gson().fromJson(
                            SPUtil.getString(this, getString(R.string.spUserInfo)),
                            UserDetailsResponse::class.java
                        )
                        // validityEndDateTime is read with !!, so a stored vehicle without an end
                        // date throws here.
                        for (vehicle in user.vehicles) {
                            if (!AppUtil.isExpired(vehicle.validityEndDateTime!!)) {
                                isValid = true
                                break
                            }
                        }
                        if (isValid) {
                            btnViewDetails.setText("Dashboard")
                        } else {
                            btnViewDetails.setText("Back")
                        }
                    }
                    // Every status that reaches the limit hides the progress overlay and shows the
                    // in-progress layout with the order id.
                    linProgressBar.visibility = View.GONE
                    mainView.visibility = View.VISIBLE

                    ivTransactionStatus.setImageDrawable(
                        ContextCompat.getDrawable(
                            this@TransactionStatusActivity,
                            R.drawable.ic_in_progress
                        )
                    )

                    tvInProgressOrderId.text = receipt

                    linSuccess.visibility = View.GONE
                    linFail.visibility = View.GONE
                    linInProgress.visibility = View.VISIBLE
                    linSuccessDetails.visibility = View.GONE
                    linFailDetails.visibility = View.GONE
                    linInProgressDetails.visibility = View.VISIBLE
                } else {
                    // Not final and under the limit, so ask again; the next response repeats this
                    // check after another 5 s.
                    ConnectedSubscriptionService().callGetPaymentStatus(this, receipt)
                }
            }


        }, 5000)
    }

    /**
     * Keeps only vehicles whose lowercased fuelType matches one of the listed values. It puts
     * active ones before expired ones, each group in its original order, and saves the result as
     * the stored user info. It then opens the dashboard if a sync was already tried; otherwise it
     * stores the subscribed vehicle id and opens SyncActivity.
     */
    @Subscribe
    fun getMessage(loginResponse: UserDetailsResponse) {
        AppUtil.dismissDialog()
        val vehiclesList = ArrayList<Vehicle>()
        for (vehicle in loginResponse.vehicles) {
            // Example: fuel types "Petrol", "Electric" and "CNG" keep the first and third
            // vehicles; "electric" matches no entry, so that vehicle is dropped from the stored
            // list.
            if (vehicle.fuelType.toString().lowercase(Locale.getDefault()).equals("diesel") ||
                vehicle.fuelType.toString().lowercase(Locale.getDefault()).equals("petrol") ||
                vehicle.fuelType.toString().lowercase(Locale.getDefault()).equals("cng") ||
                vehicle.fuelType.toString().lowercase(Locale.getDefault()).equals("bifuel_petrol_cng") ||
                vehicle.fuelType.toString().lowercase(Locale.getDefault()).equals("petrol/cng") ||
                vehicle.fuelType.toString().lowercase(Locale.getDefault()).equals("petrol/ethanol")
            ) {
                vehiclesList.add(vehicle)
            }
        }

        val activeVehicles = ArrayList<Vehicle>()
        val expiredVehicles = ArrayList<Vehicle>()
        for (vehicle in vehiclesList) {
            // validityEndDateTime is read with !!, so a vehicle without an end date throws before
            // anything is saved.
            if (AppUtil.isExpired(vehicle.validityEndDateTime!!))
                expiredVehicles.add(vehicle)
            else
                activeVehicles.add(vehicle)
        }
        val vehiclesListSorted = ArrayList<Vehicle>()
        vehiclesListSorted.addAll(activeVehicles)
        vehiclesListSorted.addAll(expiredVehicles)
        // All profile fields are copied from the response; only vehicles is replaced by the
        // filtered, sorted list.
        val userDetailsResponse: UserDetailsResponse = UserDetailsResponse(
            mobile = loginResponse.mobile,
            userId = loginResponse.userId,
            firstName = loginResponse.firstName,
            lastName = loginResponse.lastName,
            emailId = loginResponse.emailId,
            profilePicUrl = loginResponse.profilePicUrl,
            dateOfBirth = loginResponse.dateOfBirth,
            analyticsId = loginResponse.analyticsId,
            billingAddressLine1 = loginResponse.billingAddressLine1,
            billingAddressLine2 = loginResponse.billingAddressLine2,
            billingAddressLine3 = loginResponse.billingAddressLine3,
            billingPostalCode = loginResponse.billingPostalCode,
            billingState = loginResponse.billingState,
            billingCity = loginResponse.billingCity,
            billingCountry = loginResponse.billingCountry,
            billingStateCode = loginResponse.billingStateCode,
            billingDistrict = loginResponse.billingDistrict,
            emailVerified = loginResponse.emailVerified,
            isV2User = loginResponse.isV2User,
            vehicles = vehiclesListSorted
        )
        val gson = Gson()
        SPUtil.setString(this, getString(R.string.spUserInfo), gson.toJson(userDetailsResponse))
        // A missing spSycnedTried value compares unequal to "true", so it leads to SyncActivity.
        if (SPUtil.getString(this, getString(R.string.spSycnedTried)).equals("true")) {
            val intent = Intent(this, DashboardActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finish()
        } else {
            SPUtil.setString(this, getString(R.string.spVid), subscriptionDetails.vehicleId)
            val intent = Intent(this, SyncActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finish()
        }
    }


    /**
     * Reads the stored user once to learn whether any vehicle is still active. That result stays
     * fixed for as long as these listeners exist, even after the profile is saved again.
     */
    private fun setListeners() {

        var isValid = false
        val user = Gson().fromJson(
            SPUtil.getString(this, getString(R.string.spUserInfo)),
            UserDetailsResponse::class.java
        )
        for (vehicle in user.vehicles) {
            if (!AppUtil.isExpired(vehicle.validityEndDateTime!!)) {
                isValid = true
                break
            }
        }
        // isExpired holds the active-vehicle flag: true means at least one stored vehicle is still
        // valid.
        var isExpired = isValid

        // With an in-progress or failed status, an active vehicle leads to
        // SubscriptionListActivity and no active vehicle to SubscriptionExpiredActivity. Any other
        // status, including no status yet, goes to SubscriptionExpiredActivity.
        toolbar_iv_back.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Transaction_Status_Screen",
                "transaction_back",
                "Subscription"

            )
            if (payment_status == "IN_PROGRESS" || payment_status == "SIM_SUBSCRIPTION_IN_PROGRESS") {
                if (isExpired) {
                    val intent = Intent(this, SubscriptionListActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                    finish()
                } else {
                    val intent = Intent(this, SubscriptionExpiredActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                    finish()
                }
            } else if (payment_status == "FAILURE") {
                if (isExpired) {
                    val intent = Intent(this, SubscriptionListActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                    finish()
                } else {
                    val intent = Intent(this, SubscriptionExpiredActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                    finish()
                }
            } else {
                val intent = Intent(this, SubscriptionExpiredActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                finish()
            }

        }

        // The action is chosen by the button's current label, set by the status handlers. "Try
        // again" creates a new order, "Back" opens the expired screen, and any other label, such
        // as "Dashboard", reloads the profile so the UserDetailsResponse handler navigates.
        btnViewDetails.setOnClickListener {
            if (btnViewDetails.text == "Try again") {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Transaction_Status_Screen",
                    "Click_Try_Again",
                    "Subscription"
                )
                val subscriptionBody = InitiateSubscriptionBody()

                subscriptionBody.chassisNumber = chassisNumber
                // New order for the same vehicle and plan; getMessage(OrderIdResponse) takes its
                // ids and opens checkout.
                subscriptionBody.subscriptionPlanId = selectedPlan!!.subscriptionPlanId
                if (gstNumber.isNotEmpty()) {
                    subscriptionBody.gstNumber = gstNumber
                }

                AppUtil.showDialog(this)
                ConnectedSubscriptionService().callGetOrderIdForSubscription(this, subscriptionBody)
            }else if (btnViewDetails.text == "Back") {
                val intent = Intent(this, SubscriptionExpiredActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                finish()
            } else {
                AppUtil.showDialog(this)
                val mobile = SPUtil.getString(this, getString(R.string.spMobile))
                val body = UserProfileBody()
                body.mobileNumber = mobile!!
                OnBoardingService().callGetUserDetailsWithMobile(this, body)
            }
        }

        // For a successful payment still in progress, an active vehicle leads to the dashboard.
        // For a failure, the dashboard needs both an active vehicle and source "dashboard",
        // otherwise the expired screen opens. Any other status reloads the profile. A payment that
        // did not succeed follows the failure rule.
        btnCancel.setOnClickListener {
            if (status == 200) {
                if (payment_status == "IN_PROGRESS" || payment_status == "SIM_SUBSCRIPTION_IN_PROGRESS") {
                    if (isExpired) {
                        val intent = Intent(this, DashboardActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                        finish()
                    } else {
                        val intent = Intent(this, SubscriptionExpiredActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                        finish()
                    }
                } else if (payment_status == "FAILURE") {
                    if (isExpired && source.equals("dashboard")) {
                        val intent = Intent(this, DashboardActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                        finish()
                    } else {
                        val intent = Intent(this, SubscriptionExpiredActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                        finish()
                    }
                } else {
                    AppUtil.showDialog(this)
                    val mobile = SPUtil.getString(this, getString(R.string.spMobile))
                    val body = UserProfileBody()
                    body.mobileNumber = mobile!!
                    OnBoardingService().callGetUserDetailsWithMobile(this, body)
                }
            } else {
                if (isExpired && source.equals("dashboard")) {
                    val intent = Intent(this, DashboardActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                    finish()
                } else {
                    val intent = Intent(this, SubscriptionExpiredActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                    finish()
                }
            }

        }

    }

    /**
     * Builds a confirmation dialog whose Yes button finishes every activity in this task's
     * affinity and whose No button only dismisses the dialog.
     */
    private fun exitByBackKey() {
        val mCustomDialog = MultipleCustomDialog(
            this,
            "",
            "Are you sure you want to exit?",
            "Yes",
            "No",
            { it.dismiss()
                finishAffinity()
            },
            {
                it.dismiss()
            }
        )
    }

    override fun onPause() {
        super.onPause()
        AppConstants.endTime = System.currentTimeMillis()
            AppUtil.getTimeSpentOnScreen("Transaction_Status_Screen")

    }

    /**
     * The start time is taken here and in onResume, the end time in onPause, and the two give the
     * time reported for this screen.
     */
    override fun onStart() {
        super.onStart()
            AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime",AppConstants.startTime.toString())
    }

    /**
     * Called when the checkout opened in startPayment succeeds; setting status to 200 first makes
     * the next "TRUE" event request the payment status instead of showing the failure layout.
     */
    override fun onPaymentSuccess(tranactionId: String?) {
        // The payment id is read with !!, so a null id throws.
        transactionId = tranactionId!!
        status = 200
        AppUtil.showDialog(this)
        val updatePaymentStatusBody = UpdatePaymentStatusBody()
        updatePaymentStatusBody.status = "SUCCESS"
        updatePaymentStatusBody.transactionId = transactionId
        updatePaymentStatusBody.failureReason = ""
        updatePaymentStatusBody.externalOrderId = orderId
        ConnectedSubscriptionService().callUpdatePaymentStatus(
            this,
            updatePaymentStatusBody,
            receipt
        )


    }

    /**
     * The Razorpay error code replaces status, so any value other than 200 sends the next "TRUE"
     * event to the failure layout; the error text is not forwarded, and failureReason stays empty.
     */
    override fun onPaymentError(p0: Int, error: String?) {
        status = p0
        AppUtil.showDialog(this)
        val updatePaymentStatusBody = UpdatePaymentStatusBody()
        updatePaymentStatusBody.status = "FAILURE"
        updatePaymentStatusBody.transactionId = ""
        updatePaymentStatusBody.failureReason = ""
        updatePaymentStatusBody.externalOrderId = orderId
        ConnectedSubscriptionService().callUpdatePaymentStatus(
            this,
            updatePaymentStatusBody,
            receipt
        )
    }

    /**
     * Any String posted on the bus reaches this handler, but only "TRUE" acts. With status 200 it
     * resets counter and requests the payment status for the current receipt; otherwise it shows
     * the failure layout with the "Try again" label.
     */
    @Subscribe
    fun getMessage(event: String) {
        AppUtil.dismissDialog()
        event.let {
            if (event == "TRUE") {
                if (status == 200) {
                    counter = 0
                    ConnectedSubscriptionService().callGetPaymentStatus(this, receipt)
                } else {
                    ivTransactionStatus.setImageDrawable(
                        ContextCompat.getDrawable(
                            this@TransactionStatusActivity,
                            R.drawable.ic_transaction_fail
                        )
                    )


                    linSuccess.visibility = View.GONE
                    linFail.visibility = View.VISIBLE
                    linSuccessDetails.visibility = View.GONE
                    linFailDetails.visibility = View.VISIBLE
                    btnCancel.visibility = View.VISIBLE
                    btnViewDetails.text = "Try again"
                }
            }
        }
    }

    /**
     * Opens the Razorpay checkout for the given order, prefilled with the stored user's name,
     * email and mobile. An exception while building the options, including a missing stored user
     * or plan, is shown as a toast and checkout is not opened.
     */
    private fun startPayment(orderId: String) {
        val activity: Activity = this
        val co = Checkout()
        co.setKeyID(Keys.RAZORPAYKEY())
        val gson = Gson()
        val userInfo = gson.fromJson(
            SPUtil.getString(this, getString(R.string.spUserInfo)),
            UserDetailsResponse::class.java
        )

        try {
            val options = JSONObject()
            options.put("name", AppUtil.toTitleCase(userInfo!!.firstName + " " + userInfo.lastName))

            options.put("currency", "INR")
            options.put("order_id", orderId)
            // The amount is in the smallest currency unit, paise for INR: a plan amount of 499.0
            // becomes 499 * 100 = 49900, and because toInt drops the fraction first, 499.5 also
            // gives 49900.
            options.put("amount", selectedPlan!!.amount.toInt() * 100)

            val preFill = JSONObject()
            preFill.put("email", userInfo.emailId)
            preFill.put("contact", userInfo.mobile)

            options.put("prefill", preFill)
            val retryObj = JSONObject()
            // With retry disabled, a failed attempt isn't retried inside checkout and comes back
            // through onPaymentError.
            retryObj.put("enabled", false)
            options.put("retry", retryObj)
            co.open(activity, options)
        } catch (e: Exception) {
            Toast.makeText(activity, "Error in payment: " + e.message, Toast.LENGTH_LONG).show()
        }

    }

    /**
     * Creates the AttentionDialog used after a successful purchase; its callback only dismisses
     * it.
     */
    private fun showIgnitionDialog() {
        AttentionDialog(this) {
            it.dismiss()
        }
    }
}
