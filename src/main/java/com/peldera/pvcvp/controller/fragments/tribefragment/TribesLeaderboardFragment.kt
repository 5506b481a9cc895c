/*
 * Shows a tribe's leaderboard for a weekly or monthly period and, when a badge category row is
 * tapped, shows that category's top ten leaders in a bottom sheet. Requests go out through
 * TribesService from the radio group listener, from onResume and from row clicks. Results come
 * back through the @Subscribe getMessage overloads, which the event bus picks by event type:
 * LeaderBoardData, a list of TopLeader, InternetConnectionStatus or ErrorResponse. The fields
 * isWeekly, vehicleKey, badgeCategory and the two failure flags carry state from a request to its
 * later event, so each must be set before the request whose result reads it. When offline, every
 * path shows the activity's connectivity banner instead of sending a request.
 */
package com.peldera.pvcvp.controller.fragments.tribefragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.peldera.pvcvp.BusBaseFragment
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.controller.adapters.LeaderBoardListAdapter
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.tribes.LeaderBoardData
import com.peldera.pvcvp.model.tribes.LeaderBoardDataModel
import com.peldera.pvcvp.model.tribes.LeaderBoardModel
import com.peldera.pvcvp.model.tribes.TopLeader
import com.peldera.pvcvp.model.tribes.TribeDetailsResponse
import com.peldera.pvcvp.services.TribesService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe

/**
 * Needs a TribeDetailsResponse in its arguments under "tribeDetails", because every request sends
 * that tribe's id.
 */
class TribesLeaderboardFragment : BusBaseFragment() {

    lateinit var rvLeaderBoard: RecyclerView
    var list = ArrayList<LeaderBoardModel>()
    /**
     * Set whenever a board request is sent. Row clicks read it later only to choose the analytics
     * label.
     */
    var isWeekly: Boolean = false

