/*
 * Shows a driving summary for the past seven days: three rating dials, a trip statistics panel and
 * a speed line chart with a dashed threshold line. onCreateView inflates the layout and init
 * resets the dials and writes the date range label. When online, onResume sends the details,
 * alert-settings and statistics requests at once, and the speed request 500 ms later. Replies
 * arrive as EventBus events in the getMessage overloads, which update the views. The speed
 * threshold is shared state: the alert-settings handler writes speedValue and drawLineChart reads
 * it, falling back to AppConstants.SPEED_LIMIT_MAX when no threshold has arrived yet.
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
import android.widget.TextView

import androidx.core.content.ContextCompat

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.AxisBase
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
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlinx.android.synthetic.main.fragment_week.view.*

import org.greenrobot.eventbus.Subscribe

/**
 * Every event handler reaches its views through mView, so handlers can only run safely after
 * onCreateView has stored it.
 */
class WeekFragment : BusBaseFragment() {

    /**
     * Set in onCreateView before init runs; every handler dereferences it with !!, which throws if
     * it is still null.
     */
    var mView: View? = null


/**
 * Turns each value into a chart point whose x is the list index, so [40, 55] becomes (0, 40) and
 * (1, 55), matching IndexAxisValueFormatter's label lookup by index.
 */
private fun getDataSet(data: ArrayList<Int>): List<Entry> {
        val dataSets = ArrayList<Entry>()
        for (i in data.indices) {
            dataSets.add(Entry(i.toFloat(), data[i].toFloat()))
        }

        Log.e("--- ", "Data  : " + dataSets.size)
        return dataSets
    }

