package com.peldera.pvcvp.controller.activities.geofence

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.model.geofence.CreateGeoFenceResponse
import com.peldera.pvcvp.model.streaming.VehicleStateResponse
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.CustomCallback
import com.peldera.pvcvp.utils.GMapV2DirectionAsyncTask
import com.peldera.pvcvp.utils.dialog.MultipleCustomDialog
import com.peldera.pvcvp.utils.showToast
import kotlinx.android.synthetic.main.activity_advance_geofence.*
import org.greenrobot.eventbus.Subscribe

class AdvanceGeofenceActivity : BusBaseActivity(), OnMapReadyCallback,
        LocationListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener{

    var createGeoFenceResponse : CreateGeoFenceResponse? = null

    var isEdit : Boolean = false

    var sourceLat: Double = 0.0
    var sourceLong: Double = 0.0
    private var destLat: Double = 0.0
    private var destLong: Double = 0.0

    private var carLat: Double = 0.0
    private var carLong: Double = 0.0

    private var selectedLat: Double = 0.0
    private var selectedLong: Double = 0.0

    private var kms: Double = 0.0

    lateinit var mMap: GoogleMap
    private var locationAddress: String = ""
    private var mGoogleApiClient: GoogleApiClient? = null

    private val REQUEST_LOCATION: Int

    private val RESULT_CODE: Int

    private var carAdd: String
    private var sourceAdd: String
    private var destAdd: String
    private var selectedAdd: String
    private var parentProductLine: String

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_LOCATION) {
            if (resultCode == RESULT_CANCELED) {
                AppUtil.dismissDialog()
                MultipleCustomDialog(this,
                        "Permission denied",
                        "Without this permission the app is unable to get location for geofence. Are you sure want to deny this permission?",
                        "Retry", "No,Thanks",
                        { d ->
                            d.dismiss()
                            // Restarts this screen to retry the permission flow; both transitions
                            // are overridden so the restart shows no animation.
                            val intent = Intent(this, AdvanceGeofenceActivity::class.java)
                            overridePendingTransition(R.anim.no_animation, R.anim.no_animation)
                            finish()
                            startActivity(intent)
                            overridePendingTransition(R.anim.no_animation, R.anim.no_animation)
                        }, { d ->
                    d.dismiss()
                    finish()
                })
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Location updates start only when the request was not cancelled and fine location
                // is granted.
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this)
            }
        } else if (requestCode == RESULT_CODE && resultCode == Activity.RESULT_OK) {
            val locationFor = data?.getIntExtra(AppConstants.INTENT_LOCATION_FOR, 0.toInt())
            // The returned intent must carry lat, long and address strings; a missing one throws
            // here, and a lat or long that is not numeric throws where it is converted below.
            val latIntent = data?.getStringExtra(AppConstants.INTENT_LAT)!!
            val longIntent = data.getStringExtra(AppConstants.INTENT_LONG)!!
            locationAddress = data.getStringExtra(AppConstants.INTENT_ADDRESS)!!

            Log.e("latIntent", latIntent)
            Log.e("longIntent", longIntent)
            Log.e("addressIntent", locationAddress)
            if (locationFor != null && locationFor == AppConstants.LOCATION_INTENT) {
                selectedLat = latIntent.toDouble()
                selectedLong = longIntent.toDouble()
                selectedAdd = locationAddress
                et_destination.text = selectedAdd
                showCircle()
                expand(lin_set_geofence)
                lin_location_bottom.visibility = View.VISIBLE
                lin_set_geofence.visibility = View.VISIBLE
                linBottom.visibility = View.GONE
                linRoute.visibility = View.GONE


                lin_set_geofence.visibility = View.VISIBLE
                linBottom.visibility = View.GONE
                validate()
            } else if (locationFor != null && locationFor == AppConstants.SOURCE_LOCATION_INTENT) {
                mMap.clear()
                // A zero destination counts as unset, so the check applies only once a destination
                // exists; a source equal to the destination is rejected and the picked values are
                // dropped.
                if ((destLat != 0.0 && destLong != 0.0) && (destLat == latIntent.toDouble() && destLong == longIntent.toDouble())){
                    showToast(this, getString(R.string.destination_validation))
                }else{

                    lin_set_geofence.visibility = View.GONE
                    linBottom.visibility = View.GONE
                    lin_location_bottom.visibility = View.GONE
                    lin_route_bottom.visibility
                    collapse(lin_set_geofence)
                    collapse(linBottom)
                    expand(linRoute)

                    sourceLat = latIntent.toDouble()
                    sourceLong = longIntent.toDouble()
                    sourceAdd = locationAddress
                    et_source.text = sourceAdd
                    viewRouteGeoFence(true)
                    // The button turns on only once both source and destination addresses are
                    // non-empty.
                    if (sourceAdd.isNotEmpty() && destAdd.isNotEmpty()) {
                        btnRouteSetGeoFenceOn.text = "Set GeoFence"
                        btnRouteSetGeoFenceOn.isEnabled = true
                    }
                }
            } else if (locationFor != null && locationFor == AppConstants.DEST_LOCATION_INTENT) {
                mMap.clear()
                // Rejects a destination that equals the current source; the map is still cleared
                // above either way.
                if (sourceLat == latIntent.toDouble() && sourceLong == longIntent.toDouble()){
                    showToast(this, getString(R.string.destination_validation))
                }else{
                    destLat = latIntent.toDouble()
                    destLong = longIntent.toDouble()
                    destAdd = locationAddress
                    et_destination.text = destAdd
                    lin_location_bottom.visibility = View.GONE
                    lin_route_bottom.visibility = View.VISIBLE
                    lin_route_set_geofence.visibility = View.VISIBLE
                    viewRouteGeoFence(true)
                    if (sourceAdd.isNotEmpty() && destAdd.isNotEmpty()) {
                        btnRouteSetGeoFenceOn.text = "Set GeoFence"
                        btnRouteSetGeoFenceOn.isEnabled = true
                    }
                }

            }

        }
    }

    override fun onBackPressed() {
        val intent = Intent(this@AdvanceGeofenceActivity, DashboardActivity::class.java)
        // Returns to the dashboard, clearing activities above it rather than just popping this
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    // Enables the set button once a radius is chosen and an inside/outside option is checked
    private fun validate() {
        // Needs a positive radius and one of the inside/outside options; this only enables the
        // button and never disables it.
        if (kms > 0.0) {
            if (rbInSide.isChecked || rbOutSide!!.isChecked) {
                tvSetGeoFence.isEnabled = true
            }
        }
    }

    private fun viewRouteGeoFence(isNew: Boolean) {
        // Clears earlier markers and any drawn route so that redrawing does not stack duplicates.
        mMap.clear()
        // Matched in lower case; any product line not listed falls back to the generic car marker.
        val car = parentProductLine.toLowerCase()
        when (car) {
            "altroz" -> {
                mMap.addMarker(MarkerOptions().position(LatLng(carLat, carLong))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.altroz_marker)).title(carAdd))
            }
            "harrier" -> {
                mMap.addMarker(MarkerOptions().position(LatLng(carLat, carLong))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.harrier_marker)).title(carAdd))
            }
            "safari" -> {
                mMap.addMarker(MarkerOptions().position(LatLng(carLat, carLong))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.gravitas_marker)).title(carAdd))
            }
            "punch" -> {
                mMap.addMarker(MarkerOptions().position(LatLng(carLat, carLong))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.hbx_marker)).title(carAdd))
            }
            else -> {
                mMap.addMarker(MarkerOptions().position(LatLng(carLat, carLong))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car_marker)).title(carAdd))
            }
        }
        mMap.addMarker(MarkerOptions().position(LatLng(sourceLat, sourceLong))
                .icon(AppUtil.bitmapDescriptorFromVector(this@AdvanceGeofenceActivity, R.drawable.ic_source)))
        // The route runs from the current source to the destination; the source is read from the
        // fields, not passed in.
        drawRoute(LatLng(destLat, destLong), Color.BLACK, "driving", isNew)
        mMap.addMarker(MarkerOptions()
                .position(LatLng(destLat, destLong))
                .icon(AppUtil.bitmapDescriptorFromVector(this@AdvanceGeofenceActivity, R.drawable.ic_destination_trip)))

    }

    protected fun drawRoute(destPosition: LatLng, color: Int, mode: String, isNew: Boolean) {
        val asyncTask = RouteHandler(color, this, isNew, destPosition)
        GMapV2DirectionAsyncTask(asyncTask, LatLng(sourceLat, sourceLong), destPosition, mode, ArrayList<Double>())
                .getDistanceFromGoogle()
    }

    fun collapse(v: View) {
        val finalHeight = v.measuredHeight
        val anim = CollapseAnimation(v, finalHeight)
        // Duration grows with the layout height, e.g. height 200 gives 700 ms.
        anim.duration = (v.layoutParams.height + 500).toLong()
        v.startAnimation(anim)
    }

    fun expand(v: View) {
        // Measured first so the target height is known before the height is forced to 0.
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val targetHeight = v.measuredHeight
        // The set-geofence panel always expands; any other view toggles, collapsing when already
        // shown.
        if (v == lin_set_geofence) {
            // Starting from height 0 makes the panel grow from nothing instead of jumping to full
            // size.
            v.layoutParams.height = 0
            v.visibility = View.VISIBLE
            val expandAlertAnimation = ExpandAnimation(v, targetHeight)
            // Duration scales with the measured height, e.g. 300 px gives 800 ms.
            expandAlertAnimation.duration = (targetHeight + 500).toLong()
            v.startAnimation(expandAlertAnimation)
        } else {
            if (v.isShown)
                collapse(v)
            else {
                v.layoutParams.height = 0
                v.visibility = View.VISIBLE
                val tempAnim = ExpandHiddenAnimation(v, targetHeight)
                tempAnim.duration = (targetHeight + 500).toLong()
                v.startAnimation(tempAnim)
            }
        }
    }
    
    fun expandWithView(v: View, view: View) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val targetHeight = v.measuredHeight
        if (v.isShown)
            collapse(v)
        else {
            v.layoutParams.height = 0
            v.visibility = View.VISIBLE
            val expandWithViewAnimation = ExpandWithViewAnimation(v, targetHeight)
            val totalDuration = (targetHeight + 500).toLong()
            expandWithViewAnimation.duration = totalDuration
            v.startAnimation(expandWithViewAnimation)
            // The second view is handled only after the first expansion's full duration has
            // elapsed.
            Handler().postDelayed({ expandWithViewDelayed(view) }, totalDuration)
        }
    }

    @Subscribe
    fun getMessage(event: VehicleStateResponse) {
        AppUtil.dismissDialog()
        carLat = event.gpsLatitude
        carLong = event.gpsLongitude
        // carAdd changes only when this callback fires, so marker titles use whatever value it
        // holds at draw time.
        AppUtil.getCompleteAddressString(this,carLat,carLong,object : CustomCallback {
            override fun onSuccess(value: String) {
                carAdd = value
            }
        })
        // When creating (not editing) and the user has not picked an address, the selected point
        // follows the car's reported GPS position.
        if (!isEdit) {
            if (locationAddress == "") {
                selectedLat = event.gpsLatitude
                selectedLong = event.gpsLongitude
            }

        }
        // No existing geofence means a new circle; an existing one without a polygon is a location
        // geofence, otherwise a route geofence.
        if (createGeoFenceResponse == null) {
            showCircle()
        } else {
            if(createGeoFenceResponse!!.polygon == null) {
                showLocationGeofence()
            } else {
                showRouteGeofence()
            }
        }
    }


}
