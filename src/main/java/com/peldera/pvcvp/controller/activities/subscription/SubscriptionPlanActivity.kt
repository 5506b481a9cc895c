/*
 * Shows the renewal plans available for a vehicle and lets the user pick one, optionally with its
 * arcade add-on, before handing it to ConfirmPlanActivity. onCreate calls init, which reads the
 * vehicle and current subscription from the intent, fills the header and shows a progress dialog.
 * It then asks ConnectedSubscriptionService for plans by AppConstants.VIN_ID. The
 * SubscriptionPlans event handler groups plans by name into sortedArrayList, and setRecyclerView
 * sorts and binds them. Adapter callbacks and fragment listeners write selectedPlan,
 * arcadeFlagInfo and checkBoxPosition, which the renew button reads at click time; the lifecycle
 * methods share AppConstants.startTime and endTime for screen-time tracking.
 */
package com.peldera.pvcvp.controller.activities.subscription

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.razorpay.Checkout
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.settings.TermsConditionActivity
import com.peldera.pvcvp.controller.adapters.SubscriptionPlanNewAdapter
import com.peldera.pvcvp.controller.fragments.subscriptionfragment.BaseplanFragment
import com.peldera.pvcvp.controller.fragments.subscriptionfragment.TopupFragment
import com.peldera.pvcvp.listeners.RecyclerViewItemWithFlagClickListener
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.SubscriptionErrorResponse
import com.peldera.pvcvp.model.onboarding.Vehicle
import com.peldera.pvcvp.model.subscription.Plan
import com.peldera.pvcvp.model.subscription.SubscriptionDetails
import com.peldera.pvcvp.model.subscription.SubscriptionPlans
import com.peldera.pvcvp.services.ConnectedSubscriptionService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.dialog.ArcadeAddOnDialog
import kotlinx.android.synthetic.main.activity_subscription_plan.*
import org.greenrobot.eventbus.Subscribe
import java.util.Locale

class SubscriptionPlanActivity : BusBaseActivity(),BaseplanFragment.OnItemSelectedListener, TopupFragment.OnItemSelectedListener {
    /**
     * Index into filteredSubList of the row last touched by a checkbox or item click; the
     * add-arcade dialog branch re-reads the plan from this index. It stays 0 until a row is
     * touched.
     */
    private var checkBoxPosition = 0
    var subscriptionDetail: SubscriptionDetails? = null
    /**
     * Written only by onCheckBoxClick: the row's plan id, or its arcade plan's id while the
     * checkbox is ticked.
     */
    private var selectedSubscriptionId: Int = 0
    var selectedPlan: Plan? = null
    var userVehicleDetails: Vehicle? = null
    /**
     * Filled in init from AppConstants.VIN_ID, not from the vehicle passed in the intent.
     */
    var chassisNumber  : String = ""
    /**
     * Raw plans from the latest SubscriptionPlans event; it is rebuilt whenever an event has
     * totalElements above zero.
     */
    var list = ArrayList<Plan>()
    var orderId: String = ""
    var receipt: String = ""
    var gstNumber : String = ""
    var tabPosition : String = ""
    var page = 0
    /**
     * True while the add-on checkbox is ticked or after the add-arcade dialog choice; a plain row
     * click clears it. It is sent to ConfirmPlanActivity as "arcadeFlag".
     */
    var arcadeFlagInfo : Boolean = false
    /**
     * Backing list of the current adapter, so adapter positions index into it; setRecyclerView
     * replaces it and the adapter together.
     */
    private var filteredSubList = ArrayList<Plan>()

    /**
     * One entry per distinct plan name, built by the SubscriptionPlans handler, with a second plan
     * of the same name attached as arcadePlan.
     */
    private var sortedArrayList = ArrayList<Plan>()
    var source: String? = null


    /**
     * Must run after sortedArrayList is filled. It copies the list sorted by baseAmount in
     * ascending order, so base amounts 999 and 499 show 499 first. It then binds a new adapter
     * whose callbacks update the selection state and attaches mClick to the terms checkbox, which
     * has no listener from this class before plans arrive.
     */
    fun setRecyclerView() {

        val myLayoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL,
            false
        )

