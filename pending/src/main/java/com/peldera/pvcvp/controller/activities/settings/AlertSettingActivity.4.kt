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

// Listener callbacks for the alert settings controls (geofence, valet mode, vehicle idle and
// speed limit) and the fields they read and update.
class AlertSettingActivity : BusBaseActivity() {
    /**
     * Text form of the chosen speed limit; empty until a preset is picked.
     */
    private var vehicleHighSpeedLimit = ""
    /**
     * Custom geofence time as text. Empty means no value to restore, and every restore is guarded
     * by a length check.
     */
    private var geofenceTime = ""
    /**
     * Custom valet time as text, with the same empty-means-unset rule as geofenceTime.
     */
    private var valetTime = ""
    /**
     * Nullable until assigned; the `!!` reads in the listeners throw if a stored time is non-empty
     * before then.
     */
    private var tickSeekBarGeofence: TickSeekBar? = null
    private var tickSeekBarValet: TickSeekBar? = null

    companion object {
        /**
         * The companion helpers take the activity explicitly and run in its scope, so findViewById
         * and the fields resolve to that instance.
         */
        private fun setListenerLambda3(activity: AlertSettingActivity, view: View) {
            activity.run {
                AnalyticsConstants.Companion.trackAnalyticsClickEvent(
                    "Alerts_Settings_Screen",
                    "high_speed_limit_ninety",
                    "Alert Settings"
                )
                findViewById<RadioButton>(R.id.rb30kms).isChecked = false
                findViewById<RadioButton>(R.id.rb30kms).setTextAppearance(this, R.style.Font14spRegularBlack)
                findViewById<RadioButton>(R.id.rb60kms).isChecked = false
                findViewById<RadioButton>(R.id.rb60kms).setTextAppearance(this, R.style.Font14spRegularBlack)
                findViewById<RadioButton>(R.id.rb90kms).isChecked = true
                findViewById<RadioButton>(R.id.rb90kms).setTextAppearance(this, R.style.Font14spBoldWhite)
                findViewById<RadioButton>(R.id.rb120kms).isChecked = false
                findViewById<RadioButton>(R.id.rb120kms).setTextAppearance(this, R.style.Font14spRegularBlack)
                findViewById<CheckBox>(R.id.cbSpeedLimitCustom).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rlCustomSpeedLimitLayout).visibility = View.GONE
                // Kept as text, matching the "30", "60" and "120" preset ids. Showing the custom
                // checkbox while hiding the custom layout drops any custom speed from view.
                vehicleHighSpeedLimit = "90"
                Log.e("---- ", " Speeds selected  : $vehicleHighSpeedLimit")
            }
        }

