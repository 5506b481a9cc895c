/*
 * Service booking dashboard that links to booking, cost estimate, bookings, reminders and history
 * screens, and shows three lists fetched on every resume. onResume sends the upcoming-service,
 * due-service and vehicle-event requests through ServiceBookingService; the results come back as
 * events to the @Subscribe getMessage overloads. Each handler replaces its list, then either
 * rebuilds that section's adapter or hides the section when the list is empty. A fourth overload
 * receives InternetConnectionStatus events and updates the same connectivity banner that onResume
 * sets. The lateinit lists and adapters are assigned only inside these handlers, so item clicks
 * can occur only after the matching response has arrived.
 */
package com.peldera.pvcvp.controller.activities.servicebooking

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.controller.activities.servicebooking.costestimatecalculator.CostEstimateCalculatorActivity
import com.peldera.pvcvp.controller.activities.servicebooking.history.ServiceHistoryActivity
import com.peldera.pvcvp.controller.activities.servicebooking.mybooking.EditBookingActivity
import com.peldera.pvcvp.controller.activities.servicebooking.mybooking.MyServiceBookingActivity
import com.peldera.pvcvp.controller.activities.servicebooking.reminders.MyRemindersActivity
import com.peldera.pvcvp.controller.activities.servicebooking.reminders.SetReminderActivity
import com.peldera.pvcvp.controller.adapters.DueServiceListAdapter
import com.peldera.pvcvp.controller.adapters.UpComingServiceListAdapter
import com.peldera.pvcvp.controller.adapters.VehicleEventListAdapter
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.servicebooking.DueServiceListResponse
import com.peldera.pvcvp.model.servicebooking.ServiceBookingItem
import com.peldera.pvcvp.model.servicebooking.UpComingServiceListResponse
import com.peldera.pvcvp.model.servicebooking.VehicleEvent
import com.peldera.pvcvp.model.servicebooking.VehicleEventListResponse
import com.peldera.pvcvp.services.ServiceBookingService
import com.peldera.pvcvp.utils.AppUtil

import kotlinx.android.synthetic.main.activity_service_booking.*

import org.greenrobot.eventbus.Subscribe

class ServiceBookingDashboardActivity: BusBaseActivity() {
    lateinit var upcomingServiceList: ArrayList<ServiceBookingItem>
    lateinit var upComingServiceListAdapter: UpComingServiceListAdapter

    lateinit var dueServiceList: ArrayList<ServiceBookingItem>
    lateinit var dueServiceListAdapter: DueServiceListAdapter

