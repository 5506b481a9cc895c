/*
 * Processes each polled status of a remote vehicle command and decides whether to keep polling,
 * give up, or report a result. Each response with a status increments the shared poll counter and
 * shows the progress bar. It then posts a 2000 ms step on the handler held in handlerRef, which
 * branches on the lowercased status. "success", "timed out" and "failure" end the command with a
 * dialog, though engine-start and AC-start commands first make one logging call through the view
 * model. Any other status polls again with the correlation id until the counter meets a limit.
 * State passes between calls through the static RemoteCommandViewModel counters and the AppUtil
 * fields commandName, counter and ressRacCounter.
 */
package com.peldera.pvcvp.utils

import android.os.Handler
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.RemoteCommandLogBody
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.PollCommandStatusResponse
import com.peldera.pvcvp.observer.RemoteCommandViewModel
import com.peldera.pvcvp.utils.dialog.CouldNotExecuteCmdDialog
import com.peldera.pvcvp.utils.dialog.ExecuteRemoteACStartStopCmdDialog
import com.peldera.pvcvp.utils.dialog.FAQsBottomSheet
import com.peldera.pvcvp.utils.dialog.RemoteCommandExecutedDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * Serves as the callback for poll results. handlerRef and viewModelRef are object refs, so their
 * element is read each time a delayed block runs rather than when the callback is built. The view
 * model element is cast to RemoteCommandViewModel at every use, so it must hold one by the time
 * any branch runs, or the cast throws.
 */
