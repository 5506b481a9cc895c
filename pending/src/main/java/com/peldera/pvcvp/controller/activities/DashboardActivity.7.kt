package com.peldera.pvcvp.controller.activities

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Intent
import android.os.CountDownTimer
import android.os.Handler
import android.view.GestureDetector
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.sinaseyfi.advancedcardview.AdvancedCardView
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.ExecuteCommandBody
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.valetmode.ValetModeActivity
import com.peldera.pvcvp.model.PollCommandStatusResponse
import com.peldera.pvcvp.observer.RemoteCommandViewModel
import com.peldera.pvcvp.services.RemoteCommandsService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.GpsStatusDetector
import com.peldera.pvcvp.utils.dialog.CouldNotExecuteCmdDialog
import com.peldera.pvcvp.utils.dialog.ExecuteRemoteACStartStopCmdDialog
import com.peldera.pvcvp.utils.dialog.FAQsBottomSheet
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.views.CustomProgressImageView

import kotlin.math.abs

class DashboardActivity : BusBaseActivity(),
    GestureDetector.OnGestureListener, GpsStatusDetector.GpsStatusDetectorCallBack {
    private var doubleBackToExitPressedOnce: Boolean = false

    private lateinit var mViewModel: RemoteCommandViewModel
    private var scanDownAnim: Animation? = null
    private var isDiagnosisStarted: Boolean = false
    private var isACOn: Boolean = false
    private  var commandName: String = ""
    private var show: Animation? = null
    private var handler: Handler? = null

    private var diagnosisReportList: ArrayList<HashMap<String, Any>>? = null

    /**
     * These live in the companion object, so they are shared by every instance of the activity and
     * persist across recreation.
     */
    companion object {
        var remainingTimeCounter: CountDownTimer? = null
        var timerFlag: Boolean = false
    }

    /**
     * Ids mapped to an empty block are consumed here with no action.
     */
    private val mClick = View.OnClickListener { v ->
        when (v.id) {
            R.id.la_front_trunk_lock_unlock, R.id.la_back_trunk_lock_unlock, R.id.la_car_lock_unlock ->
                mClick_openValetMode(this)

            R.id.ivMyCarLocationMapView -> {}
            R.id.img_community_help_request_btn -> mClick_showCommunityHelp(this)
            R.id.bookmark_img -> {}
            R.id.imm_decline -> mClick_showDeclineHelp(this)
            R.id.img_undo_btn -> {}
            R.id.savingsLayout -> {}
            R.id.enableDisableLayout -> {}
            R.id.remote_ignition_layout -> mClick_callRemoteCommand(this)
            R.id.txtCallRemoteCommandAgain -> mClick_callRemoteCommandAgain(this)
            R.id.txtCheckStatus -> {}
            R.id.tryRemoteAgain -> mClick_callRemoteCommand(this)
        }
    }

    private fun pollCommandElsePart(response: PollCommandStatusResponse) {
        // The result is shown one second after the poll response. The pending callbacks on handler
        // are then cleared, so no further status poll runs after the final outcome.
        Handler().postDelayed({
            AppUtil.remotedismissDialog()
            if (handler != null) {
                handler!!.removeCallbacksAndMessages(null)
            }
            // Engine start, engine stop and AC start compare case-insensitively against the
            // locally stored commandName. The icon updates below match on response.commandName
            // exactly.
            if (commandName.equals(
                    getString(R.string.remoteEngineStartCommand),
                    ignoreCase = true
                )
                || commandName.equals(getString(R.string.startAcCommand), ignoreCase = true)
                || commandName.equals(
                    getString(R.string.remoteEngineStopCommand),
                    ignoreCase = true
                )
            ) {
                AppUtil.UpdatePercentage(
                    this@DashboardActivity,
                    RemoteCommandViewModel.ressRacLimitCounter
                )
                connectionEstablishUpdatePercentage(RemoteCommandViewModel.ressRacLimitCounter)
                showRangeLayout()
                mViewModel.callList()
                // The counters are reset only after both percentage updates above have read
                // ressRacLimitCounter. Resetting earlier would make the UI show zero.
                RemoteCommandViewModel.clearCounterValue()
                RemoteCommandViewModel.ressRacLimitCounter = 0
                visibleRemoteCommandBtnClick()
                // The AC/engine outcome dialog's callback opens the controls before showing the
                // FAQ sheet. The generic failure dialog only shows the sheet.
                ExecuteRemoteACStartStopCmdDialog(this@DashboardActivity, findViewById<ProgressBar>(R.id.connection_progressBar_dash)) {
                    openControls()
                    val ser = FAQsBottomSheet()
                    ser.show(supportFragmentManager, ser.tag)
                }

            } else {
                AppUtil.UpdatePercentage(
                    this@DashboardActivity,
                    AppConstants.COMMANDCOUNTER
                )
                connectionEstablishUpdatePercentage(AppConstants.COMMANDCOUNTER)
                showRangeLayout()
                mViewModel.callList()
                RemoteCommandViewModel.clearCounterValue()
                RemoteCommandViewModel.ressRacLimitCounter = 0
                visibleRemoteCommandBtnClick()
                // Both branches run the same reset sequence: percentage, range layout, list
                // refresh, counter reset, button state. Only the dialog differs.
                CouldNotExecuteCmdDialog(this@DashboardActivity, 1, findViewById<ProgressBar>(R.id.connection_progressBar_dash)) {
                    val ser = FAQsBottomSheet()
                    ser.show(supportFragmentManager, ser.tag)
                }
            }

            // The hazard branch changes no icon. It only stops the later branches from being
            // tested for that command.
            if (response.commandName == resources.getString(R.string.commandLampPostion)) {
                setLightIcon()
            } else if (response.commandName == resources.getString(R.string.commandHazzard)) {
            } else if (response.commandName == resources.getString(R.string.commandstartaccommand)) {
                findViewById<ImageView>(R.id.ivFan).setImageResource(R.drawable.ic_fan_on)
            } else if (response.commandName == resources.getString(R.string.commandstopaccommand)) {
                findViewById<ImageView>(R.id.ivFan).setImageResource(R.drawable.ic_fan)
            } else if (response.commandName == resources.getString(R.string.lockVehicle)) {
                setLightIcon()
            }
        }, 1000)
    }

    private fun openControls() {
        loadControls()
        // The lock animation runs only when the lock view is GONE, so opening controls again does
        // not replay it.
        if (findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).visibility == View.GONE)
            animateLocks()
        findViewById<RelativeLayout>(R.id.sync).visibility = View.VISIBLE

        findViewById<LottieAnimationView>(R.id.la_car_lock_unlock)
            .setOnClickListener(mClick)

        findViewById<LinearLayout>(R.id.car_light_sub_controls_layout).apply {
            hideLightControls(this)
        }

        findViewById<LinearLayout>(R.id.car_geo_fence_controls_layout).apply {
            hideGeofenceControls(this)
        }

        findViewById<LinearLayout>(R.id.car_updated_geo_fence_controls_layout).apply {
            hideGeofenceControls(this)
        }

        findViewById<LinearLayout>(R.id.ll_pre_cooling_layout).apply {
            hideAcControls(this)
        }

        findViewById<LinearLayout>(R.id.car_valet_controls_layout).apply {
            hideValetModeControls(this)
        }
    }

    private fun setACIcon() {
        // The icon reflects both AC state and whether the pre-cooling panel is open. When the
        // panel is GONE, none of the four cases match and the icon is left unchanged.
        if (isACOn && findViewById<LinearLayout>(R.id.ll_pre_cooling_layout).visibility == View.VISIBLE) {
            findViewById<ImageView>(R.id.ivFan).setImageResource(R.drawable.ic_fan_on_selected)

        }
        if (isACOn && findViewById<LinearLayout>(R.id.ll_pre_cooling_layout).visibility == View.INVISIBLE) {
            findViewById<ImageView>(R.id.ivFan).setImageResource(R.drawable.ic_fan_on)

        }

        if (isACOn.not() && findViewById<LinearLayout>(R.id.ll_pre_cooling_layout).visibility == View.VISIBLE) {
            findViewById<ImageView>(R.id.ivFan).setImageResource(R.drawable.ic_fan_selected)

        }
        if (isACOn.not() && findViewById<LinearLayout>(R.id.ll_pre_cooling_layout).visibility == View.INVISIBLE) {
            findViewById<ImageView>(R.id.ivFan).setImageResource(R.drawable.ic_fan)


        }

    }

    private fun resetVlProgress(activity: DashboardActivity) {
        activity.findViewById<CustomProgressImageView>(R.id.vlImage).setProgress(0, 100, 1200)
    }

    private fun onDiagnosisTick(activity: DashboardActivity, delayHandler: Handler, i: Int) {
        if (activity.isDiagnosisStarted) {
            activity.findViewById<CustomProgressImageView>(R.id.vlImage).setProgress(100, 0, 1200)
            activity.findViewById<LinearLayout>(R.id.scanView)
                .startAnimation(activity.scanDownAnim)
            activity.findViewById<LinearLayout>(R.id.scanView).visibility = View.GONE

            // The started flag is checked again inside the delayed block because diagnosis may
            // have been stopped during the one-second wait. Each branch clears the flag once it
            // has shown its result.
            delayHandler.postDelayed({
                val maxSuccessClick = 2
                // Only the pass with i == 2 shows the report. Any other pass re-runs diagnostics
                // with 2 after 300 ms, so a run always finishes on its second pass.
                if (i == maxSuccessClick) {
                    // diagnosisReportList must be non-null by the final pass. An empty list takes
                    // the "no report" path.
                    if (activity.diagnosisReportList!!.size > 0) {
                        if (activity.isDiagnosisStarted) {
                            activity.findViewById<LottieAnimationView>(R.id.la_front_trunk_lock_unlock).visibility =
                                View.GONE
                            activity.findViewById<LottieAnimationView>(R.id.la_back_trunk_lock_unlock).visibility =
                                View.GONE
                            // The report panel is toggled only while it is INVISIBLE, so a
                            // repeated final pass does not toggle it back off.
                            if (activity.findViewById<RelativeLayout>(R.id.diagnostics_report_layout).visibility == View.INVISIBLE) {
                                AppUtil.toggleView(activity.findViewById<RelativeLayout>(R.id.diagnostics_report_layout))
                                // The stored flag is upper-cased, so any casing of "true" shows
                                // the DTC report row. Every other value hides it.
                                val toggoleVesion =
                                    SPUtil.getString(
                                        activity,
                                        activity.getString(R.string.spVersionCheck)
                                    ).toString()
                                        .uppercase()
                                if (toggoleVesion == "TRUE") {
                                    activity.findViewById<LinearLayout>(R.id.llDTCViewReportLayout).visibility =
                                        View.VISIBLE
                                } else {
                                    activity.findViewById<LinearLayout>(R.id.llDTCViewReportLayout).visibility =
                                        View.GONE
                                }
                            }
                            activity.isDiagnosisStarted = false
                        }
                    } else {
                        if (activity.isDiagnosisStarted) {
                            activity.findViewById<LottieAnimationView>(R.id.la_front_trunk_lock_unlock).visibility =
                                View.GONE
                            activity.findViewById<LottieAnimationView>(R.id.la_back_trunk_lock_unlock).visibility =
                                View.GONE
                            if (activity.findViewById<RelativeLayout>(R.id.diagnostics_report_layout).visibility == View.INVISIBLE) {
                                AppUtil.toggleView(activity.findViewById<RelativeLayout>(R.id.diagnostics_report_layout))
                            }
                            activity.findViewById<TextView>(R.id.text_no_report).visibility =
                                View.VISIBLE
                            activity.findViewById<RecyclerView>(R.id.diagnostics_report_list).visibility =
                                View.GONE
                            activity.findViewById<TextView>(R.id.talk_to_expert_btn).visibility =
                                View.GONE
                            activity.findViewById<LinearLayout>(R.id.lin_bottom_msg).visibility =
                                View.GONE
                            activity.isDiagnosisStarted = false
                        }
                    }

                } else {

                    if (activity.isDiagnosisStarted) {
                        Handler().postDelayed({
                            activity.runDiagnostics(2)

                        }, 300)
                    }
                }

            }, 1000)
        }
    }

    /**
     * Every control panel is collapsed and the nav icon highlights are cleared before placing the
     * support call. The dashboard is then reset when the user returns.
     */
    private fun mClick_onHelpConfirmed(activity: DashboardActivity, customDialog: Dialog) {
        AnalyticsConstants.trackAnalyticsClickEvent(
            "Dashboard_Screen",
            "call",
            "Help"
        )
        customDialog.dismiss()
        activity.stopDiagnosisAnimation()
        activity.findViewById<LinearLayout>(R.id.car_light_sub_controls_layout).apply {
            hideLightControls(this)
        }
        activity.findViewById<LinearLayout>(R.id.car_geo_fence_controls_layout).apply {
            hideGeofenceControls(this)
        }

        activity.findViewById<LinearLayout>(R.id.car_updated_geo_fence_controls_layout).apply {
            hideGeofenceControls(this)
        }

        activity.findViewById<LinearLayout>(R.id.ll_pre_cooling_layout).apply {
            hideAcControls(this)
        }

        activity.findViewById<LinearLayout>(R.id.car_valet_controls_layout).apply {
            hideValetModeControls(this)
        }


        activity.findViewById<ImageView>(R.id.track_my_car).background = null
        activity.findViewById<ImageView>(R.id.fuel_stations).background = null
        activity.findViewById<ImageView>(R.id.notifications).background = null
        AppUtil.callingIntent(activity, AppConstants.CUSTOMERCARE)
    }

    private fun mClick_onHelpCancelled(customDialog: Dialog) {
        AnalyticsConstants.trackAnalyticsClickEvent(
            "Dashboard_Screen",
            "cancel",
            "Help"
        )
        customDialog.dismiss()
    }


    private fun mClick_onImmobiliseConfirmed(activity: DashboardActivity, customDialog: Dialog) {
        customDialog.dismiss()
        activity.startActivity(Intent(activity, ImmobiliseActivity::class.java))
        // The transition must follow startActivity directly to apply to this switch. finish
        // removes the dashboard from the back stack.
        activity.overridePendingTransition(R.anim.slide_up_animation, R.anim.slide_down_animation)
        activity.finish()
    }

    private fun mClick_openValetMode(activity: DashboardActivity) {
        activity.startActivity(Intent(activity, ValetModeActivity::class.java))
    }


    private fun mClick_callRemoteCommand(activity: DashboardActivity) {
        // The command sent is the last commandName stored on the activity. The retry click sends
        // the same command.
        RemoteCommandsService().callExecuteRemoteCommand(activity, ExecuteCommandBody(), activity.commandName)
    }

    private fun mClick_callRemoteCommandAgain(activity: DashboardActivity) {
        RemoteCommandsService().callExecuteRemoteCommand(activity, ExecuteCommandBody(), activity.commandName)
    }

    /**
     * All three PIN dialog callbacks dismiss and then run the command without a PIN.
     */
    private fun pinDialog_onAccepted(activity: DashboardActivity, dialog: Dialog) {
        dialog.dismiss()
        activity.executeCommandWithoutPin()
    }

    private fun pinDialog_onAcceptedAgain(activity: DashboardActivity, dialog: Dialog) {
        dialog.dismiss()
        activity.executeCommandWithoutPin()
    }

    private fun pinDialog_onAcceptedLast(activity: DashboardActivity, dialog: Dialog) {
        dialog.dismiss()
        activity.executeCommandWithoutPin()
    }


    /**
     * The connection status is requested before the dialog is dismissed.
     */
    private fun mClick_checkConnectedStatus(activity: DashboardActivity, dialog: Dialog) {
        RemoteCommandsService().onlyCallGetConnectedStatus(activity)
        dialog.dismiss()

    }

    private fun mClick_showCommunityHelp(activity: DashboardActivity) {
        activity.findViewById<AdvancedCardView>(R.id.lin_community_help_request_layout)
            .visibility = View.VISIBLE
    }

    private fun mClick_showDeclineHelp(activity: DashboardActivity) {
        activity.findViewById<AdvancedCardView>(R.id.lin_decline_help).visibility = View.VISIBLE
    }

    /**
     * This clears the first-press flag, so a later back press counts as a new first press.
     */
    private fun resetDoubleBackPress(activity: DashboardActivity) {
        activity.doubleBackToExitPressedOnce = false
    }

    private fun reverseAnimation(animationView: LottieAnimationView) {
        // Get the current progress of the animation
        val currentProgress = animationView.progress

        // Calculate the total duration of the animation
        val animationDuration = animationView.duration

        // Animate from -currentProgress to 0; the absolute value plays the animation backwards
        val animator = ValueAnimator.ofFloat(-currentProgress, 0f).apply {
            // The reverse run takes as long as the remaining forward part. For example, progress
            // 0.5 on a 2000 ms animation gives 1000 ms, animating -0.5 to 0, so the view shows 0.5
            // down to 0.
            duration = (currentProgress * animationDuration).toLong()
            addUpdateListener {
                val progress = it.animatedValue as Float
                animationView.progress = abs(progress)
            }
        }

        // Start the reverse animation
        animator.start()
    }
}
