/*
 * Shows the user's service bookings in a vertical list and offers two multi-select dropdowns, one
 * for years and one for service types. Each onResume runs init, which resets both labels, starts
 * the booking-list request, rebuilds the dropdown models with nothing checked and attaches their
 * adapters. The request's result arrives as an event: getMessage(UpComingServiceListResponse)
 * copies the bookings into pastServiceList and then builds the RecyclerView. mView must be set by
 * onCreateView before init or mClick touch it, and pastServiceList is only read after the event
 * handler has assigned it.
 */
package com.peldera.pvcvp.controller.fragments.servicebooking

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.BusBaseFragment
import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.adapters.MultiSelectionSpinnerAdapter
import com.peldera.pvcvp.controller.adapters.PastBookingListAdapter
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.MultiSelectSpinnerModel
import com.peldera.pvcvp.model.servicebooking.ServiceBookingItem
import com.peldera.pvcvp.model.servicebooking.UpComingServiceListResponse
import com.peldera.pvcvp.services.ServiceBookingService
import com.peldera.pvcvp.utils.AppUtil

import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe

class PastServiceBookingFragment : BusBaseFragment() {
    companion object {
        /**
         * Shared across all instances; onDestroy clears it only when the destroyed fragment is the
         * one stored here.
         */
        var instance: PastServiceBookingFragment? = null
        // A call while instance is empty stores the created fragment until it is destroyed;
        // later calls get a fresh one
        fun newInstance(): PastServiceBookingFragment {
            if (instance == null) {
                instance = PastServiceBookingFragment()
                return instance!!
            }
            return PastServiceBookingFragment()
        }
    }

