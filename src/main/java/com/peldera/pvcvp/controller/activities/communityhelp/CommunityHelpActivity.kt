/*
 * Runs the community help screen. It reads the stored user JSON, starts several service calls in
 * onCreate and onResume, and updates the screen in the @Subscribe getMessage overloads, which
 * EventBus picks by each handler's parameter type. Those handlers fill the open-request,
 * featured-warrior and review lists and rebuild their RecyclerViews or ViewPager2. They also set
 * flags such as isUserCommunityHelpMember, which the shared click listener reads later. The
 * ongoing-request result and the dialogs decide whether the screen hands off to a searching,
 * navigation, acceptor or request activity and finishes. Several lateinit fields are filled only
 * by particular results, so the order in which results and clicks arrive matters.
 */
package com.peldera.pvcvp.controller.activities.communityhelp

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.MediaController

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.communityhelp.JoinOrLeaveAsWarriorBody
import com.peldera.pvcvp.api.body.communityhelp.OpenRequestForWarriorBody
import com.peldera.pvcvp.api.body.communityhelp.WarriorHelpBody
import com.peldera.pvcvp.api.body.communityhelp.warriorcancelhelp.CancelHelpByWarriorBody
import com.peldera.pvcvp.api.body.communityhelp.warriorcancelhelp.WarriorLocation
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.controller.adapters.FAQListAdapter
import com.peldera.pvcvp.controller.adapters.NewHelpRequestAdapter
import com.peldera.pvcvp.controller.adapters.TribeWarriorListAdapter
import com.peldera.pvcvp.controller.fragments.communityhelp.UserReviewFragment
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.SuccessResponse
import com.peldera.pvcvp.model.communityhelp.FAQ
import com.peldera.pvcvp.model.communityhelp.acceptwarriorhelp.AcceptWarriorHelpResponse
import com.peldera.pvcvp.model.communityhelp.communitydetails.CommunityDetailsResponse
import com.peldera.pvcvp.model.communityhelp.featuredwarriors.Content
import com.peldera.pvcvp.model.communityhelp.featuredwarriors.FeaturedWarriorsResponse
import com.peldera.pvcvp.model.communityhelp.ongoingrequest.UserOnGoingRequestDetailsResponse
import com.peldera.pvcvp.model.communityhelp.userReviews.ReviewContent
import com.peldera.pvcvp.model.communityhelp.userReviews.UserReviewsResponse
import com.peldera.pvcvp.model.communityhelp.userdetails.CommunityUserDetailsResponse
import com.peldera.pvcvp.model.communityhelp.warrioropenrequest.OpenRequest
import com.peldera.pvcvp.model.communityhelp.warrioropenrequest.WarriorOpenRequestResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.streaming.VehicleHealthResponse
import com.peldera.pvcvp.services.CommunityHelpServices
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.dialog.MultipleCustomDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.utils.showToast
import com.tbuonomo.viewpagerdotsindicator.BaseDotsIndicator

import kotlinx.android.synthetic.main.activity_community_help.*

import okhttp3.ResponseBody

import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

/**
 * Holds the screen state. Service results fill these fields, and the click listener and the later
 * handlers read them.
 */
class CommunityHelpActivity : BusBaseActivity() {

    /**
     * Filled with three fixed entries in setFAQRecyclerView.
     */
    lateinit var faqList: ArrayList<FAQ>
    /**
     * Replaced by a new list each time a FeaturedWarriorsResponse with content arrives. It is then
     * passed to a new TribeWarriorListAdapter.
     */
    lateinit var tribeWarriorList: ArrayList<Content>
    /**
     * Created once in onCreate and then reused: each WarriorOpenRequestResponse clears and refills
     * this same instance, which NewHelpRequestAdapter is given directly.
     */
    lateinit var requestList: ArrayList<OpenRequest>

    lateinit var faqListAdapter: FAQListAdapter
    lateinit var tribeWarriorListAdapter: TribeWarriorListAdapter
    /**
     * Built only in setNewRequestRecyclerView, which runs only for a non-empty open-request
     * response. The view-all click and the AcceptWarriorHelpResponse handler both use it, so they
     * need that response to have arrived first.
     */
    lateinit var newRequestListAdapter: NewHelpRequestAdapter

    val gson: Gson = Gson()
    /**
     * Set by the CommunityDetailsResponse handler. The play-video click reads videoUrl from it.
     */
    lateinit var communityDetails: CommunityDetailsResponse
    /**
     * Parsed from the JSON stored under spUserInfo, in onCreate and again on every onResume. Every
     * service call takes userId from it with !!.
     */
    lateinit var userDetailsResponse: UserDetailsResponse
    /**
     * Kept so that a failed cancel request can reopen showAcceperDialog with the same
     * ongoing-request data.
     */
    lateinit var userOnGoingRequestDetailsResponse: UserOnGoingRequestDetailsResponse