        var newData  = sortedArrayList.sortedBy { it.baseAmount }
        filteredSubList = ArrayList(newData)


        rvPlans.layoutManager = myLayoutManager
        rvPlans.adapter = SubscriptionPlanNewAdapter(filteredSubList, this, object : RecyclerViewItemWithFlagClickListener{
        @SuppressLint("NotifyDataSetChanged")
        override fun onCheckBoxClick(position: Int, isChecked: Boolean) {
            // Ticking selects the row and enables renew. Unticking leaves selectedPlan as it was
            // but clears the arcade flag.
            arcadeFlagInfo = isChecked
            checkBoxPosition = position

            if (arcadeFlagInfo){
                selectedPlan = filteredSubList[position]
                btnRenew.isEnabled = selectedPlan != null
                btnRenew.setBackgroundResource(R.drawable.new_blue_btn_background)
            }

            // Example: a row with id 10 whose arcadePlan has id 11 gives 11 while ticked and 10
            // when unticked or when the row has no arcade plan.
            selectedSubscriptionId = filteredSubList[position].subscriptionPlanId

            if (arcadeFlagInfo){
                if (filteredSubList[position].arcadePlan != null){
                    selectedSubscriptionId = filteredSubList[position].arcadePlan!!.subscriptionPlanId
                }
            }

        }

        @SuppressLint("NotifyDataSetChanged")
        override fun onItemClick(view: View, position: Int) {
            // A plain row click clears the add-on choice. If this row has an arcadePlan, the renew
            // button will then open the add-on dialog.
            arcadeFlagInfo = false

            checkBoxPosition = position

            selectedPlan = filteredSubList[position]

            btnRenew.isEnabled = selectedPlan != null
            btnRenew.setBackgroundResource(R.drawable.new_blue_btn_background)

        }

    })



        // Turns off the RecyclerView's own nested scrolling so it does not scroll independently
        // inside a scrolling parent.
        rvPlans.setNestedScrollingEnabled(false)

        val checkBox = findViewById<CheckBox>(R.id.ch_terms)

