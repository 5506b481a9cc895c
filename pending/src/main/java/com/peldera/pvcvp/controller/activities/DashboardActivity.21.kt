package com.peldera.pvcvp.controller.activities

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
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.GlideApp
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.OnlyConnectedStatusResponse
import com.peldera.pvcvp.model.RemoteCommandLogStatusResponse
import com.peldera.pvcvp.model.ThirtySecondConnectedStatusResponse
import com.peldera.pvcvp.model.communityhelp.acceptwarriorhelp.AcceptWarriorHelpResponse
import com.peldera.pvcvp.observer.RemoteCommandViewModel
import com.peldera.pvcvp.services.VehicleService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.GpsStatusDetector
import com.peldera.pvcvp.utils.dialog.ConnectionNotEstablishDialog
import com.peldera.pvcvp.utils.dialog.FAQsBottomSheet
import com.peldera.pvcvp.utils.dialog.VehicleConnectedDialog
import com.peldera.pvcvp.utils.dialog.VehicleNotConnectedDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.views.bottomview.SpaceTabLayout
import okhttp3.ResponseBody
import org.greenrobot.eventbus.Subscribe

class DashboardActivity : BusBaseActivity(), GestureDetector.OnGestureListener,
    GpsStatusDetector.GpsStatusDetectorCallBack {

    private lateinit var mViewModel: RemoteCommandViewModel
    private var isRequestAccepted = false
    private var vehicleConnectedDialog: VehicleConnectedDialog? = null
    private var vehicleNotConnectedDialog: VehicleNotConnectedDialog? = null
    private var couldNotEstablishDialog: ConnectionNotEstablishDialog? = null
    private var connectedStatus = false
    private var gsmSignal: Int = 0
    private var thirtySecondCounter = 0

    private var show: Animation? = null
    private var slideDownAnimation: Animation? = null

    @Subscribe
    fun getMessage(event: ResponseBody) {
        // A raw response body only closes the progress dialog; its content is not read.
        AppUtil.dismissDialog()
    }

    @Subscribe
    fun getMessage(event: AcceptWarriorHelpResponse) {
        AppUtil.dismissDialog()
        // The acceptance is persisted as the string "true", so it is kept beyond this in-memory
        // flag.
        isRequestAccepted = true
        SPUtil.setString(this@DashboardActivity, resources.getString(R.string.spIsRequestAccepted), "true")
        // The slide-down runs only when the help request panel is visible, and the panel is then
        // hidden.
        if (findViewById<RelativeLayout>(R.id.clNewHelpRequestLayout).visibility == View.VISIBLE) {
            findViewById<RelativeLayout>(R.id.clNewHelpRequestLayout).startAnimation(slideDownAnimation)
            findViewById<RelativeLayout>(R.id.clNewHelpRequestLayout).visibility = View.GONE
        }
    }

    /**
     * Updates the toolbar state and dialogs from a single connected-status result. On disconnect
     * it may also start the wake-up call and the one-minute polling timer.
     */
    @Subscribe
    fun getMessage(event: OnlyConnectedStatusResponse) {
        if (event.parameterValue) {
            connectedStatus = true
            findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<TextView>(R.id.connection_status).text = "Connected"
            findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<TextView>(R.id.connection_status).setCompoundDrawablesWithIntrinsicBounds(R.drawable.green_dot, 0, 0, 0)
            if (couldNotEstablishDialog != null) {
                if (couldNotEstablishDialog!!.isShowing) {
                    couldNotEstablishDialog?.dismiss()
                }
            }
            if (vehicleNotConnectedDialog != null) {
                if (vehicleNotConnectedDialog!!.isShowing) {
                    vehicleNotConnectedDialog?.dismiss()
                }
            }
            // This restores the signal icon, which the disconnected branch replaces with the
            // no-signal image.
            updateGSMSignalStrength(gsmSignal)
        } else {
            connectedStatus = false

            // The "!!" requires this preference to hold a value; a null here throws.
            val wakeUpApiCalled: String = SPUtil.getString(this@DashboardActivity, getString(R.string.spWakeUpAPI))!!
            // The stored value is switched before the call, so repeated disconnect events trigger
            // the wake-up call only once per "WAKE_UP_NOT_CALL" state.
            if (wakeUpApiCalled.equals("WAKE_UP_NOT_CALL", ignoreCase = true)) {
                SPUtil.setString(this@DashboardActivity, getString(R.string.spWakeUpAPI), "WAKE_UP_CALLED")
                val vs = VehicleService()
                vs.callDeviceWakeUpAPI(this@DashboardActivity, false)
            }
            findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<TextView>(R.id.connection_status).text = "Disconnected"
            if (vehicleConnectedDialog != null) {
                if (vehicleConnectedDialog!!.isShowing) {
                    vehicleConnectedDialog?.dismiss()
                }
            }
            findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<TextView>(R.id.connection_status).setCompoundDrawablesWithIntrinsicBounds(R.drawable.red_dot, 0, 0, 0)
            findViewById<ImageView>(R.id.iv_signal).setImageResource(R.drawable.no_gsm_signal)

            val thirtySecCounter: String = SPUtil.getString(this@DashboardActivity, getString(R.string.spThirtySecCounter))!!
            // The flag is switched to "AlreadyCalled" before the timer starts, so later disconnect
            // events do not start another timer. Only a stored "FirstTimeCallCounter" starts one.
            if (thirtySecCounter.equals("FirstTimeCallCounter", ignoreCase = true)) {
                SPUtil.setString(this@DashboardActivity, getString(R.string.spThirtySecCounter), "AlreadyCalled")
                // Sixty seconds with one tick per second gives at most 60 ticks. Each tick polls
                // the connected status again until a response arrives or the shared counter passes
                // 60.
                remainingTimeCounter = object : CountDownTimer((1 * 60 * 1000).toLong(), 1000) {
                    override fun onTick(l: Long) {

                        if (RemoteCommandViewModel.thirtySecCounterValue <= 60 && !getConnectedStatus()) {
                            mViewModel.callGetConnectedStatusForThirtySecond(this@DashboardActivity)
                        } else {
                            // Cancelling inside onTick stops further ticks and skips onFinish, so
                            // the UI reset below runs once on this path.
                            if (remainingTimeCounter != null) {
                                remainingTimeCounter?.cancel()
                                remainingTimeCounter = null
                            }
                            // Once timerFlag is true, the branch guarded by it in the
                            // thirty-second handler stops showing and updating the connection
                            // progress.
                            timerFlag = true
                            visibleRemoteCommandBtnClick()
                            mViewModel.clearConnectedStatusResponse()

                            findViewById<LinearLayout>(R.id.lv_dischargeIn).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.ll_connection_establish).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.pg_connection).visibility = View.GONE

                            findViewById<ProgressBar>(R.id.connection_progressBar).max = 100
                            findViewById<ProgressBar>(R.id.connection_progressBar_dash).max = 100
                            findViewById<ProgressBar>(R.id.connection_progressBar_dash).visibility = View.GONE
                        }
                    }

                    // Reached only if the timer was not cancelled in onTick. It shows the
                    // could-not-establish dialog with an FAQ action.
                    override fun onFinish() {
                        timerFlag = true

                        findViewById<LinearLayout>(R.id.lv_dischargeIn).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_connection_establish).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.pg_connection).visibility = View.GONE
                        visibleRemoteCommandBtnClick()
                        mViewModel.clearConnectedStatusResponse()
                        setCouldNotEstablishDialog(ConnectionNotEstablishDialog(this@DashboardActivity, 1, findViewById<ProgressBar>(R.id.connection_progressBar_dash), { dialog ->
                            val faQsBottomSheet = FAQsBottomSheet()
                            faQsBottomSheet.show(supportFragmentManager, faQsBottomSheet.tag)
                        }))
                        findViewById<ProgressBar>(R.id.connection_progressBar).max = 100
                        findViewById<ProgressBar>(R.id.connection_progressBar_dash).max = 100
                        findViewById<ProgressBar>(R.id.connection_progressBar_dash).visibility = View.GONE
                    }
                }.start()
            }
        }
    }

    /**
     * Only the toolbar text and dot change here. Dialogs, the signal icon and the timer are left
     * as they are.
     */
    @Subscribe
    fun getMessage(event: RemoteCommandLogStatusResponse) {
        if (event.connectedStatus) {
            connectedStatus = true
            findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<TextView>(R.id.connection_status).text = "Connected"
            findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<TextView>(R.id.connection_status).setCompoundDrawablesWithIntrinsicBounds(R.drawable.green_dot, 0, 0, 0)
        } else {
            connectedStatus = false
            findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<TextView>(R.id.connection_status).text = "Disconnected"
            findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<TextView>(R.id.connection_status).setCompoundDrawablesWithIntrinsicBounds(R.drawable.red_dot, 0, 0, 0)
        }
    }

    @Subscribe
    fun getMessage(event: ThirtySecondConnectedStatusResponse) {
        // The shared counter is incremented before it is read, so it equals the number of
        // thirty-second responses received so far.
        RemoteCommandViewModel.incrementThirtySecCounter()
        thirtySecondCounter = RemoteCommandViewModel.thirtySecCounterValue
        val parameterValue = event.parameterValue

        if (parameterValue) {
            connectedStatus = true
            findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<TextView>(R.id.connection_status).text = "Connected"
            findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<TextView>(R.id.connection_status).setCompoundDrawablesWithIntrinsicBounds(R.drawable.green_dot, 0, 0, 0)
            mViewModel.clearConnectedStatusResponse()
            if (couldNotEstablishDialog != null) {
                if (couldNotEstablishDialog!!.isShowing) {
                    couldNotEstablishDialog?.dismiss()
                }
            }

            if (vehicleNotConnectedDialog != null) {
                if (vehicleNotConnectedDialog!!.isShowing) {
                    vehicleNotConnectedDialog?.dismiss()
                }
            }
            updateGSMSignalStrength(gsmSignal)

            // A confirmed connection ends the polling timer, so no further status calls or
            // could-not-establish dialog follow from it.
            if (remainingTimeCounter != null) {
                remainingTimeCounter?.cancel()
                remainingTimeCounter = null
            }

            findViewById<LinearLayout>(R.id.lv_dischargeIn).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_connection_establish).visibility = View.GONE
            findViewById<LinearLayout>(R.id.pg_connection).visibility = View.GONE
            findViewById<ProgressBar>(R.id.connection_progressBar_dash).visibility = View.GONE
            visibleRemoteCommandBtnClick()

                vehicleConnectedDialog = VehicleConnectedDialog("DISMISS", this@DashboardActivity, findViewById<ProgressBar>(R.id.connection_progressBar_dash), { dialog -> dialog.dismiss() })


        } else {
            connectedStatus = false
            findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<TextView>(R.id.connection_status).text = "Disconnected"
            findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<TextView>(R.id.connection_status).setCompoundDrawablesWithIntrinsicBounds(R.drawable.red_dot, 0, 0, 0)

            findViewById<ImageView>(R.id.iv_signal).setImageResource(R.drawable.no_gsm_signal)
            if (vehicleConnectedDialog != null) {
                if (vehicleConnectedDialog!!.isShowing) {
                    vehicleConnectedDialog?.dismiss()
                }
            }
            GlideApp.with(this)
                    .load(R.raw.connection_establish)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(findViewById<ImageView>(R.id.iv_connection_status))
            findViewById<TextView>(R.id.tv_connection_status_lbl).text = "Establishing Connection.."

            // Progress bars use a max of 50 while the connection is being established. Every path
            // that ends the attempt resets them to 100.
            if (!timerFlag && RemoteCommandViewModel.thirtySecCounterValue <= 60) {
                // On tab position 2 the dashboard progress bar stays hidden even while the
                // connection is being established.
                if (findViewById<SpaceTabLayout>(R.id.spaceTabLayout).currentPosition == 2) {
                    findViewById<ProgressBar>(R.id.connection_progressBar_dash).visibility = View.GONE
                } else {
                    findViewById<ProgressBar>(R.id.connection_progressBar_dash).visibility = View.VISIBLE
                }
                findViewById<ProgressBar>(R.id.connection_progressBar).max = 50
                findViewById<ProgressBar>(R.id.connection_progressBar_dash).max = 50
                connectionEstablishUpdatePercentage(thirtySecondCounter)
                disableRemoteCommandBtnClick()
            }


            // This is an exact match: the give-up path runs only on the response that brings the
            // counter to 60.
            if (RemoteCommandViewModel.thirtySecCounterValue == 60) {
                timerFlag = true
                visibleRemoteCommandBtnClick()
                // The dialog is created 200 ms later on the current thread's looper, after the
                // flag and buttons above are updated.
                Handler().postDelayed({
                    couldNotEstablishDialog = ConnectionNotEstablishDialog(this@DashboardActivity, 1, findViewById<ProgressBar>(R.id.connection_progressBar_dash), { dialog ->
                        val faQsBottomSheet = FAQsBottomSheet()
                        faQsBottomSheet.show(supportFragmentManager, faQsBottomSheet.tag)
                    })
                }, 200)
                if (remainingTimeCounter != null) {
                    remainingTimeCounter?.cancel()
                    remainingTimeCounter = null
                }
                mViewModel.clearConnectedStatusResponse()
            }
        }
    }

    private fun animateLocks() {
        Handler().postDelayed({
        }, 1300)
    }

    private fun sendDataToWear() {
        StartHHToWearActivityTask(this@DashboardActivity).execute()
    }

    /**
     * These are shared by every instance and outlive any one activity. A timer started here is
     * cancelled and nulled only through these fields.
     */
    companion object {
        var remainingTimeCounter: CountDownTimer? = null
        var timerFlag: Boolean = false
    }
}
