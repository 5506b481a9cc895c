package com.peldera.pvcvp.controller.activities

import android.graphics.Typeface
import android.os.CountDownTimer
import android.os.Handler
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.GestureDetector
import android.view.animation.Animation
import com.google.gson.Gson
import com.here.oksse.ServerSentEvent
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.controller.adapters.DTCReportAdapter
import com.peldera.pvcvp.controller.adapters.DiagnosticResultAdapter
import com.peldera.pvcvp.model.DiagnosticReport
import com.peldera.pvcvp.model.communityhelp.requestdetails.CommunityRequestDetailsResponse
import com.peldera.pvcvp.model.communityhelp.requesterprofile.RequesterProfileResponse
import com.peldera.pvcvp.model.dtc.DTCReport
import com.peldera.pvcvp.model.featurelist.FeatureListResponse
import com.peldera.pvcvp.model.geofence.CreateGeoFenceResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.streaming.VehicleHealthResponse
import com.peldera.pvcvp.model.streaming.VehicleStateResponse
import com.peldera.pvcvp.model.valetmode.NewValetModeResponse
import com.peldera.pvcvp.observer.RemoteCommandViewModel
import com.peldera.pvcvp.utils.GpsStatusDetector
import com.peldera.pvcvp.utils.dialog.ConnectionNotEstablishDialog
import com.peldera.pvcvp.utils.dialog.StrengthNotPresentDialog
import com.peldera.pvcvp.utils.dialog.StrengthPresentDialog
import com.peldera.pvcvp.utils.dialog.VehicleConnectedDialog
import com.peldera.pvcvp.utils.dialog.VehicleNotConnectedDialog
import com.warkiz.tickseekbar.TickSeekBar

/**
 * The activity itself serves as the gesture listener and the GPS status callback, so those
 * callbacks run against this instance's fields.
 */
class DashboardActivity : BusBaseActivity(), GestureDetector.OnGestureListener,
    GpsStatusDetector.GpsStatusDetectorCallBack {

    /**
     * Companion fields live once per process, not per activity, so a timer started here outlives
     * the instance that started it and is seen by any later instance.
     */
    companion object {
        var remainingTimeCounter: CountDownTimer? = null
        var timerFlag: Boolean = false
    }

    /**
     * Kept as strings and left public, so other classes can read or replace these defaults.
     */
    var engineStartTime = "2"
    var acStartTime = "18"

    private var commandTraceId = ""
    private var checkVersion = false
    /**
     * Reading any lateinit field before it is assigned throws
     * UninitializedPropertyAccessException, so every reader must run after the assignment.
     */
    private lateinit var requestDetails: CommunityRequestDetailsResponse
    private var isRequestAccepted = false
    private var isRequestDecline = false

    private var mLastClickTime: Long = 0

    lateinit var dtcDataList: ArrayList<DTCReport>

    var flag = true
    private var isSnapshotCalling = true

    /**
     * The reference is fixed, but the contents can change; each activity instance gets its own
     * empty list.
     */
    private val diagnostic_report_list: ArrayList<DiagnosticReport> = ArrayList()
    private var isGeoFenceSet = false
    private var isACOn = false
    private var isASOn = false

    private lateinit var profileResponse: RequesterProfileResponse

    /**
     * One Gson instance is reused for all parsing in this activity; Gson holds no per-call state,
     * so sharing it is allowed.
     */
    private val gson = Gson()

    private var isGeo = false

    private var valetResponse: NewValetModeResponse? = null

    private var count: Int = 0
    private var counter: Int = 0

    private var thirtySecondCounter: Int = 0

    private var isMPinRequired = ""
    private var isImmobilized = false
    private var immobilise = false
    private var isEnginePowerOn = false

    private lateinit var mHandler: Handler

    private var spannableStr: SpannableString? = null

    private var commandName = ""

    private var appPackageName = ""
    private var isFirstTimeConnected = false

    private var isValetAdded = false

    private var vehicleStateResponse: VehicleStateResponse? = null
    private var vehicleHealthResponse: VehicleHealthResponse? = null
    private var geoFenceResponse: CreateGeoFenceResponse? = null

    private var diagnosisReportList: ArrayList<HashMap<String, Any>>? = null

    private lateinit var diagnosticResultAdapter: DiagnosticResultAdapter
    private var leftFrontDoorOpenFlag = false
    private var rightFrontDoorOpenFlag = false
    private var leftRearDoorOpenFlag = false
    private var rightRearDoorOpenFlag = false


    private var couldNotEstablishDialog: ConnectionNotEstablishDialog? = null

    private var ignitionOn = false
    private var isLightsOn = false
    private var isHazzardLightsOn = false
    private var positionLightsOn = false
    private var approachLightsOn = false

    private var sse: ServerSentEvent? = null
    private var isDiagnosisStarted = false

    private var isValet = false
    private var isValetModeSet = false
    private var isAcceptorNavigated = false

    private var strengthNotPresentDialog: StrengthNotPresentDialog? = null
    private var strengthPresentDialog: StrengthPresentDialog? = null

    private var mGpsStatusDetector: GpsStatusDetector? = null
    private lateinit var mViewModel: RemoteCommandViewModel
    lateinit var featureListResponse: FeatureListResponse

    private var isShowNewHelpRequestLayout = false
    private var selectedControl = "Control"
    private var requestId = ""
    private var acceptedRequestId = ""
    private var declinedRequestId = ""
    private var scanUpAnim: Animation? = null
    private var scanDownAnim: Animation? = null
    private var rotateAnimation: Animation? = null

    private var isRACACPowerOn = false

    private var gestureDetector: GestureDetector? = null

    private var tickSeekBarEngineStart: TickSeekBar? = null
    private var tickSeekBarAcStart: TickSeekBar? = null

    private var fadeIn: Animation? = null
    private var fadeOut: Animation? = null

    private var show: Animation? = null
    private var hide: Animation? = null
    private var slideUpAnimation: Animation? = null
    private var slideDownAnimation: Animation? = null
    private var isLockVisibility = false
    private var subCounter = 0
    /**
     * A Handler built with no arguments binds to the Looper of the thread that creates it. Field
     * initializers run during activity construction on the main thread, so runnables posted here
     * run on the main thread.
     */
    private var handler2: Handler = Handler()

    /**
     * One span object is shared; applying it again to the same Spannable moves it instead of
     * adding a second bold span.
     */
    private var boldSpan = StyleSpan(Typeface.BOLD)
    private var vehicleConnectedStatus = true
    private var vehicleConnectedDialog: VehicleConnectedDialog? = null
    private var vehicleNotConnectedDialog: VehicleNotConnectedDialog? = null
    private var dialogFlag = true

    /**
     * Unlike the other handlers, this one starts null and must be created before anything is
     * posted to it.
     */
    private var handler: Handler? = null

    private var handlerStatus: Handler = Handler()
    private var runnableStatus: Runnable? = null
    private var connectedStatus = false

    private var runnable: Runnable? = null
    private val handler7: Handler = Handler()
    lateinit var adapter: DTCReportAdapter

    private var gsmSignal = 0
    private var userRole = ""

    lateinit var userDetailsResponse: UserDetailsResponse

    private var acOnTime = 0
    private var ressRacCounter = 0
    private var doubleBackToExitPressedOnce = false
    private var vnos: ArrayList<String>? = null

    private var blink: Animation? = null
    private var isGeofenceSubViewVisible = false

}
