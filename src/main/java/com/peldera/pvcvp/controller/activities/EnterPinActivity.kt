/*
 * Runs one vehicle remote command on a Wear OS screen: the user confirms it, and the code then
 * moves through a chain of server calls whose replies come back as @Subscribe events. onCreate
 * turns the "flow" extra into a command name and shows the confirmation panel. Yes either sends an
 * engine or AC start body at once or logs the command first to get a trace id. Each reply handler
 * makes the next call in turn: connected-status check, device wake-up, execute, then repeated
 * polling by correlation id. The counter fields and the shared handler limit the retries. The last
 * status either shows the executed panel or hands off to NetworkErrorActivity with an ErrorType
 * extra.
 */
package com.peldera.pvcvp.controller.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.wear.widget.SwipeDismissFrameLayout

import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.ExecuteCommandBody
import com.peldera.pvcvp.api.body.RemoteCommandLogBody
import com.peldera.pvcvp.comman.AnalyticsConstants
import com.peldera.pvcvp.comman.AppConstants
import com.peldera.pvcvp.controller.fragments.fragmentBasicFeautureBinding
import com.peldera.pvcvp.controller.fragments.fragmentBasicFeautureSquareBinding
import com.peldera.pvcvp.databinding.ActivityEnterPinBinding
import com.peldera.pvcvp.model.AuthenticationResponse
import com.peldera.pvcvp.model.ConnectedStatusResponse
import com.peldera.pvcvp.api.body.ExecuteCommandAcBody
import com.peldera.pvcvp.api.body.ExecuteCommandEngineBody
import com.peldera.pvcvp.model.PollCommandStatusResponse
import com.peldera.pvcvp.model.RemoteCommandLogResponse
import com.peldera.pvcvp.model.RemoteCommandResponse
import com.peldera.pvcvp.model.RemoteErrorResponse
import com.peldera.pvcvp.model.streaming.DeviceWakeUpResponse
import com.peldera.pvcvp.services.WearRemoteCommandsService
import com.peldera.pvcvp.services.WearVehicleService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import java.util.Calendar
import java.util.Locale

import org.greenrobot.eventbus.Subscribe

/**
 * Implements View.OnClickListener so intialiseKeypad can pass this activity as a listener. A view
 * keeps only one click listener, so the lambdas set by mPinforRemoteCommand and by the success
 * branch replace it.
 */
class EnterPinActivity : BusBaseActivity(), View.OnClickListener {
    /**
     * Inflated in onCreate before any other member reads it. Every switch between the enterpin,
     * rlExecuting and rlExecuted panels goes through it. Reading it before onCreate assigns it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityEnterPinBinding
    /**
     * Filled only in the climatecontrol flow from the "selected_temp" int extra. Bundle.getInt
     * returns 0 when that key is absent.
     */
    private var userDuration = 0
    /**
     * Outer retry count, compared with AppConstants.COMMANDCOUNTER in the poll handler. Before
     * polling it rises once for every two status or log replies. The first poll reply resets it to
     * 0, and from then on it counts poll replies only: first reply 1, second reply 2.
     */
    var counter = 0
    /**
     * Counts command-log and connected-status replies. It is compared for equality with
     * AppConstants.COMMANDSUBCOUNTER to stop the connectivity re-checks, and it is reset to 0 each
     * time Yes is pressed.
     */
    private var subCounter = 0
    /**
     * Starts empty. The RemoteCommandLogResponse handler sets it, and it is then copied into each
     * execute body and into the device wake-up call.
     */
    private var commandTraceId = ""
    private var mobile = ""
    var userRole = ""
    /**
     * Set in onCreate from string resources, literal names or the "commandName" extra. Every later
     * handler reads it. Execute selection compares it case-insensitively; the success branch
     * compares it with == and the health-refresh checks with case-sensitive equals.
     */
    var commandName = ""
    /**
     * Set to true only in the climatecontrol flow.
     */
    var ac_command = false
    /**
     * Yes sets this to true so the first "not connected" reply triggers exactly one device
     * wake-up. It is cleared at that point, so later disconnected replies only re-check the
     * status.
     */
    var isFirstTimeConnected = false
    /**
     * Set by the success branches: true after AC start or engine start, false after AC stop or
     * engine stop.
     */
    var isACOn = false
    /**
     * Changed only when a hazard lamp command succeeds. onCreate decides between on and off from
     * the parkinglightstate value stored in SPUtil, not from this field.
     */
    var isHazzardLightsOn = false
    /**
     * Unlike the other light flags, this one is set in onCreate before the command runs, and set
     * again when it succeeds.
     */
    private var approachLightsOn = false
    /**
     * Changed only when a position lamp command succeeds. onCreate decides between on and off from
     * the stored positionlightstate value.
     */
    private var positionLightsOn = false

    var isMPinRequired = ""
    var TAG = "EnterPinActivity"
    /**
     * Created by the first poll reply and set back to null by each final outcome. A null value
     * tells the poll handler that polling has just begun, so it resets counter. The final branches
     * dereference it with !!.
     */
    var handler: Handler? = null
    /**
     * Opens HomeActivity at pager position 1 in a new task. Unlike the OK buttons on the executed
     * panel, it does not add FLAG_ACTIVITY_CLEAR_TASK and does not finish this activity.
     */
    fun goToHome() {
        val myIntent = Intent(this@EnterPinActivity, HomeActivity::class.java)
        myIntent.putExtra("viewpager_position", 1)
        myIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(myIntent)
    }



    /**
     * Registers this activity as the Yes button's click listener. mPinforRemoteCommand later sets
     * its own lambda on the same button, which replaces this registration.
     */
    fun intialiseKeypad(){

        binding.btnConfirmationYes.setOnClickListener(this)
        binding.btnConfirmationYes.setOnClickListener(this)
    }

