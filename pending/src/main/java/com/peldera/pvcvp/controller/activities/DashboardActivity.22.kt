package com.peldera.pvcvp.controller.activities

import android.content.Context
import android.graphics.Typeface
import android.os.AsyncTask
import android.os.CountDownTimer
import android.os.Handler
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.animation.Animation
import androidx.annotation.WorkerThread
import com.google.android.gms.tasks.Tasks
import com.google.android.gms.wearable.Node
import com.google.android.gms.wearable.Wearable
import com.google.gson.Gson
import com.here.oksse.ServerSentEvent
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.controller.adapters.DTCReportAdapter
import com.peldera.pvcvp.model.dtc.DTCReport
import com.peldera.pvcvp.model.featurelist.FeatureListResponse
import com.peldera.pvcvp.model.geofence.CreateGeoFenceResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.streaming.VehicleStateResponse
import com.peldera.pvcvp.model.valetmode.NewValetModeResponse
import com.peldera.pvcvp.utils.GpsStatusDetector
import com.peldera.pvcvp.utils.dialog.ConnectionNotEstablishDialog
import com.peldera.pvcvp.utils.dialog.StrengthNotPresentDialog
import com.peldera.pvcvp.utils.dialog.StrengthPresentDialog
import com.peldera.pvcvp.utils.dialog.VehicleConnectedDialog
import com.peldera.pvcvp.utils.dialog.VehicleNotConnectedDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import java.util.concurrent.ExecutionException

class DashboardActivity : BusBaseActivity(), GestureDetector.OnGestureListener, GpsStatusDetector.GpsStatusDetectorCallBack {
    /**
     * Shared by every instance of this activity, so the timer and its flag outlive a recreated
     * screen.
     */
    companion object {
        var timerFlag=false
        var remainingTimeCounter: CountDownTimer? =null
    }

    var sse: ServerSentEvent? = null
    var subCounter=0
    var counter=0
    var ressRacCounter=0
    var isRACACPowerOn = false
    var isEnginePowerOn = false
    var isSnapshotCalling = true
    var immobilise = false

    val gson = Gson()
    lateinit var userDetailsResponse: UserDetailsResponse
    var commandName = ""
        private set
    var userRole = ""
        private set
    var engineStartTime = "2"
        private set
    var acStartTime = "18"
        private set
    lateinit var featureListResponse: FeatureListResponse
    var isMPinRequired = ""
        private set
    var appPackageName = ""
        private set

    var geoFenceResponse: CreateGeoFenceResponse? = null
    var selectedControl = "Control"
        private set
    var isImmobilized = false
    var spannableStr: SpannableString? = null
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, normally
     * the main thread.
     */
    var handler2 = Handler()
        private set
    var boldSpan = StyleSpan(Typeface.BOLD)
        private set
    var isGeoFenceSet = false
    var vehicleStateResponse: VehicleStateResponse? = null
    var valetResponse: NewValetModeResponse? = null
    var vehicleConnectedStatus = true
    var dialogFlag = true
    var handlerStatus = Handler()
        private set
    var runnableStatus: Runnable? = null

    var mobile:String
        private set
    var connectedStatus=false
    var isHazzardLightsOn = false
    var isLightsOn = false
    var flag = true
    var isGeo = false
    var count = 0
    var isValetModeSet = false
    var isValet = false
    var isValetAdded = false
    var handler: Handler? = null
    lateinit var dtcDataList: ArrayList<DTCReport>
    lateinit var adapter: DTCReportAdapter
    var diagnosisReportList: ArrayList<HashMap<String, Any>>? = null

    var vnos: ArrayList<String>? = null
    var isGeofenceSubViewVisible: Boolean = false

    var show: Animation? = null
    var hide: Animation? = null
    var fadeIn: Animation? = null
    var fadeOut: Animation? = null

    var vehicleNotConnectedDialog: VehicleNotConnectedDialog? = null
    var isFirstTimeConnected = false

    var strengthPresentDialog: StrengthPresentDialog? = null
    var couldNotEstablishDialog: ConnectionNotEstablishDialog? = null
    var strengthNotPresentDialog: StrengthNotPresentDialog? = null
    var runnable: Runnable? = null
    var vehicleConnectedDialog: VehicleConnectedDialog?= null

    var isACOn =false
    var isLockVisibility =false
        private set
    var rotateAnimation: Animation? =null

    fun geofenceNotSet() {
        isGeoFenceSet = false
    }
    fun setDTC(){

    }

    /**
     * Returning false from these callbacks reports each gesture event as not consumed.
     */
    override fun onDown(e: MotionEvent): Boolean {
        return false
    }

    override fun onLongPress(e: MotionEvent) {
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        return false
    }

    override fun onShowPress(e: MotionEvent) {
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return false
    }

    /**
     * Tasks.await blocks and is not allowed on the main thread, so all Wearable calls happen
     * inside doInBackground.
     */
    class StartHHToWearActivityTask(val context: Context) : AsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg params: Void): Void? {
            // Each connected node gets its own message; with no nodes, or when node lookup fails,
            // nothing is sent.
            getNodes(context).forEach { node ->
                sendHHToWearStartActivityMessage(node, context)
            }
            return null
        }
        @WorkerThread
        private fun sendHHToWearStartActivityMessage(node: String, context: Context) {
            val userID = SPUtil.getString(context, "VID")
            val loginStatusWear = SPUtil.getString(context, "ISLOGIN")
            val userMobile = SPUtil.getString(context, "MOBILENO")
            val virtualMPIN= SPUtil.getString(context, "APPPIN")
            val token= SPUtil.getString(context, "TOKEN")

            // the PIN is read but not part of the payload sent to the watch
            val payload = userID + loginStatusWear + userMobile+token
            // The message goes on the sign-in path, and the payload is the stored strings joined
            // in order.
            Wearable.getMessageClient(context).sendMessage(
                node, "/wearable/data/signin",payload.toByteArray()
            ).run {
                // Tasks.await has no timeout here, so this worker waits until the send finishes or
                // fails.
                try {
                    // Failures are only logged; the message is not retried for that node.
                    val result = Tasks.await(this)
                    "Message sent: $result"

                } catch (exception: ExecutionException) {
                    Log.e("Main Activity", "Task failed: $exception")

                } catch (exception: InterruptedException) {
                    Log.e("Main Activity", "Interrupt occurred: $exception")

                }
            }
        }

        /**
         * Returns node ids as a set, so a node reported twice gets one message; the set is empty
         * on error.
         */
        private fun getNodes(context:Context): HashSet<String> {
            return HashSet<String>().apply {
                Wearable.getNodeClient(context).connectedNodes.also {
                    try {
                        val nodes = Tasks.await(it)
                        // Every node id is added whether or not the node is nearby.
                        nodes.forEach { node: Node ->

                            add(node.id)
                            // Only a nearby node records the watch type, and nothing here clears
                            // that stored value when no watch is nearby.
                            if(node.isNearby){
                                SPUtil.setString(context, "ConnectedWatchType", "WearOS")
                            }
                            Log.e("Connected Device",node.displayName)
                        }


                    } catch (exception: ExecutionException) {
                        Log.e("Main Activity", "Task failed: $exception")

                    } catch (exception: InterruptedException) {
                        Log.e("Main Activity", "Interrupt occurred: $exception")

                    }
                }
            }
        }
    }



}
