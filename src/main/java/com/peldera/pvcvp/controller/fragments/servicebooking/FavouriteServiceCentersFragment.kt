/*
 * Shows a vertical list of service stations and lets the user highlight one card at a time.
 * onCreateView inflates the layout and calls init, which fills serviceCenterList with four
 * identical entries built in code and hands it to a ServiceCenterListAdapter. The adapter reports
 * clicks back through a listener that switches the blue card background onto the tapped card. It
 * keeps selectedPosition, firstClick and viewList as shared selection state across clicks. Star
 * taps only show a toast.
 */
package com.peldera.pvcvp.controller.fragments.servicebooking

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.peldera.pvcvp.BusBaseFragment
import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.adapters.ServiceCenterListAdapter
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.servicebooking.ServiceStation
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_favourite_service_center.view.*
import org.greenrobot.eventbus.Subscribe

class FavouriteServiceCentersFragment : BusBaseFragment() {
    lateinit var mView: View
    /**
     * Each distinct view object that has been clicked, added once. It is the only record used to
     * turn earlier highlighted cards back to the plain background.
     */
    lateinit var viewList: ArrayList<View>
    lateinit var serviceCenterList: ArrayList<ServiceStation>
    /**
     * Needed because selectedPosition starts at 0. Without it, the first click could not be
     * told apart from an existing selection of position 0.
     */
    var firstClick: Boolean = true
    lateinit var adapter: ServiceCenterListAdapter
    /**
     * Adapter position of the highlighted card; it holds a real selection only once firstClick is
     * false.
     */
    var selectedPosition: Int = 0

    /**
     * Called by EventBus for a posted ErrorResponse while this fragment is registered on the bus.
     * It closes the dialog opened through AppUtil whatever the message says.
     */
    @Subscribe
    fun getMessage(error: ErrorResponse) {
        AppUtil.dismissDialog()
        if (error.msg.equals("Error")) {

        }
    }

    /**
     * Must run after mView is inflated, because setFavouriteServiceCenterList reads the
     * RecyclerView from mView.
     */
    fun init() {

        serviceCenterList = ArrayList()
        viewList = ArrayList()

        serviceCenterList.add(ServiceStation("Demo Auto Centre","12 Sample Road, Example Town 400000","000 0000 0000","3.1 Km","10 mins",true))
        serviceCenterList.add(ServiceStation("Demo Auto Centre","12 Sample Road, Example Town 400000","000 0000 0000","3.1 Km","10 mins",true))
        serviceCenterList.add(ServiceStation("Demo Auto Centre","12 Sample Road, Example Town 400000","000 0000 0000","3.1 Km","10 mins",true))
        serviceCenterList.add(ServiceStation("Demo Auto Centre","12 Sample Road, Example Town 400000","000 0000 0000","3.1 Km","10 mins",true))

        setFavouriteServiceCenterList()
    }

    /**
     * Attaches a top-to-bottom LinearLayoutManager and an adapter whose click listener drives the
     * single-selection highlight.
     */
    private fun setFavouriteServiceCenterList() {
        val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        mView.rvFavouriteServiceCenterList.layoutManager = layoutManager
        adapter = ServiceCenterListAdapter(serviceCenterList, requireContext(), object : ServiceCenterListAdapter.CustomItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                // The contains check keeps viewList free of duplicates when the same card or icon
                // is tapped again.
                if (!viewList.contains(v)) {
                    viewList.add(v)
                }
                // Icons and card containers come through the same listener, so the clicked view's
                // id decides which kind of click this is.
                when (v.id) {
                    R.id.ivAddToFavourite, R.id.ivStarImage -> {
                        requireActivity().showToast("Clicked on star")
                    }
                    R.id.llMainLayout, R.id.clServiceStationLayout -> {
                        Log.e("===", "strSelectedPosition : $selectedPosition")

                        if (firstClick) {
                            firstClick = false
                            v.background = ContextCompat.getDrawable(requireContext(), R.drawable.card_background_blue)
                            selectedPosition = position
                        } else {
                            // For example, with card 2 selected, tapping card 2 again just
                            // reapplies the blue background, so the card stays highlighted.
                            if (selectedPosition == position) { // click last post
                                v.background = ContextCompat.getDrawable(requireContext(), R.drawable.card_background_blue)
                                selectedPosition = position
                            } else { // click another post
                                if (selectedPosition != position) {
                                    v.background = ContextCompat.getDrawable(requireContext(), R.drawable.card_background_blue)
                                    // Restores the plain background of every other card view
                                    // kept in viewList.
                                    for (i in 0 until viewList.size) {
                                        // The matching id limits the reset to cards of the same
                                        // layout kind. Star icons stored in viewList keep their
                                        // look. For example, with card 2 selected, tapping card 0
                                        // paints card 0 blue, resets card 2's stored view and sets
                                        // selectedPosition to 0.
                                        if (viewList[i] != v && viewList[i].id == v.id) {
                                            viewList[i].background = ContextCompat.getDrawable(requireContext(), R.drawable.card_background)
                                        }
                                    }
                                    selectedPosition = position
                                } else {
                                    v.background = ContextCompat.getDrawable(requireContext(), R.drawable.card_background)
                                }
                            }

                        }
                    }
                }
            }
        })
        // The list is made visible only after the adapter is attached.
        mView.rvFavouriteServiceCenterList.adapter = adapter
        mView.rvFavouriteServiceCenterList.visibility = View.VISIBLE
    }

    /**
     * The view must be assigned to mView before init, since init and the list setup read it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_favourite_service_center, container, false)
        init()
        return mView
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {
        var instance: FavouriteServiceCentersFragment? = null
        /**
         * A call while instance is empty stores and returns it until it is destroyed; later
         * calls return a fresh fragment that is not stored.
         */
        fun newInstance(): FavouriteServiceCentersFragment {
            if (instance == null) {
                instance = FavouriteServiceCentersFragment()
                return instance as FavouriteServiceCentersFragment
            }
            return FavouriteServiceCentersFragment()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the stored reference only when this fragment is the stored one, so destroying an
        // extra copy keeps the stored fragment in place.
        if (instance === this) instance = null
    }
}
