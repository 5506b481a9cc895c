/*
 * Shows service stations near the vehicle's last stored position, either as a list sorted by
 * distance or as map markers, and opens a navigation screen for the chosen station. onCreate and
 * the view buttons ask ServiceStationService for stations around carsLatLon; the reply arrives on
 * the event bus, is filtered into list, and leads to getMapAsync. onMapReady stores the map and
 * asks VehicleService for the vehicle state, whose reply sets carcurrent and then draws markers or
 * fills the RecyclerView, depending on which container is visible. A GoogleApiClient is built only
 * after enabling the my-location layer throws a SecurityException while fine location is granted,
 * or once the permission is granted later; its settings check and permission requests come back
 * through onActivityResult and onRequestPermissionsResult. Screen time is recorded through the
 * shared startTime and endTime values.
 */
package com.peldera.pvcvp.controller.activities.servicestation

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants.Companion.DISTANCEKMS
import com.peldera.pvcvp.common.AppConstants.Companion.INTENT_ADDRESS
import com.peldera.pvcvp.common.AppConstants.Companion.INTENT_CUR_LAT
import com.peldera.pvcvp.common.AppConstants.Companion.INTENT_CUR_LONG
import com.peldera.pvcvp.common.AppConstants.Companion.INTENT_DISTANCE
import com.peldera.pvcvp.common.AppConstants.Companion.INTENT_DURATION
import com.peldera.pvcvp.common.AppConstants.Companion.INTENT_LAT
import com.peldera.pvcvp.common.AppConstants.Companion.INTENT_LONG
import com.peldera.pvcvp.common.AppConstants.Companion.INTENT_NUMBER
import com.peldera.pvcvp.common.AppConstants.Companion.INTENT_PLACE_NAME
import com.peldera.pvcvp.common.AppConstants.Companion.NOOFROWS
import com.peldera.pvcvp.common.AppConstants.Companion.endTime
import com.peldera.pvcvp.common.AppConstants.Companion.startTime
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.controller.adapters.ServiceStationAdapter
import com.peldera.pvcvp.listeners.RecyclerViewItemClickListener
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.servicestation.ServiceStationDetails
import com.peldera.pvcvp.model.servicestation.ServiceStationResponse
import com.peldera.pvcvp.model.streaming.VehicleStateResponse
import com.peldera.pvcvp.services.ServiceStationService
import com.peldera.pvcvp.services.VehicleService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.dialog.MultipleCustomDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.utils.showToast
import kotlinx.android.synthetic.main.activity_service_station.*
import org.greenrobot.eventbus.Subscribe
import java.util.Collections
import java.util.Locale

