/*
 * Shows remote vehicle controls on a watch screen. It inflates a round or square layout based on
 * the screen shape and polls a vehicle health service. Events arriving on the bus then repaint the
 * lock, lights and engine controls. A user-details event decides whether the engine control is
 * visible for the stored vehicle. Button taps open PIN entry or status activities. The engine and
 * AC flags are file-level so callEngineCommand sees what the latest health event set. Polling
 * repeats through one shared Handler, and onPause clears it.
 */
package com.peldera.pvcvp.controller.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.InputDevice
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import androidx.core.view.ViewConfigurationCompat
import com.peldera.pvcvp.BusBaseFragment
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.UserProfileBody
import com.peldera.pvcvp.comman.AppConstants
import com.peldera.pvcvp.controller.activities.EnterPinActivity
import com.peldera.pvcvp.controller.activities.LightsTypeActivity
import com.peldera.pvcvp.controller.activities.NetworkErrorActivity
import com.peldera.pvcvp.controller.activities.StatusEngineActivity
import com.peldera.pvcvp.controller.activities.VehicleStatusActivity
import com.peldera.pvcvp.databinding.FragmentBasicFeatureBinding
import com.peldera.pvcvp.databinding.FragmentBasicSquareBinding
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.onboarding.Vehicle
import com.peldera.pvcvp.model.streaming.VehicleHealthResponse
import com.peldera.pvcvp.services.WearOnBoardingService
import com.peldera.pvcvp.services.WearVehicleService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import java.util.Calendar
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt
import org.greenrobot.eventbus.Subscribe

/**
 * Bundle keys written by newInstance and read back in onCreate.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * Only one of these two bindings is inflated per view, chosen by screen shape. Later code picks
 * which one to dereference through watchTypeRounded, so the other stays null or holds a previous
 * view's binding.
 */
var fragmentBasicFeautureBinding: FragmentBasicFeatureBinding? = null
var fragmentBasicFeautureSquareBinding: FragmentBasicSquareBinding? = null
/**
 * Set from crankOn by the health subscriber and read by callEngineCommand. Being top-level, it is
 * shared by every instance of this fragment.
 */
var isEnginePowerOn = false
var isRACACPowerOn = false
/**
 * Written in callEngineCommand just before it is passed as the "flow" extra to EnterPinActivity.
 */
var commandName: String = ""

class BasicFeatureFragment : BusBaseFragment() {

