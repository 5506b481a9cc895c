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

/**
 * Click and selection handlers for the alert settings controls (speed limit,
 * parking brake, vehicle idle, geofence and valet time) and the fields they update.
 */
class AlertSettingActivity : BusBaseActivity() {

    /**
     * Each value is held as the text of the chosen number, e.g. "60" after the sixty button or "5"
     * after a five-minute preset. All five start as "" and keep it until a handler writes them.
     * The custom branches of the group listeners never write them.
     */
    private var vehicleHighSpeedLimit: String = ""
    private var parkingBrakeSpeedLimit: String = ""
    private var vehicleIdleTime: String = ""
    private var geofenceTime: String = ""
    private var valetTime: String = ""

    /* Ten kms Limit Radio button click  */
    private fun onParkingTenKmsClick(activity: AlertSettingActivity, view: View) {
        // All three parking buttons are set by hand, each one checked or cleared and restyled, so
        // the chosen one shows bold white text and the others regular black. The field is written
        // last, once the views match it.
        activity.findViewById<RadioButton>(R.id.rbParking10kms).isChecked = true
        activity.findViewById<RadioButton>(R.id.rbParking10kms).setTextAppearance(
            activity,
            R.style.Font14spBoldWhite
        )

        activity.findViewById<RadioButton>(R.id.rbParking20kms).isChecked = false
        activity.findViewById<RadioButton>(R.id.rbParking20kms).setTextAppearance(
            activity,
            R.style.Font14spRegularBlack
        )

        activity.findViewById<RadioButton>(R.id.rbParking30kms).isChecked = false
        activity.findViewById<RadioButton>(R.id.rbParking30kms).setTextAppearance(
            activity,
            R.style.Font14spRegularBlack
        )
        activity.parkingBrakeSpeedLimit = "10"
    }

    /* Twenty kms Limit Radio button click  */
    private fun onParkingTwentyKmsClick(activity: AlertSettingActivity, view: View) {
        // Same pattern as the ten button: only the twenty button ends checked and bold white, and
        // the limit becomes "20".
        activity.findViewById<RadioButton>(R.id.rbParking10kms).isChecked = false
        activity.findViewById<RadioButton>(R.id.rbParking10kms).setTextAppearance(
            activity,
            R.style.Font14spRegularBlack
        )

        activity.findViewById<RadioButton>(R.id.rbParking20kms).isChecked = true
        activity.findViewById<RadioButton>(R.id.rbParking20kms).setTextAppearance(
            activity,
            R.style.Font14spBoldWhite
        )

        activity.findViewById<RadioButton>(R.id.rbParking30kms).isChecked = false
        activity.findViewById<RadioButton>(R.id.rbParking30kms).setTextAppearance(
            activity,
            R.style.Font14spRegularBlack
        )
        activity.parkingBrakeSpeedLimit = "20"
    }

    /* Thirty kms Limit Radio button click  */
    private fun onParkingThirtyKmsClick(activity: AlertSettingActivity, view: View) {
        // Same pattern: only the thirty button ends checked and bold white, and the limit becomes
        // "30".
        activity.findViewById<RadioButton>(R.id.rbParking10kms).isChecked = false
        activity.findViewById<RadioButton>(R.id.rbParking10kms).setTextAppearance(
            activity,
            R.style.Font14spRegularBlack
        )

        activity.findViewById<RadioButton>(R.id.rbParking20kms).isChecked = false
        activity.findViewById<RadioButton>(R.id.rbParking20kms).setTextAppearance(
            activity,
            R.style.Font14spRegularBlack
        )

        activity.findViewById<RadioButton>(R.id.rbParking30kms).isChecked = true
        activity.findViewById<RadioButton>(R.id.rbParking30kms).setTextAppearance(
            activity,
            R.style.Font14spBoldWhite
        )
        activity.parkingBrakeSpeedLimit = "30"
    }

