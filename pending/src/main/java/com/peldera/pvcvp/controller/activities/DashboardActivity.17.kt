package com.peldera.pvcvp.controller.activities

import android.os.CountDownTimer
import android.view.GestureDetector
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ToggleButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.adapters.DiagnosticResultAdapter
import com.peldera.pvcvp.model.DiagnosticReport
import com.peldera.pvcvp.model.RemoteCommandStatusResponse
import com.peldera.pvcvp.model.RemoteErrorResponse
import com.peldera.pvcvp.model.TyrePressureReport
import com.peldera.pvcvp.model.streaming.VehicleHealthResponse
import com.peldera.pvcvp.observer.RemoteCommandViewModel
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.GpsStatusDetector
import com.peldera.pvcvp.utils.dialog.SingleCustomDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.views.CustomProgressImageView
import org.greenrobot.eventbus.Subscribe
import java.util.Locale

class DashboardActivity : BusBaseActivity(), GestureDetector.OnGestureListener, GpsStatusDetector.GpsStatusDetectorCallBack {
    private lateinit var mViewModel: RemoteCommandViewModel

    private var vehicleHealthResponse: VehicleHealthResponse? = null

    /**
     * While true, a health event refreshes the dashboard; while false, the next event builds the
     * diagnostic report instead and sets it back to true.
     */
    private var flag: Boolean = true
    private var commandName: String = ""
    private var counter: Int = 0
    var diagnosisReportList: ArrayList<HashMap<String, Any>>? = null
    private val diagnostic_report_list: ArrayList<DiagnosticReport> = ArrayList()
    private lateinit var diagnosticResultAdapter: DiagnosticResultAdapter
    private var leftFrontDoorOpenFlag: Boolean = false
    private var rightFrontDoorOpenFlag: Boolean = false
    private var leftRearDoorOpenFlag: Boolean = false
    private var rightRearDoorOpenFlag: Boolean = false
    private var approachLightsOn: Boolean = false
    private var positionLightsOn: Boolean = false
    private var isHazzardLightsOn: Boolean = false
    private var blink: Animation? = null

    private var isLockVisibility: Boolean = false

    /**
     * These live in the companion, so every DashboardActivity instance shares one timer and one
     * flag.
     */
    companion object {
        var remainingTimeCounter: CountDownTimer? = null
        var timerFlag: Boolean = false
    }

