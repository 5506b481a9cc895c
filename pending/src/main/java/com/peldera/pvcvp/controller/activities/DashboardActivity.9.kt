package com.peldera.pvcvp.controller.activities

import android.app.Dialog
import android.os.CountDownTimer
import android.os.Handler
import android.view.GestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.google.gson.Gson
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.RemoteCommandLogBody
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.PollCommandStatusResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.observer.RemoteCommandViewModel
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.GpsStatusDetector
import com.peldera.pvcvp.utils.dialog.CouldNotExecuteCmdDialog
import com.peldera.pvcvp.utils.dialog.ExecuteRemoteACStartStopCmdDialog
import com.peldera.pvcvp.utils.dialog.FAQsBottomSheet
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.warkiz.tickseekbar.OnSeekChangeListener
import com.warkiz.tickseekbar.SeekParams
import com.warkiz.tickseekbar.TickSeekBar

class DashboardActivity : BusBaseActivity(),
    GestureDetector.OnGestureListener,
    GpsStatusDetector.GpsStatusDetectorCallBack {

    /**
     * These live in the companion object, so one timer and one flag are shared by every instance
     * of this activity and outlive any single one.
     */
    companion object {
        /**
         * Keeps the active countdown across instances of this activity.
         */
        var remainingTimeCounter: CountDownTimer? = null
        var timerFlag = false
    }

    private var isLightsOn = false
    private var isHazzardLightsOn = false
    private var approachLightsOn = false
    private var positionLightsOn = false
    var isZoomToFence: Boolean = false
    private var show: Animation? = null
    private var tickSeekBarEngineStart: TickSeekBar? = null
    private var counter = 0
    private var ressRacCounter = 0
    private var handler: Handler? = null
    private var count = 0
    private var commandTraceId = ""
    private val gson = Gson()
    private lateinit var mViewModel: RemoteCommandViewModel
    var commandName = ""
    private var leftFrontDoorOpenFlag = false
    private var rightFrontDoorOpenFlag = false
    private var leftRearDoorOpenFlag = false
    private var rightRearDoorOpenFlag = false
    /**
     * Runs in two passes, tracked by the counter in RemoteCommandViewModel. On the first pass
     * (counter 0) it logs the command and extends the progress bars. On a later pass it completes
     * the command and resets the counter, so the next command starts again at the logging pass.
     */
    private fun setDataCommandRessRac(activity: DashboardActivity) {
        // The counter is shared through RemoteCommandViewModel. A value left nonzero by an earlier
        // command sends this call straight to the completion branch.
        ressRacCounter = RemoteCommandViewModel.getRessRacCounterValue()
        if (ressRacCounter == 0) {
            // Throws if no vehicle id is stored under spVid.
            val vid = SPUtil.getString(
                activity,
                activity.getString(R.string.spVid)
            )!!
            val remoteCommandLogBody = RemoteCommandLogBody()
            remoteCommandLogBody.apply {
                this.commandName = activity.commandName
                this.originDateTime = AppUtil.getCurrentUTCDateTimeString()
                this.vehicleId = vid
            }
            RemoteCommandViewModel.incrementRessRacCounter()
            // The bars and the view model limit are all set to counter + 120. For example, counter
            // 10 gives a maximum of 130.
            activity.findViewById<ProgressBar>(R.id.connection_progressBar).max = counter + 120
            activity.findViewById<ProgressBar>(R.id.connection_progressBar_dash).max = counter + 120
            RemoteCommandViewModel.ressRacLimitCounter = counter + 120
            mViewModel.callRemoteCommandLogDetailsAPI(activity, remoteCommandLogBody)
        } else {
            AppUtil.UpdatePercentage(activity, RemoteCommandViewModel.ressRacLimitCounter)
            connectionEstablishUpdatePercentage(RemoteCommandViewModel.ressRacLimitCounter)
            mViewModel.callList()
            // Both the counter and the limit go back to zero, so the next command begins with the
            // logging pass.
            RemoteCommandViewModel.clearCounterValue()
            RemoteCommandViewModel.ressRacLimitCounter = 0
            visibleRemoteCommandBtnClick()
            showRangeLayout()
            ExecuteRemoteACStartStopCmdDialog(activity, findViewById(R.id.connection_progressBar_dash)) { dialog ->
                dialog.openControlsAndShowFaq(activity)
            }
        }
    }

    /**
     * Opens the controls first, then shows the FAQ bottom sheet on top of them.
     */
    private fun Dialog.openControlsAndShowFaq(activity: DashboardActivity) {
        activity.openControls()
        val dialog = FAQsBottomSheet()
        dialog.show(activity.supportFragmentManager, dialog.tag)
    }

    private fun Dialog.showFaq(activity: DashboardActivity) {
        val dialog = FAQsBottomSheet()
        dialog.show(activity.supportFragmentManager, dialog.tag)
    }


    /**
     * Dismisses the command dialog and clears queued work before deciding the outcome. Engine
     * start and AC start are finished after a delay through the same two-pass counter. Every other
     * command is finished at once with the fixed AppConstants.COMMANDCOUNTER.
     */
    private fun onCommandStatusPolled(
        activity: DashboardActivity,
        pollCommandStatusResponse: PollCommandStatusResponse
    ) {
        AppUtil.remotedismissDialog() // close the dialog
        // This clears only what is queued on the handler field. The delayed task below is posted
        // on a new Handler, so a later call here does not cancel it.
        handler?.removeCallbacksAndMessages(null)
        // Command names are compared ignoring case, so any casing of the resource strings matches.
        if (commandName.equals(getString(R.string.remoteEngineStartCommand), true) || commandName.equals(getString(R.string.startAcCommand), true) ) {
            // The delay is 1500 ms for engine start and 4000 ms for AC start.
            var timeInMill : Long = 1500
            if(commandName.equals(getString(R.string.startAcCommand), true)){
                timeInMill = 4000
            }
            Handler().postDelayed(
                {
                    // The counter is read when the delayed task runs, not when it is posted. A
                    // pass that completes in between changes which branch is taken.
                    ressRacCounter = RemoteCommandViewModel.getRessRacCounterValue()
                    if (ressRacCounter == 0) {
                        AppUtil.d("___RES RAC CALL RNSC " + commandName + " " + counter)
                        AppUtil.d("__CmdID Failure " + commandTraceId)
                        val vid = SPUtil.getString(
                            activity,
                            activity.getString(R.string.spVid)
                        )!!
                        val remoteCommandLogBody = RemoteCommandLogBody()
                        remoteCommandLogBody.apply {
                            this.commandName = activity.commandName
                            this.originDateTime = AppUtil.getCurrentUTCDateTimeString()
                            this.vehicleId = vid
                        }
                        RemoteCommandViewModel.incrementRessRacCounter()
                        // Both progress bars and the view model limit get the same ceiling,
                        // counter + 120. For example, with counter at 30 the bars run to 150.
                        activity.findViewById<ProgressBar>(R.id.connection_progressBar).max =
                            counter + 120
                        activity.findViewById<ProgressBar>(R.id.connection_progressBar_dash).max =
                            counter + 120
                        RemoteCommandViewModel.ressRacLimitCounter = counter + 120
                        mViewModel.callRemoteCommandLogDetailsAPI(activity, remoteCommandLogBody)
                    } else {
                        AppUtil.UpdatePercentage(
                            activity,
                            RemoteCommandViewModel.ressRacLimitCounter
                        )
                        connectionEstablishUpdatePercentage(RemoteCommandViewModel.ressRacLimitCounter)
                        // count only grows on completion. It is passed to
                        // CouldNotExecuteCmdDialog, which receives the running number of completed
                        // commands in this activity.
                        count += 1
                        mViewModel.callList()
                        RemoteCommandViewModel.clearCounterValue()
                        RemoteCommandViewModel.ressRacLimitCounter = 0
                        visibleRemoteCommandBtnClick()
                        showRangeLayout()
                        ExecuteRemoteACStartStopCmdDialog(
                            activity,
                            findViewById(R.id.connection_progressBar_dash)
                        ) { dialog ->
                            dialog.openControlsAndShowFaq(activity)
                        }
                    }

                }, timeInMill
            )
        } else {
            AppUtil.UpdatePercentage(activity, AppConstants.COMMANDCOUNTER)
            connectionEstablishUpdatePercentage(AppConstants.COMMANDCOUNTER)
            count += 1
            mViewModel.callList()
            RemoteCommandViewModel.clearCounterValue()
            RemoteCommandViewModel.ressRacLimitCounter = 0
            visibleRemoteCommandBtnClick()
            showRangeLayout()
            // Engine stop uses the same result dialog as engine and AC start. All other commands
            // get CouldNotExecuteCmdDialog.
            if (commandName.equals(getString(R.string.remoteEngineStopCommand), true)) {
                ExecuteRemoteACStartStopCmdDialog(
                    activity,
                    findViewById(R.id.connection_progressBar_dash)
                ) { dialog ->
                    dialog.openControlsAndShowFaq(activity)
                }
            } else {
                CouldNotExecuteCmdDialog(
                    activity,
                    count, findViewById(R.id.connection_progressBar_dash)
                ) { dialog ->
                    dialog.openControlsAndShowFaq(activity)
                }
            }

            // This matches on the command name from the poll response, not on the commandName
            // field.
            when (pollCommandStatusResponse.commandName) {
                resources.getString(R.string.commandLampPostion) -> {
                    setLightIcon()
                }

                resources.getString(R.string.commandHazzard) -> {

                }

                resources.getString(R.string.lockVehicle) -> {
                    setLightIcon()
                }
            }
        }


    }


    /**
     * For each door, exactly one of the open and closed images is visible, chosen by that door's
     * flag.
     */
    private fun setDoorsStatus() {
        val nickName = SPUtil.getString(this, getString(R.string.spVehicleParentProductLine))
        if (leftFrontDoorOpenFlag) {
            findViewById<ImageView>(R.id.ivFLDoorClose).visibility = View.GONE
            findViewById<ImageView>(R.id.ivFLDoorOpen).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivFLDoorClose).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivFLDoorOpen).visibility = View.GONE
        }
        if (rightFrontDoorOpenFlag) {
            findViewById<ImageView>(R.id.ivFRDoorClose).visibility = View.GONE
            findViewById<ImageView>(R.id.ivFRDoorOpen).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivFRDoorClose).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivFRDoorOpen).visibility = View.GONE
        }

        if (leftRearDoorOpenFlag) {
            findViewById<ImageView>(R.id.ivRLDoorClose).visibility = View.GONE
            findViewById<ImageView>(R.id.ivRLDoorOpen).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivRLDoorClose).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivRLDoorOpen).visibility = View.GONE
        }

        if (rightRearDoorOpenFlag) {
            findViewById<ImageView>(R.id.ivRRDoorClose).visibility = View.GONE
            findViewById<ImageView>(R.id.ivRRDoorOpen).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivRRDoorClose).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivRRDoorOpen).visibility = View.GONE
        }
    }

    /**
     * The icon changes only when isViewVisible is false. While the view is visible the current
     * icon is left as it is.
     */
    private fun setGeoFenceIcon(isFenceSet: Boolean, isViewVisible: Boolean) {
        if (isFenceSet && !isViewVisible) {
            findViewById<ImageView>(R.id.ivGeoFence).setImageResource(R.drawable.ic_geofence_on_new)
        }
        if (!isFenceSet && !isViewVisible) {
            findViewById<ImageView>(R.id.ivGeoFence).setImageResource(R.drawable.ic_geofence_new)
        }
    }

    private fun setLightIcon() {

        if (approachLightsOn) {
            findViewById<ImageView>(R.id.ivLightPosition).setImageResource(R.drawable.ic_headlights_on)
        } else {
            findViewById<ImageView>(R.id.ivLightPosition).setImageResource(R.drawable.ic_headlights_off)
        }
        if (positionLightsOn) {
            findViewById<ImageView>(R.id.ivFog).setImageResource(R.drawable.ic_brakelights_on)
        } else {
            findViewById<ImageView>(R.id.ivFog).setImageResource(R.drawable.ic_brakelights_off)
        }


        if (isHazzardLightsOn) {
            findViewById<ImageView>(R.id.ivHazard).setImageResource(R.drawable.ic_hazard_on)
        } else {
            findViewById<ImageView>(R.id.ivHazard).setImageResource(R.drawable.ic_hazard_off)
        }

        // The combined lights state is on if any of hazard, position or approach lights is on.
        isLightsOn = isHazzardLightsOn || positionLightsOn || approachLightsOn

        // The main lights icon is updated only while the sub-controls layout is INVISIBLE. A GONE
        // or VISIBLE layout leaves the icon unchanged.
        if (isLightsOn) {
            if (findViewById<LinearLayout>(R.id.car_light_sub_controls_layout).visibility == View.INVISIBLE) findViewById<ImageView>(
                R.id.ivLights
            ).setImageResource(R.drawable.ic_lights_on_new)
        }

        if (!isLightsOn) {
            if (findViewById<LinearLayout>(R.id.car_light_sub_controls_layout).visibility == View.INVISIBLE) findViewById<ImageView>(
                R.id.ivLights
            ).setImageResource(R.drawable.ic_lights_new)
        }
    }

    var engineStartTime = ""
    private fun setSeekBarSettings(min: Int, max: Int, customSeekBar: LinearLayout) {
        tickSeekBarEngineStart = TickSeekBar.with(this)
            .min(min.toFloat())
            .max(max.toFloat())
            .min(2f)
            .progress(2f)
            .thumbColorStateList(resources.getColorStateList(R.color.colorWhite)) // set thumb color
            .thumbSize(20) // set thumb size
            .trackProgressColor(resources.getColor(R.color.btn_primary_color)) // set color of the progress on track
            .trackProgressSize(10) // set size of progressed track of the slider
            .trackBackgroundColor(resources.getColor(R.color.colorWhite)) // set background track color
            .trackBackgroundSize(7) // sets size of the background track
            .thumbTextPosition(2)
            .thumbTextColor(resources.getColor(R.color.colorWhite))
            .build()
        tickSeekBarEngineStart!!.customTickTexts(arrayOf("Text"))
        tickSeekBarEngineStart!!.layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        if (tickSeekBarEngineStart != null) {
            tickSeekBarEngineStart?.setOnSeekChangeListener(
                object : OnSeekChangeListener {
                    // Each drag step stores the progress as text in the view model, so a command
                    // sent mid-drag uses the latest value. It throws if the library passes null
                    // params.
                    override fun onSeeking(seekParams: SeekParams?) {
                        engineStartTime = seekParams!!.progress.toString()
                        RemoteCommandViewModel.engineStartTime = engineStartTime
                    }

                    override fun onStartTrackingTouch(seekBar: TickSeekBar?) {}

                    // On release the final progress is stored again and an analytics click event
                    // is sent.
                    override fun onStopTrackingTouch(seekBar: TickSeekBar?) {
                        engineStartTime = seekBar!!.progress.toString()
                        RemoteCommandViewModel.engineStartTime = engineStartTime
                        AnalyticsConstants.trackAnalyticsClickEvent(
                            "Alerts_Settings_Screen",
                            "high_speed_limit_slider",
                            "Alert Settings"
                        )
                    }
                })
        }
        // The seek bar is added to the given container each time this runs.
        customSeekBar.addView(tickSeekBarEngineStart!!)
    }

    /**
     * Runs only while the kyc_dialog preference is non-empty. The flag is cleared after the dialog
     * is shown, so later launches skip this check.
     */
    private fun setUpKycLogic() {
        val kycDialogStatus = SPUtil.getString(this, getString(R.string.kyc_dialog))
        if (!kycDialogStatus.isNullOrEmpty()) {
            val vid = SPUtil.getString(this, "VID")
            val gson = Gson()
            userDetailsResponse = gson.fromJson(
                SPUtil.getString(this, getString(R.string.spUserInfo)),
                UserDetailsResponse::class.java
            )
            userDetailsResponse.vehicles.forEach {
                // kycDone must be exactly false, so a vehicle whose kycDone is null never triggers
                // the dialog. Every vehicle matching the stored chassis number triggers it once
                // during this loop.
                if (it.kycDone == false && vid.equals(it.chassisNumber)) {
                    showKycDialog()
                    SPUtil.setString(this, getString(R.string.kyc_dialog), "")
                }
            }
        }
    }

}