    /**
     * Builds one filled data set from data and applies axis, label, legend, limit-line and marker
     * settings; xAxisLabels[i] must describe the entry whose x is i, because both the axis
     * formatter and MyMarker index into the same list.
     */
    fun drawLineChart(
            lineChart: LineChart,
            chartLayout: LinearLayout,
            stickyLabel: TextView,
            data: ArrayList<Entry>,
            xAxisLabels: ArrayList<String>, isSpeed: Boolean
    ) {

        // The set's own label does not appear, because setCustom below replaces the legend's
        // automatic entries.
        val dataSet = LineDataSet(data, "data")

        // With circles off only the line and its fill are drawn; point values are read through the
        // marker.
        dataSet.setDrawCircleHole(false)
        dataSet.setDrawCircles(false)

        dataSet.setHighlightEnabled(true)
        dataSet.setDrawHighlightIndicators(true)

        dataSet.setLineWidth(1.0f)
        dataSet.setDrawFilled(true)
        // isSpeed picks the line colour and fill drawable, and further down it decides whether the
        // threshold limit line is added.
        if (isSpeed) {
            dataSet.setColor(Color.parseColor("#55ff59"))
            dataSet.setFillDrawable(
                    ContextCompat.getDrawable(
                            requireActivity(),
                            R.drawable.fade_red
                    )
            )
        } else {
            dataSet.setColor(Color.parseColor("#307fe2"))
            dataSet.setFillDrawable(
                    ContextCompat.getDrawable(
                            requireActivity(),
                            R.drawable.fade_blue
                    )
            )
        }

        val dataSets = ArrayList<ILineDataSet>()
        dataSets.add(dataSet)

        val lineData = LineData(dataSets)
        // Values are not printed beside points, which leaves the marker as the only way to read an
        // exact value.
        lineData.setDrawValues(false)
        lineChart.setData(lineData)
        lineChart.setTouchEnabled(true)


        val xAxis: XAxis = lineChart.getXAxis()

        // A granularity of 1 keeps x steps on whole indexes, so each step maps to exactly one
        // entry of xAxisLabels rather than a fractional position.
        xAxis.setGranularity(1f)
        xAxis.setGranularityEnabled(true)

        xAxis.setValueFormatter(IndexAxisValueFormatter(xAxisLabels))


        // Replaces the chart's default x-axis renderer; it takes the left-axis transformer, so it
        // uses the same value-to-pixel mapping as the plotted data.
        val xAxisRenderer = CustomXAxisRenderer(
                lineChart.getViewPortHandler(),
                lineChart.getXAxis(),
                lineChart.getTransformer(YAxis.AxisDependency.LEFT)
        )
        lineChart.setXAxisRenderer(xAxisRenderer)
        val scaleX = lineChart.getViewPortHandler().scaleX


        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        xAxis.setTextSize(8f)
        xAxis.setDrawGridLines(false)

        lineChart.setPinchZoom(false)
        stickyLabel.setTextSize(8f)
        val viewTreeObserver = chartLayout.getViewTreeObserver()
        // Place the sticky label just below the chart once its size is known
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            // Removing the listener first makes it run once per drawLineChart call, so repeated
            // draws don't pile up listeners. Worked case: y 0, measured height 600, density 2 and
            // yOffset 5 give 600 - 10 - 17.6 - 10 = 562.4 px; x is the chart's x plus density
            // times xOffset.
            override fun onGlobalLayout() {
                chartLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                val xOffset: Float = xAxis.getXOffset()
                val yOffset: Float = xAxis.getYOffset()
                val density: Float = Resources.getSystem().getDisplayMetrics().density
                val y: Float = lineChart.getY()
                val textYShift: Float =
                        y + lineChart.getMeasuredHeight() - density * yOffset - 8f * 2.2f - 10f
                val textXShift: Float = lineChart.getX() + density * xOffset
                stickyLabel.setTranslationY(textYShift)
                stickyLabel.setTranslationX(textXShift)
            }
        })

        // setCustom fixes the legend to the two entries built here, whatever data set was passed
        // in.
        val legend: Legend = lineChart.getLegend()
        legend.setFormSize(10f)
        legend.setForm(Legend.LegendForm.CIRCLE)
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT)
        legend.setTextSize(12f)
        legend.setTextColor(Color.BLACK)
        legend.setXEntrySpace(5f)
        legend.setYEntrySpace(5f)

        val speedEntry = LegendEntry()
        speedEntry.label = "Speed"
        speedEntry.formColor = (Color.parseColor("#55ff59"))

        val thresholdEntry = LegendEntry()
        thresholdEntry.label = "Threshold Speed"
        thresholdEntry.formColor = (resources.getColor(R.color.battery_drain_alert))

        legend.setCustom(arrayOf(speedEntry, thresholdEntry))

        // Only the speed chart gets a threshold line. An empty speedValue is replaced by the
        // constant and written back, so later draws reuse it. The text must parse as a number,
        // since String.toFloat throws otherwise.
        if (isSpeed) {

            val speedLine: LimitLine
            if (speedValue.isEmpty()) {
                speedValue = AppConstants.SPEED_LIMIT_MAX.toString()
            }
            speedLine = LimitLine(speedValue.toFloat(), "Threshold Speed")
            speedLine.setLineWidth(2f)
            speedLine.enableDashedLine(10f, 10f, 0f)
            speedLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP)
            speedLine.setTextSize(8f)
            val leftAxis: AxisBase = lineChart.getAxisLeft()
            // The left axis is pinned to 0–180 instead of being fitted to the data.
            leftAxis.setAxisMaxValue(180f)
            leftAxis.setAxisMinValue(0f)
            // Clearing earlier limit lines first keeps a redraw from stacking a second threshold
            // line.
            leftAxis.removeAllLimitLines()
            leftAxis.addLimitLine(speedLine)
            leftAxis.setDrawLimitLinesBehindData(true)
        }


        stickyLabel.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
        lineChart.getAxisLeft().setTextSize(8f)
        // Extra bottom and right margins give room below the plot and on the right for the
        // RIGHT_TOP limit label.
        lineChart.setExtraBottomOffset(20f)
        lineChart.setExtraRightOffset(35f)
        lineChart.getAxisRight().setEnabled(false)
        val description = Description()
        description.text = ""
        lineChart.setDescription(description)
        lineChart.getLegend().setEnabled(true)
        lineChart.getAxisLeft().setDrawGridLines(true)
        // Axis labels are turned off here, after the formatter and renderer were set, so labels
        // show only in the marker and sticky label.
        lineChart.getXAxis().setDrawLabels(false)
        lineChart.invalidate()


        // The marker gets the same label list and isSpeed flag, so it can show the label for the
        // highlighted index.
        val marker = MyMarker(requireActivity(), xAxisLabels, isSpeed)
        lineChart.setMarker(marker)
    }

    /**
     * Set once in init to the view creation time. onResume takes the to-date from it but works out
     * the from-date from the current time at each resume.
     */
    var myCalendar: Calendar? = null
    val myFormat = "yyyy-MM-dd'T'hh:mm:ss"
    /**
     * Pattern for the year-month-day strings that onResume extends with "T00:00:00" or
     * "T23:59:59".
     */
    val myDate = "yyyy-MM-dd"
    /**
     * Speed threshold as text, taken from the alert settings reply. It stays empty until that
     * reply arrives or drawLineChart fills in the fallback.
     */
    var speedValue = ""
    /**
     * Dial text with no decimals; the handlers pass values already rounded by Math.round, so 7.0
     * is shown as 7.
     */
    var custom: CircularProgressIndicator.ProgressTextAdapter =
            CircularProgressIndicator.ProgressTextAdapter {
                DecimalFormat("0").format(
                        it
                )
            }

    /**
     * Handles the speed series. The received list is reversed in place before indexing, so the
     * last element received becomes point 0.
     */
    @Subscribe
    fun getMessage(speedResponse: SpeedListResponse) {

        Log.e("--- ", " speedResponse size : " + speedResponse.speedResponse.size)


        val speedEntries = ArrayList<Entry>()
        if (speedResponse.speedResponse.size > 0) {
            speedResponse.speedResponse.reverse()
            Log.e("--- ", " chargingSocResponse : $speedResponse")
            val labels = ArrayList<String>()
            for (i in speedResponse.speedResponse.indices) {
                // ":00" is appended to each time before conversion, and the date and time parts
                // are joined by a newline into a two-line label.
                var date =
                        AppUtil.convertForLablesDate(speedResponse.speedResponse[i].time + ":00")
                date =
                        date + "\n" + AppUtil.convertForLablesTime(speedResponse.speedResponse[i].time + ":00")
                speedEntries.add(Entry(i.toFloat(), speedResponse.speedResponse[i].speed.toFloat()))
                labels.add(date)

            }

            val calendar = Calendar.getInstance(TimeZone.getDefault())

            calendar.add(Calendar.DAY_OF_YEAR, -7)


            val lineChart = mView!!.findViewById<View>(R.id.mHighSpeedVsAvgSpeed) as LineChart

            val chartLayout = mView!!.findViewById<View>(R.id.linSpeedChart) as LinearLayout
            val stickyLabel = mView!!.findViewById<View>(R.id.sticky_label_speed) as TextView
            drawLineChart(lineChart, chartLayout, stickyLabel, speedEntries, labels, true)
            mView!!.findViewById<LinearLayout>(R.id.linSpeedProgressLayout).visibility = View.GONE
            mView!!.findViewById<LinearLayout>(R.id.linSpeedChart).visibility = View.VISIBLE
        } else {
            Log.e("--- ", " get dummy data")

            mView!!.findViewById<LinearLayout>(R.id.linSpeedProgressLayout).visibility = View.GONE
            mView!!.findViewById<LinearLayout>(R.id.linSpeedChart).visibility = View.VISIBLE
            mView!!.findViewById<LineChart>(R.id.mHighSpeedVsAvgSpeed).clear()
            mView!!.findViewById<LineChart>(R.id.mHighSpeedVsAvgSpeed)
                .setNoDataText("No chart data available")
            mView!!.findViewById<LineChart>(R.id.mHighSpeedVsAvgSpeed).invalidate()
        }
    }


    /**
     * Resets all three dials to 0 on a 0–10 scale and writes a range label of seven days back,
     * then " -", then now, both formatted by AppUtil.
     */
    fun init(rootView: View) {
        rootView.circular_progress.setMaxProgress(10.0)
        rootView.circular_progress.setCurrentProgress(0.0)
        rootView.braking_circular_progress.setMaxProgress(10.0)
        rootView.braking_circular_progress.setCurrentProgress(0.0)
        rootView.acceleration_circular_progress.setMaxProgress(10.0)
        rootView.acceleration_circular_progress.setCurrentProgress(0.0)
        rootView.circular_progress.setProgressTextAdapter(custom)
        rootView.braking_circular_progress.setProgressTextAdapter(custom)
        rootView.acceleration_circular_progress.setProgressTextAdapter(custom)

        myCalendar = Calendar.getInstance()


        // A separate calendar moved back seven days supplies the start of the label, leaving
        // myCalendar at the current time.
        var calendar = Calendar.getInstance()
        calendar.setTime(Date())

        calendar.add(Calendar.DAY_OF_YEAR, -7)
        var mDateSelectionString = AppUtil.getCurrentDateInSpecificFormat(calendar, true)
        mDateSelectionString += " -" + AppUtil.getCurrentDateInSpecificFormat(
                myCalendar!!
        )
        rootView.tvDate.setText(mDateSelectionString)
    }

    companion object {
        /**
         * Holds the first fragment made by newInstance; onDestroy clears it only when it is that
         * same object.
         */
        var instance: WeekFragment? = null

        // A call while instance is empty keeps the created fragment until it is destroyed;
        // later calls get a fresh one
        fun newInstance(): WeekFragment {
            if (null == instance) {
                instance =
                        WeekFragment()
                return instance!!
            } else
                return WeekFragment()
        }
    }



    /**
     * The root view is stored in the field before init, so handlers that arrive later can find the
     * views through mView.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val mView = inflater.inflate(R.layout.fragment_week, container, false)
        this.mView = mView
        init(mView)

        return mView
    }


    /**
     * When online, refreshes every data block of the fragment. The connectivity banner is touched
     * only when it is visible online or hidden offline, so the call runs only when the banner
     * state needs to change.
     */
    override fun onResume() {
        super.onResume()

        if (AppUtil.isConnected()) {
            if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility ==
                    View.VISIBLE
            ) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(), R.drawable.internet, requireActivity().findViewById(R.id.connectivity_status),
                    requireActivity().findViewById(R.id.container), 600L)

            }


            // The query window runs from midnight seven days back to 23:59:59 on myCalendar's
            // date. That covers eight calendar dates, and both ends go through
            // AppUtil.convertISTtoUTC before being sent.
            val sdf_Original = SimpleDateFormat(myDate, Locale.US)
            val toDate = sdf_Original.format(myCalendar!!.time)

            var cal = Calendar.getInstance()
            cal.add(Calendar.DAY_OF_YEAR, -7)
            val sdf_query = SimpleDateFormat(myDate, Locale.US)
            var fromDate = sdf_query.format(cal.time)
            Log.e(
                    "---- ",
                    "Get Data for : Form Date : $fromDate" + "T00:00:00 , to Date : $toDate"
            )

            // The vehicle id must already be in shared preferences, because !! throws if getString
            // returns null.
            val vid = SPUtil.getString(requireActivity(), requireActivity().getString(R.string.spVid))!!

            // This spinner is hidden again by the details reply, a details error or a network
            // status event.
            requireView().pbWeekDriveData.visibility = View.VISIBLE

            DriverBehaviourService().callDriverBehaviourDetailsAPI(
                    requireActivity(), vid, AppUtil.convertISTtoUTC(fromDate + "T00:00:00"),
                    AppUtil.convertISTtoUTC(toDate + "T23:59:59")
            )

            AlertSettingsService().callGetAlertSettingsAPI(requireActivity())

            DriverBehaviourService().callDriverBehaviourVehicleStatisticsDataAPI(
                requireActivity(), vid, AppUtil.convertISTtoUTC(fromDate + "T00:00:00"),
                AppUtil.convertISTtoUTC(toDate + "T23:59:59")
            )

            // The speed request runs 500 ms after the others. isAdded is checked first because
            // requireActivity throws once the fragment is detached.
            Handler().postDelayed({
                mView!!.findViewById<LinearLayout>(R.id.linSpeedProgressLayout).visibility =
                        View.VISIBLE
                if (isAdded)
                    DriverBehaviourService().callDriverBehaviourVehicleSpeedDataAPI(
                            requireActivity(),
                            vid, AppUtil.convertISTtoUTC(fromDate + "T00:00:00"),
                            AppUtil.convertISTtoUTC(toDate + "T23:59:59")
                    )
            }, 500)


        } else {
            if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility ==
                    View.GONE
            ) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(), R.drawable.internet, requireActivity().findViewById(R.id.connectivity_status),
                    requireActivity().findViewById(R.id.container), 600L)

            }
        }
    }

    /**
     * Each rating is rounded with Math.round before it reaches its 0–10 dial, so 7.5 shows 8 and
     * 7.49 shows 7.
     */
    @Subscribe
    fun getMessage(drivingBehaviourDetails: DrivingBehaviourDetails) {

        requireView().pbWeekDriveData.visibility = View.GONE

        val overallRounded = Math.round(drivingBehaviourDetails.overallRating)
        mView!!.findViewById<CircularProgressIndicator>(R.id.circular_progress)
                .setCurrentProgress(overallRounded.toDouble())

        val brakingRounded = Math.round(drivingBehaviourDetails.brakingRating)
        mView!!.findViewById<CircularProgressIndicator>(R.id.braking_circular_progress)
                .setCurrentProgress(brakingRounded.toDouble())

        val accelerationRounded = Math.round(drivingBehaviourDetails.accelerationRating)
        mView!!.findViewById<CircularProgressIndicator>(R.id.acceleration_circular_progress)
                .setCurrentProgress(accelerationRounded.toDouble())
    }

    /**
     * Failures are matched by the call name carried in msg. Only the details call hides the main
     * spinner; the other two release the speed chart area.
     */
    @Subscribe
    fun getMessage(error: ErrorResponse) {

        if (error.msg.equals("callDriverBehaviourDetailsAPI"))
            requireView().pbWeekDriveData.visibility = View.GONE

        // A failed statistics or speed call also ends the speed-chart loading state, so the chart
        // area is shown rather than left spinning.
        if (error.msg.equals("callDriverBehaviourVehicleStatisticsDataAPI") ||
                error.msg.equals("callDriverBehaviourVehicleSpeedDataAPI")) {
            mView!!.findViewById<LinearLayout>(R.id.linSpeedProgressLayout).visibility = View.GONE
            mView!!.findViewById<LinearLayout>(R.id.linSpeedChart).visibility = View.VISIBLE
        }
    }

    /**
     * A connectivity change hides the main spinner and passes the new status on to the shared
     * banner helper.
     */
    @Subscribe
    fun getMessage(isNetworkAvailable: InternetConnectionStatus) {
        requireView().pbWeekDriveData.visibility = View.GONE
        Log.e("--- ", "Received response from Broadcast : $isNetworkAvailable")
        val isNetworkStatusAvailable = isNetworkAvailable.get()

        AppUtil.showinternetConnectionStatus(
            isNetworkStatusAvailable, R.drawable.internet, requireActivity().findViewById(R.id.connectivity_status),
            requireActivity().findViewById(R.id.container), 600L)

    }

    /**
     * Scans every alert setting without stopping early, so if several match SPEED_NOTIFICATION the
     * last one sets speedValue. An empty list leaves the previous value unchanged.
     */
    @Subscribe
    fun getMessage(getAlertSettingsResponse: GetAlertSettingsResponse) {
        Log.e(
                "---- ",
                " --- Response : " + getAlertSettingsResponse.alertSettingsResponseList.size
        )


        if (getAlertSettingsResponse.alertSettingsResponseList.size > 0) {
            for (i in getAlertSettingsResponse.alertSettingsResponseList.indices) {
                val alertSettingsResponse =
                        getAlertSettingsResponse.alertSettingsResponseList.get(i)
                if (alertSettingsResponse.alertName.equals(AppConstants.SPEED_NOTIFICATION)) {

                    speedValue =
                            alertSettingsResponse.parameters.speedThreshold

                }
            }
        }
    }

    @Subscribe
    fun getMessage(statisticsResponse: StatisticsResponse) {

        if (statisticsResponse.telemetry != null) {
            if (statisticsResponse.telemetry!!.maxSpeed.toDouble() == 0.0) {
                mView!!.findViewById<TextView>(R.id.tvNATopSpeed).visibility = View.VISIBLE
                mView!!.findViewById<TextView>(R.id.tvTopSpeed).visibility = View.GONE
            } else {
                mView!!.findViewById<TextView>(R.id.tvNATopSpeed).visibility = View.GONE
                mView!!.findViewById<TextView>(R.id.tvTopSpeed).visibility = View.VISIBLE
                mView!!.findViewById<TextView>(R.id.tvTopSpeed).text =
                        statisticsResponse.telemetry!!.maxSpeed + " km/h"
            }

            // A zero drive time, or an empty string from AppUtil.convertSeconds, both show the NA
            // view.
            if (statisticsResponse.telemetry!!.driveTime.toLong() == 0L) {
                mView!!.findViewById<TextView>(R.id.tvNADuration).visibility = View.VISIBLE
                mView!!.findViewById<TextView>(R.id.tvDuration).visibility = View.GONE
            } else {
                val duration = AppUtil.convertSeconds(statisticsResponse.telemetry!!.driveTime.toLong())
                if (duration.isEmpty()) {
                    mView!!.findViewById<TextView>(R.id.tvNADuration).visibility = View.VISIBLE
                    mView!!.findViewById<TextView>(R.id.tvDuration).visibility = View.GONE
                } else {
                    mView!!.findViewById<TextView>(R.id.tvNADuration).visibility = View.GONE
                    mView!!.findViewById<TextView>(R.id.tvDuration).visibility = View.VISIBLE
                    mView!!.findViewById<TextView>(R.id.tvDuration).text = duration
                }
            }

            // Odometer sentinel readings are counted as zero; the km values are used unless both meter readings are usable
            if (!(statisticsResponse.telemetry!!.startOdometerInMeters > 0.0 &&
                            statisticsResponse.telemetry!!.endOdometerInMeters > 0.0 &&
                            statisticsResponse.telemetry!!.startOdometerInMeters != 9.99999001E8 &&
                            statisticsResponse.telemetry!!.endOdometerInMeters != 9.99999001E8)
            ) {
                val startOdometer =
                        if (statisticsResponse.telemetry!!.startOdometer == 999999.0) 0.0 else statisticsResponse.telemetry!!.startOdometer
                val endOdometer =
                        if (statisticsResponse.telemetry!!.endOdometer == 999999.0) 0.0 else statisticsResponse.telemetry!!.endOdometer

                // A worked case: a start of 1200.0 and an end of 1350.5 show "150.5 km" through
                // Double.toString with no rounding. A zero difference or a 999999.0 start shows NA.
                val totalDistance = endOdometer - startOdometer

                if (totalDistance == 0.0 || statisticsResponse.telemetry!!.startOdometer == 999999.0) {
                    mView!!.findViewById<TextView>(R.id.tvNATotalDistance).visibility =
                            View.VISIBLE
                    mView!!.findViewById<TextView>(R.id.tvTotalDistance).visibility = View.GONE
                } else {
                    mView!!.findViewById<TextView>(R.id.tvNATotalDistance).visibility = View.GONE
                    mView!!.findViewById<TextView>(R.id.tvTotalDistance).visibility = View.VISIBLE
                    mView!!.findViewById<TextView>(R.id.tvTotalDistance).text =
                            totalDistance.toString() + " km"
                }
            } else {
                // In this branch both meter readings are positive. Their difference in meters goes
                // to AppUtil.distanceInKms, so 1350000.0 − 1200000.0 passes 150000.0, and the
                // result gets " km" appended.
                val startOdometer =
                        if (statisticsResponse.telemetry!!.startOdometerInMeters == 9.99999001E8) 0.0 else statisticsResponse.telemetry!!.startOdometerInMeters
                val endOdometer =
                        if (statisticsResponse.telemetry!!.endOdometerInMeters == 9.99999001E8) 0.0 else statisticsResponse.telemetry!!.endOdometerInMeters

                val totalDistance = endOdometer - startOdometer
                if (totalDistance == 0.0) {
                    mView!!.findViewById<TextView>(R.id.tvNATotalDistance).visibility =
                            View.VISIBLE
                    mView!!.findViewById<TextView>(R.id.tvTotalDistance).visibility = View.GONE
                } else {
                    mView!!.findViewById<TextView>(R.id.tvNATotalDistance).visibility = View.GONE
                    mView!!.findViewById<TextView>(R.id.tvTotalDistance).visibility = View.VISIBLE
                    mView!!.findViewById<TextView>(R.id.tvTotalDistance).text =
                            AppUtil.distanceInKms(totalDistance) + " km"
                }
            }

            // Average speed follows the same rule as top speed: zero shows NA, anything else is
            // shown as received with " km/h".
            if (statisticsResponse.telemetry!!.averageSpeed.toDouble() == 0.0) {
                mView!!.findViewById<TextView>(R.id.tvNAAvgSpeed).visibility = View.VISIBLE
                mView!!.findViewById<TextView>(R.id.tvAvgSpeed).visibility = View.GONE
            } else {
                mView!!.findViewById<TextView>(R.id.tvNAAvgSpeed).visibility = View.GONE
                mView!!.findViewById<TextView>(R.id.tvAvgSpeed).visibility = View.VISIBLE
                mView!!.findViewById<TextView>(R.id.tvAvgSpeed).text =
                        statisticsResponse.telemetry!!.averageSpeed + " km/h"
            }
        }

    }

    /**
     * The identity check means that destroying one of the fresh fragments from newInstance leaves
     * the kept instance in place.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (instance === this) instance = null
    }
}
