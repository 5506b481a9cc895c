/*
 * Loads the user's tribes from the server and lists them, or shows an empty-state message when
 * there are none. onResume starts the request through TribesService while a progress dialog shows.
 * The result comes back as EventBus events handled by the getMessage overloads. These close the
 * dialog, keep the list in dataList and call init, which rebuilds the adapter and sets which list
 * views are visible. A successful response is also saved as JSON in shared preferences.
 * Connectivity events and offline taps only toggle the activity's connectivity status bar.
 */
package com.peldera.pvcvp.controller.fragments.tribefragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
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
import com.peldera.pvcvp.controller.adapters.TribeListAdapter
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.tribes.MyTribesResponse
import com.peldera.pvcvp.model.tribes.Tribe
import com.peldera.pvcvp.services.TribesService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import org.greenrobot.eventbus.Subscribe
import java.util.ArrayList

class MyTribesFragment : BusBaseFragment() {

    var vehicleKey = ""
    var mView: View? = null
    var tribListadapter : TribeListAdapter? = null
    var tribesResponse : MyTribesResponse? = null
    /**
     * Shared by init, the item click listener and the event handlers; it must be non-null when
     * init runs, because init dereferences it with !!.
     */
    var dataList :ArrayList<Tribe>? =null

    /**
     * The progress dialog is closed first, since a connectivity change can arrive while the tribes
     * request is still pending.
     */
    @Subscribe
    public fun getMessage(event: InternetConnectionStatus) {
        AppUtil.dismissDialog()
        // Show the connectivity status bar if it is currently hidden
        if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
            AppUtil.showinternetConnectionStatus(
                AppUtil.isConnected(),
                requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                requireActivity().findViewById(R.id.connectivity_status),
                requireActivity().findViewById(R.id.container),
                600
            )
        }
    }

    /*
    * Load View
    * console : tribes not found
    * recycle view layout, no of tribes
    * */
    fun init(view : View)
    {
        // A new adapter is built from the current dataList on each call, so every response or
        // error replaces the whole list rather than updating it.
        mView = view

        /*
        * Set Adapter and Layout manager
        * Click Listener
        * When a tribe clicked, take user to tribe details screen
        * */
        view.findViewById<RecyclerView>(R.id.rvMyTribesList).layoutManager =
            LinearLayoutManager(requireActivity().applicationContext)
        tribListadapter = TribeListAdapter(
            dataList!!,
            requireActivity().applicationContext,
            "MY_TRIBES",
            object :
                TribeListAdapter.CustomItemClickListener {
                override fun onItemClick(v: View, position: Int, userJoinedTribe :Boolean) {
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Tribe_Screen",
                        "my_tribes_click",
                        "Tribe"
                    )
                    // Offline taps never open the details screen; they only show the status bar
                    // when it is hidden.
                    if (AppUtil.isConnected()) {
                        Log.e("--- ","Clicked on $position")

                        // The tapped row's tribe name view becomes the shared element under the
                        // transition name "tribe".
                        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                            requireActivity(), v.findViewById(R.id.tv_tribe_name), "tribe")
                        val intent =
                            Intent(requireActivity(), JoinedTribeDetailsActivity::class.java)
                        // dataList is read at tap time. It matches the adapter's rows because each
                        // place that replaces dataList then calls init to rebuild the adapter.
                        intent.putExtra("tribe_id", dataList!![position].id)
                        startActivity(intent, options.toBundle())

                    } else if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                            requireActivity().findViewById(R.id.connectivity_status),
                            requireActivity().findViewById(R.id.container),
                            600
                        )
                    }

                }
            },  object :
                TribeListAdapter.CustomItemClickListener {
                override fun onItemClick(v: View, position: Int, userJoinedTribe :Boolean) {

                }
            })

        // For an empty list only the not-found message is visible. For a non-empty list the list
        // is shown, and the count comes back only if the not-found message was showing, that is,
        // when the previous load was empty.
        if(dataList!!.size == 0)
        {
            view.findViewById<TextView>(R.id.tv_tribes_not_found).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tv_tribes_count).visibility = View.GONE
            view.findViewById<RecyclerView>(R.id.rvMyTribesList).visibility = View.GONE
        }
        else
        {
            if(view.findViewById<RecyclerView>(R.id.rvMyTribesList).visibility == View.GONE)
                view.findViewById<RecyclerView>(R.id.rvMyTribesList).visibility = View.VISIBLE
            if(view.findViewById<TextView>(R.id.tv_tribes_not_found).visibility == View.VISIBLE)
            {
                view.findViewById<TextView>(R.id.tv_tribes_not_found).visibility = View.GONE
                view.findViewById<TextView>(R.id.tv_tribes_count).visibility = View.VISIBLE
            }
        }
        view.findViewById<RecyclerView>(R.id.rvMyTribesList).adapter = tribListadapter
        // The count text is written even for an empty list, where it stays hidden; three tribes
        // give "Total 3 Tribes".
        view.findViewById<TextView>(R.id.tv_tribes_count).text = "Total ${dataList!!.size} Tribes"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_my_tribes, container, false)
        return mView
    }

    override fun onResume() {
        super.onResume()
        // The list is fetched again on each resume, so coming back from the details screen reloads
        // it.
        if (AppUtil.isConnected()) {

            if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                    requireActivity().findViewById(R.id.connectivity_status),
                    requireActivity().findViewById(R.id.container),
                    600
                )
            }
            // The !! throws if no vehicle key is stored, so the key must be saved before this
            // screen resumes.
            vehicleKey = SPUtil.getString(
                requireActivity(),
                this.getString(R.string.spVehicleKey)
            )!!
            AppUtil.showDialog(requireActivity())
            // Nothing from this call is used here; the list is expected to arrive as a
            // MyTribesResponse or ErrorResponse event handled below.
            TribesService().callGetMyTribesAPI(requireActivity(),vehicleKey)
            requireView().findViewById<RelativeLayout>(R.id.rl_tribe_list_layout).visibility = View.VISIBLE
            // The list layout is shown and the nested fragment container hidden, so the list area
            // is what appears once data arrives.
            requireView().findViewById<FrameLayout>(R.id.tribeFragmentContainer).visibility = View.GONE
        } else if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
            AppUtil.showinternetConnectionStatus(
                AppUtil.isConnected(),
                requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                requireActivity().findViewById(R.id.connectivity_status),
                requireActivity().findViewById(R.id.container),
                600
            )
        }
    }

    @Subscribe
    public fun getMessage(myTribesResponse: MyTribesResponse) {
        AppUtil.dismissDialog()

        tribesResponse = myTribesResponse
        AppUtil.dismissDialog()
        // The whole response, not just its list, is serialized with Gson and stored under the
        // spMyTribes key.
        val receivedTribesListSP = Gson().toJson(myTribesResponse).toString()
        dataList = myTribesResponse.myTribesResponse
        SPUtil.setString(requireActivity(), this.getString(R.string.spMyTribes), receivedTribesListSP)
        // mView is set only in onCreateView and init, so the view must already exist when the
        // response arrives.
        init(mView!!)
    }

    /*
    * When error occurs during API, load the view (with an empty list if nothing was loaded yet)
    * */
    @Subscribe
    public fun getMessage(error: ErrorResponse) {
        AppUtil.dismissDialog()
        // Only the message "Error" rebuilds the view. A list from an earlier load is kept, and
        // when nothing has loaded, an empty list gives the not-found state. Any other message just
        // closes the dialog.
        if(error.msg=="Error")
        { if (dataList == null) dataList = ArrayList()
            init(mView!!) }
    }
}