    /**
     * Taken from the "requestId" key of the notification metadata extra in onResume.
     */
    var requestId: String = ""
    /**
     * Mirrors isActive from CommunityUserDetailsResponse and is cleared when the user leaves or
     * the user-details call fails. It decides whether the raise-request button checks for ongoing
     * requests or shows the join prompt.
     */
    var isUserCommunityHelpMember: Boolean = false
    /**
     * Marks that the ongoing-request lookup came from the raise-request button and not from
     * onCreate. Only then does the "no ongoing request" error open RequestCommunityHelpActivity.
     * onResume resets it.
     */
    var isRaiseRequestClicked: Boolean = false
    /**
     * Index of the last tapped open request. The accept response uses it to remove that row.
     */
    var selectedPosition: Int = 0

    /**
     * Last tapped open request. Later open-request responses leave out any entry equal to it.
     */
    lateinit var openRequest: OpenRequest
    /**
     * Rebuilt for each non-empty UserReviewsResponse. UserReviewPagerAdapter reads it for both the
     * page count and the page contents.
     */
    lateinit var userReviewList: ArrayList<ReviewContent>

    //Dynamic Video Url
    private var uri: Uri? = null

    /**
     * One listener shared by the six views that init wires up. It dispatches on the clicked view's
     * id.
     */
    var mClick: View.OnClickListener =
        View.OnClickListener { v ->
            when (v.id) {
                // The label text is the toggle state. "view all" switches the label to "view less"
                // and requests page "0" with size "20"; "view less" switches back and requests
                // size "3", the same size onResume uses.
                R.id.tvViewAll -> {
                    Log.e("=====", "Old List size : " + requestList.size)
                    Log.e("=====", "tvViewAll.text : " + tvViewAll.text)

                    var vehicleIdList = ArrayList<String>()
                    // The vehicle id comes from preferences under spVid. If nothing is stored
                    // there, the !! throws.
                    vehicleIdList.add(SPUtil.getString(this@CommunityHelpActivity, getString(R.string.spVid))!!)

                    Log.e("====", "mobileNumber : " + userDetailsResponse.userId!!)
                    val openRequestForWarriorBody = OpenRequestForWarriorBody(userDetailsResponse.userId!!, vehicleIdList)
                    // Compared with literal strings, so if the label holds any other text, neither
                    // branch runs and no request is sent.
                    if (tvViewAll.text == "view all") {
                        tvViewAll.text = "view less"
                        if (AppUtil.isDialogRunning()) {
                            AppUtil.dismissDialog()
                        }
                        AppUtil.showDialog(this, "Fetching records...")
                        CommunityHelpServices().callGetOpenRequestForWarrior(
                            this@CommunityHelpActivity, openRequestForWarriorBody,
                            "0", "20"
                        )
                    } else if (tvViewAll.text == "view less") {
                        tvViewAll.text = "view all"
                        if (AppUtil.isDialogRunning()) {
                            AppUtil.dismissDialog()
                        }
                        AppUtil.showDialog(this, "Fetching records...")
                        CommunityHelpServices().callGetOpenRequestForWarrior(
                            this@CommunityHelpActivity, openRequestForWarriorBody,
                            "0", "3"
                        )
                    }
                    // The fetch is asynchronous, so this refresh redraws the current list. The new
                    // page replaces its contents later, in the WarriorOpenRequestResponse handler.
                    Log.e("=====", "New List size : " + requestList.size)
                    newRequestListAdapter.notifyDataSetChanged()
                }
                // For members, a fresh ongoing-request lookup runs with the flag set. An existing
                // request is routed by status in getMessage(UserOnGoingRequestDetailsResponse).
                // The "No ongoing request found for user" error leads to
                // RequestCommunityHelpActivity instead. Non-members get the join prompt.
                R.id.btnRaiseRequest -> {
                    if (isUserCommunityHelpMember) {
                        isRaiseRequestClicked = true
                        if (AppUtil.isDialogRunning()) {
                            AppUtil.dismissDialog()
                        }
                        CommunityHelpServices().callGetUserOnGoingRequestDetails(
                            this@CommunityHelpActivity,
                            userDetailsResponse.userId!!
                        )
                    } else {
                        showCommunityHelpMemberDialog()
                    }

                }
                // Join or leave is chosen by comparing the button text with the two string
                // resources. The result returns as a SuccessResponse keyed by apiName, or as a
                // ResponseBody.
                R.id.btnJoinAsWarrior -> {
                    if (AppUtil.isConnected()) {
                        if (btnJoinAsWarrior.text == getString(R.string.be_a_tribe_warrior)) {
                            if (AppUtil.isDialogRunning()) {
                                AppUtil.dismissDialog()
                            }
                            AppUtil.showDialog(this, "Joining as warrior...")
                            CommunityHelpServices().callJoinAsWarrior(
                                this@CommunityHelpActivity,
                                JoinOrLeaveAsWarriorBody(userDetailsResponse.userId!!)
                            )

                        } else if (btnJoinAsWarrior.text == getString(R.string.leave_as_warrior)) {

                            if (AppUtil.isDialogRunning()) {
                                AppUtil.dismissDialog()
                            }
                            AppUtil.showDialog(this, "Leaving as warrior...")
                            CommunityHelpServices().callLeaveAsWarrior(
                                this@CommunityHelpActivity,
                                JoinOrLeaveAsWarriorBody(userDetailsResponse.userId!!)
                            )

                        }

                    } else {
                        // While offline, the banner is shown only if it is currently hidden, so
                        // repeated taps do not show it again.
                        if (community_help_connectivity_status.visibility == View.GONE) {
                            AppUtil.showinternetConnectionStatus(
                                AppUtil.isConnected(),
                                R.id.community_help_connectivity_status,
                                community_help_connectivity_status,
                                container,
                                600L
                            )
                        }
                    }

                }
                // Needs communityDetails, which is set by an earlier CommunityDetailsResponse.
                // Tapping before that arrives reads an uninitialized lateinit.
                R.id.ivPlayVideo -> {
                    playVideo(communityDetails.videoUrl)
                }
                // Hides the video overlay only. It behaves like the back press does while the
                // overlay is open.
                R.id.iv_videoBack -> {
                    if (clVideoView.visibility == View.VISIBLE) {
                        clVideoView.visibility = View.GONE
                    }
                }
                // Opens DashboardActivity explicitly and finishes, the same as onBackPressed does
                // when no video is showing.
                R.id.iv_back -> {
                    val intent = Intent(this@CommunityHelpActivity, DashboardActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            }
        }

    /**
     * requestList is created before any request starts, because the open-request handler clears
     * it. Listeners and the FAQ list are set up last, whether or not the device is online.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_community_help)

        requestList = ArrayList()
        userDetailsResponse = gson.fromJson(
            SPUtil.getString(this@CommunityHelpActivity, getString(R.string.spUserInfo))
            , UserDetailsResponse::class.java
        )

        // Passes this screen and connection_progressbar to
        // AppUtil.remoteCommandStatusWithProgress.
        AppUtil.remoteCommandStatusWithProgress(this, connection_progressbar)
        // When offline, no ongoing-request check is made here. onResume then shows the offline
        // banner instead.
        if (AppUtil.isConnected()) {
            if (AppUtil.isDialogRunning()) {
                AppUtil.dismissDialog()
            }
            AppUtil.showDialog(this, "Fetching any ongoing requests...")
            // Because onResume clears isRaiseRequestClicked, a "no ongoing request" error from
            // this lookup is ignored. A found request is still routed by its status and may leave
            // the screen.
            CommunityHelpServices().callGetUserOnGoingRequestDetails(
                this@CommunityHelpActivity,
                userDetailsResponse.userId!!
            )
        }
        init()

    }

    /**
     * Runs after onCreate and on every return to the screen. It reloads all sections, so each
     * visit fetches fresh data.
     */
    override fun onResume() {
        super.onResume()

        // Resetting the flag here means only an ongoing-request lookup started by a later
        // raise-request tap is treated as one.
        isRaiseRequestClicked = false
        if (AppUtil.isConnected()) {

            if (AppUtil.isDialogRunning()) {
                AppUtil.dismissDialog()
            }
            // One "Loading..." dialog covers the five requests below. Each handler calls
            // AppUtil.dismissDialog, so the dialog closes when the first of them runs.
            AppUtil.showDialog(this, "Loading...")
            var intent: Intent = getIntent()
            if (intent.hasExtra(AppConstants.INTENT_NOTIFICATION_METADATA)) {
                var data: String? = intent.getStringExtra(AppConstants.INTENT_NOTIFICATION_METADATA)
                // JSONObject and getString throw JSONException if the extra is not JSON or has no
                // "requestId" key.
                this.requestId = JSONObject(data).getString("requestId")
            }

            CommunityHelpServices().callGetCommunityDetails(this@CommunityHelpActivity)

            // Requests the first featured-warrior page: page "0", size "10".
            CommunityHelpServices().callGetFeaturedWarriorsList(
                this@CommunityHelpActivity,
                "0", "10"
            )

            // Re-read on every resume so that userId matches what is currently stored.
            userDetailsResponse = gson.fromJson(
                SPUtil.getString(this@CommunityHelpActivity, getString(R.string.spUserInfo))
                , UserDetailsResponse::class.java
            )
            var vehicleIdList = ArrayList<String>()
            vehicleIdList.add(SPUtil.getString(this@CommunityHelpActivity, getString(R.string.spVid))!!)
            Log.e("====", "mobileNumber : " + userDetailsResponse.userId!!)
            val openRequestForWarriorBody = OpenRequestForWarriorBody(userDetailsResponse.userId!!, vehicleIdList)
            // Its result sets the membership flag and the join/leave label, and shows the join
            // prompt if the user is inactive.
            CommunityHelpServices().callGetUserDetails(
                this@CommunityHelpActivity,
                userDetailsResponse.userId!!
            )
            // Requests the first three open requests. This matches the collapsed "view all" size,
            // and setNewRequestRecyclerView shows the toggle when three or more arrive.
            CommunityHelpServices().callGetOpenRequestForWarrior(
                this@CommunityHelpActivity,
                openRequestForWarriorBody,
                "0", "3"
            )
            // Requests the first review page: page "0", size "5".
            CommunityHelpServices().callGetUserReviews(
                this@CommunityHelpActivity,
                userDetailsResponse.userId!!,
                "0",
                "5"
            )

            // Back online with the banner still visible, so passing true hides it.
            if (community_help_connectivity_status.visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(
                    true,
                    R.id.community_help_connectivity_status,
                    community_help_connectivity_status,
                    container,
                    600L
                )

            }
        } else {
            // Offline: the banner is shown only if it is not already visible.
            if (community_help_connectivity_status.visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    false,
                    R.id.community_help_connectivity_status,
                    community_help_connectivity_status,
                    container,
                    600L
                )
            }
        }


    }

    /**
     * Wires the shared click listener and fills the FAQ list. It depends on setContentView having
     * run first.
     */
    fun init() {

        tvViewAll.setOnClickListener(mClick)
        btnRaiseRequest.setOnClickListener(mClick)
        btnJoinAsWarrior.setOnClickListener(mClick)
        iv_back.setOnClickListener(mClick)
        ivPlayVideo.setOnClickListener(mClick)
        iv_videoBack.setOnClickListener(mClick)
        setFAQRecyclerView()
    }

    /**
     * Vertical list of three fixed questions. Item clicks do nothing.
     */
    private fun setFAQRecyclerView() {
        var layoutManager: LinearLayoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvFAQList.layoutManager = layoutManager

        faqList = ArrayList()
        faqList.add(FAQ("How do i become a tribe warrior?", "Coming soon"))
        faqList.add(FAQ("Is it possible to be in two or more clans?", "Coming soon"))
        faqList.add(FAQ("How to earn badges?", "Coming soon"))

        faqListAdapter = FAQListAdapter(
            faqList, this@CommunityHelpActivity,
            object : FAQListAdapter.CustomItemClickListener {

                override fun onItemClick(v: View, position: Int) {

                }
            })

        rvFAQList.adapter = faqListAdapter
    }

    /**
     * Sets visibility from the list size. With 0 items the section is hidden; with 3 or more,
     * "view all" is shown; with 1 or 2 it is hidden. For example, a page of 2 shows the section
     * without the toggle. A new adapter is built over the same requestList each time.
     */
    private fun setNewRequestRecyclerView() {
        if (requestList.size == 0) {
            clRequestsFromWarriors.visibility = View.GONE
        } else if (requestList.size >= 3) {
            tvViewAll.visibility = View.VISIBLE
        } else {
            tvViewAll.visibility = View.GONE
        }

        var layoutManager: LinearLayoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvNewRequestList.layoutManager = layoutManager

        newRequestListAdapter = NewHelpRequestAdapter(
            requestList,
            this@CommunityHelpActivity,
            object : NewHelpRequestAdapter.CustomItemClickListener {

                // Remembers the row and the request, then asks the service to accept it. The row
                // is removed only when AcceptWarriorHelpResponse arrives, using selectedPosition.
                override fun onItemClick(v: View, position: Int) {
                    var newRequest: OpenRequest = requestList.get(position)
                    selectedPosition = position
                    Log.e("===", "position : " + position)
                    openRequest = requestList.get(position)
                    var warriorHelpBody: WarriorHelpBody = WarriorHelpBody(
                        userDetailsResponse.userId!!,
                        openRequest.requestId.toString(),
                        openRequest.warriorVehicleId
                    )
                    CommunityHelpServices().callAcceptRequestRaisedByRequester(
                        this@CommunityHelpActivity, warriorHelpBody
                    )
                }
            })

        rvNewRequestList.adapter = newRequestListAdapter
    }

    /**
     * Horizontal grid whose span count is the number of rows. More than 4 warriors gives 2 rows,
     * so 5 items use 2 rows and 4 items use 1.
     */
    private fun setTribeWarriorRecyclerView() {
        var spanCount: Int = 1
        if (tribeWarriorList.size > 4) {
            spanCount = 2
        }
        var layoutManager: GridLayoutManager =
            GridLayoutManager(this, spanCount, GridLayoutManager.HORIZONTAL, false)
        rvTribeWarriorList.layoutManager = layoutManager

        tribeWarriorListAdapter = TribeWarriorListAdapter(
            tribeWarriorList, this@CommunityHelpActivity,
            object : TribeWarriorListAdapter.CustomItemClickListener {

                override fun onItemClick(v: View, position: Int) {

                }
            })

        rvTribeWarriorList.adapter = tribeWarriorListAdapter
    }

    /**
     * Logs the reviews, then builds a new pager over them.
     */
    private fun setUserReviewViewPager() {
        Log.e("===", "userReviewList size : " + userReviewList.size)
        for (review in userReviewList) {
            Log.e("====", " " + review)
        }
        showViewPager()
    }

    /**
     * Builds a new adapter on each call and binds the dots indicator to the same ViewPager2.
     */
    private fun showViewPager() {
        val sectionsPagerAdapter = UserReviewPagerAdapter(this)
        userReviewViewPager.adapter = sectionsPagerAdapter

        val baseDotsIndicator: BaseDotsIndicator = indicator_default
        baseDotsIndicator.setViewPager2(userReviewViewPager)
    }

    /**
     * Stores the response and saves userRole under spCommunityUserRole, then routes by status. Any
     * status not listed below leaves the screen as it is.
     */
    @Subscribe
    fun getMessage(event: UserOnGoingRequestDetailsResponse) {
        AppUtil.dismissDialog()
        userOnGoingRequestDetailsResponse = event
        Log.e("=====", "UserOnGoingRequestDetailsResponse : " + event)
        Log.e("=====", "UserRole  : " + event.userRole)
        SPUtil.setString(
            this, resources.getString(R.string.spCommunityUserRole),
            event.userRole
        )

        when (event.status) {
            "RAISED" -> {
                Log.e("=====", "RAISED")
                var intent =
                    Intent(this, SearchingNearbyWarriorsActivity::class.java)
                intent.putExtra(
                    AppConstants.INTENT_REQUEST_ID, event.requestId.toString()
                )
                // Missing locations become LatLng(0.0, 0.0), so the searching screen receives both
                // location extras in either case.
                if (event.requestorSourceLocation != null) {
                    intent.putExtra(
                        AppConstants.INTENT_FROM_LOCATION,
                        LatLng(event.requestorSourceLocation.latitude, event.requestorSourceLocation.longitude)
                    )
                }else{
                    intent.putExtra(
                        AppConstants.INTENT_FROM_LOCATION,
                        LatLng(0.0,0.0))
                }
                if (event.requestorInitialDestinationLocation != null) {
                    intent.putExtra(
                        AppConstants.INTENT_TO_LOCATION,
                        LatLng(event.requestorInitialDestinationLocation!!.latitude, event.requestorInitialDestinationLocation!!.longitude)
                    )
                }else{
                    intent.putExtra(
                        AppConstants.INTENT_TO_LOCATION,
                        LatLng(0.0, 0.0)
                    )
                }
                startActivity(intent)
                finish()
            }

            "TIMED_OUT" -> {

            }

            "WARRIOR_ASSIGNED", "HELP_TRIP_STARTED", "PICKUP_TRIP_STARTED" -> {
                Log.e("=====", "WARRIOR_ASSIGNED")

                // A role containing "WARRIOR" gets the cancel-or-continue dialog. Any other role
                // goes to ShowWarriorNavigationActivity, with coordinates passed as strings.
                if (event.userRole.contains("WARRIOR")) {
                    showAcceperDialog(event)
                } else {

                    var intent =
                        Intent(this, ShowWarriorNavigationActivity::class.java)

                    intent.putExtra(
                        AppConstants.INTENT_REQUESTER_FROM_LAT,
                        event.requestorSourceLocation.latitude.toString()
                    )
                    intent.putExtra(
                        AppConstants.INTENT_REQUESTER_FROM_LONG,
                        event.requestorSourceLocation.longitude.toString()
                    )

                    if (event.requestorInitialDestinationLocation != null) {
                        intent.putExtra(
                            AppConstants.INTENT_REQUESTER_TO_LAT,
                            event.requestorInitialDestinationLocation!!.latitude.toString()
                        )
                        intent.putExtra(
                            AppConstants.INTENT_REQUESTER_TO_LONG,
                            event.requestorInitialDestinationLocation!!.longitude.toString()
                        )
                    } else {
                        // A missing destination is sent as the strings "0.0".
                        intent.putExtra(AppConstants.INTENT_REQUESTER_TO_LAT, "0.0")
                        intent.putExtra(AppConstants.INTENT_REQUESTER_TO_LONG, "0.0")
                    }

                    intent.putExtra(
                        AppConstants.INTENT_WARRIOR_LAT,
                        event.warriorCurrentLocation.latitude.toString()
                    )
                    intent.putExtra(
                        AppConstants.INTENT_WARRIOR_LONG,
                        event.warriorCurrentLocation.longitude.toString()
                    )

                    // Here INTENT_REQUESTER_VEHICLE_ID and INTENT_REQUESTER_ID carry the warrior's
                    // vehicle id and warriorId. The acceptor path in showAcceperDialog puts the
                    // requestor's ids under the same keys.
                    intent.putExtra(
                        AppConstants.INTENT_REQUESTER_VEHICLE_ID,
                        event.warriorVehicleId.toString()
                    )
                    intent.putExtra(AppConstants.INTENT_REQUESTER_ID, event.warriorId.toString())
                    intent.putExtra(
                        AppConstants.INTENT_REQUEST_ID,
                        event.requestId.toString()
                    )
                    startActivity(intent)
                    finish()
                }
            }
        }
    }

    /**
     * Closes the video overlay first. Otherwise it opens DashboardActivity and finishes this
     * screen.
     */
    override fun onBackPressed() {
        if (clVideoView.visibility == View.VISIBLE) {
            clVideoView.visibility = View.GONE
        } else {
            val intent = Intent(this@CommunityHelpActivity, DashboardActivity::class.java)
            startActivity(intent)
            finish()
        }

    }

    /**
     * Passes the broadcast connectivity state straight to the banner, which shows or hides it.
     */
    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        Log.e("--- ", "Community Help Screen Received response from Broadcast : " + event.get())
        var isConnected: Boolean = event.get()
        AppUtil.showinternetConnectionStatus(
            isConnected,
            R.id.community_help_connectivity_status,
            community_help_connectivity_status,
            container,
            600L
        )
    }

