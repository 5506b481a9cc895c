/*
 * Lists upcoming service bookings. On each resume, ServiceBookingService requests the list, and
 * the UpComingServiceListResponse event that EventBus delivers fills upcomingServiceList and
 * rebuilds the RecyclerView adapter. Taps on a row open the reminder screen, open the phone dialer
 * with the station's number, open the edit screen, or show a confirmation dialog that removes the
 * row through the adapter. The adapter field is shared by the response handler and the cancel
 * callback. The companion object stores one instance in the same way as ServiceFeedbackFragment.
 */
package com.peldera.pvcvp.controller.fragments.servicebooking

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.BusBaseFragment
import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.activities.servicebooking.mybooking.EditBookingActivity
import com.peldera.pvcvp.controller.activities.servicebooking.reminders.SetReminderActivity
import com.peldera.pvcvp.controller.adapters.UpComingServiceListAdapter
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.servicebooking.ServiceBookingItem
import com.peldera.pvcvp.model.servicebooking.UpComingServiceListResponse
import com.peldera.pvcvp.services.ServiceBookingService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.dialog.MultipleCustomDialog

import org.greenrobot.eventbus.Subscribe

class UpComingServiceBookingFragment : BusBaseFragment() {
    /**
     * Set in onCreateView. List setup reads the view through requireView() and does not use this
     * field.
     */
    lateinit var mView: View
    /**
     * A new list is made for each response, so an adapter built earlier keeps the list it was
     * given.
     */
    lateinit var upcomingServiceList: ArrayList<ServiceBookingItem>
    /**
     * Assigned only in setUpComingServiceList. The cancel callback reads it, so it must point at
     * the adapter for the rows on screen.
     */
    lateinit var adapter: UpComingServiceListAdapter

    companion object {
        var instance: UpComingServiceBookingFragment? = null
        /**
         * A call while instance is empty stores its fragment there until it is destroyed. Later
         * calls return a new fragment that is not stored.
         */
        fun newInstance(): UpComingServiceBookingFragment {
            if (instance == null) {
                instance = UpComingServiceBookingFragment()
                return instance!!
            } else {
                return UpComingServiceBookingFragment()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_upcoming_service, container, false)
        return mView
    }

    override fun onResume() {
        super.onResume()
        // The request goes out on every resume, and each response it produces rebuilds the
        // adapter.
        init()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    @Subscribe
    fun getMessage(event: UpComingServiceListResponse) {
        Log.e("===", "UpComingServiceListResponse : $event")
        AppUtil.dismissDialog()
        upcomingServiceList = ArrayList()
        // Copies the response's items into this fragment's own new list rather than keeping the
        // response's list.
        upcomingServiceList.addAll(event.upcomingServices)
        // An empty response skips setup only until an adapter exists; after that the adapter is
        // rebuilt with the new list. adapter stays uninitialized if no non-empty response has arrived.
        if (upcomingServiceList.size > 0 || ::adapter.isInitialized) {
            setUpComingServiceList()
        }
    }

    @Subscribe
    fun getMessage(error: ErrorResponse) {
        // Closes the dialog through AppUtil. The msg comparison that follows leaves no other
        // effect.
        AppUtil.dismissDialog()
        if (error.msg == "Error") {}
    }

    fun init() {
        // The API result is not returned here. It arrives later as an UpComingServiceListResponse
        // event handled by getMessage.
        val serviceBookingService = ServiceBookingService()
        serviceBookingService.callUpcomingServiceListAPI(requireActivity())
    }

    private fun setUpComingServiceList() {
        val linearLayoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        // requireView() throws IllegalStateException if the response arrives while the fragment
        // has no view.
        requireView().findViewById<RecyclerView>(R.id.rvUpcomingServiceList)
            .layoutManager = linearLayoutManager
        adapter = UpComingServiceListAdapter(
            upcomingServiceList, requireContext(),
            object : UpComingServiceListAdapter.CustomItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    // Each action is matched on two ids, so tapping either the icon or text or its
                    // surrounding layout triggers it. Ids that are not listed fall through with no
                    // effect.
                    when (v.id) {

                        R.id.tvSetReminder, R.id.rlLayoutSetReminder -> {
                            startActivity(
                                Intent(
                                    requireContext(),
                                    SetReminderActivity::class.java
                                )
                            )
                        }

                        R.id.ivServiceStationContact, R.id.rlContactWorkshop -> {
                            val callIntent = Intent(Intent.ACTION_DIAL)
                            // ACTION_DIAL opens the dialer with the number already filled in and
                            // places no call. The number comes from the item at the tapped
                            // position.
                            callIntent.data =
                                Uri.parse("tel:" + upcomingServiceList[position].serviceStationNumber)
                            startActivity(callIntent)
                        }

                        R.id.ivEditServiceBooking, R.id.rlLayoutEditBooking -> {
                            startActivity(
                                Intent(
                                    requireContext(),
                                    EditBookingActivity::class.java
                                )
                            )
                        }

                        R.id.tvCancel, R.id.rlCancelThisbooking -> {
                            // The first lambda shows a toast, removes the row at the tapped
                            // position through the adapter and dismisses the dialog. The second
                            // lambda only dismisses it.
                            MultipleCustomDialog(requireContext(),
                                "",
                                "Are you sure you want to cancel this booking?",
                                "Yes, cancel",
                                "No",
                                {
                                    showToast(
                                        requireContext(),
                                        "Service Booking is cancelled"
                                    )
                                    // position is captured when the row is tapped. Within this
                                    // code, removal goes only through the adapter, and no service
                                    // call is made.
                                    adapter.removeAt(position)
                                    it.dismiss()
                                },
                                { it.dismiss() })


                        }
                    }
                }
            })
        requireView().findViewById<RecyclerView>(R.id.rvUpcomingServiceList).adapter = adapter
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check keeps an unstored fragment from clearing the instance stored by
        // newInstance.
        if (instance === this) instance = null
    }
}
