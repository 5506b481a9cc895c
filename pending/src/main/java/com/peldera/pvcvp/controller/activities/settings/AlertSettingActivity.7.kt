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
 * limit, seat belt and PUC expiry alert controls, which update the selection
 * widgets and the seek bars.
 */
class AlertSettingActivity : BusBaseActivity() {
    /**
     * Each value is kept as text and read back with toFloat(). An empty string means nothing has
     * been chosen yet, so every read is guarded by a length check, because "".toFloat() throws
     * NumberFormatException. Non-numeric text would throw the same way.
     */
    private var seatBeltTime: String = ""
    private var pucExpiryTime: String = ""
    private var vehicleHighSpeedLimit: String = ""
    private var isSeatBeltLimit: Boolean = false
    private var isPucTimeLimit: Boolean = false

    /**
     * These stay null until assigned. Every handler dereferences them with !!, so each must be set
     * before its controls can fire, or the handler throws NullPointerException.
     */
    private var tickSeekBarSpeed: TickSeekBar? = null
    private var tickSeekBarSeatBelt: TickSeekBar? = null
    private var tickSeekBarPucExpiry: TickSeekBar? = null

    /**
     * Switches the seat belt block into custom mode. It marks both custom boxes, hides the preset
     * radio group, shows the custom panel, then moves the seek bar to the stored time if there is
     * one.
     */
    private fun onSeatBeltCustomClick(activity: AlertSettingActivity, view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent(
            "Alerts_Settings_Screen", "geofence_custom",
            "Alert Settings"
        )
        activity.isSeatBeltLimit = true
        activity.findViewById<CheckBox>(R.id.cbSeatBeltEditKms).isChecked = true
        activity.findViewById<CheckBox>(R.id.cbSeatBeltCustom).isChecked = true
        activity.findViewById<RadioGroup>(R.id.rgSeatBeltSelection).visibility = View.GONE
        activity.findViewById<LinearLayout>(R.id.linSeatBeltCustom).visibility = View.VISIBLE
        Log.e("---- ", " SeatBelt  : " + activity.seatBeltTime)
        // Skipped while seatBeltTime is empty, so toFloat() never sees "".
        if (activity.seatBeltTime.length > 0) {
            activity.tickSeekBarSeatBelt!!.setProgress(activity.seatBeltTime.toFloat())
        }
    }