    /**
     * Stores the details for the video click, fills the tagline and goal text, and then lets
     * AppUtil.addReadMore work on the goal text view.
     */
    @Subscribe
    fun getMessage(event: CommunityDetailsResponse) {
        AppUtil.dismissDialog()
        communityDetails = event

        if (communityDetails.imageUrl == "some-link") {
        }

        tvVideoTagLine.text = communityDetails.tagLine
        tvCommunityGoalDescription.text = communityDetails.communityGoal

        AppUtil.addReadMore(
            communityDetails.communityGoal, tvCommunityGoalDescription, this)

    }

    /**
     * Rebuilds requestList from the response. Once a request has been tapped, entries equal to
     * openRequest are skipped but duplicates are kept. Before any tap, duplicates are dropped with
     * contains. Example: content [A, B, A] with nothing tapped gives [A, B]; with B tapped it
     * gives [A, A].
     */
    @Subscribe
    fun getMessage(event: WarriorOpenRequestResponse) {
        AppUtil.dismissDialog()
        requestList.clear()
        if (event.content.size > 0) {
            clRequestsFromWarriors.visibility = View.VISIBLE
            for (request in event.content) {
                if (::openRequest.isInitialized) {
                    if (openRequest != request) {
                        requestList.add(request)
                    }
                } else {
                    if (!requestList.contains(request)) {
                        requestList.add(request)
                    }
                }
            }
            // The adapter is rebuilt only here. An empty response hides the section and leaves the
            // previous adapter in place.
            setNewRequestRecyclerView()
        } else {
            clRequestsFromWarriors.visibility = View.GONE
        }
    }


