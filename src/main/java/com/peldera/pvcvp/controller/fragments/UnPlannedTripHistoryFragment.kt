/*
 * Shows a paged, month-bounded list of unplanned trips for the vehicle id kept in shared
 * preferences, and opens trip analysis for finished trips. The companion's newInstance fixes the
 * date range and resets the page counter. onCreate, or a rebuilt onCreateView, then asks
 * TripService for a page, and the result comes back over the event bus to one of the two
 * getMessage handlers. While onLoad is true, the first response replaces the list, hides the
 * shimmer and attaches a scroll listener; later responses are appended as the user scrolls near
 * the end. The page number, range and stored instance live in the companion, so every instance of
 * this fragment shares them.
 */
package com.peldera.pvcvp.controller.fragments

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.shimmer.ShimmerFrameLayout
import com.peldera.pvcvp.BusBaseFragment
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.navigation.TripAnalysisActivity
import com.peldera.pvcvp.controller.adapters.TripHistoryAdapter
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.trip.TripHistoryResponse
import com.peldera.pvcvp.model.trip.TripUnplannedResponse
import com.peldera.pvcvp.services.TripService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import java.text.SimpleDateFormat

import org.greenrobot.eventbus.Subscribe

class UnPlannedTripHistoryFragment : BusBaseFragment() {
    /**
     * Holds the last inflated view and stays null until onCreateView first runs. onCreateView
     * reads it before reassigning it to tell a rebuild from a first creation, and both handlers
     * find every widget through it.
     */
    var mView: View? = null
    /**
     * onCreateView replaces this with a new empty list and hands it to the adapter, so the
     * handlers fill the same list the adapter shows, and item-click positions index into it.
     */
    var unPlannedMainList: ArrayList<TripHistoryResponse>? = null
    lateinit var layoutManager: LinearLayoutManager
    var tripListAdapter: TripHistoryAdapter? = null
    val sdf = SimpleDateFormat("yyyy-MM-dd")

