/*
 * Shows one day's driving behaviour for the vehicle id kept in shared preferences: three rating
 * dials, a speed line chart, and top speed, duration, distance and average speed figures.
 * onCreateView sets myCalendar to the current time and calls init, which zeroes the dials and
 * prints the date. When online, onResume requests details, alert settings and statistics at once,
 * and the speed list 500 ms later. Results arrive as EventBus events at the getMessage overloads,
 * chosen by parameter type. The alert-settings handler stores speedValue, which drawLineChart uses
 * for the threshold line if it arrives before the speed list; otherwise
 * AppConstants.SPEED_LIMIT_MAX is used.
 */
package com.peldera.pvcvp.controller.fragments.drivingbehaviour

import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LegendEntry
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.peldera.pvcvp.BusBaseFragment
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.alertsettings.GetAlertSettingsResponse
import com.peldera.pvcvp.model.drivingbehaviour.DrivingBehaviourDetails
import com.peldera.pvcvp.model.drivingbehaviour.StatisticsResponse
import com.peldera.pvcvp.model.trip.SpeedListResponse
import com.peldera.pvcvp.services.AlertSettingsService
import com.peldera.pvcvp.services.DriverBehaviourService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.CustomXAxisRenderer
import com.peldera.pvcvp.utils.MyMarker
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import org.greenrobot.eventbus.Subscribe


/**
 * Event handlers reach views through mView!!, so they rely on init having run in onCreateView
 * before any event is delivered.
 */
class DayFragment : BusBaseFragment() {
    companion object {
        /**
         * A call while instance is empty stores and returns the stored fragment, kept until it is
         * destroyed. Later calls return a new fragment that is not stored.
         */
        var instance: DayFragment? = null
        fun newInstance(): DayFragment {
            if (instance == null) {
                instance = DayFragment()
                return instance!!
            }
            return DayFragment()
        }
    }

    var batteryPercentageList: ArrayList<Int>? = null

    /**
     * Root view saved by init; every handler and the delayed speed request look views up through
     * it rather than through the fragment's view.
     */
    var mView :View? = null

    val values:ArrayList<Entry> = ArrayList()
    /**
     * Set once in onCreateView and only read afterwards, so init and every onResume use the day on
     * which the view was created, not the day of the resume.
     */
    var myCalendar: Calendar? = null
    /**
     * Only init uses this pattern, to build the string passed to
     * AppUtil.convertDateForDrivingbehaviourCalender for the date heading.
     */
    val myFormat = "yyyy-MM-dd'T'hh:mm:ss"
    /**
     * Date-only pattern; onResume appends T00:00:00 and T23:59:59 to the result to form the bounds
     * of the requested day.
     */
    val myDate = "yyyy-MM-dd"

    /**
     * Threshold speed as text from the alert settings, empty until that event arrives;
     * drawLineChart parses it with toFloat, so a non-numeric threshold throws
     * NumberFormatException there.
     */
    var speedValue = ""


