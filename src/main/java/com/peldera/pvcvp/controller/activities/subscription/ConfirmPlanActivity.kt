/*
 * Takes one payment through its steps. onCreate reads the extras, picks the plan and fills the
 * summary. Confirm sends an InitiateSubscriptionBody, and the OrderIdResponse event stores both
 * order ids and opens checkout through startPayment. Razorpay then calls onPaymentSuccess or
 * onPaymentError, and each passes the stored state to TransactionStatusActivity and closes this
 * screen. The fields carry that state between steps, so orderId and receipt stay empty until the
 * order response arrives. The wait dialog shown on Confirm is dismissed by whichever of the three
 * event handlers fires.
 */
package com.peldera.pvcvp.controller.activities.subscription

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.razorpay.Checkout
import com.razorpay.PaymentResultListener
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.subscription.InitiateSubscriptionBody
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.SubscriptionErrorResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.subscription.OrderIdResponse
import com.peldera.pvcvp.model.subscription.Plan
import com.peldera.pvcvp.services.ConnectedSubscriptionService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.Keys
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * Confirms the plan chosen on SubscriptionPlanActivity (extras "plan", "gstNumber", "arcadeFlag",
 * "source"). With the arcade add-on ticked, the add-on plan is the one bought. Confirm requests an
 * order for AppConstants.VIN_ID, opens Razorpay checkout for it, and hands the payment result to
 * TransactionStatusActivity, which reports it to the server and polls the payment status.
 */
class ConfirmPlanActivity : BusBaseActivity(), PaymentResultListener {

    var selectedPlan: Plan? = null
    var gstNumber: String = ""
    var arcadeFlag = false
    var source: String? = null
    var chassisNumber: String = ""
    /**
     * Holds the OrderIdResponse's externalOrderId, the id checkout is opened with, while receipt
     * holds that response's orderId.
     */
    var orderId: String = ""
    var receipt: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_plan)
        val plan: Plan? = intent.getParcelableExtra("plan")
        gstNumber = intent.getStringExtra("gstNumber") ?: ""
        arcadeFlag = intent.getBooleanExtra("arcadeFlag", false)
        source = intent.getStringExtra("source")
        // Read once here, so the chassis number sent is the VIN_ID held when the screen opened.
        chassisNumber = AppConstants.VIN_ID
        // The arcade plan replaces the chosen plan only when the flag is set and the plan has one;
        // otherwise the chosen plan is used.
        selectedPlan = if (arcadeFlag && plan?.arcadePlan != null) plan.arcadePlan else plan

        findViewById<TextView>(R.id.tvPlanName).text = selectedPlan?.name
        findViewById<TextView>(R.id.tvValidity).text = "${selectedPlan?.validityInDays ?: 0} days"
        findViewById<TextView>(R.id.tvBaseAmount).text = selectedPlan?.baseAmount.toString()
        findViewById<TextView>(R.id.tvGstAmount).text = selectedPlan?.gstAmount.toString()
        findViewById<TextView>(R.id.tvPayableAmount).text = selectedPlan?.amount.toString()
        findViewById<TextView>(R.id.tvArcade).visibility = if (arcadeFlag) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvGstNumber).text = gstNumber
        // The GST line is shown only for a non-empty number, matching the request, which sets
        // gstNumber only when it is not empty.
        findViewById<TextView>(R.id.tvGstNumber).visibility = if (gstNumber.isNotEmpty()) View.VISIBLE else View.GONE

        findViewById<ImageView>(R.id.toolbar_iv_back).setOnClickListener { finish() }
        findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            // A null plan, or being offline, stops here with a toast and sends no request.
            if (selectedPlan == null) {
                showToast("Please select the plan")
            } else if (AppUtil.isConnected()) {
                val subscriptionBody = InitiateSubscriptionBody()
                subscriptionBody.chassisNumber = chassisNumber
                subscriptionBody.subscriptionPlanId = selectedPlan!!.subscriptionPlanId
                if (gstNumber.isNotEmpty()) {
                    subscriptionBody.gstNumber = gstNumber
                }
                AppUtil.showDialog(this, "Please wait...")
                ConnectedSubscriptionService().callGetOrderIdForSubscription(this, subscriptionBody)
            } else {
                showToast(getString(R.string.no_internet_connection))
            }
        }
        // Preloads Razorpay's checkout resources now, so opening checkout after the order response
        // is faster.
        Checkout.preload(applicationContext)
    }

    @Subscribe
    fun getMessage(orderIdResponse: OrderIdResponse) {
        AppUtil.dismissDialog()
        receipt = orderIdResponse.orderId
        orderId = orderIdResponse.externalOrderId
        startPayment(orderIdResponse.externalOrderId)
    }

    @Subscribe
    fun getMessage(error: SubscriptionErrorResponse) {
        AppUtil.dismissDialog()
        Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show()
    }

    @Subscribe
    fun getMessage(event: ErrorResponse) {
        AppUtil.dismissDialog()
        showToast(event.msg)
    }

    private fun startPayment(orderId: String) {
        val co = Checkout()
        co.setKeyID(Keys.RAZORPAYKEY())
        // The user's details come from the JSON stored under spUserInfo and fill the checkout
        // name, email and contact fields.
        val userInfo = Gson().fromJson(
            SPUtil.getString(this, getString(R.string.spUserInfo)),
            UserDetailsResponse::class.java
        )
        try {
            val options = JSONObject()
            options.put("name", AppUtil.toTitleCase(userInfo!!.firstName + " " + userInfo.lastName))
            options.put("currency", "INR")
            options.put("order_id", orderId)
            // Razorpay takes the amount in the smallest currency unit, paise for INR, so a plan
            // amount of 499 is sent as 49900.
            options.put("amount", selectedPlan!!.amount.toInt() * 100)
            val preFill = JSONObject()
            preFill.put("email", userInfo.emailId)
            preFill.put("contact", userInfo.mobile)
            options.put("prefill", preFill)
            val retryObj = JSONObject()
            // With retry off, a failed attempt ends checkout and reaches onPaymentError instead of
            // offering another try inside checkout.
            retryObj.put("enabled", false)
            options.put("retry", retryObj)
            co.open(this, options)
        } catch (e: Exception) {
            Toast.makeText(this, "Error in payment: " + e.message, Toast.LENGTH_LONG).show()
        }
    }

    override fun onPaymentSuccess(transactionId: String?) {
        val intent = Intent(this, TransactionStatusActivity::class.java)
        intent.putExtra("source", source)
        // Success is reported with Status 200 and the Razorpay payment id; onPaymentError sends
        // Razorpay's error code as Status and no transactionId.
        intent.putExtra("Status", 200)
        intent.putExtra("transactionId", transactionId)
        intent.putExtra("selectedPlan", selectedPlan)
        intent.putExtra("chassisNumber", chassisNumber)
        intent.putExtra("orderId", orderId)
        intent.putExtra("receipt", receipt)
        intent.putExtra("gstNumber", gstNumber)
        startActivity(intent)
        // finish() removes this screen, so back from the status screen does not return to a plan
        // that was already paid for.
        finish()
    }

    override fun onPaymentError(code: Int, error: String?) {
        val intent = Intent(this, TransactionStatusActivity::class.java)
        intent.putExtra("source", source)
        intent.putExtra("Status", code)
        intent.putExtra("selectedPlan", selectedPlan)
        intent.putExtra("chassisNumber", chassisNumber)
        intent.putExtra("orderId", orderId)
        intent.putExtra("receipt", receipt)
        intent.putExtra("gstNumber", gstNumber)
        startActivity(intent)
        finish()
    }
}