    var tribeDetailsResponse: TribeDetailsResponse? = null
    var topLeaders: ArrayList<TopLeader>? = null
    var leaderboardList: ArrayList<LeaderBoardDataModel>? = null
    var leaderBoardAdapter: LeaderBoardListAdapter? = null
    /**
     * Starts as an empty LeaderBoardData in onCreateView and is replaced by each board that
     * arrives.
     */
    var leaderBoardEvent: LeaderBoardData? = null
    /**
     * Category of the last tapped row. It is stored before the top-leaders request so that the
     * later list event can pass it to the bottom sheet.
     */
    var badgeCategory: String = ""
    /**
     * Empty until the first connected onResume reads it from shared preferences. The radio
     * listener sends whatever value is current at that moment.
     */
    var vehicleKey: String = ""
    /**
     * Both flags start true and are only cleared in this file, never set back to true. Once any
     * board has arrived, every later ErrorResponse keeps the list visible.
     */
    var isLeaderBoardApiFailed = true
    var isTopLeadersApiFailed = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment's container adds the returned view itself.
        val view = inflater.inflate(R.layout.fragment_tribe_leaderboadrd, container, false)
        leaderBoardEvent = LeaderBoardData()
        // mView must be assigned before init runs, because init reaches the radio group through
        // it.
        mView = view
        init(view)
        return view
    }

    /**
     * Root view from onCreateView. Every handler dereferences it with !!, so an event arriving
     * before the view exists would throw.
     */
    var mView: View? = null

    fun init(view: View) {

        // The !! throws if the fragment has no arguments. If the bundle lacks the parcelable, this
        // field stays null and the later id reads throw instead.
        tribeDetailsResponse = arguments!!.getParcelable("tribeDetails")

        rvLeaderBoard = view.findViewById(R.id.rvLeaderBoard)

        // The listener fires only when the checked button changes, so tapping the period that is
        // already checked sends no request.
        mView!!.findViewById<RadioGroup>(R.id.rgSelection).setOnCheckedChangeListener { group, checkedId ->

            when (checkedId) {
                R.id.rbWeek -> {
                    AnalyticsConstants.trackAnalyticsClickEvent("Tribe_Screen", "my_tribes_leaderboard_week", "Tribe")
                    // isWeekly changes only when a request is really sent, so an offline tap
                    // leaves the previous period's flag in place.
                    if (AppUtil.isConnected()) {
                        isWeekly = true
                        // The dialog is closed by whichever getMessage handler receives the board
                        // or an error.
                        AppUtil.showDialog(requireActivity(), "Loading...")
                        TribesService().callGetWeeklyLeaderBoard(
                            requireActivity(),
                            tribeDetailsResponse!!.id.toString(), vehicleKey
                        )
                    } else {

                        // The banner is shown only while it is hidden, so repeated offline taps
                        // don't show it again on top of itself.
                        if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                            AppUtil.showinternetConnectionStatus(
                                AppUtil.isConnected(),
                                requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                                requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                                requireActivity().findViewById<CoordinatorLayout>(R.id.container),
                                600
                            )
                        }
                    }
                }
                R.id.rbMonth -> {

                    AnalyticsConstants.trackAnalyticsClickEvent("Tribe_Screen", "my_tribes_leaderboard_month", "Tribe")

                    if (AppUtil.isConnected()) {
                        isWeekly = false
                        AppUtil.showDialog(requireActivity(), "Loading...")
                        TribesService().callGetMonthlyLeaderBoard(
                            requireActivity(),
                            tribeDetailsResponse!!.id.toString(), vehicleKey
                        )
                    } else {

                        if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                            AppUtil.showinternetConnectionStatus(
                                AppUtil.isConnected(),
                                requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                                requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                                requireActivity().findViewById<CoordinatorLayout>(R.id.container),
                                600
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Only this field is cleared. The adapter still holds the old list instance until a new
        // board replaces the adapter.
        leaderboardList = ArrayList()

        if(AppUtil.isConnected()){
            // Back online while the banner is still visible: the same helper is called with the
            // now-true connection state so it can update the banner.
            if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                    requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                    requireActivity().findViewById<CoordinatorLayout>(R.id.container),
                    600
                )
            }
            // The !! throws if the preference is missing. The key is stored so that later radio
            // taps reuse it.
            vehicleKey = SPUtil.getString(requireActivity(), getString(R.string.spVehicleKey))!!

            // Every resume reloads the board for the period currently checked. This call
            // shows no loading dialog.
            isWeekly = mView!!.findViewById<RadioGroup>(R.id.rgSelection).checkedRadioButtonId != R.id.rbMonth
            // With nothing checked, checkedRadioButtonId is -1, which is not rbMonth. isWeekly
            // then becomes true, so a fresh screen loads the weekly board.
            if (isWeekly) {
                TribesService().callGetWeeklyLeaderBoard(
                    requireActivity(),
                    tribeDetailsResponse!!.id.toString(), vehicleKey
                )
            } else {
                TribesService().callGetMonthlyLeaderBoard(
                    requireActivity(),
                    tribeDetailsResponse!!.id.toString(), vehicleKey
                )
            }
        }else{
            if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                    requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                    requireActivity().findViewById<CoordinatorLayout>(R.id.container),
                    600
                )
            }
        }

    }

    /**
     * Receives each posted LeaderBoardData.
     */
    @Subscribe
    fun getMessage(event: LeaderBoardData) {
        Log.e("===== ", "===== Leader Board  : " + event.leaderboardList.size)
        // Marks the board as loaded. From now on an ErrorResponse, even one from a top-leaders
        // request, keeps the list and the selector visible.
        isLeaderBoardApiFailed = false
        leaderBoardEvent = event
        AppUtil.dismissDialog()
        setLeaderBoardData(event);
    }

    fun setLeaderBoardData(event: LeaderBoardData) {

        // An empty board keeps the period selector shown, so the user can switch to the other
        // period from this state.
        if (event.leaderboardList.size > 0) {
            // The adapter is given this same list instance.
            leaderboardList = event.leaderboardList
            mView!!.findViewById<TextView>(R.id.tvNodata).visibility = View.GONE
            mView!!.findViewById<RecyclerView>(R.id.rvLeaderBoard).visibility = View.VISIBLE
            mView!!.findViewById<RadioGroup>(R.id.rgSelection).visibility = View.VISIBLE
            // Each delivery builds a new layout manager and a new adapter, replacing the ones
            // attached before.
            val layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
            rvLeaderBoard.layoutManager = layoutManager


            leaderBoardAdapter = LeaderBoardListAdapter(leaderboardList!!, requireActivity(),
                object : LeaderBoardListAdapter.CustomItemClickListener {

                    override fun onItemClick(v: View, position: Int, category: String) {

                        // duration comes from the event this adapter was built from, so top
                        // leaders are fetched for the period of the board on screen.
                        val duration = event.duration

                        if (AppUtil.isConnected()) {
                            if (isWeekly)
                                AnalyticsConstants.trackAnalyticsClickEvent("Tribe_Screen", "my_tribes_leaderboard_week_view_top_ten", "Tribe")
                            else
                                AnalyticsConstants.trackAnalyticsClickEvent("Tribe_Screen", "my_tribes_leaderboard_month_view_top_ten", "Tribe")

                            // Stored before the request, because the top-leaders handler reads it
                            // when it builds the bottom sheet.
                            badgeCategory = category
                            // Each of the three known categories sends the same request with a
                            // limit of "10" and its own category name. Any other category sends
                            // nothing and shows no dialog, although analytics was already logged.
                            when (category) {
                                "SCORE_BADGE" -> {
                                    AppUtil.showDialog(requireActivity(), "Fetching top leaders")
                                    TribesService().callGetTopLeaders(
                                        requireActivity(),
                                        tribeDetailsResponse!!.id.toString(),
                                        "10", duration, "SCORE_BADGE"
                                    )
                                }
                                "EFFICIENCY_BADGE" -> {
                                    AppUtil.showDialog(requireActivity(), "Fetching top leaders")
                                    TribesService().callGetTopLeaders(
                                        requireActivity(),
                                        tribeDetailsResponse!!.id.toString(),
                                        "10", duration, category
                                    )
                                }
                                "DISTANCE_BADGE" -> {
                                    AppUtil.showDialog(requireActivity(), "Fetching top leaders")
                                    TribesService().callGetTopLeaders(
                                        requireActivity(),
                                        tribeDetailsResponse!!.id.toString(),
                                        "10", duration, "DISTANCE_BADGE"
                                    )
                                }
                            }
                        } else {
                            if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                                AppUtil.showinternetConnectionStatus(
                                    AppUtil.isConnected(),
                                    requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                                    requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                                    requireActivity().findViewById<CoordinatorLayout>(R.id.container),
                                    600
                                )
                            }
                        }


                    }

                })
            rvLeaderBoard.adapter = leaderBoardAdapter
        } else {
            mView!!.findViewById<TextView>(R.id.tvNodata).visibility = View.VISIBLE
            mView!!.findViewById<RecyclerView>(R.id.rvLeaderBoard).visibility = View.GONE
            mView!!.findViewById<RadioGroup>(R.id.rgSelection).visibility = View.VISIBLE
        }
    }

    /**
     * Receives the top-leaders list for the category held in badgeCategory.
     */
    @Subscribe
    fun getMessage(event: ArrayList<TopLeader>) {
        AppUtil.dismissDialog()
        // Copies the event's items into a new list, so the bottom sheet gets its own list rather
        // than the event's.
        topLeaders = ArrayList()
        isTopLeadersApiFailed = false
        for (leader in event) {
            topLeaders!!.add(leader)
        }
        Log.e("=== ", "Top Leaders Size : "+topLeaders!!.size)
        // An empty result closes the dialog but opens no sheet.
        if (event.size > 0) {
            val bottomSheet = LeaderBoardListBottomSheet(
                topLeaders,
                badgeCategory
            )
            // The cast throws if the fragment is detached or hosted outside an AppCompatActivity.
            bottomSheet.show(
                (context as AppCompatActivity).supportFragmentManager,
                bottomSheet.tag
            )

        }

    }


    @Subscribe
    fun getMessage(event : InternetConnectionStatus){
        // Closes any loading dialog left open by a request, then shows the banner only if it is
        // hidden.
        AppUtil.dismissDialog()
        if(requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE){
            AppUtil.showinternetConnectionStatus(
                AppUtil.isConnected(),
                requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                requireActivity().findViewById<CoordinatorLayout>(R.id.container),
                600
            )
        }
    }

    @Subscribe
    fun getMessage(error: ErrorResponse) {
        AppUtil.dismissDialog()
        Log.e("====", "ErrorResponse in LeaderBoard: " + error.msg)
        // The layout depends only on whether any board has ever arrived. Before one arrives, the
        // no-data text shows and the selector is hidden, so the user cannot switch period. After
        // one arrives, the last list stays on screen; for example, a top-leaders error after a
        // weekly board leaves the weekly list visible.
        if (isLeaderBoardApiFailed) {
            mView!!.findViewById<TextView>(R.id.tvNodata).visibility = View.VISIBLE
            mView!!.findViewById<RecyclerView>(R.id.rvLeaderBoard).visibility = View.GONE
            mView!!.findViewById<RadioGroup>(R.id.rgSelection).visibility = View.GONE
        } else {
            mView!!.findViewById<TextView>(R.id.tvNodata).visibility = View.GONE
            mView!!.findViewById<RecyclerView>(R.id.rvLeaderBoard).visibility = View.VISIBLE
            mView!!.findViewById<RadioGroup>(R.id.rgSelection).visibility = View.VISIBLE
        }
    }
}
