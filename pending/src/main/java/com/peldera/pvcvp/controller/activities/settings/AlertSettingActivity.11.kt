package com.peldera.pvcvp.controller.activities.settings

import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.alertsettings.SaveAlertsResponse
import com.peldera.pvcvp.model.featurelist.FeatureListResponse
import com.peldera.pvcvp.services.AlertSettingsService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import org.greenrobot.eventbus.Subscribe

/**
 * Receives EventBus events through BusBaseActivity. The getMessage overloads below are chosen by
 * the type of the posted event.
 */
class AlertSettingActivity: BusBaseActivity() {

    /**
     * This is lateinit, so reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var featureListResponse: FeatureListResponse

    var vehicleHighSpeedLimit = ""

    var parkingBrakeSpeedLimit = ""

    var seatBeltSpeedLimit = ""

    var vehicleIdleTime = ""

    var geofenceTime = ""

    var valetTime = ""

    var geoFenceTime = ""

    var seatBeltTime = ""

    var doorOpenTime = ""

    var insuranceExpiryTime = ""

    var routeDeviationTime = ""

    var pucExpiryTime = ""

    var isHighSpeedLimit = false
    var isSeatBeltLimit = false
    var isGeoFenceTimeLimit = false
    var isValetModeTimeLimit = false
    var isDoorOpenTimeLimit = false
    var isHighSeatBeltLimit = false
    var isrouteDeviationTimeLimit = false
    var isInsuranceExpiryTimeLimit = false
    var isPucTimeLimit = false

    fun getIdleTime(): String{
        return vehicleIdleTime
    }

    fun getHighSpeed(): String{
        return vehicleHighSpeedLimit
    }
    fun getParkingBrakeSpeed(): String{
        return parkingBrakeSpeedLimit
    }
    fun getSeatBeltSpeed(): String{
        return seatBeltSpeedLimit
    }
    fun getIsHighSpeedTimeLimit(): Boolean{
        return isHighSpeedLimit
    }

    fun getIsHighSeatBeltLimit(): Boolean{
        return isHighSeatBeltLimit
    }
    fun getIsGeofenceTimeLimit(): Boolean{
        return isGeoFenceTimeLimit
    }

    override fun onResume() {
        super.onResume()
        // The !! throws NullPointerException if SPUtil.getString returns null for this key, which
        // would crash onResume before the settings request is made.
        val protocol = SPUtil.getString(this, getString(R.string.spVehicleProtocolVersion))!!
        Log.e("Protocol Version=", protocol)
        if (protocol != ""){
            if(AppUtil.checkProtocolVersion(protocol).toString().uppercase() == "TRUE"){

            }else {

            }
        }
        // Same rule as the protocol read. A null product line throws here.
        val productLine = SPUtil.getString(this, getString(R.string.spVehicleProductLine))!!
        Log.e("productLine=", productLine)


        if (productLine != "") {
            when (productLine.lowercase()) {
                "Safari XE" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Safari XM" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Safari XMS" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Safari XMAS" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XE" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XM" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XMS" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XMAS" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XT+" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XTA+" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XZ" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XZ+" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XZA" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XZA+" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XZA+(O)" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XT+ DARK" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XTA+ DARK" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XZ+  DARK" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XZA+ DARK" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XZA+(O) DARK" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XZ+ Red Carpet" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XZA+ Red Carpet" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
                "Harrier XZA+(O) Red Carpet" -> {
                    findViewById<RelativeLayout>(R.id.rlTyrePressureParent).visibility
                    findViewById<View>(R.id.vwTyrePressure).visibility
                }
            }
        }


        if (AppUtil.isConnected()) {
            // When online, the banner is refreshed only if it is still visible, and when offline
            // only if it is gone, so showinternetConnectionStatus runs only when the banner's
            // state differs from the connection state.
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    2131362152,
                    findViewById<LinearLayout>(R.id.connectivity_status),
                    findViewById<RelativeLayout>(R.id.container),
                    600
                )
            }
            // The progress dialog is shown before the request starts. The getMessage handlers for
            // SaveAlertsResponse and ErrorResponse are the ones here that call dismissDialog.
            AppUtil.showDialog(this)

            // A new service and a new request are made on every onResume, so settings are fetched
            // again each time the activity returns to the foreground.
            val service = AlertSettingsService()
            service.callGetAlertSettingsAPI(this)
        } else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    2131362152,
                    findViewById<LinearLayout>(R.id.connectivity_status),
                    findViewById<RelativeLayout>(R.id.container),
                    600
                )
            }
        }
    }


    /**
     * onStart runs before onResume, so startTime is set before the settings request is sent. It is
     * a shared value in AppConstants and is overwritten each time this activity starts.
     */
    override fun onStart() {
        super.onStart()
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime", AppConstants.startTime.toString())
    }


    fun setVisibility() {

        val ecall_config_state = SPUtil.getString(this, getString(R.string.spEcallConfigState))!!
        // String.equals is an exact, case-sensitive match, so only "00" or "01" shows the eight
        // alert rows. Any other stored value hides all of them.
        if(ecall_config_state.equals("00") || ecall_config_state.equals("01")) {

            findViewById<LinearLayout>(R.id.llDoorOpenParent).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llLowFuelParent).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llRouteDeviationParent).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llTyrePressureParent).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llInsuranceExpiryParent).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llPUCExpiryParent).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llSeatBeltParent).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.rl12V_Battery_charging).visibility = View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.llDoorOpenParent).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llLowFuelParent).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llRouteDeviationParent).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llTyrePressureParent).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llInsuranceExpiryParent).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llPUCExpiryParent).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llSeatBeltParent).visibility = View.GONE
            findViewById<LinearLayout>(R.id.rl12V_Battery_charging).visibility = View.GONE
        }

    }

    /**
     * A successful save closes the screen, so the user goes back to the previous activity.
     */
    @Subscribe
    public fun getMessage(event: SaveAlertsResponse){
        AppUtil.dismissDialog()
        showToast(this, "Settings Saved Successfully")
        Log.e("---- ", " --- Response : "+event)
        finish()
    }

    /**
     * On error the activity stays open with its current values, so the user can try again.
     */
    @Subscribe
    public fun getMessage(event: ErrorResponse){
        AppUtil.dismissDialog()
        showToast(this, resources.getString(R.string.create_alerts))
    }


    /**
     * Unlike onResume, this handler passes the broadcast state through without checking the
     * banner's current visibility, so every connectivity event updates it.
     */
    @Subscribe
    public fun getMessage(event: InternetConnectionStatus){

        Log.e("--- ","Received response from Broadcast : "+event)
        AppUtil.showinternetConnectionStatus(event.get(), 2131362152, findViewById<LinearLayout>(R.id.connectivity_status), findViewById<RelativeLayout>(R.id.container), 600)
    }

    /**
     * Back handling is replaced by a plain finish(), and super.onBackPressed() is not called.
     */
    override fun onBackPressed() {
        finish()
    }
}