    @Subscribe
    fun getMessage(event: VehicleHealthResponse) {
        vehicleHealthResponse = event
        AppUtil.dismissDialog()
        // The else branch runs at most once per time flag is cleared, because it sets flag back to
        // true before building the report.
        if (flag) {
            SetCarBatteryPercentage(event.fuelLevelPercentage)
            // Examples: 0 shows "0 km", 5 shows "8 km", 12 shows "12 km", -3 shows "- km".
            if (event.distanceToEmptyNonEV.toString().isNotEmpty()) {
                if (event.distanceToEmptyNonEV == 0) {
                    findViewById<TextView>(R.id.tvDistanceToEmpty).text = event.distanceToEmptyNonEV.toString() + " km"
                } else if (event.distanceToEmptyNonEV in 1..8) {
                    // Low ranges are shown as a fixed 8 km
                    findViewById<TextView>(R.id.tvDistanceToEmpty).text = "8 km"
                } else if (event.distanceToEmptyNonEV > 8) {
                    findViewById<TextView>(R.id.tvDistanceToEmpty).text = event.distanceToEmptyNonEV.toString() + " km"
                } else if (event.distanceToEmptyNonEV < 0) {
                    findViewById<TextView>(R.id.tvDistanceToEmpty).text = "- km"
                }
            } else {
                findViewById<TextView>(R.id.tvDistanceToEmpty).text = "- km"
            }

            // Date and time are stored twice: the raw event time under spUTCEventDateTime, and
            // this formatted text under spEventDateTime.
            val utcTime = AppUtil.convertSyncDate(event.eventDateTime) + " " + AppUtil.convertTime(event.eventDateTime)
            findViewById<TextView>(R.id.tv_sync).text = utcTime

            SPUtil.setString(this, getString(R.string.spUTCEventDateTime), event.eventDateTime)
            SPUtil.setString(this, getString(R.string.spLockState), event.vehicleLockState.toString())
            SPUtil.setString(this, getString(R.string.spFuelPercentage), event.fuelLevelPercentage.toString())
            SPUtil.setString(this, getString(R.string.spDistanceToEmpty), event.distanceToEmptyNonEV.toString())
            SPUtil.setString(this, getString(R.string.spEventDateTime), utcTime)

            approachLightsOn = event.approchLampOnFlag
            positionLightsOn = event.positionLampOnFlag
            isHazzardLightsOn = event.hazardLampOnFlag
            if (positionLightsOn) {
                findViewById<LinearLayout>(R.id.llBottomPositionLight).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llTopPositionLight).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.llBottomPositionLight).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llTopPositionLight).visibility = View.GONE
            }

            if (isHazzardLightsOn) {
                findViewById<LinearLayout>(R.id.llBottomBlinkersLight).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llTopBlinkersLight).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivBottomLeftLight).startAnimation(blink)
                findViewById<ImageView>(R.id.ivBottomRightLight).startAnimation(blink)
                findViewById<ImageView>(R.id.ivTopLeftLight).startAnimation(blink)
                findViewById<ImageView>(R.id.ivTopRightLight).startAnimation(blink)
            } else {
                findViewById<LinearLayout>(R.id.llTopBlinkersLight).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llBottomBlinkersLight).visibility = View.GONE
            }

            if (approachLightsOn) {
                // The argument order flips between the two branches: on gives (0, 100, 0) and off
                // gives (100, 0, 0).
                findViewById<CustomProgressImageView>(R.id.left_light_1).setProgress(0, 100, 0)
                findViewById<CustomProgressImageView>(R.id.right_light_1).setProgress(0, 100, 0)
            } else {
                findViewById<CustomProgressImageView>(R.id.left_light_1).setProgress(100, 0, 0)
                findViewById<CustomProgressImageView>(R.id.right_light_1).setProgress(100, 0, 0)
            }

            setLightIcon()

            SPUtil.getString(this, getString(R.string.spVehicleParentProductLine))!!

            // The view stays GONE in both branches; only its drawable follows the tailgate state.
            if (event.tailGateOpenFlag) {
                findViewById<ImageView>(R.id.tailgate).visibility = View.GONE
                findViewById<ImageView>(R.id.tailgate).setImageDrawable(getDrawable(R.drawable.ic_unlock_12))
            } else {
                findViewById<ImageView>(R.id.tailgate).visibility = View.GONE
                findViewById<ImageView>(R.id.tailgate).setImageDrawable(getDrawable(R.drawable.ic_lock_12))
            }

            // Progress 0 shows the unlocked frame; 0.85 shows the locked frame.
            if (!event.vehicleLockState) {
                findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).progress = 0.0f
            } else {
                findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).progress = 0.85f
            }

            leftFrontDoorOpenFlag = event.leftFrontDoorOpenFlag
            rightFrontDoorOpenFlag = event.rightFrontDoorOpenFlag
            leftRearDoorOpenFlag = event.leftRearDoorOpenFlag
            rightRearDoorOpenFlag = event.rightRearDoorOpenFlag

            setDoorsStatus()
        } else {
            // Reset first, so the next health event updates the dashboard again.
            flag = true
            diagnosticReport(event)

            // This assumes diagnosticReport(event) has set the list; it throws if the list is
            // still null.
            if (diagnosisReportList!!.size > 0) {
                findViewById<TextView>(R.id.text_no_report).visibility = View.GONE
                findViewById<RecyclerView>(R.id.diagnostics_report_list).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.diagnostics_report_list).layoutManager = LinearLayoutManager(this)
                diagnosticResultAdapter = DiagnosticResultAdapter(diagnosisReportList!!, this,
                    object :DiagnosticResultAdapter.CustomItemClickListener  {
                        override fun onItemClick(v: View, position: Int) {
                            // A row whose key is the tyre pressure status holds TyrePressureReport
                            // items; any other key holds DiagnosticReport items. The casts are
                            // unchecked, and the list of the other type is passed empty.
                            for ((key, value) in diagnosisReportList!![position]) {
                                if (key == "Tyre pressure monitoring system status") {
                                    val partReportlist: ArrayList<DiagnosticReport> = ArrayList()
                                    for ((key, value) in diagnosisReportList!![position] as HashMap<String, ArrayList<TyrePressureReport>>) {
                                        if (key == "Tyre pressure monitoring system status") {
                                            showPartDetailedDiagnosticReport(key,partReportlist,value)
                                        }
                                    }
                                } else {
                                    val tyrePartReportlist: ArrayList<TyrePressureReport> = ArrayList()
                                    for ((key, value) in diagnosisReportList!![position] as HashMap<String, ArrayList<DiagnosticReport>>) {
                                        if (key != "Tyre pressure monitoring system status") {
                                            showPartDetailedDiagnosticReport(key,value,tyrePartReportlist)
                                        }
                                    }
                                }
                            }
                        }
                    },nextServiceDueWarningFlag = event.nextServiceDueWarningFlag)
                findViewById<RecyclerView>(R.id.diagnostics_report_list).setAdapter(diagnosticResultAdapter)
            } else {
                findViewById<TextView>(R.id.text_no_report).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.diagnostics_report_list).visibility = View.GONE
                findViewById<TextView>(R.id.talk_to_expert_btn).visibility = View.GONE
            }

        }
    }



    /**
     * Both views are hidden first, so they show only while isLockVisibility is true.
     */
    fun setLockVisibility() {
        findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_signal).visibility = View.GONE
        if (isLockVisibility) {
            findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_signal).visibility = View.VISIBLE
        }
    }




    @Subscribe
    fun getMessage(event: RemoteCommandStatusResponse) {
        // Telemetry interval and voice data update commands never start the progress display or
        // polling.
        if (event.commandName.lowercase(Locale.getDefault()) == "changetelemetryexportintervalcommand" || event.commandName.lowercase() == "RemoteVoiceDataUpdateCommand".lowercase()) {
            return
        }
        // Only "accepted" and "in progress" statuses go on to polling; any other status returns
        // here.
        if (event.status.lowercase(Locale.getDefault()) != "accepted" && event.status.lowercase(Locale.getDefault()) != "in progress") {

            return
        }
        commandName = event.commandName
        // The counter and the progress display restart at zero for each accepted command.
        counter = 0
        connectionEstablishProgress(0)

        // Polling needs the correlation id; without one, progress is shown but nothing is polled.
        if (!event.correlationId.isNullOrEmpty()) {
            "Poll Command 1 ${event.correlationId}"
            mViewModel.callPollRemoteCommand(this, event.correlationId!!)
        }
    }

    @Subscribe
    fun getMessage(event: RemoteErrorResponse) {
        // Messages have the form "apiName~commandName~…", and segment 0 names the API that failed.
        // A message without "~" gives the whole text as segment 0.
        println("=============event15020=" + event.msg.split("~")[0])
        println("=============event25020=" + event)
        // A 500 clears the remote command counters, hides the progress bar and asks the user to
        // retry.
        if (event.statusCode == 500) {
            AppUtil.remotedismissDialog()
            mViewModel.callList()
            RemoteCommandViewModel.clearCounterValue()
            RemoteCommandViewModel.setRessRacLimitCounter(count = 0)
            findViewById<ProgressBar>(R.id.connection_progressBar_dash).visibility = View.GONE
            showRangeLayout()
            SingleCustomDialog(this, "", "Unable to process your command. Please try again.", "Okay", {
                if (AppUtil.checkInternet(this)) {
                }
            }, true)
        } else {
            AppUtil.dismissDialog()
            // An internet failure on the health call clears both report lists so stale results are
            // not kept.
            if (event.msg.contains(resources.getString(R.string.internet_issue))) {
                if (event.msg.split("~")[0] == "callVehicleHealthAPI") {
                    diagnostic_report_list.clear()
                    diagnosisReportList?.clear()
                }
            } else {
                when (event.msg.split("~")[0]) {
                    "callExecuteRemoteCommand" -> {
                        // Segment 1 is the command name; indexing it throws if the message holds
                        // no "~".
                        val remoteCommandName = event.msg.split("~")[1].split("~")[0]
                        // The toggle is set back to its state before the failed command: a failed
                        // enable unchecks it and a failed disable checks it.
                        if (remoteCommandName == resources.getString(R.string.valetEnable)) {
                            findViewById<ToggleButton>(R.id.tg_valet_onoff).isChecked = false
                        } else if (remoteCommandName == resources.getString(R.string.valetDisable)) {
                            findViewById<ToggleButton>(R.id.tg_valet_onoff).isChecked = true
                        } else if (remoteCommandName == resources.getString(R.string.hazardLampOn)) {
                        } else if (remoteCommandName == resources.getString(R.string.hazardLampOff)) {
                        }
                    }

                    "callActivateGeoFenceAPI" -> {
                        // A failed geofence activation unchecks the switch, and a failed
                        // deactivation checks it again.
                        findViewById<ToggleButton>(R.id.sw_geo_fence_on_off).isChecked = false
                    }

                    "callDeactivateGeoFenceAPI" -> {
                        findViewById<ToggleButton>(R.id.sw_geo_fence_on_off).isChecked = true
                    }
                }
            }
        }
    }


}
