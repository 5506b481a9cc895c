/*
 * Shows a vertical list of service stations and lets the user pick one, remembering the choice and
 * telling the host activity. onCreateView inflates the layout and stores it in mView. init then
 * gets the activity as ServiceBookingInterface, fills a list of four ServiceStation entries and
 * calls setAllServiceCenterList, which wires ServiceCenterListAdapter to the RecyclerView. Clicks
 * return through the adapter's CustomItemClickListener. The click handler uses firstClick,
 * selectedPosition and viewList across calls to tint one card blue and reset the others. Each
 * selection saves the station through SPUtil under a string-resource key and calls stepEvent(true,
 * "service").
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
import com.peldera.pvcvp.utils.ServiceBookingInterface
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import org.greenrobot.eventbus.Subscribe

/**
 * The hosting activity must implement ServiceBookingInterface, because init casts it with `as` and
 * throws ClassCastException otherwise.
 */
class AllServiceCentersFragment : BusBaseFragment() {

    lateinit var adapter: ServiceCenterListAdapter
    /**
     * The adapter and the click handler share this list, so a click's position indexes straight
     * into it when the station is saved.
     */
    lateinit var serviceCenterList: ArrayList<ServiceStation>
    lateinit var mView: View

    /**
     * Adapter position of the card last tinted blue; it starts at 0 but is only compared after
     * firstClick has turned false.
     */
    var selectedPosition: Int = 0
    var firstClick: Boolean = true
    lateinit var serviceBookingEvent: ServiceBookingInterface

    /**
     * Holds each clicked view once, so later selections can find earlier cards and give them the
     * plain background again.
     */
    lateinit var viewList: ArrayList<View>