    /**
     * Copies the content into a new list and rebuilds the grid. An empty result hides the whole
     * section.
     */
    @Subscribe
    fun getMessage(featuredWarriors: FeaturedWarriorsResponse) {
        AppUtil.dismissDialog()
        if (featuredWarriors.content.size > 0) {
            clFeaturedTribeWarriorsLayout.visibility = View.VISIBLE
            tribeWarriorList = ArrayList<Content>()
            for (content in featuredWarriors.content) {
                tribeWarriorList.add(content)
            }

            setTribeWarriorRecyclerView()

        } else {
            clFeaturedTribeWarriorsLayout.visibility = View.GONE
        }
    }

    /**
     * Routed by apiName. A successful leave resets the label and the flag. A join refetches user
     * details so that the flag is set from the server's isActive. A successful cancel by the
     * warrior goes to RequestCommunityHelpActivity.
     */
    @Subscribe
    fun getMessage(event: SuccessResponse) {
        AppUtil.dismissDialog()
        event?.let {
            when (event.apiName) {
                ("callLeaveAsWarrior") -> {
                    btnJoinAsWarrior.text = getString(R.string.be_a_tribe_warrior)
                    isUserCommunityHelpMember = false
                }

                ("callJoinAsWarrior") -> {

                    btnJoinAsWarrior.text = getString(R.string.leave_as_warrior)

                    if (AppUtil.isDialogRunning()) {
                        AppUtil.dismissDialog()
                    }
                    AppUtil.showDialog(this, "Loading...")
                    CommunityHelpServices().callGetUserDetails(
                        this@CommunityHelpActivity,
                        userDetailsResponse.userId!!
                    )
                }
                "callCancelHelpRequestByWarriorAPI" -> {
                    var intent =
                        Intent(
                            this@CommunityHelpActivity,
                            RequestCommunityHelpActivity::class.java
                        )
                    startActivity(intent)
                    finish()
                }
            }
        }
    }

