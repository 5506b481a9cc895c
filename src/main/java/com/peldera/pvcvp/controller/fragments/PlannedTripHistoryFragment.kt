/*
 * Lists one month's planned trips for the stored vehicle and fetches them page by page.
 * newInstance writes the year, month, widened date range and page number into companion fields
 * shared by every fragment of this class. onCreate sends the first page request, and onCreateView
 * builds the list, adapter and shimmer placeholder and sets onLoad. Answers arrive over EventBus:
 * the first answer after onLoad replaces the list and attaches a scroll listener, and later
 * answers are appended as extra pages. The scroll listener raises pageNo and calls requestPage
 * near the end of the list, and the ErrorResponse handler rolls pageNo back.
 */
package com.peldera.pvcvp.controller.fragments

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.BusBaseFragment
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.navigation.TripAnalysisActivity
import com.peldera.pvcvp.controller.adapters.TripHistoryAdapter
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.trip.TripHistoryResponse
import com.peldera.pvcvp.model.trip.TripPlannedResponse
import com.peldera.pvcvp.services.TripService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import java.text.SimpleDateFormat
import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_planned_trip_history.view.*

import org.greenrobot.eventbus.Subscribe

class PlannedTripHistoryFragment: BusBaseFragment() {
    /**
     * Root view from onCreateView; both event handlers dereference it with !!, so a view must
     * exist when an answer arrives.
     */
    var mView: View? = null
    /**
     * Recreated empty in each onCreateView and filled by the TripPlannedResponse handler.
     */
    var plannedMainList: ArrayList<TripHistoryResponse>? = null
    var tripListAdapter: TripHistoryAdapter? = null
    val sdf = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Item count recorded when the last page showed up; the listener clears loading only once the
     * count grows beyond it.
     */
    var previousTotal = 0
    /**
     * True while a page request is out; set after each request and cleared when the list grows or
     * a request fails.
     */
    var loading = true
    /**
     * Number of items before the end of the list at which the next page is requested.
     */
    var visibleThreshold = 5
    var firstVisibleItem = 0
    var visibleItemCount = 0
    var totalItemCount = 0
    lateinit var layoutManager: LinearLayoutManager
    /**
     * True from onCreateView until the first answer is shown; it marks that answer as the first
     * page and stops the scroll listener from paging in the meantime.
     */
    var onLoad = false

    companion object {
        /**
         * Fragment cached by the first newInstance call; cleared in onDestroy.
         */
        var instance: PlannedTripHistoryFragment? = null
        var year = ""
        var month = ""
        var startDate = ""
        var endDate = ""
        /**
         * Page to ask for next, shared by every fragment of this class.
         */
        var pageNo = 1

        /**
         * Records the year and month name, derives the month's start and end timestamps and resets
         * paging to page 1; year must parse as an integer, and with an empty year or month the
         * earlier dates stay as they were.
         */
        fun newInstance(y: String, m: String): PlannedTripHistoryFragment {
            year = y
            month = m
            if (month.isNotEmpty() && year.isNotEmpty()) {
                val monthIndex = AppUtil.getMonthIndex(month)
                val result = AppUtil.getStartAndEndMonth(year.toInt(), monthIndex)
                // result holds the start at index 0 and the end at index 1; only the text before T
                // is kept below, so <day>T<any time> becomes <day>T00:00:01 or <day>T23:59:59.
                startDate = result[0]
                endDate = result[1]
                // Widen the range to cover the whole first and last day
                startDate = startDate.split("T")[0] + "T00:00:01"
                endDate = endDate.split("T")[0] + "T23:59:59"
            }
            pageNo = 1
            // A call while instance is empty caches and returns it; later calls return a fresh
            // fragment while instance keeps the cached one until that one is destroyed. All of
            // them read the same shared year, month, dates and page.
            if (instance == null) {
                instance = PlannedTripHistoryFragment()
                return instance as PlannedTripHistoryFragment
            }
            Log.e("--- ", "y is : $year , m is : $month")
            return PlannedTripHistoryFragment()
        }
    }


