/*
 * Shows the user's service bookings under an Upcoming tab and a Past tab, with a spinner for
 * choosing a vehicle. onCreate parses the stored user-info JSON with Gson and builds one spinner
 * label per vehicle. It then sets up the tabs. The chosen tab is saved under the shared-preference
 * key "MY_BOOKINGS_TYPE_TAB_SELECTED" and restored on the next visit. Each tab swaps its fragment
 * in through AppUtil.replaceFragment. The connectivity banner is refreshed in onResume and on
 * every InternetConnectionStatus event. onResume also requests the upcoming booking list through
 * ServiceBookingService.
 */
package com.peldera.pvcvp.controller.activities.servicebooking.mybooking

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.peldera.pvcvp.BusStartedActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.controller.adapters.SimpleSpinnerAdapter
import com.peldera.pvcvp.controller.fragments.servicebooking.PastServiceBookingFragment
import com.peldera.pvcvp.controller.fragments.servicebooking.UpComingServiceBookingFragment
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.services.ServiceBookingService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import org.greenrobot.eventbus.Subscribe

class MyServiceBookingActivity : BusStartedActivity() {
    lateinit var userDetailsResponse: UserDetailsResponse
    /**
     * Set to true on the first spinner selection and never reset.
     */
    private var mSpinnerVehicleInitialized = false
    /**
     * Labels in the same order as userDetailsResponse.vehicles, so a spinner position matches a
     * vehicle index.
     */
    lateinit var vehicleNameList: ArrayList<String>

    /**
     * "0" means Upcoming and "1" means Past; it is kept as a string so it matches the stored
     * preference value.
     */
    var tabPosition: String = "0"
    /**
     * Label of the vehicle last chosen in the spinner.
     */
    var strSelectedVehicle = ""
    val gson: Gson = Gson()

    var mClick: View.OnClickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.iv_back -> {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_service_booking)
        val userString = SPUtil.getString(this, getString(R.string.spUserInfo))
        // Every vehicle label and the spinner below depend on this parsed object.
        userDetailsResponse = gson.fromJson(userString, UserDetailsResponse::class.java)

        vehicleNameList = ArrayList()
        for (data in userDetailsResponse.vehicles) {
            vehicleNameList.add(data.parentProductLine + " - " + data.registrationNumber)
        }

        // The text view stands in as the visible trigger and opens the spinner's dropdown.
        findViewById<TextView>(R.id.tvVehicleNumber).setOnClickListener {
            findViewById<Spinner>(R.id.spinner_vehicle_name).performClick()
        }

        //Select Vehicle Spinner
        setVehiclesSpinnerData(findViewById<Spinner>(R.id.spinner_vehicle_name))

