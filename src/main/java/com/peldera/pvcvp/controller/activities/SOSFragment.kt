package com.peldera.pvcvp.controller.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.airbnb.lottie.LottieAnimationView
import com.peldera.pvcvp.BusBaseFragment
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.emergency.SOSMessageBody
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.streaming.VehicleStateResponse
import com.peldera.pvcvp.services.EmergencyContactService
import com.peldera.pvcvp.services.VehicleService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.dialog.SingleCustomDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import org.greenrobot.eventbus.Subscribe

class SOSFragment : BusBaseFragment(){

    var mView:View ?=null
    private var isLongPress = false
    private val longPressHandler = Handler()
    /**
     * A press must be held this many milliseconds (3 s) before the delayed SOS handling runs.
     */
    private val longClickDuration = 3000
    var vehicle_lat: Double = 0.0
    var vehicle_long: Double = 0.0

    private fun init(){
        mView!!.findViewById<Button>(R.id.tv_cancel_sos).setOnClickListener(mClick)

        // A press held for longClickDuration ms toggles the SOS animation
        mView!!.findViewById<LottieAnimationView>(R.id.la_sos).setOnTouchListener { view, event ->

            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // This flag is set on press and cleared on release, and the delayed callback
                    // checks it, so releasing before 3000 ms means nothing happens.
                    isLongPress = true
                    // When offline, no timer is started. The connectivity banner is only shown if
                    // it is currently hidden.
                    longPressHandler.removeCallbacksAndMessages(null)
                    if(AppUtil.isConnected()) {
                        longPressHandler.postDelayed({
                            if (isLongPress) {
                                AnalyticsConstants.trackAnalyticsClickEvent(
                                    "SOS_Screen",
                                    "sos_press",
                                    "SOS"
                                )

                                val audioManager = requireActivity().getSystemService(Context.AUDIO_SERVICE) as AudioManager

                                var modeName = ""
                                when (audioManager.ringerMode) {
                                    // Silent mode is raised to vibrate. Vibrate and normal modes
                                    // are left as they are.
                                    AudioManager.RINGER_MODE_SILENT -> {
                                        modeName = "Silent Mode"
                                        audioManager.ringerMode =
                                            AudioManager.RINGER_MODE_VIBRATE
                                    }
                                    AudioManager.RINGER_MODE_VIBRATE ->
                                        modeName = "Vibrate Mode"
                                    AudioManager.RINGER_MODE_NORMAL ->
                                        modeName = "Normal Mode"
                                }
                                Log.e("---- "," Phone is on : "+ modeName)

                                val vibrator = requireActivity().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                                vibrator.vibrate(300)

                                // A long press during the animation cancels the SOS and resets it
                                // to the start. A long press after a send leaves the view paused
                                // at 0.94 or above, which is over 0.7, so that press also resets
                                // it. Otherwise the animation starts from 0.25.
                                if(mView!!.findViewById<LottieAnimationView>(R.id.la_sos).isAnimating){
                                    mView!!.findViewById<LottieAnimationView>(R.id.la_sos).progress = 0f
                                    mView!!.findViewById<LottieAnimationView>(R.id.la_sos).cancelAnimation()
                                }else{
                                    if(mView!!.findViewById<LottieAnimationView>(R.id.la_sos).progress > 0.7f)
                                    {
                                        mView!!.findViewById<LottieAnimationView>(R.id.la_sos).progress = 0f
                                        mView!!.findViewById<LottieAnimationView>(R.id.la_sos).cancelAnimation()
                                    }
                                    else {
                                        mView!!.findViewById<LottieAnimationView>(R.id.la_sos).progress = 0.25f
                                        mView!!.findViewById<LottieAnimationView>(R.id.la_sos).playAnimation()
                                    }
                                }

                            }
                        }, longClickDuration.toLong())
                    }else{
                        if(requireView().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                            AppUtil.showinternetConnectionStatus(AppUtil.isConnected(),
                                R.id.connectivity_status,
                                requireView().findViewById<LinearLayout>(R.id.connectivity_status),
                                requireView().findViewById<RelativeLayout>(R.id.root_container),
                                600)
                        }
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    isLongPress = false
                    longPressHandler.removeCallbacksAndMessages(null)
                }
            }


            // Returning true consumes ACTION_DOWN, which keeps the ACTION_UP for this touch coming
            // to this listener to clear isLongPress.
            true
        }

