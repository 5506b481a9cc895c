/*
 * Lets the user choose a trip destination, either by typing into a places autocomplete list or by
 * tapping a previously visited place, then looks up that place's current weather and opens
 * ShowNavigationActivity. On start, setViews reads the current and car coordinates from the intent
 * and asks TripService for visited history, which comes back on the event bus and fills the recent
 * list. A selection stores either placesData (typed) or listPosition (history, with placesData
 * cleared) and requests a city code. The city handler then requests current weather, and the
 * weather handler calls checkLocationDistance to start navigation. When there are no results or
 * the city lookup fails, navigation still proceeds with weatherText "NO_DATA_FOUND" and tempValue
 * "0".
 */
package com.peldera.pvcvp.controller.activities.navigation

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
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
import com.peldera.pvcvp.utils.dialog.LocationCustomDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.utils.showToast
import org.greenrobot.eventbus.Subscribe

/**
 * Implements the autocomplete ClickListener so a tapped suggestion reaches click(). Results from
 * network calls arrive as event bus messages, which the overloaded getMessage methods receive by
 * event type.
 */
class SelectDestinationActivity : BusBaseActivity(), PlacesAutoCompleteAdapter.ClickListener {
    /**
     * The car and current coordinates come from intent extras and default to 0.0 when an extra is
     * absent. checkLocationDistance compares the two pairs to decide which one is sent as the
     * starting point.
     */
    var car_latitude = 0.0
    var car_longitude = 0.0
    var curr_latitude = 0.0
    var curr_longitude = 0.0
    lateinit var mAutoCompleteAdapter: PlacesAutoCompleteAdapter
    /**
     * Created only when a history response has at least one entry, so it stays null until then.
     */
    private var myAdapter : RecentCustomAdapter?=null
    /**
     * Non-null means the user picked a typed autocomplete suggestion. A tap on a recent item sets
     * it back to null, and every weather or fallback path checks it to choose between this place
     * and placesList[listPosition].
     */
    var placesData: Place? = null
    /**
     * Holds the last CurrentWeatherListResponse delivered to this screen.
     */
    var weatherResponse: CurrentWeatherListResponse? = null
    /**
     * These values are sent to navigation as "WEATHER_TEXT" and "TEMPERATURE". They are
     * overwritten with "NO_DATA_FOUND" and "0" whenever weather cannot be obtained.
     */
    private var weatherText: String = ""
    private var tempValue: String = ""
    /**
     * Refilled from each history response. It is indexed by listPosition once the city and weather
     * results come back.
     */
    var placesList: ArrayList<HistoricalVisitedResponse> = arrayListOf()
    /**
     * The index of the last tapped recent item. It is read only when placesData is null.
     */
    var listPosition: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_destination)
        // setViews must run before setListeners, because the text watcher uses the lateinit
        // mAutoCompleteAdapter that setViews assigns.
        setViews()
        setListeners()
        AppUtil.remoteCommandStatusWithProgress(this, findViewById(R.id.connection_progressbar))

    }

    /**
     * Closes the screen directly, the same as the on-screen back icon.
     */
    override fun onBackPressed() {
        finish()
    }

    /**
     * Initialises the Places client, wires up the autocomplete list, stores the intent
     * coordinates, and either starts the history request or shows the offline banner.
     */
    private fun setViews() {

        // Setup Places Client
        Places.initialize(this, "YOUR_PLACES_API_KEY")

        // Setup AutoComplete
        mAutoCompleteAdapter = PlacesAutoCompleteAdapter(this)
        // rv_results holds the autocomplete suggestions. rv_recent_results, filled later, holds
        // visited places, and the text watcher switches between the two.
        findViewById<RecyclerView>(R.id.rv_results).layoutManager = LinearLayoutManager(this)
        val itemDecorator = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        itemDecorator.setDrawable(
            ContextCompat.getDrawable(
                this, R.drawable.divider
            )!!
        )
        findViewById<RecyclerView>(R.id.rv_results).addItemDecoration(itemDecorator)
        // Suggestions tapped in the adapter are sent back to click() on this activity.
        mAutoCompleteAdapter.setClickListener(this)
        findViewById<RecyclerView>(R.id.rv_results).adapter = mAutoCompleteAdapter
        mAutoCompleteAdapter.notifyDataSetChanged()


        // Getting Current latitude & longitude from intent data
        curr_latitude = intent.getDoubleExtra(AppConstants.INTENT_CUR_LAT, 0.0)
        curr_longitude = intent.getDoubleExtra(AppConstants.INTENT_CUR_LONG, 0.0)
        // The car position is the alternative starting point that the location dialog offers when
        // the car is far from the user.
        car_latitude = intent.getDoubleExtra(AppConstants.INTENT_CAR_LAT, 0.0)
        car_longitude = intent.getDoubleExtra(AppConstants.INTENT_CAR_LONG, 0.0)


        // Call To API For Historical_Visited Data
        if (AppUtil.isConnected()) {
            // This dialog is dismissed by the history handler getMessage(ArrayList) once the
            // visited places arrive.
            AppUtil.showDialog(this, "Loading..")
            // The vehicle identifier is read from shared preferences under R.string.spVid. The !!
            // throws if nothing is stored there, so the preference must be set before this screen
            // opens.
            TripService()
                .callHistoricalVisitedAPI(this, SPUtil.getString(this, getString(R.string.spVid))!!)
        } else {
            // The banner is shown only while it is hidden, so going offline again while it is
            // visible does not trigger it a second time.
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    findViewById(R.id.connectivity_status),
                    findViewById(R.id.container),
                    600);
            }
        }


    }

    /**
     * Handles a typed suggestion. It stores the place, turns its coordinates into place info and
     * requests the destination's city code. The !! on latLng throws if the Place was fetched
     * without coordinates.
     */
    override fun click(place: Place?) {
        placesData = place

        AnalyticsConstants.trackAnalyticsClickEvent("Set_a_Trip_Screen", "trip_select_location", "Trip")
        if (AppUtil.isConnected()) {
            // Call To Accuweather API
            val city_data =
                AppUtil.getPlaceInfo(placesData!!.latLng!!.latitude, placesData!!.latLng!!.longitude, this)
            Log.e("----- ", " city_data : " + city_data)
            // The loading dialog is dismissed in getMessage(ToCityDetailsListResponse) when the
            // city result arrives.
            AppUtil.showDialog(this, "Loading...")
            // The result is posted back as a ToCityDetailsListResponse. A failure is posted as an
            // ErrorResponse, and getMessage(ErrorResponse) acts only on failures tagged
            // "callGetCityCode".
            AccuWeatherServices()
                .callGetToCityCode(
                    this,
                    AppConstants.ACCUWEATHER_API_PV,
                    city_data,
                    0,
                    false
                )
        } else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    findViewById(R.id.connectivity_status),
                    findViewById(R.id.container),
                    600
                );
            }
        }

    }

    /**
     * Attaches the destination text watcher and the back icon handler.
     */
    private fun setListeners() {

        findViewById<EditText>(R.id.et_destination).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {

            }

            // Runs after every edit and logs an analytics event each time. Any non-empty text
            // filters the suggestions and shows them in place of the recent list, and clearing the
            // field brings the recent list back. For example, typing "Pa" shows matches for "Pa",
            // and deleting both letters shows the visited places again.
            override fun afterTextChanged(s: Editable?) {
                AnalyticsConstants.trackAnalyticsClickEvent("Set_a_Trip_Screen", "enter_destination", "Trip")
                if (s.toString() != "") {
                    mAutoCompleteAdapter.filter.filter(s.toString())
                    findViewById<RecyclerView>(R.id.rv_results).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.rv_recent_results).visibility = View.GONE
                } else {
                    findViewById<RecyclerView>(R.id.rv_results).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.rv_recent_results).visibility = View.VISIBLE
                }
            }
        })

        //Back button tap event
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("Set_a_Trip_Screen", "trip_select_location_back ", "Trip")
            // Finishes without passing on a result, the same as onBackPressed.
            finish()
        }
    }

    /**
     * Takes the destination as strings, because it is forwarded as string extras, and starts
     * ShowNavigationActivity. The starting point depends on how far the current location is from
     * the car location, as computed by AppUtil.distance.
     */
    private fun checkLocationDistance(
        place_lat: String,
        place_long: String,
        place_address: String,
        place_addressTitle: String,
    ) {
        // 1. Current Location & car Location
        val distance = AppUtil.distance(
            curr_latitude,
            curr_longitude,
            car_latitude,
            car_longitude
        )


        Log.e(
            "--- ",
            " checkLocationDistance = placeLat : " + place_lat + " ,  placeLong : " + place_long + " , placeAddress : " + place_address + " , placeName : " + place_addressTitle
        )
        Log.e("--- ", " checkLocationDistance = result : " + distance)

        // 2. If current and car location are far apart, let the user pick the starting point.
        if (distance > 5) {

            // The callback gets the dialog and a flag. true means start from the current location
            // and false means start from the car. The screen checks connectivity again at the
            // moment the user chooses.
            val locationCustomDialog = LocationCustomDialog(this) { dialog, cur_location ->

                if (AppUtil.isConnected()) {
                    // Call navigation Activity
                    if (cur_location) {
                        AnalyticsConstants.trackAnalyticsClickEvent("Set_a_Trip_Screen", "trip_current_location_selection", "Trip")
                        dialog.dismiss()
                        // Each launch sends the destination under INTENT_LAT, INTENT_LONG,
                        // INTENT_ADDRESS and INTENT_PLACE_NAME, the start coordinates as doubles,
                        // and the weather strings.
                        val intent = Intent(this, ShowNavigationActivity::class.java)
                        intent.putExtra(AppConstants.INTENT_LAT, place_lat)
                        intent.putExtra(AppConstants.INTENT_LONG, place_long)
                        intent.putExtra(AppConstants.INTENT_ADDRESS, place_address)
                        intent.putExtra(AppConstants.INTENT_PLACE_NAME, place_addressTitle)
                        intent.putExtra(AppConstants.INTENT_CUR_LAT, curr_latitude)
                        intent.putExtra(AppConstants.INTENT_CUR_LONG, curr_longitude)
                        intent.putExtra("WEATHER_TEXT", weatherText)
                        intent.putExtra("TEMPERATURE", tempValue)
                        startActivity(intent)
                    } else {
                        AnalyticsConstants.trackAnalyticsClickEvent("Set_a_Trip_Screen", "trip_car_location_selection", "Trip")
                        dialog.dismiss()
                        val intent = Intent(this, ShowNavigationActivity::class.java)
                        intent.putExtra(AppConstants.INTENT_LAT, place_lat)
                        intent.putExtra(AppConstants.INTENT_LONG, place_long)
                        intent.putExtra(AppConstants.INTENT_ADDRESS, place_address)
                        intent.putExtra(AppConstants.INTENT_PLACE_NAME, place_addressTitle)
                        // The car coordinates go under the INTENT_CUR_* keys, so the navigation
                        // screen treats the car as the starting point.
                        intent.putExtra(AppConstants.INTENT_CUR_LAT, car_latitude)
                        intent.putExtra(AppConstants.INTENT_CUR_LONG, car_longitude)
                        intent.putExtra("WEATHER_TEXT", weatherText)
                        intent.putExtra("TEMPERATURE", tempValue)
                        startActivity(intent)
                    }
                } else {
                    // When offline, the dialog is not dismissed and only the banner is shown.
                    if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                            findViewById(R.id.connectivity_status),
                            findViewById(R.id.container),
                            600
                        );
                    }
                }
            }

        } else {
            // The two positions are close enough, so the current location is used as the start
            // without a dialog.
            if (AppUtil.isConnected()) {
                AnalyticsConstants.trackAnalyticsClickEvent("Set_a_Trip_Screen", "location_confirm", "Trip")
                // Call navigation Activity
                val intent = Intent(this, ShowNavigationActivity::class.java)
                intent.putExtra(AppConstants.INTENT_LAT, place_lat)
                intent.putExtra(AppConstants.INTENT_LONG, place_long)
                intent.putExtra(AppConstants.INTENT_ADDRESS, place_address)
                intent.putExtra(AppConstants.INTENT_PLACE_NAME, place_addressTitle)
                intent.putExtra(AppConstants.INTENT_CUR_LAT, curr_latitude)
                intent.putExtra(AppConstants.INTENT_CUR_LONG, curr_longitude)
                intent.putExtra("WEATHER_TEXT", weatherText)
                intent.putExtra("TEMPERATURE", tempValue)
                startActivity(intent)
            } else {
                if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                    AppUtil.showinternetConnectionStatus(
                        AppUtil.isConnected(),
                        R.id.connectivity_status,
                        findViewById(R.id.connectivity_status),
                        findViewById(R.id.container),
                        600
                    );
                }
            }
        }
    }

    /**
     * Requests current conditions for an AccuWeather city key. The result arrives as a
     * CurrentWeatherListResponse. The loading dialog is already dismissed by the city handler by
     * the time this runs.
     */
    fun getCurrentWeatherData(city_code: String) {
        Log.e("--- ", "get current weather for : " + city_code)
        if (AppUtil.isConnected()) {
            AccuWeatherServices()
                .callGetCityCurrentForecasts(
                    this,
                    AppConstants.ACCUWEATHER_API_PV,
                    city_code
                )
        } else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    findViewById(R.id.connectivity_status),
                    findViewById(R.id.container),
                    600
                );
            }
        }
    }


    // Get Message From Event Bus For Internet Connection
    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        Log.e("--- ", "Received response from Broadcast : " + event)
        // Shows or hides the banner to match the connection state carried by the broadcast event.
        AppUtil.showinternetConnectionStatus(
            event.get(),
            R.id.connectivity_status,
            findViewById(R.id.connectivity_status),
            findViewById(R.id.container),
            600
        )
    }

    /**
     * Brings the banner in line with the real connection state, since connectivity may have
     * changed while the screen was paused. It hides a visible banner when online and shows a
     * hidden one when offline.
     */
    override fun onResume() {
        super.onResume()
        if (AppUtil.isConnected()) {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    findViewById(R.id.connectivity_status),
                    findViewById(R.id.container),
                    600
                );
            }
        } else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    findViewById(R.id.connectivity_status),
                    findViewById(R.id.container),
                    600
                );
            }
        }
    }

    // Get Message From Event Bus For Recent Visit Place Response
    @Subscribe
    fun getMessage(event: ArrayList<HistoricalVisitedResponse>) {
        // Closes the loading dialog opened in setViews.
        AppUtil.dismissDialog()

        // The same items are copied into two lists. list is a new list captured by the adapter and
        // its click listener, while placesList is the activity field that the weather handlers
        // index with listPosition.
        var list: ArrayList<HistoricalVisitedResponse> = arrayListOf()
        placesList.clear()
        event.forEach {
            list.add(it)
            placesList.add(it)
        }
        // An empty response leaves rv_recent_results as it was, without an adapter if none was set
        // before.
        if (list.size > 0) {

            val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            findViewById<RecyclerView>(R.id.rv_recent_results).layoutManager = linearLayoutManager
            myAdapter = RecentCustomAdapter(list, this,object : RecyclerViewItemClickListener{
                // The position indexes the captured list, which has the same order as placesList,
                // so listPosition can be used with placesList later.
                override fun onItemClick(view: View, position: Int) {
                    val city_data =
                        AppUtil.getPlaceInfo(list[position].latitude, list[position].longitude, this@SelectDestinationActivity)
                    Log.e("---- ", "To City : City Name : "+city_data)
                    listPosition = position
                    // Clearing placesData makes the later city, weather and error handlers read
                    // placesList[listPosition] instead of a typed place.
                    placesData = null
                    if (AppUtil.isConnected()) {
                        // This dialog is closed in getMessage(ToCityDetailsListResponse).
                        AppUtil.showDialog(this@SelectDestinationActivity, "Loading...")
                        if (null == weatherResponse) {
                            AccuWeatherServices()
                                .callGetToCityCode(
                                    this@SelectDestinationActivity,
                                    AppConstants.ACCUWEATHER_API_PV,
                                    city_data,
                                    0,
                                    false
                                )

                        } else {
                            AccuWeatherServices()
                                .callGetToCityCode(
                                    this@SelectDestinationActivity,
                                    AppConstants.ACCUWEATHER_API_PV,
                                    city_data,
                                    0,
                                    false
                                )

                        }
                    } else {
                        if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                            AppUtil.showinternetConnectionStatus(
                                AppUtil.isConnected(),
                                R.id.connectivity_status,
                                findViewById(R.id.connectivity_status),
                                findViewById(R.id.container),
                                600
                            );
                        }
                    }
                }
            })
            findViewById<RecyclerView>(R.id.rv_recent_results).adapter = myAdapter
            // Stops the recent list from taking part in nested scrolling.
            findViewById<RecyclerView>(R.id.rv_recent_results).isNestedScrollingEnabled =false
        }


    }

    // Get Message From Event Bus For TO CITY DATA  response
    @Subscribe
    fun getMessage(event: ToCityDetailsListResponse) {
        // Closes the dialog opened by click() or by a recent item tap.
        AppUtil.dismissDialog()
        Log.e("---- ", " AccuWeatherCityData API Called : " + event.toCityDetailsListResponse.size)
        Log.e("----- ", "Call AccuWeather Forecasts API");
        // Entries are checked in order. Each entry with an empty key shows a toast, and the first
        // entry with a non-empty key starts the weather request, after which return ends the
        // handler. For example, keys "" then "A1" give one toast and then a weather request for
        // "A1".
        if (event.toCityDetailsListResponse.size > 0) {
            event.toCityDetailsListResponse.forEach {
                if (it.key.isNotEmpty()) {
                    Log.e("------ ", "To City KEY  : " + it.key)
                    it.supplementalAdminAreas.forEach { admin ->
                        Log.e("------ ", "To City Name : " + admin.englishName)
                    }
                    getCurrentWeatherData(it.key)
                    return
                } else {
                    showToast("Weather data not found for selected city.")
                }
            }
        } else {
            //  Move On Navigation Screen
            weatherText = "NO_DATA_FOUND"
            // No city was found, so weather is skipped and navigation goes ahead with placeholder
            // values.
            tempValue = "0"


            // If selected data is Manual then call given parameter
            if (null != placesData) {

                // Uses the typed place. Its address and name are converted with toString, so a
                // missing value is sent as the string "null".
                checkLocationDistance(
                    placesData!!.latLng!!.latitude.toString(),
                    placesData!!.latLng!!.longitude.toString(),
                    placesData!!.address.toString(),
                    placesData!!.name.toString()
                )

            }
            // If selected data is from history then call history parameter
            else {
                // Uses the tapped history entry at listPosition in placesList.
                checkLocationDistance(
                    placesList[listPosition].latitude.toString(),
                    placesList[listPosition].longitude.toString(),
                    placesList[listPosition].address.toString(),
                    placesList[listPosition].addressTitle.toString()
                )
            }


        }

    }

    // Get Message From Event Bus For Current Weather response
    @Subscribe
    fun getMessage(event: CurrentWeatherListResponse) {


        // Kept as the last weather response received.
        weatherResponse = event
        // Each entry overwrites weatherText and tempValue and then calls checkLocationDistance. So
        // checkLocationDistance runs once per entry, with that entry's values.
        if (event.currentWeatherListResponse.size > 0) {
            event.currentWeatherListResponse.forEach {
                Log.e("---- ", " CurrentWeatherOfCity API Called : " + it.localObservationDateTime)
                Log.e(
                    "------ ",
                    "=================================================== Current Weather Data ==================================================="
                )
                Log.e("------ ", "Weather : " + it.weatherText)
                Log.e(
                    "------ ",
                    "Temperature : " + it.temperature.metric.value + it.temperature.metric.unit
                )
                weatherText = it.weatherText
                // Only the metric value is sent; the unit, which is logged above, is not included.
                tempValue = it.temperature.metric.value.toString()


                // 1. If selected data is Manual then call given parameter
                if (null != placesData) {

                    checkLocationDistance(
                        placesData!!.latLng!!.latitude.toString(),
                        placesData!!.latLng!!.longitude.toString(),
                        placesData!!.address.toString(),
                        placesData!!.name.toString()
                    )
                }
                // 2. If selected data is from history then call history parameter
                else {
                    checkLocationDistance(
                        placesList[listPosition].latitude.toString(),
                        placesList[listPosition].longitude.toString(),
                        placesList[listPosition].address.toString(),
                        placesList[listPosition].addressTitle.toString()
                    )
                }
                // Closes any dialog that is still open after the navigation step.
                AppUtil.dismissDialog()

            }
        } else {
            // An empty weather list is treated like a missing city: placeholder values are set and
            // navigation still goes ahead.
            weatherText = "NO_DATA_FOUND"
            tempValue = "0"

            // 1. If selected data is Manual then call given parameter
            if (null != placesData) {

                checkLocationDistance(
                    placesData!!.latLng!!.latitude.toString(),
                    placesData!!.latLng!!.longitude.toString(),
                    placesData!!.address.toString(),
                    placesData!!.name.toString()
                )
            }
            // 2. If selected data is from history then call history parameter
            else {
                checkLocationDistance(
                    placesList[listPosition].latitude.toString(),
                    placesList[listPosition].longitude.toString(),
                    placesList[listPosition].address.toString(),
                    placesList[listPosition].addressTitle.toString()
                )
            }


            // Closes any dialog that is still open after the navigation step.
            AppUtil.dismissDialog()
        }
    }

    // Get Message From EventBus For API Response Failed Method Calling.
    @Subscribe
    fun getMessage(event: ErrorResponse) {
        Log.e("--- ", "ErrorMessage : " + event)
        // The message is expected to start with the name of the failing call followed by "~". For
        // example, "callGetCityCode~x" splits to "callGetCityCode" and takes the fallback below.
        // Failures from any other call are only logged.
        if (event.msg.split("~")[0] == "callGetCityCode") {

            // A failed city lookup still leads to navigation, using the same placeholder values as
            // an empty city result.
            weatherText = "NO_DATA_FOUND"
            tempValue = "0"

            // If selected data is Manual then call given parameter
            if (null != placesData) {

                // Uses the typed place, since placesData is set.
                checkLocationDistance(
                    placesData!!.latLng!!.latitude.toString(),
                    placesData!!.latLng!!.longitude.toString(),
                    placesData!!.address.toString(),
                    placesData!!.name.toString()
                )

            }
            // If selected data is from history then call history parameter
            else {
                // Uses the tapped history entry at listPosition.
                checkLocationDistance(
                    placesList[listPosition].latitude.toString(),
                    placesList[listPosition].longitude.toString(),
                    placesList[listPosition].address.toString(),
                    placesList[listPosition].addressTitle.toString()
                )
            }

        }
    }

}
