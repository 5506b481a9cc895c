/*
 * Shows one month's driving report for the vehicle whose id is kept in shared preferences: a
 * ratings dial and list, share bars for drive parameters, a behaviour pie chart, a speed line
 * chart, a feature-usage bar chart and a heat map of trip end points. Each onResume runs init,
 * which derives the month's start and end dates from the fragment arguments, resets the bars,
 * starts every request through callAPIs and asks for the map. Results come back to the @Subscribe
 * getMessage overloads, one per response type, and each fills its own section of mView and swaps a
 * progress or no-data view for its chart. Shared fields carry ordering needs: transmissionType
 * must be set before the ratings arrive, speedValue only reaches the speed chart if alert settings
 * are handled first, and the heat map needs mMap from onMapReady.
 */
package com.peldera.pvcvp.controller.fragments.monthlyreport

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator

import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.charts.HorizontalBarChart
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LegendEntry
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.data.ScatterData
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.gson.Gson
import com.google.maps.android.heatmaps.Gradient
import com.google.maps.android.heatmaps.HeatmapTileProvider
import com.peldera.pvcvp.BusBaseFragment
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.drivingbehaviour.VisitedPlacesActivity
import com.peldera.pvcvp.controller.adapters.DrivingRatingsAdapter
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.alertsettings.GetAlertSettingsResponse
import com.peldera.pvcvp.model.drivingbehaviour.BehaviourParametersResponse
import com.peldera.pvcvp.model.drivingbehaviour.DrivingBehaviourDetails
import com.peldera.pvcvp.model.drivingbehaviour.DrivingParametersResponse
import com.peldera.pvcvp.model.drivingbehaviour.DrivingRatingModel
import com.peldera.pvcvp.model.drivingbehaviour.Feature
import com.peldera.pvcvp.model.drivingbehaviour.FeatureUsageResponse
import com.peldera.pvcvp.model.onboarding.UserDetailsResponse
import com.peldera.pvcvp.model.trip.SpeedListResponse
import com.peldera.pvcvp.model.trip.TripHistoryResponse
import com.peldera.pvcvp.model.trip.TripUnplannedResponse
import com.peldera.pvcvp.services.AlertSettingsService
import com.peldera.pvcvp.services.DriverBehaviourService
import com.peldera.pvcvp.services.TripService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.CustomXAxisRenderer
import com.peldera.pvcvp.utils.MyFormatter
import com.peldera.pvcvp.utils.MyMarker
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.views.CustomProgressBar
import com.peldera.pvcvp.views.ProgressItem

import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import kotlin.math.roundToInt

import kotlinx.android.synthetic.main.fragment_my_driving.view.*

import org.greenrobot.eventbus.Subscribe

class MyDrivingFragment : BusBaseFragment(), OnMapReadyCallback {
    companion object {
        /**
         * Holds the first fragment built by newInstance; only that same fragment clears it again
         * in onDestroy.
         */
        var instance: MyDrivingFragment? = null
        var year: String = ""
        var month: String = ""
        var pageNo: Int = 1

        /**
         * All fields here are shared by every fragment. year and month are overwritten on each
         * call; init queries the month in the fragment's own arguments. A call while instance is
         * empty creates and caches it; later calls return a new fragment while instance keeps the
         * cached one until that one is destroyed.
         */
        fun newInstance(y: String, m: String): MyDrivingFragment {
            year = y
            month = m
            pageNo = 1

            return if (instance == null) {
                instance = MyDrivingFragment()

                instance!!
            } else {
                Log.e("--- ", "y is : $y , m is : $m")
                MyDrivingFragment()
            }
        }
    }


    lateinit var mChart: HorizontalBarChart
    /**
     * Null until onMapReady runs; addHeatMap, reached from the trip-history handler, requires it
     * to be set.
     */
    private var mMap: GoogleMap? = null
    /**
     * Set in onCreateView and read with !! by init and every response handler, so each of them
     * expects the view to exist when it runs.
     */
    var mView: View? = null
    var myCalendar: Calendar? = null
    /**
     * Taken in init from the stored vehicle whose chassisNumber equals the stored vehicle id; the
     * ratings handler compares it to "manual" after a non-null assertion, so init must have found
     * a match before that response arrives.
     */
    var transmissionType: String? = null
    /**
     * Replaced with an empty list in setViews, refilled by the trip-history handler and read by
     * addHeatMap.
     */
    var unPlannedMainList: ArrayList<TripHistoryResponse>? = null
    val myDate: String = "yyyy-MM-dd"
    /**
     * Speed threshold as text from the alert settings response. While empty, drawLineChart stores
     * AppConstants.SPEED_LIMIT_MAX here instead; whatever it holds must parse as a Float when the
     * speed chart is drawn.
     */
    var speedValue: String = ""
    /**
     * startTime and endTime hold the date part (text before the "T") of the month's first and last
     * moments, set by init; callAPIs appends day-start and day-end times to them, and both map
     * click paths pass them to VisitedPlacesActivity.
     */
    var startTime: String = ""
    var endTime: String = ""
    /**
     * Read again from shared preferences in init and in the drive parameters handler; only "00"
     * and "01" show the seat-belt section.
     */
    var ecallConfigState: String = ""

    /**
     * Renders the dial value with no decimals. DecimalFormat rounds half to even, so 3.5 shows "4"
     * and 4.5 also shows "4"; the ratings handler only ever sets whole numbers here.
     */
    var custom: CircularProgressIndicator.ProgressTextAdapter = CircularProgressIndicator.ProgressTextAdapter { value ->
        val decimal = DecimalFormat("0")
        decimal.format(value)
    }

    var mClick: View.OnClickListener = View.OnClickListener { v ->
        val id = v.id
        when (id) {
            else -> {

            }
        }
    }

