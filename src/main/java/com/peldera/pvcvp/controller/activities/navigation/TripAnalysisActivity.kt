/*
 * Shows the analysis of one finished trip: route map, addresses, driving ratings, distance, speed,
 * duration and speed and fuel charts. onCreate reads the trip id and navigation origin from the
 * intent, looks up the vehicle's transmission type, then asks the alert-settings and trip-detail
 * services for data. Results come back through the overloaded @Subscribe getMessage handlers. The
 * EndTripResponse handler fills most of the screen, starts the route lookup and requests speed and
 * fuel-cycle data, whose handlers draw charts with drawLineChart and drawLineChartFuel. The
 * handlers share fields: transmissionType decides whether gear shift is rated, speedValue sets the
 * chart's threshold line, and startlanlong and endlanlong must be set before route builds its map
 * URL.
 */
package com.peldera.pvcvp.controller.activities.navigation

import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator

import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LegendEntry
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.ScatterData
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.utils.Utils
import com.google.android.gms.maps.model.LatLng
import com.google.gson.Gson
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.GlideApp
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.adapters.DrivingRatingsAdapter
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.alertsettings.GetAlertSettingsResponse
import com.peldera.pvcvp.model.drivingbehaviour.DrivingBehaviourDetails
import com.peldera.pvcvp.model.drivingbehaviour.DrivingRatingModel
import com.peldera.pvcvp.model.drivingbehaviour.FuelCycleResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.trip.EndTripResponse
import com.peldera.pvcvp.model.trip.SpeedListResponse
import com.peldera.pvcvp.model.trip.TripTelemetry
import com.peldera.pvcvp.services.AlertSettingsService
import com.peldera.pvcvp.services.DriverBehaviourService
import com.peldera.pvcvp.services.TripService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.CustomCallback
import com.peldera.pvcvp.utils.CustomXAxisRenderer
import com.peldera.pvcvp.utils.GMapV2Direction
import com.peldera.pvcvp.utils.GMapV2DirectionAsyncTask
import com.peldera.pvcvp.utils.MyMarker
import com.peldera.pvcvp.utils.showToast
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import java.text.DecimalFormat
import java.util.Locale

import kotlin.math.roundToInt

import org.greenrobot.eventbus.Subscribe
import org.w3c.dom.Document

class TripAnalysisActivity : BusBaseActivity() {
    /**
     * Trip identifier taken from the intent; onCreate sends it to the trip-detail request, and
     * onResume reads it again whenever the device is online.
     */
    private var tripId : String = ""
    /**
     * Start and end coordinates as "lat,long" text. getMessage(EndTripResponse) sets them before
     * calling route, whose handler puts them into the static-map marker parameters.
     */
    private var startlanlong : String = ""
    private var endlanlong : String = ""
    /**
     * Latest trip detail from the bus. route reads its start point with !!, so route may only run
     * after this field is set.
     */
    private var endTripResponse : EndTripResponse? = null
    private var startLatLng : LatLng? = null
    private var endLatLng : LatLng? = null
    val values = ArrayList<Entry>()
    var navigatedFrom : String = ""
    var navigatedFromType : String = ""
    /**
     * Transmission type of the vehicle whose chassis number matches the stored vid; it stays null
     * when no vehicle matches. Both rating calculations compare it with "manual" to decide whether
     * a gear shift row is added.
     */
    var transmissionType : String? = null
    /**
     * Speed threshold text from the speed-notification alert setting. drawLineChart replaces it
     * with AppConstants.SPEED_LIMIT_MAX when it is still empty at drawing time, then parses it as
     * the float height of the dashed limit line.
     */
    var speedValue : String = ""

    /**
     * Sets up the screen in a fixed order: it reads the intent extras, resets the rating rings,
     * starts the alert-settings request, resolves the transmission type, then requests trip detail
     * if online. The remaining work happens in the bus handlers as responses arrive.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trip_analysis)
        AppUtil.remoteCommandStatusWithProgress(this, findViewById(R.id.connection_progressbar))
        // These three extras are required; !! throws if the launching intent leaves any of them
        // out.
        tripId = intent.getStringExtra(AppConstants.INTENT_TRIP_ID)!!
        navigatedFrom = intent.getStringExtra(AppConstants.NAVIGATEDFROM)!!
        navigatedFromType = intent.getStringExtra(AppConstants.NAVIGATEDFROMTYPE)!!

        // Each rating ring runs from 0 to 10 and starts at 0, so it stays empty until a response
        // supplies a score or an ErrorResponse resets it.
        findViewById<CircularProgressIndicator>(R.id.circular_progress_phase2).setMaxProgress(10.0)
        findViewById<CircularProgressIndicator>(R.id.circular_progress_phase2).setCurrentProgress(0.0)
        findViewById<CircularProgressIndicator>(R.id.circular_progress_phase1).setMaxProgress(10.0)
        findViewById<CircularProgressIndicator>(R.id.circular_progress_phase1).setCurrentProgress(0.0)
        findViewById<CircularProgressIndicator>(R.id.braking_circular_progress).setMaxProgress(10.0)
        findViewById<CircularProgressIndicator>(R.id.braking_circular_progress).setCurrentProgress(0.0)
        findViewById<CircularProgressIndicator>(R.id.acceleration_circular_progress).setMaxProgress(10.0)
        findViewById<CircularProgressIndicator>(R.id.acceleration_circular_progress).setCurrentProgress(0.0)

        // The shared text adapter prints the progress as a whole number. It is a property
        // initialised at construction, so it already exists when onCreate runs.
        findViewById<CircularProgressIndicator>(R.id.circular_progress_phase2).progressTextAdapter = custom
        findViewById<CircularProgressIndicator>(R.id.circular_progress_phase1).progressTextAdapter = custom
        findViewById<CircularProgressIndicator>(R.id.braking_circular_progress).progressTextAdapter = custom
        findViewById<CircularProgressIndicator>(R.id.acceleration_circular_progress).progressTextAdapter = custom

        // The result arrives at getMessage(GetAlertSettingsResponse), which fills speedValue for
        // the speed chart's threshold line.
        AlertSettingsService().callGetAlertSettingsAPI(this)

        // The chassis number is stored under the spVid key. Each vehicle in the cached user info
        // is compared with it, and the first match supplies transmissionType.
        val chassisNumber = SPUtil.getString(this, getString(R.string.spVid))!!
        val userInfo = Gson().fromJson(SPUtil.getString(this, getString(R.string.spUserInfo)), UserDetailsResponse::class.java)!!
        for (vehicleDetail in userInfo.vehicles) {
            if (vehicleDetail.chassisNumber == chassisNumber) {
                transmissionType = vehicleDetail.transmissionType
                break
            }
        }
        // When online, a progress dialog is shown and trip detail is requested;
        // getMessage(EndTripResponse) dismisses the dialog at its end. When offline, only the
        // connectivity banner is shown, and only if it is currently hidden, so it is not toggled
        // twice.
        if(AppUtil.isConnected()) {
            AppUtil.showDialog(this, "Getting trip detail..")
            val vid = SPUtil.getString(this, getString(R.string.spVid))!!
            TripService().callTripDetailAPI(this, vid, tripId)
        } else{
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(), R.string.connectivity_message,
                        findViewById<LinearLayout>(R.id.connectivity_status), findViewById<NestedScrollView>(R.id.svScroll), 600)
            }
        }
        // Leaving through the toolbar stores "TRIP HISTORY" under SELECTED_TAB, but only when the
        // screen was opened from TripHistoryFragment. onBackPressed does the same.
        findViewById<ImageView>(R.id.toolbar_iv_back).setOnClickListener {
            if (navigatedFrom == "TripHistoryFragment"){
                SPUtil.setString(this, "SELECTED_TAB", "TRIP HISTORY")
            }
            finish()
        }
        findViewById<TextView>(R.id.tvKnowDetails).setOnClickListener {
            showToast(this, AppConstants.COMMINGSOON)
        }

        // Shares a screenshot of the shareLayout view only, not the whole window. The result is
        // unwrapped with !!.
        findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            val screenShot = AppUtil.getScreenShot(findViewById(R.id.shareLayout))!!
            AppUtil.storeAndShare(screenShot, this)
        }
        // A missing preference becomes the text "null" through toString, which does not match.
        // Upper-casing makes the test accept "true" in any letter case. When it matches, the
        // second set of score and fuel-cycle sections is shown in place of the first.
        val versionCheck = SPUtil.getString(this, getString(R.string.spVersionCheck)).toString().uppercase(Locale.ROOT)
        if(versionCheck == "TRUE"){
            findViewById<LinearLayout>(R.id.linDrivingScore_phase2).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linTipFuelCycle).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linFuelCycle_phase2).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linDrivingScore_phase1).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linAccScore_phase1).visibility = View.GONE
        } else{
            findViewById<LinearLayout>(R.id.linTipFuelCycle).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linFuelCycle_phase2).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linDrivingScore_phase2).visibility = View.GONE
            findViewById<LinearLayout>(R.id.linDrivingScore_phase1).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.linAccScore_phase1).visibility = View.VISIBLE
        }
    }

    /**
     * Mirrors the toolbar back button: it stores the selected tab when the screen came from
     * TripHistoryFragment and then finishes.
     */
    override fun onBackPressed() { 
        Log.e("------", "navigatedFrom : "+navigatedFrom)
        if (navigatedFrom == "TripHistoryFragment"){
            SPUtil.setString(this, "SELECTED_TAB", "TRIP HISTORY")
        }
        finish()
    }