    /**
     * Shows the confirmation panel and wires Yes and Cancel. Inside the Yes lambda the commandName
     * parameter shadows the field. Each caller passes the field, so the two hold the same value
     * when the button is pressed.
     */
    fun mPinforRemoteCommand(activity: EnterPinActivity, commandName: String) {

        binding.enterpin.visibility = View.VISIBLE



        binding.btnConfirmationYes.setOnClickListener {
            // Each confirmation restarts both retry limits from zero and arms the one-time
            // wake-up, so the connectivity and polling limits apply to this run only.
            counter = 0
            subCounter = 0
            isFirstTimeConnected = true
            // Replaces the confirmation panel with the executing panel. The completion and error
            // paths later hide rlExecuting again before switching screens.
            binding.rlExecuting.setVisibility(View.VISIBLE)
            binding.enterpin.setVisibility(View.GONE)
            // flowValForEngine is "enginestatus" only in that flow. That flow skips the command
            // log and the connectivity check and sends its start body at once. Every other flow
            // logs the command first.
            if (flowValForEngine.equals("enginestatus", ignoreCase = true)) {
                if (commandName.equals(
                        getString(R.string.remoteEngineStartCommand),
                        ignoreCase = true
                    )
                ) {
                    // The duration extra is in minutes. For example, engineStartTime "2" gives 2 *
                    // 60 = 120, sent as the string "120". toInt throws NumberFormatException for
                    // text that is not a whole number.
                    val timeValueInSecond = engineStartTime.toInt() * 60
                    println("==Time in second=$timeValueInSecond")
                    val executeCommandEngineStartBody = ExecuteCommandEngineBody()
                    executeCommandEngineStartBody.config.engineOnTime = (timeValueInSecond.toString())
                    executeCommandEngineStartBody.commandTraceId = commandTraceId
                    WearRemoteCommandsService().callExecuteRemoteEngineStarCommand(
                        this@EnterPinActivity,
                        executeCommandEngineStartBody,
                        commandName
                    )
                } else if (commandName.equals(
                        getString(R.string.startAcCommand),
                        ignoreCase = true
                    )
                ) {
                    // The AC body also takes its timer from engineStartTime, so the
                    // "durationValue" extra sets the timer for both commands. acStartTime, from
                    // the "acValue" extra, goes into config.settemp.
                    val timeValueInSecond = engineStartTime.toInt() * 60
                    println("==Time in second=$timeValueInSecond")
                    val executeCommandAcBody = ExecuteCommandAcBody()
                    executeCommandAcBody.config.settimer = timeValueInSecond.toString()
                    executeCommandAcBody.config.settemp = acStartTime.toString()
                    executeCommandAcBody.commandTraceId = commandTraceId
                    WearRemoteCommandsService().callExecuteRemoteAcStarCommand(
                        this@EnterPinActivity,
                        executeCommandAcBody,
                        commandName
                    )
                }

            } else {
                // !! throws if SPUtil returns null for the stored vehicle id key.
                val vid =
                    SPUtil.getString(this@EnterPinActivity, getString(R.string.spVid))!!
                // The reply to this log call arrives as a RemoteCommandLogResponse. That handler
                // stores the trace id and asks for connected status, so every command outside the
                // enginestatus flow waits for this round trip before it executes.
                val remoteCommandLogBody = RemoteCommandLogBody()
                remoteCommandLogBody.commandName = commandName
                // originDateTime carries a UTC timestamp string taken from AppUtil at the moment
                // of confirmation.
                remoteCommandLogBody.originDateTime = AppUtil.getCurrentUTCDateTimeString()
                remoteCommandLogBody.vehicleId = vid
                WearRemoteCommandsService().callRemoteCommandLogDetailsAPI(
                    this@EnterPinActivity,
                    remoteCommandLogBody
                )
            }


        }

        // Cancel hides the panel and closes the screen without making any network call.
        binding.btnConfirmationCancel.setOnClickListener {
            binding.enterpin.setVisibility(View.GONE)
            finish()

        }


    }


