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

// Listener callbacks for the speed limit, door open and seat belt alert options,
// which update selections and views.
class AlertSettingActivity : BusBaseActivity() {

    /**
     * These must be assigned before any handler below moves a seekbar. Every use goes through !!,
     * which throws NullPointerException while they are null.
     */
    private var tickSeekBarSeatBelt: TickSeekBar? = null
    private var tickSeekBardoorOpen: TickSeekBar? = null

    /**
     * These times are kept as numeric text because they are later parsed with toFloat(). Anything
     * non-numeric other than the empty string throws when a seekbar is moved.
     */
    private var vehicleHighSpeedLimit: String = ""
    private var isDoorOpenTimeLimit: Boolean = false
    private var isSeatBeltLimit: Boolean = false
    private var seatBeltTime: String = ""
    private var doorOpenTime: String = ""

//    Set vehicle Speed Limit
//    30,60,90,120

    private fun onSpeedLimitChanged(
        alertSettingActivity: AlertSettingActivity,
        radioGroup: RadioGroup,
        checkedId: Int
    ) {
        // RadioGroup passes -1 when its selection is cleared, so that and any id other than the
        // four presets fall to the else branch and open the custom editor without changing
        // vehicleHighSpeedLimit.
        when (checkedId) {
            R.id.speed30 -> {
                alertSettingActivity.vehicleHighSpeedLimit = "30"
            }

            R.id.speed60 -> {
                alertSettingActivity.vehicleHighSpeedLimit = "60"
            }

            R.id.speed90 -> {
                alertSettingActivity.vehicleHighSpeedLimit = "90"
            }

            R.id.speed120 -> {
                alertSettingActivity.vehicleHighSpeedLimit = "120"
            }

            else -> {
                // Both checkboxes are set together so the edit and custom indicators stay in step.
                // The preset group is hidden and the custom panel shown in their place.
                findViewById<CheckBox>(R.id.cbSpeedLimitEditKms).isChecked = true
                findViewById<CheckBox>(R.id.cbSpeedLimitCustom).isChecked = true
                findViewById<RadioGroup>(R.id.rgSpeedLimitSelection).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linSpeedLimitCustom).visibility = View.VISIBLE
            }
        }
    }

    private fun onDoorOpenTapped(alertSettingActivity: AlertSettingActivity, view: View) {
        alertSettingActivity.isDoorOpenTimeLimit = true
        findViewById<CheckBox>(R.id.cbDoorOpenEditKms).isChecked = true
        findViewById<CheckBox>(R.id.cbDoorOpenCustom).isChecked = true
        findViewById<RadioGroup>(R.id.rgDoorOpenSelection).visibility = View.GONE
        findViewById<LinearLayout>(R.id.linDoorOpenCustom).visibility = View.VISIBLE
        Log.e("---- ", " 333 : " + doorOpenTime)
        // An empty string means no time is stored yet, and "".toFloat() would throw
        // NumberFormatException. So the seekbar is moved only for non-empty text, e.g. "3" moves
        // it to 3.0.
        if (doorOpenTime.length > 0) {
            tickSeekBardoorOpen!!.setProgress(doorOpenTime.toFloat())
        }
    }

    /**
     * This switches views the same way as onDoorOpenTapped but leaves the seekbar where it is.
     */
    private fun onDoorOpenGeofenceEdited(alertSettingActivity: AlertSettingActivity, view: View) {
        alertSettingActivity.isDoorOpenTimeLimit = true
        findViewById<CheckBox>(R.id.cbDoorOpenEditKms).isChecked = true
        findViewById<CheckBox>(R.id.cbDoorOpenCustom).isChecked = true
        findViewById<RadioGroup>(R.id.rgDoorOpenSelection).visibility = View.GONE
        findViewById<LinearLayout>(R.id.linDoorOpenCustom).visibility = View.VISIBLE
        Log.e("---- ", " Geofence Edited 444 : " + doorOpenTime)
    }

    private fun onHighSpeedCustomToggled(
        alertSettingActivity: AlertSettingActivity,
        compoundButton: CompoundButton,
        b: Boolean
    ) {
        AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen","high_speed_limit_custom_selected","Alert Settings")
        alertSettingActivity.isDoorOpenTimeLimit = true
        when (b) {
            true -> {
                findViewById<CheckBox>(R.id.cbDoorOpenEditKms).isChecked = true
                findViewById<CheckBox>(R.id.cbDoorOpenCustom).isChecked = true
                Log.e("---- ", " Speeds selected 555 : " + doorOpenTime)
                alertSettingActivity.doorOpenTime = tickSeekBardoorOpen!!.getProgress().toString()
                findViewById<RadioGroup>(R.id.rgDoorOpenSelection).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linDoorOpenCustom).visibility = View.VISIBLE
            }

            false -> {
                findViewById<RadioGroup>(R.id.rgDoorOpenSelection).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linDoorOpenCustom).visibility = View.GONE
                findViewById<CheckBox>(R.id.cbDoorOpenEditKms).isChecked = false
                findViewById<CheckBox>(R.id.cbDoorOpenCustom).isChecked = false
            }
        }

        Log.e("---- ", " doorOpenTime : " + alertSettingActivity.doorOpenTime)

        // This runs after either branch. A time stored earlier still takes this path after
        // unchecking, and then it clears the presets and shows the custom row.
        if (alertSettingActivity.doorOpenTime.length > 0) {
            // All four door-open presets are unchecked and set to the regular style, so none of
            // them looks selected while a custom value is shown.
            findViewById<RadioButton>(R.id.rb01min).isChecked = false
            findViewById<RadioButton>(R.id.rb01min).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rb03min).isChecked = false
            findViewById<RadioButton>(R.id.rb03min).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rb05minit).isChecked = false
            findViewById<RadioButton>(R.id.rb05minit).setTextAppearance(this, R.style.Font14spRegularBlack)
            findViewById<RadioButton>(R.id.rb10minit).isChecked = false
            findViewById<RadioButton>(R.id.rb10minit).setTextAppearance(this, R.style.Font14spRegularBlack)
            alertSettingActivity.isDoorOpenTimeLimit = true
            // This is the reverse of the preset handlers, which show cbDoorOpenCustom again and
            // hide rlCustomSDoorOpenLayout.
            findViewById<CheckBox>(R.id.cbDoorOpenCustom).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlCustomSDoorOpenLayout).visibility = View.VISIBLE

            findViewById<RadioButton>(R.id.rbCustomDoorOpen).text = doorOpenTime
            // The length check above guarantees non-empty text here. It must still be numeric for
            // toFloat() to succeed.
            tickSeekBardoorOpen!!.setProgress(doorOpenTime.toFloat())
        }
    }

    //    Set door open limit in Minutes
