package com.peldera.pvcvp.controller.activities.servicestation

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PatternItem
import com.google.android.gms.maps.model.PolylineOptions
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.trip.StartTripResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.GMapV2Direction
import com.peldera.pvcvp.utils.GMapV2DirectionAsyncTask
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import org.greenrobot.eventbus.Subscribe
import org.w3c.dom.Document

/**
 * The activity is itself the map-ready callback and the location client's connection listener, so
 * all of those callbacks arrive on this same instance and share its fields.
 */
class ServiceStationNavigationActivity :
    BusBaseActivity(),
    OnMapReadyCallback,
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Set to this activity in onCreate; the permission code casts it back to Activity, so it has
     * to be assigned before onMapReady runs.
     */
    private var context: Context? = null
    /**
     * Stays null until buildGoogleApiClient runs, which happens only once location permission is
     * held; onDestroy disconnects it.
     */
    var mGoogleApiClient: GoogleApiClient? = null
    /**
     * Assigned in onMapReady; buildGoogleApiClient and the route Handler both use it, so they may
     * run only after that callback.
     */
    private lateinit var mMap: GoogleMap
    /**
     * Vehicle marker; the null check in buildGoogleApiClient stops a second call from adding a
     * duplicate marker.
     */
    private var mMarker: Marker? = null
    /**
     * Start point built in loadMap from the intent extras; used as the route origin, as a bounds
     * corner and as the origin of the external directions link.
     */
    private var current: LatLng? = null
    /**
     * Created and configured in onConnected.
     */
    lateinit var mLocationRequest: LocationRequest
    /**
     * The start coordinates default to 0.0 when the extras are absent, which puts the start point
     * at LatLng(0.0, 0.0).
     */
    var curr_latitude = 0.0
    var curr_longitude = 0.0
    /**
     * Request code that onRequestPermissionsResult matches to recognise the location permission
     * answer.
     */
    private val MY_PERMISSIONS_REQUEST_LOCATION = 99
    private val REQUEST_LOCATION = 199
    /**
     * Destination fields are copied from the extras in buildGoogleApiClient and read later by the
     * share and navigate buttons.
     */
    private var destlat: Double = 0.0
    private var destlong: Double = 0.0
    private var destAdderss: String = ""
    private var destName: String = ""
    /**
     * Phone number from the extras; an empty value hides the contact row.
     */
    var number = ""
    /**
     * Treated as metres: drawRoute divides it by 1000 and labels the result in km.
     */
    var distanceFromLocation = 0.0
    /**
     * Travel time text from the extras, shown in tv_time as it was passed.
     */
    var duration = ""
    /**
     * Read from shared preferences in onCreate; buildGoogleApiClient uses it to choose the vehicle
     * marker icon.
     */
    var parentProductLine = ""

    /**
     * Map markers take bitmaps, so the drawable is drawn at its intrinsic size onto an ARGB_8888
     * bitmap and wrapped in a descriptor; when getDrawable returns null the result is null.
     */
    private fun bitmapDescriptorFromVector(context: Context, vectorResId: Int): BitmapDescriptor? {
        return ContextCompat.getDrawable(context, vectorResId)?.run {
            // A drawable paints only inside its bounds, so without this the bitmap would stay
            // blank.
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            val bitmap =
                Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
            draw(Canvas(bitmap))
            BitmapDescriptorFactory.fromBitmap(bitmap)
        }
    }

    /**
     * Does nothing when fine location is already granted. Otherwise it either shows an explanation
     * dialog whose OK button sends the request, or sends the request at once; either way the
     * answer comes back through onRequestPermissionsResult with MY_PERMISSIONS_REQUEST_LOCATION.
     */
    private fun checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    context!! as Activity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                AlertDialog.Builder(context!!)
                    .setTitle("Location Permission Needed")
                    .setMessage("This app needs the Location permission, please accept to use location functionality")
                    .setPositiveButton("OK") { dialog, which ->
                        //Prompt the user once explanation has been shown
                        ActivityCompat.requestPermissions(
                            context!! as Activity,
                            arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION),
                            MY_PERMISSIONS_REQUEST_LOCATION
                        )
                    }
                    .create()
                    .show()
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(
                    context!! as Activity,
                    arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION),
                    MY_PERMISSIONS_REQUEST_LOCATION
                )
            }
        }
    }

    /**
     * Syncs the connectivity banner, reads the start point, phone, distance and duration extras,
     * and then asks the map fragment for the map; all further map work continues in onMapReady.
     */
    private fun loadMap() {
        //-----------check connectivity status-------------
        if (AppUtil.isConnected()) {
            // The banner helper is called only when the banner disagrees with the network:
            // connected while it is visible, or disconnected while it is gone.
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.content,
                    findViewById(R.id.connectivity_status),
                    findViewById(R.id.lin_bottom),
                    600
                )
            }
        } else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.content,
                    findViewById(R.id.connectivity_status),
                    findViewById(R.id.lin_bottom),
                    600
                )
            }
        }

        // The number and duration extras are unwrapped with !!, so the launching Intent must
        // supply both or this throws.
        curr_latitude = intent.getDoubleExtra(AppConstants.INTENT_CUR_LAT, 0.0)
        curr_longitude = intent.getDoubleExtra(AppConstants.INTENT_CUR_LONG, 0.0)
        number = intent.getStringExtra(AppConstants.INTENT_NUMBER)!!
        distanceFromLocation = intent.getDoubleExtra(AppConstants.INTENT_DISTANCE, 0.0)
        duration = intent.getStringExtra(AppConstants.INTENT_DURATION)!!
        // current is set here, before getMapAsync, so it is already present when onMapReady leads
        // to buildGoogleApiClient.
        current = LatLng(curr_latitude, curr_longitude)
        if (number == "") {
            findViewById<LinearLayout>(R.id.linContact).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.linContact).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvCall).text = number
        }

        // getMapAsync answers later through onMapReady; the cast assumes R.id.map hosts a
        // SupportMapFragment.
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map) as SupportMapFragment

        mapFragment.getMapAsync(this)
    }

    /**
     * Besides connecting the location client, this does the whole map setup: it switches off
     * rotate gestures and the my-location button, adds the vehicle marker, reads the destination,
     * sets the station title, starts the route request, adds the station marker and closes the
     * progress dialog. It is reached from onMapReady or onRequestPermissionsResult, both after
     * mMap is assigned.
     */
    @Synchronized
    protected fun buildGoogleApiClient() {
        mGoogleApiClient = GoogleApiClient.Builder(context!!)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build()
        // connect returns at once; the result arrives later through onConnected or
        // onConnectionFailed.
        mGoogleApiClient!!.connect()
        mMap.uiSettings.isRotateGesturesEnabled = false
        mMap.uiSettings.isMyLocationButtonEnabled = false
        if (mMarker == null){
            // The product line is lower-cased, so matching ignores case. Four known values each
            // get their own icon, and anything else, including an empty string, gets the generic
            // car marker. Every branch places a flat marker at current, rotated 30 degrees, and
            // centres the camera on current at zoom 16.
            when (parentProductLine.toLowerCase()) {
                "altroz" -> {
                    mMarker = mMap.addMarker(
                        MarkerOptions()
                            .position(current!!)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.altroz_marker))
                            .flat(true)
                            .rotation(30f)
                    )
                    mMap.moveCamera(
                        CameraUpdateFactory.newCameraPosition(
                            CameraPosition.Builder().target(current!!)
                                .zoom(16f).build()
                        )
                    )
                }
                "safari" -> {
                    mMarker = mMap.addMarker(
                        MarkerOptions()
                            .position(current!!)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.gravitas_marker))
                            .flat(true)
                            .rotation(30f)
                    )
                    mMap.moveCamera(
                        CameraUpdateFactory.newCameraPosition(
                            CameraPosition.Builder().target(current!!)
                                .zoom(16f).build()
                        )
                    )
                }
                "punch" -> {
                    mMarker = mMap.addMarker(
                            MarkerOptions()
                                    .position(current!!)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.hbx_marker))
                                    .flat(true)
                                    .rotation(30f)
                    )
                    mMap.moveCamera(
                            CameraUpdateFactory.newCameraPosition(
                                    CameraPosition.Builder().target(current!!)
                                            .zoom(16f).build()
                            )
                    )
                }
                "harrier" -> {
                    mMarker = mMap.addMarker(
                            MarkerOptions()
                                    .position(current!!)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.harrier_marker))
                                    .flat(true)
                                    .rotation(30f)
                    )
                    mMap.moveCamera(
                            CameraUpdateFactory.newCameraPosition(
                                    CameraPosition.Builder().target(current!!)
                                            .zoom(16f).build()
                            )
                    )
                }
                else -> {
                    mMarker = mMap.addMarker(
                            MarkerOptions()
                                    .position(current!!)
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car_marker))
                                    .flat(true)
                                    .rotation(30f)
                    )
                    mMap.moveCamera(
                            CameraUpdateFactory.newCameraPosition(
                                    CameraPosition.Builder().target(current!!)
                                            .zoom(16f).build()
                            )
                    )
                }
            }
        }

        // Destination coordinates default to 0.0, and address and place name stay empty when their
        // extras are missing.
        val destLat = intent.getDoubleExtra(AppConstants.INTENT_LAT, 0.0)
        val destLong = intent.getDoubleExtra(AppConstants.INTENT_LONG, 0.0)
        var destAddress = ""
        var destPlace = ""

        if (intent.getStringExtra(AppConstants.INTENT_ADDRESS) != null) {
            destAddress = intent.getStringExtra(AppConstants.INTENT_ADDRESS)!!
        }
        if (intent.getStringExtra(AppConstants.INTENT_PLACE_NAME) != null) {
            destPlace = intent.getStringExtra(AppConstants.INTENT_PLACE_NAME)!!
        }


        Log.e("latIntent", "" + destLat)
        Log.e("longIntent", "" + destLong)
        Log.e("addressIntent", "" + destAddress)
        Log.e("placeIntent", "" + destPlace)

        // Copied into fields so the share and navigate click handlers can read them later.
        destlat = destLat
        destlong = destLong
        destName = destPlace
        destAdderss = destAddress

        // Newlines are removed before title-casing, which joins the text on either side, so
        // "abc\ndef" becomes "abcdef" before AppUtil.toTitleCase runs.
        if (destPlace.contains("\n")) {
            findViewById<TextView>(R.id.tvServiceStationName).text =
                AppUtil.toTitleCase(destPlace.replace("\n", ""))
        } else {
            findViewById<TextView>(R.id.tvServiceStationName).text = AppUtil.toTitleCase(destPlace)
        }

        // Returns at once; the polyline, panel and camera move are applied later, when the Handler
        // receives the directions result.
        drawRoute(
            LatLng(destLat, destLong),
            Color.BLACK,
            "driving"
        )

        // Station marker with the vector icon; its title appears in the info window when the
        // marker is tapped.
        mMap.addMarker(
            MarkerOptions()
                .position(LatLng(destLat, destLong))
                .icon(bitmapDescriptorFromVector(this, R.drawable.ic_service_station))
                .title(destName)
        )

        // Closes the progress dialog shown in onCreate before the route arrives; the route Handler
        // calls dismissDialog again.
        AppUtil.dismissDialog()
    }


    /**
     * Builds a Handler and gives it to GMapV2DirectionAsyncTask, which fetches directions from
     * current to destPosition and posts a Message whose obj is the response Document. The
     * no-argument Handler is bound to the looper of the thread that calls drawRoute, here the main
     * thread, so handleMessage can touch views and the map.
     */
    protected fun drawRoute(destPosition: LatLng, mColor: Int, mMode: String) {
        val handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                try {
                    // Any exception in this block, including a failed cast or parse, is caught and
                    // dropped, and the map, panel and back button then stay as they were.
                    var doc = msg.obj as Document
                    val mGMapV2Direction = GMapV2Direction()
                    val mDirections: ArrayList<LatLng> = mGMapV2Direction.getDirection(doc)
                    // The km label comes from the intent distance, not from the directions
                    // document: 12340 becomes 12.34 and is formatted "12.3" using the default
                    // locale.
                    val distance = distanceFromLocation / 1000
                    val dist = String.format("%.1f", distance)
                    // Walking is drawn as a wider light-blue dotted line with 15 px gaps; every
                    // other mode is a solid 15 px line in mColor. This activity passes only
                    // "driving".
                    if (mMode.equals("walking")) {
                        val options = PolylineOptions().width(30f).color(
                            Color.rgb(0, 178, 255)
                        )
                        var i = 0

                        while (i < mDirections.size) {
                            options.add(mDirections.get(i))
                            i++
                        }
                        val line = mMap.addPolyline(options)
                        val pattern = listOf<PatternItem>(Dot(), Gap(15f))
                        line.setPattern(pattern)
                    } else {
                        val options = PolylineOptions().width(15f).color(mColor)
                        var i = 0

                        while (i < mDirections.size) {
                            options.add(mDirections.get(i))
                            i++
                        }
                        mMap.addPolyline(options)
                    }
                    mGMapV2Direction.getDurationText(doc)


                    // The back button and the route panel are made visible only once a route has
                    // been drawn.
                    findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.lin_route).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_time).text = duration
                    findViewById<TextView>(R.id.tv_kms).text = "($dist km)"

                    // Bounds cover both the start and the destination, so the camera update frames
                    // both points with 200 px of padding.
                    val bld = LatLngBounds.builder()
                    bld.include(current!!)
                    bld.include(destPosition)

                    val bounds = bld.build()
                    val zoom: Int? = current?.let {
                        AppUtil.getBoundZoomLevel(
                            it,
                            destPosition,
                            findViewById<RelativeLayout>(R.id.lin_map).width,
                            findViewById<RelativeLayout>(R.id.lin_map).height
                        )
                    }
                    Log.e("--- ", "Calculated zoom level : $zoom")
                    val cu = CameraUpdateFactory.newLatLngBounds(bounds, 200)
                    AppUtil.dismissDialog()
                    mMap.animateCamera(cu)
                } catch (e: Exception) {
                }
            }
        }
        // The empty list is handed to the task together with the Handler, origin, destination and
        // mode; the task's own use of it is not visible from this activity.
        GMapV2DirectionAsyncTask(
            handler,
            current,
            destPosition,
            mMode,
            ArrayList<LatLng>()
        ).getDistanceFromGoogle()
    }


    /**
     * EventBus subscriber for connectivity changes; it passes the reported state to the banner
     * helper, using the container view where loadMap uses lin_bottom.
     */
    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        Log.e("--- ", "Received response from Broadcast : $event")
        AppUtil.showinternetConnectionStatus(
            event.get(),
            R.id.content,
            findViewById(R.id.connectivity_status),
            findViewById(R.id.container),
            600
        )
    }

    /**
     * A start-trip response with an empty tripId shows a toast; any other id is ignored here.
     */
    @Subscribe
    fun getMessage(event: StartTripResponse) {
        if (event.tripId == "") {
            showToast("Unable to start the trip")
        }
    }

    /**
     * Builds a location request with a 1000 ms interval and fastest interval and balanced-power
     * priority once the client connects.
     */
    @SuppressLint("MissingPermission")
    override fun onConnected(bundle: Bundle?) {

        //request location updates:
        mLocationRequest = LocationRequest()
        mLocationRequest.interval = 1000
        mLocationRequest.fastestInterval = 1000
        mLocationRequest.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY

    }

    override fun onConnectionSuspended(p0: Int) {
    }

    override fun onConnectionFailed(p0: ConnectionResult) {
    }

    /**
     * Order matters: the layout and context come first, and parentProductLine must be read before
     * loadMap starts the chain that ends in buildGoogleApiClient. A null preference value throws
     * at the !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_station_navigation)
        context = this

        // Hands the progress bar to AppUtil.remoteCommandStatusWithProgress together with this
        // activity.
        AppUtil.remoteCommandStatusWithProgress(this, findViewById<ProgressBar>(R.id.connection_progressbar))
        parentProductLine = SPUtil.getString(this, getString(R.string.spVehicleParentProductLine))!!
        findViewById<ImageView>(R.id.iv_share).setOnClickListener(mClick)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(mClick)
        findViewById<ImageView>(R.id.iv_route).setOnClickListener(mClick)
        findViewById<TextView>(R.id.tvCall).setOnClickListener(mClick)

        // Shows the progress dialog that buildGoogleApiClient, the route Handler or a permission
        // denial later closes.
        AppUtil.showDialog(this)
        loadMap()

    }

    /**
     * One listener serves all four buttons and dispatches on the clicked view's id.
     */
    private val mClick = View.OnClickListener { v ->
        when (v.id) {
            R.id.tvCall -> {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Service_Station_Screen",
                    "Call_service_station",
                    "Service Station"
                )

                // Reads the number that loadMap wrote into the TextView, so an empty contact row
                // gives an empty value and no call is started.
                val number = findViewById<TextView>(R.id.tvCall).getText()

                if (number != "") {
                    AppUtil.callingIntent(this, number.toString())
                }
            }


            R.id.iv_route -> {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Service_Station_Screen",
                    "service_station_map_view_click",
                    "Service Station"
                )
                // When online, opens a driving-directions URI from current to the destination with
                // ACTION_VIEW, so whichever installed app handles it takes over. When offline, it
                // shows the banner only if it is hidden.
                if (AppUtil.isConnected()) {
                    val uri = Uri.parse("https://www.google.com/maps/dir/?api=1&travelmode=driving&dir_action=navigate&destination=$destlat,$destlong&origin=${current!!.latitude},${current!!.longitude}")
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                } else {
                    if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.content,
                            findViewById(R.id.connectivity_status),
                            findViewById(R.id.container),
                            600
                        )
                    }
                }

            }

            R.id.iv_back -> {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Service_Station_Screen",
                    "service_station_back_button",
                    "Service Station"
                )

                // Closes this screen and returns to the previous one on the back stack.
                finish()
            }

            R.id.iv_share -> {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Service_Station_Screen",
                    "share_location",
                    "Service Station"
                )

                if (AppUtil.isConnected()) {
                    // Shares a map query link built from the destination latitude and longitude;
                    // offline it only reveals the banner.
                    AppUtil.shareIntent(this, "http://maps.google.com?q=" + destlat + "," + destlong)

                } else {
                    if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.content,
                            findViewById(R.id.connectivity_status),
                            findViewById(R.id.container),
                            600
                        )
                    }
                }

            }


        }
    }


    /**
     * mMap is stored first because every later map step reads it. With permission already granted,
     * setup runs now and the my-location layer and map toolbar are configured; without it, setup
     * waits for onRequestPermissionsResult.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        if (ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            //Location Permission already granted
            buildGoogleApiClient()
            mMap.isMyLocationEnabled = true
            mMap.uiSettings.isMapToolbarEnabled = false
        } else {
            //Request Location Permission
            checkLocationPermission()
        }


    }

    /**
     * Handles only the location request code. An empty grantResults means the request was
     * cancelled and counts as a denial. The permission is checked again before setup so that
     * isMyLocationEnabled is set only while it is granted. On denial the dialog is closed, so the
     * map stays without markers or a route.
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
                    // Permission was granted
                    if (ContextCompat.checkSelfPermission(
                            context!!,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        buildGoogleApiClient()
                        mMap.isMyLocationEnabled = true
                    }
                } else {
                    // Permission denied
                    showToast("permission denied")
                    AppUtil.dismissDialog()
                }
                return
            }
        }
    }

    /**
     * endTime is stored before getTimeSpentOnScreen runs. It pairs with startTime, which is set in
     * onStart and onResume.
     */
    override fun onPause() {
        super.onPause()
        AppConstants.endTime = System.currentTimeMillis()
        AppUtil.getTimeSpentOnScreen("Service_Station_Screen")
    }

    /**
     * Resets startTime for the screen-time pair and syncs the connectivity banner again, because
     * the network may have changed while the screen was hidden.
     */
    override fun onResume() {
        super.onResume()
        AppConstants.startTime = System.currentTimeMillis()
        //-----------check connectivity status-------------
        if (AppUtil.isConnected()) {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.content,
                    findViewById(R.id.connectivity_status),
                    findViewById(R.id.container),
                    600
                )
            }
        } else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.content,
                    findViewById(R.id.connectivity_status),
                    findViewById(R.id.container),
                    600
                )
            }
        }
    }

    /**
     * Also sets startTime; on a normal start the assignment in onResume runs afterwards and
     * overwrites this value.
     */
    override fun onStart() {
        super.onStart()
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime", AppConstants.startTime.toString())

    }

    /**
     * The safe call skips disconnecting when the client was never built, for example when location
     * permission was denied.
     */
    override fun onDestroy() {
        mGoogleApiClient?.disconnect()
        super.onDestroy()
    }


}