    /**
     * Set only in the enginestatus branch of onCreate. For every other flow it stays empty, which
     * sends Yes down the command-log path.
     */
    var flowValForEngine = ""
    /**
     * Default duration in minutes: "2" becomes 120 seconds in the execute bodies. The enginestatus
     * flow overwrites it before anything reads it.
     */
    var engineStartTime = "2"
    /**
     * The enginestatus flow overwrites this with getInt("acValue").toString(). getInt returns 0
     * for a missing key, so the result is then "0", not this default.
     */
    var acStartTime = "18"
    /**
     * Reads the "flow" extra and prepares at most one command. Where a branch checks
     * AppUtil.isConnected and it returns false, no command name is chosen and no panel is shown;
     * only the swipe callback below is set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEnterPinBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val bundle = this.intent.extras

        intialiseKeypad()
        // Stays null when there are no extras or no "flow" key. String?.equals on a null receiver
        // returns false for every non-null argument, so no branch below matches.
        val flow = bundle?.getString("flow")

        // The first matching branch wins. The first five comparisons are case-sensitive and the
        // last three ignore case, so "StopAcCommand" matches stopaccommand but "Engine" matches
        // nothing.
        when {
            flow.equals("unlocknormal", ignoreCase = false) -> {
                if (AppUtil.isConnected()) {
                    // The stored lock state is text. toBoolean is true only for "true", ignoring
                    // case, so a missing or different value selects unlock; a stored "true"
                    // selects lock.
                    if (SPUtil.getString(
                            this@EnterPinActivity,
                            getString(R.string.spLockState)
                        ).toBoolean()
                    ) {
                        commandName = getString(R.string.lockVehicle)
                        AnalyticsConstants.trackAnalyticsRemoteCommandEvent(
                            "SmartWatch_CommandExecution_Screen",
                            "smartwatch_remote_lock"
                        )

                    } else {
                        commandName = getString(R.string.unlockVehicle)
                        AnalyticsConstants.trackAnalyticsRemoteCommandEvent(
                            "SmartWatch_CommandExecution_Screen",
                            "smartwatch_remote_unlock"
                        )

                    }
                    mPinforRemoteCommand(this@EnterPinActivity, commandName)
                }
            }

            flow.equals("honknormal", ignoreCase = false) -> {
                if (AppUtil.isConnected()) {

                    commandName = getString(R.string.remoteHonk)
                    AnalyticsConstants.trackAnalyticsRemoteCommandEvent(
                        "SmartWatch_CommandExecution_Screen",
                        "smartwatch_remote_horn"
                    )
                    mPinforRemoteCommand(this@EnterPinActivity, commandName)
                }

            }
            // This flow reads the extra but prepares no command and does not show the confirmation
            // panel.
            flow.equals("engine", ignoreCase = false) -> {
                bundle?.getString("selected_temp")
            }
            // Unlike the other branches, analytics is sent before the connectivity check, so the
            // event is recorded even when AppUtil.isConnected returns false.
            flow.equals("climatecontrol", ignoreCase = false) -> {

                AnalyticsConstants.trackAnalyticsRemoteCommandEvent(
                    "SmartWatch_CommandExecution_Screen",
                    "smartwatch_start_ac"
                )

                if (AppUtil.isConnected()) {
                    commandName = getString(R.string.startAc)
                    val extras = intent.extras
                    // getInt returns 0 when "selected_temp" is missing. The !! throws only when
                    // the intent has no extras at all.
                    userDuration = extras?.getInt("selected_temp")!!
                    ac_command = true
                    mPinforRemoteCommand(this@EnterPinActivity, commandName)
                }


            }
            flow.equals("light", ignoreCase = false) -> {


                // Each light type reads its own stored state key: lowbeam reads
                // approachlightstate, highbeam reads positionlightstate and parking reads
                // parkinglightstate. A stored "true" sends the off command; anything else sends
                // the on command.
                val lightType = bundle?.getString("lightType")
                if (lightType.equals("lowbeam", ignoreCase = false)) {
                    if (AppUtil.isConnected()) {

                        if (SPUtil.getString(
                                this@EnterPinActivity,
                                getString(R.string.approachlightstate)
                            ).toBoolean()
                        ) {
                            commandName = getString(R.string.remotelowbeamOff)
                            AnalyticsConstants.trackAnalyticsRemoteCommandEvent(
                                "SmartWatch_CommandExecution_Screen",
                                "smartwatch_approach_lights_off"
                            )

                            approachLightsOn = false
                        } else {
                            commandName = getString(R.string.remotelowbeamOn)

                            AnalyticsConstants.trackAnalyticsRemoteCommandEvent(
                                "SmartWatch_CommandExecution_Screen",
                                "smartwatch_approach_lights_on"
                            )
                            approachLightsOn = true
                        }
                        // Reset before the panel is shown. Yes resets it again together with
                        // subCounter.
                        counter = 0
                        mPinforRemoteCommand(this@EnterPinActivity, commandName)
                    }

                } else if (lightType.equals("highbeam", ignoreCase = false)) {
                    if (AppUtil.isConnected()) {
                        if (SPUtil.getString(
                                this@EnterPinActivity,
                                getString(R.string.positionlightstate)
                            ).toBoolean()
                        ) {
                            AnalyticsConstants.trackAnalyticsRemoteCommandEvent(
                                "SmartWatch_CommandExecution_Screen",
                                "smartwatch_position_lights_off"
                            )
                            commandName = getString(R.string.positionLampOff)
                        } else {
                            AnalyticsConstants.trackAnalyticsRemoteCommandEvent(
                                "SmartWatch_CommandExecution_Screen",
                                "smartwatch_position_lights_on"
                            )
                            commandName = getString(R.string.positionLampOn)
                        }
                        counter = 0
                        mPinforRemoteCommand(this@EnterPinActivity, commandName)
                    }

                } else if (lightType.equals("parking", ignoreCase = false)) {
                    if (AppUtil.isConnected()) {
                        if (SPUtil.getString(
                                this@EnterPinActivity,
                                getString(R.string.parkinglightstate)
                            ).toBoolean()
                        ) {
                            AnalyticsConstants.trackAnalyticsRemoteCommandEvent(
                                "SmartWatch_CommandExecution_Screen",
                                "smartwatch_hazard_lights_off"
                            )
                            commandName = getString(R.string.hazardLampOff)
                        } else {
                            AnalyticsConstants.trackAnalyticsRemoteCommandEvent(
                                "SmartWatch_CommandExecution_Screen",
                                "smartwatch_hazard_lights_on"
                            )
                            commandName = getString(R.string.hazardLampOn)
                        }
                        counter = 0
                        mPinforRemoteCommand(this@EnterPinActivity, commandName)
                    }

                }


            }
            // These two flows skip analytics and the connectivity check, and they use literal
            // command names rather than string resources.
            flow.equals("stopaccommand", ignoreCase = true) -> {
                commandName = "StopAcCommand"
                mPinforRemoteCommand(this@EnterPinActivity, commandName)
            }
            flow.equals("RemoteEngineStopCommand", ignoreCase = true) -> {
                commandName = "RemoteEngineStopCommand"
                mPinforRemoteCommand(this@EnterPinActivity, commandName)
            }
            // Sends the same start-AC analytics label as climatecontrol. The command itself comes
            // from the "commandName" extra, and the Yes handler then chooses the engine-start or
            // AC-start body from it.
            flow.equals("enginestatus", ignoreCase = true) -> {

                AnalyticsConstants.trackAnalyticsRemoteCommandEvent(
                    "SmartWatch_CommandExecution_Screen",
                    "smartwatch_start_ac"
                )

                if (AppUtil.isConnected()) {
                    // getInt returns 0 for a missing key, so a missing duration becomes "0" and
                    // the bodies carry a timer of 0 * 60 = 0.
                    engineStartTime = bundle?.getInt("durationValue").toString()
                    acStartTime = bundle?.getInt("acValue").toString()
                    commandName = bundle?.getString("commandName").toString()
                    // Storing the flow here is what sends Yes down the direct-execute path instead
                    // of the command log.
                    flowValForEngine = bundle?.getString("flow").toString()
                    mPinforRemoteCommand(this@EnterPinActivity, commandName)
                }


            }
        }
        // The callback is attached only when this layout contains the swipe root, because
        // findViewById returns null otherwise.
        val swipeDismissRoot: SwipeDismissFrameLayout? =
            findViewById(R.id.swipe_dismiss_root_pin)
        swipeDismissRoot?.let { root ->
            root.addCallback(object : SwipeDismissFrameLayout.Callback() {
                // View.VISIBLE is 0, so the check compares the panel's visibility with VISIBLE
                // through its text form. A swipe while rlExecuting or rlExecuted is in front
                // therefore leaves the activity open.
                override fun onDismissed(layout: SwipeDismissFrameLayout) {

                    // Only close when the PIN confirmation panel is showing
                    if (root.findViewById<RelativeLayout>(R.id.enterpin)
                            .getVisibility().toString().equals("0")
                    ) {
                        finish()

                    }
                }
            })
        }
    }
    
    override fun onClick(v: View?) {

    }

    /**
     * Wake-up replies get no handling here. The connected-status call made alongside the wake-up
     * keeps the sequence moving.
     */
    @Subscribe
    fun getMessage(deviceWakeUpResponse: DeviceWakeUpResponse) {

    }