    /**
     * Stores the map and turns off scroll and zoom gestures, so the camera stays where addHeatMap
     * puts it. A tap anywhere opens VisitedPlacesActivity for this month with the same extras as
     * the cvMap click set in setViews.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap
        mMap!!.uiSettings.isScrollGesturesEnabled = false
        mMap!!.uiSettings.isZoomGesturesEnabled = false
        mMap!!.setOnMapClickListener {
            val intent = Intent(requireContext(), VisitedPlacesActivity::class.java)
            intent.putExtra("startTime", startTime)
            intent.putExtra("endTime", endTime)
            intent.putExtra("FROMMONTHLYREPORT", true)
            startActivity(intent)
        }
    }


    /**
     * Plots the end point of each stored trip as a heat map and frames the camera on them. Trips
     * with a null end are skipped for both the heat data and the bounds, so the two always hold
     * the same points.
     */
    private fun addHeatMap() {
        val list: MutableList<LatLng> = ArrayList()
        val builder = LatLngBounds.builder()

        for (item in unPlannedMainList!!) {
            if (item.end != null) {
                list.add(LatLng(item.end.latitude, item.end.longitude))
                builder.include(LatLng(item.end.latitude, item.end.longitude))
            }
        }

        // Also the exit when every trip lacks an end point. LatLngBounds.Builder.build throws when
        // no point was included, so this check has to stay before the bounds are built.
        if (list.isEmpty()) {
            mView!!.tvNoDataAvailable.visibility = View.VISIBLE
            mView!!.cvMap.visibility = View.GONE
            return
        }

        // Green is placed at intensity 0.2 and red at 1.0, with the library interpolating between
        // them; the two arrays must stay the same length.
        val colors = intArrayOf(
            Color.rgb(102, 225, 0),  // green
            Color.rgb(255, 0, 0)     // red
        )

        val startPoints = floatArrayOf(0.2f, 1f)
        val gradient = Gradient(colors, startPoints)

        val provider =
            HeatmapTileProvider.Builder().data(list).gradient(gradient).build()

        // clear drops the overlay from any earlier response so repeated responses don't stack heat
        // layers; it removes every other marker or shape on this map too.
        mMap!!.clear()
        mMap!!.addTileOverlay(TileOverlayOptions().tileProvider(provider))
        mMap!!.uiSettings.isZoomGesturesEnabled = false
        mMap!!.uiSettings.isScrollGesturesEnabled = false

        val bounds = builder.build()

        // Frames all end points with 30 px of padding; newLatLngBounds without a size needs the
        // map view to have been laid out already.
        val cu = CameraUpdateFactory.newLatLngBounds(bounds, 30)
        mMap!!.animateCamera(cu)
    }

    /**
     * Requests every section's data for the month: the start day from 00:00:00 and the end day to
     * 23:59:59, each passed through AppUtil.convertISTtoUTC. The four behaviour requests and alert
     * settings go out at once; speed data follows after 500 ms and trip history after 2000 ms,
     * both posted on a Handler tied to the calling thread's looper.
     */
    private fun callAPIs() {
        Log.e("---- ", "Get Data for : Form Date : ${AppUtil.convertISTtoUTC("$startTime" + "T00:00:00")}" +
                " , to Date : ${AppUtil.convertISTtoUTC("$endTime" + "T23:59:59")}")

        val apiFromDate = AppUtil.convertISTtoUTC("$startTime" + "T00:00:00")
        val apiToDate = AppUtil.convertISTtoUTC("$endTime" + "T23:59:59")

        activity?.let {
            // The vehicle id must already be stored, as the !! throws otherwise; every request
            // below gets the same id and UTC range.
            val vid = SPUtil.getString(it, getString(R.string.spVid))!!

            DriverBehaviourService().callDriverBehaviourDetailsAPI(
                it,
                vid,
                apiFromDate,
                apiToDate
            )

            DriverBehaviourService().callDriveParametersDataAPI(
                it,
                vid,
                apiFromDate,
                apiToDate
            )
            DriverBehaviourService().callBehaviourParametersDataAPI(
                it,
                vid,
                apiFromDate,
                apiToDate
            )
            DriverBehaviourService().callFeatureUsageDataAPI(
                it,
                vid,
                apiFromDate,
                apiToDate
            )

            // Its response sets speedValue, which the speed chart reads when drawn, so the
            // threshold line shows the configured speed only if this response is handled before
            // the speed response.
            AlertSettingsService().callGetAlertSettingsAPI(it)

            // Speed data and trip history are requested after a delay
            Handler().postDelayed({
                // The speed progress layout is shown here and hidden again by the speed response
                // handler or by the ErrorResponse handler for this call, whichever runs.
                mView!!.linSpeedProgressLayout.visibility = View.VISIBLE

                DriverBehaviourService().callDriverBehaviourVehicleSpeedDataAPI(
                    it,
                    vid,
                    apiFromDate,
                    apiToDate
                )
            }, 500)


            Handler().postDelayed({
                // Its response goes to the TripUnplannedResponse handler, which draws the heat map
                // through mMap.
                TripService().callUnPlannedTripHistoryAPI(
                    it,
                    vid,
                    apiFromDate,
                    apiToDate,
                    "1", "1000"
                )
            }, 2000)
        }
    }

    /**
     * Only inflates and keeps the root in mView; all wiring happens later in init from onResume,
     * which relies on mView being set here.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_my_driving, container, false)


        return mView
    }

    /**
     * Fills a CustomProgressBar with up to three coloured segments in the order value1, then
     * value3 when isManualVehicle is true, then value2; the colours are passed as resource ids.
     * Callers truncate with toInt, so shares under 1 count as zero: day 0.6 and night 0.3 arrive
     * as 0 and 0, and the bar is replaced by noDataView.
     */
    private fun initDataToSeekbar(
        progressBar: CustomProgressBar,
        isManualVehicle: Boolean,
        value1: Int,
        value2: Int,
        value3: Int,
        noDataView: TextView
    ) {
        val progressItemList = ArrayList<ProgressItem>()
        val progressItem3 = ProgressItem()
        progressItem3.progressItemPercentage = value1
        progressItem3.color = R.color.cruisingColor
        progressItemList.add(progressItem3)

        if (isManualVehicle) {
            val progressItem4 = ProgressItem()
            progressItem4.progressItemPercentage = value3
            progressItem4.color = R.color.city_mode
            progressItemList.add(progressItem4)
        }

        val progressItem2 = ProgressItem()
        progressItem2.progressItemPercentage = value2
        progressItem2.color = R.color.driveColor
        // value2's segment is added only while the fragment has an activity; otherwise the bar
        // gets one or two segments.
        activity?.let {
            progressItemList.add(progressItem2)
        }

        progressBar.initData(progressItemList)
        progressBar.invalidate()


        // Every caller passing isManualVehicle false also passes 0 for value3, so only the
        // drive-mode bar's third value takes part in this check.
        if (value1 == 0 && value2 == 0 && value3 == 0) {
            progressBar.visibility = View.GONE
            noDataView.visibility = View.VISIBLE
        } else {
            progressBar.visibility = View.VISIBLE
            noDataView.visibility = View.GONE
        }
    }

