/*
 * Shows a map screen for a vehicle, with a battery bar, a short list of visited places and buttons
 * for trips and trip history. Control runs in a chain. onViewCreated asks for the map, and
 * onMapReady checks the location permission and builds a GoogleApiClient. onConnected checks the
 * location settings and requests updates. The first onLocationChanged stores the phone position,
 * stops the updates and asks for the vehicle state, and the vehicle-state event places the car
 * marker. EventBus handlers fill the recent-places list and set the trip button label, with
 * tripIsGoingOn and onGoingTripResponse kept in the companion object.
 */
package com.peldera.pvcvp.controller.fragments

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
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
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
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.peldera.pvcvp.BusBaseFragment
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.communityhelp.CommunityHelpActivity
import com.peldera.pvcvp.controller.activities.navigation.EndTripActivity
import com.peldera.pvcvp.controller.activities.navigation.PickSelectDestinationActivity
import com.peldera.pvcvp.controller.activities.navigation.ShowNavigationActivity
import com.peldera.pvcvp.controller.activities.navigation.TripHistoryActivity
import com.peldera.pvcvp.controller.adapters.RecentCustomAdapter
import com.peldera.pvcvp.listeners.RecyclerViewItemClickListener
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.trip.HistoricalVisitedResponse
import com.peldera.pvcvp.model.trip.NavigationVehicleStateResponse
import com.peldera.pvcvp.model.trip.OnGoingErrorResponse
import com.peldera.pvcvp.model.trip.OnGoingTrip
import com.peldera.pvcvp.services.TripService
import com.peldera.pvcvp.services.VehicleService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.dialog.LocationCustomDialog
import com.peldera.pvcvp.utils.dialog.MultipleCustomDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.views.ProgressBarDrawable
import org.greenrobot.eventbus.Subscribe

/**
 * Registers itself as the map callback, location listener and GoogleApiClient connection listener,
 * so the map, location and connection callbacks all land on this one instance.
 */
class NavigationFragment : BusBaseFragment(), OnMapReadyCallback, LocationListener, GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {
    /**
     * Holds the inflated layout, and every view lookup in this class goes through it. It stays
     * null until onCreateView runs, so the !! uses before that point would throw.
     */
    private var rootView: View? = null
    /**
     * Filled in onCreateView from the children that AppUtil.getBatteryViewList returns for
     * battery_container.
     */
    private var arrayList = ArrayList<View>()
    /**
     * Read from shared preferences in onCreateView and lowercased when the car marker icon is
     * chosen. An empty or unknown value falls to the generic marker.
     */
    private var parentProductLine: String = ""
    private var myAdapter: RecentCustomAdapter? = null

    /**
     * Request code for the runtime location permission. onRequestPermissionsResult handles this
     * code.
     */
    private val MY_PERMISSIONS_REQUEST_LOCATION = 99
    /**
     * Request code for the location-settings resolution dialog started in onConnected.
     * onActivityResult checks for this code.
     */
    private val REQUEST_LOCATION = 199
    /**
     * Request code passed when the destination picker is opened from the set-trip button.
     */
    private val REQUEST_DESTINATION = 3
    /**
     * Replaced on each buildGoogleApiClient call after the previous client has been released, so
     * at most one client is held at a time.
     */
    var mGoogleApiClient: GoogleApiClient? = null
    private var mContext: Context? = null
    /**
     * Assigned only in onMapReady. onLocationChanged and the vehicle-state handler dereference it,
     * so they depend on the map being ready first.
     */
    private lateinit var mMap: GoogleMap
    /**
     * Created in onConnected. onActivityResult reuses it when updates are requested after the
     * settings dialog.
     */
    lateinit var mLocationRequest: LocationRequest
    /**
     * The car marker. Once it is non-null, later vehicle-state events neither move it nor recentre
     * the camera.
     */
    private var mMarker: Marker? = null
    /**
     * Car position from the first vehicle-state event. When it is null, the phone position is used
     * in its place.
     */
    private var carcurrent: LatLng? = null
    /**
     * Phone position from the latest location fix. The trip and navigation actions do nothing
     * until it is set.
     */
    private var mycurrent: LatLng? = null

    /**
     * Static state shared across instances. The OnGoingTrip and OnGoingErrorResponse handlers
     * write the first two fields, and the set-trip button reads them to choose its action.
     */
    companion object {
        var tripIsGoingOn = false
        var onGoingTripResponse: OnGoingTrip? = null
        var instance: NavigationFragment? = null
    }

