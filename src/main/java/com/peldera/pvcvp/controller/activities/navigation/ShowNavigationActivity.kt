/*
 * Shows a trip-planning map from the vehicle's position to a destination passed in the intent.
 * From it the user can start a trip, share the position, see weather for both ends and draw a
 * geofence polygon whose corners can be dragged. Each resume first asks the trip service for an
 * ongoing trip, and the event-bus handlers either hand over to EndTripActivity or call loadMap.
 * The map callback that follows gets location permission, connects the Google API client and, on a
 * location fix, draws the route and the destination marker. Weather runs as a chain of handlers: a
 * coordinate lookup yields a location key, which is stored as the pending From or To key and later
 * matched against the current-weather response that carries it.
 */
package com.peldera.pvcvp.controller.activities.navigation

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.ColorInt
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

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
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.maps.android.PolyUtil
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.api.body.geofence.CustomLatLong
import com.peldera.pvcvp.api.body.starttrip.StartTripBody
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.fragments.BottomSheetFragment
import com.peldera.pvcvp.controller.fragments.WeatherBottomSheet
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.accuweather.cityData.AccuWeatherCityDetails
import com.peldera.pvcvp.model.accuweather.cityData.FromCityDetailsListResponse
import com.peldera.pvcvp.model.accuweather.cityData.ToCityDetailsListResponse
import com.peldera.pvcvp.model.accuweather.current.CurrentWeatherListResponse
import com.peldera.pvcvp.model.accuweather.forecats.AccuWeatherForecasts
import com.peldera.pvcvp.model.geofence.MapPolygonData
import com.peldera.pvcvp.model.trip.OnGoingErrorResponse
import com.peldera.pvcvp.model.trip.OnGoingTrip
import com.peldera.pvcvp.model.trip.OnGoingTripResponse
import com.peldera.pvcvp.model.trip.StartTripResponse
import com.peldera.pvcvp.model.weather.WeatherResponse
import com.peldera.pvcvp.services.AccuWeatherServices
import com.peldera.pvcvp.services.TripService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.CustomCallback
import com.peldera.pvcvp.utils.DateCalculatorUtil
import com.peldera.pvcvp.utils.GMapV2DirectionAsyncTask
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.greenrobot.eventbus.Subscribe

/**
 * Implements RouteMapScreen by overriding mMap, current and drawBounds, and passes itself as that
 * screen to the route handlers. The map, location-listener and Google API client callbacks all
 * land here, and the event-bus getMessage overloads receive the trip, weather and connectivity
 * results.
 */