    /**
     * Runs on every resume through init, so each resume resets the dial to 0 out of 10, empties
     * the trip list and sends all requests again.
     */
    private fun setViews() {
        myCalendar = Calendar.getInstance()

        unPlannedMainList = ArrayList<TripHistoryResponse>()

        // The dial runs from 0 to 10; the ratings handler writes a whole-number average into it.
        mView!!.circular_progress.maxProgress = 10.0
        mView!!.circular_progress.currentProgress = 0.0
        mView!!.circular_progress.progressTextAdapter = custom

        Log.e("====", "in setview startTime : $startTime")
        Log.e("====", "in setview endTime : $endTime")

        callAPIs()

        // Same target and extras as the map tap in onMapReady, so either the card or the map
        // itself opens the month's visited places.
        mView!!.cvMap.setOnClickListener {
            val intent = Intent(requireContext(), VisitedPlacesActivity::class.java)
            intent.putExtra("startTime", startTime)
            intent.putExtra("endTime", endTime)
            intent.putExtra("FROMMONTHLYREPORT", true)
            requireActivity().startActivity(intent)
        }

        mView!!.ivDriveInfo.setOnClickListener { }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.e("====", "onViewCreated")
    }

    /**
     * Called from onResume every time. Order matters: the dates must be set before setViews sends
     * the requests, and transmissionType before the ratings response arrives.
     */
    fun init() {
        // The month is this fragment's own, from the year and month in its arguments (which the
        // system keeps when it recreates the fragment), not the latest newInstance call's.
        val dateRange = AppUtil.getStartAndEndMonth(
            requireArguments().getString("year")!!.toInt(),
            AppUtil.getMonthIndex(requireArguments().getString("month")!!)
        )
        // getStartAndEndMonth returns two timestamps containing a "T"; only the part before it is
        // kept, so "<date>T00:00:00" becomes "<date>".
        startTime = dateRange[0].split("T")[0]
        endTime = dateRange[1].split("T")[0]

        Log.e("====", "in init startTime : $startTime")
        Log.e("====", "in init endTime : $endTime")

        // Both the vehicle id and the user-info JSON must be stored; Gson returns null for null
        // input, and the !! turns that into an exception here.
        val vehicleId = SPUtil.getString(activity!!, getString(R.string.spVid))!!
        //transmission type
        val userInfo = Gson().fromJson(
            SPUtil.getString(activity!!, getString(R.string.spUserInfo)),
            UserDetailsResponse::class.java
        )!!
        // The first matching vehicle wins; with no match transmissionType keeps its earlier value,
        // which on a new fragment is still null.
        for (item in userInfo.vehicles) {
            if (item.chassisNumber == vehicleId) {
                this.transmissionType = item.transmissionType
                break
            }
        }

        //driving ratings
        setViews()

        //monthly unplanned trip history
        val mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // Asked on every resume; onMapReady then reassigns mMap and its tap listener each time.
        mapFragment.getMapAsync(this)

        // mutate gives each bar its own copy of the thumb drawable, so setting alpha 0 hides the
        // thumb on these bars without touching other views that load the same drawable.
        mView!!.dayDriveTimeBar!!.thumb.mutate().alpha = 0
        mView!!.driveTimeBar!!.thumb.mutate().alpha = 0
        mView!!.petrolCNGBar!!.thumb.mutate().alpha = 0
        mView!!.acOnOffBar!!.thumb.mutate().alpha = 0
        mView!!.driveModeBar!!.thumb.mutate().alpha = 0
        // The no-data labels start visible; each initDataToSeekbar call below hides its label
        // again when the bar has a non-zero value. The charging label is not set here and is left
        // to its own initDataToSeekbar call.
        mView!!.tvNoDayDriveTimeDataAvailable.visibility = View.VISIBLE
        mView!!.tvNoDrivingTimeDataAvailable.visibility = View.VISIBLE
        mView!!.tvNoAcOnOffDataAvailable.visibility = View.VISIBLE
        mView!!.tvNoDrivingModeDataAvailable.visibility = View.VISIBLE

        // A newly constructed DrivingParametersResponse, so every bar below shows that class's
        // default values until the drive parameters handler redraws them from the real response.
        val item = DrivingParametersResponse()
        // Day Night Drive Time
        initDataToSeekbar(
            mView!!.dayDriveTimeBar,
            false,
            item.dayDrive.toInt(),
            item.nightDrive.toInt(),
            0, mView!!.tvNoDayDriveTimeDataAvailable
        )
        // Drive & Idle Time
        initDataToSeekbar(
            mView!!.driveTimeBar,
            false,
            item.driveTime.toInt(),
            item.idleTime.toInt(),
            0, mView!!.tvNoDrivingTimeDataAvailable
        )
        // Petrol CNG
        initDataToSeekbar(
            mView!!.petrolCNGBar,
            false,
            item.petrol.toInt(),
            item.cng.toInt(),
            0, mView!!.tvNoChargingDataAvailable
        )
        // AC ON & OFF
        initDataToSeekbar(
            mView!!.acOnOffBar,
            false,
            item.acOn.toInt(),
            item.acOff.toInt(),
            0, mView!!.tvNoAcOnOffDataAvailable
        )
        // Drive Mode
        initDataToSeekbar(
            mView!!.driveModeBar,
            true,
            item.ecoMode.toInt(),
            item.sportMode.toInt(),
            item.cityMode.toInt(), mView!!.tvNoDrivingModeDataAvailable
        )

        // Seatbelt status
        ecallConfigState = SPUtil.getString(requireActivity(), getString(R.string.spEcallConfigState))!!
        // Only config states "00" and "01" have a seat-belt section; it and its no-data label are
        // made visible, then initDataToSeekbar chooses between bar and label from the two values.
        if (ecallConfigState.equals("00") || ecallConfigState.equals("01")){
            mView!!.ll_seatbeltsts.visibility = View.VISIBLE
            mView!!.sbSeatbeltStatusBar.visibility = View.VISIBLE
            mView!!.tvNoSeatBeltDataAvail.visibility = View.VISIBLE
            initDataToSeekbar(
                mView!!.sbSeatbeltStatusBar, isManualVehicle = false,
                value1 = item.seatBealtUsed.toInt(),
                value2 = item.seatBeltNotUsed.toInt(),
                value3 = 0 , mView!!.tvNoSeatBeltDataAvail)

        }else{
            mView!!.ll_seatbeltsts.visibility = View.GONE
            mView!!.sbSeatbeltStatusBar.visibility = View.GONE
            mView!!.tvNoSeatBeltDataAvail.visibility = View.GONE
        }

    }

    /**
     * Reloads the month each time the fragment resumes, including on return from
     * VisitedPlacesActivity.
     */
    override fun onResume() {
        super.onResume()
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the cached fragment clears the cache; other fragments made by newInstance were
        // never stored there, so destroying them must leave it alone.
        if (instance === this) {
            instance = null
        }
    }

