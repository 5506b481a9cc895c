/*
 * Lets the user choose a trip destination by typing into a place-suggestion list, tapping a
 * recently visited place, or panning a map whose resting centre is turned into an address in the
 * text field. A suggestion or recent-item tap moves the camera. Camera idle then sets userLocation
 * and the field text, and the select button passes userLocation to checkLocationDistance. That
 * method picks the phone or car position as the origin and opens ShowNavigationActivity. Service
 * replies arrive through the @Subscribe getMessage overloads and share userLocation, placesData,
 * listPosition, placesList and the weather strings. Location runs from onMapReady through
 * buildGoogleApiClient and onConnected to the first onLocationChanged, which reveals the route
 * panel.
 */
package com.peldera.pvcvp.controller.activities.navigation

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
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
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.controller.adapters.PlacesAutoCompleteAdapter
import com.peldera.pvcvp.controller.adapters.RecentCustomAdapter
import com.peldera.pvcvp.listeners.RecyclerViewItemClickListener
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.accuweather.cityData.ToCityDetailsListResponse
import com.peldera.pvcvp.model.accuweather.current.CurrentWeatherListResponse
import com.peldera.pvcvp.model.trip.HistoricalVisitedResponse
import com.peldera.pvcvp.services.AccuWeatherServices
import com.peldera.pvcvp.services.TripService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.AppUtil.Companion.dismissDialog
import com.peldera.pvcvp.utils.AppUtil.Companion.distance
import com.peldera.pvcvp.utils.AppUtil.Companion.isConnected
import com.peldera.pvcvp.utils.AppUtil.Companion.showDialog
import com.peldera.pvcvp.utils.AppUtil.Companion.showinternetConnectionStatus
import com.peldera.pvcvp.utils.CustomCallback
import com.peldera.pvcvp.utils.dialog.LocationCustomDialog
import com.peldera.pvcvp.utils.dialog.MultipleCustomDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.utils.showToast
import kotlinx.android.synthetic.main.activity_set_pick_destination.*
import org.greenrobot.eventbus.Subscribe

/**
 * The activity is its own listener for place suggestions, map readiness, location fixes and
 * GoogleApiClient connection events, so those callbacks all read and write the same fields below.
 */