    /**
     * Treats any ResponseBody as a join or leave result and picks the outcome from the current
     * button label. The join case refetches user details, just as the SuccessResponse path does.
     */
    @Subscribe
    fun getMessage(event: ResponseBody) {
        AppUtil.dismissDialog()
        if (btnJoinAsWarrior.text == getString(R.string.be_a_tribe_warrior)) {
            btnJoinAsWarrior.text = getString(R.string.leave_as_warrior)

            if (AppUtil.isDialogRunning()) {
                AppUtil.dismissDialog()
            }
            AppUtil.showDialog(this, "Loading...")
            CommunityHelpServices().callGetUserDetails(
                this@CommunityHelpActivity,
                userDetailsResponse.userId!!
            )

        } else {
            btnJoinAsWarrior.text = getString(R.string.be_a_tribe_warrior)
            isUserCommunityHelpMember = false
        }
    }

    /**
     * Routed by apiName, so the result depends on which call failed. Names not listed here are
     * only logged.
     */
    @Subscribe
    fun getMessage(error: ErrorResponse) {
        Log.e("===", "error : " + error.apiName)
        Log.e("===", "error : " + error.msg)
        when (error.apiName) {
            ("callGetUserOnGoingRequestDetails") -> {
                // Acted on only after a raise-request tap. The message must equal "No ongoing
                // request found for user" exactly to open the request screen; any other message is
                // shown as a toast.
                if (isRaiseRequestClicked) {
                    if (error.msg.equals("No ongoing request found for user")) {
                        val raiseRequestIntent =
                            Intent(this, RequestCommunityHelpActivity::class.java)
                        startActivity(raiseRequestIntent)
                        finish()
                    } else {
                        showToast(error.msg)
                    }
                }
            }

            ("callGetOpenRequestForWarrior") -> {
                // A failed open-request fetch hides the section.
                clRequestsFromWarriors.visibility = View.GONE
            }

            ("callGetUserDetails") -> {
                // Without user details, the user is treated as a non-member, so raise-request
                // shows the join prompt.
                isUserCommunityHelpMember = false
                showToast(error.msg)
            }
            "callGetUserReviews" -> {
                clCommunityReviewLayout.visibility = View.GONE
            }

            "callCancelHelpRequestByWarriorAPI" -> {
                // A failed cancel reopens the choice dialog with the stored ongoing-request
                // response. That response was set before the dialog first appeared.
                showAcceperDialog(userOnGoingRequestDetailsResponse)
            }
        }
    }

