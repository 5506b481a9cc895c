/*
 * Lets the user view and change the radius of the vehicle's valet-mode geofence on a map, then
 * saves the change through ValetService. onCreate requests the geofence list, and the
 * GetValetModeResponse handler keeps the newest entry as the center, radius and active flag. Once
 * the map is ready, it leads to the location permission, a Play services client, a settings check
 * and a single device fix, which in turn requests the vehicle's state so the car can be drawn.
 * kms, selectedLat, selectedLong and carlatlong are shared state that showCircle redraws from;
 * since the map, the geofence and the vehicle state can arrive in any order, showCircle returns
 * early until mMap exists and is called again by later arrivals. Saving, cancelling and going back
 * all end by returning to DashboardActivity.
 */
package com.peldera.pvcvp.controller.activities.valetmode

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.ToggleButton

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.PendingResult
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
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.valetmode.Center
import com.peldera.pvcvp.api.body.valetmode.NewValetBody
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.streaming.VehicleStateResponse
import com.peldera.pvcvp.model.valetmode.GetValetModeResponse
import com.peldera.pvcvp.model.valetmode.NewValetModeResponse
import com.peldera.pvcvp.services.ValetService
import com.peldera.pvcvp.services.VehicleService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.CustomCallback
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.dialog.MultipleCustomDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import kotlinx.android.synthetic.main.activity_valet_mode.*

import org.greenrobot.eventbus.Subscribe

class ValetModeActivity : BusBaseActivity(), OnMapReadyCallback, LocationListener,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {
    private lateinit var mMap: GoogleMap
    /**
     * Request code for the runtime location permission; onRequestPermissionsResult matches on it.
     */
    private val MY_PERMISSIONS_REQUEST_LOCATION = 99
    /**
     * Request code for the location-settings resolution started in onConnected; onActivityResult
     * matches on it.
     */
    private val REQUEST_LOCATION = 199
    /**
     * Replaced by buildGoogleApiClient and set to null in onDestroy; the null check and the !!
     * uses below depend on that lifecycle.
     */
    var mGoogleApiClient: GoogleApiClient? = null
    /**
     * Geofence center, copied from the loaded geofence in the GetValetModeResponse handler;
     * showCircle uses it for the center marker, the circle and the camera.
     */
    private var selectedLat = 0.0
    private var selectedLong = 0.0
    /**
     * Newest geofence from the server; null until loaded, and the save button ignores taps while
     * it is null.
     */
    private var valetResponse: NewValetModeResponse? = null
    /**
     * Assigned in onConnected; onActivityResult reads it only for REQUEST_LOCATION, which arrives
     * after onConnected has started the resolution.
     */
    lateinit var mLocationRequest: LocationRequest
    private var selectedAddr: String = ""
    /**
     * Last vehicle GPS position from a VehicleStateResponse; while it is null, showCircle draws no
     * car marker.
     */
    private var carlatlong: LatLng? = null
    /**
     * Car marker added by showCircle; once it is non-null, later vehicle-state events store the
     * position without redrawing.
     */
    private var mMarker: Marker? = null
    private var carcurrent: LatLng? = null
    /**
     * Read from shared preferences in onCreate and lowercased in showCircle to pick the car icon.
     */
    var parentProductLine: String = ""