    /**
     * Clamps the value to 0..100 only to pick the colour band: 0 to 16, 17 to 31, and 32 to 100.
     * Each band then replaces the bar's drawable and sets its progress. For example, -5 is clamped
     * to 0, which falls in the first band, and 150 is clamped to 100, which falls in the last
     * band.
     */
    private fun SetCarBatteryPercentage(newBatteryPercentage: Int) {
        val batteryVar = if (newBatteryPercentage < 0) {
            0
        } else if (newBatteryPercentage > 100) {
            100
        } else {
            newBatteryPercentage
        }
        if (batteryVar in 0..16) {
            val batteryDrawable = ProgressBarDrawable(5, "#d10707")
            rootView!!.findViewById<ProgressBar>(R.id.progress_bar_test).progressDrawable = null
            rootView!!.findViewById<ProgressBar>(R.id.progress_bar_test).progressDrawable = batteryDrawable
            rootView!!.findViewById<ProgressBar>(R.id.progress_bar_test).progress = newBatteryPercentage
        } else if (batteryVar in 17..31) {
            val batteryDrawable = ProgressBarDrawable(5, "#f7b74d")
            rootView!!.findViewById<ProgressBar>(R.id.progress_bar_test).progressDrawable = null
            rootView!!.findViewById<ProgressBar>(R.id.progress_bar_test).progressDrawable = batteryDrawable
            rootView!!.findViewById<ProgressBar>(R.id.progress_bar_test).progress = newBatteryPercentage
        } else if (batteryVar in 32..100) {
            val batteryDrawable = ProgressBarDrawable(5, "#307fe2")
            rootView!!.findViewById<ProgressBar>(R.id.progress_bar_test).progressDrawable = null
            rootView!!.findViewById<ProgressBar>(R.id.progress_bar_test).progressDrawable = batteryDrawable
            rootView!!.findViewById<ProgressBar>(R.id.progress_bar_test).progress = newBatteryPercentage
        }
    }