    /**
     * Copies the reviews and rebuilds the pager. An empty page hides the review section.
     */
    @Subscribe
    fun getMessage(event: UserReviewsResponse) {
        AppUtil.dismissDialog()
        if (event.content.size > 0) {
            clCommunityReviewLayout.visibility = View.VISIBLE
            userReviewList = ArrayList<ReviewContent>()
            for (content in event.content) {
                userReviewList.add(content)
            }
            Log.e("===", "event.content : " + event.content.size)
            setUserReviewViewPager()
        } else {
            clCommunityReviewLayout.visibility = View.GONE
        }
    }

    /**
     * Only closes the loading dialog and logs the event.
     */
    @Subscribe
    fun getMessage(event: VehicleHealthResponse) {
        AppUtil.dismissDialog()
        Log.e("=== ", "event : " + event)
    }

    /**
     * isActive sets the flag and the label. An inactive user is shown the join prompt each time
     * this response arrives, including on every resume.
     */
    @Subscribe
    fun getMessage(event: CommunityUserDetailsResponse) {
        AppUtil.dismissDialog()
        Log.e("=== ", "event : " + event)
        isUserCommunityHelpMember = event.isActive
        if (event.isActive) {
            btnJoinAsWarrior.text = getString(R.string.leave_as_warrior)
        } else {
            btnJoinAsWarrior.text = getString(R.string.be_a_tribe_warrior)
            showCommunityHelpMemberDialog()

        }
    }

