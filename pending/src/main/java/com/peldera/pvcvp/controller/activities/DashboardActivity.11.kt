package com.peldera.pvcvp.controller.activities

import android.os.CountDownTimer
import android.view.GestureDetector
import android.view.View
import android.view.animation.Animation
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.ToggleButton
import androidx.core.content.res.ResourcesCompat
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.RegisterDeviceBody
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.model.geofence.CreateGeoFenceResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.onboarding.Vehicle
import com.peldera.pvcvp.observer.RemoteCommandViewModel
import com.peldera.pvcvp.services.VehicleService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.GpsStatusDetector
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.utils.showToast
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import java.util.ArrayList

class DashboardActivity : BusBaseActivity(), GestureDetector.OnGestureListener, GpsStatusDetector.GpsStatusDetectorCallBack {

    /**
     * These are shared by every instance of this activity, so a running countdown outlives the
     * activity that started it.
     */
    companion object {
        var remainingTimeCounter: CountDownTimer? = null
        var timerFlag = false
    }

    private lateinit var mViewModel: RemoteCommandViewModel
    private var counter = 0
    private var show: Animation? = null
    private var subCounter = 0
    private var isASOn = false
    private var isGeoFenceSet = false
    private var isGeofenceSubViewVisible = false
    private val gson = Gson()
    private var commandName: String = ""




    /**
     * The display falls back in order: the registration number, then the vehicle name, then the
     * placeholder string. An empty string counts as missing.
     */
    private fun setVehicleRegistrationNumber() {
        var regNumber =
            SPUtil.getString(this, getString(R.string.spRegistrationNumber))!!
        if (regNumber == "") {
            var vehicleName =
                SPUtil.getString(this, getString(R.string.spVehicleName))!!
            if (vehicleName!= ""){
                findViewById<EditText>(R.id.et_vid).setText(vehicleName)

            }else{
                findViewById<EditText>(R.id.et_vid).setText(resources.getString(R.string.registered_number))

            }


        } else {
            findViewById<EditText>(R.id.et_vid).setText(regNumber)
        }
    }
    private fun setupDeviceRegistration() {

        var deviceFCMToken = SPUtil.getString(this, getString(R.string.deviceFCMToken))

        // Registration runs only while no FCM token is stored. Once the completion callback saves
        // one, later calls skip this whole block.
        if (deviceFCMToken == "") {
            var deviceFCMToken: String = ""
            FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(OnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        task.exception
                        return@OnCompleteListener
                    }

                    // Get new FCM registration token
                    showToast(this, "token" + task.result)
                    deviceFCMToken = task.result

                    SPUtil.setString(
                        this,
                        getString(R.string.deviceFCMToken), deviceFCMToken
                    )
                })
                .addOnFailureListener {
                }
            if (deviceFCMToken == "") {
                return
            }
            var regFuelList = ArrayList<Vehicle>()
            var vehicleIdList = ArrayList<String>()

            // Get user info json from shared preference
            val gson = Gson()
            val info: String? =
                SPUtil.getString(this, getString(R.string.spUserInfo))

            val response: UserDetailsResponse =
                gson.fromJson(info, UserDetailsResponse::class.java)