    /**
     * Does nothing when fine location is already granted. Otherwise it shows a rationale dialog
     * first if the system asks for one, or requests the permission directly. Both paths ask with
     * MY_PERMISSIONS_REQUEST_LOCATION. The context is cast to Activity because the request APIs
     * take the host activity.
     */
    private fun checkLocationPermission() {
        try {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                != PackageManager.PERMISSION_GRANTED
            ) {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        requireContext() as Activity,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                ) {
                    AlertDialog.Builder(requireContext())
                        .setTitle("Location Permission Needed")
                        .setMessage("This app needs the Location permission, please accept to use location functionality")
                        .setPositiveButton(
                            "OK"
                        ) { _, _ ->
                            //Prompt the user once explanation has been shown
                            ActivityCompat.requestPermissions(
                                requireContext() as Activity, arrayOf(
                                    Manifest.permission.ACCESS_FINE_LOCATION
                                ), MY_PERMISSIONS_REQUEST_LOCATION
                            )
                        }
                        .create()
                        .show()
                } else {
                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(
                        requireContext() as Activity, arrayOf(
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ), MY_PERMISSIONS_REQUEST_LOCATION
                    )
                }
            }
        }catch (e:Exception){

        }

    }

    /**
     * Wires the two buttons. The set-trip button has two roles, and its current label, which
     * tripButton sets, decides which one runs.
     */
    private fun setListeners(view: View) {
         view.findViewById<TextView>(R.id.btn_set_a_trip).setOnClickListener {
             if (AppUtil.isConnected()) {
                 // A label equal to the set_trip string means no trip is in progress, so the
                 // destination picker opens. Any other label is taken as an ongoing trip.
                 if (view.findViewById<TextView>(R.id.btn_set_a_trip).text == requireActivity().resources.getString(R.string.set_trip)) {
                     AnalyticsConstants.trackAnalyticsClickEvent("Trip_Screen","set_trip","Trip")

                     // A tap is ignored until the first location fix has set mycurrent.
                     if (mycurrent != null) {
                         val i = Intent(
                             requireActivity(),
                             PickSelectDestinationActivity::class.java
                         )
                         i.putExtra(AppConstants.INTENT_CUR_LAT, mycurrent!!.latitude)
                         i.putExtra(AppConstants.INTENT_CUR_LONG, mycurrent!!.longitude)
                         // Without a car fix, the phone coordinates are sent as the car
                         // coordinates too, so the picker always receives both pairs.
                         if (carcurrent == null) {
                             i.putExtra(AppConstants.INTENT_CAR_LAT, mycurrent!!.latitude)
                             i.putExtra(AppConstants.INTENT_CAR_LONG, mycurrent!!.longitude)
                         } else{
                             i.putExtra(AppConstants.INTENT_CAR_LAT, carcurrent!!.latitude)
                             i.putExtra(AppConstants.INTENT_CAR_LONG, carcurrent!!.longitude)
                         }
                         startActivityForResult(i, REQUEST_DESTINATION)
                     }
                 } else{
                     // Opens the end-trip screen with the stored ongoing trip. The stored trip is
                     // whatever the OnGoingTrip handler last saved and can still be null.
                     AnalyticsConstants.trackAnalyticsClickEvent("Trip_Screen","ongoing_trip","Trip")

                     try {
                         val i = Intent(
                             requireActivity(),
                             EndTripActivity::class.java
                         )
                         i.putExtra(AppConstants.INTENT_RECENT_TRIP, onGoingTripResponse)
                         startActivity(i)
                     }catch (e:Exception){

                     }
                     }
             } else {
                 // When offline, the connectivity banner is only triggered while it is hidden, so
                 // repeated taps do not restart its animation.
                 if (activity!!.findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                     val isConnected = AppUtil.isConnected()
                     val inflatedViewId = activity!!.findViewById<LinearLayout>(R.id.connectivity_status).id
                     val inflated_view = activity!!.findViewById<LinearLayout>(R.id.connectivity_status)
                     val container = activity!!.findViewById<RelativeLayout>(R.id.container)
                     AppUtil.showinternetConnectionStatus(isConnected,
                         inflatedViewId,
                         inflated_view,
                         container,
                         600L)
                 }
             }
        }
        // Opens trip history only when online. Offline, it uses the same banner logic as the
        // set-trip button.
        view.findViewById<TextView>(R.id.btn_trip_history).setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("Trip_Screen","trip_history","Trip")
            if (AppUtil.isConnected()) {
                startActivity(
                    Intent(
                        requireActivity(),
                        TripHistoryActivity::class.java
                    )
                )
            } else {
                if (activity!!.findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                    val isConnected = AppUtil.isConnected()
                    val inflatedViewId = activity!!.findViewById<LinearLayout>(R.id.connectivity_status).id
                    val inflated_view = activity!!.findViewById<LinearLayout>(R.id.connectivity_status)
                    val container = activity!!.findViewById<RelativeLayout>(R.id.container)
                    AppUtil.showinternetConnectionStatus(isConnected,
                        inflatedViewId,
                        inflated_view,
                        container,
                        600L)
                }
            }
        }
    }

    /**
     * Does nothing until mycurrent is set. carcurrent is set only by the vehicle-state event, so
     * until that event arrives the phone's position stands in for the car. When the phone and the car
     * are more than 5 apart, in whatever unit AppUtil.distance returns, the dialog asks which one
     * to start from. Otherwise the phone's position is used.
     */
    private fun showNextView(historicalVisitedResponse: HistoricalVisitedResponse) {
        if (mycurrent == null) return
        val car = carcurrent ?: mycurrent!!
        val distance = AppUtil.distance(mycurrent!!.latitude, mycurrent!!.longitude, car.latitude, car.longitude)
        // For example, a distance of 7 opens the choice dialog, while 3 starts navigation straight
        // from the phone position.
        if (distance> 5)
        {
            // A true check in the callback starts navigation from the phone position, and false
            // starts it from the car position. Both paths dismiss the dialog first.
            LocationCustomDialog(
                requireActivity()
            ) { dialog, check ->
                if (check) {
                    dialog.dismiss()
                    val i = Intent(
                        requireActivity(),
                        ShowNavigationActivity::class.java
                    )
                    // The destination coordinates go in as strings, while the start coordinates
                    // further down go in as doubles. The receiving screen has to read each key
                    // with the matching type.
                    i.putExtra(
                        AppConstants.INTENT_LAT,
                        historicalVisitedResponse.latitude.toString()
                    )
                    i.putExtra(
                        AppConstants.INTENT_LONG,
                        historicalVisitedResponse.longitude.toString()
                    )
                    i.putExtra(
                        AppConstants.INTENT_ADDRESS,
                        historicalVisitedResponse.address
                    )
                    i.putExtra(
                        AppConstants.INTENT_PLACE_NAME,
                        historicalVisitedResponse.addressTitle
                    )
                    i.putExtra(AppConstants.INTENT_CUR_LAT, mycurrent!!.latitude)
                    i.putExtra(AppConstants.INTENT_CUR_LONG, mycurrent!!.longitude)
                    startActivity(i)
                } else {
                    dialog.dismiss()
                    val i = Intent(
                        requireActivity(),
                        ShowNavigationActivity::class.java
                    )
                    i.putExtra(
                        AppConstants.INTENT_LAT,
                        historicalVisitedResponse.latitude.toString()
                    )
                    i.putExtra(
                        AppConstants.INTENT_LONG,
                        historicalVisitedResponse.longitude.toString()
                    )
                    i.putExtra(
                        AppConstants.INTENT_ADDRESS,
                        historicalVisitedResponse.address
                    )
                    i.putExtra(
                        AppConstants.INTENT_PLACE_NAME,
                        historicalVisitedResponse.addressTitle
                    )
                    // The start point here is the car fix rather than the phone fix. The
                    // destination and address extras are the same as in the other branch.
                    i.putExtra(AppConstants.INTENT_CUR_LAT, carcurrent!!.latitude)
                    i.putExtra(AppConstants.INTENT_CUR_LONG, carcurrent!!.longitude)
                    startActivity(i)
                }
            }
        } else {
            val i = Intent(
                requireActivity(),
                ShowNavigationActivity::class.java
            )
            i.putExtra(
                AppConstants.INTENT_LAT,
                historicalVisitedResponse.latitude.toString()
            )
            i.putExtra(
                AppConstants.INTENT_LONG,
                historicalVisitedResponse.longitude.toString()
            )
            i.putExtra(
                AppConstants.INTENT_ADDRESS,
                historicalVisitedResponse.address
            )
            i.putExtra(
                AppConstants.INTENT_PLACE_NAME,
                historicalVisitedResponse.addressTitle
            )
            i.putExtra(AppConstants.INTENT_CUR_LAT, mycurrent!!.latitude)
            i.putExtra(AppConstants.INTENT_CUR_LONG, mycurrent!!.longitude)
            startActivity(i)
        }

    }

    /**
     * Releases any earlier client before building a new one, so callbacks from an old client are
     * unregistered. connect() leads to onConnected or onConnectionFailed on this fragment.
     */
    @Synchronized
    protected fun buildGoogleApiClient() {
        try {
            releaseGoogleApiClient()
            mGoogleApiClient = GoogleApiClient.Builder(requireContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build()
            mGoogleApiClient!!.connect()
        } catch (e: Exception) {

        }
    }

    /**
     * The progress dialog is dismissed only while the fragment is attached. Only the first event
     * after mMarker is null sets carcurrent and adds a marker, so later positions are ignored.
     */
    @Subscribe
    fun getMessage(event: NavigationVehicleStateResponse) {
        val dlat = event.gpsLatitude
        val dlng = event.gpsLongitude
        Log.e("Navigation", "getMessage $dlat $dlng")
        if (isAdded && activity != null) {
            AppUtil.dismissDialog()
        }
        if (mMarker == null) {
            carcurrent = LatLng(dlat, dlng)
            // The lowercased product line is matched against four fixed strings, each with its own
            // marker drawable. Any other value, including an empty one, gets ic_car_marker.
            when(parentProductLine.toLowerCase()){
                "altroz" -> {
                    mMarker = mMap.addMarker(MarkerOptions().position(carcurrent!!).icon(BitmapDescriptorFactory.fromResource(R.drawable.altroz_marker)))
                }
                "safari" -> {
                    mMarker = mMap.addMarker(MarkerOptions().position(carcurrent!!).icon(BitmapDescriptorFactory.fromResource(R.drawable.gravitas_marker)))
                }
                "punch" -> {
                    mMarker = mMap.addMarker(MarkerOptions().position(carcurrent!!).icon(BitmapDescriptorFactory.fromResource(R.drawable.hbx_marker)))
                }
                "harrier" -> {
                    mMarker = mMap.addMarker(MarkerOptions().position(carcurrent!!).icon(BitmapDescriptorFactory.fromResource(R.drawable.harrier_marker)))
                }
                else ->{
                    mMarker = mMap.addMarker(MarkerOptions().position(carcurrent!!).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car_marker)))
                }
            }
            // Centres on the car at zoom 14, which replaces the phone-centred view set in
            // onLocationChanged.
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition.Builder().target(carcurrent!!).zoom(14f).build()))
        }
    }

    /**
     * Handles only the settings-resolution result. A result code of 0, the value of
     * Activity.RESULT_CANCELED, shows a denial toast. Any other code requests location updates,
     * but only if fine location is granted.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_LOCATION) {
            when (resultCode) {
                0 -> if (activity != null) {
                    showToast(activity!!, resources.getString(R.string.location_permission_denied))
                    if (isAdded && activity != null) {
                        AppUtil.dismissDialog()
                    }
                }
                else -> {
                    if (ContextCompat.checkSelfPermission(
                            requireContext(),
                            Manifest.permission.ACCESS_FINE_LOCATION
                        )
                        == PackageManager.PERMISSION_GRANTED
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
    }

    /**
     * Builds a 1000 ms balanced-power request and asks the settings API whether the device meets
     * it. setAlwaysShow(true) makes the resolution dialog appear without a never option. Updates
     * start only from the callback below.
     */
    override fun onConnected(bundle: Bundle?) {
        mLocationRequest = LocationRequest()
        mLocationRequest.interval = 1000
        mLocationRequest.fastestInterval = 1000
        mLocationRequest.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY

        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(mLocationRequest)
        builder.setAlwaysShow(true)
        val result =
            LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient!!, builder.build())
        result.setResultCallback(object : ResultCallback<LocationSettingsResult> {
            override fun onResult(result: LocationSettingsResult) {
                val status = result.status
                when (status.statusCode) {
                    // All location settings are satisfied; request location updates if permitted.
                    LocationSettingsStatusCodes.SUCCESS -> {
                        // Either fine or coarse permission is enough here. The context checks
                        // matter because the callback can arrive after the fragment has detached.
                        if ((context != null && ContextCompat.checkSelfPermission(
                                context!!,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            ) == PackageManager.PERMISSION_GRANTED)
                            || (context != null && ContextCompat.checkSelfPermission(
                                context!!,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                            )
                            == PackageManager.PERMISSION_GRANTED)
                        ) {
                            LocationServices.FusedLocationApi.requestLocationUpdates(
                                mGoogleApiClient!!,
                                mLocationRequest,
                                this@NavigationFragment
                            )
                        }
                    }
                    // Starts the system dialog under REQUEST_LOCATION, and only while an activity
                    // is attached. Its outcome is handled in onActivityResult.
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED ->                             // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            if (activity != null) {
                                status.startResolutionForResult(activity!!, REQUEST_LOCATION)
                            }
                        } catch (e: IntentSender.SendIntentException) {
                        } catch (e: NullPointerException) {
                        }
                    else -> {
                    }
                }
            }
        })
    }

    override fun onConnectionSuspended(cause: Int) {}
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reads the stored product line, fuel percentage, vehicle id and user role, and the !! on
        // each makes a missing preference throw. Child-role users lose the set-trip button. Any
        // other role triggers the ongoing-trip check, and the event handlers later set the button
        // label.
        rootView = inflater.inflate(R.layout.fragment_navigation, container, false)

        // Records the time this view was created in shared AppConstants state.
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("onCreateView startTime", AppConstants.startTime.toString())

        mContext = activity
        parentProductLine = SPUtil.getString(activity!!,getString(R.string.spVehicleParentProductLine))!!
        arrayList = AppUtil.getBatteryViewList(rootView!!.findViewById(R.id.battery_container))
        val fuelPercentage = SPUtil.getString(activity!!, getString(R.string.spFuelPercentage))!!
        var cBatteryPercentage: Int
        // An empty string gives 0. Otherwise the string must parse as an Int, so "45" gives 45 and
        // the blue band, while a non-numeric value throws.
        cBatteryPercentage = if (fuelPercentage.isNotEmpty()) {
            fuelPercentage.toInt()
        } else {
            0
        }
        val vid = SPUtil.getString(requireActivity(), getString(R.string.spVid))!!
        val userRole = SPUtil.getString(requireActivity(), requireActivity().getString(R.string.spUserRole))!!
        if (userRole.equals(AppConstants.CHILD_ROLE)) {
            rootView!!.findViewById<TextView>(R.id.btn_set_a_trip).visibility = View.GONE
        } else {
            TripService().callOnGoingTripCheckWithGeoFenceAPI(requireActivity(), vid)
        }
        SetCarBatteryPercentage(cBatteryPercentage)
        setListeners(rootView!!)
        return rootView
    }

    /**
     * The fix is stored before the attachment check, so mycurrent is updated even when the method
     * returns early. After the camera moves and the vehicle state is requested, updates are
     * removed. That makes this handler effectively one fix per connection, despite the 1000 ms
     * interval.
     */
    override fun onLocationChanged(location: Location) {
        Log.e("--- ", " " + location.latitude + " " + location.longitude)
        mycurrent = LatLng(location.latitude, location.longitude)
        try {
            if (!isAdded || activity == null) {
                AppUtil.dismissDialog()
                return
            }
            AppUtil.dismissDialog()
        } catch (ex: Exception) {
        }

        // Turns off map rotation gestures and the built-in my-location button on each fix, then
        // centres the camera on the phone at zoom 14.
        mMap.uiSettings.isRotateGesturesEnabled = false
        mMap.uiSettings.isMyLocationButtonEnabled = false
        mMap.moveCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition.Builder().target(mycurrent!!).zoom(14f)
                    .build()
            )
        )
        // The vehicle id is null only when no activity is attached, and the vehicle-state request
        // is skipped in that case.
        val vid = activity?.let { SPUtil.getString(it, getString(R.string.spVid))!! }
        if (vid != null){
            try {
                VehicleService().callNavigationVehicleStateAPI(requireActivity(),vid)
            } catch (e: Exception) {
            }
        }
        // Stops further fixes once the first one has been handled. Only a connected client can
        // remove its updates.
        if (mGoogleApiClient != null && mGoogleApiClient!!.isConnected) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient!!, this)
        }
    }

    /**
     * Stores the map before anything else, because later callbacks use mMap. With fine location
     * granted it connects the client, enables the my-location layer and animates the bottom panel.
     * Without it, it asks for the permission, and the flow resumes in onRequestPermissionsResult.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        try {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                == PackageManager.PERMISSION_GRANTED
            ) {
                buildGoogleApiClient()
                mMap.isMyLocationEnabled = true
                mMap.uiSettings.isMapToolbarEnabled = false
                toggleView(rootView!!.findViewById<LinearLayout>(R.id.lin_bottom))
            } else {
                checkLocationPermission()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * An empty grantResults array, as happens when the request is interrupted, takes the denied
     * path. On a grant it rechecks fine location before building the client. mMap is already set,
     * because the request is only made from onMapReady.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_LOCATION -> {
                if ((grantResults.isNotEmpty() && grantResults[0]
                            == PackageManager.PERMISSION_GRANTED)
                ) {
                    if (ContextCompat.checkSelfPermission(
                            requireContext(),
                            Manifest.permission.ACCESS_FINE_LOCATION
                        )
                        == PackageManager.PERMISSION_GRANTED
                    ) {
                        if (isAdded && activity != null) {
                            AppUtil.dismissDialog()
                        }
                        buildGoogleApiClient()
                        mMap.isMyLocationEnabled = true
                    }
                } else {
                    //denied
                    if (activity != null) {
                        // The toast is shown only while an activity is attached, because resources
                        // and the activity are needed.
                        showToast(activity!!, resources.getString(R.string.location_permission_denied))
                    }
                    if (isAdded && activity != null) {
                        AppUtil.dismissDialog()
                    }
                }
            }
        }
    }

    /**
     * Keeps the connectivity banner in line with the network state on each resume. When online,
     * the banner is refreshed only if it is showing. When offline, it is shown only if it is
     * hidden.
     */
    override fun onResume() {
        super.onResume()
        try {
        if (AppUtil.isConnected()) {
            if (activity!!.findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {
                val isConnected = AppUtil.isConnected()
                val inflatedViewId = activity!!.findViewById<LinearLayout>(R.id.connectivity_status).id
                val inflated_view = activity!!.findViewById<LinearLayout>(R.id.connectivity_status)
                val container = activity!!.findViewById<RelativeLayout>(R.id.container)
                AppUtil.showinternetConnectionStatus(isConnected,
                    inflatedViewId,
                    inflated_view,
                    container,
                    600L)
            }
        } else {
            if (activity!!.findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                val isConnected = AppUtil.isConnected()
                val inflatedViewId = activity!!.findViewById<LinearLayout>(R.id.connectivity_status).id
                val inflated_view = activity!!.findViewById<LinearLayout>(R.id.connectivity_status)
                val container = activity!!.findViewById<RelativeLayout>(R.id.container)
                AppUtil.showinternetConnectionStatus(isConnected,
                    inflatedViewId,
                    inflated_view,
                    container,
                    600L)
            }
        }
        }catch (e:Exception){

        }
    }
    override fun onSaveInstanceState(outState: Bundle) {}

    /**
     * Unregisters and releases the location client before the fragment is torn down.
     */
    override fun onDestroy() {
        releaseGoogleApiClient()
        super.onDestroy()
    }

    /**
     * Removes this fragment as the connection and failure listener, then hands the client and this
     * listener to AppUtil.releaseLocationClient. The safe calls make it a no-op on the first
     * build, when no client exists yet.
     */
    private fun releaseGoogleApiClient() {
        mGoogleApiClient?.unregisterConnectionCallbacks(this)
        mGoogleApiClient?.unregisterConnectionFailedListener(this)
        AppUtil.releaseLocationClient(mGoogleApiClient, this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mapFragment = childFragmentManager
            .findFragmentById(R.id.mapview) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

    /**
     * Flips the panel between INVISIBLE and VISIBLE with a vertical slide. Showing moves it from
     * its own height below up to its place, and hiding moves it from its place down by its height.
     * For example, a 300 px panel being shown starts 300 px lower and ends at 0.
     */
    fun toggleView(view: View) {
        if (view.visibility == View.INVISIBLE) {
            view.visibility = View.VISIBLE
            val animate =
                TranslateAnimation(
                    0f,
                    0f,
                    view.height.toFloat(),
                    0f
                )
            // Both directions use AppConstants.ANIMATIONSPEED and fillAfter, so the view stays at
            // the final animated position.
            animate.duration = AppConstants.ANIMATIONSPEED
            animate.fillAfter = true
            view.startAnimation(animate)
        } else {
            view.visibility = View.INVISIBLE
            val animate =
                TranslateAnimation(
                    0f,
                    0f,
                    0f,
                    view.height.toFloat()
                )
            animate.duration = AppConstants.ANIMATIONSPEED
            animate.fillAfter = true
            view.startAnimation(animate)
            animate.fillAfter = false
        }
    }

    /**
     * Sets the set-trip button from the user role and tripIsGoingOn: hidden for the child role,
     * the ongoing_trip label during a trip, and the set_trip label otherwise. setListeners
     * compares this label to choose the tap action.
     */
    fun tripButton() {
        val userRole = SPUtil.getString(requireActivity(), requireActivity().getString(R.string.spUserRole))!!
        if (userRole.equals(AppConstants.CHILD_ROLE)) {
            rootView!!.findViewById<TextView>(R.id.btn_set_a_trip).visibility = View.GONE
        } else if (tripIsGoingOn) {
            rootView!!.findViewById<TextView>(R.id.btn_set_a_trip).text =
                requireActivity().resources.getString(R.string.ongoing_trip)
        }else if (userRole.equals(AppConstants.CHILD_ROLE)) {
            rootView!!.findViewById<TextView>(R.id.btn_set_a_trip).visibility = View.GONE
        }
        else {
            rootView!!.findViewById<TextView>(R.id.btn_set_a_trip).text =
                requireActivity().resources.getString(R.string.set_trip)
        }
    }
    @Subscribe
   fun getMessage(event: ArrayList<HistoricalVisitedResponse>){
        if (isAdded && activity != null) {
            AppUtil.dismissDialog()
        }
        // Only the two most recent places are shown
        val list = ArrayList<HistoricalVisitedResponse>()
        // forEachIndexed keeps indices 0 and 1, so an event with five places yields a list of two.
        event.forEachIndexed{ index, response ->
            if (index < 2) {
                list.add(response)
            }
        }
        try {
            // An empty event leaves the RecyclerView and any earlier adapter as they were.
            if (list.size > 0) {
                val mLayoutManager =  LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
                rootView!!.findViewById<RecyclerView>(R.id.rv_recent_results).layoutManager = mLayoutManager
                myAdapter = RecentCustomAdapter(
                    list, requireActivity(),
                    object :
                        RecyclerViewItemClickListener {
                        // The position indexes the trimmed list captured here, so it can only be 0
                        // or 1.
                        override fun onItemClick(view: View, position: Int) {
                            showNextView(
                                list[position]
                            )
                        }
                    })
                rootView!!.findViewById<RecyclerView>(R.id.rv_recent_results).adapter = myAdapter
                rootView!!.findViewById<RecyclerView>(R.id.rv_recent_results).isNestedScrollingEnabled = false
            }
        } catch (e: Exception) {

        }
    }
    /**
     * Treats the trip as the user's own when its description is "my trip" in any letter case, or
     * empty. Only then is the trip stored in onGoingTripResponse. A null description throws at the
     * !!.
     */
    @Subscribe
    @SuppressLint("SuspiciousIndentation")
    fun getMessage(event: OnGoingTrip) {
        val isMyTripGoingOn: Boolean
        Log.e("response============", "OnGoingTripResponse : $event")

        if (event.description!!.toLowerCase() == "my trip" || event.description!!.isEmpty() == true) {
            onGoingTripResponse = event
            isMyTripGoingOn = true
        } else {
            isMyTripGoingOn = false
        }
        Log.e("===", "isMyTripGoingOn : $isMyTripGoingOn")

        // A trip counts as ongoing only when it is the user's own, has a non-null id and has no
        // endTime. For example, an own trip with an id and a null endTime shows the ongoing label,
        // and the same trip with an endTime shows set trip.
        if (isMyTripGoingOn) {
            if (onGoingTripResponse!!.id != null) {
                if (onGoingTripResponse!!.endTime == null) {
                    tripIsGoingOn = true
                    tripButton()
                } else {
                    tripIsGoingOn = false
                    tripButton()
                }
            } else {
                tripIsGoingOn = false
                tripButton()
            }
        } else {
            tripIsGoingOn = false
            tripButton()
        }

        val occurrenceOfNotMyTrip = !(event.description!!.lowercase() == "my trip" || event.description!!.isEmpty())
        if (isMyTripGoingOn && occurrenceOfNotMyTrip){
            MultipleCustomDialog(requireContext(), "Multiple Trips Found",
                "You have taken up a community help request and there is one on going trip as well. Would you like to continue with the on going trip?",
                "Yes",
                "No",
                {
                    it.dismiss()
                },
                {
                    it.dismiss()
                    val intent = Intent(context, CommunityHelpActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                    startActivity(intent)
                })
        }
    }
    /**
     * On an error response, it dismisses the progress dialog and treats the state as having no
     * trip.
     */
    @Subscribe
    fun getMessage(event: OnGoingErrorResponse) {
        AppUtil.dismissDialog()
        tripIsGoingOn = false
        tripButton()
    }
    /**
     * Acts only when both the banner and the container exist in the current activity. It passes
     * the connectivity read now from AppUtil, not the value carried by the event.
     */
    @Subscribe
    fun getMessage(event: InternetConnectionStatus){
        Log.e("--- ", "Received response from Broadcast : " + event.get())
        if (activity != null && activity!!.findViewById<LinearLayout>(R.id.connectivity_status) != null) {
            if (activity != null && activity!!.findViewById<RelativeLayout>(R.id.container) != null) {
                val isConnected = AppUtil.isConnected()
                val inflatedViewId = activity!!.findViewById<LinearLayout>(R.id.connectivity_status).id
                val inflated_view =
                    if (activity != null && activity!!.findViewById<LinearLayout>(R.id.connectivity_status) != null) activity!!.findViewById<LinearLayout>(
                        R.id.connectivity_status
                    ) else null
                val container =
                    if (activity != null && activity!!.findViewById<RelativeLayout>(R.id.container) != null) activity!!.findViewById<RelativeLayout>(
                        R.id.container
                    ) else null
                AppUtil.showinternetConnectionStatus(
                    isConnected,
                    inflatedViewId,
                    inflated_view!!,
                    container!!,
                    600L
                )
            }
        }
    }
    override fun onConnectionFailed(connectionResult: ConnectionResult) {}
}