//    1,3,5,10
    private fun onDoorOpenOneMinuteClick(alertSettingActivity: AlertSettingActivity, view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen","geofence_one_minute","Alert Settings")
        // Style is set separately from isChecked, so each preset gets both: the checked one is
        // bold and the rest are regular. The checked button must agree with the "10" stored below.
        findViewById<RadioButton>(R.id.rb10minit).isChecked = true
        findViewById<RadioButton>(R.id.rb10minit).setTextAppearance(this, R.style.Font14spBoldBlack)
        findViewById<RadioButton>(R.id.rb01min).isChecked = false
        findViewById<RadioButton>(R.id.rb01min).setTextAppearance(this, R.style.Font14spRegularBlack)
        findViewById<RadioButton>(R.id.rb03min).isChecked = false
        findViewById<RadioButton>(R.id.rb03min).setTextAppearance(this, R.style.Font14spRegularBlack)
        findViewById<RadioButton>(R.id.rb05minit).isChecked = false
        findViewById<RadioButton>(R.id.rb05minit).setTextAppearance(this, R.style.Font14spRegularBlack)
        // Choosing a preset brings back the custom checkbox and hides the custom value row.
        findViewById<CheckBox>(R.id.cbDoorOpenCustom).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlCustomSDoorOpenLayout).visibility = View.GONE
        alertSettingActivity.doorOpenTime = "10"
    }

    private fun onDoorOpenCustomToggled(
        alertSettingActivity: AlertSettingActivity,
        compoundButton: CompoundButton,
        b: Boolean
    ) {
        AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen","geofence_custom","Alert Settings")
        // isDoorOpenTimeLimit is cleared in both branches, while the tap handlers above set it to
        // true.
        alertSettingActivity.isDoorOpenTimeLimit = false
        when (b) {
            true -> {
                // CompoundButton.setChecked notifies listeners only when the state actually
                // changes, so setting cbDoorOpenCustom to the value it already has here does not
                // re-enter this handler.
                findViewById<CheckBox>(R.id.cbDoorOpenEditKms).isChecked = true
                findViewById<CheckBox>(R.id.cbDoorOpenCustom).isChecked = true
                findViewById<RadioGroup>(R.id.rgDoorOpenSelection).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linDoorOpenCustom).visibility = View.VISIBLE
            }

            false -> {
                findViewById<CheckBox>(R.id.cbDoorOpenEditKms).isChecked = false
                findViewById<CheckBox>(R.id.cbDoorOpenCustom).isChecked = false
                findViewById<RadioGroup>(R.id.rgDoorOpenSelection).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linDoorOpenCustom).visibility = View.GONE
            }
        }
    }

    private fun onDoorOpenCustomSelected(alertSettingActivity: AlertSettingActivity, view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen","geofence_custom","Alert Settings")
        alertSettingActivity.isDoorOpenTimeLimit = true
        findViewById<CheckBox>(R.id.cbDoorOpenEditKms).isChecked = true
        findViewById<CheckBox>(R.id.cbDoorOpenCustom).isChecked = true
        findViewById<RadioGroup>(R.id.rgDoorOpenSelection).visibility = View.GONE
        findViewById<LinearLayout>(R.id.linDoorOpenCustom).visibility = View.VISIBLE

        Log.e("---- ", " Door open  : " + doorOpenTime)
        if (doorOpenTime.length > 0) {
            tickSeekBardoorOpen!!.setProgress(doorOpenTime.toFloat())
        }
    }

    //    Set Seat Belt Open limit 01 Minutes