    /**
     * Removes the row stored at tap time and refreshes. The whole section is hidden once the
     * adapter has no rows left.
     */
    @Subscribe
    fun getMessage(event: AcceptWarriorHelpResponse) {
        AppUtil.dismissDialog()
        Log.e("===", "selectedPosition : " + selectedPosition)
        newRequestListAdapter.removeAt(selectedPosition)
        newRequestListAdapter.notifyDataSetChanged()

        if (newRequestListAdapter.itemCount == 0) {
            clRequestsFromWarriors.visibility = View.GONE
        }
    }

    // This Function is Used to Play Help Video
    fun playVideo(videoUrl: String) {
        // Offline: shows a toast and leaves the overlay hidden.
        if (AppUtil.isConnected()) {
            if (AppUtil.isDialogRunning()) {
                AppUtil.dismissDialog()
            }
            AppUtil.showDialog(this, "Loading...")
            if (clVideoView.visibility == View.GONE) {
                clVideoView.visibility = View.VISIBLE
            }
            // Get the URL from String VideoURL
            uri = Uri.parse(videoUrl)

            //Create a object of MediaController
            var mediaController = MediaController(this)

            //Set MediaController to VideoView
            videoView!!.setMediaController(mediaController)

            //Set Video URL to VideoView
            videoView!!.setVideoURI(uri)

            // The loading dialog stays up until the video is prepared or fails. Both listeners
            // below dismiss it.
            videoView!!.requestFocus()

            //start the Video
            videoView!!.start()
            videoView!!.setOnPreparedListener {
                AppUtil.dismissDialog()
                // The controller is anchored only once the video is prepared.
                mediaController.setAnchorView(videoView)
            }

            videoView!!.setOnCompletionListener {
                Log.e("===== ", "====== Video Finished =======")
                // Clears the source after playback, so the next play builds it again from
                // communityDetails.
                videoView!!.setVideoURI(null)
            }

            // With the error handled here, VideoView does not show its own error dialog. The
            // overlay stays open.
            videoView!!.setOnErrorListener { mp, what, extra ->
                AppUtil.dismissDialog()
                true // Return true to indicate that the error has been handled
            }

        } else {
            var msg = resources.getString(R.string.no_internet_connection)
            showToast(msg)
        }

    }


