/*
 * Shows a user's past service bookings, with pickers for vehicle, year and service type. Each
 * onResume runs init, which builds vehicle labels from the stored user JSON, resets both
 * multi-select lists and their labels, and requests the service list. The response comes back over
 * the event bus in getMessage, which rebuilds the RecyclerView adapter. The header TextViews
 * forward clicks to the spinners through mClick, and each multi-select tap toggles an entry's
 * isChecked, updates a list of selected titles and redraws the summary label.
 */
package com.peldera.pvcvp.controller.activities.servicebooking.history

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.activities.servicebooking.BookServiceActivity
import com.peldera.pvcvp.controller.activities.servicebooking.ServiceDetailsActivity
import com.peldera.pvcvp.controller.adapters.MultiSelectionSpinnerAdapter
import com.peldera.pvcvp.controller.adapters.ServiceHistoryListAdapter
import com.peldera.pvcvp.controller.adapters.SimpleSpinnerAdapter
import com.peldera.pvcvp.model.MultiSelectSpinnerModel
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.servicebooking.ServiceBookingItem
import com.peldera.pvcvp.model.servicebooking.UpComingServiceListResponse
import com.peldera.pvcvp.services.ServiceBookingService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.dialog.SingleCustomDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import org.greenrobot.eventbus.Subscribe

