package com.peldera.pvcvp.controller.activities.settings

import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.warkiz.tickseekbar.TickSeekBar

/**
 * Alert settings screen. Holds the click and change handlers for the speed
 * limit, PUC, insurance expiry and route deviation alert options, which update
 * the selection widgets and the seek bars.
 */
class AlertSettingActivity : BusBaseActivity() {

    private var isDoorOpenTimeLimit: Boolean = false
    private var isPucTimeLimit: Boolean = false
    private var isrouteDeviationTimeLimit: Boolean = false
    private var tickSeekBarSpeed: TickSeekBar? = null
    private var tickSeekBarPucExpiry: TickSeekBar? = null
    private var tickSeekBarInsuranceExpiry: TickSeekBar? = null
    private var tickSeekBarRouteDeviation: TickSeekBar? = null
    private var vehicleHighSpeedLimit: String = ""
    private var insuranceExpiryTime: String = ""
    private var pucExpiryTime: String = ""
    private var routeDeviationTime: String = ""

    /**
     * Opens the custom speed view. The radio presets are hidden with GONE so only one selection
     * area takes space in the layout.
     */
    private fun onSpeedLimitCustomClick(view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen", "high_speed_limit_custom", "Alert Settings")
        findViewById<CheckBox>(R.id.cbSpeedLimitEditKms).setChecked(true)
        findViewById<CheckBox>(R.id.cbSpeedLimitCustom).setChecked(true)
        findViewById<RadioGroup>(R.id.rgSpeedLimitSelection).visibility = View.GONE
        findViewById<LinearLayout>(R.id.linSpeedLimitCustom).visibility = View.VISIBLE
        Log.e("---- ", " Speeds selected 222 : " + vehicleHighSpeedLimit.toString());
        // An empty string means no limit has been stored yet. The seek bar then keeps its current
        // position, because toFloat would throw on "".
        if (vehicleHighSpeedLimit.length > 0) {
            // The !! throws NullPointerException if the seek bar has not been assigned before this
            // handler runs. This applies to every seek bar in this class.
            tickSeekBarSpeed!!.setProgress(vehicleHighSpeedLimit.toFloat());
        }
    }

    /**
     * Marks the custom box and replaces the preset group with the custom layout. Then, if a stored
     * value exists, the seek bar is moved to it.
     */
    private fun onInsuranceCustomClick(view: View) {
        isPucTimeLimit = true
        findViewById<CheckBox>(R.id.cbPucCustomAlert).setChecked(true)
        findViewById<CheckBox>(R.id.cbPucCustomAlert).setChecked(true)
        findViewById<RadioGroup>(R.id.rgPucSelectionAlert).visibility = View.GONE
        findViewById<LinearLayout>(R.id.linPuvCustomAlert).visibility = View.VISIBLE
        Log.e("---- ", " 333 : " + insuranceExpiryTime.toString());
        // Empty means no stored value, and the seek bar is left where it is.
        if (insuranceExpiryTime.length > 0) {
            tickSeekBarInsuranceExpiry!!.setProgress(insuranceExpiryTime.toFloat());
        }
    }

    /**
     * Shows the custom layout without moving the seek bar. Its current position is kept.
     */
    private fun onPucEditMinClick(view: View) {
        isPucTimeLimit = true
        findViewById<CheckBox>(R.id.cbPucEditMinAlert).setChecked(true)
        findViewById<CheckBox>(R.id.cbPucCustomAlert).setChecked(true)
        findViewById<RadioGroup>(R.id.rgPucSelectionAlert).visibility = View.GONE
        findViewById<LinearLayout>(R.id.linPuvCustomAlert).visibility = View.VISIBLE
        Log.e("---- ", " insuranceExpiryTime : " + insuranceExpiryTime.toString());
    }

