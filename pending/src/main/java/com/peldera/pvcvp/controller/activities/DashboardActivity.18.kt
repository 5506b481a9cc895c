package com.peldera.pvcvp.controller.activities

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.util.Log
import android.view.GestureDetector
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.valetmode.Center
import com.peldera.pvcvp.api.body.valetmode.NewValetBody
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.DiagnosticReport
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.PollCommandStatusResponse
import com.peldera.pvcvp.model.RemoteCommandResponse
import com.peldera.pvcvp.model.SpeedLimitResponse
import com.peldera.pvcvp.model.engineacstart.ACStartResponse
import com.peldera.pvcvp.model.engineacstart.EngineStartResponse
import com.peldera.pvcvp.model.geofence.ActiveGeoFenceResponse
import com.peldera.pvcvp.model.geofence.CreateGeoFenceResponse
import com.peldera.pvcvp.model.geofence.GetGeoFenceResponse
import com.peldera.pvcvp.model.geofence.ShowGeoFenceResponse
import com.peldera.pvcvp.model.streaming.VehicleStateResponse
import com.peldera.pvcvp.model.valetmode.NewValetModeResponse
import com.peldera.pvcvp.observer.RemoteCommandViewModel
import com.peldera.pvcvp.services.ValetService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.CustomCallback
import com.peldera.pvcvp.utils.GpsStatusDetector
import com.peldera.pvcvp.utils.dialog.SingleCustomDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.utils.showLongToast
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.views.bottomview.SpaceTabLayout
import org.greenrobot.eventbus.Subscribe
import java.util.Locale

