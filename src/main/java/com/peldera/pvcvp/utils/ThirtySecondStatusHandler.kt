/*
 * Handles each thirty-second connection status response by counting it, then either reporting the
 * vehicle connected or advancing a progress bar toward a not-connected dialog. A true
 * parameterValue stops DashboardActivity's countdown and shows VehicleConnectedDialog. Otherwise a
 * counter that is not THIRTY_SECOND_COMMANDCOUNTER and at most 60 updates the bar and arms a 1.5
 * second timeout, while a counter equal to that constant fails at once; both failure paths record
 * "AlreadyCalled" through SPUtil and show ConnectionNotEstablishDialog. The dialogFlag BooleanRef,
 * shared with the caller, lets that dialog appear only once until it is set true again.
 */
package com.peldera.pvcvp.utils

import android.app.Dialog
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.model.ThirtySecondConnectedStatusResponse
import com.peldera.pvcvp.observer.RemoteCommandViewModel
import com.peldera.pvcvp.utils.dialog.ConnectionNotEstablishDialog
import com.peldera.pvcvp.utils.dialog.FAQsBottomSheet
import com.peldera.pvcvp.utils.dialog.VehicleConnectedDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import kotlin.jvm.internal.Ref

/**
 * The view model is held in a shared Ref<Any> and cast on each use, so an element that is not a
 * RemoteCommandViewModel throws ClassCastException.
 */
class ThirtySecondStatusHandler(
    private val viewModelRef: Ref.ObjectRef<Any>,
    private val progressBar: ProgressBar,
    private val activity: AppCompatActivity,
    private val dialogFlag: Ref.BooleanRef
) : (ThirtySecondConnectedStatusResponse?) -> Unit {
    override fun invoke(thirtysecondConnectedStatusResponse: ThirtySecondConnectedStatusResponse?) {
        if (thirtysecondConnectedStatusResponse != null) {
            // A null response is ignored and does not move the counter.
            RemoteCommandViewModel.Companion.incrementThirtySecCounter()
            AppUtil.thirtySecCounter = RemoteCommandViewModel.Companion.getThirtySecCounterValue()
            "Thirty Second Counter Global Value = " + AppUtil.thirtySecCounter
            if (thirtysecondConnectedStatusResponse.parameterValue) {
                (viewModelRef.element as RemoteCommandViewModel).clearConnectedStatusResponse()
                // Cancelling and nulling the shared countdown stops it from running after the
                // vehicle reports connected.
                if (DashboardActivity.remainingTimeCounter != null) {
                    DashboardActivity.remainingTimeCounter!!.cancel()
                    DashboardActivity.remainingTimeCounter = null
                }
                progressBar.visibility = View.GONE
                VehicleConnectedDialog("DISMISS", activity, progressBar) { dialog: Dialog -> dialog.dismiss() }
            } else if (AppUtil.thirtySecCounter != AppConstants.THIRTY_SECOND_COMMANDCOUNTER && AppUtil.thirtySecCounter <= 60) {
                // During polling the bar uses a maximum of 50; the failure path sets it back to
                // 100 before hiding it.
                progressBar.max = 50
                progressBar.visibility = View.VISIBLE
                AppUtil.connectionEstablishUpdatePercentage(AppUtil.thirtySecCounter, progressBar)
                // Removing pending callbacks first restarts the 1.5 second wait on each response,
                // so only the latest response's timeout can fire.
                AppUtil.timer_handler.removeCallbacksAndMessages(null)
                AppUtil.timer_handler.postDelayed({
                    // The timeout acts only if DashboardActivity.timerFlag is still true when it
                    // runs.
                    if (DashboardActivity.timerFlag) {
                        SPUtil.setString(activity, activity.getString(R.string.spThirtySecCounter), "AlreadyCalled")
                        (viewModelRef.element as RemoteCommandViewModel).clearConnectedStatusResponse()
                        progressBar.visibility = View.VISIBLE
                        AppUtil.connectionEstablishUpdatePercentage(AppConstants.THIRTY_SECOND_COMMANDCOUNTER, progressBar)
                        // Clearing the flag before showing the dialog keeps later timeouts or
                        // responses from opening a second one.
                        if (dialogFlag.element) {
                            dialogFlag.element = false
                            progressBar.max = 100
                            progressBar.visibility = View.GONE
                            // The dialog's callback opens FAQsBottomSheet on the activity's
                            // fragment manager.
                            ConnectionNotEstablishDialog(activity, 1, progressBar) { dialog: Dialog ->
                                val faqsBottomSheet = FAQsBottomSheet()
                                faqsBottomSheet.show(activity.supportFragmentManager, faqsBottomSheet.tag)
                            }
                        }
                    }
                }, 1500L)
            } else if (AppUtil.thirtySecCounter == AppConstants.THIRTY_SECOND_COMMANDCOUNTER) {
                // Reaching the constant exactly fails immediately with no timeout; a counter above
                // 60 that differs from it matches no branch.
                SPUtil.setString(activity, activity.getString(R.string.spThirtySecCounter), "AlreadyCalled")
                (viewModelRef.element as RemoteCommandViewModel).clearConnectedStatusResponse()
                progressBar.visibility = View.VISIBLE
                AppUtil.connectionEstablishUpdatePercentage(AppConstants.THIRTY_SECOND_COMMANDCOUNTER, progressBar)
                if (dialogFlag.element) {
                    dialogFlag.element = false
                    progressBar.max = 100
                    progressBar.visibility = View.GONE
                    ConnectionNotEstablishDialog(activity, 1, progressBar) { dialog: Dialog ->
                        val faqsBottomSheet = FAQsBottomSheet()
                        faqsBottomSheet.show(activity.supportFragmentManager, faqsBottomSheet.tag)
                    }
                }
            }
        }
    }
}
