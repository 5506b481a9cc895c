/*
 * Shows the notifications for the user's vehicles and lets the user act on them. Lists are fetched
 * through NotificationService on every resume and on pull-to-refresh, and the results come back to
 * the @Subscribe getMessage overloads instead of as return values. The received list is copied
 * into updatedNotificationList, counted for unread items, sorted, and bound to
 * NotificationListAdapter with two click listeners: a row click that marks the item read, and an
 * action-button click that also routes by the button's label. Community-help lookups first store
 * seletcetdNotification, or metadata and screenName, and the matching response handler reads those
 * fields to pick the next screen. So the fields must be set before the service call.
 */
package com.peldera.pvcvp.controller.activities.notification

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener

import com.google.gson.Gson
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.notification.NotificationBody
import com.peldera.pvcvp.api.retrofit.ApiClient
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.controller.activities.communityhelp.AcceptorNavigationActivity
import com.peldera.pvcvp.controller.activities.communityhelp.CommunityHelpActivity
import com.peldera.pvcvp.controller.activities.communityhelp.ShowWarriorNavigationActivity
import com.peldera.pvcvp.controller.activities.drivingbehaviour.DrivingBehaviourActivity
import com.peldera.pvcvp.controller.activities.servicestation.ServiceStationActivity
import com.peldera.pvcvp.controller.activities.subscription.SubscriptionListActivity
import com.peldera.pvcvp.controller.activities.trakemycar.TrackMyCarActivity
import com.peldera.pvcvp.controller.activities.tribes.TribesActivity
import com.peldera.pvcvp.controller.adapters.NotificationListAdapter
import com.peldera.pvcvp.listeners.RecyclerViewItemClickListener
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.communityhelp.ongoingrequest.UserOnGoingRequestDetailsResponse
import com.peldera.pvcvp.model.communityhelp.requestdetails.CommunityRequestDetailsResponse
import com.peldera.pvcvp.model.notifications.CommunityHelpMetadata
import com.peldera.pvcvp.model.notifications.NotificationResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.services.CommunityHelpServices
import com.peldera.pvcvp.services.NotificationService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.dialog.SingleCustomDialog
import com.peldera.pvcvp.utils.event_bus.GlobalBusUtil
import com.peldera.pvcvp.utils.http_errors.HttpErrorUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.utils.showLongToast
import com.peldera.pvcvp.utils.showToast

import java.io.IOException

import kotlinx.android.synthetic.main.activity_notification.*

import okhttp3.ResponseBody

