package com.peldera.pvcvp.controller.activities

import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.GestureDetector
import android.view.View
import android.view.animation.Animation
import android.widget.ProgressBar
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.PollCommandStatusResponse
import com.peldera.pvcvp.observer.RemoteCommandViewModel
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.GpsStatusDetector
import com.peldera.pvcvp.utils.dialog.CouldNotExecuteCmdDialog
import com.peldera.pvcvp.utils.dialog.ExecuteRemoteACStartStopCmdDialog
import com.peldera.pvcvp.utils.dialog.RemoteCommandExecutedDialog
import kotlinx.android.synthetic.main.activity_dashboard.*

// This file shows part of the DashboardActivity class. This part handles the
// result of a remote command: it polls the command status, updates the
// screen lights, AC and locks, and shows the matching dialogs.
// Members used here, declared in other parts:
// private fun connectionEstablishUpdatePercentage(percent: Int)
// private fun hideAcControls(view: View)
// private fun pollCommandElsePart(response: PollCommandStatusResponse)
// private fun reverseAnimation(animationView: LottieAnimationView)
// private fun setACIcon()
// private fun setLightIcon()
// private fun showAnimation(view: View, animation: Animation?)
// private fun showRangeLayout()
// fun visibleRemoteCommandBtnClick()
// private fun animateLocks()
class DashboardActivity : BusBaseActivity(), GestureDetector.OnGestureListener,
    GpsStatusDetector.GpsStatusDetectorCallBack {

    // Kept in the companion object, so these values are shared by every instance of the activity
    // and outlive any one of them.
    companion object {
        var remainingTimeCounter: CountDownTimer? = null
        var timerFlag: Boolean = false
    }

    // Null until the first poll response arrives, and reset to null after each success.
    private var handler: Handler? = null
    private var fadeOut: Animation? = null
    private var fadeIn: Animation? = null
    private var blink: Animation? = null
    private var isACOn = false
    private lateinit var mViewModel: RemoteCommandViewModel
    private var isHazzardLightsOn = false
    private var isEnginePowerOn = false
    private var approachLightsOn = false
    private var positionLightsOn = false
    // Copy of RemoteCommandViewModel.counterValue taken after each increment. It is both the shown
    // percentage and the poll count checked against the limits.
    private var counter = 0
    // Set before polling starts. The branches below match it against string resources, and an
    // empty value sends pending responses straight to pollCommandElsePart.
    var commandName: String = ""

    // Each poll response lands here. Pending work from the previous response is dropped first, so
    // only the newest response's delayed block runs. The handler is created only when none exists.
    private fun setDataCommand(response: PollCommandStatusResponse) {
        if (handler != null) {
            handler!!.removeCallbacksAndMessages(null)
        } else {
            handler = Handler()
        }
        Log.d("TAG_NEW123", "Counter Value  Dash = " + RemoteCommandViewModel.counterValue.toString())
        // The counter lives in RemoteCommandViewModel, so it is shared across calls. The local
        // copy taken after the increment is the value tested against the poll limits in the
        // pending branch.
        RemoteCommandViewModel.incrementCounter()
        counter = RemoteCommandViewModel.counterValue
        // The label and icon change at once, before the 1000 ms wait, so the screen shows the
        // command as running meanwhile.
        tv_connection_status_lbl.text="Executing Command.."
        iv_connection_status.setImageResource(R.drawable.sync_rm_cmd)
        // Status handling waits 1000 ms after the response. The timeout and failure paths add
        // another 1000 ms before acting, and the success path adds the same before its dialog.
        handler!!.postDelayed({
            // Status is lowercased before matching, so case does not matter. Any status other than
            // these three counts as still pending.
            when (response.status.toLowerCase()) {
                "success" -> {
                    Log.i(TAG, "____Success PollCommand Response $commandName")
                    // The bar is filled to COMMANDCOUNTER on success, whatever the poll count
                    // reached.
                    AppUtil.UpdatePercentage(this, AppConstants.COMMANDCOUNTER)
                    connectionEstablishUpdatePercentage(AppConstants.COMMANDCOUNTER)
                    Handler().postDelayed({
                        AppUtil.remotedismissDialog()
                        showRangeLayout()
                        // The handler is dropped after a success, so the next command starts with
                        // a fresh one. Timeout and failure clear its messages but keep it.
                        handler?.removeCallbacksAndMessages(null)
                        handler = null
                        // A health refresh only dismisses the dialog and shows the range layout.
                        // It skips the list reload, counter reset, result dialog and icon updates.
                        if (commandName.equals(getString(R.string.healthRefreshCommand), true).not()) {
                            mViewModel.callList()
                            // The counter and ressRacLimitCounter are reset so the next command's
                            // polling starts over from a cleared count.
                            RemoteCommandViewModel.clearCounterValue()
                            RemoteCommandViewModel.ressRacLimitCounter = 0
                            visibleRemoteCommandBtnClick()
                            // The result dialog closes itself and the remote dialog when its
                            // button is pressed.
                            RemoteCommandExecutedDialog(this@DashboardActivity, this@DashboardActivity.connection_progressBar_dash) { dialog ->
                                dialog.cancel()
                                AppUtil.remotedismissDialog()
                            }
                            when (commandName) {
                                resources.getString(R.string.remotelowbeamOn) -> {
                                    approachLightsOn = true
                                    setLightIcon()
                                    left_light_1.setProgress(0, 100, 300)
                                    right_light_1.setProgress(0, 100, 300)
                                }
                                resources.getString(R.string.remotelowbeamOff) -> {
                                    approachLightsOn = false
                                    setLightIcon()
                                    // Runs the same light progress as the On case in reverse, from
                                    // 100 back to 0.
                                    left_light_1.setProgress(100, 0, 300)
                                    right_light_1.setProgress(100, 0, 300)
                                }
                                resources.getString(R.string.positionLampOn) -> {
                                    positionLightsOn = true
                                    llBottomPositionLight.visibility = View.VISIBLE
                                    llTopPositionLight.visibility = View.VISIBLE
                                    setLightIcon()
                                }
                                resources.getString(R.string.positionLampOff) -> {
                                    positionLightsOn = false
                                    llBottomPositionLight.visibility = View.GONE
                                    llTopPositionLight.visibility = View.GONE
                                    setLightIcon()
                                }
                                resources.getString(R.string.hazardLampOn) -> {
                                    isHazzardLightsOn = true
                                    llBottomBlinkersLight.visibility = View.VISIBLE
                                    llTopBlinkersLight.visibility = View.VISIBLE
                                    // The same blink animation is started on all four indicator
                                    // views so they flash together.
                                    ivBottomLeftLight.startAnimation(blink)
                                    ivBottomRightLight.startAnimation(blink)
                                    ivTopLeftLight.startAnimation(blink)
                                    ivTopRightLight.startAnimation(blink)
                                    setLightIcon()
                                }
                                resources.getString(R.string.hazardLampOff) -> {
                                    isHazzardLightsOn = false
                                    llTopBlinkersLight.visibility = View.GONE
                                    llBottomBlinkersLight.visibility = View.GONE
                                    setLightIcon()
                                }
                                // The cooling animation loops for 7000 ms while the lock and
                                // signal views are faded out. After that the animation is hidden,
                                // the AC icon is set, and both views fade back in.
                                resources.getString(R.string.startAc) -> {
                                    isACOn = true
                                    if (cooling.visibility == View.GONE) {
                                        cooling.visibility = View.VISIBLE
                                    }
                                    cooling.playAnimation()
                                    cooling.loop(true)
                                    showAnimation(la_car_lock_unlock, fadeOut)
                                    showAnimation(iv_signal, fadeOut)
                                    hideAcControls(ll_pre_cooling_layout)
                                    Handler().postDelayed({
                                        cooling.cancelAnimation()
                                        cooling.visibility = View.GONE
                                        // The flag is set again inside the delayed block, so
                                        // setACIcon sees it as on even if it changed during the
                                        // 7000 ms.
                                        isACOn = true
                                        setACIcon()
                                        showAnimation(la_car_lock_unlock, fadeIn)
                                        showAnimation(iv_signal, fadeIn)                                    }, 7000)
                                }
                                resources.getString(R.string.stopAc) -> {
                                    isACOn = false
                                    showAnimation(cooling, fadeOut)
                                    // The cooling animation is reversed only if it is still
                                    // running, for example when the stop arrives inside the 7000
                                    // ms start window.
                                    if (cooling.isAnimating) {
                                        reverseAnimation(cooling)
                                    }
                                    // The lock view is brought back only when it is gone, as it is
                                    // while the AC start animation has it faded out.
                                    if (la_car_lock_unlock.visibility == View.GONE) animateLocks()
                                    hideAcControls(ll_pre_cooling_layout)
                                    setACIcon()
                                }
                                resources.getString(R.string.valetEnable) -> {
                                }
                                resources.getString(R.string.valetDisable) -> {
                                }
                                resources.getString(R.string.unlockVehicle) -> {
                                    la_car_lock_unlock.playAnimation()
                                }
                                resources.getString(R.string.lockVehicle) -> {
                                    reverseAnimation(la_car_lock_unlock)
                                }
                                resources.getString(R.string.remoteHonk) -> {
                                    ivHorn.setImageResource(R.drawable.ico_horn_on)
                                    la_horn.playAnimation()
                                }
                                resources.getString(R.string.remoteEngineStartCommand) -> {
                                    isEnginePowerOn = true
                                    ivEngineStart.setImageResource(R.drawable.ic_engine_power_off)
                                }
                            }
                        }
                    }, 1000)
                }
                "timed out" -> {
                    Log.i(TAG, "____Timeout PollCommand Response $commandName")
                    Handler().postDelayed({
                        AppUtil.remotedismissDialog()
                        // Pending callbacks are cleared but the handler is kept, unlike the
                        // success path.
                        handler?.removeCallbacksAndMessages(null)
                        // For engine start and AC start the counter reset, button restore and
                        // dialog are deferred to the later block below. Every other command is
                        // handled at once.
                        if (commandName.equals(getString(R.string.remoteEngineStartCommand), true).not() &&
                            commandName.equals(getString(R.string.startAcCommand), true).not()) {
                            mViewModel.callList()
                            RemoteCommandViewModel.clearCounterValue()

                            visibleRemoteCommandBtnClick()
                            RemoteCommandViewModel.ressRacLimitCounter = 0
                            AppUtil.UpdatePercentage(this@DashboardActivity,
                                AppConstants.COMMANDCOUNTER)
                            connectionEstablishUpdatePercentage(AppConstants.COMMANDCOUNTER)
                            val gifImageView: ProgressBar =
                                this@DashboardActivity.connection_progressBar_dash

                            // An engine stop that times out gets the AC start/stop dialog. Every
                            // other command gets the could-not-execute dialog.
                            if (commandName.equals(getString(R.string.remoteEngineStopCommand),
                                    true)
                            ) {
                                ExecuteRemoteACStartStopCmdDialog(this@DashboardActivity,
                                    gifImageView,
                                    onButtonClicked = { dialog ->
                                        dialog.cancel()
                                        AppUtil.remotedismissDialog()
                                    })
                            } else {
                                CouldNotExecuteCmdDialog(this@DashboardActivity,
                                    1,
                                    gifImageView, onButtonClicked = { dialog ->
                                        dialog.cancel()
                                        AppUtil.remotedismissDialog()
                                    })
                            }
                            // This match uses the command name from the response, not commandName,
                            // so its keys differ from the other branches.
                            when (response.commandName) {
                                resources.getString(R.string.commandLampPostion) -> {
                                    setLightIcon()
                                }
                                resources.getString(R.string.commandHazzard) -> {
                                }
                                resources.getString(R.string.lockVehicle) -> {
                                    setLightIcon()
                                }
                            }
                        } else {
                            // Engine start and AC start get a longer wait before their timeout
                            // dialog. For AC start the dialog appears 1000 + 1000 + 4000 = 6000 ms
                            // after this method is called; for engine start it appears after 3500
                            // ms.
                            val limitOfExecution =
                            if (commandName.equals(getString(R.string.startAcCommand), true)) 4000L else 1500L

                            Handler().postDelayed({
                                mViewModel.callList()
                                RemoteCommandViewModel.clearCounterValue()

                                visibleRemoteCommandBtnClick()
                                RemoteCommandViewModel.ressRacLimitCounter = 0
                                AppUtil.UpdatePercentage(this@DashboardActivity,
                                    AppConstants.COMMANDCOUNTER)
                                // The percentage view is made non-clickable once the timeout
                                // result is final, so it cannot be tapped while the dialog is up.
                                Update_status_percentage.isClickable = false
                                connectionEstablishUpdatePercentage(AppConstants.COMMANDCOUNTER)
                                val gifImageView: ProgressBar =
                                    this@DashboardActivity.connection_progressBar_dash

                                if (commandName.equals(getString(R.string.remoteEngineStopCommand),
                                        true)
                                ) {
                                    ExecuteRemoteACStartStopCmdDialog(this@DashboardActivity,
                                        gifImageView,
                                        onButtonClicked = { dialog ->
                                            dialog.cancel()
                                            AppUtil.remotedismissDialog()
                                        })
                                } else {
                                    CouldNotExecuteCmdDialog(this@DashboardActivity,
                                        1,
                                        gifImageView, onButtonClicked = { dialog ->
                                            dialog.cancel()
                                            AppUtil.remotedismissDialog()
                                        })
                                }
                            }, limitOfExecution)
                        }
                    }, 1000)
                }
                "failure" -> {
                    Log.i(TAG, "____Failure PollCommand RESPONSE $commandName")
                    Handler().postDelayed({
                        AppUtil.remotedismissDialog()
                        // The error code picks the dialog. ERROR_CODE_010 shows the AC start/stop
                        // dialog; ERROR_CODE_000 and any other code show the could-not-execute
                        // dialog.
                        when (response.errorCode) {
                            AppConstants.ERROR_CODE_000 -> {
                                val gifImageView: ProgressBar =
                                    this@DashboardActivity.connection_progressBar_dash
                                handler?.removeCallbacksAndMessages(null)
                                Handler().postDelayed({
                                    mViewModel.callList()
                                    RemoteCommandViewModel.clearCounterValue()
                                    visibleRemoteCommandBtnClick()
                                    RemoteCommandViewModel.ressRacLimitCounter = 0
                                    AppUtil.UpdatePercentage(
                                        this@DashboardActivity,
                                        AppConstants.COMMANDCOUNTER
                                    )
                                    // Same as the timeout path: the percentage view is locked once
                                    // the failure is final.
                                    Update_status_percentage.isClickable = false
                                    connectionEstablishUpdatePercentage(AppConstants.COMMANDCOUNTER)

                                    CouldNotExecuteCmdDialog(this@DashboardActivity,
                                        1,
                                        gifImageView, onButtonClicked = { dialog ->
                                            dialog.cancel()
                                            AppUtil.remotedismissDialog()
                                        })
                                    when (commandName) {
                                        resources.getString(R.string.commandLampPostion) -> {
                                            setLightIcon()
                                            positionLightsOn = true
                                        }
                                        resources.getString(R.string.positionLampOn) -> {
                                            setLightIcon()
                                        }
                                        resources.getString(R.string.hazardLampOn) -> {
                                            isHazzardLightsOn = true
                                            setLightIcon()
                                            ivBottomLeftLight.startAnimation(blink)
                                            ivBottomRightLight.startAnimation(blink)
                                            ivTopLeftLight.startAnimation(blink)
                                            ivTopRightLight.startAnimation(blink)
                                        }
                                        // On failure the flag is set to the opposite of what the
                                        // command asked for, so the light icon keeps showing the
                                        // state before the command.
                                        resources.getString(R.string.remotelowbeamOn) -> {
                                            approachLightsOn = false
                                            setLightIcon()
                                        }
                                        resources.getString(R.string.remotelowbeamOff) -> {
                                            approachLightsOn = true
                                            setLightIcon()
                                        }
                                        // A failed AC start leaves the AC icon off; a failed stop
                                        // below leaves it on.
                                        resources.getString(R.string.startAc) -> {
                                            isACOn = false
                                            setACIcon()
                                        }
                                        resources.getString(R.string.stopAc) -> {
                                            isACOn = true
                                            setACIcon()
                                        }
                                        resources.getString(R.string.valetEnable) -> {
                                        }
                                        resources.getString(R.string.valetDisable) -> {
                                        }
                                        resources.getString(R.string.healthRefreshCommand) -> {
                                        }
                                        resources.getString(R.string.unlockVehicle) -> {
                                            la_car_lock_unlock.playAnimation()
                                        }
                                        resources.getString(R.string.lockVehicle) -> {
                                            reverseAnimation(la_car_lock_unlock)
                                        }
                                        resources.getString(R.string.remoteHonk) -> {
                                            ivHorn.setImageResource(R.drawable.ico_horn_on)
                                        }
                                        resources.getString(R.string.remoteHazardftp) ->{
                                        }
                                        // A failed engine start puts the power flag and icon back
                                        // to the engine-off state.
                                        resources.getString(R.string.remoteEngineStartCommand) -> {
                                            isEnginePowerOn = false
                                            ivEngineStart.setImageResource(R.drawable.ic_engine_power_on)
                                        }
                                    }
                                }, 1000)
                            }
                            AppConstants.ERROR_CODE_010 -> {
                                handler?.removeCallbacksAndMessages(null)
                                Handler().postDelayed({
                                    mViewModel.callList()
                                    RemoteCommandViewModel.clearCounterValue()
                                    visibleRemoteCommandBtnClick()
                                    RemoteCommandViewModel.ressRacLimitCounter = 0
                                    AppUtil.UpdatePercentage(
                                        this@DashboardActivity,
                                        AppConstants.COMMANDCOUNTER
                                    )
                                    Update_status_percentage.isClickable = false
                                    connectionEstablishUpdatePercentage(AppConstants.COMMANDCOUNTER)
                                    val gifImageView: ProgressBar =
                                        this@DashboardActivity.connection_progressBar_dash
                                    ExecuteRemoteACStartStopCmdDialog(
                                        this@DashboardActivity,
                                        gifImageView,
                                        onButtonClicked = { dialog ->
                                            dialog.cancel()
                                            AppUtil.remotedismissDialog()
                                        })
                                    when (commandName) {
                                        resources.getString(R.string.commandLampPostion) -> {
                                            setLightIcon()
                                            positionLightsOn = true
                                        }
                                        resources.getString(R.string.positionLampOn) -> {
                                            setLightIcon()
                                        }
                                        resources.getString(R.string.hazardLampOn) -> {
                                            isHazzardLightsOn = true
                                            setLightIcon()
                                            ivBottomLeftLight.startAnimation(blink)
                                            ivBottomRightLight.startAnimation(blink)
                                            ivTopLeftLight.startAnimation(blink)
                                            ivTopRightLight.startAnimation(blink)
                                        }
                                        // Same as the ERROR_CODE_000 branch: the light flag is set
                                        // opposite to the requested state so the icon does not
                                        // change.
                                        resources.getString(R.string.remotelowbeamOn) -> {
                                            approachLightsOn = false
                                            setLightIcon()
                                        }
                                        resources.getString(R.string.remotelowbeamOff) -> {
                                            approachLightsOn = true
                                            setLightIcon()
                                        }
                                        // A failed AC start leaves the AC icon off; a failed stop
                                        // below leaves it on.
                                        resources.getString(R.string.startAc) -> {
                                            isACOn = false
                                            setACIcon()
                                        }
                                        resources.getString(R.string.stopAc) -> {
                                            isACOn = true
                                            setACIcon()
                                        }
                                        resources.getString(R.string.valetEnable) -> {
                                        }
                                        resources.getString(R.string.valetDisable) -> {
                                        }
                                        resources.getString(R.string.healthRefreshCommand) -> {
                                        }
                                        resources.getString(R.string.unlockVehicle) -> {
                                            la_car_lock_unlock.playAnimation()
                                        }
                                        resources.getString(R.string.lockVehicle) -> {
                                            println("_____LOCK PASSIVE")
                                            reverseAnimation(la_car_lock_unlock)
                                        }
                                        resources.getString(R.string.remoteHonk) -> {
                                            ivHorn.setImageResource(R.drawable.ico_horn_on)
                                        }
                                        resources.getString(R.string.remoteHazardftp) ->{
                                        }
                                        // The engine flag and icon return to the power-on button
                                        // shown before the start command.
                                        resources.getString(R.string.remoteEngineStartCommand) -> {
                                            isEnginePowerOn = false
                                            ivEngineStart.setImageResource(R.drawable.ic_engine_power_on)
                                        }
                                    }

                                }, 1000)
                            }
                            else -> {
                                handler?.removeCallbacksAndMessages(null)
                                Log.d(TAG, "failure PollCommand ELSE PART")
                                Handler().postDelayed({
                                    mViewModel.callList()
                                    RemoteCommandViewModel.clearCounterValue()
                                    visibleRemoteCommandBtnClick()
                                    RemoteCommandViewModel.ressRacLimitCounter = 0
                                    AppUtil.UpdatePercentage(
                                        this@DashboardActivity,
                                        AppConstants.COMMANDCOUNTER
                                    )
                                    Update_status_percentage.isClickable = false
                                    connectionEstablishUpdatePercentage(AppConstants.COMMANDCOUNTER)
                                    val gifImageView: ProgressBar =
                                        this@DashboardActivity.connection_progressBar_dash
                                    CouldNotExecuteCmdDialog(
                                        this@DashboardActivity,
                                        1,
                                        gifImageView, onButtonClicked = { dialog ->
                                            dialog.cancel()
                                            AppUtil.remotedismissDialog()
                                        })
                                    when (commandName) {
                                        resources.getString(R.string.commandLampPostion) -> {
                                            setLightIcon()
                                            positionLightsOn = true
                                        }
                                        resources.getString(R.string.positionLampOn) -> {
                                            setLightIcon()
                                        }
                                        resources.getString(R.string.hazardLampOn) -> {
                                            isHazzardLightsOn = true
                                            setLightIcon()
                                            ivBottomLeftLight.startAnimation(blink)
                                            ivBottomRightLight.startAnimation(blink)
                                            ivTopLeftLight.startAnimation(blink)
                                            ivTopRightLight.startAnimation(blink)
                                        }
                                        // Same as the ERROR_CODE_000 branch: the light flag is set
                                        // opposite to the requested state so the icon does not
                                        // change.
                                        resources.getString(R.string.remotelowbeamOn) -> {
                                            approachLightsOn = false
                                            setLightIcon()
                                        }
                                        resources.getString(R.string.remotelowbeamOff) -> {
                                            approachLightsOn = true
                                            setLightIcon()
                                        }
                                        // A failed AC start leaves the AC icon off; a failed stop
                                        // below leaves it on.
                                        resources.getString(R.string.startAc) -> {
                                            isACOn = false
                                            setACIcon()
                                        }
                                        resources.getString(R.string.stopAc) -> {
                                            isACOn = true
                                            setACIcon()
                                        }
                                        resources.getString(R.string.valetEnable) -> {
                                        }
                                        resources.getString(R.string.valetDisable) -> {
                                        }
                                        resources.getString(R.string.healthRefreshCommand) -> {
                                        }
                                        resources.getString(R.string.unlockVehicle) -> {
                                            println("_____unlock PASSIVE")
                                            la_car_lock_unlock.playAnimation()
                                        }
                                        resources.getString(R.string.lockVehicle) -> {
                                            println("_____LOCK PASSIVE")
                                            reverseAnimation(la_car_lock_unlock)
                                        }
                                        resources.getString(R.string.remoteHonk) -> {
                                            println("_____HONK PASSIVE")
                                            ivHorn.setImageResource(R.drawable.ico_horn_on)

                                        }
                                        resources.getString(R.string.remoteHazardftp) ->{

                                        }
                                        // The engine flag and icon return to the power-on button
                                        // shown before the start command.
                                        resources.getString(R.string.remoteEngineStartCommand) -> {
                                            isEnginePowerOn = false
                                            ivEngineStart.setImageResource(R.drawable.ic_engine_power_on)
                                        }
                                    }

                                }, 1000)
                            }
                        }
                    }, 1000)

                }
                else -> {
                    // With no command name there is no limit to check, so the response goes
                    // straight to pollCommandElsePart.
                    if (commandName.isNotEmpty()) {
                        if (commandName.equals(getString(R.string.remoteEngineStartCommand), true) ||
                            commandName.equals(getString(R.string.startAcCommand), true)) {
                            // Engine start and AC start poll until the counter equals
                            // ressRacLimitCounter instead of COMMANDCOUNTER. On the response where
                            // they match, polling stops and pollCommandElsePart takes over.
                            if (counter.equals(RemoteCommandViewModel.ressRacLimitCounter).not()) {
                                Log.i(TAG, "Else PollCommand IF $commandName")
                                AppUtil.UpdatePercentage(this@DashboardActivity, counter)
                                connectionEstablishUpdatePercentage(counter)
                                // A new poll is sent only when the response carries a correlation
                                // id. With a null or empty id no poll is sent and
                                // pollCommandElsePart is not called, so this response ends here.
                                response.correlationId.let {
                                    if(it.isNullOrEmpty().not()) {
                                        mViewModel.callPollRemoteCommand(this@DashboardActivity,
                                        response.correlationId)
                                    }
                                }
                            } else {
                                pollCommandElsePart(response)
                            }
                        } else {
                            // All other commands stop polling once the counter reaches
                            // COMMANDCOUNTER. Until then the same counter is shown as the
                            // connection percentage, so the bar rises by one per response.
                            if (counter.equals(AppConstants.COMMANDCOUNTER).not()) {
                                Log.i(TAG, "Else PollCommand IF $commandName")
                                AppUtil.UpdatePercentage(this@DashboardActivity, counter)
                                connectionEstablishUpdatePercentage(counter)
                                response.correlationId.let {
                                    if(it.isNullOrEmpty().not()) {
                                        mViewModel.callPollRemoteCommand(this@DashboardActivity,
                                            response.correlationId)
                                    }
                                }
                            } else {
                                pollCommandElsePart(response)
                            }
                        }
                    } else {
                        pollCommandElsePart(response)

                    }
                }
            }
        }, 1000)
    }
}