        setUpTabLayout()
        val view = findViewById<ProgressBar>(R.id.connection_progressbar)
        AppUtil.remoteCommandStatusWithProgress(this, view)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(mClick)
    }

    private fun setUpTabLayout() {
        val tlMyBookingTabLayout = findViewById<TabLayout>(R.id.tlMyBookingTabLayout)
        // Clearing the tabs first keeps a repeated call from adding duplicate tabs.
        tlMyBookingTabLayout.removeAllTabs()
        tlMyBookingTabLayout.addTab(
            tlMyBookingTabLayout.newTab().setText(resources.getString(R.string.upcoming))
        )
        tlMyBookingTabLayout.addTab(
            tlMyBookingTabLayout.newTab().setText(resources.getString(R.string.past))
        )
        var bndlType = Bundle()
        tabPosition = SPUtil.getString(this, "MY_BOOKINGS_TYPE_TAB_SELECTED").toString()
        if (tabPosition.isEmpty())
            SPUtil.setString(this, "MY_BOOKINGS_TYPE_TAB_SELECTED", "0")
        var fragment = UpComingServiceBookingFragment.newInstance()
        // The upcoming fragment is placed before the listener exists. The first tab added is
        // selected automatically, and selecting it again only fires onTabReselected.
        AppUtil.replaceFragment(supportFragmentManager, fragment)
        tlMyBookingTabLayout.addOnTabSelectedListener(object :
                TabLayout.OnTabSelectedListener {

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {

                // Positions follow the order the tabs were added: 0 is Upcoming and 1 is Past.
                when (val tabIconPosition: Int = tab!!.position) {
                    0 -> {
                        AnalyticsConstants.trackAnalyticsClickEvent(
                            "My_bookings",
                            "upcoming_service_booking_tab",
                            "Service Booking"
                        )
                        var fragment = UpComingServiceBookingFragment.newInstance()
                        AppUtil.replaceFragment(supportFragmentManager, fragment)
                        // Saving the position on every switch lets the next setUpTabLayout call
                        // reopen the same tab.
                        tabPosition = "0"
                        SPUtil.setString(
                            this@MyServiceBookingActivity,
                            "MY_BOOKINGS_TYPE_TAB_SELECTED",
                            tabPosition
                        )
                    }
                    1 -> {
                        AnalyticsConstants.trackAnalyticsClickEvent(
                            "My_bookings",
                            "past_service_booking_tab",
                            "Service Booking"
                        )
                        var fragment = PastServiceBookingFragment.newInstance()
                        AppUtil.replaceFragment(supportFragmentManager, fragment)

                        tabPosition = "1"
                        SPUtil.setString(
                            this@MyServiceBookingActivity,
                            "MY_BOOKINGS_TYPE_TAB_SELECTED",
                            tabPosition
                        )
                    }
                }
            }
        })

        // With "1" stored, select() fires onTabSelected, which swaps in the past fragment. With
        // "0", the tab is already selected, so only the empty onTabReselected runs. toInt() works
        // because this class only ever writes "0" or "1".
        tabPosition =
            SPUtil.getString(this, "MY_BOOKINGS_TYPE_TAB_SELECTED").toString()
        if (tabPosition.isEmpty()) {
            val tab = tlMyBookingTabLayout.getTabAt(0)
            tab!!.select()
        } else {
            val tab = tlMyBookingTabLayout.getTabAt(tabPosition.toInt())
            tab!!.select()
        }
    }

    private fun setVehiclesSpinnerData(spinner_view: Spinner) {
        // The adapter gets the labels built in onCreate.
        spinner_view.adapter = SimpleSpinnerAdapter(this, vehicleNameList)

        spinner_view.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?, view: View?, position: Int, id: Long
            ) {
                // The item's string is the label itself, and it is copied into the text view that
                // opens the spinner.
                val value: String = parent!!.getItemAtPosition(position).toString()
                strSelectedVehicle = value
                findViewById<TextView>(R.id.tvVehicleNumber).text = value
                val vehicleList = userDetailsResponse.vehicles
                // Labels are rebuilt in the onCreate format so each one can be matched against the
                // selection.
                for (item in vehicleList) {
                    if (strSelectedVehicle == (item.parentProductLine + " - " + item.registrationNumber)) {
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

    /**
     * EventBus calls this whenever an InternetConnectionStatus event is posted to a bus this
     * activity is registered with.
     */
    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        Log.e("--- ", "Service Booking Screen Received " + "response from Broadcast : ${event.get()}")
        val isConnected = event.get()
        AppUtil.showinternetConnectionStatus(
            isConnected,
            R.id.connectivity_text,
            findViewById<LinearLayout>(R.id.upcoming_booking_connectivity_status),
            parent = findViewById<ConstraintLayout>(R.id.upcoming_booking_container),
            600
        )
    }

    override fun onResume() {
        super.onResume()

        // The request is made on every resume, so returning to this screen asks for the upcoming
        // list again.
        ServiceBookingService().callUpcomingServiceListAPI(this)

        // Checks connectivity directly so the banner is right even if no event arrived while the
        // screen was paused.
        val isConnected = AppUtil.isConnected()
        AppUtil.showinternetConnectionStatus(
            isConnected,
            R.id.connectivity_text,
            findViewById<LinearLayout>(R.id.upcoming_booking_connectivity_status),
            parent = findViewById<ConstraintLayout>(R.id.upcoming_booking_container),
            600
        )
    }
}