            // Only vehicles whose fuel type matches one of these names, ignoring case, are
            // registered, and each is sent by its chassis number. A null fuel type becomes the
            // text "null" and matches none of them.
            for (vehicle in response.vehicles) {
                if (("${vehicle.fuelType}".toLowerCase() == "diesel") ||
                    ("${vehicle.fuelType}".toLowerCase() == "petrol")
                    || ("${vehicle.fuelType}".toLowerCase() == "cng")
                    || ("${vehicle.fuelType}".toLowerCase() == "bifuel_petrol_cng")
                    || ("${vehicle.fuelType}".toLowerCase() == "petrol/cng")
                    || ("${vehicle.fuelType}".toLowerCase() == "petrol/ethanol")
                ) {
                    regFuelList.add(vehicle)
                    vehicleIdList.add(vehicle.chassisNumber)
                }
            }
            var deviceRegisterBodyObject = RegisterDeviceBody()
            deviceRegisterBodyObject.deviceToken = deviceFCMToken
            deviceRegisterBodyObject.vehicleId = vehicleIdList
            // The FCM flag is set before the register call is made, so it does not depend on that
            // call's result.
            SPUtil.setString(this, getString(R.string.spIsFCM), "true")
            val vehicleService = VehicleService()
            vehicleService.callRegisterExpFCMAPI(this, deviceRegisterBodyObject)

        }


    }

    private fun setupViewModel() {
        mViewModel = RemoteCommandViewModel.getInstance()
        mViewModel.callList()
        mViewModel.clearConnectedStatusResponse()
    }


    /**
     * This toggles the view between GONE and VISIBLE. The same animation plays in both directions.
     */
    private fun showAnimation(subListView: View, animMoveFromTop: Animation?) {
        if (subListView.visibility == View.GONE) {
            subListView.visibility = View.VISIBLE
            subListView.startAnimation(animMoveFromTop)
        } else {
            subListView.visibility = View.GONE
            subListView.startAnimation(animMoveFromTop)
        }
    }

    private fun showBottomSheetDialog() {

        // Engine start is the default command. The AC switch below swaps it for the AC start
        // command and back, so the PIN prompt sends whichever was last chosen.
        commandName = getString(R.string.remoteEngineStartCommand)

        var bottomSheet: BottomSheetDialog = BottomSheetDialog(this)
        bottomSheet.setContentView(R.layout.bottomsheet_engine_start_time)

        var rangeSeekbar0: IndicatorSeekBar? =
            bottomSheet.findViewById(R.id.radius_seek_bar)
        rangeSeekbar0?.setIndicatorTextFormat("\${PROGRESS} min")
        // The time is pushed to the view model only while the bar is being dragged. If the bar is
        // never moved, nothing is sent from this sheet.
        rangeSeekbar0?.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams?) {
                engineStartTime = "${seekParams?.progress}"
                RemoteCommandViewModel.setEngineStartTime(engineStartTime)
                rangeSeekbar0?.setIndicatorTextFormat("\${PROGRESS} Mins")

            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {
                rangeSeekbar0?.setIndicatorTextFormat("\${PROGRESS} Mins")

            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {

            }
        })
        var rangeSeekbarAc: IndicatorSeekBar? =
            bottomSheet.findViewById(R.id.radius_seek_bar_Ac)
        rangeSeekbarAc?.setIndicatorTextFormat("\${PROGRESS}°C")
        rangeSeekbarAc?.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams?) {
                acStartTime = "${seekParams?.progress}"
                RemoteCommandViewModel.setAcStartTime(acStartTime)
                rangeSeekbarAc?.setIndicatorTextFormat("\${PROGRESS}°C")

            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {
                rangeSeekbarAc?.setIndicatorTextFormat("\${PROGRESS}°C")

            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {

            }
        })
        // The AC temperature bar starts disabled and greyed out. It is enabled only while the AC
        // switch is on.
        rangeSeekbarAc!!.isEnabled = false
        var startEngine: Button? = bottomSheet.findViewById(R.id.btnStartEngine)
        var ivBack: ImageView? = bottomSheet.findViewById(R.id.ivBack)
        var swSwitchAcStart = bottomSheet.findViewById<Switch>(R.id.swSwitchAcStart)
        var tvTemp17 = bottomSheet.findViewById<TextView>(R.id.tvTemp17)
        var tvTemp32 = bottomSheet.findViewById<TextView>(R.id.tvTemp32)
        tvTemp17!!.setTextColor(resources.getColor(R.color.no_internet_connect_text_color))
        tvTemp32!!.setTextColor(resources.getColor(R.color.no_internet_connect_text_color))
        ivBack!!.setOnClickListener {
            bottomSheet.dismiss()
        }

        swSwitchAcStart!!.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                isASOn = true
                tvTemp17!!.setTextColor(resources.getColor(R.color.colorWhite))
                tvTemp32!!.setTextColor(resources.getColor(R.color.colorWhite))
                rangeSeekbarAc!!.isEnabled = true
                commandName = getString(R.string.startAcCommand)
            } else {
                isASOn = false
                tvTemp17!!.setTextColor(resources.getColor(R.color.no_internet_connect_text_color))
                tvTemp32!!.setTextColor(resources.getColor(R.color.no_internet_connect_text_color))
                rangeSeekbarAc!!.isEnabled = false
                commandName = getString(R.string.remoteEngineStartCommand)
            }
        }
        // Other control panels are collapsed before the command starts. Both counters and the view
        // model's counter are reset to 0, so the new command begins a fresh count.
        startEngine!!.setOnClickListener {
            bottomSheet.dismiss()

            hideValetModeControls(findViewById<LinearLayout>(R.id.car_valet_controls_layout))
            hideGeofenceControls(findViewById<LinearLayout>(R.id.car_geo_fence_controls_layout))
            hideGeofenceControls(findViewById<LinearLayout>(R.id.car_updated_geo_fence_controls_layout))
            hideLightControls(findViewById<LinearLayout>(R.id.car_light_sub_controls_layout))
            hideAcControls(findViewById<LinearLayout>(R.id.ll_pre_cooling_layout))
            AnalyticsConstants.trackAnalyticsRemoteCommandEvent(
                "Dashboard_Screen",
                "engine_start"
            )

            counter = 0
            subCounter = 0
            RemoteCommandViewModel.clearRessRacCounterValue()
            mPinforRemoteCommand(this, commandName)
        }




        bottomSheet.show()

    }


    private fun showGeoFence(event: CreateGeoFenceResponse) {
        AppUtil.dismissGeoFenceDialog()
        // The stored flag and the toggle both follow the response's active state, so the icon
        // matches the server's state rather than the user's last tap.
        isGeoFenceSet = event.isActive

        ResourcesCompat.getFont(this, R.font.uni_heavy)
        var geoFenceSwitch: ToggleButton = findViewById(R.id.sw_geo_fence_on_off)
        geoFenceSwitch.isChecked = event.isActive
        setGeoFenceIcon(isGeoFenceSet, isGeofenceSubViewVisible)

    }
}
