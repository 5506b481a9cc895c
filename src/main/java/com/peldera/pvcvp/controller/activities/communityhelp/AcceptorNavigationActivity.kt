/*
 * Drives the warrior's side of a community help request. An Android activity shows a Google map
 * with the vehicle, the requester's start point and destination, and steps the user through
 * starting the trip to the pickup, starting the help trip, and ending or cancelling it. Server
 * calls go out through service classes, and their results come back as EventBus events handled by
 * the getMessage overloads, which update panels and redraw the map. A self-rescheduling runnable
 * on a shared Handler keeps requesting vehicle state, whose response redraws the vehicle marker,
 * target pin and route. The persisted IS_WARRIOR_REACHED flag and the request status from the
 * server together choose which button container and panel are visible.
 */
package com.peldera.pvcvp.controller.activities.communityhelp

import android.Manifest
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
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
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.PendingResult
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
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
import com.google.android.gms.maps.model.PolylineOptions
import com.google.gson.Gson
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.communityhelp.endhelp.ActualDestination
import com.peldera.pvcvp.api.body.communityhelp.endhelp.EndHelpBody
import com.peldera.pvcvp.api.body.communityhelp.warriorcancelhelp.CancelHelpByWarriorBody
import com.peldera.pvcvp.api.body.communityhelp.warriorcancelhelp.WarriorLocation
import com.peldera.pvcvp.api.body.starttrip.EndTripBody
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.controller.fragments.BottomSheetFragment
import com.peldera.pvcvp.controller.fragments.WeatherBottomSheet
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.SuccessResponse
import com.peldera.pvcvp.model.accuweather.cityData.AccuWeatherCityDetails
import com.peldera.pvcvp.model.accuweather.cityData.FromCityDetailsListResponse
import com.peldera.pvcvp.model.accuweather.cityData.ToCityDetailsListResponse
import com.peldera.pvcvp.model.accuweather.current.CurrentWeatherListResponse
import com.peldera.pvcvp.model.accuweather.forecats.AccuWeatherForecasts
import com.peldera.pvcvp.model.communityhelp.CommunityHelpNotification
import com.peldera.pvcvp.model.communityhelp.ongoingrequest.UserOnGoingRequestDetailsResponse
import com.peldera.pvcvp.model.communityhelp.requestdetails.CommunityRequestDetailsResponse
import com.peldera.pvcvp.model.communityhelp.requesterprofile.RequesterProfileResponse
import com.peldera.pvcvp.model.communityhelp.tripfromrequesterstartlocationtorequesterendlocation.StartTripFromRequesterStartLocationToRequesterEndLocationResponse
import com.peldera.pvcvp.model.communityhelp.tripfromwarriortorequesterstartlocation.StartTripFromWarriorToRequesterStartLocationResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.streaming.VehicleStateResponse
import com.peldera.pvcvp.model.trip.EndTripResponse
import com.peldera.pvcvp.model.trip.OnGoingErrorResponse
import com.peldera.pvcvp.model.weather.WeatherModel
import com.peldera.pvcvp.model.weather.WeatherResponse
import com.peldera.pvcvp.services.AccuWeatherServices
import com.peldera.pvcvp.services.CommunityHelpServices
import com.peldera.pvcvp.services.VehicleService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.CustomCallback
import com.peldera.pvcvp.utils.DateCalculatorUtil
import com.peldera.pvcvp.utils.GMapV2DirectionAsyncTask
import com.peldera.pvcvp.utils.dialog.SingleCustomDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.utils.showToast

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.sign

import kotlinx.android.synthetic.main.activity_show_acceptor_navigation.*

import org.greenrobot.eventbus.Subscribe

/**
 * Implements the map, fused-location and API-client callbacks itself, so `this` is handed to
 * getMapAsync, setOnMapLoadedCallback, GoogleApiClient.Builder and requestLocationUpdates, and all
 * those results land on the overrides below. The usual start-up order is onResume, then
 * onMapReady, then onMapLoaded, then buildGoogleApiClient, then onConnected, then
 * onLocationChanged.
 */
