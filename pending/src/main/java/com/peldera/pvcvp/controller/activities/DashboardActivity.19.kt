package com.peldera.pvcvp.controller.activities

import android.graphics.Typeface
import android.os.CountDownTimer
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.util.Log
import android.view.GestureDetector
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.GlideApp
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.ExecuteCommandAcBody
import com.peldera.pvcvp.api.body.ExecuteCommandBody
import com.peldera.pvcvp.api.body.ExecuteCommandEngineBody
import com.peldera.pvcvp.api.body.RemoteCommandLogBody
import com.peldera.pvcvp.api.body.valetmode.Center
import com.peldera.pvcvp.api.body.valetmode.NewValetBody
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.AuthenticationResponse
import com.peldera.pvcvp.model.ConnectedStatusResponse
import com.peldera.pvcvp.model.KeyCloakErrorResponse
import com.peldera.pvcvp.model.RemoteCommandLogResponse
import com.peldera.pvcvp.model.auth.AuthResponse
import com.peldera.pvcvp.model.immobilize.ImmobilizeListResponse
import com.peldera.pvcvp.model.notifications.NotificationListResponse
import com.peldera.pvcvp.model.valetmode.GetValetModeResponse
import com.peldera.pvcvp.model.valetmode.NewUpdateValetModeResponse
import com.peldera.pvcvp.model.valetmode.NewValetModeResponse
import com.peldera.pvcvp.observer.RemoteCommandViewModel
import com.peldera.pvcvp.services.RemoteCommandsService
import com.peldera.pvcvp.services.ValetService
import com.peldera.pvcvp.services.VehicleService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.GpsStatusDetector
import com.peldera.pvcvp.utils.dialog.ConnectionNotEstablishDialog
import com.peldera.pvcvp.utils.dialog.VehicleConnectedDialog
import com.peldera.pvcvp.utils.dialog.VehicleNotConnectedDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.views.CustomTypefaceSpan
import org.greenrobot.eventbus.Subscribe

