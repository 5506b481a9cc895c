/*
 * Lists the app's features as tiles and, when one is tapped, plays a tutorial video for it inside
 * this screen. The video is picked by the vehicle product line stored in shared preferences.
 * onCreate reads that product line and a version flag, shows an extra section when the flag is
 * "TRUE", and points every tile at one shared click listener. That listener logs an analytics
 * event and calls playVideo, which hides the scroll view and shows the video panel. A back press
 * or the video back button first undoes that swap and only closes the screen on a later press.
 * Connectivity events from the event bus, together with checks in onResume and playVideo, drive a
 * status bar, while onStart, onResume and onPause time the visit.
 */
package com.peldera.pvcvp.controller.activities.apptour

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.MediaController
import android.widget.Toast

import com.peldera.pvcvp.BusStartedActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.common.AppConstants.Companion.endTime
import com.peldera.pvcvp.common.AppConstants.Companion.startTime
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.AppUtil.Companion.dismissDialog
import com.peldera.pvcvp.utils.AppUtil.Companion.getAuthTokenMap
import com.peldera.pvcvp.utils.AppUtil.Companion.isConnected
import com.peldera.pvcvp.utils.AppUtil.Companion.remoteCommandStatusWithProgress
import com.peldera.pvcvp.utils.AppUtil.Companion.showDialog
import com.peldera.pvcvp.utils.AppUtil.Companion.showinternetConnectionStatus
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import kotlinx.android.synthetic.main.activity_app_tour.*

import org.greenrobot.eventbus.Subscribe

/**
 * Each video choice in the click listener branches on the product line read once in onCreate, so a
 * changed preference only takes effect when the activity is created again.
 */
class AppTourActivity : BusStartedActivity() {
    /**
     * Assigned only when the watch-manual tile is tapped; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var smartWatchManualIntent: Intent
    /**
     * Holds the address parsed by the most recent playVideo call; it stays null until a video has
     * been requested while online.
     */
    private var uri: Uri? = null
    /**
     * While this is empty, every product-line lookup in the click listener falls through to its
     * generic video address.
     */
    var parentProductLine: String = ""