//    1,3,5,10
    private fun onSeatBelt01Click(alertSettingActivity: AlertSettingActivity, view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen","geofence_one_minute","Alert Settings")
        // Exactly one seat-belt preset ends up checked and bold. seatBeltTime gets the matching
        // minute count as text.
        findViewById<RadioButton>(R.id.rbSeatBelt01min).isChecked = true
        findViewById<RadioButton>(R.id.rbSeatBelt01min).setTextAppearance(this, R.style.Font14spBoldBlack)
        findViewById<RadioButton>(R.id.rbSeatBelt03min).isChecked = false
        findViewById<RadioButton>(R.id.rbSeatBelt03min).setTextAppearance(this, R.style.Font14spRegularBlack)
        findViewById<RadioButton>(R.id.rbSeatBelt05min).isChecked = false
        findViewById<RadioButton>(R.id.rbSeatBelt05min).setTextAppearance(this, R.style.Font14spRegularBlack)
        findViewById<RadioButton>(R.id.rbSeatBelt10min).isChecked = false
        findViewById<RadioButton>(R.id.rbSeatBelt10min).setTextAppearance(this, R.style.Font14spRegularBlack)
        findViewById<CheckBox>(R.id.cbSeatBeltCustom).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlCustomSSeatBeltLayout).visibility = View.GONE
        alertSettingActivity.seatBeltTime = "1"
    }

    //    Set Seat Belt Open limit 03 Minutes
