package com.peldera.pvcvp.controller.activities.settings

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.alertsettings.GetAlertSettingsResponse
import com.peldera.pvcvp.utils.AppUtil
import com.warkiz.tickseekbar.OnSeekChangeListener
import com.warkiz.tickseekbar.SeekParams
import com.warkiz.tickseekbar.TickSeekBar
import org.greenrobot.eventbus.Subscribe

/**
 * Alert settings screen. Each slider is built in code and appended to a caller-supplied
 * LinearLayout, and saved settings arrive through getMessage.
 */
class AlertSettingActivity : BusBaseActivity() {
    /**
     * Both custom-insurance handlers set this to true, on check and on uncheck alike.
     */
    private var isInsuranceExpiryTimeLimit: Boolean = false

    private var tickSeekBarSpeed: TickSeekBar? = null
    private var tickSeekBarRouteDeviation: TickSeekBar? = null
    private var tickSeekBarInsuranceExpiry: TickSeekBar? = null
    private var tickSeekBarPucExpiry: TickSeekBar? = null
    private var tickSeekBarSeatBelt: TickSeekBar? = null
    private var tickSeekBardoorOpen: TickSeekBar? = null

    /**
     * Custom insurance days held as text, for example "30". Empty means no custom value has been
     * picked yet. It is parsed back with toFloat, so it must stay numeric.
     */
    private var insuranceExpiryTime: String = ""

    // Switches the insurance alert to the custom slider instead of the preset choices.
    private fun insuranceCustomAlertClick(view: View) {
        isInsuranceExpiryTimeLimit = true
        findViewById<CheckBox>(R.id.cbInsuranceEditMinAlert).isChecked = true
        findViewById<CheckBox>(R.id.cbInsuranceCustomAlert).isChecked = true
        findViewById<RadioGroup>(R.id.rgInsuranceSelectionAlert).visibility = View.GONE
        findViewById<LinearLayout>(R.id.linInsuranceCustomAlert).visibility = View.VISIBLE
        Log.e("---- ", " insuranceExpiryTime : $insuranceExpiryTime")
    }

