/*
 * Drives the account home screen: a pager of the user's vehicles, a profile header and rows that
 * open other activities. onResume calls initValues, which sends the driving-rating request and the
 * user-details request; their replies come back through the EventBus @Subscribe getMessage
 * overloads. The MySpaceUserDetailsResponse handler filters and orders the vehicles, rebuilds the
 * vehicles list and userDetailsResponse, then calls init to build the pager and header, so init
 * depends on that handler having run first. The arrow buttons call updateCarDetails, which writes
 * the chosen vehicle's fields into SPUtil preferences and AppConstants for other screens to read
 * and, on a vehicle change, requests its health data and calls updateValues to refetch. The logout
 * and child-deregister replies wipe the session preferences and restart the task at LoginActivity.
 */
package com.peldera.pvcvp.controller.fragments.myspace

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.PopupMenu
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.peldera.pvcvp.BusBaseFragment
import com.peldera.pvcvp.GlideApp
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.onboarding.UserProfileBody
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.controller.activities.EmergencyContactsActivity
import com.peldera.pvcvp.controller.activities.apptour.AppTourActivity
import com.peldera.pvcvp.controller.activities.communityhelp.CommunityHelpActivity
import com.peldera.pvcvp.controller.activities.drivingbehaviour.DriveAnalyticsActivity
import com.peldera.pvcvp.controller.activities.drivingbehaviour.DrivingBehaviourActivity
import com.peldera.pvcvp.controller.activities.monthlyreport.MonthlyReportActivity
import com.peldera.pvcvp.controller.activities.mydocument.MyDocumentListActivity
import com.peldera.pvcvp.controller.activities.onboarding.LoginActivity
import com.peldera.pvcvp.controller.activities.profile.ProfileActivity
import com.peldera.pvcvp.controller.activities.servicebooking.ServiceBookingDashboardActivity
import com.peldera.pvcvp.controller.activities.settings.MyCarSettingsActivity
import com.peldera.pvcvp.controller.activities.subscription.SubscriptionListActivity
import com.peldera.pvcvp.controller.activities.timefence.TimeFenceActivity
import com.peldera.pvcvp.controller.activities.tribes.TribesActivity
import com.peldera.pvcvp.controller.activities.weather.WeatherActivity
import com.peldera.pvcvp.controller.adapters.MyCarsPagerAdapter
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.childaccount.DeleteChildAccountResponse
import com.peldera.pvcvp.model.drivingbehaviour.DrivingBehaviourOverallRating
import com.peldera.pvcvp.model.onboarding.MySpaceUserDetailsResponse
import com.peldera.pvcvp.model.onboarding.Vehicle
import com.peldera.pvcvp.model.streaming.VehicleHealthResponse
import com.peldera.pvcvp.model.streaming.VehicleStateResponse
import com.peldera.pvcvp.observer.RemoteCommandViewModel
import com.peldera.pvcvp.services.ChildAccountService
import com.peldera.pvcvp.services.DriverBehaviourService
import com.peldera.pvcvp.services.MyJobIntentService
import com.peldera.pvcvp.services.NotificationService
import com.peldera.pvcvp.services.OnBoardingService
import com.peldera.pvcvp.services.VehicleService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.CustomCallback
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.dialog.MultipleCustomDialog
import com.peldera.pvcvp.utils.dialog.NewAppRedirectionDialog
import com.peldera.pvcvp.utils.dialog.NewAppRedirectionForRegistrationDialog
import com.peldera.pvcvp.utils.dialog.SingleCustomcenterDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import okhttp3.ResponseBody
import org.greenrobot.eventbus.Subscribe
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Locale

class NewMySpaceFragment : BusBaseFragment() {
    /**
     * Reassigned just before each startActivity call in the click and event handlers; being
     * lateinit, a read before its first assignment throws.
     */
    lateinit var i: Intent
    /**
     * Set in init; the arrow listeners and the expiry dialog use it with !!, so they throw if
     * triggered before init runs. Swiping is turned off in init, so page changes come from code:
     * the arrows, the expiry dialog and the delayed jump in init.
     */
    private var viewPager2: ViewPager2? = null
    /**
     * Root view from onCreateView. The methods here look up their widgets through it with !!, so
     * it has to be set before setListener, init or updateCarDetails run.
     */
    var mView: View? = null
    /**
     * Created in init around the current vehicles list and attached to viewPager2 there.
     */
    var adapter: MyCarsPagerAdapter? = null
    var connectionProgressBar: ProgressBar? = null
    /**
     * Backs the pager, so a list index is also a page index in updateCarDetails and the arrow
     * handlers. The details handler assigns a new list before calling init, so the adapter created
     * there sees that new list.
     */
    var vehicles: ArrayList<Vehicle> = ArrayList()
    /**
     * Filled by the user-details handler with the filtered, expiry-ordered vehicles. init reads it
     * with !!, so init must follow that handler; the name toggle checks it for null first.
     */
    var userDetailsResponse: MySpaceUserDetailsResponse? = null
    /**
     * Chassis number of the vehicle currently shown; updateCarDetails copies it into
     * AppConstants.VEHICLEID and compares that with the stored vid to decide whether the vehicle
     * changed.
     */
    var strSelected: String = ""
    var token: String = ""
    /**
     * Read from preferences in onCreate, before onCreateView needs it. Comparing it with
     * AppConstants.CHILD_ROLE or OWNER_ROLE picks the child endpoints, the settings popup, the
     * profile row and which rows are hidden.
     */
    var userRole: String = ""
    /**
     * Copied from the details response with !!, so a response without a userId throws at that
     * point.
     */
    var userID: String = ""
    /**
     * True while the full name is shown, false while it is shown through maskAllButFirstChar.
     */
    var isNameVisible:Boolean = false
    /**
     * Starts the two requests behind the screen when online: the overall driving rating for the
     * stored vid and the user details for the stored mobile number. Child accounts use
     * ChildAccountService and other roles OnBoardingService; the replies arrive later in the
     * getMessage handlers, not as return values. Offline it shows a toast and changes nothing
     * else. The vid read ends in !!, so a missing vid throws before any request goes out.
     */
    private fun initValues() {
        if (AppUtil.isConnected()) {
            val mob = SPUtil.getString(
                    requireActivity(),
                    getString(R.string.spMobile)
            )
            val mVId = SPUtil.getString(
                    requireActivity(),
                    requireActivity().getString(R.string.spVid)
            )!!
            // The driving-behaviour and tribes rows are made visible on the online path; offline
            // they keep whatever visibility the layout or an earlier call gave them.
            mView!!.findViewById<RelativeLayout>(R.id.rlDrivingBehaviourLayout).visibility = View.VISIBLE
            mView!!.findViewById<RelativeLayout>(R.id.rlExploreTribes).visibility = View.VISIBLE
            // The rating reply is handled by getMessage(DrivingBehaviourOverallRating), which also
            // closes any open progress dialog.
            DriverBehaviourService().callDriverBehaviourOverallRatingsAPI(requireActivity(), mVId)
            if (userRole == AppConstants.CHILD_ROLE) {
                // The mobile number is taken with !! here and on the owner path below, so a
                // missing mobile-number preference throws in either branch.
                ChildAccountService().callGetChildAccountDetailsMySpaceAPI(requireActivity(), mob!!)
            }else{
                val userProfileBody = UserProfileBody()
                userProfileBody.mobileNumber = mob!!
                // The owner-path reply arrives as MySpaceUserDetailsResponse, whose handler ends
                // by calling init.
                OnBoardingService().callMySpaceGetUserDetailsWithMobile(requireActivity(), userProfileBody)
            }
        } else {

            // The toast is the whole offline response here; unlike updateValues, the connectivity
            // banner is not touched.
            showToast( requireActivity(),
                resources.getString(R.string.no_internet_connection))
        }
    }