    @Subscribe
    fun getMessage(event: TripUnplannedResponse) {
        AppUtil.dismissDialog()
        Log.e(
            "--- ",
            " API data Unplanned : " + event.unplannedTripHistoryResponse.size + " , year : " + year + " . month : " + month
        )

        // onCreateView sets onLoad to true, so the first response after a view is built takes this
        // branch and replaces the list; every later response appends to it.
        if (onLoad) {
            //first load after the view is created
            unPlannedMainList!!.clear()

            if (event.unplannedTripHistoryResponse.isNotEmpty()) {
                for (response in event.unplannedTripHistoryResponse) {
                    // Each item is copied into TripHistoryResponse with its id, start time, start
                    // place, end time and end place, which is the type the adapter shows.
                    val tripResponse = TripHistoryResponse(
                        response.id,
                        response.startTime,
                        response.start,
                        response.endTime,
                        response.end
                    )

                    unPlannedMainList!!.add(tripResponse)
                }

                // sort() needs TripHistoryResponse to be Comparable; sorting and then reversing
                // leaves the list in descending order of that comparison, and the whole list is
                // resorted so a new page merges into place.
                unPlannedMainList!!.sort()
                unPlannedMainList!!.reverse()

                tripListAdapter!!.notifyDataSetChanged()
                if (unPlannedMainList!!.size == 0) {
                    mView!!.findViewById<TextView>(R.id.tv_unplanned_no_records_found).visibility =
                        View.VISIBLE
                    mView!!.findViewById<RecyclerView>(R.id.rvUnplannedTripHistoryList).visibility =
                        View.GONE
                } else {
                    if (mView!!.findViewById<RecyclerView>(R.id.rvUnplannedTripHistoryList).visibility == View.GONE) {
                        mView!!.findViewById<RecyclerView>(R.id.rvUnplannedTripHistoryList).visibility =
                            View.VISIBLE
                    }
                    if (mView!!.findViewById<TextView>(R.id.tv_unplanned_no_records_found).visibility == View.VISIBLE) {
                        mView!!.findViewById<TextView>(R.id.tv_unplanned_no_records_found).visibility =
                            View.GONE
                    }
                }

                // The adapter is attached to the RecyclerView only after the first response has
                // filled its list.
                mView!!.findViewById<RecyclerView>(R.id.rvUnplannedTripHistoryList).adapter =
                    tripListAdapter

            } else {
                mView!!.findViewById<TextView>(R.id.tv_unplanned_no_records_found).visibility =
                    View.VISIBLE
                mView!!.findViewById<RecyclerView>(R.id.rvUnplannedTripHistoryList).visibility =
                    View.GONE
            }

            // The shimmer is hidden on the first response whether or not it held trips.
            mView!!.findViewById<ShimmerFrameLayout>(R.id.shimmer_layout).visibility =
                View.GONE
            mView!!.findViewById<ShimmerFrameLayout>(R.id.shimmer_layout).stopShimmer()

            // The listener is added only on the first response for each built view and stays for
            // the life of that RecyclerView.
            mView!!.findViewById<RecyclerView>(R.id.rvUnplannedTripHistoryList)
                .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(
                        recyclerView: RecyclerView,
                        dx: Int,
                        dy: Int
                    ) {
                        // childCount is the number of row views currently attached, which stands
                        // in for the visible item count.
                        visibleItemCount = mView!!.findViewById<RecyclerView>(R.id.rvUnplannedTripHistoryList).childCount
                        totalItemCount = layoutManager.itemCount
                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                        if (!onLoad) {
                            if (loading) {
                                // loading starts true and turns false once the item count grows
                                // past the last recorded count, that is, after a requested page
                                // has been added. For example, a first page of 20 gives 20 > 0, so
                                // loading becomes false and previousTotal becomes 20.
                                if (totalItemCount > previousTotal) {
                                    loading = false
                                    previousTotal = totalItemCount
                                }
                            }
                            // With threshold 5, total 20, 8 children and first visible 7: 20 - 8 =
                            // 12 <= 7 + 5 = 12, so the next page is requested. The progress bar
                            // shown here is what the error handler checks before stepping pageNo
                            // back.
                            if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
                                mView!!.findViewById<ProgressBar>(R.id.progressBar).visibility =
                                    View.VISIBLE
                                pageNo++
                                requestPage()
                                loading = true;
                            }
                        }
                    }
                })

            onLoad = false;
        } else {
            // An empty later page leaves the list as it is, and loading stays true because the
            // total does not grow, so scrolling asks for no further page.
            mView!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            // on onScroll refresh
            if (event.unplannedTripHistoryResponse.isNotEmpty()) {
                for (response in event.unplannedTripHistoryResponse) {
                    val tripResponse = TripHistoryResponse(
                        response.id,
                        response.startTime,
                        response.start,
                        response.endTime,
                        response.end
                    )

                    unPlannedMainList!!.add(tripResponse)
                }

                unPlannedMainList!!.sort()
                unPlannedMainList!!.reverse()

                tripListAdapter!!.notifyDataSetChanged()
            }
        }
    }

    @Subscribe
    fun getMessage(event: ErrorResponse) {
        // On error the loaders are stopped and a failed page can be requested again; the list and
        // onLoad are left as they are.
        Log.e("---- ", "Error Response UnPlanned : " + event.msg + " : " + event.statusCode)
        AppUtil.dismissDialog()
        // A visible progress bar marks a pending scroll-triggered page, so only then is pageNo
        // stepped back; a failed first page leaves pageNo unchanged.
        val progressBar = mView!!.findViewById<ProgressBar>(R.id.progressBar)
        if (progressBar.visibility == View.VISIBLE) {
            progressBar.visibility = View.GONE
            pageNo--
            loading = false
        }
        mView!!.findViewById<ShimmerFrameLayout>(R.id.shimmer_layout).visibility =
            View.GONE
        mView!!.findViewById<ShimmerFrameLayout>(R.id.shimmer_layout).stopShimmer()
    }

    /**
     * These are static, so values set by newInstance are read by whichever instance next calls
     * onCreate or requestPage.
     */
    companion object {
        var instance: UnPlannedTripHistoryFragment? = null
        var year = ""
        var month = ""
        var startDate = ""
        var endDate = ""
        var pageNo = 1

        /**
         * Stores year and month, gets the month's first and last day from AppUtil and resets
         * pageNo to 1; toInt throws if year is not numeric.
         */
        fun newInstance(fromYear: String, fromMonth: String): UnPlannedTripHistoryFragment {
            year = fromYear
            month = fromMonth
            val eventMonth = AppUtil.getMonthIndex(month)
            val startAndEndMonth: MutableList<String> =
                AppUtil.getStartAndEndMonth(year.toInt(), eventMonth)
            startDate = startAndEndMonth[0]
            endDate = startAndEndMonth[1]
            //get only start and end date
            startDate = startDate.split("T")[0] + "T00:00:01"
            endDate = endDate.split("T")[0] + "T23:59:59"

            pageNo = 1

            // A call while instance is empty stores and returns it until it is destroyed. Later
            // calls return a new fragment that is not stored.
            if (instance == null) {
                instance = UnPlannedTripHistoryFragment()
                return instance!!
            }
            return UnPlannedTripHistoryFragment()
        }
    }

    /**
     * Requests the first page when the fragment is created; the !! on the vehicle id throws if the
     * preference is missing. When offline, the connectivity banner is started only if it is
     * hidden, so repeated calls do not restart it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val vid = SPUtil.getString(
            requireActivity(),
            requireActivity().getString(R.string.spVid)
        )!!
        if (AppUtil.isConnected()) {
            TripService().callUnPlannedTripHistoryAPI(
                requireActivity(),
                vid,
                AppUtil.convertISTtoUTC(startDate),
                AppUtil.convertISTtoUTC(endDate),
                pageNo.toString(), //start pageNo
                AppConstants.PAGESIZE //page Size
            )
        } else {
            if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                    requireActivity().findViewById<RelativeLayout>(R.id.container),
                    600L
                )
            }
        }
    }

    /**
     * When the fragment becomes visible, detaching and reattaching it tears down and rebuilds its
     * view. onCreateView then runs again with mView set, resets paging and requests page 1 if
     * online.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            getFragmentManager()!!.beginTransaction().detach(this).attach(this).commit()
        }
    }

    //lazy loading variables
    var firstVisibleItem = 0
    var visibleItemCount = 0
    var totalItemCount = 0
    var previousTotal = 0
    var loading = true
    /**
     * This is how many rows may remain below the visible ones before the next page is requested.
     */
    var visibleThreshold = 5
    /**
     * onLoad is true from onCreateView until the first response, and the scroll listener ignores
     * scrolls while it is set.
     */
    var onLoad = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Counters are reset so paging starts over for the new view, and the list must be new
        // before the adapter below wraps it.
        unPlannedMainList = ArrayList()
        pageNo = 1
        previousTotal = 0
        loading = true
        val fragmentView = inflater.inflate(R.layout.fragment_unplanned_trip_history, container, false)

        //show loader
        if (AppUtil.isConnected()) {
            // context!! throws if the fragment is detached; either event handler dismisses this
            // dialog.
            AppUtil.showDialog(context!!, "Loading...")
        }
        fragmentView.findViewById<ShimmerFrameLayout>(R.id.shimmer_layout).visibility =
            View.VISIBLE
        fragmentView.findViewById<ShimmerFrameLayout>(R.id.shimmer_layout).startShimmer()


        if (mView != null && AppUtil.isConnected()) {
            // A rebuilt view does not rerun onCreate, so the first page is requested here.
            requestPage()
        }

        mView = fragmentView

        // The layout manager is kept in a field because the scroll listener reads the item count
        // and first visible position from it.
        layoutManager = LinearLayoutManager(requireActivity().applicationContext)
        fragmentView.findViewById<RecyclerView>(R.id.rvUnplannedTripHistoryList).layoutManager =
            layoutManager

        tripListAdapter = TripHistoryAdapter(
            unPlannedMainList!!,
            requireActivity().applicationContext,
            object : TripHistoryAdapter.CustomItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    if (AppUtil.isConnected()) {
                        // A trip with an empty endTime does not open analysis, so clicking it does
                        // nothing.
                        if (unPlannedMainList!![position].endTime != ""){
                            val intent =
                                Intent(requireActivity().applicationContext, TripAnalysisActivity::class.java)
                            intent.putExtra(
                                AppConstants.INTENT_TRIP_ID,
                                unPlannedMainList!![position].id
                            )
                            intent.putExtra(AppConstants.NAVIGATEDFROM, "Trip History")
                            intent.putExtra(AppConstants.NAVIGATEDFROMTYPE, "UnPlanned")
                            startActivity(intent)
                        }
                    } else {
                        if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                            AppUtil.showinternetConnectionStatus(
                                AppUtil.isConnected(),
                                R.id.connectivity_status,
                                requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                                requireActivity().findViewById<RelativeLayout>(R.id.container),
                                600L
                            )
                        }
                    }
                }
            })

        onLoad = true

        return fragmentView
    }

    override fun onDestroy() {
        super.onDestroy()
        // This is an identity check, so destroying an unstored fragment from a later newInstance
        // call leaves the stored instance in place.
        if (instance === this) instance = null
    }

    /** Asks for page pageNo of the chosen range; the answer arrives as TripUnplannedResponse. */
    private fun requestPage() {
        TripService().callUnPlannedTripHistoryAPI(
            requireActivity(),
            SPUtil.getString(
                requireActivity(),
                requireActivity().getString(R.string.spVid)
            )!!,
            AppUtil.convertISTtoUTC(startDate),
            AppUtil.convertISTtoUTC(endDate),
            pageNo.toString(),
            AppConstants.PAGESIZE
        )
    }
}
