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
 * Screen handlers for the route deviation, insurance expiry and speed limit alerts. Each handler
 * takes the activity and runs its body inside with(activity), so view lookups and fields resolve
 * on that instance.
 */
class AlertSettingActivity : BusBaseActivity() {

    /**
     * Both seek bars are nullable but every handler dereferences them with !!, so they must be
     * assigned before any handler that touches them runs, or it throws a NullPointerException.
     */
    private var tickSeekBarRouteDeviation: TickSeekBar? = null
    private var tickSeekBarInsuranceExpiry: TickSeekBar? = null
    private var isrouteDeviationTimeLimit = false
    private var isInsuranceExpiryTimeLimit = false
    private var isDoorOpenTimeLimit = false
    /**
     * Times are kept as numeric strings, for example "3". An empty string means no value has been
     * stored yet, and each toFloat call is guarded by a length check for that reason.
     */
    private var routeDeviationTime: String = ""
    private var insuranceExpiryTime: String = ""
    private var geofenceTime: String = ""

    // On Route Deviation mm Custom Click
    private fun onRouteDeviationCustomClick(activity: AlertSettingActivity, view: View) {
        with(activity) {
            isrouteDeviationTimeLimit = true
            findViewById<CheckBox>(R.id.cbRouteDeviationCustomAlert).isChecked = true
            findViewById<CheckBox>(R.id.cbRouteDeviationCustomAlert).isChecked = true
            findViewById<RadioGroup>(R.id.rgRouteDeviationSelectionAlert).visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.linRouteDeviationCustomAlert).visibility =
                View.VISIBLE

            Log.e("---- ", " 333 : " + routeDeviationTime)
            // An empty string would make toFloat throw, so the seek bar is only moved once a value
            // exists.
            if (routeDeviationTime.length > 0) {
                // A stored "5" becomes progress 5.0f.
                tickSeekBarRouteDeviation!!.setProgress(routeDeviationTime.toFloat())
            }
        }
    }

    private fun onRouteDeviationEditMinClick(activity: AlertSettingActivity, view: View) {
        with(activity) {
            isrouteDeviationTimeLimit = true
            findViewById<CheckBox>(R.id.cbRouteDeviationEditMinAlert).isChecked = true
            findViewById<CheckBox>(R.id.cbRouteDeviationCustomAlert).isChecked = true
            findViewById<RadioGroup>(R.id.rgRouteDeviationSelectionAlert).visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.linRouteDeviationCustomAlert).visibility =
                View.VISIBLE

            Log.e("---- ", " routeDeviationTime : " + routeDeviationTime)
        }
    }

    // On Route Deviation Custom Toggle Changed
    private fun onRouteDeviationCustomToggled(activity: AlertSettingActivity, button: CompoundButton, b: Boolean) {
        with(activity) {
            AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen", "high_speed_limit_custom_selected", "Alert Settings")
            // The flag is set to true whether the toggle turns on or off.
            isrouteDeviationTimeLimit = true
            if (b) {
                findViewById<CheckBox>(R.id.cbRouteDeviationEditMinAlert).isChecked = true
                findViewById<CheckBox>(R.id.cbRouteDeviationCustomAlert).isChecked = true
                Log.e("---- ", " routeDeviationTime : " + routeDeviationTime)

                // The current seek bar progress is stored as text, so after this line the string
                // is never empty and the block below always runs when b is true.
                routeDeviationTime = tickSeekBarRouteDeviation!!.getProgress().toString()
                findViewById<RadioGroup>(R.id.rgRouteDeviationSelectionAlert).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.linRouteDeviationCustomAlert).visibility =
                    View.VISIBLE
            } else {
                findViewById<RadioGroup>(R.id.rgRouteDeviationSelectionAlert).visibility =
                    View.VISIBLE
                findViewById<LinearLayout>(R.id.linRouteDeviationCustomAlert).visibility =
                    View.GONE
                findViewById<CheckBox>(R.id.cbRouteDeviationEditMinAlert).isChecked = false
                findViewById<CheckBox>(R.id.cbRouteDeviationCustomAlert).isChecked = false
            }
            Log.e("---- ", " routeDeviationTime : " + routeDeviationTime)
            // This block depends only on routeDeviationTime, not on b. Once a value has been
            // stored, it also runs after the toggle is turned off.
            if (routeDeviationTime.length > 0) {
                // Clears every preset radio and resets it to the regular style, so no preset still
                // looks selected while the custom value is shown.
                findViewById<RadioButton>(R.id.rbRouteDeviation01minAlert).isChecked = false
                findViewById<RadioButton>(R.id.rbRouteDeviation01minAlert).setTextAppearance(
                    this, R.style.Font14spRegularBlack
                )
                findViewById<RadioButton>(R.id.rbRouteDeviation02minAlert).isChecked = false
                findViewById<RadioButton>(R.id.rbRouteDeviation02minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
                findViewById<RadioButton>(R.id.rbRouteDeviation03minAlert).isChecked = false
                findViewById<RadioButton>(R.id.rbRouteDeviation03minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
                findViewById<RadioButton>(R.id.rbRouteDeviation05minAlert).isChecked = false
                findViewById<RadioButton>(R.id.rbRouteDeviation05minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
                isrouteDeviationTimeLimit = true
                // Swaps the custom checkbox for the custom row, which shows the stored value as
                // its label.
                findViewById<CheckBox>(R.id.cbRouteDeviationCustomAlert).visibility =
                    View.GONE
                findViewById<RelativeLayout>(R.id.rlCustomRouteDeviationLayoutAlert).visibility =
                    View.VISIBLE
                findViewById<RadioButton>(R.id.rbCustomRouteDeviationAlert).text =
                    routeDeviationTime
                // Writes back the value just read in the b branch, or the previously stored value
                // when b is false.
                tickSeekBarRouteDeviation!!.setProgress(routeDeviationTime.toFloat())
            }
        }
    }

    /**
     * Maps each preset radio id to 1, 2, 3 or 5 and moves the seek bar to match.
     */
    private fun onInsuranceSelectionChanged(activity: AlertSettingActivity, p0: RadioGroup, p1: Int) {
        with(activity) {
            when (p1) {
                R.id.rbInsurance01minAlert -> {
                    insuranceExpiryTime = "1"
                    tickSeekBarInsuranceExpiry!!.setProgress(insuranceExpiryTime.toFloat())
                }
                R.id.rbInsurance02minAlert -> {
                    insuranceExpiryTime = "2"
                    tickSeekBarInsuranceExpiry!!.setProgress(insuranceExpiryTime.toFloat())
                }
                R.id.rbInsurance03minAlert -> {
                    insuranceExpiryTime = "3"
                    tickSeekBarInsuranceExpiry!!.setProgress(insuranceExpiryTime.toFloat())
                }
                R.id.rbInsurance05minAlert -> {
                    insuranceExpiryTime = "5"
                    tickSeekBarInsuranceExpiry!!.setProgress(insuranceExpiryTime.toFloat())
                }
                else -> {
                    findViewById<CheckBox>(R.id.cbInsuranceEditMinAlert).isChecked = true
                    findViewById<CheckBox>(R.id.cbInsuranceCustomAlert).isChecked = true
                    findViewById<RadioGroup>(R.id.rgInsuranceSelectionAlert).visibility =
                        View.GONE
                    findViewById<LinearLayout>(R.id.linInsuranceCustomAlert).visibility =
                        View.VISIBLE
                }
            }
            Log.e("--- ", "Insurance Limit set : " + insuranceExpiryTime)
        }
    }

    /**
     * Marks the chosen preset as checked and bold, and resets the other three presets to unchecked
     * and regular. It also brings back the custom checkbox and hides the custom row. The same
     * pattern repeats in the 02, 03 and 05 handlers, with only the chosen id and stored value
     * changing.
     */
    private fun onInsurance01MinClick(activity: AlertSettingActivity, view: View) {
        with(activity) {
            AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen", "geofence_one_minute", "Alert Settings")
            findViewById<RadioButton>(R.id.rbInsurance01minAlert).isChecked = true
            findViewById<RadioButton>(R.id.rbInsurance01minAlert).setTextAppearance(
                this, R.style.Font14spBoldBlack
            )
            findViewById<RadioButton>(R.id.rbInsurance02minAlert).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance02minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rbInsurance03minAlert).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance03minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rbInsurance05minAlert).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance05minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<CheckBox>(R.id.cbInsuranceCustomAlert).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlCustomInsuranceLayoutAlert).visibility = View.GONE
            // Only the string is stored here, and the seek bar is left as it is.
            // onInsuranceSelectionChanged is the handler that moves the seek bar.
            insuranceExpiryTime = "1"
        }
    }

    private fun onInsurance02MinClick(activity: AlertSettingActivity, view: View) {
        with(activity){
            AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen", "geofence_one_minute", "Alert Settings")
            findViewById<RadioButton>(R.id.rbInsurance02minAlert).isChecked = true
            findViewById<RadioButton>(R.id.rbInsurance02minAlert).setTextAppearance(
                this, R.style.Font14spBoldBlack
            )
            findViewById<RadioButton>(R.id.rbInsurance01minAlert).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance01minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rbInsurance03minAlert).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance03minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rbInsurance05minAlert).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance05minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<CheckBox>(R.id.cbInsuranceCustomAlert).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlCustomInsuranceLayoutAlert).visibility = View.GONE
            insuranceExpiryTime = "2"
        }
    }

    private fun onInsurance03MinClick(activity: AlertSettingActivity, view: View) {
        with(activity){
            AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen", "geofence_one_minute", "Alert Settings")
            findViewById<RadioButton>(R.id.rbInsurance03minAlert).isChecked = true
            findViewById<RadioButton>(R.id.rbInsurance03minAlert).setTextAppearance(
                this, R.style.Font14spBoldBlack
            )
            findViewById<RadioButton>(R.id.rbInsurance01minAlert).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance01minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rbInsurance02minAlert).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance02minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rbInsurance05minAlert).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance05minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<CheckBox>(R.id.cbInsuranceCustomAlert).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlCustomInsuranceLayoutAlert).visibility = View.GONE
            insuranceExpiryTime = "3"
        }
    }

    private fun onInsurance05MinClick(activity: AlertSettingActivity, view: View) {
        with(activity){
            AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen", "geofence_one_minute", "Alert Settings")
            findViewById<RadioButton>(R.id.rbInsurance05minAlert).isChecked = true
            findViewById<RadioButton>(R.id.rbInsurance05minAlert).setTextAppearance(
                this, R.style.Font14spBoldBlack
            )
            findViewById<RadioButton>(R.id.rbInsurance01minAlert).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance01minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rbInsurance02minAlert).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance02minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rbInsurance03minAlert).isChecked = false
            findViewById<RadioButton>(R.id.rbInsurance03minAlert).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<CheckBox>(R.id.cbInsuranceCustomAlert).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlCustomInsuranceLayoutAlert).visibility = View.GONE
            insuranceExpiryTime = "5"
        }
    }

    /**
     * Shows the custom panel and hides the presets when b is true, and reverses both when it is
     * false. The two checkboxes are kept in step with b.
     */
    private fun onInsuranceCustomToggled(activity: AlertSettingActivity, button: CompoundButton, b: Boolean) {
        with(activity) {
            AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen", "geofence_custom", "Alert Settings")
            // This is cleared on both branches, while onInsuranceCustomClick sets the same flag to
            // true.
            isInsuranceExpiryTimeLimit = false
            if (b) {
                findViewById<CheckBox>(R.id.cbInsuranceEditMinAlert).isChecked = true
                findViewById<CheckBox>(R.id.cbInsuranceCustomAlert).isChecked = true
                findViewById<RadioGroup>(R.id.rgInsuranceSelectionAlert).visibility =
                    View.GONE
                findViewById<LinearLayout>(R.id.linInsuranceCustomAlert).visibility =
                    View.VISIBLE
            } else {
                findViewById<CheckBox>(R.id.cbInsuranceEditMinAlert).isChecked = false
                findViewById<CheckBox>(R.id.cbInsuranceCustomAlert).isChecked = false
                findViewById<RadioGroup>(R.id.rgInsuranceSelectionAlert).visibility =
                    View.VISIBLE
                findViewById<LinearLayout>(R.id.linInsuranceCustomAlert).visibility = View.GONE
            }
        }
    }

    private fun onInsuranceEditMinClick(activity: AlertSettingActivity, view: View) {
        with(activity) {
            AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen", "geofence_custom", "Alert Settings")
            isDoorOpenTimeLimit = true
            findViewById<CheckBox>(R.id.cbInsuranceEditMinAlert).isChecked = true
            findViewById<CheckBox>(R.id.cbInsuranceCustomAlert).isChecked = true
            findViewById<RadioGroup>(R.id.rgInsuranceSelectionAlert).visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.linInsuranceCustomAlert).visibility = View.VISIBLE
            Log.e("---- ", " insuranceExpiryTime  : " + insuranceExpiryTime)
            // Moves the seek bar to the stored value only when one exists, because toFloat on an
            // empty string throws.
            if (insuranceExpiryTime.length > 0) {
                tickSeekBarInsuranceExpiry!!.setProgress(insuranceExpiryTime.toFloat())
            }
        }
    }

    /**
     * Only swaps the speed limit presets for the custom panel. No value is stored and no seek bar
     * is moved.
     */
    private fun onSpeedLimitEditKmsClick(activity: AlertSettingActivity, view: View) {
        with(activity) {
            findViewById<CheckBox>(R.id.cbSpeedLimitEditKms).isChecked = true
            findViewById<CheckBox>(R.id.cbSpeedLimitCustom).isChecked = true
            findViewById<RadioGroup>(R.id.rgSpeedLimitSelection).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linSpeedLimitCustom).visibility = View.VISIBLE
            Log.e("---- ", " Speeds Edited 444 : " + geofenceTime)
        }
    }

    // On Insurance mm Custom Click
    private fun onInsuranceCustomClick(activity: AlertSettingActivity, view: View) {
        with(activity) {
            // Unlike onInsuranceCustomToggled, this sets the flag to true.
            isInsuranceExpiryTimeLimit = true
            findViewById<CheckBox>(R.id.cbInsuranceCustomAlert).isChecked = true
            findViewById<CheckBox>(R.id.cbInsuranceCustomAlert).isChecked = true
            findViewById<RadioGroup>(R.id.rgInsuranceSelectionAlert).visibility =
                View.GONE
            findViewById<LinearLayout>(R.id.linInsuranceCustomAlert).visibility = View.VISIBLE
            Log.e("---- ", " 333 : " + insuranceExpiryTime)
            // The same empty-string guard as above, so opening the panel before any value is
            // chosen leaves the seek bar unchanged.
            if (insuranceExpiryTime.length > 0) {
                tickSeekBarInsuranceExpiry!!.setProgress(insuranceExpiryTime.toFloat())
            }
        }
    }
}
