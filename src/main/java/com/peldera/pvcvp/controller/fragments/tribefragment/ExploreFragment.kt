/*
 * Shows the tribes the user has not joined yet and lets them open one or join it. On resume, when
 * connected, it asks TribesService for all tribes; the answer comes back as an AllTribesResponse
 * event, is filtered against the joined tribes stored as JSON in shared preferences, and init then
 * builds the adapter and list. A join tap remembers the tapped row and calls the join API; its
 * String result either adds the tribe to the stored JSON and opens the joined details screen, or
 * shows a toast. init needs mView from onCreateView and a filled dataList, so the fetch result has
 * to arrive after the view exists.
 */
package com.peldera.pvcvp.controller.fragments.tribefragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.peldera.pvcvp.BusBaseFragment
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.controller.activities.tribes.JoinedTribeDetailsActivity
import com.peldera.pvcvp.controller.activities.tribes.TribeDetailsActivity
import com.peldera.pvcvp.controller.adapters.TribeListAdapter
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.tribes.AllTribesResponse
import com.peldera.pvcvp.model.tribes.MyTribesResponse
import com.peldera.pvcvp.model.tribes.Tribe
import com.peldera.pvcvp.services.TribesService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import org.greenrobot.eventbus.Subscribe

class ExploreFragment : BusBaseFragment() {

    /**
     * Rebuilt with a new listener pair every time init runs.
     */
    var tribeListAdapter: TribeListAdapter? = null
    /**
     * Stays null until the first AllTribesResponse arrives, then holds only unjoined tribes;
     * adapter positions index straight into it.
     */
    var dataList: ArrayList<Tribe>? = null
    /**
     * Set by the join click and read later by the String result handler, which builds its
     * transition from this view and saves the tribe at tribePosition.
     */
    var tribeview: View? = null
    var tribePosition: Int = 0
    /**
     * Root view kept from onCreateView, because the event handlers call init without having a view
     * of their own.
     */
    var mView: View? = null
    /**
     * Each handler assigns this before reading it, from the stored JSON or as a fresh empty
     * response.
     */
    lateinit var myTribesResponse: MyTribesResponse
    var vid: String = ""

    /**
     * Dismisses any open dialog, then shows the connectivity banner, but only while it is hidden,
     * so a banner already on screen is not shown again.
     */
    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        Log.e("--- ", "Lock Screen Received response from Broadcast : ${event.get()}")
        AppUtil.dismissDialog()

