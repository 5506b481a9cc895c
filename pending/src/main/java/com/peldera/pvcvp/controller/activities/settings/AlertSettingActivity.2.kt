package com.peldera.pvcvp.controller.activities.settings

import android.util.Log
import android.view.View
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.alertsettings.AlertSettingsResponse
import com.warkiz.tickseekbar.TickSeekBar
import kotlinx.android.synthetic.main.activity_alert_setting.*

class AlertSettingActivity : BusBaseActivity() {

    // Holds the last speedThreshold text received for the speed alert, as a string: "60" for a
    // preset, any other text for a custom value, or empty.
    private var vehicleHighSpeedLimit =""
    // Holds the last seat belt speedThreshold text, kept as received, including empty.
    private var seatBeltSpeedLimit =""
    // The seek bars are nullable, but setAlertSettings dereferences them with !! in its custom
    // branches. They must be assigned before server settings are applied.
    private var tickSeekBarSpeed: TickSeekBar? = null
    private var tickSeekBarSeatBelt: TickSeekBar? = null
    private var tickSeekBarGeofence: TickSeekBar? = null
    // Set only when the geofence frequency is one of the presets 1, 5 or 10. A custom frequency
    // does not overwrite it.
    private var geofenceTime = ""
    private var tickSeekBarValet: TickSeekBar? = null
    // Set only for the valet presets 1, 5 or 10, in the same way as geofenceTime.
    private var valetTime = ""
    private var tickSeekBardoorOpen: TickSeekBar? = null
    private var doorOpenTime = ""
    private var tickSeekBarInsuranceExpiry: TickSeekBar? = null
    private var insuranceExpiryTime = ""
    private var tickSeekBarPucExpiry: TickSeekBar? = null
    private var tickSeekBarRouteDeviation:TickSeekBar? = null
    // Becomes true when a non-empty custom route deviation frequency is applied, and is not
    // cleared by setAlertSettings.
    private var isrouteDeviationTimeLimit = false
    // Raw alertFrequency text of the route deviation alert, including empty.
    private var routeDeviationTime = ""
    // Raw speedThreshold text of the PUC alert, including empty.
    private var pucExpiryTime = ""