        // Sends the SOS message once the animation is almost complete
        mView!!.findViewById<LottieAnimationView>(R.id.la_sos).addAnimatorUpdateListener {

            // The fraction is truncated to a whole percent, so this fires only from 0.94 onwards
            // (0.939 gives 93). Pausing here stops the animation short of its end.
            if((it.animatedValue.toString().toFloat() * 100.0f).toInt() >  93.0f )
            {
                mView!!.findViewById<LottieAnimationView>(R.id.la_sos).pauseAnimation()
                // A vehicle id must already be stored in preferences. The !! throws if it is
                // absent.
                val vid = SPUtil.getString(requireActivity(), getString(R.string.spVid))!!

                AppUtil.showDialog(requireActivity(),
                    "Sending SMS to your emergency contacts..")

                // The coordinates come from the last VehicleStateResponse. They stay 0.0 if none
                // has arrived yet.
                val body = SOSMessageBody()
                body.latitude = vehicle_lat
                body.longitude = vehicle_long
                EmergencyContactService().callSOSMessageAPI(
                    requireActivity(),
                    body,
                    vid
                )
            }
        }
    }

    private var receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                val receivedValue = intent.getIntExtra("progress",0)
                // A missing "progress" extra and a value of 0 are both ignored.
                if(receivedValue != 0) {
                    // The value is scaled to about five sixths, for example 120 becomes 100 and 60
                    // becomes 49.
                    mView!!.findViewById<ProgressBar>(R.id.connection_progressbar)
                        .progress = (receivedValue*0.8333333).toInt()
                }
            }
        }
    }

    private fun registerReceiver() {
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(receiver,
            IntentFilter("progress_data"))
    }

    /**
     * Received through EventBus. The loading dialog is closed and the connectivity banner is
     * updated from the event's state.
     */
    @Subscribe
    fun getMessage(event: InternetConnectionStatus){
        Log.e("--- ", "Lock Screen Received response from Broadcast : " + event.get())
        AppUtil.dismissDialog()
        AppUtil.showinternetConnectionStatus(
            event.get(),
            R.id.connectivity_status,
            requireView().findViewById<LinearLayout>(R.id.connectivity_status),
            requireView().findViewById<RelativeLayout>(R.id.root_container),
            600)
    }

    /**
     * Any String event closes the loading dialog. Only "TRUE" shows the success popup.
     */
    @Subscribe
    fun getMessage(event: String){
        AppUtil.dismissDialog()
        if(event == "TRUE"){
            SingleCustomDialog(requireActivity(), "",
                resources.getString(R.string.sos_sent_successfully), "Okay", {
                    AnalyticsConstants.trackAnalyticsClickEvent(
                    "SOS_Screen",
                    "sos_popup_okay",
                    "SOS"
                )
                    it.dismiss()
                    // CLEAR_TOP with NEW_TASK reuses an existing DashboardActivity and finishes
                    // the activities above it.
                    var mainIntent = Intent(requireActivity(), DashboardActivity::class.java)
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(mainIntent)
                },false)

        }

    }

    /**
     * These coordinates are the ones the next SOS message sends.
     */
    @Subscribe
    fun getMessage(event: VehicleStateResponse){
        AppUtil.dismissDialog()
        vehicle_lat = event.gpsLatitude
        vehicle_long = event.gpsLongitude
    }

    private val mClick = View.OnClickListener{view->
        when(view.id){
            R.id.tv_cancel_sos ->{
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "SOS_Screen",
                    "sos_cancel",
                    "SOS"
                )
                var intent = Intent(activity, DashboardActivity::class.java)
                activity?.startActivity(intent)
            }
        }
    }

    fun onBackPressed(){
        var intent = Intent(requireActivity(), DashboardActivity::class.java)
        startActivity(intent)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // mView must be set before init(), which dereferences it with !!.
        mView = inflater.inflate(R.layout.activity_sos, container, false)
        init();
        registerReceiver()
        return mView
    }

    override fun onStart() {
        super.onStart()
        // Paired with endTime in onPause, so the time reported covers the span from start to
        // pause.
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime", AppConstants.startTime.toString())
    }

    override fun onResume() {
        super.onResume()
        AppConstants.startTime = System.currentTimeMillis()
        // When online, a banner left visible from an earlier offline state is refreshed with the
        // connected status. The vehicle state is then requested, which supplies the SOS
        // coordinates.
        if(AppUtil.isConnected()) {
            if(requireView().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(),
                    R.id.connectivity_status,
                    requireView().findViewById<LinearLayout>(R.id.connectivity_status),
                    requireView().findViewById<RelativeLayout>(R.id.root_container),
                    600)
            }
            val vid = SPUtil.getString(requireActivity(), getString(R.string.spVid))!!
            VehicleService().callVehicleStateAPI(requireActivity(), vid)
        }else{
            if(requireView().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(),
                    R.id.connectivity_status,
                    requireView().findViewById<LinearLayout>(R.id.connectivity_status),
                    requireView().findViewById<RelativeLayout>(R.id.root_container),
                    600)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        AppConstants.endTime = System.currentTimeMillis()
        AppUtil.getTimeSpentOnScreen("SOS_Screen")
    }

    override fun onDestroyView() {
        longPressHandler.removeCallbacksAndMessages(null)
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(receiver)
        super.onDestroyView()
    }


}