    @Subscribe
    fun getMessage(event: DrivingBehaviourDetails) {
        var count = 0.0
        var divider = 0
        val list = ArrayList<DrivingRatingModel>()
        if (event.accelerationRating > 0.0 && event.accelerationRating < 4.0) {
            list.add(
                DrivingRatingModel(
                    "Acceleration rating",
                    4.0
                )
            )
            count += 4.0
            divider = divider.plus(1)
        } else {
            list.add(
                DrivingRatingModel(
                    "Acceleration rating",
                    event.accelerationRating
                )
            )
            if (event.accelerationRating > 0.0) {
                count = count.plus(event.accelerationRating)
                divider = divider.plus(1)
            }
        }

        // Compared in lower case with the default locale, so "Manual" and "MANUAL" both match; a
        // null transmissionType throws here.
        if (transmissionType!!.toLowerCase(Locale.getDefault()) == "manual") {
            if (event.gearShiftRating > 0.0 && event.gearShiftRating < 4.0) {
                list.add(
                    DrivingRatingModel(
                        "Gear shift rating",
                        4.0
                    )
                )
                count += 4.0
                divider = divider.plus(1)
            } else {
                list.add(
                    DrivingRatingModel(
                        "Gear shift rating",
                        event.gearShiftRating
                    )
                )

                if (event.gearShiftRating > 0.0) {
                    count = count.plus(event.gearShiftRating)
                    divider = divider.plus(1)
                }
            }
        }

        if (event.brakingRating > 0.0 && event.brakingRating < 4.0) {
            list.add(
                DrivingRatingModel(
                    "Braking rating",
                    4.0
                )
            )
            count += 4.0
            divider = divider.plus(1)
        } else {
            list.add(
                DrivingRatingModel(
                    "Braking rating",
                    event.brakingRating
                )
            )

            if (event.brakingRating > 0.0) {
                count = count.plus(event.brakingRating)
                divider = divider.plus(1)
            }
        }

        if (event.safetyRating > 0.0 && event.safetyRating < 4.0) {
            list.add(
                DrivingRatingModel(
                    "Safety rating",
                    4.0
                )
            )
            count += 4.0
            divider = divider.plus(1)
        } else {
            list.add(
                DrivingRatingModel(
                    "Safety rating",
                    event.safetyRating
                )
            )

            if (event.safetyRating > 0.0) {
                count = count.plus(event.safetyRating)
                divider = divider.plus(1)
            }
        }

        if (event.fuelEconomyRating > 0.0 && event.fuelEconomyRating < 4.0) {
            list.add(
                DrivingRatingModel(
                    "Fuel economy rating",
                    4.0
                )
            )
            count += 4.0
            divider = divider.plus(1)
        } else {
            list.add(
                DrivingRatingModel(
                    "Fuel economy rating",
                    event.fuelEconomyRating
                )
            )

            if (event.fuelEconomyRating > 0.0) {
                count = count.plus(event.fuelEconomyRating)
                divider = divider.plus(1)
            }
        }

        // Example, non-manual: acceleration 2.5 becomes 4.0, braking 7, safety 0, fuel economy
        // 8.6, so count 19.6 over divider 3 is 6.53; roundToInt gives 7, formatted "7", and the
        // dial shows 7.0. A divider of 0 means no rating was above zero, and this branch also
        // keeps roundToInt from receiving NaN, which it rejects.
        if (divider == 0) {
            mView!!.circular_progress.currentProgress = 0.0
        } else {
            val format2 = DecimalFormat("##.#")
            val roundoff: String = format2.format((count / divider).roundToInt())
            mView!!.circular_progress.currentProgress = roundoff.toDouble()
        }
        // A new layout manager and adapter are set on every response; the adapter shows the
        // ratings in the order they were added above.
        mView!!.rvRatings.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        mView!!.rvRatings.adapter = DrivingRatingsAdapter(
            list,
            requireContext(),
            "Monthly Health Report"
        )
        mView!!.rvRatings.setHasFixedSize(true)
        mView!!.rvRatings.isNestedScrollingEnabled = false
    }

    @Subscribe
    fun getMessage(event: TripUnplannedResponse) {
        AppUtil.dismissDialog()


        unPlannedMainList!!.clear()

        if (event.unplannedTripHistoryResponse.size > 0) {
            for (item in event.unplannedTripHistoryResponse!!) {
                unPlannedMainList!!.add(
                    TripHistoryResponse(
                        item.id, item.startTime, item.start, item.endTime, item.end
                    )
                )
            }

            // sort uses TripHistoryResponse's own Comparable ordering and reverse flips it to
            // descending; the heat map itself does not depend on the order.
            unPlannedMainList!!.sort()
            unPlannedMainList!!.reverse()

            mView!!.cvMap.visibility = View.VISIBLE
            mView!!.tvNoDataAvailable.visibility = View.GONE

            // addHeatMap needs mMap from onMapReady, and hides the map again if no trip has an end
            // point.
            addHeatMap()

        } else {
            mView!!.tvNoDataAvailable.visibility = View.VISIBLE
            mView!!.cvMap.visibility = View.GONE
        }
    }

    @Subscribe
    fun getMessage(error: ErrorResponse) {
        AppUtil.dismissDialog()

        when (error.msg) {
            "callGetChargingTelemetryDataAPI" -> Log.e("---- ", " Battery Efficiency API failed")
            "callDriverBehaviourVehicleSpeedDataAPI" -> {
                Log.e("---- ", " Vehicle Speed API failed")
                // Leaves the same end state as an empty speed response: spinner hidden, chart
                // shown with its no-data text.
                mView?.let {
                    mView!!.linSpeedProgressLayout.visibility = View.GONE
                    mView!!.linSpeedAnalysisChart.visibility = View.VISIBLE
                    mView!!.mHighSpeedVsAvgSpeed.clear()
                    mView!!.mHighSpeedVsAvgSpeed.setNoDataText("No chart data available")
                    mView!!.mHighSpeedVsAvgSpeed.invalidate()
                }
            }
        }
    }

    @Subscribe
    fun getMessage(event: GetAlertSettingsResponse) {
        Log.e("---- ", " --- Response : ${event.alertSettingsResponseList.size}")
        if (event.alertSettingsResponseList.size > 0) {
            for (item in event.alertSettingsResponseList) {
                if (item.alertName == AppConstants.SPEED_NOTIFICATION) {
                    speedValue = item.parameters.speedThreshold
                }
            }
        }
    }

