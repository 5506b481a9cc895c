package com.peldera.pvcvp.controller.activities

import android.app.Dialog
import android.content.Intent
import android.os.Handler
import android.util.Log
import android.view.GestureDetector
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.geofence.AdvanceGeofenceActivity
import com.peldera.pvcvp.controller.fragments.DetailedDiagnosticBottomSheet
import com.peldera.pvcvp.model.DiagnosticReport
import com.peldera.pvcvp.model.TyrePressureReport
import com.peldera.pvcvp.model.geofence.CreateGeoFenceResponse
import com.peldera.pvcvp.services.RemoteCommandsService
import com.peldera.pvcvp.services.VehicleService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.GpsStatusDetector
import com.peldera.pvcvp.utils.dialog.StrengthNotPresentDialog
import com.peldera.pvcvp.utils.dialog.StrengthPresentDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.views.CustomProgressImageView
import java.util.ArrayList
import java.util.HashMap

class DashboardActivity : BusBaseActivity(), GestureDetector.OnGestureListener,
    GpsStatusDetector.GpsStatusDetectorCallBack {
    private var isSnapshotCalling = true
    private var connectedStatus: Boolean = false

    private var commandName: String = ""
    private var runnable: Runnable? = null
    private var isDiagnosisStarted = false
    private var acOnTime: Int = 0
    private var scanUpAnim: Animation? = null

    private var diagnosisReportList: ArrayList<HashMap<String, Any>>? = null
    private var gsmSignal: Int = 0
    private var handler2: Handler = Handler()
    var handlerStatus: Handler = Handler()
    private var strengthNotPresentDialog: StrengthNotPresentDialog? = null
    private var strengthPresentDialog: StrengthPresentDialog? = null
    private var geoFenceResponse: CreateGeoFenceResponse? = null
    private var isGeoFenceSet = false
    private var isGeofenceSubViewVisible = false

    /**
     * Both buttons only dismiss the dialog, and it is cancelable, so back or an outside tap
     * dismisses it too.
     */
    private fun showKycDialog() {
        val kycDialog = Dialog(this)
        kycDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        kycDialog.setContentView(R.layout.custom_kyc_dialog_layout)
        val window = kycDialog.window
        // The window is made full width after setContentView so the layout applies to the inflated
        // content.
        window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        // set the custom dialog components
        val close = kycDialog.findViewById<ImageView>(R.id.imageViewClose)
        val getVerified = kycDialog.findViewById<TextView>(R.id.buttonOkay)
        getVerified.setOnClickListener {
            kycDialog.dismiss()
        }
        close.setOnClickListener {
            kycDialog.dismiss()
        }
        kycDialog.setCancelable(true)
        kycDialog.show()
    }


    private fun showPartDetailedDiagnosticReport(
        partName: String,
        partReportlist: ArrayList<DiagnosticReport>,
        tyreReportlist: ArrayList<TyrePressureReport>
    ) {
        val detailedDiagnosticReport =
            ArrayList<DiagnosticReport>()
        val tyreDetailedDiagnosticReport =
            ArrayList<TyrePressureReport>()
        // Only the listed part names fill a list; any other name, including "Servicing", opens the
        // sheet with both lists empty.
        when (partName) {
            "Power train status" -> {
                for (diagnosticReport in partReportlist) {
                    // status true means a fault, so it is labelled "Not Working"; false is
                    // labelled "Working". Input order is kept.
                    if (diagnosticReport.status) {
                        detailedDiagnosticReport.add(
                            DiagnosticReport(
                                diagnosticReport.reportName,
                                "Not Working",
                                diagnosticReport.status
                            )
                        )
                    } else
                        detailedDiagnosticReport.add(
                            DiagnosticReport(
                                diagnosticReport.reportName,
                                "Working",
                                diagnosticReport.status
                            )
                        )
                }
            }
            "Brake system status" -> {
                for (diagnosticReport in partReportlist) {
                    if (diagnosticReport.status) {
                        detailedDiagnosticReport.add(
                            DiagnosticReport(
                                diagnosticReport.reportName,
                                "Not Working",
                                diagnosticReport.status
                            )
                        )
                    } else
                        detailedDiagnosticReport.add(
                            DiagnosticReport(
                                diagnosticReport.reportName,
                                "Working",
                                diagnosticReport.status
                            )
                        )
                }
            }
            "Electric power steering status" -> {
                for (diagnosticReport in partReportlist) {
                    if (diagnosticReport.status) {
                        detailedDiagnosticReport.add(
                            DiagnosticReport(
                                diagnosticReport.reportName,
                                "Not Working",
                                diagnosticReport.status
                            )
                        )
                    } else
                        detailedDiagnosticReport.add(
                            DiagnosticReport(
                                diagnosticReport.reportName,
                                "Working",
                                diagnosticReport.status
                            )
                        )
                }
            }
            "Tyre pressure monitoring system status" -> {
                for (tyreDetail in tyreReportlist) {
                    // Only statuses 0, 1, 2 and 5 are copied; any other tyre status is dropped
                    // from the sheet.
                    when (tyreDetail.status) {
                        0, 5 -> {
                            tyreDetailedDiagnosticReport.add(
                                TyrePressureReport(
                                    tyreDetail.reportName,
                                    tyreDetail.result,
                                    tyreDetail.status
                                )
                            )
                        }
                        1 -> {
                            tyreDetailedDiagnosticReport.add(
                                TyrePressureReport(
                                    tyreDetail.reportName,
                                    tyreDetail.result,
                                    tyreDetail.status
                                )
                            )
                        }
                        2 -> {
                            tyreDetailedDiagnosticReport.add(
                                TyrePressureReport(
                                    tyreDetail.reportName,
                                    tyreDetail.result,
                                    tyreDetail.status
                                )
                            )
                        }

                    }
                }
            }
            "Airbag status" -> {
                for (diagnosticReport in partReportlist) {
                    if (diagnosticReport.status) {
                        detailedDiagnosticReport.add(
                            DiagnosticReport(
                                diagnosticReport.reportName,
                                "Not Working",
                                diagnosticReport.status
                            )
                        )
                    } else
                        detailedDiagnosticReport.add(
                            DiagnosticReport(
                                diagnosticReport.reportName,
                                "Working",
                                diagnosticReport.status
                            )
                        )
                }
            }
            "Servicing" -> {
            }
        }
        // The sheet is shown even when both lists are empty.
        val detailedDignosticBottomSheetFragment = DetailedDiagnosticBottomSheet(
            detailedDiagnosticReport,
            tyreDetailedDiagnosticReport,
            partName
        )
        detailedDignosticBottomSheetFragment.show(
            supportFragmentManager,
            detailedDignosticBottomSheetFragment.tag
        )

    }

    private fun startTrackingCarWithSnapshot() {
        // Remove the old loop before runnable is reassigned below; after that the old reference is
        // lost, and calling this method twice would leave two loops polling at once.
        if (runnable != null) {
            handler2.removeCallbacks(runnable!!)
        }
        // This clears every pending callback on handlerStatus, including the 30 s status poller,
        // so a repeat call leaves exactly one poller.
        handlerStatus?.removeCallbacksAndMessages(null)
        // The vid is read once and captured by the loop, so a changed vid is only picked up when
        // this method runs again. The !! throws if no vid is stored.
        val vid = SPUtil.getString(this, getString(R.string.spVid))!!
        runnable = Runnable {
            // The runnable reposts itself before doing any work, so the loop keeps a 1000 ms
            // cadence even while isSnapshotCalling is false. A paused loop keeps ticking and
            // resumes calling the APIs as soon as the flag turns true, with no restart needed.
            handler2.postDelayed(runnable!!, 1000)
            Log.e("===", "Calling Vehicle Health Snapshot API after every 1/2 sec.")
            if (isSnapshotCalling)   {
                VehicleService().callVehicleHealthAPI(this, vid)
                VehicleService().callVehicleStateAPI(this, vid)
            } else{
                Log.e("====", "Flag is : $isSnapshotCalling pause calling VehicleHealth API ")
            }
        }
        // A zero delay makes the first snapshot call happen right away instead of after one
        // interval.
        handler2.postDelayed(runnable!!, 0)
        // Get connection status after every 30 seconds
        handlerStatus.postDelayed(object : Runnable {
            override fun run() {
                handlerStatus.postDelayed(this, 30000)
                // Inside the object expression, this is the Runnable, so the activity has to be
                // named explicitly.
                RemoteCommandsService().onlyCallGetConnectedStatus(this@DashboardActivity)
            }
        }, 30000)

    }

    private fun showRangeLayout() {
        findViewById<LinearLayout>(R.id.lv_dischargeIn).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_connection_establish).visibility =View.GONE
        findViewById<LinearLayout>(R.id.pg_connection).visibility = View.GONE
    }

    private fun stopDiagnosisAnimation() {
        // The reset only runs while the scan view is shown, so calling this again when nothing is
        // scanning does nothing.
        if (findViewById<LinearLayout>(R.id.scanView).visibility == View.VISIBLE) {
            // The progress is reset to 0 before the view is hidden, so a later scan starts from
            // empty.
            findViewById<CustomProgressImageView>(R.id.vlImage).setProgress(0, 0, AppConstants.ANIMATION_DURATION)
            diagnosisReportList?.clear()
            isDiagnosisStarted = false
            scanUpAnim?.cancel()
            findViewById<LinearLayout>(R.id.scanView).visibility = View.GONE
            findViewById<CustomProgressImageView>(R.id.vlImage).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.diagnostics_report_layout).visibility = View.INVISIBLE
        }
    }

    private fun toggleGeoFence() {
        // The other control panels are closed first so that at most one sub-panel is open at a
        // time.
        AppUtil.toggleView(findViewById<RelativeLayout>(R.id.controls_parent_view))

        hideValetModeControls(findViewById<LinearLayout>(R.id.car_valet_controls_layout))
        hideLightControls(findViewById<LinearLayout>(R.id.car_light_sub_controls_layout))
        hideAcControls(findViewById<LinearLayout>(R.id.ll_pre_cooling_layout))

        // With a geofence set, an open sub-panel is closed; if neither is open, the
        // updated-geofence panel is opened.
        if (isGeoFenceSet) {
            if (findViewById<LinearLayout>(R.id.car_geo_fence_controls_layout).visibility == View.VISIBLE) {
                AppUtil.toggleView(findViewById<LinearLayout>(R.id.car_geo_fence_controls_layout))
                isGeofenceSubViewVisible = false
            } else if (findViewById<LinearLayout>(R.id.car_updated_geo_fence_controls_layout).visibility == View.VISIBLE) {
                AppUtil.toggleView(findViewById<LinearLayout>(R.id.car_updated_geo_fence_controls_layout))
                isGeofenceSubViewVisible = false
            } else {
                AppUtil.toggleView(findViewById<LinearLayout>(R.id.car_updated_geo_fence_controls_layout))
                isGeofenceSubViewVisible = true
            }

            setGeoFenceIcon(isGeoFenceSet, isGeofenceSubViewVisible)
        } else {
            // With no geofence and no response, a VISIBLE panel is closed and an INVISIBLE one
            // opens AdvanceGeofenceActivity. A GONE panel only records the sub-view as not
            // visible.
            if (geoFenceResponse == null) {
                if (findViewById<LinearLayout>(R.id.car_updated_geo_fence_controls_layout).visibility == View.VISIBLE) {
                    AppUtil.toggleView(findViewById<LinearLayout>(R.id.car_updated_geo_fence_controls_layout))
                    isGeofenceSubViewVisible = false
                }

                if (findViewById<LinearLayout>(R.id.car_geo_fence_controls_layout).visibility == View.VISIBLE) {
                    AppUtil.toggleView(findViewById<LinearLayout>(R.id.car_geo_fence_controls_layout))
                    isGeofenceSubViewVisible = false
                } else if (findViewById<LinearLayout>(R.id.car_geo_fence_controls_layout).visibility == View.INVISIBLE) {
                    val iGeoFenceAdvance =
                        Intent(this, AdvanceGeofenceActivity::class.java)
                    startActivity(iGeoFenceAdvance)
                    isGeofenceSubViewVisible = true
                } else {
                    isGeofenceSubViewVisible = false
                }
            } else {
                if (findViewById<LinearLayout>(R.id.car_geo_fence_controls_layout).visibility == View.VISIBLE) {
                    AppUtil.toggleView(findViewById<LinearLayout>(R.id.car_geo_fence_controls_layout))
                    isGeofenceSubViewVisible = false
                } else if (findViewById<LinearLayout>(R.id.car_updated_geo_fence_controls_layout).visibility == View.VISIBLE) {
                    AppUtil.toggleView(findViewById<LinearLayout>(R.id.car_updated_geo_fence_controls_layout))
                    isGeofenceSubViewVisible = false
                } else {
                    AppUtil.toggleView(findViewById<LinearLayout>(R.id.car_updated_geo_fence_controls_layout))
                    isGeofenceSubViewVisible = true
                }
            }
            setGeoFenceIcon(isGeoFenceSet, isGeofenceSubViewVisible)
        }
    }

    /**
     * The other panels are hidden first. The valet panel then either closes, or opens after the
     * car sub-controls are hidden.
     */
    private fun toggleValetModeSubMenu(view: View) {
        hideLightControls(findViewById<LinearLayout>(R.id.car_light_sub_controls_layout))
        hideGeofenceControls(findViewById<LinearLayout>(R.id.car_geo_fence_controls_layout))
        hideGeofenceControls(findViewById<LinearLayout>(R.id.car_updated_geo_fence_controls_layout))
        hideAcControls(findViewById<LinearLayout>(R.id.ll_pre_cooling_layout))

        if (view.visibility == View.VISIBLE) {
            hideValetModeControls(view)
        } else {
            hideCarSubControls()
            AppUtil.toggleViewGEO(view)
            showValetMode()
        }
    }


    private fun startAC(time: String) {
        // The value is taken as seconds and stored in milliseconds, for example "10" becomes
        // 10000. toInt throws on an empty or non-numeric string. Anything above 2147483 seconds
        // overflows Int. acOnTime and commandName are set before mPinforRemoteCommand is called.
        acOnTime = (time.toInt() * 1000)
        commandName = getString(R.string.startAc)
        mPinforRemoteCommand(this@DashboardActivity, commandName)
    }



    /**
     * This function updates the signal strength on the UI for Android Phone
     */
    private fun updateGSMSignalStrength(gsm: Int) {
        // gsmSignal is only updated while connected. When disconnected, the no-signal icon is
        // shown whatever gsm is.
        if (connectedStatus) {
            gsmSignal = gsm
            if (strengthNotPresentDialog != null) {
                if (strengthNotPresentDialog!!.isShowing) {
                    strengthNotPresentDialog?.dismiss()
                }
            }
            // Codes map to bar icons in four groups: 0..5, 20..25, 30..35 and 40..45. A code
            // matching no branch, such as 6 or 26, leaves the current icon unchanged.
            if (gsm == 0 || gsm == 1 || gsm == 2 || gsm == 20 || gsm == 30 || gsm == 40 || gsm == 41) {
                findViewById<ImageView>(R.id.iv_signal).setImageResource(R.drawable.one_signal)
            } else if (gsm == 3 || gsm == 42) {
                findViewById<ImageView>(R.id.iv_signal).setImageResource(R.drawable.two_signal)
            } else if (gsm == 4 || gsm == 43) {
                findViewById<ImageView>(R.id.iv_signal).setImageResource(R.drawable.three_signal)
            } else if (gsm == 5 || gsm == 44 || gsm == 45) {
                findViewById<ImageView>(R.id.iv_signal).setImageResource(R.drawable.five_signal)
            } else if (gsm in 21..25) {
                findViewById<ImageView>(R.id.iv_signal).setImageResource(R.drawable.one_signal)
            } else if (gsm in 31..33) {
                findViewById<ImageView>(R.id.iv_signal).setImageResource(R.drawable.one_signal)
            } else if (gsm in 34..35) {
                findViewById<ImageView>(R.id.iv_signal).setImageResource(R.drawable.three_signal)
            }

        } else {
            findViewById<ImageView>(R.id.iv_signal).setImageResource(R.drawable.no_gsm_signal)
            if (strengthPresentDialog != null) {
                if (strengthPresentDialog!!.isShowing) {
                    strengthPresentDialog?.dismiss()
                }
            }
        }
    }


    /**
     * The return value is AppUtil.isConnected(). The status banner is only updated when its
     * visibility disagrees with the connection: it is VISIBLE while connected, or GONE while
     * disconnected.
     */
    fun checkConnection(): Boolean {
        var isConnected = false
        if (AppUtil.isConnected()) {
            isConnected = true
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(),
                    2131362152, findViewById<LinearLayout>(R.id.connectivity_status), findViewById<RelativeLayout>(R.id.container),600)
            }
        } else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(),
                    2131362152, findViewById<LinearLayout>(R.id.connectivity_status), findViewById<RelativeLayout>(R.id.container),600)
            }
        }
        return isConnected
    }
}
