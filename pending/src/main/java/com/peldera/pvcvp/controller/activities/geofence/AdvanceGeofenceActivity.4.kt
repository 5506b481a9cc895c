package com.peldera.pvcvp.controller.activities.geofence

import android.content.Intent
import android.os.Handler
import android.view.View
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.geofence.CreateAdvanceGeoFenceBody
import com.peldera.pvcvp.api.body.geofence.CustomLatLong
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.model.geofence.CreateGeoFenceResponse
import com.peldera.pvcvp.services.GeoFenceService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import kotlinx.android.synthetic.main.activity_advance_geofence.*

class AdvanceGeofenceActivity : BusBaseActivity(), OnMapReadyCallback, LocationListener,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {

    private lateinit var mMap: GoogleMap
    private var sourceLat = 0.0
    private var sourceLong = 0.0
    private var destLat = 0.0
    private var destLong = 0.0
    private var selectedLat = 0.0
    private var selectedLong = 0.0
    private var carLat = 0.0
    private var carLong = 0.0
    private var userLat = 0.0
    private var userLong = 0.0

    // Every picker launch uses this same request code, whether it is for the source, the
    // destination or a single location.
    private val RESULT_CODE = 0
    private var selectedAdd: String = ""
    private var sourceAdd: String = ""

    private var kms = 0.0

    private var carAdd: String = ""
    private var userAdd: String = ""
    private var parentProductLine: String = ""

    // When this is true, createGeoFenceResponse must be non-null, because the save and location
    // handlers dereference it with !!.
    var isEdit: Boolean = false
    var createGeoFenceResponse: CreateGeoFenceResponse? = null
    private var inOutValue: String = ""

