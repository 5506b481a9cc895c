package com.peldera.pvcvp.controller.activities.settings

import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.Switch
import com.google.gson.JsonObject
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.services.AlertSettingsService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.warkiz.tickseekbar.TickSeekBar

class AlertSettingActivity : BusBaseActivity() {
    /**
     * Both seek bars must be assigned before the handlers that use !! on them run.
     */
    private var tickSeekBarGeofence: TickSeekBar? = null
    private var tickSeekBardoorOpen: TickSeekBar? = null
    /**
     * Each setting is kept as a string and sent as is; "" means none was chosen, so an untouched
     * setting goes out as an empty value.
     */
    private var vehicleIdleTime = ""
    private var vehicleHighSpeedLimit = ""
    private var geofenceTime = ""
    private var valetTime = ""
    private var seatBeltTime = ""
    private var doorOpenTime = ""
    private var insuranceExpiryTime = ""
    private var routeDeviationTime = ""
    private var pucExpiryTime = ""

    /**
     * Sets the 120 preset by hand: clears the other three speed presets and restyles them, then
     * hides the custom speed layout while keeping its checkbox reachable.
     */
    private fun onSpeedLimit120Selected(activity: AlertSettingActivity, view: View) {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Alerts_Settings_Screen",
                "high_speed_limit_one_twenty", "Alert Settings"
            )
            activity.findViewById<RadioButton>(R.id.rb30kms).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb30kms)
                .setTextAppearance(activity, R.style.Font14spRegularBlack)
            activity.findViewById<RadioButton>(R.id.rb60kms).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb60kms)
                .setTextAppearance(activity, R.style.Font14spRegularBlack)
            activity.findViewById<RadioButton>(R.id.rb90kms).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb90kms)
                .setTextAppearance(activity, R.style.Font14spRegularBlack)
            activity.findViewById<RadioButton>(R.id.rb120kms).isChecked = true
            activity.findViewById<RadioButton>(R.id.rb120kms)
                .setTextAppearance(activity, R.style.Font14spBoldWhite)
            activity.findViewById<CheckBox>(R.id.cbSpeedLimitCustom).visibility =
                View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.rlCustomSpeedLimitLayout).visibility =
                View.GONE
            // Sent as the string "120" under speedThreshold on save.
            activity.vehicleHighSpeedLimit = "120"
            Log.e("---- ", " Speeds selected  : " + activity.vehicleHighSpeedLimit)
        }

    /**
     * Checking geofence switches from the preset radio group to the custom layout and ticks both
     * custom checkboxes. Unchecking reverses both.
     */
    private fun onGeofenceToggled(activity: AlertSettingActivity, buttonView: CompoundButton?, isChecked: Boolean) {
            if (isChecked) {
                activity.findViewById<CheckBox>(R.id.cbGeoFenceEditTime).isChecked = true
                activity.findViewById<CheckBox>(R.id.cbGeoFenceCustom).isChecked = true
                Log.e("---- ", " Geofence selected 555 : " + activity.geofenceTime)
                // With no earlier geofence time the field stays "" and the custom view below is
                // skipped. Otherwise the seek bar's position wins, e.g. progress 7 gives "7".
                if (activity.geofenceTime.isNotEmpty()) {
                    activity.geofenceTime = activity.tickSeekBarGeofence!!.progress.toString()
                }
                activity.findViewById<RadioGroup>(R.id.rgGeoFenceSelection).visibility =
                    View.GONE
                activity.findViewById<LinearLayout>(R.id.linGeoFenceCustom).visibility =
                    View.VISIBLE
            } else {
                activity.findViewById<RadioGroup>(R.id.rgGeoFenceSelection).visibility =
                    View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.linGeoFenceCustom).visibility =
                    View.GONE
                activity.findViewById<CheckBox>(R.id.cbGeoFenceEditTime).isChecked = false
                activity.findViewById<CheckBox>(R.id.cbGeoFenceCustom).isChecked = false
            }

            Log.e("---- ", " Geofence Time Limit : " + activity.geofenceTime)
            // Runs for both toggle directions. A non-empty value clears the presets and shows it
            // in the custom view: "7" becomes the rbGeoFenceTime text and setProgress(7.0f).
            if (activity.geofenceTime.isNotEmpty()) {
                activity.findViewById<RadioButton>(R.id.rbGeoFence10mins)
                    .background = activity.getDrawable(R.drawable.ic_vehicle_idle_time)
                activity.findViewById<RadioButton>(R.id.rbGeoFence5mins)
                    .background = activity.getDrawable(R.drawable.ic_vehicle_idle_time)
                activity.findViewById<RadioButton>(R.id.rbGeoFence1min)
                    .background = activity.getDrawable(R.drawable.ic_vehicle_idle_time)

                activity.findViewById<RadioButton>(R.id.rbGeoFence1min).isChecked = false
                activity.findViewById<RadioButton>(R.id.rbGeoFence1min)
                    .setTextAppearance(activity, R.style.Font14spRegularBlack)

                activity.findViewById<RadioButton>(R.id.rbGeoFence5mins).isChecked = false
                activity.findViewById<RadioButton>(R.id.rbGeoFence5mins)
                    .setTextAppearance(activity, R.style.Font14spRegularBlack)

                activity.findViewById<RadioButton>(R.id.rbGeoFence10mins).isChecked = false
                activity.findViewById<RadioButton>(R.id.rbGeoFence10mins)
                    .setTextAppearance(activity, R.style.Font14spRegularBlack)
                activity.findViewById<CheckBox>(R.id.cbGeoFenceCustom).visibility =
                    View.GONE
                activity.findViewById<RelativeLayout>(R.id.rlGeoFenceLayout).visibility =
                    View.VISIBLE

                activity.findViewById<RadioButton>(R.id.rbGeoFenceTime).text =
                    activity.geofenceTime
                // geofenceTime has to parse as a number here. In the checked branch it always
                // does, because it comes from the seek bar's progress.
                activity.tickSeekBarGeofence!!.setProgress(activity.geofenceTime.toFloat())
            }
        }

    /**
     * Closes the screen without calling the update API, so unsaved choices are dropped.
     */
    private fun onCancelClicked(activity: AlertSettingActivity, view: View) {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Alerts_Settings_Screen",
                "alerts_settings_cancel", "Alert Settings"
            )

            activity.finish()
        }

    /**
     * Builds one JSON object per alert with alertName, isActive and, for some alerts, a parameters
     * object, then sends the whole list in one update call. Entries are added in a fixed order,
     * and the ecall-gated ones sit between geofence and valet.
     */
    private fun onSaveClicked(activity: AlertSettingActivity, view: View) {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Alerts_Settings_Screen",
                "alerts_settings_save_settings", "Alert Settings"
            )


            // Offline, no request is built at all, so the chosen values stay only in this screen's
            // fields.
            if (AppUtil.isConnected()) {
                val alertType = ArrayList<JsonObject>()
                val allParam1 = JsonObject()
                val data1 = JsonObject()
                data1.addProperty("alertName", "ServiceReminderAlert")
                // Every toggle id read here must exist in the current layout, because each lookup
                // is forced with !!.
                data1.addProperty("isActive",activity. findViewById<Switch>(R.id.tg_service_reminder)!!.isChecked)
                allParam1.add("parameters", null)
                // This entry holds only alertName and isActive, with no parameters member.
                alertType.add(data1)

                val data2 = JsonObject()
                data2.addProperty("alertName", "SpeedAlert")
                data2.addProperty("isActive",activity. findViewById<Switch>(R.id.tg_high_speed)!!.isChecked)
                val allParam21 = JsonObject()
                // Parameter keys differ per alert: speed, door open, PUC, insurance, seat belt and
                // idle use speedThreshold, while geofence, route deviation and valet use
                // alertFrequency.
                allParam21.addProperty("speedThreshold", activity.vehicleHighSpeedLimit)
                data2.add("parameters", allParam21)
                alertType.add(data2)

                val data3 = JsonObject()
                data3.addProperty("alertName", "GeofenceAlert")
                data3.addProperty("isActive", activity.findViewById<Switch>(R.id.tg_geofence)!!.isChecked)
                val allParam31 = JsonObject()
                allParam31.addProperty("alertFrequency", activity.geofenceTime)
                data3.add("parameters", allParam31)
                alertType.add(data3)

                // The vehicle alerts below are only sent for the ecall config states "00" and "01"
                val ecallStatus = SPUtil.getString(activity, activity.getString(R.string.spEcallConfigState))
                // The ecall config state must already be stored, since the !! throws on a missing
                // value. With any state other than "00" or "01", only service reminder, speed,
                // geofence, valet and idle are sent (five entries instead of twelve).
                if(ecallStatus!!.equals("00") || ecallStatus!!.equals("01")) {
                    val data31 = JsonObject()
                    data31.addProperty("alertName", "RouteDeviationAlert")
                    data31.addProperty("isActive", activity.findViewById<Switch>(R.id.tg_route_deviation)!!.isChecked)
                    val allParam32 = JsonObject()
                    allParam32.addProperty("alertFrequency", activity.routeDeviationTime)
                    data31.add("parameters", allParam32)
                    alertType.add(data31)
                    val data35 = JsonObject()
                    data35.addProperty(
                        "alertName",
                        "DoorOpenAlert"
                    )
                    data35.addProperty(
                        "isActive", activity.findViewById<Switch>(
                            R.id.tg_door_open
                        )!!.isChecked
                    )
                    val allParam36 = JsonObject()
                    allParam36.addProperty(
                        "speedThreshold",
                        activity.doorOpenTime
                    )
                    data35.add("parameters", allParam36)
                    alertType.add(data35)

                    val allParam4 = JsonObject()
                    val data4 = JsonObject()
                    data4.addProperty("alertName", "LowFuelAlert")
                    data4.addProperty("isActive", activity.findViewById<Switch>(R.id.tg_low_fuel)!!.isChecked)
                    allParam4.add("parameters", null)
                    // Like the service reminder, low fuel, tyre pressure and battery entries carry
                    // no parameters member.
                    alertType.add(data4)

                    val allParam5 = JsonObject()
                    val data5 = JsonObject()
                    data5.addProperty("alertName", "TyrePressureAlert")
                    data5.addProperty("isActive", activity.findViewById<Switch>(R.id.tg_tyre_pressure)!!.isChecked)
                    allParam5.add("parameters", null)
                    alertType.add(data5)

                    val data6 = JsonObject()
                    data6.addProperty(
                        "alertName",
                        "puc_expiring_soon_alert_v2"
                    )
                    data6.addProperty(
                        "isActive", activity.findViewById<Switch>(
                            R.id.tg_PUC
                        )!!.isChecked
                    )
                    val allParam62 = JsonObject()
                    // The PUC and insurance values go out under speedThreshold, like the other
                    // time values in this list.
                    allParam62.addProperty(
                        "speedThreshold",
                        activity.pucExpiryTime
                    )
                    data6.add("parameters", allParam62)
                    alertType.add(data6)

                    val data7 = JsonObject()
                    data7.addProperty(
                        "alertName",
                        "insurance_expiring_soon_alert_v2"
                    )
                    data7.addProperty(
                        "isActive", activity.findViewById<Switch>(
                            R.id.tg_insurance_expiry_alert
                        )!!.isChecked
                    )
                    val allParam72 = JsonObject()
                    allParam72.addProperty(
                        "speedThreshold",
                        activity.insuranceExpiryTime
                    )
                    data7.add("parameters", allParam72)
                    alertType.add(data7)

                    val data8 = JsonObject()
                    data8.addProperty("alertName", "SeatBeltAlert")
                    data8.addProperty("isActive", activity.findViewById<Switch>(R.id.tg_seat_belt)!!.isChecked)
                    val allParam82 = JsonObject()
                    allParam82.addProperty("speedThreshold", activity.seatBeltTime)
                    data8.add("parameters", allParam82)
                    alertType.add(data8)

                    val allParam9 = JsonObject()
                    val data9 = JsonObject()
                    data9.addProperty("alertName", "LowLvBatteryChargeAlert")
                    data9.addProperty("isActive", activity.findViewById<Switch>(R.id.tg_12V_Battery_charging)!!.isChecked)
                    allParam9.add("parameters", null)
                    alertType.add(data9)
                }

                val data10 = JsonObject()
                data10.addProperty("alertName", "ValetAlert")
                data10.addProperty("isActive", activity.findViewById<Switch>(R.id.tg_valet)!!.isChecked)
                val allParam101 = JsonObject()
                allParam101.addProperty("alertFrequency", activity.valetTime)
                data10.add("parameters", allParam101)
                alertType.add(data10)

                val data11 = JsonObject()
                data11.addProperty("alertName", "VehicleIdleAlert")
                data11.addProperty("isActive", activity.findViewById<Switch>(R.id.tg_vehicle_idle)!!.isChecked)
                val allParam111 = JsonObject()
                // VehicleIdleAlert always sends the fixed threshold "10", whatever vehicleIdleTime
                // held before; the field is overwritten here only so it matches what goes out.
                activity.vehicleIdleTime  = "10"
                allParam111.addProperty("speedThreshold", "10")
                data11.add("parameters", allParam111)
                alertType.add(data11)

                Log.e("----","Save data : $alertType")
                AlertSettingsService().callUpdateAlertSettingsAPI(activity,alertType)
            } else {
                // The connectivity banner is shown only while it is hidden, so repeated taps while
                // offline do not restart it.
                if (activity.findViewById<LinearLayout>(R.id.connectivity_status)!!.visibility == View.GONE) {
                    AppUtil.showinternetConnectionStatus(
                        AppUtil.isConnected(),
                        2131362152,
                        activity.findViewById<LinearLayout>(R.id.connectivity_status),
                        activity.findViewById<RelativeLayout>(R.id.container), 600L
                    )
                }
            }
        }

    /**
     * Handles a change in the door-open group. Each preset writes doorOpenTime and moves the seek
     * bar to match, e.g. "3" gives setProgress(3.0f).
     */
    private fun onDoorOpenTimeChecked(activity: AlertSettingActivity, group: RadioGroup?, checkedId: Int) {
            when (checkedId) {
                R.id.rb01min -> {
                    activity.doorOpenTime = "1"
                    activity.tickSeekBardoorOpen!!.setProgress(activity.doorOpenTime.toFloat())
                }
                R.id.rb03min -> {
                    activity.doorOpenTime = "3"
                    activity.tickSeekBardoorOpen!!.setProgress(activity.doorOpenTime.toFloat())
                }
                R.id.rb05minit -> {
                    // "05" parses to 5.0 for the seek bar, but the string is sent as "05" on save,
                    // while the five-minute click handler stores "5".
                    activity.doorOpenTime =
                        "05"
                    activity.tickSeekBardoorOpen!!.setProgress(activity.doorOpenTime.toFloat())
                }
                R.id.rb10minit -> {
                    activity.doorOpenTime =
                        "10"
                    activity.tickSeekBardoorOpen!!.setProgress(activity.doorOpenTime.toFloat())
                }
                else -> {
                    activity.findViewById<CheckBox>(R.id.cbDoorOpenEditKms).isChecked = true
                    activity.findViewById<CheckBox>(R.id.cbDoorOpenCustom).isChecked = true
                    activity.findViewById<RadioGroup>(R.id.rgDoorOpenSelection).visibility =
                        View.GONE
                    activity.findViewById<LinearLayout>(R.id.linDoorOpenCustom).visibility =
                        View.VISIBLE
                }
            }
            Log.e("--- ", "doorOpenTime Time Limit set : " + activity.doorOpenTime)
        }

    /**
     * The door-open preset handlers keep the four presets exclusive by hand: each one checks and
     * bolds its own button and unchecks and unbolds the other three.
     */
    private fun onDoorOpenOneMinuteClicked(activity: AlertSettingActivity, view: View) {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Alerts_Settings_Screen",
                "geofence_one_minute", "Alert Settings"
            )
            activity.findViewById<RadioButton>(R.id.rb01min).isChecked = true
            activity.findViewById<RadioButton>(R.id.rb01min).setTextAppearance(activity, R.style.Font14spBoldBlack)
            activity.findViewById<RadioButton>(R.id.rb03min).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb03min)
                .setTextAppearance(activity, R.style.Font14spRegularBlack)
            activity.findViewById<RadioButton>(R.id.rb05minit).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb05minit)
                .setTextAppearance(activity, R.style.Font14spRegularBlack)
            activity.findViewById<RadioButton>(R.id.rb10minit).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb10minit)
                .setTextAppearance(activity, R.style.Font14spRegularBlack)
            // Choosing a preset keeps the custom checkbox visible but collapses the custom layout.
            activity.findViewById<CheckBox>(R.id.cbDoorOpenCustom).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.rlCustomSDoorOpenLayout).visibility =
                View.GONE
            // Unlike the checked-change path, this handler does not move the door-open seek bar.
            activity.doorOpenTime = "1"
        }

    private fun onDoorOpenThreeMinutesClicked(activity: AlertSettingActivity, view: View) {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Alerts_Settings_Screen",
                "geofence_one_minute", "Alert Settings"
            )
            activity.findViewById<RadioButton>(R.id.rb03min).isChecked = true
            activity.findViewById<RadioButton>(R.id.rb03min).setTextAppearance(activity, R.style.Font14spBoldBlack)
            activity.findViewById<RadioButton>(R.id.rb01min).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb01min)
                .setTextAppearance(activity, R.style.Font14spRegularBlack)
            activity.findViewById<RadioButton>(R.id.rb05minit).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb05minit)
                .setTextAppearance(activity, R.style.Font14spRegularBlack)
            activity.findViewById<RadioButton>(R.id.rb10minit).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb10minit)
                .setTextAppearance(activity, R.style.Font14spRegularBlack)
            activity.findViewById<CheckBox>(R.id.cbDoorOpenCustom).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.rlCustomSDoorOpenLayout).visibility =
                View.GONE
            activity.doorOpenTime = "3"
        }

    private fun onDoorOpenFiveMinutesClicked(activity: AlertSettingActivity, view: View) {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Alerts_Settings_Screen",
                "geofence_one_minute", "Alert Settings"
            )
            activity.findViewById<RadioButton>(R.id.rb05minit).isChecked = true
            activity.findViewById<RadioButton>(R.id.rb05minit).setTextAppearance(activity, R.style.Font14spBoldBlack)
            activity.findViewById<RadioButton>(R.id.rb01min).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb01min)
                .setTextAppearance(activity, R.style.Font14spRegularBlack)
            activity.findViewById<RadioButton>(R.id.rb03min).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb03min)
                .setTextAppearance(activity, R.style.Font14spRegularBlack)
            activity.findViewById<RadioButton>(R.id.rb10minit).isChecked = false
            activity.findViewById<RadioButton>(R.id.rb10minit)
                .setTextAppearance(activity, R.style.Font14spRegularBlack)
            activity.findViewById<CheckBox>(R.id.cbDoorOpenCustom).visibility = View.VISIBLE
            activity.findViewById<RelativeLayout>(R.id.rlCustomSDoorOpenLayout).visibility =
                View.GONE
            activity.doorOpenTime = "5"
        }

}
