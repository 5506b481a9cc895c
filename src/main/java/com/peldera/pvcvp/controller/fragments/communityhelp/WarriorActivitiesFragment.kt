/*
 * Shows one warrior's activities as a list that grows five records at a time. onResume asks
 * CommunityHelpServices for the current page, and the replies come back as bus events to the
 * getMessage overloads rather than as return values. A UserActivitiesResponse is merged into
 * dataList without duplicates and the whole list is rebound by setActivityRecyclerView. The button
 * requests the next page, and an ErrorResponse to that request steps pageNumber back. Tapping a
 * row fetches that task's details, and the TaskDetailsResponse event opens
 * WarriorTaskDetailsActivity.
 */
package com.peldera.pvcvp.controller.fragments.communityhelp

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.peldera.pvcvp.BusBaseFragment
import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.activities.communityhelp.WarriorTaskDetailsActivity
import com.peldera.pvcvp.controller.adapters.WarriorActivitiesListAdapter
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.communityhelp.taskdetails.TaskDetailsResponse
import com.peldera.pvcvp.model.communityhelp.useractivities.ActivityContent
import com.peldera.pvcvp.model.communityhelp.useractivities.UserActivitiesResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.services.CommunityHelpServices
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import org.greenrobot.eventbus.Subscribe

class WarriorActivitiesFragment(
    var warriorUserId: String = "",
    warriorVehicleId: String = ""
) : BusBaseFragment() {

    var mView: View? = null
    var dataList: ArrayList<ActivityContent>? = null
    var warriorActivitiesListAdapter: WarriorActivitiesListAdapter? = null
    /**
     * Page size, passed as a string with every activities request.
     */
    var numberOfRecords: Int = 5
    /**
     * Index of the last page requested, starting at 0, so the first request, made by onResume,
     * asks for page 0.
     */
    var pageNumber: Int = 0
    /**
     * True only while a button-triggered page request is unanswered, so the error handler can tell
     * it from the onResume request, which it never rolls back.
     */
    private var pageRequestPending = false
    lateinit var userDetailsResponse: UserDetailsResponse

    var mClick = View.OnClickListener { v: View ->
        when (v.id) {
            R.id.btnViewAllActivities -> {
                AppUtil.showDialog(context!!, "Loading new records...")
                // Advanced before the call so the request names the next page, e.g. 0 to 1; the
                // dialog shown above stays until one of the event handlers dismisses it.
                ++pageNumber
                pageRequestPending = true
                CommunityHelpServices().callGetUserActivities(
                    requireActivity(),
                    warriorUserId,
                    pageNumber.toString(),
                    numberOfRecords.toString()
                )
            }
        }
    }

    /**
     * Closes the loading dialog when a connection-status event arrives in place of a reply.
     */
    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        AppUtil.dismissDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment the system recreates (rotation, process restore) through the no-argument
        // constructor reads the warrior from the profile screen's intent, as that screen does.
        if (savedInstanceState != null) warriorUserId =
            requireActivity().intent.getStringExtra(getString(R.string.spWarriorMobileNumber))!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        if (dataList == null) dataList = ArrayList()
        // dataList is kept across view recreation, as is pageNumber.
        mView = inflater.inflate(R.layout.fragment_warrior_activities, container, false)
        mView!!.findViewById<Button>(R.id.btnViewAllActivities).setOnClickListener(mClick)
        return mView
    }

    override fun onResume() {
        super.onResume()
        userDetailsResponse = Gson().fromJson(
            SPUtil.getString(
                requireContext(),
                requireContext().getString(R.string.spUserInfo)
            ),
            UserDetailsResponse::class.java
        )
        // Re-requests the page pageNumber points at, not page 0: after two button taps and a
        // return from the task details screen, page 2 is fetched again, and the duplicate check in
        // the response handler keeps its rows from appearing twice.
        CommunityHelpServices().callGetUserActivities(
            requireActivity(), warriorUserId, pageNumber.toString(), numberOfRecords.toString()
        )
    }

    fun setActivityRecyclerView(dataList: java.util.ArrayList<ActivityContent>) {
        // A new layout manager and adapter are built over the full merged list on each call, so
        // the list is rebound from the start rather than appended to.
        view!!.findViewById<RecyclerView>(R.id.rvWarriorActivitiesList).layoutManager =
            LinearLayoutManager(activity!!.applicationContext)
        warriorActivitiesListAdapter =
            WarriorActivitiesListAdapter(dataList, context!!, object : WarriorActivitiesListAdapter.CustomItemClickListener {
                override fun onItemClick(v: View, position: Int) {
                    AppUtil.showDialog(requireContext(), "Loading task details...")
                    // position indexes the list handed to this method, which is the fragment's own
                    // dataList, so the tapped row and the request refer to the same item.
                    CommunityHelpServices().callGetTaskDetails(
                        requireActivity(),
                        dataList[position].requestId.toString(),
                        dataList[position].userId
                    )
                }
            })

        Log.e("===", "Activity dataList : " + dataList.size)
        if (dataList.size == 0) {
            view!!.findViewById<TextView>(R.id.tv_activities_not_found).visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.rvWarriorActivitiesList).visibility = View.GONE
            view!!.findViewById<Button>(R.id.btnViewAllActivities).visibility = View.GONE
        } else {
            view!!.findViewById<Button>(R.id.btnViewAllActivities).visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.rvWarriorActivitiesList).visibility =
                View.VISIBLE
            if (view!!.findViewById<TextView>(R.id.tv_activities_not_found).visibility == View.VISIBLE)
                view!!.findViewById<TextView>(R.id.tv_activities_not_found).visibility =
                    View.GONE
        }
        view!!.findViewById<RecyclerView>(R.id.rvWarriorActivitiesList).adapter =
            warriorActivitiesListAdapter
        view!!.findViewById<Button>(R.id.btnViewAllActivities).visibility = View.VISIBLE
    }

    @Subscribe
    fun getMessage(error: ErrorResponse) {
        AppUtil.dismissDialog()
        // Only a failed button request is undone: if page 3 fails, pageNumber returns to 2 so the
        // next tap asks for 3 again; the toast is skipped when the fragment has no context.
        if (pageRequestPending) {
            pageRequestPending = false
            --pageNumber
            context?.let { Toast.makeText(it, error.msg, Toast.LENGTH_SHORT).show() }
        }
        if (error.msg == "Error") {

        }
    }

    @Subscribe
    fun getMessage(event: UserActivitiesResponse) {
        AppUtil.dismissDialog()
        pageRequestPending = false
        // An empty page hides the button, and pageNumber keeps the number of that empty page.
        if (event.content.size > 0) {
            view!!.findViewById<Button>(R.id.btnViewAllActivities).visibility = View.VISIBLE
            for (content in event.content)
                // contains compares with ActivityContent's equals, so a row already held, such as
                // one refetched by onResume, is not added again.
                if (!dataList!!.contains(content))
                    dataList!!.add(content)
            setActivityRecyclerView(dataList!!)
        } else {
            view!!.findViewById<Button>(R.id.btnViewAllActivities).visibility = View.GONE
        }
    }

    @Subscribe
    fun getMessage(event: TaskDetailsResponse) {
        AppUtil.dismissDialog()
        val intent = Intent(context, WarriorTaskDetailsActivity::class.java)
        // The whole response goes to the details screen as an intent extra under the key
        // TASK_DETAILS.
        intent.putExtra("TASK_DETAILS", event)
        requireContext().startActivity(intent)
    }
}