    /**
     * Restarts the time-on-screen clock. When connectivity has come back and the banner is still
     * visible, showinternetConnectionStatus is called with the connected state. When offline, the
     * banner is shown only if it is hidden.
     */
    override fun onResume() {
        super.onResume()
        AppConstants.startTime = System.currentTimeMillis()
        if (AppUtil.isConnected()) {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(), R.string.connectivity_message,
                        findViewById<LinearLayout>(R.id.connectivity_status), findViewById<NestedScrollView>(R.id.svScroll), 600)
            }
            tripId = intent.getStringExtra(AppConstants.INTENT_TRIP_ID)!!
        } else{
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(), R.string.connectivity_message,
                        findViewById<LinearLayout>(R.id.connectivity_status), findViewById<NestedScrollView>(R.id.svScroll), 600)
            }
        }
    }
    /**
     * Both onStart and onResume set AppConstants.startTime, so the span measured ends at onPause
     * and begins at the most recent resume.
     */
    override fun onStart() {
        super.onStart()
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime", AppConstants.startTime.toString())
    }

    /**
     * Records the end time and reports the span between AppConstants.startTime and endTime under
     * the screen name "Trip_Analysis_Screen".
     */
    override fun onPause() {
        super.onPause()
        AppConstants.endTime = System.currentTimeMillis()
        AppUtil.getTimeSpentOnScreen("Trip_Analysis_Screen")
    }

    /**
     * For request code 0, the first granted result in grantResults shows a dialog and shares a
     * screenshot of shareLayout; the loop then stops, so further grants do nothing. Any other
     * request code is ignored.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when(requestCode) {
            0 -> {
                for (i in grantResults){
                    if (i == PackageManager.PERMISSION_GRANTED){
                        AppUtil.showDialog(this)
                        val screenShot = AppUtil.getScreenShot(findViewById(R.id.shareLayout))!!
                        AppUtil.storeAndShare(screenShot, this)
                        break
                    }
                }
                return
            }
        }
    }

    /**
     * DecimalFormat("0") rounds half to even, so a progress of 7.5 is shown as "8" and 6.5 as "6".
     */
    var custom: CircularProgressIndicator.ProgressTextAdapter = CircularProgressIndicator.ProgressTextAdapter { progress ->
        val dfOne = DecimalFormat("0")
        "${dfOne.format(progress)}"
    }

    /**
     * This requests driving directions, then loads a static map image with start and end markers
     * and the encoded path. Any exception in the handler is logged, which leaves the map image
     * empty and the dialog open.
     */
    private fun route(destPosition: LatLng, mode: String, stopLatLong : java.util.ArrayList<LatLng>) {
        // GMapV2DirectionAsyncTask delivers the directions result to this handler as a DOM
        // Document in msg.obj. A different object type makes the cast throw, and the catch block
        // below then only logs it.
        val handlerPolyline = object : Handler() {
            override fun handleMessage(msg: Message) {
                try{
                    val document = msg.obj as Document
                    // Builds a static-map request for a 400x200 image at scale 2. It puts a red
                    // marker at endlanlong and a green one at startlanlong, and draws a black path
                    // of weight 3 from the encoded points that getPonits extracts from the
                    // directions document.
                    val urlMap ="http://maps.googleapis.com/maps/api/staticmap?sensor=false&" +
                            "size=400x200" +
                            "&markers=size:tiny%7Ccolor:red%7Clabel:S%7C"+endlanlong+
                            "&markers=size:tiny%7Ccolor:green%7Clabel:S%7C"+startlanlong+
                            "&scale=2" +
                            "&path=weight:3%7Ccolor:black%7Cenc:" +
                            GMapV2Direction().getPonits(document).trim() +"&key=YOUR_GOOGLE_MAPS_API_KEY"
                    Log.e("urlMap", urlMap)
                    // Glide loading and the dialog dismissal are posted to the UI thread, because
                    // the image view must be touched there.
                    runOnUiThread {
                        AppUtil.dismissDialog()
                        GlideApp.with(applicationContext)
                            .load(urlMap)
                            .into(findViewById<ImageView>(R.id.ivMapView))
                    }
                }catch (e : Exception){ Log.e("route", "Directions handling failed", e) }
            }
        }
        // The route origin is the trip's recorded start point, so endTripResponse must be non-null
        // here. The destination and travel mode come from the caller, and the waypoint list can be
        // empty.
        GMapV2DirectionAsyncTask(handlerPolyline, LatLng(endTripResponse!!.start.latitude, endTripResponse!!.start.longitude),
                destPosition, mode, stopLatLong).getDistanceFromGoogle()
    }

    /**
     * Main handler for trip detail. It fills the addresses, route map, rating rings, rating list,
     * distance, speeds, duration and date range, and requests speed and fuel-cycle data for the
     * trip's time window.
     */
    @Subscribe
    fun getMessage(endTripData: EndTripResponse) {
        Log.e("------ ", " EndTripResponse : "+endTripData)
        endTripResponse = endTripData
        // When addressTitle is just the coordinates written as "lat,long", for example 12.5 and
        // 77.6 with the title "12.5,77.6", the source text is filled later by the reverse-lookup
        // callback. Otherwise the stored address is shown directly.
        if (endTripResponse!!.start.latitude.toString() + "," + endTripResponse!!.start.longitude == endTripResponse!!.start.addressTitle) {
            AppUtil.getCompleteAddressString(this, endTripResponse!!.start.latitude, endTripResponse!!.start.longitude, object : CustomCallback {
                override fun onSuccess(value: String) {
                    findViewById<TextView>(R.id.tvSource).text = value
                }
            })
        } else {
            findViewById<TextView>(R.id.tvSource).text = endTripResponse!!.start.address
        }

        // The destination is the actualEnd point when isValid reports true, and otherwise the end
        // point. The same title-equals-coordinates test chooses between a reverse lookup and the
        // stored address.
        if (endTripResponse!!.actualEnd.isValid()){
            if (endTripResponse!!.actualEnd.latitude.toString() + "," + endTripResponse!!.actualEnd.longitude == endTripResponse!!.actualEnd.addressTitle) {
                AppUtil.getCompleteAddressString(this, endTripResponse!!.actualEnd.latitude, endTripResponse!!.actualEnd.longitude, object : CustomCallback {
                    override fun onSuccess(value: String) {
                        findViewById<TextView>(R.id.tvDestination).text = value
                    }
                })
            } else {
                findViewById<TextView>(R.id.tvDestination).text = endTripResponse!!.actualEnd.address
            }
            // These strings must be set before route runs, because its handler reads them when it
            // builds the marker parameters.
            startlanlong = endTripResponse!!.start.latitude.toString() + "," + endTripResponse!!.start.longitude
            endlanlong = endTripResponse!!.actualEnd.latitude.toString() + "," + endTripResponse!!.actualEnd.longitude

            startLatLng = LatLng(endTripResponse!!.start.latitude, endTripResponse!!.start.longitude)
            endLatLng = LatLng(endTripResponse!!.actualEnd.latitude, endTripResponse!!.actualEnd.longitude)
            // Requests driving directions with no waypoints, from the trip start to the actual
            // end.
            route(LatLng(endTripResponse!!.actualEnd.latitude, endTripResponse!!.actualEnd.longitude), "driving", java.util.ArrayList())

        } else {
            if (endTripResponse!!.end.latitude.toString() + "," + endTripResponse!!.end.longitude == endTripResponse!!.end.addressTitle) {
                AppUtil.getCompleteAddressString(this, endTripResponse!!.end.latitude, endTripResponse!!.end.longitude, object : CustomCallback {
                    override fun onSuccess(value: String) {
                        findViewById<TextView>(R.id.tvDestination).text = value
                    }
                })
            } else {
                findViewById<TextView>(R.id.tvDestination).text = endTripResponse!!.end.address
            }

            startlanlong = endTripResponse!!.start.latitude.toString() + "," + endTripResponse!!.start.longitude
            endlanlong = endTripResponse!!.end.latitude.toString() + "," + endTripResponse!!.end.longitude

            startLatLng = LatLng(endTripResponse!!.start.latitude, endTripResponse!!.start.longitude)
            endLatLng = LatLng(endTripResponse!!.end.latitude, endTripResponse!!.end.longitude)
            // Same as the actualEnd branch, but the route ends at the end point.
            route(LatLng(endTripResponse!!.end.latitude, endTripResponse!!.end.longitude), "driving", java.util.ArrayList())
        }
        // The speed loading layout stays visible until getMessage(SpeedListResponse) hides it,
        // whether or not speed points came back.
        findViewById<LinearLayout>(R.id.linSpeedProgressLayout).visibility = View.VISIBLE
        val vid = SPUtil.getString(this, getString(R.string.spVid))!!

        // Speed and fuel-cycle data are requested for the trip's start-to-end window. The
        // responses arrive at the SpeedListResponse and FuelCycleResponse handlers, which draw the
        // two charts.
        val speedService = DriverBehaviourService()
        speedService.callDriverBehaviourVehicleSpeedDataAPI(this, vid, endTripResponse!!.startTime, endTripResponse!!.endTime)

        val fuelService = DriverBehaviourService()
        fuelService.callGetFuelCycleAPI(this, vid, endTripResponse!!.startTime, endTripResponse!!.endTime)

        val fuelCycleService = DriverBehaviourService()
        fuelCycleService.callGetFuelCycleAPI(this, vid, endTripResponse!!.startTime, endTripResponse!!.endTime)

        endTripResponse!!.let {
            if(it.ratings != null){
                val ratings = it.ratings
                // The first set of rings shows each rating rounded by Math.round, which rounds
                // halves up: "7.5" becomes 8 and "7.4" becomes 7. A null or empty rating leaves
                // its ring at the value it already has.
                if (ratings.overallRating != null && ratings.overallRating.isNotEmpty()) {
                    val score = Math.round(ratings.overallRating.toDouble())
                    findViewById<CircularProgressIndicator>(R.id.circular_progress_phase1).setCurrentProgress(score.toDouble())
                }
                if (ratings.brakingRating != null && ratings.brakingRating.isNotEmpty()){
                    val score = Math.round(ratings.brakingRating.toDouble())
                    findViewById<CircularProgressIndicator>(R.id.braking_circular_progress).setCurrentProgress(score.toDouble())
                }

                if (ratings.accelerationRating != null && ratings.accelerationRating.isNotEmpty()) {
                    val score = Math.round(ratings.accelerationRating.toDouble())
                    findViewById<CircularProgressIndicator>(R.id.acceleration_circular_progress).setCurrentProgress(score.toDouble())
                }

                var totalScore : Double = 0.0
                var totalCount = 0
                var drivingRatingList = arrayListOf<DrivingRatingModel>()
                val accelerationRating = ratings.accelerationRating?.toDoubleOrNull() ?: 0.0
                val gearShiftRating = ratings.gearShiftRating?.toDoubleOrNull() ?: 0.0
                val brakingRating = ratings.brakingRating?.toDoubleOrNull() ?: 0.0
                val safetyRating = ratings.safetyRating?.toDoubleOrNull() ?: 0.0
                val fuelEconomyRating = ratings.fuelEconomyRating?.toDoubleOrNull() ?: 0.0

                // This banding is repeated for every rating. A value above 0 and below 4 is shown
                // and averaged as 4.0. A value of 0 or below is listed as it is but kept out of
                // the average. A value of 4 or more is used unchanged.
                if (accelerationRating > 0 && accelerationRating < 4 ){
                    drivingRatingList.add(DrivingRatingModel("Acceleration rating", 4.0))
                    totalScore += 4.0
                    totalCount++
                } else{
                    drivingRatingList.add(DrivingRatingModel("Acceleration rating", accelerationRating))
                    if (accelerationRating > 0){
                        totalScore += accelerationRating
                        totalCount++
                    }
                }
                // Gear shift is rated only when the transmission type equals "manual" ignoring
                // case. Otherwise it adds no list row and no share of the average.
                if (transmissionType!!.lowercase(Locale.getDefault()) == "manual"){
                    if (gearShiftRating > 0 && gearShiftRating < 4 ){
                        drivingRatingList.add(DrivingRatingModel("Gear shift rating", 4.0))
                        totalScore += 4.0
                        totalCount++
                    } else{
                        drivingRatingList.add(DrivingRatingModel("Gear shift rating", gearShiftRating))
                        if (gearShiftRating > 0){
                            totalScore += gearShiftRating
                            totalCount++
                        }
                    }
                }
                if (brakingRating > 0 && brakingRating < 4 ){
                    drivingRatingList.add(DrivingRatingModel("Braking rating", 4.0))
                    totalScore += 4.0
                    totalCount++
                } else{
                    drivingRatingList.add(DrivingRatingModel("Braking rating", brakingRating))
                    if (brakingRating > 0){
                        totalScore += brakingRating
                        totalCount++
                    }
                }
                if (safetyRating > 0 && safetyRating < 4 ){
                    drivingRatingList.add(DrivingRatingModel("Safety rating", 4.0))
                    totalScore += 4
                    totalCount++
                } else{
                    drivingRatingList.add(DrivingRatingModel("Safety rating", safetyRating))
                    if (safetyRating > 0){
                        totalScore += safetyRating
                        totalCount++
                    }
                }
                if (fuelEconomyRating > 0 && fuelEconomyRating < 4 ){
                    drivingRatingList.add(DrivingRatingModel("Fuel economy rating", 4.0))
                    totalScore += 4
                    totalCount++
                } else{
                    drivingRatingList.add(DrivingRatingModel("Fuel economy rating", fuelEconomyRating))
                    if (fuelEconomyRating > 0){
                        totalScore += fuelEconomyRating
                        totalCount++
                    }
                }
                // The average is rounded to a whole number before formatting. Example for an
                // automatic vehicle: acceleration 2.5 becomes 4, braking 8, safety 0 is skipped
                // and fuel economy 6, giving 18 / 3 = 6. An average of 22 / 3 = 7.33 shows 7, and
                // with no positive rating the ring shows 0.
                if (totalCount == 0){
                    findViewById<CircularProgressIndicator>(R.id.circular_progress_phase2).setCurrentProgress(0.0)
                }else{
                    val rating = DecimalFormat("##.#").format((totalScore / totalCount).roundToInt())
                    findViewById<CircularProgressIndicator>(R.id.circular_progress_phase2).setCurrentProgress(rating.toDouble())
                }
                // set rating list data
                val rvAdapter = DrivingRatingsAdapter(drivingRatingList, this, "Trip")
                // Puts the banded ratings into a vertical list. Nested scrolling is turned off, so
                // the enclosing scroll view handles scrolling instead of the list.
                findViewById<RecyclerView>(R.id.rvRatings).apply {
                    layoutManager = LinearLayoutManager(this@TripAnalysisActivity, LinearLayoutManager.VERTICAL, false)
                    adapter = rvAdapter
                    setHasFixedSize(true)
                    isNestedScrollingEnabled = false
                }

            }

            // Fills top speed, distance, duration and average speed from the trip telemetry. A
            // reading of zero shows the matching NA view and hides the value view.
            if(endTripResponse!!.telemetry != null){
                val startTelemetry = endTripResponse!!.telemetry

                // maxSpeed is text; it is parsed only to test for zero, and the original text is
                // shown with " km/h" added.
                if (startTelemetry.maxSpeed.toDouble() ==0.0){
                    findViewById<TextView>(R.id.tvNATopSpeed).visibility=View.VISIBLE
                    findViewById<TextView>(R.id.tvTopSpeed).visibility=View.GONE
                }else {
                    findViewById<TextView>(R.id.tvNATopSpeed).visibility=View.GONE
                    findViewById<TextView>(R.id.tvTopSpeed).visibility=View.VISIBLE
                    findViewById<TextView>(R.id.tvTopSpeed).text = startTelemetry.maxSpeed+" km/h"
                }
                var totalDist : Double

                // The meter readings are used only when both are positive and neither equals
                // 999999001.0. Example: 1200000.0 and 1250000.0 give 50000.0, which
                // AppUtil.distanceInKms formats before " km" is added. In every other case the
                // fallback branch below uses the plain odometer fields.
                if(startTelemetry.startOdometerInMeters > 0.0 && startTelemetry.endOdometerInMeters > 0.0 &&
                        startTelemetry.startOdometerInMeters != 999999001.0 && startTelemetry.endOdometerInMeters != 999999001.0){
                    val startOdometer : Double = if(startTelemetry.startOdometerInMeters == 999999001.0){
                        0.0
                    } else{
                        startTelemetry.startOdometerInMeters
                    }

                    val endOdometer : Double = if (startTelemetry.endOdometerInMeters == 999999001.0){
                        0.0
                    } else{
                        startTelemetry.endOdometerInMeters
                    }
                    totalDist = endOdometer - startOdometer

                    if (totalDist == 0.0){
                        findViewById<TextView>(R.id.tvNATotalDistance).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvTotalDistance).visibility = View.GONE
                    } else{
                        findViewById<TextView>(R.id.tvNATotalDistance).visibility = View.GONE
                        findViewById<TextView>(R.id.tvTotalDistance).visibility = View.VISIBLE

                        val km = AppUtil.distanceInKms(totalDist)
                        findViewById<TextView>(R.id.tvTotalDistance).text = km + " km"
                    }
                } else{
                    // In this fallback, an odometer reading equal to 999999.0 counts as 0.0, and a
                    // start of 999999.0 shows NA. The difference is shown without conversion, so
                    // 1250.0 - 1200.0 appears as "50.0 km".
                    val startOdometer : Double = if(startTelemetry.startOdometer == 999999.0){
                        0.0
                    } else{
                        startTelemetry.startOdometer
                    }

                    val endOdometer : Double = if (startTelemetry.endOdometer == 999999.0){
                        0.0
                    } else{
                        startTelemetry.endOdometer
                    }
                    totalDist = endOdometer - startOdometer

                    if (totalDist == 0.0 || startTelemetry.startOdometer == 999999.0){
                        findViewById<TextView>(R.id.tvNATotalDistance).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvTotalDistance).visibility = View.GONE
                    } else{
                        findViewById<TextView>(R.id.tvNATotalDistance).visibility = View.GONE
                        findViewById<TextView>(R.id.tvTotalDistance).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvTotalDistance).text = totalDist.toString() + " km"
                    }
                }
                // For "UnPlanned" trips the duration comes from the difference between the start
                // and end timestamps, and an empty result or "0 mins" shows NA. Other trips use
                // telemetry driveTime, taken as seconds and formatted by AppUtil.convertSeconds.
                if(navigatedFromType == "UnPlanned") {
                    val timeDiffInMinute = AppUtil.getTimeDiffInMinute(endTripResponse!!.startTime, endTripResponse!!.endTime)
                    if(timeDiffInMinute.isEmpty() || timeDiffInMinute == "0 mins") {
                        findViewById<TextView>(R.id.tvNADuration).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvDuration).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tvNADuration).visibility = View.GONE
                        findViewById<TextView>(R.id.tvDuration).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvDuration).text = timeDiffInMinute
                    }

                    // Average speed is text; a value that parses to zero shows NA, otherwise the
                    // text is shown with " km/h" added.
                    if (startTelemetry.averageSpeed.toDouble() == 0.0){
                        findViewById<TextView>(R.id.tvNAAvgSpeed).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvAvgSpeed).visibility = View.GONE
                    } else{
                        findViewById<TextView>(R.id.tvAvgSpeed).text = startTelemetry.averageSpeed + " km/h"
                        findViewById<TextView>(R.id.tvNAAvgSpeed).visibility = View.GONE
                        findViewById<TextView>(R.id.tvAvgSpeed).visibility = View.VISIBLE
                    }
                } else {
                    if (startTelemetry.averageSpeed.toDouble() == 0.0) {
                        findViewById<TextView>(R.id.tvNAAvgSpeed).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvAvgSpeed).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tvNAAvgSpeed).visibility = View.GONE
                        findViewById<TextView>(R.id.tvAvgSpeed).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvAvgSpeed).text = startTelemetry.averageSpeed + " km/h"
                    }

                    // driveTime is parsed with toLong. Zero, or an empty string from
                    // convertSeconds, shows NA.
                    val driveTime = endTripResponse!!.telemetry!!.driveTime
                    if (driveTime.toLong() == 0L) {
                        findViewById<TextView>(R.id.tvNADuration).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvDuration).visibility = View.GONE
                    } else {
                        val time = AppUtil.convertSeconds(driveTime.toLong())
                        if (time.isEmpty()) {
                            findViewById<TextView>(R.id.tvNADuration).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvDuration).visibility = View.GONE
                        } else {
                            findViewById<TextView>(R.id.tvNADuration).visibility = View.GONE
                            findViewById<TextView>(R.id.tvDuration).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tvDuration).text = time
                        }
                    }
                }
            }

            // set start & end times in trip date
            var date1 = ""
            // date1 and date2 each hold the formatted date followed by a space and the formatted
            // time. They stay empty when the matching timestamp is null.
            var date2 = ""
            val startTime = endTripResponse!!.startTime
            val endTime = endTripResponse!!.endTime

            Log.e("--- ", "Start Trip Time : "+startTime+" End trip time : "+endTime)
            if (startTime != null) {
                val convertedStartDate = AppUtil.convertDateWithoutYear(startTime)
                date1 = "$convertedStartDate ${AppUtil.convertTime(startTime)}"
            }

            if (endTime != null) {
                val convertedEndDate = AppUtil.convertDateWithoutYear(endTime)
                date2 = "$convertedEndDate ${AppUtil.convertTime(endTime)}"

                // Drops the last 9 characters of each string to compare what remains. maxOf keeps
                // the end index at zero or above when date1 is shorter, for example empty after a
                // null start time.
                val commonStartDate = date1.subSequence(0, maxOf(0, date1.length - 9))
                val commonEndDate = date2.subSequence(0, date2.length - 9)

                // When both prefixes match and date2 contains the prefix followed by a space, that
                // text is removed from date2. The end of the range then shows only what remains
                // after the common prefix.
                if (commonStartDate == commonEndDate && date2.contains("$commonStartDate ")) {
                    date2 = date2.replace("$commonStartDate ", "")
                }
                findViewById<TextView>(R.id.tvTripDate).text = "$date1 - $date2"
            } else{
                // Without an end time the date line is cleared, even when a start time exists.
                findViewById<TextView>(R.id.tvTripDate).text = ""
            }
        }

        // Closes the dialog opened in onCreate once every synchronous step above has run; address
        // lookups and the route image may still arrive later.
        AppUtil.dismissDialog()
    }

    /**
     * Speed handler. It reverses the received list in place, plots each speed at its index and
     * builds a label of date and time on two lines for the same index. When the list is empty, it
     * shows the chart area with a "No chart data available" message instead.
     */
    @Subscribe
    fun getMessage(speedListResponse: SpeedListResponse) {
        Log.e("--- ", " vehicleSpeedDataList size : "+speedListResponse.speedResponse.size)

        val values = ArrayList<Entry>()
        if(speedListResponse.speedResponse.size > 0 ) {
            speedListResponse.speedResponse.reverse()
            Log.e("--- ", " speedResponse : "+speedListResponse)
            val xAxisLabels : ArrayList<String> = ArrayList()
            for (i in speedListResponse.speedResponse.indices) {
                // x is the position in the reversed list, so x = 0 pairs with xAxisLabels[0], as
                // IndexAxisValueFormatter and MyMarker expect.
                values.add(Entry(i.toFloat(), speedListResponse.speedResponse[i].speed.toFloat()))
                xAxisLabels.add("${AppUtil.convertForLablesDate(speedListResponse.speedResponse[i].time)}\n${AppUtil.convertForLablesTime(speedListResponse.speedResponse[i].time)}")
            }
            // Drawn with isSpeed = true, which selects the green line, the threshold limit line
            // and the 0 to 180 left axis.
            drawLineChart(findViewById(R.id.mHighSpeedVsAvgSpeed), findViewById(R.id.linSpeedChart),
                    findViewById(R.id.sticky_label_speed), values, xAxisLabels, true)
            findViewById<LinearLayout>(R.id.linSpeedProgressLayout).visibility = (View.GONE)
            findViewById<LinearLayout>(R.id.linSpeedChart).visibility = (View.VISIBLE)
        } else {
            Log.e("--- ", " get dummy data")
            findViewById<LinearLayout>(R.id.linSpeedProgressLayout).visibility = (View.GONE)
            findViewById<LinearLayout>(R.id.linSpeedChart).visibility = (View.VISIBLE)
            findViewById<LineChart>(R.id.mHighSpeedVsAvgSpeed).clear()
            findViewById<LineChart>(R.id.mHighSpeedVsAvgSpeed).setNoDataText("No chart data available")
            findViewById<LineChart>(R.id.mHighSpeedVsAvgSpeed).invalidate()
            // Only the empty branch dismisses the dialog here; the filled branch leaves that to
            // the other handlers.
            AppUtil.dismissDialog()
        }
    }

    /**
     * Fuel-cycle handler. It reverses the list in place, filters it, and draws the remaining
     * points on the combined chart. An empty response shows the no-data message instead.
     */
    @Subscribe
    fun getMessage(fuelCycleResponse: FuelCycleResponse) {
        Log.e("--- ", " FuelCycleResponse size : "+fuelCycleResponse.fuelCycleResponse.size)

        val values = ArrayList<Entry>()
        if(fuelCycleResponse.fuelCycleResponse.size > 0 ) {
            fuelCycleResponse.fuelCycleResponse.reverse()
            Log.e("--- ", " FuelCycleResponse : "+fuelCycleResponse)
            val xAxisLabels : ArrayList<String> = ArrayList()
            for (i in fuelCycleResponse.fuelCycleResponse.indices) {
                // Fuel readings exactly equal to 65.1 are skipped. The remaining entries are
                // numbered consecutively, so each x matches the index of its label.
                if(fuelCycleResponse.fuelCycleResponse[i].fuel!=65.1){
                    values.add(Entry(values.size.toFloat(), fuelCycleResponse.fuelCycleResponse[i].fuel.toFloat()))
                    xAxisLabels.add("${AppUtil.convertForLablesDate(fuelCycleResponse.fuelCycleResponse[i].time)}\n${AppUtil.convertForLablesTime(fuelCycleResponse.fuelCycleResponse[i].time)}")
                }
            }
            // Passes isSpeed = false and an empty ScatterData, so the chart gets the blue line, a
            // 0 to 100 left axis and no scatter points.
            drawLineChartFuel(findViewById(R.id.mBatteryEfficiency), findViewById(R.id.linChart),
                findViewById(R.id.sticky_label), values, xAxisLabels, false, ScatterData())
            findViewById<LinearLayout>(R.id.linBatteryProgressLayout).visibility = (View.GONE)
            findViewById<LinearLayout>(R.id.linChart).visibility = (View.VISIBLE)
        } else {
            Log.e("--- ", " get dummy data")
            findViewById<LinearLayout>(R.id.linBatteryProgressLayout).visibility = (View.GONE)
            findViewById<LinearLayout>(R.id.linChart).visibility = (View.VISIBLE)
            findViewById<CombinedChart>(R.id.mBatteryEfficiency).clear()
            findViewById<CombinedChart>(R.id.mBatteryEfficiency).setNoDataText("No chart data available")
            findViewById<CombinedChart>(R.id.mBatteryEfficiency).invalidate()
        }
    }

    /**
     * Builds the same banded rating list and overall score as the EndTripResponse handler, but
     * from numeric fields. It overwrites circular_progress_phase2 and the rvRatings adapter, so
     * whichever of the two handlers runs last decides what is shown.
     */
    @Subscribe
    fun getMessage(drivingBehaviourDetails: DrivingBehaviourDetails) {
        var drivingRatingList = arrayListOf<DrivingRatingModel>()
        var totalScore : Double = 0.0
        var totalCount = 0
        // Same banding as the trip-detail path: values above 0 and below 4 count as 4.0, values of
        // 0 or below are listed but not averaged, and values of 4 or more are used unchanged.
        if (drivingBehaviourDetails.accelerationRating > 0 && drivingBehaviourDetails.accelerationRating < 4 ){
            drivingRatingList.add(DrivingRatingModel("Acceleration rating", 4.0))
            totalScore += 4.0
            totalCount++
        } else{
            drivingRatingList.add(DrivingRatingModel("Acceleration rating", drivingBehaviourDetails.accelerationRating))
            if (drivingBehaviourDetails.accelerationRating > 0){
                totalScore += drivingBehaviourDetails.accelerationRating
                totalCount++
            }
        }
        // Gear shift is included only for a transmission type equal to "manual" ignoring case.
        if (transmissionType!!.lowercase(Locale.getDefault()) == "manual"){
            if (drivingBehaviourDetails.gearShiftRating > 0 && drivingBehaviourDetails.gearShiftRating < 4 ){
                drivingRatingList.add(DrivingRatingModel("Gear shift rating", 4.0))
                totalScore += 4.0
                totalCount++
            } else{
                drivingRatingList.add(DrivingRatingModel("Gear shift rating", drivingBehaviourDetails.gearShiftRating))
                if (drivingBehaviourDetails.gearShiftRating > 0){
                    totalScore += drivingBehaviourDetails.gearShiftRating
                    totalCount++
                }
            }
        }
        if (drivingBehaviourDetails.brakingRating > 0 && drivingBehaviourDetails.brakingRating < 4 ){
            drivingRatingList.add(DrivingRatingModel("Braking rating", 4.0))
            totalScore += 4.0
            totalCount++
        } else{
            drivingRatingList.add(DrivingRatingModel("Braking rating", drivingBehaviourDetails.brakingRating))
            if (drivingBehaviourDetails.brakingRating > 0){
                totalScore += drivingBehaviourDetails.brakingRating
                totalCount++
            }
        }
        if (drivingBehaviourDetails.safetyRating > 0 && drivingBehaviourDetails.safetyRating < 4 ){
            drivingRatingList.add(DrivingRatingModel("Safety rating", 4.0))
            totalScore += 4
            totalCount++
        } else{
            drivingRatingList.add(DrivingRatingModel("Safety rating", drivingBehaviourDetails.safetyRating))
            if (drivingBehaviourDetails.safetyRating > 0){
                totalScore += drivingBehaviourDetails.safetyRating
                totalCount++
            }
        }
        if (drivingBehaviourDetails.fuelEconomyRating > 0 && drivingBehaviourDetails.fuelEconomyRating < 4 ){
            drivingRatingList.add(DrivingRatingModel("Fuel economy rating", 4.0))
            totalScore += 4
            totalCount++
        } else{
            drivingRatingList.add(DrivingRatingModel("Fuel economy rating", drivingBehaviourDetails.fuelEconomyRating))
            if (drivingBehaviourDetails.fuelEconomyRating > 0){
                totalScore += drivingBehaviourDetails.fuelEconomyRating
                totalCount++
            }
        }
        // With no positive rating the ring shows 0. Otherwise the average is rounded to an int;
        // for example 26 / 4 = 6.5 rounds to 7 before formatting.
        if (totalCount == 0){
            findViewById<CircularProgressIndicator>(R.id.circular_progress_phase2).setCurrentProgress(0.0)
        }else{
            val rating = DecimalFormat("##.#").format((totalScore / totalCount).roundToInt())
            findViewById<CircularProgressIndicator>(R.id.circular_progress_phase2).setCurrentProgress(rating.toDouble())
        }
        // set rating list data
        val rvAdapter = DrivingRatingsAdapter(drivingRatingList, this@TripAnalysisActivity, "Trip")
        findViewById<RecyclerView>(R.id.rvRatings).apply {
            layoutManager = LinearLayoutManager(this@TripAnalysisActivity, LinearLayoutManager.VERTICAL, false)
            adapter = rvAdapter
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
        }
    }

    /**
     * Any ErrorResponse on the bus sets the overall, braking and acceleration rings back to 0,
     * whichever request failed.
     */
    @Subscribe
    fun getMessage(errorResponse: ErrorResponse) {
        Log.e("------ ", " ErrorResponse : "+errorResponse)
        findViewById<CircularProgressIndicator>(R.id.circular_progress_phase2).setCurrentProgress(0.0)
        findViewById<CircularProgressIndicator>(R.id.braking_circular_progress).setCurrentProgress(0.0)
        findViewById<CircularProgressIndicator>(R.id.acceleration_circular_progress).setCurrentProgress(0.0)
    }

    /**
     * Scans every alert setting, and each entry named AppConstants.SPEED_NOTIFICATION overwrites
     * speedValue, so the last match wins. The value is read only when the speed chart is drawn, so
     * a response that arrives later does not change a chart that is already on screen.
     */
    @Subscribe
    fun getMessage(alertSettingResponse: GetAlertSettingsResponse) {

        Log.e("---- "," --- Response : "+alertSettingResponse.alertSettingsResponseList.size)
        if (alertSettingResponse.alertSettingsResponseList.size > 0){
            for (i in alertSettingResponse.alertSettingsResponseList.indices){
                if (alertSettingResponse.alertSettingsResponseList[i].alertName == AppConstants.SPEED_NOTIFICATION){
                    speedValue = alertSettingResponse.alertSettingsResponseList[i].parameters.speedThreshold
                }
            }
        }
    }

    @Subscribe
    fun getMessage(tripTelemetry: TripTelemetry) {
        // Trip telemetry arriving on the bus closes the progress dialog.
        AppUtil.dismissDialog()
        var stopLatLng = java.util.ArrayList<LatLng>()
        if (tripTelemetry.tripTelemetryResponse.size > 0){
            var location : LatLng
            for (j in 0 until tripTelemetry.tripTelemetryResponse.size){
                location = LatLng(tripTelemetry.tripTelemetryResponse[j].gpsLatitude, tripTelemetry.tripTelemetryResponse[j].gpsLongitude)
                stopLatLng.add(location)
            }
        }
    }

    /**
     * Configures a LineChart from index-based entries. It styles one filled line, maps each x
     * index to a label, sets a custom legend, positions the sticky label under the x axis after
     * layout, and for speed adds the threshold limit line on a 0 to 180 axis. xAxisLabels must
     * have one label per entry, in the same order.
     */
    fun drawLineChart(chart: LineChart, chartLayout: LinearLayout, stickyLabel: TextView, data: ArrayList<Entry>, xAxisLabels : ArrayList<String>, isSpeed : Boolean) {
        val set = LineDataSet(data, "data")
        set.setDrawCircleHole(false)
        set.setDrawCircles(false)
        set.lineWidth = 1f
        set.setDrawFilled(true)
        set.isHighlightEnabled = true
        set.setDrawHighlightIndicators(true)
        // isSpeed chooses the line colour and the fill drawable: green with the red fade for
        // speed, blue with the blue fade otherwise.
        if(isSpeed) {
            set.color = Color.parseColor("#55ff59")
            set.fillDrawable = ContextCompat.getDrawable(this, R.drawable.fade_red)
        } else{
            set.color = Color.parseColor("#307fe2")
            set.fillDrawable = ContextCompat.getDrawable(this, R.drawable.fade_blue)
        }
        val lineData = LineData(set)
        lineData.setDrawValues(false)
        chart.data = lineData
        chart.setTouchEnabled(true)

        val xAxis = chart.xAxis
        // With a granularity of 1, the axis steps one index at a time, so IndexAxisValueFormatter
        // reads each label by its whole-number x position.
        xAxis.granularity = 1f
        xAxis.isGranularityEnabled = true
        xAxis.valueFormatter = IndexAxisValueFormatter(xAxisLabels)
        chart.setXAxisRenderer(CustomXAxisRenderer(chart.viewPortHandler, chart.xAxis, chart.getTransformer(YAxis.AxisDependency.LEFT)))
        chart.viewPortHandler.scaleX
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textSize = 8f
        xAxis.setDrawGridLines(false)
        chart.setPinchZoom(false)

        stickyLabel.textSize = 8f
        val chartLegend = chart.legend
        chartLegend.formSize = 10f
        chartLegend.form = Legend.LegendForm.CIRCLE
        chartLegend.position = Legend.LegendPosition.BELOW_CHART_LEFT
        chartLegend.textSize = 12f
        chartLegend.textColor = Color.BLACK
        chartLegend.xEntrySpace = 5f
        chartLegend.yEntrySpace = 5f
        // setCustom replaces the automatic legend, which would otherwise show the dataset's "data"
        // label, with two fixed entries. "Threshold Speed" is listed even when isSpeed is false
        // and no limit line is drawn.
        val speed = LegendEntry()
        speed.label = "Speed"
        speed.formColor = Color.parseColor("#55ff59")
        val thresholdSpeed = LegendEntry()
        thresholdSpeed.label = "Threshold Speed"
        thresholdSpeed.formColor = resources.getColor(R.color.battery_drain_alert)
        chartLegend.setCustom(arrayOf(speed, thresholdSpeed))

        val vto = chartLayout.viewTreeObserver
        // The listener removes itself first, so setting the label's layout params does not run it
        // again on the next layout pass. It runs after layout because the chart height and offsets
        // are only known then.
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                chartLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // place the sticky label just below the chart's x axis
                val offset = chart.height - chart.viewPortHandler.offsetBottom() + xAxis.yOffset +
                        8f * resources.displayMetrics.density
                val params = stickyLabel.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = offset.toInt()
                stickyLabel.layoutParams = params
            }
        })
        if (isSpeed){
            // An empty threshold falls back to AppConstants.SPEED_LIMIT_MAX. The fallback is
            // written back into speedValue, so later draws reuse it.
            if (speedValue.isEmpty()){
                speedValue = AppConstants.SPEED_LIMIT_MAX.toString()
            }
            val thresholdLine = LimitLine(speedValue.toFloat(), "Threshold Speed")
            thresholdLine.lineWidth = 2f
            thresholdLine.enableDashedLine(10f, 10f, 0f)
            thresholdLine.labelPosition = LimitLine.LimitLabelPosition.RIGHT_TOP
            thresholdLine.textSize = 8f
            val leftAxis = chart.axisLeft

            // The left axis is fixed from 0 to 180 instead of scaling to the data, and the dashed
            // threshold line is drawn behind the speed line.
            leftAxis.setAxisMaxValue(180f)
            leftAxis.setAxisMinValue(0f)
            leftAxis.addLimitLine(thresholdLine)
            leftAxis.setDrawLimitLinesBehindData(true)
        }
        stickyLabel.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        chart.axisLeft.textSize = 8f
        // The extra offsets, in dp, widen the margins below and to the right of the plot area.
        chart.setExtraBottomOffset(20f)
        chart.setExtraRightOffset(35f)
        chart.axisRight.isEnabled = false
        val description = Description()
        description.text = ""
        chart.description = description
        val legend = chart.legend
        legend.isEnabled = true
        chart.axisLeft.setDrawGridLines(true)
        // Axis labels are turned off, so the formatter only supplies text for the marker, which
        // gets the same label list through MyMarker.
        chart.xAxis.setDrawLabels(false)
        chart.invalidate()
        chart.marker = MyMarker(this, xAxisLabels, isSpeed)
    }

    /**
     * Combined-chart version of drawLineChart. When isSpeed is false, it adds the given scatter
     * data to the line data, fixes the left axis from 0 to 100, and prepares a fuel legend. The
     * sticky-label placement and the rest of the styling match drawLineChart, and xAxisLabels must
     * line up with the entry indices.
     */
    fun drawLineChartFuel(chart: CombinedChart, chartLayout: LinearLayout, stickyLabel: TextView, data: ArrayList<Entry>, xAxisLabels : ArrayList<String>, isSpeed : Boolean, dataScatterData: ScatterData) {
        val set = LineDataSet(data, "data")
        set.setDrawCircleHole(false)
        set.setDrawCircles(false)
        set.lineWidth = 1f
        set.setDrawFilled(true)
        set.isHighlightEnabled = true
        set.setDrawHighlightIndicators(true)
        if(isSpeed) {
            set.color = Color.parseColor("#55ff59")
            set.fillDrawable = ContextCompat.getDrawable(this, R.drawable.fade_red)
        } else{
            set.color = Color.parseColor("#307fe2")
            set.fillDrawable = ContextCompat.getDrawable(this, R.drawable.fade_blue)
        }
        // A CombinedChart takes a CombinedData. The line data is always added, and the scatter
        // data only when isSpeed is false.
        val combinedData = CombinedData()
        val lineData = LineData(set)
        lineData.setDrawValues(false)
        combinedData.setData(lineData)

        if (!isSpeed)  {

            // Builds "Slow Fuel" and "Fast Fuel" legend entries, coloured from the success_green
            // and battery_drain_alert resources.
            val chartLegend = chart.legend
            chartLegend.formSize = 10f
            chartLegend.form = Legend.LegendForm.CIRCLE
            chartLegend.position = Legend.LegendPosition.BELOW_CHART_LEFT
            chartLegend.textSize = 12f
            chartLegend.textColor = Color.BLACK
            chartLegend.xEntrySpace = 5f
            chartLegend.yEntrySpace = 5f
            val slowFuelEntry = LegendEntry()
            slowFuelEntry.label = "Slow Fuel"
            slowFuelEntry.formColor = resources.getColor(R.color.success_green)
            val fastFuelEntry = LegendEntry()
            fastFuelEntry.label = "Fast Fuel"
            fastFuelEntry.formColor = resources.getColor(R.color.battery_drain_alert)
            chartLegend.setCustom(arrayOf(slowFuelEntry, fastFuelEntry))

            chart.legend.isEnabled = false


            combinedData.setData(dataScatterData)
        }

        chart.data = combinedData
        chart.setTouchEnabled(true)

        val xAxis = chart.xAxis
        // A granularity of 1 keeps each x step on a whole index, so IndexAxisValueFormatter maps
        // it to the label at that position.
        xAxis.granularity = 1f
        xAxis.isGranularityEnabled = true
        xAxis.valueFormatter = IndexAxisValueFormatter(xAxisLabels)
        chart.setXAxisRenderer(CustomXAxisRenderer(chart.viewPortHandler, chart.xAxis, chart.getTransformer(YAxis.AxisDependency.LEFT)))
        chart.viewPortHandler.scaleX
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textSize = 8f
        xAxis.setDrawGridLines(false)
        chart.setPinchZoom(false)

        if (!isSpeed)  {
            val leftAxis: YAxis = chart.axisLeft
            // When isSpeed is false, the left axis is fixed from 0 to 100 instead of following the
            // data.
            leftAxis.axisMaximum = 100f
            leftAxis.axisMinimum = 0f
        }

        stickyLabel.textSize = 8f

        val vto = chartLayout.viewTreeObserver
        // Runs once after layout and removes itself first, then places the sticky label 8 dp below
        // the x axis. Utils.convertDpToPixel gives the same pixel value as the density calculation
        // in drawLineChart.
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                chartLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // place the sticky label just below the chart's x axis
                val offset = chart.height - chart.viewPortHandler.offsetBottom() + xAxis.yOffset +
                        Utils.convertDpToPixel(8f)
                val params = stickyLabel.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = offset.toInt()
                stickyLabel.layoutParams = params
            }
        })
        stickyLabel.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        chart.axisLeft.textSize = 8f
        chart.setExtraBottomOffset(20f)
        chart.setExtraRightOffset(35f)
        chart.axisRight.isEnabled = false
        val description = Description()
        description.text = ""
        chart.description = description
        chart.axisLeft.setDrawGridLines(true)
        chart.xAxis.setDrawLabels(false)
        chart.invalidate()
        // MyMarker gets the same label list as the axis formatter, so a highlighted index resolves
        // to its date and time label.
        chart.marker = MyMarker(this, xAxisLabels, isSpeed)
    }
}
