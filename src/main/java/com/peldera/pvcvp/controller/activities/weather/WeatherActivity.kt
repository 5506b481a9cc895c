/*
 * Shows weather for the device's located city and any saved cities as pages of a ViewPager2 with
 * tabs, plus a horizontal strip of upcoming days below them. In onResume the activity asks for
 * location updates or for the location permission. The first fix reverse-geocodes the position and
 * sends a "lat,long" city lookup. Network results come back as events to the @Subscribe getMessage
 * overloads: the city lookup requests a five-day forecast, and the forecast fills the pages and
 * the day strip. The pages are shared with other screens through the CityList and
 * CityListAccuWeather singletons, whose HashSets the local lists copy and write back.
 */
package com.peldera.pvcvp.controller.activities.weather

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.adapters.AccuWeatherSamplepagerAdapter
import com.peldera.pvcvp.controller.adapters.HorizontalDateAdapter
import com.peldera.pvcvp.controller.adapters.HorizontalRecyclerViewAdapter
import com.peldera.pvcvp.controller.adapters.SamplepagerAdapter
import com.peldera.pvcvp.listeners.RecyclerViewItemClickListener
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.accuweather.cityData.FromCityDetailsListResponse
import com.peldera.pvcvp.model.accuweather.current.CurrentWeatherListResponse
import com.peldera.pvcvp.model.accuweather.forecats.AccuWeatherForecasts
import com.peldera.pvcvp.model.accuweather.forecats.AccuWeatherModel
import com.peldera.pvcvp.model.weather.WeatherModel
import com.peldera.pvcvp.model.weather.WeatherResponse
import com.peldera.pvcvp.services.AccuWeatherServices
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.CityList
import com.peldera.pvcvp.utils.CityListAccuWeather
import com.peldera.pvcvp.utils.DateCalculatorUtil
import com.peldera.pvcvp.utils.showToast

import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.activity_weather.*

import org.greenrobot.eventbus.Subscribe

/**
 * Nothing here returns weather data directly; every network call's result arrives later in one of
 * the getMessage overloads, so the code that handles a result lives in those handlers rather than
 * after the call.
 */
class WeatherActivity : BusBaseActivity() {

    lateinit var adapter: SamplepagerAdapter
    /**
     * setAccuWeatherData replaces this with a new instance on each call, so code must read the
     * field each time instead of keeping a reference to an old adapter.
     */
    private lateinit var newadapter: AccuWeatherSamplepagerAdapter
    lateinit var myCityWeatherList: ArrayList<WeatherModel>
    /**
     * Each index matches a pager page: onPageSelected and the day-strip click both index into this
     * list by page or city position.
     */
    private lateinit var newmyCityWeatherList: ArrayList<AccuWeatherModel>
    /**
     * The lateinit responses below are assigned by their event handlers before the builders read
     * them; reading one before its event has arrived throws UninitializedPropertyAccessException.
     */
    lateinit var response:WeatherResponse
    private lateinit var  cityResponse:FromCityDetailsListResponse
    private lateinit var  accuWeatherRespose:AccuWeatherForecasts
    /**
     * Collects first-day entries across responses; the contains check relies on model equality to
     * keep a city from being added twice.
     */
    private lateinit var  cityWeatherList: ArrayList<WeatherModel>
    private lateinit var newcityWeatherList: ArrayList<AccuWeatherModel>
    var weatherList = ArrayList<WeatherModel>()
    var newWeatherList = ArrayList<AccuWeatherModel>()
    val sdf = SimpleDateFormat("yyyy-mm-dd",Locale.getDefault())
    private var caldender: Calendar?=null