    /*Speed Limit Check Change listener*/
    private fun onParkingSpeedGroupChanged(activity: AlertSettingActivity, group: RadioGroup, checkedId: Int) {
        // Any id other than the three presets switches to custom entry instead of storing a value.
        // That includes -1, which RadioGroup passes when its selection is cleared.
        // parkingBrakeSpeedLimit then keeps its previous value.
        when (checkedId) {
            R.id.rbParking10kms ->
                activity.parkingBrakeSpeedLimit = "10"
            R.id.rbParking20kms ->
                activity.parkingBrakeSpeedLimit = "20"
            R.id.rbParking30kms ->
                activity.parkingBrakeSpeedLimit = "30"
            else -> {
                activity.findViewById<CheckBox>(R.id.cbParkingEditKms).isChecked = true
                activity.findViewById<RadioGroup>(R.id.rgParkingSpeedSelection).visibility =
                    View.GONE
                activity.findViewById<LinearLayout>(R.id.linParkingCustom).visibility = View.VISIBLE

            }
        }
    }

    /* Switches between the preset parking speeds and the custom entry */
    private fun onParkingCustomToggled(activity: AlertSettingActivity, button: CompoundButton, isChecked: Boolean) {
        // Keeps the preset group and the custom layout mutually exclusive, with exactly one of
        // them visible in either state. The limit itself is not touched, so switching back to
        // presets keeps the last stored value. cbParkingEditKms is set to the state just received,
        // so if it is the box that fired, it is left as it was.
        if (isChecked) {
            activity.findViewById<CheckBox>(R.id.cbParkingEditKms).isChecked = true
            activity.findViewById<RadioGroup>(R.id.rgParkingSpeedSelection).visibility = View.GONE
            activity.findViewById<LinearLayout>(R.id.linParkingCustom).visibility = View.VISIBLE
        } else {
            activity.findViewById<CheckBox>(R.id.cbParkingEditKms).isChecked = false
            activity.findViewById<RadioGroup>(R.id.rgParkingSpeedSelection).visibility = View.VISIBLE
            activity.findViewById<LinearLayout>(R.id.linParkingCustom).visibility = View.GONE

        }
    }