    /**
     * Sets up combinedChart with one filled line from data plus dataScatterData, a two-entry
     * custom legend, index-based x labels and, for speed, a dashed threshold line. Entry x values
     * are expected to be 0, 1, 2 and so on, so IndexAxisValueFormatter can map each one to
     * xAxisLabels at that index; the same labels go to MyMarker. The only caller here passes
     * isSpeed true and an empty ScatterData.
     */
    fun drawLineChart(
        combinedChart: CombinedChart, chartLayout: LinearLayout, stickyLabel: TextView,
        data: ArrayList<Entry>, xAxisLabels: ArrayList<String>, isSpeed: Boolean,
        dataScatterData: ScatterData
    ) {

        val setLineData = LineDataSet(data, "data")
        setLineData.setDrawCircleHole(false)
        setLineData.setDrawCircles(false)
        setLineData.lineWidth = 1f
        setLineData.setDrawFilled(true)
        setLineData.isHighlightEnabled = true
        setLineData.setDrawHighlightIndicators(true)

        if (isSpeed) {
            setLineData.color = Color.parseColor("#55ff59")
            setLineData.fillDrawable =
                ContextCompat.getDrawable(requireContext(), R.drawable.fade_red)
        } else {
            setLineData.color = Color.parseColor("#307fe2")
            setLineData.fillDrawable =
                ContextCompat.getDrawable(requireContext(), R.drawable.fade_blue)
        }

        val combinedData = CombinedData()

        val dataSets = LineData(setLineData)
        dataSets.setDrawValues(false)

        // CombinedData keeps one data object per chart type, so the line data set here and the
        // scatter data set below sit side by side rather than replacing each other.
        combinedData.setData(dataSets)
        if (!isSpeed) {
            // The legend entries are custom, so their labels and colours are fixed here and do not
            // follow the data sets.
            val legend: Legend = combinedChart.legend
            legend.formSize = 10f
            legend.form = Legend.LegendForm.CIRCLE
            legend.position = Legend.LegendPosition.BELOW_CHART_LEFT
            legend.textSize = 12f
            legend.textColor = Color.BLACK
            legend.setXEntrySpace(5f)
            legend.setYEntrySpace(5f)

            val lForm1 = LegendEntry()
            lForm1.label = "Slow Charging"
            lForm1.formColor = resources.getColor(R.color.success_green)

            val lForm2 = LegendEntry()
            lForm2.label = "Fast Charging"
            lForm2.formColor = resources.getColor(R.color.battery_drain_alert)

            val customlegend: Array<LegendEntry> = arrayOf(lForm1, lForm2)
            legend.setCustom(customlegend)

            combinedData.setData(dataScatterData)
        } else {
            val legend: Legend = combinedChart.legend
            legend.formSize = 10f
            legend.form = Legend.LegendForm.CIRCLE
            legend.position = Legend.LegendPosition.BELOW_CHART_LEFT
            legend.textSize = 12f
            legend.textColor = Color.BLACK
            legend.setXEntrySpace(5f)
            legend.setYEntrySpace(5f)

            val lForm1 = LegendEntry()
            lForm1.label = "Speed"
            lForm1.formColor = Color.parseColor("#55ff59")

            val lForm2 = LegendEntry()
            lForm2.label = "Threshold Speed"
            lForm2.formColor = resources.getColor(R.color.battery_drain_alert)

            val customlegend: Array<LegendEntry> = arrayOf(lForm1, lForm2)
            legend.setCustom(customlegend)

            combinedData.setData(dataScatterData)
        }

        combinedChart.data = combinedData

        // enable touch gestures
        combinedChart.setTouchEnabled(true)

        val xAxis: XAxis = combinedChart.xAxis
        xAxis.granularity = 1f
        xAxis.isGranularityEnabled = true

        // Granularity 1 keeps the axis on whole indexes, so each label matches exactly one entry;
        // 30 speed points use labels 0 to 29.
        xAxis.valueFormatter = IndexAxisValueFormatter(xAxisLabels) // x axis labels
        combinedChart.setXAxisRenderer(
            CustomXAxisRenderer(
                combinedChart.getViewPortHandler(),
                combinedChart.xAxis, combinedChart.getTransformer(YAxis.AxisDependency.LEFT)
            )
        )
        val scaleX = combinedChart.viewPortHandler.scaleX
        xAxis.position =
            (XAxis.XAxisPosition.BOTTOM) //set x axis position to bottom
        xAxis.textSize = 8f //set text size of x axis

        xAxis.setDrawGridLines(false) //disable x axis grid lines
        combinedChart.setPinchZoom(false)
        stickyLabel.setTextSize(8f)
        // The chart width is known only after layout, so placing stickyLabel is left to a one-shot
        // global layout listener; 8f is the side offset it subtracts.
        val vto: ViewTreeObserver = chartLayout.viewTreeObserver

        vto.addOnGlobalLayoutListener(
            DrawLineChartLayoutListener(
                chartLayout,
                xAxis,
                combinedChart,
                8f,
                stickyLabel
            )

        )
        // The threshold comes from speedValue: "80" draws a dashed line at 80 on a left axis fixed
        // to 0 through 140, so speeds above 140 fall outside the drawn range. removeAllLimitLines
        // keeps redraws from piling up lines.
        if (isSpeed) {
            if (speedValue.isEmpty()) {
                speedValue = AppConstants.SPEED_LIMIT_MAX.toString()
            }
            val thresholdSpeed = speedValue.toFloat() //speed limit

            val speedLimit = LimitLine(thresholdSpeed, "Threshold Speed")
            speedLimit.lineWidth = 2f
            speedLimit.enableDashedLine(10f, 10f, 0f)
            speedLimit.labelPosition = LimitLine.LimitLabelPosition.RIGHT_TOP
            speedLimit.textSize = 8f
            val leftAxis: AxisBase = combinedChart.getAxisLeft()
            leftAxis.setAxisMaxValue(140f)
            leftAxis.setAxisMinValue(0f)
            leftAxis.removeAllLimitLines()
            leftAxis.addLimitLine(speedLimit) // add limit line

            leftAxis.setDrawLimitLinesBehindData(true)
        }
        stickyLabel.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP

        combinedChart.axisLeft.textSize = 8f

        combinedChart.extraBottomOffset = 20f
        combinedChart.extraRightOffset = 35f

        combinedChart.axisRight.isEnabled = false

        val description = Description()
        description.text = ""
        combinedChart.description = description
        combinedChart.legend.isEnabled = true
        combinedChart.axisLeft.setDrawGridLines(true)
        // X labels are not drawn on the axis; the date and time labels are passed to MyMarker
        // instead.
        combinedChart.xAxis.setDrawLabels(false)
        combinedChart.invalidate()

        combinedChart.marker = MyMarker(requireActivity(), xAxisLabels, isSpeed)

    }