class DashboardActivity : BusBaseActivity(), GestureDetector.OnGestureListener,
    GpsStatusDetector.GpsStatusDetectorCallBack {

    /**
     * Shared by every instance of this activity, not per screen.
     */
    companion object {
        var remainingTimeCounter: CountDownTimer? = null
        var timerFlag = false
    }

    private var connectedStatus = false
    private var gsmSignal = 0
    private var isFirstTimeConnected = false
    private var isImmobilized = false
    private var counter = 0

    private var isValetAdded = false
    private lateinit var mViewModel: RemoteCommandViewModel
    private var spannableStr: SpannableString? = null
    private var subCounter = 0
    private var valetResponse: NewValetModeResponse? = null

    private var vehicleConnectedDialog: VehicleConnectedDialog? = null
    private var vehicleNotConnectedDialog: VehicleNotConnectedDialog? = null
    private var couldNotEstablishDialog: ConnectionNotEstablishDialog? = null
    var commandTraceId = ""
    var commandName = ""
    private var engineStartTime = "2"
    private var acStartTime = "18"


    @Subscribe
    fun getMessage(updateValetModeResponse: NewUpdateValetModeResponse) {
        AppUtil.dismissValetDialog()
        // This is the model Center from the valetmode package, not the imported request-body
        // Center used when creating a new entry.
        val custom = com.peldera.pvcvp.model.valetmode.Center()
        // Throws if the update response carries no center.
        custom.latitude = updateValetModeResponse.center!!.latitude
        custom.longitude = updateValetModeResponse.center!!.longitude
        valetResponse = NewValetModeResponse(
            updateValetModeResponse.id,
            updateValetModeResponse.vehicleId,
            custom,
            updateValetModeResponse.radius,
            updateValetModeResponse.label,
            updateValetModeResponse.centerAddress,
            updateValetModeResponse.isActive,
            updateValetModeResponse.geofenceType,
            updateValetModeResponse.feature,
            updateValetModeResponse.updatedDateTime,
            updateValetModeResponse.vehicleEntered
        )


        val font: Typeface? = ResourcesCompat.getFont(this, R.font.uni_heavy)
        findViewById<ToggleButton>(R.id.tg_valet_onoff).isChecked = updateValetModeResponse.isActive
        if (updateValetModeResponse.isActive) this.showToast("Valet mode is ON") else this.showToast(
            "Valet mode is OFF"
        )
        // A radius of exactly 100 shows as "100 m". Any other radius is divided by 1000 and shown
        // in km, so 500 reads as 0.5 km, not 500 m.
        val geofence: String = if (updateValetModeResponse.radius.toInt() == 100) {
            updateValetModeResponse.radius.toInt().toString() + " " + "m"
        } else {
            "${(updateValetModeResponse.radius) / (1000)} " + "km"
        }
        var geofenceCopy = geofence
        val len = geofence.length
        val len2 = 0
        // Only a null address is left out here. An empty address still adds " from " with nothing
        // after it.
        if (updateValetModeResponse.centerAddress != null) {
            geofenceCopy = "$geofence from ${updateValetModeResponse.centerAddress}"
        }
        spannableStr = SpannableString(geofenceCopy)
        // The heavy font covers only the radius label (index 0 up to its length). The " from
        // <address>" part keeps the view's own font.
        spannableStr!!.setSpan(CustomTypefaceSpan(font), len2, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_valet_mode_geo_fence).text = spannableStr

        showValetMode()
    }

    @Subscribe
    fun getMessage(getValetModeResponse: GetValetModeResponse) {
        val font: Typeface? = ResourcesCompat.getFont(this, R.font.uni_heavy)

        if (getValetModeResponse.getValetList.size > 0) {
           // When there are several geofences, the one with the greatest updatedDateTime is shown.
           valetResponse = getValetModeResponse.getValetList.sortedWith(compareByDescending { it.updatedDateTime }).get(0)
            AppUtil.dismissDialog()
            findViewById<ToggleButton>(R.id.tg_valet_onoff).isChecked = valetResponse!!.isActive
            isValetAdded = true

//            Radius label: metres when it is 100, kilometres otherwise
            val geofence: String = if (valetResponse!!.radius.toInt() == 100) {
                "${valetResponse!!.radius.toInt()} " + "m"
            } else {
                "${(valetResponse!!.radius) / 1000} " + "km"
            }
            var geofenceCopy = geofence
            val len = geofence.length
            val len2 = 0
            // Unlike the update handler, this one also skips an empty address.
            if (!valetResponse!!.centerAddress.isNullOrEmpty()) {
                geofenceCopy = "$geofence from ${valetResponse!!.centerAddress}"
            }
            spannableStr = SpannableString(geofenceCopy)
            spannableStr!!.setSpan(CustomTypefaceSpan(font), len2, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            findViewById<TextView>(R.id.tv_valet_mode_geo_fence).text = spannableStr

            showValetMode()
        } else {
            // With no valet entry yet, an inactive one is created with a 500 radius, centred on
            // the last stored position. An empty stored coordinate becomes 0.0, and a missing
            // preference throws on !!.
            val latString = SPUtil.getString(this, getString(R.string.spLastLat))!!
            val lngString = SPUtil.getString(this, getString(R.string.spLastLong))!!
            val lat = if (latString.isEmpty()) 0.0 else latString.toDouble()
            val lng = if (lngString.isEmpty()) 0.0 else lngString.toDouble()

            val valetBody = NewValetBody()
            valetBody.vehicleId = SPUtil.getString(this, getString(R.string.spVid))!!
            valetBody.geofenceType = AppConstants.VALETMODETYPE
            valetBody.feature = AppConstants.VALET_TYPE
            valetBody.isActive = false

            val center = Center()
            center.latitude = lat
            center.longitude = lng
            valetBody.center = center
            valetBody.radius = 500.0
            valetBody.centerAddress = ""
            val mService03 = ValetService()
            mService03.callValetModeAPI(this, valetBody, true)
        }
    }


    @Subscribe
    fun getMessage(connectedStatusResponse: ConnectedStatusResponse) {
        // subCounter counts every status reply, and counter rises on every second one. Both are
        // reset to 0 on authentication.
        subCounter++
        if (subCounter % 2 == 0) {
            counter++
        }
        if (connectedStatusResponse.parameterValue) {
            connectedStatus = true
            findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<TextView>(R.id.connection_status).text = "Connected"
            findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<TextView>(R.id.connection_status).setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.green_dot,
                0,
                0,
                0
            )
            // Once connected, any "not connected" or "could not establish" dialog still on screen
            // is closed.
            if (couldNotEstablishDialog?.isShowing == true) couldNotEstablishDialog?.dismiss()
            if (vehicleNotConnectedDialog?.isShowing == true) vehicleNotConnectedDialog?.dismiss()
            updateGSMSignalStrength(gsmSignal)
            // With no pending command name, a connected reply only refreshes the status bar and
            // nothing is executed.
            if(!commandName.isEmpty()){
                if(commandName.equals(getString(R.string.remoteEngineStartCommand),true)){
                    // engineStartTime is in minutes and is sent in seconds, so "2" becomes "120".
                    // A non-numeric value throws here.
                    val sec = (engineStartTime.toInt())*60
                    println("==Time in second="+sec)
                    val engineBody =ExecuteCommandEngineBody()
                    engineBody.config.engineOnTime=sec.toString()
                    engineBody.commandTraceId=commandTraceId
                    mViewModel.callExecuteRemoteEngineStarCommand(this, engineBody,commandName)
                }else if(commandName.equals(getString(R.string.startAcCommand),true)){
                    // The AC timer is also taken from engineStartTime (2 → 120 seconds).
                    // acStartTime is sent as the temperature setting.
                    val sec = (engineStartTime.toInt())*60
                    println("==Time in second="+sec)
                    val acBody =ExecuteCommandAcBody()
                    acBody.config.settimer=sec.toString()
                    acBody.config.settemp=acStartTime
                    acBody.commandTraceId=commandTraceId
                    mViewModel.callExecuteRemoteAcStarCommand(this, acBody,commandName)
                }else{
                    val executeCommandBody = ExecuteCommandBody()
                    executeCommandBody.commandTraceId = commandTraceId
                    mViewModel.callExecuteRemoteCommand(this, executeCommandBody,commandName)
                }


            }


        } else {
            connectedStatus = false
            findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<TextView>(R.id.connection_status).text = "Disconnected"
            findViewById<LinearLayout>(R.id.tollbarcontainer).findViewById<TextView>(R.id.connection_status).setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.red_dot,
                0,
                0,
                0
            )
            findViewById<ImageView>(R.id.iv_signal).setImageResource(R.drawable.no_gsm_signal)

            // On disconnect, a "connected" dialog still showing is closed.
            if (vehicleConnectedDialog?.isShowing == true) vehicleConnectedDialog?.dismiss()

            findViewById<TextView>(R.id.tv_connection_status_lbl).text = "Establishing Connection.."

            GlideApp.with(this).load(R.raw.connection_establish).diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(findViewById<ImageView>(R.id.iv_connection_status))
            // This flag is set only by the authentication handler. So only the first disconnected
            // reply after it sends a wake-up with the trace id and polls at once. Later replies
            // poll again after 500 ms.
            if (isFirstTimeConnected) {
                isFirstTimeConnected = false
                val vs = VehicleService()
                vs.callDeviceWakeUpAPIWithId(this, commandTraceId)
                val mService3 = RemoteCommandsService()
                mService3.callGetConnectedStatus(this)
            } else {
                // Polling continues on both branches. Progress is pushed only on the reply whose
                // count equals COMMANDCOUNTER, and since subCounter only grows, that happens once
                // per authentication.
                if (subCounter != AppConstants.COMMANDCOUNTER) {
                    Handler().postDelayed({
                        val mService1 = RemoteCommandsService()
                        mService1.callGetConnectedStatus(this)
                    }, 500)
                } else {
                    AppUtil.UpdatePercentage(this, AppConstants.COMMANDCOUNTER)
                    connectionEstablishUpdatePercentage(AppConstants.COMMANDCOUNTER)

                    Handler().postDelayed({
                            val mService02 = RemoteCommandsService()
                            mService02.callGetConnectedStatus(this)
                    }, 500)


                }
            }
        }
    }

    @Subscribe
    fun getMessage(immobilizeListResponse: ImmobilizeListResponse) {
        // Reset first, so an empty list stores and shows "not immobilized".
        isImmobilized = false
        if (immobilizeListResponse.immobilizeList.size > 0) {
            val immobilizeLstResp=immobilizeListResponse.immobilizeList.sortedWith(compareByDescending { it.dateTime })
            // Only the most recent entry decides the status
            for (i in immobilizeLstResp) {
                if (i.status == "IMMOBILIZED") {
                    Log.e(
                        "=== ",
                        "Immobilize List size : ${immobilizeListResponse.immobilizeList.size} Immobilize status : ${i.status}"
                    )
                    isImmobilized = true
                }
                break
            }
        }


        // Stored as the text "true" or "false", not as a boolean.
        SPUtil.setString(this, getString(R.string.spImmobilize), isImmobilized.toString())
        showImmobiliseStatus(isImmobilized)
    }

    @Subscribe
    fun getMessage(notificationListResponse: NotificationListResponse) {
        AppUtil.dismissDialog()
        Log.e("=== ", "Notification List size : ${notificationListResponse.notificationList.size}")
        // The icon only tells whether any notification exists, not how many.
        if (notificationListResponse.notificationList.size > 0) {
            findViewById<ImageView>(R.id.notifications).setImageResource(R.drawable.ic_notification_selected)
        } else {
            findViewById<ImageView>(R.id.notifications).setImageResource(R.drawable.ic_notification)
        }
    }

    @Subscribe
    fun getMessage(mCommandLogResponse: RemoteCommandLogResponse) {
        // The trace id is kept both here and in the view model's shared field, then connection
        // polling starts.
        commandTraceId = mCommandLogResponse.commandTraceId
        RemoteCommandViewModel.commandTraceId = commandTraceId
        val mService2 = RemoteCommandsService()
        mService2.callGetConnectedStatus(this)
    }

    /**
     * After a successful PIN check, the PIN time is recorded, the progress counters are cleared,
     * and the first-connection flag is armed before the command is logged.
     */
    @Subscribe
    fun getMessage(authentication: AuthResponse) {
        SPUtil.setString(this, getString(R.string.spPinTime), AppUtil.getCurrentTimeString())
        SPUtil.setString(this, getString(R.string.spIsMpinRequired), "false")
        counter = 0
        subCounter = 0
        connectionEstablishProgress(0)

        // Must be set before any status reply arrives, so that the first disconnected reply
        // triggers the wake-up call.
        isFirstTimeConnected = true

        val vid = SPUtil.getString(this, getString(R.string.spVid))!!
        var runsRemoteCommandLog: RemoteCommandLogBody=RemoteCommandLogBody()
        runsRemoteCommandLog.commandName=commandName
        runsRemoteCommandLog.originDateTime=AppUtil.getCurrentUTCDateTimeString()
        runsRemoteCommandLog.vehicleId=vid
        mViewModel.callRemoteCommandLogDetailsAPI(this, runsRemoteCommandLog)
    }

    @Subscribe
    fun getMessage(error: AuthenticationResponse) {
        AppUtil.dismissDialog()
        this.showToast(error.errorDescription)
    }

    @Subscribe
    fun getMessage(errorResponse: KeyCloakErrorResponse) {
        AppUtil.dismissDialog()
        this.showToast(errorResponse.errorMessage)
    }

}