    /**
     * Runs only while rbValet1min is checked, so a click that leaves it unchecked changes nothing.
     * A preset choice gives its button the selected drawable and white text and resets the other
     * two. It also shows cbValetCustom and hides rlValetModeLayout.
     */
    private fun onValet1MinClick(activity: AlertSettingActivity, view: View) {
        if (activity.findViewById<RadioButton>(R.id.rbValet1min).isChecked) {
            activity.valetTime = "1"
            activity.findViewById<RadioButton>(R.id.rbValet1min).background =
                activity.getDrawable(R.drawable.ic_vehicle_idle_time_selected)
            activity.findViewById<RadioButton>(R.id.rbValet1min)!!
                .setTextColor(activity.resources.getColor(R.color.colorWhite))

            activity.findViewById<RadioButton>(R.id.rbValet5mins).background =
                activity.getDrawable(
                    R.drawable.ic_vehicle_idle_time
                )
            activity.findViewById<RadioButton>(R.id.rbValet5mins)!!
                .setTextColor(activity.resources.getColor(R.color.black))

            activity.findViewById<RadioButton>(R.id.rbValet10mins).background =
                activity.getDrawable(
                    R.drawable.ic_vehicle_idle_time
                )
            activity.findViewById<RadioButton>(R.id.rbValet10mins)!!
                .setTextColor(activity.resources.getColor(R.color.black))

            activity.findViewById<CheckBox>(R.id.cbValetCustom).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.rlValetModeLayout).visibility = View.GONE

        }
    }

    /**
     * Same as the one-minute handler, with the five-minute button selected and valetTime set to
     * "5".
     */
    private fun onValet5MinsClick(activity: AlertSettingActivity, view: View) {
        if (activity.findViewById<RadioButton>(R.id.rbValet5mins).isChecked) {
            activity.valetTime = "5"
            activity.findViewById<RadioButton>(R.id.rbValet5mins).background =
                activity.getDrawable(R.drawable.ic_vehicle_idle_time_selected)
            activity.findViewById<RadioButton>(R.id.rbValet5mins)!!
                .setTextColor(activity.resources.getColor(R.color.colorWhite))

            activity.findViewById<RadioButton>(R.id.rbValet1min).background =
                activity.getDrawable(
                    R.drawable.ic_vehicle_idle_time
                )
            activity.findViewById<RadioButton>(R.id.rbValet1min)!!
                .setTextColor(activity.resources.getColor(R.color.black))

            activity.findViewById<RadioButton>(R.id.rbValet10mins).background =
                activity.getDrawable(
                    R.drawable.ic_vehicle_idle_time
                )
            activity.findViewById<RadioButton>(R.id.rbValet10mins)!!
                .setTextColor(activity.resources.getColor(R.color.black))

            activity.findViewById<CheckBox>(R.id.cbValetCustom).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.rlValetModeLayout).visibility = View.GONE
        }
    }

    /**
     * Same as the one-minute handler, with the ten-minute button selected and valetTime set to
     * "10".
     */
    private fun onValet10MinsClick(activity: AlertSettingActivity, view: View) {
        if (activity.findViewById<RadioButton>(R.id.rbValet10mins).isChecked) {
            activity.valetTime = "10"
            activity.findViewById<RadioButton>(R.id.rbValet10mins).background =
                activity.getDrawable(R.drawable.ic_vehicle_idle_time_selected)
            activity.findViewById<RadioButton>(R.id.rbValet10mins)!!
                .setTextColor(activity.resources.getColor(R.color.colorWhite))

            activity.findViewById<RadioButton>(R.id.rbValet1min).background =
                activity.getDrawable(
                    R.drawable.ic_vehicle_idle_time
                )
            activity.findViewById<RadioButton>(R.id.rbValet1min)!!
                .setTextColor(activity.resources.getColor(R.color.black))

            activity.findViewById<RadioButton>(R.id.rbValet5mins).background =
                activity.getDrawable(
                    R.drawable.ic_vehicle_idle_time
                )
            activity.findViewById<RadioButton>(R.id.rbValet5mins)!!
                .setTextColor(activity.resources.getColor(R.color.black))

            activity.findViewById<CheckBox>(R.id.cbValetCustom).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.rlValetModeLayout).visibility = View.GONE

        }
    }

    /**
     * The analytics event is sent before the checked test, so it is recorded even when the click
     * leaves rbGeoFence1min unchecked and nothing else changes.
     */
    private fun onGeofence1MinClick(activity: AlertSettingActivity, view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent(
            "Alerts_Settings_Screen",
            "geofence_one_minute",
            "Alert Settings"
        )
        // Only a checked button is applied. It takes the selected drawable and white text, the
        // other two are reset, cbGeoFenceCustom is shown and rlGeoFenceLayout hidden.
        if (activity.findViewById<RadioButton>(R.id.rbGeoFence1min).isChecked) {
            activity.geofenceTime = "1"
            activity.findViewById<RadioButton>(R.id.rbGeoFence1min).background =
                activity.getDrawable(R.drawable.ic_vehicle_idle_time_selected)
            activity.findViewById<RadioButton>(R.id.rbGeoFence1min)!!
                .setTextColor(activity.resources.getColor(R.color.colorWhite))

            activity.findViewById<RadioButton>(R.id.rbGeoFence5mins).background =
                activity.getDrawable(
                    R.drawable.ic_vehicle_idle_time
                )
            activity.findViewById<RadioButton>(R.id.rbGeoFence5mins)!!
                .setTextColor(activity.resources.getColor(R.color.black))

            activity.findViewById<RadioButton>(R.id.rbGeoFence10mins).background =
                activity.getDrawable(
                    R.drawable.ic_vehicle_idle_time
                )
            activity.findViewById<RadioButton>(R.id.rbGeoFence10mins)!!
                .setTextColor(activity.resources.getColor(R.color.black))

            activity.findViewById<CheckBox>(R.id.cbGeoFenceCustom).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.rlGeoFenceLayout).visibility = View.GONE

        }
    }

    /**
     * Unlike the geofence and valet handlers, this one has no checked test. Every click makes
     * sixty the only checked button of the four, shows cbSpeedLimitCustom, hides
     * rlCustomSpeedLimitLayout and stores "60".
     */
    private fun onHighSpeedSixtyClick(activity: AlertSettingActivity, view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent(
            "Alerts_Settings_Screen",
            "high_speed_limit_sixty",
            "Alert Settings"
        )
        activity.findViewById<RadioButton>(R.id.rb30kms).isChecked = false
        activity.findViewById<RadioButton>(R.id.rb30kms).setTextAppearance(
            activity,
            R.style.Font14spRegularBlack
        )

        activity.findViewById<RadioButton>(R.id.rb60kms).isChecked = true
        activity.findViewById<RadioButton>(R.id.rb60kms).setTextAppearance(
            activity,
            R.style.Font14spBoldWhite
        )

        activity.findViewById<RadioButton>(R.id.rb90kms).isChecked = false
        activity.findViewById<RadioButton>(R.id.rb90kms).setTextAppearance(
            activity,
            R.style.Font14spRegularBlack
        )

        activity.findViewById<RadioButton>(R.id.rb120kms).isChecked = false
        activity.findViewById<RadioButton>(R.id.rb120kms).setTextAppearance(
            activity,
            R.style.Font14spRegularBlack
        )

        activity.findViewById<CheckBox>(R.id.cbSpeedLimitCustom).visibility = View.VISIBLE
        activity.findViewById<RelativeLayout>(R.id.rlCustomSpeedLimitLayout).visibility =
            View.GONE
        activity.vehicleHighSpeedLimit = "60"
    }

    /**
     * Analytics first, then the same checked test and restyling as the one-minute handler, storing
     * "5".
     */
    private fun onGeofence5MinsClick(activity: AlertSettingActivity, view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent(
            "Alerts_Settings_Screen",
            "geofence_five_minute",
            "Alert Settings"
        )
        if (activity.findViewById<RadioButton>(R.id.rbGeoFence5mins).isChecked) {
            activity.geofenceTime = "5"
            activity.findViewById<RadioButton>(R.id.rbGeoFence5mins).background =
                activity.getDrawable(R.drawable.ic_vehicle_idle_time_selected)
            activity.findViewById<RadioButton>(R.id.rbGeoFence5mins)!!
                .setTextColor(activity.resources.getColor(R.color.colorWhite))

            activity.findViewById<RadioButton>(R.id.rbGeoFence1min).background =
                activity.getDrawable(
                    R.drawable.ic_vehicle_idle_time
                )
            activity.findViewById<RadioButton>(R.id.rbGeoFence1min)!!
                .setTextColor(activity.resources.getColor(R.color.black))

            activity.findViewById<RadioButton>(R.id.rbGeoFence10mins).background =
                activity.getDrawable(
                    R.drawable.ic_vehicle_idle_time
                )
            activity.findViewById<RadioButton>(R.id.rbGeoFence10mins)!!
                .setTextColor(activity.resources.getColor(R.color.black))

            activity.findViewById<CheckBox>(R.id.cbGeoFenceCustom).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.rlGeoFenceLayout).visibility = View.GONE


        }
    }

    /**
     * Analytics first, then the same checked test and restyling as the one-minute handler, storing
     * "10".
     */
    private fun onGeofence10MinsClick(activity: AlertSettingActivity, view: View) {
        AnalyticsConstants.trackAnalyticsClickEvent(
            "Alerts_Settings_Screen",
            "geofence_ten_minute",
            "Alert Settings"
        )
        if (activity.findViewById<RadioButton>(R.id.rbGeoFence10mins).isChecked) {
            activity.geofenceTime = "10"
            activity.findViewById<RadioButton>(R.id.rbGeoFence10mins).background =
                activity.getDrawable(R.drawable.ic_vehicle_idle_time_selected)
            activity.findViewById<RadioButton>(R.id.rbGeoFence10mins)!!
                .setTextColor(activity.resources.getColor(R.color.colorWhite))

            activity.findViewById<RadioButton>(R.id.rbGeoFence1min).background =
                activity.getDrawable(
                    R.drawable.ic_vehicle_idle_time
                )
            activity.findViewById<RadioButton>(R.id.rbGeoFence1min)!!
                .setTextColor(activity.resources.getColor(R.color.black))

            activity.findViewById<RadioButton>(R.id.rbGeoFence5mins).background =
                activity.getDrawable(
                    R.drawable.ic_vehicle_idle_time
                )
            activity.findViewById<RadioButton>(R.id.rbGeoFence5mins)!!
                .setTextColor(activity.resources.getColor(R.color.black))

            activity.findViewById<CheckBox>(R.id.cbGeoFenceCustom).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.rlGeoFenceLayout).visibility = View.GONE


        }
    }

    /*Geofence time Check Change listener*/
    private fun onGeofenceTimeGroupChanged(activity: AlertSettingActivity, group: RadioGroup, checkedId: Int) {
        // Ids outside the three presets tick both cbGeoFenceEditTime and cbGeoFenceCustom, then
        // swap the group for linGeoFenceCustom. geofenceTime is left unchanged.
        when (checkedId) {
            R.id.rbGeoFence1min ->
                activity.geofenceTime = "1"
            R.id.rbGeoFence5mins ->
                activity.geofenceTime = "5"
            R.id.rbGeoFence10mins ->
                activity.geofenceTime = "10"
            else -> {
                activity.findViewById<CheckBox>(R.id.cbGeoFenceEditTime).isChecked = true
                activity.findViewById<CheckBox>(R.id.cbGeoFenceCustom).isChecked = true
                activity.findViewById<RadioGroup>(R.id.rgGeoFenceSelection).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.linGeoFenceCustom).visibility =
                    View.VISIBLE

            }
        }
        // Logged after every change, so after the custom branch it prints the previous preset
        // value, or "" if none was chosen yet.
        Log.e("--- ", " Speed Limit set : " + activity.geofenceTime)
    }

    /*valet time Check change listener*/
    private fun onValetTimeGroupChanged(activity: AlertSettingActivity, group: RadioGroup, checkedId: Int) {
        // Ids outside the three presets tick both cbValetEditMins and cbValetCustom, then swap the
        // group for linValetCustom. valetTime is left unchanged.
        when (checkedId) {
            R.id.rbValet1min ->
                activity.valetTime = "1"
            R.id.rbValet5mins ->
                activity.valetTime = "5"
            R.id.rbValet10mins ->
                activity.valetTime = "10"
            else -> {
                activity.findViewById<CheckBox>(R.id.cbValetEditMins).isChecked = true
                activity.findViewById<CheckBox>(R.id.cbValetCustom).isChecked = true
                activity.findViewById<RadioGroup>(R.id.rgValetSelection).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.linValetCustom).visibility = View.VISIBLE

            }
        }
        // Logged after every change, so after the custom branch it prints the previous valet
        // value, or "" if none was chosen yet.
        Log.e("--- ", " Speed Limit set : " + activity.valetTime)
    }

    /*Vehicle Idle time Check change listener*/
    private fun onVehicleIdleGroupChanged(activity: AlertSettingActivity, group: RadioGroup, checkedId: Int) {
        // Ids outside the three presets tick both cbVehicleIdleEditMins and cbVehicleIdleCustom,
        // then swap the group for linVehicleIdleCustom. vehicleIdleTime is left unchanged.
        when (checkedId) {
            R.id.rbVehicleIdle1min ->
                activity.vehicleIdleTime = "1"
            R.id.rbVehicleIdle5mins ->
                activity.vehicleIdleTime = "5"
            R.id.rbVehicleIdle10mins ->
                activity.vehicleIdleTime = "10"
            else -> {
                activity.findViewById<CheckBox>(R.id.cbVehicleIdleEditMins).isChecked = true
                activity.findViewById<CheckBox>(R.id.cbVehicleIdleCustom).isChecked = true
                activity.findViewById<RadioGroup>(R.id.rgVehicleIdleSelection).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.linVehicleIdleCustom).visibility =
                    View.VISIBLE

            }
        }
        // Logged after every change, so after the custom branch it prints the previous idle value,
        // or "" if none was chosen yet.
        Log.e("--- ", " Speed Limit set : " + activity.vehicleIdleTime)
    }
}
