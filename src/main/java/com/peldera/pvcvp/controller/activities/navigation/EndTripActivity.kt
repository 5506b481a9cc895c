/*
 * Shows an ongoing trip on a Google map and lets the user end it. Each onResume reads the trip
 * from the launching intent, takes its start as `current`, requests the map, and starts a
 * one-second loop that calls the vehicle-state API; VehicleStateResponse events received on the
 * bus place, animate and de-duplicate the car marker and may send a telemetry-frequency command.
 * When the map is ready and fine location is granted, a single GoogleApiClient is built; its first
 * location fix draws the route to the trip end, adds the start and end markers and then stops
 * location updates. The geofence switch draws an eight-vertex polygon from the trip data and sends
 * its active flag. End Trip reverse-geocodes the last known position before calling the end-trip
 * API, and the EndTripResponse event opens the trip analysis screen; onPause stops both the stream
 * and the polling loop.
 */
package com.peldera.pvcvp.controller.activities.navigation

import android.Manifest
import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMap.OnMarkerDragListener
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.google.maps.android.PolyUtil
import com.here.oksse.OkSse
import com.here.oksse.ServerSentEvent
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.frequency.ChangeFrequencyBody
import com.peldera.pvcvp.api.body.frequency.Config
import com.peldera.pvcvp.api.body.starttrip.EndTripBody
import com.peldera.pvcvp.api.body.starttrip.UpdateGeoFenceRequestBody
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.controller.fragments.BottomSheetFragment
import com.peldera.pvcvp.model.ChangeTelemetryCommandResponse
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.geofence.MapPolygonData
import com.peldera.pvcvp.model.streaming.VehicleStateResponse
import com.peldera.pvcvp.model.trip.EndTripResponse
import com.peldera.pvcvp.model.trip.OnGoingTrip
import com.peldera.pvcvp.model.trip.StartTripResponse
import com.peldera.pvcvp.model.trip.UpdateGeofenceResponce
import com.peldera.pvcvp.services.RemoteCommandsService
import com.peldera.pvcvp.services.TripService
import com.peldera.pvcvp.services.VehicleService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.CustomCallback
import com.peldera.pvcvp.utils.GMapV2Direction
import com.peldera.pvcvp.utils.GMapV2DirectionAsyncTask
import org.w3c.dom.Document
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import java.util.concurrent.TimeUnit

import kotlin.math.abs
import kotlin.math.atan

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.greenrobot.eventbus.Subscribe

/**
 * Besides the map and fused-location callbacks, it implements RouteMapScreen, whose `current`,
 * `mMap` and `drawBounds` members are overridden here and used by the direction and polygon
 * handlers below.
 */