        checkBox.setOnClickListener(mClick)
    }


    /**
     * Fills the vehicle header and car image. It throws if userVehicleDetails, its
     * parentProductLine or its colour is null. The parent product line is turned into a folder
     * key: spaces become underscores and the result is lowercased, so "Ab Cd" becomes "ab_cd", and
     * keyword matches then collapse it to one of a few folder names.
     */
    fun updateDetails() {

        val carModel = userVehicleDetails?.productLine ?: ""
        val carModelParent = userVehicleDetails?.parentProductLine!!
        val carColor = userVehicleDetails?.colour!!.replace(" ","_")
        // Uses the registration number when present and otherwise falls back to the chassis
        // number.
        var carReg = if (userVehicleDetails?.registrationNumber == null) userVehicleDetails?.chassisNumber.toString() else userVehicleDetails?.registrationNumber!!

        var model = carModelParent.replace(" ","_")
        model = model.lowercase(Locale.getDefault())
        // Branches are tested in order and the first match wins; a value matching none keeps its
        // normalized form.
        model = when  {
            (model == "gravitas") -> "safari"
            (model.contains("safari")) -> "safari"
            (model.contains("hbx")) -> "punch"
            (model.contains("punch")) -> "punch"
            (model.contains("altroz")) -> "altroz"
            else -> model
        }
        // The colour code comes from AppUtil, using the underscored colour, the folder key and the
        // raw productLine.
        val carColorCode = AppUtil.getCarColorCode(carColor, model, this, carModel)


        // Image folder path: master URL, then folder key, then lowercased colour code, each
        // followed by a slash.
        var folderUrl = "${AppUtil.getMasterUrl(this!!)}/$model/${carColorCode.lowercase(Locale.getDefault())}/"
        val density = AppUtil.getDeviceResolution(this!!)

        // The density bucket name from AppUtil picks which stored image variant to load. Each
        // branch falls back to a bundled drawable chosen by folder key, with the last drawable as
        // the default. A bucket name outside all three lists leaves the image view unchanged.
        when(density) {
            "DENSITY_XXHIGH","DENSITY_420","DENSITY_440","DENSITY_560","DENSITY_DEVICE_STABLE","DENSITY_600","DENSITY_XXXHIGH" -> {
                val xxhdpiImageFilePath : String? = folderUrl + AppConstants.XXHDPI_MYCARIMAGENAME
                val img = AppUtil.getStoredImage(xxhdpiImageFilePath!!)
                if (img != null) {
                    image.setImageDrawable(BitmapDrawable(resources,img))
                } else {

                    when (model) {
                        "safari" -> {
                            image.setImageDrawable(resources.getDrawable(R.drawable.gravitas_my_space))
                        }
                        "punch" -> {
                            image.setImageDrawable(resources.getDrawable(R.drawable.hbx_side_view))
                        }
                        "altroz" -> {
                            image.setImageDrawable(resources.getDrawable(R.drawable.altroz_my_space))
                        }
                        "harrier" -> {
                            image.setImageDrawable(resources.getDrawable(R.drawable.harrier_my_space))
                        }
                        else -> {
                            image.setImageDrawable(resources.getDrawable(R.drawable.nexon_my_space_tectonic_blue))
                        }

                    }
                }
            }
            "DENSITY_XHIGH","DENSITY_300","DENSITY_340","DENSITY_360","DENSITY_400" -> {
                val xdhpiImageFilePath : String? = folderUrl + AppConstants.XHDPI_MYCARIMAGENAME
                val img = AppUtil.getStoredImage(xdhpiImageFilePath!!)
                if (img != null) {
                    image.setImageDrawable(BitmapDrawable(resources,img))

                } else {

                    when (model) {
                        "safari" -> {
                            image.setImageDrawable(resources.getDrawable(R.drawable.gravitas_my_space))
                        }
                        "punch" -> {
                            image.setImageDrawable(resources.getDrawable(R.drawable.hbx_side_view))
                        }
                        "altroz" -> {
                            image.setImageDrawable(resources.getDrawable(R.drawable.altroz_my_space))
                        }
                        "harrier" -> {
                            image.setImageDrawable(resources.getDrawable(R.drawable.harrier_my_space))
                        }
                        else -> {
                            image.setImageDrawable(resources.getDrawable(R.drawable.nexon_my_space_tectonic_blue))
                        }

                    }

                }

            }

            "DENSITY_HIGH","DENSITY_MEDIUM","DENSITY_LOW","DENSITY_260","DENSITY_280" -> {

                val hdpiImageFilePath : String? = folderUrl + AppConstants.HDPI_MYCARIMAGENAME
                val img = AppUtil.getStoredImage(hdpiImageFilePath!!)
                if (img != null) {
                    image.setImageDrawable(BitmapDrawable(resources,img))
                } else {
                    when (model) {
                        "safari" -> {
                            image.setImageDrawable(resources.getDrawable(R.drawable.gravitas_my_space))
                        }
                        "punch" -> {
                            image.setImageDrawable(resources.getDrawable(R.drawable.hbx_side_view))
                        }
                        "altroz" -> {
                            image.setImageDrawable(resources.getDrawable(R.drawable.altroz_my_space))
                        }
                        "harrier" -> {
                            image.setImageDrawable(resources.getDrawable(R.drawable.harrier_my_space))
                        }
                        else -> {
                            image.setImageDrawable(resources.getDrawable(R.drawable.nexon_my_space_tectonic_blue))
                        }

                    }
                }

            }
        }

        // An empty registration falls back to the subscription's vehicleId, which requires
        // subscriptionDetail to be non-null here.
        if (carReg == "") {
            carReg = "" + subscriptionDetail?.vehicleId!!
        }

        // Overwrites the registration text that init set earlier with the fallback-aware value.
        tvVehicleName.setText(userVehicleDetails?.productLine)
        tvRegNumber.setText(carReg)
        tvPackageName.setText(subscriptionDetail?.name)


    }

    /**
     * Runs after setContentView because it touches synthetic view references. On API 33 and above
     * it uses the typed getParcelableExtra overload; below that it uses the untyped one.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun init() {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            userVehicleDetails = intent.getParcelableExtra("user_vehicle_detail" , Vehicle::class.java)
            subscriptionDetail = intent.getParcelableExtra("subscription_detail" , SubscriptionDetails::class.java)
        } else {
            userVehicleDetails = intent.getParcelableExtra("user_vehicle_detail")
            subscriptionDetail = intent.getParcelableExtra("subscription_detail")
        }

        tvRegNumber.setText(userVehicleDetails?.registrationNumber)
        tvPackageName.setText(subscriptionDetail?.name)

        // Throws if subscriptionDetail or its validityEndDateTime is null. The value is
        // reformatted from AppConstants.UTC_FORMAT for display.
        var expiryDate = subscriptionDetail?.validityEndDateTime!!

        expiryDate = AppUtil.convertUTCDate(expiryDate, AppConstants.UTC_FORMAT, "dd MMM yyy")

        // Only an explicit true gives the past-tense text; false or null gives the future-tense
        // text.
        if (userVehicleDetails?.isRenewalEligible == true) {
            tvexpiretext.setText("Current plan expired on " + expiryDate)
         }else {
            tvexpiretext.setText("Current plan will expire on " + expiryDate)
        }

        btnRenew.setClickable(false)
        viewplan.setClickable(false)


        updateDetails()

        // The span opens TermsConditionActivity on tap. updateDrawState colours it with
        // btn_primary_color and removes the underline.
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                textView.invalidate()

                val intent = Intent(
                    this@SubscriptionPlanActivity,
                    TermsConditionActivity::class.java
                )
                this@SubscriptionPlanActivity.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(this@SubscriptionPlanActivity,R.color.btn_primary_color)
                ds.isUnderlineText = false
            }
        }


        val text = "By clicking to accept and purchasing/renewing a subscription from us, you agree to the Terms and Conditions"
        val sb = SpannableStringBuilder(text)
        val foregroundSpanBlue = clickableSpan

        val textToBlue = "Terms and Conditions"
        // The span range comes from indexOf, so the phrase must stay inside the text. Without it,
        // indexOf returns -1 and setSpan rejects the range.
        val blueStartPosition = text.indexOf(textToBlue)
        val blueEndPosition = blueStartPosition + textToBlue.length

        sb.setSpan(foregroundSpanBlue, blueStartPosition, blueEndPosition, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)


        // LinkMovementMethod is what routes taps to the ClickableSpan. The transparent highlight
        // hides the pressed-state background.
        tvTc.setMovementMethod(LinkMovementMethod.getInstance())
        tvTc.setText(sb)
        tvTc.setHighlightColor(Color.TRANSPARENT)

        // This progress dialog is dismissed by the plan, error and connectivity event handlers,
        // and by onResume when offline.
        AppUtil.showDialog(this@SubscriptionPlanActivity)
        chassisNumber = AppConstants.VIN_ID


        var connectedSubscriptionService = ConnectedSubscriptionService()
        // Nothing is read back from this call. The plan list is handled in
        // getMessage(SubscriptionPlans) and failures in getMessage(SubscriptionErrorResponse).
        connectedSubscriptionService.callGetSubscriptionPlanByChassis(this,chassisNumber)
    }



    /**
     * setContentView must precede init and setListeners because both use views. Checkout.preload
     * warms up the Razorpay checkout ahead of payment. source is read after setListeners, which is
     * fine because the click lambdas read it only when they run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription_plan)

        Checkout.preload(applicationContext)

        init()

        setListeners()

        source = intent.getStringExtra("source")

        val connectionProgressbar = findViewById<ProgressBar>(R.id.connection_progressbar)
        AppUtil.remoteCommandStatusWithProgress(this, connectionProgressbar)


    }

    /**
     * Click handlers for renew, view plan and back.
     */
    private fun setListeners() {
        btnRenew.setOnClickListener(View.OnClickListener {
            if (selectedPlan != null) {
                if (selectedPlan != null) {
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Subscription_Plan_Screen",
                        "Click_Renew_Now",
                        "Subscription"
                    )
                    btnRenew.setBackgroundResource(R.drawable.new_blue_btn_background)

                    // A plan with an arcade add-on that the user has not ticked goes through the
                    // add-on dialog. All other cases, including an already ticked add-on, open the
                    // confirm screen directly with the current flag.
                    if (!arcadeFlagInfo && selectedPlan!!.arcadePlan != null) {
                        ArcadeAddOnDialog(this) { dialog, id ->


                            if (id != null && id == R.id.tv_continue_without_arcade) {

                                val intent = Intent(this, ConfirmPlanActivity::class.java)
                                intent.putExtra("plan", selectedPlan)
                                intent.putExtra("gstNumber", gstNumber)
                                intent.putExtra("arcadeFlag",arcadeFlagInfo)
                                intent.putExtra("source",source)
                                startActivity(intent)

                            } else {

                                if (id != null && id == R.id.tv_add_arcade) {

                                    // Take the plan at the checked position, marked with its arcade add-on
                                    val plan = filteredSubList[checkBoxPosition]
                                    selectedPlan = plan
                                    selectedPlan!!.isChecked = true

                                    selectedPlan!!.arcadePlanFlag =true
                                    arcadeFlagInfo = true

                                    // Redraws the row so it shows as ticked. The confirm screen
                                    // opens 1000 ms later through a Handler on this thread, with
                                    // arcadeFlag forced to true.
                                    rvPlans.adapter!!.notifyItemChanged(checkBoxPosition)
                                    Handler().postDelayed({
                                        val intent = Intent(this, ConfirmPlanActivity::class.java)
                                        intent.putExtra("plan", selectedPlan)
                                        intent.putExtra("gstNumber", gstNumber)
                                        intent.putExtra("arcadeFlag",true)
                                        intent.putExtra("source",source)
                                        startActivity(intent)
                                    }, 1000)

                                }

                            }

                        }
                    } else {

                        val intent = Intent(this, ConfirmPlanActivity::class.java)
                        intent.putExtra("plan", selectedPlan)
                        intent.putExtra("gstNumber", gstNumber)
                        intent.putExtra("arcadeFlag",arcadeFlagInfo)
                        intent.putExtra("source",source)
                        startActivity(intent)
                    }


                } else {
                    this@SubscriptionPlanActivity.showToast("Please select the plan")
                    btnRenew.setBackgroundResource(R.drawable.new_gray_btn_background)
                }

            } else {
                this@SubscriptionPlanActivity.showToast("Please select the plan")
                btnRenew.setBackgroundResource(R.drawable.new_gray_btn_background)
            }
        })

        // Opens SubscriptionDetailActivity and finishes this screen, so going back from there does
        // not return here.
        viewplan.setOnClickListener(View.OnClickListener {
            val intent = Intent(this, SubscriptionDetailActivity::class.java)
            intent.putExtra("source",source)
            intent.putExtra("screenname","SubscriptionPlanActivity")
            intent.putExtra("screenback","1")
            startActivity(intent)
            finish()
        })

        toolbar_iv_back.setOnClickListener(View.OnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Subscription_List_Screen",
                "subscription_back",
                "Subscription"
            )
            finish()
        })

    }

    /**
     * Ticking the terms box turns the button blue and enables it only if a plan is selected.
     * Unticking only greys the background and leaves isEnabled as it was.
     */
    val mClick = View.OnClickListener { view ->

        if (view.id == R.id.ch_terms) {
            val cb = findViewById<CheckBox>(R.id.ch_terms)
            if (cb.isChecked) {
                btnRenew.setBackgroundResource(R.drawable.new_blue_btn_background)
                btnRenew.isEnabled = selectedPlan != null
            } else {
                btnRenew.setBackgroundResource(R.drawable.new_gray_btn_background)
            }
        }

    }

    /**
     * Called by BaseplanFragment and TopupFragment. It sets selectedPlan without touching
     * arcadeFlagInfo or checkBoxPosition.
     */
    override fun onItemSelected(selectedItem: Plan?) {
        // Handle the selection from the adapter
        selectedPlan = selectedItem
        btnRenew.isEnabled = selectedPlan != null
    }

    /**
     * Closes the timing window and reports time spent under the "Subscription_Plan_Screen" name.
     */
    override fun onPause() {
        super.onPause()
        // The end time pairs with startTime from onStart or onResume. Both live in shared
        // AppConstants fields that the time-spent tracking reads.
        AppConstants.endTime = System.currentTimeMillis()
        AppUtil.getTimeSpentOnScreen("Subscription_Plan_Screen")

    }

    /**
     * Restarts the timing window. It calls the connectivity banner helper only when the banner's
     * visibility disagrees with the current state: banner visible while connected, or banner gone
     * while offline. When offline it also dismisses the progress dialog.
     */
    override fun onResume() {
        super.onResume()
        AppConstants.startTime = System.currentTimeMillis()
        if (AppUtil.isConnected()) {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    findViewById<LinearLayout>(R.id.connectivity_status),
                    findViewById<RelativeLayout>(R.id.container),
                    600
                )
            }
        } else {
            AppUtil.dismissDialog()
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    findViewById<LinearLayout>(R.id.connectivity_status),
                    findViewById<RelativeLayout>(R.id.container),
                    600
                )
            }
        }
    }

    /**
     * onResume also runs after onStart and overwrites startTime, so the onResume value is the one
     * paired with endTime.
     */
    override fun onStart() {
        super.onStart()
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime", AppConstants.startTime.toString())

    }

    /**
     * Connectivity change event: dismisses any progress dialog and updates the banner with the
     * reported state from msg.get().
     */
    @Subscribe
    fun getMessage(msg: InternetConnectionStatus) {
        Log.e("--- ", "Received response from Broadcast : ${msg.get()}")
        AppUtil.dismissDialog()
        AppUtil.showinternetConnectionStatus(
            msg.get(),
            R.id.connectivity_status,
            findViewById<LinearLayout>(R.id.connectivity_status),
            findViewById<RelativeLayout>(R.id.container),
            600
        )

    }




    /**
     * Plan-list event. Every plan must have a non-null name. With totalElements of zero, nothing
     * changes and no list is bound. Example: A at 500, A at 800 and B at 300 give one A row with
     * the 800 plan as its arcadePlan, plus a plain B row.
     */
    @SuppressLint("SuspiciousIndentation")
    @Subscribe
    fun getMessage(plan: SubscriptionPlans) {
        AppUtil.dismissDialog()

        val filteredSet = mutableListOf<String>()

        if (plan.totalElements > 0) {

            // A fresh list for this event; sortedArrayList, by contrast, is appended to.
            list = ArrayList<Plan>()

            plan.plans.forEach { subPlan ->
                list.add(subPlan)
            }

            val groupedData: List<String> = list.map { it.name!! }
            filteredSet.addAll(groupedData)


            val distinctNames = filteredSet.distinct()

            // Plans sharing a name: the cheapest one is listed, the next one becomes its arcade add-on
            distinctNames.forEach {
                val planName = it
                val tempFullPlanList = ArrayList<Plan>()
                val newList = list.filter {
                    it.name!!.equals(planName,true)
                }
                // Sorted by amount, so the cheaper plan of each name comes first.
                tempFullPlanList.addAll(newList.sortedBy { it.amount })
                // Groups are never empty, so the second branch runs only with two or more plans.
                // Only the first two are used, and any further plans of that name are dropped.
                if (tempFullPlanList.size == 1) {
                    sortedArrayList.add(tempFullPlanList[0])
                } else if (tempFullPlanList.size >= 1){
                    val plan = tempFullPlanList[0]
                    plan.arcadePlan =  tempFullPlanList[1]
                    sortedArrayList.add(plan)
                }
            }

            setRecyclerView()
        }
    }

    /**
     * Failure event from the plan request: closes the dialog and shows the server message in a
     * long toast.
     */
    @Subscribe
    fun getMessage(error: SubscriptionErrorResponse) {
        AppUtil.dismissDialog()
        Toast.makeText(this, error.msg, Toast.LENGTH_LONG).show()
    }
}