class PickSelectDestinationActivity : BusBaseActivity(), PlacesAutoCompleteAdapter.ClickListener,
    OnMapReadyCallback, LocationListener, GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {

    /*Location Part Start*/
    private val REQUEST_LOCATION = 199
    /**
     * Request code for the runtime permission prompt. onRequestPermissionsResult matches it, while
     * REQUEST_LOCATION is matched in onActivityResult for the settings dialog.
     */
    private val MY_PERMISSIONS_REQUEST_LOCATION = 99
    /**
     * Set only in onMapReady. click and the recent-item tap call moveCamera on it, so they depend
     * on the map having become ready.
     */
    private lateinit var mMap: GoogleMap;
    /**
     * Created in onConnected. The onActivityResult path reuses it, which works because the
     * settings dialog behind that path is started from inside onConnected.
     */
    lateinit var mLocationRequest: LocationRequest;
    /**
     * Null until buildGoogleApiClient runs, and null again after releaseGoogleApiClient.
     */
    var mGoogleApiClient: GoogleApiClient? = null;
    /**
     * Phone and car positions are read from the launching intent in setViews and default to 0.0
     * when an extra is absent. checkLocationDistance compares them and sends one pair as the trip
     * origin.
     */
    var curr_latitude = 0.0;
    var curr_longitude = 0.0;
    var car_latitude = 0.0;
    var car_longitude = 0.0;
    /**
     * Assigned in setViews. Every context!! below relies on onCreate having already called
     * setViews.
     */
    private var context: Context? = null
    lateinit var mAutoCompleteAdapter: PlacesAutoCompleteAdapter

    /**
     * The suggestion last tapped in click. The recent-item tap sets it back to null, and the
     * weather and error fallbacks use it to choose between the picked place and
     * placesList[listPosition].
     */
    var placesData: Place? = null;

    /**
     * True after a suggestion or recent item is picked, so text written into et_destination by
     * camera idle does not reopen the suggestion list. An empty field sets it back to false.
     */
    var selectedText: Boolean = false

    private var myAdapter: RecentCustomAdapter? = null
    /**
     * Index into placesList of the last tapped recent item. The fallbacks read it only when
     * placesData is null, so with no tap it stays 0.
     */
    var listPosition: Int = 0

    var weatherResponse: CurrentWeatherListResponse? = null
    var userLocation: LatLng? = null
    /**
     * Forwarded to ShowNavigationActivity as WEATHER_TEXT and TEMPERATURE. The weather handlers
     * fill them, or set them to NO_DATA_FOUND and "0" when no weather is available.
     */
    private var weatherText = "";
    private var tempValue = "";
    /**
     * Filled from the historical-visited event in the same order as the adapter's list, so an
     * adapter position is also a valid index here.
     */
    var placesList: ArrayList<HistoricalVisitedResponse> = ArrayList();

    /**
     * Does nothing when fine location is already granted. Otherwise it shows a rationale dialog or
     * asks directly, and the answer comes back to onRequestPermissionsResult under
     * MY_PERMISSIONS_REQUEST_LOCATION.
     */
    private fun checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) !== PackageManager.PERMISSION_GRANTED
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
                    .setPositiveButton(
                        "OK"
                    ) { dialogInterface, i ->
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

    /*Location Part END*/

    private fun setListeners() {
        // Clearing the text fires the watcher's empty branch, which resets selectedText and shows
        // the recent list again.
        iv_clear.setOnClickListener {
            et_destination.setText("")
        }

        // Needs userLocation to be set already. Camera idle, a suggestion tap or a recent-item tap
        // sets it.
        tv_select_location.setOnClickListener {
            println("+++++++setOnClickListener=" + userLocation!!.latitude)
            println("+++++++setOnClickListener=" + userLocation!!.longitude)

            //Get City Name by Lat Long
            var city_data = AppUtil.getPlaceInfo(userLocation!!.latitude, userLocation!!.longitude, this)
            // The city lookup result is only logged and printed here. The destination below comes
            // from the reverse-geocoded address string.
            Log.e("----- ", " city_data : " + city_data)
            println("+++++++setOnClickListener=city_data=" + city_data)
            //Get Complete Address String using Lat Long

            AppUtil.getCompleteAddressString(this, userLocation!!.latitude, userLocation!!.longitude, object : CustomCallback{
                override fun onSuccess(value: String) {
                    if (placesData != null) {
                        checkLocationDistance(
                            userLocation!!.latitude.toString(),
                            userLocation!!.longitude.toString(),
                            value,
                            value
                        )
                    } else {
                        checkLocationDistance(
                            userLocation!!.latitude.toString(),
                            userLocation!!.longitude.toString(),
                            value,
                            value
                        )
                    }
                }
            })
        }


        // Runs on every text change, including text set by code from camera idle, so each change
        // also records an analytics event.
        et_destination.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Set_a_Trip_Screen",
                    "enter_destination",
                    "Trip"
                )
                // Typed text filters the suggestions and swaps the map and recent list for the
                // results list. After a selection (selectedText true) the text is left alone, so
                // the map stays visible.
                if (s.toString() != "") {
                    if (!selectedText) {
                        mAutoCompleteAdapter.filter.filter(s.toString())
                        rv_results.visibility = View.VISIBLE
                        linMap.visibility = View.GONE
                        rv_recent_results.visibility = View.GONE
                    }
                } else {
                    // An emptied field ends the current selection and brings back the
                    // recent-places list.
                    selectedText = false
                    rv_results.visibility = View.GONE
                    linMap.visibility = View.GONE
                    rv_recent_results.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        iv_back.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Set_a_Trip_Screen",
                "trip_select_location_back ",
                "Trip"
            )
            // Leaves without passing any result back to the caller.
            finish()
        }
    }

    private fun setViews() {
        // Must run before the permission and client code, since they dereference context with !!.
        context = this

        Places.initialize(this, "YOUR_PLACES_API_KEY")
        // The adapter reports taps through click, because this activity is set as its
        // ClickListener.
        mAutoCompleteAdapter = PlacesAutoCompleteAdapter(this)

        rv_results.layoutManager = LinearLayoutManager(this)
        val dividerItemDecoration = DividerItemDecoration(this, LinearLayoutManager.VERTICAL)
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.divider)!!)
        rv_results.addItemDecoration(dividerItemDecoration)
        mAutoCompleteAdapter.setClickListener(this)
        rv_results.adapter = mAutoCompleteAdapter
        mAutoCompleteAdapter.notifyDataSetChanged()

        // Missing extras give 0.0. If all four are missing, the phone and car points coincide and
        // checkLocationDistance skips the origin dialog.
        curr_latitude = intent.getDoubleExtra(AppConstants.INTENT_CUR_LAT, 0.0);
        curr_longitude = intent.getDoubleExtra(AppConstants.INTENT_CUR_LONG, 0.0);
        car_latitude = intent.getDoubleExtra(AppConstants.INTENT_CAR_LAT, 0.0);
        car_longitude = intent.getDoubleExtra(AppConstants.INTENT_CAR_LONG, 0.0);

        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment;
        // Async: onMapReady runs later, and only then are mMap, the camera idle listener and the
        // location client set up.
        mapFragment.getMapAsync(this)


        // Online, a loading dialog is shown and the visited-places call is made with the stored
        // vehicle id. The dialog is dismissed when the ArrayList event arrives. The !! requires
        // that id to exist in preferences.
        if (isConnected()) {
            showDialog(this, "Loading..")
            val vin_code = SPUtil.getString(this, getString(R.string.spVid))!!
            TripService().callHistoricalVisitedAPI(this, vin_code)
        } else {
            // The offline banner is shown only if it is not already visible, so repeated calls do
            // not show it again.
            if (connectivity_status.visibility == View.GONE) {
                showinternetConnectionStatus(
                    isConnected(),
                    R.id.connectionbg,
                    connectivity_status,
                    container,
                    600
                )
            }
        }

    }

    /**
     * Called from onMapReady and from onRequestPermissionsResult. Each call releases the previous
     * mGoogleApiClient and connects a new client, which then leads to onConnected.
     */
    @Synchronized
    protected fun buildGoogleApiClient() {
        // Releasing first unregisters the old client's callbacks, so an earlier client cannot also
        // deliver onConnected to this activity after a rebuild.
        releaseGoogleApiClient()
        mGoogleApiClient = GoogleApiClient.Builder(context!!)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build();
        // Connecting is asynchronous and ends in onConnected or onConnectionFailed.
        mGoogleApiClient!!.connect();
    }

    /**
     * Callbacks are removed before the client is handed to AppUtil and the field is cleared. With
     * a null client the ?. calls are skipped.
     */
    private fun releaseGoogleApiClient() {
        mGoogleApiClient?.unregisterConnectionCallbacks(this)
        mGoogleApiClient?.unregisterConnectionFailedListener(this)
        AppUtil.releaseLocationClient(mGoogleApiClient, this)
        mGoogleApiClient = null
    }

    override fun onDestroy() {
        // Released before super.onDestroy so no connection callback targets the destroyed
        // activity.
        releaseGoogleApiClient()
        super.onDestroy()
    }

    /**
     * Called when a suggestion row is tapped. The place becomes placesData and selectedText blocks
     * the watcher from reopening the list.
     */
    override fun click(place: Place?) {
        AppUtil.hideKeyboard(this)
        placesData = place
        selectedText = true
        AnalyticsConstants.trackAnalyticsClickEvent(
            "Set_a_Trip_Screen",
            "trip_select_location",
            "Trip"
        )
        // Offline, only the banner appears, although placesData and selectedText have already
        // changed.
        if (isConnected()) {
            rv_recent_results.visibility = View.GONE
            rv_results.visibility = View.GONE
            linMap.visibility = View.VISIBLE
            // Needs the Place to carry latLng. moveCamera then triggers camera idle, which
            // replaces userLocation with the camera target and rewrites the field with its
            // reverse-geocoded address.
            userLocation = LatLng(placesData!!.latLng!!.latitude, placesData!!.latLng!!.longitude)
            mMap.moveCamera(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition.Builder().target(userLocation!!).zoom(14f).build()
                )
            )
        } else {
            if (connectivity_status.visibility == View.GONE) {
                showinternetConnectionStatus(
                    isConnected(),
                    R.id.connectionbg,
                    connectivity_status,
                    container,
                    600
                )
            }
        }
    }

    /**
     * The destination arrives as strings, and the origin is chosen from the phone and car doubles.
     * The distance compared is phone to car, not to the destination.
     */
    fun checkLocationDistance(placeLat:String, placeLong:String,placeAddress: String, placeName: String) {
        println("+++++++checkLocationDistance=" + placeAddress)
        // For example, identical phone and car coordinates give 0, which goes straight to the else
        // branch and navigates from the phone position. The dialog appears only when the result is
        // above 5 in the unit that distance returns.
        val result = distance(curr_latitude, curr_longitude, car_latitude, car_longitude)
        Log.e("--- ", " checkLocationDistance = placeLat : " + placeLat + " ,  placeLong : " + placeLong + " , placeAddress : " + placeAddress + " , placeName : " + placeName)
        Log.e("--- ", " checkLocationDistance = result : " + result)
        // The dialog's callback gets the dialog and a flag for which origin to send.
        if (result > 5) {
            LocationCustomDialog(
                this
            ) { dialog, useCurrentLocation ->

                if (isConnected()) {
                    // useCurrentLocation chooses the trip origin: true sends the phone position,
                    // false sends the car position. Both go under INTENT_CUR_LAT and
                    // INTENT_CUR_LONG, so the next screen reads the origin from the same keys
                    // either way.
                    if (useCurrentLocation) {

                        AnalyticsConstants.trackAnalyticsClickEvent(
                            "Set_a_Trip_Screen",
                            "trip_current_location_selection",
                            "Trip"
                        )
                        dialog.dismiss()
                        val i = Intent(this, ShowNavigationActivity::class.java)
                        i.putExtra(AppConstants.INTENT_LAT, placeLat)
                        i.putExtra(AppConstants.INTENT_LONG, placeLong)
                        i.putExtra(AppConstants.INTENT_ADDRESS, placeAddress)
                        i.putExtra(AppConstants.INTENT_PLACE_NAME, placeName)
                        i.putExtra(AppConstants.INTENT_CUR_LAT, curr_latitude)
                        i.putExtra(AppConstants.INTENT_CUR_LONG, curr_longitude)
                        i.putExtra("WEATHER_TEXT", weatherText)
                        i.putExtra("TEMPERATURE", tempValue)
                        startActivity(i)
                    } else {

                        AnalyticsConstants.trackAnalyticsClickEvent(
                            "Set_a_Trip_Screen",
                            "trip_car_location_selection",
                            "Trip"
                        )
                        dialog.dismiss()
                        val i = Intent(this, ShowNavigationActivity::class.java)
                        i.putExtra(AppConstants.INTENT_LAT, placeLat)
                        i.putExtra(AppConstants.INTENT_LONG, placeLong)
                        i.putExtra(AppConstants.INTENT_ADDRESS, placeAddress)
                        i.putExtra(AppConstants.INTENT_PLACE_NAME, placeName)
                        i.putExtra(AppConstants.INTENT_CUR_LAT, car_latitude)
                        i.putExtra(AppConstants.INTENT_CUR_LONG, car_longitude)
                        i.putExtra("WEATHER_TEXT", weatherText)
                        i.putExtra("TEMPERATURE", tempValue)
                        startActivity(i)
                    }
                } else {
                    if (connectivity_status.visibility == View.GONE) {
                        showinternetConnectionStatus(
                            isConnected(),
                            R.id.connectionbg,
                            connectivity_status,
                            container,
                            600
                        )
                    }
                }
            }
        } else {
            // Near the car, no choice is offered. The event is recorded as a current-location
            // choice and the phone position is sent as the origin.
            AnalyticsConstants.trackAnalyticsClickEvent(
                "Set_a_Trip_Screen",
                "trip_current_location_selection",
                "Trip"
            )
            if (isConnected()) {
                val i = Intent(this, ShowNavigationActivity::class.java)
                i.putExtra(AppConstants.INTENT_LAT, placeLat)
                i.putExtra(AppConstants.INTENT_LONG, placeLong)
                i.putExtra(AppConstants.INTENT_ADDRESS, placeAddress)
                i.putExtra(AppConstants.INTENT_PLACE_NAME, placeName)
                i.putExtra(AppConstants.INTENT_CUR_LAT, curr_latitude)
                i.putExtra(AppConstants.INTENT_CUR_LONG, curr_longitude)
                i.putExtra("WEATHER_TEXT", weatherText)
                i.putExtra("TEMPERATURE", tempValue)
                startActivity(i)
            } else {
                if (connectivity_status.visibility == View.GONE) {
                    showinternetConnectionStatus(
                        isConnected(),
                        R.id.connectionbg,
                        connectivity_status,
                        container,
                        600
                    )
                }
            }
        }
    }

    /**
     * The result comes back as a CurrentWeatherListResponse event, or as an ErrorResponse.
     */
    fun getCurrentWeatherData(city_code: String) {
        Log.e("--- ", "get current weather for : " + city_code)
        if (isConnected()) {
            AccuWeatherServices().callGetCityCurrentForecasts(
                this,
                AppConstants.ACCUWEATHER_API_PV,
                city_code
            )
        } else {
            if (connectivity_status.visibility == View.GONE) {
                showinternetConnectionStatus(
                    isConnected(),
                    R.id.connectionbg,
                    connectivity_status,
                    container,
                    600
                )
            }
        }
    }

    /**
     * Shows or hides the connectivity banner from broadcast connection changes. event.get() must
     * not be null here.
     */
    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        Log.e("--- ", "Received response from Broadcast : " + event)
        showinternetConnectionStatus(
            event.get()!!,
            R.id.connectionbg,
            connectivity_status,
            container,
            600
        )
    }

    /**
     * City lookup result. It dismisses the loading dialog and fetches weather for the first entry
     * with a non-empty key.
     */
    @Subscribe
    fun getMessage(event: ToCityDetailsListResponse) {
        dismissDialog()
        Log.e("---- ", " AccuWeatherCityData API Called : " + event.toCityDetailsListResponse.size)
        Log.e("----- ", "Call AccuWeather Forecasts API")
        // For example, keys "", then "A": the empty key shows one toast, and "A" is logged and its
        // weather requested before break. If every key is empty, only toasts are shown and no
        // navigation starts.
        if (event.toCityDetailsListResponse.size!! > 0) {
            for (cityDetails in event.toCityDetailsListResponse) {
                if (cityDetails.key.length > 0) {
                    Log.e("------ ", "To City KEY  : " + cityDetails.key)
                    // Entries with a key must carry supplementalAdminAreas, since it is
                    // dereferenced with !!. The names are only logged.
                    for (adminArea in cityDetails.supplementalAdminAreas!!) {
                        Log.e("------ ", "To City Name : " + adminArea.englishName)
                    }
                    getCurrentWeatherData(cityDetails.key)
                    break
                } else {
                    showToast(this, "Weather data not found for selected city.")
                }
            }
        } else {
            // With no cities, the trip goes ahead without weather, and the destination is the
            // reverse-geocoded map target.
            weatherText = "NO_DATA_FOUND"
            tempValue = "0"

            println("+++++++ToCityDetailsListResponse=" + userLocation!!.latitude)
            println("+++++++ToCityDetailsListResponse=" + userLocation!!.longitude)

            AppUtil.getCompleteAddressString(this, userLocation!!.latitude, userLocation!!.longitude, object : CustomCallback{
                override fun onSuccess(value: String) {
                    if (placesData != null) {
                        println("+++++++ToCityDetailsListResponse " + value)
                        checkLocationDistance(
                            userLocation!!.latitude.toString(),
                            userLocation!!.longitude.toString(),
                            value,
                            value
                        )
                    } else {
                        checkLocationDistance(
                            userLocation!!.latitude.toString(),
                            userLocation!!.longitude.toString(),
                            value,
                            value
                        )
                    }
                }
            })
        }

    }

    /**
     * Each entry overwrites weatherText and tempValue, then starts its own reverse geocode that
     * calls checkLocationDistance. One entry gives one navigation attempt, and N entries give N.
     */
    @Subscribe
    fun getMessage(event: CurrentWeatherListResponse) {
        weatherResponse = event;
        if (event!!.currentWeatherListResponse!!.size > 0) {
            for (currentWeather in event.currentWeatherListResponse!!) {
                Log.e(
                    "---- ",
                    " CurrentWeatherOfCity API Called : " + currentWeather.localObservationDateTime
                )
                Log.e(
                    "------ ",
                    "=================================================== Current Weather Data ==================================================="
                )
                Log.e("------ ", "Weather : " + currentWeather.weatherText)
                Log.e(
                    "------ ",
                    "Temperature : " + currentWeather.temperature.metric.value + currentWeather.temperature.metric.unit
                )
                weatherText = currentWeather.weatherText;
                // The temperature is kept as the metric value's text, so a value of 21.5 is sent
                // as "21.5" without its unit.
                tempValue = currentWeather.temperature.metric.value.toString();

                println("+++++++CurrentWeatherListResponse=" + userLocation!!.latitude)
                println("+++++++CurrentWeatherListResponse=" + userLocation!!.longitude)

                AppUtil.getCompleteAddressString(this, userLocation!!.latitude, userLocation!!.longitude, object : CustomCallback {
                    override fun onSuccess(value: String) {
                        println("+++++++CurrentWeatherListResponse " + value)
                        if (placesData != null) {
                            checkLocationDistance(
                                userLocation!!.latitude.toString(),
                                userLocation!!.longitude.toString(),
                                value,
                                value
                            )
                        } else {
                            listPosition

                            checkLocationDistance(
                                userLocation!!.latitude.toString(),
                                userLocation!!.longitude.toString(),
                                value,
                                value
                            )
                        }
                    }
                })
                // Dismissed once per entry, inside the loop.
                dismissDialog()
            }
        } else {
            weatherText = "NO_DATA_FOUND"
            tempValue = "0"
            // With no weather entries, the destination comes from the picked place's own address
            // and name, not from the camera centre. A recent-list tap resets placesData, so this
            // branch uses only a suggestion picked after the last such tap.
            if (placesData != null) {
                checkLocationDistance(
                    placesData!!.latLng!!.latitude.toString(),
                    placesData!!.latLng!!.longitude.toString(),
                    placesData!!.address.toString(), placesData!!.name.toString()
                )
            } else {
                checkLocationDistance(
                    placesList.get(listPosition).latitude.toString(),
                    placesList.get(listPosition).longitude.toString(),
                    placesList.get(listPosition).address.toString(),
                    placesList.get(listPosition).addressTitle.toString()
                )
            }
            dismissDialog()
        }

    }

    /**
     * Reacts only to failures whose message begins with callGetCityCode before a "~". All other
     * errors are just logged.
     */
    @Subscribe
    fun getMessage(event: ErrorResponse) {
        Log.e("--- ", "ErrorMessage : " + event)
        // For example, "callGetCityCode~timeout" splits into ["callGetCityCode", "timeout"], and
        // only the first part is compared.
        var error = event.msg!!.split("~")
        if (error.get(0) == "callGetCityCode") {
            weatherText = "NO_DATA_FOUND"
            tempValue = "0"
            // Same fallback as an empty weather list. With neither a suggestion nor a recent tap,
            // it reads placesList[0], which needs that list to be non-empty.
            if (placesData != null) {
                checkLocationDistance(
                    placesData!!.latLng!!.latitude.toString(),
                    placesData!!.latLng!!.longitude.toString(),
                    placesData!!.address.toString(), placesData!!.name.toString()
                )
            } else {
                checkLocationDistance(
                    placesList.get(listPosition).latitude.toString(),
                    placesList.get(listPosition).longitude.toString(),
                    placesList.get(listPosition).address.toString(),
                    placesList.get(listPosition).addressTitle.toString()
                )
            }
        }
    }

    /**
     * Handles only the location-settings dialog started from onConnected under REQUEST_LOCATION.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_LOCATION) {
            // A refused settings dialog offers Retry, which asks for the runtime permission again,
            // or a return to the dashboard that clears activities above it and finishes this one.
            if (resultCode == RESULT_CANCELED) {
                dismissDialog()
                MultipleCustomDialog(
                    this,
                    "Permission denied",
                    "Without this permission the app is unable to get location for track your vehicle. Are you sure want to deny this permission?",
                    "Retry",
                    "No,Thanks",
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
                        val i = Intent(this, DashboardActivity::class.java)
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(i)
                        finish()
                    })
            } else {
                // Otherwise, updates start only if the permission is still granted, using the
                // client and request already built in onConnected.
                if (ContextCompat.checkSelfPermission(
                        context!!,
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) ===
                    PackageManager.PERMISSION_GRANTED
                ) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(
                        mGoogleApiClient!!,
                        mLocationRequest,
                        this
                    );
                }
            }
        }
    }

    /**
     * Asks for fixes every 1000 ms at balanced accuracy. It first checks the device settings, and
     * setAlwaysShow keeps the settings dialog offered.
     */
    @SuppressLint("MissingPermission")
    override fun onConnected(p0: Bundle?) {
        mLocationRequest = LocationRequest();
        mLocationRequest.interval = 1000;
        mLocationRequest.fastestInterval = 1000;
        mLocationRequest.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
        var builder = LocationSettingsRequest.Builder()
            .addLocationRequest(mLocationRequest);
        builder.setAlwaysShow(true);

        var result =
            LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient!!, builder.build());
        result.setResultCallback(object : ResultCallback<LocationSettingsResult> {
            override fun onResult(result: LocationSettingsResult) {
                val status: Status = result.status

                when (status.statusCode) {
                    // Settings already satisfied, so updates start immediately. onLocationChanged
                    // stops them after the first fix.
                    LocationSettingsStatusCodes.SUCCESS -> {
                        LocationServices.FusedLocationApi.requestLocationUpdates(
                            mGoogleApiClient!!,
                            mLocationRequest,
                            this@PickSelectDestinationActivity
                        );
                    }
                    // The system settings dialog is shown, and its outcome arrives in
                    // onActivityResult with REQUEST_LOCATION. Other status codes start nothing.
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {

                        status.startResolutionForResult(
                            this@PickSelectDestinationActivity,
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
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setViews must run before setListeners because the text watcher uses
        // mAutoCompleteAdapter, which is assigned in setViews.
        setContentView(R.layout.activity_set_pick_destination)
        setViews()
        setListeners()
        AppUtil.remoteCommandStatusWithProgress(this, connection_progressbar)

    }

    /**
     * The fix itself is not stored. The first fix only switches the loader to the route panel and
     * then removes updates, so later fixes do not call this.
     */
    override fun onLocationChanged(p0: Location) {
        mMap.uiSettings.isRotateGesturesEnabled = false;
        mMap.uiSettings.isMyLocationButtonEnabled = false;

        linLoader.visibility = View.GONE
        lin_route.visibility = View.VISIBLE

        if (mGoogleApiClient != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient!!, this);
        }

    }

    override fun onMapReady(googleMap: GoogleMap) {

        // Once the map is stored, click, recent taps and camera idle can use it.
        mMap = googleMap;

        var permissionCheck: Int =
            ContextCompat.checkSelfPermission(
                context!!,
                Manifest.permission.ACCESS_FINE_LOCATION
            );

        // With permission, the location client is built and the my-location layer enabled. Without
        // it, the prompt's result later builds the client in onRequestPermissionsResult.
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            buildGoogleApiClient();
            mMap!!.isMyLocationEnabled = true
            mMap.uiSettings.isMapToolbarEnabled = false;
        } else {
            checkLocationPermission()
        }

        // Registered whether or not permission is granted. Every time the camera stops, its centre
        // becomes userLocation and the reverse-geocoded address replaces the field text, which
        // then goes through the watcher.
        mMap!!.setOnCameraIdleListener {
            var midLatLng = mMap!!.cameraPosition.target;
            Log.e("midLatLng", midLatLng.latitude.toString() + "," + midLatLng.longitude);
            userLocation = LatLng(midLatLng.latitude, midLatLng.longitude)
            println("+++++++setOnCameraIdleListener=" + userLocation!!.latitude)
            println("+++++++setOnCameraIdleListener=" + userLocation!!.longitude)
            userLocation.let {

                AppUtil.getCompleteAddressString(
                    this@PickSelectDestinationActivity,
                    it!!.latitude,
                    it.longitude,
                    object : CustomCallback {
                        override fun onSuccess(value: String) {
                            println("+++++++setOnCameraIdleListener " + value)
                            et_destination.setText(value)

                            println("============Location=" + value)
                        }
                    }
                )
            }
        }

    }

    override fun onPause() {
        super.onPause()

        // Paired with startTime from onStart or onResume, and set before the time-spent call.
        AppConstants.endTime = System.currentTimeMillis();
        // Reports the time since the last onStart or onResume for this screen.
        AppUtil.getTimeSpentOnScreen("Set_a_Trip_Screen")
    }

    /**
     * The Retry option in onActivityResult also uses this request code, so it lands here too. Both
     * request paths run after onMapReady, which is what mMap!! relies on.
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
                    if (ContextCompat.checkSelfPermission(
                            context!!,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) ===
                        PackageManager.PERMISSION_GRANTED
                    ) {
                        // Rebuilding releases any earlier client first, so a repeated grant does
                        // not leave two clients connected.
                        buildGoogleApiClient();
                        mMap!!.isMyLocationEnabled = true
                    }
                } else {
                    // Denial only shows a toast. The map stays usable, but no location updates
                    // start.
                    showToast(this, "permission denied")
                }
                return
            }
        }
    }

    override fun onResume() {
        super.onResume()
        AppConstants.startTime = System.currentTimeMillis();

        // The helper is called only when the banner does not match the current state: to hide it
        // when online, or to show it when offline.
        if (isConnected()) {
            if (connectivity_status.visibility == View.VISIBLE) {
                showinternetConnectionStatus(
                    isConnected(),
                    R.id.connectionbg,
                    connectivity_status,
                    container,
                    600
                )
            }
        } else {
            if (connectivity_status.visibility == View.GONE) {
                showinternetConnectionStatus(
                    isConnected(),
                    R.id.connectionbg,
                    connectivity_status,
                    container,
                    600
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // onResume runs right after and overwrites this, so the value onPause uses comes from the
        // later call.
        AppConstants.startTime = System.currentTimeMillis();
        Log.e("startTime", AppConstants.startTime.toString())

    }

    /**
     * EventBus matches this handler by the event class ArrayList, and the element type is not
     * checked when it is delivered. It dismisses the loading dialog from setViews.
     */
    @Subscribe
    fun getMessage(event: ArrayList<HistoricalVisitedResponse>) {
        dismissDialog()
        var listData: ArrayList<HistoricalVisitedResponse> = ArrayList();
        // placesList is refilled in the same order as listData, which keeps listPosition from the
        // adapter valid for the fallbacks. An empty event clears placesList and leaves the recent
        // list's adapter unchanged.
        placesList.clear()
        for (visitedPlace in event) {
            listData.add(visitedPlace)
            placesList.add(visitedPlace)
        }

        if (listData.size > 0) {

            rv_recent_results.layoutManager = LinearLayoutManager(
                this,
                LinearLayoutManager.VERTICAL, false
            )
            myAdapter = RecentCustomAdapter(
                listData,
                this@PickSelectDestinationActivity,
                object : RecyclerViewItemClickListener {
                    // A recent tap sets placesData back to null, so the fallbacks use
                    // placesList[position]. It then shows the map centred on that place, and
                    // camera idle writes its address into the field.
                    override fun onItemClick(view: View, position: Int) {
                        selectedText = true

                        //Get City Name by Lat Long
                        var city_data = AppUtil.getPlaceInfo(listData.get(position).latitude,listData.get(position).longitude, this@PickSelectDestinationActivity)
                        Log.e("---- ", "To City : City Name : " + city_data)

                        Log.e("latitude", "" + listData.get(position).latitude)
                        Log.e("longitude", "" + listData.get(position).longitude)
                        listPosition = position
                        placesData = null
                        rv_recent_results.visibility = View.GONE
                        rv_results.visibility = View.GONE
                        linMap.visibility = View.VISIBLE
                        userLocation = LatLng(
                            listData.get(position).latitude,
                            listData.get(position).longitude
                        )
                        mMap.moveCamera(
                            CameraUpdateFactory.newCameraPosition(
                                CameraPosition.Builder().target(userLocation!!).zoom(14f).build()
                            )
                        )
                    }
                })


            rv_recent_results.adapter = myAdapter
            rv_recent_results.isNestedScrollingEnabled = false;

        }

    }

    /**
     * Finishes like iv_back, but without recording the back analytics event.
     */
    override fun onBackPressed() {
        finish()
    }
}
