/*
 * Shows the reviews left for one warrior as a list loaded five at a time. onResume requests the
 * current page through CommunityHelpServices, and the reply arrives as a UserReviewsResponse or
 * ErrorResponse event on the getMessage overloads. New reviews are merged into dataList without
 * duplicates and the whole list is rebound. The button asks for the next page, and a failure of
 * that request steps pageNumber back.
 */
package com.peldera.pvcvp.controller.fragments.communityhelp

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
import com.peldera.pvcvp.controller.adapters.WarriorReviewListAdapter
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.communityhelp.userReviews.ReviewContent
import com.peldera.pvcvp.model.communityhelp.userReviews.UserReviewsResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.services.CommunityHelpServices
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import org.greenrobot.eventbus.Subscribe

class WarriorReviewsFragment(
    var warriorUserId: String = "",
    val warriorVehicleId: String = ""

) : BusBaseFragment() {

    var mView: View? = null
    var dataList: ArrayList<ReviewContent>? = null
    var warriorReviewListAdapter: WarriorReviewListAdapter? = null
    var numberOfRecords: Int = 5
    /**
     * Last page requested, starting at 0; raised by the button and lowered again when that request
     * fails.
     */
    var pageNumber: Int = 0
    /**
     * Set only by the button; marks a next-page request whose failure must be undone.
     */
    private var loadingMore = false
    lateinit var userDetailsResponse: UserDetailsResponse

    var mClick = View.OnClickListener { v: View ->
        when (v.id) {
            R.id.btnViewAllReviews -> {
                AppUtil.showDialog(context!!, "Loading new records...")
                // Incremented first so the request names the next page, e.g. 1 after the initial
                // page 0.
                ++pageNumber
                loadingMore = true
                CommunityHelpServices().callGetUserReviews(requireActivity(), warriorUserId, pageNumber.toString(), numberOfRecords.toString())
            }
        }
    }

    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        // Closes the loader when a connection-status event comes in place of a reply.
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
        mView = inflater.inflate(R.layout.fragment_warrior_reviews, container, false)
        // A recreated view keeps the reviews already loaded, matching the kept pageNumber.
        if (dataList == null) dataList = ArrayList()
        mView!!.findViewById<Button>(R.id.btnViewAllReviews).setOnClickListener(mClick)
        return mView
    }

    override fun onResume() {
        super.onResume()
        userDetailsResponse = Gson().fromJson(SPUtil.getString(requireContext(), requireContext().getString(R.string.spUserInfo)), UserDetailsResponse::class.java)
        // Fetches the page pageNumber currently holds, so returning to this screen refetches the
        // last loaded page and the merge in the response handler drops the repeats.
        CommunityHelpServices().callGetUserReviews(requireActivity(), warriorUserId, pageNumber.toString(), numberOfRecords.toString())
    }

    /**
     * Builds a fresh layout manager and adapter over the whole list each time; an empty list shows
     * the not-found text and hides the list and the button.
     */
    private fun setUserReviewRecyclerData(dataList: java.util.ArrayList<ReviewContent>) {
        Log.e("===", "Review dataList : " + this.dataList!!.size)
        view!!.findViewById<RecyclerView>(R.id.rvWarriorReviewList).layoutManager = LinearLayoutManager(activity!!.applicationContext)
        warriorReviewListAdapter =
            WarriorReviewListAdapter(
                dataList, context!!, object : WarriorReviewListAdapter.CustomItemClickListener {
                    // Taps on a review row do nothing.
                    override fun onItemClick(v: View, position: Int) {
                    }
                })

        if (dataList.size == 0) {
            view!!.findViewById<TextView>(R.id.tv_reviews_not_found).visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.rvWarriorReviewList).visibility = View.GONE
            view!!.findViewById<Button>(R.id.btnViewAllReviews).visibility = View.GONE
        } else {
            view!!.findViewById<Button>(R.id.btnViewAllReviews).visibility = View.VISIBLE
            view!!.findViewById<RecyclerView>(R.id.rvWarriorReviewList).visibility = View.VISIBLE
            if (view!!.findViewById<TextView>(R.id.tv_reviews_not_found).visibility == View.VISIBLE) view!!.findViewById<TextView>(
                R.id.tv_reviews_not_found
            ).visibility = View.GONE
        }
        view!!.findViewById<RecyclerView>(R.id.rvWarriorReviewList).adapter =
            warriorReviewListAdapter
        view!!.findViewById<Button>(R.id.btnViewAllReviews).visibility = View.VISIBLE
    }

    @Subscribe
    fun getMessage(error: ErrorResponse) {
        AppUtil.dismissDialog()
        if (loadingMore) {
            loadingMore = false
            // Steps back only after a failed button request: a failed page 2 leaves pageNumber at
            // 1, so the next tap retries page 2.
            --pageNumber
            Toast.makeText(requireContext(), "Could not load more reviews", Toast.LENGTH_SHORT).show()
        }
        if (error.msg == "Error") {

        }
    }

    @Subscribe
    fun getMessage(event: UserReviewsResponse) {
        AppUtil.dismissDialog()
        loadingMore = false
        // An empty page hides the button and leaves pageNumber at the number of that empty page.
        if (event.content.size > 0) {
            for (content in event.content)
                // contains uses ReviewContent's equals, so reviews already in the list are
                // skipped.
                if (!dataList!!.contains(content)) dataList!!.add(content)
            setUserReviewRecyclerData(dataList!!)
        } else {
            view!!.findViewById<Button>(R.id.btnViewAllReviews).visibility = View.GONE
        }
    }
}
