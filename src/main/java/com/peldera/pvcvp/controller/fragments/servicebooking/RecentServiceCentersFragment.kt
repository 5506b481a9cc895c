/*
 * Shows four hard-coded service stations in a vertical RecyclerView and tracks which card the user
 * has selected. onCreateView inflates the layout, then init builds the data and
 * setRecentServiceCenterList attaches an adapter whose click listener does the selection work. The
 * listener keeps each tapped view in viewList, so picking a new card can reset earlier ones to the
 * plain background. A companion object holds one shared instance, which onDestroy clears.
 */
package com.peldera.pvcvp.controller.fragments.servicebooking

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldera.pvcvp.BusBaseFragment
import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.adapters.ServiceCenterListAdapter
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.servicebooking.ServiceStation
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import java.util.ArrayList
import kotlinx.android.synthetic.main.fragment_recent_service_center.view.*
import org.greenrobot.eventbus.Subscribe

/**
 * Lists recent service centres. Tapping a card (clServiceStationLayout) highlights it blue and
 * remembers its position, and tapping its star (ivStarImage) shows a toast.
 */
class RecentServiceCentersFragment : BusBaseFragment() {

    lateinit var mView: View
    lateinit var serviceCenterList: ArrayList<ServiceStation>
    /**
     * Holds each distinct view passed to a click, in first-tap order; it grows with every new view
     * until init replaces it.
     */
    lateinit var viewList: ArrayList<View>
    /**
     * Starts at 0 but is only compared once firstClick is false, so the initial 0 never suppresses
     * a highlight.
     */
    var selectedPosition = 0
    var firstClick = true
    lateinit var adapter: ServiceCenterListAdapter

    companion object {
        /**
         * Set by the first newInstance call and cleared only when that same fragment is destroyed.
         */
        var instance: RecentServiceCentersFragment? = null

        // A call while instance is empty stores the created fragment as the shared instance
        // until it is destroyed
        fun newInstance(): RecentServiceCentersFragment {
            return if (instance == null) {
                instance = RecentServiceCentersFragment()
                instance as RecentServiceCentersFragment
            } else {
                // While a shared instance exists, callers get a fresh fragment that is not stored
                // anywhere.
                RecentServiceCentersFragment()
            }
        }
    }

    /**
     * EventBus delivers every ErrorResponse here, and each one dismisses the dialog shown by
     * AppUtil whatever its msg.
     */
    @Subscribe
    fun getMessage(error: ErrorResponse) {
        AppUtil.dismissDialog()
        if (error.msg == "Error") {

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // mView must be set before init(), because setRecentServiceCenterList() reaches the
        // RecyclerView through it.
        mView = inflater.inflate(R.layout.fragment_recent_service_center, container, false)
        init()
        return mView
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The lists are rebuilt each time the view is created, but firstClick and selectedPosition
     * keep their values.
     */
    fun init() {
        serviceCenterList = ArrayList<ServiceStation>()
        viewList = ArrayList<View>()
        serviceCenterList.add(ServiceStation("Sample Auto Centre",
            "12 Example Road, Sample City 000000",
            "000 0000 0000",
            "3.1 Km",
            "10 mins",
            false))
        serviceCenterList.add(ServiceStation("Sample Auto Centre",
            "12 Example Road, Sample City 000000",
            "000 0000 0000",
            "3.1 Km",
            "10 mins", true))
        serviceCenterList.add(ServiceStation("Sample Auto Centre",
            "12 Example Road, Sample City 000000",
            "000 0000 0000",
            "3.1 Km",
            "10 mins",
            false))
        serviceCenterList.add(ServiceStation("Sample Auto Centre",
            "12 Example Road, Sample City 000000",
            "000 0000 0000",
            "3.1 Km",
            "10 mins",
            true))
        setRecentServiceCenterList()
    }

    private fun setRecentServiceCenterList() {
        mView.rvRecentServiceCenterList.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        // The adapter reports the tapped view and its position, and both selection state and
        // viewList are updated from that pair.
        adapter = ServiceCenterListAdapter(serviceCenterList, requireContext(), object : ServiceCenterListAdapter.CustomItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                // The contains check keeps one entry per view, so repeated taps on the same card
                // do not grow the list.
                if (!viewList.contains(v)) {
                    viewList.add(v)
                }
                when (v.id) {
                    R.id.mainContainer, R.id.clServiceStationLayout -> {
                        Log.e("===", "strSelectedPosition : $selectedPosition")
                        // On the very first tap no card is highlighted yet, so the tapped card
                        // turns blue without resetting any others.
                        if (firstClick) {
                            firstClick = false
                            v.background = ContextCompat.getDrawable(requireContext(), R.drawable.card_background_blue)
                            selectedPosition = position
                        } else if (selectedPosition != position) {
                            v.background = ContextCompat.getDrawable(requireContext(), R.drawable.card_background_blue)
                            // Reset the background of every other card kept in viewList
                            var i = 0
                            while (i < viewList.size) {
                                // Matching on id limits the reset to views of the same kind, so a
                                // stored star view never gets a card background.
                                if (viewList[i] != v && viewList[i].id == v.id) {
                                    viewList[i].background =
                                        ContextCompat.getDrawable(requireContext(), R.drawable.card_background)
                                }
                                i++
                            }
                            selectedPosition = position

                        } else if (selectedPosition == position) {
                            v.background = ContextCompat.getDrawable(requireContext(), R.drawable.card_background_blue)
                            selectedPosition = position
                        } else {
                            v.background = ContextCompat.getDrawable(requireContext(), R.drawable.card_background)
                        }
                    }
                    // Star taps only show a toast and leave the selected card and selectedPosition
                    // unchanged.
                    R.id.rivService, R.id.ivStarImage -> {
                        showToast(requireActivity(), "Clicked on star")
                    }
                }
            }
        })
        mView.rvRecentServiceCenterList.adapter = adapter
        mView.rvRecentServiceCenterList.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check means destroying an unstored fragment from newInstance leaves the
        // shared reference in place.
        if (instance === this) instance = null
    }
}
