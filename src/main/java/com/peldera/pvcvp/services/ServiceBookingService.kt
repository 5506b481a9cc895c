/*
 * Supplies the service-booking screens with due services, upcoming services and vehicle events by
 * building fixed lists in memory. Each list is wrapped in its own response type and posted on the
 * global event bus, so screens tell the three apart by event class. Each method reads the API
 * interface and the stored vehicle id first, then builds and posts its list in one synchronous
 * pass.
 */
package com.peldera.pvcvp.services

import android.app.Activity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.retrofit.ApiClient
import com.peldera.pvcvp.model.servicebooking.DueServiceListResponse
import com.peldera.pvcvp.model.servicebooking.ServiceBookingItem
import com.peldera.pvcvp.model.servicebooking.UpComingServiceListResponse
import com.peldera.pvcvp.model.servicebooking.VehicleEvent
import com.peldera.pvcvp.model.servicebooking.VehicleEventListResponse
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil

class ServiceBookingService {

    fun callDueServiceListAPI(mActivity: Activity) {

        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        // The vehicle id must be in shared preferences under the spVid key; a missing value makes
        // !! throw before anything is posted.
        val vid = SPUtil.getString(mActivity, mActivity.getString(R.string.spVid))!!

        // Static sample data is posted instead of a server response
        val lst : ArrayList<ServiceBookingItem> = arrayListOf()
        // ServiceBookingItem takes ten positional strings; in this due entry only the first,
        // second and fourth arguments are non-empty.
        lst.add(ServiceBookingItem("30 Jun 2021","PAID SERVICE","","In every 6 months or per 10000 km","","","","","",""))

        // The due list always holds exactly one item.
        GlobalBusUtil.optBus().post(DueServiceListResponse(lst))
    }

    fun callUpcomingServiceListAPI(mActivity: Activity) {

        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        val vid = SPUtil.getString(mActivity, mActivity.getString(R.string.spVid))!!

        val lst : ArrayList<ServiceBookingItem> = arrayListOf()
        // Five identical entries are added, so the upcoming list always shows five copies of the
        // same booking.
        lst.add(ServiceBookingItem("25 Jun 2021","THIRD FREE SERVICING","App Booking","SR-CcdMum/WP2-1819-018291","Sample Dealer, Sample City","7230 km","MSV","9:30 am","5550100000",""))
        lst.add(ServiceBookingItem("25 Jun 2021","THIRD FREE SERVICING","App Booking","SR-CcdMum/WP2-1819-018291","Sample Dealer, Sample City","7230 km","MSV","9:30 am","5550100000",""))
        lst.add(ServiceBookingItem("25 Jun 2021","THIRD FREE SERVICING","App Booking","SR-CcdMum/WP2-1819-018291","Sample Dealer, Sample City","7230 km","MSV","9:30 am","5550100000",""))
        lst.add(ServiceBookingItem("25 Jun 2021","THIRD FREE SERVICING","App Booking","SR-CcdMum/WP2-1819-018291","Sample Dealer, Sample City","7230 km","MSV","9:30 am","5550100000",""))
        lst.add(ServiceBookingItem("25 Jun 2021","THIRD FREE SERVICING","App Booking","SR-CcdMum/WP2-1819-018291","Sample Dealer, Sample City","7230 km","MSV","9:30 am","5550100000",""))

        GlobalBusUtil.optBus().post(UpComingServiceListResponse(lst))
    }

    fun callVehicleEventListAPI(mActivity: Activity) {
        val apiInterface = ApiClient.getApiInterfaceWithToken(mActivity)
        val vid = SPUtil.getString(mActivity, mActivity.getString(R.string.spVid))!!

        val lst : ArrayList<VehicleEvent> = arrayListOf()
        // eventDate is an ISO-8601 local date-time with no zone, and eventImageURL is left empty.
        lst.add(VehicleEvent(eventImageURL="",eventName = "AMC",eventDate = "2021-11-03T00:00:00"))
        // Events are added in ascending eventDate order, and the list is posted as built without
        // any sorting, so the display order is the insertion order.
        lst.add(VehicleEvent(eventImageURL="",eventName = "Third Free Service Due",eventDate = "2021-11-18T00:00:00"))
        lst.add(VehicleEvent(eventImageURL="",eventName = "Insurance",eventDate = "2021-11-25T00:00:00"))
        lst.add(VehicleEvent(eventImageURL="",eventName = "Third Party Insurance",eventDate = "2021-12-03T00:00:00"))
        // The event list always holds four entries, each with an empty image URL.
        GlobalBusUtil.optBus().post(VehicleEventListResponse(lst))
    }
}