import org.greenrobot.eventbus.Subscribe

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationActivity : BusBaseActivity(), OnRefreshListener {

    /**
     * Recomputed from scratch in setRecyclerView by counting items whose status is "UNREAD". It is
     * decremented after each successful mark-as-read, and it drives the toolbar title text.
     */
    var unreadNotificationCount = 0
    /**
     * Parsed in onCreate from the JSON stored under spUserInfo. It is lateinit, so reading it
     * before onCreate throws. Its userId is force-unwrapped when a VIEW DETAILS lookup starts.
     */
    lateinit var userDetailsResponse: UserDetailsResponse
    /**
     * Cleared and refilled by the list event handler, then sorted in place. This same instance is
     * handed to the adapter. Click positions index straight into it, which only works while the
     * adapter shows items in this list's order.
     */
    var updatedNotificationList: ArrayList<NotificationResponse> = arrayListOf()
    /**
     * Stays null until setRecyclerView runs with a non-empty list. It is force-unwrapped in the
     * mark-as-read success path.
     */
    var myAdapter: NotificationListAdapter? = null
    val gson: Gson = Gson()
    /**
     * Set from the clicked notification just before callGetCommunityRequestDetails. The
     * CommunityRequestDetailsResponse handler serializes it to JSON in its fallback branch, and
     * reading it there without a prior click throws UninitializedPropertyAccessException.
     */
    lateinit var metadata: CommunityHelpMetadata
    /**
     * Holds the alert name read by the UserOnGoingRequestDetailsResponse handler. Its initial
     * empty value matches none of that handler's branches, so a response arriving then navigates
     * nowhere.
     */
    var seletcetdNotification: String = ""
    /**
     * Alert name that the community-request fallback branch forwards to the dashboard as
     * INTENT_NOTIFICATION_NAME.
     */
    var screenName: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_notification)

        AppUtil.remoteCommandStatusWithProgress(this,connection_progressbar)

        // The profile parsed here is kept for userId. The refresh and resume paths reparse the
        // stored JSON each time rather than reuse this copy, so they see any later change to the
        // stored vehicles.
        val userDetailsData = SPUtil.getString(this, this.getString(R.string.spUserInfo))
        userDetailsResponse = gson.fromJson(userDetailsData,
                UserDetailsResponse::class.java)

        // The spinner is stopped at once, and the results arrive later through
        // getMessage(ArrayList). The request body is built exactly as in onResume.
        pull_to_refresh_layout.setOnRefreshListener {
            pull_to_refresh_layout.isRefreshing = false
            val selectedVid = SPUtil.getString(this, getString(R.string.spVid))!!
            if (AppUtil.isConnected()) {
                val body = NotificationBody()
                val userDetailsData =
                        SPUtil.getString(this, getString(R.string.spUserInfo))
                val userDetails =
                        Gson().fromJson(userDetailsData, UserDetailsResponse::class.java)
                val vehicleIds = arrayListOf<String>()
                userDetails.vehicles.forEach {
                    // Only vehicles whose validity end date is not expired contribute their
                    // chassis number. For example, with three vehicles where one has expired,
                    // vehicleIds ends up with two entries.
                    if (!it.validityEndDateTime?.let { date -> AppUtil.isExpired(date) }!!) {
                        vehicleIds.add(it.chassisNumber)
                    }
                }
                body.vehicleIds = vehicleIds
                NotificationService().callGetNotificationListAPI(this, body)

            } else {
                // The banner is shown only when it is currently hidden, so repeated pulls while
                // offline do not replay its 600 ms animation.
                if (connectivity_status.visibility == View.GONE) {
                    AppUtil.showinternetConnectionStatus(AppUtil.isConnected(), R.id.connectivity_status,
                            connectivity_status, container, 600)
                }
            }
        }
        pull_to_refresh_layout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark)

        // Mirrors onBackPressed. CLEAR_TOP with NEW_TASK brings back an existing DashboardActivity
        // and drops the activities above it instead of stacking a new one, then this screen
        // finishes.
        toolbar_iv_back.setOnClickListener {
            val intent = Intent(this, DashboardActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        }

    }

    /**
     * Does nothing for an empty list, so callers must switch to the empty-state view themselves.
     * Each call builds a fresh layout manager and adapter over the whole list rather than updating
     * the existing adapter.
     */
    fun setRecyclerView() {
        if (updatedNotificationList.isNotEmpty()) {
            // The count is reset before recounting so that repeated calls do not accumulate. For
            // example, statuses UNREAD, READ, UNREAD give 2, and the title becomes "Notifications
            // (2)".
            unreadNotificationCount = 0
            for (notification in updatedNotificationList) {
                if (notification.status == "UNREAD")
                    unreadNotificationCount++
            }

            if (unreadNotificationCount == 0) {
                tvNotificationCount.text = "Notifications"
            } else {
                tvNotificationCount.text = "Notifications ($unreadNotificationCount)"
            }

            pull_to_refresh_layout.isRefreshing = false
            val notificationList = ArrayList<NotificationResponse>()
            val sortedList = ArrayList<NotificationResponse>()
            // Newest first, then unread ahead of read
            updatedNotificationList.sortWith { o1, o2 -> o2.sentDateTime.compareTo(o1.sentDateTime) }
            // sortWith on a MutableList is stable, so this second pass keeps the date order from
            // the line above inside each status group. The descending string comparison puts
            // "UNREAD" first because 'U' sorts after 'R'. For example, A(UNREAD, oldest), B(READ,
            // middle), C(UNREAD, newest) become C,B,A after the first pass and C,A,B after this
            // one.
            updatedNotificationList.sortWith { o1, o2 -> o2.status.compareTo(o1.status) }
            val linearLayoutManager = LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL,
                    false)
            rv_notification_list.layoutManager = linearLayoutManager
            // Row-click listener. It records the analytics event and marks the item read only when
            // online. Offline it just reveals the connectivity banner, and the item keeps its
            // UNREAD status.
            myAdapter = NotificationListAdapter(updatedNotificationList, this,
                    object : RecyclerViewItemClickListener {
                        override fun onItemClick(view: View, position: Int) {
                            AnalyticsConstants.trackAnalyticsClickEvent("Notification_Screen",
                                    "notification_click",
                                    "Notification")
                            Log.e("Delete Dismiss", position.toString())
                            if (AppUtil.isConnected()) {
                            // The row's tv_status view is passed along so the success callback can
                            // hide that badge directly.
                            callChangeNotificationStatus(
                                this@NotificationActivity,
                                updatedNotificationList[position].id, position, view.findViewById(R.id.tv_status)
                            )
                            }else {
                                    if (connectivity_status.visibility == View.GONE) {
                                        AppUtil.showinternetConnectionStatus(
                                            AppUtil.isConnected(),
                                            R.id.connectivity_status,
                                            connectivity_status,
                                            container,
                                            600
                                        )
                                    }
                                }
                        }
                    }, object : RecyclerViewItemClickListener {
                // Action-button listener. It marks the item read without checking connectivity,
                // then dispatches on the button's visible text. Matching is exact and
                // case-sensitive, and any label not listed below does nothing beyond the
                // mark-as-read call.
                override fun onItemClick(view: View, position: Int) {
                    Log.e("Delete Dismiss", position.toString())
                    callChangeNotificationStatus(
                        this@NotificationActivity,
                        updatedNotificationList[position].id,
                        position,
                        view.findViewById(R.id.tv_status)
                    )
                    val btnTitle = view.findViewById<TextView>(R.id.tvTwo).text.toString()
                    when (btnTitle) {


                        "EXPLORE TRIBES" -> {
                            val intent = Intent(this@NotificationActivity, TribesActivity::class.java)
                            startActivity(intent)
                        }

                        "RENEW NOW" -> {
                            val intent = Intent(this@NotificationActivity,
                                    SubscriptionListActivity::class.java)
                            // Tells SubscriptionListActivity that it was opened with the
                            // "dashboard" source value.
                            intent.putExtra("source", "dashboard")
                            startActivity(intent)
                        }

                        "TRACK MY CAR" -> {
                            val intent = Intent(this@NotificationActivity,
                                    TrackMyCarActivity::class.java)
                            startActivity(intent)
                        }

                        "DRIVING BEHAVIOUR" -> {
                            val intent = Intent(this@NotificationActivity,
                                    DrivingBehaviourActivity::class.java)
                            startActivity(intent)
                        }

                        "CONTACT RSA" -> {
                            // Starts a call to the customer-care number held in AppConstants.
                            AppUtil.callingIntent(this@NotificationActivity,
                                    AppConstants.CUSTOMERCARE)
                        }

                        "VIEW SERVICE STATIONS" -> {
                            val intent = Intent(this@NotificationActivity, ServiceStationActivity::class.java)
                            startActivity(intent)
                        }

                        "VIEW MORE" -> {
                            // Opens the notification's redirectUrl in whichever app handles that
                            // URI.
                            val intent = Intent(Intent.ACTION_VIEW,Uri.parse(updatedNotificationList[position].redirectUrl))
                            startActivity(intent)

                        }
                        "VIEW DETAILS" -> {
                            // Two lookup paths exist. HelpAcceptedAlert fetches the user's ongoing
                            // request by userId, and the response handler switches on the stored
                            // alert name. Every other alert fetches request details by
                            // metadata.requestId, and metadata and screenName are stored for that
                            // response's dashboard hand-off.
                            if (updatedNotificationList[position].alertName == "HelpAcceptedAlert") {
                                this@NotificationActivity.seletcetdNotification = updatedNotificationList[position].alertName
                                // This progress dialog is closed by the matching response handler
                                // or by the ErrorResponse handler.
                                AppUtil.showDialog(this@NotificationActivity, "Fetching details...")
                                val communityHelpServices = CommunityHelpServices()
                                communityHelpServices.callGetUserOnGoingRequestDetails(
                                    this@NotificationActivity,
                                    userDetailsResponse.userId!!
                                )

                            } else {
                                this@NotificationActivity.metadata = updatedNotificationList[position].metadata
                                this@NotificationActivity.screenName = updatedNotificationList[position].alertName
                                AppUtil.showDialog(this@NotificationActivity, "Fetching details...")
                                val communityHelpServices = CommunityHelpServices()
                                communityHelpServices.callGetCommunityRequestDetails(
                                    this@NotificationActivity,
                                    userDetailsResponse.userId!!,
                                    updatedNotificationList[position].metadata.requestId
                                )

                            }
                        }
                    }
                }
            })
            rv_notification_list.adapter = myAdapter
        }
    }

    /**
     * Redraws only from the list already held and makes no network call. It toggles between the
     * tvNodata text and the list in the same way as the list event handler.
     */
    override fun onRefresh() {
        if (updatedNotificationList.size > 0) {
            tvNodata.visibility = View.GONE
            rv_notification_list.visibility=View.VISIBLE
            setRecyclerView()
        }else{
            tvNodata.visibility = View.VISIBLE
            rv_notification_list.visibility=View.GONE
        }
    }


    /**
     * Always returns to the dashboard rather than to whatever screen opened this one, using the
     * same flags as the toolbar back button.
     */
    override fun onBackPressed() {
        val intent = Intent(this, DashboardActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    override fun onStart() {
        super.onStart()
        // startTime is stamped on start and again on resume. onPause stamps endTime just before
        // calling getTimeSpentOnScreen for "Notification_Screen".
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime",AppConstants.startTime.toString())
    }

    override fun onPause() {
        super.onPause()
        AppConstants.endTime = System.currentTimeMillis()
        AppUtil.getTimeSpentOnScreen("Notification_Screen")
    }

    /**
     * Refetches on every resume, so returning from another screen shows current read states. When
     * the connection is back and the banner is still visible, it is passed the connected state.
     * The progress dialog opened here is dismissed by the list or error handler.
     */
    override fun onResume() {
        super.onResume()
        AppConstants.startTime = System.currentTimeMillis()

        if (AppUtil.isConnected()) {
            if (connectivity_status.visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(), R.id.connectivity_status,
                    connectivity_status, container, 600)
            }
            AppUtil.showDialog(this)
            val body = NotificationBody()
            val userDetailsData = SPUtil.getString(this, getString(R.string.spUserInfo))
            val userDetails = Gson().fromJson(userDetailsData, UserDetailsResponse::class.java)
            val vehicleIds = arrayListOf<String>()
            // Same vehicle filter as the pull-to-refresh path: only chassis numbers of vehicles
            // that have not expired are sent.
            userDetails.vehicles.forEach {
                if (!it.validityEndDateTime?.let { date -> AppUtil.isExpired(date) }!!) {
                    vehicleIds.add(it.chassisNumber)
                }
            }
            body.vehicleIds = vehicleIds
            NotificationService().callGetNotificationListAPI(this, body)
        } else {
            if (connectivity_status.visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(), R.id.connectivity_status,
                    connectivity_status, container, 600)
            }
        }

    }

    @Subscribe
    fun getMessage(error: ErrorResponse) {
        AppUtil.dismissDialog()
        if (error.apiName == "callGetUserOnGoingRequestDetails") {
            showLongToast(this, error.msg)
        }
    }
    @Subscribe
    fun getMessage(event: ArrayList<NotificationResponse>) {
        AppUtil.dismissDialog()
        Log.e("===", "Notification List size : " + event.size)
        updatedNotificationList.clear()
        for (response in event) {
            updatedNotificationList.add(response)
        }

        if (updatedNotificationList.size > 0) {
            tvNodata.visibility = View.GONE
            rv_notification_list.visibility=View.VISIBLE
            setRecyclerView()
        }else{
            tvNodata.visibility = View.VISIBLE
            rv_notification_list.visibility=View.GONE
        }

    }

    @Subscribe
    fun getMessage(event: UserOnGoingRequestDetailsResponse) {
        AppUtil.dismissDialog()
        Log.e("===", "seletcetdNotification : " + seletcetdNotification)
        val userRoleKey = resources.getString(R.string.spCommunityUserRole)
        SPUtil.setString(this, userRoleKey, event.userRole)
        when (seletcetdNotification) {
            "NearbyHelpRequestRaisedAlert" -> {
                // No navigation for this alert
            }
            "HelpAcceptedAlert" -> {
                val intent = Intent(this, AcceptorNavigationActivity::class.java)
                // All coordinates and ids are passed as strings, so the receiving screen must
                // parse them back into numbers.
                intent.putExtra(AppConstants.INTENT_REQUESTER_FROM_LAT,
                    event.requestorSourceLocation.latitude.toString())
                intent.putExtra(AppConstants.INTENT_REQUESTER_FROM_LONG,
                    event.requestorSourceLocation.longitude.toString())
                intent.putExtra(AppConstants.INTENT_REQUESTER_TO_LAT,
                    event.requestorInitialDestinationLocation.latitude.toString())
                intent.putExtra(AppConstants.INTENT_REQUESTER_TO_LONG,
                    event.requestorInitialDestinationLocation.longitude.toString())
                intent.putExtra(AppConstants.INTENT_WARRIOR_LAT,
                    event.warriorCurrentLocation.latitude.toString())
                intent.putExtra(AppConstants.INTENT_WARRIOR_LONG,
                    event.warriorCurrentLocation.longitude.toString())
                intent.putExtra(AppConstants.INTENT_REQUESTER_VEHICLE_ID,
                    event.requestorVehicleId.toString())
                intent.putExtra(AppConstants.INTENT_REQUESTER_ID, event.requestorId.toString())
                intent.putExtra(AppConstants.INTENT_REQUEST_ID, event.requestId.toString())
                startActivity(intent)
                finish()
            }
            "WarriorReachedAlert" -> {
                // The reached alert opens the acceptor navigation only for the "WARRIOR" role.
                if (event.userRole == "WARRIOR") {

                    val intent = Intent(this, AcceptorNavigationActivity::class.java)
                    intent.putExtra(AppConstants.INTENT_REQUESTER_FROM_LAT,
                        event.requestorSourceLocation.latitude.toString())
                    intent.putExtra(AppConstants.INTENT_REQUESTER_FROM_LONG,
                        event.requestorSourceLocation.longitude.toString())
                    intent.putExtra(AppConstants.INTENT_REQUESTER_TO_LAT,
                        event.requestorInitialDestinationLocation.latitude.toString())
                    intent.putExtra(AppConstants.INTENT_REQUESTER_TO_LONG,
                        event.requestorInitialDestinationLocation.longitude.toString())
                    intent.putExtra(AppConstants.INTENT_WARRIOR_LAT,
                        event.warriorCurrentLocation.latitude.toString())
                    intent.putExtra(AppConstants.INTENT_WARRIOR_LONG,
                        event.warriorCurrentLocation.longitude.toString())
                    intent.putExtra(AppConstants.INTENT_REQUESTER_VEHICLE_ID,
                        event.requestorVehicleId.toString())
                    intent.putExtra(AppConstants.INTENT_REQUESTER_ID, event.requestorId.toString())
                    intent.putExtra(AppConstants.INTENT_REQUEST_ID, event.requestId.toString())
                    // This extra is the only one that differs from the HelpAcceptedAlert hand-off;
                    // it tells the navigation screen which notification opened it.
                    intent.putExtra(AppConstants.INTENT_NOTIFICATION_NAME, AppConstants.WARRIOR_REACHED_NOTIFICATION)
                    startActivity(intent)
                    finish()
                }
            }
            "WarriorArrivedAlert" -> {
                // The arrived alert is handled only for users whose role is not "WARRIOR"; they
                // are sent to the screen that shows the warrior's route.
                if (event.userRole != "WARRIOR") {
                    val intent = Intent(this, ShowWarriorNavigationActivity::class.java)
                    intent.putExtra(AppConstants.INTENT_REQUESTER_FROM_LAT,
                        event.requestorSourceLocation.latitude.toString())
                    intent.putExtra(AppConstants.INTENT_REQUESTER_FROM_LONG,
                        event.requestorSourceLocation.longitude.toString())
                    intent.putExtra(AppConstants.INTENT_REQUESTER_TO_LAT,
                        event.requestorInitialDestinationLocation.latitude.toString())
                    intent.putExtra(AppConstants.INTENT_REQUESTER_TO_LONG,
                        event.requestorInitialDestinationLocation.longitude.toString())
                    intent.putExtra(AppConstants.INTENT_WARRIOR_LAT,
                        event.warriorCurrentLocation.latitude.toString())
                    intent.putExtra(AppConstants.INTENT_WARRIOR_LONG,
                        event.warriorCurrentLocation.longitude.toString())
                    intent.putExtra(AppConstants.INTENT_REQUESTER_VEHICLE_ID,
                        event.requestorVehicleId.toString())
                    intent.putExtra(AppConstants.INTENT_REQUESTER_ID, event.requestorId.toString())
                    intent.putExtra(AppConstants.INTENT_REQUEST_ID, event.requestId.toString())
                    startActivity(intent)
                    finish()
                }
            }
        }
    }


    @Subscribe
    fun getMessage(event: CommunityRequestDetailsResponse) {
        if (AppUtil.isDialogRunning()) {
            AppUtil.dismissDialog()
        }

        var isToShowPopUp = true
        var message = ""

        when (event.status) {
            "HELP_TRIP_STARTED", "PICKUP_TRIP_STARTED" -> {
                isToShowPopUp = false
                val intent = Intent(applicationContext, CommunityHelpActivity::class.java)
                startActivity(intent)
                finish()
            }

            "TIMED_OUT" -> {
                isToShowPopUp = true
                message = "Community request you are trying to view is expired."
            }

            "COMPLETED" -> {
                isToShowPopUp = true
                message = "Community request you are trying to view is completed."
            }

            "CANCELLED", "WARRIOR_CANCELLED" -> {
                isToShowPopUp = true
                message = "Community request you are trying to view is cancelled."
            }

            else -> {
                isToShowPopUp = false
                // Both flags are stored as the string "false", not as booleans, before the
                // dashboard takes over the request.
                SPUtil.setString(applicationContext, resources.getString(R.string.spIsRequestSkipped), "false")
                SPUtil.setString(applicationContext, resources.getString(R.string.spIsRequestAccepted), "false")
                val intent =
                    Intent(applicationContext, DashboardActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val value = Gson().toJson(metadata)
                // Under the INTENT_REQUEST_ID key the whole metadata object goes as JSON, not just
                // its requestId, so the dashboard must parse it.
                intent.putExtra(AppConstants.INTENT_REQUEST_ID, value.toString())
                intent.putExtra(AppConstants.INTENT_NOTIFICATION_NAME, screenName)
                intent.putExtra(AppConstants.INTENT_REQUEST_ACCEPTED, false)
                startActivity(intent)
                finish()
            }
        }
        if (isToShowPopUp) {
            // Popup with an empty title and a single "OKAY" button that only dismisses it; the
            // user stays on this screen.
            SingleCustomDialog(this,
                "",
                message,
                "OKAY",
                { dialog -> dialog.dismiss()
                }, false)
        }
    }

    /**
     * On success the status badge is hidden and the item set to READ. The count is decremented but
     * never below zero. setRecyclerView then recounts and re-sorts, so the item moves into the
     * read group. The item is looked up again by notification_Id when the response arrives, since
     * position may be stale by then.
     */
    fun callChangeNotificationStatus(mActivity: Activity, notification_Id: String, position: Int, view: View) {
        // The vehicle id is read from preferences under spVid and force-unwrapped, so a missing
        // value throws before the request is queued. The call is asynchronous, and the callback
        // runs after the list may have been rebuilt.
        ApiClient.getApiInterfaceWithToken(mActivity)
            .markNotificationAsRead(
                SPUtil.getString(mActivity, getString(R.string.spVid))!!, notification_Id)
            .enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>,
                ) {
                    if (response.isSuccessful) {
                        view.visibility = View.GONE
                        val index = updatedNotificationList.indexOfFirst { it.id == notification_Id }
                        if (index >= 0) updatedNotificationList[index].status = "READ"
                        if (unreadNotificationCount > 0) {
                            unreadNotificationCount -= 1
                        }
                        if (unreadNotificationCount == 0) {
                            tvNotificationCount.text = "Notifications"
                        } else {
                            tvNotificationCount.text = "Notifications ($unreadNotificationCount)"
                        }
                        if (index >= 0) myAdapter!!.notifyItemChanged(index)
                        setRecyclerView()
                        // After a successful mark-as-read, the String "TRUE" is posted on the
                        // global bus for any subscriber that listens for strings.
                        GlobalBusUtil.optBus().post("TRUE")

                    } else if (response.code() == 404) {
                        // A 404 is sent through the bus as an ErrorResponse rather than to
                        // HttpErrorUtil. All other failure codes get the generic handling below.
                        val errorResponse = ErrorResponse("Resource Not Found")
                        GlobalBusUtil.optBus().post(errorResponse)
                    } else {
                        AppUtil.dismissDialog()
                        // HttpErrorUtil receives the status code and the request URL to choose its
                        // handling.
                        val handleError = HttpErrorUtil(response.code(),
                            mActivity,
                            response.raw().request.url.toString())
                        handleError.handelErrorCode()
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    // A toast appears only for IOException, which covers network failures. Any
                    // other throwable just closes the progress dialog.
                    if (t is IOException) {
                        showToast(mActivity, mActivity.getString(R.string.internet_issue))
                    }
                    AppUtil.dismissDialog()
                }
            })
    }

    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        // Uses the same 600 ms animation as the other banner calls, but looks the views up by id
        // instead of through the synthetic properties.
        val networkStatus = event.get()
        val animationDuration = 600L
        AppUtil.showinternetConnectionStatus(networkStatus,
            R.id.connectivity_status,
            findViewById<LinearLayout>(R.id.connectivity_status),
            findViewById<RelativeLayout>(R.id.container),
            animationDuration)
    }
}
