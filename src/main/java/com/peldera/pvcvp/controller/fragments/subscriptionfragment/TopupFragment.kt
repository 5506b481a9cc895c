/*
 * Shows the subscription top-up plans for the vehicle whose chassis id is in AppConstants.VIN_ID,
 * and hands the outcome of a Razorpay payment to TransactionStatusActivity. onCreateView inflates
 * the layout and calls init, which asks ConnectedSubscriptionService for plans. Results come back
 * as EventBus events to the getMessage overloads, one each for plans, errors and connectivity
 * changes. A tapped plan is stored and passed to the host activity through OnItemSelectedListener,
 * which onAttach insists on. onStart, onResume and onPause also record time spent on the screen
 * through timestamps shared in AppConstants.
 */
package com.peldera.pvcvp.controller.fragments.subscriptionfragment

import android.content.Context
import android.content.Intent
import android.graphics.RenderEffect
import android.graphics.Shader
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * Implementing PaymentResultWithDataListener lets Razorpay Checkout report success or failure
 * straight back to this fragment.
 */
class TopupFragment : BusBaseFragment(), PaymentResultWithDataListener {
    var mView: View?=null
    /**
     * Null until the user taps a plan; both payment callbacks forward whatever is stored here at
     * that moment.
     */
    var selectedPlan: Plan? = null
    var chassisNumber=""
    var list = ArrayList<Plan>()
    var orderId =""
    var receipt=""
    var gstNumber= ""
    var tabPosition=""
    var page=0
    /**
     * Read from the fragment arguments in onCreate, then used only to decide whether the plan list
     * is blurred.
     */
    var isTopupEligible: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key reads as false, so the list is blurred unless the caller says the vehicle
        // is eligible.
        this.isTopupEligible = arguments?.getBoolean("isTopupEligible", false)!!
    }

    private fun init () {
        // The chassis id is copied from the global each time the view is created, so it follows
        // whatever AppConstants holds then.
        chassisNumber = AppConstants.VIN_ID
        val connectedSubscriptionService = ConnectedSubscriptionService()
        // The plans are not returned here; they arrive later as a SubscriptionPlans or
        // ErrorResponse event.
        connectedSubscriptionService.callGetSubscriptionPlanByChassis(requireActivity(), chassisNumber)
    }

    interface OnItemSelectedListener {
        fun onItemSelected(selectedPlan: Plan?)
    }

    private var callback: OnItemSelectedListener? = null
    /**
     * Checking the host here makes a wrong host fail as soon as the fragment is attached, not at
     * the first tap.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnItemSelectedListener) {
            this.callback = context
        } else {
            throw ClassCastException("$context must implement OnItemSelectedListener")
        }
    }

    @Subscribe
    fun getMessage(subscriptionPlans: SubscriptionPlans) {
        AppUtil.dismissDialog()
        // A result with zero elements leaves the current list and adapter untouched, so no new
        // RecyclerView setup happens.
        if (subscriptionPlans.totalElements > 0) {
            // A new list instance replaces the old one before setRecyclerView builds an adapter
            // around it.
            list = ArrayList()
            subscriptionPlans.plans.forEach {  }
            setRecyclerView()
        }
    }

     @Subscribe
     fun getMessage(response: ErrorResponse) {
         // The request is over either way, so any dialog AppUtil is showing is closed before the
         // message appears.
         AppUtil.dismissDialog()
         requireActivity().showToast(response.msg)

     }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout must contain rvPlans, connectivity_status and container, because later
        // lookups use requireView on these ids.
        mView = inflater.inflate(R.layout.fragment_subscription_planlist, container, false)
        init()

        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Blur the plan list when the vehicle is not eligible for a top-up
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val test = view.findViewById<RecyclerView>(R.id.rvPlans)
            // RenderEffect exists only from API 31, so on older devices the list is never blurred,
            // whatever the eligibility. A radius of 10 is used on both axes, and MIRROR mirrors
            // pixels at the edges.
            val effect = RenderEffect.createBlurEffect(
                10f,
                10f,
                Shader.TileMode.MIRROR
            )
            if (isTopupEligible) {
                // Setting null explicitly clears any blur already on the view.
                test.setRenderEffect(null)
            } else {
                test.setRenderEffect(effect)
            }


        }
    }

    fun setRecyclerView() {
        // Plans scroll sideways in a single row.
        val linearLayoutManager =
            LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvPlans).layoutManager = linearLayoutManager
        this.view?.let {
            (it.findViewById<RecyclerView>(R.id.rvPlans)).adapter = SubscriptionPlanAdapter(
                list,
                requireActivity(),
                object : RecyclerViewItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        // Reads the list field at click time, so a position always indexes the
                        // list the current adapter was built from.
                        selectedPlan = list[position]
                        callback?.onItemSelected(selectedPlan)
                    }
                })
        }
        // Turns off nested scrolling for the RecyclerView, so it does not share its scroll events
        // with the parent.
        requireView().findViewById<RecyclerView>(R.id.rvPlans).isNestedScrollingEnabled = false

    }

    override fun onStart() {
        super.onStart()
        // The time on screen is measured from onStart or onResume to onPause, using the shared
        // timestamps in AppConstants.
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime", AppConstants.startTime.toString())

    }
    override fun onResume() {
        super.onResume()
        // Both onStart and onResume reset the start time, so the later call wins and each resume
        // begins a new interval.
        AppConstants.startTime = System.currentTimeMillis()
        AppUtil.dismissDialog()

    }
    override fun onPause() {
        super.onPause()
        AppConstants.endTime = System.currentTimeMillis()
        // This report under the screen key relies on startTime from onStart or onResume and on the
        // endTime set just above.
        AppUtil.getTimeSpentOnScreen("Subscription_Plan_Screen")

    }
    @Subscribe
    fun getMessage(internetConnectionStatus: InternetConnectionStatus) {
        Log.e("--- ", "Received response from Broadcast : " + internetConnectionStatus.get())
        AppUtil.dismissDialog()
        // The connectivity state is shown in the connectivity_status view inside the container
        // view.
        AppUtil.showinternetConnectionStatus(
            internetConnectionStatus.get(),
            R.id.connectivity_status,
            requireView().findViewById(R.id.connectivity_status),
            requireView().findViewById(R.id.container),
            600
        )


    }

    private fun startPayment(orderId: String?) {
        val checkout = Checkout()
        val userDetailsResponse = Gson().fromJson<UserDetailsResponse>(
            SPUtil.getString(requireActivity(), getString(R.string.spUserInfo)),
            UserDetailsResponse::class.java
        )
        try {
            val options = JSONObject()
            options.put(
                "name",
                AppUtil.toTitleCase(userDetailsResponse.firstName + " " + userDetailsResponse.lastName)
            )
            options.put("currency", "INR")
            options.put(
                "order_id",
                orderId
            )
            options.put("amount",
                selectedPlan!!.amount*100)
            val preFill = JSONObject()
            preFill.put("email", userDetailsResponse.emailId)
            preFill.put("contact", userDetailsResponse.mobile)
            options.put("prefill", preFill)
            val retryObj = JSONObject();
            retryObj.put("enabled", false);
            options.put("retry", retryObj);
            checkout.open(requireActivity(), options)
        } catch (e: Exception) {
            Toast.makeText(
                requireActivity(),
                "Error in payment: " + e.message,
                Toast.LENGTH_LONG
            )
                .show()
            e.printStackTrace()
        }

    }

    override fun onPaymentSuccess(razorpayPaymentID: String?, paymentData: PaymentData?) {
        val intent =
            Intent(requireActivity(), TransactionStatusActivity::class.java)
        // Status 200 marks success; the status screen also gets the Razorpay payment id and the
        // same plan, chassis, order and receipt that the error path sends.
        intent.putExtra("Status", 200)
        intent.putExtra("transactionId", razorpayPaymentID)
        intent.putExtra("selectedPlan", selectedPlan)
        intent.putExtra("chassisNumber", chassisNumber)
        intent.putExtra("orderId", orderId)
        intent.putExtra("receipt", receipt)
        startActivity(intent)
    }

    override fun onPaymentError(code: Int, message: String?, paymentData: PaymentData?) {
        val intent =
            Intent(requireActivity(), TransactionStatusActivity::class.java)
        // On failure, Razorpay's error code goes in as the status. No transaction id is sent, but
        // gstNumber is.
        intent.putExtra("Status", code)
        intent.putExtra("selectedPlan", selectedPlan)
        intent.putExtra("orderId", orderId)
        intent.putExtra("receipt", receipt)
        intent.putExtra("chassisNumber", chassisNumber)
        intent.putExtra("gstNumber", gstNumber)
        startActivity(intent)
    }
}