class ShowNavigationActivity : BusBaseActivity(), OnMapReadyCallback,
    LocationListener,
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, RouteMapScreen {

    /**
     * The eight geofence vertices in outline order (corner, side midpoint, next corner and so on),
     * each tagged with its marker's snippet. It is null until drawBounds runs and emptied when the
     * switch is turned off, and start-trip sends it as the geofence polygon.
     */
    var polygonDataList: ArrayList<MapPolygonData>? = null
    /**
     * The same eight points in the same outline order, rebuilt on each drawBounds call; in this
     * class it is read only by the path check inside drawBounds.
     */
    var arrayListLatLngs: java.util.ArrayList<LatLng>? = null

    /**
     * Set to this activity in onCreate, right after getDetails. The permission and map code
     * dereference it with !!, so they must only run after onCreate has finished.
     */
    private var context: Context? = null
    /**
     * Assigned in onMapReady. A location fix, drawBounds or a permission result that touched it
     * before the map callback would throw, because the lateinit value would not be set yet.
     */
    override lateinit var mMap: GoogleMap
    var mGoogleApiClient: GoogleApiClient? = null
    /**
     * Created in onConnected and reused by onActivityResult when the settings dialog returns, so
     * that path relies on onConnected having run first.
     */
    lateinit var mLocationRequest: LocationRequest
    /**
     * Built in getDetails from the INTENT_LAT and INTENT_LONG string extras; the route, the
     * destination marker and the navigation link all read it.
     */
    lateinit var destinationLatLong: LatLng
    /**
     * Built from the INTENT_CUR_LAT and INTENT_CUR_LONG extras, each 0.0 when missing. It is the
     * origin for routes, the trip start, the share sheet and the position of the car marker.
     */
    override var current: LatLng? = null
    /**
     * The car marker; it is added only while this is null, so the first location fix places it and
     * later fixes leave it alone.
     */
    private var mMarker: Marker? = null
    /**
     * Request code for the runtime permission dialog, matched in onRequestPermissionsResult.
     */
    private val MY_PERMISSIONS_REQUEST_LOCATION = 99
    /**
     * Request code given to startResolutionForResult in onConnected and checked in
     * onActivityResult.
     */
    private val REQUEST_LOCATION = 199

    /**
     * Handles to the eight geofence markers: one to four are the corners and five to eight are the
     * side midpoints. The switch listener keeps them so it can remove them from the map.
     */
    private var one: Marker? = null
    private var two: Marker? = null
    private var three: Marker? = null
    private var four: Marker? = null
    private var five: Marker? = null
    private var six: Marker? = null
    private var seven: Marker? = null
    private var eight: Marker? = null
    private var destAdderss = ""
    private var destName = ""
    private var destlat = ""
    private var destlong = ""
    /**
     * The polygon now on the map; each drag step removes it and stores a newly added one built
     * from polygonDataList.
     */
    var polygon: Polygon? = null
    var polygonOptions: PolygonOptions? = null
    /**
     * Copies of the intent's current coordinates, each 0.0 when the extra is missing; current is
     * built from them.
     */
    var curr_latitude = 0.0
    var curr_longitude = 0.0
    // The location key each side's current-weather lookup waits for, "" when none is pending.
    var weatherFromCityKey = ""
    var weatherToCityKey = ""
    /**
     * Source address text, filled by the reverse-geocode callback in getDetails. It is shown as
     * the source, sent as the trip start address and title, and passed to the weather sheet.
     */
    var address = ""
    /**
     * Place text for the current position; the WeatherResponse handler compares incoming city
     * names with it to pick out source weather.
     */
    var fromCityName: String = ""
    var fromCityDetailedAddress: String = ""
    var toCityName: String = ""
    /**
     * Weather text and temperature for each side. The To pair starts from the WEATHER_TEXT and
     * TEMPERATURE extras and the From pair from a current-weather response. An empty text or
     * "NO_DATA_FOUND" counts as missing when the weather button is tapped.
     */
    var weatherFromCityText: String = ""
    var fromCityTemperatureValue: String = ""
    var weatherToCityText: String = ""
    var toCityTemperatureValue: String = ""
    /**
     * Each location key from a city lookup is appended here. This class only appends to it, so
     * repeated lookups add the same key again.
     */
    var city_Codes: ArrayList<String> = ArrayList<String>()
    /**
     * The vehicle's product line from shared preferences; lowercased in onLocationChanged to
     * choose the car marker drawable.
     */
    var parentProductLine: String = ""

    /**
     * Asks for fine location only when it is not granted yet. If a rationale should be shown, the
     * request waits for the dialog's OK button; otherwise it is made at once. The answer arrives
     * in onRequestPermissionsResult under MY_PERMISSIONS_REQUEST_LOCATION.
     */
    private fun checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(
                context!!, Manifest.permission.ACCESS_FINE_LOCATION
            )
            != PackageManager.PERMISSION_GRANTED
        ) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    context as Activity,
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
                    ) { _, _ ->
                        //Prompt the user once explanation has been shown
                        ActivityCompat.requestPermissions(
                            context as Activity,
                            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                            MY_PERMISSIONS_REQUEST_LOCATION
                        )
                    }
                    .create()
                    .show()


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(
                    context as Activity,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    MY_PERMISSIONS_REQUEST_LOCATION
                )
            }
        }
    }

    /**
     * Wraps one geofence vertex together with its marker snippet; the snippet is the key that
     * later links a dragged marker back to this entry.
     */
    private fun createMapPolygonData(latLng: LatLng, markerTitle: String): MapPolygonData {
        var d: MapPolygonData? = null
        try {
            d = MapPolygonData()
            d.latitude = latLng.latitude
            d.longitude = latLng.longitude
            d.latLng = latLng
            d.snippet = markerTitle
        } catch (exception: Exception) {
        }
        return d!!
    }

    /**
     * Builds an eight-point geofence from a bounds box: the four corners and the midpoint of each
     * side, each as a draggable marker with a random snippet, then draws the polygon through them.
     * For bounds from (8, 20) southwest to (10, 22) northeast, a = (10, 22), b = (8, 22), c = (8,
     * 20) and d = (10, 20), so a, b, c, d walk once round the box.
     */
    override fun drawBounds(bounds: LatLngBounds, @ColorInt fillColor: Int) {
        val a = LatLng(bounds.northeast.latitude, bounds.northeast.longitude)
        val b = LatLng(bounds.southwest.latitude, bounds.northeast.longitude)
        val c = LatLng(bounds.southwest.latitude, bounds.southwest.longitude)
        val d = LatLng(bounds.northeast.latitude, bounds.southwest.longitude)

        // The random number is both the marker's snippet and the snippet of the matching
        // polygonDataList entry. Drags find an entry by equal snippet, so if two draws gave the
        // same number, only the first entry in list order would follow either marker.
        val oneSnippet = "" + AppUtil.generateRandomIntIntRange()
        one = mMap.addMarker(
            MarkerOptions().position(a).snippet(oneSnippet)
                .title("1")
                .draggable(true)
        )
        val twoSnippet = "" + AppUtil.generateRandomIntIntRange()
        two = mMap.addMarker(
            MarkerOptions().position(b).snippet(twoSnippet).title("2")
                .draggable(true)
        )
        val threeSnippet = "" + AppUtil.generateRandomIntIntRange()
        three = mMap.addMarker(
            MarkerOptions().position(c).snippet(threeSnippet).title("3")
                .draggable(true)
        )
        val fourSnippet = "" + AppUtil.generateRandomIntIntRange()
        four = mMap.addMarker(
            MarkerOptions().position(d).snippet(fourSnippet).title("4")
                .draggable(true)
        )
        // Midpoints of each side
        val ab = getPolygonCenterPoint(a, b)
        val fiveSnippet = "" + AppUtil.generateRandomIntIntRange()
        five = mMap.addMarker(
            MarkerOptions().position(ab).snippet(fiveSnippet).title("5")
                .draggable(true)
        )


        // getPolygonCenterPoint returns the box centre of the two points, which is the midpoint of
        // the side: b = (8, 22) and c = (8, 20) give bc = (8, 21).
        val bc = getPolygonCenterPoint(b, c)
        val sixSnippet = "" + AppUtil.generateRandomIntIntRange()
        six = mMap.addMarker(
            MarkerOptions().position(bc).snippet(sixSnippet).title("6")
                .draggable(true)
        )

        val cd = getPolygonCenterPoint(c, d)
        val sevenSnippet = "" + AppUtil.generateRandomIntIntRange()
        seven = mMap.addMarker(
            MarkerOptions().position(cd).snippet(sevenSnippet).title("7")
                .draggable(true)
        )

        val da = getPolygonCenterPoint(d, a)
        val eightSnippet = "" + AppUtil.generateRandomIntIntRange()
        eight = mMap.addMarker(
            MarkerOptions().position(da).snippet(eightSnippet).title("8")
                .draggable(true)
        )

        // Vertices alternate corner and midpoint (a, ab, b, bc, c, cd, d, da). arrayListLatLngs
        // and polygonDataList use the same order, so list index i is vertex i of the outline.
        polygonOptions = PolygonOptions()
            .add(a)
            .add(ab)
            .add(b)
            .add(bc)
            .add(c)
            .add(cd)
            .add(d)
            .add(da)
            .strokeColor(Color.parseColor("#4d10b69f"))
            .fillColor(Color.parseColor("#34308e9a"))

        arrayListLatLngs = java.util.ArrayList<LatLng>()
        arrayListLatLngs!!.add(a)
        arrayListLatLngs!!.add(ab)
        arrayListLatLngs!!.add(b)
        arrayListLatLngs!!.add(bc)
        arrayListLatLngs!!.add(c)
        arrayListLatLngs!!.add(cd)
        arrayListLatLngs!!.add(d)
        arrayListLatLngs!!.add(da)

        PolyUtil.isLocationOnPath(a,
            arrayListLatLngs,
            true)


        // Entries follow outline order, each with its own point's snippet, so corner a pairs with
        // oneSnippet and midpoint ab with fiveSnippet. onMarkerDrag rebuilds the outline by
        // reading indices 0 to 7 in this order.
        polygonDataList = ArrayList()
        polygonDataList!!.add(
            createMapPolygonData(
                a,
                oneSnippet
            )
        )
        polygonDataList!!.add(
            createMapPolygonData(
                ab,
                fiveSnippet
            )
        )


        polygonDataList!!.add(
            createMapPolygonData(
                b,
                twoSnippet
            )
        )


        polygonDataList!!.add(
            createMapPolygonData(
                bc,
                sixSnippet
            )
        )


        polygonDataList!!.add(
            createMapPolygonData(
                c,
                threeSnippet
            )
        )

        polygonDataList!!.add(
            createMapPolygonData(
                cd,
                sevenSnippet
            )
        )


        polygonDataList!!.add(
            createMapPolygonData(
                d,
                fourSnippet
            )
        )


        polygonDataList!!.add(
            createMapPolygonData(
                da,
                eightSnippet
            )
        )



        polygon = mMap.addPolygon(polygonOptions!!)


        // A map holds one marker-drag listener, so this replaces any earlier one. The polygon is
        // updated on every drag move rather than only when the drag ends.
        mMap.setOnMarkerDragListener(object : GoogleMap.OnMarkerDragListener {
            override fun onMarkerDragStart(marker: Marker) {

            }

            override fun onMarkerDrag(marker: Marker) {
                Log.e("onMarkerDrag id", marker!!.snippet)

                if (polygonDataList != null && polygonDataList!!.size > 1) {
                    var index: Int = 0
                    // The loop stops at the first entry whose snippet matches, and index stays
                    // that entry's position.
                    for (mapPolygonData in polygonDataList!!) {
                        if (marker.snippet == mapPolygonData?.snippet) {
                            mapPolygonData.latitude = marker.position.latitude
                            mapPolygonData.longitude = marker.position.longitude
                            mapPolygonData.latLng = marker.position
                            polygonDataList!![index] = mapPolygonData
                            break
                        }
                        index++
                    }
                    // The outline is rebuilt from polygonDataList rather than edited in place: the
                    // old polygon is removed and a new one is added. For example, dragging marker
                    // "5" moves entry 1, so the second vertex of the new polygon follows the
                    // finger.
                    polygonOptions = PolygonOptions()
                    if (polygon != null) {
                        polygon!!.remove()
                    }
                    polygonOptions!!.add(polygonDataList!![0].latLng)
                        .add(polygonDataList!![1].latLng)
                        .add(polygonDataList!![2].latLng)
                        .add(polygonDataList!![3].latLng)
                        .add(polygonDataList!![4].latLng)
                        .add(polygonDataList!![5].latLng)
                        .add(polygonDataList!![6].latLng)
                        .add(polygonDataList!![7].latLng)
                        .strokeColor(Color.parseColor("#4d10b69f"))
                        .fillColor(Color.parseColor("#34308e9a"));

                    polygon = mMap.addPolygon(polygonOptions!!)
                }

            }

            override fun onMarkerDragEnd(marker: Marker) {


            }
        })

    }

    /**
     * Reads the destination and current position from the intent, fills the address views, starts
     * the source-weather lookup and takes the destination weather from extras. Every string extra
     * is forced with !!, so a missing lat, long, address, place name, WEATHER_TEXT or TEMPERATURE
     * makes onCreate throw.
     */
    private fun getDetails() {
        val lat = intent.getStringExtra(AppConstants.INTENT_LAT)!!
        val long = intent.getStringExtra(AppConstants.INTENT_LONG)!!
        val address = intent.getStringExtra(AppConstants.INTENT_ADDRESS)!!
        val place = intent.getStringExtra(AppConstants.INTENT_PLACE_NAME)!!
        Log.e("latIntent", lat)
        Log.e("longIntent", long)
        Log.e("addressIntent", address)
        Log.e("placeIntent", place)
        curr_latitude = intent.getDoubleExtra(AppConstants.INTENT_CUR_LAT, 0.0)
        curr_longitude = intent.getDoubleExtra(AppConstants.INTENT_CUR_LONG, 0.0)
        current = LatLng(curr_latitude, curr_longitude)
        // Reverse-geocodes the current position; the callback stores the text in address and
        // writes it into tvSource.
        AppUtil.getCompleteAddressString(
            this, current!!.latitude,
            current!!.longitude, object : CustomCallback {
                override fun onSuccess(value: String) {
                    this@ShowNavigationActivity.address = value
                    findViewById<TextView>(R.id.tvSource).setText(this@ShowNavigationActivity.address)
                }
            })
        destlat = lat
        destlong = long
        // An empty or null place name falls back to the address. The result is the title used for
        // the destination marker and the trip end.
        destName = if (place.isNullOrEmpty()) address else place
        destAdderss = address

        // The string extras are parsed here, so non-numeric text throws NumberFormatException
        // before any view is filled.
        destinationLatLong = LatLng(lat.toDouble(), long.toDouble())

        findViewById<TextView>(R.id.tvDestination).text = destAdderss
        // Writes whatever address holds when this line runs, which stays "" unless the callback
        // above has already run; the callback overwrites the view whenever it fires.
        findViewById<TextView>(R.id.tvSource).text = this.address

        //Getting WeatherDetails

        // For Source Location
        // Saving From City Name
        fromCityDetailedAddress = AppUtil.getPlaceInfo(
            current!!.latitude,
            current!!.longitude, this@ShowNavigationActivity
        )
        // This is the value that WeatherResponse city names are compared with to recognise source
        // weather.
        fromCityName = AppUtil.getPlaceInfo(
            current!!.latitude,
            current!!.longitude, this@ShowNavigationActivity
        )
        // Calling API to get Location weather data
        getWeatherDataOfCity(
            current!!.latitude.toString() + "," + current!!.longitude.toString(),
            true
        )


        // for Destination Location
        // Saving To City Name
        toCityName = AppUtil.getPlaceInfo(
            destinationLatLong.latitude,
            destinationLatLong.longitude, this@ShowNavigationActivity
        )

        Log.e("--- ", " From City : $fromCityDetailedAddress , To City : $toCityName")
        // Destination weather comes from the caller rather than from a lookup, so the To side
        // starts filled and is only requested again when it is empty or "NO_DATA_FOUND".
        val weatherText = intent.getStringExtra("WEATHER_TEXT")!!
        val tempValue = intent.getStringExtra("TEMPERATURE")!!
        Log.e("---- ", "Destination Weather Data : ")
        Log.e("---- ", "Destination WeatherText : $weatherText")
        Log.e("---- ", "Destination TempValue : $tempValue")
        weatherToCityText = weatherText
        toCityTemperatureValue = tempValue
    }


    /**
     * Disconnecting any earlier client first keeps only one connected, even when onMapReady and
     * the permission result each build one. connect() returns at once; the outcome arrives in
     * onConnected or onConnectionFailed.
     */
    @Synchronized
    protected fun buildGoogleApiClient() {
        mGoogleApiClient?.disconnect()
        mGoogleApiClient = GoogleApiClient.Builder(context!!)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(LocationServices.API)
            .build()
        mGoogleApiClient!!.connect()
    }

    /**
     * Returns the centre of the smallest box holding both points, which for two points is their
     * midpoint: (8, 22) and (8, 20) give (8, 21).
     */
    private fun getPolygonCenterPoint(source: LatLng, dest: LatLng): LatLng {
        val builder = LatLngBounds.Builder()
        builder.include(source)
        builder.include(dest)
        val bounds = builder.build()
        return bounds.center
    }

    /**
     * Starts a directions request from current to destPosition whose result goes to
     * DisplayPolygonRouteHandler, together with the color, this screen and the destination. mode
     * is the travel-mode string, "driving" in this class.
     */
    protected fun displayPolygonRoute(
        destPosition: LatLng,
        @ColorInt color: Int,
        mode: String,
        mIsMarkerInsideBoundary: Boolean
    ) {
        val routeHandler = DisplayPolygonRouteHandler(
            color,
            this,
            destPosition
        )
        GMapV2DirectionAsyncTask(
            routeHandler,
            current,
            destPosition,
            mode,
            ArrayList()
        ).getDistanceFromGoogle()

    }

    /**
     * When online, requests directions from current to destPosition and hands them to RouteHandler
     * with the mode and color. When offline, it only shows the connectivity banner if the banner
     * is hidden, so no route appears until a later call.
     */
    protected fun drawRoute(destPosition: LatLng, @ColorInt color: Int, mode: String) {
        if (AppUtil.isConnected()) {
            val routeHandler =
                RouteHandler(mode, this, color, destPosition)
            GMapV2DirectionAsyncTask(
                routeHandler,
                current,
                destPosition,
                mode,
                ArrayList()
            ).getDistanceFromGoogle()
        } else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    findViewById<LinearLayout>(R.id.connectivity_status),
                    findViewById<LinearLayout>(R.id.lin_bottom),
                    600
                )
            }
        }
    }


    /**
     * latLongText holds a "latitude,longitude" string in every call from this class. isFromCity
     * picks the lookup whose response fills the source side.
     */
    private fun getWeatherDataOfCity(latLongText: String, isFromCity: Boolean) {
        // Callers build latLongText as latitude and longitude joined by a comma, for example
        // "8.0,22.0".
        Log.e("--- ", " Get weather data for : $latLongText")

        // When offline no lookup starts, so that side's weather stays as it is until the user taps
        // weather again while online.
        if (AppUtil.isConnected()) {
            if (isFromCity) {
                Log.e("---- ", "From City : City Name : $latLongText")
                // The answer arrives as FromCityDetailsListResponse; its handler stores the key as
                // weatherFromCityKey and then asks for current weather.
                AccuWeatherServices().callGetFromCityCode(
                    this@ShowNavigationActivity,
                    AppConstants.ACCUWEATHER_API_PV,
                    latLongText,
                    0,
                    false
                )
            } else {
                Log.e("---- ", "To City : City Name : $latLongText")
                // The answer arrives as ToCityDetailsListResponse; its handler stores the key as
                // weatherToCityKey, or opens the sheet at once when the list is empty.
                AccuWeatherServices().callGetToCityCode(
                    this@ShowNavigationActivity,
                    AppConstants.ACCUWEATHER_API_PV,
                    latLongText,
                    0,
                    false
                )
            }
        } else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    findViewById<LinearLayout>(R.id.connectivity_status),
                    findViewById<LinearLayout>(R.id.lin_bottom),
                    600
                )
            }

        }
    }


    /**
     * setup map fragment
     */
    private fun loadMap() {

        // The banner is toggled only when its visibility disagrees with the connection: it is
        // hidden when online and visible, and shown when offline and gone.
        if (AppUtil.isConnected()) {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == VISIBLE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    findViewById<LinearLayout>(R.id.connectivity_status),
                    findViewById<LinearLayout>(R.id.lin_bottom),
                    600
                )
            }
        } else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    findViewById<LinearLayout>(R.id.connectivity_status),
                    findViewById<LinearLayout>(R.id.lin_bottom),
                    600
                )
            }
        }
        // getMapAsync hands the map to onMapReady. loadMap runs after each trip check answers,
        // which happens on every resume, so onMapReady can run more than once.
        val mapFragment =
            supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }


    /**
     * getDetails runs before context is set but uses this directly. The code that needs context
     * (permission checks and the API client) starts only after the trip check answers and loadMap
     * runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_navigation)

        val progressBar = findViewById<ProgressBar>(R.id.connection_progressbar)
        AppUtil.remoteCommandStatusWithProgress(this, progressBar)

        // Forced with !!, so a missing stored product line throws here.
        parentProductLine =
            SPUtil.getString(this, getString(R.string.spVehicleParentProductLine))!!
        getDetails()
        context = this
        findViewById<FloatingActionButton>(R.id.iv_share).setOnClickListener(mClick)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(mClick)
        findViewById<TextView>(R.id.iv_route).setOnClickListener(mClick)
        findViewById<LinearLayout>(R.id.lin_weather).setOnClickListener(mClick)
        findViewById<TextView>(R.id.tvLocateMe).setOnClickListener(mClick)

        // Turning the switch on shows the details text and requests a polygon route for the
        // destination. Turning it off removes the polygon and markers and empties polygonDataList,
        // so a later start-trip sends the geofence as inactive.
        findViewById<Switch>(R.id.swAcClimate).setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) {
                findViewById<TextView>(R.id.tvDetailsText).visibility = VISIBLE
                displayPolygonRoute(
                    LatLng(destlat.toDouble(), destlong.toDouble()),
                    Color.BLACK,
                    "driving",
                    true
                )
            } else {
                findViewById<TextView>(R.id.tvDetailsText).visibility = GONE
                // The polygon and the eight markers exist only once drawBounds has run, so each is
                // removed only when set.
                polygon?.remove()
                one?.remove()
                two?.remove()
                three?.remove()
                four?.remove()
                five?.remove()
                six?.remove()
                seven?.remove()
                eight?.remove()
                polygonDataList?.clear()
            }
        }
        // Only the stored values "00" and "01", in any case, show the toggle row and its divider;
        // any other value hides both. The value is forced with !!, so a missing preference throws.
        val ecallStatus = SPUtil.getString(this,getString(R.string.spEcallConfigState))!!
        if (ecallStatus.equals("00", ignoreCase = true) || ecallStatus.equals("01", ignoreCase = true)){
            findViewById<RelativeLayout>(R.id.rlToggle).visibility = View.VISIBLE
            findViewById<View>(R.id.vwLine).visibility = View.VISIBLE
        }else{
            findViewById<RelativeLayout>(R.id.rlToggle).visibility = View.GONE
            findViewById<View>(R.id.vwLine).visibility = View.GONE
        }
    }


    /**
     * One listener serves all five clickable views, chosen by view id.
     */
    private val mClick =
        View.OnClickListener { v ->
            when (v.id) {
                R.id.tvLocateMe -> {
                    val intent = Intent(this, PickLocationActivity::class.java)
                    startActivity(intent)
                }
                R.id.iv_back -> {
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Set_a_Trip_Screen", "start_trip_location_back", "Trip"
                    )
                    finish()
                }
                R.id.iv_route -> {
                    // Start Trip.
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Set_a_Trip_Screen", "start_trip", "Trip"
                    )
                    if (AppUtil.isConnected()) {
                        // The request body puts the intent's current position as the start, with
                        // the reverse-geocoded address as both its text and its title. The end is
                        // the destination, with destName as its title.
                        var startTripRequest: StartTripBody = StartTripBody()
                        val vehicleId: String =
                            SPUtil.getString(this, getString(R.string.spVid))!!
                        startTripRequest.vehicleId = vehicleId
                        startTripRequest.start.latitude = current!!.latitude
                        startTripRequest.start.longitude = current!!.longitude
                        startTripRequest.start.address = address
                        startTripRequest.start.addressTitle = address
                        startTripRequest.end.address = destAdderss
                        startTripRequest.end.latitude = destlat.toDouble()
                        startTripRequest.end.longitude = destlong.toDouble()
                        startTripRequest.end.addressTitle = destName

                        // A non-empty polygonDataList, meaning a drawn geofence that has not been
                        // cleared, is sent point by point and marked active. Otherwise the
                        // geofence is marked inactive and no points are set here.
                        if (polygonDataList != null && polygonDataList!!.size > 0) {

                            var customLatLngList: ArrayList<CustomLatLong> = ArrayList()

                            for (item in polygonDataList!!) {
                                customLatLngList.add(
                                    CustomLatLong(
                                        item.latitude,
                                        item.longitude
                                    )
                                );
                            }
                            startTripRequest.geofenceDetails.polygon = customLatLngList;
                            startTripRequest.geofenceDetails.isActive = true
                        } else {
                            startTripRequest.geofenceDetails.isActive = false
                        }


                        // The start request is sent and navigation opens right after, without
                        // waiting for StartTripResponse. That handler only shows a toast when the
                        // returned trip id is empty.
                        TripService().callStartTripAPI(
                            this,
                            vehicleId,
                            startTripRequest
                        )
                        if (destAdderss != null && current != null) {
                            AnalyticsConstants.trackAnalyticsClickEvent(
                                "Set_a_Trip_Screen", "trip_navigation_location", "Trip"
                            )
                            // Google Maps directions link in navigate mode. For destination (10.0,
                            // 20.0) and origin (8.0, 22.0) the query ends with
                            // "destination=10.0,20.0&origin=8.0,22.0", and ACTION_VIEW lets
                            // whichever app handles it open the link.
                            val gmmIntentUri = Uri.parse(
                                "https://www.google.com/maps/dir/?api=1&travelmode=driving&"
                                        + "dir_action=navigate&destination="
                                        + destinationLatLong.latitude + "," + destinationLatLong.longitude + "&"
                                        + "origin=" + current!!.latitude + "," + current!!.longitude
                            )
                            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                            startActivity(mapIntent)
                        } else {
                            showToast(
                                this,
                                resources.getString(R.string.fetching_your_cars_location)
                            )
                        }
                    } else {
                        if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == GONE) {
                            AppUtil.showinternetConnectionStatus(
                                AppUtil.isConnected(),
                                R.id.connectivity_status,
                                findViewById<LinearLayout>(R.id.connectivity_status),
                                findViewById<LinearLayout>(R.id.lin_bottom),
                                600
                            )
                        }
                    }

                }

                // Opens the weather sheet only when both sides have usable text. Otherwise it
                // requests only the missing sides, and the user must tap again after their answers
                // arrive, except that an empty To lookup opens the sheet on its own.
                R.id.lin_weather -> {
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Set_a_Trip_Screen", "trip_weather", "Trip"
                    )
                    Log.e("------ ", "-------- weatherFromCityText : $weatherFromCityText")
                    Log.e(
                        "------ ",
                        "-------- fromCityTemperatureValue : $fromCityTemperatureValue"
                    )
                    Log.e("------ ", "-------- weatherToCityText : $weatherToCityText")
                    Log.e("------ ", "-------- toCityTemperatureValue : $toCityTemperatureValue")
                    if (AppUtil.isConnected()) {
                        if ((weatherToCityText.length > 0 && weatherFromCityText.length > 0 && weatherToCityText != "NO_DATA_FOUND" && weatherFromCityText != "NO_DATA_FOUND")) {

                            val bottomSheetFragment: WeatherBottomSheet = WeatherBottomSheet(
                                address, destAdderss,
                                weatherFromCityText,
                                fromCityTemperatureValue,
                                weatherToCityText,
                                toCityTemperatureValue
                            )
                            bottomSheetFragment.show(
                                supportFragmentManager, "BottomSheet"
                            )
                        } else {
                            // The From side is missing, so it is looked up again from the current
                            // coordinates; the response handlers fill weatherFromCityText later.
                            if (weatherFromCityText.length == 0 || weatherFromCityText == "NO_DATA_FOUND") {
                                // Calling API to get Location weather data
                                getWeatherDataOfCity(
                                    current!!.latitude.toString() + "," + current!!.longitude.toString(),
                                    true
                                )
                            }
                            // The To side is requested only when the extras left it empty or a
                            // lookup set "NO_DATA_FOUND".
                            if (weatherToCityText.length == 0 || weatherToCityText == "NO_DATA_FOUND") {
                                // For Destination Location
                                // Calling API to get Destination Location weather data
                                getWeatherDataOfCity(
                                    destinationLatLong.latitude.toString() + "," + destinationLatLong.longitude.toString(),
                                    false
                                )
                            }
                        }
                    } else {
                        if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == GONE) {
                            AppUtil.showinternetConnectionStatus(
                                AppUtil.isConnected(),
                                R.id.connectivity_status,
                                findViewById<LinearLayout>(R.id.connectivity_status),
                                findViewById<LinearLayout>(R.id.lin_bottom),
                                600
                            )
                        }
                    }

                }

                // Opens the share sheet with the current coordinates. current is already set in
                // getDetails, so the toast only appears if it is null.
                R.id.iv_share -> {
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Set_a_Trip_Screen", "trip_share_location", "Trip"
                    )
                    if (AppUtil.isConnected()) {
                        if (current != null) {
                            val bottomSheetFragment: BottomSheetFragment =
                                BottomSheetFragment(
                                    current!!.latitude,
                                    current!!.longitude
                                )
                            bottomSheetFragment.show(
                                supportFragmentManager,
                                bottomSheetFragment.tag
                            )
                        } else {
                            Toast.makeText(
                                this,
                                "Please wait while fetching your cars location",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    } else {
                        if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == GONE) {
                            AppUtil.showinternetConnectionStatus(
                                AppUtil.isConnected(),
                                R.id.connectivity_status,
                                findViewById<LinearLayout>(R.id.connectivity_status),
                                findViewById<LinearLayout>(R.id.lin_bottom),
                                600
                            )
                        }
                    }


                }
            }
        }

    /**
     * Requests current conditions for a location key. The response carries that key as cityCode,
     * which the CurrentWeatherListResponse handler matches against the pending From and To keys.
     */
    fun getCurrentWeatherData(city_code: String) {
        Log.e("--- ", "get current weather for : $city_code")

        if (AppUtil.isConnected()) {
            AccuWeatherServices().callGetCityCurrentForecasts(
                this@ShowNavigationActivity, AppConstants.ACCUWEATHER_API_PV, city_code
            )
        } else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    findViewById<LinearLayout>(R.id.connectivity_status),
                    findViewById<LinearLayout>(R.id.lin_bottom),
                    600
                )
            }

        }

    }

    /**
     * Connectivity broadcast: dismisses any loading dialog and passes the new state straight to
     * the banner, without the visibility checks used elsewhere.
     */
    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        Log.e("--- ", "Received response from Broadcast : $event")
        AppUtil.dismissDialog()
        AppUtil.showinternetConnectionStatus(
            event.get(),
            R.id.connectivity_status,
            findViewById<LinearLayout>(R.id.connectivity_status),
            findViewById<LinearLayout>(R.id.lin_bottom),
            600
        )
    }

    /**
     * Answer from the location-settings dialog started in onConnected. Cancelling shows a toast
     * and starts nothing; any other result starts updates again, but only if fine location is
     * still granted.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Check for the integer request code originally supplied to startResolutionForResult().
        if (requestCode == REQUEST_LOCATION) {
            if (resultCode == RESULT_CANCELED) {
                //The user was asked to change settings, but chose not to
                AppUtil.dismissDialog()
                showToast(
                    this@ShowNavigationActivity,
                    resources.getString(R.string.location_permission_denied)
                )
            } else {
                AppUtil.dismissDialog()
                if (ContextCompat.checkSelfPermission(
                        context!!, Manifest.permission.ACCESS_FINE_LOCATION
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
     * Runs once the client connects, and it is reached only through buildGoogleApiClient, which
     * runs only after a permission check. It builds a 1000 ms balanced-power request and checks
     * the device settings against it. SUCCESS starts updates straight away, RESOLUTION_REQUIRED
     * shows the system dialog whose answer returns to onActivityResult, and any other status
     * starts nothing.
     */
    @SuppressLint("MissingPermission")
    override fun onConnected(bundle: Bundle?) {
        mLocationRequest = LocationRequest()
        mLocationRequest.interval = 1000
        mLocationRequest.fastestInterval = 1000
        mLocationRequest.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(mLocationRequest)
        builder.setAlwaysShow(true)
        val result = LocationServices.SettingsApi.checkLocationSettings(
            mGoogleApiClient!!,
            builder.build()
        )
        result.setResultCallback(
            object : ResultCallback<LocationSettingsResult> {
                override fun onResult(result: LocationSettingsResult) {
                    val status: Status =
                        result.getStatus()
                    when (status.getStatusCode()) {
                        LocationSettingsStatusCodes.SUCCESS -> {
                            LocationServices.FusedLocationApi.requestLocationUpdates(
                                mGoogleApiClient!!,
                                mLocationRequest,
                                this@ShowNavigationActivity
                            )
                        }
                        LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                            status.startResolutionForResult(
                                this@ShowNavigationActivity,
                                REQUEST_LOCATION
                            )
                        } catch (e: IntentSender.SendIntentException) {

                        }
                    }
                }
            }
        )

    }


    override fun onConnectionSuspended(p0: Int) {
    }

    /**
     * A failed connection only dismisses the loading dialog; no updates start, so no route or
     * destination marker is drawn.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        AppUtil.dismissDialog()
    }


    /**
     * Handles a fix: turns off rotate gestures and the my-location button, adds the car marker
     * once, draws the route and adds the destination marker, then removes updates. The car marker
     * is placed at current, taken from the intent, not at the reported fix. Each fix that arrives
     * before removal adds another route request and another destination marker.
     */
    override fun onLocationChanged(location: Location) {
        val latitude = location!!.latitude
        val longitude = location.longitude
        val latLng = LatLng(latitude, longitude)
        mMap.uiSettings.isRotateGesturesEnabled = false
        mMap.uiSettings.isMyLocationButtonEnabled = false
        if (mMarker == null) {
            // The listed product lines choose their own drawable, and any other or empty value
            // gets the generic car icon. Every variant is flat and rotated 30 degrees.
            when (parentProductLine.lowercase(Locale.getDefault())) {
                "altroz" -> {
                    mMarker = mMap.addMarker(
                        MarkerOptions().position(current!!).icon(
                            BitmapDescriptorFactory.fromResource(
                                R.drawable.altroz_marker
                            )
                        ).flat(true).rotation(30f)
                    )
                }
                "safari" -> {
                    mMarker = mMap.addMarker(
                        MarkerOptions().position(current!!).icon(
                            BitmapDescriptorFactory.fromResource(
                                R.drawable.gravitas_marker
                            )
                        ).flat(true).rotation(30f)
                    )
                }
                "punch" -> {
                    mMarker = mMap.addMarker(
                        MarkerOptions().position(current!!).icon(
                            BitmapDescriptorFactory.fromResource(
                                R.drawable.hbx_marker
                            )
                        ).flat(true).rotation(30f)
                    )
                }
                "harrier" -> {
                    mMarker = mMap.addMarker(
                        MarkerOptions().position(current!!).icon(
                            BitmapDescriptorFactory.fromResource(
                                R.drawable.harrier_marker
                            )
                        ).flat(true).rotation(30f)
                    )
                }
                else -> {
                    mMarker = mMap.addMarker(
                        MarkerOptions().position(current!!).icon(
                            BitmapDescriptorFactory.fromResource(
                                R.drawable.ic_car_marker
                            )
                        ).flat(true).rotation(30f)
                    )
                }
            }
        }

        drawRoute(destinationLatLong, Color.BLACK, "driving")

        mMap.addMarker(
            MarkerOptions().position(destinationLatLong).icon(
                AppUtil.bitmapDescriptorFromVector(
                    this@ShowNavigationActivity,
                    R.drawable.ic_destination_trip
                )
            ).title(destName)
        )
        // Updates are removed after this fix, so later movement does not redraw anything.
        // Exceptions from the removal are caught and ignored.
        try {
            if (mGoogleApiClient != null) {
                LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient!!,
                    this
                )
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Stores the map and animates the camera to a fixed bounds box with 16 pixels of padding. It
     * then connects location at once if permission is already granted, or asks for it and
     * continues in onRequestPermissionsResult.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        val mIndiaBounds =
            LatLngBounds(
                LatLng(23.63936, 68.14712),
                LatLng(28.20453, 97.34466)
            )

        val cu = CameraUpdateFactory.newLatLngBounds(
            mIndiaBounds,
            16
        )

        mMap.animateCamera(cu)

        if (ContextCompat.checkSelfPermission(
                context!!, Manifest.permission.ACCESS_FINE_LOCATION
            )
            == PackageManager.PERMISSION_GRANTED
        ) {
            buildGoogleApiClient()
            mMap.isMyLocationEnabled = true
            mMap.uiSettings.setMapToolbarEnabled(false)
        } else {
            checkLocationPermission()
        }

    }


    /**
     * Pairs with the start time set in onStart or onResume, to report the time spent on this
     * screen.
     */
    override fun onPause() {
        super.onPause()
        AppConstants.endTime = System.currentTimeMillis()
        AppUtil.getTimeSpentOnScreen("Set_a_Trip_Screen")
    }

    /**
     * Handles only the fine-location request code. An empty grant array means the request was
     * cancelled and is treated as a denial. On a grant it connects the client and enables the
     * location layer, relying on mMap being set because the request is only made from onMapReady.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {

        when (requestCode) {
            MY_PERMISSIONS_REQUEST_LOCATION -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.size > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    if (ContextCompat.checkSelfPermission(
                            context!!, Manifest.permission.ACCESS_FINE_LOCATION
                        )
                        == PackageManager.PERMISSION_GRANTED
                    ) {

                        buildGoogleApiClient()
                        mMap.isMyLocationEnabled = true
                    }
                } else {
                    showToast(
                        this,
                        resources.getString(R.string.location_permission_denied)
                    )
                    AppUtil.dismissDialog()
                }
            }
        }

    }

    /**
     * Each resume shows a loading dialog and checks for an ongoing trip. The OnGoingTrip,
     * OnGoingTripResponse, OnGoingErrorResponse or ErrorResponse handler then calls loadMap or
     * leaves for EndTripActivity. When offline, no check runs and loadMap is not reached from
     * here.
     */
    override fun onResume() {
        super.onResume()
        AppConstants.startTime = System.currentTimeMillis()
        AppUtil.dismissDialog()
        if (AppUtil.isConnected()) {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == VISIBLE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    findViewById<LinearLayout>(R.id.connectivity_status),
                    findViewById<LinearLayout>(R.id.lin_bottom),
                    600
                )
            }
            AppUtil.showDialog(
                this@ShowNavigationActivity,
                "Loading Trip Details.."
            )
            val vehicleId = SPUtil.getString(this, getString(R.string.spVid))!!
            TripService().callOnGoingTripCheckWithGeoFenceAPI(this, vehicleId)
        } else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    findViewById<LinearLayout>(R.id.connectivity_status),
                    findViewById<LinearLayout>(R.id.lin_bottom),
                    600
                )
            }
        }

    }

    /**
     * onResume sets startTime again right after this, so the time reported in onPause is measured
     * from the later value.
     */
    override fun onStart() {
        super.onStart()
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime", AppConstants.startTime.toString())
    }

    /**
     * Disconnects the location client before the activity is torn down, so no further connection
     * or location callbacks reach it.
     */
    override fun onDestroy() {
        mGoogleApiClient?.disconnect()
        super.onDestroy()
    }

    @Subscribe
    fun getMessage(message: StartTripResponse) {
        if (message.tripId.equals("")) {
            AppUtil.dismissDialog()
            showToast(this@ShowNavigationActivity, "Unable to start the trip")
        }
    }

    /**
     * A trip counts as the user's own when its description is "my trip" in any case, or empty. An
     * own trip with an id and no end time hands over to EndTripActivity and finishes this screen;
     * every other case loads the map.
     */
    @Subscribe
    @SuppressLint("SuspiciousIndentation")
    fun getMessage(message: OnGoingTrip) {
        println("response============ShowNavigationActivity1$message")
        AppUtil.dismissDialog()
        var isMyTripGoingOn = false
        var onGoingResponse: OnGoingTrip? = null
        if (message.description!!.lowercase(Locale.getDefault()) == "my trip" || message.description!!.isEmpty()) {
            isMyTripGoingOn = true
            onGoingResponse = message
        }
        Log.e("===", "isMyTripGoingOn : $isMyTripGoingOn")
        if (isMyTripGoingOn && onGoingResponse != null && onGoingResponse.id != null) {
            if (onGoingResponse.endTime == null) {
                val intent = Intent(
                    this@ShowNavigationActivity,
                    EndTripActivity::class.java
                )
                intent.putExtra(AppConstants.INTENT_RECENT_TRIP, onGoingResponse)
                startActivity(intent)
                finish()
            } else {
                loadMap()
            }
        } else {
            loadMap()
        }
    }

    /**
     * Applies the same rule to a list, and each matching trip overwrites the previous match, so
     * the last own trip decides. With trips described "My Trip" and then "", the second one is the
     * one checked for id and end time.
     */
    @Subscribe
    @SuppressLint("SuspiciousIndentation")
    fun getMessage(message: OnGoingTripResponse) {
        println("response============ShowNavigationActivity1$message")
        var isMyTripGoingOn = false
        var onGoingResponse: OnGoingTrip? = null
        message.trips.forEach { response ->
            if (response.description!!.lowercase(Locale.getDefault()) == "my trip" || response.description!!.isEmpty()) {
                isMyTripGoingOn = true
                onGoingResponse = response
            }
        }
        Log.e("===", "isMyTripGoingOn : $isMyTripGoingOn")
        if (isMyTripGoingOn && onGoingResponse != null && onGoingResponse!!.id != null) {
            if (onGoingResponse!!.endTime == null) {
                AppUtil.dismissDialog()
                val intent = Intent(
                    this@ShowNavigationActivity,
                    EndTripActivity::class.java
                )
                intent.putExtra(AppConstants.INTENT_RECENT_TRIP, onGoingResponse)
                startActivity(intent)
                finish()
            } else {
                loadMap()
            }
        } else {
            loadMap()
        }
    }

    /**
     * A failed ongoing-trip check still loads the map, so the screen stays usable without the
     * check.
     */
    @Subscribe
    fun getMessage(error: OnGoingErrorResponse) {
        loadMap()
    }

    @Subscribe
    fun getMessage(response: CurrentWeatherListResponse) {
        // Every entry in the list is applied, so when there are several, the last entry's text and
        // value remain. Only the numeric metric value is stored, without its unit.
        response.currentWeatherListResponse.forEach { latestCityData ->
            Log.e("---- ", " CurrentWeatherOfCity API Called : ${latestCityData.localObservationDateTime}")
            Log.e(
                "------ ",
                "=================================================== Current Weather Data ==================================================="
            )
            Log.e("------ ", "Weather : ${latestCityData.weatherText}")
            Log.e(
                "------ ", "Temperature : ${latestCityData.temperature.metric.value}" +
                        "${latestCityData.temperature.metric.unit}"
            )

            Log.e("--- ", " weatherFromCityKey : $weatherFromCityKey & " + " weatherToCityKey : $weatherToCityKey")

            // A response fills the side whose lookup asked for its location key; both blocks run
            // when the two sides share the key.
            if (response.cityCode == weatherFromCityKey) {
                weatherFromCityText = latestCityData.weatherText
                fromCityTemperatureValue = latestCityData.temperature.metric.value.toString()
            }
            if (response.cityCode == weatherToCityKey) {
                weatherToCityText = latestCityData.weatherText
                toCityTemperatureValue = latestCityData.temperature.metric.value.toString()
            }


        }
        // The side(s) this response answered wait no more; the other side still waits for its own.
        if (response.cityCode == weatherFromCityKey) weatherFromCityKey = ""
        if (response.cityCode == weatherToCityKey) weatherToCityKey = ""

    }

    /**
     * From-side key lookup: the first entry with a non-empty key becomes weatherFromCityKey and
     * triggers the current-weather request. The return inside the inlined forEach leaves the whole
     * handler, so later entries are ignored, and each empty-key entry before it shows its own
     * toast. An empty list shows a single toast and leaves the From weather unset.
     */
    @Subscribe
    fun getMessage(cityDetails: FromCityDetailsListResponse) {

        AppUtil.dismissDialog()
        Log.e(
            "---- ",
            "From AccuWeatherCityData API Called : ${cityDetails.fromCityDetailsResponseList.size}"
        )
        Log.e("----- ", "From Call AccuWeather Forecasts API")

        if (cityDetails.fromCityDetailsResponseList.size > 0) {

            cityDetails.fromCityDetailsResponseList.forEach(action = {
                if (it.key.length > 0) {
                    Log.e("------ ", "From City KEY  : ${it.key}")
                    city_Codes.add(it.key)
                    for (supplementalAdminAreas in it.supplementalAdminAreas) {
                        Log.e("------ ", "From City Name : ${supplementalAdminAreas.englishName}")
                    }

                    // The current-weather response for this key belongs to the source location.
                    weatherFromCityKey = it.key
                    getCurrentWeatherData(it.key)
                    return
                } else {
                    showToast(
                        this@ShowNavigationActivity,
                        "Weather data not found for selected city."
                    )
                }
            })
        } else {
            showToast(this@ShowNavigationActivity, "Weather data not found for selected city.")
        }
    }


    /**
     * Mirror of the From handler for the destination, storing weatherToCityKey. Unlike the From
     * side, an empty list opens the weather sheet at once with whatever values are currently held.
     */
    @Subscribe
    fun getMessage(cityDetails: ToCityDetailsListResponse) {
        AppUtil.dismissDialog()
        Log.e(
            "---- ",
            "To AccuWeatherCityData API Called : ${cityDetails.toCityDetailsListResponse.size}"
        )
        Log.e("----- ", "To Call AccuWeather Forecasts API")

        if (cityDetails.toCityDetailsListResponse.size > 0) {
            cityDetails.toCityDetailsListResponse.forEach(action = {
                if (it.key.length > 0) {
                    Log.e("------ ", "To City KEY  : ${it.key}")
                    city_Codes.add(it.key)
                    for (supplementalAdminAreas in it.supplementalAdminAreas) {
                        Log.e("------ ", "To City Name : ${supplementalAdminAreas.englishName}")
                    }

                    weatherToCityKey = it.key
                    getCurrentWeatherData(it.key)

                    return
                } else {
                    showToast(
                        this@ShowNavigationActivity,
                        "Weather data not found for selected city."
                    )
                }
            })
        } else {
            val bottomSheetFragment: WeatherBottomSheet = WeatherBottomSheet(
                address, destAdderss,
                weatherFromCityText,
                fromCityTemperatureValue,
                weatherToCityText,
                toCityTemperatureValue
            )
            bottomSheetFragment.show(
                supportFragmentManager, "BottomSheet"
            )
        }
    }

    /**
     * For a plain list of city details, the first city with a non-empty key requests a five-day
     * forecast and current weather, and its key becomes the pending To key. The return then skips
     * the remaining cities; each empty-key city before it, or an empty list, shows a toast.
     */
    @Subscribe
    fun getMessage(cityDetails: ArrayList<AccuWeatherCityDetails>) {
        Log.e("---- ", " AccuWeatherCityData API Called : ${cityDetails.size}")
        Log.e("----- ", "Call AccuWeather Forecasts API")
        if (cityDetails.size > 0) {
            for (city in cityDetails) {
                if (city.key.toString().length > 0) {
                    Log.e("------ ", "To City KEY  : ${city.key}")
                    city_Codes.add(city.key)
                    for (supplementalAdminAreas in city.supplementalAdminAreas) {
                        Log.e("------ ", "To City Name : ${supplementalAdminAreas.englishName}")
                    }

                    AccuWeatherServices().callGetCity5DaysForecasts(
                        this@ShowNavigationActivity, AppConstants.ACCUWEATHER_API_PV, true,
                        city.key
                    )

                    weatherToCityKey = city.key
                    getCurrentWeatherData(city.key)

                    return
                } else {
                    showToast(this@ShowNavigationActivity, "To City Not Found")
                }

            }
        } else {
            showToast(this@ShowNavigationActivity, "To City Not Found")
        }
    }

    /**
     * Only logs the headline date and each day's minimum and maximum temperature and day and night
     * phrases; no field of this class changes.
     */
    @Subscribe
    fun getMessage(forecastData: AccuWeatherForecasts) {
        Log.e("---- ", " AccuWeatherCityData API Called : ${forecastData.headline.effectiveDate}")
        Log.e(
            "------ ",
            "=================================================== Weather Data ==================================================="
        )
        for (latestCityData in forecastData.dailyForecasts) {
            Log.e("------ ", "Date : ${latestCityData.date}")
            Log.e("------ ", "Temperature Data =======================")
            Log.e(
                "------ ", "Minimum : ${latestCityData.temperature.minimum.value}" +
                        "${latestCityData.temperature.minimum.unit}"
            )
            Log.e(
                "------ ", "Maximum : ${latestCityData.temperature.maximum.value}" +
                        "${latestCityData.temperature.maximum.unit}"
            )

            Log.e("------ ", "Day Weather : ${latestCityData.day.iconPhrase}")
            Log.e("------ ", "Night Weather : ${latestCityData.night.iconPhrase}")
            Log.e(
                "------ ",
                "====================================================================================================== \n \n \n \n \n"
            )


        }

    }

    /**
     * Only a response whose city name equals fromCityName enters the hour loop, which looks at no
     * more than four list entries. Any other response is just logged, and the dialog is dismissed
     * in both cases.
     */
    @Subscribe
    @SuppressLint("SimpleDateFormat")
    fun getMessage(weatherData: WeatherResponse) {

        DateCalculatorUtil.getNextDays()
        Log.e("---- ", "Weather response : $weatherData")

        if (weatherData.city.name == fromCityName) { // If weather data for From City
            Log.e(
                "--- ",
                " ${weatherData.city.name} & from city name : $fromCityName"
            )

            val c = Calendar.getInstance()
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val cDate = dateFormat.format(c.time)


            Log.e("-------- ", " C Date Time is  $cDate")
            var count = 0
            for (weatherData in weatherData.list) {
                if (count == 4) {
                    break
                }
                // For a time formatted "yyyy-MM-dd HH:mm:ss", the text before the first colon is
                // "yyyy-MM-dd HH". The characters from index 10 on are the space and the hour, for
                // example " 15".
                val hours = cDate.split(":")[0].substring(
                    startIndex = 10,
                    cDate.split(":")[0].length
                )
                Log.e("-- ", "Hours : $hours")

                // Takes the same slice of each entry's dtTxt, so an entry whose text before the
                // first colon has fewer than 10 characters makes substring throw.
                val weatherHours = weatherData.dtTxt.split(":")[0].substring(
                    startIndex = 10,
                    weatherData.dtTxt.split(":")[0].length
                )
                Log.e("-- ", "weatherHours Hours : $weatherHours")

                if (hours.compareTo("00") == 0) {

                } else if (hours.compareTo("03") == 0) {

                } else if (hours.compareTo("06") == 0) {

                } else if (hours.compareTo("09") == 0) {

                } else if (hours.compareTo("12") == 0) {

                } else if (hours.compareTo("15") == 0) {

                } else if (hours.compareTo("18") == 0) {

                } else if (hours.compareTo("21") == 0) {

                }


                count++
            }
        } else {
            Log.e(
                "--- ",
                " ${weatherData.city.name} & to city name : $toCityName"
            )
        }

        AppUtil.dismissDialog()
    }

    /**
     * Any ErrorResponse posted on the bus dismisses the dialog and calls loadMap, so a failed
     * weather or trip call also sets up the map.
     */
    @Subscribe
    fun getMessage(error: ErrorResponse) {
        AppUtil.dismissDialog()
        Log.e("---- ", "Error : ${error.msg}")
        loadMap()
    }

    /**
     * Back only finishes the screen, like iv_back but without its analytics event.
     */
    override fun onBackPressed() {
        finish()
    }
}
