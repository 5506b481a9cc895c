package com.peldera.pvcvp.controller.activities.settings

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.featurelist.FeatureListResponse
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.warkiz.tickseekbar.OnSeekChangeListener
import com.warkiz.tickseekbar.SeekParams
import com.warkiz.tickseekbar.TickSeekBar

class AlertSettingActivity : BusBaseActivity() {

    private var vehicleHighSpeedLimit: String = ""
    private var parkingBrakeSpeedLimit: String = ""
    private var seatBeltSpeedLimit: String = ""
    private var vehicleIdleTime: String = ""
    private var geofenceTime: String = ""
    private var valetTime: String = ""
    private var geoFenceTime: String = ""
    private var seatBeltTime: String = ""
    private var doorOpenTime: String = ""
    private var insuranceExpiryTime: String = ""
    private var routeDeviationTime: String = ""
    private var pucExpiryTime: String = ""
    private var isHighSpeedLimit: Boolean = false
    private var isSeatBeltLimit: Boolean = false
    private var isHighSeatBeltLimit: Boolean = false
    private var isGeoFenceTimeLimit: Boolean = false
    private var isDoorOpenTimeLimit: Boolean = false
    private var isInsuranceExpiryTimeLimit: Boolean = false
    private var isPucTimeLimit: Boolean = false
    private var isrouteDeviationTimeLimit: Boolean = false
    private var isValetModeTimeLimit: Boolean = false
    private var tickSeekBarSpeed: TickSeekBar? = null

    private var tickSeekBarPucExpiry: TickSeekBar? = null
    private var seatBelltBardoorOpen: TickSeekBar? = null
    private var tickSeekBarGeofence: TickSeekBar? = null
    private var tickSeekBarValet: TickSeekBar? = null
    private var tickSeekBarValetMode: TickSeekBar? = null
    private var tickSeekBarInsuranceExpiry: TickSeekBar? = null
    private var tickSeekBarRouteDeviation: TickSeekBar? = null
    private var tickSeekBarSeatBelt: TickSeekBar? = null
    private var tickSeekBardoorOpen: TickSeekBar? = null

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var featureListResponse: FeatureListResponse


    /**
     * Builds the alert rows: first hides every optional row, then shows the vehicle rows again and
     * adds the speed, geofence and valet bars to their containers.
     */
    private fun initView() {

        // The door open, seat belt, insurance, route deviation and PUC bars all span 1 to
        // ALERT_MIN_MAX and are placed in their own container rows.
        setSeekBarSettingstickDoorOpen(
            1f,
            AppConstants.ALERT_MIN_MAX,
            findViewById<LinearLayout>(R.id.linDoorOpenSeekbar))

        setSeekBarSettingstickSeatBelt(
            1f,
            AppConstants.ALERT_MIN_MAX,
            findViewById<LinearLayout>(R.id.linSeatBeltSeekbar))

        setSeekBarSettingsInsuranceExpiry(
            1f,
            AppConstants.ALERT_MIN_MAX,
            findViewById<LinearLayout>(R.id.linInsuranceSeekbarAlert))


        setSeekBarSettingsRouteDeviation(
            1f,
            AppConstants.ALERT_MIN_MAX,
            findViewById<LinearLayout>(R.id.linRouteDeviationSeekbarAlert))

        setSeekBarSettingsPucExpiry(
            1f, AppConstants.ALERT_MIN_MAX, findViewById<LinearLayout>(R.id.linPucSeekbarAlert))

        // These rows start hidden; relHighBatteryTemp and linParkBreak are never shown again in
        // this method.
        findViewById<RelativeLayout>(R.id.relHighBatteryTemp).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.relServiceDue).visibility = View.GONE
        findViewById<LinearLayout>(R.id.linHighSpeed).visibility = View.GONE
        findViewById<LinearLayout>(R.id.linValet).visibility = View.GONE
        findViewById<LinearLayout>(R.id.linParkBreak).visibility = View.GONE

        findViewById<LinearLayout>(R.id.linVehicleIdle).visibility = View.GONE