    private fun setListener() {
        iv_back.setOnClickListener{
            AnalyticsConstants.trackAnalyticsClickEvent(AnalyticsConstants.SCREEN_GEOFENCE,AnalyticsConstants.CLICK_GEOFENCE_BTN_BACK_FROM_ADVANCED,AnalyticsConstants.SCREEN_GEOFENCE)
            super.onBackPressed()
        }
        et_source.setOnClickListener{
            AnalyticsConstants.trackAnalyticsClickEvent(AnalyticsConstants.SCREEN_GEOFENCE,AnalyticsConstants.CLICK_GEOFENCE_EDT_SOURCE,AnalyticsConstants.SCREEN_GEOFENCE)
            val intent = Intent(this, AdvanceSelectGeofenceLocationActivity::class.java)
            // The source picker only opens once the car's address is known, since it is handed the
            // car position as a reference point.
            if (carAdd.isNotEmpty()) {
                intent.putExtra(AppConstants.LOCATIONFOR, AppConstants.SOURCE_LOCATION_INTENT)
                intent.putExtra(AppConstants.CARLAT, carLat)
                intent.putExtra(AppConstants.CARLONG, carLong)
                intent.putExtra(AppConstants.CARADD, carAdd)
                intent.putExtra(AppConstants.USERLAT, userLat)
                intent.putExtra(AppConstants.USERLONG, userLong)
                intent.putExtra(AppConstants.USERADD, userAdd)
                startActivityForResult(intent, RESULT_CODE)
            } else {
                showToast(getString(R.string.car_location_error))
            }
        }

        btnGeoFenceSettings.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent(AnalyticsConstants.SCREEN_GEOFENCE,AnalyticsConstants.CLICK_GEOFENCE_BTN_GEOFENCE_SETTINGS,AnalyticsConstants.SCREEN_GEOFENCE)
            // The button is disabled so repeated taps cannot start overlapping animations. It is
            // handed to expandWithView once the delayed step runs.
            closeSettings.isEnabled = false
            val mAnimationSlide = lin_set_geofence
            collapse(mAnimationSlide)

            // The 100 ms delay lets the settings panel start collapsing before the bottom panel
            // expands.
            Handler().postDelayed({
                val mAnimationSlide = linBottom
                expandWithView(mAnimationSlide,closeSettings)
            }, 100)


        }
        btn_save_location_settings.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen","location_save_settings","Geofence")
            if (AppUtil.isConnected()) {
                if (isEdit) {
                    AppUtil.showDialog(this, "Updating geofence..")
                    val body= CreateAdvanceGeoFenceBody()
                    body.geofenceType = inOutValue
                    val centerLatLong = CustomLatLong()
                    centerLatLong.latitude = selectedLat
                    centerLatLong.longitude = selectedLong
                    body.center = centerLatLong
                    body.centerAddress = selectedAdd
                    // The stored value is in kilometres and the API takes metres, so 2.5 km is
                    // sent as a radius of 2500.0.
                    body.radius = kms * 1000
                    // The vehicle id comes from shared preferences, and the !! throws if it was
                    // never stored.
                    body.vehicleId = SPUtil.getString(this, getString(R.string.spVid))!!
                    // An edit keeps the geofence's current active flag rather than switching it
                    // on. This needs createGeoFenceResponse to be set whenever isEdit is true, or
                    // the !! throws.
                    body.active = createGeoFenceResponse!!.isActive
                    body.feature = AppConstants.GEOFENCE_TYPE
                    GeoFenceService().callUpdateGeoFenceAPI(this,body,createGeoFenceResponse!!.id)
                }
                else
                {
                    AppUtil.showDialog(this, "Creating geofence..")
                    val body= CreateAdvanceGeoFenceBody()
                    body.geofenceType = inOutValue
                    val centerLatLong = CustomLatLong()
                    centerLatLong.latitude = selectedLat
                    centerLatLong.longitude = selectedLong
                    body.center = centerLatLong
                    body.centerAddress = selectedAdd
                    // This is the same kilometre to metre conversion as the update branch, for
                    // example 1.0 km becomes 1000.0.
                    body.radius = kms * 1000
                    body.vehicleId = SPUtil.getString(this, getString(R.string.spVid))!!
                    body.active = true
                    body.feature = AppConstants.GEOFENCE_TYPE
                    GeoFenceService().callCreateGeoFenceAPI(this,body)
                }
            } else {
                // The connectivity banner is only shown when it is currently hidden, so repeated
                // taps while offline do not show it again.
                if(connectivity_status.visibility== View.GONE){
                    val connectivityStatus = AppUtil.isConnected()
                    AppUtil.showinternetConnectionStatus(connectivityStatus,R.id.connectivity_status,connectivity_status,root_container,600)
                }
            }
        }
        btn_route_submit.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent(AnalyticsConstants.SCREEN_GEOFENCE,AnalyticsConstants.CLICK_BTN_SUBMIT_DEST_LOCATION,AnalyticsConstants.SCREEN_GEOFENCE)
            btnRouteSettingsRadioDoor.isChecked =true
            val mAnimationSlide = lin_route_settings
            collapse(mAnimationSlide)
            Handler().postDelayed({
                expandWithView(lin_route_bottom,ivRouteCLose)
            }, 100)

        }
        cancel.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen","cancel","Geofence")
            // CLEAR_TOP together with NEW_TASK returns to the dashboard and drops the geofence
            // screens above it from the back stack.
            val intent = Intent(this, DashboardActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        }

        et_destination.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen","route_select_destination","Geofence")
            if(rbRoute.isChecked){
                // In route mode a destination can only be chosen after a source has been picked.
                if(sourceAdd.isNotEmpty()){
                    val intent = Intent(this, AdvanceSelectGeofenceLocationActivity::class.java)
                    intent.putExtra("LOCATIONFOR", AppConstants.DEST_LOCATION_INTENT)
                    intent.putExtra("CARLAT", carLat)
                    intent.putExtra("CARLONG", carLong)
                    intent.putExtra("CARADD", carAdd)
                    intent.putExtra("USERLAT", userLat)
                    intent.putExtra("USERLONG", userLong)
                    intent.putExtra("USERADD", userAdd)
                    startActivityForResult(intent, RESULT_CODE)
                }else{
                    showToast(getString(R.string.select_source_location_first))
                }

            }else{
                val intent = Intent(this, AdvanceSelectGeofenceLocationActivity::class.java)
                intent.putExtra("LOCATIONFOR", AppConstants.LOCATION_INTENT)
                intent.putExtra("CARLAT", carLat)
                intent.putExtra("CARLONG", carLong)
                intent.putExtra("CARADD", carAdd)
                intent.putExtra("USERLAT", userLat)
                intent.putExtra("USERLONG", userLong)
                intent.putExtra("USERADD", userAdd)
                startActivityForResult(intent, RESULT_CODE)
            }
        }

        // This does the same collapse-then-expand as the settings button, without the analytics
        // event.
        closeSettings.setOnClickListener {
            closeSettings.isEnabled = false
            val mAnimationSlide = lin_set_geofence
            collapse(mAnimationSlide)
            Handler().postDelayed({
                val mAnimationSlide = linBottom
                expandWithView(mAnimationSlide,closeSettings)

            }, 100)
        }

        // This reverses the close action by collapsing the bottom panel and expanding the settings
        // panel after the same 100 ms delay.
        showView.setOnClickListener {
            showView.isEnabled = false
            val mAnimationSlide = linBottom
            collapse(mAnimationSlide)
            Handler().postDelayed({
                val mAnimationSlide = lin_set_geofence
                expandWithView(mAnimationSlide,showView)

            }, 100)

        }

        radioGroupMap.setOnCheckedChangeListener{ group, checkedId -> when (checkedId) {
            R.id.rbLocation -> {
                AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen","location","Geofence")
                if(isEdit){
                    // A null center address is treated as empty, so the single check below covers
                    // both cases.
                    if(createGeoFenceResponse!!.centerAddress!=null){
                        selectedAdd = createGeoFenceResponse!!.centerAddress!!
                    }else{
                        selectedAdd = ""
                    }
                    // The edit has no saved center, so every panel is hidden and the radius is
                    // reset to 0. The map is also cleared so that no earlier circle stays visible.
                    if(selectedAdd.isEmpty()){
                        selectedAdd = getString(R.string.select_location)
                        lin_location_bottom.visibility = View.GONE
                        lin_set_geofence.visibility = View.GONE
                        linBottom.visibility = View.GONE
                        lin_route_bottom.visibility = View.GONE
                        linRoute.visibility = View.GONE
                        kms = 0.0
                        mMap.clear()
                    }else{
                        linRoute.visibility = View.GONE
                        lin_route_bottom.visibility = View.GONE
                        lin_set_geofence.visibility = View.GONE
                        lin_location_bottom.visibility = View.VISIBLE
                        val mAnimationSlide = linBottom
                        expand(mAnimationSlide)
                        showCircle()
                    }
                    et_destination.setText(selectedAdd)
                }else {
                    et_destination.text = getString(R.string.select_location)
                    lin_location_bottom.visibility = View.VISIBLE
                    lin_set_geofence.visibility = View.GONE
                    linBottom.visibility = View.VISIBLE
                    linRoute.visibility = View.GONE
                    lin_route_bottom.visibility = View.GONE
                }
            }
            R.id.rbRoute -> {
                AnalyticsConstants.trackAnalyticsClickEvent("GEOFENCE_Screen","route","Geofence")
                // The map is cleared first so that a circle from location mode does not remain
                // under the route. It also needs onMapReady to have set mMap, because reading a
                // lateinit before it is assigned throws.
                mMap.clear()
                lin_set_geofence.visibility = View.GONE
                linBottom.visibility = View.GONE
                lin_location_bottom.visibility = View.GONE
                if(lin_route_bottom.visibility==View.VISIBLE){

                }else{

                }
                val mAnimationSlide = lin_set_geofence
                collapse(mAnimationSlide)
                val mAnimationSlide1 = linBottom
                collapse(mAnimationSlide1)
                et_source.text = getString(R.string.select_source_location)
                et_destination.text = getString(R.string.select_destination_location)

                // The route panel only expands after both location panels have been collapsed.
                val mAnimationSlide2 = linRoute
                expand(mAnimationSlide2)

                // Car marker icon depends on the vehicle's product line
                when (parentProductLine.toLowerCase()){
                    "safari" -> {
                        val markerOptions = MarkerOptions()
                        markerOptions.position(LatLng(carLat, carLong))
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.gravitas_marker))
                        markerOptions.title(carAdd)
                        mMap.addMarker(markerOptions)
                    }
                    "harrier" -> {
                        val markerOptions = MarkerOptions()
                        markerOptions.position(LatLng(carLat, carLong))
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.harrier_marker))
                        markerOptions.title(carAdd)
                        mMap.addMarker(markerOptions)
                    }
                    "punch" -> {
                        val markerOptions = MarkerOptions()
                        markerOptions.position(LatLng(carLat, carLong))
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.hbx_marker))
                        markerOptions.title(carAdd)
                        mMap.addMarker(markerOptions)
                    }
                    "altroz" -> {
                        val markerOptions = MarkerOptions()
                        markerOptions.position(LatLng(carLat, carLong))
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.altroz_marker))
                        markerOptions.title(carAdd)
                        mMap.addMarker(markerOptions)
                    }
                    else -> {
                        val markerOptions = MarkerOptions()
                        markerOptions.position(LatLng(carLat, carLong))
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car_marker))
                        markerOptions.title(carAdd)
                        mMap.addMarker(markerOptions)
                    }
                }
                // An edit that has a saved polygon is redrawn as a route. Without a polygon, the
                // source and destination coordinates are zeroed so that stale values are not
                // reused.
                if(isEdit){
                    if(createGeoFenceResponse!!.polygon!=null){
                        showRouteGeofence()
                    }else{
                        sourceLat = 0.0
                        sourceLong = 0.0
                        destLat = 0.0
                        destLong = 0.0
                    }
                }
            }
        } }

        ivRouteCLose.setOnClickListener {
            // The close button is disabled while its panel animates, and it is passed to
            // expandWithView after the delay.
            ivRouteCLose.isEnabled = false
            val mAnimationSlide = lin_route_bottom
            collapse(mAnimationSlide)

            Handler().postDelayed({
                val mAnimationSlide = lin_route_settings
                expandWithView(mAnimationSlide,ivRouteCLose)
            }, 100)
        }
        // Each option records the entry, exit or no-geofence type that is sent on save, and then
        // redraws the route geofence.
        btnRouteSettingsRadioDoor.setOnCheckedChangeListener{ group, checkedId -> when (checkedId) {
            R.id.btn_route_settings_entry -> {
                inOutValue = GeofenceType.IN.value
                showRouteGeofence()
            }
            R.id.btn_route_settings_exit -> {
                inOutValue = GeofenceType.OUT.value
                showRouteGeofence()

            }
            R.id.btnRouteSettingsNoDoor -> {
                inOutValue = GeofenceType.NO_GEOFENCE.value
                showRouteGeofence()
            }
        } }

    }


}