    /**
     * The listener receives the new state. Calling setChecked with a box's current state does not
     * notify listeners again, because CompoundButton only reports real changes. This lets the
     * handler set its own box without running a second time.
     */
    private fun onPucCustomToggled(buttonView: CompoundButton, isChecked: Boolean) {
        AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen", "high_speed_limit_custom_selected", "Alert Settings")
        isPucTimeLimit = true
        if (isChecked) {
            // Both boxes are set together so the edit box and the custom box always show the same
            // state.
            findViewById<CheckBox>(R.id.cbPucEditMinAlert).setChecked(true)
            findViewById<CheckBox>(R.id.cbPucCustomAlert).setChecked(true)
            Log.e("---- ", " insuranceExpiryTime : " + pucExpiryTime.toString());
            // pucExpiryTime is refreshed from the seek bar only when the box is checked. The block
            // below then reads this value.
            pucExpiryTime = tickSeekBarPucExpiry!!.progress.toString()
            findViewById<RadioGroup>(R.id.rgPucSelectionAlert).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linPuvCustomAlert).visibility = View.VISIBLE
        } else {
            findViewById<RadioGroup>(R.id.rgPucSelectionAlert).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linPuvCustomAlert).visibility = View.GONE
            findViewById<CheckBox>(R.id.cbPucEditMinAlert).setChecked(false)
            findViewById<CheckBox>(R.id.cbPucCustomAlert).setChecked(false)
        }
        Log.e("---- ", " pucExpiryTime : " + pucExpiryTime.toString());
        // pucExpiryTime keeps its last value when the box is unchecked, so this block can still
        // run in that case and restore the custom label and seek bar.
        if (pucExpiryTime.length > 0) {
            // A custom value overrides the fixed presets. All four preset buttons are unchecked
            // and restyled as regular so none of them looks selected.
            findViewById<RadioButton>(R.id.rb01minAlert).setChecked(false)
            findViewById<RadioButton>(R.id.rb01minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rb02minAlert).setChecked(false)
            findViewById<RadioButton>(R.id.rb02minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rb03minAlert).setChecked(false)
            findViewById<RadioButton>(R.id.rb03minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rb05minAlert).setChecked(false)
            findViewById<RadioButton>(R.id.rb05minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spRegularBlack)
            isPucTimeLimit = true
            // The custom check box is swapped for the summary layout, which shows the stored value
            // followed by a line break and "Days".
            findViewById<CheckBox>(R.id.cbPucCustomAlert).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlCustomPucLayoutAlert).visibility = View.VISIBLE
            findViewById<RadioButton>(R.id.rbCustomPucAlert).setText(pucExpiryTime.toString() + "\nDays")
            // The string must hold a number. An empty string has already been excluded above, but
            // a non-numeric value makes toFloat throw NumberFormatException.
            tickSeekBarPucExpiry!!.setProgress(pucExpiryTime.toFloat())
        }
    }

    private fun onRouteDeviationSelected(group: RadioGroup?, checkedId: Int) {
        // Each preset id maps to its number of minutes: 1, 2, 3 or 5. The seek bar is moved to
        // match so the custom view opens on the preset's value.
        when (checkedId) {
            R.id.rbRouteDeviation01minAlert -> {
                routeDeviationTime = "1"
                tickSeekBarRouteDeviation!!.setProgress(routeDeviationTime.toFloat())
            }

            R.id.rbRouteDeviation02minAlert -> {
                routeDeviationTime = "2"
                tickSeekBarRouteDeviation!!.setProgress(routeDeviationTime.toFloat())
            }

            R.id.rbRouteDeviation03minAlert -> {
                routeDeviationTime = "3"
                tickSeekBarRouteDeviation!!.setProgress(routeDeviationTime.toFloat())
            }

            R.id.rbRouteDeviation05minAlert -> {
                routeDeviationTime = "5"
                tickSeekBarRouteDeviation!!.setProgress(routeDeviationTime.toFloat())
            }

            else -> {
                findViewById<CheckBox>(R.id.cbRouteDeviationEditMinAlert).setChecked(true)
                findViewById<CheckBox>(R.id.cbRouteDeviationCustomAlert).setChecked(true)
                findViewById<RadioGroup>(R.id.rgRouteDeviationSelectionAlert).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linRouteDeviationCustomAlert).visibility = View.VISIBLE
            }
        }
        Log.e("--- ", "Insurance Limit set : " + routeDeviationTime)
    }

    /**
     * The selection is kept by hand: the chosen button is checked and bold, and the other three
     * are unchecked and regular. The custom box is shown again and its summary layout is hidden.
     */
    private fun onRouteDeviation1MinClick(view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen", "geofence_one_minute", "Alert Settings")
        findViewById<RadioButton>(R.id.rbRouteDeviation01minAlert).setChecked(true)
        findViewById<RadioButton>(R.id.rbRouteDeviation01minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spBoldBlack)
        findViewById<RadioButton>(R.id.rbRouteDeviation02minAlert).setChecked(false)
        findViewById<RadioButton>(R.id.rbRouteDeviation02minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spRegularBlack)
        findViewById<RadioButton>(R.id.rbRouteDeviation03minAlert).setChecked(false)
        findViewById<RadioButton>(R.id.rbRouteDeviation03minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spRegularBlack)
        findViewById<RadioButton>(R.id.rbRouteDeviation05minAlert).setChecked(false)
        findViewById<RadioButton>(R.id.rbRouteDeviation05minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spRegularBlack)
        findViewById<CheckBox>(R.id.cbRouteDeviationCustomAlert).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlCustomRouteDeviationLayoutAlert).visibility = View.GONE
        // Stored as a string, so later code must check it is not empty before converting it to a
        // number.
        routeDeviationTime = "1"
    }

    private fun onRouteDeviation2MinClick(view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen", "geofence_one_minute", "Alert Settings")
        findViewById<RadioButton>(R.id.rbRouteDeviation02minAlert).setChecked(true)
        findViewById<RadioButton>(R.id.rbRouteDeviation02minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spBoldBlack)
        findViewById<RadioButton>(R.id.rbRouteDeviation01minAlert).setChecked(false)
        findViewById<RadioButton>(R.id.rbRouteDeviation01minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spRegularBlack)
        findViewById<RadioButton>(R.id.rbRouteDeviation03minAlert).setChecked(false)
        findViewById<RadioButton>(R.id.rbRouteDeviation03minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spRegularBlack)
        findViewById<RadioButton>(R.id.rbRouteDeviation05minAlert).setChecked(false)
        findViewById<RadioButton>(R.id.rbRouteDeviation05minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spRegularBlack)
        findViewById<CheckBox>(R.id.cbRouteDeviationCustomAlert).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlCustomRouteDeviationLayoutAlert).visibility = View.GONE
        routeDeviationTime = "2"
    }

    private fun onRouteDeviation3MinClick(view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen", "geofence_one_minute", "Alert Settings")
        findViewById<RadioButton>(R.id.rbRouteDeviation03minAlert).setChecked(true)
        findViewById<RadioButton>(R.id.rbRouteDeviation03minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spBoldBlack)
        findViewById<RadioButton>(R.id.rbRouteDeviation01minAlert).setChecked(false)
        findViewById<RadioButton>(R.id.rbRouteDeviation01minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spRegularBlack)
        findViewById<RadioButton>(R.id.rbRouteDeviation02minAlert).setChecked(false)
        findViewById<RadioButton>(R.id.rbRouteDeviation02minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spRegularBlack)
        findViewById<RadioButton>(R.id.rbRouteDeviation05minAlert).setChecked(false)
        findViewById<RadioButton>(R.id.rbRouteDeviation05minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spRegularBlack)
        findViewById<CheckBox>(R.id.cbRouteDeviationCustomAlert).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlCustomRouteDeviationLayoutAlert).visibility = View.GONE
        routeDeviationTime = "3"
    }

    private fun onRouteDeviation5MinClick(view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen", "geofence_one_minute", "Alert Settings")
        findViewById<RadioButton>(R.id.rbRouteDeviation05minAlert).setChecked(true)
        findViewById<RadioButton>(R.id.rbRouteDeviation05minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spBoldBlack)
        findViewById<RadioButton>(R.id.rbRouteDeviation01minAlert).setChecked(false)
        findViewById<RadioButton>(R.id.rbRouteDeviation01minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spRegularBlack)
        findViewById<RadioButton>(R.id.rbRouteDeviation02minAlert).setChecked(false)
        findViewById<RadioButton>(R.id.rbRouteDeviation02minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spRegularBlack)
        findViewById<RadioButton>(R.id.rbRouteDeviation03minAlert).setChecked(false)
        findViewById<RadioButton>(R.id.rbRouteDeviation03minAlert).setTextAppearance(this@AlertSettingActivity, R.style.Font14spRegularBlack)
        findViewById<CheckBox>(R.id.cbRouteDeviationCustomAlert).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlCustomRouteDeviationLayoutAlert).visibility = View.GONE
        routeDeviationTime = "5"
    }

    /**
     * The isrouteDeviationTimeLimit flag is cleared on every toggle, whether the box was checked
     * or unchecked.
     */
    private fun onRouteDeviationCustomToggled(buttonView: CompoundButton, isChecked: Boolean) {
        AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen", "geofence_custom", "Alert Settings")
        isrouteDeviationTimeLimit = false
        // Checking shows the custom layout in place of the preset group, and unchecking reverses
        // it. Both boxes always move together.
        if (isChecked) {
            findViewById<CheckBox>(R.id.cbRouteDeviationEditMinAlert).setChecked(true)
            findViewById<CheckBox>(R.id.cbRouteDeviationCustomAlert).setChecked(true)
            findViewById<RadioGroup>(R.id.rgRouteDeviationSelectionAlert).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linRouteDeviationCustomAlert).visibility = View.VISIBLE
        } else {
            findViewById<CheckBox>(R.id.cbRouteDeviationEditMinAlert).setChecked(false)
            findViewById<CheckBox>(R.id.cbRouteDeviationCustomAlert).setChecked(false)
            findViewById<RadioGroup>(R.id.rgRouteDeviationSelectionAlert).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linRouteDeviationCustomAlert).visibility = View.GONE
        }
    }

    /**
     * Opens the custom route deviation view. If a preset or earlier value exists, for example "3",
     * the seek bar is set to 3.0.
     */
    private fun onRouteDeviationEditClick(view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen", "geofence_custom", "Alert Settings")
        isDoorOpenTimeLimit = true
        findViewById<CheckBox>(R.id.cbRouteDeviationEditMinAlert).setChecked(true)
        findViewById<CheckBox>(R.id.cbRouteDeviationCustomAlert).setChecked(true)
        findViewById<RadioGroup>(R.id.rgRouteDeviationSelectionAlert).visibility = View.GONE
        findViewById<LinearLayout>(R.id.linRouteDeviationCustomAlert).visibility = View.VISIBLE
        Log.e("---- ", " routeDeviationTime  : " + routeDeviationTime.toString())
        if (routeDeviationTime.length > 0) {
            tickSeekBarRouteDeviation!!.setProgress(routeDeviationTime.toFloat())
        }
    }

    /**
     * Same as the custom click, without the analytics event. Opening with a stored limit such as
     * "60" moves the seek bar to 60.0.
     */
    private fun onSpeedLimitEditClick(view: View) {
        findViewById<CheckBox>(R.id.cbSpeedLimitEditKms).setChecked(true)
        findViewById<CheckBox>(R.id.cbSpeedLimitCustom).setChecked(true)
        findViewById<RadioGroup>(R.id.rgSpeedLimitSelection).visibility = View.GONE
        findViewById<LinearLayout>(R.id.linSpeedLimitCustom).visibility = View.VISIBLE
        Log.e("---- ", " Speeds Edited 333 : " + vehicleHighSpeedLimit.toString())
        if (vehicleHighSpeedLimit.length > 0) {
            tickSeekBarSpeed!!.setProgress(vehicleHighSpeedLimit.toFloat())
        }
    }

}