        // A stored vehicle id is required before the vehicle alert rows are shown
        SPUtil.getString(this, getString(R.string.spVid))!!
        // Reached only when the stored id is non-null; otherwise the call above throws, these rows
        // stay hidden and none of the bars below are built.
        findViewById<RelativeLayout>(R.id.relServiceDue).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.linVehicleIdle).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.linHighSpeed).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.linValet).visibility = View.VISIBLE

        // The speed bar uses its own SPEED_LIMIT range, unlike the time bars, which span 1 to
        // ALERT_MIN_MAX.
        tickSeekBarSpeed = TickSeekBar.with(this)
            .min(AppConstants.SPEED_LIMIT_MIN)
            .max(AppConstants.SPEED_LIMIT_MAX)
            .progress(1f)
            .thumbColorStateList(resources.getColorStateList(R.color.btn_primary_color))
            .thumbSize(20)
            .trackProgressColor(resources.getColor(R.color.btn_primary_color))
            .trackProgressSize(10)
            .trackBackgroundColor(resources.getColor(R.color.quick_link_selected))
            .trackBackgroundSize(10)
            .thumbTextPosition(2)
            .thumbTextColor(resources.getColor(R.color.btn_primary_color))
            .build()

        tickSeekBarSpeed!!.customTickTexts(arrayOf("Text"))

        // Full width so the bar fills its container row instead of shrinking to its content.
        tickSeekBarSpeed!!.layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

        // Only the speed bar reports on every drag step and has no release handler, so it logs no
        // analytics event.
        tickSeekBarSpeed?.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams?) {
                // The value is passed as text, so a position of 45 becomes "45"; a null seekParams
                // throws here.
                setVehicleHighSpeedLimit(seekParams!!.progress.toString())
            }

            override fun onStartTrackingTouch(seekBar: TickSeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: TickSeekBar?) {

            }
        })

        // Added only after the listener and layout params are set, so the bar is complete when it
        // enters the row.
        findViewById<LinearLayout>(R.id.linSpeedLimitSeekbar).addView(tickSeekBarSpeed!!)


        // Starts at the minimum of 1, so the first value reported is "1".
        tickSeekBarGeofence = TickSeekBar.with(this)
            .min(1f)
            .max(AppConstants.ALERT_MIN_MAX)
            .progress(1f)
            .thumbColorStateList(resources.getColorStateList(R.color.btn_primary_color))
            .thumbSize(20)
            .trackProgressColor(resources.getColor(R.color.btn_primary_color))
            .trackProgressSize(10)
            .trackBackgroundColor(resources.getColor(R.color.quick_link_selected))
            .trackBackgroundSize(10)
            .thumbTextPosition(2)
            .thumbTextColor(resources.getColor(R.color.btn_primary_color))
            .build()

        tickSeekBarGeofence!!.customTickTexts(arrayOf("Text"))

        tickSeekBarGeofence!!.layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

        tickSeekBarGeofence?.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams?) {
                setGeofenceTime(seekParams!!.progress.toString())
            }

            override fun onStartTrackingTouch(seekBar: TickSeekBar?) {

            }

            // Sends the final position again on release and logs one analytics event per drag
            // rather than one per step.
            override fun onStopTrackingTouch(seekBar: TickSeekBar?) {
                setGeofenceTime(seekBar!!.progress.toString())
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Alerts_Settings_Screen",
                    "geofence_slider",
                    "Alert Settings")
            }
        })
        findViewById<LinearLayout>(R.id.linGeoFenceSeekbar).addView(tickSeekBarGeofence!!)


        tickSeekBarValet = TickSeekBar.with(this)
            .min(1f)
            .max(AppConstants.ALERT_MIN_MAX)
            .progress(1f)
            .thumbColorStateList(resources.getColorStateList(R.color.btn_primary_color))
            .thumbSize(20)
            .trackProgressColor(resources.getColor(R.color.btn_primary_color))
            .trackProgressSize(10)
            .trackBackgroundColor(resources.getColor(R.color.quick_link_selected))
            .trackBackgroundSize(10)
            .thumbTextPosition(2)
            .thumbTextColor(resources.getColor(R.color.btn_primary_color))
            .build()

        tickSeekBarValet!!.customTickTexts(arrayOf("Text"))

        tickSeekBarValet!!.layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

        tickSeekBarValet?.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams?) {
                setValetTime(seekParams!!.progress.toString())
            }

            override fun onStartTrackingTouch(seekBar: TickSeekBar?) {

            }

            // As for geofence, the release writes the last value and logs a single event.
            override fun onStopTrackingTouch(seekBar: TickSeekBar?) {
                setValetTime(seekBar!!.progress.toString())
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Alerts_Settings_Screen",
                    "valet_mode_slider",
                    "Alert Settings")
            }
        })
        findViewById<LinearLayout>(R.id.linValetModeSeekbar).addView(tickSeekBarValet!!)

        // Runs only after all three bars have been added to their rows.
        setVisibility()
    }


}