    /**
     * Assigned in onCreateView; init, setPastServiceList and mClick all look views up through it.
     */
    lateinit var mView: View
    /**
     * These four lists are recreated on every init, so every checkmark and selection is lost each
     * time the fragment resumes.
     */
    var yearList: ArrayList<MultiSelectSpinnerModel>? = null
    var serviceTypeList: ArrayList<MultiSelectSpinnerModel>? = null
    var selectedYearList: ArrayList<String>? = null
    var selectedServiceTypeList: ArrayList<String>? = null
    /**
     * Assigned only by the response handler, so calling setPastServiceList before the first
     * response would throw UninitializedPropertyAccessException.
     */
    lateinit var pastServiceList: ArrayList<ServiceBookingItem>
    lateinit var adapter: PastBookingListAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_past_service, container, false)
        return mView
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so each return to the fragment requests the list again and clears
        // both dropdowns.
        init()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    fun init() {
        requireView().findViewById<TextView>(R.id.tvServiceType).text = "Select Service type"
        requireView().findViewById<TextView>(R.id.tvYear).text = "Select year"

        val serviceBookingService = ServiceBookingService()
        // No result is returned here; the response is delivered later as an event to one of the
        // getMessage handlers.
        serviceBookingService.callUpcomingServiceListAPI(requireActivity())

        selectedYearList = ArrayList()
        selectedServiceTypeList = ArrayList()

        yearList = ArrayList()
        // One unchecked entry per value from AppUtil.getYearFrom2016, titled with that value's
        // toString.
        AppUtil.getYearFrom2016().forEach {

            yearList?.add(
                MultiSelectSpinnerModel(
                    it.toString(), false
                )
            )
        }

        serviceTypeList = ArrayList()
        // Service type titles come from a string-array resource, so they can be changed without
        // editing this code.
        val service_type = resources.getStringArray(R.array.service_type_spinner).toList()
        for (i in 0 until service_type.count()) {
            serviceTypeList?.add(
                MultiSelectSpinnerModel(
                    service_type.toList()[i].toString(), false
                )
            )
        }

        mView.findViewById<TextView>(R.id.tvYear).setOnClickListener(mClick)
        mView.findViewById<TextView>(R.id.tvServiceType).setOnClickListener(mClick)

        setYearSpinnerData(mView.findViewById<Spinner>(R.id.spinner_year))
        setServiceTypeSpinnerData(mView.findViewById<Spinner>(R.id.spinner_service_type))
    }

    private fun setServiceTypeSpinnerData(spinner_view:Spinner) {
        val adapter = MultiSelectionSpinnerAdapter(serviceTypeList!!, requireContext(),
            object : MultiSelectionSpinnerAdapter.CustomItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    // Toggles the tapped entry. An unchecked entry is checked and its title added,
                    // with the contains guard stopping duplicates; a checked entry is unchecked
                    // and its title removed. The label then shows the placeholder for none, the
                    // single title for one, and the count otherwise, so three checked types read
                    // "3 Selected".
                    if (!serviceTypeList!![position].isChecked) {
                        if (!selectedServiceTypeList!!.contains(serviceTypeList!![position].title)) {
                            selectedServiceTypeList!!.add(serviceTypeList!![position].title)
                        }
                        serviceTypeList!![position].isChecked = true
                    } else {
                        if (selectedServiceTypeList!!.contains(serviceTypeList!![position].title)) {
                            selectedServiceTypeList!!.remove(serviceTypeList!![position].title)
                        }
                        serviceTypeList!![position].isChecked = false
                    }
                    if (selectedServiceTypeList!!.size > 1) {
                        requireView().findViewById<TextView>(R.id.tvServiceType).text = selectedServiceTypeList!!.size.toString() + " Selected"
                    } else if (selectedServiceTypeList!!.size == 1) {
                        requireView().findViewById<TextView>(R.id.tvServiceType).text = selectedServiceTypeList!![0]
                    } else {
                        requireView().findViewById<TextView>(R.id.tvServiceType).text = "Select Service type"
                    }
                }
            })
        spinner_view.adapter = adapter
    }

    private fun setYearSpinnerData(spinner_view: Spinner) {
        val adapter = MultiSelectionSpinnerAdapter(yearList!!, requireContext(),
            object : MultiSelectionSpinnerAdapter.CustomItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    // Same toggle and label rules as the service type dropdown: checking 2018 and
                    // then 2020 shows "2 Selected", and unchecking 2018 afterwards shows "2020".
                    if (!yearList!![position].isChecked) {
                        if (!selectedYearList!!.contains(yearList!![position].title)) {
                            selectedYearList!!.add(yearList!![position].title)
                        }
                        yearList!![position].isChecked = true
                    } else {
                        if (selectedYearList!!.contains(yearList!![position].title)) {
                            selectedYearList!!.remove(yearList!![position].title)
                        }
                        yearList!![position].isChecked = false
                    }
                    if (selectedYearList!!.size > 1) {
                        requireView().findViewById<TextView>(R.id.tvYear).text = selectedYearList!!.size.toString() + " Selected"
                    } else if (selectedYearList!!.size == 1) {
                        requireView().findViewById<TextView>(R.id.tvYear).text = selectedYearList!![0]
                    } else {
                        requireView().findViewById<TextView>(R.id.tvYear).text = "Select year"
                    }
                }
            })
        spinner_view.adapter = adapter
    }

    private fun setPastServiceList() {
        // The layout manager and adapter are rebuilt on every call.
        val mLayoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        mView.findViewById<RecyclerView>(R.id.rvPastServiceList).layoutManager =
            mLayoutManager
        // The adapter gets the current pastServiceList, which the response handler replaces with a
        // new list for each event.
        adapter = PastBookingListAdapter(pastServiceList, requireContext(),
            object : PastBookingListAdapter.CustomItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    when (v.id) {
                        R.id.btVewDetails -> {
                        }
                    }
                }
            })
        mView.findViewById<RecyclerView>(R.id.rvPastServiceList).adapter = adapter
    }

    /**
     * The TextViews act as the visible controls; a tap on one opens the matching spinner's
     * dropdown through performClick. Created with the fragment, so it is ready before init
     * attaches it.
     */
    var mClick: View.OnClickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.tvYear -> mView.findViewById<Spinner>(R.id.spinner_year).performClick()
            R.id.tvServiceType -> mView.findViewById<Spinner>(R.id.spinner_service_type).performClick()
        }
    }

    @Subscribe
    fun getMessage(error: ErrorResponse) {
        // Clears the progress dialog on an error event so the screen does not stay blocked.
        AppUtil.dismissDialog()
        if (error.msg == "Error") {
        } else {
        }
    }
    @Subscribe
    fun getMessage(event: UpComingServiceListResponse) {
        Log.e("===", "UpComingServiceListResponse : " + event)
        AppUtil.dismissDialog()
        // A new list is built on each response instead of adding to the old one, so rows from an
        // earlier response do not pile up.
        pastServiceList = ArrayList()
        pastServiceList.addAll(event.upcomingServices)
        // An empty response skips setPastServiceList only while no adapter exists yet; once an
        // adapter is attached it is rebuilt so the old rows are cleared.
        if (pastServiceList.size > 0 || this::adapter.isInitialized) {
            setPastServiceList()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check keeps a later, separately created fragment from wiping the stored
        // instance when it is destroyed.
        if (instance === this) instance = null
    }
}