    @Subscribe
    fun getMessage(event: SpeedListResponse) {
        Log.e("--- ", " speedResponse size : ${event.speedResponse.size}")

        var yVals: ArrayList<Entry> = ArrayList()
        if (event.speedResponse.size > 0) {
            event.speedResponse.reverse()
            Log.e("--- ", " chargingSocResponse : $event")
            var xDateAxisValues = ArrayList<String>()
            var dateCount: Int
            for (i in 0 until event.speedResponse.size) {
                dateCount = i
                yVals.add(Entry(dateCount.toFloat(), event.speedResponse[i].speed.toFloat()))
                // Each label has two lines: date text, a newline, then time text, both built by
                // AppUtil from the element's time.
                xDateAxisValues.add(
                    AppUtil.convertForLablesDate(event.speedResponse[i].time)
                            + "\n" + AppUtil.convertForLablesTime(event.speedResponse[i].time)
                )
            }
            val calendarregWeek = Calendar.getInstance(TimeZone.getDefault())
            calendarregWeek.add(Calendar.DAY_OF_YEAR, -7)

            // The same view as mView.mHighSpeedVsAvgSpeed, looked up by id and cast to
            // CombinedChart.
            val speedChart =
                mView!!.findViewById<View>(R.id.mHighSpeedVsAvgSpeed) as CombinedChart

            drawLineChart(
                speedChart,
                mView!!.linSpeedAnalysisChart,
                mView!!.sticky_label_speed_analysis,
                yVals, xDateAxisValues, true, ScatterData()
            )

            mView!!.linSpeedProgressLayout.visibility = View.GONE
            mView!!.linSpeedAnalysisChart.visibility = View.VISIBLE
        } else {
            // Empty response: the chart is cleared and shows its no-data text instead of a line.
            Log.e("--- ", " get dummy data")

            mView!!.linSpeedProgressLayout.visibility = View.GONE
            mView!!.linSpeedAnalysisChart.visibility = View.VISIBLE

            mView!!.mHighSpeedVsAvgSpeed.clear()
            mView!!.mHighSpeedVsAvgSpeed.setNoDataText("No chart data available")
            mView!!.mHighSpeedVsAvgSpeed.invalidate()
        }
    }

    @Subscribe
    fun getMessage(event: DrivingParametersResponse) {
        // Drive Time
        // Day Night Drive Time
        initDataToSeekbar(
            mView!!.dayDriveTimeBar, false, event.dayDrive.toInt(),
            event.nightDrive.toInt(), 0, mView!!.tvNoDayDriveTimeDataAvailable
        )
        var roundoff: String = ""
        var format2 = DecimalFormat("##.#")
        roundoff = format2.format(event.dayDrive)
        mView!!.tvDayTime.text = "$roundoff%"
        format2 = DecimalFormat("##.#")
        roundoff = format2.format(event.nightDrive)
        mView!!.tvNightTime.text = "$roundoff%"
        // Drive & Idle Time
        initDataToSeekbar(
            mView!!.driveTimeBar, false, event.driveTime.toInt(),
            event.idleTime.toInt(), 0, mView!!.tvNoDrivingTimeDataAvailable
        )
        format2 = DecimalFormat("##.#")
        roundoff = format2.format(event.driveTime)
        mView!!.tvDDriveTime.text = "$roundoff%"
        format2 = DecimalFormat("##.#")
        roundoff = format2.format(event.idleTime)
        mView!!.tvIdleTime.text = "$roundoff%"
        // Petrol CNG
        initDataToSeekbar(
            mView!!.petrolCNGBar, false, event.petrol.toInt(),
            event.cng.toInt(), 0, mView!!.tvNoChargingDataAvailable
        )
        format2 = DecimalFormat("##.#")
        roundoff = format2.format(event.petrol)
        mView!!.tvPetrol.text = "$roundoff%"
        format2 = DecimalFormat("##.#")
        roundoff = format2.format(event.cng)
        mView!!.tvCNG.text = "$roundoff%"
        // AC ON & OFF
        initDataToSeekbar(
            mView!!.acOnOffBar, false, event.acOn.toInt(),
            event.acOff.toInt(), 0, mView!!.tvNoAcOnOffDataAvailable
        )
        format2 = DecimalFormat("##.#")
        roundoff = format2.format(event.acOn)
        mView!!.tvAcOn.text = "$roundoff%"
        format2 = DecimalFormat("##.#")
        roundoff = format2.format(event.acOff)
        mView!!.tvAcOff.text = "$roundoff%"
        // Drive Mode
        initDataToSeekbar(
            mView!!.driveModeBar, true, event.ecoMode.toInt(),
            event.sportMode.toInt(), event.cityMode.toInt(), mView!!.tvNoDrivingModeDataAvailable
        )
        format2 = DecimalFormat("##.#")
        roundoff = format2.format(event.ecoMode)
        mView!!.tvEcoMode.text = "$roundoff%"
        format2 = DecimalFormat("##.#")
        roundoff = format2.format(event.cityMode)
        mView!!.tvCityMode.text = "$roundoff%"
        format2 = DecimalFormat("##.#")
        roundoff = format2.format(event.sportMode)
        mView!!.tvSportsMode.text = "$roundoff%"

        // Seatbelt status
        ecallConfigState =
            SPUtil.getString(requireActivity(), getString(R.string.spEcallConfigState))!!
        if (ecallConfigState.equals("00") || ecallConfigState.equals("01")) {
            mView!!.ll_seatbeltsts.visibility = View.VISIBLE
            mView!!.sbSeatbeltStatusBar.visibility = View.VISIBLE
            mView!!.tvNoSeatBeltDataAvail.visibility = View.VISIBLE
            initDataToSeekbar(
                mView!!.sbSeatbeltStatusBar, isManualVehicle = false,
                value1 = event.seatBealtUsed.toInt(),
                value2 = event.seatBeltNotUsed.toInt(),
                value3 = 0, mView!!.tvNoSeatBeltDataAvail
            )
            format2 = DecimalFormat("##.#")
            roundoff = format2.format(event.seatBealtUsed)
            mView!!.tvSeatBeltUsed.text = "$roundoff%"
            format2 = DecimalFormat("##.#")
            roundoff = format2.format(event.seatBeltNotUsed)
            mView!!.tvSeatBeltUnused.text = "$roundoff%"
        } else {
            mView!!.ll_seatbeltsts.visibility = View.GONE
            mView!!.sbSeatbeltStatusBar.visibility = View.GONE
            mView!!.tvNoSeatBeltDataAvail.visibility = View.GONE
        }
    }

    @Subscribe
    fun getMessage(event: BehaviourParametersResponse) {
        var roundoff: String = ""
        val format1 = DecimalFormat("##.#")
        roundoff = format1.format(event.cruising)
        mView!!.tvCruising.text = "$roundoff %"
        val format2 = DecimalFormat("##.#")
        roundoff = format2.format(event.idle)
        mView!!.tvIdle.text = "$roundoff %"
        val format3 = DecimalFormat("##.#")
        roundoff = format3.format(event.deacceleration)
        mView!!.tvDeacceleration.text = "$roundoff %"
        val format4 = DecimalFormat("##.#")
        roundoff = format4.format(event.acceleration)
        mView!!.tvAcceleration.text = "$roundoff %"

        setpieChartData(event)
    }