    // Applies each alert setting received from the server to its controls on screen.
    private fun setAlertSettings(alertSettingsResponses: ArrayList<AlertSettingsResponse>) {
        // Entries are applied in list order, so if two entries share an alertName the later one
        // decides the controls and stored values. An empty list leaves every control and field as
        // it was. Any entry whose speedThreshold or alertFrequency reaches a custom branch with
        // non-numeric text makes toFloat throw NumberFormatException, which stops the loop and
        // skips the remaining entries.
        for (alertSettingsResponse in alertSettingsResponses) {
            // Each entry's name and isActive are logged at error level before it is applied.
            Log.e("---- ","Alert Name : "+alertSettingsResponse.alertName+" , isActive : "+alertSettingsResponse.isActive)
            // Names are compared against AppConstants values. A name that matches no branch is
            // skipped without effect, and the empty branches also leave the screen unchanged for
            // those alerts.
            when(alertSettingsResponse.alertName){
                AppConstants.ABS_WRN_NOTIFICATION ->{

                }
                AppConstants.AIRBAG_WRN_NOTIFICATION ->{

                }
                AppConstants.HIGHBATTERY_TEMP_NOTIFICATION ->{

                }
                AppConstants.HIGHMOTOR_TEMP_NOTIFICATION ->{

                }
                AppConstants.SEATBELT_WRN_NOTIFICATION ->{
                    // speedThreshold is matched as a string against the presets 1, 3, 5 and 10.
                    // Each preset branch checks exactly one radio button, styles it bold white and
                    // the other three regular black. It also hides the custom panel, unchecks both
                    // custom checkboxes and shows the custom checkbox.
                    when(alertSettingsResponse.parameters.speedThreshold){
                        "1" ->{
                            rbSeatBelt01min.isChecked = true
                            rbSeatBelt01min.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rbSeatBelt03min.isChecked = false
                            rbSeatBelt03min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbSeatBelt05min.isChecked = false
                            rbSeatBelt05min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbSeatBelt10min.isChecked = false
                            rbSeatBelt10min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rgSeatBeltSelection.visibility = View.VISIBLE
                            linSeatBeltCustom.visibility = View.GONE
                            cbSeatBeltCustom.setChecked(false)
                            cbSeatBeltEditKms.setChecked(false)
                            cbSeatBeltCustom.visibility = View.VISIBLE
                            rlCustomSSeatBeltLayout.visibility = View.GONE

                        }
                        "3" ->{
                            rbSeatBelt01min.isChecked = false
                            rbSeatBelt01min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbSeatBelt03min.isChecked = true
                            rbSeatBelt03min.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rbSeatBelt05min.isChecked = false
                            rbSeatBelt05min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbSeatBelt10min.isChecked = false
                            rbSeatBelt10min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rgSeatBeltSelection.visibility = View.VISIBLE
                            linSeatBeltCustom.visibility = View.GONE
                            cbSeatBeltCustom.setChecked(false)
                            cbSeatBeltEditKms.setChecked(false)
                            cbSeatBeltCustom.visibility = View.VISIBLE
                            rlCustomSSeatBeltLayout.visibility = View.GONE
                        }
                        "5" ->{
                            rbSeatBelt01min.isChecked = false
                            rbSeatBelt01min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbSeatBelt03min.isChecked = false
                            rbSeatBelt03min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbSeatBelt05min.isChecked = true
                            rbSeatBelt05min.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rbSeatBelt10min.isChecked = false
                            rbSeatBelt10min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rgSeatBeltSelection.visibility = View.VISIBLE
                            linSeatBeltCustom.visibility = View.GONE
                            cbSeatBeltCustom.setChecked(false)
                            cbSeatBeltEditKms.setChecked(false)
                            cbSeatBeltCustom.visibility = View.VISIBLE
                            rlCustomSSeatBeltLayout.visibility = View.GONE
                        }
                        "10" ->{
                            rbSeatBelt01min.isChecked = false
                            rbSeatBelt01min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbSeatBelt03min.isChecked = false
                            rbSeatBelt03min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbSeatBelt05min.isChecked = false
                            rbSeatBelt05min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbSeatBelt10min.isChecked = true
                            rbSeatBelt10min.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rgSeatBeltSelection.visibility = View.VISIBLE
                            linSeatBeltCustom.visibility = View.GONE
                            cbSeatBeltCustom.setChecked(false)
                            cbSeatBeltEditKms.setChecked(false)
                            cbSeatBeltCustom.visibility = View.VISIBLE
                            rlCustomSSeatBeltLayout.visibility = View.GONE
                        }
                        else ->{
                            rbSeatBelt01min.isChecked = false
                            rbSeatBelt01min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbSeatBelt03min.isChecked = false
                            rbSeatBelt03min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbSeatBelt05min.isChecked = false
                            rbSeatBelt05min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbSeatBelt10min.isChecked = false
                            rbSeatBelt10min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            cbSeatBeltCustom.visibility = View.GONE
                            rlCustomSSeatBeltLayout.visibility = View.VISIBLE
                            rbCustomSeatBelt.text = alertSettingsResponse.parameters.speedThreshold
                            // An empty threshold cannot be parsed, so this branch undoes the two
                            // visibility changes above and brings the custom checkbox back. The
                            // label has already been set to the empty string and stays that way.
                            if(alertSettingsResponse.parameters.speedThreshold.isNotEmpty()){
                                // The !! requires tickSeekBarSeatBelt to be assigned before this
                                // method runs; if it is still null, this throws
                                // NullPointerException. toFloat accepts decimals, so "15" sets
                                // progress 15f and "7.5" sets 7.5f. Text that is not a number
                                // throws NumberFormatException.
                                tickSeekBarSeatBelt!!.setProgress(alertSettingsResponse.parameters.speedThreshold.toFloat())
                            }else{
                                cbSeatBeltCustom.visibility = View.VISIBLE
                                rlCustomSSeatBeltLayout.visibility = View.GONE
                            }
                        }
                    }

                    // Stored whichever branch ran, including an empty or custom value, so
                    // seatBeltSpeedLimit always mirrors the server text rather than what is shown.
                    seatBeltSpeedLimit = alertSettingsResponse.parameters.speedThreshold
                    // The toggle reflects isActive independently of the threshold, so an inactive
                    // alert still has its threshold shown.
                    tg_seat_belt.setChecked(alertSettingsResponse.isActive)
                }
                AppConstants.CRASHALERT_NOTIFICATION ->{

                }
                AppConstants.OVERSPEED_NOTIFICATION ->{

                }
                AppConstants.SPEED_NOTIFICATION ->{
                    // Same layout as the seat belt block, but the presets are 30, 60, 90 and 120.
                    // Any other text, such as "45", goes to the custom branch.
                    when(alertSettingsResponse.parameters.speedThreshold){
                        "30" ->{
                            rb30kms.isChecked = true
                            rb30kms.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rb60kms.isChecked = false
                            rb60kms.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb90kms.isChecked = false
                            rb90kms.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb120kms.isChecked = false
                            rb120kms.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rgSpeedLimitSelection.visibility = View.VISIBLE
                            linSpeedLimitCustom.visibility = View.GONE
                            cbSpeedLimitCustom.setChecked(false)
                            cbSpeedLimitEditKms.setChecked(false)
                            cbSpeedLimitCustom.visibility = View.VISIBLE
                            rlCustomSpeedLimitLayout.visibility = View.GONE

                        }
                        "60" ->{
                            rb30kms.isChecked = false
                            rb30kms.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb60kms.isChecked = true
                            rb60kms.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rb90kms.isChecked = false
                            rb90kms.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb120kms.isChecked = false
                            rb120kms.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rgSpeedLimitSelection.visibility = View.VISIBLE
                            linSpeedLimitCustom.visibility = View.GONE
                            cbSpeedLimitCustom.setChecked(false)
                            cbSpeedLimitEditKms.setChecked(false)
                            cbSpeedLimitCustom.visibility = View.VISIBLE
                            rlCustomSpeedLimitLayout.visibility = View.GONE
                        }
                        "90" ->{
                            rb30kms.isChecked = false
                            rb30kms.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb60kms.isChecked = false
                            rb60kms.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb90kms.isChecked = true
                            rb90kms.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rb120kms.isChecked = false
                            rb120kms.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rgSpeedLimitSelection.visibility = View.VISIBLE
                            linSpeedLimitCustom.visibility = View.GONE
                            cbSpeedLimitCustom.setChecked(false)
                            cbSpeedLimitEditKms.setChecked(false)
                            cbSpeedLimitCustom.visibility = View.VISIBLE
                            rlCustomSpeedLimitLayout.visibility = View.GONE
                        }
                        "120" ->{
                            rb30kms.isChecked = false
                            rb30kms.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb60kms.isChecked = false
                            rb60kms.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb90kms.isChecked = false
                            rb90kms.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb120kms.isChecked = true
                            rb120kms.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rgSpeedLimitSelection.visibility = View.VISIBLE
                            linSpeedLimitCustom.visibility = View.GONE
                            cbSpeedLimitCustom.setChecked(false)
                            cbSpeedLimitEditKms.setChecked(false)
                            cbSpeedLimitCustom.visibility = View.VISIBLE
                            rlCustomSpeedLimitLayout.visibility = View.GONE
                        }
                        else ->{
                            rb30kms.isChecked = false
                            rb30kms.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb60kms.isChecked = false
                            rb60kms.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb90kms.isChecked = false
                            rb90kms.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb120kms.isChecked = false
                            rb120kms.setTextAppearance(this, R.style.Font14spRegularBlack)
                            cbSpeedLimitCustom.visibility = View.GONE
                            rlCustomSpeedLimitLayout.visibility = View.VISIBLE
                            rbCustomSpeed.text = alertSettingsResponse.parameters.speedThreshold
                            if(alertSettingsResponse.parameters.speedThreshold.isNotEmpty()){
                                // The !! requires tickSeekBarSpeed to be assigned first. An
                                // example: "45" puts the seek bar at 45f and labels rbCustomSpeed
                                // "45".
                                tickSeekBarSpeed!!.setProgress(alertSettingsResponse.parameters.speedThreshold.toFloat())
                            }else{
                                cbSpeedLimitCustom.visibility = View.VISIBLE
                                rlCustomSpeedLimitLayout.visibility = View.GONE
                            }
                        }
                    }
                    // Holds the raw threshold text, whether it matched a preset, was custom or was
                    // empty.
                    vehicleHighSpeedLimit = alertSettingsResponse.parameters.speedThreshold
                    tg_high_speed.setChecked(alertSettingsResponse.isActive)
                }
                AppConstants.PARKBREAK_NOTIFICATION ->{

                }
                // This alert has no threshold, so only the toggle is set from isActive.
                AppConstants.BREAKFLUID_NOTIFICATION ->{
                    tg_low_brake_fluid.setChecked(alertSettingsResponse.isActive)
                }
                AppConstants.EPAS_NOTIFICATION ->{

                }
                AppConstants.CHARGING_NOTIFICATION ->{

                }
                // Only the toggle is driven here. Any parameters on this entry are not read.
                AppConstants.SERVICE_DUE_NOTIFICATION ->{
                    tg_service_reminder.setChecked(alertSettingsResponse.isActive)
                }
                AppConstants.MALFUNCTION_NOTIFICATION ->{

                }
                AppConstants.PUC_EXPIRING_SOON_ALERT_V2 ->{
                    // The PUC alert keeps its value in speedThreshold, and its presets are 1, 2, 3
                    // and 5, not the 1, 3, 5 and 10 used for the seat belt and door alerts. This
                    // branch sets no on/off toggle from isActive; only the controls and
                    // pucExpiryTime change.
                    when(alertSettingsResponse.parameters.speedThreshold){
                        "1" ->{
                            rb01minAlert.isChecked = true
                            rb01minAlert.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rb02minAlert.isChecked = false
                            rb02minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb03minAlert.isChecked = false
                            rb03minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb05minAlert.isChecked = false
                            rb05minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rgPucSelectionAlert.setVisibility(View.VISIBLE)
                            linPuvCustomAlert.setVisibility(View.GONE)
                            cbPucCustomAlert.setChecked(false)
                            cbPucEditMinAlert.setChecked(false)
                            cbPucCustomAlert.setVisibility(View.VISIBLE)
                            rlCustomPucLayoutAlert.setVisibility(View.GONE)
                        }
                        "2" ->{
                            rb01minAlert.isChecked = false
                            rb01minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb02minAlert.isChecked = true
                            rb02minAlert.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rb03minAlert.isChecked = false
                            rb03minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb05minAlert.isChecked = false
                            rb05minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rgPucSelectionAlert.setVisibility(View.VISIBLE)
                            linPuvCustomAlert.setVisibility(View.GONE)
                            cbPucCustomAlert.setChecked(false)
                            cbPucEditMinAlert.setChecked(false)
                            cbPucCustomAlert.setVisibility(View.VISIBLE)
                            rlCustomPucLayoutAlert.setVisibility(View.GONE)
                        }
                        "3" -> {
                            rb01minAlert.isChecked = false
                            rb01minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb02minAlert.isChecked = false
                            rb02minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb03minAlert.isChecked = true
                            rb03minAlert.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rb05minAlert.isChecked = false
                            rb05minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rgPucSelectionAlert.setVisibility(View.VISIBLE)
                            linPuvCustomAlert.setVisibility(View.GONE)
                            cbPucCustomAlert.setChecked(false)
                            cbPucEditMinAlert.setChecked(false)
                            cbPucCustomAlert.setVisibility(View.VISIBLE)
                            rlCustomPucLayoutAlert.setVisibility(View.GONE)
                        }
                        "5" -> {
                            rb01minAlert.isChecked = false
                            rb01minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb02minAlert.isChecked = false
                            rb02minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb03minAlert.isChecked = false
                            rb03minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb05minAlert.isChecked = true
                            rb05minAlert.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rgPucSelectionAlert.setVisibility(View.VISIBLE)
                            linPuvCustomAlert.setVisibility(View.GONE)
                            cbPucCustomAlert.setChecked(false)
                            cbPucEditMinAlert.setChecked(false)
                            cbPucCustomAlert.setVisibility(View.VISIBLE)
                            rlCustomPucLayoutAlert.setVisibility(View.GONE)
                        }
                        else -> {
                            rb01minAlert.isChecked = false
                            rb01minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb02minAlert.isChecked = false
                            rb02minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb03minAlert.isChecked = false
                            rb03minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb05minAlert.isChecked = false
                            rb05minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            cbPucCustomAlert.setVisibility(View.GONE)
                            rlCustomPucLayoutAlert.setVisibility(View.VISIBLE)
                            rbCustomPucAlert.text = alertSettingsResponse.parameters.speedThreshold
                            if(alertSettingsResponse.parameters.speedThreshold.isNotEmpty()){
                                // The !! requires tickSeekBarPucExpiry to be assigned first. An
                                // example: "4" is not a preset, so it shows here as a custom value
                                // with progress 4f.
                                tickSeekBarPucExpiry!!.setProgress(alertSettingsResponse.parameters.speedThreshold.toFloat())
                            }else{
                                cbPucCustomAlert.setVisibility(View.VISIBLE)
                                rlCustomPucLayoutAlert.setVisibility(View.GONE)
                            }
                        }
                    }
                    // Stored as received, so an empty or custom value is kept as is.
                    pucExpiryTime=alertSettingsResponse.parameters.speedThreshold
                }
                AppConstants.INSURANCE_EXPIRING_SOON_ALERT_V2 ->{
                    // The insurance alert reads speedThreshold, uses the same presets as PUC (1,
                    // 2, 3 and 5) and likewise sets no toggle from isActive.
                    when(alertSettingsResponse.parameters.speedThreshold){
                        "1" ->{
                            rbInsurance01minAlert.isChecked = true
                            rbInsurance01minAlert.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rbInsurance02minAlert.isChecked = false
                            rbInsurance02minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbInsurance03minAlert.isChecked = false
                            rbInsurance03minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbInsurance05minAlert.isChecked = false
                            rbInsurance05minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rgInsuranceSelectionAlert.setVisibility(View.VISIBLE)
                            linInsuranceCustomAlert.setVisibility(View.GONE)
                            cbInsuranceCustomAlert.setChecked(false)
                            cbInsuranceEditMinAlert.setChecked(false)
                            cbInsuranceCustomAlert.setVisibility(View.VISIBLE)
                            rlCustomInsuranceLayoutAlert.setVisibility(View.GONE)
                        }
                        "2" ->{
                            rbInsurance01minAlert.isChecked = false
                            rbInsurance01minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbInsurance02minAlert.isChecked = true
                            rbInsurance02minAlert.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rbInsurance03minAlert.isChecked = false
                            rbInsurance03minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbInsurance05minAlert.isChecked = false
                            rbInsurance05minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rgInsuranceSelectionAlert.setVisibility(View.VISIBLE)
                            linInsuranceCustomAlert.setVisibility(View.GONE)
                            cbInsuranceCustomAlert.setChecked(false)
                            cbInsuranceEditMinAlert.setChecked(false)
                            cbInsuranceCustomAlert.setVisibility(View.VISIBLE)
                            rlCustomInsuranceLayoutAlert.setVisibility(View.GONE)
                        }
                        "3" -> {
                            rbInsurance01minAlert.isChecked = false
                            rbInsurance01minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbInsurance02minAlert.isChecked = false
                            rbInsurance02minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbInsurance03minAlert.isChecked = true
                            rbInsurance03minAlert.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rbInsurance05minAlert.isChecked = false
                            rbInsurance05minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rgInsuranceSelectionAlert.setVisibility(View.VISIBLE)
                            linInsuranceCustomAlert.setVisibility(View.GONE)
                            cbInsuranceCustomAlert.setChecked(false)
                            cbInsuranceEditMinAlert.setChecked(false)
                            cbInsuranceCustomAlert.setVisibility(View.VISIBLE)
                            rlCustomInsuranceLayoutAlert.setVisibility(View.GONE)
                        }
                        "5" -> {
                            rbInsurance01minAlert.isChecked = false
                            rbInsurance01minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbInsurance02minAlert.isChecked = false
                            rbInsurance02minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbInsurance03minAlert.isChecked = false
                            rbInsurance03minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbInsurance05minAlert.isChecked = true
                            rbInsurance05minAlert.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rgInsuranceSelectionAlert.setVisibility(View.VISIBLE)
                            linInsuranceCustomAlert.setVisibility(View.GONE)
                            cbInsuranceCustomAlert.setChecked(false)
                            cbInsuranceEditMinAlert.setChecked(false)
                            cbInsuranceCustomAlert.setVisibility(View.VISIBLE)
                            rlCustomInsuranceLayoutAlert.setVisibility(View.GONE)
                        }
                        else -> {
                            rbInsurance01minAlert.isChecked = false
                            rbInsurance01minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbInsurance02minAlert.isChecked = false
                            rbInsurance02minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbInsurance03minAlert.isChecked = false
                            rbInsurance03minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbInsurance05minAlert.isChecked = false
                            rbInsurance05minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            cbInsuranceCustomAlert.setVisibility(View.GONE)
                            rlCustomInsuranceLayoutAlert.setVisibility(View.VISIBLE)
                            rbCustomInsuranceAlert.text = alertSettingsResponse.parameters.speedThreshold
                            if(alertSettingsResponse.parameters.speedThreshold.isNotEmpty()){
                                // The !! requires tickSeekBarInsuranceExpiry to be assigned first.
                                // Non-numeric text throws NumberFormatException from toFloat.
                                tickSeekBarInsuranceExpiry!!.setProgress(alertSettingsResponse.parameters.speedThreshold.toFloat())
                            }else{
                                cbInsuranceCustomAlert.setVisibility(View.VISIBLE)
                                rlCustomInsuranceLayoutAlert.setVisibility(View.GONE)
                            }
                        }
                    }
                    // Keeps the raw threshold text whatever branch ran.
                    insuranceExpiryTime=alertSettingsResponse.parameters.speedThreshold
                }
                AppConstants.DOOR_OPEN_ALERT_NOTIFICATION ->{
                    // The door open alert reads speedThreshold with presets 1, 3, 5 and 10, and
                    // the preset buttons are rb01min, rb03min, rb05minit and rb10minit.
                    when(alertSettingsResponse.parameters.speedThreshold){
                        "1" ->{
                            rb01min.isChecked = true
                            rb01min.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rb03min.isChecked = false
                            rb03min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb05minit.isChecked = false
                            rb05minit.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb10minit.isChecked = false
                            rb10minit.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rgDoorOpenSelection.visibility = View.VISIBLE
                            linDoorOpenCustom.visibility = View.GONE
                            cbDoorOpenCustom.setChecked(false)
                            cbDoorOpenEditKms.setChecked(false)
                            cbDoorOpenCustom.visibility = View.VISIBLE
                            rlCustomSDoorOpenLayout.visibility = View.GONE
                        }
                        "3" ->{
                            rb01min.isChecked = false
                            rb01min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb03min.isChecked = true
                            rb03min.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rb05minit.isChecked = false
                            rb05minit.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb10minit.isChecked = false
                            rb10minit.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rgDoorOpenSelection.visibility = View.VISIBLE
                            linDoorOpenCustom.visibility = View.GONE
                            cbDoorOpenCustom.setChecked(false)
                            cbDoorOpenEditKms.setChecked(false)
                            cbDoorOpenCustom.visibility = View.VISIBLE
                            rlCustomSDoorOpenLayout.visibility = View.GONE
                        }
                        "5" ->{
                            rb01min.isChecked = false
                            rb01min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb03min.isChecked = false
                            rb03min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb05minit.isChecked = true
                            rb05minit.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rb10minit.isChecked = false
                            rb10minit.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rgDoorOpenSelection.visibility = View.VISIBLE
                            linDoorOpenCustom.visibility = View.GONE
                            cbDoorOpenCustom.setChecked(false)
                            cbDoorOpenEditKms.setChecked(false)
                            cbDoorOpenCustom.visibility = View.VISIBLE
                            rlCustomSDoorOpenLayout.visibility = View.GONE                        }
                        "10" ->{
                            rb01min.isChecked = false
                            rb01min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb03min.isChecked = false
                            rb03min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb05minit.isChecked = false
                            rb05minit.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb10minit.isChecked = true
                            rb10minit.setTextAppearance(this, R.style.Font14spBoldWhite)
                            rgDoorOpenSelection.visibility = View.VISIBLE
                            linDoorOpenCustom.visibility = View.GONE
                            cbDoorOpenCustom.setChecked(false)
                            cbDoorOpenEditKms.setChecked(false)
                            cbDoorOpenCustom.visibility = View.VISIBLE
                            rlCustomSDoorOpenLayout.visibility = View.GONE
                        }
                        else ->{
                            rb01min.isChecked = false
                            rb01min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb03min.isChecked = false
                            rb03min.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb05minit.isChecked = false
                            rb05minit.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rb10minit.isChecked = false
                            rb10minit.setTextAppearance(this, R.style.Font14spRegularBlack)
                            cbDoorOpenCustom.visibility = View.GONE
                            rlCustomSDoorOpenLayout.visibility = View.VISIBLE
                            rbCustomDoorOpen.text = alertSettingsResponse.parameters.speedThreshold
                            if(alertSettingsResponse.parameters.speedThreshold.isNotEmpty()){
                                // The !! requires tickSeekBardoorOpen to be assigned first. An
                                // example: "7" gives progress 7f.
                                tickSeekBardoorOpen!!.setProgress(alertSettingsResponse.parameters.speedThreshold.toFloat())
                            }else{
                                cbDoorOpenCustom.visibility = View.VISIBLE
                                rlCustomSDoorOpenLayout.visibility = View.GONE
                            }
                        }
                    }
                    // Stored raw, including empty and custom values, before the toggle is set from
                    // isActive.
                    doorOpenTime = alertSettingsResponse.parameters.speedThreshold
                    tg_door_open.setChecked(alertSettingsResponse.isActive)
                }
                AppConstants.ROUTE_WRN_DEVIATION_ALERT->{
                    // Unlike the blocks above, the route deviation alert reads alertFrequency, not
                    // speedThreshold. Its presets are 1, 2, 3 and 5. The preset branches only set
                    // the radio buttons and their styles; they do not change the custom checkbox
                    // or the custom layout.
                    when(alertSettingsResponse.parameters.alertFrequency){
                        "1" ->{
                            rbRouteDeviation01minAlert.isChecked = true
                            rbRouteDeviation01minAlert.setTextAppearance(this, R.style.Font14spBoldBlack)
                            rbRouteDeviation02minAlert.isChecked = false
                            rbRouteDeviation02minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbRouteDeviation03minAlert.isChecked = false
                            rbRouteDeviation03minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbRouteDeviation05minAlert.isChecked = false
                            rbRouteDeviation05minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                        }
                        "2" ->{
                            rbRouteDeviation01minAlert.isChecked = false
                            rbRouteDeviation01minAlert.setTextAppearance(this, R.style.Font14spBoldBlack)
                            rbRouteDeviation02minAlert.isChecked = true
                            rbRouteDeviation02minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbRouteDeviation03minAlert.isChecked = false
                            rbRouteDeviation03minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbRouteDeviation05minAlert.isChecked = false
                            rbRouteDeviation05minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                        }
                        "3" ->{
                            rbRouteDeviation01minAlert.isChecked = false
                            rbRouteDeviation01minAlert.setTextAppearance(this, R.style.Font14spBoldBlack)
                            rbRouteDeviation02minAlert.isChecked = false
                            rbRouteDeviation02minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbRouteDeviation03minAlert.isChecked = true
                            rbRouteDeviation03minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbRouteDeviation05minAlert.isChecked = false
                            rbRouteDeviation05minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                        }
                        "5" ->{
                            rbRouteDeviation01minAlert.isChecked = false
                            rbRouteDeviation01minAlert.setTextAppearance(this, R.style.Font14spBoldBlack)
                            rbRouteDeviation02minAlert.isChecked = false
                            rbRouteDeviation02minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbRouteDeviation03minAlert.isChecked = false
                            rbRouteDeviation03minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbRouteDeviation05minAlert.isChecked = true
                            rbRouteDeviation05minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                        }
                        else ->{
                            rbRouteDeviation01minAlert.isChecked = false
                            rbRouteDeviation01minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbRouteDeviation02minAlert.isChecked = false
                            rbRouteDeviation02minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbRouteDeviation03minAlert.isChecked = false
                            rbRouteDeviation03minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            rbRouteDeviation05minAlert.isChecked = false
                            rbRouteDeviation05minAlert.setTextAppearance(this, R.style.Font14spRegularBlack)
                            cbRouteDeviationCustomAlert.setVisibility(View.GONE)
                            rlCustomRouteDeviationLayoutAlert.setVisibility(View.VISIBLE)
                            rbCustomRouteDeviationAlert.text = alertSettingsResponse.parameters.alertFrequency
                            if(alertSettingsResponse.parameters.alertFrequency.isNotEmpty()){
                                // The flag is raised only when a non-empty custom frequency
                                // arrives. Nothing in this method sets it back to false, so it
                                // keeps its last true value across later calls.
                                isrouteDeviationTimeLimit=true
                                // The !! requires tickSeekBarRouteDeviation to be assigned first.
                                // An example: "4" gives progress 4f.
                                tickSeekBarRouteDeviation!!.setProgress(alertSettingsResponse.parameters.alertFrequency.toFloat())
                            }else{
                                cbRouteDeviationCustomAlert.setVisibility(View.VISIBLE)
                                rlCustomRouteDeviationLayoutAlert.setVisibility(View.GONE)
                            }
                        }
                    }
                    // Holds the raw alertFrequency text whatever branch ran.
                    routeDeviationTime =  alertSettingsResponse.parameters.alertFrequency
                    tg_route_deviation.setChecked(alertSettingsResponse.isActive)
                }
                // Only the on/off state is applied for this alert.
                AppConstants.LOW_FUEL_ALERT_NOTIFICATION ->{
                    tg_low_fuel.setChecked(alertSettingsResponse.isActive)
                }
                // Only the toggle is set from isActive.
                AppConstants.TYRE_PRESSURE_ALERT_NOTIFICATION ->{
                    tg_tyre_pressure.setChecked(alertSettingsResponse.isActive)
                }
                // Only the toggle is set from isActive.
                AppConstants.LOW_LV_BATTERY_CHARGE_ALERT ->{
                    tg_12V_Battery_charging.setChecked(alertSettingsResponse.isActive)
                }
                AppConstants.GEOFENCE_NOTIFICATION->{
                    // The geofence alert reads alertFrequency with presets 1, 5 and 10. No toggle
                    // is set from isActive here.
                    when(alertSettingsResponse.parameters.alertFrequency){
                        "1" ->{
                            // geofenceTime is written only in the three preset branches. A custom
                            // or empty frequency leaves it holding whatever it had before this
                            // call.
                            geofenceTime ="1"
                            rbGeoFence1min.isChecked = true
                            rbGeoFence5mins.isChecked = false
                            rbGeoFence10mins.isChecked = false
                            // Only the chosen button's text colour is set to white. The other two
                            // buttons keep whatever text colour they already had.
                            rbGeoFence1min.setTextColor(resources.getColor(R.color.colorWhite))
                        }
                        "5" ->{
                            geofenceTime ="5"
                            rbGeoFence1min.isChecked = false
                            rbGeoFence5mins.isChecked = true
                            rbGeoFence10mins.isChecked = false
                            rbGeoFence5mins.setTextColor(resources.getColor(R.color.colorWhite))
                        }
                        "10" ->{
                            geofenceTime ="10"
                            rbGeoFence1min.isChecked = false
                            rbGeoFence5mins.isChecked = false
                            rbGeoFence10mins.isChecked = true
                            rbGeoFence10mins.setTextColor(resources.getColor(R.color.colorWhite))
                        }
                        else ->{
                            // A non-empty custom frequency hides the custom checkbox, shows the
                            // custom row with the value and gives all three preset buttons the
                            // same background drawable. The !! below requires tickSeekBarGeofence
                            // to be assigned first.
                            if(alertSettingsResponse.parameters.alertFrequency.isNotEmpty()){
                                cbGeoFenceCustom.visibility = View.GONE
                                rlGeoFenceLayout.visibility = View.VISIBLE
                                rbGeoFenceTime.text = alertSettingsResponse.parameters.alertFrequency
                                rbGeoFence10mins.setBackground(getDrawable(R.drawable.ic_vehicle_idle_time))
                                rbGeoFence5mins.setBackground(getDrawable(R.drawable.ic_vehicle_idle_time))
                                rbGeoFence1min.setBackground(getDrawable(R.drawable.ic_vehicle_idle_time))
                                // An example: "15" gives progress 15f. Non-numeric text throws
                                // NumberFormatException.
                                tickSeekBarGeofence!!.setProgress(alertSettingsResponse.parameters.alertFrequency.toFloat())
                            }else{
                                // An empty frequency shows the custom checkbox again and hides the
                                // custom row, and geofenceTime is left unchanged.
                                cbGeoFenceCustom.visibility = View.VISIBLE
                                rlGeoFenceLayout.visibility = View.GONE
                            }
                        }
                    }
                }
                AppConstants.VALET_NOTIFICATON->{
                    // The valet alert follows the geofence pattern: alertFrequency with presets 1,
                    // 5 and 10, no toggle from isActive, and valetTime written only for the
                    // presets.
                    when(alertSettingsResponse.parameters.alertFrequency){
                        "1" ->{
                            valetTime ="1"
                            rbValet1min.isChecked = true
                            // Only the selected button is turned white. The others keep their
                            // current text colour.
                            rbValet1min.setTextColor(resources.getColor(R.color.colorWhite))
                            rbValet5mins.isChecked = false
                            rbValet10mins.isChecked = false
                        }
                        "5" ->{
                            valetTime ="5"
                            rbValet1min.isChecked = false
                            rbValet5mins.isChecked = true
                            rbValet5mins.setTextColor(resources.getColor(R.color.colorWhite))
                            rbValet10mins.isChecked = false
                        }
                        "10" ->{
                            valetTime ="10"
                            rbValet1min.isChecked = false
                            rbValet5mins.isChecked = false
                            rbValet10mins.isChecked = true
                            rbValet10mins.setTextColor(resources.getColor(R.color.colorWhite))
                        }
                        else ->{
                            // A custom frequency reuses the same background drawable on all three
                            // preset buttons, and the !! below requires tickSeekBarValet to be
                            // assigned first.
                            if(alertSettingsResponse.parameters.alertFrequency.isNotEmpty()){
                                cbValetCustom.visibility = View.GONE
                                rlValetModeLayout.visibility = View.VISIBLE
                                rbValetModeTime.text = alertSettingsResponse.parameters.alertFrequency
                                rbValet10mins.setBackground(getDrawable(R.drawable.ic_vehicle_idle_time))
                                rbValet5mins.setBackground(getDrawable(R.drawable.ic_vehicle_idle_time))
                                rbValet1min.setBackground(getDrawable(R.drawable.ic_vehicle_idle_time))
                                tickSeekBarValet!!.setProgress(alertSettingsResponse.parameters.alertFrequency.toFloat())
                            }else{
                                // An empty frequency brings back the custom checkbox and leaves
                                // valetTime unchanged.
                                cbValetCustom.visibility = View.VISIBLE
                                rlValetModeLayout.visibility = View.GONE
                            }
                        }
                    }
                }
                AppConstants.TIMEFENCE_VIOLATED_NOTIFICATION->{

                }
                // Only the toggle is set from isActive.
                AppConstants.VEHICLE_IDEL_NOTIFICATION ->{
                    tg_vehicle_idle.setChecked(alertSettingsResponse.isActive)
                }
            }
        }
    }
}