    private var currentCityName = ""
    private var locatedCityName = ""
    /**
     * Coordinates of the last fix as strings; addAccuWeatherCityToList stores them in the model so
     * that a later page swipe can request by coordinates again.
     */
    private var userLocationLat: String = ""
    private var userLocationLong: String = ""
    /**
     * Allows only one lookup from location fixes per activity instance; nothing in this class sets
     * it back to false.
     */
    private var isWeatherRequested = false
    private var locationManager: LocationManager? = null
    private var tabMediator: TabLayoutMediator? = null
    /**
     * 99 tags the runtime permission request handled in onRequestPermissionsResult; 199 is the
     * request code checked in onActivityResult.
     */
    private val MY_PERMISSIONS_REQUEST_LOCATION = 99
    private val REQUEST_LOCATION = 199
    private lateinit var viewPager: ViewPager2
    /**
     * AccuWeather location key of the last successful city lookup; tapping day 0 of the strip uses
     * it to ask for current conditions.
     */
    private var city_code = ""
    /**
     * Snapshot of the day strip taken on each tap; the current-weather handler treats element 0 as
     * the model to update.
     */
    var dateWiseListTemp = ArrayList<AccuWeatherModel>()

    /**
     * One listener serves both toolbar buttons and branches on the clicked view's id.
     */
    private val mClick = View.OnClickListener { v ->
        when (v.id) {
            R.id.toolbar_iv_back -> {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Weather_Screen",
                    "weather_back",
                    "Weather"
                )
                finish()
            }
            R.id.toolbar_iv_add -> {
                AnalyticsConstants.trackAnalyticsClickEvent(
                    "Weather_Screen",
                    "weather_location_list_view",
                    "Weather"
                )
                if (AppUtil.isConnected()){
                    val intent = Intent(this, WeatherListActivity::class.java)
                    intent.putExtra("from_activity", "WeatherActivity")
                    startActivity(intent)
                }else{
                    // Shows the red offline banner only if it is hidden, so repeated taps while
                    // offline don't run the banner animation again.
                    if (connectivity_status.visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(), R.color.colorRed,
                            connectivity_status, container, 600
                        )
                    }
                }
            }
        }
    }

    /*-------------- Listener for receiving location  ---------------*/
    private val locationListener: LocationListener = object : LocationListener {
        // Handles one fix per registration: after using the fix it removes its own updates, and
        // onResume registers it again.
        override fun onLocationChanged(location: Location) { // Initialize the location fields
            userLocationLat = location.latitude.toString()
            userLocationLong = location.longitude.toString()
            // AppUtil.getPlaceInfo turns the coordinates into a place name, which becomes the
            // current city name.
            locatedCityName = AppUtil.getPlaceInfo(location.latitude,location.longitude,this@WeatherActivity).toString()

            if (!currentCityName.equals(locatedCityName)) currentCityName = locatedCityName

            if (!isWeatherRequested) {
                // For latitude 12.5 and longitude 77.25 this sends "12.5,77.25", the format
                // callGetFromCityCode receives.
                getWeatherDataOfCity(location.latitude.toString() + "," + location.longitude.toString())
                isWeatherRequested = true
            }
            // The non-null assertion holds because onCreate sets locationManager before any code
            // requests updates.
            locationManager!!.removeUpdates(this)
        }

        // These callbacks are left empty; only the fix itself drives the screen.
        override fun onStatusChanged(s: String, i: Int, bundle: Bundle) {}
        override fun onProviderEnabled(s: String) {}
        override fun onProviderDisabled(s: String) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weather)

        // The progress dialog stays up until an event handler, the offline path or a permission
        // denial dismisses it.
        AppUtil.showDialog(this)

        AppUtil.remoteCommandStatusWithProgress(this,connection_progressbar)

        locationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        cityWeatherList = ArrayList<WeatherModel>()
        myCityWeatherList = ArrayList<WeatherModel>()
        newcityWeatherList = ArrayList<AccuWeatherModel>()
        newmyCityWeatherList = ArrayList<AccuWeatherModel>()
        // Both adapters start empty and are attached to the pager only in setWeatherData or
        // setAccuWeatherData.
        adapter = SamplepagerAdapter()
        newadapter = AccuWeatherSamplepagerAdapter()

        toolbar_iv_back.setOnClickListener(mClick)
        toolbar_iv_add.setOnClickListener(mClick)


        viewPager = findViewById(R.id.viewPager)

        // Each swipe dismisses the current dialog and starts the whole lookup chain again for the
        // selected page's coordinates, so every page refreshes its forecast when shown.
        viewPager?.let {
            it.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)

                    AppUtil.dismissDialog()

                    // newmyCityWeatherList must hold more than position entries here, or the index
                    // throws.
                    Log.e("--- ", "Page selected "+position+" :- "+newmyCityWeatherList[position].city)

                    AppUtil.showDialog(this@WeatherActivity , "Fetching Weather of "+newmyCityWeatherList[position].city)

                    // The branch depends on the size of CityList, and both branches request by the
                    // same coordinates. The first branch also replaces the local list with a copy
                    // of CityListAccuWeather's set before indexing it, so the order of the pages
                    // follows that set's iteration order.
                    if (CityList.instance.list!!.size > 0){
                        newmyCityWeatherList=ArrayList(CityListAccuWeather.instance.list!!)
                        getWeatherDataOfCity(newmyCityWeatherList[position].lat+","+newmyCityWeatherList[position].long)
                    }else{
                            getWeatherDataOfCity(newmyCityWeatherList[position].lat+","+newmyCityWeatherList[position].long)

                    }
                }
            })
        }
    }

    /**
     * Runs after the dialog for request code 99. A grant starts network location updates; a denial
     * or a cancelled request (empty result arrays) shows a toast and dismisses the progress dialog
     * so it does not keep spinning.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>, grantResults: IntArray
    ) {
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_LOCATION ->
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) { // permission was granted, start location updates
                    // The permission is checked again before requestLocationUpdates because that
                    // call needs the permission to be granted at the moment it runs.
                    if (ContextCompat.checkSelfPermission(this@WeatherActivity,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    )
                        locationManager?.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, locationListener)
                } else { // permission denied
                    showToast(this@WeatherActivity, resources.getString(R.string.location_permission_denied))
                    AppUtil.dismissDialog()
                }
        }
    }

    /**
     * Does nothing if the permission is already granted; callers start updates themselves in that
     * case. Otherwise it shows an explanation dialog first when the system advises one, and the
     * answer comes back in onRequestPermissionsResult.
     */
    private fun checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                AlertDialog.Builder(this).setTitle("Location Permission Needed").setMessage("This app needs the Location permission, please accept to use location functionality").setPositiveButton("OK") { dialogInterface, i -> //Prompt the user once explanation has been shown
                    ActivityCompat.requestPermissions(this@WeatherActivity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), MY_PERMISSIONS_REQUEST_LOCATION)
                }.create().show()
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), MY_PERMISSIONS_REQUEST_LOCATION)
            }
        }
    }

    /**
     * For request code 199 only: a cancelled result shows a toast and closes the dialog; any other
     * result starts network updates, provided fine location is granted.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_LOCATION) {
            if (resultCode == Activity.RESULT_CANCELED) {
                showToast(this@WeatherActivity, resources.getString(R.string.location_permission_denied))
                AppUtil.dismissDialog()
            } else {
                if (ContextCompat.checkSelfPermission(this@WeatherActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    locationManager?.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, locationListener)
            }
        }
    }

    /**
     * The argument is a "lat,long" string. The lookup result arrives later as a
     * FromCityDetailsListResponse event.
     */
    private fun getWeatherDataOfCity(latLong: String) {

        // Offline, no result event will arrive, so the dialog is dismissed here instead of by a
        // handler.
        Log.e("--- "," Get weather data for : "+latLong)

        if (AppUtil.isConnected()){
            AccuWeatherServices().callGetFromCityCode(
                this@WeatherActivity, AppConstants.ACCUWEATHER_API_PV, latLong, 0, false
            )
        }else{
            AppUtil.dismissDialog()
            if (connectivity_status.visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(), R.color.colorRed,
                    connectivity_status, container, 600
                )
            }
        }

    }


    /**
     * Pairs each item of the legacy response with a day from DateCalculatorUtil.nextDays and stops
     * at the shorter of the two. For example, five days and forty items give five strip entries.
     * It also writes temp, main and description onto the nextDays elements it uses.
     */
    private fun setDateRecycler() {
        //Setting Recycler Items
        val nextDays = DateCalculatorUtil.nextDays

        var  list = arrayListOf<WeatherModel>()
        val size = nextDays.size
        var i = 0
        for (weather in response.list) {
            if (i == size) {
                break
            }
            val todayWeather = nextDays[i]
            todayWeather.temp = weather.main.temp
            // Each item needs at least one entry in its weather array; index 0 of an empty array
            // throws.
            todayWeather.main = weather.weather[0].main
            todayWeather.description = weather.weather[0].description

            list.add(WeatherModel(weather.main.temp,weather.main.tempMin,weather.main.tempMax,weather.weather.get(0).main,
                response.city.name,weather.weather.get(0).description,nextDays[i].date,nextDays[i].day,nextDays[i].month,nextDays[i].year,
                weather.weather.get(0).main,weather.weather.get(0).description,false))
            ++i
        }
        val layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        recycler_view.layoutManager = layoutManager
        recycler_view.adapter = HorizontalDateAdapter(this, list,
            object : RecyclerViewItemClickListener {
                override fun onItemClick(v: View, position: Int) {

                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Weather_Screen",
                        "weather_date_selection",
                        "Weather"
                    )

                    // Replaces the tapped city's page with the selected day's model. The index
                    // found in the copy of CityList's set is used directly in myCityWeatherList,
                    // so both must list cities in the same order.
                    val weatherModel = list[position]
                    val oldList = CityList.instance.list!!
                    val mutableList = ArrayList(oldList)
                    for ((index, cityWeather) in mutableList.withIndex()) {
                        if (cityWeather.city.equals(weatherModel.city)) {
                            mutableList[index] = weatherModel
                            myCityWeatherList[index] = mutableList[index]
                            adapter.setItem(myCityWeatherList)
                            adapter.notifyDataSetChanged()
                            break;
                        }
                    }
                }
            })
    }

    /**
     * Same pairing as setDateRecycler but over AccuWeather daily forecasts. The day maximum fills
     * both temp and tempMax, the city name comes from the first lookup result, and the coordinates
     * are left as empty strings.
     */
    private fun newSetDateRecycler() {
        val nextDays = DateCalculatorUtil.nextDays
        val list = ArrayList<AccuWeatherModel>()
        val size = nextDays.size
        var i = 0
        for (weather in accuWeatherRespose.dailyForecasts) {
            if (i == size) {
                break
            }

            // Inside the 08:00–18:00 window and outside it, the entry is built from the same
            // fields: the day maximum and minimum and the day's icon phrase.
            val currentTime = SimpleDateFormat("HH:mm:ss").format(Date())
            if (checkTime("08:00:00","18:00:00",currentTime)){
                val todayWeather = nextDays[i]
                todayWeather.temp = weather.temperature.maximum.value
                todayWeather.main = weather.day.iconPhrase
                todayWeather.description = weather.day.iconPhrase
                list.add(
                    AccuWeatherModel(
                        weather.temperature.maximum.value,weather.temperature.minimum.value,
                        weather.temperature.maximum.value,weather.day.iconPhrase,
                        (cityResponse.fromCityDetailsResponseList[0]).englishName,nextDays[i].date,
                        nextDays[i].day,nextDays[i].month,nextDays[i].year
                        ,false, "",""))
            }else{
                val todayWeather = nextDays[i]
                todayWeather.temp = weather.temperature.maximum.value
                todayWeather.main = weather.day.iconPhrase
                todayWeather.description = weather.day.iconPhrase
                list.add(
                    AccuWeatherModel(
                        weather.temperature.maximum.value,weather.temperature.minimum.value,
                        weather.temperature.maximum.value,weather.day.iconPhrase,
                        (cityResponse.fromCityDetailsResponseList[0]).englishName,
                        nextDays[i].date,
                        nextDays[i].day,
                        nextDays[i].month,
                        nextDays[i].year
                        , false, "", ""
                    )
                )
            }
                        ++i
        }
        val layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        recycler_view.layoutManager = layoutManager
        recycler_view.adapter = HorizontalRecyclerViewAdapter(this, list,
            object : RecyclerViewItemClickListener {
                override fun onItemClick(v: View, position: Int) {

                    // The strip is copied before any request so that the current-weather handler
                    // can later take day 0's model from dateWiseListTemp.
                    dateWiseListTemp.clear()
                    dateWiseListTemp.addAll(list)

                    var accuWeatherModel =  list.get(position)
                    var oldList = CityListAccuWeather.instance.list!!
                    var mutableList = ArrayList(oldList)

                    // If CityListAccuWeather is empty the loop body never runs, and a tap changes
                    // nothing.
                    for ((index , item) in mutableList.withIndex()){
                        // Day 0 is handled as "now": it asks for current conditions by city_code
                        // and breaks on the first pass, whatever the city. The page is updated
                        // later by the CurrentWeatherListResponse handler.
                        if (position == 0){

                            Log.e("==== ","=== call current weather API")
                            if (AppUtil.isConnected()){
                                AppUtil.showDialog(this@WeatherActivity , "Fetching current weather info..")
                                AccuWeatherServices().callGetCityCurrentForecasts(
                                    this@WeatherActivity, AppConstants.ACCUWEATHER_API_PV,
                                    city_code
                                )
                            }else{
                                if (connectivity_status.visibility == View.GONE) {
                                    AppUtil.showinternetConnectionStatus(
                                        AppUtil.isConnected(), R.color.colorRed,
                                        connectivity_status, container, 600
                                    )
                                }
                            }

                            // when user select current location and waiting for current weather response
                            break
                        }

                         else if (item.city.equals(accuWeatherModel.city)){
                            // For later days, the matching city's page shows the tapped forecast
                            // day.
                            mutableList[index] = accuWeatherModel
                             newmyCityWeatherList[index] = mutableList[index]
                            newadapter.setItem(newmyCityWeatherList)
                            newadapter.notifyDataSetChanged()
                            break;
                        }
                    }


                }
            })
    }

    /**
     * Returns true when checkTime lies strictly between startTime and endTime. If end is not after
     * start, the window wraps past midnight. Examples: 08:00–18:00 with 12:30 gives true, and
     * exactly 18:00:00 gives false; 22:00–06:00 with 23:00 gives true through the second test.
     */
    private fun checkTime(startTime: String, endTime: String, checkTime: String): Boolean {
        if (Build.VERSION.SDK_INT>=26) {
            val formatter = DateTimeFormatter.ofPattern("HH:mm:ss", Locale.US)
            val start = LocalTime.parse(startTime, formatter)
            val end = LocalTime.parse(endTime, formatter)
            val check = LocalTime.parse(checkTime, formatter)
            return if (end.isAfter(start)) {
                start.isBefore(check) && end.isAfter(check)
            } else {
                check.isAfter(start) || check.isBefore(end)
            }
        }else{
            // Below API 26, each string is parsed onto the same base date. End and check are then
            // moved one day forward while start stays put, and check must fall strictly between
            // start and end. For example, 12:30 on the next day lies between 08:00 on the base day
            // and 18:00 on the next day, so the result is true.
            try {
                val fmt = SimpleDateFormat("HH:mm:ss")
                val startDate = fmt.parse(startTime)
                val start = Calendar.getInstance()
                start.time = startDate
                val endDate = fmt.parse(endTime)
                val end = Calendar.getInstance()
                end.time = endDate
                end.add(Calendar.DAY_OF_MONTH,1)

                val checkDate = fmt.parse(checkTime)
                val check = Calendar.getInstance()
                check.time = checkDate
                check.add(Calendar.DAY_OF_MONTH,1)

                return check.time.after(start.time) && check.time.before(end.time)

            } catch (e: ParseException) {
                // Invalid date was entered
            }
        }
        // Reached only when parsing fails on the older-API path.
        return false
    }

    /**
     * An empty response leaves all state unchanged. Otherwise only the first item is turned into a
     * model (the loop breaks when i reaches 1) and appended to weatherList.
     */
    private fun addCityToList() {
        val nextDays = DateCalculatorUtil.nextDays
        var i = 0
        if(response.list.isEmpty())
        {
          return
        }
        else{
            // only the first day is added
            for (weather in response.list) {
                if (i == 1) {
                    break
                }
                weatherList.add(WeatherModel(weather.main.temp,weather.main.tempMin,weather.main.tempMax,weather.weather.get(0).main,
                    response.city.name,weather.weather.get(0).description,nextDays[i].date,nextDays[i].day,nextDays[i].month,nextDays[i].year,
                    weather.weather.get(0).main,weather.weather.get(0).description,false))
                val firstWeather: WeatherModel = weatherList.get(0)
                if (!cityWeatherList.contains(firstWeather)) {
                    cityWeatherList.add(weatherList.get(0))
                }
                ++i
            }
            // The pager is seeded, and the set written back, only while CityList is empty;
            // otherwise saved cities keep their pages.
            if (CityList.instance.list!!.size == 0) {
                myCityWeatherList.clear()
                myCityWeatherList.addAll(cityWeatherList)
                setWeatherData(myCityWeatherList)
                CityList.instance.list = HashSet<WeatherModel>(cityWeatherList)
            }

        }
    }

    /**
     * Builds the AccuWeather page for the located city from the first daily forecast and stores
     * the last fix's coordinates in it, which onPageSelected later uses for its requests. An empty
     * forecast list returns with nothing changed.
     */
    private fun addAccuWeatherCityToList() {
        val nextDays = DateCalculatorUtil.nextDays
        var i = 0


        if(accuWeatherRespose.dailyForecasts.isEmpty())
        {
            return
        }
        else{
            // only the first day is added
            for (weather in accuWeatherRespose.dailyForecasts) {
                if (i == 1) {
                    break
                }

                // The current wall-clock time in the default locale, compared against 08:00–18:00
                // by checkTime.
                val currentTime = SimpleDateFormat("HH:mm:ss").format(Date())
                Log.e("---- ","currentTime : $currentTime ")
                if (checkTime("08:00:00","18:00:00",currentTime)){
                    newWeatherList.add(
                        AccuWeatherModel(
                            weather.temperature.maximum.value,weather.temperature.minimum.value,
                            weather.temperature.maximum.value,weather.day.iconPhrase,
                            (cityResponse.fromCityDetailsResponseList[0]).englishName,nextDays[i].date,
                            nextDays[i].day,nextDays[i].month,nextDays[i].year
                            ,false, userLocationLat,userLocationLong)
                    )
                }else{
                    newWeatherList.add(
                        AccuWeatherModel(
                            weather.temperature.maximum.value,weather.temperature.minimum.value,
                            weather.temperature.maximum.value,weather.day.iconPhrase,
                            (cityResponse.fromCityDetailsResponseList[0]).englishName,nextDays[i].date,
                            nextDays[i].day,nextDays[i].month,nextDays[i].year
                            ,false, userLocationLat,userLocationLong)
                    )
                }

                // newWeatherList keeps every entry appended, and only its element 0 is checked
                // against the list of city pages.
                val firstWeather: AccuWeatherModel = newWeatherList.get(0)
                if (!newcityWeatherList.contains(firstWeather)) {
                    newcityWeatherList.add(newWeatherList.get(0))
                }
                ++i
            }
            // Seeding depends on CityList being empty, while the caller checks
            // CityListAccuWeather; both must be empty for the pager to be seeded here.
            if (CityList.instance.list!!.size == 0) {
                newmyCityWeatherList.clear()
                newmyCityWeatherList.addAll(newcityWeatherList)

                setAccuWeatherData(newmyCityWeatherList)
                CityListAccuWeather.instance.list = HashSet<AccuWeatherModel>(newcityWeatherList)
            }

        }
    }

    /**
     * Saves the list into CityList, binds the legacy adapter and attaches a TabLayoutMediator
     * whose strategy leaves each tab without text.
     */
    private fun setWeatherData(list: ArrayList<WeatherModel>) {
        CityList.instance.list = HashSet<WeatherModel>(list)
        adapter.setItem(list)
        viewPager!!.adapter = adapter
        TabLayoutMediator(tablayout, viewPager,
            TabLayoutMediator.TabConfigurationStrategy { tab: TabLayout.Tab, position: Int ->
            }).attach()
    }

    /**
     * Saves the list as the shared set and rebuilds the pager with a new adapter. Tabs show only
     * when there are two or more pages; with one city, for example, the TabLayout is GONE.
     */
    private fun setAccuWeatherData(list: ArrayList<AccuWeatherModel>) {

        CityListAccuWeather.instance.list = HashSet<AccuWeatherModel>(list)

        if (list.size>1) {
            tablayout.visibility = View.VISIBLE
        } else {
            tablayout.visibility = View.GONE
        }
        newadapter = AccuWeatherSamplepagerAdapter()
        newadapter.setItem(list)
        viewPager!!.adapter = newadapter
        // The previous mediator is detached before a new one is attached, so the TabLayout is
        // never linked to two mediators at once.
        tabMediator?.detach()
        tabMediator = TabLayoutMediator(tablayout, viewPager,
            TabLayoutMediator.TabConfigurationStrategy { tab: TabLayout.Tab, position: Int ->
            })
        tabMediator?.attach()

    }



    /**
     * Starts timing for the screen and, when online, starts location updates or asks for
     * permission, then rebuilds the pages from CityListAccuWeather so that cities changed on
     * another screen appear on return.
     */
    override fun onResume() {
        super.onResume()
        AppConstants.startTime = System.currentTimeMillis()

        if (AppUtil.isConnected()){
            // When online and the banner is still visible, it is refreshed with the connected
            // status.
            if (connectivity_status.visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(), R.color.colorRed,
                    connectivity_status, container, 600
                )
            }
            if (ContextCompat.checkSelfPermission(this@WeatherActivity,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            ) locationManager?.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, locationListener)
            else checkLocationPermission()


            if (CityListAccuWeather.instance.list!!.size>0){
                newmyCityWeatherList.clear()
                // The new list follows the iteration order of the singleton's HashSet, and the
                // page indexes used elsewhere follow that order too.
                newmyCityWeatherList=ArrayList(CityListAccuWeather.instance.list!!)
                setAccuWeatherData(newmyCityWeatherList)
            }
            caldender = Calendar.getInstance()
        }else{
            if (connectivity_status.visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(), R.color.colorRed,
                    connectivity_status, container, 600
                )
            }
        }




    }

    override fun onPause() {
        super.onPause()
        // startTime is set in onStart and onResume, endTime here, before getTimeSpentOnScreen is
        // called with this screen's name.
        AppConstants.endTime = System.currentTimeMillis()
        AppUtil.getTimeSpentOnScreen("Weather_Screen")
        // Stops fixes while the screen is in the background; onResume registers the listener
        // again.
        locationManager?.removeUpdates(locationListener)
    }

    override fun onStart() {
        super.onStart()
        // onResume sets startTime again right after this, so the measured span starts at the last
        // resume.
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime",AppConstants.startTime.toString())
    }


    override fun onBackPressed() {
        // Closes the screen directly without calling the superclass handler.
        finish()
    }



    /**
     * Handles the legacy weather response: it saves it, seeds the pages only while CityList is
     * empty, then always rebuilds the day strip.
     */
    @Subscribe
    fun getMessage(event: com.peldera.pvcvp.model.weather.WeatherResponse) {

        AppUtil.dismissDialog()

        response = event
        if (CityList.instance.list!!.size == 0) {
            addCityToList()
        }
        setDateRecycler()

    }

    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        AppUtil.dismissDialog()
        // Unlike the other banner calls, this one uses lin_main as the container and the status
        // carried by the event.
        AppUtil.showinternetConnectionStatus(
            event.get(), R.color.colorRed,
            connectivity_status, lin_main, 600
        )
    }

    /**
     * Saved first because the forecast builders read the first lookup result's name. The first
     * result with a non-empty key starts the five-day forecast and becomes city_code. Each empty
     * key before it shows a "City Not Found" toast, so results with keys empty then non-empty give
     * one toast and then one request.
     */
    @Subscribe
    fun getMessage(event: FromCityDetailsListResponse){
        cityResponse = event
        if (event.fromCityDetailsResponseList.size>0){

            for (item in event.fromCityDetailsResponseList){
                if (item.key.length > 0 ){
                    Log.e("------ ","From City KEY  : "+item.key)
                    AccuWeatherServices().callGetCity5DaysForecasts(this,
                        AppConstants.ACCUWEATHER_API_PV, true,item.key)
                    city_code = item.key
                    break
                }else{
                    AppUtil.dismissDialog()
                    showToast(this,"City Not Found")
                }
            }

        }else{
            AppUtil.dismissDialog()
            showToast(this,"City Not Found")
        }
    }

    /**
     * Seeds the located city's page only while CityListAccuWeather is empty, always rebuilds the
     * strip from this forecast, and dismisses the dialog last.
     */
    @Subscribe
    fun getMessage(event: AccuWeatherForecasts){
        accuWeatherRespose = event
        Log.e("---- "," AccuWeatherCityData API Called : "+event.headline.effectiveDate)
        if (CityListAccuWeather.instance.list!!.size == 0) {
            addAccuWeatherCityToList()
        }

        newSetDateRecycler()

        AppUtil.dismissDialog()
    }

    /**
     * Answers a day-0 tap. For each observation it sets the live metric temperature on element 0
     * of dateWiseListTemp and puts that model on the page of the matching city. dateWiseListTemp
     * must be non-empty, which the tap that sent the request ensures.
     */
    @Subscribe
    fun getMessage(event: CurrentWeatherListResponse){

        AppUtil.dismissDialog()

        for (item in event.currentWeatherListResponse){
            Log.e("---- "," CurrentWeatherOfCity API Called : "+item.localObservationDateTime)
            Log.e("------ ","=================================================== Current Weather Data ===================================================")
            Log.e("------ ","Weather : "+item.weatherText)
            Log.e("------ ","Temperature : "+item.temperature.metric.value+item.temperature.metric.unit)

            var accuWeatherModel = dateWiseListTemp.get(0)
            var oldList = CityListAccuWeather.instance.list!!
            var mutableList = ArrayList(oldList)

            for ((index , mainItem) in mutableList.withIndex()){
                if (mutableList.get(index).city.equals(accuWeatherModel.city)){
                    // addAll copied references, so this also changes the temp of the same model
                    // held in the strip's list.
                    accuWeatherModel.temp = item.temperature.metric.value
                    mutableList[index] = accuWeatherModel
                    // The index comes from a copy of the singleton set, so newmyCityWeatherList
                    // must list cities in the same order for the right page to change.
                    newmyCityWeatherList[index] = mutableList[index]
                    newadapter.setItem(newmyCityWeatherList)
                    newadapter.notifyDataSetChanged()
                    break;
                }
            }
        }
    }

}