class AcceptorNavigationActivity : BusBaseActivity(), GoogleMap.OnMapLoadedCallback, OnMapReadyCallback,
    LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * The polling task currently scheduled on handler. onResume sets a 20-second version, and the
     * start-trip response assigns a 60-second one. removeCallbacks elsewhere cancels by reference,
     * so only the object held in this field at that moment is removed.
     */
    var runnable: Runnable? = null
    private var carcurrent: LatLng? = null
    lateinit var mLocationRequest: LocationRequest

    /**
     * Status text from the latest request-details event, forwarded to the profile screen under
     * INTENT_REQUEST_STATUS.
     */
    private var requestStatus = ""
    /**
     * Request code for the runtime fine-location prompt, matched again in
     * onRequestPermissionsResult.
     */
    private val MY_PERMISSIONS_REQUEST_LOCATION = 99
    /**
     * Request code for the location-settings resolution dialog started in onConnected, matched
     * again in onActivityResult.
     */
    private val REQUEST_LOCATION = 199
    /**
     * Assigned only in onMapReady. Reading a lateinit field before then throws, so every map call
     * elsewhere relies on the map having become ready first.
     */
    lateinit var mMap: GoogleMap

    /**
     * Destination name, address and coordinates stay empty when the request has no destination. An
     * empty destAdderss hides the destination row in getDetails.
     */
    private var destAdderss = ""
    private var destName = ""
    private var destlat: String = ""
    private var destlong: String = ""
    /**
     * Address of the requester's start point, written by the geocoding callback in getDetails and
     * shown as the destination line while driving to the pickup.
     */
    var address = ""
    var addressName = ""
    /**
     * Assigned in getDetails only when the request carries a destination, so every read of it sits
     * behind a !isRequestRaisedFromHU check.
     */
    lateinit var destinationLatLong: LatLng

    /**
     * Loaded in onCreate. animateView dereferences both with !!, so it must not run before
     * onCreate.
     */
    private var slideDownAnimation: Animation? = null
    private var slideUpAnimation: Animation? = null
    /**
     * Receives the marker updateMap holds after each redraw. mMap.clear() removes markers from the
     * map but does not empty this list.
     */
    lateinit var listMarker: ArrayList<Marker?>
    private var mMarker: Marker? = null
    var list: ArrayList<VehicleStateResponse>? = null
    /**
     * Latest device coordinates, 0.0 until onLocationChanged first runs. They are sent as the
     * warrior location when ending or cancelling help.
     */
    var curr_latitude: Double = 0.0
    var curr_longitude: Double = 0.0
    /**
     * Vehicle position from the latest vehicle-state event, null until the first one arrives. When
     * it is still null, the end-trip confirmation falls back to the last coordinates stored in
     * preferences.
     */
    var lastUpdatedLocation: LatLng? = null
    /**
     * Whether the pickup point has been reached. onResume loads it from the IS_WARRIOR_REACHED
     * preference, and it is set true by the reached notification or by an end-trip response. It
     * decides whether the map routes to the requester's start or to the destination.
     */
    var isWarriorReached = false
    var mGoogleApiClient: GoogleApiClient? = null
    /**
     * Latest device position as a LatLng. The share sheet and the start-side weather retry both
     * need it to be non-null.
     */
    private var current: LatLng? = null

    /*
    * True if request is raised from HU
    * */
    var isRequestRaisedFromHU = false

    /*
    * from city weather data
    * */
    var fromCityName = ""
    var fromCityDetailedAddress = ""

    /*
    * To city weather data
    * */
    var toCityName = ""
    // The location key each side's current-weather lookup waits for, "" when none is pending.
    var weatherFromCityKey = ""
    var weatherToCityKey = ""
    /**
     * Weather text and temperature for each side, filled by the current-weather handler. The
     * weather sheet opens only when both texts are non-empty and not NO_DATA_FOUND.
     */
    var weatherFromCityText = ""
    var fromCityTemperatureValue = ""
    var weatherToCityText = ""
    var toCityTemperatureValue = ""


    /**
     * Every location key received from a city lookup is appended here, and nothing in this class
     * removes entries.
     */
    var city_Codes = ArrayList<String>()
    val gson: Gson = Gson()

    /**
     * Read from the intent in onResume. Calling toString() on a missing extra stores the text
     * "null".
     */
    var requestId = ""
    var latIntent = ""
    var longIntent = ""
    var toLat = ""
    var toLong = ""
    /**
     * Parsed from the stored user JSON in onResume, but only while online. The cancel paths read
     * its userId with !!.
     */
    lateinit var userDetailsResponse: UserDetailsResponse
    /**
     * Records whether the ongoing-trip panel was the one showing, so that No on the confirmation
     * panel returns to it rather than to the request-details panel.
     */
    var isEndHelpVisible = false
    var tripId: String = ""
    /**
     * Label of the action the end button confirms. It is compared in lowercase, so "Cancel Help"
     * becomes "cancel help" and selects the cancel confirmation text.
     */
    var tripAction = ""

    /**
     * Set once the requester profile arrives. The request-details handler shows its panel only
     * after this is true.
     */
    var isProfileApiCalled = false
    /**
     * Milliseconds between vehicle-state polls after the trip to the pickup starts: 60000 ms is
     * one minute.
     */
    var delay = 60000
    /**
     * Shared by both polling runnables. A no-argument Handler binds to the looper of the thread
     * that creates the activity, and onPause clears every callback and message on it.
     */
    var handler = Handler()
    /**
     * Read from preferences in onResume. updateMap lowercases it to pick the vehicle marker
     * drawable.
     */
    var parentProductLine = ""

    /**
     * Set by the profile event. The call and profile buttons read it, so tapping them before the
     * profile arrives throws on the uninitialized lateinit field.
     */
    private lateinit var profileResponse: RequesterProfileResponse
    /**
     * Set by the request-details event. Every reader in this class checks isInitialized first.
     */
    lateinit var requestDetailsResponse: CommunityRequestDetailsResponse


    /*
      *
      * Method to move marker and rotate it according to given bearing
      * */
    private fun animateMarkerNew(destination: Location, marker: Marker?) {

        // Moves the marker from its current position to the new location over 2000 ms, linear in
        // time. A null marker is skipped.
        if (marker != null) {
            val startPosition: LatLng = marker.position
            val endPosition = LatLng(destination.latitude, destination.longitude)
            val startRotation: Float = marker.rotation
            // LinearFixed interpolates latitude and longitude separately and wraps the longitude
            // step across the 180th meridian.
            val latLngInterpolator: LatLngInterpolatorNew = LatLngInterpolatorNew.LinearFixed()
            val valueAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
            valueAnimator.duration = 2000
            valueAnimator.interpolator = LinearInterpolator()
            valueAnimator.addUpdateListener { animation ->
                try {
                    // animatedFraction runs from 0 to 1, so at 0.5 the marker sits halfway between
                    // startPosition and endPosition.
                    val v: Float = animation.animatedFraction
                    val newPosition: LatLng = latLngInterpolator.interpolate(v, startPosition, endPosition)
                    marker.position = newPosition
                    // The bearing is computed from the fixed start to the destination, so the
                    // rotation stays constant through the whole animation rather than following
                    // each step.
                    marker.rotation = getBearing(
                        startPosition,
                        LatLng(destination.latitude, destination.longitude)
                    )
                } catch (ex: Exception) {
                }
            }
            valueAnimator.addListener(object : AnimatorListenerAdapter() {})
            valueAnimator.start()
        }
    }


    /**
     * Asks for fine location only when it is not already granted. The answer arrives in
     * onRequestPermissionsResult with MY_PERMISSIONS_REQUEST_LOCATION.
     */
    private fun checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // When the system reports that a rationale is due, an explanation dialog is shown
            // first, and its OK button sends the actual permission request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                AlertDialog.Builder(this)
                    .setTitle("Location Permission Needed")
                    .setMessage("This app needs the Location permission, please accept to use location functionality")
                    .setPositiveButton("OK") { dialogInterface: DialogInterface, i: Int ->
                        //Prompt the user once explanation has been shown
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                            MY_PERMISSIONS_REQUEST_LOCATION
                        )
                    }
                    .create()
                    .show()
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    MY_PERMISSIONS_REQUEST_LOCATION
                )
            }
        }
    }

    /*
    * Method will calculate bearing
    * Will return bearing
    * */
    private fun getBearing(begin: LatLng, end: LatLng): Float {
        // Works on absolute differences, so atan(lng / lat) is the angle away from the north-south
        // axis, between 0 and 90 degrees. The four branches below place that angle into the
        // correct quadrant as a clockwise bearing from north.
        val lat = Math.abs(begin.latitude - end.latitude)
        val lng = Math.abs(begin.longitude - end.longitude)
        // Worked with unit steps: north-east (0,0) to (1,1) gives atan(1) = 45. South-east (1,0)
        // to (0,1) gives 90 - 45 + 90 = 135. South-west (1,1) to (0,0) gives 45 + 180 = 225.
        // North-west (0,1) to (1,0) gives 90 - 45 + 270 = 315.
        if (begin.latitude < end.latitude && begin.longitude < end.longitude) return Math.toDegrees(
            atan(
                lng / lat
            )
        )
            .toFloat() else if (begin.latitude >= end.latitude && begin.longitude < end.longitude) return (90 - Math.toDegrees(
            atan(lng / lat)
        ) + 90).toFloat() else if (begin.latitude >= end.latitude && begin.longitude >= end.longitude) return (Math.toDegrees(
            atan(lng / lat)
        ) + 180).toFloat() else if (begin.latitude < end.latitude && begin.longitude >= end.longitude) return (90 - Math.toDegrees(
            atan(lng / lat)
        ) + 270).toFloat()
        // The four conditions cover every combination of < and >= on both axes, so this line is
        // reached only when every comparison is false, as happens with NaN coordinates.
        return -1f
    }


    /**
     * Called at the end of every onResume, after loadMap. It reads coordinates from the intent,
     * fills the address fields, starts the start-side weather lookup, wires the profile link, and
     * asks for the requester profile and vehicle state.
     */
    private fun getDetails() {
        Log.e("===", "in getDetails")
        if (intent.hasExtra(AppConstants.INTENT_REQUESTER_FROM_LAT)) {
            latIntent = intent.getStringExtra(AppConstants.INTENT_REQUESTER_FROM_LAT).toString()
        }
        if (intent.hasExtra(AppConstants.INTENT_REQUESTER_FROM_LONG)) {
            longIntent = intent.getStringExtra(AppConstants.INTENT_REQUESTER_FROM_LONG).toString()
        }
        if (intent.hasExtra(AppConstants.INTENT_REQUESTER_TO_LAT)) {
            toLat = intent.getStringExtra(AppConstants.INTENT_REQUESTER_TO_LAT).toString()
        }

        if (intent.hasExtra(AppConstants.INTENT_REQUESTER_TO_LONG)) {
            toLong = intent.getStringExtra(AppConstants.INTENT_REQUESTER_TO_LONG).toString()
        }
        // address and addressName are filled only when the callback runs, and they start out
        // empty.
        AppUtil.getCompleteAddressString(this, latIntent.toDouble(), longIntent.toDouble(), object : CustomCallback {
            override fun onSuccess(value: String) {
                address = value
                addressName = value
            }
        })

        Log.e("latIntent", latIntent)
        Log.e("longIntent", longIntent)
        Log.e("addressName", addressName)

        /*
        * If requester destination detail is there then only get address & other details of destination.
        * */
        if (toLat == "0.0" || toLong == "0.0") {
            isRequestRaisedFromHU = true
            destName = ""
            destAdderss = ""
        } else {
            isRequestRaisedFromHU = false
            var addressIntent = ""
            var placeIntent = ""
            // The destination name and address both take the same geocoded string.
            AppUtil.getCompleteAddressString(
                this@AcceptorNavigationActivity,
                toLat.toDouble(),
                toLong.toDouble(),
                object : CustomCallback {
                    override fun onSuccess(value: String) {
                        addressIntent = value
                        placeIntent = value
                    }
                })

            Log.e("addressIntent", addressIntent)
            Log.e("placeIntent", placeIntent)

            destlat = toLat
            destlong = toLong
            destName = placeIntent
            destAdderss = addressIntent
            destinationLatLong = LatLng(toLat.toDouble(), toLong.toDouble())
        }

        /*
        * Based on address setting address in view
        * */
        if (destAdderss.isEmpty()) {
            llDestLocation.visibility = View.GONE
            llLocationDividerLayout.visibility = View.GONE
        } else {
            llDestLocation.visibility = View.VISIBLE
            llLocationDividerLayout.visibility = View.VISIBLE
        }

        llProgressIndicator.visibility = View.GONE

        /*
        * Set value to current weather data
        * */

        fromCityDetailedAddress = AppUtil.getPlaceInfo(latIntent.toDouble(), longIntent.toDouble(), this)
        // fromCityName is later compared with the city name of a WeatherResponse to decide whether
        // that response belongs to the start point.
        fromCityName = AppUtil.getPlaceInfo(latIntent.toDouble(), longIntent.toDouble(), this)

        // Builds the "lat,long" text the weather lookup takes. For example, latIntent "12.5" and
        // longIntent "77.1" give "12.5,77.1".
        val fromLocationStr = latIntent + ',' + longIntent

        // Only the start point is looked up here. The destination lookup happens when the weather
        // panel is tapped.
        getWeatherDataOfCity(fromLocationStr, true)
        /*
        * Set value to destination weather data
        * */
        if (!isRequestRaisedFromHU) {
            toCityName = AppUtil.getPlaceInfo(destinationLatLong.latitude, destinationLatLong.longitude, this)
        } else {
            toCityName = ""
        }

        Log.e("--- ", " From City : $fromCityDetailedAddress , To City : $toCityName")

        Log.e("---- ", "Destination Weather Data : ")

        // Both extras are asserted non-null with !!, so the intent must carry the requester id and
        // vehicle id. The result arrives as a RequesterProfileResponse event.
        CommunityHelpServices().callGetRequesterProfile(
            this,
            intent.getStringExtra(AppConstants.INTENT_REQUESTER_ID)!!,
            intent.getStringExtra(AppConstants.INTENT_REQUESTER_VEHICLE_ID)!!
        )

        // Same listener onCreate already set, applied again on each resume.
        tvRequesterViewProfile.setOnClickListener(mClick)

        // The vehicle-state result drives the first map drawing through the VehicleStateResponse
        // handler. The stored vehicle id must exist, because of the !!.
        VehicleService().callVehicleStateAPI(
            this,
            SPUtil.getString(this, this.getString(R.string.spVid))!!
        )
    }

    /*
    * This method will call AccuWeather Api to get weather data of City
    * City name will be passed as per isFromCity condition
    * If isFromCity is true then APi will call with source city name
    *  else it will call with destination city name.
    * */
    private fun getWeatherDataOfCity(latLongText: String, isFromCity: Boolean) {
        Log.e("--- ", " Get weather data for : $latLongText")
        // When offline, the connectivity banner is shown only if it is currently hidden, so
        // repeated calls do not replay it.
        if (AppUtil.isConnected()) {
            if (isFromCity) {
                Log.e("---- ", "From City : City Name : $latLongText")
                // Results arrive as FromCityDetailsListResponse for the start side or
                // ToCityDetailsListResponse for the destination side. Those handlers store the
                // location key and request current weather.
                AccuWeatherServices().callGetFromCityCode(
                    this,
                    AppConstants.ACCUWEATHER_API_PV,
                    latLongText,
                    0,
                    false
                )
            } else {
                Log.e("---- ", "To City : City Name : $latLongText")
                AccuWeatherServices().callGetToCityCode(
                    this,
                    AppConstants.ACCUWEATHER_API_PV,
                    latLongText,
                    0,
                    false
                )
            }
        } else {
            if (connectivity_status.visibility == GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    connectivity_status,
                    requester_navigation_container,
                    600L
                )
            }
        }
    }

    /*
    * Method will initiate google map fragment.
    * */
    private fun loadMap() {
        Log.e("====", "loadMap")

        // The cast throws if map_shareLocation is not a SupportMapFragment. getMapAsync later
        // calls onMapReady. This runs on each resume and again after an ongoing-request error.
        val mapFragment = supportFragmentManager
            .findFragmentById(R.id.map_shareLocation)
                as SupportMapFragment

        mapFragment.getMapAsync(this)
    }

    /**
     * Synchronized on the activity. Each call builds a new client and connects it, and the
     * connection then reaches onConnected, which sets up the location request.
     */
    @Synchronized
    protected fun buildGoogleApiClient() {
        Log.e("====", "buildGoogleApiClient")
        mGoogleApiClient = GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API).build()
        mGoogleApiClient!!.connect()
    }

    /**
     * One listener shared by every clickable view, with the view id picking the branch. Panel
     * swaps hide one panel and show the next 200 ms later through a fresh Handler.
     */
    private val mClick = View.OnClickListener { view ->
        when (view.id) {
            R.id.btnEndTrip -> {
                Log.e("====", "clicked on end trip")
                Log.e("====", "isWarriorReached : $isWarriorReached")

                // Sets the confirmation text from tripAction. A value that matches none of the
                // three cases leaves the previous text in place.
                when (tripAction.lowercase(Locale.ROOT)) {
                    "cancel help" -> {
                        tvEndHelpMessage.text = "Are you sure you want to cancel this help ?"
                    }
                    "end trip" -> {
                        tvEndHelpMessage.text = "Are you sure you want to end this trip ?"
                    }
                    "end help" -> {
                        tvEndHelpMessage.text = "Are you sure you want to end this help ?"
                    }
                }
                // Remembered so that No brings back the ongoing-trip panel.
                isEndHelpVisible = true
                lin_trip_ongoing.visibility = GONE
                Handler().postDelayed({
                    lin_end_trip.visibility = VISIBLE
                }, 200)
            }

            /*
            * On click of call now button fire intent to open dialer with mentioned mobile number
            * */
            R.id.btnRequesterCallNow -> {
                val intent = Intent(Intent.ACTION_DIAL)
                // Needs profileResponse to have arrived. ACTION_DIAL only opens the dialer with
                // the number filled in.
                intent.data = Uri.parse("tel:" + profileResponse.mobile)
                startActivity(intent)
            }

            R.id.iv_back -> {
                finish()
            }

            R.id.iv_map_back -> {
                finish()
            }
            R.id.btnStartTrip -> {
                Log.e("===", "Clicked on start trip")
                // Proceeds only when the lowercased button text equals the start-trip string. The
                // start response relabels the button "Start Help", so further taps do nothing here
                // until the help-start response restores the label.
                if (btnStartTrip.text.toString().lowercase(Locale.getDefault()) == resources.getString(R.string.start_trip)) {
                    AppUtil.showDialog(this, "Trip starting...")
                    CommunityHelpServices().callStartTripFromWarriorLocationToRequesterStartLocation(
                        this,
                        requestId
                    )
                }
            }

            R.id.btnYes -> {
                Log.e("====", "clicked on end trip Yes btn")
                // The branch is chosen by the exact text set earlier on tvEndHelpMessage, so these
                // strings must match the ones set in the btnEndTrip, btnCancel and end-help
                // branches character for character.
                when {
                    tvEndHelpMessage.text == "Are you sure you want to end this trip ?" -> {
                        val requestBody = EndTripBody()
                        Log.e("---- ", "  lastUpdatedLocation : ${lastUpdatedLocation} ")
                        // Uses the vehicle position when a vehicle-state event has arrived, and
                        // otherwise the coordinates stored under spLastLat and spLastLong. An
                        // empty stored value becomes 0.0.
                        if (lastUpdatedLocation != null) {
                            var endlocationAddress = ""
                            AppUtil.getCompleteAddressString(
                                this,
                                lastUpdatedLocation!!.latitude,
                                lastUpdatedLocation!!.longitude,
                                object : CustomCallback {
                                    override fun onSuccess(value: String) {
                                        endlocationAddress = value

                                    }
                                })
                        } else {
                            val lastLat = SPUtil.getString(this, getString(R.string.spLastLat))
                            val lastLong = SPUtil.getString(this, getString(R.string.spLastLong))

                            var lt = 0.0
                            var lg = 0.0
                            if (lastLat!!.isEmpty()) {
                                lt = 0.0
                            } else {
                                lt = lastLat.toDouble()
                            }

                            if (lastLong!!.isEmpty()) {
                                lg = 0.0
                            } else {
                                lg = lastLong.toDouble()
                            }

                            var endlocationAddress = ""
                            AppUtil.getCompleteAddressString(
                                this,
                                lt,
                                lg,
                                object : CustomCallback {
                                    override fun onSuccess(value: String) {
                                        endlocationAddress = value

                                    }
                                })
                        }

                    }
                    tvEndHelpMessage.text == "Are you sure you want to end this help ?" -> {
                        AppUtil.showDialog(this, "Ending your help..")
                        // Sends the device's latest coordinates as the actual destination. Success
                        // reaches the SuccessResponse handler, which opens the feedback screen.
                        CommunityHelpServices().callEndRequestRaisedByRequester(
                            this,
                            EndHelpBody(
                                ActualDestination(
                                    curr_latitude,
                                    curr_longitude
                                )
                            ),
                            requestId
                        )
                    }
                    tvEndHelpMessage.text == "Are you sure you want to cancel this help ?" -> {
                        // Both the stored vehicle id and the user's id are asserted non-null. A
                        // successful response finishes the activity.
                        val vid = SPUtil.getString(this, getString(R.string.spVid))!!
                        AppUtil.showDialog(this, "Canceling your help..")
                        CommunityHelpServices().callCancelHelpRequestByWarriorAPI(
                            this,
                            CancelHelpByWarriorBody(
                                requestId,
                                WarriorLocation(
                                    curr_latitude,
                                    curr_longitude
                                )
                            ), userDetailsResponse.userId!!, vid
                        )
                    }
                }
            }

            R.id.btnNo -> {
                Log.e("====", "clicked on end trip no btn")
                lin_end_trip.visibility = GONE
                Handler().postDelayed({
                    // isEndHelpVisible decides which panel returns after No.
                    if (isEndHelpVisible) {
                        lin_trip_ongoing.visibility = VISIBLE
                    } else {
                        lin_Request_details.visibility = VISIBLE
                    }
                }, 200)
            }

            R.id.btnCancel -> {
                // Cancelling from the request-details panel leaves isEndHelpVisible unchanged, so
                // No returns to whichever panel it last recorded.
                tripAction = "Cancel Help"
                tvEndHelpMessage.text = "Are you sure you want to cancel this help ?"
                lin_Request_details.visibility = GONE
                Handler().postDelayed({
                    lin_end_trip.visibility = VISIBLE
                }, 200)
            }

            R.id.iv_share -> {
                Log.e("====", "Clicked on share ")
                if (AppUtil.isConnected()) {
                    // The share sheet needs a device position. Until onLocationChanged has run,
                    // the user sees a wait message instead.
                    if (current != null) {
                        val bottomSheetFragment = BottomSheetFragment(
                            current!!.latitude,
                            current!!.longitude
                        )
                        bottomSheetFragment.show(supportFragmentManager, bottomSheetFragment.tag)
                    } else {
                        Toast.makeText(this, "Please wait while fetching your cars location", Toast.LENGTH_LONG)
                            .show()
                    }
                } else {
                    if (connectivity_status.visibility == GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                            connectivity_status,
                            requester_navigation_container,
                            600L
                        )
                    }
                }
            }

            R.id.tvRequesterViewProfile -> {
                Log.e("===", "profileResponse.mobile : ${profileResponse.mobile}")
                Log.e(
                    "===",
                    "profileResponse.vehicle.chassisNumber : ${profileResponse.vehicle.chassisNumber}"
                )

                val intent = Intent(this, WarriorProfileActivity::class.java)
                // Passes the text "false" under the warrior-flag key, and the requester's user id
                // and chassis number under the spWarriorMobileNumber and spWarriorVehicleId keys.
                intent.putExtra(resources.getString(R.string.spIsWarrior), "false")
                intent.putExtra(AppConstants.INTENT_REQUEST_STATUS, requestStatus)
                intent.putExtra(
                    resources.getString(R.string.spWarriorMobileNumber),
                    profileResponse.userId
                )
                intent.putExtra(
                    resources.getString(R.string.spWarriorVehicleId),
                    profileResponse.vehicle.chassisNumber
                )
                startActivity(intent)
            }

            R.id.lin_weather -> {
                Log.e("------ ", "-------- weatherFromCityText : $weatherFromCityText")
                Log.e("------ ", "-------- fromCityTemperatureValue : $fromCityTemperatureValue")
                Log.e("------ ", "-------- weatherToCityText : $weatherToCityText")
                Log.e("------ ", "-------- toCityTemperatureValue : $toCityTemperatureValue")

                if (AppUtil.isConnected()) {
                    // Both sides must hold real weather text, and NO_DATA_FOUND counts as missing.
                    if (
                        weatherToCityText.isNotEmpty() && weatherFromCityText.isNotEmpty()
                        && weatherToCityText != "NO_DATA_FOUND" && weatherFromCityText != "NO_DATA_FOUND"
                    ) {

                        val bottomSheetDialog = WeatherBottomSheet(
                            address, destAdderss, weatherFromCityText,
                            fromCityTemperatureValue, weatherToCityText,
                            toCityTemperatureValue
                        )
                        bottomSheetDialog.show(supportFragmentManager, "BottomSheet")
                    } else {
                        // The retry uses the device position, not the intent coordinates, and is
                        // skipped while current is still null.
                        val fix = current
                        if ((weatherFromCityText.isEmpty() || weatherFromCityText == "NO_DATA_FOUND") && fix != null) {
                            val fromLocationStr = "${fix.latitude},${fix.longitude}"
                            getWeatherDataOfCity(fromLocationStr, true)
                        }

                        if (weatherToCityText.isEmpty() || weatherToCityText == "NO_DATA_FOUND") {
                            // Requests without a destination skip the destination lookup.
                            if (!isRequestRaisedFromHU) {
                                val toLocationStr = "${destinationLatLong.latitude}," +
                                        "${destinationLatLong.longitude}"
                                getWeatherDataOfCity(toLocationStr, false)
                            }

                        }
                    }
                } else {
                    if (connectivity_status.visibility == GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                            connectivity_status,
                            requester_navigation_container,
                            600L
                        )
                    }
                }
            }

            R.id.btn_call_now -> {
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:" + profileResponse.mobile)
                startActivity(intent)

            }

            R.id.btn_start_help -> {
                AppUtil.showDialog(this, "Starting Help...")
                // The result arrives as a
                // StartTripFromRequesterStartLocationToRequesterEndLocationResponse event.
                CommunityHelpServices().callStartTripFromRequesterStartLocationToRequesterEndLocation(
                    this,
                    requestId
                )
            }

            // Does the same as btn_end_help_now: it prepares the end-help confirmation and clears
            // isEndHelpVisible, so No brings back the request-details panel.
            R.id.btn_end_help -> {
                tripAction = "End Help"
                tvEndHelpMessage.text = "Are you sure you want to end this help ?"
                isEndHelpVisible = false
                lin_Request_details.visibility = GONE
                Handler().postDelayed({
                    lin_end_trip.visibility = VISIBLE
                }, 200)
            }

            R.id.btn_end_help_now -> {
                tripAction = "End Help"
                tvEndHelpMessage.text = "Are you sure you want to end this help ?"
                isEndHelpVisible = false
                lin_Request_details.visibility = GONE
                Handler().postDelayed({
                    lin_end_trip.visibility = VISIBLE
                }, 200)
            }
        }
    }

    fun getCurrentWeatherData(city_code: String) {
        Log.e("--- ", "get current weather for : $city_code")
        if (AppUtil.isConnected()) {
            // The answer comes back as a CurrentWeatherListResponse whose cityCode is this code,
            // and it is matched against the pending from and to keys.
            AccuWeatherServices().callGetCityCurrentForecasts(
                this,
                AppConstants.ACCUWEATHER_API_PV,
                city_code
            )
        } else {
            if (connectivity_status.visibility == GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    connectivity_status,
                    requester_navigation_container,
                    600L
                )
            }
        }
    }

    fun showCancelRequestDialog(message: String) {
        // A non-cancelable single-button dialog. Okay sends the warrior-cancel call with the
        // latest device coordinates, and the success handler then finishes the activity.
        SingleCustomDialog(
            this,
            "Community Help ",
            message,
            "Okay",
            { dialog: Dialog ->
                val vid = SPUtil.getString(this, getString(R.string.spVid))!!
                CommunityHelpServices().callCancelHelpRequestByWarriorAPI(
                    this,
                    CancelHelpByWarriorBody(
                        requestId, WarriorLocation(
                            curr_latitude,
                            curr_longitude
                        )
                    ), userDetailsResponse.userId!!, vid
                )
                dialog.dismiss()
            },
            false
        )
            .setCancelable(false)
    }

    override fun onMapReady(googleMap: GoogleMap) {
        Log.e("====", "onMapReady")
        mMap = googleMap
        // Only registers onMapLoaded. Location setup and the permission prompt wait until the map
        // has loaded.
        mMap.setOnMapLoadedCallback(this)
    }

    override fun onLocationChanged(location: Location) {
        // Stores the device position that the share sheet, the weather retry and the end or cancel
        // bodies read.
        current = LatLng(
            location!!.latitude,
            location.longitude
        )
        mMap.uiSettings.isRotateGesturesEnabled = false
        mMap.uiSettings.isMyLocationButtonEnabled = false
        val currentLatLong = LatLng(location.latitude, location.longitude)
        curr_latitude = currentLatLong.latitude
        curr_longitude = currentLatLong.longitude


        Log.e("===", "On Location Changed called  : $curr_latitude , $curr_longitude")
        mMap.uiSettings.isRotateGesturesEnabled = false
        mMap.uiSettings.isMyLocationButtonEnabled = false
        current = LatLng(curr_latitude, curr_longitude)

        // While driving to the pickup, the source line shows the device's address and the
        // destination line the requester's start. During the help trip, they show the requester's
        // start and destination.
        if (this::requestDetailsResponse.isInitialized) {
            if (requestDetailsResponse.status == "PICKUP_TRIP_STARTED") {
                AppUtil.getCompleteAddressString(this, curr_latitude, curr_longitude, object : CustomCallback {
                    override fun onSuccess(value: String) {
                        tvSource.text = value
                        tvDestination.text = address
                    }
                })
            } else {
                if (requestDetailsResponse.status == "HELP_TRIP_STARTED") {
                    tvSource.text = address
                    tvDestination.text = destAdderss
                }
            }

        }



        // Adds a pin without clearing the map: the destination once reached, otherwise the
        // requester's start. The next updateMap clears these pins along with everything else.
        if (isWarriorReached) {
            if (!isRequestRaisedFromHU) {
                mMap.addMarker(
                    MarkerOptions().position(destinationLatLong)
                        .icon(AppUtil.bitmapDescriptorFromVector(this@AcceptorNavigationActivity, R.drawable.ic_destination_trip))
                        .title(destName)
                )
            }
        } else {
            if (this::requestDetailsResponse.isInitialized) {
                mMap.addMarker(
                    MarkerOptions().position(
                        LatLng(
                            requestDetailsResponse.requestorSourceLocation.latitude,
                            requestDetailsResponse.requestorSourceLocation.longitude
                        )
                    )
                        .icon(AppUtil.bitmapDescriptorFromVector(this@AcceptorNavigationActivity, R.drawable.ic_destination_trip))
                        .title(destName)
                )


            }
        }

        // Removing updates after handling means this listener gets one location per request. More
        // updates come only after onConnected or onActivityResult requests them again.
        if (mGoogleApiClient != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient!!, this)
        }
    }

    @SuppressLint("MissingPermission")
    override fun onConnected(bundle: Bundle?) {
        // Uses a 1000 ms interval and fastest interval with balanced power accuracy. The request
        // is kept in mLocationRequest because onActivityResult reuses it.
        mLocationRequest = LocationRequest()
        mLocationRequest.interval = 1000
        mLocationRequest.fastestInterval = 1000
        mLocationRequest.priority =
            LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        val builder: LocationSettingsRequest.Builder = LocationSettingsRequest.Builder()
            .addLocationRequest(mLocationRequest)
        // setAlwaysShow(true) makes the settings dialog appear without a never option when
        // location is off.
        builder.setAlwaysShow(true)
        val result: PendingResult<LocationSettingsResult> = LocationServices.SettingsApi
            .checkLocationSettings(mGoogleApiClient!!, builder.build())
        result.setResultCallback(object : ResultCallback<LocationSettingsResult> {
            override fun onResult(result: LocationSettingsResult) {
                val status = result.status
                // Only SUCCESS and RESOLUTION_REQUIRED are handled. For resolution, the system
                // dialog's result comes back to onActivityResult with REQUEST_LOCATION. Other
                // status codes do nothing.
                when (status.statusCode) {
                    LocationSettingsStatusCodes.SUCCESS ->
                        LocationServices.FusedLocationApi.requestLocationUpdates(
                            mGoogleApiClient!!, mLocationRequest,
                            this@AcceptorNavigationActivity
                        )
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                        status.startResolutionForResult(
                            this@AcceptorNavigationActivity,
                            REQUEST_LOCATION
                        )
                    } catch (e: IntentSender.SendIntentException) {
                    }
                }
            }
        })
    }

    override fun onConnectionSuspended(p0: Int) {

    }

    override fun onConnectionFailed(p0: ConnectionResult) {
        // Only dismisses any progress dialog; there is no retry.
        AppUtil.dismissDialog()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // On grant, it builds the client and turns on the my-location layer. mMap is already set
        // here because the prompt is raised only from onMapLoaded. On denial, it shows a toast and
        // closes the progress dialog.
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_LOCATION -> {
                if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        //Initialize Google Play Services
                        buildGoogleApiClient()
                        mMap.isMyLocationEnabled = true
                    }
                } else {
                    showToast(this, resources.getString(R.string.location_permission_denied))
                    AppUtil.dismissDialog()
                }
            }
        }
    }

    /**
     * In response to a request to change settings, the system will call this to deliver the result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled settings dialog only informs the user. Any other result requests updates
        // with the existing client and location request, both of which were set up before the
        // dialog could appear.
        if (requestCode == REQUEST_LOCATION)
            if (resultCode == RESULT_CANCELED) {
                AppUtil.dismissDialog()
                showToast(this, resources.getString(R.string.location_permission_denied))
            } else {
                AppUtil.dismissDialog()
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    LocationServices.FusedLocationApi
                        .requestLocationUpdates(
                            mGoogleApiClient!!, mLocationRequest,
                            this
                        )
                }
            }
    }

    /**
     * isSlideDown is text: "true" slides the view down and hides it when the animation ends, and
     * "false" slides it up and shows it. Any other value does nothing. The listener is attached to
     * the shared Animation after start, replacing the previous one.
     */
    fun animateView(view: View, isSlideDown: String) {
        when {
            isSlideDown == "true" -> {
                view.startAnimation(slideDownAnimation)
                slideDownAnimation!!.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        view.visibility = GONE
                    }

                    override fun onAnimationRepeat(animation: Animation?) {
                    }
                })
            }
            isSlideDown == "false" -> {
                view.startAnimation(slideUpAnimation)
                slideUpAnimation!!.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        view.visibility = VISIBLE
                    }

                    override fun onAnimationRepeat(animation: Animation?) {
                    }
                })
            }
        }
    }

    override fun onBackPressed() {
        // Back always opens the dashboard and closes this screen, instead of returning to whatever
        // activity came before.
        startActivity(Intent(this, DashboardActivity::class.java))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_acceptor_navigation)
        // Resets the reached flag on each creation. onResume reads it right after, so a fresh
        // screen starts not-reached until a notification, an end-trip response or a server status
        // changes it.
        SPUtil.setString(this, "IS_WARRIOR_REACHED", "false")
        val progressBar = findViewById(R.id.connection_progressbar) as ProgressBar
        // Hands the connection progress bar to AppUtil for remote-command status display.
        AppUtil.remoteCommandStatusWithProgress(this, progressBar)

        listMarker = ArrayList()
        list = ArrayList()



        // Every listener is the shared mClick, which tells the views apart by id.
        iv_share.setOnClickListener(mClick)
        iv_back.setOnClickListener(mClick)
        lin_weather.setOnClickListener(mClick)
        lin_map.setOnClickListener(mClick)



        btnRequesterCallNow.setOnClickListener(mClick)
        btnStartTrip.setOnClickListener(mClick)
        btnYes.setOnClickListener(mClick)
        btnNo.setOnClickListener(mClick)
        btnEndTrip.setOnClickListener(mClick)
        btnCancel.setOnClickListener(mClick)
        iv_map_back.setOnClickListener(mClick)

        tvRequesterViewProfile.setOnClickListener(mClick)
        btn_call_now.setOnClickListener(mClick)
        btn_start_help.setOnClickListener(mClick)
        btn_end_help.setOnClickListener(mClick)
        btn_end_help_now.setOnClickListener(mClick)

        /*
        * Loading animation
        * */
        slideDownAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_down_animation)
        // Both animations come from resources, and animateView reuses the same two objects for
        // every view.
        slideUpAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_up_animation)
        tvChargingHaltRequired.visibility = GONE

        // Indicator mode makes the rating bar display-only.
        ratingBar.setIsIndicator(true)
    }

    /*
    * This listener will get notified of all update of activity
    * Responses will be notified here
    * **/
    @Subscribe
    fun getMessage(event: VehicleStateResponse) {

        Log.e("--- ", " vehicleStateResponse AcceptorNavigationActivity : $event")

        // The vehicle's GPS position, not the device position, is what the map marker and route
        // follow.
        lastUpdatedLocation =
            LatLng(event.gpsLatitude, event.gpsLongitude)

        AppUtil.getCompleteAddressString(
            this,
            lastUpdatedLocation!!.latitude, lastUpdatedLocation!!.longitude,
            object : CustomCallback {
                override fun onSuccess(value: String) {
                    tvSource.text = value
                }
            }
        )

        Log.e("===", "Requester Address : $address")
        // Shows the requester's start as the destination. The HELP_TRIP_STARTED branch below
        // overrides it with the requester's destination.
        tvDestination.text = address



        // mMap must be ready by now, because an event arriving before onMapReady would throw on
        // the lateinit field.
        mMap.uiSettings.isZoomGesturesEnabled = true
        mMap.uiSettings.isScrollGesturesEnabled = true


        carcurrent = LatLng(event.gpsLatitude, event.gpsLongitude)
        Log.e("---- ", "carcurrent ---- location : $carcurrent \n warrior location $lastUpdatedLocation")

        if (lastUpdatedLocation != null) {
            // Once reached, the route runs from the vehicle to the requester's destination.
            // Without a destination, only the third button container is shown. Before reaching,
            // the route runs to the requester's start.
            if (isWarriorReached) {
                Log.e("====", "isRequestRaisedFromHU : $isRequestRaisedFromHU")

                if (!isRequestRaisedFromHU) {
                    updateMap(
                        lastUpdatedLocation!!, destinationLatLong, parentProductLine
                        , "FROM isWarriorReached"
                    )

                    val builder = LatLngBounds.Builder()
                    builder.include(lastUpdatedLocation!!)
                    builder.include(destinationLatLong)

                    // Runs after updateMap, so this bounds view with 200 pixels of padding
                    // replaces updateMap's zoom-18 close-up and keeps both ends on screen.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 200))
                } else {
                    if (clButtonContainer3.visibility == GONE) {
                        clButtonContainer3.visibility = VISIBLE
                        clButtonContainer2.visibility = GONE
                        clButtonContainer.visibility = GONE
                    }

                }
            } else {
                Log.e("===", "this::requestDetailsResponse.isInitialized : ${this::requestDetailsResponse.isInitialized}")
                if (this::requestDetailsResponse.isInitialized) {

                    Log.e("===", "Requester destination address : $destAdderss")
                    Log.e("===", "requestDetailsResponse.status : ${requestDetailsResponse.status}")

                    if (requestDetailsResponse.status == "HELP_TRIP_STARTED") {
                        tvDestination.text = destAdderss
                        btnEndTrip.text = "End Help"
                    }

                    updateMap(
                        lastUpdatedLocation!!, LatLng(
                            requestDetailsResponse.requestorSourceLocation.latitude,
                            requestDetailsResponse.requestorSourceLocation.longitude
                        ), parentProductLine, "FROM requestDetailsResponse.isInitialized"
                    )

                    val builder = LatLngBounds.Builder()
                    builder.include(lastUpdatedLocation!!)
                    builder.include(
                        LatLng(
                            requestDetailsResponse.requestorSourceLocation.latitude,
                            requestDetailsResponse.requestorSourceLocation.longitude
                        )
                    )

                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 200))
                }
            }
        }
    }

    /*
    * Clears the map, places the vehicle marker for the product line and the destination marker,
    * then draws the route between them.
    * */
    fun updateMap(source: LatLng, destination: LatLng, productLine: String, from: String) {
        Log.e("updateMap: ", "source :$source : destination : $destination, from :$from")
        // clear() removes every marker and polyline, including pins added in onLocationChanged, so
        // each call redraws from scratch.
        mMap.clear()
        // Three named product-line groups each get their own vehicle drawable. Any other value,
        // including an empty string, gets the generic car marker. Every variant is flat and
        // rotated 30 degrees.
        when (productLine.lowercase(Locale.getDefault())) {
            "altroz", "hornbill" -> {
                mMarker = mMap.addMarker(
                    MarkerOptions()
                        .position(source)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.altroz_marker))
                        .flat(true)
                        .rotation(30f)
                        .title("WARRIOR")
                )
            }
            "safari" -> {
                mMarker = mMap.addMarker(
                    MarkerOptions()
                        .position(source)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.gravitas_marker))
                        .flat(true)
                        .rotation(30f)
                        .title("WARRIOR")
                )
            }
            "harrier" -> {
                mMarker = mMap.addMarker(
                    MarkerOptions()
                        .position(source)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.harrier_marker))
                        .flat(true)
                        .rotation(30f)
                        .title("WARRIOR")
                )
            }
            else -> {
                mMarker = mMap.addMarker(
                    MarkerOptions()
                        .position(source)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_car_marker))
                        .flat(true)
                        .rotation(30f)
                        .title("WARRIOR")
                )
            }
        }

        // The target pin is added from the geocoding callback, titled with the address, and it
        // also replaces mMarker when the callback runs.
        AppUtil.getCompleteAddressString(this, destination.latitude, destination.longitude, object : CustomCallback {
            override fun onSuccess(value: String) {
                mMarker = mMap.addMarker(
                    MarkerOptions().position(destination)
                        .icon(AppUtil.bitmapDescriptorFromVector(this@AcceptorNavigationActivity, R.drawable.ic_destination_trip))
                        .title(value)
                )
            }
        })

        // Adds whatever mMarker holds at this point.
        listMarker.add(mMarker)
        // The route arrives later: the polyline appears when the direction task sends its message
        // to drawRoute's handler.
        drawRoute(source, destination, Color.BLACK, "driving")

        // Centres on the source at zoom 18. The vehicle-state handler follows this with a bounds
        // view.
        mMap.moveCamera(
            CameraUpdateFactory.newCameraPosition(
                CameraPosition.Builder().target(source).zoom(18f).build()
            )
        )
    }

    protected fun drawRoute(
        fromLocation: LatLng,
        toLocation: LatLng,
        color: Int, mode: String
    ) {
        if (AppUtil.isConnected()) {
            // The Handler subclass is created with the calling thread's looper, so handleMessage,
            // which adds to mMap, runs on that thread.
            val routeHandler = object : Handler() {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    // A message whose obj is not a List is ignored, and entries that are not
                    // LatLng are skipped. An empty list still adds an empty polyline.
                    val points = msg.obj as? List<*> ?: return
                    // A 10-pixel line in the caller's colour; updateMap passes black.
                    val polylineOptions = PolylineOptions().color(color).width(10f)
                    for (point in points) {
                        if (point is LatLng) {
                            polylineOptions.add(point)
                        }
                    }
                    mMap.addPolyline(polylineOptions)
                }
            }
            // The direction task receives the handler, both end points, the travel mode ("driving"
            // from updateMap) and an empty list.
            GMapV2DirectionAsyncTask(
                routeHandler,
                fromLocation,
                toLocation,
                mode,
                ArrayList()
            ).getDistanceFromGoogle()
        } else {
            if (connectivity_status.visibility == GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    connectivity_status,
                    requester_navigation_container,
                    600L
                )
            }
        }
    }

    @Subscribe
    fun getMessage(event: RequesterProfileResponse) {
        AppUtil.dismissDialog()
        // Saving the profile enables the call and view-profile buttons, which read this field.
        profileResponse = event
        isProfileApiCalled = true
        AppUtil.setUserImage(
            event.firstName,
            event.lastName,
            event.profilePicUrl,
            ivRequesterImage,
            this
        )
        tvRequesterName.text = "${profileResponse.firstName} ${profileResponse.lastName}"

        tvRequesterVehicleNumber.text = profileResponse.vehicle.registrationNumber

        // The rating is shown in brackets, so 4.5 becomes "(4.5)", and the same value fills the
        // rating bar.
        tvRequesterRating.text = "(${profileResponse.requestorRatings})"
        ratingBar.rating = profileResponse.requestorRatings.toFloat()

        // The request-details handler checks isProfileApiCalled, and this one checks
        // requestDetailsResponse, so whichever of the two arrives second decides the
        // request-details panel.
        if (this::requestDetailsResponse.isInitialized) {
            // During either trip the request-details panel stays hidden. For RAISED, it shows only
            // while the ongoing panel is hidden. Other statuses leave it untouched.
            when (requestDetailsResponse.status) {
                "HELP_TRIP_STARTED" -> {
                    lin_Request_details.visibility = GONE
                    tripAction = "End Help"
                }

                "PICKUP_TRIP_STARTED" -> {
                    lin_Request_details.visibility = GONE
                }
                "RAISED" -> {
                    if (lin_trip_ongoing.visibility == View.GONE) {
                        lin_Request_details.visibility = VISIBLE
                    }
                }
            }
        }
    }

    @Subscribe
    fun getMessage(event: EndTripResponse) {
        AppUtil.dismissDialog()

        // A non-empty endTime means the trip to the pickup has ended. The screen switches to the
        // reached state the same way the reached notification does, stores the flag, and brings
        // back the request-details panel after 200 ms.
        if (event.endTime != "") {
            Log.e("====", "Trip Ended -------")
            if (!isRequestRaisedFromHU) {
                clButtonContainer2.visibility = VISIBLE
                clButtonContainer3.visibility = GONE
                clButtonContainer.visibility = GONE
            } else {
                clButtonContainer3.visibility = VISIBLE
                clButtonContainer2.visibility = GONE
                clButtonContainer.visibility = GONE
            }

            tvReachedPickupPointLabel.visibility = VISIBLE
            tvDistanceFromWarrior.visibility = GONE
            tvChargingHaltRequired.visibility = GONE
            iv_share.visibility = GONE
            relTop.visibility = GONE
            iv_map_back.visibility = VISIBLE
            btnStartTrip.isEnabled = true
            isWarriorReached = true
            lin_end_trip.visibility = GONE
            SPUtil.setString(this@AcceptorNavigationActivity, "IS_WARRIOR_REACHED", "true")
            isEndHelpVisible = false
            lin_trip_ongoing.visibility = GONE

            Handler().postDelayed({
                lin_Request_details.visibility = VISIBLE
            }, 200)
        }
    }


    @Subscribe
    fun getMessage(error: ErrorResponse) {
        AppUtil.dismissDialog()
        Log.e("---- ", "Error : ${error.msg}")
        // Only failures of the end-help and warrior-cancel calls are shown to the user. Other API
        // errors only close the dialog.
        when (error.apiName) {
            "callEndRequestRaisedByRequester" -> {
                showToast(this, error.msg)
            }

            "callCancelHelpRequestByWarriorAPI" -> {
                showToast(this, error.msg)
            }
        }
    }

    /*
 * This listener will get notified of all update of activity
 * Responses will be notified here
 **/
    @Subscribe
    fun getMessage(event: SuccessResponse) {
        AppUtil.dismissDialog()
        // Reached for every API that posts a SuccessResponse, and the polling removal below runs
        // before the API name is checked.
        Log.e("====", "ResponseBody : $event")

        //removing the callback
        handler.removeCallbacks(runnable!!)

        // End help resets the reached flag, opens the feedback screen with the request id, both
        // coordinate pairs and the profile, then closes. Warrior cancel resets the flag and
        // closes.
        when (event.apiName) {
            "callEndRequestRaisedByRequester" -> {
                lin_end_trip.visibility = GONE
                SPUtil.setString(this, "IS_WARRIOR_REACHED", "false")

                val intent = Intent(this, SubmitFeedbackActivity::class.java)
                intent.putExtra("FROM_ACTIVITY", "ACCEPTOR_ACTIVITY")
                intent.putExtra(AppConstants.INTENT_REQUEST_ID, requestId)
                intent.putExtra(AppConstants.INTENT_REQUESTER_FROM_LAT, latIntent)
                intent.putExtra(AppConstants.INTENT_REQUESTER_FROM_LONG, longIntent)

                intent.putExtra(AppConstants.INTENT_REQUESTER_TO_LAT, toLat)
                intent.putExtra(AppConstants.INTENT_REQUESTER_TO_LONG, toLong)

                intent.putExtra(AppConstants.INTENT_REQUESTER_PROFILE, profileResponse)

                startActivity(intent)

                finish()
            }

            "callCancelHelpRequestByWarriorAPI" -> {
                lin_end_trip.visibility = GONE
                SPUtil.setString(this, "IS_WARRIOR_REACHED", "false")
                finish()
            }
        }
    }

    @Subscribe
    fun getMessage(event: CommunityRequestDetailsResponse) {
        // The request-details call from onResume may return while a progress dialog is open.
        if (AppUtil.isDialogRunning()) {
            AppUtil.dismissDialog()
        }
        Log.e("====", "CommunityRequestDetailsResponse : $event")
        requestDetailsResponse = event
        // A null tripId keeps the previous one, which is still written back to preferences.
        if (event.tripId != null) {
            tripId = event.tripId!!
        }
        SPUtil.setString(this, getString(R.string.spTripId), tripId)

        tvNeedRideLabel.text = event.requestType
        tvNeedRideMessage.text = event.message

        requestStatus = event.status

        Log.e("getMessage: ", "CommunityRequestDetailsResponse isProfileApiCalled : $isProfileApiCalled")

        // Mirrors the profile handler's check, so the panel shows once both responses are in.
        if (isProfileApiCalled) {

            isEndHelpVisible = false
            if (lin_trip_ongoing.visibility == View.GONE) {
                lin_Request_details.visibility = VISIBLE
            }
        }

        // WARRIOR_ASSIGNED shows the first button container. HELP_TRIP_STARTED shows the ongoing
        // panel and routes to the destination. PICKUP_TRIP_STARTED routes to the destination once
        // reached, and to the requester's start otherwise. CANCELLED and COMPLETED stop polling.
        when (event.status) {
            "WARRIOR_ASSIGNED" -> {
                SPUtil.setString(this, "IS_WARRIOR_REACHED", "false")
                lin_Request_details.visibility = View.VISIBLE
                clButtonContainer3.visibility = GONE
                clButtonContainer2.visibility = GONE
                clButtonContainer.visibility = VISIBLE
                llDestLocation.visibility = VISIBLE
                llLocationDividerLayout.visibility = VISIBLE
            }
            "HELP_TRIP_STARTED" -> {
                relTop.visibility = GONE
                iv_map_back.visibility = VISIBLE
                btnEndTrip.text = "End Help"

                lin_Request_details.visibility = GONE
                Handler().postDelayed({
                    isEndHelpVisible = true
                    lin_trip_ongoing.visibility = VISIBLE
                }, 200)

                if (!isRequestRaisedFromHU) {
                    if (lastUpdatedLocation != null) {
                        // Drawn only when a vehicle position is known. Otherwise, the next
                        // vehicle-state event draws the route.
                        updateMap(lastUpdatedLocation!!, destinationLatLong, parentProductLine, "From HELP_TRIP_STARTED")
                    }
                }
            }
            "PICKUP_TRIP_STARTED" -> {
                // Stores isWarriorReached as held in memory, which picks the branch below.
                SPUtil.setString(this, "IS_WARRIOR_REACHED", isWarriorReached.toString())
                // Disabled while driving to the pickup, and enabled again only in the reached
                // branch below.
                btnStartTrip.setEnabled(false)
                relTop.visibility = View.GONE
                iv_map_back.visibility = View.VISIBLE
                if (isWarriorReached) {
                    clButtonContainer.visibility = GONE
                    clButtonContainer2.visibility = VISIBLE
                    clButtonContainer3.visibility = GONE

                    btnStartTrip.setEnabled(true)

                    if (!isRequestRaisedFromHU) {
                        if (lastUpdatedLocation != null) {
                            updateMap(lastUpdatedLocation!!, destinationLatLong, parentProductLine, "From PICKUP_TRIP_STARTED")
                        }
                    }
                } else {
                    lin_Request_details.visibility = GONE
                    Handler().postDelayed({
                        lin_trip_ongoing.visibility = VISIBLE
                        isEndHelpVisible = true
                    }, 200)

                    if (lastUpdatedLocation != null) {
                        updateMap(
                            lastUpdatedLocation!!, LatLng(
                                requestDetailsResponse.requestorSourceLocation.latitude,
                                requestDetailsResponse.requestorSourceLocation.longitude
                            ), parentProductLine, "From PICKUP_TRIP_STARTED"
                        )
                    }
                }
            }
            "CANCELLED" -> {
                SPUtil.setString(this, "IS_WARRIOR_REACHED", "false")

                // Polling stops before the dialog, so no further vehicle-state calls go out while
                // it waits for Okay.
                handler.removeCallbacks(runnable!!)
                showCancelRequestDialog(resources.getString(R.string.community_help_request_cancelled))
            }
            "COMPLETED" -> {
                handler.removeCallbacks(runnable!!)
                SPUtil.setString(this, "IS_WARRIOR_REACHED", "false")
                // Closes without the feedback screen, unlike a successful end-help call.
                finish()
            }
        }
    }

    /*
    * This listener will get notified of all update of activity
    * Responses will be notified here
    * **/
    @Subscribe
    fun getMessage(event: StartTripFromWarriorToRequesterStartLocationResponse) {
        AppUtil.dismissDialog()
        Log.e("--- ", " Start Trip from Warrior Location : $event")
        // The new label keeps btnStartTrip's start branch from running again.
        btnStartTrip.setText("Start Help")

        lin_Request_details.visibility = GONE
        // Stored in preferences under spTripId as well as in the field.
        tripId = event.tripId
        SPUtil.setString(this, getString(R.string.spTripId), tripId)
        Handler().postDelayed({
            tripAction = "End Trip"
            btnEndTrip.text = "End Trip"
            isEndHelpVisible = true
            lin_trip_ongoing.visibility = VISIBLE
        }, 200)


        //start the timer
       handler.run {
           // Self-rescheduling: each run first posts itself again after delay and then asks for
           // vehicle state, so the calls repeat every 60000 ms until the callbacks are removed.
           runnable = Runnable {
               handler.postDelayed(runnable!!, delay.toLong())
               Log.e("====", "This method will run after every 60 seconds")
               VehicleService().callVehicleStateAPI(
                   this@AcceptorNavigationActivity,
                   SPUtil.getString(this@AcceptorNavigationActivity, this@AcceptorNavigationActivity.getString(R.string.spVid))!!
               )
           }

           // The first run comes one full delay after this response.
           postDelayed(runnable!!, delay.toLong())
       }
    }

    @Subscribe
    fun getMessage(event: StartTripFromRequesterStartLocationToRequesterEndLocationResponse) {
        AppUtil.dismissDialog()
        lin_Request_details.visibility = GONE
        Handler().postDelayed({
            tripAction = "End Help"
            btnEndTrip.text = "End Help"
            isEndHelpVisible = true
            lin_trip_ongoing.visibility = VISIBLE
        }, 200)
        // Restores the start-trip label, so btnStartTrip's start branch matches again.
        btnStartTrip.setText(resources.getString(R.string.start_trip))

        // Asks once for vehicle state so the map is redrawn without waiting for the next poll.
        VehicleService().callVehicleStateAPI(
            this,
            SPUtil.getString(
                this,
                this.getString(R.string.spVid)
            )!!
        )
    }

    override fun onResume() {
        super.onResume()

        // Clears any dialog left from an earlier screen before new calls start.
        AppUtil.dismissDialog()
        if (AppUtil.isConnected()) {
            // Parses the stored user JSON. This happens only while online, so an offline resume
            // leaves userDetailsResponse as it was.
            userDetailsResponse = gson.fromJson(
                SPUtil.getString(this, getString(R.string.spUserInfo)),
                UserDetailsResponse::class.java
            )
            val vid = SPUtil.getString(this, this.getString(R.string.spVid))!!

            /*
            * Calling GET_USER_ON_GOING_REQUEST_DETAILS api
            * */
            CommunityHelpServices().callGetUserOnGoingRequestDetails(
                this,
                userDetailsResponse.userId!!
            )

            // The stored product line is asserted non-null.
            parentProductLine =
                SPUtil.getString(this, getString(R.string.spVehicleParentProductLine))!!
            // String?.toBoolean() is true only for "true" in any letter case, and a missing value
            // reads as false.
            isWarriorReached = SPUtil.getString(this, "IS_WARRIOR_REACHED").toBoolean()


            //defining a runnable object
            runnable = Runnable {
                handler.postDelayed(runnable!!, 20000)
                Log.e("====", "This method will run every 20 seconds")
                VehicleService().callVehicleStateAPI(this, vid)
            }

            handler.postDelayed(runnable!!, 100)

            // Read again on each resume, before the request-details call that uses it.
            requestId = intent.getStringExtra(AppConstants.INTENT_REQUEST_ID).toString()

            CommunityHelpServices().callGetCommunityRequestDetails(
                this,
                userDetailsResponse.userId!!,
                requestId
            )
            // When online and the banner is still showing, it is refreshed with the current
            // connection state.
            if (connectivity_status.visibility == VISIBLE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    connectivity_status,
                    requester_navigation_container,
                    600L
                )
            }
        } else {
            if (connectivity_status.visibility == GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    connectivity_status,
                    requester_navigation_container,
                    600L
                )
            }
        }
        // loadMap and getDetails run whether online or not, so getDetails re-reads the intent and
        // re-sends the profile and vehicle-state calls on each resume.
        loadMap()

        getDetails()
    }

    override fun onPause() {
        super.onPause()
        // Passing null removes every callback and message on the shared handler, stopping
        // whichever polling runnable is queued. onResume starts a new one.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onMapLoaded() {
        // On the first camera change after load, the camera animates to indiaBounds with 16 pixels
        // of padding. The listener then unregisters itself, so later moves are not pulled back.
        val indiaBounds = LatLngBounds(LatLng(23.63936, 68.14712), LatLng(28.20453, 97.34466))
        val cu: CameraUpdate = CameraUpdateFactory.newLatLngBounds(
            indiaBounds, 16
        )
        mMap.setOnCameraChangeListener {
            mMap.animateCamera(cu)
            mMap.setOnCameraChangeListener(null)
        }

        // With permission, the location client starts here. Otherwise the prompt is raised, and
        // the grant path in onRequestPermissionsResult does the same setup.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED
        ) {
            buildGoogleApiClient()
            mMap.isMyLocationEnabled = true
            mMap.uiSettings.isMapToolbarEnabled = false
        } else {
            checkLocationPermission()
        }
    }

    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        Log.e("--- ", "Received response from Broadcast : $event")
        AppUtil.dismissDialog()
        // event.get() supplies the connection state shown in the banner.
        AppUtil.showinternetConnectionStatus(
            event.get(),
            R.id.connectivity_status,
            connectivity_status,
            requester_navigation_container,
            600L
        )
    }

    @Subscribe
    fun getMessage(event: OnGoingErrorResponse) {
        AppUtil.dismissDialog()
        // Loads the map again when the ongoing-request lookup fails, which leads back through
        // onMapReady and onMapLoaded.
        loadMap()
    }

    @Subscribe
    fun getMessage(event: CurrentWeatherListResponse) {

        // A code that matches neither pending key changes nothing. For example, with
        // weatherFromCityKey "A" and weatherToCityKey "B", a result for "B" fills the destination
        // text and clears only weatherToCityKey.
        for (item in event.currentWeatherListResponse) {
            Log.e(
                "---- ",
                " CurrentWeatherOfCity API Called : ${item.localObservationDateTime}"

            )
            Log.e(
                "------ ",
                "=================================================== Current Weather Data ===================================================")
            Log.e("------ ", "Weather : " + item.weatherText)
            Log.e("------ ", "Temperature : " + item.temperature.metric.value + item.temperature.metric.unit)
            Log.e("--- ", " weatherFromCityKey : $weatherFromCityKey & " + " weatherToCityKey : $weatherToCityKey")

            // Each result fills the pending side whose lookup asked for its location key, the from
            // side first, and that side waits no more.
            if (event.cityCode == weatherFromCityKey) {
                weatherFromCityText = item.weatherText
                fromCityTemperatureValue = item.temperature.metric.value.toString()
                weatherFromCityKey = ""
            } else if (event.cityCode == weatherToCityKey) {
                weatherToCityText = item.weatherText
                toCityTemperatureValue = item.temperature.metric.value.toString()
                weatherToCityKey = ""
            }
        }
    }

    @Subscribe
    fun getMessage(event: FromCityDetailsListResponse) {
        AppUtil.dismissDialog()
        Log.e("---- ", "From AccuWeatherCityData API Called : ${event.fromCityDetailsResponseList.size}")
        Log.e("----- ", "From Call AccuWeather Forecasts API")

        // Uses the first entry with a non-empty key and then returns. Each empty-key entry before
        // it shows a toast, and an empty list shows one toast.
        if (event.fromCityDetailsResponseList.size > 0) {
            for (singleItem in event.fromCityDetailsResponseList) {
                if (singleItem.key.isNotEmpty()) {
                    Log.e("------ ", "From City KEY  : ${singleItem.key}")
                    city_Codes.add(singleItem.key)
                    for (item in singleItem.supplementalAdminAreas) {
                        Log.e("------ ", "From City Name : ${item.englishName}")
                    }
                    // Recording the key before requesting current weather lets the result be
                    // matched to the start side.
                    weatherFromCityKey = singleItem.key
                    getCurrentWeatherData(singleItem.key)
                    return
                } else {
                    showToast(this, "Weather data not found for selected city.")
                }
            }
        } else {
            showToast(this, "Weather data not found for selected city.")
        }
    }

    @Subscribe
    fun getMessage(event: ToCityDetailsListResponse) {
        AppUtil.dismissDialog()
        Log.e("---- ", "To AccuWeatherCityData API Called : ${event.toCityDetailsListResponse.size}")
        Log.e("----- ", "To Call AccuWeather Forecasts API")

        // Same first-non-empty-key rule as the start side, applied to the destination.
        if (event.toCityDetailsListResponse.size > 0) {
            for (singleItem in event.toCityDetailsListResponse) {
                if (singleItem.key.isNotEmpty()) {
                    Log.e("------ ", "To City KEY  : ${singleItem.key}")
                    city_Codes.add(singleItem.key)
                    for (item in singleItem.supplementalAdminAreas) {
                        Log.e("------ ", "To City Name : ${item.englishName}")
                    }
                    // Recording the key before requesting current weather lets the result be
                    // matched to the destination side.
                    weatherToCityKey = singleItem.key
                    getCurrentWeatherData(singleItem.key)
                    return
                } else {
                    showToast(this, "Weather data not found for selected city.")
                }
            }
        } else {
            // An empty destination list still opens the weather sheet with whatever values are
            // already held.
            val bottomSheetDialog = WeatherBottomSheet(
                address, destAdderss, weatherFromCityText,
                fromCityTemperatureValue, weatherToCityText,
                toCityTemperatureValue
            )
            bottomSheetDialog.show(supportFragmentManager, "BottomSheet")
        }
    }

    @Subscribe
    fun getMessage(event: ArrayList<AccuWeatherCityDetails>) {
        Log.e("---- ", " AccuWeatherCityData API Called : ${event.size}")
        Log.e("----- ", "Call AccuWeather Forecasts API")

        // Follows the same first-non-empty-key rule. This path also requests a five-day forecast
        // and fills the destination side.
        if (event.size > 0) {
            for (singleItem in event) {
                if (singleItem.key.toString().isNotEmpty()) {
                    Log.e("------ ", "To City KEY  : ${singleItem.key}")
                    city_Codes.add(singleItem.key)
                    for (item in singleItem.supplementalAdminAreas) {
                        Log.e("------ ", "To City Name : ${item.englishName}")
                    }

                    AccuWeatherServices().callGetCity5DaysForecasts(
                        this,
                        AppConstants.ACCUWEATHER_API_PV, true,
                        singleItem.key
                    )
                    weatherToCityKey = singleItem.key
                    getCurrentWeatherData(singleItem.key)
                    return
                } else {
                    showToast(this, "To City Not Found")
                }
            }
        } else {
            showToast(this, "To City Not Found")
        }
    }

    @Subscribe
    fun getMessage(event: AccuWeatherForecasts) {
        Log.e("---- ", " AccuWeatherCityData API Called : ${event.headline.effectiveDate}")
        Log.e(
            "------ ",
            "=================================================== Weather Data ===================================================")

        // Only logs each day's temperatures and day and night phrases; nothing on screen changes.
        for (item in event.dailyForecasts) {
            Log.e("------ ", "Date : ${item.date}")
            Log.e("------ ", "Temperature Data =======================")
            Log.e("------ ", "Minimum : ${item.temperature.minimum.value}${item.temperature.minimum.unit}")
            Log.e("------ ", "Maximum : ${item.temperature.maximum.value}${item.temperature.maximum.unit}")
            Log.e("------ ", "Day Weather : " + item.day.iconPhrase)
            Log.e("------ ", "Night Weather : " + item.night.iconPhrase)
            Log.e(
                "------ ",
                "====================================================================================================== \n \n \n \n \n"
            )

        }
    }

    @SuppressLint("SimpleDateFormat")
    @Subscribe
    fun getMessage(event: WeatherResponse) {

        val nextFiveDays = DateCalculatorUtil.getNextDays()
        val weatherForecastList = ArrayList<WeatherModel>()
        Log.e("---- ", "Weather response : $event")

        // Only responses whose city name equals fromCityName are processed, and others are only
        // logged.
        when {
            event.city.name == fromCityName -> {
                Log.e("--- ", " ${event.city.name} & from city name : $fromCityName")
                val instance = Calendar.getInstance()
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                val formattedDateTime = simpleDateFormat.format(instance.time)
                Log.e("-------- ", " C Date Time is  $formattedDateTime")
                var j = 0
                for (item in event.list) {
                    // At most four entries are built, indexing nextFiveDays with j from 0 to 3.
                    if (j == 4) break
                    var hours: String
                    var weatherHours: String
                    // The timestamp text up to the first colon is the date, a space and the hour.
                    // Dropping the first ten characters keeps the space and the two hour digits.
                    hours = formattedDateTime.split(":")[0]
                    hours = hours.substring(10, hours.length)
                    Log.e("-- ", "Hours : $hours")
                    // dtTxt is cut the same way, so it must use the same date, space and hour
                    // layout.
                    weatherHours = item.dtTxt.split(":")[0]
                    weatherHours = weatherHours.substring(10, weatherHours.length)
                    Log.e("-- ", "weatherHours Hours : $weatherHours")
                    hours.compareTo("00")
                    hours.compareTo("03")
                    hours.compareTo("06")
                    hours.compareTo("09")
                    hours.compareTo("12")
                    hours.compareTo("15")
                    hours.compareTo("18")
                    hours.compareTo("21")

                    weatherForecastList.add(
                        WeatherModel(
                            item.main.temp, item.main.tempMin, item.main.tempMax,
                            item.weather[0].main, event.city.name, item.weather[0].description,
                            nextFiveDays[j].date, nextFiveDays[j].day, nextFiveDays[j].month,
                            nextFiveDays[j].year, item.weather[0].main, item.weather[0].description,
                            false
                        )
                    )

                    j++
                }
            }
            else -> {
                Log.e("--- ", " ${event.city.name} & to city name : $toCityName")
            }
        }

        // The dialog is dismissed whichever branch ran.
        AppUtil.dismissDialog()
    }

    @Subscribe
    fun getMessage(event: UserOnGoingRequestDetailsResponse) {
        AppUtil.dismissDialog()
        Log.e("===", "UserOnGoingRequestDetailsResponse : $event")
        Log.e("===", "User Role : ${event.userRole}")
        // Stores the role under the spCommunityUserRole key.
        SPUtil.setString(this, resources.getString(R.string.spCommunityUserRole), event.userRole)
    }

    @Subscribe
    fun getMessage(event: CommunityHelpNotification) {
        Log.e("====", "Notification Received ")
        Log.e("====", "Notification Name : ${event.notificationName} ")
        Log.e("====", "Notification metadata : ${event.metadata} ")
        when (event.notificationName) {
            AppConstants.WARRIOR_REACHED_NOTIFICATION -> {
                // runOnUiThread keeps the view changes on the main thread, whichever thread posted
                // the notification.
                runOnUiThread {
                    // Requests with a destination move to the reached state and ask for vehicle
                    // state at once, so the map switches to the destination route without waiting
                    // for polling. Requests without a destination only swap to the third button
                    // container.
                    if (!isRequestRaisedFromHU) {
                        clButtonContainer2.visibility = VISIBLE
                        clButtonContainer3.visibility = GONE
                        clButtonContainer.visibility = GONE

                        tvReachedPickupPointLabel.visibility = VISIBLE
                        tvDistanceFromWarrior.visibility = GONE
                        tvChargingHaltRequired.visibility = GONE
                        iv_share.visibility = GONE
                        relTop.visibility = GONE
                        iv_map_back.visibility = VISIBLE
                        btnStartTrip.isEnabled = true
                        isWarriorReached = true
                        SPUtil.setString(this, "IS_WARRIOR_REACHED", "true")
                        // Only when the ongoing panel is showing does it switch back to the
                        // request-details panel.
                        if (lin_trip_ongoing.visibility == VISIBLE) {
                            isEndHelpVisible = false
                            lin_trip_ongoing.visibility = GONE
                            Handler().postDelayed({
                                lin_Request_details.visibility = VISIBLE
                            }, 200)
                        }
                        VehicleService().callVehicleStateAPI(
                            this@AcceptorNavigationActivity,
                            SPUtil.getString(this@AcceptorNavigationActivity, this.getString(R.string.spVid))!!
                        )
                    } else {
                        clButtonContainer3.visibility = VISIBLE
                        clButtonContainer2.visibility = GONE
                        clButtonContainer.visibility = GONE
                    }
                }
            }
            AppConstants.REQUEST_CANCELLED_NOTIFICATION -> {
                runOnUiThread {
                    // Shows the server's message in the cancel dialog, whose Okay sends the
                    // warrior-cancel call.
                    showCancelRequestDialog(event.message)
                }
            }
        }
    }

    /**
     * Maps a fraction from 0 to 1 onto a point between a and b.
     */
    private interface LatLngInterpolatorNew {
        fun interpolate(
            fraction: Float,
            a: LatLng,
            b: LatLng,
        ): LatLng

        class LinearFixed : LatLngInterpolatorNew {
            override fun interpolate(fraction: Float, a: LatLng, b: LatLng): LatLng {

                // Latitude is a straight linear blend, since it never wraps.
                val lat = ((b.latitude - a.latitude) * fraction) + a.latitude
                var lng = b.longitude - a.longitude

                /*
                * Take the shortest path across the 180th meridian.
                * */
                if (abs(lng) > 180) {
                    // Worked example: a at longitude 170 and b at -170 give lng -340. Subtracting
                    // sign(-340) * 360 = -360 turns it into 20, so at fraction 0.5 the longitude
                    // is 180 rather than 0.
                    lng -= sign(lng) * 360
                }
                // The sum can leave the -180 to 180 range, as in 170 + 15 = 185 at fraction 0.75
                // of the example. LatLng wraps such a longitude back into range.
                val longitude = lng * fraction + a.longitude
                return LatLng(lat, longitude)
            }
        }
    }
}