    //View Pager Implementation
    private inner class UserReviewPagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {
            /**
             * Collects every fragment that createFragment returns.
             */
            val fragments: MutableList<Fragment> = mutableListOf()

            override fun getItemCount(): Int {
                // Reads the current userReviewList, which is replaced before showViewPager builds
                // a new adapter.
                return userReviewList.size

            }

            /**
             * One UserReviewFragment per review, chosen by page index.
             */
            override fun createFragment(position: Int): Fragment {
                val userReview = userReviewList[position]
                val fragment = UserReviewFragment.newInstance(userReview)
                fragments.add(fragment)
                return fragment
            }
    }

    /**
     * "Yes" cancels the warrior's current help, sending the warrior location, warriorId and
     * vehicle id. Success then goes to RequestCommunityHelpActivity, and failure reopens this
     * dialog. "No" continues the existing help in AcceptorNavigationActivity, using the
     * requestor's data.
     */
    fun showAcceperDialog(event: UserOnGoingRequestDetailsResponse) {

        val dialog = MultipleCustomDialog(
            this@CommunityHelpActivity,
            "Warning",
            "You have ongoing help request. Do you want to raise a new request?",
            "Yes", "No",
            { dialog ->

                dialog.dismiss()

                // Offline: nothing is sent and only the banner is shown.
                if (AppUtil.isConnected()) {
                    AppUtil.showDialog(this, "Loading...")

                    var warriorLocation: WarriorLocation = WarriorLocation(event.warriorCurrentLocation.latitude
                        , event.warriorCurrentLocation.longitude)
                    CommunityHelpServices().callCancelHelpRequestByWarriorAPI(
                        this@CommunityHelpActivity,
                        CancelHelpByWarriorBody(event.requestId.toString(), warriorLocation),
                        event.warriorId,
                        event.warriorVehicleId)
                } else {
                    if (community_help_connectivity_status.visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                            community_help_connectivity_status,
                            container,
                            600L
                        )
                    }
                }
            },
            { dialog ->
                dialog.dismiss()

                var intent: Intent =
                    Intent(this, AcceptorNavigationActivity::class.java)
                intent.putExtra(
                    AppConstants.INTENT_REQUESTER_FROM_LAT,
                    event.requestorSourceLocation.latitude.toString()
                )
                intent.putExtra(
                    AppConstants.INTENT_REQUESTER_FROM_LONG,
                    event.requestorSourceLocation.longitude.toString()
                )
                if (event.requestorInitialDestinationLocation != null) {
                    intent.putExtra(
                        AppConstants.INTENT_REQUESTER_TO_LAT,
                        event.requestorInitialDestinationLocation!!.latitude.toString()
                    )
                    intent.putExtra(
                        AppConstants.INTENT_REQUESTER_TO_LONG,
                        event.requestorInitialDestinationLocation!!.longitude.toString()
                    )
                } else {
                    // A missing destination is sent as the strings "0.0", as in the navigation
                    // path.
                    intent.putExtra(AppConstants.INTENT_REQUESTER_TO_LAT, "0.0")
                    intent.putExtra(AppConstants.INTENT_REQUESTER_TO_LONG, "0.0")
                }
                intent.putExtra(
                    AppConstants.INTENT_WARRIOR_LAT,
                    event.warriorCurrentLocation.latitude.toString()
                )
                intent.putExtra(
                    AppConstants.INTENT_WARRIOR_LONG,
                    event.warriorCurrentLocation.longitude.toString()
                )
                // This path passes the requestor's vehicle id and requestorId under the requester
                // keys.
                intent.putExtra(
                    AppConstants.INTENT_REQUESTER_VEHICLE_ID,
                    event.requestorVehicleId.toString()
                )
                intent.putExtra(
                    AppConstants.INTENT_REQUESTER_ID,
                    event.requestorId.toString()
                )
                intent.putExtra(AppConstants.INTENT_REQUEST_ID, event.requestId.toString())
                startActivity(intent)
                finish()
            })
        // Lets the user dismiss the dialog without choosing, which leaves the screen unchanged.
        dialog.setCancelable(true)
    }

    /**
     * "Yes" calls callJoinAsWarrior. Its result arrives as a SuccessResponse named
     * "callJoinAsWarrior" or as a ResponseBody, and both refetch user details. "No" only closes
     * the dialog.
     */
    fun showCommunityHelpMemberDialog() {

        val dialog = MultipleCustomDialog(
            this@CommunityHelpActivity,
            "Warning",
            resources.getString(R.string.community_help_not_a_warrior_message),
            "Yes", "No",
            { dialog ->

                dialog.dismiss()

                if (AppUtil.isDialogRunning()) {
                    AppUtil.dismissDialog()
                }
                AppUtil.showDialog(this, "Joining as warrior...")
                CommunityHelpServices().callJoinAsWarrior(
                    this@CommunityHelpActivity,
                    JoinOrLeaveAsWarriorBody(userDetailsResponse.userId!!)
                )

            },
            { dialog ->
                dialog.dismiss()
            })
    }
}