    private var param1: String? = null
    private var param2: String? = null
    /**
     * Set to true at the start of every networkCall, before any request is made. It records that a
     * call was started, not that a response arrived.
     */
    private var isAPICalledSuccess: Boolean = false
    private var vehicleHealthResponse: VehicleHealthResponse? = null
    /**
     * Gates the health subscriber. Nothing in this class sets it to false, but while it is false,
     * health events are stored and the UI is left unchanged.
     */
    var flag = true
    var userDetailsResponse: UserDetailsResponse? = null
    private var isUserAPICalledSuccess: Boolean = false
    /**
     * Fixed in onCreateView and used by every later branch to choose between the round and square
     * binding.
     */
    var watchTypeRounded = false
    /**
     * Both polling runnables post to this Handler. removeCallbacksAndMessages(null) in onPause
     * therefore stops every pending poll at once.
     */
    val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Defaults to the square layout when the fragment has no activity.
        val isRound = activity?.resources?.configuration?.isScreenRound ?: false
        if (isRound) {
            fragmentBasicFeautureBinding = FragmentBasicFeatureBinding.inflate(inflater)
            watchTypeRounded = true
            // Starts the first health request as soon as the view exists, before onResume runs.
            networkCall()
            return fragmentBasicFeautureBinding!!.root
        }
        fragmentBasicFeautureSquareBinding = FragmentBasicSquareBinding.inflate(inflater)
        watchTypeRounded = false
        networkCall()
        return fragmentBasicFeautureSquareBinding!!.root
    }

    override fun onPause() {
        super.onPause()
        // Pairs with startTime recorded in onStart to measure time spent on this screen.
        AppConstants.endTime = Calendar.getInstance().timeInMillis
        AppUtil.getTimeSpentOnScreen("SmartWatch_RemoteCommand_Screen")
        handler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        // onCreateView has already called networkCall, which set this flag. So this branch only
        // runs if that earlier call did not happen.
        if (!isAPICalledSuccess) {
            networkCall()
        }
        // Polls the vehicle health every second until the fragment is paused
        val runnable: Runnable = object : Runnable {
            override fun run() {
                networkCall()
                handler.postDelayed(this, 1000)
            }
        }
        // A delay of 0 runs the first poll on the next pass of the main loop. After that, each run
        // reposts itself 1000 ms later.
        handler.postDelayed(runnable, 0)
        // The stored mobile number is force-unwrapped below, so a missing preference throws before
        // the user-details request is made.
        val spMobile = SPUtil.getString(requireContext(), getString(R.string.spMobile))
        activity?.let {
            WearOnBoardingService().callGetUserDetailsWithMobile(it, UserProfileBody(spMobile!!))
        }
        // On Wear OS, rotary input goes to the focused view. Focusing the scroll view lets the
        // generic-motion listener set in onViewCreated receive it.
        requireView().findViewById<ScrollView>(R.id.view_ScrollView).requestFocus()
    }

    override fun onStart() {
        super.onStart()
        // Start of the timing window that onPause closes with endTime.
        AppConstants.startTime = Calendar.getInstance().timeInMillis
        Log.e("startTime", AppConstants.startTime.toString())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.resources?.configuration?.isScreenRound ?: false
        val params: Bundle? = activity?.intent?.extras
        val value: Int = params?.getInt("viewpager_position") ?: 0
        if (value == 1) {
        }
        // These buttons are found by id on whichever layout was inflated, so both layouts must
        // define the same ids. Each button passes a "flow" extra naming the command the PIN screen
        // should run.
        requireView().findViewById<ImageView>(R.id.btn_unlock).setOnClickListener {
            val intent = Intent(activity, EnterPinActivity::class.java)
            intent.putExtra("flow", "unlocknormal")
            startActivity(intent)
        }
        requireView().findViewById<ImageView>(R.id.btn_honk).setOnClickListener {
            val intent = Intent(activity, EnterPinActivity::class.java)
            intent.putExtra("flow", "honknormal")
            startActivity(intent)
        }
        // The engine tile is reached through the shape-specific binding. Both shapes route the tap
        // to the same callEngineCommand.
        if (watchTypeRounded) {
            fragmentBasicFeautureBinding!!.llEngineStatus.setOnClickListener {
                callEngineCommand()
            }
        } else {
            fragmentBasicFeautureSquareBinding!!.llEngineStatus.setOnClickListener {
                callEngineCommand()
            }
        }
        requireView().findViewById<ImageView>(R.id.btn_vehicleStatus).setOnClickListener {
            val intent = Intent(activity, VehicleStatusActivity::class.java)
            intent.putExtra("flow", "normal")
            startActivity(intent)
        }
        requireView().findViewById<ImageView>(R.id.btn_lights).setOnClickListener {
            val intent = Intent(activity, LightsTypeActivity::class.java)
            startActivity(intent)
        }
        // Another self-reposting one-second poll on the same Handler. onPause removes it together
        // with the one posted in onResume.
        val runnable: Runnable = object : Runnable {
            override fun run() {
                networkCall()
                handler.postDelayed(this, 1000)
            }
        }
        handler.postDelayed(runnable, 0)
        requireView().findViewById<ScrollView>(R.id.view_ScrollView).requestFocus()
        // Scrolls the view with the watch's rotary input
        requireView().findViewById<ScrollView>(R.id.view_ScrollView)
            .setOnGenericMotionListener { v, event ->
                if (event.action == MotionEvent.ACTION_SCROLL && event.isFromSource(
                        InputDevice.SOURCE_ROTARY_ENCODER
                    )
                ) {
                    // The axis value is negated and scaled to pixels. For example, an axis value
                    // of 1.0 with a scale factor of 64 gives a delta of -64.0, which rounds to -64
                    // and scrolls the view up by 64 pixels.
                    val delta =
                        -event.getAxisValue(MotionEvent.AXIS_SCROLL) * ViewConfigurationCompat.getScaledVerticalScrollFactor(
                            ViewConfiguration.get(requireContext()),
                            requireContext()
                        )
                    v.scrollBy(0, delta.roundToInt())
                    // Returning true consumes the rotary event. Other generic motion events return
                    // false so they can be handled elsewhere.
                    true
                } else {
                    false
                }
            }
    }

    /**
     * Without connectivity, this opens NetworkErrorActivity. With a connection and the engine on,
     * it asks for a PIN with a stop command: StopAcCommand when the AC is on, otherwise
     * RemoteEngineStopCommand. When the engine is off, it opens StatusEngineActivity instead.
     * Before the first health event, both flags are false, so a tap opens StatusEngineActivity.
     */
    private fun callEngineCommand() {
        if (com.peldera.pvcvp.utils.AppUtil.isConnected()) {
            if (isEnginePowerOn) {
                if (isRACACPowerOn) {
                    commandName = "StopAcCommand"
                } else {
                    commandName = "RemoteEngineStopCommand"
                }
                val intent = Intent(activity, EnterPinActivity::class.java)
                intent.putExtra("flow", commandName)
                startActivity(intent)
            } else {
                val intent = Intent(activity, StatusEngineActivity::class.java)
                startActivity(intent)
            }
        } else {
            val intent = Intent(requireContext(), NetworkErrorActivity::class.java)
            intent.putExtra("ErrorType", "NoInternetConnection")
            startActivity(intent)
        }
    }

    /**
     * Reads the stored vehicle id and requests its health. The result is handled by the
     * VehicleHealthResponse subscriber below. A missing stored id makes the force-unwrap throw.
     */
    fun networkCall() {
        isAPICalledSuccess = true
        if (com.peldera.pvcvp.utils.AppUtil.isConnected()) {
            activity?.resources?.configuration?.isScreenRound ?: false
            val vid = activity?.let { SPUtil.getString(it, getString(R.string.spVid)) }
            activity?.let { WearVehicleService().callVehicleHealthAPI(it, vid!!) }
        } else {
            val intent = Intent(requireContext(), NetworkErrorActivity::class.java)
            intent.putExtra("ErrorType", "NoInternetConnection")
            startActivity(intent)
        }
    }

    /**
     * Receives vehicle health from the event bus. It keeps the latest event, then updates the
     * binding for the current shape and the shared engine and AC flags. Only the round branch also
     * stores the event's date-time in preferences.
     */
    @Subscribe
    fun getMessage(event: com.peldera.pvcvp.model.streaming.VehicleHealthResponse) {
        vehicleHealthResponse = event
        if (flag) {
            if (watchTypeRounded) {
                SPUtil.setString(
                    requireContext(), getString(R.string.spUTCEventDateTime),
                    event.eventDateTime
                )
                SPUtil.setString(
                    requireContext(), getString(R.string.spLockState),
                    event.vehicleLockState.toString()
                )

                // A false lock state shows the active-lock icon with the label "Lock". A true lock
                // state shows the unlock icon with the label "Unlock".
                if (!event.vehicleLockState) {
                    fragmentBasicFeautureBinding!!.btnUnlock.setImageResource(R.drawable.ico_lock_active)
                    fragmentBasicFeautureBinding!!.txtLock.text = "Lock"
                } else {
                    fragmentBasicFeautureBinding!!.btnUnlock.setImageResource(R.drawable.ico_unlock)
                    fragmentBasicFeautureBinding!!.txtLock.text = "Unlock"
                }
                // The lights icon shows as active when any one of the approach, position or hazard
                // lamp flags is set.
                if (event.approchLampOnFlag || event.positionLampOnFlag || event.hazardLampOnFlag) {
                    fragmentBasicFeautureBinding!!.btnLights.setImageResource(R.drawable.ico_lights_active)
                } else {
                    fragmentBasicFeautureBinding!!.btnLights.setImageResource(R.drawable.ico_lights)
                }
                // crankOn drives both the label and isEnginePowerOn. While the label reads "Engine
                // Stop", a tap takes the stop path in callEngineCommand.
                if (event.crankOn) {
                    isEnginePowerOn = true
                    fragmentBasicFeautureBinding!!.ivEngineStart.setImageResource(R.drawable.ico_engine_off)
                    fragmentBasicFeautureBinding!!.tvEngineStartStop.text = "Engine Stop"
                } else {
                    isEnginePowerOn = false
                    fragmentBasicFeautureBinding!!.ivEngineStart.setImageResource(R.drawable.ico_engine)
                    fragmentBasicFeautureBinding!!.tvEngineStartStop.text = "Engine Start"
                }
                // Decides whether the stop path sends StopAcCommand instead of
                // RemoteEngineStopCommand.
                isRACACPowerOn = event.airConditionOn
            } else {
                // Same rules as the round branch, applied to the square binding, except the event
                // date-time is not stored.
                SPUtil.setString(
                    requireContext(), getString(R.string.spLockState),
                    event.vehicleLockState.toString()
                )

                if (!event.vehicleLockState) {
                    fragmentBasicFeautureSquareBinding!!.btnUnlock.setImageResource(R.drawable.ico_lock_active)
                    fragmentBasicFeautureSquareBinding!!.txtLock.text = "Lock"
                } else {
                    fragmentBasicFeautureSquareBinding!!.txtLock.text = "Unlock"
                    fragmentBasicFeautureSquareBinding!!.btnUnlock.setImageResource(R.drawable.ico_unlock)

                }
                if (event.approchLampOnFlag || event.positionLampOnFlag || event.hazardLampOnFlag) {
                    fragmentBasicFeautureSquareBinding!!.btnLights.setImageResource(R.drawable.ico_lights_active)
                } else {
                    fragmentBasicFeautureSquareBinding!!.btnLights.setImageResource(R.drawable.ico_lights)
                }
                if (event.crankOn) {
                    isEnginePowerOn = true
                    fragmentBasicFeautureSquareBinding!!.ivEngineStart.setImageResource(R.drawable.ico_engine_off)
                    fragmentBasicFeautureSquareBinding!!.tvEngineStartStop.text = "Engine Stop"
                } else {
                    isEnginePowerOn = false
                    fragmentBasicFeautureSquareBinding!!.ivEngineStart.setImageResource(R.drawable.ico_engine)
                    fragmentBasicFeautureSquareBinding!!.tvEngineStartStop.text = "Engine Start"
                }
                isRACACPowerOn = event.airConditionOn
            }
        }
    }

    /**
     * Hides the engine tile in whichever layout was inflated.
     */
    private fun hideEngineButton() {
        if (watchTypeRounded) {
            fragmentBasicFeautureBinding!!.llEngineStatus.visibility = View.GONE
        } else {
            fragmentBasicFeautureSquareBinding!!.llEngineStatus.visibility = View.GONE
        }
    }

    /**
     * Decides engine-tile visibility from the user's vehicle list. It looks for the vehicle whose
     * chassis number matches the stored vid, ignoring case. The tile is shown only when that
     * vehicle's ecallConfigState is "00" or "01" and its ressRacConfig is "00". For example, ecall
     * "01" with ressRac "00" shows the tile, while ecall "02" hides it.
     */
    @Subscribe
    fun getMessage(loginResponse: UserDetailsResponse) {
        isUserAPICalledSuccess = true
        // An empty vehicle list leaves the tile's visibility unchanged.
        if (loginResponse.vehicles.size > 0) {
            val vehicleList = ArrayList<Vehicle>()
            userDetailsResponse = UserDetailsResponse(
                loginResponse.mobile, loginResponse.userId,
                loginResponse.firstName, loginResponse.lastName,
                loginResponse.emailId, loginResponse.profilePicUrl,
                loginResponse.dateOfBirth, loginResponse.analyticsId,
                loginResponse.billingAddressLine1, loginResponse.billingAddressLine2,
                loginResponse.billingAddressLine3, loginResponse.billingPostalCode,
                loginResponse.billingState, loginResponse.billingCity,
                loginResponse.billingCountry, loginResponse.billingStateCode,
                loginResponse.billingDistrict, loginResponse.emailVerified,
                loginResponse.isV2User, loginResponse.vehicles
            )
            userDetailsResponse.let {
                for (vehicle in it!!.vehicles) {
                    vehicleList.add(
                        Vehicle(
                            vehicle.chassisNumber,
                            vehicle.registrationNumber, vehicle.invoiceDate,
                            vehicle.productLine, vehicle.colour, vehicle.vehicleName,
                            vehicle.parentProductLine, vehicle.fuelType,
                            vehicle.lineOfBusiness, vehicle.userType,
                            vehicle.validityStartDate, vehicle.validityEndDate,
                            vehicle.validityStartDateTime, vehicle.validityEndDateTime,
                            vehicle.transmissionType, vehicle.vehicleKey,
                            ressRacConfig = vehicle.ressRacConfig, ecallConfigState = vehicle.ecallConfigState
                        )
                    )
                }
            }
            // Compared with each chassis number below, so the stored vid is matched as a chassis
            // number.
            var storedVid: String? =
                activity?.let { SPUtil.getString(it, getString(R.string.spVid)) }
            if (vehicleList.size > 0) {
                // Each non-matching vehicle before the match hides the tile. The first match
                // decides the final state and stops the loop. For example, with vehicles A and B
                // and a stored id equal to B's chassis number, A hides the tile and B then
                // decides. If no vehicle matches, the tile ends hidden.
                for (i in vehicleList.indices) {
                    if (vehicleList[i].chassisNumber.equals(storedVid, true)) {
                        val ecallState = vehicleList[i].ecallConfigState
                        // A missing or empty ecall config always hides the tile.
                        if (ecallState == null || ecallState == "") {
                            hideEngineButton()
                        } else {
                            if (ecallState.equals("00", true) || ecallState.equals("01", true)) {
                                val ressRacConfig = vehicleList[i].ressRacConfig
                                // A missing or empty ressRacConfig hides the tile even when the
                                // ecall state allows it.
                                if (ressRacConfig == null || ressRacConfig == "") {
                                    hideEngineButton()
                                } else {
                                    if (vehicleList[i].ressRacConfig.equals("00", true)) {
                                        if (watchTypeRounded) {
                                            fragmentBasicFeautureBinding!!.llEngineStatus.visibility =
                                                View.VISIBLE
                                        } else {
                                            fragmentBasicFeautureSquareBinding!!.llEngineStatus.visibility =
                                                View.VISIBLE
                                        }
                                    } else {
                                        hideEngineButton()
                                    }
                                }
                            } else {
                                hideEngineButton()
                            }

                        }
                        break
                    } else {
                        hideEngineButton()
                    }
                }
            }

        }
    }

    companion object {

        /**
         * Stores both strings as arguments so they survive re-creation and are read back in
         * onCreate.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            BasicFeatureFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