class EndTripActivity : BusBaseActivity(), OnMapReadyCallback,
    LocationListener, GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, RouteMapScreen {

    /**
     * Latest vehicle position, set by every vehicle-state event. It is the origin of the
     * navigation link, the position sent when ending a trip, and an extra point in the camera
     * bounds. It stays null until the first event, in which case End Trip falls back to the stored
     * last latitude and longitude.
     */
    var lastUpdatedLocation: LatLng? = null
    private var destlat: Double = 0.0
    private var destlong: Double = 0.0
    /**
     * Trip end, assigned on the first location fix. While it is null, onLocationChanged skips its
     * camera moves and the first car marker draws no route.
     */
    var destinationLatLang: LatLng? = null
    /**
     * Current polling task. It is kept so it can be removed from pollingHandler before a new one
     * is posted and again in onPause.
     */
    var runnable: Runnable? = null

    private var destName: String = ""
    /**
     * End address text. The navigation button needs it to be non-empty before it builds the
     * directions link.
     */
    private var destAdderss: String = ""
    /**
     * Reassigned from the launching intent on every onResume. Most handlers dereference it with
     * `!!`, so they depend on onResume having run with the trip extra present.
     */
    var tripDetails: OnGoingTrip? = null
    val gson = Gson()

    /**
     * Coordinates already handled by the vehicle-state handler, used to drop repeated positions.
     * It is replaced with an empty list on every onResume, so the first position after a resume is
     * treated as new again.
     */
    var list: ArrayList<VehicleStateResponse>? = null

    /**
     * Created with the no-argument constructor while the activity is constructed, so it posts to
     * that thread's looper.
     */
    var pollingHandler = Handler()

    /**
     * Set to `this` in onCreate. Every use goes through `!!`, so none of them may run before
     * onCreate.
     */
    private var context: Context? = null

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private val MY_PERMISSIONS_REQUEST_LOCATION = 99

    /**
     * Request code passed to startResolutionForResult in onConnected and matched in
     * onActivityResult.
     */
    private val REQUEST_LOCATION = 199

    /**
     * Trip start, set in onResume. It is the origin of every direction request, the position of
     * the source marker and the point shared from the share button.
     */
    override var current: LatLng? = null

    var arrayListLatLngs: ArrayList<LatLng>? = null
    var polygonOptions: PolygonOptions? = null
    /**
     * Polygon currently on the map. drawBounds and the marker-drag handler each remove the old one
     * before adding a replacement, and unchecking the switch removes it.
     */
    var polygon: Polygon? = null
    /**
     * Vertex records built by drawBounds. It is lateinit, so the switch checks isInitialized
     * before clearing it. A cleared list makes the drag handler do nothing.
     */
    lateinit var polygonDataList: ArrayList<MapPolygonData>


    /**
     * Stream opened by startTrackingCar. It is closed there before a new one is opened, and in
     * onPause.
     */
    var sse: ServerSentEvent? = null
    var mGoogleApiClient: GoogleApiClient? = null
    /**
     * Assigned in onConnected. onActivityResult reads it only after a settings resolution that
     * onConnected started, so it is set by then.
     */
    lateinit var mLocationRequest: LocationRequest

    /**
     * Assigned in onMapReady. Vehicle-state events, location fixes and direction handlers all use
     * it, and accessing it before onMapReady throws UninitializedPropertyAccessException.
     */
    override lateinit var mMap: GoogleMap

    /**
     * Car marker. It is created on the first new vehicle position and moved by animateMarkerNew
     * after that.
     */
    var mMarker: Marker? = null

    var parentProductLine = ""

    /**
     * Interpolation between two map points, used by animateMarkerNew for each animation frame.
     */
    private interface LatLngInterpolatorNew {
        fun interpolate(fraction: Float, a: LatLng, b: LatLng): LatLng

        class LinearFixed : LatLngInterpolatorNew {
            override fun interpolate(fraction: Float, a: LatLng, b: LatLng): LatLng {
                // Latitude is interpolated straight, because it stays within ±90 and never wraps.
                val lat = (b.latitude - a.latitude) * fraction + a.latitude
                var lngDelta = b.longitude - a.longitude

                // Takes the shorter way across the ±180° meridian. For a.longitude 170 and
                // b.longitude -170, the delta is -340, which becomes +20, so at fraction 0.5 the
                // longitude is 180 rather than 0.
                if (abs(lngDelta) > 180) {
                    lngDelta -= Math.signum(lngDelta) * 360
                }
                val lng = lngDelta * fraction + a.longitude
                return LatLng(lat, lng)
            }
        }
    }

    /**
     * Moves the marker from its current position to `destination` over two seconds at constant
     * speed. A null marker does nothing. Each call starts its own animator.
     */
    internal fun animateMarkerNew(destination: Location, marker: Marker?) {
        if (marker != null) {
            val startPosition: LatLng = marker.position
            val endPosition = LatLng(destination.latitude, destination.longitude)

            val startRotation: Float = marker.rotation
            val latLngInterpolator = LatLngInterpolatorNew.LinearFixed()

            val valueAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
            valueAnimator.duration = 2000 // duration 2 second
            valueAnimator.interpolator = LinearInterpolator()
            valueAnimator.addUpdateListener { animation ->
                try {
                    // The fraction runs from 0 to 1. At 0.5 the marker sits halfway between the
                    // start and end points.
                    val v = animation.animatedFraction
                    val newPosition: LatLng = latLngInterpolator.interpolate(v, startPosition, endPosition)
                    marker.position = newPosition
                    // The rotation is the bearing from the fixed start to the fixed end, so it
                    // holds one value for the whole animation. Any exception in a frame is
                    // swallowed, and the next frame tries again.
                    marker.rotation = getBearing(
                        startPosition,
                        LatLng(destination.latitude, destination.longitude)
                    )
                } catch (ex: Exception) {
                }
            }
            // No work happens at animation start, end, cancel or repeat. The update listener alone
            // moves the marker.
            valueAnimator.addListener(object : Animator.AnimatorListener {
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
     * Turns the planar latitude and longitude deltas into a clockwise angle in degrees, with 0
     * meaning due north, by picking the quadrant. With begin at (0,0): end (1,1) gives 45, end
     * (-1,1) gives 90-45+90 = 135, end (-1,-1) gives 45+180 = 225, and end (1,-1) gives 90-45+270
     * = 315.
     */
    private fun getBearing(begin: LatLng, end: LatLng): Float {
        //you can get the previous velocity and calculate the actual angle here
        val lat = abs(begin.latitude - end.latitude)
        // When the latitude delta is 0 and the longitude delta is not, lng/lat is Infinity and
        // atan returns 90°. When begin equals end, 0/0 is NaN, the third branch is taken and NaN
        // is returned.
        val lng = abs(begin.longitude - end.longitude)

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
     * Returns the center of the bounding box that holds both points.
     */
    private fun getPolygonCenterPoint(source: LatLng, dest: LatLng): LatLng {
        val builder = LatLngBounds.Builder()
        builder.include(source)
        builder.include(dest)
        val bounds = builder.build()
        return bounds.center
    }

    /**
     * Back returns to the dashboard with CLEAR_TOP and NEW_TASK and finishes this screen, the same
     * as the back icon.
     */
    override fun onBackPressed() {
        val intent = Intent(this, DashboardActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    /**
     * onMapReady runs on every resume, and the permission result can also call this. The null
     * check lets only the first call build and connect. A successful connect leads to onConnected.
     */
    @Synchronized
    protected fun buildGoogleApiClient() {
        if (mGoogleApiClient != null) return
        mGoogleApiClient = GoogleApiClient.Builder(context!!)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build()

        mGoogleApiClient!!.connect()
    }

    /**
     * Fits the camera to the current point, the destination and, when present, the car, with 150
     * px padding. A null `curr` or `dest` throws on `!!`. It also dismisses the progress dialog,
     * which the first route or location update relies on.
     */
    fun animateCamera(dest: LatLng?, curr: LatLng?, carLatLng: LatLng?) {
        println("animateCamera")
        val builder = LatLngBounds.Builder()
        builder.include(curr!!)
        builder.include(dest!!)
        if (carLatLng != null) {
            builder.include(carLatLng)
        }
        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 150))
        AppUtil.dismissDialog()
    }

    /**
     * Error events are received here and ignored.
     */
    @Subscribe
    fun getMessage(event: ErrorResponse) {
    }

    /**
     * Requests directions from `current` to `destPosition` only as a trigger. The handler ignores
     * the message and draws the geofence polygon.
     */
    protected fun displayPolygonRoute(
        destPosition: LatLng,
        color: Int,
        mode: String,
        flg: Boolean
    ) {
        // Once the directions are fetched, the geofence polygon is drawn
        val handler = object : Handler() {
            // The bounds and colour are passed along, but drawBounds takes its vertices and fixed
            // colours from tripDetails.
            override fun handleMessage(msg: Message) {
                val builder = LatLngBounds.Builder()
                builder.include(destPosition)
                current?.let { builder.include(it) }
                drawBounds(builder.build(), color)
            }
        }
        // An empty list is passed as the task's last argument. The handler above receives the
        // task's result.
        val asyncTask =
            GMapV2DirectionAsyncTask(
                handler,
                current,
                destPosition,
                mode,
                arrayListOf()
            )
        asyncTask.getDistanceFromGoogle()
    }

    /**
     * Called on the first location fix and again when the first car marker appears, so each call
     * adds one more polyline. No earlier line is removed.
     */
    protected fun drawRoute(destPosition: LatLng, color: Int, mode: String) {
        // Draws the fetched route points and fits the camera around them
        val handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                // The task hands over the directions Document; a message without one draws nothing.
                val directionPoints = (msg.obj as? Document)?.let { GMapV2Direction().getDirection(it) } ?: return
                val polylineOptions = PolylineOptions().color(color)
                for (point in directionPoints) {
                    // Points that are not LatLng are skipped, so the polyline holds only the
                    // usable coordinates.
                    if (point is LatLng) {
                        polylineOptions.add(point)
                    }
                }
                mMap.addPolyline(polylineOptions)
                // Refits the camera to the destination, the trip start and the car, if known, once
                // the route exists.
                animateCamera(destPosition, current, lastUpdatedLocation)
            }
        }

        val asyncTask =
            GMapV2DirectionAsyncTask(
                handler,
                current,
                destPosition,
                mode,
                arrayListOf()
            )
        asyncTask.getDistanceFromGoogle()
    }

    /**
     * Gets the result of the system location-settings dialog. Cancel shows a toast. Any other
     * result starts location updates, but only while fine location is still granted.
     */
    @SuppressLint("SuspiciousIndentation")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Check for the integer request code originally supplied to startResolutionForResult().
        if (requestCode == REQUEST_LOCATION) {
            if (resultCode == Activity.RESULT_CANCELED) {
                val message: String = resources.getString(R.string.location_permission_denied)
                showToast(this, message)
                AppUtil.dismissDialog()
            } else {
                AppUtil.dismissDialog()
                if (ContextCompat.checkSelfPermission(
                        context!!,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(
                        mGoogleApiClient!!,
                        mLocationRequest,
                        this
                    )
                }
            }
        }
    }

    /**
     * Asks for a location every second at balanced accuracy and checks the device settings first.
     * SUCCESS starts updates at once. RESOLUTION_REQUIRED opens the system dialog, which answers
     * in onActivityResult. SETTINGS_CHANGE_UNAVAILABLE does nothing. This method is reached only
     * through buildGoogleApiClient, which every caller invokes after the permission check.
     */
    @SuppressLint("MissingPermission")
    override fun onConnected(p0: Bundle?) {
        mLocationRequest = LocationRequest()
        mLocationRequest.interval = 1000
        mLocationRequest.fastestInterval = 1000
        mLocationRequest.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        val settingsBuilder: com.google.android.gms.location.LocationSettingsRequest.Builder =
            LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest)
        // The settings dialog is shown as required for this request.
        settingsBuilder.setAlwaysShow(true)

        val result = LocationServices.SettingsApi.checkLocationSettings(
            mGoogleApiClient!!,
            settingsBuilder.build()
        )
        result.setResultCallback(object : ResultCallback<LocationSettingsResult> {
            override fun onResult(result: LocationSettingsResult) {
                val status: Status = result.status
                when (status.statusCode) {
                    LocationSettingsStatusCodes.SUCCESS -> {
                        LocationServices.FusedLocationApi.requestLocationUpdates(
                            mGoogleApiClient!!,
                            mLocationRequest,
                            this@EndTripActivity
                        )
                    }
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                        // If the resolution intent cannot be sent, the exception is dropped and no
                        // updates start.
                        status.startResolutionForResult(this@EndTripActivity, REQUEST_LOCATION)
                    } catch (e: IntentSender.SendIntentException) {
                        //ignore here
                    }
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {}
                }
            }
        })
    }

    /**
     * Connection failures are ignored, so no location fix arrives and the first-fix setup does not
     * run.
     */
    override fun onConnectionFailed(p0: ConnectionResult) {
    }

    /**
     * Suspensions are ignored as well.
     */
    override fun onConnectionSuspended(p0: Int) {
    }

    /**
     * Only wires the views and click handlers. The trip, the map and polling start in onResume,
     * because they run again on every return to this screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_end_trip)
        context = this
        AppUtil.remoteCommandStatusWithProgress(this, findViewById(R.id.connection_progressbar))

        // `!!` throws if the preference is missing.
        parentProductLine = SPUtil.getString(this, getString(R.string.spVehicleParentProductLine))!!

        // Back icon: the same navigation as onBackPressed, after an analytics event.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("End_Trip_Screen",
                "end_trip_back"
            ,"Trip")

            val intent = Intent(this, DashboardActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        }

        // Navigation button: when online with both an end address and a vehicle position, it opens
        // a driving-directions link from the vehicle to the address. Otherwise it shows a
        // "fetching location" toast. Offline, it shows the connectivity banner.
        findViewById<FloatingActionButton>(R.id.iv_route).setOnClickListener {
            if (AppUtil.isConnected()) {
                AnalyticsConstants.trackAnalyticsClickEvent("End_Trip_Screen",
                    "navigation"
                ,"Trip")

                if (destAdderss.isNotEmpty() && lastUpdatedLocation != null) {
                    // Uri.encode escapes the address, so spaces or `&` in it do not break the
                    // query string. The origin is the vehicle's latest position, not the trip
                    // start.
                    val gmmIntentUri =
                        Uri.parse("https://www.google.com/maps/dir/?api=1&travelmode=driving&dir_action=navigate&destination=${Uri.encode(destAdderss)}&origin=${lastUpdatedLocation!!.latitude},${lastUpdatedLocation!!.longitude}")
                    val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                    startActivity(mapIntent)
                } else
                    Toast.makeText(
                        this,
                        resources.getString(R.string.fetching_your_cars_location),
                        Toast.LENGTH_LONG
                    ).show()
            } else {
                // The banner is shown only when it is GONE, so repeated taps while offline do not
                // show it again.
                if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                    AppUtil.showinternetConnectionStatus(
                        AppUtil.isConnected(),
                        R.id.connectivity_status,
                        findViewById(R.id.connectivity_status),
                        findViewById(R.id.lin_bottom),
                        600
                    )
                }
            }
        }

        // End Trip: only when online. It uses the latest vehicle position, or the stored last
        // coordinates if none has arrived. Both paths reverse-geocode the point and then call the
        // end-trip API with the vehicle id, the trip id and the body.
        findViewById<TextView>(R.id.iv_end_trip).setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("End_Trip_Screen",
                "end_trip"
            ,"Trip")

            if (AppUtil.isConnected()) {
                val endTripBody = EndTripBody()
                // The position is logged before choosing between the live value and the stored
                // fallback.
                Log.e("---- ", "  lastUpdatedLocation : " + lastUpdatedLocation + " ")

                if (lastUpdatedLocation != null) {
                    endTripBody.latitude = lastUpdatedLocation!!.latitude
                    endTripBody.longitude = lastUpdatedLocation!!.longitude

                    // The dialog stays open until the EndTripResponse handler dismisses it.
                    AppUtil.showDialog(this, "Ending your trip..")

                    AppUtil.getCompleteAddressString(
                        this,
                        lastUpdatedLocation!!.latitude,
                        lastUpdatedLocation!!.longitude,
                        object :
                            CustomCallback {
                            // The API is called only from this success callback, once the address
                            // string is in the body.
                            override fun onSuccess(address: String) {

                                endTripBody.lastUpdatedLocation = address
                                val vehicleId = SPUtil.getString(
                                    this@EndTripActivity,
                                    this@EndTripActivity.getString(R.string.spVid)
                                )
                                // Needs both the stored vehicle id and the trip id. `!!` throws if
                                // either is null.
                                TripService().callEndTripAPI(
                                    this@EndTripActivity,
                                    vehicleId!!,
                                    tripDetails!!.id!!,
                                    endTripBody
                                )
                            }
                        })
                } else {
                    // Stored coordinate strings. `!!` requires the preference to exist.
                    val lastLat = SPUtil.getString(this, getString(R.string.spLastLat))!!
                    val lastLong = SPUtil.getString(this, getString(R.string.spLastLong))!!

                    val lat: Double = if (lastLat.isEmpty()) {
                        0.0
                    } else {
                        lastLat.toDouble()
                    }

                    val long: Double = if (lastLong.isEmpty()) {
                        0.0
                    } else {
                        lastLong.toDouble()
                    }

                    endTripBody.latitude = lat
                    endTripBody.longitude = long

                    AppUtil.showDialog(this, "Ending your trip..")

                    AppUtil.getCompleteAddressString(
                        this,
                        lat,
                        long,
                        object :
                            CustomCallback {
                            override fun onSuccess(address: String) {

                                endTripBody.lastUpdatedLocation = address
                                val vehicleId = SPUtil.getString(
                                    this@EndTripActivity,
                                    this@EndTripActivity.getString(R.string.spVid)
                                )
                                TripService().callEndTripAPI(
                                    this@EndTripActivity,
                                    vehicleId!!,
                                    tripDetails!!.id!!,
                                    endTripBody
                                )
                            }
                        })
                }
            } else {
                if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                    AppUtil.showinternetConnectionStatus(
                        AppUtil.isConnected(),
                        R.id.connectivity_status,
                        findViewById(R.id.connectivity_status),
                        findViewById(R.id.lin_bottom),
                        600
                    )
                }
            }
        }

        // Share opens the bottom sheet with the trip start (`current`), not the vehicle position,
        // tagged "ENDTRIP". `current` is set in onResume, so the toast appears only if it is still
        // null.
        findViewById<FloatingActionButton>(R.id.iv_share).setOnClickListener {
            if (AppUtil.isConnected()) {
                if (current != null) {
                    val lati: Double = current!!.latitude
                    val longi: Double = current!!.longitude

                    val bottomSheetFragment = BottomSheetFragment(lati, longi, "ENDTRIP")
                    bottomSheetFragment.show(supportFragmentManager, bottomSheetFragment.tag)
                } else
                    Toast.makeText(
                        this,
                        "Please wait while fetching your cars location",
                        Toast.LENGTH_LONG
                    ).show()
            } else {
                if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                    AppUtil.showinternetConnectionStatus(
                        AppUtil.isConnected(),
                        R.id.connectivity_status,
                        findViewById(R.id.connectivity_status),
                        findViewById(R.id.lin_bottom),
                        600
                    )
                }
            }
        }

        // When the switch is checked, the polygon is drawn and isActive=true is sent. When it is
        // unchecked, the polygon and vertex data are dropped and isActive=false is sent.
        // Unchecking before drawBounds has run leaves nothing to remove.
        findViewById<Switch>(R.id.swAcClimate).setOnClickListener {
            println("In-----")
            if (findViewById<Switch>(R.id.swAcClimate).isChecked) {
                // The polygon is drawn only when the trip has geofence vertices. The update
                // request below is sent either way.
                if (tripDetails!!.geofenceDetails != null)
                    if (tripDetails!!.geofenceDetails!!.polygon != null) {
                        val lati: Double = tripDetails!!.end!!.latitude
                        val longi: Double = tripDetails!!.end!!.longitude

                        val dest = LatLng(lati, longi)
                        displayPolygonRoute(dest, Color.BLACK, "driving", true)
                    }

                println("In-----1")
                // Setting the checked state in code does not fire this click listener, so no loop
                // occurs. The state sent below is always true in this branch.
                findViewById<Switch>(R.id.swAcClimate).isChecked = true
                callUpdateGeofenceAPI(findViewById<Switch>(R.id.swAcClimate).isChecked)

            } else {
                println("In-----2")
                polygon?.remove()
                // The list is lateinit. Clearing it makes the drag handler's size check skip all
                // further edits.
                if (::polygonDataList.isInitialized) polygonDataList.clear()

                findViewById<Switch>(R.id.swAcClimate).isChecked = false
                callUpdateGeofenceAPI(findViewById<Switch>(R.id.swAcClimate).isChecked)
            }
        }
    }

    /**
     * Builds a telemetry export config from the AppConstants duration and interval and sends it as
     * a remote command named by a string resource. The vehicle-state handler calls this when
     * ignition is on and no valid track time exists. The ChangeTelemetryCommandResponse handler
     * then stores the time.
     */
    private fun setFrequencyTrack() {
        val changeFrequencyBody = ChangeFrequencyBody()
        val config = Config()
        config.duration = AppConstants.CHANGE_DURATION
        config.exportinterval = AppConstants.CHANGE_FREQUENCY
        changeFrequencyBody.config = config
        if (AppUtil.isConnected()) {
            RemoteCommandsService().callChangeFrequencyExecuteRemoteCommand(
                this@EndTripActivity,
                changeFrequencyBody, getString(R.string.changeTelemetryExportIntervalCommand)
            )
        } else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    findViewById(R.id.connectivity_status),
                    findViewById(R.id.lin_bottom),
                    600
                )
            }
        }
    }

    /**
     * Packs a vertex into a record. The id becomes the snippet, which onMarkerDrag compares with a
     * dragged marker's snippet to find the vertex to move.
     */
    private fun createMapPolygonData(latLng: LatLng, id: String): MapPolygonData {
        var mapPolygonData: MapPolygonData? = null
        try {
            mapPolygonData = MapPolygonData()
            mapPolygonData.latitude = latLng.latitude
            mapPolygonData.longitude = latLng.longitude
            mapPolygonData.latLng = latLng
            mapPolygonData.snippet = id

        } catch (e: Exception) {

        }
        return mapPolygonData!!
    }

    /**
     * The vertices come from the trip's geofence polygon, not from `bounds`. It needs at least
     * eight points, each with non-null coordinates. Points after the eighth are ignored, and fewer
     * than eight throw IndexOutOfBoundsException.
     */
    override fun drawBounds(bounds: LatLngBounds, color: Int) {
        val polygon = tripDetails!!.geofenceDetails!!.polygon
        val latLngA = LatLng(polygon!![0].latitude!!, polygon[0].longitude!!)
        val latLngB = LatLng(polygon[1].latitude!!, polygon[1].longitude!!)
        val latLngC = LatLng(polygon[2].latitude!!, polygon[2].longitude!!)
        val latLngD = LatLng(polygon[3].latitude!!, polygon[3].longitude!!)
        // Each vertex gets a random id. The drag handler takes the first snippet match, so if two
        // ids are equal, only the first of those vertices can be moved.
        val id1 = "" + AppUtil.generateRandomIntIntRange()
        val id2 = "" + AppUtil.generateRandomIntIntRange()
        val id3 = "" + AppUtil.generateRandomIntIntRange()
        val id4 = "" + AppUtil.generateRandomIntIntRange()

        val latLngE = LatLng(polygon[4].latitude!!, polygon[4].longitude!!)
        val id5 = "" + AppUtil.generateRandomIntIntRange()
        val latLngF = LatLng(polygon[5].latitude!!, polygon[5].longitude!!)
        val id6 = "" + AppUtil.generateRandomIntIntRange()
        val latLngG = LatLng(polygon[6].latitude!!, polygon[6].longitude!!)
        val id7 = "" + AppUtil.generateRandomIntIntRange()
        val latLngH = LatLng(polygon[7].latitude!!, polygon[7].longitude!!)
        val id8 = "" + AppUtil.generateRandomIntIntRange()

        polygonOptions =
            PolygonOptions().add(latLngA)
                .add(latLngB)
                .add(latLngC)
                .add(latLngD)
                .add(latLngE)
                .add(latLngF)
                .add(latLngG)
                .add(latLngH)
                .strokeColor(Color.parseColor("#4d10b69f"))
                .fillColor(Color.parseColor("#34308e9a"))
        // The same eight vertices, in the same order, go into a plain list.
        arrayListLatLngs = ArrayList()
        arrayListLatLngs!!.add(latLngA)
        arrayListLatLngs!!.add(latLngB)
        arrayListLatLngs!!.add(latLngC)
        arrayListLatLngs!!.add(latLngD)
        arrayListLatLngs!!.add(latLngE)
        arrayListLatLngs!!.add(latLngF)
        arrayListLatLngs!!.add(latLngG)
        arrayListLatLngs!!.add(latLngH)

        val containsLocation: Boolean = PolyUtil.isLocationOnPath(latLngA, arrayListLatLngs, true)

        // The drag handler reads this list by index from 0 to 7, so the order must match the
        // polygon's vertex order.
        polygonDataList = ArrayList()
        polygonDataList.add(createMapPolygonData(latLngA, id1))
        polygonDataList.add(createMapPolygonData(latLngB, id2))
        polygonDataList.add(createMapPolygonData(latLngC, id3))
        polygonDataList.add(createMapPolygonData(latLngD, id4))
        polygonDataList.add(createMapPolygonData(latLngE, id5))
        polygonDataList.add(createMapPolygonData(latLngF, id6))
        polygonDataList.add(createMapPolygonData(latLngG, id7))
        polygonDataList.add(createMapPolygonData(latLngH, id8))

        // The previous polygon is removed first, so only one is on the map and the switch and
        // onMarkerDrag can remove it.
        this.polygon?.remove()
        this.polygon = mMap.addPolygon(polygonOptions!!)

        // On every drag event, the vertex whose id matches the marker's snippet moves to the
        // marker's position, and the polygon is rebuilt from all eight records.
        mMap.setOnMarkerDragListener(object : OnMarkerDragListener {
            override fun onMarkerDragStart(marker: Marker) {

            }

            override fun onMarkerDrag(marker: Marker) {
                // `marker.snippet` is logged first. With a null snippet, no vertex matches and the
                // polygon is redrawn unchanged.
                Log.e("onMarkerDrag id", marker!!.snippet)
                // The list is empty after the switch clears it, so drags change nothing. Otherwise
                // it holds the eight entries that indexes 0 to 7 need.
                if (polygonDataList.size > 1) {

                    // The index is raised before the comparison, so a match in the third record
                    // leaves index at 3, and the record is written back to position 2.
                    var index = 0
                    for (mapPolygonData in polygonDataList) {
                        index++
                        if (marker.snippet == mapPolygonData.snippet) {
                            mapPolygonData.latitude = marker.position.latitude
                            mapPolygonData.longitude = marker.position.longitude
                            mapPolygonData.latLng = marker.position
                            polygonDataList[index - 1] = mapPolygonData
                            break
                        }
                    }
                    // The old polygon is removed before the new one is added, so only one geofence
                    // shape is on the map.
                    polygonOptions = PolygonOptions()
                    this@EndTripActivity.polygon?.remove()
                    polygonOptions!!.add(polygonDataList[0].latLng)
                        .add(polygonDataList[1].latLng)
                        .add(polygonDataList[2].latLng)
                        .add(polygonDataList[3].latLng)
                        .add(polygonDataList[4].latLng)
                        .add(polygonDataList[5].latLng)
                        .add(polygonDataList[6].latLng)
                        .add(polygonDataList[7].latLng)
                        .strokeColor(Color.parseColor("#4d10b69f"))
                        .fillColor(Color.parseColor("#34308e9a"))

                    this@EndTripActivity.polygon = mMap.addPolygon(polygonOptions!!)
                }

            }

            override fun onMarkerDragEnd(arg0: Marker) {
            }

        })
    }

    /**
     * Opens a server-sent event stream for the stored vehicle with a bearer token, one second
     * after the call. Each message is parsed with Gson and passed to the vehicle-state handler on
     * the UI thread. An existing stream is closed first.
     */
    private fun startTrackingCar() {
        if (sse != null) {
            sse!!.close()
            sse = null
        }

        val vehicleId = SPUtil.getString(this, getString(R.string.spVid))!!
        val token = SPUtil.getString(this, getString(R.string.spToken))

        val url = AppConstants.STREAMING_URL + vehicleId

        Log.e("URL", url)

        val originalRequest = Request.Builder()
            .url(url)
            .addHeader("Authorization", "Bearer $token")
            .build()

        // A read timeout of 0 means OkHttp never times out reads, so an idle stream is not cut
        // between events.
        val client = OkHttpClient.Builder()
            .readTimeout(0, TimeUnit.SECONDS)
            .build()

        val okSse = OkSse(client)

        val mHandler = Handler()
        // A lateinit local lets the runnable refer to itself, which the retry handler needs in
        // order to post it again.
        lateinit var mRunnable: Runnable
        mRunnable = Runnable {
            sse = okSse.newServerSentEvent(
                originalRequest,
                object : ServerSentEvent.Listener {
                    override fun onOpen(sse: ServerSentEvent, response: Response) {
                    }

                    override fun onMessage(sse: ServerSentEvent, id: String?, event: String?, message: String) {
                        // A message that does not fit VehicleStateResponse makes fromJson throw on
                        // the stream's callback thread, before anything reaches the UI thread.
                        val vehicleState = gson.fromJson(message, VehicleStateResponse::class.java)
                        runOnUiThread { getMessage(vehicleState) }
                    }

                    override fun onComment(sse: ServerSentEvent, comment: String) {
                    }

                    override fun onRetryTime(sse: ServerSentEvent, milliseconds: Long): Boolean {
                        return true
                    }

                    // Returning false refuses the library's own retry. The posted runnable opens a
                    // fresh stream after one second and replaces `sse`.
                    override fun onRetryError(sse: ServerSentEvent, throwable: Throwable, response: Response?): Boolean {
                        // Reconnect through the handler instead of the library's retry
                        mHandler.postDelayed(mRunnable, 1000)
                        return false
                    }

                    override fun onClosed(sse: ServerSentEvent) {
                    }

                    // Retries resend the original request, headers included, unchanged.
                    override fun onPreRetry(sse: ServerSentEvent, originalRequest: Request): Request {
                        return originalRequest
                    }
                }
            )
            sse!!.request()
        }
        mHandler.postDelayed(mRunnable, 1000)
    }

    /**
     * Polls the vehicle-state API every second, with the first call at once. Any earlier loop is
     * removed first, so repeated resumes do not run several loops at once.
     */
    private fun startTrackingCarWithSnap() {
        if (runnable != null)
            pollingHandler.removeCallbacks(runnable!!)

        val vehicleId = SPUtil.getString(this, getString(R.string.spVid))!!

        runnable = Runnable {
            // The next run is posted before the API call, so the one-second rhythm does not depend
            // on how long the call takes.
            pollingHandler.postDelayed(runnable!!, 1000)
            VehicleService().callVehicleStateAPI(this, vehicleId)
        }

        pollingHandler.postDelayed(runnable!!, 0)
    }

    /**
     * Handles the first device fix and then stops updates. On that first call, destinationLatLang
     * is still null, so both camera moves are skipped. The route handler moves the camera once
     * directions arrive.
     */
    override fun onLocationChanged(location: Location) {
        val latitude = location!!.latitude
        val longitude = location.longitude
        val gpsUpdatedLatLang = LatLng(latitude, longitude)

        // Map rotation and the my-location button are turned off on each fix.
        mMap.uiSettings.isRotateGesturesEnabled = false
        mMap.uiSettings.isMyLocationButtonEnabled = false

        if (destinationLatLang != null && current != null) {
            animateCamera(destinationLatLang, gpsUpdatedLatLang, lastUpdatedLocation)
        }

        // The source marker is placed at the trip start (`current`) with the geocoded address as
        // its title, not at the device position. `current!!` relies on onResume having set it.
        AppUtil.getCompleteAddressString(this, current!!.latitude, current!!.longitude, object :
            CustomCallback {
            override fun onSuccess(address: String) {

                mMap.addMarker(
                    MarkerOptions().position(current!!)
                        .icon(
                            AppUtil.bitmapDescriptorFromVector(
                                this@EndTripActivity,
                                R.drawable.ic_source
                            )
                        )
                        .title(address)
                )
            }
        })
        if (destinationLatLang != null && current != null) {
            animateCamera(destinationLatLang, current!!, lastUpdatedLocation)
        }


        AppUtil.dismissDialog()

        // Needs the trip's end point. `!!` throws if it is missing.
        val endLat = tripDetails!!.end!!.latitude
        val endLong = tripDetails!!.end!!.longitude
        val endAddress = tripDetails!!.end!!.address
        val endAddressTitle = tripDetails!!.end!!.addressTitle

        Log.e("latIntent", endLat.toString())
        Log.e("longIntent", endLong.toString())
        Log.e("addressIntent", endAddress.toString())
        Log.e("placeIntent", endAddressTitle.toString())


        destlat = endLat
        destlong = endLong
        destName = endAddressTitle.toString()
        destAdderss = endAddress.toString()

        // The route starts before destinationLatLang is set. The handler receives the destination
        // as its own argument, so the order does not matter for drawing.
        drawRoute(LatLng(endLat, endLong), Color.BLACK, "driving")

        destinationLatLang = (LatLng(endLat, endLong))

        mMap.addMarker(
            MarkerOptions().position(LatLng(endLat, endLong))
                .icon(
                    AppUtil.bitmapDescriptorFromVector(
                        this,
                        R.drawable.ic_destination_trip
                    )
                )
                .title(endAddressTitle
                    .toString())
        )


        // Removing updates after this fix means a single fix drives this setup for each location
        // request.
        if (mGoogleApiClient != null)
            LocationServices.FusedLocationApi.removeLocationUpdates(
                mGoogleApiClient!!,
                this
            )
    }

    /**
     * Runs on every resume, because onResume calls getMapAsync each time. With fine location
     * granted, it builds the client (the first time only), shows the my-location layer and hides
     * the map toolbar. Otherwise it asks for the permission.
     */
    override fun onMapReady(googleMap: GoogleMap) {

        mMap = googleMap

        val permissionCheck = ContextCompat.checkSelfPermission(
            context!!,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            buildGoogleApiClient()
            // isMyLocationEnabled needs the location permission, so it is set only inside the
            // granted branch.
            mMap.isMyLocationEnabled = true
            mMap.uiSettings.isMapToolbarEnabled = false
        } else {
            checkLocationPermission()
        }

        mMap.setOnMapLoadedCallback {

        }
    }

    /**
     * Stops both the stream and the polling. onResume starts polling again. endTime pairs with the
     * startTime set in onStart or onResume.
     */
    override fun onPause() {
        super.onPause()
        if (sse != null)
            sse!!.close()

        if (runnable != null)
            pollingHandler.removeCallbacks(runnable!!)

        AppConstants.endTime = System.currentTimeMillis()
        AppUtil.getTimeSpentOnScreen("End_Trip_Screen")
    }

    /**
     * Empty results count as a denial. On a grant, the client is built only if it does not exist
     * yet, and the my-location layer is turned on. No map toolbar change is made here.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_LOCATION -> {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.size > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    if (ContextCompat.checkSelfPermission(
                            context!!,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        )
                        == PackageManager.PERMISSION_GRANTED
                    ) {

                        buildGoogleApiClient()
                        mMap.isMyLocationEnabled = true
                        AppUtil.dismissDialog()
                    }
                } else {
                    showToast(this, "Permission denied")
                    AppUtil.dismissDialog()
                }
                return
            }
        }
    }

    /**
     * Does nothing if fine location is already granted. Otherwise it shows a rationale dialog
     * first, when the system asks for one, and then requests. Either way, the answer arrives in
     * onRequestPermissionsResult with MY_PERMISSIONS_REQUEST_LOCATION.
     */
    private fun checkLocationPermission() {

        if (ContextCompat.checkSelfPermission(
                this.context!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            != PackageManager.PERMISSION_GRANTED
        ) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this.context!! as Activity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.

                //Prompt the user once explanation has been shown
                AlertDialog.Builder(this.context!!)
                    .setTitle("Location Permission Needed")
                    .setMessage("This app needs the Location permission, please accept to use location functionality")
                    .setPositiveButton(
                        "OK"
                    ) { _, _ ->
                        //Prompt the user once explanation has been shown
                        ActivityCompat.requestPermissions(
                            this.context!! as Activity,
                            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                            MY_PERMISSIONS_REQUEST_LOCATION
                        )
                    }
                    .create()
                    .show()


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(
                    this.context!! as Activity,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    MY_PERMISSIONS_REQUEST_LOCATION
                )
            }
        }
    }

    /**
     * Redoes all trip setup on each return to the screen, because the trip, the seen-position
     * list, the map callback and polling are started here.
     */
    override fun onResume() {
        super.onResume()
        AppConstants.startTime = System.currentTimeMillis()
        if (AppUtil.isConnected()) {
            // A visible banner while online is refreshed with the connected state, and the vehicle
            // state is fetched once before polling begins.
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    findViewById(R.id.connectivity_status),
                    findViewById(R.id.lin_bottom),
                    600
                )
            }

            VehicleService().callVehicleStateAPI(
                this,
                SPUtil.getString(this, getString(R.string.spVid))!!
            )
        } else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    findViewById(R.id.connectivity_status),
                    findViewById(R.id.lin_bottom),
                    600
                )
            }
        }

        // The trip must be in the intent under INTENT_RECENT_TRIP. The `!!` that follows throws if
        // it is missing or has no start.
        tripDetails = intent.getParcelableExtra(AppConstants.INTENT_RECENT_TRIP)
        println("tripDetails=$tripDetails")

        val lati = tripDetails!!.start!!.latitude
        val longi = tripDetails!!.start!!.longitude

        current = LatLng(lati, longi)
        // A new empty list here means repeated positions are filtered only within one resume.
        list = ArrayList()

        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment
        // This runs on every resume, so onMapReady can run more than once; the GoogleApiClient is
        // built only once.
        mapFragment.getMapAsync(this)

        if (tripDetails!!.geofenceDetails != null)
            // Setting isChecked in code does not fire the switch's click listener, so restoring
            // the saved state sends no update request.
            findViewById<Switch>(R.id.swAcClimate).isChecked =
                tripDetails!!.geofenceDetails!!.isActive

        if (tripDetails!!.geofenceDetails != null) {
            if (tripDetails!!.geofenceDetails!!.polygon != null) {
                val lati: Double = tripDetails!!.end!!.latitude
                val longi: Double = tripDetails!!.end!!.longitude

                val dest = LatLng(lati, longi)
                if (tripDetails!!.geofenceDetails!!.isActive)
                    // An inactive geofence keeps the toggle row visible without drawing. A missing
                    // geofence or a missing polygon hides the row.
                    displayPolygonRoute(dest, Color.BLACK, "driving", true)
            } else
                findViewById<RelativeLayout>(R.id.rl_Toggle).visibility = View.GONE
        } else
            findViewById<RelativeLayout>(R.id.rl_Toggle).visibility = View.GONE

        startTrackingCarWithSnap()


    }

    /**
     * Also sets startTime, which onResume then overwrites when the activity goes through start and
     * resume together.
     */
    override fun onStart() {
        super.onStart()
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime", AppConstants.startTime.toString())
    }

    /**
     * Handles one vehicle position. Every event updates lastUpdatedLocation and turns zoom and
     * scroll back on. Only a position not seen since the last resume moves the marker. For events
     * at (10,20), (10,20), (10,21), the second is dropped and the third animates the marker.
     */
    @Subscribe
    fun getMessage(event: VehicleStateResponse) {
        lastUpdatedLocation = LatLng(event.gpsLatitude, event.gpsLongitude)

        mMap.uiSettings.isZoomGesturesEnabled = true
        mMap.uiSettings.isScrollGesturesEnabled = true

        // With ignition on, the telemetry command is sent when no track time is stored, or when
        // AppUtil judges the stored one invalid.
        if(event.ignitionOn) {
            val ttt = SPUtil.getString(this, getString(R.string.spTrackCreationTime))
            // Only an empty stored string counts as no record. A null value is not equal to "", so
            // it goes to the validity check.
            if (ttt == "") {
                setFrequencyTrack()
            } else {
                if(!AppUtil.isTrackValidToken(this)){
                    setFrequencyTrack()
                }
            }
        }

        Log.e("Track", "onMessage" + event.gpsLatitude + " " + event.gpsLongitude)

        var flagFound = false

        // Positions must match exactly on both coordinates. A change in the last decimal place
        // counts as new.
        for (response in list!!) {
            if (response.gpsLatitude == event.gpsLatitude && response.gpsLongitude == event.gpsLongitude) {
                flagFound = true
                break
            }
        }

        // The progress dialog closes on any event, repeated or new.
        AppUtil.dismissDialog()

        if (!flagFound) {
            list!!.add(
                VehicleStateResponse(
                    gpsLatitude = event.gpsLatitude,
                    gpsLongitude = event.gpsLongitude
                )
            )
            val location = Location(android.location.LocationManager.GPS_PROVIDER)
            location.setLatitude(event.gpsLatitude)
            location.setLongitude(event.gpsLongitude)

            // The first new position creates the marker. Later ones only animate it.
            if (mMarker == null) {
                lastUpdatedLocation = LatLng(event.gpsLatitude, event.gpsLongitude)

                // The stored product line has spaces replaced by underscores and is lowercased
                // before matching. Four named keys each pick their own marker drawable, and any
                // other value gets the generic car marker.
                when (SPUtil.getString(this, getString(R.string.spVehicleParentProductLine))!!.replace(" ", "_").toLowerCase()) {
                    "altroz" -> {
                        mMarker = mMap.addMarker(
                            MarkerOptions()
                                .position(lastUpdatedLocation!!)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.altroz_marker))
                        )
                    }
                    "punch" -> {
                        mMarker = mMap.addMarker(
                            MarkerOptions()
                                .position(lastUpdatedLocation!!)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.hbx_marker))
                        )
                    }
                    "safari" -> {
                        mMarker = mMap.addMarker(
                            MarkerOptions()
                                .position(lastUpdatedLocation!!)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.gravitas_marker))
                        )
                    }
                    "harrier" -> {
                        mMarker = mMap.addMarker(
                            MarkerOptions()
                                .position(lastUpdatedLocation!!)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.harrier_marker))
                        )
                    }
                    else -> {
                        mMarker = mMap.addMarker(
                            MarkerOptions()
                                .position(lastUpdatedLocation!!)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car_marker))
                        )
                    }
                }

                // Drawing the route now lets its camera fit include the car, because
                // lastUpdatedLocation was just set.
                if (destinationLatLang != null)
                    drawRoute(destinationLatLang!!, Color.BLACK, "driving")
            }

            // The new marker starts at the target, so its first animation does not move it. Later
            // positions glide from the previous one.
            animateMarkerNew(
                location, mMarker
            )
        }
    }

    /**
     * Stores the current time as the track creation time. From then on, the vehicle-state handler
     * resends the command only when AppUtil reports the stored time as invalid.
     */
    @Subscribe
    fun getMessage(event: ChangeTelemetryCommandResponse) {
        SPUtil.setString(this, getString(R.string.spTrackCreationTime), AppUtil.getCurrentTimeString())
        Log.e("setFrequencyTrack at : ", AppUtil.getCurrentTimeString())
    }

    /**
     * Closes the dialog opened by callUpdateGeofenceAPI. Any status other than the exact string
     * "Success" flips the switch back to undo the user's toggle. This change comes from code, so
     * it sends no new request.
     */
    @Subscribe
    fun getMessage(event: UpdateGeofenceResponce) {
        AppUtil.dismissDialog()
        Log.e("---- ", " --- Response : " + event)

        if (event.status == "Success")
            showToast(this, "Alert settings successfully updated")
        else {
            if (findViewById<Switch>(R.id.swAcClimate).isChecked) {
                findViewById<Switch>(R.id.swAcClimate).isChecked = false
            } else {
                findViewById<Switch>(R.id.swAcClimate).isChecked = true
            }
        }
    }

    /**
     * Shows or updates the banner with the connectivity state carried by the event.
     */
    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        Log.e("--- ", "Received response from Broadcast : " + event)
        AppUtil.showinternetConnectionStatus(
            event.get(),
            R.id.connectivity_status,
            findViewById(R.id.connectivity_status),
            findViewById(R.id.lin_bottom),
            600
        )
    }

    /**
     * An empty trip id gets only a toast. This screen takes no other action on the event.
     */
    @Subscribe
    fun getMessage(event: StartTripResponse) {
        if (event.tripId == "") {
            showToast(this, "Unable to start the trip")
        }
    }

    /**
     * A non-empty end time counts as success and opens the trip analysis screen with the trip id
     * and fixed source tags, then finishes. An empty end time only closes the dialog and leaves
     * the user here.
     */
    @Subscribe
    fun getMessage(event: EndTripResponse) {
        AppUtil.dismissDialog()
        if (event.endTime != "") {
            showToast(this, "Trip ended successfully")
            val intent = Intent(this, TripAnalysisActivity::class.java)
            intent.putExtra(AppConstants.INTENT_TRIP_ID, event.id)
            intent.putExtra(AppConstants.NAVIGATEDFROM, "EndTrip")
            intent.putExtra(AppConstants.NAVIGATEDFROMTYPE, "Planned")
            startActivity(intent)
            finish()
        }
    }

    /**
     * Sends the switch state for this trip and vehicle. Offline, no request is made and the switch
     * keeps its new state, with only the banner shown.
     */
    private fun callUpdateGeofenceAPI(isActive: Boolean) {
        if (AppUtil.isConnected()) {
            AppUtil.showDialog(this, "Updating your trip..")

            val updateGeoFenceRequestBody = UpdateGeoFenceRequestBody()

            val vehicleId = SPUtil.getString(this, getString(R.string.spVid))!!
            // `!!` requires both the trip and its id.
            updateGeoFenceRequestBody.tripId = tripDetails!!.id!!
            updateGeoFenceRequestBody.geofenceDetails.isActive = isActive
            updateGeoFenceRequestBody.vehicleId = vehicleId
            TripService().callUpdateGeofenceTripAPI(this, updateGeoFenceRequestBody)
        } else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    findViewById(R.id.connectivity_status),
                    findViewById(R.id.lin_bottom),
                    600
                )
            }
        }
    }
}