    lateinit var eventList: ArrayList<VehicleEvent>
    lateinit var vehicleEventListAdapter: VehicleEventListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_booking)
        AppUtil.remoteCommandStatusWithProgress(this,connection_progressbar)
        ivBack.setOnClickListener(mClick)
        llBookService.setOnClickListener(mClick)
        llCostCalculator.setOnClickListener(mClick)
        llMyBookings.setOnClickListener(mClick)
        llReminders.setOnClickListener(mClick)
        llServiceHistory.setOnClickListener(mClick)

    }

    /**
     * Dispatches on the clicked view id; all tiles except back start a screen on top of this one
     * and keep the dashboard in the stack.
     */
    var mClick = View.OnClickListener { view ->
        when(view.id) {
            // Starts DashboardActivity and finishes this screen, unlike the system back button,
            // which only pops this activity.
            R.id.ivBack -> {
                startActivity(Intent(this, DashboardActivity::class.java))
                finish()
            }
            R.id.llBookService -> {
                startActivity(Intent(this, BookServiceActivity::class.java))
            }
            R.id.llCostCalculator -> {
                startActivity(Intent(this, CostEstimateCalculatorActivity::class.java))
            }
            R.id.llMyBookings -> {
                startActivity(Intent(this, MyServiceBookingActivity::class.java))
            }
            R.id.llReminders -> {
                startActivity(Intent(this, MyRemindersActivity::class.java))
            }
            R.id.llServiceHistory -> {
                startActivity(Intent(this, ServiceHistoryActivity::class.java))
            }
        }
    }

    /**
     * Running the requests here rather than in onCreate refreshes all three lists whenever the
     * user returns from a screen opened by this one; each request uses its own service instance.
     */
    override fun onResume() {
        super.onResume()
        ServiceBookingService().callUpcomingServiceListAPI(this)
        ServiceBookingService().callDueServiceListAPI(this)
        ServiceBookingService().callVehicleEventListAPI(this)

        // Showing the internet Connection status
        var isConnected = AppUtil.isConnected()
        AppUtil.showinternetConnectionStatus(isConnected, R.id.service_booking_connectivity_status, service_booking_connectivity_status,service_booking_container, 600L)
    }

    /**
     * Called only after upcomingServiceList is assigned in the response handler; each call creates
     * a new adapter instead of updating the old one.
     */
    private fun setUpComingServiceList() {
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvUpcomingServiceList.layoutManager = layoutManager
        upComingServiceListAdapter = UpComingServiceListAdapter(
            upcomingServiceList, this,
            object : UpComingServiceListAdapter.CustomItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    when (v.id) {
                        R.id.ivServiceStationContact, R.id.ivCall -> {
                            val intent = Intent(Intent.ACTION_DIAL)
                            // ACTION_DIAL only opens the dialer with the number filled in and
                            // places no call, so the app needs no call permission; the number is
                            // read from the item at the clicked position.
                            intent.data = Uri.parse("tel:" + upcomingServiceList[position].serviceStationNumber)
                            startActivity(intent)
                        }
                        R.id.tvCancel, R.id.ivRemove -> {
                            // Removes the row through the adapter only; no cancel request is sent
                            // from this handler.
                            upComingServiceListAdapter.removeAt(position)
                        }

                        // Both the edit icon and the whole row open the edit screen, and the
                        // intent carries no extras identifying the booking.
                        R.id.ivEditServiceBooking, R.id.llMain -> {
                            val intent = Intent(this@ServiceBookingDashboardActivity, EditBookingActivity::class.java)
                            startActivity(intent)
                        }
                        R.id.tvSetReminder, R.id.llAddToReminders -> {
                            val intent = Intent(this@ServiceBookingDashboardActivity, SetReminderActivity::class.java)
                            startActivity(intent)
                        }
                    }
                }
            })
        rvUpcomingServiceList.adapter = upComingServiceListAdapter
        rvUpcomingServiceList.visibility = View.VISIBLE
        // The loading indicator is hidden only when a non-empty list arrives; an empty response
        // hides the whole section instead.
        llUpcomingServiceProgressIndicator.visibility = View.GONE
    }

    private fun setDueServiceList() {
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvDueServiceList.layoutManager = layoutManager
        dueServiceListAdapter = DueServiceListAdapter(
            dueServiceList, this,
            object : DueServiceListAdapter.CustomItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    when (v.id) {
                        R.id.llAddToReminders -> {
                            val intent = Intent(this@ServiceBookingDashboardActivity, SetReminderActivity::class.java)
                            startActivity(intent)
                        }
                        R.id.llBook -> {
                            val intent = Intent(this@ServiceBookingDashboardActivity, BookServiceActivity::class.java)
                            startActivity(intent)
                        }
                    }
                }
            })
        rvDueServiceList.adapter = dueServiceListAdapter
        rvDueServiceList.visibility = View.VISIBLE
        llDueServiceProgressIndicator.visibility = View.GONE
    }

    /**
     * Lays the events out horizontally, unlike the two vertical service lists, and toggles no
     * progress indicator.
     */
    private fun setVehicleEventList() {
        val layoutManager = LinearLayoutManager(
            this,
            RecyclerView.HORIZONTAL,
            false
        )
        rvEventList.layoutManager = layoutManager
        vehicleEventListAdapter = VehicleEventListAdapter(
            eventList, this,
            object : VehicleEventListAdapter.CustomItemClickListener {
                // Event items need no click handling here
                override fun onItemClick(v: View, position: Int) {
                }
            })
        rvEventList.adapter = vehicleEventListAdapter
        rvEventList.visibility = View.VISIBLE
    }

    /**
     * Called for each connectivity broadcast posted on the bus, so the banner follows changes
     * while the screen is open, not only on resume.
     */
    @Subscribe
    public fun getMessage(event: InternetConnectionStatus){
        Log.e("--- ", "Service Booking Screen Received response from Broadcast : "+event.get())
        var isConnected = event.get()
        AppUtil.showinternetConnectionStatus(isConnected, R.id.service_booking_connectivity_status, service_booking_connectivity_status,service_booking_container, 600L)
    }

    /**
     * All three response handlers call dismissDialog, so whichever response arrives first closes
     * the dialog.
     */
    @Subscribe
    public fun getMessage(event: UpComingServiceListResponse){
        AppUtil.dismissDialog()
        // A fresh list is built for each response, so an earlier response's items are never kept;
        // with zero items the section is hidden and the old adapter stays attached but out of
        // sight.
        upcomingServiceList = arrayListOf()
        upcomingServiceList.addAll(event.upcomingServices)
        if(upcomingServiceList.size > 0) {
            clUpComingServiceLayout.visibility = View.VISIBLE
            setUpComingServiceList()
        } else {
            clUpComingServiceLayout.visibility = View.GONE
        }
    }

    @Subscribe
    public fun getMessage(event: DueServiceListResponse){
        AppUtil.dismissDialog()
        dueServiceList = arrayListOf()
        dueServiceList.addAll(event.dueServices)
        if(dueServiceList.size > 0) {
            clDueServiceLayout.visibility = View.VISIBLE
            setDueServiceList()
        } else {
            clDueServiceLayout.visibility = View.GONE
        }
    }

    @Subscribe
    public fun getMessage(event: VehicleEventListResponse){
        // Logs the whole response object at error level, using its toString.
        Log.e("--- ", "VehicleEventListResponse : "+event)
        AppUtil.dismissDialog()
        eventList = arrayListOf()
        eventList.addAll(event.eventList)
        // Unlike the other two handlers, this one toggles the RecyclerView itself rather than a
        // container layout, and setVehicleEventList sets it visible again.
        if(eventList.size > 0) {
            rvEventList.visibility = View.VISIBLE
            setVehicleEventList()
        } else {
            rvEventList.visibility = View.GONE
        }
    }

    /**
     * Only calls the default behaviour, so system back closes this screen without starting
     * DashboardActivity as ivBack does.
     */
    override fun onBackPressed() {
        super.onBackPressed()
    }
}