class ServiceHistoryActivity : BusBaseActivity() {
    /**
     * Holds the label of the vehicle spinner's current item, in the same "parentProductLine -
     * registrationNumber" form that init builds.
     */
    var strSelectedVehicle = ""
    /**
     * Becomes true on the first vehicle selection callback and stays true for the activity's
     * lifetime, because init never resets it.
     */
    private var mSpinnerVehicleInitialized = false
    val gson = Gson()
    lateinit var vehicleNameList: ArrayList<String>
    var yearList: ArrayList<MultiSelectSpinnerModel>? = null
    /**
     * Titles of the checked years in the order they were ticked; when exactly one is left, the
     * label shows it.
     */
    var selectedYearList: ArrayList<String>? = null
    var serviceTypeList: ArrayList<MultiSelectSpinnerModel>? = null
    var selectedServiceTypeList: ArrayList<String>? = null
    lateinit var adapter: ServiceHistoryListAdapter
    /**
     * Assigned only in getMessage; the adapter's click handlers index into it, so it must be the
     * same list the current adapter was built with.
     */
    lateinit var pastServiceList: ArrayList<ServiceBookingItem>
    lateinit var userDetailsResponse: UserDetailsResponse
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_history)
        AppUtil.remoteCommandStatusWithProgress(
            this,
            findViewById<ProgressBar>(R.id.connection_progressbar)
        )
    }

    /**
     * init runs on every resume, so coming back from the details or booking screen fetches the
     * list again and clears all year and service-type choices.
     */
    override fun onResume() {
        super.onResume()
        init()
    }

    @Subscribe
    fun getMessage(event: UpComingServiceListResponse) {
        Log.e("===", "UpComingServiceListResponse : $event")
        // Closes any dialog held by AppUtil before the list is touched.
        AppUtil.dismissDialog()
        // The list is replaced, not appended, so each response fully defines what is shown. An
        // empty response skips the adapter only while none exists yet; once one is attached it is
        // rebuilt so the old rows are cleared.
        pastServiceList = ArrayList()
        pastServiceList.addAll(event.upcomingServices)
        // For example, an empty first response leaves the RecyclerView without an adapter, and a
        // later response with three items builds one.
        if (pastServiceList.size > 0 || this::adapter.isInitialized) {
            setPastServiceList()
        }
    }

    fun init() {
        // Reads the user JSON saved under the spUserInfo key and maps it to UserDetailsResponse
        // with Gson.
        userDetailsResponse = gson.fromJson(SPUtil.getString(this, getString(R.string.spUserInfo)), UserDetailsResponse::class.java)

        vehicleNameList = ArrayList()
        for (vehicle in userDetailsResponse.vehicles) {
            // Labels join the two fields with " - ", and onItemSelected rebuilds that same form to
            // match a vehicle.
            vehicleNameList.add(vehicle.parentProductLine + " - " + vehicle.registrationNumber)
        }
        findViewById<TextView>(R.id.tvServiceType).text = "Select Service type"
        findViewById<TextView>(R.id.tvYear).text = "Select year"
        // The request starts before the choice lists below are built; its result arrives later
        // through getMessage.
        ServiceBookingService().callUpcomingServiceListAPI(this)

        selectedYearList = ArrayList()
        selectedServiceTypeList = ArrayList()
        yearList = ArrayList<MultiSelectSpinnerModel>()
        // One unchecked entry for each year that getYearFrom2016 returns, kept in its order.
        for (item in AppUtil.getYearFrom2016()) {
            yearList!!.add(MultiSelectSpinnerModel(item.toString(), false))
        }

        serviceTypeList = ArrayList()
        val services: ArrayList<String> =
            ArrayList(resources.getStringArray(R.array.service_type_spinner).toList())
        for (item in services) {
            serviceTypeList!!.add(MultiSelectSpinnerModel(item.toString(), false))
        }
        // The visible TextViews act as buttons that open the matching spinner's dropdown.
        findViewById<TextView>(R.id.tvVehicleNumber).setOnClickListener(mClick)
        findViewById<TextView>(R.id.tvYear).setOnClickListener(mClick)
        findViewById<TextView>(R.id.tvServiceType).setOnClickListener(mClick)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(mClick)

        // Each resume gives all three spinners fresh adapters over the lists just rebuilt above.
        setVehiclesSpinnerData(findViewById(R.id.spinner_vehicle_name))
        setYearSpinnerData(findViewById(R.id.spinner_year))
        setServiceTypeSpinnerData(findViewById(R.id.spinner_service_type))
    }

    private fun setPastServiceList() {
        // A new vertical layout manager is attached each time the adapter is rebuilt.
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvPastServiceList).layoutManager = layoutManager
        adapter =
            ServiceHistoryListAdapter(pastServiceList, this, object : ServiceHistoryListAdapter.CustomItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    when (v.id) {
                        R.id.tvViewMoreDetails, R.id.clServiceHistoryLayout -> {
                            // Writes "false" under ISFEEDBACKSUBMITTED before the details screen
                            // opens.
                            SPUtil.setString(this@ServiceHistoryActivity, "ISFEEDBACKSUBMITTED", "false")
                            val intent =
                                Intent(this@ServiceHistoryActivity, ServiceDetailsActivity::class.java)
                            // Sends the tapped booking under the "SERVICE" extra; putExtra needs
                            // ServiceBookingItem to be Serializable or Parcelable.
                            intent.putExtra("SERVICE", pastServiceList[position])
                            startActivity(intent)
                        }
                        R.id.tvBookService -> {
                            val intent =
                                Intent(this@ServiceHistoryActivity, BookServiceActivity::class.java)
                            startActivity(intent)
                        }
                        R.id.tvCall, R.id.ivServiceStationContact -> {
                            // ACTION_DIAL opens the dialer with the station number filled in and
                            // places no call itself, so it needs no call permission.
                            val intent = Intent(Intent.ACTION_DIAL)
                            intent.data =
                                Uri.parse("tel:" + pastServiceList[position].serviceStationNumber)
                            startActivity(intent)
                        }
                        R.id.tvFeedback -> {
                            // The dialog's only action dismisses it; this branch opens no other
                            // screen.
                            SingleCustomDialog(
                                this@ServiceHistoryActivity,
                                "",
                                "You can give a post service feedback \nbetween 12th and 19th day from the \ndate of servicing.",
                                "OKAY",
                                { dialog -> dialog.dismiss() }, false
                            )
                        }
                    }
                }
            })
        findViewById<RecyclerView>(R.id.rvPastServiceList).adapter = adapter
    }

    /**
     * Routes the back arrow to finish and each header TextView to performClick on its spinner.
     */
    var mClick: View.OnClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.iv_back -> finish()
            R.id.tvYear -> findViewById<Spinner>(R.id.spinner_year).performClick()
            R.id.tvServiceType -> findViewById<Spinner>(R.id.spinner_service_type).performClick()
            R.id.tvVehicleNumber -> findViewById<Spinner>(R.id.spinner_vehicle_name).performClick()
        }
    }

    private fun setServiceTypeSpinnerData(spinner_view: Spinner) {
        val spinnerAdapter = MultiSelectionSpinnerAdapter(serviceTypeList!!,
            this, object : MultiSelectionSpinnerAdapter.CustomItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    // Toggles the tapped entry. The contains checks keep selectedServiceTypeList
                    // free of duplicates and make a remove of a missing title a no-op, while
                    // isChecked always flips.
                    if (!serviceTypeList!![position].isChecked) {
                        if (!selectedServiceTypeList!!.contains(serviceTypeList!![position].title))
                            selectedServiceTypeList!!.add(serviceTypeList!![position].title)
                        serviceTypeList!![position].isChecked = true
                    } else {
                        if (selectedServiceTypeList!!.contains(serviceTypeList!![position].title))
                            selectedServiceTypeList!!.remove(serviceTypeList!![position].title)
                        serviceTypeList!![position].isChecked = false
                    }

                    // The label follows the selection count: ticking two types shows "2 Selected",
                    // unticking one shows the remaining title, and unticking both restores the
                    // placeholder.
                    if (selectedServiceTypeList!!.size > 1) {
                        findViewById<TextView>(R.id.tvServiceType).text =
                            selectedServiceTypeList!!.size.toString() + " Selected"
                    } else if (selectedServiceTypeList!!.size == 1) {
                        findViewById<TextView>(R.id.tvServiceType).text =
                            selectedServiceTypeList!![0]
                    } else {
                        findViewById<TextView>(R.id.tvServiceType).text = "Select Service type"
                    }
                }
            })

        // The adapter shares serviceTypeList, so the isChecked changes above are what it reads for
        // each row's state.
        spinner_view.adapter = spinnerAdapter

    }

    private fun setVehiclesSpinnerData(spinner_view: Spinner) {

        // Rows are the labels built in init, in the same order as userDetailsResponse.vehicles.
        val spinnerAdapter = SimpleSpinnerAdapter(this, vehicleNameList)

        spinner_view.adapter = spinnerAdapter


        // A Spinner reports its first item once its adapter is set, so the vehicle label fills in
        // without any user tap.
        spinner_view.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The Spinner passes itself as parent, so the item at the chosen position is the
                // label string from vehicleNameList.
                strSelectedVehicle = parent!!.getItemAtPosition(position).toString()
                findViewById<TextView>(R.id.tvVehicleNumber).text = strSelectedVehicle
                for (item in userDetailsResponse.vehicles) {
                    if (strSelectedVehicle == item.parentProductLine + " - " + item.registrationNumber) {
                    }
                }
                if (!mSpinnerVehicleInitialized) {
                    mSpinnerVehicleInitialized = true
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        }
    }

    private fun setYearSpinnerData(spinner_view: Spinner) {
        // Works like the service type picker but over yearList and selectedYearList.
        val spinnerAdapter = MultiSelectionSpinnerAdapter(yearList!!,
            this, object : MultiSelectionSpinnerAdapter.CustomItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    // Flips the tapped year and adds or removes its title. Because of the contains
                    // guards, a title appears at most once in selectedYearList.
                    if (!yearList!![position].isChecked) {
                        if (!selectedYearList!!.contains(yearList!![position].title))
                            selectedYearList!!.add(yearList!![position].title)
                        yearList!![position].isChecked = true
                    } else {
                        if (selectedYearList!!.contains(yearList!![position].title))
                            selectedYearList!!.remove(yearList!![position].title)
                        yearList!![position].isChecked = false
                    }

                    // Ticking 2018 then 2020 shows "2 Selected". Unticking 2018 leaves "2020", and
                    // unticking that restores "Select year".
                    if (selectedYearList!!.size > 1) {
                        findViewById<TextView>(R.id.tvYear).text =
                            selectedYearList!!.size.toString() + " Selected"
                    } else if (selectedYearList!!.size == 1) {
                        findViewById<TextView>(R.id.tvYear).text = selectedYearList!![0]
                    } else {
                        findViewById<TextView>(R.id.tvYear).text = "Select year"
                    }
                }
            })

        // Changes to isChecked in yearList are what this adapter reads when it draws each row.
        spinner_view.adapter = spinnerAdapter

    }
}