    /**
     * Builds the child-account settings menu anchored to v, with deregister and logout items. Each
     * item opens a yes/no MultipleCustomDialog; "Yes" logs an analytics click, then either shows a
     * progress dialog and sends the request or, offline, shows the connectivity banner. The
     * replies land in getMessage(DeleteChildAccountResponse) and getMessage(ResponseBody), which
     * end the session. An exception while building the menu is logged and the menu is not shown.
     */
    private fun showPopup(v: View, mContext: Context) {
        try {
            // Wrapping the context applies R.style.PopupMenuStyle to this menu without changing
            // the activity's own theme.
            val contextThemeWrapper: Context = ContextThemeWrapper(mContext, R.style.PopupMenuStyle)
            val popup = PopupMenu(contextThemeWrapper, v)
            val inflater = popup.menuInflater
            inflater.inflate(R.menu.child_account_settings, popup.menu)
            popup.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.deregister -> {
                        val multipleCustomDialog = MultipleCustomDialog(mContext,
                                "Deregister",
                                "Do you want to deregister your account ?",
                                "Yes",
                                "No",
                                { dialog ->
                                    dialog.dismiss()
                                    // Logged before the connectivity check, so the click is
                                    // tracked even when the request is not sent.
                                    AnalyticsConstants.trackAnalyticsClickEvent(
                                            "Settings_Screen",
                                            "deregister",
                                            "My Space"
                                    )
                                    // Read with !!, so a missing mobile-number preference throws
                                    // inside the dialog callback rather than when the menu opens.
                                    val mobile = SPUtil.getString(
                                            requireActivity(),
                                            requireActivity().getString(R.string.spMobile)
                                    )!!
                                    if (AppUtil.isConnected()) {
                                        // This progress dialog stays up until the delete-account
                                        // handler or the error handler calls
                                        // AppUtil.dismissDialog.
                                        AppUtil.showDialog(
                                            requireActivity(),
                                                "Deregister your account..."
                                        )
                                        // The child account is identified by the stored mobile
                                        // number; the reply's handler clears the session and
                                        // returns to login.
                                        ChildAccountService().callDeleteChildAccountAPI(
                                            requireActivity(),
                                                mobile
                                        )
                                    } else {

                                        // The banner call is made only while the banner is hidden,
                                        // so repeated taps offline leave an already shown banner
                                        // as it is.
                                        if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                                            AppUtil.showinternetConnectionStatus(
                                                    AppUtil.isConnected(),
                                                    R.id.connectivity_status,
                                                requireActivity().findViewById(R.id.connectivity_status),
                                                requireActivity().findViewById(R.id.container),
                                                    600
                                            )
                                        }
                                    }
                                })
                        { dialog -> dialog.dismiss() }
                    }
                    // Same shape as the deregister item: confirm, log, then send the logout
                    // request or show the banner when offline.
                    R.id.logout -> {
                        val multipleCustomDialog = MultipleCustomDialog(mContext,
                                "Logout",
                                "Do you want to logout ?",
                                "Yes",
                                "No",
                                { dialog ->
                                    dialog.dismiss()
                                    AnalyticsConstants.trackAnalyticsClickEvent(
                                            "Settings_Screen",
                                            "logout",
                                            "My Space"
                                    )
                                    val vid = SPUtil.getString(
                                            requireActivity(),
                                            requireActivity().getString(R.string.spVid)
                                    )!!

                                    if (AppUtil.isConnected()) {
                                        AppUtil.showDialog(
                                            requireActivity(),
                                                "Logout..."
                                        )
                                        // No vehicle id or mobile number is passed to the logout
                                        // request; its reply is handled by
                                        // getMessage(ResponseBody).
                                        NotificationService().callLogOutUserAPI(requireActivity())
                                    } else {

                                        if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                                            AppUtil.showinternetConnectionStatus(
                                                    AppUtil.isConnected(),
                                                    R.id.connectivity_status,
                                                requireActivity().findViewById(R.id.connectivity_status),
                                                requireActivity().findViewById(R.id.container),
                                                    600
                                            )
                                        }
                                    }
                                })
                        { dialog -> dialog.dismiss() }

                    }
                }
                // Returning true reports the menu click as consumed, for both items and for any
                // other item id.
                true
            }
            popup.show()
        } catch (e: Exception) {
            Log.e("==== ", "=== Exception  : " + e.message)
        }
    }

    /**
     * Makes vehicles[i] the active vehicle. If its subscription has expired, a dialog offers
     * renewal or stepping back to the previous page. Otherwise the vehicle's fields are written to
     * preferences, the monthly-report and documents rows follow them and, when the vehicle differs
     * from the stored vid, its health is requested and the stored vid and key change. It ends in
     * updateValues to refetch the rating and user details.
     */
    private fun updateCarDetails(i: Int) {
        // An index equal to or past vehicles.size returns without doing anything, e.g. 3 for a
        // three-vehicle list.
        if(i < vehicles.size) {
            // validityEndDateTime is taken with !!, so a vehicle without an end date throws here.
            if (AppUtil.isExpired(
                    vehicles[i].validityEndDateTime!!
                )
            ) {
                val dialog = SingleCustomcenterDialog(requireActivity(),
                        "Subscription expired!",
                        "Your connected subscription has expired!\nTo continue your access to the app please renew immediately!",
                        "RENEW NOW",
                        { dialog ->
                            val intent = Intent(
                                requireActivity(),
                                SubscriptionListActivity::class.java
                            )
                            // Renewal opens SubscriptionListActivity and closes the dialog; the
                            // pager stays on the expired vehicle and no preferences are written
                            // for it.
                            intent.putExtra("source", "dashboard")
                            startActivity(intent)
                            dialog.cancel()
                        },
                        { dialog ->
                            val pos = viewPager2!!.currentItem - 1
                            // Stepping back one page and recursing repeats the expiry check, so a
                            // run of expired vehicles is walked backwards. Example: page 0 valid,
                            // pages 1 and 2 expired, showing 2: cancel moves to 1, the dialog
                            // reappears, cancel moves to 0, which loads. On page 0, pos is -1 and
                            // the dialog just closes.
                            if (pos >= 0) {
                                viewPager2!!.currentItem = pos
                                strSelected = vehicles[pos].chassisNumber!!
                                // The arrows follow the new page: prev hides on the first page,
                                // next shows whenever a later page exists.
                                if (pos == 0)
                                    mView!!.findViewById<ImageView>(R.id.ivPrevPage).visibility =
                                            View.GONE
                                if (pos < vehicles.size - 1)
                                    mView!!.findViewById<ImageView>(R.id.ivNextPage).visibility =
                                            View.VISIBLE
                                updateCarDetails(pos)
                            }
                            dialog.cancel()
                        }, false, true)
            } else {

                // The progress dialog stays up until a handler calls AppUtil.dismissDialog:
                // directly below when the vehicle is unchanged, otherwise in a reply handler such
                // as the rating or error one.
                AppUtil.showDialog(requireActivity(),"Fetching your car details...")
                if (vehicles[i].protocolVersion != null && vehicles[i].protocolVersion!!.isNotEmpty()) {
                    // The check result is stored as the text "true" or "false". The
                    // driving-behaviour click reads it back to choose the analytics screen,
                    // and the monthly report row shows only for "true". A version that can't be
                    // read counts as "false".
                    val isVersionCheck = try {
                        AppUtil.checkProtocolVersion(vehicles[i].protocolVersion!!)
                    } catch (ex: Exception) {
                        false
                    }

                    SPUtil.setString(
                        requireActivity(),
                        getString(R.string.spVehicleProtocolVersion),
                        vehicles[i].protocolVersion!!
                    )
                    SPUtil.setString(
                        requireActivity(),
                        getString(R.string.spVersionCheck),
                        isVersionCheck.toString()
                    )
                    if (isVersionCheck.toString().uppercase(Locale.ROOT) == "TRUE") {
                        mView!!.findViewById<LinearLayout>(R.id.llMonthlyHeathReport).visibility = View.VISIBLE
                    } else {
                        mView!!.findViewById<LinearLayout>(R.id.llMonthlyHeathReport).visibility = View.GONE
                    }
                } else {
                    // With no version string, both keys are still overwritten, to "" and "false",
                    // so values left by the previously selected vehicle don't remain.
                    SPUtil.setString(
                        requireActivity(),
                        getString(R.string.spVehicleProtocolVersion),
                        ""
                    )
                    SPUtil.setString(
                        requireActivity(),
                        getString(R.string.spVersionCheck),
                        "false"
                    )
                    mView!!.findViewById<LinearLayout>(R.id.llMonthlyHeathReport).visibility = View.GONE
                }

                val mEcallConfigState = vehicles[i].ecallConfigState;
                println("Tester==-3$mEcallConfigState")

                // A null config value is written as "" rather than skipped, for the same reason:
                // this selection overwrites the keys the previous vehicle wrote.
                if(mEcallConfigState == null) {
                    SPUtil.setString(requireActivity(), getString(R.string.spEcallConfigState),"")
                }else{
                    SPUtil.setString(requireActivity(), getString(R.string.spEcallConfigState),mEcallConfigState)
                }

                val mRessRacConfig = vehicles[i].ressRacConfig
                if(mRessRacConfig == null) {
                    SPUtil.setString(requireActivity(), getString(R.string.spRessRacConfig),"")
                }else{
                    SPUtil.setString(requireActivity(), getString(R.string.spRessRacConfig),mRessRacConfig)
                }

                // Only "00" and "01" show the documents row; null, "" and any other value hide it.
                if (mEcallConfigState == "00" || mEcallConfigState == "01") {
                    println("Tester==-4$mEcallConfigState")
                    mView!!.findViewById<LinearLayout>(R.id.llMyDocuments).visibility =
                        View.VISIBLE
                } else {
                    println("Tester==-5$mEcallConfigState")
                    mView!!.findViewById<LinearLayout>(R.id.llMyDocuments).visibility =
                        View.GONE
                }

                // The chassis number is taken with !!; it becomes the vehicle id compared with
                // spVid further down.
                strSelected = vehicles[i].chassisNumber!!

                // Registration number, product line and vehicle name follow the same rule: null is
                // written as "".
                if(vehicles[i].registrationNumber==null){
                    SPUtil.setString(
                        requireActivity(),
                        getString(R.string.spRegistrationNumber),
                        ""
                    )
                }else{
                    SPUtil.setString(
                        requireActivity(),
                        getString(R.string.spRegistrationNumber),
                        vehicles[i].registrationNumber!!
                    )

                }
                if(vehicles[i].productLine==null){
                    SPUtil.setString(
                        requireActivity(),
                        getString(R.string.spVehicleProductLine),
                        ""
                    )

                }else{
                    SPUtil.setString(
                        requireActivity(),
                        getString(R.string.spVehicleProductLine),
                        vehicles[i].productLine!!
                    )
                }

                // Folds some parent product line names into one stored label; the first matching
                // branch wins and a name matching none is stored as it is. Matching lowercases
                // with Locale.ROOT, so the device language can't change the comparison.
                // parentProductLine is taken with !!, so null throws here, and colour below
                // likewise.
                if (vehicles[i].parentProductLine!!.lowercase(Locale.ROOT) == "gravitas" || vehicles[i].parentProductLine!!.lowercase(Locale.ROOT).contains("safari")) {
                    SPUtil.setString(
                        requireActivity(),
                        getString(R.string.spVehicleParentProductLine),
                        "Safari"
                    )
                } else if (vehicles[i].parentProductLine!!.lowercase(Locale.ROOT)
                        .contains("hbx") || vehicles[i].parentProductLine!!.lowercase(Locale.ROOT)
                        .contains("punch")
                ) {
                    SPUtil.setString(
                        requireActivity(),
                        getString(R.string.spVehicleParentProductLine),
                        "Punch"
                    )
                } else if (vehicles[i].parentProductLine!!.lowercase(Locale.ROOT)
                        .contains("altroz")
                ) {
                    SPUtil.setString(
                        requireActivity(),
                        getString(R.string.spVehicleParentProductLine),
                        "Altroz"
                    )
                } else {
                    SPUtil.setString(
                        requireActivity(),
                        getString(R.string.spVehicleParentProductLine),
                        vehicles[i].parentProductLine!!
                    )
                }

                SPUtil.setString(
                    requireActivity(),
                    getString(R.string.spVehicleColour),
                    vehicles[i].colour!!
                )

                if(vehicles[i].vehicleName==null){
                    SPUtil.setString(
                        requireActivity(),
                        getString(R.string.spVehicleName),
                        ""
                    )
                }else{
                    SPUtil.setString(
                        requireActivity(),
                        getString(R.string.spVehicleName),
                        vehicles[i].vehicleName!!
                    )
                }

                // VEHICLEID is a shared static; it is set before the comparison so the health
                // request below uses the new id.
                AppConstants.VEHICLEID = strSelected
                val mVId = SPUtil.getString(
                        requireActivity(),
                        getString(R.string.spVid)
                )!!

                if (AppUtil.isConnected()) {
                    // A non-empty id that differs from the stored vid counts as a change: health
                    // is requested and the new vid and key are saved before updateValues, which
                    // reads spVid for the rating request. Example: stored vid "A", selected "B":
                    // health goes out for "B", spVid becomes "B" and the rating is requested for
                    // "B". Reselecting "A" while "A" is stored skips the health request.
                    if (AppConstants.VEHICLEID.length > 0 && AppConstants.VEHICLEID != mVId) {
                        VehicleService().callVehicleHealthAPI(
                            requireActivity(),
                                AppConstants.VEHICLEID
                        )
                        SPUtil.setString(
                            requireActivity(),
                            getString(R.string.spVid),
                                AppConstants.VEHICLEID
                        )
                        SPUtil.setString(
                            requireActivity(),
                            getString(R.string.spVehicleKey),
                            vehicles[i].vehicleKey!!
                        )
                        updateValues()
                    } else {
                        // Nothing new is awaited for the vehicle itself, so the progress dialog is
                        // closed here before the refetch.
                        AppUtil.dismissDialog()
                        updateValues()
                    }

                } else {

                    // Reached offline after the vehicle's fields are already written, so
                    // preferences point at the new vehicle while no request is sent.
                    if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                                AppUtil.isConnected(),
                                R.id.connectivity_status,
                            requireActivity().findViewById(R.id.connectivity_status),
                            requireActivity().findViewById(R.id.container),
                                600
                        )
                    }
                }

            }
        }
    }

    /**
     * Refetch after a vehicle switch, in the same order as initValues: show the two rows, request
     * the rating for the stored vid, then request user details by role. Offline it shows the
     * connectivity banner instead of a toast, and on the online path it also raises
     * AppConstants.UPDATEUI.
     */
    private fun updateValues() {

        if (AppUtil.isConnected()) {
            val mob = SPUtil.getString(
                    requireActivity(),
                    getString(R.string.spMobile)
            )
            val mVId = SPUtil.getString(
                    requireActivity(),
                    requireActivity().getString(R.string.spVid)
            )!!
            mView!!.findViewById<RelativeLayout>(R.id.rlDrivingBehaviourLayout).visibility = View.VISIBLE
            mView!!.findViewById<RelativeLayout>(R.id.rlExploreTribes).visibility = View.VISIBLE
            // spVid was already updated by updateCarDetails when the vehicle changed, so the
            // rating requested here is for the newly selected vehicle.
            DriverBehaviourService().callDriverBehaviourOverallRatingsAPI(requireActivity(), mVId)
            if (userRole == AppConstants.CHILD_ROLE) {
                ChildAccountService().callGetChildAccountDetailsMySpaceAPI(requireActivity(), mob!!)
            }else{
                if (AppUtil.isConnected()) {
                    val userProfileBody = UserProfileBody()
                    userProfileBody.mobileNumber = mob!!
                    OnBoardingService().callMySpaceGetUserDetailsWithMobile(requireActivity(), userProfileBody)
                } else {

                    if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                                AppUtil.isConnected(),
                                R.id.connectivity_status,
                            requireActivity().findViewById(R.id.connectivity_status),
                            requireActivity().findViewById(R.id.container),
                                600
                        )
                    }
                }
            }
            // Raised after the requests are sent; nothing in this class reads it back.
            AppConstants.UPDATEUI = true

        } else {

            if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                        AppUtil.isConnected(),
                        R.id.connectivity_status,
                    requireActivity().findViewById(R.id.connectivity_status),
                    requireActivity().findViewById(R.id.container),
                        600
                )
            }
        }
    }

    /**
     * Builds the pager and header from vehicles and userDetailsResponse, both set by the details
     * handler just before the call. It picks the page whose chassis number equals the stored vid,
     * writes that vehicle's fields to preferences, jumps to it after a short delay, sets the
     * arrows, then draws the profile image and name. userDetailsResponse is read with !!, so
     * calling init before a details reply throws.
     */
    fun init() {
        viewPager2 = mView!!.findViewById(R.id.car_view_pager)
        // The first listener opens the car-info bottom sheet for the tapped page; the second
        // handles the add-car card.
        adapter = MyCarsPagerAdapter(requireActivity(), vehicles, object : MyCarsPagerAdapter.CustomItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                Log.e("---", "Show bottomsheet of car info")
                // The sheet opens only when online; offline the tap shows the connectivity banner
                // instead.
                if (AppUtil.isConnected()) {
                    // The sheet receives the whole list, the tapped position and the current
                    // details response.
                    CarInfoBottomSheet(vehicles, position, userDetailsResponse).show(
                        requireActivity().supportFragmentManager,
                        "CarBottomSheet"
                    )
                } else {

                    if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                                AppUtil.isConnected(), R.id.connectivity_status, requireActivity().findViewById(R.id.connectivity_status),
                            requireActivity().findViewById(R.id.container),
                                600
                        )
                    }
                }
            }
        }, object : MyCarsPagerAdapter.CustomItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                Log.e("---", "Add New Car")
                // Shadows the userRole field with a fresh read from preferences; the !! throws if
                // the role key is missing.
                val userRole = SPUtil.getString(requireActivity(), requireActivity().getString(R.string.spUserRole))!!
                if (AppUtil.isConnected()) {
                    // Only owners get the add-car flow; for other roles an online tap does
                    // nothing.
                    if (userRole == AppConstants.OWNER_ROLE) {
                        AnalyticsConstants.trackAnalyticsClickEvent("My_space_Screen", "add_car", "My Space")
                        val manualRedirectionDialog = NewAppRedirectionForRegistrationDialog(
                            getString(R.string.add_vehicle_msg),
                            requireActivity(), { manualRedirectionDialog ->
                                AnalyticsConstants.trackAnalyticsClickEvent("My_space_Screen",
                                    "switch_to_new_app", "Switch New App")
                                manualRedirectionDialog.dismiss()
                                // Leaves through an ACTION_VIEW intent on the store link held in
                                // AppConstants.
                                requireActivity().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.NEW_IRA_2_0_APP_GOOGLE_PLAY_STORE_URL)))
                            },
                            { dialog ->
                                AnalyticsConstants.trackAnalyticsClickEvent(
                                    "My_space_Screen",
                                    "cancel_switch_to_new_app", "Switch New App")
                                dialog.dismiss()
                            }
                        )
                        manualRedirectionDialog.show()
                    }
                } else {

                    if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(), R.id.connectivity_status, requireActivity().findViewById(R.id.connectivity_status),
                            requireActivity().findViewById(R.id.container),
                            600
                        )
                    }
                }
            }
        },false)

        // The adapter is attached before the page jump, which is posted to run later.
        viewPager2!!.adapter = adapter
        // With touch paging off, the pager position moves only through code: the arrows, the
        // expiry dialog and the delayed jump below.
        viewPager2!!.isUserInputEnabled = false
        // Stays 0 when no chassis number matches the stored vid, e.g. after a logout wrote "" to
        // spVid.
        var selected = 0

        val vid = SPUtil.getString(requireActivity(), requireActivity().getString(R.string.spVid))!!
        // Each vehicle is checked, and the writes happen for the matching one; with duplicate
        // chassis numbers the last match wins.
        vehicles.forEachIndexed { index, vehicle ->
            if (vid == vehicle.chassisNumber) {
                selected = index
                if (vehicle.protocolVersion != null && vehicle.protocolVersion!!.isNotEmpty()) {
                    // Unlike updateCarDetails, a failing version check here skips both writes and
                    // the row update, so spVehicleProtocolVersion and spVersionCheck keep their
                    // previous values.
                    try {
                        val isVersionCheck = AppUtil.checkProtocolVersion(vehicle.protocolVersion!!)

                        SPUtil.setString(
                            requireActivity(),
                            getString(R.string.spVehicleProtocolVersion),
                            vehicle.protocolVersion!!
                        )
                        SPUtil.setString(
                            requireActivity(),
                            getString(R.string.spVersionCheck),
                            isVersionCheck.toString()
                        )
                        if (isVersionCheck.toString().uppercase(Locale.ROOT) == "TRUE") {
                            mView!!.findViewById<LinearLayout>(R.id.llMonthlyHeathReport).visibility = View.VISIBLE
                        } else {
                            mView!!.findViewById<LinearLayout>(R.id.llMonthlyHeathReport).visibility = View.GONE
                        }
                    } catch (ex: Exception) {
                    }
                } else {
                    SPUtil.setString(
                        requireActivity(),
                        getString(R.string.spVehicleProtocolVersion),
                        ""
                    )
                    SPUtil.setString(
                        requireActivity(),
                        getString(R.string.spVersionCheck),
                        "false"
                    )
                    mView!!.findViewById<LinearLayout>(R.id.llMonthlyHeathReport).visibility = View.GONE
                }

                // Same writes as in updateCarDetails, except that registration number, parent
                // product line and colour are not written on this path.
                val mEcallConfigState = vehicle.ecallConfigState;
                println("Tester==-$mEcallConfigState")

                if(mEcallConfigState == null) {
                    SPUtil.setString(requireActivity(), getString(R.string.spEcallConfigState),"")
                }else{
                    SPUtil.setString(requireActivity(), getString(R.string.spEcallConfigState),mEcallConfigState)
                }

                val mRessRacConfig = vehicle.ressRacConfig
                if(mRessRacConfig == null) {
                    SPUtil.setString(requireActivity(), getString(R.string.spRessRacConfig),"")
                }else{
                    SPUtil.setString(requireActivity(), getString(R.string.spRessRacConfig),mRessRacConfig)
                }

                if(mEcallConfigState == "00" || mEcallConfigState == "01"){
                    mView!!.findViewById<LinearLayout>(R.id.llMyDocuments).visibility = View.VISIBLE
                }else{
                    mView!!.findViewById<LinearLayout>(R.id.llMyDocuments).visibility = View.GONE
                }

                if (vehicle.vehicleName == null) {
                    SPUtil.setString(requireActivity(), getString(R.string.spVehicleName), "")
                } else {
                    SPUtil.setString(
                        requireActivity(), getString(R.string.spVehicleName), vehicle.vehicleName!!)
                }

                if (vehicle.productLine == null) {
                    SPUtil.setString(
                            requireActivity(), getString(R.string.spVehicleProductLine), "")
                } else {
                    SPUtil.setString(
                            requireActivity(), getString(R.string.spVehicleProductLine), vehicle.productLine!!)
                }

                // vid is rewritten with the value it just matched; vehicleKey is taken with !!, so
                // a vehicle without a key throws.
                SPUtil.setString(requireActivity(),getString(R.string.spVid), vehicle.chassisNumber!!)
                SPUtil.setString(requireActivity(),getString(R.string.spVehicleKey), vehicle.vehicleKey!!)
            }
        }

        // Runs 100 ms later on the calling thread's looper. The activity and isAdded checks cover
        // the fragment being detached during that wait, since requireActivity would throw then.
        // After the jump, AppUtil.getExpiryDateCheck runs for the stored vid.
        Handler().postDelayed({
            if (activity != null) {
                viewPager2!!.setCurrentItem(selected, false)
                if (isAdded) {
                    val mVId = SPUtil.getString(requireActivity(), requireActivity().getString(R.string.spVid))!!
                    AppUtil.getExpiryDateCheck(requireActivity(), mVId)
                }
            }
        }, 100)


        // Arrow rules: one vehicle hides both, the first page hides prev, the last page hides
        // next, and a middle page shows both. Example: three vehicles with selected 1 shows both;
        // selected 2 shows prev only.
        if (vehicles.size == 1) {
            mView!!.findViewById<ImageView>(R.id.ivNextPage).visibility = View.GONE
            mView!!.findViewById<ImageView>(R.id.ivPrevPage).visibility = View.GONE
        } else {
            if (selected == 0 && vehicles.size > 1) {
                mView!!.findViewById<ImageView>(R.id.ivNextPage).visibility = View.VISIBLE
                mView!!.findViewById<ImageView>(R.id.ivPrevPage).visibility = View.GONE
            } else if (selected == vehicles.size - 1) {
                mView!!.findViewById<ImageView>(R.id.ivNextPage).visibility = View.GONE
                mView!!.findViewById<ImageView>(R.id.ivPrevPage).visibility = View.VISIBLE
            }
            else{
                mView!!.findViewById<ImageView>(R.id.ivNextPage).visibility = View.VISIBLE
                mView!!.findViewById<ImageView>(R.id.ivPrevPage).visibility = View.VISIBLE
            }
        }

        // A non-empty picture URL is loaded with an auth header built as "Bearer " plus the stored
        // token. Disk and memory caches are both skipped, so the picture is fetched again on each
        // init and a changed picture at the same URL shows up. Without a URL, an initials bitmap
        // is drawn instead.
        if(userDetailsResponse!!.profilePicUrl!=null && userDetailsResponse!!.profilePicUrl!!.isNotEmpty()) {
            val url = GlideUrl(
                userDetailsResponse!!.profilePicUrl!!, LazyHeaders.Builder()
                    .addHeader(
                        requireActivity().getString(R.string.headerAuth),
                        "Bearer " + SPUtil.getString(
                                requireActivity(),
                            requireActivity().getString(R.string.spToken)
                        )
                    )
                    .build()
            )

            val glideRequestBuilder = GlideApp.with(requireActivity())
                .load(url)
                .placeholder(R.drawable.ic_user)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .apply(RequestOptions.circleCropTransform())
            // Glide's placeholder icon shows in the image view until the download completes.
            glideRequestBuilder.into(mView!!.findViewById(R.id.ivProfileImage))
        }else{

                // Up to three initials from the user's name
                var initials = ""
                // Each word contributes its first character after capitalize, so a one-word first
                // name and a one-word last name give two letters; empty words from repeated spaces
                // add nothing.
                val names = AppUtil.toTitleCase(
                    userDetailsResponse!!.firstName + " " + userDetailsResponse!!.lastName
                ).split(" ").toMutableList()
                names.forEachIndexed { index, it ->
                    if(index < 3){
                        val nameCapitalized = it.capitalize()
                        if (nameCapitalized.isNotEmpty()) {
                            initials += nameCapitalized[0]
                        }
                    }
                }

                // The circle's colour comes from AppUtil.getMaterialColor applied to the first
                // name, so the same name gives the same colour on each build.
                val bm = AppUtil.generateCircleBitmap(requireActivity(),
                    AppUtil.getMaterialColor(userDetailsResponse!!.firstName),
                    40f, initials
                )
                mView!!.findViewById<ImageView>(R.id.ivProfileImage).setImageBitmap(bm)
        }

        // Keeps the eye toggle's current choice across re-inits: the full name with the open-eye
        // icon when visible, otherwise the masked name with the closed-eye icon. The flag starts
        // false, so the first build shows the masked name.
        if (isNameVisible) {
            mView!!.findViewById<TextView>(R.id.tvUserName).text =
                "${(userDetailsResponse!!.firstName)} ${(userDetailsResponse!!.lastName)}"
            isNameVisible = true
            mView!!.findViewById<ImageView>(R.id.ivProfileNameView)
                .setImageResource(R.drawable.ic_eye_view)
        } else {
            val maskName = maskAllButFirstChar(
                "${(userDetailsResponse!!.firstName)} ${(userDetailsResponse!!.lastName)}"
            )
            mView!!.findViewById<TextView>(R.id.tvUserName).text = maskName
            isNameVisible = false
            mView!!.findViewById<ImageView>(R.id.ivProfileNameView)
                .setImageResource(R.drawable.ic_eye_hide)
        }
    }
    /**
     * Keeps the first character of each space-separated word and replaces the rest with one star
     * per remaining character. Example: "Ann Lee" becomes "A** L**"; a one-letter word stays as it
     * is and an empty word stays empty.
     */
    fun maskAllButFirstChar(fullName: String): String {
        return fullName.split(" ").joinToString(" ") { word ->
            val keptLength = 1
            word.take(keptLength) + "*".repeat(word.drop(keptLength).length)
        }
    }

    /**
     * Clears the two static redirection flags so onResume shows those dialogs only if they are set
     * again after this point, closes a progress dialog if one is showing, and reads the role
     * before onCreateView needs it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppConstants.IsCURVVVehicle = false
        AppConstants.toShowRedirectionPopUpDialog = false
        if(AppUtil.isDialogRunning())
            AppUtil.dismissDialog()
        // The !! throws if the role key is missing, so the fragment can't be created without a
        // stored role.
        userRole = SPUtil.getString(requireActivity(), requireActivity().getString(R.string.spUserRole))!!
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the static cache only when it points at this fragment, leaving a different cached
        // fragment in place.
        if (instance === this) instance = null
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_new_my_space, container, false)
        // The start time is kept in a shared static and logged; its readers are outside this
        // class.
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("onCreateView startTime", AppConstants.startTime.toString())
        mView = view
        // Child accounts lose the time-fence row, the weather icon and the vbottom view.
        if(userRole == AppConstants.CHILD_ROLE){
            mView!!.findViewById<LinearLayout>(R.id.llTimeFenceLayout).visibility = View.GONE
            mView!!.findViewById<ImageView>(R.id.ivWeather).visibility = View.GONE
            mView!!.findViewById<View>(R.id.vbottom).visibility = View.GONE
        }
        // The listeners need mView, so this runs after it is assigned.
        setListener()
        return view
    }

    /**
     * Picks one of three paths from static flags. With IsCURVVVehicle set, the redirect dialog is
     * shown again; with toShowRedirectionPopUpDialog set, the store redirection is shown with the
     * message for V2 or non-V2 users; both then close the progress dialog and skip loading.
     * Otherwise an online resume updates the banner and reloads through initValues, so returning
     * from another screen refetches; offline it shows the banner.
     */
    override fun onResume() {
        super.onResume()

        if (AppConstants.IsCURVVVehicle) {

            val manualRedirectionDialog = NewAppRedirectionDialog(requireActivity(), { manualRedirectionDialog ->
                AnalyticsConstants.trackAnalyticsClickEvent("Login_Screen",
                        "switch_to_new_app", "Switch New App")
                manualRedirectionDialog.dismiss()
                requireActivity().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.NEW_IRA_2_0_APP_GOOGLE_PLAY_STORE_URL)))
            }, { dialog ->
                AnalyticsConstants.trackAnalyticsClickEvent("Login_Screen",
                        "cancel_switch_to_new_app", "Switch New App")
                dialog.dismiss()
            })
            manualRedirectionDialog.show()
            AppUtil.dismissDialog()
        } else if (AppConstants.toShowRedirectionPopUpDialog) {
            if (AppConstants.IsV2User) {
                AppUtil.showRedirectionToMAP2App(requireActivity(), resources.getString(R.string.new_user_is_V2_User))
            } else {
                AppUtil.showRedirectionToMAP2App(requireActivity(), resources.getString(R.string.new_user_is_not_V2_User))
            }
            AppUtil.dismissDialog()

        } else {

            if (AppUtil.isConnected()) {

                // The banner is updated only while visible, passing the current connected state.
                if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {
                    AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                        requireActivity().findViewById(R.id.connectivity_status),
                        requireActivity().findViewById(R.id.container),
                            600
                    )
                }

                // Runs on each online resume, so the details reply and init run again each time
                // the screen comes back.
                initValues()
            } else {

                // isAdded is checked first because requireActivity throws when the fragment is not
                // attached.
                if (isAdded && requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                    AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                        requireActivity().findViewById(R.id.connectivity_status),
                        requireActivity().findViewById(R.id.container),
                            600
                    )
                }
            }
        }
    }

    /**
     * Wires the header and row clicks. Most rows follow one shape: log an analytics click, then
     * open an activity when online or show the connectivity banner when offline. The exceptions
     * are the name toggle, the paging arrows, settings, which opens the child popup or starts the
     * sync job, and profile, which opens for owners alone.
     */
    fun setListener() {

        // The toggle acts only when both names are non-null and non-blank; otherwise a tap does
        // nothing and shows no banner.
        mView!!.findViewById<ImageView>(R.id.ivProfileNameView).setOnClickListener {

            if (AppUtil.isConnected()) {
                if (userDetailsResponse != null && userDetailsResponse?.firstName != null && userDetailsResponse?.firstName!!.isNotBlank()
                    && userDetailsResponse?.lastName != null && userDetailsResponse?.lastName!!.isNotBlank()) {

                    // Flips between the full name with the open-eye icon and the masked name with
                    // the closed-eye icon, and stores the new state for init to reuse.
                    if (!isNameVisible) {
                        mView!!.findViewById<TextView>(R.id.tvUserName).text =
                            "${(userDetailsResponse!!.firstName)} ${(userDetailsResponse!!.lastName)}"
                        isNameVisible = true
                        mView!!.findViewById<ImageView>(R.id.ivProfileNameView)
                            .setImageResource(R.drawable.ic_eye_view)
                    } else {
                        val maskName = maskAllButFirstChar("${(userDetailsResponse!!.firstName)} ${(userDetailsResponse!!.lastName)}")

                        mView!!.findViewById<TextView>(R.id.tvUserName).text = maskName
                        isNameVisible = false
                        mView!!.findViewById<ImageView>(R.id.ivProfileNameView)
                            .setImageResource(R.drawable.ic_eye_hide)
                    }
                }
            } else {

                if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                    AppUtil.showinternetConnectionStatus(
                        AppUtil.isConnected(),
                        R.id.connectivity_status,
                        requireActivity().findViewById(R.id.connectivity_status),
                        requireActivity().findViewById(R.id.container),
                        600
                    )
                }
            }
        }

        // Steps back one page, staying at 0 on the first page, and loads that vehicle through
        // updateCarDetails. A position at or past vehicles.size returns early. Example: three
        // vehicles on page 2 moves to 1, shows next and leaves prev shown.
        mView!!.findViewById<ImageView>(R.id.ivPrevPage).setOnClickListener {

            AnalyticsConstants.trackAnalyticsClickEvent("My_space_Screen",
                "previous_car", "My Space")

            if (AppUtil.isConnected()) {

                var pos = viewPager2!!.currentItem
                if (pos >= vehicles.size) return@setOnClickListener
                if (pos > 0) {
                    --pos
                    viewPager2!!.currentItem = pos
                } else {
                    viewPager2!!.currentItem = pos
                }

                strSelected = vehicles[pos].chassisNumber!!
                if(pos == 0)
                    mView!!.findViewById<ImageView>(R.id.ivPrevPage).visibility = View.GONE
                if(pos < vehicles.size - 1)
                    mView!!.findViewById<ImageView>(R.id.ivNextPage).visibility = View.VISIBLE

                updateCarDetails(pos)
            } else {

                if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                    AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                        requireActivity().findViewById(R.id.connectivity_status),
                        requireActivity().findViewById(R.id.container),
                            600
                    )
                }
            }
        }

        // Steps forward one page and loads it through updateCarDetails, which ignores an index
        // past the end. Example: three vehicles on page 1 moves to 2, hides next and shows prev.
        mView!!.findViewById<ImageView>(R.id.ivNextPage).setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("My_space_Screen",
                "next_car", "My Space")
            if (AppUtil.isConnected()) {
                val pos = viewPager2!!.currentItem + 1
                viewPager2!!.currentItem = pos
                if(pos == vehicles.size-1)
                    mView!!.findViewById<ImageView>(R.id.ivNextPage).visibility = View.GONE
                if(pos>0)
                    mView!!.findViewById<ImageView>(R.id.ivPrevPage).visibility = View.VISIBLE
                updateCarDetails(pos)
            } else {

                if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                    AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                        requireActivity().findViewById(R.id.connectivity_status),
                        requireActivity().findViewById(R.id.container),
                            600
                    )
                }
            }
        }

        mView!!.findViewById<ImageView>(R.id.ivWeather).setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("My_space_Screen",
                "weather", "My Space")

            if (AppUtil.isConnected()) {
                if (AppUtil.isConnected()) {
                    i = Intent(context, WeatherActivity::class.java)
                    startActivity(i)
                } else {
                    showToast( requireActivity(),
                        resources.getString(R.string.no_internet_connection))
                }
            } else {

                if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                    AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                        requireActivity().findViewById(R.id.connectivity_status),
                        requireActivity().findViewById(R.id.container),
                            600
                    )
                }
            }
        }

        // Child accounts get the deregister/logout popup. Other roles log the click, start
        // MyJobIntentService when spSycned is not "true" and no such service is running, then open
        // MyCarSettingsActivity.
        mView!!.findViewById<ImageView>(R.id.ivSettings).setOnClickListener {
            if (AppUtil.isConnected()) {
                if (userRole == AppConstants.CHILD_ROLE) {
                    showPopup(mView!!.findViewById(R.id.ivSettings), requireActivity()!!)
                } else {
                    AnalyticsConstants.trackAnalyticsClickEvent("My_space_Screen",
                        "settings_click", "My Space")
                    // A missing spSycned value is not "true" either, so it also starts the job.
                    if (SPUtil.getString(requireActivity(), requireActivity().getString(R.string.spSycned)) != "true" && !AppConstants.isIntentServiceRunning()) {
                        val intent = Intent(requireActivity(), MyJobIntentService::class.java)
                        MyJobIntentService().enqueueWork(requireActivity(), intent)
                    }
                    i = Intent(context, MyCarSettingsActivity::class.java)
                    startActivity(i)
                }
            } else {

                if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                    AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                        requireActivity().findViewById(R.id.connectivity_status),
                        requireActivity().findViewById(R.id.container),
                            600
                    )
                }
            }
        }

        // A missing version-check value becomes "null" through toString, so it falls to
        // DrivingBehaviourActivity just as "false" does.
        mView!!.findViewById<RelativeLayout>(R.id.rlDrivingBehaviourLayout).setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("My_space_Screen",
                "driving_behaviour", "My Space")
            if (AppUtil.isConnected()) {
                val isVersionCheck = SPUtil.getString(requireActivity(), requireActivity().getString(R.string.spVersionCheck)).toString()
                if (isVersionCheck.uppercase(Locale.ROOT) == "TRUE") {
                    i = Intent(requireActivity(), DriveAnalyticsActivity::class.java)
                    startActivity(i)
                } else {
                    i = Intent(requireActivity(), DrivingBehaviourActivity::class.java)
                    startActivity(i)
                }
            } else {

                if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                    AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                        requireActivity().findViewById(R.id.connectivity_status),
                        requireActivity().findViewById(R.id.container),
                            600
                    )
                }
            }
        }

        mView!!.findViewById<RelativeLayout>(R.id.rlExploreTribes).setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("My_space_Screen",
                "tribes", "My Space")
            if (AppUtil.isConnected()) {
                i = Intent(context, TribesActivity::class.java)
                startActivity(i)
            } else {

                if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                    AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                        requireActivity().findViewById(R.id.connectivity_status),
                        requireActivity().findViewById(R.id.container),
                            600
                    )
                }
            }
        }

        mView!!.findViewById<LinearLayout>(R.id.llEmergencyContactLayout).setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("My_space_Screen",
                "emergency_contacts ", "My Space")
            if (AppUtil.isConnected()) {
                i = Intent(context, EmergencyContactsActivity::class.java)
                startActivity(i)
            } else {

                if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                    AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                        requireActivity().findViewById(R.id.connectivity_status),
                        requireActivity().findViewById(R.id.container),
                            600
                    )
                }
            }
        }

        mView!!.findViewById<LinearLayout>(R.id.llMonthlyHeathReport).setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("My_space_Screen",
                "monthly_health_report", "My Space")
            if (AppUtil.isConnected()) {
                i = Intent(requireActivity(), MonthlyReportActivity::class.java)
                startActivity(i)
            } else {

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
        }

        mView!!.findViewById<LinearLayout>(R.id.llMyDocuments).setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("Puc_Documents_Screen",
                "pucdocumets", "Puc_insurance")
            if (AppUtil.isConnected()) {
                i = Intent(context, MyDocumentListActivity::class.java)
                startActivity(i)
            } else {

                if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                    AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                        requireActivity().findViewById(R.id.connectivity_status),
                        requireActivity().findViewById(R.id.container),
                            600
                    )
                }
            }
        }

        mView!!.findViewById<LinearLayout>(R.id.llMaintenanceService).setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("My_space_Screen",
                "maintenance_and_service", "My Space")
            if (AppUtil.isConnected()) {
                i = Intent(requireActivity(), ServiceBookingDashboardActivity::class.java)
                startActivity(i)
            } else {

                if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                    AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                        requireActivity().findViewById(R.id.connectivity_status),
                        requireActivity().findViewById(R.id.container),
                            600
                    )
                }
            }
        }

        mView!!.findViewById<LinearLayout>(R.id.llAppTourLayout).setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("My_space_Screen",
                "app_tour", "My Space")
            if (AppUtil.isConnected()) {
                i = Intent(context, AppTourActivity::class.java)
                startActivity(i)
            } else {

                if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                    AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                        requireActivity().findViewById(R.id.connectivity_status),
                        requireActivity().findViewById(R.id.container),
                            600
                    )
                }
            }
        }

        mView!!.findViewById<LinearLayout>(R.id.llTimeFenceLayout).setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("My_space_Screen",
                "timefence", "My Space")
            if (AppUtil.isConnected()) {
                i = Intent(context, TimeFenceActivity::class.java)
                startActivity(i)
            } else {

                if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                    AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                        requireActivity().findViewById(R.id.connectivity_status),
                        requireActivity().findViewById(R.id.container),
                            600
                    )
                }
            }
        }

        // Owners reach ProfileActivity with NAVIGATEDFROM set to "MY_SPACE"; for other roles an
        // online tap does nothing and logs no event.
        mView!!.findViewById<LinearLayout>(R.id.llProfile).setOnClickListener {
            if (AppUtil.isConnected()) {
                if (userRole == AppConstants.OWNER_ROLE) {
                    i = Intent(context, ProfileActivity::class.java)
                    i.putExtra(AppConstants.NAVIGATEDFROM, "MY_SPACE")
                    startActivity(i)
                }
            } else {

                if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                    AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                        requireActivity().findViewById(R.id.connectivity_status),
                        requireActivity().findViewById(R.id.container),
                            600
                    )
                }            }
        }

        mView!!.findViewById<LinearLayout>(R.id.llCommunityHelp).setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("My_space_Screen",
                "community_help", "My Space")
            if (AppUtil.isConnected()) {
                i = Intent(requireActivity(), CommunityHelpActivity::class.java)
                startActivity(i)
            } else {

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
        }
    }

    /**
     * Logout reply. EventBus picks the handler by parameter type, so it runs for any ResponseBody
     * event delivered to this subscriber. It clears the session keys, stops the shared countdown,
     * resets the remote-command state and counters, then opens LoginActivity as a new task and
     * finishes the current activity. Unlike the deregister handler, it leaves spSycned as it is.
     */
    @Subscribe
    fun getMessage(responseBody: ResponseBody) {
        Log.e("==== ", "Logout Response : $responseBody")
        SPUtil.setString(requireActivity(), requireActivity().getString(R.string.spisLogin),  "False")
        SPUtil.setString(requireActivity(), requireActivity().getString(R.string.spIsFCM),  "False")
        SPUtil.setString(requireActivity(), requireActivity().getString(R.string.spVid), "")
        SPUtil.setString(requireActivity(), requireActivity().getString(R.string.spRegistrationNumber), "")
        SPUtil.setString(requireActivity(), requireActivity().getString(R.string.spTokenCreationTime), "")
        SPUtil.setString(requireActivity(), requireActivity().getString(R.string.spMobile), "")
        SPUtil.setString(requireActivity(), requireActivity().getString(R.string.spAppPin), "")
        SPUtil.setString(requireActivity(), requireActivity().getString(R.string.spUserInfo), "")
        SPUtil.setString(requireActivity(), requireActivity().getString(R.string.spVehicleKey), "")

        // Closes the "Logout..." progress dialog opened in showPopup.
        AppUtil.dismissDialog()
        // The countdown is a static on DashboardActivity; cancelling and nulling it stops it
        // firing after the session ends.
        if (DashboardActivity.remainingTimeCounter != null) {
            DashboardActivity.remainingTimeCounter?.cancel()
            DashboardActivity.remainingTimeCounter = null
        }
        // Both the view model's connected-status response and its thirty-second counter value are
        // cleared, together with the matching preference keys below.
        RemoteCommandViewModel.getInstance().clearConnectedStatusResponse()
        SPUtil.setString(requireActivity(),getString(R.string.spThirtySecCounter),"FirstTimeCallCounter")
        SPUtil.setString(requireActivity(),getString(R.string.spWakeUpAPI),"WAKE_UP_NOT_CALL")
        RemoteCommandViewModel.clearThirtySecCounterValue()
        i = Intent(requireActivity(), LoginActivity::class.java)
        // CLEAR_TASK with NEW_TASK removes the existing activities, so Back from the login screen
        // does not return here.
        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(i)
        requireActivity().finish()
    }

    /**
     * Shows the overall rating with at most one decimal through the "##.#" pattern: 7.26 gives
     * "7.3" and 8.0 gives "8". DecimalFormat uses the default locale's symbols, so the decimal
     * separator can be a comma. It also closes any open progress dialog.
     */
    @Subscribe
    fun getMessage(drivingBehaviourOverallRating: DrivingBehaviourOverallRating) {
        Log.e("=== ", " in DrivingBehaviourOverallRating")
        AppUtil.dismissDialog()
        val rating = drivingBehaviourOverallRating.overallRating
        val df = DecimalFormat("##.#")
        val precision = df.format(rating)
        mView!!.findViewById<TextView>(R.id.tvDrivingScore).text = precision.toString()
    }

    /**
     * Stores the vehicle's latest snapshot in preferences: fuel percentage, distance to empty,
     * lock state, a display date-time built from AppUtil.convertDate and convertTime joined by a
     * space, and the raw eventDateTime under its own key.
     */
    @Subscribe
    fun getMessage(drivingBehaviourOverallRating: VehicleHealthResponse) {
        val eventDate = AppUtil.convertDate(drivingBehaviourOverallRating.eventDateTime)
        val eventTime = AppUtil.convertTime(drivingBehaviourOverallRating.eventDateTime)
        val date = "$eventDate $eventTime"
        SPUtil.setString(
            requireActivity(),
            getString(R.string.spFuelPercentage),
            drivingBehaviourOverallRating.fuelLevelPercentage.toString()
        )
        SPUtil.setString(requireActivity(), requireActivity().getString(R.string.spDistanceToEmpty), drivingBehaviourOverallRating.distanceToEmptyNonEV.toString())
        SPUtil.setString(requireActivity(), requireActivity().getString(R.string.spEventDateTime), date)
        SPUtil.setString(requireActivity(), requireActivity().getString(R.string.spUTCEventDateTime), drivingBehaviourOverallRating.eventDateTime)
        SPUtil.setString(requireActivity(), requireActivity().getString(R.string.spLockState), drivingBehaviourOverallRating.vehicleLockState.toString())
    }

    /**
     * Stores the last latitude, longitude and ignition state, then asks for a street address for
     * the same point. The writes check isAdded, and the address callback checks again because it
     * can return after the fragment has left.
     */
    @Subscribe
    fun getMessage(drivingBehaviourOverallRating: VehicleStateResponse) {
        if (isAdded) {
            SPUtil.setString(
                requireActivity(),
                getString(R.string.spLastLat),
                drivingBehaviourOverallRating.gpsLatitude.toString()
            )
            SPUtil.setString(
                requireActivity(),
                getString(R.string.spLastLong),
                drivingBehaviourOverallRating.gpsLongitude.toString()
            )
            SPUtil.setString(
                requireActivity(),
                getString(R.string.spIgnition),
                drivingBehaviourOverallRating.ignitionOn.toString()
            )
        }

        AppUtil.getCompleteAddressString(requireActivity(), drivingBehaviourOverallRating.gpsLatitude, drivingBehaviourOverallRating.gpsLongitude, object : CustomCallback {
            override fun onSuccess(value: String) {
                if (isAdded) {
                    SPUtil.setString(
                        requireActivity(),
                        getString(R.string.spLastAdd),
                        value
                    )
                }
            }
        })
    }

    /**
     * Child-account deregister reply; the same teardown as the logout handler, plus spSycned reset
     * to "False", so the settings tap after the next login starts the sync job again.
     */
    @Subscribe
    fun getMessage(deleteChildAccountResponse: DeleteChildAccountResponse) {
        Log.e("==== ", "Logout Response : $deleteChildAccountResponse")
        SPUtil.setString(requireActivity(), requireActivity().getString(R.string.spisLogin),  "False")
        SPUtil.setString(requireActivity(), requireActivity().getString(R.string.spIsFCM),  "False")
        SPUtil.setString(requireActivity(), requireActivity().getString(R.string.spSycned), "False")
        SPUtil.setString(requireActivity(), requireActivity().getString(R.string.spVid), "")
        SPUtil.setString(requireActivity(), requireActivity().getString(R.string.spRegistrationNumber),  "")
        SPUtil.setString(requireActivity(), requireActivity().getString(R.string.spTokenCreationTime),  "")
        SPUtil.setString(requireActivity(), requireActivity().getString(R.string.spMobile),  "")
        SPUtil.setString(requireActivity(), requireActivity().getString(R.string.spAppPin),  "")
        SPUtil.setString(requireActivity(), requireActivity().getString(R.string.spUserInfo),  "")
        SPUtil.setString(requireActivity(), requireActivity().getString(R.string.spVehicleKey), "")
        // Closes the "Deregister your account..." progress dialog opened in showPopup.
        AppUtil.dismissDialog()

        if (DashboardActivity.remainingTimeCounter != null) {
            DashboardActivity.remainingTimeCounter?.cancel()
            DashboardActivity.remainingTimeCounter = null
        }
        RemoteCommandViewModel.getInstance().clearConnectedStatusResponse()
        SPUtil.setString(requireActivity(),getString(R.string.spThirtySecCounter),"FirstTimeCallCounter")
        SPUtil.setString(requireActivity(),getString(R.string.spWakeUpAPI),"WAKE_UP_NOT_CALL")
        RemoteCommandViewModel.clearThirtySecCounterValue()
        i = Intent(requireActivity(), LoginActivity::class.java)
        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(i)
        requireActivity().finish()
    }
    /* Error API Message */
    @Subscribe
    fun getMessage(errorResponse: ErrorResponse) {
        // Any API error closes the progress dialog and shows the server message as a toast; the
        // screen keeps its current data.
        AppUtil.dismissDialog()
        showToast( requireActivity(),errorResponse.msg)
    }

    /**
     * Handles the owner's user details. An empty vehicle list does nothing further, leaving the
     * pager and header unbuilt. Otherwise it checks for the redirect product line and the
     * invoice/V2 rule, returning early on either, keeps vehicles with a listed fuel type, puts
     * unexpired ones first, stores the rebuilt response as JSON under spUserInfo, copies the
     * vehicles into a new vehicles list and calls init.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    @Subscribe
    fun getMessage(loginResponse: MySpaceUserDetailsResponse) {
        AppUtil.dismissDialog()
        if (loginResponse.vehicles.size > 0) {

            //Remove vehicles which are not PV
            val pvVehicles:ArrayList<Vehicle> = ArrayList()
            for (vehicle in loginResponse.vehicles){
                // A match sets IsCURVVVehicle, shows the redirect dialog and stops the loop; the
                // method then returns at the flag check below. The flag stays true until onCreate
                // clears it, so onResume shows the dialog again on later resumes.
                if (vehicle.parentProductLine.equals(resources.getString(R.string.ppl_curvv), ignoreCase = true)) {
                    AppConstants.IsCURVVVehicle = true

                    val manualRedirectionDialog = NewAppRedirectionDialog(requireActivity(), { manualRedirectionDialog ->
                        AnalyticsConstants.trackAnalyticsClickEvent("Login_Screen", "switch_to_new_app", "Switch New App")
                        manualRedirectionDialog.dismiss()
                        requireActivity().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.NEW_IRA_2_0_APP_GOOGLE_PLAY_STORE_URL)))
                    }, { dialog ->
                        AnalyticsConstants.trackAnalyticsClickEvent("Login_Screen", "cancel_switch_to_new_app", "Switch New App")
                        dialog.dismiss()
                    }
                    )
                    manualRedirectionDialog.show()
                    break
                }
                // The fuel type is lowercased and matched against six values; null becomes "null"
                // through toString and is dropped like any unlisted type. Example: "Petrol" is
                // kept, "electric" is dropped.
                if(vehicle.fuelType.toString().lowercase(Locale.getDefault()) == "diesel"
                    || vehicle.fuelType.toString().lowercase(Locale.getDefault()) == "petrol"
                    || vehicle.fuelType.toString().lowercase(Locale.getDefault()) == "cng"
                    || vehicle.fuelType.toString().lowercase(Locale.getDefault()) == "bifuel_petrol_cng"
                    || vehicle.fuelType.toString().lowercase(Locale.getDefault()) == "petrol/cng"
                    || vehicle.fuelType.toString().lowercase(Locale.getDefault()) == "petrol/ethanol"){

                    pvVehicles.add(vehicle)
                }
            }
            if(AppConstants.IsCURVVVehicle){
                return
            }
            // Redirects to the store and stops before the list is shown; the message shown depends
            // on AppConstants.IsV2User.
            if(AppUtil.checkInvoiceDateAndIsV2User(loginResponse)){
                if (AppConstants.IsV2User) {
                    AppUtil.showRedirectionToMAP2App(requireActivity(), resources.getString(R.string.new_user_is_V2_User))
                } else {
                    AppUtil.showRedirectionToMAP2App(requireActivity(), resources.getString(R.string.new_user_is_not_V2_User))
                }
                AppUtil.dismissDialog()
                return
            }

            // Stable split into unexpired then expired, keeping the order inside each group.
            // Example: [A expired, B, C expired, D] becomes [B, D, A, C]. sortedByExpired is the
            // same list object as pvVehicles, so clearing and refilling reorders pvVehicles in
            // place. validityEndDateTime is taken with !!.
            val expired = ArrayList<Vehicle>()
            val nonExpired = ArrayList<Vehicle>()
            val sortedByExpired = pvVehicles
            for(vehicle in sortedByExpired){
                if(AppUtil.isExpired(vehicle.validityEndDateTime!!)){
                    expired.add(vehicle)
                }else{
                    nonExpired.add(vehicle)
                }
            }
            sortedByExpired.clear()
            sortedByExpired.addAll(nonExpired)
            sortedByExpired.addAll(expired)

            // Rebuilt with the reply's profile fields and the filtered, reordered list in place of
            // the server's vehicle list.
            userDetailsResponse = MySpaceUserDetailsResponse(
                loginResponse.mobile,
                loginResponse.userId,
                loginResponse.firstName,
                loginResponse.lastName,
                loginResponse.emailId,
                loginResponse.profilePicUrl,
                loginResponse.dateOfBirth,
                loginResponse.analyticsId,
                loginResponse.billingAddressLine1,
                loginResponse.billingAddressLine2,
                loginResponse.billingAddressLine3,
                loginResponse.billingPostalCode,
                loginResponse.billingState,
                loginResponse.billingCity,
                loginResponse.billingCountry,
                loginResponse.billingStateCode,
                loginResponse.billingDistrict,
                loginResponse.emailVerified,
                loginResponse.isV2User,
                sortedByExpired
            )
            val gson = Gson()
            val userInfo = gson.toJson(
                userDetailsResponse
            )
            // spUserInfo holds the JSON of this rebuilt object, not of the raw reply.
            SPUtil.setString(requireActivity()!!, requireActivity().getString(R.string.spUserInfo), userInfo)

            userID = userDetailsResponse!!.userId!!

            // A new list is assigned rather than the old one cleared, so an adapter still holding
            // the old list keeps its items until init creates a new adapter.
            vehicles = ArrayList()

                // The loop repeats the redirect and invoice checks for each vehicle before copying
                // it; a copy is a new Vehicle made from the same fields, with vehicleKey taken
                // with !!.
                for (vehicle in userDetailsResponse!!.vehicles) {

                    if (vehicle.parentProductLine.equals(
                            resources.getString(R.string.ppl_curvv),
                            ignoreCase = true
                        )
                    ) {
                        AppConstants.IsCURVVVehicle = true

                        val manualRedirectionDialog = NewAppRedirectionDialog(
                            requireActivity(),
                            { manualRedirectionDialog ->
                                AnalyticsConstants.trackAnalyticsClickEvent(
                                    "Login_Screen",
                                    "switch_to_new_app",
                                    "Switch New App"
                                )
                                manualRedirectionDialog.dismiss()
                                requireActivity().startActivity(
                                    Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse(AppConstants.NEW_IRA_2_0_APP_GOOGLE_PLAY_STORE_URL)
                                    )
                                )
                            }, { dialog ->
                                AnalyticsConstants.trackAnalyticsClickEvent(
                                    "Login_Screen",
                                    "cancel_switch_to_new_app",
                                    "Switch New App"
                                )
                                dialog.dismiss()
                            }
                        )
                        manualRedirectionDialog.show()
                        break
                    }
                    if (AppConstants.IsCURVVVehicle) {
                        AppUtil.dismissDialog()
                        return
                    }
                    if (AppUtil.checkInvoiceDateAndIsV2User(loginResponse)) {
                        if (AppConstants.IsV2User) {
                            AppUtil.showRedirectionToMAP2App(
                                requireActivity(),
                                resources.getString(R.string.new_user_is_V2_User)
                            )
                        } else {
                            AppUtil.showRedirectionToMAP2App(
                                requireActivity(),
                                resources.getString(R.string.new_user_is_not_V2_User)
                            )
                        }
                        AppUtil.dismissDialog()
                        return
                    }
                    vehicles.add(
                        Vehicle(
                            vehicle.chassisNumber, vehicle.registrationNumber, vehicle.invoiceDate,
                            vehicle.productLine, vehicle.colour, vehicle.vehicleName,
                            vehicle.parentProductLine, vehicle.fuelType, vehicle.lineOfBusiness,
                            vehicle.userType, vehicle.validityStartDate, vehicle.validityEndDate,
                            vehicle.validityStartDateTime, vehicle.validityEndDateTime,
                            vehicle.transmissionType, vehicle.vehicleKey!!, vehicle.protocolVersion,
                            vehicle.variant, vehicle.ressRacConfig, vehicle.ecallConfigState
                        )
                    )
                }
            // Builds the pager from the new list and the header from userDetailsResponse, both set
            // above.
            init()
        }
    }


    /**
     * Connectivity broadcast: passes the new state to the banner whatever its current visibility,
     * unlike the click handlers, which call it only while the banner is hidden.
     */
    @Subscribe
    fun getMessage(isChanged: InternetConnectionStatus) {
        Log.e("--- ","Received response from Broadcast : $isChanged")
        AppUtil.showinternetConnectionStatus(
            isChanged.get(),
            R.id.connectivity_status,
            requireActivity().findViewById(R.id.connectivity_status),
            requireActivity().findViewById(R.id.container),
            600
        )
    }


    companion object {
        /**
         * Static cache of one fragment, cleared by onDestroy when that fragment is destroyed.
         */
        var instance: NewMySpaceFragment? = null

        /**
         * While instance is null, creates a fragment, stores it and returns it; otherwise returns
         * a new fragment without storing it.
         */
        fun newInstance(): NewMySpaceFragment {
            if (instance == null) {
                instance = NewMySpaceFragment()
                return instance as NewMySpaceFragment
            }
            return NewMySpaceFragment()
        }
    }



}