    /**
     * endTime is stamped before getTimeSpentOnScreen is called for this screen's label, so that
     * call sees a value from this pause.
     */
    override fun onPause() {
        super.onPause()
        AppConstants.endTime = Calendar.getInstance().timeInMillis
        AppUtil.getTimeSpentOnScreen("SmartWatch_CommandExecution_Screen")
    }

    /**
     * Writes a shared static field, so any screen whose onStart runs later overwrites this value.
     */
    override fun onStart() {
        super.onStart()
        AppConstants.startTime = Calendar.getInstance().timeInMillis
        Log.e("startTime", "" + AppConstants.startTime)
    }

    /**
     * The execute call was accepted, so polling starts with its correlation id. Each
     * PollCommandStatusResponse then schedules the next poll.
     */
    @Subscribe
    fun getMessage(remoteCommandResponse: RemoteCommandResponse) {
        WearRemoteCommandsService().callPollRemoteCommand(
            this@EnterPinActivity,
            remoteCommandResponse.correlationId
        )
    }

    /**
     * Each reply adds one to subCounter, and counter rises on even values. For example, the log
     * reply makes subCounter 1, the first status reply makes it 2 (counter +1), and the fourth
     * reply overall makes it 4 (counter +2 in total).
     */
    @Subscribe
    fun getMessage(connectedStatusResponse: ConnectedStatusResponse) {
        subCounter++

        when (subCounter % 2 == 0) {
            true -> counter++
            else -> {}
        }

        // Connected: picks the execute call the same way the Yes handler does in the enginestatus
        // flow, but here after the log and status round trip, so commandTraceId is already set.
        if (connectedStatusResponse.parameterValue) {

            if (commandName.equals(
                    getString(R.string.remoteEngineStartCommand),
                    ignoreCase = true
                )
            ) {
                val timeValueInSecond = engineStartTime.toInt() * 60
                val executeCommandEngineStartBody = ExecuteCommandEngineBody()
                executeCommandEngineStartBody.config.engineOnTime = (
                    timeValueInSecond.toString()
                )
                executeCommandEngineStartBody.commandTraceId = commandTraceId
                WearRemoteCommandsService().callExecuteRemoteEngineStarCommand(
                    this@EnterPinActivity,
                    executeCommandEngineStartBody,
                    commandName
                )
            } else if (commandName
                    .equals(getString(R.string.startAcCommand), ignoreCase = true)
            ) {
                val timeValueInSecond = engineStartTime.toInt() * 60
                val executeCommandAcBody = ExecuteCommandAcBody()
                executeCommandAcBody.config.settimer = timeValueInSecond.toString()
                executeCommandAcBody.config.settemp = acStartTime.toString()
                executeCommandAcBody.commandTraceId = commandTraceId
                WearRemoteCommandsService().callExecuteRemoteAcStarCommand(
                    this@EnterPinActivity,
                    executeCommandAcBody,
                    commandName
                )
            } else {
                // Generic commands go out 2000 ms after the connected reply; engine and AC start
                // bodies go out at once. Handler() without arguments uses the calling thread's
                // looper, and greenrobot's default @Subscribe mode delivers on the posting thread.
                Handler().postDelayed({
                    val executeCommandBody = ExecuteCommandBody()
                    executeCommandBody.commandTraceId = commandTraceId
                    WearRemoteCommandsService().callExecuteRemoteCommand(
                        this@EnterPinActivity,
                        executeCommandBody,
                        commandName
                    )
                }, 2000)

            }


        } else {
            // Vehicle not connected: wake it once, then re-check until the sub-counter limit
            if (isFirstTimeConnected) {
                // Cleared before the calls are made, so the next disconnected reply takes the
                // retry branch instead of waking the device again.
                isFirstTimeConnected = false
                WearVehicleService().callDeviceWakeUpAPI(
                    this@EnterPinActivity,
                    commandTraceId
                )
                WearRemoteCommandsService().callGetConnectedStatus(this@EnterPinActivity)
            } else if (subCounter != AppConstants.COMMANDSUBCOUNTER) {
                Handler().postDelayed({
                    isFirstTimeConnected = false


                    WearRemoteCommandsService().callGetConnectedStatus(this@EnterPinActivity)

                }, 3 * 100.toLong())

            } else {

                // At the limit, waits 500 ms, dismisses the dialog and opens NetworkErrorActivity
                // with "timeout". CLEAR_TASK together with NEW_TASK clears the task, so Back does
                // not come back here.
                Handler().postDelayed({
                    AppUtil.remotedismissDialog()


                    binding.rlExecuting.setVisibility(View.GONE)
                    val timeoutIntent =
                        Intent(this@EnterPinActivity, NetworkErrorActivity::class.java)
                    timeoutIntent.putExtra("ErrorType", "timeout")
                    timeoutIntent.flags =
                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(timeoutIntent)
                    finish()

                }, 5 * 100.toLong())


            }

        }
    }