    /**
     * When checked, this enters custom speed mode and restores the seek bar to the saved limit.
     * When unchecked, it shows the presets again and clears both custom boxes.
     */
    private fun onSpeedLimitCustomToggled(activity: AlertSettingActivity,
        buttonView: CompoundButton?, isChecked: Boolean) {
        AnalyticsConstants.trackAnalyticsClickEvent(
            "Alerts_Settings_Screen",
            "high_speed_limit_custom", "Alert Settings"
        )
        run {
            if (isChecked) {
                // A CompoundButton fires its change listener only when the value actually changes,
                // so re-marking a box that is already checked does not re-enter a toggle handler.
                activity.findViewById<CheckBox>(R.id.cbSpeedLimitEditKms).isChecked = true

                activity.findViewById<CheckBox>(R.id.cbSpeedLimitCustom).isChecked = true

                Log.e("---- ", " Speeds selected 111 : " + activity.vehicleHighSpeedLimit)
                if (activity.vehicleHighSpeedLimit.length > 0) {
                    activity.tickSeekBarSpeed!!.setProgress(activity.vehicleHighSpeedLimit.toFloat())
                }

                // The preset group and the custom panel are switched as a pair, so only one of
                // them is visible at a time.
                activity.findViewById<RadioGroup>(R.id.rgSpeedLimitSelection).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.linSpeedLimitCustom).visibility = View.VISIBLE
            } else {
                activity.findViewById<RadioGroup>(R.id.rgSpeedLimitSelection).visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.linSpeedLimitCustom).visibility = View.GONE
                activity.findViewById<CheckBox>(R.id.cbSpeedLimitCustom).isChecked = false
                activity.findViewById<CheckBox>(R.id.cbSpeedLimitEditKms).isChecked = false

            }
        }
    }

    /**
     * Same steps as onSeatBeltCustomClick, without the analytics event.
     */
    private fun onSeatBeltCustomSelected(activity: AlertSettingActivity, view: View) {
            activity.isSeatBeltLimit = true
            activity.findViewById<CheckBox>(R.id.cbSeatBeltEditKms).isChecked = true
            activity.findViewById<CheckBox>(R.id.cbSeatBeltCustom).isChecked = true

            activity.findViewById<RadioGroup>(R.id.rgSeatBeltSelection).visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.linSeatBeltCustom).visibility = View.VISIBLE

            Log.e("---- ", " 333 : " + activity.seatBeltTime)
            if (activity.seatBeltTime.length > 0) {
                activity.tickSeekBarSeatBelt!!.setProgress(activity.seatBeltTime.toFloat())
            }
    }

    /**
     * Opens the custom panel but leaves the seek bar where it is, unlike the two handlers above.
     */
    private fun onSeatBeltCustomOpen(activity: AlertSettingActivity, view: View) {
            activity.isSeatBeltLimit = true
            activity.findViewById<CheckBox>(R.id.cbSeatBeltEditKms).isChecked = true
            activity.findViewById<CheckBox>(R.id.cbSeatBeltCustom).isChecked = true
            activity.findViewById<RadioGroup>(R.id.rgSeatBeltSelection).visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.linSeatBeltCustom).visibility = View.VISIBLE
            Log.e("---- ", " SeatBelt : " + activity.seatBeltTime)
    }

    /**
     * Unlike the other toggles, this sets isSeatBeltLimit before looking at isChecked, so it ends
     * up true in both directions.
     */
    private fun onSeatBeltSelectionToggled(activity: AlertSettingActivity,
        buttonView: CompoundButton?, isChecked: Boolean) {
        AnalyticsConstants.trackAnalyticsClickEvent(
            "Alerts_Settings_Screen", "high_speed_limit_custom_selected",
            "Alert Settings"
        )
        run {
            activity.isSeatBeltLimit = true
            if (isChecked) {
                activity.findViewById<CheckBox>(R.id.cbSeatBeltEditKms).isChecked = true
                activity.findViewById<CheckBox>(R.id.cbSeatBeltCustom).isChecked = true

                Log.e("---- ", " SeatBelt : " + activity.seatBeltTime)
                // Captures the seek bar position as text, e.g. progress 4 becomes "4", so the
                // block below sees a non-empty value and can parse it back.
                activity.seatBeltTime = activity.tickSeekBarSeatBelt!!.progress.toString()

                activity.findViewById<RadioGroup>(R.id.rgSeatBeltSelection).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.linSeatBeltCustom).visibility = View.VISIBLE
            } else {
                activity.findViewById<RadioGroup>(R.id.rgSeatBeltSelection).visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.linSeatBeltCustom).visibility = View.GONE
                activity.findViewById<CheckBox>(R.id.cbSeatBeltEditKms).isChecked = false
                activity.findViewById<CheckBox>(R.id.cbSeatBeltCustom).isChecked = false

            }

            // This block runs in both directions. After an uncheck, seatBeltTime still holds
            // whatever was stored earlier, so a non-empty value still fills in the custom row.
            Log.e("---- ", " SeatBelt : " + activity.seatBeltTime)
            if (activity.seatBeltTime.length > 0) {
                // Clears every preset and returns it to regular weight, so only the custom row
                // reads as selected.
                activity.findViewById<RadioButton>(R.id.rbSeatBelt01min).isChecked = false
                activity.findViewById<RadioButton>(R.id.rbSeatBelt01min).setTextAppearance(activity, R.style.Font14spRegularBlack)
                activity.findViewById<RadioButton>(R.id.rbSeatBelt03min).isChecked = false
                activity.findViewById<RadioButton>(R.id.rbSeatBelt03min).setTextAppearance(activity, R.style.Font14spRegularBlack)
                activity.findViewById<RadioButton>(R.id.rbSeatBelt05min).isChecked = false
                activity.findViewById<RadioButton>(R.id.rbSeatBelt05min).setTextAppearance(activity, R.style.Font14spRegularBlack)
                activity.findViewById<RadioButton>(R.id.rbSeatBelt10min).isChecked = false
                activity.findViewById<RadioButton>(R.id.rbSeatBelt10min).setTextAppearance(activity, R.style.Font14spRegularBlack)
                activity.isSeatBeltLimit = true
                // Swaps the custom checkbox for the custom row, which shows the chosen time as its
                // label, then syncs the seek bar, e.g. "4" becomes setProgress(4.0f).
                activity.findViewById<CheckBox>(R.id.cbSeatBeltCustom).visibility = View.GONE
                activity.findViewById<RelativeLayout>(R.id.rlCustomSSeatBeltLayout).visibility = View.VISIBLE
                activity.findViewById<RadioButton>(R.id.rbCustomSeatBelt).text = activity.seatBeltTime
                activity.tickSeekBarSeatBelt!!.setProgress(activity.seatBeltTime.toFloat())
            }
        }
    }

    /**
     * Maps a preset id to its minute count and mirrors it on the seek bar, e.g. rb05minAlert gives
     * "5" and setProgress(5.0f). Any other id opens the custom panel and leaves pucExpiryTime
     * unchanged.
     */
    private fun onPucExpiryOptionChanged(activity: AlertSettingActivity, group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.rb01minAlert -> {
                activity.pucExpiryTime = "1"
                activity.tickSeekBarPucExpiry!!.setProgress(activity.pucExpiryTime.toFloat())

            }
            R.id.rb02minAlert -> {
                activity.pucExpiryTime = "2"
                activity.tickSeekBarPucExpiry!!.setProgress(activity.pucExpiryTime.toFloat())
            }
            R.id.rb03minAlert -> {
                activity.pucExpiryTime = "3"
                activity.tickSeekBarPucExpiry!!.setProgress(activity.pucExpiryTime.toFloat())
            }
            R.id.rb05minAlert -> {
                activity.pucExpiryTime = "5"
                activity.tickSeekBarPucExpiry!!.setProgress(activity.pucExpiryTime.toFloat())
            }
            else -> {
                // RadioGroup reports -1 when its check is cleared, so a cleared group also lands
                // in this branch.
                activity.findViewById<CheckBox>(R.id.cbPucEditMinAlert).isChecked = true
                activity.findViewById<CheckBox>(R.id.cbPucCustomAlert).isChecked = true
                activity.findViewById<RadioGroup>(R.id.rgPucSelectionAlert).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.linPuvCustomAlert).visibility = View.VISIBLE
            }
        }

        Log.e("--- ", "pucExpiryTime : " + activity.pucExpiryTime)
    }

    /**
     * Handles exclusive selection by hand: the chosen preset is checked and bold, the other three
     * are unchecked and regular. It then restores the custom checkbox and hides the custom row.
     * The seek bar is not moved here.
     */
    private fun onPucOneMinuteClick(activity: AlertSettingActivity, view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent(
                "Alerts_Settings_Screen", "geofence_one_minute",
                "Alert Settings"
            )
            activity.findViewById<RadioButton>(R.id.rb01minAlert).isChecked = true
            activity.findViewById<RadioButton>(R.id.rb01minAlert).setTextAppearance(activity, R.style.Font14spBoldBlack)
            activity.findViewById<RadioButton>(R.id.rb02minAlert).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb02minAlert).setTextAppearance(activity, R.style.Font14spRegularBlack)
            activity.findViewById<RadioButton>(R.id.rb03minAlert).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb03minAlert).setTextAppearance(activity, R.style.Font14spRegularBlack)
            activity.findViewById<RadioButton>(R.id.rb05minAlert).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb05minAlert).setTextAppearance(activity, R.style.Font14spRegularBlack)

            activity.findViewById<CheckBox>(R.id.cbPucCustomAlert).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.rlCustomPucLayoutAlert).visibility = View.GONE
            // Assigned after the widgets are updated; this is the string onPucCustomClick later
            // parses with toFloat().
            activity.pucExpiryTime = "1"
    }

    /**
     * Same pattern as onPucOneMinuteClick, with the 2-minute preset selected.
     */
    private fun onPucTwoMinuteClick(activity: AlertSettingActivity, view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent(
                "Alerts_Settings_Screen", "geofence_one_minute",
                "Alert Settings"
            )
            activity.findViewById<RadioButton>(R.id.rb02minAlert).isChecked = true
            activity.findViewById<RadioButton>(R.id.rb02minAlert).setTextAppearance(activity, R.style.Font14spBoldBlack)
            activity.findViewById<RadioButton>(R.id.rb01minAlert).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb01minAlert).setTextAppearance(activity, R.style.Font14spRegularBlack)
            activity.findViewById<RadioButton>(R.id.rb03minAlert).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb03minAlert).setTextAppearance(activity, R.style.Font14spRegularBlack)
            activity.findViewById<RadioButton>(R.id.rb05minAlert).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb05minAlert).setTextAppearance(activity, R.style.Font14spRegularBlack)

            activity.findViewById<CheckBox>(R.id.cbPucCustomAlert).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.rlCustomPucLayoutAlert).visibility = View.GONE
            activity.pucExpiryTime = "2"
    }

    /**
     * Same pattern as onPucOneMinuteClick, with the 3-minute preset selected.
     */
    private fun onPucThreeMinuteClick(activity: AlertSettingActivity, view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent(
                "Alerts_Settings_Screen", "geofence_one_minute",
                "Alert Settings"
            )
            activity.findViewById<RadioButton>(R.id.rb03minAlert).isChecked = true
            activity.findViewById<RadioButton>(R.id.rb03minAlert).setTextAppearance(activity, R.style.Font14spBoldBlack)
            activity.findViewById<RadioButton>(R.id.rb01minAlert).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb01minAlert).setTextAppearance(activity, R.style.Font14spRegularBlack)
            activity.findViewById<RadioButton>(R.id.rb02minAlert).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb02minAlert).setTextAppearance(activity, R.style.Font14spRegularBlack)
            activity.findViewById<RadioButton>(R.id.rb05minAlert).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb05minAlert).setTextAppearance(activity, R.style.Font14spRegularBlack)
            activity.findViewById<CheckBox>(R.id.cbPucCustomAlert).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.rlCustomPucLayoutAlert).visibility = View.GONE
            activity.pucExpiryTime = "3"
    }

    /**
     * Same pattern as onPucOneMinuteClick, with the 5-minute preset selected.
     */
    private fun onPucFiveMinuteClick(activity: AlertSettingActivity, view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent(
            "Alerts_Settings_Screen", "geofence_one_minute",
            "Alert Settings"
        )
        activity.findViewById<RadioButton>(R.id.rb05minAlert).isChecked = true
        activity.findViewById<RadioButton>(R.id.rb05minAlert).setTextAppearance(activity, R.style.Font14spBoldBlack)
        activity.findViewById<RadioButton>(R.id.rb01minAlert).isChecked = false
        activity.findViewById<RadioButton>(R.id.rb01minAlert).setTextAppearance(activity, R.style.Font14spRegularBlack)
        activity.findViewById<RadioButton>(R.id.rb02minAlert).isChecked = false
        activity.findViewById<RadioButton>(R.id.rb02minAlert).setTextAppearance(activity, R.style.Font14spRegularBlack)
        activity.findViewById<RadioButton>(R.id.rb03minAlert).isChecked = false
        activity.findViewById<RadioButton>(R.id.rb03minAlert).setTextAppearance(activity, R.style.Font14spRegularBlack)

        activity.findViewById<CheckBox>(R.id.cbPucCustomAlert).visibility = View.VISIBLE
        activity.findViewById<RelativeLayout>(R.id.rlCustomPucLayoutAlert).visibility = View.GONE
        activity.pucExpiryTime = "5"
    }

    private fun onPucCustomToggled(
        activity: AlertSettingActivity,
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        AnalyticsConstants.trackAnalyticsClickEvent(
            "Alerts_Settings_Screen", "geofence_custom",
            "Alert Settings"
        )
        // Sets isPucTimeLimit to false on every toggle, checked or not. Only onPucCustomClick sets
        // it to true.
        activity.isPucTimeLimit = false
        run {
            if (isChecked) {
                activity.findViewById<CheckBox>(R.id.cbPucEditMinAlert).isChecked = true
                activity.findViewById<CheckBox>(R.id.cbPucCustomAlert).isChecked = true

                activity.findViewById<RadioGroup>(R.id.rgPucSelectionAlert).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.linPuvCustomAlert).visibility = View.VISIBLE
            } else {
                activity.findViewById<CheckBox>(R.id.cbPucEditMinAlert).isChecked = false
                activity.findViewById<CheckBox>(R.id.cbPucCustomAlert).isChecked = false
                activity.findViewById<RadioGroup>(R.id.rgPucSelectionAlert).visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.linPuvCustomAlert).visibility = View.GONE
            }
        }
    }

    /**
     * Enters custom PUC mode and moves the seek bar to the current minute value, e.g. "3" becomes
     * 3.0f. The seek bar step is skipped while pucExpiryTime is empty.
     */
    private fun onPucCustomClick(activity: AlertSettingActivity, view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent(
                "Alerts_Settings_Screen", "geofence_custom",
                "Alert Settings"
            )
            activity.isPucTimeLimit = true
            activity.findViewById<CheckBox>(R.id.cbPucEditMinAlert).isChecked = true
            activity.findViewById<CheckBox>(R.id.cbPucCustomAlert).isChecked = true

            activity.findViewById<RadioGroup>(R.id.rgPucSelectionAlert).visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.linPuvCustomAlert).visibility = View.VISIBLE

            Log.e("---- ", " pucExpiryTime  : " + activity.pucExpiryTime)
            if (activity.pucExpiryTime.length > 0) {
                activity.tickSeekBarPucExpiry!!.setProgress(activity.pucExpiryTime.toFloat())
            }
    }
}