    /**
     * Order matters: myCalendar must be set before init, because init formats it for the date
     * heading.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_day, container, false)
        batteryPercentageList = ArrayList()
        myCalendar = Calendar.getInstance();
        init(root)
        return root
    }

    /**
     * Draws one filled line. isSpeed picks the colours and adds the threshold limit line.
     * stickyLabel is positioned after the next layout of chartLayout.
     */
    fun drawLineChart(lineChart: LineChart, chartLayout: LinearLayout,stickyLabel:TextView,data: ArrayList<Entry>, xAxisLabels:ArrayList<String>,isSpeed : Boolean) {
        // The "data" label is never visible, because the legend is replaced by custom entries
        // further down.
        val dataSet = LineDataSet(data, "data")
        dataSet.setDrawCircleHole(false)
        dataSet.setDrawCircles(false) //for draw circles
        dataSet.setHighlightEnabled(true)
        dataSet.setDrawHighlightIndicators(true);
        dataSet.lineWidth = 1f;
        dataSet.setDrawFilled(true);
        // Green line with red fade for speed; blue line with blue fade otherwise.
        if(isSpeed) {
            dataSet.color = Color.parseColor("#55ff59")
            dataSet.fillDrawable = ContextCompat.getDrawable(requireActivity(), R.drawable.fade_red)
        } else {
            dataSet.color = Color.parseColor("#307fe2")
            dataSet.fillDrawable = ContextCompat.getDrawable(requireActivity(), R.drawable.fade_blue)
        }
        val dataSets: ArrayList<ILineDataSet> = ArrayList()
        dataSets.add(dataSet)

        val lineData = LineData(dataSets)
        // Hides per-point value text; values are shown through the marker set at the end instead.
        lineData.setDrawValues(false);
        lineChart.data = lineData

        lineChart.setTouchEnabled(true)

        val xAxis: XAxis = lineChart.xAxis
        xAxis.granularity = 1f
        xAxis.isGranularityEnabled = true
        // The formatter maps an x value to the label at that index, and getMessage uses x = i for
        // point i, so x 2 shows xAxisLabels[2].
        xAxis.valueFormatter = IndexAxisValueFormatter(xAxisLabels)

        // Replaces the chart's x-axis renderer with CustomXAxisRenderer, built on the chart's
        // viewport handler, x axis and left-axis transformer.
        lineChart.xAxisRenderer = CustomXAxisRenderer(lineChart.viewPortHandler, lineChart.xAxis, lineChart.getTransformer(YAxis.AxisDependency.LEFT))
        var myXScale : Float= lineChart.viewPortHandler.scaleX

        // -------------------------------------------------------------
        xAxis.position = XAxis.XAxisPosition.BOTTOM

        xAxis.textSize = 8f
        xAxis.setDrawGridLines(false);
        lineChart.setPinchZoom(false)


        stickyLabel.textSize = 8f
        // Matches the 8f text size set on the label just above and is used in the offset sum
        // below.
        val labelTextHeight = 8f
        // Places the sticky label below the chart once the layout is done
        val observer: ViewTreeObserver = chartLayout.getViewTreeObserver()
        observer.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself on its first run, so the label is placed once per
                // drawLineChart call; without this every later layout pass would move it again.
                chartLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                val xAxisXOffset = xAxis.xOffset
                val xAxisYOffset = xAxis.yOffset

                // System density turns the axis offsets into pixels for the translation.
                val density = Resources.getSystem().displayMetrics.density

                // With chart y 0, measuredHeight 600, yOffset 5 and density 2: 600 - 10 - 17.6 -
                // 10 gives 562.4 as the label's translationY.
                val positionY = lineChart.y + lineChart.measuredHeight - xAxisYOffset * density - labelTextHeight * 2.2f - 10f
                val positionX = lineChart.x + density * xAxisXOffset

                stickyLabel.translationY = positionY
                stickyLabel.translationX = positionX
            }
        })

        lineChart.getLegend().setFormSize(10f)
        lineChart.getLegend().setForm(Legend.LegendForm.CIRCLE)
        lineChart.getLegend().setPosition(Legend.LegendPosition.BELOW_CHART_LEFT)
        lineChart.getLegend().setTextSize(12f)
        lineChart.getLegend().setTextColor(Color.BLACK);
        lineChart.getLegend().xEntrySpace = 5f;
        lineChart.getLegend().yEntrySpace = 5f;

        // The legend always lists Speed and Threshold Speed in fixed colours, whatever isSpeed is.
        val entries = ArrayList<LegendEntry>()

        val speedEntry = LegendEntry()
        speedEntry.label = "Speed"
        speedEntry.formColor = Color.parseColor("#55ff59")
        entries.add(speedEntry)

        val thresholdEntry = LegendEntry()
        thresholdEntry.label = "Threshold Speed"
        thresholdEntry.formColor = resources.getColor(R.color.battery_drain_alert)
        entries.add(thresholdEntry)
        lineChart.legend.setCustom(entries.toArray(arrayOfNulls(entries.size)));

        if(isSpeed) {
            // A missing threshold falls back to AppConstants.SPEED_LIMIT_MAX; the fallback is
            // written back into speedValue, so it sticks until an alert-settings event replaces
            // it.
            if (speedValue.isEmpty()) {
                speedValue = AppConstants.SPEED_LIMIT_MAX.toString()
            }
            val speedLine:LimitLine = LimitLine(speedValue.toFloat(), "Threshold Speed")
            speedLine.lineWidth = 2f
            speedLine.enableDashedLine(10f, 10f, 0f)
            speedLine.labelPosition = LimitLine.LimitLabelPosition.RIGHT_TOP
            speedLine.textSize = 8f
            val leftAxis:YAxis = lineChart.getAxisLeft()
            // Fixes the left axis at 0 to 180, so charts of different days share one scale.
            leftAxis.setAxisMaxValue(180f)
            leftAxis.setAxisMinValue(0f)
            // Clears earlier limit lines so a redraw on a later speed event shows a single
            // threshold line instead of a stack.
            leftAxis.removeAllLimitLines()
            leftAxis.addLimitLine(speedLine)
            leftAxis.setDrawLimitLinesBehindData(true)
        }


        stickyLabel.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL

        lineChart.axisLeft.textSize = 8f
        // Extra bottom and right space leaves room for the sticky label and the limit-line label
        // drawn at the right.
        lineChart.extraBottomOffset = 20f
        lineChart.extraRightOffset = 35f
        lineChart.axisRight.isEnabled =false
        val description = Description()
        description.text = ""
        lineChart.description = description
        lineChart.legend.isEnabled = true
        lineChart.axisLeft.setDrawGridLines(true);
        // Axis label drawing is switched off; the labels still reach the user through the marker
        // below, which receives the same list.
        lineChart.xAxis.setDrawLabels(false);


        lineChart.invalidate()
        // The marker is given the label list and the isSpeed flag.
        lineChart.setMarker(MyMarker(requireActivity(), xAxisLabels,isSpeed))
    }

    @Subscribe
    fun getMessage(speedResponse: SpeedListResponse) {
        // Handles the speed list: builds one entry per sample and draws the chart, or shows an
        // empty chart when the list has no samples.
        Log.e("--- "," speedResponse size : "+speedResponse.speedResponse.size)
        val values:ArrayList<Entry> = ArrayList()
        if(speedResponse.speedResponse.size>0) {
            // Reverses the event's own list in place, so point 0 is the last sample received.
            speedResponse.speedResponse.reverse()
            Log.e("--- ", " speedResponse : " + speedResponse)

            var xAxisLabels: ArrayList<String> = ArrayList()
            for (i in 0 until speedResponse.speedResponse.size) {
                values.add(Entry(i.toFloat(),speedResponse.speedResponse[i].speed.toFloat()))
                // Each label is the converted date and time of a sample, split by a newline, at
                // the same index as its entry.
                xAxisLabels.add(AppUtil.convertForLablesDate(speedResponse.speedResponse[i].time) + "\n" + AppUtil.convertForLablesTime(
                    speedResponse.speedResponse[i].time
                ))
            }
            Calendar.getInstance(TimeZone.getDefault()).add(Calendar.DAY_OF_YEAR, -7);


            // Passes the speed chart, its container and its sticky label with isSpeed true, so the
            // threshold line and speed colours are used.
            drawLineChart(mView!!.findViewById(R.id.mHighSpeedVsAvgSpeed),mView!!.findViewById(R.id.linSpeedChart), mView!!.findViewById(R.id.sticky_label_speed),values,xAxisLabels,true)

            // Swaps the spinner shown by onResume's delayed task for the chart.
            mView!!.findViewById<LinearLayout>(R.id.linSpeedProgressLayout).visibility = View.GONE
            mView!!.findViewById<LinearLayout>(R.id.linSpeedChart).visibility = View.VISIBLE
        }else {
            // With no samples the spinner is still hidden and the container shown, but the chart
            // is cleared and displays the no-data text instead.
            Log.e("--- "," get dummy data")
            mView!!.findViewById<LinearLayout>(R.id.linSpeedProgressLayout).visibility = View.GONE
            mView!!.findViewById<LinearLayout>(R.id.linSpeedChart).visibility = View.VISIBLE
            mView!!.findViewById<LineChart>(R.id.mHighSpeedVsAvgSpeed).clear()
            mView!!.findViewById<LineChart>(R.id.mHighSpeedVsAvgSpeed).setNoDataText("No chart data available")
            mView!!.findViewById<LineChart>(R.id.mHighSpeedVsAvgSpeed).invalidate()
        }

    }

    fun init(view: View) {

        mView = view

        // Each dial runs from 0 to 10 and starts at 0 until DrivingBehaviourDetails sets the
        // rounded ratings.
        mView!!.findViewById<CircularProgressIndicator>(R.id.circular_progress).setMaxProgress(10.0)
        mView!!.findViewById<CircularProgressIndicator>(R.id.circular_progress).setCurrentProgress(0.0)

        mView!!.findViewById<CircularProgressIndicator>(R.id.braking_circular_progress).setMaxProgress(10.0)
        mView!!.findViewById<CircularProgressIndicator>(R.id.braking_circular_progress).setCurrentProgress(0.0)

        mView!!.findViewById<CircularProgressIndicator>(R.id.acceleration_circular_progress).setMaxProgress(10.0)
        mView!!.findViewById<CircularProgressIndicator>(R.id.acceleration_circular_progress).setCurrentProgress(0.0)

        // custom is a property initialised while the fragment is constructed, before onCreateView
        // runs, so it is already set when init passes it here even though it is declared further
        // down.
        mView!!.findViewById<CircularProgressIndicator>(R.id.circular_progress).setProgressTextAdapter(custom)
        mView!!.findViewById<CircularProgressIndicator>(R.id.braking_circular_progress).setProgressTextAdapter(custom)
        mView!!.findViewById<CircularProgressIndicator>(R.id.acceleration_circular_progress).setProgressTextAdapter(custom)
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        // Formats the creation time held in myCalendar for the date heading shown below.
        val current_date_string = sdf.format(myCalendar?.getTime())

        val tvDate = mView!!.findViewById<TextView>(R.id.tvDate)
        tvDate.text = AppUtil.getCurrentDateInSpecificFormat(
            AppUtil.convertDateForDrivingbehaviourCalender(
                current_date_string
            )
        )
    }
    /**
     * DecimalFormat("0") prints the dial value with no decimals, e.g. 7.6 shows as "8".
     */
    var custom: CircularProgressIndicator.ProgressTextAdapter =
        CircularProgressIndicator.ProgressTextAdapter { value ->
            DecimalFormat("0").format(value)
        }

    override fun onResume() {
        super.onResume()
        // Online: the banner is refreshed only when it is showing, then the requests are sent.
        if(AppUtil.isConnected()) {
            if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(),R.id.connectivity_status,requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                    requireActivity().findViewById<RelativeLayout>(R.id.container),600)
            }

            // Local Variables
            var toDate: String = SimpleDateFormat(myDate, Locale.US).format(myCalendar!!.getTime())
            // Both bounds come from the same myCalendar, so the range is one calendar day,
            // 00:00:00 to 23:59:59, each bound passed through AppUtil.convertISTtoUTC.
            var fromDate: String = SimpleDateFormat(myDate, Locale.US).format(myCalendar!!.getTime())
            Log.e("---- ", "Get Data for : Form Date : " + fromDate + "T00:01:01" +" , to Date : " + toDate)

            // Call the API
            val vid = SPUtil.getString(requireActivity(), requireActivity().getString(R.string.spVid))!!

            // The spinner is hidden again by the details event, by an error for
            // callDriverBehaviourDetailsAPI, or by a connectivity event.
            requireView().findViewById<ProgressBar>(R.id.pbDriveData).visibility = View.VISIBLE
            DriverBehaviourService().callDriverBehaviourDetailsAPI(
                requireActivity(),
                vid,
                AppUtil.convertISTtoUTC(fromDate + "T00:00:00"),
                AppUtil.convertISTtoUTC(toDate + "T23:59:59"))

            // Its response sets speedValue, read when the speed chart is drawn.
            AlertSettingsService().callGetAlertSettingsAPI(requireActivity())


            DriverBehaviourService().callDriverBehaviourVehicleStatisticsDataAPI(
                requireActivity(),
                vid,
                AppUtil.convertISTtoUTC(fromDate + "T00:00:00"),
                AppUtil.convertISTtoUTC(toDate + "T23:59:59"))

            // The no-argument Handler posts to the calling thread's looper; onResume runs on the
            // main thread, so the task runs there 500 ms later.
            Handler().postDelayed({
                // render after 0.5 second
                mView!!.findViewById<LinearLayout>(R.id.linSpeedProgressLayout).visibility = View.VISIBLE
                // isAdded stops the request after the fragment has been detached during the delay,
                // because requireActivity would then throw.
                if (isAdded){
                    DriverBehaviourService().callDriverBehaviourVehicleSpeedDataAPI(
                        requireActivity(),
                        vid,
                        AppUtil.convertISTtoUTC(fromDate + "T00:00:00"),
                        AppUtil.convertISTtoUTC(toDate + "T23:59:59"))
                }

            }, 500)

        } else {
            // Offline: no requests are sent; the banner is shown only if currently hidden, so
            // repeated resumes do not re-show it.
            if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(),R.id.connectivity_status,requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
                    requireActivity().findViewById<RelativeLayout>(R.id.container),600)
            }
        }

    }

    @Subscribe
    fun getMessage(response : DrivingBehaviourDetails){

        // Math.round on each rating gives a whole number for the 0 to 10 dials, e.g. 6.5 becomes
        // 7.
        requireView().findViewById<ProgressBar>(R.id.pbDriveData).visibility = View.GONE
        var round: Long = Math.round(response.overallRating)
        mView!!.findViewById<CircularProgressIndicator>(R.id.circular_progress).setCurrentProgress(round.toDouble())

        round = Math.round(response.brakingRating)
        mView!!.findViewById<CircularProgressIndicator>(R.id.braking_circular_progress).setCurrentProgress(round.toDouble())

        round = Math.round(response.accelerationRating)
        mView!!.findViewById<CircularProgressIndicator>(R.id.acceleration_circular_progress).setCurrentProgress(round.toDouble())

    }

    @Subscribe
    fun getMessage(error: ErrorResponse) {

        // The error's msg names the failed call, so only that call's loading view is reset.
        if(error.msg.equals("callDriverBehaviourDetailsAPI")) {
            requireView().findViewById<ProgressBar>(R.id.pbDriveData).visibility = View.GONE
        }
        // On a failed speed request the spinner gives way to the chart container, which keeps
        // whatever it last showed.
        if(error.msg.equals("callDriverBehaviourVehicleSpeedDataAPI")) {
            mView!!.findViewById<LinearLayout>(R.id.linSpeedProgressLayout).visibility = View.GONE
            mView!!.findViewById<LinearLayout>(R.id.linSpeedChart).visibility = View.VISIBLE
        }
    }

    @Subscribe
    fun getMessage(response : InternetConnectionStatus){
        Log.e("--- ", "Received response from Broadcast : $response")
        // Hides the details spinner, then passes the reported connection state to the banner.
        requireView().findViewById<ProgressBar>(R.id.pbDriveData).visibility = View.GONE
        AppUtil.showinternetConnectionStatus(response.get(),R.id.connectivity_status,requireActivity().findViewById<LinearLayout>(R.id.connectivity_status),
            requireActivity().findViewById<RelativeLayout>(R.id.container),600)
    }
    @Subscribe
    fun getMessage(getAlertSettingsResponse : GetAlertSettingsResponse){
        Log.e("---- "," --- Response : "+getAlertSettingsResponse.alertSettingsResponseList.size)
        // Every entry named AppConstants.SPEED_NOTIFICATION overwrites speedValue, so with several
        // the last one wins.
        if(getAlertSettingsResponse.alertSettingsResponseList.size>0) {
            for(alertSettingsResponse in getAlertSettingsResponse.alertSettingsResponseList){
                if(alertSettingsResponse.alertName.equals(AppConstants.SPEED_NOTIFICATION)){
                    speedValue = alertSettingsResponse.parameters.speedThreshold
                }
            }
        }
    }


    @Subscribe
    fun getMessage(getResponse: StatisticsResponse) {

        if (getResponse.telemetry != null) {

            if( getResponse.telemetry!!.maxSpeed.toString().toDouble() == 0.0){
                mView!!.findViewById<TextView>(R.id.tvNATopSpeed).visibility = View.VISIBLE
                mView!!.findViewById<TextView>(R.id.tvTopSpeed).visibility = View.GONE
            }else{
                mView!!.findViewById<TextView>(R.id.tvNATopSpeed).visibility = View.GONE
                mView!!.findViewById<TextView>(R.id.tvTopSpeed).visibility = View.VISIBLE
                mView!!.findViewById<TextView>(R.id.tvTopSpeed).text =  getResponse.telemetry!!.maxSpeed+" km/h"
            }

            // Duration
            if( getResponse.telemetry!!.driveTime.toString().toLong() == 0L){
                // A zero drive time shows the N/A view without calling convertSeconds.
                mView!!.findViewById<TextView>(R.id.tvNADuration).visibility = View.VISIBLE
                mView!!.findViewById<TextView>(R.id.tvDuration).visibility = View.GONE
            }else{
                // Drive time is parsed to seconds and formatted by AppUtil.convertSeconds; an
                // empty result also shows N/A.
                val tripDuration: String = AppUtil.convertSeconds(
                    getResponse.telemetry!!.driveTime.toString().toLong()
                )
                if(tripDuration.isEmpty()){
                    mView!!.findViewById<TextView>(R.id.tvNADuration).visibility = View.VISIBLE
                    mView!!.findViewById<TextView>(R.id.tvDuration).visibility = View.GONE
                }else {
                    mView!!.findViewById<TextView>(R.id.tvNADuration).visibility = View.GONE
                    mView!!.findViewById<TextView>(R.id.tvDuration).visibility = View.VISIBLE
                    mView!!.findViewById<TextView>(R.id.tvDuration).text = tripDuration
                }
            }
            // Duration end


            if((getResponse.telemetry!!.startOdometerInMeters > 0.0 && getResponse.telemetry!!.endOdometerInMeters > 0.0) && (getResponse.telemetry!!.startOdometerInMeters != 999999001.0 && getResponse.telemetry!!.endOdometerInMeters != 999999001.0)){
                // Both meter readings are positive and neither equals 999999001.0 on this branch,
                // so the replacements by 0.0 never apply here.
                var startOdometer: Double =
                    if (getResponse.telemetry!!.startOdometerInMeters == 999999001.0) 0.0 else getResponse.telemetry!!.startOdometerInMeters
                var endOdometer: Double =
                    if (getResponse.telemetry!!.endOdometerInMeters == 999999001.0) 0.0 else getResponse.telemetry!!.endOdometerInMeters
                // Meter difference handed to AppUtil.distanceInKms; start 1000 and end 13500 pass
                // 12500.
                var distance: Double =
                    endOdometer - startOdometer
                // Equal readings give zero distance and show the N/A view.
                if(distance == 0.0 ) {
                    mView!!.findViewById<TextView>(R.id.tvNATotalDistance).visibility = View.VISIBLE
                    mView!!.findViewById<TextView>(R.id.tvTotalDistance).visibility = View.GONE
                }else{
                    mView!!.findViewById<TextView>(R.id.tvNATotalDistance).visibility = View.GONE
                    mView!!.findViewById<TextView>(R.id.tvTotalDistance).visibility = View.VISIBLE
                    var totalDistanceInKMs: String = AppUtil.distanceInKms(distance)
                    mView!!.findViewById<TextView>(R.id.tvTotalDistance).text =
                        "$totalDistanceInKMs km"
                }
            }else {
                // Fallback to startOdometer/endOdometer, where a reading of 999999.0 counts as
                // 0.0; a start of 999999.0 shows N/A. The difference is printed
                // as-is with " km".
                var startOdometer: Double =
                    if (getResponse.telemetry!!.startOdometer == 999999.0) 0.0 else getResponse.telemetry!!.startOdometer
                var endOdometer: Double =
                    if (getResponse.telemetry!!.endOdometer == 999999.0) 0.0 else getResponse.telemetry!!.endOdometer
                // Start 120.0 and end 150.5 give 30.5, printed as "30.5 km".
                var distance: Double =
                    endOdometer - startOdometer
                if(distance == 0.0 || getResponse.telemetry!!.startOdometer == 999999.0) {
                    mView!!.findViewById<TextView>(R.id.tvNATotalDistance).visibility = View.VISIBLE
                    mView!!.findViewById<TextView>(R.id.tvTotalDistance).visibility = View.GONE
                }else{
                    mView!!.findViewById<TextView>(R.id.tvNATotalDistance).visibility = View.GONE
                    mView!!.findViewById<TextView>(R.id.tvTotalDistance).visibility = View.VISIBLE
                    mView!!.findViewById<TextView>(R.id.tvTotalDistance).text =
                        "$distance km"
                }
            }
            // Total Distance end.

            if (getResponse.telemetry!!.averageSpeed.toDouble() == 0.0) {
                // averageSpeed is parsed only for the zero check; zero shows N/A and any other
                // value is shown as the raw text plus " km/h".
                mView!!.findViewById<TextView>(R.id.tvNAAvgSpeed).visibility = View.VISIBLE
                mView!!.findViewById<TextView>(R.id.tvAvgSpeed).visibility = View.GONE
            } else {
                mView!!.findViewById<TextView>(R.id.tvNAAvgSpeed).visibility = View.GONE
                mView!!.findViewById<TextView>(R.id.tvAvgSpeed).visibility = View.VISIBLE
                mView!!.findViewById<TextView>(R.id.tvAvgSpeed).text =
                    getResponse.telemetry!!.averageSpeed + " km/h"
            }
            // Avg Speed end.
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check clears the shared reference only when the stored fragment is
        // destroyed, so the next newInstance call stores a fresh one; destroying an unstored
        // fragment leaves it alone.
        if (instance === this) instance = null
    }
}