    /**
     * Runs for each planned-trip answer; onLoad chooses between replacing the list with a first
     * page and appending a later page.
     */
    @Subscribe
    fun getMessage(event: TripPlannedResponse) {

        AppUtil.dismissDialog()
        Log.e(
            "--- ",
            " API data Planned : ${event.plannedTripHistoryResponse.size } , year : $year . month : $month"
        )
            if (onLoad) {
                // Requests the next page once the list is scrolled near its end
                mView!!.rvPlannedTripHistoryList.addOnScrollListener(object :
                    RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        visibleItemCount = mView!!.rvPlannedTripHistoryList.childCount
                        totalItemCount = layoutManager.itemCount
                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                        if (onLoad) return
                        // The first growth after a request means the page has landed: with
                        // previousTotal 0 and 10 items shown, loading is cleared and 10 is stored.
                        if (loading && totalItemCount > previousTotal) {
                            loading = false
                            previousTotal = totalItemCount
                        }
                        // Example: 20 items, 8 on screen and the first visible at 7 gives 20 - 8 =
                        // 12 <= 7 + 5 = 12, so the next page is requested; with the first visible
                        // at 6 the test 12 <= 11 fails.
                        if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
                            mView!!.progressBar.visibility = View.VISIBLE
                            pageNo += 1
                            requestPage()

                            // Set after the call so no further page is asked for until the list
                            // grows again.
                            loading = true
                        }

                    }
                })


                // A first page replaces whatever the list held before.
                plannedMainList!!.clear()
                if (event.plannedTripHistoryResponse.size > 0) {
                    for (trip in event.plannedTripHistoryResponse) plannedMainList!!.add(
                        TripHistoryResponse(
                            trip.id,
                            trip.startTime,
                            trip.start,
                            trip.endTime,
                            trip.end
                        )
                    )
                    // Sort followed by reverse puts the items in descending order of
                    // TripHistoryResponse's own comparison, which therefore has to be Comparable.
                    plannedMainList!!.sort()
                    plannedMainList!!.reverse()
                    tripListAdapter!!.notifyDataSetChanged()
                    if (plannedMainList!!.size == 0) {
                        mView!!.tv_planned_no_records_found.visibility = View.VISIBLE
                        mView!!.rvPlannedTripHistoryList.visibility =
                            View.GONE
                    } else {
                        if (mView!!.rvPlannedTripHistoryList.visibility == View.GONE) {
                            mView!!.rvPlannedTripHistoryList.visibility =
                                View.VISIBLE
                        }
                        if (mView!!.tv_planned_no_records_found.visibility == View.VISIBLE) {
                            mView!!.tv_planned_no_records_found.visibility = View.GONE
                        }
                    }
                    // The adapter is set on the list only when the first page has items.
                    mView!!.rvPlannedTripHistoryList.adapter = tripListAdapter
                } else {
                    mView!!.tv_planned_no_records_found.visibility = View.VISIBLE
                    mView!!.rvPlannedTripHistoryList.visibility = View.GONE
                }

                // The placeholder stays up until the first answer, whether or not that answer is
                // empty.
                mView!!.shimmer_layout.visibility = View.GONE
                mView!!.shimmer_layout.stopShimmer()
                // From here on, answers take the append branch.
                onLoad = false
            } else {
                mView!!.progressBar.visibility = View.GONE
                // Each later page is appended and then the whole list is sorted again, so new
                // items can land anywhere in it, not only at the end.
                if (event.plannedTripHistoryResponse.size > 0) {
                    for (trip in event.plannedTripHistoryResponse) plannedMainList!!.add(
                        TripHistoryResponse(
                            trip.id,
                            trip.startTime,
                            trip.start,
                            trip.endTime,
                            trip.end
                        )
                    )
                    plannedMainList!!.sort()
                    plannedMainList!!.reverse()
                    tripListAdapter!!.notifyDataSetChanged()
                }
            }


    }

    /**
     * Sends the first page request when online and a month was chosen; the loading dialog opened
     * here is closed by either event handler.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.e("--- ", "YEAR is : $year , MONTH is : $month")
        // The stored vehicle id must be present, since !! throws if SPUtil returns null.
        val vehicleId = SPUtil.getString(
            requireActivity(),
            requireActivity().getString(R.string.spVid)
        )!!

        if (AppUtil.isConnected()) {
            if (year.isNotEmpty() && month.isNotEmpty()) {
                AppUtil.showDialog(context!!, "Loading...")
                TripService().callPlannedTripHistoryAPI(
                    requireActivity(),
                    vehicleId,
                    AppUtil.convertISTtoUTC(startDate),
                    AppUtil.convertISTtoUTC(endDate),
                    (pageNo).toString(),
                    AppConstants.PAGESIZE
                )
            }
        } else {
            // Shows the connectivity banner only if it is not already showing.
            if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    com.peldera.pvcvp.R.id.connectivity_status,
                    requireActivity().findViewById(com.peldera.pvcvp.R.id.connectivity_status),
                    requireActivity().findViewById(com.peldera.pvcvp.R.id.container),
                    600
                )
            }
        }

    }


    /**
     * Each call starts a fresh empty list and adapter and sets onLoad, so the next answer is
     * handled as a first page.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        plannedMainList = ArrayList()
        val fragmentView = inflater.inflate(R.layout.fragment_planned_trip_history, container, false)
        fragmentView.shimmer_layout.visibility = View.VISIBLE
        fragmentView.shimmer_layout.startShimmer()
        mView = fragmentView
        onLoad = true
        layoutManager = LinearLayoutManager(requireActivity().applicationContext)
        mView!!.rvPlannedTripHistoryList.layoutManager = layoutManager
        tripListAdapter = TripHistoryAdapter(
            plannedMainList!!,
            requireActivity().applicationContext,
            object : TripHistoryAdapter.CustomItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    if (AppUtil.isConnected()) {
                        // Only trips with a non-empty end time open TripAnalysisActivity; a tap on
                        // any other trip does nothing.
                        if (plannedMainList!![position].endTime != "") {
                            val intent = Intent(
                                requireActivity().applicationContext,
                                TripAnalysisActivity::class.java
                            )
                            // Passes the trip id together with labels for the history screen and
                            // the Planned type.
                            intent.putExtra(
                                AppConstants.INTENT_TRIP_ID,
                                plannedMainList!![position].id
                            )
                            intent.putExtra(
                                AppConstants.NAVIGATEDFROM,
                                "Trip History"
                            )
                            intent.putExtra(
                                AppConstants.NAVIGATEDFROMTYPE,
                                "Planned"
                            )
                            startActivity(intent)
                        }
                    } else {
                        if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                            AppUtil.showinternetConnectionStatus(
                                AppUtil.isConnected(),
                                com.peldera.pvcvp.R.id.connectivity_status,
                                requireActivity().findViewById(com.peldera.pvcvp.R.id.connectivity_status),
                                requireActivity().findViewById(com.peldera.pvcvp.R.id.container),
                                600
                            )
                        }
                    }
                }
            })
        return fragmentView
    }

    /**
     * Each time the fragment becomes visible, detaching and attaching it rebuilds the view through
     * onCreateView, which empties the list and sets onLoad.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            val ft = fragmentManager!!.beginTransaction()
            ft.detach(this).attach(this).commit()
            // A rebuilt view starts empty, so the first page is requested again for it.
            if (mView != null && AppUtil.isConnected() && year.isNotEmpty() && month.isNotEmpty()) {
                pageNo = 1
                previousTotal = 0
                loading = true
                requestPage()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the cache only when this is the cached fragment, so destroying extra fragments
        // from newInstance leaves it in place.
        if (instance === this) instance = null
    }

    /** Asks for page pageNo of the chosen month; the answer arrives as TripPlannedResponse. */
    private fun requestPage() {
        TripService().callPlannedTripHistoryAPI(
            requireActivity(),
            SPUtil.getString(
                requireActivity(), requireActivity().getString(R.string.spVid)
            )!!, AppUtil.convertISTtoUTC(startDate), AppUtil.convertISTtoUTC(endDate),
            (pageNo).toString(), AppConstants.PAGESIZE
        )
    }

    /**
     * Runs for any ErrorResponse on the bus; it always closes the dialog and hides the shimmer,
     * even when the first page fails.
     */
    @Subscribe
    fun getMessage(event: ErrorResponse) {
        Log.e(
            "---- ",
            "Error Response Planned : ${event.msg} : ${event.statusCode}"
        )
        AppUtil.dismissDialog()
        mView!!.shimmer_layout.visibility = View.GONE
        mView!!.shimmer_layout.stopShimmer()
        if (!onLoad) {
            // A failed page request hides the footer spinner and lets the same page be requested again.
            mView!!.progressBar.visibility = View.GONE
            // Undoes the increment made by the scroll listener, so a failure on page 3 puts pageNo
            // back to 2 and the next scroll asks for page 3 again.
            pageNo -= 1
            loading = false
        }
    }
}