class RemoteCommandStatusCallback(
    private val progressBar: ProgressBar,
    private val handlerRef: Ref.ObjectRef<Handler>,
    private val activity: AppCompatActivity,
    private val viewModelRef: Ref.ObjectRef<Any?>
) : (PollCommandStatusResponse?) -> Unit {


    /**
     * A null response does nothing. A response whose status is null or empty only updates
     * AppUtil.commandName, without counting a poll or scheduling any work.
     */
    override fun invoke(response: PollCommandStatusResponse?) {
        response?.let {
            // These logs record the counter and both start times before this response changes any
            // state.
            printIt("Counter Value = ${RemoteCommandViewModel.getCounterValue()} ${response.commandName}")
            printIt("AppUtil = ${RemoteCommandViewModel.getEngineStartTime()} ${RemoteCommandViewModel.getAcStartTime()}")
            printIt("___AP RES __$response")

            // This is stored before the status check. Every delayed block below reads
            // AppUtil.commandName when it runs, not response.commandName, so a newer response
            // arriving in the meantime changes which branch those blocks take.
            AppUtil.commandName = response.commandName
            if (response.status != "" && response.status != null) {

                // Each response with a status counts as one poll, for example the third such
                // response after clearCounterValue gives 3. The copy in AppUtil.counter is what
                // the pending-status branch compares against its limits.
                RemoteCommandViewModel.incrementCounter()
                AppUtil.counter = RemoteCommandViewModel.getCounterValue()

                // The progress bar is shown again on every counted response, even while an earlier
                // delayed step is still pending.
                progressBar.visibility = View.VISIBLE

                // This step is posted on the shared handler, so a later
                // removeCallbacksAndMessages(null) on that same handler drops any evaluations
                // still waiting out their 2000 ms.
                handlerRef.element.postDelayed({
                    // Lowercasing with the default locale makes the match case-insensitive. Only
                    // the three exact strings get their own branches, and every other status falls
                    // through to the polling branch.
                    when (response.status.lowercase(Locale.getDefault())) {
                        "success" -> {
                            // The success path first fills the progress to COMMANDCOUNTER, the
                            // same value at which non-start commands stop polling.
                            AppUtil.UpdatePercentage(activity, AppConstants.COMMANDCOUNTER)
                            AppUtil.connectionEstablishUpdatePercentage(AppConstants.COMMANDCOUNTER, progressBar)
                            Handler().postDelayed({
                                AppUtil.remotedismissDialog()
                                // Clearing the shared handler drops any poll evaluations still
                                // queued for this command after success.
                                handlerRef.element?.removeCallbacksAndMessages(null)
                                (viewModelRef.element as RemoteCommandViewModel).callList()
                                // Clearing the counter here means the next command counts its
                                // polls from the start.
                                RemoteCommandViewModel.clearCounterValue()
                                RemoteCommandExecutedDialog(activity,progressBar){myDialog->
                                    myDialog.dismiss()
                                }
                            }, 100)
                        }

                        "timed out" -> {
                            Handler().postDelayed({
                                handlerRef.element?.removeCallbacksAndMessages(null)
                                // If no command name is stored, nothing more happens for this
                                // result, and neither the dialog dismissal nor any counter reset
                                // runs.
                                if (AppUtil.commandName != null && AppUtil.commandName != "") {

                                    // Engine start and AC start match case-insensitively against
                                    // the string resources and take the delayed retry-log path.
                                    // Every other command ends at once.
                                    if (AppUtil.commandName.equals(activity.getString(R.string.remoteEngineStartCommand), true) || AppUtil.commandName.equals(activity.getString(R.string.startAcCommand), true)) {

                                        // AC start waits 4000 ms before the check below, and
                                        // engine start waits 1500 ms.
                                        val waitTime =if(AppUtil.commandName.equals(activity.getString(R.string.startAcCommand), true))4000L else  1500L

                                        Handler().postDelayed({
                                            // When the view model reports 0, the command is logged
                                            // instead of ended. Any other value ends the command
                                            // with the start/stop dialog.
                                            AppUtil.ressRacCounter = RemoteCommandViewModel.getRessRacCounterValue()
                                            if (AppUtil.ressRacCounter == 0) {

                                                val sPvId: String = activity.getString(R.string.spVid)
                                                // The !! throws if no vehicle id is stored under the
                                                // spVid key.
                                                val vid = SPUtil.getString(activity, sPvId)!!

                                                val requestBody = RemoteCommandLogBody().apply {
                                                    commandName = AppUtil.commandName
                                                    originDateTime = AppUtil.getCurrentUTCDateTimeString()
                                                    vehicleId = vid
                                                }

                                                // The limit is the current count plus 120. For
                                                // example, with AppUtil.counter at 5 the limit
                                                // becomes 125, and the pending-status branch for
                                                // start commands keeps polling until the counter
                                                // equals 125.
                                                RemoteCommandViewModel.setRessRacLimitCounter(AppUtil.counter + 120)

                                                (viewModelRef.element as RemoteCommandViewModel).callRemoteCommandLogDetailsAPI(activity, requestBody)

                                            } else {
                                                // This branch ends the command. It fills the
                                                // progress, dismisses the dialog, refreshes the
                                                // list, and resets both the counter and the limit
                                                // before the dialog appears.
                                                AppUtil.UpdatePercentage(activity, AppConstants.COMMANDCOUNTER)
                                                AppUtil.connectionEstablishUpdatePercentage(AppConstants.COMMANDCOUNTER, progressBar)
                                                AppUtil.remotedismissDialog()
                                                (viewModelRef.element as RemoteCommandViewModel).callList()
                                                RemoteCommandViewModel.clearCounterValue()
                                                RemoteCommandViewModel.setRessRacLimitCounter(0)
                                                // The dialog's callback opens the FAQs bottom sheet
                                                // instead of just closing the dialog.
                                                ExecuteRemoteACStartStopCmdDialog(activity,progressBar){myDialog->
                                                    val fAQsBottomSheet =
                                                        FAQsBottomSheet()
                                                    // The sheet is attached to the activity's support
                                                    // fragment manager and shown under its own tag.
                                                    fAQsBottomSheet.show(
                                                        activity.supportFragmentManager,
                                                        fAQsBottomSheet.tag
                                                    )
                                                }
                                            }

                                        }, waitTime)
                                    } else {
                                        // Commands other than engine start and AC start end here
                                        // at once, with no wait and no logging call.
                                        AppUtil.UpdatePercentage(activity, AppConstants.COMMANDCOUNTER)
                                        AppUtil.connectionEstablishUpdatePercentage(AppConstants.COMMANDCOUNTER, progressBar)
                                        AppUtil.remotedismissDialog()
                                        (viewModelRef.element as RemoteCommandViewModel).callList()
                                        RemoteCommandViewModel.clearCounterValue()
                                        // The limit is reset to 0 so that a later start command
                                        // does not inherit this limit.
                                        RemoteCommandViewModel.setRessRacLimitCounter(0)

                                        // engine stop gets the start/stop dialog, other commands the could-not-execute one
                                        if (AppUtil.commandName.equals(activity.getString(R.string.remoteEngineStopCommand), true)) {
                                            ExecuteRemoteACStartStopCmdDialog(activity, progressBar){myDialog->
                                                val fAQsBottomSheet =
                                                    FAQsBottomSheet()
                                                fAQsBottomSheet.show(
                                                    activity.supportFragmentManager,
                                                    fAQsBottomSheet.tag
                                                )
                                            }
                                        } else {
                                            // The second argument is 0 on the timed-out and
                                            // failure paths and 1 on the poll-limit paths further
                                            // below.
                                            CouldNotExecuteCmdDialog(activity, 0, progressBar){myDialog->
                                                val fAQsBottomSheet =
                                                    FAQsBottomSheet()
                                                fAQsBottomSheet.show(
                                                    activity.supportFragmentManager,
                                                    fAQsBottomSheet.tag
                                                )
                                            }
                                        }
                                    }
                                }
                            }, 1000)
                        }

                        "failure" -> {
                            // A failure is handled in the same way as a timed-out result,
                            // including the 1000 ms delay, the 4000/1500 ms wait and the one-time
                            // logging call.
                            Handler().postDelayed({
                                handlerRef.element?.removeCallbacksAndMessages(null)
                                if (AppUtil.commandName != null && AppUtil.commandName != "") {

                                    if (AppUtil.commandName.equals(activity.getString(R.string.remoteEngineStartCommand), true) || AppUtil.commandName.equals(activity.getString(R.string.startAcCommand), true)) {
                                        // Here too, the wait depends only on whether the stored
                                        // name is the AC start command.
                                        val waitTime =if(AppUtil.commandName.equals(activity.getString(R.string.startAcCommand), true))4000L else  1500L
                                        Handler().postDelayed({
                                            AppUtil.ressRacCounter = RemoteCommandViewModel.getRessRacCounterValue()
                                            if (AppUtil.ressRacCounter == 0) {

                                                val sPvId: String = activity.getString(R.string.spVid)
                                                val vid = SPUtil.getString(activity, sPvId)!!

                                                val requestBody = RemoteCommandLogBody().apply {
                                                    commandName = AppUtil.commandName
                                                    originDateTime = AppUtil.getCurrentUTCDateTimeString()
                                                    vehicleId = vid
                                                }
                                                RemoteCommandViewModel.setRessRacLimitCounter(AppUtil.counter + 120)

                                                (viewModelRef.element as RemoteCommandViewModel).callRemoteCommandLogDetailsAPI(activity, requestBody)

                                            } else {
                                                AppUtil.UpdatePercentage(activity, AppConstants.COMMANDCOUNTER)
                                                AppUtil.connectionEstablishUpdatePercentage(AppConstants.COMMANDCOUNTER, progressBar)
                                                AppUtil.remotedismissDialog()
                                                (viewModelRef.element as RemoteCommandViewModel).callList()
                                                RemoteCommandViewModel.clearCounterValue()
                                                RemoteCommandViewModel.setRessRacLimitCounter(0)
                                                ExecuteRemoteACStartStopCmdDialog(activity,progressBar){myDialog->
                                                    val fAQsBottomSheet =
                                                        FAQsBottomSheet()
                                                    fAQsBottomSheet.show(
                                                        activity.supportFragmentManager,
                                                        fAQsBottomSheet.tag
                                                    )
                                                }
                                            }

                                        }, waitTime)
                                    } else {
                                        printIt("___AP Else 1 ${AppUtil.commandName}")
                                        AppUtil.UpdatePercentage(activity, AppConstants.COMMANDCOUNTER)
                                        AppUtil.connectionEstablishUpdatePercentage(AppConstants.COMMANDCOUNTER, progressBar)
                                        AppUtil.remotedismissDialog()
                                        (viewModelRef.element as RemoteCommandViewModel).callList()
                                        RemoteCommandViewModel.clearCounterValue()
                                        RemoteCommandViewModel.setRessRacLimitCounter(0)
                                        // Engine stop gets the start/stop dialog here as well, and
                                        // any other command gets the could-not-execute dialog.
                                        if (AppUtil.commandName.equals(activity.getString(R.string.remoteEngineStopCommand), true)) {
                                            ExecuteRemoteACStartStopCmdDialog(activity, progressBar){myDialog->
                                                val fAQsBottomSheet =
                                                    FAQsBottomSheet()
                                                fAQsBottomSheet.show(
                                                    activity.supportFragmentManager,
                                                    fAQsBottomSheet.tag
                                                )
                                            }
                                        } else {
                                            CouldNotExecuteCmdDialog(activity, 0, progressBar){myDialog->
                                                val fAQsBottomSheet =
                                                    FAQsBottomSheet()
                                                fAQsBottomSheet.show(
                                                    activity.supportFragmentManager,
                                                    fAQsBottomSheet.tag
                                                )
                                            }
                                        }
                                    }
                                }
                            }, 1000)
                        }

                        else -> {
                            // This is a status that has not yet ended. Engine start and AC start
                            // are bounded by the limit stored in the view model, and every other
                            // command by COMMANDCOUNTER.
                            if (AppUtil.commandName.equals(activity.getString(R.string.remoteEngineStartCommand), true) || AppUtil.commandName.equals(activity.getString(R.string.startAcCommand), true)) {
                                // The check is for equality, so polling stops exactly when the
                                // count reaches the stored limit. With a limit of 125, the 125th
                                // counted response takes the else path.
                                if (AppUtil.counter != RemoteCommandViewModel.getRessRacLimitCounter()) {
                                    // The progress tracks the raw poll count. For example, on the
                                    // 40th response, 40 is passed both to UpdatePercentage and for
                                    // the bar.
                                    AppUtil.UpdatePercentage(activity, AppUtil.counter)
                                    AppUtil.connectionEstablishUpdatePercentage(AppUtil.counter, progressBar)
                                    // A new poll is requested only when the correlation id is
                                    // present and non-empty. Otherwise this response schedules
                                    // nothing further.
                                    if (response.correlationId != null) {
                                        if (response.correlationId.isNotEmpty()) {
                                            (viewModelRef.element as RemoteCommandViewModel).callPollRemoteCommand(activity, response.correlationId)
                                        }
                                    }
                                } else {

                                    // Reaching the limit is treated as terminal. The progress is
                                    // filled to COMMANDCOUNTER before the 1000 ms delay.
                                    AppUtil.UpdatePercentage(activity, AppConstants.COMMANDCOUNTER)
                                    AppUtil.connectionEstablishUpdatePercentage(AppConstants.COMMANDCOUNTER, progressBar)
                                    Handler().postDelayed({
                                        AppUtil.remotedismissDialog()
                                        // The shared handler is cleared inside the delayed block,
                                        // so any evaluation posted by a poll that was already in
                                        // flight is dropped too.
                                        handlerRef.element?.removeCallbacksAndMessages(null)
                                        // The name is checked again here because
                                        // AppUtil.commandName may have changed during the 1000 ms.
                                        // Engine stop is included, so it also gets the start/stop
                                        // dialog.
                                        if (AppUtil.commandName.equals(activity.getString(R.string.remoteEngineStartCommand), true) || AppUtil.commandName.equals(activity.getString(R.string.startAcCommand), true) || AppUtil.commandName.equals(activity.getString(R.string.remoteEngineStopCommand), true)) {
                                            (viewModelRef.element as RemoteCommandViewModel).callList()
                                            RemoteCommandViewModel.clearCounterValue()
                                            RemoteCommandViewModel.setRessRacLimitCounter(0)
                                            // As elsewhere, closing this dialog leads to the FAQs
                                            // bottom sheet.
                                            ExecuteRemoteACStartStopCmdDialog(activity, progressBar){myDialog->
                                                val fAQsBottomSheet =
                                                    FAQsBottomSheet()
                                                fAQsBottomSheet.show(
                                                    activity.supportFragmentManager,
                                                    fAQsBottomSheet.tag
                                                )
                                            }
                                        } else {
                                            (viewModelRef.element as RemoteCommandViewModel).callList()
                                            // In this branch the counter is cleared, but the limit
                                            // is left unchanged.
                                            RemoteCommandViewModel.clearCounterValue()
                                            // The flag passed here is 1, in contrast to the 0 used
                                            // on the timed-out and failure paths.
                                            CouldNotExecuteCmdDialog(activity, 1, progressBar){myDialog->
                                                val fAQsBottomSheet =
                                                    FAQsBottomSheet()
                                                fAQsBottomSheet.show(
                                                    activity.supportFragmentManager,
                                                    fAQsBottomSheet.tag
                                                )
                                            }
                                        }
                                    }, 1000)
                                }
                            } else {
                                // Other commands poll until AppUtil.counter equals COMMANDCOUNTER,
                                // so the bar reaches the same value on the final poll as on
                                // success.
                                if (AppUtil.counter != AppConstants.COMMANDCOUNTER) {
                                    AppUtil.UpdatePercentage(activity, AppUtil.counter)
                                    AppUtil.connectionEstablishUpdatePercentage(AppUtil.counter, progressBar)
                                    // Without a non-empty correlation id, no further poll is
                                    // requested, and the counter stays where it is.
                                    if (response.correlationId != null) {
                                        if (response.correlationId.isNotEmpty()) {
                                            (viewModelRef.element as RemoteCommandViewModel).callPollRemoteCommand(activity, response.correlationId)
                                        }
                                    }
                                } else {
                                    // When COMMANDCOUNTER is reached, the bar is filled and the
                                    // command is ended after 1000 ms.
                                    AppUtil.UpdatePercentage(activity, AppConstants.COMMANDCOUNTER)
                                    AppUtil.connectionEstablishUpdatePercentage(AppConstants.COMMANDCOUNTER, progressBar)
                                    Handler().postDelayed({
                                        AppUtil.remotedismissDialog()
                                        // Dropping the queued callbacks on the shared handler
                                        // ensures that no stale evaluation runs after this ending.
                                        handlerRef.element?.removeCallbacksAndMessages(null)
                                        if (AppUtil.commandName.equals(activity.getString(R.string.remoteEngineStartCommand), true) || AppUtil.commandName.equals(activity.getString(R.string.startAcCommand), true) || AppUtil.commandName.equals(activity.getString(R.string.remoteEngineStopCommand), true)) {
                                            (viewModelRef.element as RemoteCommandViewModel).callList()
                                            RemoteCommandViewModel.clearCounterValue()
                                            // The limit is reset to 0 along with the counter
                                            // before the start/stop dialog is shown.
                                            RemoteCommandViewModel.setRessRacLimitCounter(0)
                                            ExecuteRemoteACStartStopCmdDialog(activity, progressBar){myDialog->
                                                val fAQsBottomSheet =
                                                    FAQsBottomSheet()
                                                fAQsBottomSheet.show(
                                                    activity.supportFragmentManager,
                                                    fAQsBottomSheet.tag
                                                )
                                            }

                                        } else {
                                            (viewModelRef.element as RemoteCommandViewModel).callList()
                                            RemoteCommandViewModel.clearCounterValue()
                                            // This branch resets both the counter and the limit
                                            // before showing the could-not-execute dialog.
                                            RemoteCommandViewModel.setRessRacLimitCounter(0)
                                            // The flag of 1 marks this as the end of polling
                                            // rather than a timed-out or failure result.
                                            CouldNotExecuteCmdDialog(activity, 1, progressBar){myDialog->
                                                val fAQsBottomSheet =
                                                    FAQsBottomSheet()
                                                // The dialog's callback shows the FAQs sheet through
                                                // the activity's fragment manager.
                                                fAQsBottomSheet.show(
                                                    activity.supportFragmentManager,
                                                    fAQsBottomSheet.tag
                                                )
                                            }
                                        }
                                    }, 1000)
                                }
                            }
                        }

                    }
                }, 2000)


            }

        }
    }

}