        /**
         * Keeps cbVehicleIdleEditMins and cbVehicleIdleCustom in the same state. Checked swaps the
         * preset group for the custom layout, and unchecked swaps it back.
         */
        private fun setListenerLambda25(activity: AlertSettingActivity, button: CompoundButton, isChecked: Boolean) {
            activity.run {
                AnalyticsConstants.Companion.trackAnalyticsClickEvent(
                    "Alerts_Settings_Screen",
                    "geofence_custom",
                    "Alert Settings"
                )
                if (isChecked) {
                    // CompoundButton only notifies its listener when the checked state actually
                    // changes. Mirroring the same value into the paired checkbox therefore fires
                    // its listener once, and the echo back stops.
                    findViewById<CheckBox>(R.id.cbVehicleIdleEditMins).isChecked = true
                    findViewById<CheckBox>(R.id.cbVehicleIdleCustom).isChecked = true
                    findViewById<RadioGroup>(R.id.rgVehicleIdleSelection).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.linVehicleIdleCustom).visibility = View.VISIBLE
                } else {
                    findViewById<CheckBox>(R.id.cbVehicleIdleEditMins).isChecked = false
                    findViewById<CheckBox>(R.id.cbVehicleIdleCustom).isChecked = false
                    findViewById<RadioGroup>(R.id.rgVehicleIdleSelection).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.linVehicleIdleCustom).visibility = View.GONE
                }
            }
        }

        /**
         * Same vehicle idle toggle without the analytics event.
         */
        private fun setListenerLambda26(activity: AlertSettingActivity, button: CompoundButton, isChecked: Boolean) {
            activity.run {
                if (isChecked) {
                    findViewById<CheckBox>(R.id.cbVehicleIdleEditMins).isChecked = true
                    findViewById<CheckBox>(R.id.cbVehicleIdleCustom).isChecked = true
                    findViewById<RadioGroup>(R.id.rgVehicleIdleSelection).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.linVehicleIdleCustom).visibility = View.VISIBLE
                } else {
                    findViewById<CheckBox>(R.id.cbVehicleIdleEditMins).isChecked = false
                    findViewById<CheckBox>(R.id.cbVehicleIdleCustom).isChecked = false
                    findViewById<RadioGroup>(R.id.rgVehicleIdleSelection).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.linVehicleIdleCustom).visibility = View.GONE
                }
            }
        }

        /**
         * Valet toggle. Both valet checkboxes end in the state passed in, and exactly one of the
         * preset group or custom layout is visible.
         */
        private fun setListenerLambda27(activity: AlertSettingActivity, button: CompoundButton, isChecked: Boolean) {
            activity.run {
                if (isChecked) {
                    findViewById<CheckBox>(R.id.cbValetEditMins).isChecked = true
                    findViewById<CheckBox>(R.id.cbValetCustom).isChecked = true
                    findViewById<RadioGroup>(R.id.rgValetSelection).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.linValetCustom).visibility = View.VISIBLE
                } else {
                    findViewById<CheckBox>(R.id.cbValetEditMins).isChecked = false
                    findViewById<CheckBox>(R.id.cbValetCustom).isChecked = false
                    findViewById<RadioGroup>(R.id.rgValetSelection).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.linValetCustom).visibility = View.GONE
                }
            }
        }

        private fun setListenerLambda28(activity: AlertSettingActivity, button: CompoundButton, isChecked: Boolean) {
            activity.run {
                if (isChecked) {
                    findViewById<CheckBox>(R.id.cbValetEditMins).isChecked = true
                    findViewById<CheckBox>(R.id.cbValetCustom).isChecked = true
                    findViewById<RadioGroup>(R.id.rgValetSelection).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.linValetCustom).visibility = View.VISIBLE
                } else {
                    findViewById<CheckBox>(R.id.cbValetEditMins).isChecked = false
                    findViewById<CheckBox>(R.id.cbValetCustom).isChecked = false
                    findViewById<RadioGroup>(R.id.rgValetSelection).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.linValetCustom).visibility = View.GONE
                }
            }
        }

        /**
         * Checking also restores the seek bar from valetTime. Unchecking hides the custom layout
         * before clearing the checkboxes, which fires their listeners with false.
         */
        private fun setListenerLambda29(activity: AlertSettingActivity, button: CompoundButton, isChecked: Boolean) {
            activity.run {
                if (isChecked) {
                    findViewById<CheckBox>(R.id.cbValetEditMins).isChecked = true
                    findViewById<CheckBox>(R.id.cbValetCustom).isChecked = true
                    Log.e("---- ", " Valet Mode selected 111 : $valetTime")
                    // toFloat throws NumberFormatException for any non-empty text that is not a
                    // number; only the empty case is skipped. The `!!` throws if tickSeekBarValet
                    // was never assigned.
                    if (valetTime.length > 0) {
                        tickSeekBarValet!!.setProgress(valetTime.toFloat())
                    }
                    findViewById<RadioGroup>(R.id.rgValetSelection).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.linValetCustom).visibility = View.VISIBLE
                } else {
                    findViewById<RadioGroup>(R.id.rgValetSelection).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.linValetCustom).visibility = View.GONE
                    findViewById<CheckBox>(R.id.cbValetCustom).isChecked = false
                    findViewById<CheckBox>(R.id.cbValetEditMins).isChecked = false
                }
            }
        }

        /**
         * Click forces custom valet mode on, whatever the checkboxes held, then restores the saved
         * time.
         */
        private fun setListenerLambda30(activity: AlertSettingActivity, view: View) {
            activity.run {
                AnalyticsConstants.Companion.trackAnalyticsClickEvent(
                    "Alerts_Settings_Screen",
                    "valet_mode_custom",
                    "Alert Settings"
                )
                findViewById<CheckBox>(R.id.cbValetEditMins).isChecked = true
                findViewById<CheckBox>(R.id.cbValetCustom).isChecked = true
                findViewById<RadioGroup>(R.id.rgValetSelection).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linValetCustom).visibility = View.VISIBLE
                Log.e("---- ", " Valet Mode selected 222 : $valetTime")
                if (valetTime.length > 0) {
                    tickSeekBarValet!!.setProgress(valetTime.toFloat())
                }
            }
        }

        private fun setListenerLambda31(activity: AlertSettingActivity, view: View) {
            activity.run {
                findViewById<CheckBox>(R.id.cbValetEditMins).isChecked = true
                findViewById<CheckBox>(R.id.cbValetCustom).isChecked = true
                findViewById<RadioGroup>(R.id.rgValetSelection).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linValetCustom).visibility = View.VISIBLE
                Log.e("---- ", " Valet Mode Edited 333 : $valetTime")
                if (valetTime.length > 0) {
                    tickSeekBarValet!!.setProgress(valetTime.toFloat())
                }
            }
        }

        /**
         * Opens the custom valet layout without touching the seek bar, so it keeps whatever
         * progress it already had.
         */
        private fun setListenerLambda32(activity: AlertSettingActivity, view: View) {
            activity.run {
                findViewById<CheckBox>(R.id.cbValetEditMins).isChecked = true
                findViewById<CheckBox>(R.id.cbValetCustom).isChecked = true
                findViewById<RadioGroup>(R.id.rgValetSelection).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linValetCustom).visibility = View.VISIBLE
                Log.e("---- ", " Valet Mode Edited 444 : $valetTime")
            }
        }

        /**
         * Checking reads the seek bar into valetTime, and the block after the branch then applies
         * that value to the preset buttons.
         */
        private fun setListenerLambda33(activity: AlertSettingActivity, button: CompoundButton, isChecked: Boolean) {
            activity.run {
                if (isChecked) {
                    findViewById<CheckBox>(R.id.cbValetEditMins).isChecked = true
                    findViewById<CheckBox>(R.id.cbValetCustom).isChecked = true
                    Log.e("---- ", " Geofence selected 555 : $valetTime")
                    if (valetTime.length > 0) {
                        // TickSeekBar progress is an integer, so a seek bar at 7 stores "7". An
                        // empty valetTime stays empty, so the seek bar is read only after a valet
                        // time has been set elsewhere.
                        valetTime = tickSeekBarValet!!.getProgress().toString()
                    }
                    findViewById<RadioGroup>(R.id.rgValetSelection).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.linValetCustom).visibility = View.VISIBLE
                } else {
                    findViewById<RadioGroup>(R.id.rgValetSelection).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.linValetCustom).visibility = View.GONE
                    findViewById<CheckBox>(R.id.cbValetEditMins).isChecked = false
                    findViewById<CheckBox>(R.id.cbValetCustom).isChecked = false
                }
                // Runs for both checked and unchecked, so an unchecked box with a stored time
                // still resets the presets below.
                Log.e("---- ", " valetMode Time Limit : $valetTime")
                // A custom valet time clears the preset choices and shows the custom value
                if (valetTime.length > 0) {
                    findViewById<RadioButton>(R.id.rbValet10mins).background =
                        getDrawable(R.drawable.ic_vehicle_idle_time)
                    findViewById<RadioButton>(R.id.rbValet10mins).setTextColor(resources.getColor(R.color.black))
                    findViewById<RadioButton>(R.id.rbValet5mins).background =
                        getDrawable(R.drawable.ic_vehicle_idle_time)
                    findViewById<RadioButton>(R.id.rbValet5mins).setTextColor(resources.getColor(R.color.black))
                    findViewById<RadioButton>(R.id.rbValet1min).background =
                        getDrawable(R.drawable.ic_vehicle_idle_time)
                    findViewById<RadioButton>(R.id.rbValet1min).setTextColor(resources.getColor(R.color.black))
                    findViewById<RadioButton>(R.id.rbValet1min).isChecked = false
                    findViewById<RadioButton>(R.id.rbValet5mins).isChecked = false
                    findViewById<RadioButton>(R.id.rbValet10mins).isChecked = false
                    findViewById<CheckBox>(R.id.cbValetCustom).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rlValetModeLayout).visibility = View.VISIBLE
                    findViewById<RadioButton>(R.id.rbValetModeTime).text = valetTime
                    // Writes back the value just read, so the seek bar and the rbValetModeTime
                    // text show the same number.
                    tickSeekBarValet!!.setProgress(valetTime.toFloat())
                }
            }
        }

        /**
         * Geofence toggle keeping cbGeoFenceEditTime and cbGeoFenceCustom in step with the custom
         * layout.
         */
        private fun setListenerLambda34(activity: AlertSettingActivity, button: CompoundButton, isChecked: Boolean) {
            activity.run {
                AnalyticsConstants.Companion.trackAnalyticsClickEvent(
                    "Alerts_Settings_Screen",
                    "geofence_custom",
                    "Alert Settings"
                )
                if (isChecked) {
                    findViewById<CheckBox>(R.id.cbGeoFenceEditTime).isChecked = true
                    findViewById<CheckBox>(R.id.cbGeoFenceCustom).isChecked = true
                    findViewById<RadioGroup>(R.id.rgGeoFenceSelection).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.linGeoFenceCustom).visibility = View.VISIBLE
                } else {
                    findViewById<CheckBox>(R.id.cbGeoFenceEditTime).isChecked = false
                    findViewById<CheckBox>(R.id.cbGeoFenceCustom).isChecked = false
                    findViewById<RadioGroup>(R.id.rgGeoFenceSelection).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.linGeoFenceCustom).visibility = View.GONE
                }
            }
        }

        /**
         * Same geofence toggle, logged under a separate analytics event name.
         */
        private fun setListenerLambda35(activity: AlertSettingActivity, button: CompoundButton, isChecked: Boolean) {
            activity.run {
                AnalyticsConstants.Companion.trackAnalyticsClickEvent(
                    "Alerts_Settings_Screen",
                    "geofence_custom_selected",
                    "Alert Settings"
                )
                if (isChecked) {
                    findViewById<CheckBox>(R.id.cbGeoFenceEditTime).isChecked = true
                    findViewById<CheckBox>(R.id.cbGeoFenceCustom).isChecked = true
                    findViewById<RadioGroup>(R.id.rgGeoFenceSelection).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.linGeoFenceCustom).visibility = View.VISIBLE
                } else {
                    findViewById<CheckBox>(R.id.cbGeoFenceEditTime).isChecked = false
                    findViewById<CheckBox>(R.id.cbGeoFenceCustom).isChecked = false
                    findViewById<RadioGroup>(R.id.rgGeoFenceSelection).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.linGeoFenceCustom).visibility = View.GONE
                }
            }
        }

        /**
         * Checking also restores the geofence seek bar from geofenceTime, with the same
         * NumberFormatException and `!!` rules as the valet case.
         */
        private fun setListenerLambda36(activity: AlertSettingActivity, button: CompoundButton, isChecked: Boolean) {
            activity.run {
                if (isChecked) {
                    findViewById<CheckBox>(R.id.cbGeoFenceEditTime).isChecked = true
                    findViewById<CheckBox>(R.id.cbGeoFenceCustom).isChecked = true
                    Log.e("---- ", " Geofence selected 111 : $geofenceTime")
                    if (geofenceTime.length > 0) {
                        // Skipped when geofenceTime is empty, so the seek bar keeps its current
                        // progress.
                        tickSeekBarGeofence!!.setProgress(geofenceTime.toFloat())
                    }
                    findViewById<RadioGroup>(R.id.rgGeoFenceSelection).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.linGeoFenceCustom).visibility = View.VISIBLE
                } else {
                    findViewById<RadioGroup>(R.id.rgGeoFenceSelection).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.linGeoFenceCustom).visibility = View.GONE
                    findViewById<CheckBox>(R.id.cbGeoFenceCustom).isChecked = false
                    findViewById<CheckBox>(R.id.cbGeoFenceEditTime).isChecked = false
                }
            }
        }

        /**
         * Click forces custom geofence mode on and restores the saved time.
         */
        private fun setListenerLambda37(activity: AlertSettingActivity, view: View) {
            activity.run {
                findViewById<CheckBox>(R.id.cbGeoFenceEditTime).isChecked = true
                findViewById<CheckBox>(R.id.cbGeoFenceCustom).isChecked = true
                findViewById<RadioGroup>(R.id.rgGeoFenceSelection).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linGeoFenceCustom).visibility = View.VISIBLE
                Log.e("---- ", " Geofence selected 222 : $geofenceTime")
                if (geofenceTime.length > 0) {
                    tickSeekBarGeofence!!.setProgress(geofenceTime.toFloat())
                }
            }
        }

        private fun setListenerLambda38(activity: AlertSettingActivity, view: View) {
            activity.run {
                findViewById<CheckBox>(R.id.cbGeoFenceEditTime).isChecked = true
                findViewById<CheckBox>(R.id.cbGeoFenceCustom).isChecked = true
                findViewById<RadioGroup>(R.id.rgGeoFenceSelection).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linGeoFenceCustom).visibility = View.VISIBLE
                Log.e("---- ", " Geofence Edited 333 : $geofenceTime")
                if (geofenceTime.length > 0) {
                    tickSeekBarGeofence!!.setProgress(geofenceTime.toFloat())
                }
            }
        }

        /**
         * Opens the custom geofence layout without restoring the seek bar.
         */
        private fun setListenerLambda39(activity: AlertSettingActivity, view: View) {
            activity.run {
                findViewById<CheckBox>(R.id.cbGeoFenceEditTime).isChecked = true
                findViewById<CheckBox>(R.id.cbGeoFenceCustom).isChecked = true
                findViewById<RadioGroup>(R.id.rgGeoFenceSelection).visibility = View.GONE
                findViewById<LinearLayout>(R.id.linGeoFenceCustom).visibility = View.VISIBLE
                Log.e("---- ", " Geofence Edited 444 : $geofenceTime")
            }
        }
    }
}
