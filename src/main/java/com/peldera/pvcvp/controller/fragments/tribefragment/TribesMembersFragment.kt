/*
 * Shows a tribe's members in a three-column grid and loads them page by page through
 * TribesService, with each result arriving later as an event-bus message instead of a return
 * value. onCreateView reads the tribe from the arguments, builds the grid and its scroll listener,
 * then asks for page zero; scrolling near the end calls getMoreItems, which moves to the next page
 * and asks for it. The shared flags isLoading and isLastPage gate the scroll listener: the
 * pagination response clears isLoading and may set isLastPage, and an error response rolls the
 * page number back. Members whose vehicle key is already shown are dropped before the adapter gets
 * a page.
 */
package com.peldera.pvcvp.controller.fragments.tribefragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager

import com.peldera.pvcvp.BusBaseFragment
import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.adapters.MemberListAdapter
import com.peldera.pvcvp.listeners.PaginationScrollListener
import com.peldera.pvcvp.model.Content
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.TribeMembersPaginationResponse
import com.peldera.pvcvp.model.tribes.TribeDetailsResponse
import com.peldera.pvcvp.model.tribes.TribeMemberResponse
import com.peldera.pvcvp.services.TribesService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.views.GridRecyclerView
import com.peldera.pvcvp.views.ItemOffsetDecoration

import org.greenrobot.eventbus.Subscribe

class TribesMembersFragment : BusBaseFragment() {

    lateinit var gridRecyclerView: GridRecyclerView
    lateinit var memberListAdapter: MemberListAdapter
    var tribeDetailsResponse: TribeDetailsResponse? = null
    /**
     * Zero-based page index sent with each request; it goes up only in getMoreItems and down only
     * in the ErrorResponse handler.
     */
    var pageNumber = 0
    /**
     * Seeds the adapter when it is first built; after that it is replaced by each incoming page's
     * new members.
     */
    var list = arrayListOf<Content>()
    /**
     * Stays true from a scroll-triggered request until a pagination or error response arrives; the
     * scroll listener reads it through isLoading().
     */
    var isLoading: Boolean = false
    var isLastPage: Boolean = false
    var isMemberApiFailed = true
    private fun setRecyclerView() {
        val gridLayoutManager = GridLayoutManager(requireActivity(), 3)
        gridRecyclerView.layoutManager = gridLayoutManager
        val spacing = resources.getDimensionPixelOffset(R.dimen.default_spacing_small)
        // When an adapter already exists, as when the view is created again, the new one starts
        // from a copy of its items so loaded members are kept; otherwise it starts from list.
        memberListAdapter = MemberListAdapter(if (this::memberListAdapter.isInitialized) ArrayList(memberListAdapter.items) else list, requireActivity())
        gridRecyclerView.adapter = memberListAdapter
        gridRecyclerView.addItemDecoration(ItemOffsetDecoration(spacing))
        // loadMoreItems sets isLoading before fetching, so the listener makes no second request
        // for the same page while one is pending.
        gridRecyclerView.addOnScrollListener(object : PaginationScrollListener(gridLayoutManager) {
            override fun loadMoreItems() {
                isLoading = true
                getMoreItems()
            }

            override fun isLastPage(): Boolean {
                return isLastPage
            }

            override fun isLoading(): Boolean {
                return isLoading
            }
        })
    }

    fun callMemberList(){
        Log.e("=== ", "OnResume call of FeedsFragment")
        // Online with the status bar still showing refreshes the bar with the connected state;
        // offline with the bar hidden shows it.
        if (AppUtil.isConnected() && requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE
        ) {
            AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(), requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                    requireActivity().findViewById<LinearLayout>(R.id.connectivity_status), requireActivity().findViewById(R.id.container), 600
            )
        }
        if (AppUtil.isConnected()) {
            Log.e("tribe count", " $pageNumber")
            " $pageNumber"
            // Requests page pageNumber for this tribe; the reply is handled by one of the
            // getMessage methods below.
            TribesService().callGetTribeMembersPagination(requireActivity(), java.lang.String.valueOf(tribeDetailsResponse!!.id), pageNumber)
        } else {
            if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == GONE) {
                AppUtil.showinternetConnectionStatus(
                        AppUtil.isConnected(),
                        requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                        requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                        requireActivity().findViewById(R.id.container), 600
                )
            }
        }
    }


    fun getMoreItems() {
        // Incremented before the request so the call asks for the following page.
        pageNumber += 1
        TribesService().callGetTribeMembersPagination(requireActivity(), tribeDetailsResponse!!.id.toString(), pageNumber)
    }


    fun init(view: View) {
        // The tribeDetails argument must be present, since init, callMemberList and getMoreItems
        // all dereference it with !!.
        tribeDetailsResponse = arguments!!.getParcelable("tribeDetails")
        Log.e("TribesMembersFragment", " ${tribeDetailsResponse!!.title}")
        gridRecyclerView = view.findViewById(R.id.rvTribeMembers)
        setRecyclerView()
        callMemberList()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_tribes_members, container, false)
        // Because init runs here, the first page is requested each time the view is created.
        init(view)
        return view
    }

    override fun onResume() {
        super.onResume()
        Log.e("=== ", "OnResume call of FeedsFragment")
    }

    @Subscribe
    fun getMessage(event: TribeMemberResponse) {
        // A page number above five sets isLastPage, which stops further scroll-triggered requests.
        if (pageNumber > 5) {
            isLastPage = true
        }
        Log.e("--==== ", "==== TribeMemberResponse in members :" + event.tribeMembersList.size)
        isMemberApiFailed = false
    }

    @Subscribe
    fun getMessage(event: TribeMembersPaginationResponse) {
        Log.e("--==== ", "==== TribeMemberResponse in members :" + event.totalElements)
        isMemberApiFailed = false
        // Clearing the flag here lets the scroll listener ask for the next page; until a
        // pagination response or an error arrives, no further request is made.
        isLoading = false
        if (event.last) {
            isLastPage = true
        }
        if (event.content.size > 0) {
            // keep only the first member for each vehicle key
            var isDataExists:Boolean=false
            // The adapter keeps the list it was built with; this one only carries the page into
            // addData, so the check runs over the members already shown and this page's.
            this.list=ArrayList()
            for (data in event.content) {
                // Example: with shown keys A and B and a page bringing B, C, C, B matches an
                // adapter item, the first C is kept, and the second C matches this.list, so
                // addData receives only C.
                for (item in memberListAdapter.items + this.list) {
                    isDataExists=item.vehicleKey.equals(data.vehicleKey)
                    if (isDataExists) {
                        break
                    }
                }
                if (!isDataExists) {
                    this.list.add(data)
                }
            }
            memberListAdapter.addData(this.list)

        }
    }

    @Subscribe
    fun getMessage(event: ErrorResponse) {
        // A failed scroll-triggered request is undone so the same page can be asked for again.
        if (isLoading) {
            pageNumber -= 1
            isLoading = false
        }
    }

    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        // The status bar is updated only while it is hidden; a bar already showing is left as it
        // is.
        Log.e("--- ", "Lock Screen Received response from Broadcast : " + event.get())
        if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == GONE) {
            AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).id,
                    requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                    requireActivity().findViewById(R.id.container), 600
            )
        }
    }

}