    /**
     * Builds four slices in a fixed order: deceleration, idle, cruising, acceleration. colors is
     * filled in that same order because PieDataSet pairs colours with entries by position; slice
     * angles come from each value's share of the four-value sum, so the values need not add up to
     * 100.
     */
    private fun setpieChartData(event: BehaviourParametersResponse) {
        val yVals: ArrayList<PieEntry> = ArrayList<PieEntry>()
        val colors: ArrayList<Int> = ArrayList<Int>()

        val decc = PieEntry(event.deacceleration.toFloat(), "Deceleration")
        yVals.add(decc)
        colors.add(resources.getColor(R.color.deccColor))

        val idle = PieEntry(event.idle.toFloat(), "Idle")
        yVals.add(idle)
        colors.add(resources.getColor(R.color.idleColor))

        val crusing = PieEntry(event.cruising.toFloat(), "Cruising")
        yVals.add(crusing)
        colors.add(resources.getColor(R.color.cruisingColor))

        val aecc = PieEntry(event.acceleration.toFloat(), "Acceleration")
        yVals.add(aecc)
        colors.add(resources.getColor(R.color.aeccColor))

        //create the data set
        val pieDataSet = PieDataSet(yVals, "")
        pieDataSet.colors = colors
        pieDataSet.sliceSpace = 0f
        //create pie data object
        val pieData = PieData(pieDataSet)

        mView!!.pieChart.data = pieData
        mView!!.pieChart.setUsePercentValues(true)

        mView!!.pieChart.isDrawHoleEnabled = true
        mView!!.pieChart.description.isEnabled = false

        mView!!.pieChart.setDrawSliceText(false)
        mView!!.pieChart.data.setDrawValues(false)
        mView!!.pieChart.legend.isEnabled = false

        mView!!.pieChart.setEntryLabelColor(R.color.black)
        mView!!.pieChart.animateY(1400, Easing.EaseInOutQuad)
        mView!!.pieChart.isRotationEnabled = false
        mView!!.pieChart.setTouchEnabled(false)

        mView!!.pieChart.invalidate()

        // With all four values at zero there is nothing to draw, so the chart is swapped for the
        // no-data label.
        if (event.deacceleration == 0.0 && event.idle == 0.0 && event.cruising == 0.0 && event.acceleration == 0.0) {
            mView!!.pieChart.visibility = View.GONE
            mView!!.tvNoDrivingBehaviourDataAvailable.visibility = View.VISIBLE
        } else {
            mView!!.pieChart.visibility = View.VISIBLE
            mView!!.tvNoDrivingBehaviourDataAvailable.visibility = View.GONE
        }
    }

    /**
     * Draws one bar per kept feature, with the yAxisLabel texts handed to MyFormatter as the value
     * formatter. HarshBraking and HighBeam are always kept; HornUsage is added once per stored
     * vehicle whose chassisNumber equals the stored id and whose variant is exactly "Gen2i+", both
     * compared case-sensitively; any other name is dropped. Kept features stay in response order.
     */
    fun GroupBarChart(event: FeatureUsageResponse) {
        val userInfo = Gson().fromJson(
            SPUtil.getString(requireActivity(), getString(R.string.spUserInfo)),
            UserDetailsResponse::class.java
        )

        val chassiN = SPUtil.getString(requireActivity(), getString(R.string.spVid))

        val values = ArrayList<BarEntry>()

        val font = ResourcesCompat.getFont(requireContext(), R.font.uni_regular)

        val featureslist = ArrayList<Feature>()


        for (item in event.features) {
            when (item.name) {
                "HarshBraking" -> featureslist.add(item)
                "HornUsage" -> for (v in userInfo.vehicles) {
                    if (v.chassisNumber.equals(
                            chassiN,
                            ignoreCase = false
                        ) && v.variant.equals("Gen2i+", ignoreCase = false)
                    ) {
                        featureslist.add(item)
                    }
                }
                "HighBeam" -> featureslist.add(item)
            }
        }


        // Three arrays indexed alike: xAxisLabel holds the axis text, yAxisLabel the formatted
        // value text, and graphDataModel the raw count used for bar height.
        val xAxisLabel = arrayOfNulls<String>(featureslist.size)
        val yAxisLabel = arrayOfNulls<String>(featureslist.size)
        val graphDataModel = arrayOfNulls<Double>(featureslist.size)

        var i = 0
        for (item in featureslist) {
            graphDataModel[i] = item.count
            when (item.name) {
                "HornUsage" -> {
                    xAxisLabel[i] = "LongHornPress\n(Time)"
                    val milliSeconds = (item.count * 1000).toLong()
                    // Time features are counts in seconds. Under 60 s the label shows truncated
                    // seconds, e.g. 59.9 gives "59 sec". Under an hour it shows whole minutes,
                    // then the remaining seconds padded to two digits after a dot, e.g. 125 gives
                    // "2.05 min" and 130 gives "2.10 min".
                    if (item.count < 60) {
                        yAxisLabel[i] = "${item.count.toInt()} sec"
                    } else if (item.count < 3600) {
                        var seconds = milliSeconds / 1000
                        val minutes = seconds / 60
                        seconds %= 60
                        val str = "$milliSeconds Milliseconds = $minutes minutes and ${seconds} seconds."
                        println(str)
                        yAxisLabel[i] = "$minutes.${seconds.toString().padStart(2, '0')} min"
                    } else {
                        // An hour or more shows hours, a dot and minutes padded to two digits,
                        // dropping leftover seconds: 3900 gives "1.05 hr", 3630 gives "1.00 hr"
                        // because its remainder is non-zero though under a minute, and exactly
                        // 7200 gives "2 hr".
                        val hours = item.count.toInt() / 3600
                        val remainder = item.count % 3600
                        val min = (remainder % 3600 / 60).toInt()
                        if (remainder > 0) {
                            if (min < 10) {
                                yAxisLabel[i] = "$hours.0${min} hr"
                            } else {
                                yAxisLabel[i] = "$hours.${min} hr"
                            }
                        } else {
                            yAxisLabel[i] = "$hours hr"
                        }
                    }
                }
                "HighBeam" -> {
                    // Same time formatting as HornUsage, with the feature name itself in the axis
                    // label.
                    xAxisLabel[i] = item.name.plus("\n(Time)")
                    val milliSeconds = (item.count * 1000).toLong()
                    if (item.count < 60) {
                        yAxisLabel[i] = "${item.count.toInt()} sec"
                    } else if (item.count < 3600) {
                        var seconds = milliSeconds / 1000
                        val minutes = seconds / 60
                        seconds %= 60
                        val str = "$milliSeconds Milliseconds = $minutes minutes and ${seconds} seconds."
                        println(str)
                        yAxisLabel[i] = "$minutes.${seconds.toString().padStart(2, '0')} min"
                    } else {
                        val hours = item.count.toInt() / 3600
                        val remainder = item.count % 3600
                        val min = (remainder % 3600 / 60).toInt()
                        if (remainder > 0) {
                            if (min < 10) {
                                yAxisLabel[i] = "$hours.0${min} hr"
                            } else {
                                yAxisLabel[i] = "$hours.${min} hr"
                            }
                        } else {
                            yAxisLabel[i] = "$hours hr"
                        }
                    }
                }
                else -> {
                    // Other features show a truncated count, so 12.0 gives "12 count".
                    yAxisLabel[i] = "${item.count.toInt()} count"
                    xAxisLabel[i] = item.name.plus("\n(Count)")
                }
            }
            i++

        }

        // Bar x positions are 0, 1, 2 and so on, matching the label indexes; every slot of
        // graphDataModel was filled above, so the !! holds.
        for (l in 0 until xAxisLabel.size) {
            values.add(BarEntry(l.toFloat(), graphDataModel[l]!!.toFloat()))
        }

        // X Axis Details
        val x: XAxis = mView!!.featureUsageChart.xAxis
        x.position = XAxis.XAxisPosition.BOTTOM
        x.setDrawGridLines(true)
        x.granularity = 1f
        x.textColor = Color.BLACK
        x.textSize = 10f
        x.axisLineColor = Color.WHITE
        x.labelCount = event.features.size

        // XAxis assign from the labels
        x.valueFormatter = IndexAxisValueFormatter(xAxisLabel)
        x.typeface = font

        // Y Axis Details
        val y: YAxis = mView!!.featureUsageChart.axisLeft
        y.textColor = Color.BLACK
        y.textSize = 12f
        y.axisLineColor = Color.WHITE
        y.setDrawGridLines(true)
        y.granularity = 1f
        y.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)

