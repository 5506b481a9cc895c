/*
 * Shows a vehicle's position on a map next to the user's own location, with the driving time and
 * distance between them, a fuel gauge, and buttons to navigate to the car or share its location.
 * While the screen is resumed, a Handler loop requests vehicle state and vehicle health every
 * second. The results arrive as EventBus events, and their handlers move the car marker, refresh
 * the route and redraw the gauge. The user's position comes from a fused-location update that is
 * unsubscribed after each delivery, and it is gated by the runtime permission flow, the
 * location-settings check and the GPS detector callbacks. onPause stops the loop, and onResume
 * restarts it once onMapReady has stored the map.
 */
package com.peldera.pvcvp.controller.activities.trakemycar

import android.Manifest
import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.animation.ValueAnimator
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.arsy.maps_library.MapRadar
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.here.oksse.OkSse
import com.here.oksse.ServerSentEvent
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.frequency.ChangeFrequencyBody
import com.peldera.pvcvp.api.body.frequency.Config
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.controller.fragments.BottomSheetFragment
import com.peldera.pvcvp.model.ChangeTelemetryCommandResponse
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.streaming.VehicleHealthResponse
import com.peldera.pvcvp.model.streaming.VehicleStateResponse
import com.peldera.pvcvp.services.RemoteCommandsService
import com.peldera.pvcvp.services.VehicleService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.CustomCallback
import com.peldera.pvcvp.utils.GMapV2Direction
import com.peldera.pvcvp.utils.GMapV2DirectionAsyncTask
import com.peldera.pvcvp.utils.GpsStatusDetector
import com.peldera.pvcvp.utils.LatLngInterpolator
import com.peldera.pvcvp.utils.MarkerAnimation
import com.peldera.pvcvp.utils.dialog.MultipleCustomDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.views.ProgressBarDrawable

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.sign

import kotlinx.android.synthetic.main.activity_track_my_car.*

import okhttp3.OkHttpClient
import okhttp3.Request

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.w3c.dom.Document

/**
 * The activity implements the map, location-client, location-listener and GPS-detector callbacks
 * itself, so every callback below works on the same fields. userLocation and lastUpdateLocation
 * are the two ends of each route request. Each stays null until its first reading arrives, and the
 * route, share and directions features wait for both.
 */