class ServiceStationActivity : BusBaseActivity(), OnMapReadyCallback, LocationListener,
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code for the location settings resolution started in onConnected; its answer comes
     * back in onActivityResult, not in onRequestPermissionsResult.
     */
    private val REQUEST_LOCATION = 199
    /**
     * Stations currently shown, replaced on every ServiceStationResponse. The same instance feeds
     * the adapter, gets sorted in place by setRecyclerView, and is indexed by the marker tags set
     * in drawMarkers.
     */
    var list: ArrayList<ServiceStationDetails> = ArrayList<ServiceStationDetails>()

    private var myAdapter: ServiceStationAdapter? = null
    /**
     * Built in drawMarkers: the car marker first, then one marker per station. Only used there to
     * compute the camera bounds.
     */
    lateinit var markers: ArrayList<Marker>
    private lateinit var mMap: GoogleMap
    /**
     * Query origin for station requests, read from the stored last coordinates in onCreate. It is
     * set only when both stored values are non-zero, and the click handlers dereference it under
     * the same check.
     */
    var carsLatLon: LatLng? = null
    lateinit var mLocationRequest: LocationRequest
    var mGoogleApiClient: GoogleApiClient? = null
    private var mMarker: Marker? = null
    /**
     * Vehicle GPS position from the latest VehicleStateResponse. It places the car marker and is
     * passed as the start point to ServiceStationNavigationActivity, so navigation needs a vehicle
     * state reply first.
     */
    private var carcurrent: LatLng? = null
    /**
     * Assigned to this in onCreate; every context!! before that point would throw.
     */
    private var context: Context? = null
    var parentProductLine = ""
    /**
     * Request code for the runtime fine location permission, routed to onRequestPermissionsResult.
     */
    private val MY_PERMISSIONS_REQUEST_LOCATION = 99


    /**
     * Does nothing when fine location is already granted. Otherwise it asks for it, first showing
     * an explanation dialog when the platform reports that a rationale should be shown; either
     * path ends in onRequestPermissionsResult with MY_PERMISSIONS_REQUEST_LOCATION.
     */
    private fun checkLocationPermission() {

        if (ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    context!! as Activity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                AlertDialog.Builder(context!!)
                    .setTitle("Location Permission Needed")
                    .setMessage("This app needs the Location permission, please accept to use location functionality")
                    .setPositiveButton(
                        "OK"
                    ) { dialog, which ->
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
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(
                    context!! as Activity,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    MY_PERMISSIONS_REQUEST_LOCATION
                )
            }
        }
    }


    /**
     * Needs mMap from onMapReady and a non-null carcurrent, which the vehicle state handler sets
     * just before calling here. The car marker gets no title, which is how the marker tap handler
     * tells it apart from station markers.
     */
    private fun drawMarkers() {
        // reset the marker list and clear the map
        AppUtil.dismissDialog()
        markers = ArrayList()
        mMap.clear()

        val carMarkerOptions = MarkerOptions()
        carMarkerOptions.position(carcurrent!!)
        // The stored product line, lowercased with the default locale, picks the car icon; any
        // other value, including an empty one, gets the generic car marker.
        when(parentProductLine.lowercase(Locale.getDefault())){
            "altroz" -> carMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.altroz_marker))
            "punch" -> carMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.hbx_marker))
            "safari" -> carMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.gravitas_marker))
            "harrier" -> carMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.harrier_marker))
            else -> carMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car_marker))
        }
        // The car marker goes in first, so markers is never empty and the bounds builder below
        // always has at least one point.
        markers.add(mMap.addMarker(carMarkerOptions)!!)

        var i = 0
        for (serviceStationDetails in list!!) {
            val latLng = LatLng(serviceStationDetails.latitude, serviceStationDetails.longitude)

            val markerOptions = MarkerOptions()
            markerOptions.position(latLng)
            markerOptions.title(serviceStationDetails.name)
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_service_station))
            val marker = mMap.addMarker(markerOptions)
            // The tag is the station's index in list at drawing time. Taps look the station up by
            // this tag, so stations sharing a name stay apart.
            marker!!.tag = i++
            markers.add(marker!!)
        }


        // The bounds cover the car and every station; with no stations they shrink to the car's
        // single point. The 30 is the padding in pixels around that box.
        val builder = LatLngBounds.builder()
        for (marker in markers) {
            builder.include(marker.position)
        }
        val cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 30)
        mMap.animateCamera(cu)

        // A tap on empty map only acts when the bottom sheet is visible, which closes the station
        // details.
        mMap.setOnMapClickListener {

            if (llServiceStationBottomSheet.visibility == View.VISIBLE)
            AppUtil.toggleView(llServiceStationBottomSheet)

        }

        // The car marker has no title and is skipped. For a station, the sheet is toggled first
        // when already open, so the toggle at the end of showBottomSheetDialog acts again with the
        // new station. Returning true consumes the tap, so the map's default info window and
        // camera move do not happen.
        mMap.setOnMarkerClickListener(GoogleMap.OnMarkerClickListener { marker ->

            AnalyticsConstants.trackAnalyticsClickEvent("Service_Station_Screen", "service_station_map_icon_click", "Service Station")
            if (marker.title != null) {
                // A tag that is not an Int, or an index past the end of list, yields null and the
                // tap is ignored.
                val details = (marker.tag as? Int)?.let { list.getOrNull(it) }
                if (details != null) {
                    if (llServiceStationBottomSheet.visibility == View.VISIBLE)
                        AppUtil.toggleView(llServiceStationBottomSheet)
                    showBottomSheetDialog(details)
                }
            }
            true
        })
    }
    /**
     * Fills the bottom sheet views with one station and wires its call and navigate actions, then
     * toggles the sheet. The views are looked up on every call, and the listeners are replaced
     * each time, so they always refer to the latest station.
     */
    private fun showBottomSheetDialog(serviceStationDetails: ServiceStationDetails) {

        val tvName = llServiceStationBottomSheet.findViewById<View>(R.id.tvName) as TextView
        val tvAddress = llServiceStationBottomSheet.findViewById<View>(R.id.tvAddress) as TextView
        val tvCall = llServiceStationBottomSheet.findViewById<View>(R.id.tvCall) as TextView
        val tvDuration: TextView = llServiceStationBottomSheet.findViewById<View>(R.id.tvDuration) as TextView
        val tvDistance: TextView = llServiceStationBottomSheet.findViewById<View>(R.id.tvDistance) as TextView
        val ivArrow: ImageView = llServiceStationBottomSheet.findViewById<View>(R.id.iv_arrow) as ImageView
        val llCall: LinearLayout = llServiceStationBottomSheet.findViewById<View>(R.id.llCall) as LinearLayout

        tvName.text = AppUtil.toTitleCase(serviceStationDetails.name)
        tvAddress.text = AppUtil.toTitleCase(serviceStationDetails.address1)
        val mobileNumber = serviceStationDetails.mobileNumber
        val contactNumber = serviceStationDetails.contactNumber

        // The mobile number wins over the contact number; a null or empty value counts as absent.
        // With neither, the call row is hidden.
        if (mobileNumber != null && mobileNumber != "") {
            llCall.visibility=View.VISIBLE
            tvCall.text = mobileNumber
        } else if (contactNumber != null && contactNumber != "") {
            llCall.visibility=View.VISIBLE
            tvCall.text = contactNumber
        }else{
            llCall.visibility=View.GONE
        }
        tvCall.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("Service_Station_Screen",
            "Call_service_station",
            "Service Station")

            // Dials whatever number the sheet currently shows, so the choice made above also
            // decides what is called.
            val number = tvCall.text
            if (number != "")
            AppUtil.callingIntent(this, number.toString())
        }
        tvDuration.text = serviceStationDetails.duration
        val convertKmFromMeters = serviceStationDetails.distanceFromLocation / 1000
        val distanceInKm = String.format(Locale.US, "%.1f", convertKmFromMeters)
        tvDistance.text = "(" + distanceInKm.toDouble() + " km)"


        ivArrow.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("Service_Station_Screen", "service_station_map_view_right_arrow_click", "Service Station")
            // Picks the number with the same rule as the call row: mobile first, then contact,
            // else an empty string.
            var numbers = ""
            val mobile = serviceStationDetails.mobileNumber
            val contact = serviceStationDetails.contactNumber
            if (mobile != null && mobile != "") {
                numbers = mobile
            } else if (contact != null && contact != "") {
                numbers = contact
            }
            val intent = Intent(

                this,
                ServiceStationNavigationActivity::class.java
            )
            // carcurrent must be set here; it comes from the vehicle state reply that precedes
            // drawMarkers.
            intent.putExtra(INTENT_CUR_LAT, carcurrent!!.latitude)
            intent.putExtra(INTENT_CUR_LONG, carcurrent!!.longitude)
            intent.putExtra(INTENT_LAT, serviceStationDetails.latitude)
            intent.putExtra(INTENT_LONG, serviceStationDetails.longitude)
            intent.putExtra(INTENT_ADDRESS, serviceStationDetails.address1)
            intent.putExtra(INTENT_PLACE_NAME, serviceStationDetails.name)
            intent.putExtra(INTENT_NUMBER, numbers)
            intent.putExtra(INTENT_DURATION, serviceStationDetails.duration)
            intent.putExtra(INTENT_DISTANCE, serviceStationDetails.distanceFromLocation)
            startActivity(intent)
        }
        AppUtil.toggleView(llServiceStationBottomSheet)
    }

    /**
     * Releases any earlier client first, so at most one client is held by this activity. connect
     * is asynchronous; success lands in onConnected.
     */
    @Synchronized
    protected fun buildGoogleApiClient() {
        releaseLocationClient()
        mGoogleApiClient = GoogleApiClient.Builder(context!!)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build()
        mGoogleApiClient!!.connect()
    }

    @Subscribe
    fun getMessage(e: ServiceStationResponse) {
        // The list is replaced on every response. Stations with a null name are dropped, because
        // a marker without a title is treated as the car marker. An empty response shows the no-records state and
        // never requests the map.
        list = ArrayList()
        // A non-empty response keeps the map button visible and asks for the map; the map callback
        // then fetches the vehicle state that finally renders the list or the markers. If every
        // station has a null name, list ends up empty but the map is still requested.
        if (e.serviceStationDetailsList.size > 0) {
            tvMapView.visibility = View.VISIBLE
            for (serviceStationDetails in e.serviceStationDetailsList) {
                if (serviceStationDetails.name != null) {
                    list!!.add(serviceStationDetails)
                }

            }
            // The layout must hold a SupportMapFragment with this id, or the cast throws.
            val fragment = supportFragmentManager.findFragmentById(R.id.ps_map_layout) as SupportMapFragment
            fragment.getMapAsync(this)
        } else {
            AppUtil.dismissDialog()
            rvServiceStation.visibility = View.GONE
            tvNoRecords.visibility = View.VISIBLE
            shimmer_layout.visibility = View.GONE
            shimmer_layout.stopShimmer()
            tvMapView.visibility = View.GONE
        }
    }

    /**
     * Marks the start of the visit; onPause sets endTime and reports the time spent through
     * AppUtil.
     */
    override fun onStart() {
        super.onStart()
        startTime = System.currentTimeMillis()
        Log.e("startTime", startTime.toString())
    }

    override fun onPause() {
        super.onPause()
        endTime = System.currentTimeMillis()
        AppUtil.getTimeSpentOnScreen("Service_Station_Screen")
    }

    /**
     * Shared handler for the list, map and back buttons, registered in setListeners.
     */
    private val mClick: View.OnClickListener = View.OnClickListener { v ->
        when (v.id) {
            R.id.tvListView -> {
                // Offline, the connectivity banner is shown only if it is not already showing, so
                // repeated taps do not stack it.
                if (AppUtil.isConnected()) {

                    val currentLat =
                        SPUtil.getString(context!!, getString(R.string.spLastLat))
                    val currentLong =
                        SPUtil.getString(context!!, getString(R.string.spLastLong))

                    if (currentLat!!.toDouble() != 0.0 && currentLong!!.toDouble() != 0.0) {
                        AnalyticsConstants.trackAnalyticsClickEvent(
                            "Service_Station_Screen",
                            "list_view",
                            "Service Station"
                        )
                        linListView.visibility = View.VISIBLE
                        linMapView.visibility = View.GONE

                        rvServiceStation.visibility = View.VISIBLE
                        tvNoRecords.visibility = View.GONE

                        // Starts a new station request from offset 0; its reply goes through
                        // getMessage(ServiceStationResponse) and the map callback before the list
                        // is rebuilt.
                        ServiceStationService().callGetServiceStationsAPINew(
                            this,
                            carsLatLon!!.latitude, carsLatLon!!.longitude, 0, NOOFROWS, DISTANCEKMS
                        )

                    }else{

                        AppUtil.dismissDialog()
                        shimmer_layout.visibility = View.GONE
                        shimmer_layout.stopShimmer()
                        rvServiceStation.visibility = View.GONE
                        tvNoRecords.visibility = View.VISIBLE

                    }
                } else if (connectivity_status.visibility == View.GONE) {
                    AppUtil.showinternetConnectionStatus(
                        AppUtil.isConnected(),
                        R.id.connectivity_status,
                        connectivity_status,
                        container,
                        600L
                    )
                }
            }



            // Switches between the two containers. Example: with the list visible, tListView is
            // true, so the map container is shown and the button text becomes "LIST VIEW", naming
            // the view a second tap returns to. Each switch also reloads stations with a loading
            // dialog.
            R.id.tvMapView -> {
                if (AppUtil.isConnected()) {
                    // Missing or unparsable stored coordinates fall back to 0.0 and lead to the
                    // empty state below.
                    val lat =
                        SPUtil.getString(context!!, getString(R.string.spLastLat))
                            ?.toDoubleOrNull() ?: 0.0
                    val lon =
                        SPUtil.getString(context!!, getString(R.string.spLastLong))
                            ?.toDoubleOrNull() ?: 0.0

                    if (lat != 0.0 && lon != 0.0) {

                        AnalyticsConstants.trackAnalyticsClickEvent(
                            "Service_Station_Screen",
                            "map_view",
                            "Service Station"
                        )
                        tvMapView.visibility = View.VISIBLE
                        val tListView = (linListView.visibility == View.VISIBLE)
                        tvMapView.text = if (tListView) "LIST VIEW" else "MAP VIEW"
                        linListView.visibility = if (tListView) View.GONE else View.VISIBLE
                        linMapView.visibility = if (tListView) View.VISIBLE else View.GONE
                        AppUtil.showDialogForCharging(this, "Loading...")
                        ServiceStationService().callGetServiceStationsAPINew(
                            this,
                            carsLatLon!!.latitude, carsLatLon!!.longitude, 0, NOOFROWS, DISTANCEKMS

                        )

                    } else {
                        AppUtil.dismissDialog()
                        shimmer_layout.visibility = View.GONE
                        shimmer_layout.stopShimmer()
                        rvServiceStation.visibility = View.GONE
                        tvNoRecords.visibility = View.VISIBLE
                        tvMapView.visibility = View.GONE
                    }
                } else if (connectivity_status.visibility == View.GONE) {
                    AppUtil.showinternetConnectionStatus(
                        AppUtil.isConnected(),
                        R.id.connectivity_status,
                        connectivity_status,
                        container,
                        600L
                    )
                }
            }
            R.id.toolbar_iv_back, R.id.iv_back -> {
                finish()
            }
        }
    }

    /**
     * Runs once the client connects. It asks for balanced-power updates every 1000 ms and checks
     * the device location settings, with setAlwaysShow forcing the settings dialog to be offered.
     * Success starts updates to this activity; when a resolution is needed the system dialog is
     * started and its outcome arrives in onActivityResult with REQUEST_LOCATION. Other status
     * codes start nothing.
     */
    @SuppressLint("MissingPermission")
    override fun onConnected(bundle: Bundle?) {
        mLocationRequest = LocationRequest()
        mLocationRequest.interval = 1000
        mLocationRequest.fastestInterval = 1000
        mLocationRequest.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY

        val builder: LocationSettingsRequest.Builder = LocationSettingsRequest.Builder()
            .addLocationRequest(mLocationRequest)
        builder.setAlwaysShow(true)
        LocationServices.SettingsApi.checkLocationSettings(
            mGoogleApiClient!!,
            builder.build()
        ).setResultCallback(object : ResultCallback<LocationSettingsResult> {
            override fun onResult(result: LocationSettingsResult) {
                val status: Status = result.status
                when (status.statusCode) {
                    LocationSettingsStatusCodes.SUCCESS -> LocationServices.FusedLocationApi.requestLocationUpdates(
                        mGoogleApiClient!!,
                        mLocationRequest,
                        this@ServiceStationActivity
                    )

                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                        status.startResolutionForResult(
                            this@ServiceStationActivity,
                            REQUEST_LOCATION
                        )
                    } catch (e: IntentSender.SendIntentException) {
                    }
                }
            }
        })
    }


    override fun onConnectionSuspended(p0: Int) {}
    override fun onConnectionFailed(p0: ConnectionResult) {}

    /**
     * Hands the current client to AppUtil and drops the reference, so later calls see null and
     * buildGoogleApiClient starts fresh.
     */
    private fun releaseLocationClient() {
        AppUtil.releaseLocationClient(mGoogleApiClient, this)
        mGoogleApiClient = null
    }

    /**
     * Releasing before super.onDestroy stops location callbacks from reaching a destroyed
     * activity.
     */
    override fun onDestroy() {
        releaseLocationClient()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the settings resolution from onConnected is handled here. Cancelling it offers a
        // retry, which requests the runtime permission, or leaves for DashboardActivity with
        // CLEAR_TOP and finishes this screen.
        if (requestCode == REQUEST_LOCATION) {
            if (resultCode == RESULT_CANCELED) {

                AppUtil.dismissDialog()

                MultipleCustomDialog(this,
                    "Permission denied",
                    "Without this permission the app is unable to get location for service stations direction. Are you sure want to deny this permission?",
                    "Retry", "No,Thanks",
                    {
                        it.dismiss()
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                            MY_PERMISSIONS_REQUEST_LOCATION
                        )
                    },
                    {
                        it.dismiss()
                        val intent = Intent(this, DashboardActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                        finish()
                    })
            } else {
               // Any other result starts updates only if fine location is granted. It relies on
               // mLocationRequest from onConnected and a live client, which the resolution path
               // implies.
               if ( ContextCompat.checkSelfPermission(
                        context!!,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient!!,
                    mLocationRequest, this
                )
                }

            }
        }
    }

    /**
     * Handles only the first fix: it hides the my-location button and removes the updates, so
     * later fixes need a new request. The fix itself is not used.
     */
    override fun onLocationChanged(location: Location) {
        mMap.uiSettings.isMyLocationButtonEnabled = false

        mGoogleApiClient?.let {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                it,
                this
            )
        }

    }

    /**
     * Requires the stored product line and last coordinates to be present, because of the !! on
     * them. With non-zero coordinates it shows the shimmer and requests stations, returning early;
     * otherwise it shows the no-records state and never requests the map.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_station)
        context = this

        AppUtil.remoteCommandStatusWithProgress(this, connection_progressbar)
        linListView.visibility = View.VISIBLE
        linMapView.visibility = View.GONE

        parentProductLine = SPUtil.getString(
            this,
            getString(R.string.spVehicleParentProductLine)
        )!!

        setListeners()
        val lat = SPUtil.getString(context!!, getString(R.string.spLastLat))
        val lon = SPUtil.getString(context!!, getString(R.string.spLastLong))
        if (lat!!.toDouble() != 0.0 && lon!!.toDouble() != 0.0) {
            carsLatLon = LatLng(lat.toDouble(), lon.toDouble())
            shimmer_layout.visibility = View.VISIBLE
            shimmer_layout.startShimmer()

            ServiceStationService().callGetServiceStationsAPINew(
                this, carsLatLon!!.latitude,
                carsLatLon!!.longitude, 0, NOOFROWS, DISTANCEKMS
            )
            return
        }
        AppUtil.dismissDialog()
        shimmer_layout.visibility = View.GONE
        shimmer_layout.stopShimmer()
        rvServiceStation.visibility = View.GONE
        tvNoRecords.visibility = View.VISIBLE
        tvMapView.visibility = View.GONE
    }

    /**
     * Sorts list ascending by distance and rebuilds the adapter over the same instance, so a
     * tapped position indexes the sorted order. Example: distances 5000, 1200, 1200 give 1200,
     * 1200, 5000, with equal distances comparing as 0.
     */
    fun setRecyclerView() {
        AppUtil.dismissDialog()
        Collections.sort(
            list!!
        ) { serviceStationDetails, serviceStationDetails2 ->
            if (serviceStationDetails.distanceFromLocation >
                serviceStationDetails2.distanceFromLocation
            ) 1 else if (serviceStationDetails.distanceFromLocation ==
                serviceStationDetails2.distanceFromLocation
            ) 0 else -1
        }
        val mLayoutManager: LinearLayoutManager? = LinearLayoutManager(this,
            LinearLayoutManager.VERTICAL,
            false)
        rvServiceStation.layoutManager = mLayoutManager
        myAdapter = ServiceStationAdapter(
            list!!,
            this,
            object : RecyclerViewItemClickListener {
                override fun onItemClick(v: View, pos: Int) {
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Service_Station_Screen",
                        "service_station_list_view_click",
                        "Service Station")


                    if (AppUtil.isConnected()) {
                        // pos is read against list, which the adapter was built on, so it matches
                        // the row shown.
                        val details = list!![pos]
                        var numbers = ""
                        val mobile = details.mobileNumber
                        val contact = details.contactNumber
                        if (mobile != null && mobile != "") {
                            numbers = mobile
                        } else if (contact != null && contact != "") {
                            numbers = contact
                        }
                        val intent =
                            Intent(

                                this@ServiceStationActivity,
                                ServiceStationNavigationActivity::class.java
                            )
                        // carcurrent is set by the vehicle state handler before it calls
                        // setRecyclerView, so it is present for any row tap.
                        intent.putExtra(INTENT_CUR_LAT, carcurrent!!.latitude)
                        intent.putExtra(INTENT_CUR_LONG, carcurrent!!.longitude)
                        intent.putExtra(INTENT_LAT, details.latitude)
                        intent.putExtra(INTENT_LONG, details.longitude)
                        intent.putExtra(INTENT_ADDRESS, details.address1)
                        intent.putExtra(INTENT_PLACE_NAME, details.name)
                        intent.putExtra(INTENT_NUMBER, numbers)
                        intent.putExtra(INTENT_DURATION, details.duration)
                        intent.putExtra(INTENT_DISTANCE, details.distanceFromLocation)

                        startActivity(intent)

                    } else if ( connectivity_status.visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                            connectivity_status,
                            container,
                            600L
                        )
                    }
                }
            }
        )
        rvServiceStation.adapter = myAdapter
        rvServiceStation.isNestedScrollingEnabled = false
        shimmer_layout.visibility = View.GONE
        shimmer_layout.stopShimmer()
    }

    /**
     * Both back buttons and both view buttons share mClick, which dispatches on the view id.
     */
    private fun setListeners() {
        tvMapView.setOnClickListener(mClick)
        tvListView.setOnClickListener(mClick)
        iv_back.setOnClickListener(mClick)
        toolbar_iv_back.setOnClickListener(mClick)
    }




    /**
     * Acts only while mMarker is null. It stores the vehicle position and renders whichever
     * container is visible: markers on the map, or the sorted list. Drawing markers needs mMap,
     * which is set because this reply is requested from onMapReady.
     */
    @Subscribe
    fun getMessage(e: VehicleStateResponse) {
        Log.e("Navigation", "getMessage" + e.gpsLatitude + " " + e.gpsLongitude)
        if (mMarker == null) {
            carcurrent = LatLng(e.gpsLatitude, e.gpsLongitude)
            if (linMapView.isVisible) {
                AppUtil.dismissDialog()
                mMap.uiSettings.isZoomGesturesEnabled = true
                mMap.uiSettings.isScrollGesturesEnabled = true
                linListView.visibility = View.GONE
                linMapView.visibility = View.VISIBLE
                drawMarkers()
            } else {
                AppUtil.dismissDialog()
                linListView.visibility = View.VISIBLE
                linMapView.visibility = View.GONE

                setRecyclerView()
            }
        }
    }

    /**
     * Enables the my-location layer; without the permission that throws SecurityException, handled
     * below. When the map container is visible the camera first moves to a fixed bounding box with
     * 16 pixels of padding, and drawMarkers later refits it. The vehicle state request at the end
     * runs on every path, including after the exception.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        try {
            mMap = googleMap


            mMap.isMyLocationEnabled = true
            mMap.uiSettings.isMapToolbarEnabled = false

            if (linMapView.isVisible) {
                val southWest = LatLng(23.63936, 68.14712)
                val northEast = LatLng(28.20453, 97.34466)
                val bounds = LatLngBounds(southWest, northEast)
                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 16))
            }

        } catch (e: SecurityException) {
            // With the permission already granted a location client is built and the layer
            // retried; otherwise the permission is requested and the client is built in
            // onRequestPermissionsResult.
            if ( ContextCompat.checkSelfPermission(
                    context!!,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED){
                buildGoogleApiClient()
                mMap.isMyLocationEnabled = true
                mMap.uiSettings.isMapToolbarEnabled = false
            }else {
               checkLocationPermission()
            }
        }

        // Requires a stored vehicle id; the reply arrives in getMessage(VehicleStateResponse).
        val vin: String = SPUtil.getString(context!! as Activity, getString(R.string.spVid))!!
        VehicleService().callVehicleStateAPI(context!! as Activity, vin)
    }

    /**
     * Resets startTime on every return to the screen. The banner is refreshed when online while it
     * is still visible, and shown when offline while it is hidden.
     */
    override fun onResume() {
        super.onResume()
        startTime = System.currentTimeMillis()
        if (AppUtil.isConnected()) {

            if ( connectivity_status.visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    connectivity_status,
                    container,
                    600L
                )
            }

        } else if ( connectivity_status.visibility == View.GONE) {
            AppUtil.showinternetConnectionStatus(
                AppUtil.isConnected(),
                R.id.connectivity_status,
                connectivity_status,
                container,
                600L
            )
        }
    }


    /**
     * Handles only MY_PERMISSIONS_REQUEST_LOCATION. On a grant it builds the location client and
     * enables the my-location layer, which needs mMap from onMapReady; a refusal or an empty
     * result only shows a toast.
     */
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String?>,
            grantResults: IntArray,
    ) {
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_LOCATION -> {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.isNotEmpty()) && (grantResults[0]
                            == PackageManager.PERMISSION_GRANTED)
                ) {
                    // permission was granted
                    if ( ContextCompat.checkSelfPermission(
                            context!!,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        buildGoogleApiClient()
                        mMap.isMyLocationEnabled = true
                    }
                } else {
                   showToast("permission denied")
                }
                return
            }
        }
    }

    /**
     * Connectivity changes posted on the event bus dismiss a running progress dialog, then update
     * the banner with the posted state.
     */
    @Subscribe
    fun getMessage(e: InternetConnectionStatus) {
        if (AppUtil.isDialogRunning())
            AppUtil.dismissDialog()
        AppUtil.showinternetConnectionStatus(
            e.get(),
            R.id.connectivity_status,
            connectivity_status,
            container,
            600L
        )
    }
}