    /*
      * check location permission
      * */
    private fun checkLocationPermission() {
        // Nothing happens when the permission is already held, so the caller handles the granted
        // case itself, as onMapReady does.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                // The dialog's OK button only requests the permission; the answer arrives in
                // onRequestPermissionsResult either way.
                AlertDialog.Builder(this)
                    .setTitle("Location Permission Needed")
                    .setMessage("This app needs the Location permission, please accept to use location functionality")
                    .setPositiveButton(
                        "OK"
                    ) { dialogInterface, i -> //Prompt the user once explanation has been shown
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION),
                            MY_PERMISSIONS_REQUEST_LOCATION
                        )
                    }
                    .create()
                    .show()
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf<String>(Manifest.permission.ACCESS_FINE_LOCATION),
                    MY_PERMISSIONS_REQUEST_LOCATION
                )
            }
        }
    }

    /**
     * Wires every button on the screen; onCreate calls it after setContentView, since the
     * synthetic view references need the inflated layout.
     */
    private fun setListener() {
        iv_back.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Valet_Screen",
                "valet_back_button",
                "Valet"
            )
            // CLEAR_TOP removes the activities above an existing DashboardActivity, and finish
            // drops this screen; the same steps close the screen from cancel, back, the
            // settings-denied dialog and a successful save.
            val locIntent = Intent(this@ValetModeActivity, DashboardActivity::class.java)
            locIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            locIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(locIntent)
            finish()
        }
        // Each range button clears the others by hand, sets kms, redraws the circle and enables
        // saving; the group listener below reacts to the same check change.
        rb500m.setOnClickListener {
            rb500m.isChecked = true
            rb1kms.isChecked = false
            rb2kms.isChecked = false
            rb3kms.isChecked = false
            rb4kms.isChecked = false
            rb5kms.isChecked = false

            kms = 0.5
            showCircle()
            tvSetValetMode.isEnabled = true
            // 0.5 keeps its decimal and shows as "0.5 km", while the whole-number buttons below
            // use toInt, so 1.0 shows as "1 km" rather than "1.0 km".
            tvDefaultValue.text = "$kms km"
        }
        rb1kms.setOnClickListener {
            rb1kms.isChecked = true
            rb500m.isChecked = false
            rb2kms.isChecked = false
            rb3kms.isChecked = false
            rb4kms.isChecked = false
            rb5kms.isChecked = false
            kms = 1.0
            showCircle()
            tvSetValetMode.isEnabled = true
            tvDefaultValue.text = "${kms.toInt()} km"
        }
        rb2kms.setOnClickListener {
            rb1kms.isChecked = false
            rb500m.isChecked = false
            rb2kms.isChecked = true
            rb3kms.isChecked = false
            rb4kms.isChecked = false
            rb5kms.isChecked = false
            kms = 2.0
            showCircle()
            tvSetValetMode.isEnabled = true
            tvDefaultValue.text = "${kms.toInt()} km"
        }
        rb3kms.setOnClickListener {
            rb1kms.isChecked = false
            rb500m.isChecked = false
            rb2kms.isChecked = false
            rb3kms.isChecked = true
            rb4kms.isChecked = false
            rb5kms.isChecked = false
            kms = 3.0
            showCircle()
            tvSetValetMode.isEnabled = true
            tvDefaultValue.text = "${kms.toInt()} km"
        }
        rb4kms.setOnClickListener {
            rb1kms.isChecked = false
            rb500m.isChecked = false
            rb2kms.isChecked = false
            rb3kms.isChecked = false
            rb4kms.isChecked = true
            rb5kms.isChecked = false
            kms = 4.0
            showCircle()
            tvSetValetMode.isEnabled = true
            tvDefaultValue.text = "${kms.toInt()} km"
        }
        rb5kms.setOnClickListener {
            rb1kms.isChecked = false
            rb500m.isChecked = false
            rb2kms.isChecked = false
            rb3kms.isChecked = false
            rb4kms.isChecked = false
            rb5kms.isChecked = true
            kms = 5.0
            showCircle()
            tvSetValetMode.isEnabled = true
            tvDefaultValue.text = "${kms.toInt()} km"
        }
        // Fires whenever a button in the group becomes checked, including the checks set in code
        // by the GetValetModeResponse handler, so a loaded radius also updates kms, the label and
        // the circle.
        rgRangeSelection.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb500m -> {
                    kms = 0.5
                    showCircle()
                    tvSetValetMode.isEnabled = true
                    tvDefaultValue.text = "$kms km"
                }

                R.id.rb1kms -> {
                    kms = 1.0
                    showCircle()
                    tvSetValetMode.isEnabled = true
                    tvDefaultValue.text = "${kms.toInt()} km"
                }

                R.id.rb2kms -> {
                    kms = 2.0
                    showCircle()
                    tvSetValetMode.isEnabled = true
                    tvDefaultValue.text = "${kms.toInt()} km"
                }

                R.id.rb3kms -> {
                    kms = 3.0
                    showCircle()
                    tvSetValetMode.isEnabled = true
                    tvDefaultValue.text = "${kms.toInt()} km"
                }

                R.id.rb4kms -> {
                    kms = 4.0
                    showCircle()
                    tvSetValetMode.isEnabled = true
                    tvDefaultValue.text = "${kms.toInt()} km"
                }

                R.id.rb5kms -> {
                    kms = 5.0
                    showCircle()
                    tvSetValetMode.isEnabled = true
                    tvDefaultValue.text = "${kms.toInt()} km"
                }
            }
        }
        // Saving sends the current kms but keeps the loaded center and active flag, so only the
        // radius changes here.
        tvSetValetMode.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Valet_Screen",
                "valet_save_settings",
                "Valet"
            )
            if (valetResponse == null) return@setOnClickListener
            if (AppUtil.isConnected()) {
                AppUtil.showDialog(this@ValetModeActivity, "Loading...")

                // The address is looked up first, and the update is sent only from its callback,
                // so a lookup that never succeeds sends nothing. This needs valetResponse loaded;
                // before that a tap does nothing.
                AppUtil.getCompleteAddressString(
                    this@ValetModeActivity, valetResponse!!.center!!.latitude!!,
                    valetResponse!!.center!!.longitude!!, object : CustomCallback {
                        override fun onSuccess(value: String) {
                            val body = NewValetBody()
                            body.vehicleId = SPUtil.getString(
                                this@ValetModeActivity,
                                getString(R.string.spVid)
                            )!!
                            body.geofenceType = AppConstants.VALETMODETYPE
                            body.feature = AppConstants.VALET_TYPE
                            val center = Center()
                            center.latitude = valetResponse!!.center!!.latitude!!
                            center.longitude = valetResponse!!.center!!.longitude!!
                            body.center = center
                            // The body takes meters: kms 0.5 gives 500.0, and kms 3.0 gives
                            // 3000.0.
                            body.radius = (kms * 1000)
                            body.centerAddress = value
                            body.isActive = valetResponse!!.isActive
                            // The reply arrives as a NewValetModeResponse event, whose handler
                            // closes the loading dialog and leaves the screen.
                            ValetService().callUpdateValetMode(
                                this@ValetModeActivity,
                                valetResponse!!.id, body
                            )
                        }
                    })
            } else if (connectivity_status.visibility == View.GONE)
                // The offline banner is shown only while it is hidden, so repeated taps while
                // offline do not show it again.
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    connectivity_status, container,
                    600L
                )
        }
        tvCancel.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Valet_Screen",
                "valet_cancel",
                "Valet"
            )
            val locIntent = Intent(this@ValetModeActivity, DashboardActivity::class.java)
            locIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            locIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(locIntent)
            finish()
        }
        // Switches from the summary panel to the range picker; nothing in this file switches back.
        tvChange.setOnClickListener {
            linView.visibility = View.GONE
            lin_set_geofence.visibility = View.VISIBLE

        }
    }

    /**
     * Releases any previous client first, so a rebuild after a permission grant leaves a single
     * client; connect then leads to onConnected.
     */
    @Synchronized
    protected fun buildGoogleApiClient() {
        AppUtil.releaseLocationClient(mGoogleApiClient, this)
        mGoogleApiClient = GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build()
        mGoogleApiClient!!.connect()
    }

    /**
     * Takes the entry with the highest id as the current geofence. Example: a radius of 2000.0
     * gives kms 2.0, the label "2 km" and a check on rb2kms. A radius of 1500.0 gives 1.5 and "1.5
     * km", matches no button, and leaves the save button's enabled state unchanged.
     */
    @Subscribe
    fun getMessage(event: GetValetModeResponse) {
        val list = event.getValetList.sortedByDescending { it.id }
        valetResponse = list[0]
        kms = valetResponse!!.radius / 1000

        // kms % 1.0 tests for a whole number, so 2.0 shows as "2 km" and 0.5 shows as "0.5 km".
        tvRadius.text = if (kms % 1.0 == 0.0) "${kms.toInt()} km" else "$kms km"

        selectedLat = valetResponse!!.center!!.latitude!!
        selectedLong = valetResponse!!.center!!.longitude!!
        // The switch shows the stored active flag, which the save button sends back as loaded.
        val sw_valet_on_off = findViewById<View>(R.id.sw_valet_on_off) as ToggleButton
        sw_valet_on_off.isChecked = valetResponse!!.isActive
        // Checking a button inside rgRangeSelection also fires that group's change listener, which
        // calls showCircle; before mMap is assigned that draws nothing and onMapReady draws it.
        if (kms == 0.5) {
            rb500m.isChecked = true
            tvSetValetMode.isEnabled = true
        } else if (kms == 1.0) {
            rb1kms.isChecked = true
            tvSetValetMode.isEnabled = true
        } else if (kms == 2.0) {
            rb2kms.isChecked = true
            tvSetValetMode.isEnabled = true
        } else if (kms == 3.0) {
            rb3kms.isChecked = true
            tvSetValetMode.isEnabled = true
        } else if (kms == 4.0) {
            rb4kms.isChecked = true
            tvSetValetMode.isEnabled = true
        } else if (kms == 5.0) {
            rb5kms.isChecked = true
            tvSetValetMode.isEnabled = true
        }
    }


    /**
     * Handles the user's answer to the settings dialog started in onConnected.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_LOCATION ->
                if (resultCode == Activity.RESULT_CANCELED) {
                    // Closes the loading dialog before asking again, since no device fix will come
                    // while location is refused.
                    AppUtil.dismissDialog()
                    MultipleCustomDialog(
                        this,
                        "Permission denied",
                        "Without this permission the app is unable to get location for valet mode. Are you sure want to deny this permission?",
                        "Retry",
                        "No,Thanks",
                        {
                            it.dismiss()
                            // Retry asks for the permission; a grant in onRequestPermissionsResult
                            // rebuilds the client, which runs the settings check again in
                            // onConnected.
                            ActivityCompat.requestPermissions(
                                this,
                                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                                MY_PERMISSIONS_REQUEST_LOCATION
                            )
                        }, { it ->
                            it.dismiss()
                            val locIntent =
                                Intent(
                                    this@ValetModeActivity,
                                    DashboardActivity::class.java
                                )
                            locIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            locIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(locIntent)
                            finish()
                        })
                } else {
                    // Any result other than cancel starts updates directly, as the SUCCESS branch
                    // in onConnected does, but only when the permission is held.
                    if (ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        val pendingResult = LocationServices.FusedLocationApi
                            .requestLocationUpdates(
                                mGoogleApiClient!!,
                                mLocationRequest, this
                            )
                    }
                }

        }
    }

    /**
     * Back goes to DashboardActivity the same way as the back icon, instead of popping this
     * activity.
     */
    override fun onBackPressed() {
        val locIntent = Intent(this@ValetModeActivity, DashboardActivity::class.java)
        locIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        locIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(locIntent)
        finish()
    }

    //This method is used to show the current user location on map
    @SuppressLint("MissingPermission")
    override fun onConnected(bundle: Bundle?) {
        // Asks for one-second updates at balanced accuracy; only the first fix is used, since
        // onLocationChanged removes the updates.
        mLocationRequest = LocationRequest()
        mLocationRequest.interval = 1000
        mLocationRequest.fastestInterval = 1000
        mLocationRequest.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        val builder: LocationSettingsRequest.Builder =
            LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest)
        // Asks that the settings dialog be shown to the user when the settings need changing.
        builder.setAlwaysShow(true)
        val result: PendingResult<LocationSettingsResult> =
            LocationServices.SettingsApi.checkLocationSettings(
                mGoogleApiClient!!,
                builder.build()
            )
        result.setResultCallback(object : ResultCallback<LocationSettingsResult> {
            override fun onResult(settingsResult: LocationSettingsResult) {
                val status: Status = settingsResult.getStatus()
                when (status.getStatusCode()) {
                    // Settings already allow the request, so updates start right away and
                    // onLocationChanged receives the fix.
                    LocationSettingsStatusCodes.SUCCESS -> {
                        val pendingResult = LocationServices.FusedLocationApi
                            .requestLocationUpdates(
                                mGoogleApiClient!!,
                                mLocationRequest, this@ValetModeActivity
                            )
                    }
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                        // Shows the system dialog, and the user's answer comes back to
                        // onActivityResult with REQUEST_LOCATION. In the catch and in the
                        // unavailable case below nothing is started, so no fix and no
                        // vehicle-state request follow.
                        status.startResolutionForResult(this@ValetModeActivity, REQUEST_LOCATION)
                    } catch (e: IntentSender.SendIntentException) {
                    }
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                    }
                }
            }
        })
    }

    override fun onConnectionSuspended(p0: Int) {

    }

    override fun onConnectionFailed(p0: ConnectionResult) {
    }


    /**
     * Order matters here: the layout comes first for the synthetic views, and the product line is
     * read before any showCircle call. The map request comes next so onMapReady can start
     * location, then the geofence load, and setListener runs last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_valet_mode)
        parentProductLine = SPUtil.getString(this,getString(R.string.spVehicleParentProductLine))!!
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        val pb_progress: ProgressBar = findViewById(R.id.connection_progressbar)
        AppUtil.remoteCommandStatusWithProgress(this, pb_progress)
        if (AppUtil.isConnected()) {
            // This dialog stays up after the geofence loads; the VehicleStateResponse handler, a
            // location denial or a cancelled settings dialog closes it.
            AppUtil.showDialog(this@ValetModeActivity, "Loading..")
            // The result comes back as a GetValetModeResponse event.
            ValetService().callGetValetModeAPI(this)
        } else if (connectivity_status.visibility == View.GONE)
            AppUtil.showinternetConnectionStatus(
                AppUtil.isConnected(),
                R.id.connectivity_status,
                connectivity_status, container,
                600L
            )
        setListener()
    }

    /**
     * Runs on the first device fix. It centers the map on the device at zoom 14 with gestures
     * locked, asks for the vehicle state, then stops updates.
     */
    override fun onLocationChanged(location: Location) {
        val latLng = LatLng(location!!.latitude, location.longitude)
        //move map camera
        mMap.uiSettings.isZoomGesturesEnabled = false
        mMap.uiSettings.isScrollGesturesEnabled = false
        mMap.uiSettings.isRotateGesturesEnabled = false
        mMap.uiSettings.isMyLocationButtonEnabled = false
        // This view holds until showCircle next runs, which moves the camera to the geofence
        // center and unlocks zoom and scroll.
        mMap.moveCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition.Builder()
                    .target(latLng)      // Sets the center of the map to location user
                    .zoom(14f)                   // Sets the zoom
                    .build()
            )
        )
        val vid = SPUtil.getString(this@ValetModeActivity, getString(R.string.spVid))!!
        // The reply arrives as a VehicleStateResponse event, handled below.
        if (AppUtil.isConnected()) VehicleService().callVehicleStateAPI(
            this@ValetModeActivity,
            vid
        )
        else if (connectivity_status.visibility == View.GONE)
            AppUtil.showinternetConnectionStatus(
                AppUtil.isConnected(),
                R.id.connectivity_status,
                connectivity_status, container,
                600L
            )

        // Removing updates here makes this a one-time fix per client build; a rebuilt client
        // requests again through onConnected.
        if (mGoogleApiClient != null) LocationServices.FusedLocationApi.removeLocationUpdates(
            mGoogleApiClient!!,
            this
        )

    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        // The client starts only after the map is ready, because onLocationChanged and showCircle
        // use mMap.
        // Turning on the my-location layer needs the location permission; without it the
        // permission is requested and onRequestPermissionsResult finishes the setup.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            buildGoogleApiClient()
            mMap.isMyLocationEnabled = true
        } else {
            checkLocationPermission()
        }
        // Hides the map toolbar and the my-location button; the device dot from
        // isMyLocationEnabled is not affected.
        mMap.uiSettings.isMapToolbarEnabled = false
        mMap.uiSettings.isMyLocationButtonEnabled = false
        // A range loaded or picked before the map was ready is drawn now.
        if (kms != 0.0) showCircle()
    }

    /**
     * Releases the client through the same helper buildGoogleApiClient uses, then clears the
     * field.
     */
    override fun onDestroy() {
        AppUtil.releaseLocationClient(mGoogleApiClient, this)
        mGoogleApiClient = null
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Closes the time-on-screen span opened in onStart or onResume.
        AppConstants.endTime = System.currentTimeMillis()
        AppUtil.getTimeSpentOnScreen("Valet_Screen")
    }

    /**
     * Answers both permission requests in this file: the one from checkLocationPermission and the
     * one from the Retry button.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_LOCATION -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, yay! Do the
                    // location-related task you need to do.
                    if (ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        // Building the client starts the same settings check and one-time fix as
                        // in onMapReady.
                        buildGoogleApiClient()
                        mMap.isMyLocationEnabled = true
                    }
                } else {
                    // permission denied, boo! Disable the
                    // functionality that depends on this permission.
                    showToast(this, this.resources.getString(R.string.location_permission_denied))
                    // Closes the loading dialog, since without a fix no vehicle state is requested
                    // to close it; the geofence circle can still be drawn.
                    AppUtil.dismissDialog()

                }
                return
            }
        }
    }

    /**
     * Shows or hides the offline banner only when its visibility disagrees with the current
     * connectivity, and reopens the time-on-screen span.
     */
    override fun onResume() {
        super.onResume()
        AppConstants.startTime = System.currentTimeMillis()
        if (AppUtil.isConnected()) {
            if (connectivity_status.visibility == View.VISIBLE)
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    connectivity_status, container,
                    600L
                )

        } else {
            if (connectivity_status.visibility == View.GONE)
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    connectivity_status, container,
                    600L
                )
        }
    }

    override fun onStart() {
        super.onStart()
        // onResume sets the same start time again; since it runs after this, its value is the one
        // onPause measures from.
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime", AppConstants.startTime.toString())
    }

    /**
     * Selected radius in kilometers; 0.0 means none has been loaded or picked yet, and onMapReady
     * draws only when it is not 0.0.
     */
    private var kms = 0.0
    /**
     * Redraws everything from shared state: it clears the map, then adds the center marker, the
     * car marker if a vehicle position is known, and the radius circle.
     */
    fun showCircle() {
        // Handlers can call this before onMapReady; such calls draw nothing, and onMapReady draws
        // later.
        if (!::mMap.isInitialized) return

        // clear removes the old circle and markers, so each call leaves one circle at the current
        // radius; the mMarker reference itself stays non-null.
        mMap.clear()
        var range = kms * 1000 // KM input is converted to meters in this step.

        val markerOptions = MarkerOptions()
        markerOptions.position(LatLng(selectedLat, selectedLong))
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_destination))
        markerOptions.title(selectedAddr)
        mMap.addMarker(markerOptions);

        if (carlatlong != null) {
            // Four product lines have their own car icon, and any other value gets the generic car
            // marker.
            when (parentProductLine.lowercase()) {
                "altroz" -> {
                    mMarker = mMap.addMarker(
                        MarkerOptions()
                            .position(carlatlong!!)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.altroz_marker))
                    )
                }
                "safari" -> {
                    mMarker = mMap.addMarker(
                        MarkerOptions()
                            .position(carlatlong!!)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.gravitas_marker))
                    )
                }
                "punch" -> {
                    mMarker = mMap.addMarker(
                        MarkerOptions()
                            .position(carlatlong!!)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.hbx_marker))
                    )
                }
                "harrier" -> {
                    mMarker = mMap.addMarker(
                        MarkerOptions()
                            .position(carlatlong!!)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.harrier_marker))
                    )
                }
                else -> {
                    mMarker = mMap.addMarker(
                        MarkerOptions()
                            .position(carlatlong!!)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car_marker))
                    )
                }
            }

        }

        val circleOptions = CircleOptions()
        // The circle is centered on the geofence, not on the car. Example: kms 2.0 gives a range
        // of 2000.0 meters.
        circleOptions.center(LatLng(selectedLat, selectedLong))
        circleOptions.radius(range)
        circleOptions.strokeWidth(4f)
        circleOptions.strokeColor(Color.parseColor("#4d10b69f"))
        circleOptions.fillColor(Color.parseColor("#34308e9a"))
        mMap.addCircle(circleOptions)
        // The smallest range gets zoom 16 and every other range gets zoom 12, so the 0.5 km circle
        // fills more of the screen.
        if (kms == 0.5) {
            mMap.moveCamera(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition.Builder()
                        .target(LatLng(selectedLat, selectedLong))      // Sets the center of the map to location user
                        .zoom(16f)                   // Sets the zoom
                        .build()
                )
            )
        } else {
            mMap.moveCamera(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition.Builder()
                        .target(LatLng(selectedLat, selectedLong))      // Sets the center of the map to location user
                        .zoom(12f)                   // Sets the zoom
                        .build()
                )
            )
        }
        // Undoes the lock set in onLocationChanged so the user can move around the circle.
        mMap.uiSettings.isZoomGesturesEnabled = true
        mMap.uiSettings.isScrollGesturesEnabled = true
    }

    /**
     * Stores the vehicle position and closes the loading dialog opened in onCreate or by the save
     * button.
     */
    @Subscribe
    fun getMessage(event: VehicleStateResponse) {
        AppUtil.dismissDialog()
        Log.e("Navigation", "getMessage" + event.gpsLatitude + " " + event.gpsLongitude)
        val latLng = LatLng(event.gpsLatitude, event.gpsLongitude)
        carlatlong = latLng
        // Draws only on the first position once the geofence is known; later positions wait for
        // the next showCircle call, such as a range change. If the geofence arrives later, its
        // button check redraws with this position when the radius matches a button.
        if (mMarker == null && valetResponse != null) {
            carcurrent =
                LatLng(valetResponse!!.center!!.latitude!!, valetResponse!!.center!!.longitude!!)
            showCircle()
        }
    }

    /**
     * Reply to the save: returns to the dashboard like the other exits.
     */
    @Subscribe
    fun getMessage(event: NewValetModeResponse) {
        AppUtil.dismissDialog()
        showToast(this, "Valet mode updated successfully")
        val locIntent = Intent(this@ValetModeActivity, DashboardActivity::class.java)
        locIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        locIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(locIntent)
        finish()
    }

    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        Log.e("--- ", "Lock Screen Received response from Broadcast : " + event.get())

        AppUtil.showinternetConnectionStatus(
            event.get(),
            R.id.connectivity_status,
            connectivity_status, container,
            600L
        )
    }
}
