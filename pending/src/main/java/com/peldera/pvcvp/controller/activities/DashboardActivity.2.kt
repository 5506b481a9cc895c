package com.peldera.pvcvp.controller.activities

import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.GestureDetector
import android.view.View
import com.google.android.material.tabs.TabLayout
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.fragments.myspace.NewMySpaceFragment
import com.peldera.pvcvp.model.OrderDetailsModel
import com.peldera.pvcvp.services.GeoFenceService
import com.peldera.pvcvp.services.ImmobilizeService
import com.peldera.pvcvp.services.RemoteCommandsService
import com.peldera.pvcvp.services.ValetService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.GpsStatusDetector
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import kotlinx.android.synthetic.main.activity_dashboard.*

class DashboardActivity : BusBaseActivity(),
    GestureDetector.OnGestureListener, GpsStatusDetector.GpsStatusDetectorCallBack {

    private var handler: Handler? = null
    var isImmobilized = false
    var userRole = ""
    // Holds the tab that was showing before the current selection, so each branch can charge the
    // elapsed time to the screen being left. It starts as "Control", so the first switch away is
    // logged against "Dashboard_Screen".
    var selectedControl = "Control"
    // Must be assigned before any tab is selected; the Control, Health and My Space branches read
    // it, and a lateinit read before assignment throws UninitializedPropertyAccessException.
    private lateinit var mClick: View.OnClickListener

    // Switches the dashboard between its trip, health, control, my space and SOS
    // views and records the time spent and analytics for each selection.
    private val onTabSelectListener = object : TabLayout.OnTabSelectedListener {


        // Selecting the tab already shown does nothing, so its refresh and analytics only run when
        // a different tab is picked.
        override fun onTabReselected(tab: TabLayout.Tab?) {

        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {

        }

        override fun onTabSelected(tab: TabLayout.Tab?) {

            // Runs on every new selection, before any tab-specific work.
            sendDataToWear()

            // Positions map to 0 Trip, 1 Health, 2 Control, 3 My Space, 4 SOS, matching the values
            // written to selectedControl. The !! throws if the listener is ever called with a null
            // tab.
            when (tab!!.position) {
                2 -> {
                    // Time is only closed off when leaving Trip or My Space; coming from Health or
                    // SOS records nothing here. Health and Control share "Dashboard_Screen", so
                    // moving between them is one continuous span.
                    if(selectedControl == "Trip") {
                        AppConstants.endTime = System.currentTimeMillis()
                        AppUtil.getTimeSpentOnScreen("Trip_Screen")
                        AppConstants.startTime = System.currentTimeMillis()
                        Log.e("Controls startTime", AppConstants.startTime.toString())
                    }
                    else if(selectedControl == "MySpace") {
                        AppConstants.endTime = System.currentTimeMillis()
                        AppUtil.getTimeSpentOnScreen("My_space_Screen")
                        AppConstants.startTime = System.currentTimeMillis()
                        Log.e("Controls startTime", AppConstants.startTime.toString())
                    }

                    // The !! throws if this preference has never been stored. "00" or "01" shows
                    // the odometer; any other value hides both the odometer and engine start.
                    val ecallConfig = SPUtil.getString(
                        this@DashboardActivity,
                        getString(R.string.spEcallConfigState)
                    )!!

                    if (ecallConfig == "00" || ecallConfig == "01") {

                        llOdometerLayout.visibility = View.VISIBLE

                        val fuelConfig = SPUtil.getString(
                            this@DashboardActivity,
                            getString(R.string.spRessRacConfig)
                        )!!

                        // Engine start is only offered when both configs allow it: ecall "00" or
                        // "01" and this value "00".
                        if (fuelConfig == "00") {
                            llEngineStart.visibility = View.VISIBLE
                        } else {
                            llEngineStart.visibility = View.GONE
                        }

                    } else {
                        llOdometerLayout.visibility = View.GONE
                        llEngineStart.visibility = View.GONE
                    }

                    // flag is true only on Control and false on Trip and My Space; Health and SOS
                    // leave it as it was.
                    flag = true

                    selectedControl = "Control"

                    // isSnapshotCalling is true only while Control is showing; every other tab
                    // clears it.
                    isSnapshotCalling = true

                    // The title falls back from vehicle name to registration number to the
                    // placeholder string. Both reads use !!, so a missing preference throws rather
                    // than falling back.
                    if (SPUtil.getString(
                            this@DashboardActivity,
                            getString(R.string.spVehicleName)
                        )!! == ""
                    ) {

                        if (SPUtil.getString(
                                this@DashboardActivity,
                                getString(R.string.spRegistrationNumber)
                            )!! == ""
                        ) {

                            et_vid.setText(resources.getString(R.string.registered_number))
                        } else {
                            et_vid.setText(
                                SPUtil.getString(
                                    this@DashboardActivity,
                                    getString(R.string.spRegistrationNumber)
                                )
                            )
                        }

                    } else {
                        et_vid.setText(
                            SPUtil.getString(
                                this@DashboardActivity,
                                getString(R.string.spVehicleName)
                            )
                        )
                    }

                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Dashboard_Screen",
                        "control",
                        "Vehicle Sync"
                    )

                    startTrackingCarWithSnapshot()

                    // Inside apply, CHILD_ROLE and UPDATEUI resolve against AppConstants.
                    AppConstants.apply {

                        if (userRole != CHILD_ROLE) {
                            // Child-role users never trigger the vehicle command request from this
                            // tab.
                            RemoteCommandsService().callGetVehicleCommand(
                                this@DashboardActivity
                            )
                        }

                        // UPDATEUI acts as a one-shot refresh flag: the first Control selection
                        // after it is set refetches vehicle command, geofence, valet and
                        // immobilization state and rebuilds the values, then clears it, so later
                        // Control selections skip all of this until it is set again.
                        if (UPDATEUI) {

                            la_car_lock_unlock.visibility = View.GONE
                            iv_signal.visibility = View.GONE

                            // The !! throws if no VIN is stored; the geofence and immobilization
                            // requests both use it.
                            val vin = SPUtil.getString(this@DashboardActivity, getString(R.string.spVid))!!

                            //set values API's call
                            if (userRole != CHILD_ROLE) {
                                RemoteCommandsService().callGetVehicleCommand(
                                    this@DashboardActivity
                                )
                            }
                            GeoFenceService().callGetGeoFenceAPI(this@DashboardActivity, vin)
                            ValetService().callGetValetModeAPI(this@DashboardActivity)
                            ImmobilizeService().callGetImmobilizationRequestAPI(
                                this@DashboardActivity,
                                vin
                            )

                            setValues()

                            UPDATEUI = false

                        }
                    }

                    tollbarcontainer.visibility = View.VISIBLE

                    // Diagnosis animation is stopped on every tab but Health, which starts
                    // diagnostics.
                    stopDiagnosisAnimation()

                    AppUtil.visibleView(controls_parent_view)
                    AppUtil.visibleView(car_controls_layout)

                    val orderStatus = SPUtil.getString(this@DashboardActivity, getString(R.string.spOrderDetails))

                    // The banner shows only when stored order JSON exists, is non-empty and
                    // reports SIM_SUBSCRIPTION_IN_PROGRESS. Malformed JSON makes gson throw here
                    // instead of hiding the banner.
                    llOrderStatus.visibility = if (orderStatus != null) {
                        if(orderStatus != "") {
                            val orderDetailsData = gson.fromJson(orderStatus, OrderDetailsModel::class.java)
                            if (orderDetailsData.orderStatus.equals("SIM_SUBSCRIPTION_IN_PROGRESS")) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        }else{
                            View.GONE
                        }
                    }else{
                        View.GONE
                    }

                    if (run_diagnostics_layout.visibility == View.VISIBLE) {
                        AppUtil.toggleView(run_diagnostics_layout)
                    }

                    if (fragment_container.visibility == View.VISIBLE) {
                        clearFragmentContainer()
                        fragment_container.visibility = View.INVISIBLE
                    }

                    // When UPDATEUI was set, the lock view was made GONE above, so this check
                    // always brings it back through animateLocks() on that selection.
                    if (la_car_lock_unlock.visibility == View.GONE) {
                        animateLocks()
                    }

                    if (lin_dashbboard.visibility == View.INVISIBLE) {
                        la_car_lock_unlock.setOnClickListener(mClick)
                        AppUtil.toggleView(lin_dashbboard)
                    }

                    if (diagnostics_report_layout.visibility == View.VISIBLE) {
                        AppUtil.toggleView(diagnostics_report_layout)
                    }


                    // Attached again regardless of the check above, so the lock control is always
                    // clickable on this tab.
                    la_car_lock_unlock.setOnClickListener(mClick)
                    linSync.setOnClickListener(mClick)

                    hideValetModeControls(car_valet_controls_layout)
                    hideGeofenceControls(car_geo_fence_controls_layout)
                    hideGeofenceControls(car_updated_geo_fence_controls_layout)
                    hideLightControls(car_light_sub_controls_layout)
                    hideAcControls(ll_pre_cooling_layout)

                    tollbarcontainer.visibility = View.VISIBLE
                    linSync.visibility = View.VISIBLE
                    sync.visibility = View.VISIBLE

                    // Immobilization status is shown on Control, My Space and SOS and hidden on
                    // Trip and Health.
                    showImmobiliseStatus(isImmobilized)

                    setDoorsStatus()

                }
                0 -> {
                    flag = false
                    isSnapshotCalling = false

                    when (selectedControl) {
                        "Control" -> {
                            // Unlike the Control and Health branches, startTime is not reset here;
                            // only the end of the previous screen is recorded.
                            AppConstants.endTime = System.currentTimeMillis()
                            AppUtil.getTimeSpentOnScreen("Dashboard_Screen")
                        }
                        "Health" -> {
                            AppConstants.endTime = System.currentTimeMillis()
                            AppUtil.getTimeSpentOnScreen("Dashboard_Screen")
                        }
                        "MySpace" -> {
                            AppConstants.endTime = System.currentTimeMillis()
                            AppUtil.getTimeSpentOnScreen("My_space_Screen")
                        }
                    }

                    selectedControl = "Trip"

                    if (llOrderStatus.visibility == View.VISIBLE) {
                        llOrderStatus.visibility = View.INVISIBLE
                    }

                    stopDiagnosisAnimation()

                    showImmobiliseStatus(false)

                    if (SPUtil.getString(
                            this@DashboardActivity,
                            getString(R.string.spVehicleName)
                        )!! == ""
                    ) {
                        if (SPUtil.getString(
                                this@DashboardActivity,
                                getString(R.string.spRegistrationNumber)
                            )!! == ""
                        ) {
                            et_vid.setText(resources.getString(R.string.registered_number))
                        } else {
                            et_vid.setText(
                                SPUtil.getString(
                                    this@DashboardActivity,
                                    getString(R.string.spRegistrationNumber)
                                )
                            )
                        }
                    } else {
                        et_vid.setText(
                            SPUtil.getString(
                                this@DashboardActivity,
                                getString(R.string.spVehicleName)
                            )
                        )
                    }

                    sync.visibility = View.VISIBLE

                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Dashboard_Screen",
                        "trip",
                        "Trip"
                    )

                    tollbarcontainer.visibility = View.VISIBLE

                    AppUtil.setAppContext(this@DashboardActivity)
                    // The navigation view loads either way; offline only adds the connectivity
                    // banner, and only when it is not already showing.
                    if (AppUtil.isConnected()) {
                        loadNavigationView()
                    } else {
                        if (connectivity_status.visibility == View.GONE) {
                            AppUtil.showinternetConnectionStatus(
                                AppUtil.isConnected(),
                                2131362152,
                                connectivity_status,
                                container,
                                600L
                            )
                        }
                        loadNavigationView()
                    }
                }
                1 -> {
                    if(selectedControl == "Trip") {
                        AppConstants.endTime = System.currentTimeMillis()
                        AppUtil.getTimeSpentOnScreen("Trip_Screen")
                        AppConstants.startTime = System.currentTimeMillis()
                        Log.e("Controls startTime", AppConstants.startTime.toString())
                    }else if(selectedControl == "MySpace") {
                        AppConstants.endTime = System.currentTimeMillis()
                        AppUtil.getTimeSpentOnScreen("My_space_Screen")
                        AppConstants.startTime = System.currentTimeMillis()
                        Log.e("Controls startTime", AppConstants.startTime.toString())
                    }
                    isSnapshotCalling = false

                    selectedControl = "Health"

                    llOrderStatus.visibility = View.GONE

                    showImmobiliseStatus(false)

                    closeAllDoors()

                    if (SPUtil.getString(
                            this@DashboardActivity,
                            getString(R.string.spVehicleName)
                        )!! == ""
                    ) {
                        if (SPUtil.getString(
                                this@DashboardActivity,
                                getString(R.string.spRegistrationNumber)
                            )!!
                            == ""
                        ) {
                            et_vid.setText(resources.getString(R.string.registered_number))
                        } else {
                            et_vid.setText(
                                SPUtil.getString(
                                    this@DashboardActivity,
                                    getString(R.string.spRegistrationNumber)
                                )
                            )
                        }
                    } else {
                        et_vid.setText(
                            SPUtil.getString(
                                this@DashboardActivity,
                                getString(R.string.spVehicleName)
                            )
                        )
                    }

                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Dashboard_Screen",
                        "car_health",
                        "Run Diagnostic"
                    )

                    tollbarcontainer.visibility = View.VISIBLE

                    // Lock clicks are off on Health, except that the block below reattaches them
                    // when the dashboard had been hidden.
                    la_car_lock_unlock.setOnClickListener(null)
                    linSync.setOnClickListener(mClick)

                    sync.visibility = View.VISIBLE

                    // Lock and signal fade out only if they are on screen, so an already hidden
                    // lock is not animated.
                    if (la_car_lock_unlock.visibility == View.VISIBLE) {

                        la_car_lock_unlock.showAnimation(fadeOut)
                        iv_signal.showAnimation(fadeOut)

                    }

                    if (run_diagnostics_layout.visibility == View.INVISIBLE) {
                        AppUtil.visibleView(run_diagnostics_layout)
                    }

                    if (fragment_container.visibility == View.VISIBLE) {
                        clearFragmentContainer()
                        fragment_container.visibility = View.INVISIBLE

                    }

                    if (lin_dashbboard.visibility == View.INVISIBLE) {
                        la_car_lock_unlock.setOnClickListener(mClick)
                        AppUtil.toggleView(lin_dashbboard)
                    }

                    if (controls_parent_view.visibility == View.VISIBLE) {
                        AppUtil.toggleView(controls_parent_view)
                        // Sub-controls are hidden 200 ms after the parent starts toggling, not
                        // immediately. Handler() binds to the calling thread's Looper, here the
                        // main thread.
                        Handler().postDelayed({ hideCarSubControls() }, 200)
                    }

                    if (diagnostics_report_layout.visibility == View.VISIBLE) {
                        AppUtil.toggleView(diagnostics_report_layout)
                    }

                    hideValetModeControls(car_valet_controls_layout)
                    hideGeofenceControls(car_geo_fence_controls_layout)
                    hideGeofenceControls(car_updated_geo_fence_controls_layout)
                    hideLightControls(car_light_sub_controls_layout)

                    run_diagnostics_btn.setOnClickListener(mClick)

                    if(run_diagnostics_layout.visibility == View.INVISIBLE && car_controls_layout.visibility == View.INVISIBLE){
                        AppUtil.toggleView(car_controls_layout)
                    }

                    // Health clears UPDATEUI after setValues() without the API calls the Control
                    // tab makes, so a later Control selection does not refetch geofence, valet or
                    // immobilization state.
                    if (AppConstants.UPDATEUI) {

                        la_car_lock_unlock.visibility = View.GONE
                        setValues()

                        AppConstants.UPDATEUI = false
                    }
                    // The sync row is hidden on Health even though its click listener was attached
                    // above.
                    linSync.visibility = View.INVISIBLE
                }
                3 -> {
                    flag = false

                    when (selectedControl) {
                        "Trip" -> {
                            AppConstants.endTime = System.currentTimeMillis()
                            AppUtil.getTimeSpentOnScreen("Trip_Screen")
                        }
                        "Control" -> {
                            AppConstants.endTime = System.currentTimeMillis()
                            AppUtil.getTimeSpentOnScreen("Dashboard_Screen")
                        }
                        "Health" -> {
                            AppConstants.endTime = System.currentTimeMillis()
                            AppUtil.getTimeSpentOnScreen("Dashboard_Screen")
                        }
                    }

                    isSnapshotCalling = false

                    selectedControl = "MySpace"

                    llOrderStatus.visibility = View.GONE

                    showImmobiliseStatus(isImmobilized)

                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Dashboard_Screen",
                        "my_space",
                        "My Space"
                    )

                    stopDiagnosisAnimation()


                    if (controls_parent_view.visibility == View.VISIBLE) {
                        AppUtil.toggleView(controls_parent_view)
                        Handler().postDelayed({ hideCarSubControls() }, 200)
                    }

                    if (diagnostics_report_layout.visibility == View.VISIBLE) {
                        AppUtil.toggleView(diagnostics_report_layout)
                    }

                    if (car_controls_layout.visibility == View.VISIBLE) {
                        AppUtil.toggleView(car_controls_layout)
                    }

                    if (run_diagnostics_layout.visibility == View.VISIBLE) {
                        AppUtil.toggleView(run_diagnostics_layout)
                    }

                    if (fragment_container.visibility == View.VISIBLE) {
                        clearFragmentContainer()
                        fragment_container.visibility = View.INVISIBLE
                    }

                    hideValetModeControls(car_valet_controls_layout)
                    hideGeofenceControls(car_geo_fence_controls_layout)
                    hideGeofenceControls(car_updated_geo_fence_controls_layout)
                    hideLightControls(car_light_sub_controls_layout)
                    hideAcControls(ll_pre_cooling_layout)

                    // Touch and click listeners are removed so the hidden dashboard views do not
                    // react while My Space covers them.
                    lin_dashbboard.setOnTouchListener(null)
                    la_car_lock_unlock.setOnClickListener(null)
                    linSync.setOnClickListener(null)


                    // After 200 ms the fragment loads only if the container is still INVISIBLE, so
                    // a container made visible in the meantime is not loaded over.
                    Handler().postDelayed({
                        if (fragment_container.visibility == View.INVISIBLE) {
                            // Sync and toolbar are hidden so the My Space fragment takes the whole
                            // area.
                            sync.visibility = View.GONE
                            tollbarcontainer.visibility = View.GONE
                            fragment_container.visibility = View.VISIBLE
                            loadFragment(
                                NewMySpaceFragment(),
                                "NewMySpaceFragment"
                            )
                        }
                    }, 200)



                }
                4 -> {
                    // Time is closed off for whichever tab was showing, since this activity
                    // finishes below and no later selection would record it.
                    when(selectedControl){
                        "Control" ->{
                            AppConstants.endTime= System.currentTimeMillis()
                            AppUtil.getTimeSpentOnScreen("Dashboard_Screen")
                        }
                        "Health" ->{
                            AppConstants.endTime= System.currentTimeMillis()
                            AppUtil.getTimeSpentOnScreen("Dashboard_Screen")
                        }
                        "MySpace" ->{
                            AppConstants.endTime= System.currentTimeMillis()
                            AppUtil.getTimeSpentOnScreen("My_space_Screen")
                        }
                        "Trip" ->{
                            AppConstants.endTime= System.currentTimeMillis()
                            AppUtil.getTimeSpentOnScreen("Trip_Screen")
                        }
                    }

                    isSnapshotCalling = false

                    selectedControl = "SOS"

                    showImmobiliseStatus(isImmobilized)

                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Dashboard_Screen",
                        "sos",
                        "SOS"
                    )

                    tollbarcontainer.visibility = View.VISIBLE

                    stopDiagnosisAnimation()

                    if (fragment_container.visibility == View.VISIBLE) {
                        clearFragmentContainer()
                        fragment_container.visibility = View.INVISIBLE
                    }

                    if (controls_parent_view.visibility == View.VISIBLE) {
                        AppUtil.toggleView(controls_parent_view)
                        Handler().postDelayed({ hideCarSubControls() }, 200)
                    }

                    if (car_controls_layout.visibility == View.VISIBLE) {
                        AppUtil.toggleView(car_controls_layout)
                    }

                    if (run_diagnostics_layout.visibility == View.VISIBLE) {
                        AppUtil.toggleView(run_diagnostics_layout)
                    }

                    if (diagnostics_report_layout.visibility == View.VISIBLE) {
                        AppUtil.toggleView(diagnostics_report_layout)
                    }

                    hideValetModeControls(car_valet_controls_layout)
                    hideGeofenceControls(car_geo_fence_controls_layout)
                    hideGeofenceControls(car_updated_geo_fence_controls_layout)
                    hideLightControls(car_light_sub_controls_layout)
                    hideAcControls(ll_pre_cooling_layout)

                    // SOS opens after 500 ms and this activity is finished, so leaving SOS needs a
                    // new DashboardActivity; selectedControl = "SOS" is never read by this
                    // instance again.
                    Handler().postDelayed({
                        startActivity(Intent(this@DashboardActivity, SOSActivity::class.java))
                        overridePendingTransition(R.anim.slide_up_animation, R.anim.slide_down_animation)
                        finish()
                    }, 500)
                }

            }
        }
    }

    // Companion members are shared by every instance and outlive a finished activity, so a timer
    // stored here keeps running after finish() unless cancelled.
    companion object {

        var remainingTimeCounter: CountDownTimer? = null
        var timerFlag = false
    }


}
