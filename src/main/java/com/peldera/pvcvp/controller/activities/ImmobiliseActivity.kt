/*
 * Shows a vehicle's live position on a map next to the user's own position, lets the user route to
 * it or share it, and lets them request immobilisation of the vehicle. onCreate loads the map, and
 * once it is ready with location permission a location client is built. After the GPS check, one
 * user fix is taken, which starts a loop that reopens a server-sent-event stream and animates the
 * car marker to each new telemetry position. Vehicle-state and immobilisation results arrive
 * through @Subscribe handlers, which set the marker, the route and the immobilise views.
 * lastUpdateLocation, userLocation and mMarker are shared by all these callbacks.
 */
package com.peldera.pvcvp.controller.activities

import android.Manifest
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Toast

import androidx.annotation.WorkerThread
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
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
import com.peldera.pvcvp.api.body.immobilise.ImmobilizationBody
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.fragments.BottomSheetFragment
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.immobilize.Immobilize
import com.peldera.pvcvp.model.immobilize.ImmobilizeListResponse
import com.peldera.pvcvp.model.streaming.MessageTypeResponse
import com.peldera.pvcvp.model.streaming.VehicleStateResponse
import com.peldera.pvcvp.services.ImmobilizeService
import com.peldera.pvcvp.services.VehicleService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.CustomCallback
import com.peldera.pvcvp.utils.GMapV2Direction
import com.peldera.pvcvp.utils.GMapV2DirectionAsyncTask
import com.peldera.pvcvp.utils.GpsStatusDetector
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import java.util.ArrayList

import kotlin.math.abs

import kotlinx.android.synthetic.main.activity_immobilise.*

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.greenrobot.eventbus.Subscribe
import org.w3c.dom.Document

/**
 * Screen that joins the map callbacks, the fused-location callbacks and the GPS-status callbacks.
 * The methods below run in roughly this order: onMapReady, buildGoogleApiClient, onConnected,
 * onGpsSettingStatus, onLocationChanged, startTrackingCar.
 */