        if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
            AppUtil.showinternetConnectionStatus(
                AppUtil.isConnected(),
                requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                requireActivity().findViewById<RelativeLayout>(R.id.container),
                600
            )
        }
    }


    /**
     * Needs dataList to be non-null, since the !! throws otherwise; it wires the first listener to
     * row taps and the second to the join-now action.
     */
    fun init(view: View) {
        view.findViewById<RecyclerView>(R.id.rvExploredTribesList).layoutManager =
            LinearLayoutManager(requireActivity().applicationContext)

        tribeListAdapter =
            TribeListAdapter(dataList!!,
                requireActivity().applicationContext,
                "EXPLORE_TRIBES",
                object : TribeListAdapter.CustomItemClickListener {
                    // When online, a joined tribe opens JoinedTribeDetailsActivity and any other
                    // tribe opens TribeDetailsActivity; both get tribe_id and a shared-element
                    // transition on tv_tribe_name named "tribe".
                    override fun onItemClick(v: View, position: Int, userJoinedTribe: Boolean) {
                        AnalyticsConstants.trackAnalyticsClickEvent(
                            "Tribe_Screen", "explore_tribes_click", "Tribe"
                        )
                        if (AppUtil.isConnected()) {
                            Log.e(",", "Clicked on $position")
                            if (userJoinedTribe) {
                                var options =
                                    ActivityOptionsCompat.makeSceneTransitionAnimation(
                                        requireActivity(),
                                        v.findViewById(R.id.tv_tribe_name),
                                        "tribe"
                                    )

                                var intent = Intent(
                                    requireActivity(),
                                    JoinedTribeDetailsActivity::class.java
                                )
                                // position is taken from the same dataList that was given to the
                                // adapter, so it picks the tapped tribe.
                                intent.putExtra("tribe_id", dataList!![position].id)
                                startActivity(intent, options.toBundle())
                            } else {
                                var intent = Intent(
                                    requireActivity(),
                                    TribeDetailsActivity::class.java
                                )
                                var options =
                                    ActivityOptionsCompat.makeSceneTransitionAnimation(
                                        requireActivity(),
                                        v.findViewById(R.id.tv_tribe_name),
                                        "tribe"
                                    )
                                intent.putExtra("tribe_id", dataList!![position].id)
                                startActivity(intent, options.toBundle())
                            }
                        } else {
                            // When offline, nothing opens; the banner is shown instead if it is
                            // hidden.
                            if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                                AppUtil.showinternetConnectionStatus(
                                    AppUtil.isConnected(),
                                    requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                                    requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                                    requireActivity().findViewById<RelativeLayout>(R.id.container),
                                    600
                                )
                            }
                        }
                    }
                },
                object : TribeListAdapter.CustomItemClickListener {
                    // Row and position are saved because the join result comes back later as a
                    // separate String event, not as a return value.
                    override fun onItemClick(v: View, position: Int, userJoinedTribe: Boolean) {
                        tribeview = v
                        tribePosition = position

                        Log.e("==== ", "==== Join Tribe Now")
                        AnalyticsConstants.trackAnalyticsClickEvent(
                            "Tribe_Screen", "explore_tribes_join_now", "Tribe"
                        )

                        // The !! throws if no vehicle key is stored.
                        val vehicleKey = SPUtil.getString(
                            requireActivity(),
                            getString(R.string.spVehicleKey)
                        )!!
                        // The dialog is closed by the String or ErrorResponse handler once the
                        // call answers.
                        AppUtil.showDialog(requireActivity(), "Joining tribe...")
                        val tribesService = TribesService()
                        tribesService.callJoinTribeAPI(
                            requireActivity(),
                            dataList!![position].id.toString(),
                            vehicleKey
                        )
                    }
                }
            )

        // An empty list shows the not-found text and hides both the count and the list.
        if (dataList!!.size == 0) {
            view.findViewById<TextView>(R.id.tv_explored_tribes_not_found).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tv_explore_tribes_count).visibility = View.GONE
            view.findViewById<RecyclerView>(R.id.rvExploredTribesList).visibility = View.GONE
        } else {
            // With tribes present, the list is made visible again; the count is shown again only
            // when the not-found text was visible, that is after an earlier empty pass.
            if (view.findViewById<RecyclerView>(R.id.rvExploredTribesList).visibility == View.GONE)
                view.findViewById<RecyclerView>(R.id.rvExploredTribesList).visibility =
                    View.VISIBLE

            if (view.findViewById<TextView>(R.id.tv_explored_tribes_not_found).visibility == View.VISIBLE) {
                view.findViewById<TextView>(R.id.tv_explored_tribes_not_found).visibility =
                    View.GONE
                view.findViewById<TextView>(R.id.tv_explore_tribes_count).visibility =
                    View.VISIBLE
            }
        }

        view.findViewById<RecyclerView>(R.id.rvExploredTribesList).adapter = tribeListAdapter
        // For example, three unjoined tribes give "Total 3 Tribes".
        view.findViewById<TextView>(R.id.tv_explore_tribes_count).text =
            "Total ${dataList!!.size} Tribes"
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_explore_tribes, container, false)
        mView = view


        // The !! calls throw if the fragment has no context or no vid is stored.
        vid = SPUtil.getString(context!!, context!!.getString(R.string.spVid))!!

        return view
    }

    /**
     * Runs on every resume, so the list is fetched again each time the screen returns.
     */
    override fun onResume() {
        super.onResume()
        if (AppUtil.isConnected()) {
            // While connected, a visible banner is passed the current connected state.
            if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                    requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                    requireActivity().findViewById<RelativeLayout>(R.id.container),
                    600
                )
            }

            val vehicleParentProductLine = SPUtil.getString(
                requireActivity(),
                getString(R.string.spVehicleParentProductLine)
            )

            val vehiclePPL = SPUtil.getString(
                requireActivity(),
                getString(R.string.spVehiclePPL)
            )

            AppUtil.showDialog(requireActivity())
            var tribesService = TribesService()
            // The !! throws if no vehiclePPL is stored; the tribes come back in the
            // AllTribesResponse subscriber.
            tribesService.callGetAllTribesAPI(requireActivity(), vehiclePPL!!)
        } else {
            if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                    requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                    requireActivity().findViewById<RelativeLayout>(R.id.container),
                    600
                )
            }
        }
    }

    @Subscribe
    fun getMessage(stauts: String) {
        AppUtil.dismissDialog()
        if (stauts == "TRUE") {
            // tribeview must have been set by a join click first, or the !! throws.
            var options =
                ActivityOptionsCompat.makeSceneTransitionAnimation(
                    requireActivity(),
                    tribeview!!.findViewById(R.id.tv_tribe_name),
                    "tribe"
                )

            var gson = Gson()
            var tribeList = SPUtil.getString(
                requireActivity(),
                getString(R.string.spMyTribes)
            )!!

            // An empty preference means nothing has been joined yet, so a new empty response is
            // used.
            if (tribeList.isNotEmpty()) {
                myTribesResponse = gson.fromJson(tribeList, MyTribesResponse::class.java)
            } else {
                myTribesResponse = MyTribesResponse()
            }
            // Appending the tribe locally means the next fetch filters it out, so a stored list of
            // 2 tribes becomes 3.
            myTribesResponse.myTribesResponse.add(dataList!![tribePosition])
            var myTribes = gson.toJson(myTribesResponse)
            SPUtil.setString(requireActivity(), getString(R.string.spMyTribes), myTribes)

            var intent = Intent(requireActivity(), JoinedTribeDetailsActivity::class.java)
            // tribePosition still indexes dataList only if no newer AllTribesResponse has replaced
            // the list since the click.
            intent.putExtra("tribe_id", dataList!![tribePosition].id)
            startActivity(intent, options.toBundle())
        } else {
            showToast(
                requireActivity(),
                "Unable to join tribe, please try again after some time"
            )
        }
    }

    @Subscribe
    fun getMessage(allTribesResponse: AllTribesResponse) {
        AppUtil.dismissDialog()
        dataList = ArrayList()

        Log.e("==== ",
            "===== allTribesResponse : ${allTribesResponse.allTribesResponse.size}")

        var gson = Gson()
        var tribeList = SPUtil.getString(
            requireActivity(),
            getString(R.string.spMyTribes)
        )!!

        if (tribeList.isNotEmpty()) {
            myTribesResponse = gson.fromJson(tribeList, MyTribesResponse::class.java)
        } else {
            myTribesResponse = MyTribesResponse()
        }


        // Keep only the tribes the user has not joined yet
        for (tribe in allTribesResponse.allTribesResponse) {
            // Matching is by id; for example, all tribes 1, 2, 3 with tribe 2 joined leave
            // dataList holding 1 and 3.
            if (myTribesResponse.myTribesResponse.any { it.id == tribe.id }) {
                // Do Nothing
            } else {
                dataList!!.add(tribe)
            }
        }

        Log.e("==== ", "==== Unjoined  Tribe List Size : ${dataList!!.size}")

        // mView!! throws if this event arrives before onCreateView has run.
        init(mView!!)
    }

    @Subscribe
    fun getMessage(error: ErrorResponse) {
        AppUtil.dismissDialog()
        // Only an error whose message is exactly "Error" redraws the list, using whatever dataList
        // already holds, once an earlier response has filled it.
        if (error.msg == "Error" && dataList != null) {
            init(mView!!)
        }
    }
}