        y.typeface = font

        // The left axis is turned off; the value labels above the bars carry the numbers.
        y.isEnabled = false

        // Remove Right Y Axis
        val yRight: YAxis = mView!!.featureUsageChart.axisRight
        yRight.isEnabled = false

        // Legend Details
        val legend: Legend = mView!!.featureUsageChart.legend
        legend.isEnabled = false

        // Align String in 2 lines
        mView!!.featureUsageChart.setXAxisRenderer(
            CustomXAxisRenderer(
                mView!!.featureUsageChart.viewPortHandler,
                mView!!.featureUsageChart.xAxis, mView!!.featureUsageChart.getTransformer(
                    YAxis.AxisDependency.LEFT
                )
            )
        )

        // This label would show only in the legend, which is turned off above.
        val set1 = BarDataSet(values, "Total Energy Consumption")
        set1.setGradientColor(
            Color.parseColor("#00C6FF"),
            Color.parseColor("#0072FF")
        )

        set1.highLightColor = Color.TRANSPARENT
        set1.highLightAlpha = 0
        set1.valueFormatter = MyFormatter(yAxisLabel)

        val dataSets = arrayOf<IBarDataSet>(set1)

        val data = BarData(*dataSets)

        data.isHighlightEnabled = false

        data.setValueTextSize(10f)

        data.setValueTypeface(font)

        // Bar width is in x-axis units; with bars one unit apart, 0.15 leaves most of each slot
        // empty.
        data.setBarWidth(0.15f)

        mView!!.featureUsageChart.data = data

        data.setDrawValues(true)

        mView!!.featureUsageChart.description.isEnabled = false
        mView!!.featureUsageChart.setPinchZoom(false)
        mView!!.featureUsageChart.setBackgroundColor(Color.TRANSPARENT)
        mView!!.featureUsageChart.setDrawGridBackground(false)
        mView!!.featureUsageChart.extraBottomOffset = 20f
        mView!!.featureUsageChart.setScaleEnabled(false)

        mView!!.featureUsageChart.legend.isWordWrapEnabled = true

        mView!!.featureUsageChart.invalidate()


        // Swaps the progress layout for the chart; the FeatureUsageResponse handler covers an
        // empty feature list.
        mView!!.linFeatureUsageProgressLayout.visibility = View.GONE
        mView!!.linFeatureUsageChart.visibility = View.VISIBLE
        mView!!.linFeatureUsageNoData.visibility = View.GONE
    }

    @Subscribe
    fun getMessage(event: FeatureUsageResponse) {
        if(event.features.size> 0){
            GroupBarChart(event = event)

        }else {
            mView!!.linFeatureUsageProgressLayout.visibility = View.GONE
            mView!!.linFeatureUsageNoData.visibility = View.VISIBLE
            mView!!.linFeatureUsageChart.visibility = View.GONE

        }
    }

    @Suppress("DEPRECATION")
    private class DrawLineChartLayoutListener(
        val chartLayout: LinearLayout,
        val xAxis: XAxis, val combinedChart: CombinedChart?, val sides: Float,
        val stickyLabel: TextView
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {

            // Removes itself at the first callback so the margins are computed only once; below
            // API 16 the older method name is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                chartLayout.viewTreeObserver.removeGlobalOnLayoutListener(this)
            } else {
                chartLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }

            val visibleXrange: Float = (xAxis?.axisMaximum!! - xAxis.axisMinimum)
            // This is the View's own scale property, not the chart's zoom level.
            var scaleX = combinedChart!!.scaleX.toFloat()
            val multiplication: Float? = 1f / scaleX * (chartLayout.getWidth().toFloat())
            val lenghtOneUnit: Float? = multiplication?.div(visibleXrange)
            var boundSide: Float? = null
            boundSide =
                (lenghtOneUnit?.times(0.5f)!!.minus(sides)) ?: 0f // 0.5 -> bound near the middle of chart

            //Changing position of side text
            val layoutParams: ViewGroup.MarginLayoutParams? =
                stickyLabel.layoutParams as ViewGroup.MarginLayoutParams
            // setMargins sets left and right and zeroes top and bottom, which the next two lines
            // overwrite, so all four margins end up equal to boundSide.
            layoutParams?.setMargins(Math.round(boundSide), 0, Math.round(boundSide), 0)
            layoutParams?.topMargin = Math.round(boundSide)
            layoutParams?.bottomMargin = Math.round(boundSide)
        }
    }

}
