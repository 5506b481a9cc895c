package com.peldera.pvcvp.controller.activities

import android.graphics.Color
import android.os.CountDownTimer
import android.view.GestureDetector
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ToggleButton
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.controller.fragments.NavigationFragment
import com.peldera.pvcvp.model.geofence.CreateGeoFenceResponse
import com.peldera.pvcvp.services.GeoFenceService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.GpsStatusDetector
import com.peldera.pvcvp.views.indicator.CircleSegmentBar

class DashboardActivity : BusBaseActivity(),
    GestureDetector.OnGestureListener, GpsStatusDetector.GpsStatusDetectorCallBack {

    companion object {
        /**
         * Companion members are shared by every DashboardActivity instance, so this timer and flag
         * outlive any single screen.
         */
        var remainingTimeCounter: CountDownTimer? = null
        var timerFlag: Boolean = false
    }

    private var geoFenceResponse: CreateGeoFenceResponse? = null
    private var isGeo: Boolean = false

    private fun onGeoFenceToggleClicked(view: View) {
        if (AppUtil.isConnected()) {
            // The toggle already shows its new state when this runs, so checked means the user is
            // turning the geofence on.
            if (findViewById<ToggleButton>(R.id.sw_geo_fence_on_off).isChecked) {
                AnalyticsConstants.trackAnalyticsClickEvent("Dashboard_Screen", "geofence_toggle_on", "Geofence")
                // isGeo records the requested state before the API call returns.
                isGeo = true
                AppUtil.showDialog(this, "Turn on...")
                val geoFenceService = GeoFenceService()
                // Requires geoFenceResponse to be set; the !! throws NullPointerException if no
                // geofence has been loaded yet.
                geoFenceService.callActivateGeoFenceAPI(this, geoFenceResponse!!.id)
            } else {
                AnalyticsConstants.trackAnalyticsClickEvent("Dashboard_Screen", "geofence_toggle_off", "Geofence")
                isGeo = false
                AppUtil.showDialog(this, "Turn off...")
                val geoFenceService = GeoFenceService()
                geoFenceService.callDeactivateGeoFenceAPI(this, geoFenceResponse!!.id)
            }
        } else {
            // The connectivity banner is shown only when hidden, so repeated taps while offline
            // don't show it again.
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    2131362152,
                    findViewById<LinearLayout>(R.id.connectivity_status),
                    findViewById<RelativeLayout>(R.id.container),
                    600
                )
            }
            // Offline: undo the toggle change
            val geoFenceToggle = findViewById<ToggleButton>(R.id.sw_geo_fence_on_off)
            geoFenceToggle.isChecked = !geoFenceToggle.isChecked
        }
    }

    private fun initSegmentProgressBar() {
        val segmentBar = findViewById<CircleSegmentBar>(R.id.segment_bar)
        segmentBar.setLinearGradientProgress(false)
        segmentBar.setProgressColor(Color.RED)
        segmentBar.setProgress(20f)
    }

    private fun loadFragment(fragment: Fragment, fragmentName: String) {
        // Committing after onSaveInstanceState throws IllegalStateException, so the fragment is
        // not loaded at all once state has been saved.
        if (!supportFragmentManager.isStateSaved) {
            if (supportFragmentManager.fragments.size > 0) {
                supportFragmentManager.fragments.clear()
            }
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_control, fragment, fragmentName)
                .commit()
        }
    }

    private fun loadNavigationViewHideSubControls() {
        hideCarSubControls()
    }

    private fun loadNavigationViewSetup() {
        loadFragment(NavigationFragment(), "NavigationFragment")
        findViewById<RelativeLayout>(R.id.sync).visibility = View.GONE
        // Passing null removes the listeners, so these dashboard controls ignore touches while
        // navigation is shown.
        findViewById<RelativeLayout>(R.id.lin_dashbboard).setOnTouchListener(null)
        findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).setOnClickListener(null)
        findViewById<LinearLayout>(R.id.linSync).setOnClickListener(null)
    }

}
