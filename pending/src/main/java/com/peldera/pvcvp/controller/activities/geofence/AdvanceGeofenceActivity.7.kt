package com.peldera.pvcvp.controller.activities.geofence

import android.annotation.SuppressLint
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.geofence.CreateGeoFenceResponse
import com.peldera.pvcvp.model.geofence.MapPolygonData
import com.peldera.pvcvp.services.VehicleService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.CustomCallback
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.warkiz.tickseekbar.TickSeekBar
import kotlinx.android.synthetic.main.activity_advance_geofence.*
import java.util.ArrayList

class AdvanceGeofenceActivity : BusBaseActivity(), OnMapReadyCallback,
        LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    internal lateinit var mMap: GoogleMap
    private val MY_PERMISSIONS_REQUEST_LOCATION = 0
    private val REQUEST_LOCATION = 0
    var mGoogleApiClient: GoogleApiClient? = null
    lateinit var mLocationRequest: LocationRequest
    private var userLat = 0.0
    private var userLong = 0.0
    var selectedLat = 0.0
    var selectedLong = 0.0
    private var kms = 0.0
    private lateinit var userAdd: String
    lateinit var parentProductLine: String
    lateinit var polygonDataList: ArrayList<MapPolygonData>
    private var isEdit = false
    private var tickbar: TickSeekBar? = null
    private var createGeoFenceResponse: CreateGeoFenceResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advance_geofence)

        val mapFragment = supportFragmentManager
                .findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
        AppUtil.remoteCommandStatusWithProgress(this, findViewById(R.id.connection_progressbar))

        // The radius bar runs from 1 to GEO_FENCE_MAX and starts at 1.
        tickbar = TickSeekBar.with(this)
                .max(AppConstants.GEO_FENCE_MAX)
                .min(1F)
                .progress(1F)
                .thumbColorStateList(resources.getColorStateList(R.color.colorWhite))
                .thumbSize(20)
                .trackProgressColor(resources.getColor(R.color.lock_screen_DTE_color))
                .trackProgressSize(10)
                .trackBackgroundColor(resources.getColor(R.color.quick_link_selected))
                .trackBackgroundSize(10)
                .thumbTextPosition(2)
                .thumbTextColor(resources.getColor(R.color.colorWhite))
                .build()

        tickbar!!.customTickTexts(arrayOf("Text"))
        tickbar!!.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )

        // Throws if no parent product line has been stored.
        val parentProductLine = SPUtil.getString(this, getString(R.string.spVehicleParentProductLine))!!
        this.parentProductLine = parentProductLine
        linGeoFenceRadiusSeekbar.addView(tickbar)



        isEdit = intent.getBooleanExtra(AppConstants.INTENT_VIEW_GEO_FLAG, false)

        if (isEdit) {
            AppUtil.showDialog(this , "Loading geofence..")
            // When the edit flag is set the extra must be present, since every read below uses !!
            // on it.
            createGeoFenceResponse = intent.getParcelableExtra(AppConstants.INTENT_VIEW_GEO)
            if (createGeoFenceResponse!!.radius != null) {
                // The radius is divided by 1000 to get kms, so 2500.0 becomes 2.5; a null radius
                // leaves kms at 0.0.
                kms = createGeoFenceResponse!!.radius!! / 1000
            }
            // A stored center marks a location-based fence and selects the location option;
            // without one the route option is selected instead.
            if (createGeoFenceResponse!!.center != null) {
                rbLocation.isChecked = true
                // Throws if the center is present but its latitude or longitude is null.
                selectedLat = createGeoFenceResponse!!.center!!.latitude!!
                selectedLong = createGeoFenceResponse!!.center!!.longitude!!
            } else {
                rbRoute.isChecked = true
            }
            sw_geo_fence_on_off.isChecked = createGeoFenceResponse!!.isActive
            // An existing fence can be saved at once, so the button starts enabled.
            btnRouteSetGeoFenceOn.text = "Set GeoFence"
            btnRouteSetGeoFenceOn.isEnabled = true
        } else {
            AppUtil.showDialog(this , "Searching your car..")
        }
        setListener()
    }

    @SuppressLint("MissingPermission")
    override fun onConnected(bundle: Bundle?) {
        mLocationRequest = LocationRequest()
        // Both intervals are 1000 ms, but the first fix stops further updates anyway.
        mLocationRequest.interval = 1000
        mLocationRequest.fastestInterval = 1000
        mLocationRequest.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        val builder = LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest)
        // Always-show makes the settings dialog appear without the option to dismiss it
        // permanently.
        builder.setAlwaysShow(true)
        val result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build())
        result.setResultCallback(object : ResultCallback<LocationSettingsResult> {
            override fun onResult(result: LocationSettingsResult) {
                val status = result.status
                // Updates start only once settings are satisfied; when they need resolving, the
                // system dialog is shown and its result returns under REQUEST_LOCATION.
                when (status.statusCode) {
                    LocationSettingsStatusCodes.SUCCESS -> {
                        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this@AdvanceGeofenceActivity)
                    }
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED ->
                        try {
                            status.startResolutionForResult(this@AdvanceGeofenceActivity, REQUEST_LOCATION)
                        } catch (e: IntentSender.SendIntentException) {
                        }
                }
            }
        })
    }

    override fun onLocationChanged(location: Location?) {
        val latLong = LatLng(location!!.latitude, location.longitude)
        userLat = latLong.latitude
        userLong = latLong.longitude
        // The address arrives through a callback, so userAdd stays uninitialised until onSuccess
        // runs, and reading it before then throws.
        AppUtil.getCompleteAddressString(this, userLat, userLong, object : CustomCallback{
            override fun onSuccess(value: String) {
                userAdd = value
            }
        })

        if (mGoogleApiClient != null) {
            // Updates are removed after the first fix, so only one position is ever taken per
            // request.
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this)
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        buildGoogleApiClient()
        mMap.isMyLocationEnabled = true
        mMap.uiSettings.isMapToolbarEnabled = false
        mMap.uiSettings.isMyLocationButtonEnabled = false

        if (isEdit) {
            // Editing dismisses the loading dialog once the map is ready, while creating keeps
            // "Searching your car.." showing here.
            AppUtil.dismissDialog()
            val vid = SPUtil.getString(this, getString(R.string.spVid))!!
            if (AppUtil.isConnected) {
                VehicleService().callVehicleStateAPI(this, vid)
            } else {
                // The offline banner is shown only if it is hidden now, so it is not shown twice.
                if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                    AppUtil.showinternetConnectionStatus(AppUtil.isConnected, 2131362152, findViewById(R.id.connectivity_status), findViewById(R.id.root_container), 600L)
                }
            }
        } else {
            // Creating a fence shows the set-geofence panel and hides the bottom bar.
            lin_set_geofence.visibility = View.VISIBLE
            linBottom.visibility = View.GONE
            val vid = SPUtil.getString(this, getString(R.string.spVid))!!
            if (AppUtil.isConnected) {
                VehicleService().callVehicleStateAPI(this, vid)
            } else {
                if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                    AppUtil.showinternetConnectionStatus(AppUtil.isConnected, 2131362152, findViewById(R.id.connectivity_status), findViewById(R.id.root_container), 600L)
                }
            }
        }

        // Fine location must be granted before the client is built and the my-location layer is
        // enabled; otherwise permission is requested.
        if (ContextCompat.checkSelfPermission(this,
                        android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            buildGoogleApiClient()
            mMap!!.isMyLocationEnabled = true
            mMap!!.uiSettings.isMapToolbarEnabled = false
            mMap!!.uiSettings.isMyLocationButtonEnabled = false
        } else {
            checkLocationPermission()
        }

    }
    override fun onPause() {
        super.onPause()
        // endTime must be set before the time spent is computed under "GEOFENCE_Screen", paired
        // with startTime from onStart.
        AppConstants.endTime = System.currentTimeMillis()
        AppUtil.getTimeSpentOnScreen("GEOFENCE_Screen");
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_LOCATION -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this,
                                    android.Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        buildGoogleApiClient()
                        mMap!!.isMyLocationEnabled = true
                    }
                } else {
                    // On denial the loading dialog is dismissed so it does not stay on screen.
                    AppUtil.dismissDialog()
                    showToast(this, resources.getString(R.string.location_permission_denied))
                }
                return
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // The banner is toggled only when its visibility disagrees with the connection state:
        // hidden when back online, shown when offline.
        if (AppUtil.isConnected) {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected, 2131362152, findViewById(R.id.connectivity_status), findViewById(R.id.root_container), 600L)
            }
        } else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected, 2131362152, findViewById(R.id.connectivity_status), findViewById(R.id.root_container), 600L)
            }
        }
    }
    override fun onStart() {
        super.onStart()
        AppConstants.startTime = System.currentTimeMillis();
        Log.e("startTime", AppConstants.startTime.toString())
    }

}