    companion object {
        // Set only by newInstance and cleared in onDestroy, so it refers to at most one live
        // fragment.
        var instance: AllServiceCentersFragment? = null

        // A call while instance is empty stores and returns it until it is destroyed; later calls
        // return a new fragment that is not stored in instance.
        fun newInstance(): AllServiceCentersFragment {
            if (instance == null) {
                instance = AllServiceCentersFragment()
                return instance!!
            } else {
                return AllServiceCentersFragment()
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_all_service_center, container, false)
        // Must be assigned before init, since setAllServiceCenterList finds the RecyclerView
        // through mView.
        mView = view
        init()
        return view
    }

    fun init() {
        serviceBookingEvent = activity as ServiceBookingInterface
        // Both lists are created anew each time the view is created, so views clicked under an
        // earlier view are dropped.
        serviceCenterList = ArrayList<ServiceStation>()
        viewList = ArrayList<View>()


        // The four entries are the same except for the last flag, which goes false, true, false,
        // true.
        serviceCenterList.add(
            ServiceStation(
                "Demo Auto Centre",
                "12 Sample Road, Springfield 000000",
                "000 0000 0000",
                "3.1 Km",
                "10 mins", false
            )
        )
        serviceCenterList.add(
            ServiceStation(
                "Demo Auto Centre",
                "12 Sample Road, Springfield 000000",
                "000 0000 0000",
                "3.1 Km",
                "10 mins", true
            )
        )
        serviceCenterList.add(
            ServiceStation(
                "Demo Auto Centre",
                "12 Sample Road, Springfield 000000",
                "000 0000 0000",
                "3.1 Km",
                "10 mins", false
            )
        )
        serviceCenterList.add(
            ServiceStation(
                "Demo Auto Centre",
                "12 Sample Road, Springfield 000000",
                "000 0000 0000",
                "3.1 Km",
                "10 mins", true
            )
        )

        // Runs only after the list is filled, so the adapter gets all four stations.
        setAllServiceCenterList()
    }

    override fun onResume() {
        super.onResume()

    }

    @Subscribe
    fun getMessage(error: ErrorResponse) {
        // EventBus calls this for each posted ErrorResponse, and it hides any dialog shown through
        // AppUtil.
        AppUtil.dismissDialog()
        if (error.msg == "Error") {
        }
    }

    //            Add to ServiceList
    private fun setAllServiceCenterList() {
        // The list scrolls vertically and is not reversed, so the first station appears at the
        // top.
        mView.findViewById<RecyclerView>(R.id.rvAllServiceCenterList).layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

        adapter = ServiceCenterListAdapter(serviceCenterList, requireContext(),
            object : ServiceCenterListAdapter.CustomItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    // The list holds view objects, not positions, and contains() keeps a view from
                    // being added twice.
                    if (!viewList.contains(v)) {
                        viewList.add(v)
                    }
                    // Clicks on the card or its layout change the selection, while the star and
                    // favourite views only show a toast.
                    when (v.id) {
                        R.id.cvAddServiceStation, R.id.clServiceStationLayout -> {
                            Log.e("===","strSelectedPosition : "+selectedPosition)
                            // The first selection has no earlier card to reset, so it only
                            // highlights the card, saves the station and notifies the activity.
                            if (firstClick) {
                                firstClick = false
                                v!!.background =
                                    ContextCompat.getDrawable(
                                        requireContext(),
                                        R.drawable.card_background_blue
                                    )
                                selectedPosition = position
                                context?.let {
                                    SPUtil.put(
                                        it,
                                        serviceCenterList.get(position),
                                        requireActivity().resources.getString(R.string.spSelectedServiceStation)
                                    )
                                }
                                serviceBookingEvent.stepEvent(true, "service")
                            } else {
                                // For example, with card 0 selected, a click on card 2 tints card
                                // 2 blue, saves station 2, notifies the activity, resets the other
                                // stored cards and sets selectedPosition to 2.
                                if (selectedPosition != position) {
                                    v!!.background =
                                        ContextCompat.getDrawable(
                                            requireContext(),
                                            R.drawable.card_background_blue
                                        )
                                    context?.let {
                                        SPUtil.put(
                                            it,
                                            serviceCenterList.get(position),
                                            requireActivity().resources.getString(R.string.spSelectedServiceStation)
                                        )
                                    }
                                    serviceBookingEvent.stepEvent(true, "service")
                                    // Every other card view kept in viewList gets the plain
                                    // background.
                                    for (i in 0..viewList.lastIndex) {
                                        // Only views with the same id as the clicked one are
                                        // reset, so a cvAddServiceStation click leaves stored
                                        // clServiceStationLayout views unchanged.
                                        if (viewList[i] != v && viewList[i].id == v.id) {
                                            viewList[i].background = ContextCompat.getDrawable(
                                                requireContext(),
                                                R.drawable.card_background
                                            )
                                        }
                                    }
                                    // Updated after the loop because the reset loop compares
                                    // views, not positions.
                                    selectedPosition = position
                                } else {
                                    // Clicking the card that is already selected keeps it blue and
                                    // saves and notifies again with the same station.
                                    if (selectedPosition == position) {
                                        v!!.background =
                                            ContextCompat.getDrawable(
                                                requireContext(),
                                                R.drawable.card_background_blue
                                            )
                                        selectedPosition = position
                                        serviceBookingEvent.stepEvent(true, "service")
                                        context?.let {
                                            SPUtil.put(
                                                it,
                                                serviceCenterList.get(position),
                                                requireActivity().resources.getString(R.string.spSelectedServiceStation)
                                            )
                                        }
                                    } else {
                                        v!!.background =
                                            ContextCompat.getDrawable(
                                                requireContext(),
                                                R.drawable.card_background
                                            )
                                        serviceBookingEvent.stepEvent(false, "service")
                                    }
                                }
                            }
                        }
                        R.id.tvFavorite, R.id.ivStarImage -> {
                            showToast(requireActivity(), "Clicked on star")
                        }
                    }
                }
            })
        // The adapter is attached after the layout manager, so the RecyclerView already knows how
        // to lay out the items when they arrive.
        mView.findViewById<RecyclerView>(R.id.rvAllServiceCenterList).adapter = adapter
        mView.findViewById<RecyclerView>(R.id.rvAllServiceCenterList).visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check makes sure that fragments from later newInstance calls, which are
        // never stored, do not clear the stored one.
        if (instance === this) instance = null
    }
}