@SuppressLint("CustomSplashScreen")
class DashboardActivity : BusBaseActivity(), GestureDetector.OnGestureListener,
        GpsStatusDetector.GpsStatusDetectorCallBack {

        companion object {
                /**
                 * Kept in the companion, so a single timer and its flag are shared by every
                 * instance of this activity and outlive each one.
                 */
                var remainingTimeCounter: CountDownTimer? = null
                var timerFlag: Boolean = false
        }

        private var isValet = false
        private var geoFenceResponse: CreateGeoFenceResponse? = null
        private lateinit var mViewModel: RemoteCommandViewModel
        private var isEnginePowerOn:Boolean=false
        private var isRACACPowerOn:Boolean=false
        private var ignitionOn: Boolean = false
        private var vehicleStateResponse: VehicleStateResponse? = null
        private var diagnosisReportList: ArrayList<HashMap<String, Any>>? = null
        private val diagnostic_report_list = ArrayList<DiagnosticReport>()
        private var valetResponse: NewValetModeResponse? = null
        private var slideDownAnimation: Animation? = null

        // The message carries the name of the failed API before the first "~".
        @SuppressLint("RestrictedApi")
        @Subscribe
        fun getMessage(event: ErrorResponse) {
                println("=============event15080=${event.msg.split("~")[0]}")
                println("=============event215080=${event}")
                // A 500 error aborts the pending remote command. It clears the list and the
                // counters so the next command starts from zero, then restores the range view
                // before showing the retry dialog.
                if (event.statusCode == 500) {
                        AppUtil.remotedismissDialog()
                        mViewModel.callList()
                        RemoteCommandViewModel.clearCounterValue()
                        RemoteCommandViewModel.setRessRacLimitCounter(0)
                        findViewById<ProgressBar>(R.id.connection_progressBar_dash).visibility = View.GONE
                        showRangeLayout()
                        SingleCustomDialog(this, "", "Unable to process your command. Please try again.", "Okay", {
                                it.dismiss()
                        }, true)
                } else {
                        AppUtil.dismissDialog()
                        // On a connectivity error, no toggle is reverted. Only a failed vehicle
                        // health call clears both diagnostic lists, so stale data is not shown.
                        if (event.msg.contains(resources.getString(R.string.internet_issue))) {
                                if (event.msg.split("~")[0] == "callVehicleHealthAPI") {
                                        diagnostic_report_list.clear()
                                        diagnosisReportList?.clear()
                                }
                        } else {
                               // Reverts the matching toggle to its state before the failed
                               // request: a failed activate turns the switch back off, and a
                               // failed deactivate turns it back on.
                               when (event.msg.split("~")[0]) {
                                       "callActivateGeoFenceAPI" -> {
                                               findViewById<ToggleButton>(R.id.sw_geo_fence_on_off).isChecked = false
                                       }

                                       "callDeactivateGeoFenceAPI" -> {
                                               findViewById<ToggleButton>(R.id.sw_geo_fence_on_off).isChecked = true
                                       }
                                       "callExecuteRemoteCommand" -> {
                                               // Takes the second "~"-separated part of the message
                                               // as the command name, so a
                                               // "callExecuteRemoteCommand" error must carry at
                                               // least two parts. The inner split only narrows this
                                               // further if that part contains another "~". This
                                               // local shadows the outer event.
                                               val event = event.msg.split("~")[1].split("~")[0]
                                               when (event) {
                                                       resources.getString(R.string.valetEnable) -> {
                                                               findViewById<ToggleButton>(R.id.tg_valet_onoff).isChecked = false
                                                       }
                                                       resources.getString(R.string.valetDisable) -> {
                                                               findViewById<ToggleButton>(R.id.tg_valet_onoff).isChecked = true
                                                       }
                                                       resources.getString(R.string.hazardLampOn) -> {
                                                       }
                                                       resources.getString(R.string.hazardLampOff) -> {
                                                       }
                                               }
                                       }
                               }
                        }
                        // This check runs for every non-500 error, whichever branch handled the
                        // message above.
                        if (event.apiName == "callAcceptRequestRaisedByRequester") {
                              this.showLongToast(event.msg)
                                // The help request panel is only animated away if it is currently
                                // visible, which avoids playing the slide on a hidden view.
                                if (findViewById<RelativeLayout>(R.id.clNewHelpRequestLayout).visibility == View.VISIBLE) {
                                        findViewById<RelativeLayout>(R.id.clNewHelpRequestLayout).startAnimation(slideDownAnimation)
                                        findViewById<RelativeLayout>(R.id.clNewHelpRequestLayout).visibility = View.GONE
                                }
                        }

                }
        }

        @Subscribe
        fun getMessage(event: InternetConnectionStatus) {
                AppUtil.remotedismissDialog()
                showRangeLayout()
                Log.e("--- ", "Received response from Broadcast : $event")
                val isConnected = event.get()
                AppUtil.showinternetConnectionStatus(
                        isConnected,
                        R.id.container,
                        findViewById<LinearLayout>(R.id.connectivity_status),
                        findViewById<RelativeLayout>(R.id.container),
                        600L
                )
        }

        @SuppressLint("SetTextI18n")
        @Subscribe
        fun getMessage(event: EngineStartResponse) {
                AppUtil.dismissDialog()
                // parameterValue true means the engine is now on, so the button switches to offer
                // stopping it.
                if(event.parameterValue){
                        isEnginePowerOn = true
                        findViewById<ImageView>(R.id.ivEngineStart).setImageResource(R.drawable.ic_engine_power_off)
                        findViewById<TextView>(R.id.tvEngineStartStop).text = "Engine Stop"
                }else{
                        isEnginePowerOn = false
                        findViewById<ImageView>(R.id.ivEngineStart).setImageResource(R.drawable.ic_engine_power_on)
                        findViewById<TextView>(R.id.tvEngineStartStop).text = "Engine Start"
                }
        }

        @Subscribe
        fun getMessage(event: ACStartResponse) {
                AppUtil.dismissDialog()
                // Only the flag is updated. The AC state has no view to refresh here.
                isRACACPowerOn = event.parameterValue
        }


        @Subscribe
        fun getMessage(event: GetGeoFenceResponse) {
                AppUtil.dismissDialog()
                if (event.geofencelist.size > 0) {
                        // Picks the most recently updated standard geofence. Other features are
                        // skipped, and the loop stops at the first match. If no entry is standard,
                        // the defaults are shown.
                        val sortedList = event.geofencelist.sortedByDescending { it.updatedDateTime }
                        var isGeofenceType = false
                        for (geoFence in sortedList) {
                                if (geoFence.feature == AppConstants.GEO_FENCE_STANDARD) {
                                        isGeofenceType = true
                                        geoFenceResponse = geoFence
                                        showGeoFence(geoFence)
                                        break
                                }
                        }
                        // set default values
                        if (!isGeofenceType) {
                                geofenceNotSet()
                        }

                } else {
                        geofenceNotSet()
                }
        }

        @Subscribe
        fun getMessage(event: SpeedLimitResponse) {
                AppUtil.dismissDialog()
                // Only an exact 0.0 shows the success toast. Any other limit updates silently.
                if (event.speedLimit == 0.0) {
                        this.showToast("Speed limit settings updated successfully.")
                }
        }

        @Subscribe
        fun getMessage(event: RemoteCommandResponse) {
                // Responses for these two command names are not polled. Every other command is
                // polled only when it carries a correlation id.
                if (event.commandName.lowercase(Locale.getDefault()) != "changetelemetryexportintervalcommand"
                        && event.commandName.lowercase(Locale.ROOT) != "remotevoicedataupdatecommand"
                ) {
                        if (!event.correlationId.isNullOrEmpty()) {
                                mViewModel.callPollRemoteCommand(this, event.correlationId!!)
                        }
                }

        }

        @Subscribe
        fun getMessage(event: PollCommandStatusResponse) {
                if (!event.status.isNullOrEmpty()) {
                        // Tab position 2 keeps the progress bar hidden while polling continues.
                        // Every other tab shows it until the status comes back empty.
                        if (findViewById<SpaceTabLayout>(R.id.spaceTabLayout).currentPosition == 2) {
                                findViewById<ProgressBar>(R.id.connection_progressBar_dash).visibility = View.GONE
                        } else {
                                findViewById<ProgressBar>(R.id.connection_progressBar_dash).visibility = View.VISIBLE
                        }
                        setDataCommand(event)

                } else {
                        findViewById<ProgressBar>(R.id.connection_progressBar_dash).visibility = View.GONE
                }
        }

        @Subscribe
        fun getMessage(event: ActiveGeoFenceResponse) {
                AppUtil.dismissDialog()
                // Copies the fields positionally into the type that geoFenceResponse holds. The
                // argument order must match the CreateGeoFenceResponse constructor, or fields land
                // in the wrong slots without any compile error when their types agree.
                geoFenceResponse = CreateGeoFenceResponse(
                        event.id,
                        event.vehicleId,
                        event.center,
                        event.radius,
                        event.label,
                        event.centerAddress,
                        event.isActive,
                        event.geofenceType,
                        event.feature,
                        event.updatedDateTime,
                        event.vehicleEntered,
                        event.polygon,
                        event.source,
                        event.destination,
                        event.sourceAddress,
                        event.destinationAddress
                )
                // Both branches set the same icon state. They differ only in the toast shown.
                if (event.isActive) {
                        this.showToast("Geofence is turned on")
                        setGeoFenceIcon(event.isActive, true)
                } else {
                        this.showToast("Geofence is turned off")
                        setGeoFenceIcon(event.isActive, true)
                }
        }

        @Subscribe
        fun getMessage(event: ShowGeoFenceResponse) {
                // This response comes from the geofence dialog flow, so it closes that dialog
                // rather than the general one.
                AppUtil.dismissGeoFenceDialog()

                if (event.geofencelist.size > 0) {
                        val sortedList = event.geofencelist.sortedByDescending { it.updatedDateTime }
                        var isGeofenceType = false
                        for (geoFence in sortedList) {
                                if (geoFence.feature == AppConstants.GEO_FENCE_STANDARD) {
                                        isGeofenceType = true
                                        geoFenceResponse = geoFence
                                        showGeoFence(geoFence)
                                        break
                                }
                        }
                        // set default values
                        if (!isGeofenceType) {
                                geofenceNotSet()
                        }
                } else {
                        geofenceNotSet()
                }
                // Runs after the selection above, even when no standard geofence was found.
                toggleGeoFence()
        }

        @Subscribe
        fun getMessage(event: CreateGeoFenceResponse) {
                AppUtil.dismissDialog()
                geoFenceResponse = event
                if (event.isActive) {
                        setGeoFenceIcon(event.isActive, true)
                } else {
                        setGeoFenceIcon(event.isActive, true)
                }
        }

        @SuppressLint("SetTextI18n")
        @Subscribe
        fun getMessage(event: VehicleStateResponse) {
                // While a valet update is pending, the loading dialog stays open until that update
                // is sent.
                if (!isValet) {
                        AppUtil.dismissDialog()
                }
                vehicleStateResponse =event
                ignitionOn = event.ignitionOn
                updateGSMSignalStrength(event.gsmSignalStrength)
                // Last latitude, longitude and ignition state are saved as strings on every
                // update.
                SPUtil.run {
                        setString(
                                this@DashboardActivity,
                                getString(R.string.spLastLat),
                                event.gpsLatitude.toString()
                        )
                        setString(
                                this@DashboardActivity,
                                getString(R.string.spLastLong),
                                event.gpsLongitude.toString()
                        )
                        setString(
                                this@DashboardActivity,
                                getString(R.string.spIgnition),
                                event.ignitionOn.toString()
                        )
                }
                // The engine button follows crankOn rather than ignitionOn. Its icon and label
                // show the opposite action, so a running engine offers "Engine Stop".
                if (event.crankOn){
                        isEnginePowerOn = true
                        findViewById<ImageView>(R.id.ivEngineStart).setImageResource(R.drawable.ic_engine_power_off)
                        findViewById<TextView>(R.id.tvEngineStartStop).text = "Engine Stop"
                }else{
                        isEnginePowerOn = false
                        findViewById<ImageView>(R.id.ivEngineStart).setImageResource(R.drawable.ic_engine_power_on)
                        findViewById<TextView>(R.id.tvEngineStartStop).text = "Engine Start"
                }
                isRACACPowerOn = event.airConditionOn
                if (isValet) {
                        // The flag is cleared before the asynchronous address lookup, so a state
                        // update that arrives meanwhile does not start a second valet update.
                        isValet = false
                        AppUtil.getCompleteAddressString(
                                this@DashboardActivity,
                                event.gpsLatitude,
                                event.gpsLongitude, object : CustomCallback {
                                        override fun onSuccess(value: String) {
                                                val body = NewValetBody()
                                                body.vehicleId =
                                                        SPUtil.getString(this@DashboardActivity, getString(R.string.spVid))!!
                                                body.geofenceType = AppConstants.VALETMODETYPE
                                                body.feature = AppConstants.VALET_TYPE
                                                body.isActive = true
                                                val coordinates = Center()
                                                coordinates.latitude = event.gpsLatitude
                                                coordinates.longitude = event.gpsLongitude
                                                body.center = coordinates
                                                val radius: Double? = this@DashboardActivity.getValetResponse()!!.radius
                                                body.radius = radius
                                                body.centerAddress = value
                                                ValetService().callUpdateValetMode(
                                                        this@DashboardActivity,
                                                        this@DashboardActivity.getValetResponse()!!.id,
                                                        body,
                                                        true
                                                )
                                        }
                                })

                }
                if(event.odometer.toString().isNotEmpty()){
                        findViewById<TextView>(R.id.tvOdometerValue).text = "${(event.odometer)}"
                }else{
                        findViewById<TextView>(R.id.tvOdometerValue).text = "0"
                }
        }
}
