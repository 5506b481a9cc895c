/*
 * Shows the subscription plans for the vehicle whose chassis number is in AppConstants.VIN_ID and
 * starts a Razorpay checkout for a chosen plan. Creating the view asks
 * ConnectedSubscriptionService for the plans. The answers come back through the EventBus handlers:
 * a SubscriptionPlans event fills a horizontal RecyclerView, and an ErrorResponse event shows a
 * toast. Tapping a plan stores it in selectedPlan and passes it to the host activity through
 * OnItemSelectedListener. The payment callbacks open TransactionStatusActivity with the plan and
 * the order fields as extras.
 */
package com.peldera.pvcvp.controller.fragments.subscriptionfragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.razorpay.Checkout
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener
import com.peldera.pvcvp.BusBaseFragment
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.subscription.TransactionStatusActivity
import com.peldera.pvcvp.controller.adapters.SubscriptionPlanAdapter
import com.peldera.pvcvp.listeners.RecyclerViewItemClickListener
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.subscription.Plan
import com.peldera.pvcvp.model.subscription.SubscriptionPlans
import com.peldera.pvcvp.services.ConnectedSubscriptionService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.Keys
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class BaseplanFragment : BusBaseFragment(), PaymentResultWithDataListener {

    var mView: View? = null
    /**
     * Set only by a tap on a plan, and read by startPayment and both payment callbacks, so it
     * stays null until the user picks a plan.
     */
    var selectedPlan: Plan? = null
    var page: Int = 0
    var chassisNumber: String = ""
    /**
     * Filled in onAttach, which rejects any host that does not implement OnItemSelectedListener.
     */
    private var callback: OnItemSelectedListener? = null
    /**
     * Replaced, not appended to, on each plans event, and the click handler looks up tapped
     * positions in it.
     */
    var list = ArrayList<Plan>()
    /**
     * orderId, receipt and gstNumber are only read when building the TransactionStatusActivity
     * extras.
     */
    var orderId: String = ""
    var receipt: String = ""
    var gstNumber: String = ""



    /**
     * Returns nothing; the list is filled only later, in the SubscriptionPlans event handler.
     */
    private fun init() {
        chassisNumber = AppConstants.VIN_ID
        ConnectedSubscriptionService().callGetSubscriptionPlanByChassis(requireActivity(), chassisNumber)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host does not implement the interface, attaching fails at once with
        // ClassCastException, so callback is never null after a successful attach.
        if (context is OnItemSelectedListener) {
            callback = context
        } else {
            throw ClassCastException("$context must implement OnItemSelectedListener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_subscription_planlist, container, false)
        // Runs on every view creation, so the plans are requested again whenever the view is
        // rebuilt.
        init()
        return mView
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the start time set in onStart or onResume; both are shared AppConstants fields
        // that the time-spent call works from.
        AppConstants.endTime = System.currentTimeMillis()
        AppUtil.getTimeSpentOnScreen("Subscription_Plan_Screen")
    }

    private fun startPayment(orderId: String) {
        // on below line we are creating a new payment checkout.
        val checkout = Checkout();
        // on below line we are setting our key for rezorpay as "Key ID "
       checkout.setKeyID(Keys.RAZORPAYKEY());
        val gson = Gson()
        // Reads the user JSON saved in shared preferences; if nothing is stored, Gson returns null
        // and the userInfo!! below throws.
        val userInfo = gson.fromJson(
            SPUtil.getString(
                requireActivity(),
                getString(R.string.spUserInfo)
            ), UserDetailsResponse::class.java
        )
        // A null userInfo or a null selectedPlan throws inside this try, so it ends in the error
        // toast instead of a crash.
        try {
            val valIntentObject = JSONObject()
            valIntentObject.put("name", AppUtil.toTitleCase(userInfo!!.firstName + " " + userInfo.lastName));
            valIntentObject.put("currency", "INR");
            valIntentObject.put("order_id", orderId)
            // amount is passed in currency subunits
            valIntentObject.put("amount", selectedPlan!!.amount * 100);
            // on below line we are simply passing email to rezor pay.
            // on below line we are passing contact to razor pay.
            val prefillObject = JSONObject()
            prefillObject.put("email", userInfo.emailId);
            prefillObject.put("contact", userInfo.mobile);
            valIntentObject.put("prefill", prefillObject);
            val retryObject = JSONObject()
            // With retry turned off, a failed attempt is not retried inside the checkout screen.
            retryObject.put("enabled", false);
            valIntentObject.put("retry", retryObject);
            checkout.open(requireActivity(), valIntentObject);

        } catch (e: Exception) {
            Toast.makeText(requireActivity(), "Error in payment: " + e.message, Toast.LENGTH_LONG)
                .show();
            e.printStackTrace();
        }
    }

    /**
     * Getting response from broadcast receivers of Internet connection status
     */
    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        // Dismisses any progress dialog first, then shows or hides the connectivity banner inside
        // the container.
        Log.e("--- ", "Received response from Broadcast : " + event.get())
        AppUtil.dismissDialog()
        AppUtil.showinternetConnectionStatus(
            event.get(), R.id.connectivity_status,
            requireView().findViewById<LinearLayout>(R.id.connectivity_status),
            requireView().findViewById<RelativeLayout>(R.id.container), 600
        )

    }

    fun setRecyclerView() {
        // The plans scroll horizontally, one row.
        val mLayoutManager = LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvPlans).layoutManager = mLayoutManager

        // A new adapter is built on the current list each time, so click positions match the list
        // that was just loaded.
        requireView().findViewById<RecyclerView>(R.id.rvPlans).adapter = SubscriptionPlanAdapter(list, requireActivity(),object :
            RecyclerViewItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The host activity is told of every tap, including a repeat tap on the same plan.
                selectedPlan = list[position]
                if (callback != null) {
                    callback!!.onItemSelected(selectedPlan)
                }

            }
        })


        requireView().findViewById<RecyclerView>(R.id.rvPlans).isNestedScrollingEnabled = false
    }

    override fun onPaymentError(errorCode: Int, errorDescription: String?, paymentData: PaymentData?) {

        val intent = Intent(requireActivity(), TransactionStatusActivity::class.java)
        // Status holds the Razorpay error code, while success sends 200, so the status screen
        // tells the outcome apart by this extra. Only this path also sends gstNumber.
        intent.putExtra("Status",errorCode)
        intent.putExtra("selectedPlan",selectedPlan)
        intent.putExtra("orderId",orderId)
        intent.putExtra("receipt",receipt)
        intent.putExtra("chassisNumber",chassisNumber)
        intent.putExtra("gstNumber",gstNumber)
        startActivity(intent)

    }

    override fun onPaymentSuccess(razorpayPaymentId: String?, paymentData: PaymentData?) {

        val intent = Intent(requireActivity(), TransactionStatusActivity::class.java)
        // A fixed 200 marks success, and the Razorpay payment id goes in as transactionId.
        intent.putExtra("Status",200)
        intent.putExtra("transactionId",razorpayPaymentId)
        intent.putExtra("selectedPlan",selectedPlan)
        intent.putExtra("chassisNumber",chassisNumber)
        intent.putExtra("orderId",orderId)
        intent.putExtra("receipt",receipt)
        startActivity(intent)
    }

    var tabPosition: String=""

    override fun onResume() {
        super.onResume()
        // onStart and onResume both set startTime, and onResume runs later, so its value is the
        // one onPause measures against.
        AppConstants.startTime = System.currentTimeMillis()
        AppUtil.dismissDialog()
    }

    override fun onStart() {
        super.onStart()
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime",AppConstants.startTime.toString())
    }

    /**
     * The host activity must implement this to receive each plan the user picks; the plan may be
     * null.
     */
    public interface OnItemSelectedListener {
        fun onItemSelected(
            selectedPlan: Plan?
        )
    }

    @Subscribe
    fun getMessage(event: SubscriptionPlans){
        AppUtil.dismissDialog()
        // If totalElements is zero or less, the current list and RecyclerView stay as they are.
        if(event.totalElements>0) {
            // A fresh list keeps plans from an earlier event from being shown twice.
            list = ArrayList()
            for (plan in event.plans) {
                list.add(plan)

            }
            setRecyclerView()
        }
    }

    @Subscribe
    fun getMessage(event: ErrorResponse)
    {
        AppUtil.dismissDialog()
        // Shows the server's message; the list is left unchanged.
        showToast(requireActivity(),event.msg)
    }



}