    // Toggles between the custom insurance slider and the preset choices; a custom value
    // clears the presets and is shown on the custom option.
    private fun insuranceCustomAlertCheckedChange(button: CompoundButton, isChecked: Boolean) {
        // The click is recorded before the branch, so checking and unchecking each produce an
        // event.
        AnalyticsConstants.trackAnalyticsClickEvent(
            "Alerts_Settings_Screen",
            "high_speed_limit_custom_selected",
            "Alert Settings"
        )
        isInsuranceExpiryTimeLimit = true
        if (isChecked) {
            findViewById<CheckBox>(R.id.cbInsuranceEditMinAlert).isChecked = true
            findViewById<CheckBox>(R.id.cbInsuranceCustomAlert).isChecked = true
            Log.e("---- ", " insuranceExpiryTime : $insuranceExpiryTime")
            // Reading the slider here, before the emptiness check below, means checking the custom
            // option always leaves a numeric value such as "1". setSeekBarSettingsInsuranceExpiry
            // must have run first, or the !! throws NullPointerException.
            insuranceExpiryTime = tickSeekBarInsuranceExpiry!!.progress.toString()
            findViewById<RadioGroup>(R.id.rgInsuranceSelectionAlert).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linInsuranceCustomAlert).visibility = View.VISIBLE
        } else {
            // Unchecking brings the presets back and hides the slider, but it does not clear
            // insuranceExpiryTime.
            findViewById<RadioGroup>(R.id.rgInsuranceSelectionAlert).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linInsuranceCustomAlert).visibility = View.GONE
            findViewById<CheckBox>(R.id.cbInsuranceEditMinAlert).isChecked = false
            findViewById<CheckBox>(R.id.cbInsuranceCustomAlert).isChecked = false
        }
        Log.e("---- ", " insuranceExpiryTime : $insuranceExpiryTime")
        // This runs on uncheck as well, whenever a value from an earlier check is still held. In
        // that case the presets are cleared and the custom label is shown again.
        if (insuranceExpiryTime.isNotEmpty()) {
            findViewById<RadioButton>(R.id.rbInsurance01minAlert).isChecked = false
            // Each preset is unchecked and given the regular black style, so none of them still
            // looks selected.
            findViewById<RadioButton>(R.id.rbInsurance01minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rbInsurance02minAlert).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance02minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rbInsurance03minAlert).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance03minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rbInsurance05minAlert).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance05minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
            isInsuranceExpiryTimeLimit = true
            findViewById<CheckBox>(R.id.cbInsuranceCustomAlert).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlCustomInsuranceLayoutAlert).visibility = View.VISIBLE
            // With 30 days held, the label reads "30" over "Days" on two lines.
            findViewById<RadioButton>(R.id.rbCustomInsuranceAlert).text = "$insuranceExpiryTime\nDays"
            // Moves the slider thumb to match the value just shown on the custom label.
            tickSeekBarInsuranceExpiry!!.setProgress(insuranceExpiryTime.toFloat())
        }
    }


    /**
     * Speed slider. It starts at progress 1, and every drag step reports the progress as a string
     * to setVehicleHighSpeedLimit. Each call adds a new view to lvll, and the field keeps only the
     * latest one.
     */
    private fun setSeekBarSettings(min: Float, max: Float, lvll: LinearLayout) {

        tickSeekBarSpeed = TickSeekBar.with(this)
            .min(min)
            .max(max)
            .min(1f)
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
        tickSeekBarSpeed!!.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        tickSeekBarSpeed?.setOnSeekChangeListener(object : OnSeekChangeListener {
            // onSeeking already sends each value as the thumb moves. Release sends the final value
            // once more and is the only point that records an analytics click, so one drag gives
            // one event.
            override fun onStopTrackingTouch(seekBar: TickSeekBar?) {

                setVehicleHighSpeedLimit(seekBar!!.progress.toString())

                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Alerts_Settings_Screen",
                    "high_speed_limit_slider",
                    "Alert Settings"
                )
            }

            override fun onSeeking(seekParams: SeekParams?) {
                setVehicleHighSpeedLimit(seekParams!!.progress.toString())

            }

            override fun onStartTrackingTouch(seekBar: TickSeekBar?) {
            }
        })

        // The field is non-null here, since it was assigned just above from build().
        lvll.addView(tickSeekBarSpeed!!)
    }



    /**
     * Insurance expiry slider, built the same way as the speed slider.
     * insuranceCustomAlertCheckedChange reads its progress, so this must run before the custom
     * option can be checked.
     */
    private fun setSeekBarSettingsInsuranceExpiry(min: Float, max: Float, lvll: LinearLayout) {

        tickSeekBarInsuranceExpiry = TickSeekBar.with(this)
            .min(min)
            .max(max)
            .min(1f)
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

        tickSeekBarInsuranceExpiry!!.customTickTexts(arrayOf("Text"))
        tickSeekBarInsuranceExpiry!!.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        // Dragging calls setInsuranceExpiryTime on every step, and release calls it again with the
        // final value.
        tickSeekBarInsuranceExpiry?.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onStopTrackingTouch(seekBar: TickSeekBar?) {

                setInsuranceExpiryTime(seekBar!!.progress.toString())

                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Alerts_Settings_Screen",
                    "valet_mode_slider",
                    "Alert Settings"
                )
            }

            override fun onSeeking(seekParams: SeekParams?) {
                setInsuranceExpiryTime(seekParams!!.progress.toString())

            }

            override fun onStartTrackingTouch(seekBar: TickSeekBar?) {
            }
        })

        lvll.addView(tickSeekBarInsuranceExpiry!!)
    }


    /**
     * PUC expiry slider. It follows the same build and listener pattern, feeding setPucExpiryTime.
     */
    private fun setSeekBarSettingsPucExpiry(min: Float, max: Float, lvll: LinearLayout) {

        tickSeekBarPucExpiry = TickSeekBar.with(this)
            .min(min)
            .max(max)
            .max(max)
            .min(1f)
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

        tickSeekBarPucExpiry!!.customTickTexts(arrayOf("Text"))
        tickSeekBarPucExpiry!!.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        tickSeekBarPucExpiry?.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onStopTrackingTouch(seekBar: TickSeekBar?) {

                setPucExpiryTime(seekBar!!.progress.toString())

                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Alerts_Settings_Screen",
                    "valet_mode_slider",
                    "Alert Settings"
                )
            }

            override fun onSeeking(seekParams: SeekParams?) {
                setPucExpiryTime(seekParams!!.progress.toString())

            }

            override fun onStartTrackingTouch(seekBar: TickSeekBar?) {
            }
        })

        lvll.addView(tickSeekBarPucExpiry!!)
    }



    /**
     * Route deviation slider. It follows the same pattern, feeding setRouteDeviationTime.
     */
    private fun setSeekBarSettingsRouteDeviation(min: Float, max: Float, lvll: LinearLayout) {

        tickSeekBarRouteDeviation = TickSeekBar.with(this)
            .min(min)
            .max(max)
            .min(1f)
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

        tickSeekBarRouteDeviation!!.customTickTexts(arrayOf("Text"))
        tickSeekBarRouteDeviation!!.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        tickSeekBarRouteDeviation?.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onStopTrackingTouch(seekBar: TickSeekBar?) {

                setRouteDeviationTime(seekBar!!.progress.toString())

                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Alerts_Settings_Screen",
                    "valet_mode_slider",
                    "Alert Settings"
                )
            }

            override fun onSeeking(seekParams: SeekParams?) {
                setRouteDeviationTime(seekParams!!.progress.toString())

            }

            override fun onStartTrackingTouch(seekBar: TickSeekBar?) {
            }
        })

        lvll.addView(tickSeekBarRouteDeviation!!)
    }


    /**
     * Door-open slider. It follows the same pattern, feeding setDoorOpenTime.
     */
    private fun setSeekBarSettingstickDoorOpen(min: Float, max: Float, lvll: LinearLayout) {

        tickSeekBardoorOpen = TickSeekBar.with(this)
            .min(min)
            .max(max)
            .min(1f)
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

        tickSeekBardoorOpen!!.customTickTexts(arrayOf("Text"))
        tickSeekBardoorOpen!!.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        tickSeekBardoorOpen?.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onStopTrackingTouch(seekBar: TickSeekBar?) {

                setDoorOpenTime(seekBar!!.progress.toString())

                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Alerts_Settings_Screen",
                    "geofence_slider",
                    "Alert Settings"
                )
            }

            override fun onSeeking(seekParams: SeekParams?) {
                setDoorOpenTime(seekParams!!.progress.toString())

            }

            override fun onStartTrackingTouch(seekBar: TickSeekBar?) {
            }
        })

        lvll.addView(tickSeekBardoorOpen!!)
    }




    /**
     * Seat-belt slider. It follows the same pattern, feeding setSeatBeltTime.
     */
    private fun setSeekBarSettingstickSeatBelt(min: Float, max: Float, lvll: LinearLayout) {

        tickSeekBarSeatBelt = TickSeekBar.with(this)
            .min(min)
            .max(max)
            .min(1f)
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

        tickSeekBarSeatBelt!!.customTickTexts(arrayOf("Text"))
        tickSeekBarSeatBelt!!.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        tickSeekBarSeatBelt?.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onStopTrackingTouch(seekBar: TickSeekBar?) {

                setSeatBeltTime(seekBar!!.progress.toString())

                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Alerts_Settings_Screen",
                    "geofence_slider",
                    "Alert Settings"
                )
            }

            override fun onSeeking(seekParams: SeekParams?) {
                setSeatBeltTime(seekParams!!.progress.toString())

            }

            override fun onStartTrackingTouch(seekBar: TickSeekBar?) {
            }
        })

        lvll.addView(tickSeekBarSeatBelt!!)
    }

    /**
     * The dialog is dismissed before the size check, so an empty response still closes the loader.
     * An empty list leaves every control as it was.
     */
    @Subscribe
    fun getMessage(event: GetAlertSettingsResponse) {
        Log.e("---- ", " --- Response : ${event.alertSettingsResponseList.size}")

        AppUtil.dismissDialog()

        if (event.alertSettingsResponseList.size > 0) {
            setAlertSettings(event.alertSettingsResponseList)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView and setListener, or their view lookups find
        // nothing.
        setContentView(R.layout.activity_alert_settings)
        initView()
        setListener()

        var progressBar = findViewById<ProgressBar>(R.id.connection_progressbar)

        // The connection progress bar is handed over after the views and listeners exist.
        AppUtil.remoteCommandStatusWithProgress(this@AlertSettingActivity, progressBar)
    }


    override fun onPause() {
        super.onPause()

        // The end time is stored first, ahead of the time-spent report for this screen, so keep
        // this order.
        AppConstants.setEndTime(System.currentTimeMillis())

        AppUtil.getTimeSpentOnScreen("Alerts_Settings_Screen")

    }

}