class TrackMyCarActivity : BusBaseActivity(), OnMapReadyCallback,
    LocationListener, GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, GpsStatusDetector.GpsStatusDetectorCallBack {

    /**
     * Assigned only in onMapReady. Code that can run earlier checks ::mMap.isInitialized (onResume
     * and the state handler). Location updates are only requested after the map exists, so
     * onLocationChanged uses it unchecked.
     */
    lateinit var mMap: GoogleMap
    var mGoogleApiClient: GoogleApiClient? = null
    var mLocationRequest: LocationRequest? = null
    /**
     * Two distinct request codes. 99 routes the runtime permission answer to
     * onRequestPermissionsResult, and 199 routes the location-settings resolution dialog back
     * through onActivityResult.
     */
    private val MY_PERMISSIONS_REQUEST_LOCATION = 99
    private val REQUEST_LOCATION = 199
    private var context: Context? = null
    /**
     * The device's own position, set in onLocationChanged and used as the route origin.
     */
    var userLocation: LatLng? = null
    /**
     * The car's last reported position, set from every VehicleStateResponse and used as the route
     * destination and the shared location.
     */
    var lastUpdateLocation: LatLng? = null
    lateinit var bounds: LatLngBounds
    var cam: CameraUpdate? = null
    var currentPt = 0
    val gson = Gson()
    /**
     * Every distinct car position seen since onCreate. A state response counts as movement only
     * when its exact coordinates are absent here. Entries are only ever appended, so a car
     * returning to an earlier spot is not redrawn.
     */
    var list: ArrayList<VehicleStateResponse>? = null
    private var arrayList = ArrayList<View>()
    var vid = ""
    /**
     * True when the screen was opened with the ALERT extra. It keeps the intent's vehicle id from
     * being replaced by the stored id in onResume.
     */
    var alert = false
    /**
     * The last fuel level drawn on the gauge, where 0 means none drawn yet. onResume resets it so
     * the first reading after a resume always redraws.
     */
    var fuelPercentage = 0
    lateinit var listMarker: ArrayList<Marker>
    lateinit var latLangBuilder: LatLngBounds.Builder
    private val regex = "^(\\-?\\d+(\\.\\d+)?),\\s*(\\-?\\d+(\\.\\d+)?)$"
    /**
     * The car marker, created once by the state handler and then moved by showMarker.
     */
    var mMarker: Marker? = null
    var mapRadar: MapRadar? = null
    var padding = 0
    /**
     * Stays false until reverse geocoding returns something other than the two placeholder texts,
     * so the lookup repeats on each state response until a real address arrives.
     */
    var isLocationAdded = false
    private val TAG="javaClass"

    private lateinit var mHandler: Handler
    private var carcurrent: LatLng? = null

    var runnable: Runnable? = null
    /**
     * 0 means the camera has not followed the car yet, and showMarker then uses zoom 18.
     */
    private var currentZoom: Float = 0.0f
    /**
     * The last camera target used by showMarker. The camera moves only when the car position
     * differs from it.
     */
    private var oldLocation = LatLng(0.0, 0.0)
    private var mGpsStatusDetector: GpsStatusDetector? = null


    val handler = Handler()
    lateinit var runnable2: Runnable
    var mHandler2=Handler()
    /**
     * Runs the one-second polling loop. runnable holds the current loop body so that onPause and a
     * restart can remove it.
     */
    var pollingHandler = Handler()


    /**
     * Subscribed so error events have a receiver on this screen; no action is taken.
     */
    @Subscribe
    fun getMessage(event: ErrorResponse) {
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_track_my_car)

        val pb = findViewById<ProgressBar>(R.id.connection_progressbar)
        // Hands the connection progress bar to AppUtil's remote-command status display.
        AppUtil.remoteCommandStatusWithProgress(this, pb)

        listMarker = ArrayList()
        latLangBuilder = LatLngBounds.Builder()
        width = resources.displayMetrics.widthPixels
        height = resources.displayMetrics.heightPixels

        mGpsStatusDetector = GpsStatusDetector(this)


        context = this
        alert = intent.getBooleanExtra("ALERT", false)

        // From an alert, the intent's VID wins and the stored id is the fallback; otherwise the
        // stored id is used. The stored value must exist, because !! throws on null.
        if (alert) {
            vid = intent.getStringExtra("VID") ?: SPUtil.getString(
                this,
                getString(R.string.spVid)
            )!!
        } else {
            vid = SPUtil.getString(this, getString(R.string.spVid))!!
        }


        list = ArrayList()


        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment
        // The map arrives later in onMapReady, which is where location setup and polling start.
        mapFragment.getMapAsync(this)

        if (alert) {
            val mNotificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Cancels the notification posted with id 0 when the screen was opened from an alert.
            mNotificationManager.cancel(0)
        }


        //back press
        iv_back.setOnClickListener {

            finish()
        }

        iv_route.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Find_My_Car_Screen",
                "navigation",
                "Track My Car"
            )
            // Navigation needs both ends: the origin is the user's position and the destination is
            // the car's last reported position.
            if (AppUtil.isConnected()) {
                val currentLoc = lastUpdateLocation
                val userLoc = userLocation
                if (currentLoc != null && userLoc != null) {

                    val START: String? = userLoc.latitude.toString() + "," +
                            userLoc.longitude.toString()

                    val END: String = currentLoc.latitude.toString() + "," +
                            currentLoc.longitude.toString()
                    // Opens the directions URL in any app that handles it, in driving navigate
                    // mode. Each coordinate is a plain "lat,lng" string, for example 1.5,2.25.
                    val uri = Uri.parse(
                        "https://www.google.com/maps/dir/?api=1" +
                                "&travelmode=driving&dir_action=navigate" + "&destination=" + END +
                                "&origin=" + START
                    )
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                } else {
                    // Picks the toast text by whether the car position is known: known gives
                    // fetching_your_cars_location, unknown gives fetching_your_location.
                    val msg =
                        if (currentLoc != null) {
                            resources.getString(R.string.fetching_your_cars_location)
                        } else {
                            resources.getString(R.string.fetching_your_location)
                        }
                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
                }
            } else {
                // When offline, the banner is shown only if it is hidden, so repeated taps do not
                // restart it.
                if (connectivity_status.visibility == View.GONE) {
                    val stats = AppUtil.isConnected()
                    AppUtil.showinternetConnectionStatus(
                        stats,
                        R.id.tvConnectionStatus,
                        connectivity_status,
                        container,
                        600
                    )
                }
            }


        }

        //share car current location
        iv_share.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Find_My_Car_Screen",
                "share_location",
                "Track My Car"
            )
            if (AppUtil.isConnected()) {
                val currentLoc = lastUpdateLocation
                // Both positions are required, though only the car's coordinates are passed to the
                // bottom sheet.
                if (currentLoc != null && userLocation != null) {
                    val bottomSheetFragment = BottomSheetFragment(
                        currentLoc.latitude,
                        currentLoc.longitude,
                        "TrackMyCar"
                    )
                    bottomSheetFragment.show(
                        supportFragmentManager,
                        bottomSheetFragment.tag
                    )
                } else {
                    Toast.makeText(
                        this,
                        resources.getString(R.string.fetching_your_cars_location),
                        Toast.LENGTH_LONG
                    ).show()
                }
            } else {
                if (connectivity_status.visibility == View.GONE) {
                    val stats = AppUtil.isConnected()
                    AppUtil.showinternetConnectionStatus(
                        stats,
                        R.id.tvConnectionStatus,
                        connectivity_status,
                        container,
                        600
                    )
                }
            }

        }
    }

    /**
     * Sends a remote command that sets the telemetry export interval and its duration from
     * AppConstants. The response handler below records when it was accepted. Until that happens,
     * every ignition-on state response sends the command again.
     */
    private fun setFrequencyTrack() {
        val changeFrequencyBody = ChangeFrequencyBody()
        val config = Config()
        config.duration = AppConstants.CHANGE_DURATION
        config.exportinterval = AppConstants.CHANGE_FREQUENCY
        changeFrequencyBody.config = config
        RemoteCommandsService().callChangeFrequencyExecuteRemoteCommand(this, changeFrequencyBody, getString(R.string.changeTelemetryExportIntervalCommand))
    }



    @Subscribe
    fun getMessage(res: ChangeTelemetryCommandResponse) {
        // Stores the acceptance time. The state handler resends the command when this value is
        // empty or AppUtil.isTrackValidToken rejects it.
        SPUtil.setString(
            this,
            getString(R.string.spTrackCreationTime),
            AppUtil.getCurrentTimeString()
        )
        Log.e("setFrequencyTrack at : ", AppUtil.getCurrentTimeString())
    }

    /**
     * Internet status observer
     * @param event: internet status response
     * */

    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        // Shows or hides the connectivity banner for the new status and closes any open AppUtil
        // dialog.
        val stats = event.get()
        AppUtil.showinternetConnectionStatus(
            stats,
            R.id.tvConnectionStatus,
            connectivity_status,
            container,
            600
        )

        AppUtil.dismissDialog()
    }

    /**
     * Requests driving directions from userLocation to the given point and fills the time and
     * distance labels when the result arrives. It does nothing until userLocation is set. The
     * async task delivers a DOM Document through the Handler's message, and the message is handled
     * on the thread whose Looper created the Handler.
     */
    fun route(to: LatLng) {

        val handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                try {
                    val doc = msg.obj as Document
                    val gMapV2Direction = GMapV2Direction()
                    // The duration is parsed as a whole number and passed to convertSeconds. The
                    // distance is divided by 1000, so 12345 becomes 12.345 and shows as "(12.3
                    // km)". The format uses the default locale, so the separator may be a comma. A
                    // parse failure or a non-Document message falls into the empty catch and
                    // leaves the loader visible.
                    val time =
                        gMapV2Direction.getDurationText(doc).toLong()

                    val distance =
                        gMapV2Direction.getDistanceText(doc).toDouble()

                    val km = distance / 1000
                    val distanceInKm = (String
                        .format("%.1f", km))

                    val timeInterval =
                        gMapV2Direction.getDurationText(doc)

                    tv_time.text = AppUtil.convertSeconds(time)

                    tv_kms.text = ("($distanceInKm km)")


                    // The loader is swapped for the route row only after both values have parsed.
                    linLoader.visibility = View.GONE
                    lin_route.visibility = View.VISIBLE
                    AppUtil.dismissDialog()

                } catch (e: Exception) {
                }
            }
        }

        if (userLocation != null) {
            GMapV2DirectionAsyncTask(
                handler,
                userLocation!!, to, "driving", ArrayList<LatLng>()
            ).distanceFromGoogle
        }

    }

    /**
     * If fine location is already granted, this builds the location client and enables the
     * my-location layer; otherwise it starts the permission flow, whose grant callback builds the
     * client. Polling starts either way, because the car's position does not depend on the
     * device's.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        mMap.uiSettings.isMyLocationButtonEnabled = false


        if (ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            == PackageManager.PERMISSION_GRANTED
        ) {
            buildGoogleApiClient()
            mMap.isMyLocationEnabled = true
            mMap.uiSettings.isMapToolbarEnabled = false
        } else {
            checkLocationPermission()
        }



        Log.e("====", "onMapReady called")

        // onResume skips this call until the map is ready, so the first start of polling normally
        // happens here.
        startTrackingCarWithSnapshot()


    }

    @Synchronized
    protected fun buildGoogleApiClient() {
        AppUtil.releaseLocationClient(mGoogleApiClient, this)
        mGoogleApiClient = GoogleApiClient.Builder(context!!)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build()
        mGoogleApiClient!!.connect()
    }

    /**
     * Builds a one-second balanced-power request, runs the GPS detector check, then asks the
     * settings API whether the device can meet the request. SUCCESS subscribes if fine or coarse
     * permission is held. RESOLUTION_REQUIRED opens the system dialog, whose answer returns to
     * onActivityResult with REQUEST_LOCATION. Other status codes get no handling.
     */
    override fun onConnected(bundle: Bundle?) {
        Log.e("---- ", "Map onConnected")
        mLocationRequest = LocationRequest()
        mLocationRequest!!.interval = 1000
        mLocationRequest?.fastestInterval = 1000
        mLocationRequest?.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY

        //gps alert call made here
        mGpsStatusDetector?.checkGpsStatus()
        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(mLocationRequest!!)
        builder.setAlwaysShow(true)

        val result = LocationServices.SettingsApi.checkLocationSettings(
            mGoogleApiClient!!,
            builder.build()
        )
        result.setResultCallback { result ->
            val status = result.status
            when (status.statusCode) {
                LocationSettingsStatusCodes.SUCCESS -> {
                    if (ContextCompat.checkSelfPermission(
                            this@TrackMyCarActivity,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        )
                        != PackageManager.PERMISSION_GRANTED
                        &&
                        ContextCompat.checkSelfPermission(
                            this@TrackMyCarActivity,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        )
                        != PackageManager.PERMISSION_GRANTED
                    ) {
                        // Without either location permission, no updates are requested; the
                        // permission grant rebuilds the client and reaches here again.
                        return@setResultCallback
                    }

                    LocationServices.FusedLocationApi.requestLocationUpdates(
                        mGoogleApiClient!!,
                        mLocationRequest!!,
                        this@TrackMyCarActivity
                    )

                }
                LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> // Location settings are not satisfied. But could be fixed by showing the user
                    // a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult(),
                        // and check the result in onActivityResult().
                        AppUtil.dismissDialog()
                        status.startResolutionForResult(
                            this@TrackMyCarActivity,
                            REQUEST_LOCATION
                        )
                    } catch (e: Exception) {
                    }
            }
        }

    }

    /**
     * Any result other than cancel counts as location being enabled, and subscribes with the
     * request built in onConnected. A cancel shows a dialog: Retry asks for fine location, and the
     * other button brings the dashboard forward and finishes this screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_LOCATION) {
            if (resultCode != Activity.RESULT_CANCELED) {
                if (ContextCompat.checkSelfPermission(
                        context!!,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                    == PackageManager.PERMISSION_GRANTED
                ) {
                    AppUtil.dismissDialog()
                    LocationServices.FusedLocationApi.requestLocationUpdates(
                        mGoogleApiClient!!,
                        mLocationRequest!!,
                        this
                    )
                }
            } else {
                AppUtil.dismissDialog()
                MultipleCustomDialog(this@TrackMyCarActivity,
                    "Permission denied",
                    "Without this permission the app is unable to get location for track your vehicle. Are you sure want to deny this permission?",
                    "Retry",
                    "No,Thanks",
                    { dialog ->
                        dialog.dismiss()
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                            MY_PERMISSIONS_REQUEST_LOCATION
                        )
                    }, { dialog ->
                        dialog.dismiss()

                        // CLEAR_TOP with NEW_TASK brings the dashboard to the front and removes
                        // activities above it if it is already in the task.
                        val i = Intent(this, DashboardActivity::class.java)
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(i)
                        finish()
                    })
            }
        }
    }

    override fun onBackPressed() {

        if (alert) {
            finish()
        } else {
            finish()
        }
    }

    override fun onConnectionSuspended(i: Int) {

    }

    override fun onDestroy() {
        // Hands the location client to AppUtil for release before the activity is torn down.
        AppUtil.releaseLocationClient(mGoogleApiClient, this)
        super.onDestroy()
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        Log.e("---- ", "Map connection failed : " + connectionResult.errorMessage)

    }

    override fun onStart() {
        super.onStart()
        // Starts screen-time measurement. onResume resets it, and onPause reports the time spent.
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("My Space startTime", AppConstants.startTime.toString())
    }

    /**
     * The user declined to enable GPS. Only a toast is shown, and car tracking continues.
     */
    override fun onGpsAlertCanceledByUser() {
        Log.e("TrackMyCar", "onGpsAlertCanceledByUser")
        val msg = resources.getString(R.string.fetching_your_cars_location)
        showToast(this, msg)
    }

    /**
     * Re-subscribes to location updates after the detector reports the GPS setting. This happens
     * only once the client is connected and onConnected has built the request, and it returns
     * quietly without a location permission.
     */
    override fun onGpsSettingStatus(enabled: Boolean) {
        if (mGoogleApiClient?.isConnected == true && mLocationRequest != null) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                != PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
                != PackageManager.PERMISSION_GRANTED
            ) {
                return
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient!!,
                mLocationRequest!!,
                this
            )
        }
    }

    /**
     * Handles one device reading: it stores userLocation, centres the camera at zoom 18 on the
     * car, or on the position stored in preferences when the car is unknown, refreshes the address
     * and route, then unsubscribes. Each later reading needs a new requestLocationUpdates call,
     * from onActivityResult or onGpsSettingStatus.
     */
    override fun onLocationChanged(location: Location) {
        val lat = location!!.latitude
        val lng = location.longitude
        userLocation = LatLng(lat, lng)
        mMap.uiSettings.isRotateGesturesEnabled = false
        mMap.uiSettings.isMyLocationButtonEnabled = false
        val lastLat =
            SPUtil.getString(this, resources.getString(R.string.spLastLat))!!.toDouble()
        val lastLng =
            SPUtil.getString(this, resources.getString(R.string.spLastLong))!!.toDouble()
        val latLng = LatLng(lastLat, lastLng)
        val currentLoc = lastUpdateLocation
        if (currentLoc != null) {
            mMap.moveCamera(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition.Builder().target(
                        currentLoc
                    ).zoom(18f).build()
                )
            )
        } else {
            mMap.moveCamera(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition.Builder().target(
                        latLng
                    ).zoom(18f).build()
                )
            )
        }


        // userLocation was just set, so the branch depends only on whether the car position is
        // known. Without it, the route targets the stored fallback point.
        if (userLocation != null && currentLoc != null) {
            AppUtil.getCompleteAddressString(
                this,
                currentLoc.latitude,
                currentLoc.longitude,
                object : CustomCallback {
                    override fun onSuccess(value: String) {
                        tvLocation.text = value
                    }
                })
            route(currentLoc)
        } else {
            route(latLng)
        }


        //to remove location update
        if (mGoogleApiClient != null) {
            // Unsubscribing after the first reading keeps this listener to a single delivery per
            // request.
            LocationServices.FusedLocationApi.removeLocationUpdates(
                mGoogleApiClient!!,
                this
            )
        }
    }

    var height = 0
    var width = 0
    /**
     * Stops polling and clears the flag, so a tick already queued does not call the APIs. The time
     * on screen is measured from onStart or onResume to here.
     */
    override fun onPause() {
        super.onPause()
        AppConstants.endTime = System.currentTimeMillis()

        if (runnable != null)
            pollingHandler.removeCallbacks(runnable!!)

        isSnapshotCalling = false
        AppUtil.getTimeSpentOnScreen("Find_My_Car_Screen")

    }

    /**
     * Resets timing and re-enables the polling flag, then refreshes the banner and reloads the
     * vehicle id unless opened from an alert. It then fetches one vehicle state right away and
     * re-runs the GPS check if a location request exists. Finally it redraws the address and route
     * when both positions are known, and restarts polling once the map is ready.
     */
    override fun onResume() {
        super.onResume()
        AppConstants.startTime = System.currentTimeMillis()
        isSnapshotCalling = true
        mHandler = Handler()

        if (AppUtil.isConnected()) {
            // Online with the banner still showing: refreshes it with the current connected
            // status.
            if (connectivity_status.visibility == View.VISIBLE) {
                val stats = AppUtil.isConnected()
                AppUtil.showinternetConnectionStatus(
                    stats,
                    R.id.tvConnectionStatus,
                    connectivity_status,
                    container,
                    600L
                )
            }
            if (!alert) {
                vid =
                    SPUtil.getString(this@TrackMyCarActivity, getString(R.string.spVid))!!
            }
            VehicleService().callVehicleStateAPI(this, vid)

            // Forces the next health response to redraw the gauge even if the level is unchanged.
            fuelPercentage = 0

            // mLocationRequest is only set in onConnected, so the GPS check is skipped until the
            // client has connected once.
            if (mLocationRequest != null) {
                mGpsStatusDetector?.checkGpsStatus()
            }
        } else {
            if (connectivity_status.visibility == View.GONE) {
                val stats = AppUtil.isConnected()
                AppUtil.showinternetConnectionStatus(
                    stats,
                    R.id.tvConnectionStatus,
                    connectivity_status,
                    container,
                    600
                )
            }
        }

        if (userLocation != null) {
            val currentLoc = lastUpdateLocation
            if (currentLoc != null) {

                AppUtil.getCompleteAddressString(
                    this,
                    currentLoc.latitude,
                    currentLoc.longitude,
                    object : CustomCallback {
                        override fun onSuccess(value: String) {
                            tvLocation.text = value
                        }
                    })
                route(currentLoc)
            }
        }

        // The first resume normally comes before onMapReady, and that callback starts polling
        // instead.
        if (::mMap.isInitialized) {
            startTrackingCarWithSnapshot()
        }

    }

    /**
     * Moves a marker to (destination, longitude) over 2000 ms with linear timing. LinearFixed
     * makes the path cross the 180th meridian the short way. Rotation is computed each frame from
     * the fixed start to the fixed end, so it stays constant during one animation. A null marker
     * does nothing, and an exception inside a frame is swallowed so the next frame tries again.
     */
    fun animateMarkerNew(
        destination: Double,
        longitude: Double,
        marker: Marker?
    ) {


        if (marker != null) {
            val startPosition = marker.position
            val endPosition = LatLng(destination, longitude)
            val startRotation = marker.rotation
            val latLngInterpolator: LatLngInterpolatorNew = LatLngInterpolatorNew.LinearFixed()
            val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
            valueAnimator.duration = 2000
            valueAnimator.interpolator = LinearInterpolator()
            valueAnimator.addUpdateListener { animation ->
                try {
                    val v = animation.animatedFraction
                    val newPosition = latLngInterpolator.interpolate(
                        v,
                        startPosition,
                        endPosition
                    )
                    marker.position = newPosition
                    marker.rotation =
                        getBearing(
                            startPosition,
                            LatLng(destination, longitude)
                        )
                } catch (e: Exception) {
                }
            }
            valueAnimator.addListener(object : AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {

                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
            valueAnimator.start()
        }
    }

    /**
     * Returns a heading in degrees clockwise from north, from 0 to 360. atan(|dLng| / |dLat|) is
     * the angle off the north–south axis, and each quadrant adds its own offset. Example: begin
     * (0,0) to end (1,1) gives atan(1) = 45. Begin (1,0) to end (0,1) takes the second branch: 90
     * - 45 + 90 = 135. Latitude and longitude differences are treated as equal units.
     */
    private fun getBearing(begin: LatLng, end: LatLng): Float {
        val lat = Math.abs(begin.latitude - end.latitude)
        val lng = Math.abs(begin.longitude - end.longitude)

        // The four conditions cover every ordering of two numbers, so -1f is reached only when a
        // NaN coordinate makes every comparison false. Due east (equal latitudes) gives
        // atan(Infinity) = 90 in the second branch, which is 90. Due north takes the fourth branch
        // and gives 360. Identical points take the third branch, where atan(0.0 / 0.0) is NaN.
        return if (begin.latitude < end.latitude && begin.longitude < end.longitude)
            Math.toDegrees(atan(lng / lat)).toFloat()
        else if (begin.latitude >= end.latitude && begin.longitude < end.longitude)
            (90 - Math.toDegrees(atan(lng / lat)) + 90).toFloat()
        else if (begin.latitude >= end.latitude && begin.longitude >= end.longitude)
            (Math.toDegrees(atan(lng / lat)) + 180).toFloat()
        else if (begin.latitude < end.latitude && begin.longitude >= end.longitude)
            (90 - Math.toDegrees(atan(lng / lat)) + 270).toFloat()
        else
            -1f
    }

    /**
     * Linear interpolation between two points, used by animateMarkerNew for each animation frame.
     */
    private interface LatLngInterpolatorNew {
        fun interpolate(
            fraction: Float,
            a: LatLng,
            b: LatLng
        ): LatLng

        class LinearFixed : LatLngInterpolatorNew {
            override fun interpolate(
                fraction: Float,
                a: LatLng,
                b: LatLng
            ): LatLng {
                val lat: Double =
                    (b.latitude - a.latitude) * fraction + a.latitude
                // Example: from longitude 179 to -179 the raw delta is -358, and adding 360 gives
                // 2, so the halfway point lands at 180 rather than 0. The result is not wrapped
                // back into -180..180.
                var lngDelta: Double =
                    b.longitude - a.longitude
                // Take the shortest path across the 180th meridian.
                if (abs(lngDelta) > 180) {
                    lngDelta -= sign(lngDelta) * 360
                }
                val lng: Double =
                    lngDelta * fraction + a.longitude
                return LatLng(lat, lng)
            }
        }
    }


    /**
     * Requests fine location, first showing an explanation dialog when the system reports that a
     * rationale is due. The answer arrives in onRequestPermissionsResult with code 99. context is
     * this activity, set in onCreate, which is why the casts work.
     */
    private fun checkLocationPermission() {

        if (ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            != PackageManager.PERMISSION_GRANTED
        ) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    context!! as Activity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {

                AlertDialog.Builder(context!!)
                    .setTitle("Location Permission Needed")
                    .setMessage("This app needs the Location permission, please accept to use location functionality")
                    .setPositiveButton("OK") { _, _ ->
                        //Prompt the user once explanation has been shown
                        ActivityCompat.requestPermissions(
                            context!! as Activity,
                            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                            MY_PERMISSIONS_REQUEST_LOCATION
                        )
                    }
                    .create()
                    .show()
            } else {
                ActivityCompat.requestPermissions(
                    context!! as Activity,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    MY_PERMISSIONS_REQUEST_LOCATION
                )
            }
        }
    }

    /**
     * On a grant, this builds the location client and enables the my-location layer. mMap is set
     * by then, because the request is made from onMapReady's flow or from the dialog shown after
     * the settings check. A denial shows a toast and leaves polling of the car running.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_LOCATION -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty()
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    if (ContextCompat.checkSelfPermission(
                            context!!,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        )
                        == PackageManager.PERMISSION_GRANTED
                    ) {
                        AppUtil.dismissDialog()
                        buildGoogleApiClient()
                        mMap.isMyLocationEnabled = true
                    }
                } else {
                    // permission denied
                    val msg = resources.getString(R.string.location_permission_denied)
                    showToast(this, msg)
                    AppUtil.dismissDialog()
                }
                return
            }
        }
    }

    /**
     * Adds a default marker if none exists; otherwise the existing one is animated by
     * MarkerAnimation with a spherical interpolator. The camera follows only when the position
     * changed since the last call. The first follow uses zoom 18, and later ones keep the camera's
     * current zoom, so a user's pinch zoom survives each update.
     */
    private fun showMarker(currentLocation: LatLng) {
        val currentLatitude = currentLocation.latitude
        val currentLongitude = currentLocation.longitude
        var latLng: LatLng = LatLng(currentLatitude, currentLongitude)
        if (mMarker == null) {
            //Create a new marker
            val markerOptions = MarkerOptions()
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker())
            markerOptions.position(latLng)
            mMarker = mMap.addMarker(markerOptions)
        } else {
            //use the previously created marker
            val latLngInterpolator = LatLngInterpolator.Spherical()
            MarkerAnimation.animateMarkerToGB(mMarker!!, latLng, latLngInterpolator, mMap)
        }

        if (currentLocation != oldLocation) {
            if (currentZoom == 0f) currentZoom = 18F
            else currentZoom = mMap.cameraPosition.zoom

            val cp = CameraPosition.Builder().target(
                LatLng(
                    currentLocation.latitude,
                    currentLocation.longitude
                )
            ).zoom(currentZoom).build()

            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp))
            oldLocation = currentLocation
        }

    }


    /**
     * Ignores health responses for other vehicle ids. The level is saved to preferences on every
     * response, but the gauge is redrawn only when nothing has been drawn yet (0) or the value
     * changed. A real reading of 0 therefore redraws on every response.
     */
    @Subscribe
    fun getMessage(event: VehicleHealthResponse) {
        if (vid.equals(event.vehicleId)) {

            SPUtil.setString(
                this,
                getString(R.string.spFuelPercentage),
                event.fuelLevelPercentage.toString()
            )
            Log.e("TrackMyCar", "event.fuelLevelPercentage : " + event.fuelLevelPercentage)

            if (fuelPercentage == 0) {
                fuelPercentage = event.fuelLevelPercentage
                SetCarBatteryPercentage(fuelPercentage)
            } else if (fuelPercentage != event.fuelLevelPercentage) {
                fuelPercentage = event.fuelLevelPercentage
                SetCarBatteryPercentage(fuelPercentage)
            }else{
                Log.e("TrackMyCar", " Fuel percentage is same "+ fuelPercentage)
            }
        }
    }

    /**
     * Picks a drawable color from the level clamped to 0..100, with one color each for 0–16, 17–31
     * and 32–100. Example: 20 selects the middle band, 150 clamps to 100 and the top band, and -5
     * clamps to 0 and the bottom band. The bar's progress itself is set from the unclamped
     * argument.
     */
    private fun SetCarBatteryPercentage(newBatteryPercentage: Int) {
        var batteryPercentage = newBatteryPercentage
        if (batteryPercentage < 0)
            batteryPercentage = 0
        else if (batteryPercentage > 100)
            batteryPercentage = 100

        Log.e("TrackMyCar", "newBatteryPercentage :" + newBatteryPercentage)



        progress_bar_test.progressDrawable = null
        if (batteryPercentage in 0..16) {
            val drawable: Drawable = ProgressBarDrawable(5, "#d10707")
            progress_bar_test.max = 100
            progress_bar_test.progressDrawable = drawable
            progress_bar_test.progress = newBatteryPercentage
        } else if (batteryPercentage in 17..31) {
            val drawable: Drawable = ProgressBarDrawable(5, "#f7b74d")
            progress_bar_test.max = 100
            progress_bar_test.progressDrawable = drawable
            progress_bar_test.progress = newBatteryPercentage
        } else if (batteryPercentage in 32..100) {
            val drawable: Drawable = ProgressBarDrawable(5, "#307fe2")
            progress_bar_test.max = 100
            progress_bar_test.progressDrawable = drawable
            progress_bar_test.progress = newBatteryPercentage
        }
    }



    /**
     * Handles every vehicle state, whether from the polling loop, onResume's single fetch or the
     * event stream. It stores the car position before the map check, so the route and share
     * buttons work before the map is ready. It then creates the marker on the first response,
     * refreshes the address and route, may resend the frequency command, and moves the marker only
     * for coordinates never seen before.
     */
    @Subscribe
    fun getMessage(res: VehicleStateResponse) {

        lastUpdateLocation = LatLng(res.gpsLatitude, res.gpsLongitude)

        if (!::mMap.isInitialized) return

        mMap.uiSettings.isZoomGesturesEnabled = true
        mMap.uiSettings.isScrollGesturesEnabled = true

        carcurrent = LatLng(res.gpsLatitude, res.gpsLongitude)
        val vehicle = SPUtil.getString(
                this,
                resources.getString(R.string.spVehicleParentProductLine)
        )!!
        // The product line from preferences, with spaces turned into underscores and then
        // lower-cased for the icon match below. The stored value must exist because of !!. Names
        // that match no case get the generic car icon.
        var vehicleName = vehicle.replace(" ", "_")

        if (mMarker == null) {

            // First response once the map exists: centre on the car at zoom 18, then add the
            // marker with the icon for its product line.
            mMap.moveCamera(
                    CameraUpdateFactory.newCameraPosition(
                            CameraPosition.Builder().target(lastUpdateLocation!!).zoom(18f)
                                    .build()
                    )
            )

            when (vehicleName.toLowerCase()) {
                "altroz" -> {
                    mMarker = mMap.addMarker(MarkerOptions().position(carcurrent!!)
                            .icon(
                                    BitmapDescriptorFactory.fromResource(
                                            R.drawable.altroz_marker
                                    )
                            ))

                }


                "safari" ->{
                    mMarker = mMap.addMarker(MarkerOptions().position(carcurrent!!)
                            .icon(
                                    BitmapDescriptorFactory.fromResource(
                                            R.drawable.gravitas_marker
                                    )
                            ))
                }

                "punch" ->{
                    mMarker = mMap.addMarker(MarkerOptions().position(carcurrent!!)
                            .icon(
                                    BitmapDescriptorFactory.fromResource(
                                            R.drawable.hbx_marker
                                    )
                            ))
                }

                "harrier" ->{
                    mMarker = mMap.addMarker(MarkerOptions().position(carcurrent!!)
                            .icon(
                                    BitmapDescriptorFactory.fromResource(
                                            R.drawable.harrier_marker
                                    )
                            ))
                }

                else->{
                    mMarker = mMap.addMarker(MarkerOptions().position(carcurrent!!)
                            .icon(
                                    BitmapDescriptorFactory.fromResource(
                                            R.drawable.ic_car_marker
                                    )
                            ))


                }

            }

            listMarker.add(this.mMarker!!)



        }
        // Runs on every response while both ends are known, so a directions request goes out once
        // per state response.
        if (userLocation != null && lastUpdateLocation != null) {
            val currentLoc = lastUpdateLocation
            if (!isLocationAdded) {
                AppUtil.getCompleteAddressString(
                    this,
                    currentLoc!!.latitude, currentLoc.longitude,
                    object : CustomCallback {
                        override fun onSuccess(value: String) {
                            tvLocation.text = value

                            if(tvLocation.text.equals("Unnamed Location") || tvLocation.text.equals("Your location")){
                                isLocationAdded = false
                            }else{
                                isLocationAdded = true
                            }
                        }
                    })
            }
            route(currentLoc!!)
        }

        // With the ignition on, the frequency command is resent when no acceptance time is stored
        // or AppUtil no longer accepts the stored one.
        if (res.ignitionOn) {
            if (SPUtil.getString(this, getString(R.string.spTrackCreationTime)) == "") {
                setFrequencyTrack()
            } else if (!AppUtil.isTrackValidToken(this)) {
                setFrequencyTrack()
            }
        }


        // A reading whose latitude or longitude truncates to 180 is skipped. toInt truncates
        // toward zero, so 180.7 is caught but -180.0 is not.
        if (res.gpsLatitude.toInt() != 180 && res.gpsLongitude.toInt() != 180) {

            var isLatLangSame = false

            // A linear scan of the whole history with exact double equality, so any change in a
            // coordinate counts as a new position.
            for (storedPosition in list!!) {
                if (storedPosition.gpsLatitude.equals(res.gpsLatitude) && storedPosition.gpsLongitude.equals(res.gpsLongitude)) {
                    isLatLangSame = true
                    break
                }
            }
            if (!isLatLangSame) {
                mMap.uiSettings.isZoomGesturesEnabled = true
                mMap.uiSettings.isScrollGesturesEnabled = true
                list!!.add(
                        VehicleStateResponse(
                                gpsLatitude = res.gpsLatitude.toDouble(),
                                gpsLongitude = res.gpsLongitude.toDouble()
                        )
                )

                val newLoc = Location(LocationManager.GPS_PROVIDER).apply {
                    latitude = res.gpsLatitude
                    longitude = res.gpsLongitude
                }
                val isFirstLocation = lastUpdateLocation == null
                lastUpdateLocation = LatLng(res.gpsLatitude, res.gpsLongitude)

                if (isFirstLocation) AppUtil.getCompleteAddressString(
                        this,
                        res.gpsLatitude, res.gpsLongitude,
                        object : CustomCallback {
                            override fun onSuccess(value: String) {
                                tvLocation.text = value
                            }
                        })

                // isAnimate starts true, so the first new position only clears the flag; that
                // position already got its marker when the marker was created above. Every later
                // new position goes through showMarker.
                if (!isAnimate) {

                    showMarker(lastUpdateLocation!!)

                } else {

                    isAnimate = false

                }
            }

        }

    }

    var isAnimate = true

    var isSnapshotCalling = true


    /**
     * Replaces any previous loop and runs a tick immediately. Each tick requests vehicle health
     * and vehicle state for the id captured at start, and their responses come back through the
     * EventBus handlers above.
     */
    private fun startTrackingCarWithSnapshot() {
        if (runnable != null)
            pollingHandler.removeCallbacks(runnable!!)

        // The vehicle id is read from vid once per start, so an id taken from the alert intent
        // is also used by this loop.
        val vidValue= vid
        runnable = Runnable {
            // Rescheduling happens before the flag check, so the loop keeps ticking while
            // isSnapshotCalling is false, only logging. onPause both removes the callback and
            // clears the flag.
            pollingHandler.postDelayed(runnable!!, 1000)
            Log.e("TrackMyCar", "Calling Vehicle Health Snapshot API after every 1/2 sec.")
            if (isSnapshotCalling)
            {
                VehicleService().callVehicleHealthAPI(this@TrackMyCarActivity, vidValue)

                //call vehicle state API
                VehicleService().callVehicleStateAPI(
                    this@TrackMyCarActivity,
                    vidValue
                )
            }
            else
                Log.e("TrackMyCar", "Flag is : "+isSnapshotCalling +" pause calling VehicleHealth API ")
        }

        pollingHandler.postDelayed(runnable!!, 0)
    }

    /**
     * Opens a server-sent-event stream for the stored vehicle id, using the bearer token from
     * preferences. Each message becomes a VehicleStateResponse posted on EventBus, which is the
     * same path the polling results take.
     */
    private fun startTrackingCar() {

        val vidValue = SPUtil.getString(this, getString(R.string.spVid))!!

        val token = SPUtil.getString(this, getString(R.string.spToken))

        val requestUrl = AppConstants.STREAMING_URL + vidValue

        Log.e("URL", requestUrl)
        val request = Request.Builder()
            .url(requestUrl)
            .addHeader("Authorization", "Bearer $token")
            .build()
        // Okhttp3 client configuration
        val client: OkHttpClient = OkHttpClient.Builder()
            .readTimeout(0, TimeUnit.SECONDS)// no read timeout
            .build()

        val okSse = OkSse(client)

        //A handler to post messages back on main thread
        val postHandler = Handler()
        // Declared before it is assigned so the listener inside can schedule this same runnable
        // again.
        lateinit var mRunnable: Runnable
        mRunnable = Runnable {
            // Each run opens a new stream with its own listener instance.
            val sse = okSse.newServerSentEvent(request, object : ServerSentEvent.Listener {
                override fun onOpen(sse: ServerSentEvent?, response: okhttp3.Response?) {
                    Log.d("TrackMyCarSSE", "onOpen() ${AppUtil.getCurrentTimeString()}")
                }

                override fun onMessage(sse: ServerSentEvent?, id: String?, event: String?, message: String?) {
                    Log.d("TrackMyCarSSE", "onMessage() ${AppUtil.getCurrentTimeString()} $id $event")

                    try {
                        // A message that fails to parse is logged and skipped, and the stream
                        // stays open for later messages.
                        val modelLocal = gson.fromJson(message, VehicleStateResponse::class.java)
                        EventBus.getDefault().post(modelLocal)
                    } catch (e: Exception) {
                        Log.e("VehicleStateSSE", "onMessage() Exception : $e")
                        e.printStackTrace()
                    }
                }

                override fun onComment(sse: ServerSentEvent?, comment: String?) {
                    Log.d("TrackMyCarSSE", "onComment() ${AppUtil.getCurrentTimeString()}  Comment: $comment")
                }

                override fun onRetryTime(sse: ServerSentEvent?, milliseconds: Long): Boolean {
                    return true
                }

                override fun onRetryError(sse: ServerSentEvent?, throwable: Throwable?, response: okhttp3.Response?): Boolean {
                    Log.d("TrackMyCarSSE", "onError() ${AppUtil.getCurrentTimeString()}  Throwable: ${throwable.toString()}")
                    // reconnect through the handler after a short delay
                    postHandler.postDelayed(mRunnable, 1000)
                    // The reconnect runs through the handler post, which executes mRunnable again
                    // and opens a new stream one second later.
                    return false
                }

                override fun onClosed(sse: ServerSentEvent?) {
                    Log.d("TrackMyCarSSE", "onClosed() ${AppUtil.getCurrentTimeString()}")
                }

                // Each retry reuses the same request, Authorization header included.
                override fun onPreRetry(sse: ServerSentEvent?, originalRequest: Request?): Request? {
                    Log.d("TrackMyCarSSE", "onPreRetry() ${AppUtil.getCurrentTimeString()} originalRequest ${originalRequest.toString()}")
                    return originalRequest
                }
            })
            sse.request()
        }
        // The first connection opens one second after this call.
        postHandler.postDelayed(mRunnable, 1000)

    }


}