    /**
     * Receives connectivity changes posted on the event bus and hands the status straight to the
     * shared status-bar helper, with the same view ids and arguments used in onResume and
     * playVideo.
     */
    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        Log.e("--- ", "Lock Screen Received response from Broadcast : " + event.get())
        showinternetConnectionStatus(event.get(), R.id.connectivity_status, connectivity_status, root_container,600)
    }

    /**
     * Back is handled in two steps. While the video panel is open it closes only the panel and the
     * loading dialog and returns to the tile list; once the panel is hidden, back finishes the
     * activity. The video back button's branch in mClick repeats this logic, so the two should be
     * changed together.
     */
    override fun onBackPressed() {
        if (rlVideoView.visibility == View.VISIBLE) {
            // The loading dialog may still be showing if the video never prepared, so it is
            // dismissed before the list is brought back.
            dismissDialog()
            scrollView.visibility = View.VISIBLE
            rlVideoView.visibility = View.GONE
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_tour)
        // The !! requires the product-line preference to exist; if getString returns null,
        // onCreate throws here before any view is wired.
        parentProductLine = SPUtil.getString(this, getString(R.string.spVehicleParentProductLine))!!
        // Phase 2 screens visibility
        if (SPUtil.getString(this, getString(R.string.spVersionCheck)).toString().uppercase() == "TRUE") {
            // Reached only when the stored flag, upper-cased, equals "TRUE", so "true" matches
            // too. A missing value becomes the text "null" through toString and leaves the section
            // hidden.
            li_phase2.visibility = View.VISIBLE
        }
        // Must run after setContentView, because the synthetic view properties resolve against the
        // inflated layout.
        setListeners()
        remoteCommandStatusWithProgress(this, connection_progressbar)
    }

    override fun onPause() {
        super.onPause()
        // endTime is stored before the shared time-spent call, so the start/end pair set in
        // onStart or onResume and here is complete when it runs.
        endTime = System.currentTimeMillis()
        AppUtil.getTimeSpentOnScreen("App_Tour_Screen")
    }

    override fun onResume() {
        super.onResume()
        startTime = System.currentTimeMillis()
        // Snackbar  Screen for no internet connection
        if (isConnected()) {
            // The helper is called only when the bar disagrees with the connection state.
            // Connected with the bar visible, or offline with the bar gone, lets the helper update
            // it; matching states are left alone.
            if (connectivity_status.visibility == View.VISIBLE) {
                showinternetConnectionStatus(isConnected(), R.id.connectivity_status, connectivity_status, root_container,600)
            }
        } else {
            if (connectivity_status.visibility == View.GONE) {
                showinternetConnectionStatus(isConnected(), R.id.connectivity_status, connectivity_status, root_container,600)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // startTime is a shared companion field and is reset on every start. The measured span
        // always begins at the latest onStart or onResume of this screen.
        startTime = System.currentTimeMillis()
        Log.e("startTime", startTime.toString())
    }

    /**
     * When offline, nothing plays and the only effect is showing the status bar if it is hidden.
     * When online, the steps are: show the loading dialog, swap the list for the video panel, then
     * set up and start the VideoView.
     */
    fun playVideo(videoUrl: String) {
        if (isConnected()) {
            // The loading dialog stays up until the prepared or error listener dismisses it, or
            // the video panel is closed.
            showDialog(this, "Loading...")
            scrollView.visibility = View.GONE
            rlVideoView.visibility = View.VISIBLE
            // A new MediaController is built on every call. It is anchored to the view only once
            // the video is prepared.
            val mediaController = MediaController(this)
            uri = Uri.parse(videoUrl)
            vv.setMediaController(mediaController)
            // The two-argument setVideoURI sends the map from getAuthTokenMap as request headers
            // when the stream is fetched.
            vv.setVideoURI(uri, getAuthTokenMap(this))
            vv.requestFocus()
            // If VideoView.start is called before preparation finishes, it records the request and
            // begins playback once the player is prepared.
            vv.start()
            vv.setOnPreparedListener { mp ->
                dismissDialog()
                // Anchoring in the prepared listener lets the playback controls attach to a view
                // that is already showing video.
                mediaController.setAnchorView(vv)
            }
            vv.setOnErrorListener { mp, what, extra ->
                dismissDialog()
                // Returning false lets VideoView run its default error handling: it shows the
                // platform error dialog and then calls the completion listener below.
                false
            }
            vv.setOnCompletionListener { mp ->
                Log.e("===== ", "====== Video Finished =======")
                // After completion or an error the URI is cleared, but the video panel stays
                // visible until back or the video back button hides it.
                vv!!.setVideoURI(null)
            }
        } else {
            // Only the offline-to-visible direction applies here, since this branch runs only when
            // isConnected returned false. Example: with the bar already shown, a tap while offline
            // changes nothing.
            if (connectivity_status.visibility == View.GONE) {
                showinternetConnectionStatus(isConnected(), R.id.connectivity_status, connectivity_status, root_container,600)
            }
        }
    }

    /**
     * Every tile and both back icons share mClick. A new tile needs a line here and a branch in
     * mClick, because an id with no branch is silently ignored. mClick is set during construction,
     * so it is already non-null when onCreate calls this.
     */
    fun setListeners() {
        linHorn.setOnClickListener(mClick)
        linHeadLights.setOnClickListener(mClick)
        linHazardLights.setOnClickListener(mClick)
        linGeofence.setOnClickListener(mClick)
        linValetMode.setOnClickListener(mClick)
        linTrackMyCar.setOnClickListener(mClick)
        linSetTrip.setOnClickListener(mClick)
        linTowAway.setOnClickListener(mClick)
        linDiagnosis.setOnClickListener(mClick)
        linServiceStations.setOnClickListener(mClick)
        linTribes.setOnClickListener(mClick)
        linDrivingBehaviour.setOnClickListener(mClick)
        linImmobilization.setOnClickListener(mClick)
        linCarCrash.setOnClickListener(mClick)
        linIntrusion.setOnClickListener(mClick)
        linSOS.setOnClickListener(mClick)
        iv_back.setOnClickListener(mClick)
        iv_videoBack.setOnClickListener(mClick)
		linDrivingAnalytics.setOnClickListener(mClick)
        linMonthHealthReport.setOnClickListener(mClick)
        linWatchManual.setOnClickListener(mClick)
    }
    // ClickListener for App Tour screen
    private val mClick = View.OnClickListener { v ->
        when (v.id) {
            // While a video is open this closes it just as onBackPressed does. Otherwise it logs
            // the back event and finishes.
            R.id.iv_videoBack -> if (rlVideoView.visibility == View.VISIBLE) {
                dismissDialog()
                scrollView.visibility = View.VISIBLE
                rlVideoView.visibility = View.GONE
            } else {
                AnalyticsConstants.trackAnalyticsClickEvent("App_Tour_Screen", "trip_history_back", "App Tour")
                finish()
            }
            // The header back icon always closes the screen, even while a video panel is open.
            R.id.iv_back -> {
                AnalyticsConstants.trackAnalyticsClickEvent("App_Tour_Screen", "trip_history_back", "App Tour")
                finish()
            }
            // This branch shows the pattern most tiles follow. The stored product line is
            // lower-cased and compared with four keys, and anything else, including an empty
            // value, plays the generic address. For example, a value stored in capitals still
            // matches its lower-case key, because toLowerCase is applied before the comparison.
            R.id.linHorn -> {
                AnalyticsConstants.trackAnalyticsClickEvent("App_Tour_Screen", "remote_horn", "App Tour")
                when (parentProductLine.toLowerCase()) {
                    "altroz" -> playVideo(AppConstants.ALTROZ_HORN_VIDEO_URL)
                    "safari" -> playVideo(AppConstants.GRAVITAS_HORN_VIDEO_URL)
                    "punch" -> playVideo(AppConstants.PUNCH_HORN_VIDEO_URL)
                    "harrier" -> playVideo(AppConstants.HARRIER_HORN_VIDEO_URL)
                    else -> playVideo(AppConstants.HORN_VIDEO_URL)
                }
            }
            R.id.linHeadLights -> {
                AnalyticsConstants.trackAnalyticsClickEvent("App_Tour_Screen", "approach_lights", "App Tour");
                when (parentProductLine.toLowerCase()) {
                    "altroz" -> playVideo(AppConstants.ALTROZ_HEAD_LIGHTS_VIDEO_URL)
                    "safari" -> playVideo(AppConstants.GRAVITAS_HEAD_LIGHTS_VIDEO_URL)
                    "punch" -> playVideo(AppConstants.PUNCH_HEAD_LIGHTS_VIDEO_URL)
                    "harrier" -> playVideo(AppConstants.HARRIER_HEAD_LIGHTS_VIDEO_URL)
                    else -> playVideo(AppConstants.HEAD_LIGHTS_VIDEO_URL)
                }
            }
            R.id.linHazardLights -> {
                AnalyticsConstants.trackAnalyticsClickEvent("App_Tour_Screen", "hazard_lights", "App Tour");
                when (parentProductLine.toLowerCase()) {
                    "altroz" -> playVideo(AppConstants.ALTROZ_HAZARD_LIGHTS_VIDEO_URL)
                    "safari" -> playVideo(AppConstants.GRAVITAS_HAZARD_LIGHTS_VIDEO_URL)
                    "punch" -> playVideo(AppConstants.PUNCH_HAZARD_LIGHTS_VIDEO_URL)
                    "harrier" -> playVideo(AppConstants.HARRIER_HAZARD_LIGHTS_VIDEO_URL)
                    else -> playVideo(AppConstants.HAZARD_LIGHTS_VIDEO_URL)
                }

            }
            R.id.linGeofence -> {
                AnalyticsConstants.trackAnalyticsClickEvent("App_Tour_Screen", "geofence", "App Tour");
                when (parentProductLine.toLowerCase()) {
                    "altroz" -> playVideo(AppConstants.ALTROZ_GEOFENCE_VIDEO_URL)
                    "safari" -> playVideo(AppConstants.GRAVITAS_GEOFENCE_VIDEO_URL)
                    "punch" -> playVideo(AppConstants.PUNCH_GEOFENCE_VIDEO_URL)
                    "harrier" -> playVideo(AppConstants.HARRIER_GEOFENCE_VIDEO_URL)
                    else -> playVideo(AppConstants.GEOFENCE_VIDEO_URL)
                }
            }
            R.id.linValetMode -> {
                AnalyticsConstants.trackAnalyticsClickEvent("App_Tour_Screen", "valet", "App Tour");
                when (parentProductLine.toLowerCase()) {
                    "altroz" -> playVideo(AppConstants.ALTROZ_VALET_VIDEO_URL)
                    "safari" -> playVideo(AppConstants.GRAVITAS_VALET_VIDEO_URL)
                    "punch" -> playVideo(AppConstants.PUNCH_VALET_VIDEO_URL)
                    "harrier" -> playVideo(AppConstants.HARRIER_VALET_VIDEO_URL)
                    else -> playVideo(AppConstants.VALET_VIDEO_URL)
                }
            }
            R.id.linTrackMyCar -> {
                AnalyticsConstants.trackAnalyticsClickEvent("App_Tour_Screen", "find_my_car", "App Tour");
                when (parentProductLine.toLowerCase()) {
                    "altroz" -> playVideo(AppConstants.ALTROZ_TRACK_MY_CAR_VIDEO_URL)
                    "safari" -> playVideo(AppConstants.GRAVITAS_TRACK_MY_CAR_VIDEO_URL)
                    "punch" -> playVideo(AppConstants.PUNCH_TRACK_MY_CAR_VIDEO_URL)
                    "harrier" -> playVideo(AppConstants.HARRIER_TRACK_MY_CAR_VIDEO_URL)
                    else -> playVideo(AppConstants.TRACK_MY_CAR_VIDEO_URL)
                }
            }
            R.id.linSetTrip -> {
                AnalyticsConstants.trackAnalyticsClickEvent("App_Tour_Screen", "trip", "App Tour");
                when (parentProductLine.toLowerCase()) {
                    "altroz" -> playVideo(AppConstants.ALTROZ_SET_TRIP_VIDEO_URL)
                    "safari" -> playVideo(AppConstants.GRAVITAS_SET_TRIP_VIDEO_URL)
                    "punch" -> playVideo(AppConstants.PUNCH_SET_TRIP_VIDEO_URL)
                    "harrier" -> playVideo(AppConstants.HARRIER_SET_TRIP_VIDEO_URL)
                    else -> playVideo(AppConstants.SET_TRIP_VIDEO_URL)
                }
            }
            // Unlike its neighbours, this branch records no analytics event. For two of the keys
            // it shows a long toast instead of a video, so no dialog appears and the list stays on
            // screen.
            R.id.linTowAway->{
                when (parentProductLine.toLowerCase()) {
                    "altroz" -> Toast.makeText(this, "Videos uploaded soon..", Toast.LENGTH_LONG).show()
                    "safari" -> playVideo(AppConstants.GRAVITAS_TOW_AWAY_ALERT_VIDEO_URL)
                    "punch" -> Toast.makeText(this, "Videos uploaded soon..", Toast.LENGTH_LONG).show()
                    "harrier" -> playVideo(AppConstants.HARRIER_TOW_AWAY_ALERT_VIDEO_URL)
                    else -> playVideo(AppConstants.TOW_AWAY_ALERT_VIDEO_URL)
                }
            }
            R.id.linDiagnosis -> {
                AnalyticsConstants.trackAnalyticsClickEvent("App_Tour_Screen", "run_diagnosis", "App Tour");
                // The version flag is read from preferences again on each tap rather than cached.
                // When it is "TRUE", one diagnosis video plays for every product line and the
                // per-line choice below is skipped.
                if (SPUtil.getString(this, getString(R.string.spVersionCheck)).toString().uppercase() == "TRUE") {
                    playVideo(AppConstants.DTC_VIDEO_URL)
                } else {
                    when (parentProductLine.toLowerCase()) {
                        "altroz" -> playVideo(AppConstants.ALTROZ_DIAGNOSIS_VIDEO_URL)
                        "safari" -> playVideo(AppConstants.GRAVITAS_DIAGNOSIS_VIDEO_URL)
                        "punch" -> playVideo(AppConstants.PUNCH_DIAGNOSIS_VIDEO_URL)
                        "harrier" -> playVideo(AppConstants.HARRIER_DIAGNOSIS_VIDEO_URL)
                        else -> playVideo(AppConstants.DIAGNOSIS_VIDEO_URL)
                    }
                }
            }
            R.id.linServiceStations -> {
                AnalyticsConstants.trackAnalyticsClickEvent("App_Tour_Screen", "service_station", "App Tour");
                when (parentProductLine.toLowerCase()) {
                    "altroz" -> playVideo(AppConstants.ALTROZ_SERVICE_STATIONS_VIDEO_URL)
                    "safari" -> playVideo(AppConstants.GRAVITAS_SERVICE_STATIONS_VIDEO_URL)
                    "punch" -> playVideo(AppConstants.PUNCH_SERVICE_STATIONS_VIDEO_URL)
                    "harrier" -> playVideo(AppConstants.HARRIER_SERVICE_STATIONS_VIDEO_URL)
                    else -> playVideo(AppConstants.SERVICE_STATIONS_VIDEO_URL)
                }
            }
            R.id.linTribes -> {
                AnalyticsConstants.trackAnalyticsClickEvent("App_Tour_Screen", "tribes", "App Tour");
                when (parentProductLine.toLowerCase()) {
                    "altroz" -> playVideo(AppConstants.ALTROZ_TRIBES_VIDEO_URL)
                    "safari" -> playVideo(AppConstants.GRAVITAS_TRIBES_VIDEO_URL)
                    "punch" -> playVideo(AppConstants.PUNCH_TRIBES_VIDEO_URL)
                    "harrier" -> playVideo(AppConstants.HARRIER_TRIBES_VIDEO_URL)
                    else -> playVideo(AppConstants.TRIBES_VIDEO_URL)
                }
            }
            R.id.linDrivingBehaviour -> {
                AnalyticsConstants.trackAnalyticsClickEvent("App_Tour_Screen", "driving_behaviour", "App Tour");
                when (parentProductLine.toLowerCase()) {
                    "altroz" -> playVideo(AppConstants.ALTROZ_DRIVING_BEHAVIOUR_VIDEO_URL)
                    "safari" -> playVideo(AppConstants.GRAVITAS_DRIVING_BEHAVIOUR_VIDEO_URL)
                    "punch" -> playVideo(AppConstants.PUNCH_DRIVING_BEHAVIOUR_VIDEO_URL)
                    "harrier" -> playVideo(AppConstants.HARRIER_DRIVING_BEHAVIOUR_VIDEO_URL)
                    else -> playVideo(AppConstants.DRIVING_BEHAVIOUR_VIDEO_URL)
                }
            }
            R.id.linImmobilization -> {
                AnalyticsConstants.trackAnalyticsClickEvent("App_Tour_Screen", "immobilize", "App Tour");
                when (parentProductLine.toLowerCase()) {
                    "altroz" -> playVideo(AppConstants.ALTROZ_IMMOBILIZE_VIDEO_URL)
                    "safari" -> playVideo(AppConstants.GRAVITAS_IMMOBILIZE_VIDEO_URL)
                    "punch" -> playVideo(AppConstants.PUNCH_IMMOBILIZE_VIDEO_URL)
                    "harrier" -> playVideo(AppConstants.HARRIER_IMMOBILIZE_VIDEO_URL)
                    else -> playVideo(AppConstants.IMMOBILIZE_VIDEO_URL)
                }
            }
            R.id.linCarCrash -> {
                AnalyticsConstants.trackAnalyticsClickEvent("App_Tour_Screen", "crash_car", "App Tour");
                when (parentProductLine.toLowerCase()) {
                    "altroz" -> playVideo(AppConstants.ALTROZ_CAR_CRASH_ALERT_VIDEO_URL)
                    "safari" -> playVideo(AppConstants.GRAVITAS_CAR_CRASH_ALERT_VIDEO_URL)
                    "punch" -> playVideo(AppConstants.PUNCH_CAR_CRASH_ALERT_VIDEO_URL)
                    "harrier" -> playVideo(AppConstants.HARRIER_CAR_CRASH_ALERT_VIDEO_URL)
                    else -> playVideo(AppConstants.CAR_CRASH_ALERT_VIDEO_URL)
                }
            }
            R.id.linIntrusion -> {
                AnalyticsConstants.trackAnalyticsClickEvent("App_Tour_Screen", "intrusion_alert", "App Tour");
                when (parentProductLine.toLowerCase()) {
                    "altroz" -> playVideo(AppConstants.ALTROZ_INTRUSION_VIDEO_URL)
                    "safari" -> playVideo(AppConstants.GRAVITAS_INTRUSION_VIDEO_URL)
                    "punch" -> playVideo(AppConstants.PUNCH_INTRUSION_VIDEO_URL)
                    "harrier" -> playVideo(AppConstants.HARRIER_INTRUSION_VIDEO_URL)
                    else -> playVideo(AppConstants.INTRUSION_VIDEO_URL)
                }
            }
            R.id.linSOS -> {
                AnalyticsConstants.trackAnalyticsClickEvent("App_Tour_Screen", "sos", "App Tour");
                when (parentProductLine.toLowerCase()) {
                    "altroz" -> playVideo(AppConstants.ALTROZ_SOS_ALERT_VIDEO_URL)
                    "safari" -> playVideo(AppConstants.GRAVITAS_SOS_ALERT_VIDEO_URL)
                    "punch" -> playVideo(AppConstants.PUNCH_SOS_ALERT_VIDEO_URL)
                    "harrier" -> playVideo(AppConstants.HARRIER_SOS_ALERT_VIDEO_URL)
                    else -> playVideo(AppConstants.SOS_ALERT_VIDEO_URL)
                }
            }
			// This tile and the monthly report tile each play one fixed address whatever the
			// product line, and log under their own category labels instead of "App Tour".
			R.id.linDrivingAnalytics -> {
                AnalyticsConstants.trackAnalyticsClickEvent("App_Tour_Screen", "driving_analytics", "Drive Analytics")
                playVideo(AppConstants.DRIVING_ANALYTICS_VIDEO_URL)
            }
            R.id.linMonthHealthReport -> {
                AnalyticsConstants.trackAnalyticsClickEvent("App_Tour_Screen", "monthly_health_report", "Monthly Health Report")
                playVideo(AppConstants.MONTHLY_HEALTH_REPORT_VIDEO_URL)
            }
            // Opens a separate manual activity instead of an inline video. The analytics event is
            // logged under the settings screen's name, and this screen stays on the back stack
            // beneath the new one.
            R.id.linWatchManual -> {
                AnalyticsConstants.trackAnalyticsClickEvent("Settings_Screen", "smartwatchmanual", "Settings")
                smartWatchManualIntent = Intent(this, SmartWatchManualActivity::class.java)
                startActivity(smartWatchManualIntent)
            }
        }
    }
}
