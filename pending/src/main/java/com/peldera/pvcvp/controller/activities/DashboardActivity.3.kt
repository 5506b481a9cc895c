package com.peldera.pvcvp.controller.activities

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.util.Log
import android.view.GestureDetector
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.airbnb.lottie.LottieAnimationView
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.RemoteCommandLogBody
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.DiagnosticReport
import com.peldera.pvcvp.model.TyrePressureReport
import com.peldera.pvcvp.model.featurelist.FeatureItem
import com.peldera.pvcvp.model.featurelist.FeatureListResponseItem
import com.peldera.pvcvp.model.streaming.VehicleHealthResponse
import com.peldera.pvcvp.observer.RemoteCommandViewModel
import com.peldera.pvcvp.services.RemoteCommandsService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.GpsStatusDetector
import com.peldera.pvcvp.utils.dialog.ConnectionNotEstablishDialog
import com.peldera.pvcvp.utils.dialog.ExecuteRemoteACStartStopCmdDialog
import com.peldera.pvcvp.utils.dialog.FAQsBottomSheet
import com.peldera.pvcvp.utils.dialog.MultipleCustomDialog
import com.peldera.pvcvp.utils.dialog.RatingsCustomDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.views.indicator.CircleSegmentBar

import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

class DashboardActivity : BusBaseActivity(), GestureDetector.OnGestureListener,
    GpsStatusDetector.GpsStatusDetectorCallBack {

    private lateinit var mViewModel: RemoteCommandViewModel

    private var diagnosisReportList: ArrayList<HashMap<String, Any>>? = null
    private var isFirstTimeConnected = false
    private var vehicleHealthResponse: VehicleHealthResponse? = null
    private val diagnostic_report_list = ArrayList<DiagnosticReport>()
    private val mClick: View.OnClickListener = View.OnClickListener { view -> handleClick(view) }
    private var mobile: String = ""


    private fun SetCarBatteryPercentage(batteryPercentage: Int) {
        // Clamped to 0..100 first, so the three bands below cover every value and exactly one
        // branch always runs.
        var batteryPercentage = batteryPercentage
        // Handle values outside the expected range
        if (batteryPercentage < 0) {
            batteryPercentage = 0
        } else if (batteryPercentage > 100) {
            batteryPercentage = 100
        }
        findViewById<CircleSegmentBar>(R.id.segment_bar).progress = batteryPercentage
        // Bands: 0–16 low, 17–31 middle, 32–100 full. For example, 20 gets the middle colour and
        // icon on the text, ring and fuel image.
        if (batteryPercentage in 0..16) {
            findViewById<TextView>(R.id.tvDistanceToEmpty).setTextColor(Color.parseColor("#D0021B"))
            findViewById<CircleSegmentBar>(R.id.segment_bar).progressColor = Color.parseColor("#D0021B")
            findViewById<ImageView>(R.id.ic_fuel).setImageResource(R.drawable.ic_low_fuel_indicator)
        } else if (17 <= batteryPercentage && batteryPercentage < 32) {
            findViewById<TextView>(R.id.tvDistanceToEmpty).setTextColor(Color.parseColor("#F28F2C"))
            findViewById<CircleSegmentBar>(R.id.segment_bar).progressColor = Color.parseColor("#F28F2C")
            findViewById<ImageView>(R.id.ic_fuel).setImageResource(R.drawable.ic_middle_fuel_indicator)
        } else if (32 <= batteryPercentage && batteryPercentage < 101) {
            findViewById<TextView>(R.id.tvDistanceToEmpty).setTextColor(Color.parseColor("#307FE2"))
            findViewById<CircleSegmentBar>(R.id.segment_bar).progressColor = Color.parseColor("#307FE2")
            findViewById<ImageView>(R.id.ic_fuel).setImageResource(R.drawable.ic_full_fuel_indicator)
        }

    }

    private var fadeIn: Animation? = null
    private var slideUpAnimation: Animation? = null
    private var isLockVisibility = false
    private var show: Animation? = null

    private var couldNotEstablishDialog: ConnectionNotEstablishDialog? = null

    private fun checkConnectedStatus() {
        // Throws if no vehicle id is stored. The log body carries whatever commandName was set
        // last, stamped with the current UTC time.
        val vId = SPUtil.getString(this, getString(R.string.spVid))!!
        val body = RemoteCommandLogBody()
        body.commandName = commandName
        body.originDateTime = AppUtil.getCurrentUTCDateTimeString()
        body.vehicleId = vId
        RemoteCommandsService().callRemoteCommandLogAPIForStatus(this, body)
    }

    private fun animateDashboardCar() {
        slideUpAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_up_animation)
        findViewById<RelativeLayout>(R.id.dashboardcar).startAnimation(slideUpAnimation)

        // Delay the animation of the locks by a bit after the car animation starts
        Handler().postDelayed({
            animateLocks()
        }, 300)
    }

    // Fades in the lock and signal icons when the locks are visible, hides them otherwise
    private fun updateLockVisibility() {
        if (isLockVisibility) {
            // Fades in only from GONE, so repeated calls while the icons are already shown don't
            // restart the animation.
            if (findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).visibility == View.GONE) {
                showAnimation(findViewById<LottieAnimationView>(R.id.la_car_lock_unlock), fadeIn)
                showAnimation(findViewById<ImageView>(R.id.iv_signal), fadeIn)
            }
        } else {
            findViewById<LottieAnimationView>(R.id.la_car_lock_unlock).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_signal).visibility = View.GONE
        }
    }

    private var subCounter = 0

    private fun callReceiver(value: Int) {
        val counterIntent = Intent("progress_data")
        counterIntent.putExtra("progress", value)
        LocalBroadcastManager.getInstance(this).sendBroadcast(counterIntent)
    }

    // Function to update connection percentage
    private fun connectionEstablishUpdatePercentage(percentage: Int) {
        // Calculate the value to display
        val value = (percentage * 0.8333333).toInt()

        findViewById<LinearLayout>(R.id.lv_dischargeIn).visibility = View.GONE

        findViewById<LinearLayout>(R.id.ll_connection_establish).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.pg_connection).visibility = View.VISIBLE

        // Update UI components
        findViewById<ProgressBar>(R.id.connection_progressBar).progress = value

        findViewById<ProgressBar>(R.id.connection_progressBar_dash).progress = value


        // Local broadcast with action "progress_data" and extra "progress"; only receivers
        // registered in this process for that action get the scaled value.
        callReceiver(value)
    }

    private fun connectionEstablishProgress(percentage: Int) {
        findViewById<LinearLayout>(R.id.lv_dischargeIn).visibility = View.GONE

        findViewById<LinearLayout>(R.id.ll_connection_establish).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.pg_connection).visibility = View.VISIBLE



        // Same 5/6 scaling as connectionEstablishUpdatePercentage, but only the main bar changes
        // here: the dash bar and the broadcast are left alone.
        val value = (percentage * 0.8333333).toInt()

        findViewById<ProgressBar>(R.id.connection_progressBar).progress = value


    }

    private fun clearFragmentContainer() {
        // If the container is empty, nothing happens. Committing with state loss avoids an
        // exception after the state is saved, but then the removal may not survive a restore.
        supportFragmentManager.findFragmentById(R.id.fragmentContainer)?.let {
            supportFragmentManager.beginTransaction()
                .remove(it)
                .commitAllowingStateLoss()
        }
    }

    // Removes the honk remote command from the feature list of one specific chassis
    private fun deleteItems() {
        for (item: FeatureListResponseItem in featureListResponse.featureList) {
            // Only feature lists whose chassis number equals this literal are changed; all others
            // are left as they are.
            if ("PP30276091RP05421" == item.chassisNumber) {
                for (featureItem: FeatureItem in item.featureList) {
                    if (featureItem.type == AppConstants.REMOTE_COMMAND_TYPE
                        && AppConstants.REMOTE_HONK_COMMAND == featureItem.name
                    ) {
                        // Stopping right after the removal keeps the loop from stepping on over
                        // the list it has just changed.
                        item.featureList.remove(featureItem)
                        break
                    }
                }
            }
        }
    }

    private var commandName: String = ""


    private fun getMessageConnectionDone(activity: DashboardActivity) {
        // Runs before the command check, so the list refresh and the return to the discharge view
        // happen for every command name.
        AppUtil.remotedismissDialog()
        mViewModel.callList()
        findViewById<LinearLayout>(R.id.lv_dischargeIn).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_connection_establish).visibility = View.GONE
        findViewById<LinearLayout>(R.id.pg_connection).visibility = View.GONE
        // Health refresh needs no follow-up dialog. Engine start, engine stop and AC start get the
        // execute dialog. Every other command gets the not-established dialog, because the last
        // condition is the exact complement of the first two.
        if (commandName == getString(R.string.healthRefreshCommand)) {
        } else if (commandName == getString(R.string.remoteEngineStartCommand) || commandName == getString(R.string.startAcCommand) || commandName == getString(
                R.string.remoteEngineStopCommand
            )
        ) {
            visibleRemoteCommandBtnClick()

            ExecuteRemoteACStartStopCmdDialog(
                this,
                findViewById<ProgressBar>(R.id.connection_progressBar_dash),
                viewDasboardInstruction = { dialog ->
                    val bottomSheet = FAQsBottomSheet()
                    bottomSheet.show(supportFragmentManager, bottomSheet.tag)
                },
            )
        } else if (commandName != getString(R.string.remoteEngineStartCommand) && commandName != getString(
                R.string.remoteEngineStopCommand
            ) && commandName != getString(R.string.startAcCommand) && commandName != getString(R.string.healthRefreshCommand)
        ) {
            visibleRemoteCommandBtnClick()
            couldNotEstablishDialog =
                ConnectionNotEstablishDialog(this, 1, findViewById<ProgressBar>(R.id.connection_progressBar_dash),
                    dismiss = { dialog ->
                        openControls()
                        val bottomSheet = FAQsBottomSheet()
                        bottomSheet.show(supportFragmentManager, bottomSheet.tag)
                    })
        }
    }

    private fun diagnosticReport(event: VehicleHealthResponse) {
        vehicleHealthResponse = event
        diagnostic_report_list.clear()
        // Both lists are emptied before rebuilding, so repeated health events replace the sections
        // instead of adding to them. If diagnosisReportList is null, the sections are built but
        // none is kept.
        diagnosisReportList?.clear()
        SPUtil.getString(this, getString(R.string.spVid))!!
        // Throws if no parent product line is stored. Lowercasing with the default locale makes
        // the name checks below case-insensitive.
        val parentProductLine = SPUtil.getString(this, getString(R.string.spVehicleParentProductLine))!!.lowercase(Locale.getDefault())
        run {
            // Sections are added in a fixed order: power steering, airbag, brakes, power train,
            // tyres, service due. Power steering and tyres are skipped for the product lines named
            // in these checks.
            if (parentProductLine != "harrier" && parentProductLine != "safari") {
                val epasMap = HashMap<String, Any>()
                val epasList = ArrayList<DiagnosticReport>()
                epasList.add(DiagnosticReport("Electric power steering status", "", event.epasStateFlag))
                epasMap["Electric power steering status"] = epasList
                diagnosisReportList?.add(epasMap)
            }
            val airBagMap = HashMap<String, Any>()
            val airBagList = ArrayList<DiagnosticReport>()
            airBagList.add(DiagnosticReport("Airbag status", "", event.srsWarningLampFlag))
            airBagMap["Airbag status"] = airBagList
            diagnosisReportList?.add(airBagMap)

            val brakeSystemMap = HashMap<String, Any>()
            val brakeSystemList = ArrayList<DiagnosticReport>()
            brakeSystemList.add(DiagnosticReport("Brake system status", "", event.absStateFlag))
            brakeSystemMap["Brake system status"] = brakeSystemList
            diagnosisReportList?.add(brakeSystemMap)

            val powerTrainMap = HashMap<String, Any>()
            val powerTrainList = ArrayList<DiagnosticReport>()
            powerTrainList.add(DiagnosticReport("Power train status", "", event.milLampOnFlag))
            powerTrainMap["Power train status"] = powerTrainList
            diagnosisReportList?.add(powerTrainMap)
            if (parentProductLine != "harrier" && parentProductLine != "altroz" && parentProductLine != "punch") {
                val tyrePressureMap = HashMap<String, Any>()
                val tyrePressureList = ArrayList<TyrePressureReport>()
                tyrePressureList.add(
                    TyrePressureReport(
                        "Front left tyre", event.frontLeftWheelTyrePressure.toString(), event.frontLeftWheelTyrePressureState
                    )
                )
                tyrePressureList.add(
                    TyrePressureReport(
                        "Front right tyre", event.frontRightWheelTyrePressure.toString(), event.frontRightWheelTyrePressureState
                    )
                )
                tyrePressureList.add(
                    TyrePressureReport(
                        "Rear left tyre", event.rearLeftWheelTyrePressure.toString(), event.rearLeftWheelTyrePressureState
                    )
                )
                tyrePressureList.add(
                    TyrePressureReport(
                        "Rear right tyre", event.rearRightWheelTyrePressure.toString(), event.rearRightWheelTyrePressureState
                    )
                )
                Log.e("---- ", " tyrePressureList : ${tyrePressureList.size}")
                tyrePressureMap["Tyre pressure monitoring system status"] = tyrePressureList
                diagnosisReportList?.add(tyrePressureMap)
            }
            val serviceDueMap = HashMap<String, Any>()
            // Days are shown only when positive, e.g. 5000 km and 30 days gives "5000 km | 30
            // days", while 0 days gives "5000 km".
            val serviceDueText: String = if (event.nextServiceDueDays > 0) {
                event.nextServiceDueKm.toString() + " km" + " | " + event.nextServiceDueDays + " days"
            } else {
                event.nextServiceDueKm.toString() + " km"
            }
            serviceDueMap["Service Due"] = serviceDueText
            diagnosisReportList?.add(serviceDueMap)

            // The warning flag shows or hides these three views together.
            if (event.nextServiceDueWarningFlag) {
                findViewById<TextView>(R.id.tv_export).visibility = View.VISIBLE
                findViewById<TextView>(R.id.talk_to_expert_btn).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lin_bottom_msg).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.lin_bottom_msg).visibility = View.GONE
                findViewById<TextView>(R.id.tv_export).visibility = View.GONE
                findViewById<TextView>(R.id.talk_to_expert_btn).visibility = View.GONE
            }
        }
    }

    private fun exitByBackKey() {
        MultipleCustomDialog(
            this, "", "Are you sure you want to exit?", "Yes", "No",
            { dialog: Dialog ->
                dialog.dismiss()
                // The activity closes only on "Yes"; "No" just dismisses the dialog.
                finish()
            }, { dialog: Dialog ->
                dialog.dismiss()
            }
        )
    }

    /**
     * The positive and negative handlers do the same thing: both open controls and dismiss the
     * dialog.
     */
    private fun getMessageControlsPositive(activity: DashboardActivity, dialog: Dialog) {
        activity.openControls()
        dialog.dismiss()

    }

    private fun getMessageControlsNegative(activity: DashboardActivity, dialog: Dialog) {
        activity.openControls()
        dialog.dismiss()
    }

    private fun getMessageConnected(activity: DashboardActivity) {
        // Clears the first-connection flag, pushes subCounter to AppUtil and to the progress
        // views, then asks the service for the connected status.
        activity.isFirstTimeConnected = false
        AppUtil.UpdatePercentage(activity, activity.subCounter)
        activity.connectionEstablishUpdatePercentage(activity.subCounter)
        RemoteCommandsService().callGetConnectedStatus(activity)
    }

    // Shows the ratings dialog
    private fun getMessageShowRatings(activity: DashboardActivity) {
        // Both callbacks only dismiss the dialog; the Boolean passed to the second one is ignored.
        RatingsCustomDialog(activity, { dialog: Dialog ->
            dialog.dismiss()
        }, { dialog: Dialog, _: Boolean? ->
            dialog.dismiss()
        })
    }

}