class ImmobiliseActivity : BusBaseActivity(), OnMapReadyCallback,
    LocationListener, GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener,
    GpsStatusDetector.GpsStatusDetectorCallBack {
    /**
     * Request code passed to ActivityCompat.requestPermissions in checkLocationPermission and
     * matched again in onRequestPermissionsResult.
     */
    private val MY_PERMISSIONS_REQUEST_LOCATION = 99
    /**
     * Built in buildGoogleApiClient and still null until permission is granted. The location calls
     * in onActivityResult and onGpsSettingStatus assert it with !!.
     */
    var mGoogleApiClient: GoogleApiClient? = null
    /**
     * Assigned only in onMapReady. Any handler that reaches it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mMap: GoogleMap
    /**
     * Set to this in init. The permission and client code force-unwraps it, so init must run
     * first.
     */
    private var context: Context? = null
    /**
     * Created in onConnected. onResume and onGpsSettingStatus use its presence as a sign that the
     * client has connected.
     */
    var mLocationRequest: LocationRequest? = null
    /**
     * Request code matched in onActivityResult, where a cancel shows the permission-denied toast.
     */
    private val REQUEST_LOCATION = 199
    /**
     * The single car marker. It is created on the first position from either the stream or the
     * vehicle-state response, and later moved by animateMarkerNew.
     */
    var mMarker: Marker? = null
    /**
     * One shared parser for the stream messages, which are read twice: first for the message type,
     * then as a full vehicle state.
     */
    val gson: Gson = Gson()
    /**
     * Every distinct car position seen on the stream. A message whose latitude and longitude match
     * an entry is ignored, and the shown code only ever adds to this list.
     */
    var list: ArrayList<VehicleStateResponse>? = null
    /**
     * True when the screen was opened with the ALERT extra. init then cancels notification id 0.
     */
    var alert: Boolean = false
    var counter = 0
    /**
     * Car position from the vehicle-state response, used only to place the first marker and the
     * camera there.
     */
    private var carcurrent: LatLng? = null
    /**
     * The user's fix from onLocationChanged. It is the route origin and is needed by the route and
     * share buttons.
     */
    var userLocation: LatLng? = null
    /**
     * Latest known car position, written by both the stream and the vehicle-state handler. It is
     * the route destination and the value the share sheet receives.
     */
    var lastUpdateLocation: LatLng? = null
    var isShareViewVisible: Boolean = false
    var currentPt: Int = 0
    var handler: Handler? = null
    private var mGpsStatusDetector: GpsStatusDetector? = null
    private var arrayList : ArrayList<View> = ArrayList()
    /**
     * The open stream. It is closed before each reconnect and in onDestroy.
     */
    private var carSse: ServerSentEvent? = null
    /**
     * Non-null once tracking has started. startTrackingCar returns early when it is set, so only
     * one polling loop ever exists, and onDestroy clears its pending callbacks.
     */
    private var trackingHandler: Handler? = null

    /**
     * Set to the immobilise command label when the immobilise button is pressed.
     */
    var commandName = ""
    /**
     * Vehicle id. It is read from preferences in onResume, or lazily on the immobilise click if it
     * is still empty.
     */
    var vid = ""
    /**
     * Product line read in init. Its lowercase value chooses the marker drawable.
     */
    var parentProductLine = ""

    /**
     * Asks for fine location only when it is missing, first with an explanation dialog if the
     * platform says a rationale should be shown. The answer comes back in
     * onRequestPermissionsResult under MY_PERMISSIONS_REQUEST_LOCATION.
     */
    @SuppressLint("StaticFieldLeak")
    private fun checkLocationPermission(
    ) {
        if (ContextCompat.checkSelfPermission(
                context!!, Manifest.permission.ACCESS_FINE_LOCATION
            )
            != PackageManager.PERMISSION_GRANTED
        ) {


            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    context!! as Activity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                // Nothing is requested until the user taps OK. Dismissing the dialog any other way
                // leaves the permission unrequested.
                AlertDialog.Builder(context!!)
                    .setTitle("Location Permission Needed")
                    .setMessage("This app needs the Location permission, please accept to use location functionality")
                    .setPositiveButton(
                        "OK"
                    ) { dialog, which ->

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
                    arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION),
                    MY_PERMISSIONS_REQUEST_LOCATION
                )
            }
        }
    }


    /**
     * Method to get required bearing for the next point
     * */
    private fun getBearing(
        begin: LatLng,
        end: LatLng
    ): Float {

        // Absolute degree deltas, so atan(lng / lat) is always an angle between 0 and 90 degrees.
        // The four branches then place it in its quadrant, clockwise from north.
        val lat = Math.abs(begin.latitude - end.latitude)
        val lng = Math.abs(begin.longitude - end.longitude)

        // Heading north-east. For example, from (0,0) to (1,1) both deltas are 1, atan(1) is 45
        // degrees, and the result is 45.
        if (begin.latitude < end.latitude && begin.longitude < end.longitude)
            return Math.toDegrees(Math.atan(lng / lat)).toFloat()
        else if (begin.latitude >= end.latitude && begin.longitude < end.longitude)
            // Heading south-east. From (1,0) to (0,1) the result is 90 - 45 + 90 = 135.
            return (90 - Math.toDegrees(Math.atan(lng / lat)) + 90).toFloat()
        else if (begin.latitude >= end.latitude && begin.longitude >= end.longitude)
            // Heading south-west. This branch also takes equal latitude or longitude. From (1,1)
            // to (0,0) the result is 45 + 180 = 225.
            return (Math.toDegrees(Math.atan(lng / lat)) + 180).toFloat()
        else if (begin.latitude < end.latitude && begin.longitude >= end.longitude)
            // Heading north-west. From (0,1) to (1,0) the result is 90 - 45 + 270 = 315.
            return (90 - Math.toDegrees(Math.atan(lng / lat)) + 270).toFloat()
        return -1f
    }//end getBearing

    /**
     * Strategy for blending two coordinates by an animation fraction from 0 to 1.
     */
    private interface LatLngInterpolatorNew {
        fun interpolate(
            fraction: Float,
            a: LatLng,
            b: LatLng
        ): LatLng

        /**
         * Linear blend that takes the short way across the 180° meridian.
         */
        class LinearFixed : LatLngInterpolatorNew {
            override fun interpolate(
                fraction: Float,
                a: LatLng,
                b: LatLng
            ): LatLng {
                // Latitude never wraps, so a plain linear blend is enough.
                val lat = (b.latitude - a.latitude) * fraction + a.latitude
                var lngDelta = b.longitude - a.longitude
                // A longitude gap over 180° is shortened by going the other way round. From 179 to
                // -179 the delta is -358, becomes 2, and at fraction 0.5 the longitude is 180.
                if (abs(lngDelta) > 180) {
                    lngDelta -= Math.signum(lngDelta) * 360
                }
                val lng = lngDelta * fraction + a.longitude
                return LatLng(lat, lng)
            }
        }
    }

    /**
     * Slides the marker from its current spot to destination over 2000 ms. A null marker does
     * nothing, which happens when no position has created it yet.
     */
    fun animateMarkerNew(
        destination: Location,
        marker: Marker?
    ) {
        if (marker != null) {
            // The start point is captured once, so every frame blends from the same origin even
            // while the marker moves.
            val startPosition = marker.position
            val endPosition =
                LatLng(destination.latitude, destination.longitude)

            val startRotation: Float = marker.rotation
            val latLngInterpolator: LatLngInterpolatorNew =
                LatLngInterpolatorNew.LinearFixed()
            val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
            valueAnimator.duration = 2000
            valueAnimator.interpolator = LinearInterpolator()
            valueAnimator.addUpdateListener { animation ->
                try {
                    val fraction = animation.animatedFraction
                    val newPosition = latLngInterpolator.interpolate(fraction, startPosition, endPosition)
                    marker.position = (newPosition)
                    // The rotation is the same start-to-end bearing on every frame, so the marker
                    // faces its destination for the whole slide.
                    marker.rotation = getBearing(
                        startPosition,
                        LatLng(destination.latitude, destination.longitude)
                    )

                } catch (ex: Exception) {
                }

            }
            valueAnimator.addListener(object : AnimatorListenerAdapter() {
            })
            valueAnimator.start()
        }
    }

    /**
     * One listener shared by the back, route, share and immobilise views, all wired in init. Each
     * branch logs an analytics click first.
     */
    private val mClick: View.OnClickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.iv_back -> {
                AnalyticsConstants.trackAnalyticsClickEvent("Immobilize_Screen", "immobilize_back", "Immobilize")
                finish()
            }
            R.id.iv_route -> {
                AnalyticsConstants.trackAnalyticsClickEvent("Immobilize_Screen", "immobilize_navigation", "Immobilize")
                // Connectivity is checked before anything else, so an offline tap only shows the
                // no-internet toast.
                if (AppUtil.isConnected()) {
                    if (lastUpdateLocation != null && userLocation != null) {
                        Log.e("---- ", " lastUpdateLocation : " + lastUpdateLocation + " \t userLocation : " + userLocation)
                        // Opens the map-directions web URL in driving mode with the car as
                        // destination and the user as origin. Any app that handles ACTION_VIEW for
                        // that URI can take it.
                        val navUri = Uri.parse("https://www.google.com/maps/dir/?api=1&travelmode=driving&dir_action=navigate" + "&destination=" + lastUpdateLocation!!.latitude + "," + lastUpdateLocation!!.longitude + "&origin=" + userLocation!!.latitude + "," + userLocation!!.longitude)
                        val mapIntent = Intent(Intent.ACTION_VIEW, navUri)
                        startActivity(mapIntent)
                    } else {
                        // If both positions are missing, the car message wins because it is
                        // assigned last.
                        var message = ""
                        if (userLocation == null)
                            message = resources.getString(R.string.fetching_your_location)
                        if (lastUpdateLocation == null)
                            message = resources.getString(R.string.fetching_your_cars_location)
                        showToast(this, message)
                        isShareViewVisible = false
                    }
                } else {
                    Toast.makeText(this, resources.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show()
                }
            }
            R.id.iv_share -> {
                AnalyticsConstants.trackAnalyticsClickEvent("Immobilize_Screen", "immobilize_share", "Immobilize")
                if (AppUtil.isConnected()) {
                    if (lastUpdateLocation != null && userLocation != null) {
                        val carLatitude = lastUpdateLocation!!.latitude
                        val carLongitude = lastUpdateLocation!!.longitude
                        // The share sheet gets only the car's coordinates. userLocation is checked
                        // but not passed.
                        val fragment = BottomSheetFragment(carLatitude, carLongitude)
                        fragment.show(supportFragmentManager, fragment.tag)
                    } else {
                        var message = ""
                        if (userLocation == null)
                            message = resources.getString(R.string.fetching_your_location)
                        if (lastUpdateLocation == null)
                            message = resources.getString(R.string.fetching_your_cars_location)
                        showToast(this, message)
                        isShareViewVisible = false
                    }
                } else {
                    Toast.makeText(this, resources.getString(R.string.no_internet_connection), Toast.LENGTH_LONG).show()
                }
            }
            R.id.btn_immobilise -> {
                AnalyticsConstants.trackAnalyticsClickEvent("Immobilize_Screen", "immobilize_car", "Immobilize")
                commandName = getString(R.string.immobilizeVehicle)
                if(AppUtil.isConnected()){
                    // A car position is required before the request is sent, so immobilising is
                    // blocked until the stream or the vehicle-state response has delivered one.
                    if (lastUpdateLocation != null) {
                        // Within the shown code this dialog is closed by immobilized() or by the
                        // ErrorResponse handler.
                        AppUtil.showDialog(this, "Immobilizing your vehicle...")
                        if (vid.isEmpty()) {
                            vid = SPUtil.getString(this, getString(R.string.spVid))!!
                        }
                        ImmobilizeService().callSubmitImmobilizationRequestAPI(this,
                            ImmobilizationBody(vehicleId = vid))

                    } else {
                        showToast(this, resources.getString(R.string.car_location_not_available))
                    }
                }else{
                    showToast(this, resources.getString(R.string.no_internet_connection))
                }
            }

            else -> {
            }
        }
    }

    /**
     * Asks the directions helper for the driving route from userLocation to destiLatlng. It then
     * fills the time and distance labels and zooms the camera so both ends fit. Nothing happens
     * unless both points are known.
     */
    fun route(destiLatlng: LatLng?) {
        val direction = @SuppressLint("HandlerLeak")
        // The direction helper hands its parsed result to this handler as msg.obj. The shown code
        // treats that result as an XML Document.
        object : Handler() {

            override fun handleMessage(msg: Message) {
                try {
                    val doc = msg.obj as Document
                    val gMapV2Direction = GMapV2Direction()
                    val timeTaken = gMapV2Direction.getDurationText(doc)
                    val distance = gMapV2Direction.getDistanceText(doc)

                    // The duration text is parsed as a whole number of seconds, and AppUtil
                    // formats it for display.
                    val duration = AppUtil.convertSeconds(timeTaken.toLong())
                    Log.e("duration", timeTaken.toString())
                    Log.e("distance", (distance.toDouble() / 1000).toString())
                    // Distance is divided by 1000 for kilometres with one decimal. For example,
                    // 12345 becomes "(12.3 km)".
                    val kms = String.format("%.1f", distance.toDouble() / 1000)
                    val text: String = gMapV2Direction.getDurationText(doc)
                    val builder = LatLngBounds.Builder()
                    if (userLocation != null)
                        builder.include(userLocation!!)
                    builder.include(destiLatlng!!)
                    tv_time.text = duration
                    tv_kms.text = "(" + kms + " km)"
                    val bounds = builder.build()
                    // With no user location the zoom stays null, the !! on the next use throws,
                    // and the empty catch leaves the camera and the loading dialog as they were.
                    var zoomLevel: Int? = null
                    if (userLocation != null) {
                        zoomLevel = AppUtil.getBoundZoomLevel(
                            userLocation!!,
                            destiLatlng!!,
                            rl_immobilize_map.width,
                            rl_immobilize_map.height
                        )
                    }
                    Log.e("--- ", "Calculated zoom level : $zoomLevel")
                    val cu = CameraUpdateFactory.newLatLngZoom(bounds.center, zoomLevel!!.toFloat())
                    AppUtil.dismissDialog()
                    // Padding of 150 on each side keeps both ends of the route inside the visible
                    // map.
                    mMap.setPadding(150, 150, 150, 150)
                    mMap.animateCamera(cu)

                } catch (e: Exception) {
                }
            }
        }
        if (userLocation != null && destiLatlng != null) {
            val asyncTask = GMapV2DirectionAsyncTask(
                direction,
                userLocation!!,
                destiLatlng!!,
                "driving",
                ArrayList<LatLng>()
            )
            asyncTask.getDistanceFromGoogle()
        }
    }

    /**
     * Wires the click listeners, reads the launch extras, shows the locating dialog and asks for
     * the map asynchronously. onMapReady continues the setup.
     */
    private fun init() {
        parentProductLine = SPUtil.getString(this, getString(R.string.spVehicleParentProductLine))!!
        mGpsStatusDetector = GpsStatusDetector(this)
        btn_immobilise.setOnClickListener(mClick)
        iv_back.setOnClickListener(mClick)
        iv_route.setOnClickListener(mClick)
        iv_share.setOnClickListener(mClick)

        // Must be set before onMapReady or the permission code runs, because they force-unwrap
        // context.
        context = this
        alert = intent.getBooleanExtra("ALERT", false)
        list = ArrayList<VehicleStateResponse>()


        // Reuses an open progress dialog by changing its text instead of stacking a second one.
        if (AppUtil.isDialogRunning()) {
            AppUtil.setDialogText("Locating your vehicle..")
        } else {
            AppUtil.showDialog(this, "Locating your vehicle..")
        }
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.mapImmobilize) as SupportMapFragment
        mapFragment.getMapAsync(this)
        if (alert) {
            val notificationManager: NotificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Cancels notification id 0 when the screen was opened from an alert.
            notificationManager.cancel(0)
        }
    }

    /**
     * Starts the car-tracking loop once. After 3000 ms it opens a server-sent-event stream for the
     * stored vehicle id with basic authentication. Each new telemetry position animates the marker
     * and schedules the next reconnect 3000 ms later.
     */
    private fun startTrackingCar() {
        if (trackingHandler != null) return
        val username = AppConstants.USERNAME
        val password = AppConstants.PASSWORD
        val credentials = "$username:$password"
        // Basic authentication is the Base64 of "username:password" in UTF-8. NO_WRAP keeps the
        // header value on a single line.
        val data: ByteArray = credentials.toByteArray(charset("UTF-8"))
// Convert it to a String with the `Base64` encoder.
        val base64: String = Base64.encodeToString(data, Base64.NO_WRAP)
        val vehicleId = SPUtil.getString(this, getString(R.string.spVid))!!
        val builder: Request.Builder = Request.Builder()
            .url(AppConstants.STREAMING_URL + vehicleId)
            .addHeader("Authorization", "Basic $base64")

        val request: Request

        // A read timeout of 0 turns OkHttp's read timeout off, so the long-lived stream is not cut
        // while it waits for events.
        var okHttpClient = OkHttpClient.Builder()
            .readTimeout(0, java.util.concurrent.TimeUnit.SECONDS)
            .build()
        val okSse = OkSse(okHttpClient)
        request = builder.build() // Create a Request

        // The handler is created on the calling thread. This method is called from
        // onLocationChanged and the vehicle-state handler.
        val mHandler = Handler()
        trackingHandler = mHandler
        // The lateinit lets the runnable post itself again from inside the stream callback.
        lateinit var mRunnable: Runnable
        mRunnable = Runnable {
            // Stops the loop once the activity is destroyed. The pending posts are also cleared in
            // onDestroy.
            if (isDestroyed) return@Runnable
            // Each run replaces the previous stream, so at most one is open at a time.
            carSse?.close()
            okSse.newServerSentEvent(request,
                object : ServerSentEvent.Listener {
                    @WorkerThread
                    override fun onOpen(sse: ServerSentEvent?, response: Response?) {
                        Log.e("Track", "onOpen")
                    }

                    @WorkerThread
                    override fun onMessage(
                        sse: ServerSentEvent?,
                        id: String?,
                        event: String?, message: String?
                    ) {


                        AppUtil.dismissDialog()
                        // The callback comes on a worker thread, so all map and view work is
                        // posted to the UI thread.
                        runOnUiThread(Runnable {

                            mMap.uiSettings.isZoomGesturesEnabled = true
                            mMap.uiSettings.isScrollGesturesEnabled = true
                            // Only the message type is read first. It is lowercased and compared
                            // with AppConstants.TELEMERTRY, and any other type is dropped.
                            val responseProcess: String = gson
                                .fromJson(
                                    message,
                                    MessageTypeResponse::class.java
                                ).messageType.toLowerCase()

                            if (responseProcess == AppConstants.TELEMERTRY) {

                                val vehicleStateResponse = gson
                                    .fromJson(
                                        message,
                                        VehicleStateResponse::class.java
                                    )


                                // Linear scan over every position seen so far. A repeated
                                // coordinate pair skips the marker update and the reschedule
                                // below.
                                var isDataAvailable = false
                                for (knownPosition in list!!) {
                                    if (knownPosition.gpsLatitude!!
                                            .equals(vehicleStateResponse.gpsLatitude) && knownPosition.gpsLongitude!!
                                            .equals(vehicleStateResponse.gpsLongitude)
                                    ) {
                                        isDataAvailable = true
                                        break
                                    }
                                }

                                if (!isDataAvailable) {

                                    list!!.add(
                                        VehicleStateResponse(
                                            gpsLatitude = vehicleStateResponse.gpsLatitude,
                                            gpsLongitude = vehicleStateResponse.gpsLongitude
                                        )
                                    )

                                    val loc = Location("gps")
                                    loc.latitude = vehicleStateResponse.gpsLatitude
                                    loc.longitude = vehicleStateResponse.gpsLongitude

                                    // Only the first stream position fills the address label and
                                    // draws the route. Later positions just move the marker.
                                    var isFirstTime = false

                                    if(lastUpdateLocation == null){
                                        isFirstTime = true
                                    }
                                    lastUpdateLocation = LatLng(vehicleStateResponse.gpsLatitude, vehicleStateResponse.gpsLongitude)

                                    if(isFirstTime){
                                        AppUtil.getCompleteAddressString(
                                            this@ImmobiliseActivity,
                                            vehicleStateResponse.gpsLatitude,
                                            vehicleStateResponse.gpsLongitude,
                                            object : CustomCallback {
                                                override fun onSuccess(value: String) {
                                                    tvLocation.text = value
                                                }
                                            })

                                        if(lastUpdateLocation != null){
                                            route(lastUpdateLocation!!)
                                        }
                                    }


                                    // Creates the marker only if the vehicle-state handler has not
                                    // already done so. A few product-line names get their own
                                    // drawable, and the rest get the generic car marker.
                                    if (mMarker == null) {

                                        val carPosition = LatLng(
                                            vehicleStateResponse.gpsLatitude,
                                            vehicleStateResponse.gpsLongitude
                                        )
                                        when(parentProductLine.toLowerCase()){
                                            "punch" -> {
                                                mMarker = mMap!!.addMarker(
                                                    MarkerOptions().position(carPosition)
                                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.hbx_marker))
                                                )
                                            }
                                            "safari" -> {
                                                mMarker = mMap!!.addMarker(
                                                    MarkerOptions().position(carPosition)
                                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.gravitas_marker))
                                                )
                                            }
                                            "altroz" -> {
                                                mMarker = mMap!!.addMarker(
                                                    MarkerOptions().position(carPosition)
                                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.altroz_marker))
                                                )
                                            }
                                            "harrier" -> {
                                                mMarker = mMap!!.addMarker(
                                                    MarkerOptions().position(carPosition)
                                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.harrier_marker))
                                                )
                                            }
                                            else -> {
                                                mMarker = mMap!!.addMarker(
                                                    MarkerOptions().position(carPosition)
                                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car_marker))
                                                )
                                            }
                                        }

                                        // moveCamera jumps straight to zoom 16 on the car without
                                        // animating.
                                        mMap!!.moveCamera(
                                            CameraUpdateFactory.newCameraPosition(
                                                CameraPosition.Builder().target(carPosition)
                                                    .zoom(16f).build()
                                            )
                                        )
                                    }
                                    animateMarkerNew(loc, mMarker)

                                    // The loop continues only from here. When no new position
                                    // arrives, no reconnect is scheduled and the current stream
                                    // stays open.
                                    mHandler.postDelayed(
                                        mRunnable,
                                        3000  /*delay*/
                                    )

                                    AppUtil.dismissDialog()
                                }
                            }
                        })
                    }

                    @WorkerThread
                    override fun onComment(sse: ServerSentEvent?, comment: String?) {
                        Log.e("Track", "onComment")
                    }


                    // Returning true accepts the retry time the server sends.
                    @WorkerThread
                    override fun onRetryTime(
                        sse: ServerSentEvent?,
                        milliseconds: Long
                    ): Boolean {
                        Log.e("Track", "onRetryTime")
                        // True to use the new retry time received by SSE
                        return true
                    }

                    // Returning true makes the library retry after every error, so a failing
                    // stream keeps retrying.
                    @WorkerThread
                    override fun onRetryError(
                        sse: ServerSentEvent?,
                        throwable: Throwable?,
                        response: Response?
                    ): Boolean {
                        Log.e("Track", "onRetryError")
                        // True to retry, false otherwise
                        return true
                    }

                    @WorkerThread
                    override fun onClosed(sse: ServerSentEvent?) {
                        Log.e("Track", "onClosed")
                    }

                    // Retries reuse the original request unchanged, including its Authorization
                    // header.
                    @WorkerThread
                    override fun onPreRetry(
                        sse: ServerSentEvent?,
                        originalRequest: Request?
                    ): Request {
                        Log.e("Track", "onPreRetry")

                        // Use this to set any logic before retrying
                        return originalRequest!!
                    }
                })
                .also { carSse = it }
                .request()
        }
        // The first stream is opened 3000 ms after tracking starts.
        mHandler.postDelayed(
            mRunnable,
            3000  /*delay*/
        )

    }

    /**
     * Builds the location client and connects it. The connection result arrives in onConnected or
     * onConnectionFailed.
     */
    @Synchronized
    protected fun buildGoogleApiClient() {
        mGoogleApiClient = GoogleApiClient.Builder(context!!)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build()
        mGoogleApiClient!!.connect()
    }

    /**
     * Shows or hides the connectivity banner with a 600 ms animation whenever a connection-status
     * event is posted on the bus.
     */
    @Subscribe
    fun getMessage(internetConnectionStatus: InternetConnectionStatus) {
        Log.e("--- ", "Received response from Broadcast : $internetConnectionStatus")
        AppUtil.showinternetConnectionStatus(
            internetConnectionStatus.get(),
            R.id.tv_Vehicle_Setting,
            this.connectivity_status,
            container,
            600
        )

    }

    /**
     * Handles the REQUEST_LOCATION result. A cancel shows the denied toast and closes any dialog.
     * Any other result requests location updates again, but only if fine location is granted.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_LOCATION -> when (resultCode) {
                Activity.RESULT_CANCELED -> {
                    showToast(this, resources.getString(R.string.location_permission_denied))
                    if (AppUtil.isDialogRunning()) {
                        AppUtil.dismissDialog()
                    }
                }
                else ->
                    if (ContextCompat.checkSelfPermission(
                            context!!,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        )
                        == PackageManager.PERMISSION_GRANTED
                    ) {
                        LocationServices.FusedLocationApi.requestLocationUpdates(
                            mGoogleApiClient!!,
                            mLocationRequest!!,
                            this
                        )
                    }
            }
        }
    }

    /**
     * Prepares a request for 1 s updates at balanced power, then asks the detector to check GPS.
     * No updates are requested here; that happens in onGpsSettingStatus.
     */
    @SuppressLint("MissingPermission")
    override fun onConnected(bundle: Bundle?) {
        mLocationRequest = LocationRequest()
        mLocationRequest!!.interval = 1000
        mLocationRequest?.apply {
            fastestInterval = 1000 // 1 second, in milliseconds
        }
        mLocationRequest?.apply {

            priority =
                LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        }
        // The detector is expected to report back through onGpsSettingStatus or
        // onGpsAlertCanceledByUser.
        mGpsStatusDetector?.checkGpsStatus()

    }

    override fun onConnectionSuspended(i: Int) {
        // not required
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        // not required
    }

    override fun onGpsAlertCanceledByUser() {
        Log.e("TAG", "onGpsAlertCanceledByUser")
        // Without GPS the user's position stays unknown, so the toast only says the car's location
        // is being fetched.
        showToast(this, resources.getString(R.string.fetching_your_cars_location))

    }

    /**
     * Requests fused location updates whatever the enabled value is. The apply block runs only
     * when mLocationRequest exists, that is, after onConnected.
     */
    @SuppressLint("MissingPermission")
    override fun onGpsSettingStatus(enabled: Boolean) {
        Log.e("TAG", "onGpsSettingStatus: true")

        mLocationRequest?.apply {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient!!,
                mLocationRequest!!, this@ImmobiliseActivity
            )

        }
    }

    /**
     * Setup order matters: the layout must be set before init, because init uses the synthetic
     * view references.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_immobilise)
        init()
        AppUtil.remoteCommandStatusWithProgress(this, connection_progressbar)
    }//end onCreate()

    /**
     * Takes the user's fix, locks the map gestures, and centres the map on the car if it is known
     * or on the user if not. It then starts tracking and removes the location updates, so normally
     * only one fix is used.
     */
    override fun onLocationChanged(location: Location) {
        userLocation = LatLng(location!!.latitude, location.longitude)

        // Gestures stay off until a car position arrives. The stream and the vehicle-state handler
        // turn zoom and scroll back on.
        mMap!!.uiSettings.isZoomGesturesEnabled = false
        mMap!!.uiSettings.isScrollGesturesEnabled = false
        mMap!!.uiSettings.isRotateGesturesEnabled = false
        mMap!!.uiSettings.isMyLocationButtonEnabled = false


        if (lastUpdateLocation != null) {
            mMap!!.moveCamera(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition.Builder().target(lastUpdateLocation!!).zoom(14f).build()
                )
            )
        }else{
            mMap!!.moveCamera(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition.Builder().target(userLocation!!).zoom(14f).build()
                )
            )
        }


        Log.e("---- ","Userlocation : "+userLocation)
        // The route and address can only be computed once both ends are known. If the car arrives
        // later, the vehicle-state or stream handler draws the route instead.
        if(userLocation != null && lastUpdateLocation != null){

            AppUtil.getCompleteAddressString(
                this,
                lastUpdateLocation!!.latitude,
                lastUpdateLocation!!.longitude,
                object : CustomCallback {
                    override fun onSuccess(value: String) {
                        tvLocation.text = value
                    }
                })
            route(lastUpdateLocation)
        }


        startTrackingCar()

        if (mGoogleApiClient != null) {
            // Unsubscribing here means later fixes come only when onResume or onActivityResult
            // request updates again.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient!!, this)
        }//end if()
    }

    /**
     * Stores the map, then either builds the location client or asks for permission. The
     * permission callback finishes the same setup when the user grants it.
     */
    @SuppressLint("MissingPermission")
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        //Check location permission is granted - if it is, build
        //the API client, otherwise request the permission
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
    }//end onMapReady()

    override fun onPause() {
        super.onPause()
        // Pairs with startTime set in onStart or onResume to measure time spent on this screen.
        AppConstants.endTime = System.currentTimeMillis()
        AppUtil.getTimeSpentOnScreen("Immobilize_Screen")
    }

    /**
     * Handles the fine-location request from checkLocationPermission. An empty result array means
     * the request was cancelled and is treated as a denial.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_LOCATION -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    // Checked again because lint needs a permission check before
                    // isMyLocationEnabled.
                    if (ContextCompat.checkSelfPermission(
                            context!!,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        buildGoogleApiClient()
                        mMap.isMyLocationEnabled = true
                    }
                } else {
                    showToast(this, resources.getString(R.string.location_permission_denied))
                    if (AppUtil.isDialogRunning()) {
                        AppUtil.dismissDialog()
                    }
                }
                return
            }
        }
    }

    @SuppressLint("MissingPermission")
    override fun onResume() {
        super.onResume()
        AppConstants.startTime = System.currentTimeMillis()
        if (AppUtil.isConnected()) {
            // The banner is refreshed only if it is visible while online, or hidden while offline,
            // so it changes only when its state is out of date.
            if (connectivity_status.visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(
                    status = AppUtil.isConnected(),
                    resourceId = R.id.tv_Vehicle_Setting,
                    displayView = connectivity_status,
                    parent = container,
                    duration = 600L
                )
            }
            vid = SPUtil.getString(this, getString(R.string.spVid))!!

            VehicleService().callVehicleStateAPI(
                this,
                vid
            )

            // The GPS check is repeated only after the client has connected and created the
            // request.
            mLocationRequest?.apply {
                mGpsStatusDetector?.checkGpsStatus()
            }//end apply{}

            ImmobilizeService().callGetImmobilizationRequestAPI(
                this,
                vid
            )

        } else {

            if (connectivity_status.visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    status = AppUtil.isConnected(),
                    resourceId = R.id.tv_Vehicle_Setting,
                    displayView = connectivity_status,
                    parent = container,
                    duration = 600L
                )
            }
            AppUtil.dismissDialog()
            showToast(this, resources.getString(R.string.no_internet_connection))
        }//end else{}

        // Refreshes the address and the route from the last known car position, whether or not the
        // device is online.
        if(lastUpdateLocation != null){
            AppUtil.getCompleteAddressString(
                this,
                lastUpdateLocation!!.latitude,
                lastUpdateLocation!!.longitude,
                object : CustomCallback {
                    override fun onSuccess(value: String) {
                        tvLocation.text = value
                    }
                })

            route(lastUpdateLocation)
        }
    }

    override fun onStart() {
        super.onStart()
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime", AppConstants.startTime.toString())
    }

    /**
     * Stops the pending reconnects and closes the stream before super, so no callback touches the
     * activity after it is destroyed.
     */
    override fun onDestroy() {
        trackingHandler?.removeCallbacksAndMessages(null)
        carSse?.close()
        super.onDestroy()
    }

    /**
     * Sets the car position from the vehicle-state response. The marker and the camera are only
     * set up on the first one, and tracking is started if it is not already running.
     */
    @Subscribe
    fun getMessage(vehicleStateResponse: VehicleStateResponse) {
        Log.e("--- "," vehicleStateResponse : "+vehicleStateResponse)

        // The position is updated on every response, but the marker itself is moved only by the
        // stream animation.
        lastUpdateLocation = LatLng(vehicleStateResponse.gpsLatitude, vehicleStateResponse.gpsLongitude)

        mMap!!.uiSettings.isZoomGesturesEnabled = true
        mMap!!.uiSettings.isScrollGesturesEnabled = true

        Log.e(
            "Track my car",
            "getMessage" + vehicleStateResponse.gpsLatitude + " " + vehicleStateResponse.gpsLongitude
        )
        // Only the first position creates the marker. It uses the same drawable choice as the
        // stream handler.
        if (mMarker == null) {

            carcurrent = LatLng(vehicleStateResponse.gpsLatitude, vehicleStateResponse.gpsLongitude)
            when(parentProductLine.toLowerCase()){
                "punch" -> {
                    mMarker = mMap!!.addMarker(
                        MarkerOptions().position(carcurrent!!)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.hbx_marker))
                    )
                }
                "safari" -> {
                    mMarker = mMap!!.addMarker(
                        MarkerOptions().position(carcurrent!!)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.gravitas_marker))
                    )
                }
                "altroz" -> {
                    mMarker = mMap!!.addMarker(
                        MarkerOptions().position(carcurrent!!)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.altroz_marker))
                    )
                }
                "harrier" -> {
                    mMarker = mMap!!.addMarker(
                        MarkerOptions().position(carcurrent!!)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.harrier_marker))
                    )
                }
                else -> {
                    mMarker = mMap!!.addMarker(
                        MarkerOptions().position(carcurrent!!)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car_marker))
                    )
                }
            }

            mMap!!.moveCamera(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition.Builder().target(carcurrent!!).zoom(16f).build()
                )
            )

            Log.e("---- ","User ---- location : "+userLocation)
            if(userLocation != null && lastUpdateLocation != null){

                AppUtil.getCompleteAddressString(
                    this,
                    lastUpdateLocation!!.latitude,
                    lastUpdateLocation!!.longitude,
                    object : CustomCallback {
                        override fun onSuccess(value: String) {
                            tvLocation.text = value
                        }
                    })

                route(lastUpdateLocation)
            }

        }
        // Guarded inside startTrackingCar, so repeated responses do not start more loops.
        startTrackingCar()
    }

    /**
     * Any error event closes the progress dialog and shows the server's message.
     */
    @Subscribe
    fun getMessage(errorResponse: ErrorResponse) {
        AppUtil.dismissDialog()
        showToast(this, errorResponse.msg)
    }

    /**
     * Updates the immobilise views from one request's status. Only four status strings are
     * handled, and any other status changes nothing.
     */
    @Subscribe
    fun getMessage(immobilizeResponse: Immobilize) {

        Log.e("==== ","Immobilize Response : "+immobilizeResponse.status)

        when(immobilizeResponse.status){
            "INITIATED" -> {
                var message = getResources().getString(R.string.immobilise_success_message)
                val mobileNo = immobilizeResponse.mobile
                // A null or empty mobile number becomes an empty string. Otherwise it becomes
                // "XXXXXX" followed by the characters AppUtil.getLastChars returns.
                val maskedMobile = mobileNo?.let {
                    if (it.isNotEmpty()) {
                        "XXXXXX".plus(AppUtil.getLastChars(it))
                    } else {
                        ""
                    }
                } ?: run {
                    ""
                }
                // Replaces the placeholder phone text in the success string with the masked
                // number.
                message = message.replace("+91 XXXXXX9090", maskedMobile)

                var email = ""
                val emailAddress = immobilizeResponse.emailId
                emailAddress?.let {
                    if (it.isNotEmpty()) {
                        email =  maskEmail(it)
                        Log.e("=== "," maskemail : $email ")
                    }
                }

                // Replaces the placeholder address in the success string with the masked email, or
                // with nothing when there is no email.
                message = message.replace("saxxxx-kuxxxxni@xyz.com", email)
                if(email.isNotEmpty()){
                    immobilized(isVehicleImmobilized = true, successMsg = message)
                }else{
                    // With no email, email is empty, so this removes the literal " and email on"
                    // phrase from the message.
                    message = message.replace(email + " and email on","")
                    immobilized(isVehicleImmobilized = true, successMsg = message)
                }
            }

            "MOBILIZED" -> {
                immobilized(isVehicleImmobilized = false, successMsg = "")
                tv_initiate_immobilise.text = getResources().getString(R.string.initiate_immobilisation)
            }

            "IMMOBILIZED" -> {
                immobilized(isVehicleImmobilized = true, successMsg = "")
                // immobilized() made the message visible, so it is hidden again here. The label is
                // also set after that call, so this state shows the status text.
                tv_immobilise_msg.visibility = View.GONE
                tv_initiate_immobilise.text = getResources().getString(R.string.immobilize_status)
            }

            "CLOSED" -> {
                immobilized(isVehicleImmobilized = false, successMsg = "")
                tv_initiate_immobilise.text = getResources().getString(R.string.initiate_immobilisation)
            }

        }
    }

    /**
     * Shows the state of the newest immobilisation request. An empty list resets the screen to the
     * not-immobilised state.
     */
    @Subscribe
    fun getMessage(immobilizeList: ImmobilizeListResponse) {

        Log.e("==== ","ImmobilizeListResponse list size : "+immobilizeList.immobilizeList.size)


        if(immobilizeList.immobilizeList.size > 0){
            // Only the latest request (highest case id) decides the shown state
            immobilizeList.immobilizeList.sortedByDescending { it.caseId }.firstOrNull()?.let {
                // Each branch repeats the handling for a single Immobilize event, applied to the
                // newest request.
                when(it.status){
                    "INITIATED" -> {
                        var message = getResources().getString(R.string.immobilise_success_message)
                        val mobileNo = it.mobile
                        val maskedMobile = mobileNo?.let {
                            if (it.isNotEmpty()) {
                                "XXXXXX".plus(AppUtil.getLastChars(it))
                            } else {
                                ""
                            }
                        } ?: run {
                            ""
                        }
                        message = message.replace("+91 XXXXXX9090", maskedMobile)

                        var email = ""
                        val emailAddress = it.emailId
                        emailAddress?.let {
                            if (it.isNotEmpty()) {
                                email =  maskEmail(it)
                                Log.e("=== "," maskemail : $email ")
                            }
                        }

                        message = message.replace("saxxxx-kuxxxxni@xyz.com", email)


                        if(email.isNotEmpty()){
                            immobilized(isVehicleImmobilized = true, successMsg = message)
                        }else{
                            message = message.replace(email + " and email on","")
                            immobilized(isVehicleImmobilized = true, successMsg = message)
                        }
                    }

                    "MOBILIZED" -> {
                        immobilized(isVehicleImmobilized = false, successMsg = "")
                        tv_initiate_immobilise.text = getResources().getString(R.string.initiate_immobilisation)
                    }
                    "IMMOBILIZED" -> {
                        immobilized(isVehicleImmobilized = true, successMsg = "")
                        tv_immobilise_msg.visibility = View.GONE
                        tv_initiate_immobilise.text = getResources().getString(R.string.immobilize_status)
                    }

                    "CLOSED" -> {
                        immobilized(isVehicleImmobilized = false, successMsg = "")
                        tv_initiate_immobilise.text = getResources().getString(R.string.initiate_immobilisation)
                    }
                }

                // These returns only leave the handler early, because nothing follows inside the
                // let.
                if(it.status == "INITIATED"){
                    return
                }else if(it.status == "IMMOBILIZED"){
                    return
                }
            }

        }else{
            immobilized(isVehicleImmobilized = false, successMsg = "")
            tv_initiate_immobilise.text = getResources().getString(R.string.initiate_immobilisation)
        }

    }

    /**
     * Switches the screen between two states and always closes the progress dialog. When
     * immobilised, the button is hidden and successMsg is shown. Otherwise the button is visible
     * and the message is hidden and reset to the default success text.
     */
    fun immobilized(isVehicleImmobilized: Boolean, successMsg: String){
        AppUtil.dismissDialog()
        if(isVehicleImmobilized){
            btn_immobilise.visibility = View.GONE
            tv_initiate_immobilise.text = getResources().getString(R.string.initiate_immobilisation_success)
            tv_immobilise_msg.visibility = View.VISIBLE
            tv_immobilise_msg.text = successMsg
        }else{
            btn_immobilise.visibility = View.VISIBLE
            tv_initiate_immobilise.text = getResources().getString(R.string.initiate_immobilisation)
            tv_immobilise_msg.visibility = View.GONE
            tv_immobilise_msg.text = getResources().getString(R.string.immobilise_success_message)
        }
    }


    fun maskEmail(mail: String): String {
        var maskemail = ""
        if (mail.contains("@")) {
            val maskLength: Int =
                mail.subSequence(0, mail.indexOf("@")).length - 2
            var star = ""
            for (i in 0 until maskLength) {
                star = "$star" + "x"
            }
            Log.e("----- ","==== star : "+star)
            if (mail.isNotEmpty()) {
                // minOf stops the prefix from reaching past the "@" when the local part is shorter
                // than two characters.
                maskemail =  mail.subSequence(0, minOf(2, mail.indexOf("@"))).toString() + star + mail.subSequence(mail.indexOf("@"), mail.length )

                Log.e("=== "," maskemail : $maskemail ")
            }
        }
        return maskemail
    }
}