//    1,3,5,10
    private fun onSeatBelt03Click(alertSettingActivity: AlertSettingActivity, view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen","geofence_one_minute","Alert Settings")
        findViewById<RadioButton>(R.id.rbSeatBelt03min).isChecked = true
        findViewById<RadioButton>(R.id.rbSeatBelt03min).setTextAppearance(this, R.style.Font14spBoldBlack)
        findViewById<RadioButton>(R.id.rbSeatBelt01min).isChecked = false
        findViewById<RadioButton>(R.id.rbSeatBelt01min).setTextAppearance(this, R.style.Font14spRegularBlack)
        findViewById<RadioButton>(R.id.rbSeatBelt05min).isChecked = false
        findViewById<RadioButton>(R.id.rbSeatBelt05min).setTextAppearance(this, R.style.Font14spRegularBlack)
        findViewById<RadioButton>(R.id.rbSeatBelt10min).isChecked = false
        findViewById<RadioButton>(R.id.rbSeatBelt10min).setTextAppearance(this, R.style.Font14spRegularBlack)
        findViewById<CheckBox>(R.id.cbSeatBeltCustom).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlCustomSSeatBeltLayout).visibility = View.GONE
        alertSettingActivity.seatBeltTime = "3"
    }

    private fun onSeatBelt05Click(alertSettingActivity: AlertSettingActivity, view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen","geofence_one_minute","Alert Settings")
        findViewById<RadioButton>(R.id.rbSeatBelt05min).isChecked = true
        findViewById<RadioButton>(R.id.rbSeatBelt05min).setTextAppearance(this, R.style.Font14spBoldBlack)
        findViewById<RadioButton>(R.id.rbSeatBelt01min).isChecked = false
        findViewById<RadioButton>(R.id.rbSeatBelt01min).setTextAppearance(this, R.style.Font14spRegularBlack)
        findViewById<RadioButton>(R.id.rbSeatBelt03min).isChecked = false
        findViewById<RadioButton>(R.id.rbSeatBelt03min).setTextAppearance(this, R.style.Font14spRegularBlack)
        findViewById<RadioButton>(R.id.rbSeatBelt10min).isChecked = false
        findViewById<RadioButton>(R.id.rbSeatBelt10min).setTextAppearance(this, R.style.Font14spRegularBlack)
        findViewById<CheckBox>(R.id.cbSeatBeltCustom).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlCustomSSeatBeltLayout).visibility = View.GONE
        alertSettingActivity.seatBeltTime = "5"
    }

    private fun onSeatBelt10Click(alertSettingActivity: AlertSettingActivity, view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen","geofence_one_minute","Alert Settings")
        findViewById<RadioButton>(R.id.rbSeatBelt10min).isChecked = true
        findViewById<RadioButton>(R.id.rbSeatBelt10min).setTextAppearance(this, R.style.Font14spBoldBlack)
        findViewById<RadioButton>(R.id.rbSeatBelt01min).isChecked = false
        findViewById<RadioButton>(R.id.rbSeatBelt01min).setTextAppearance(this, R.style.Font14spRegularBlack)
        findViewById<RadioButton>(R.id.rbSeatBelt03min).isChecked = false
        findViewById<RadioButton>(R.id.rbSeatBelt03min).setTextAppearance(this, R.style.Font14spRegularBlack)
        findViewById<RadioButton>(R.id.rbSeatBelt05min).isChecked = false
        findViewById<RadioButton>(R.id.rbSeatBelt05min).setTextAppearance(this, R.style.Font14spRegularBlack)
        findViewById<CheckBox>(R.id.cbSeatBeltCustom).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.rlCustomSSeatBeltLayout).visibility = View.GONE
        alertSettingActivity.seatBeltTime = "10"
    }

    private fun onSeatBeltCustomToggled(
        alertSettingActivity: AlertSettingActivity,
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        AnalyticsConstants.trackAnalyticsClickEvent("Alerts_Settings_Screen","geofence_custom","Alert Settings")
        // isSeatBeltLimit is cleared in both branches, in the same way as the door-open custom
        // toggle.
        alertSettingActivity.isSeatBeltLimit = false
        when (isChecked) {
            true -> {
                findViewById<CheckBox>(R.id.cbSeatBeltEditKms).isChecked = true
                findViewById<CheckBox>(R.id.cbSeatBeltCustom).isChecked = true
                findViewById<RadioGroup>(R.id.rgSeatBeltSelection).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linSeatBeltCustom).visibility = View.VISIBLE
            }

            false -> {
                findViewById<CheckBox>(R.id.cbSeatBeltEditKms).isChecked = false
                findViewById<CheckBox>(R.id.cbSeatBeltCustom).isChecked = false
                findViewById<RadioGroup>(R.id.rgSeatBeltSelection).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.linSeatBeltCustom).visibility = View.GONE
            }
        }
    }

    private fun onSeatBeltTimeChanged(
        alertSettingActivity: AlertSettingActivity,
        radioGroup: RadioGroup,
        checkedId: Int
    ) {
        when (checkedId) {
            R.id.rbSeatBelt01min -> {
                alertSettingActivity.seatBeltTime = "1"
                // The seekbar reads the field just written, so it follows the chosen preset, e.g.
                // "3" moves it to 3.0.
                tickSeekBarSeatBelt!!.setProgress(seatBeltTime.toFloat())
            }

            R.id.rbSeatBelt03min -> {
                alertSettingActivity.seatBeltTime = "3"
                tickSeekBarSeatBelt!!.setProgress(seatBeltTime.toFloat())
            }

            R.id.rbSeatBelt05min -> {
                // This stores "05" with a leading zero, while onSeatBelt05Click stores "5". Both
                // parse to 5.0, but they differ when compared as strings.
                alertSettingActivity.seatBeltTime = "05"
                tickSeekBarSeatBelt!!.setProgress(seatBeltTime.toFloat())
            }

            R.id.rbSeatBelt10min -> {
                alertSettingActivity.seatBeltTime = "10"
                tickSeekBarSeatBelt!!.setProgress(seatBeltTime.toFloat())
            }

            else -> {
                findViewById<CheckBox>(R.id.cbSeatBeltEditKms).isChecked = true
                findViewById<CheckBox>(R.id.cbSeatBeltCustom).isChecked = true
                findViewById<RadioGroup>(R.id.rgSeatBeltSelection).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linSeatBeltCustom).visibility = View.VISIBLE
            }
        }
        // This logs after either branch, so it shows the time stored before the call whenever the
        // custom editor opens.
        Log.e("--- ", "seatBeltTime Time Limit set : " + seatBeltTime)
    }


}