    /**
     * Handles each reply one second later on the shared handler. Statuses are lowercased before
     * matching. For "failure", "timed out" and "success", a further second passes, then the dialog
     * is dismissed, every pending callback on handler is removed and handler becomes null. Any
     * other status polls again until counter equals AppConstants.COMMANDCOUNTER.
     */
    @Subscribe
    fun getMessage(pollCommandStatusResponse: PollCommandStatusResponse) {
        Log.e("--- ", "Status Name : " + pollCommandStatusResponse.status)
        Log.e("--- ", "Command Name : " + pollCommandStatusResponse.commandName)
        // A null handler marks the first poll reply of a run, so counter restarts at 0 and the ++
        // below makes it 1.
        when (handler == null) {
            true -> {
                counter = 0
                handler = Handler()
            }
            else -> {}
        }
        counter++
        handler!!.postDelayed({

            when (pollCommandStatusResponse.status.lowercase(Locale.getDefault())) {
                "failure" -> {

                    // Opens the Failuretoexecute error screen and finishes. For the health refresh
                    // command it only stops polling and dismisses the dialog.
                    Handler().postDelayed({
                        AppUtil.remotedismissDialog()
                        handler!!.removeCallbacksAndMessages(null)
                        handler = null
                        // Plain equals is case-sensitive here, unlike the ignoreCase comparisons
                        // used to pick the execute call.
                        if (!commandName.equals(getString(R.string.healthRefreshCommand))) {


                            val intent =
                                Intent(this@EnterPinActivity, NetworkErrorActivity::class.java)
                            intent.putExtra("ErrorType", "Failuretoexecute")
                            intent.flags =
                                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                            finish()
                            // The lock block below runs only while the activity is not finishing,
                            // so the error screen above is the only one started here.
                            if (pollCommandStatusResponse.commandName == resources.getString(R.string.lockVehicle) && !isFinishing) {
                                Toast.makeText(
                                    this@EnterPinActivity,
                                    "TimeoutLock Failure",
                                    Toast.LENGTH_LONG
                                ).show()
                                val lockFailureIntent = Intent(
                                    this@EnterPinActivity,
                                    NetworkErrorActivity::class.java
                                )
                                lockFailureIntent.putExtra("ErrorType", "Failuretoexecute")
                                startActivity(lockFailureIntent)
                                finish()
                            }
                        }
                    }, 1000L)
                }
                "timed out" -> {
                    // Hides rlExecuting and opens the "timeout" error screen. Here finish() is
                    // called only inside the lock branch below, not after the first error screen.
                    Handler().postDelayed({
                        AppUtil.remotedismissDialog()
                        handler!!.removeCallbacksAndMessages(null)
                        handler = null
                        if (!commandName.equals(getString(R.string.healthRefreshCommand))) {
                            binding.rlExecuting.setVisibility(View.GONE)
                            val intent =
                                Intent(this@EnterPinActivity, NetworkErrorActivity::class.java)
                            intent.putExtra("ErrorType", "timeout")
                            intent.flags =
                                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)

                            // A lock command also shows a toast, starts a second error screen with
                            // "Failuretoexecute" after the timeout one, and then finishes.
                            if (pollCommandStatusResponse.commandName == resources.getString(R.string.lockVehicle)) {
                                Toast.makeText(
                                    this@EnterPinActivity,
                                    "TimeoutLock Failure",
                                    Toast.LENGTH_LONG
                                ).show()
                                val lockFailureIntent = Intent(
                                    this@EnterPinActivity,
                                    NetworkErrorActivity::class.java
                                )
                                lockFailureIntent.putExtra("ErrorType", "Failuretoexecute")
                                lockFailureIntent.flags =
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(lockFailureIntent)
                                finish()
                            }
                        }
                    }, 1000L)

                }
                "success" -> {

                    // Read when the reply is handled, outside the delayed block. It decides
                    // whether the round or the square fragment binding gets its icons updated, and
                    // that binding is dereferenced with !!.
                    val screenRound: Boolean =
                        resources.configuration.isScreenRound
                    // Recorded once per success reply, before the one-second delay, even for the
                    // health refresh command.
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "SmartWatch_CommandResult_Screen",
                        "smartwatch_commandresult_success",
                        "smartwatch_command_result"
                    )

                    Handler().postDelayed({

                        AppUtil.remotedismissDialog()
                        handler!!.removeCallbacksAndMessages(null)
                        handler = null
                        if (!commandName.equals(getString(R.string.healthRefreshCommand))) {
                            // The local val shadows the field and captures its value for the chain
                            // of comparisons below.
                            val commandName = commandName
                            // Each matched command hides rlExecuting, shows rlExecuted, and sets
                            // OK to reopen HomeActivity at position 1 in a cleared task. A name
                            // that matches no branch leaves the executing panel on screen.
                            if (commandName == resources.getString(R.string.remotelowbeamOn)) {
                                approachLightsOn = true
                                binding.rlExecuting.setVisibility(View.GONE)
                                binding.rlExecuted.setVisibility(View.VISIBLE)
                                // Writes the lowbeamstatus key. This is not the approachlightstate
                                // key that onCreate reads to choose on or off.
                                SPUtil.setString(
                                    this@EnterPinActivity,
                                    getString(R.string.lowbeamstatus),
                                    "true"
                                )

                                if (screenRound) {
                                    val fragment_round =
                                        fragmentBasicFeautureBinding!!
                                    // Shows the active lights icon on whichever feature fragment
                                    // matches the screen shape.
                                    fragment_round.btnLights.setImageResource(R.drawable.ico_lights_active)
                                } else {
                                    val fragment_square =
                                        fragmentBasicFeautureSquareBinding!!
                                    fragment_square.btnLights.setImageResource(R.drawable.ico_lights_active)
                                }
                                binding.btnOkexecuted.setOnClickListener(View.OnClickListener {
                                    val myIntent = Intent(
                                        this@EnterPinActivity,
                                        HomeActivity::class.java
                                    )
                                    myIntent.putExtra("viewpager_position", 1)
                                    myIntent.flags =
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(myIntent)
                                    finish()
                                })

                            } else if (commandName == resources.getString(R.string.remotelowbeamOff)) {
                                approachLightsOn = false
                                binding.rlExecuting.setVisibility(View.GONE)
                                binding.rlExecuted.setVisibility(View.VISIBLE)
                                SPUtil.setString(
                                    this@EnterPinActivity,
                                    getString(R.string.lowbeamstatus),
                                    "false"
                                )

                                if (screenRound) {
                                    val fragment_round =
                                        fragmentBasicFeautureBinding!!
                                    fragment_round.btnLights.setImageResource(R.drawable.ico_lights)
                                } else {
                                    val fragment_square =
                                        fragmentBasicFeautureSquareBinding!!
                                    fragment_square.btnLights.setImageResource(R.drawable.ico_lights)
                                }

                                binding.btnOkexecuted.setOnClickListener(View.OnClickListener {
                                    val myIntent = Intent(
                                        this@EnterPinActivity,
                                        HomeActivity::class.java
                                    )
                                    myIntent.putExtra("viewpager_position", 1)
                                    myIntent.flags =
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(myIntent)
                                    finish()
                                })
                            } else if (commandName == resources.getString(R.string.positionLampOn)) {
                                // Position lamp and hazard lamp successes update the icon and
                                // their field but write no SPUtil key.
                                positionLightsOn = true
                                binding.rlExecuting.setVisibility(View.GONE)
                                binding.rlExecuted.setVisibility(View.VISIBLE)
                                if (screenRound) {
                                    val fragment_round =
                                        fragmentBasicFeautureBinding!!
                                    fragment_round.btnLights.setImageResource(R.drawable.ico_lights_active)
                                } else {
                                    val fragment_square =
                                        fragmentBasicFeautureSquareBinding!!
                                    fragment_square.btnLights.setImageResource(R.drawable.ico_lights_active)
                                }
                                binding.btnOkexecuted.setOnClickListener(View.OnClickListener {
                                    val myIntent = Intent(
                                        this@EnterPinActivity,
                                        HomeActivity::class.java
                                    )
                                    myIntent.putExtra("viewpager_position", 1)
                                    myIntent.flags =
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(myIntent)
                                    finish()
                                })

                            } else if (commandName == resources.getString(R.string.positionLampOff)) {
                                positionLightsOn = false
                                binding.rlExecuting.setVisibility(View.GONE)
                                binding.rlExecuted.setVisibility(View.VISIBLE)
                                if (screenRound) {
                                    val fragment_round =
                                        fragmentBasicFeautureBinding!!
                                    fragment_round.btnLights.setImageResource(R.drawable.ico_lights)
                                } else {
                                    val fragment_square =
                                        fragmentBasicFeautureSquareBinding!!
                                    fragment_square.btnLights.setImageResource(R.drawable.ico_lights)
                                }
                                binding.btnOkexecuted.setOnClickListener(View.OnClickListener {
                                    val myIntent = Intent(
                                        this@EnterPinActivity,
                                        HomeActivity::class.java
                                    )
                                    myIntent.putExtra("viewpager_position", 1)
                                    myIntent.flags =
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(myIntent)
                                    finish()
                                })

                            } else if (commandName == resources.getString(R.string.hazardLampOn)) {
                                isHazzardLightsOn = true
                                binding.rlExecuting.setVisibility(View.GONE)
                                binding.rlExecuted.setVisibility(View.VISIBLE)
                                if (screenRound) {
                                    val fragment_round =
                                        fragmentBasicFeautureBinding!!
                                    fragment_round.btnLights.setImageResource(R.drawable.ico_lights_active)
                                } else {
                                    val fragment_square =
                                        fragmentBasicFeautureSquareBinding!!
                                    fragment_square.btnLights.setImageResource(R.drawable.ico_lights_active)
                                }
                                binding.btnOkexecuted.setOnClickListener(View.OnClickListener {
                                    val myIntent = Intent(
                                        this@EnterPinActivity,
                                        HomeActivity::class.java
                                    )
                                    myIntent.putExtra("viewpager_position", 1)
                                    myIntent.flags =
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(myIntent)
                                    finish()
                                })

                            } else if (commandName == resources.getString(R.string.hazardLampOff)) {
                                isHazzardLightsOn = false
                                binding.rlExecuting.setVisibility(View.GONE)
                                binding.rlExecuted.setVisibility(View.VISIBLE)
                                if (screenRound) {
                                    val fragment_round =
                                        fragmentBasicFeautureBinding!!
                                    fragment_round.btnLights.setImageResource(R.drawable.ico_lights)
                                } else {
                                    val fragment_square =
                                        fragmentBasicFeautureSquareBinding!!
                                    fragment_square.btnLights.setImageResource(R.drawable.ico_lights)
                                }
                                binding.btnOkexecuted.setOnClickListener(View.OnClickListener {
                                    val myIntent = Intent(
                                        this@EnterPinActivity,
                                        HomeActivity::class.java
                                    )
                                    myIntent.putExtra("viewpager_position", 1)
                                    myIntent.flags =
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(myIntent)
                                    finish()
                                })

                            } else if (commandName == resources.getString(R.string.startAc) || commandName == "startaccommand") {
                                isACOn = true
                                binding.rlExecuting.setVisibility(View.GONE)
                                binding.rlExecuted.setVisibility(View.VISIBLE)
                                binding.btnOkexecuted.setOnClickListener(View.OnClickListener {
                                    val myIntent = Intent(
                                        this@EnterPinActivity,
                                        HomeActivity::class.java
                                    )
                                    myIntent.putExtra("viewpager_position", 1)
                                    myIntent.flags =
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(myIntent)
                                    finish()
                                })

                            }

                            else if (commandName == resources.getString(R.string.remoteEngineStartCommand) || commandName == "remoteenginestartcommand") {
                                // Engine start also sets isACOn to true, the same as an AC start.
                                isACOn = true
                                binding.rlExecuting.setVisibility(View.GONE)
                                binding.rlExecuted.setVisibility(View.VISIBLE)
                                binding.btnOkexecuted.setOnClickListener(View.OnClickListener {
                                    val myIntent = Intent(
                                        this@EnterPinActivity,
                                        HomeActivity::class.java
                                    )
                                    myIntent.putExtra("viewpager_position", 1)
                                    myIntent.flags =
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(myIntent)
                                    finish()
                                })

                            } else if (commandName == resources.getString(R.string.stopAc) || commandName == "stopaccommand") {
                                isACOn = false
                                binding.rlExecuting.setVisibility(View.GONE)
                                binding.rlExecuted.setVisibility(View.VISIBLE)
                                binding.btnOkexecuted.setOnClickListener(View.OnClickListener {
                                    val myIntent = Intent(
                                        this@EnterPinActivity,
                                        HomeActivity::class.java
                                    )
                                    myIntent.putExtra("viewpager_position", 1)
                                    myIntent.flags =
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(myIntent)
                                    finish()
                                })

                            } else if (commandName == resources.getString(R.string.remoteEngineStopCommand) || commandName == "remoteenginestopcommand") {
                                isACOn = false
                                binding.rlExecuting.setVisibility(View.GONE)
                                binding.rlExecuted.setVisibility(View.VISIBLE)
                                binding.btnOkexecuted.setOnClickListener(View.OnClickListener {
                                    val myIntent = Intent(
                                        this@EnterPinActivity,
                                        HomeActivity::class.java
                                    )
                                    myIntent.putExtra("viewpager_position", 1)
                                    myIntent.flags =
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(myIntent)
                                    finish()
                                })

                            } else if (commandName == resources.getString(R.string.unlockVehicle)) {
                                // After unlock, writes "true" under remoteunlockVehicle and
                                // "false" under spLockState, the key onCreate reads to choose
                                // between lock and unlock.
                                SPUtil.setString(
                                    this@EnterPinActivity,
                                    getString(R.string.remoteunlockVehicle),
                                    "true"
                                )

                                SPUtil.setString(
                                    this@EnterPinActivity,
                                    getString(R.string.spLockState),
                                    "false"
                                )

                                binding.rlExecuting.setVisibility(View.GONE)
                                binding.rlExecuted.setVisibility(View.VISIBLE)
                                if (screenRound) {
                                    val fragment_round =
                                        fragmentBasicFeautureBinding!!
                                    // Switches the round fragment's button to the lock icon with
                                    // the text "Lock"; the square branch does the same.
                                    fragment_round.btnUnlock.setImageResource(R.drawable.ico_lock_active)
                                    fragment_round.txtLock.text = "Lock"
                                } else {
                                    val fragment_square =
                                        fragmentBasicFeautureSquareBinding!!
                                    fragment_square.btnUnlock.setImageResource(R.drawable.ico_lock_active)
                                    fragment_square.txtLock.text = "Lock"
                                }
                                binding.btnOkexecuted.setOnClickListener(View.OnClickListener {

                                    val myIntent = Intent(
                                        this@EnterPinActivity,
                                        HomeActivity::class.java
                                    )
                                    myIntent.putExtra("viewpager_position", 1)
                                    myIntent.flags =
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(myIntent)
                                    finish()
                                })
                            } else if (commandName == resources.getString(R.string.lockVehicle)) {
                                // After lock, writes "true" under both remotelockVehicle and
                                // spLockState. onCreate's unlocknormal flow then selects
                                // lockVehicle from that value.
                                SPUtil.setString(
                                    this@EnterPinActivity,
                                    getString(R.string.remotelockVehicle),
                                    "true"
                                )

                                SPUtil.setString(
                                    this@EnterPinActivity,
                                    getString(R.string.spLockState),
                                    "true"
                                )

                                binding.rlExecuting.setVisibility(View.GONE)
                                binding.rlExecuted.setVisibility(View.VISIBLE)
                                if (screenRound) {
                                    val fragment_round =
                                        fragmentBasicFeautureBinding!!

                                    // Sets the label to "Unlock" and the unlock icon, mirroring
                                    // the change made after a successful unlock.
                                    fragment_round.txtLock.text = "Unlock"
                                    fragment_round.btnUnlock.setImageResource(R.drawable.ico_unlock)
                                } else {
                                    val fragment_square =
                                        fragmentBasicFeautureSquareBinding!!

                                    fragment_square.txtLock.text = "Unlock"
                                    fragment_square.btnUnlock.setImageResource(R.drawable.ico_unlock)
                                }
                                binding.btnOkexecuted.setOnClickListener(View.OnClickListener {
                                    val myIntent = Intent(
                                        this@EnterPinActivity,
                                        HomeActivity::class.java
                                    )
                                    myIntent.putExtra("viewpager_position", 1)
                                    myIntent.flags =
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(myIntent)
                                    finish()
                                })
                            } else if (commandName == resources.getString(R.string.remoteHonk)) {
                                // Honk success changes no stored state. Its OK button adds a
                                // honk_enabled extra to the HomeActivity intent.
                                binding.rlExecuting.setVisibility(View.GONE)
                                binding.rlExecuted.setVisibility(View.VISIBLE)
                                binding.btnOkexecuted.setOnClickListener {
                                    val intent = Intent(
                                        this@EnterPinActivity,
                                        HomeActivity::class.java
                                    )
                                    intent.putExtra("viewpager_position", 1)
                                    intent.putExtra("honk_enabled", true)
                                    intent.flags =
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(intent)
                                    finish()
                                }

                            }
                        }
                    }, 1000L)
                }
                else -> {
                    // counter.equals compares values, so the limit is reached on the
                    // COMMANDCOUNTER-th non-final reply, since the first reply sets counter to 1.
                    when (counter.equals(AppConstants.COMMANDCOUNTER)) {
                        true -> {


                            Handler().postDelayed({
                                AppUtil.remotedismissDialog()
                                handler!!.removeCallbacksAndMessages(null)
                                handler = null
                                if (!commandName.equals(getString(R.string.healthRefreshCommand))) {
                                    binding.rlExecuting.setVisibility(View.GONE)
                                    val intent = Intent(
                                        this@EnterPinActivity,
                                        NetworkErrorActivity::class.java
                                    )
                                    // Opens the error screen with "mainpollingcompleted" once the
                                    // poll limit is reached.
                                    intent.putExtra("ErrorType", "mainpollingcompleted")
                                    intent.flags =
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                    startActivity(intent)
                                    finish()
                                    // A lock command also shows a toast and starts a second error
                                    // screen with the same ErrorType, then finishes again.
                                    if (pollCommandStatusResponse.commandName == resources.getString(R.string.lockVehicle)) {
                                        Toast.makeText(
                                            this@EnterPinActivity,
                                            "TimeoutLock Failure",
                                            Toast.LENGTH_LONG
                                        ).show()
                                        val lockFailureIntent = Intent(
                                            this@EnterPinActivity,
                                            NetworkErrorActivity::class.java
                                        )
                                        lockFailureIntent.putExtra("ErrorType", "mainpollingcompleted")
                                        lockFailureIntent.flags =
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                        startActivity(lockFailureIntent)
                                        finish()
                                    }
                                }
                            }, 1000L)
                        }
                        else -> {
                            // Polls again with the same correlation id. The reply comes back into
                            // this handler, which advances counter.
                            WearRemoteCommandsService().callPollRemoteCommand(
                                this@EnterPinActivity,
                                pollCommandStatusResponse.correlationId
                            )
                        }
                    }
                }
            }
        }, 1000L)
    }

    /**
     * Counts toward both limits like a status reply. It stores the trace id used later by the
     * execute and wake-up calls, then asks for connected status; that reply continues in the
     * ConnectedStatusResponse handler.
     */
    @Subscribe
    fun getMessage(remoteCommandLogResponse: RemoteCommandLogResponse) {
        subCounter++
        when (subCounter % 2 == 0) {
            true -> counter++
            else -> {}
        }
        commandTraceId = remoteCommandLogResponse.commandTraceId
        WearRemoteCommandsService().callGetConnectedStatus(this@EnterPinActivity)

    }

    @Subscribe
    fun getMessage(remoteErrorResponse: RemoteErrorResponse) {

        // Chooses the error screen by status code. A 500 opens code500 and every other code is
        // split by message text.
        when (remoteErrorResponse.statusCode) {
            500 -> {
                binding.rlExecuting.setVisibility(View.GONE)
                val intent = Intent(this@EnterPinActivity, NetworkErrorActivity::class.java)
                intent.putExtra("ErrorType", "code500")
                intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                finish()
            }
            else -> {

                // contains is case-sensitive here, so the message must include the internet_issue
                // string exactly as written.
                when (remoteErrorResponse.msg.contains(
                    resources.getString(R.string.internet_issue),
                    ignoreCase = false
                )) {
                    true -> {

                        // Keeps the text before the first "~". For example, "A~B" gives "A", and a
                        // message without "~" stays whole.
                        val msg = remoteErrorResponse.msg.split("~")[0]

                        val noInternetIntent =
                            Intent(this@EnterPinActivity, NetworkErrorActivity::class.java)
                        noInternetIntent.putExtra("ErrorType", "NoInternetConnection")
                        noInternetIntent.flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(noInternetIntent)
                        finish()
                    }
                    else -> {

                        binding.rlExecuting.setVisibility(View.GONE)

                        val intent =
                            Intent(this@EnterPinActivity, NetworkErrorActivity::class.java)
                        // Stores the raw message under the statuscode400 key before the code400
                        // error screen opens.
                        SPUtil.setString(
                            this@EnterPinActivity,
                            getString(R.string.statuscode400),
                            remoteErrorResponse.msg
                        )
                        intent.putExtra("ErrorType", "code400")
                        intent.flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                        startActivity(intent)
                        finish()
                    }
                }

            }
        }

    }

    /**
     * Brings back the confirmation panel and shows the server's errorDescription both as its title
     * and as a toast, so the user can confirm again. Yes then resets the counters itself.
     */
    @Subscribe
    fun getMessage(authenticationResponse: AuthenticationResponse) {
        AppUtil.dismissDialog()
        binding.enterpin.setVisibility(View.VISIBLE)
        binding.tvpintitle.setText(authenticationResponse.errorDescription)
        showToast(this@EnterPinActivity, authenticationResponse.errorDescription)

    }

}
