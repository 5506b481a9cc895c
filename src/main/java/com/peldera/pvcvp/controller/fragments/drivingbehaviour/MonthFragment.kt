/*
 * Shows a 30-day driving summary made of three rating dials, a statistics panel and a speed line
 * chart with a threshold line. onCreateView inflates the layout, and init sets the dials to a 0–10
 * scale and writes the date range label. Each onResume with a connection starts four service
 * requests. Their replies arrive as EventBus events, each routed by type to one getMessage
 * overload. mView and myCalendar are shared between these steps, and speedValue, filled from the
 * alert-settings reply, is read only when the speed chart is drawn, so a speed reply handled first
 * draws the default limit.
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

import org.greenrobot.eventbus.Subscribe

class MonthFragment : BusBaseFragment() {

    companion object {
        /**
         * Holds the fragment stored by newInstance; onDestroy clears it only when that same object
         * is destroyed.
         */
        var instance: MonthFragment? = null

        /**
         * A call while instance is empty stores its fragment there. Later calls return a new,
         * unstored fragment, so instance keeps pointing at the stored one until it is destroyed.
         */
        fun newInstance(): MonthFragment {
            if (instance == null) {
                val month = MonthFragment()
                instance = month

                return month
            }
            return MonthFragment()
        }
    }

    /**
     * Root view kept so the bus handlers and the delayed runnable can reach child views; they
     * dereference it with !!, so they assume onCreateView has already run.
     */
    var mView: View? = null
    /**
     * Set to the current time in init; onResume formats its day as the end of the request range,
     * so init must run before onResume.
     */
    var myCalendar: Calendar? = null
    val myFormat = "yyyy-MM-dd'T'hh:mm:ss"
    /**
     * Day-only pattern used in onResume; the time of day is appended as literal text afterwards.
     */
    val myDate = "yyyy-MM-dd"
    /**
     * Empty until an alert-settings reply supplies a speed threshold; drawLineChart swaps an empty
     * value for the default limit and then calls toFloat, so the text must parse as a number.
     */
    var speedValue = ""

    /**
     * Dial text uses DecimalFormat "0", so no decimals are shown; the ratings are already rounded
     * before they reach the dials.
     */
    var custom = CircularProgressIndicator.ProgressTextAdapter { value -> DecimalFormat("0").format(value) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_month, container, false)
        mView = view

        init(view)

        return view
    }

    fun init(view: View) {
        // All three dials share a 0–10 scale and start empty until the details reply fills them.
        view.findViewById<CircularProgressIndicator>(R.id.circular_progress).maxProgress = 10.0
        view.findViewById<CircularProgressIndicator>(R.id.circular_progress).currentProgress = 0.0

        view.findViewById<CircularProgressIndicator>(R.id.braking_circular_progress).maxProgress = 10.0
        view.findViewById<CircularProgressIndicator>(R.id.braking_circular_progress).currentProgress = 0.0

        view.findViewById<CircularProgressIndicator>(R.id.acceleration_circular_progress).maxProgress = 10.0
        view.findViewById<CircularProgressIndicator>(R.id.acceleration_circular_progress).currentProgress = 0.0

        view.findViewById<CircularProgressIndicator>(R.id.circular_progress).progressTextAdapter = custom
        view.findViewById<CircularProgressIndicator>(R.id.braking_circular_progress).progressTextAdapter = custom
        view.findViewById<CircularProgressIndicator>(R.id.acceleration_circular_progress).progressTextAdapter = custom

        myCalendar = Calendar.getInstance()

        // Start of the label range is today minus 30 days, so with today as the end the label
        // covers 31 calendar days; on day 31 of a 31-day month the start is day 1.
        var startDate = Calendar.getInstance()
        startDate.setTime(Date())
        startDate.add(Calendar.DAY_OF_YEAR, -30)
        val firstDate = AppUtil.getCurrentDateInSpecificFormat(startDate, true)
        var secondDate = AppUtil.getCurrentDateInSpecificFormat(myCalendar!!)

        // The label reads "first - second", with both parts formatted by AppUtil.
        val finalDate = "$firstDate - $secondDate"
        view.findViewById<TextView>(R.id.tvDate).text = finalDate
    }

    /**
     * Every resume re-issues all the requests, so returning to the fragment refreshes the whole
     * screen.
     */
    override fun onResume() {
        super.onResume()
        if (AppUtil.isConnected()) {
            // While connected, the banner is refreshed only when it is still visible, which
            // updates a banner left over from an earlier disconnect.
            if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {
                //Internet Connected
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(), R.id.connectivity_status, requireActivity().findViewById(R.id.connectivity_status), requireActivity().findViewById(R.id.container), 600)
            }

            // Both ends are day strings; appending T00:00:00 and T23:59:59 before convertISTtoUTC
            // makes the range whole local days, from the start of the first day to the last second
            // of the end day.
            val sdf = SimpleDateFormat(myDate, Locale.US)
            val toDate = sdf.format(myCalendar!!.getTime())

            val sdfFrom = SimpleDateFormat(myDate, Locale.US)
            val now = Calendar.getInstance()
            now.add(Calendar.DAY_OF_YEAR, -30)
            val fromDate = sdfFrom.format(now.getTime())
            Log.e("---- ", "Get Data for : Form Date : ${fromDate}T00:00:00 , to Date : $toDate")
            // The vehicle id comes from shared preferences, and !! throws if none is stored.
            val vid = SPUtil.getString(requireActivity(), requireActivity().getString(R.string.spVid))!!

            // This spinner is hidden by the details reply, by a details error, or by a
            // connectivity event.
            requireView().findViewById<ProgressBar>(R.id.pbMonthDriveData).visibility = View.VISIBLE
            DriverBehaviourService().callDriverBehaviourDetailsAPI(requireActivity(), vid, AppUtil.convertISTtoUTC("${fromDate}T00:00:00"), AppUtil.convertISTtoUTC("${toDate}T23:59:59"))

            // This reply fills speedValue, which the speed chart reads later.
            AlertSettingsService().callGetAlertSettingsAPI(requireActivity())

            DriverBehaviourService().callDriverBehaviourVehicleStatisticsDataAPI(requireActivity(), vid, AppUtil.convertISTtoUTC("${fromDate}T00:00:00"), AppUtil.convertISTtoUTC("${toDate}T23:59:59"))

            // Handler() uses the looper of the calling thread, which is the main thread here; the
            // speed request runs 500 ms later and is skipped if the fragment is no longer added by
            // then.
            Handler().postDelayed({
                mView!!.findViewById<LinearLayout>(R.id.linSpeedProgressLayout).visibility = View.VISIBLE
                if (isAdded) {
                    DriverBehaviourService().callDriverBehaviourVehicleSpeedDataAPI(requireActivity(), vid, AppUtil.convertISTtoUTC("${fromDate}T00:00:00"), AppUtil.convertISTtoUTC("${toDate}T23:59:59"))
                }
            }, 500)
        } else {
            //Internet Disconnected
            if (requireActivity().findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(), R.id.connectivity_status, requireActivity().findViewById(R.id.connectivity_status), requireActivity().findViewById(R.id.container), 600)
            }
        }
    }

    @Subscribe
    fun getMessage(drivingBehaviourResponse: DrivingBehaviourDetails) {
        // requireView throws if the view is gone, so this event must arrive while the view exists.
        requireView().findViewById<ProgressBar>(R.id.pbMonthDriveData).visibility = View.GONE

        // Math.round rounds half up, so 7.5 shows as 8 and 7.49 as 7 on the 0–10 dial.
        val overallRound = Math.round(drivingBehaviourResponse.overallRating).toDouble()
        mView!!.findViewById<CircularProgressIndicator>(R.id.circular_progress).currentProgress = overallRound

        val brakingRound = Math.round(drivingBehaviourResponse.brakingRating).toDouble()
        mView!!.findViewById<CircularProgressIndicator>(R.id.braking_circular_progress).currentProgress = brakingRound

        val accelerationRound = Math.round(drivingBehaviourResponse.accelerationRating).toDouble()
        mView!!.findViewById<CircularProgressIndicator>(R.id.acceleration_circular_progress).currentProgress = accelerationRound
    }

    @Subscribe
    fun getMessage(speedListResponse: SpeedListResponse) {
        Log.e("--- ", " speedResponse size : " + speedListResponse.speedResponse.size)

        var speedEntries = ArrayList<Entry>()

        if (speedListResponse.speedResponse.size > 0) {
            // Reverses the reply's list in place, so index 0 on the chart is the last element as
            // received.
            speedListResponse.speedResponse.reverse()

            Log.e("--- ", " chargingSocResponse : " + speedListResponse)

            val speedLabels: ArrayList<String> = ArrayList()
            // Entries and labels are built with the same index i; IndexAxisValueFormatter and the
            // marker both look labels up by an entry's x value. The ":00" appends seconds to each
            // time before it is converted into a date line and a time line separated by a newline.
            for (i in 0 until speedListResponse.speedResponse.size) {
                speedEntries.add(Entry(i.toFloat(), speedListResponse.speedResponse[i].speed.toFloat()))
                speedLabels.add("${AppUtil.convertForLablesDate(speedListResponse.speedResponse.get(i).time + ":00")}\n${AppUtil.convertForLablesTime(speedListResponse.speedResponse.get(i).time + ":00")}")
            }

            val currentDate: Calendar = Calendar.getInstance(TimeZone.getDefault())
            currentDate.add(Calendar.DAY_OF_YEAR, -7)

            val lineChart = mView!!.findViewById(R.id.mHighSpeedVsAvgSpeed) as LineChart
            val chartLayout = mView!!.findViewById(R.id.linSpeedChart) as LinearLayout
            val stickyLabel = mView!!.findViewById(R.id.sticky_label_speed) as TextView
            // isSpeed true selects the green line, the red fade fill and the threshold limit line.
            drawLineChart(lineChart, chartLayout, stickyLabel, speedEntries, speedLabels, true)

            // The spinner layout is swapped for the chart layout once the data is set.
            mView!!.findViewById<LinearLayout>(R.id.linSpeedProgressLayout).visibility = View.GONE
            mView!!.findViewById<LinearLayout>(R.id.linSpeedChart).visibility = View.VISIBLE
        } else {
            Log.e("--- ", " get dummy data")
            // An empty reply still replaces the spinner; clear removes any earlier data so the
            // chart shows the no-data text after invalidate.
            mView!!.findViewById<LinearLayout>(R.id.linSpeedProgressLayout).visibility = View.GONE
            mView!!.findViewById<LinearLayout>(R.id.linSpeedChart).visibility = View.VISIBLE

            mView!!.findViewById<LineChart>(R.id.mHighSpeedVsAvgSpeed).clear()
            mView!!.findViewById<LineChart>(R.id.mHighSpeedVsAvgSpeed).setNoDataText("No chart data available")
            mView!!.findViewById<LineChart>(R.id.mHighSpeedVsAvgSpeed).invalidate()
        }
    }

    /**
     * Builds a single filled dataset, maps x indexes to labels, positions stickyLabel once layout
     * is done, replaces the legend with two fixed entries, adds the threshold line for speed, and
     * finishes by setting a marker that receives the same labels.
     */
    fun drawLineChart(lineChart: LineChart, chartLayout: LinearLayout, stickyLabel: TextView, data: ArrayList<Entry>, xAxisLabels: ArrayList<String>, isSpeed: Boolean) {
        val set1: LineDataSet
        // create a dataset and give it a type
        set1 = LineDataSet(data, "data")
        set1.setDrawCircleHole(false)
        set1.setDrawCircles(false)
        set1.isHighlightEnabled = true
        set1.setDrawHighlightIndicators(true)
        set1.lineWidth = 1f
        set1.setDrawFilled(true)
        if (isSpeed) {
            set1.color = Color.parseColor("#55ff59")
            set1.fillDrawable = ContextCompat.getDrawable(requireActivity(), R.drawable.fade_red)
        } else {
            set1.color = Color.parseColor("#307fe2")
            set1.fillDrawable = ContextCompat.getDrawable(requireActivity(), R.drawable.fade_blue)
        }

        // create a data object with the data sets
        val lineData = LineData(set1)
        // Values are not printed at the points; they are reached through highlighting and the
        // marker.
        lineData.setDrawValues(false)

        // set data
        lineChart.data = lineData
        lineChart.setTouchEnabled(true)

        var xAxis = lineChart.xAxis
        // A step of 1 keeps every axis value on a whole index, so each one maps to exactly one
        // entry in xAxisLabels.
        xAxis.granularity = 1f // minimum axis-step (interval) is 1
        xAxis.isGranularityEnabled = true
        xAxis.valueFormatter = (IndexAxisValueFormatter(xAxisLabels))

        val viewPortHandler = lineChart.getViewPortHandler()
        val xAxis1 = lineChart.getXAxis()
        val trans = lineChart.getTransformer(YAxis.AxisDependency.LEFT)
        // The default x-axis renderer is replaced by CustomXAxisRenderer, built from the chart's
        // viewport handler, x axis and left-axis transformer.
        lineChart.setXAxisRenderer(CustomXAxisRenderer(viewPortHandler, xAxis1, trans))

        val posX = lineChart.getViewPortHandler().getScaleX()
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textSize = 8f
        xAxis.setDrawGridLines(false)

        lineChart.setPinchZoom(false)

        stickyLabel.setTextSize(8f)

        val vto: ViewTreeObserver = chartLayout.viewTreeObserver
        // The listener removes itself on its first call, so each drawLineChart call positions the
        // label once, after layout, when measuredHeight is known.
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                chartLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)

                val xOffsetDiff = xAxis.xOffset
                val yOffsetDiff = xAxis.yOffset

                val density = Resources.getSystem().displayMetrics.density

                // places the label just below the chart's x-axis, using the 8f label text size
                val positionY = (lineChart.y + lineChart.measuredHeight.toFloat()
                        - yOffsetDiff * density
                        - (8f * 2.2f)
                        - 10f)

                // Worked example: with density 2, lineChart.y 100, measuredHeight 600 and yOffset
                // 5, positionY is 100 + 600 − 10 − 17.6 − 10 = 662.4; with lineChart.x 0 and
                // xOffset 5, positionX is 10. These values are translations from the label's own
                // layout position.
                val positionX = (lineChart.x + xOffsetDiff * density)

                stickyLabel.translationX = positionX
                stickyLabel.translationY = positionY
            }
        })

        // get the legend (only possible after setting data)
        val legend: Legend = lineChart.getLegend()

        // modify the legend ...
        legend.formSize = 10f
        legend.form = Legend.LegendForm.CIRCLE
        legend.position = Legend.LegendPosition.BELOW_CHART_LEFT
        legend.textSize = 12f
        legend.textColor = Color.BLACK
        legend.xEntrySpace = 5f
        legend.yEntrySpace = 5f

// Add custom legend entries
        val legendEntries: ArrayList<LegendEntry> = ArrayList()

// First legend entry
        val speedEntry = LegendEntry()
        speedEntry.label = "Speed"
        speedEntry.formColor = Color.parseColor("#55ff59")
        legendEntries.add(speedEntry)

// Second legend entry
        val thresholdEntry = LegendEntry()
        thresholdEntry.label = "Threshold Speed"
        thresholdEntry.formColor = resources.getColor(R.color.battery_drain_alert)
        legendEntries.add(thresholdEntry)

// Set the legend entries to the custom ones
        legend.setCustom(legendEntries.toTypedArray())

        // Add reference line
        if (isSpeed) {
            // After this check speedValue is never empty; a later alert-settings reply can still
            // overwrite it before the next draw.
            if (speedValue.length == 0) {
                speedValue = AppConstants.SPEED_LIMIT_MAX.toString()
            }
            // A threshold of "80" places the dashed line at y = 80 on the left axis.
            val speedLine = LimitLine(speedValue.toFloat(), "Threshold Speed")
            speedLine.lineWidth = 2f
            speedLine.enableDashedLine(10f, 10f, 0f)
            speedLine.labelPosition = LimitLine.LimitLabelPosition.RIGHT_TOP
            speedLine.textSize = 8f

            val leftAxis: YAxis = lineChart.getAxisLeft()
            // The y range is fixed at 0–180, so speeds or a threshold above 180 fall outside the
            // visible area.
            leftAxis.axisMaxValue = 180f
            leftAxis.axisMinValue = 0f
            // Existing limit lines are removed first so that redrawing the chart does not stack
            // duplicate threshold lines.
            leftAxis.removeAllLimitLines()
            leftAxis.addLimitLine(speedLine)
            leftAxis.setDrawLimitLinesBehindData(true)
        }

        stickyLabel.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL

        lineChart.getAxisLeft().textSize = 8f
        // The extra bottom and right offsets leave room for the sticky label and the RIGHT_TOP
        // limit label.
        lineChart.setExtraBottomOffset(20f)
        lineChart.setExtraRightOffset(35f)

        lineChart.axisRight.isEnabled = false

        var description = Description()
        // An empty description text keeps the corner description blank.
        description.text = ""
        lineChart.description = description

        lineChart.legend.isEnabled = true
        lineChart.axisLeft.setDrawGridLines(true)

        // Axis labels are not drawn; the label strings still reach the chart through the marker.
        lineChart.getXAxis().setDrawLabels(false)
        lineChart.invalidate()

        //Set marker
        lineChart.marker = MyMarker(requireActivity(), xAxisLabels, isSpeed)
    }

    /**
     * msg names the request that failed; any other value is ignored here.
     */
    @Subscribe
    fun getMessage(responseError: ErrorResponse) {
        //Getting Error
        if (responseError.msg == "callDriverBehaviourDetailsAPI") {
            // A details error only hides the dial spinner; the dials keep their current values.
            requireView().findViewById<ProgressBar>(R.id.pbMonthDriveData).visibility = View.GONE
        }
        if (responseError.msg == "callDriverBehaviourVehicleStatisticsDataAPI" ||
                responseError.msg == "callDriverBehaviourVehicleSpeedDataAPI") {
            // A statistics- or speed-call error releases the speed chart's spinner.
            mView!!.findViewById<LinearLayout>(R.id.linSpeedProgressLayout).visibility = View.GONE
            mView!!.findViewById<LinearLayout>(R.id.linSpeedChart).visibility = View.VISIBLE
        }
    }

    @Subscribe
    fun getMessage(internetConnectionStatus: InternetConnectionStatus) {
        // Any connectivity event hides the dial spinner, whether the reported state is connected
        // or not.
        requireView().findViewById<ProgressBar>(R.id.pbMonthDriveData).visibility = View.GONE
        Log.e("--- ", "Received response from Broadcast : " + internetConnectionStatus)
        // The banner is updated with the status carried by the event, not with a fresh
        // AppUtil.isConnected check.
        AppUtil.showinternetConnectionStatus(internetConnectionStatus.get(), R.id.connectivity_status, requireActivity().findViewById(R.id.connectivity_status), requireActivity().findViewById(R.id.container), 600)
    }

    /**
     * Scans every alert setting; when more than one is SPEED_NOTIFICATION, the last one wins. An
     * empty list leaves speedValue as it was.
     */
    @Subscribe
    fun getMessage(prefresponse: GetAlertSettingsResponse) {
        Log.e("---- ", " --- Response : " + prefresponse.alertSettingsResponseList.size)
        if (prefresponse.alertSettingsResponseList.size > 0) {
            for (i in 0 until prefresponse.alertSettingsResponseList.size) {
                if (prefresponse.alertSettingsResponseList.get(i).alertName == AppConstants.SPEED_NOTIFICATION) {
                    // Only stored here; a chart that is already drawn keeps its old threshold line
                    // until drawLineChart runs again.
                    speedValue = prefresponse.alertSettingsResponseList.get(i).parameters.speedThreshold
                }
            }
        }
    }

    @Subscribe
    fun getMessage(statisticsResponse: StatisticsResponse) {
        // A reply without telemetry leaves every statistics field as it was.
        if (statisticsResponse.telemetry != null) {
            // A zero top speed shows the NA text in place of the value.
            if (statisticsResponse.telemetry!!.maxSpeed.toDouble() == 0.0) {
                mView!!.findViewById<TextView>(R.id.tvNATopSpeed).visibility = View.VISIBLE
                mView!!.findViewById<TextView>(R.id.tvTopSpeed).visibility = View.GONE
            } else {
                mView!!.findViewById<TextView>(R.id.tvNATopSpeed).visibility = View.GONE
                mView!!.findViewById<TextView>(R.id.tvTopSpeed).visibility = View.VISIBLE
                mView!!.findViewById<TextView>(R.id.tvTopSpeed).text = "${statisticsResponse.telemetry!!.maxSpeed} km/h"
            }

            //Set duration
            if (statisticsResponse.telemetry!!.driveTime.toLong() == 0L) {
                mView!!.findViewById<TextView>(R.id.tvNADuration).visibility = View.VISIBLE
                mView!!.findViewById<TextView>(R.id.tvDuration).visibility = View.GONE
            } else {
                val durationData = AppUtil.convertSeconds(statisticsResponse.telemetry!!.driveTime.toLong())
                if (durationData.isEmpty()) {
                    mView!!.findViewById<TextView>(R.id.tvNADuration).visibility = View.VISIBLE
                    mView!!.findViewById<TextView>(R.id.tvDuration).visibility = View.GONE
                } else {
                    mView!!.findViewById<TextView>(R.id.tvNADuration).visibility = View.GONE
                    mView!!.findViewById<TextView>(R.id.tvDuration).visibility = View.VISIBLE
                    mView!!.findViewById<TextView>(R.id.tvDuration).text = durationData
                }
            }

            //Set total distance
            if (statisticsResponse.telemetry!!.startOdometerInMeters > 0.0 && statisticsResponse.telemetry!!.endOdometerInMeters > 0.0 && statisticsResponse.telemetry!!.startOdometerInMeters != 999999001.0 && statisticsResponse.telemetry!!.endOdometerInMeters != 999999001.0) {
                val startOdometer = if (statisticsResponse.telemetry!!.startOdometerInMeters == 999999001.0) 0.0 else statisticsResponse.telemetry!!.startOdometerInMeters
                val endOdometer = if (statisticsResponse.telemetry!!.endOdometerInMeters == 999999001.0) 0.0 else statisticsResponse.telemetry!!.endOdometerInMeters

                // For example, start 1000000 and end 1250000 give 250000, which distanceInKms
                // formats before " km" is appended; a difference of exactly 0 shows NA.
                val totalDistance = endOdometer.minus(startOdometer)

                if (totalDistance == 0.0) {
                    mView!!.findViewById<TextView>(R.id.tvNATotalDistance).visibility = View.VISIBLE
                    mView!!.findViewById<TextView>(R.id.tvTotalDistance).visibility = View.GONE
                } else {
                    mView!!.findViewById<TextView>(R.id.tvNATotalDistance).visibility = View.GONE
                    mView!!.findViewById<TextView>(R.id.tvTotalDistance).visibility = View.VISIBLE
                    mView!!.findViewById<TextView>(R.id.tvTotalDistance).text = "${AppUtil.distanceInKms(totalDistance)} km"
                }
            } else {
                // In this branch, 999999.0 is treated as 0.0, and a start of 999999.0 shows NA. The
                // difference is printed as is with " km", without any conversion.
                val startOdometer = if (statisticsResponse.telemetry!!.startOdometer == 999999.0) 0.0 else statisticsResponse.telemetry!!.startOdometer
                val endOdometer = if (statisticsResponse.telemetry!!.endOdometer == 999999.0) 0.0 else statisticsResponse.telemetry!!.endOdometer

                val totalDistance = endOdometer.minus(startOdometer)

                if (totalDistance == 0.0 || statisticsResponse.telemetry!!.startOdometer == 999999.0) {
                    mView!!.findViewById<TextView>(R.id.tvNATotalDistance).visibility = View.VISIBLE
                    mView!!.findViewById<TextView>(R.id.tvTotalDistance).visibility = View.GONE
                } else {
                    mView!!.findViewById<TextView>(R.id.tvNATotalDistance).visibility = View.GONE
                    mView!!.findViewById<TextView>(R.id.tvTotalDistance).visibility = View.VISIBLE
                    mView!!.findViewById<TextView>(R.id.tvTotalDistance).text = "${totalDistance} km"
                }
            }

            // A zero average speed shows NA; any other value is printed as is with " km/h".
            if (statisticsResponse.telemetry!!.averageSpeed.toDouble() == 0.0) {
                mView!!.findViewById<TextView>(R.id.tvNAAvgSpeed).visibility = View.VISIBLE
                mView!!.findViewById<TextView>(R.id.tvAvgSpeed).visibility = View.GONE
            } else {
                mView!!.findViewById<TextView>(R.id.tvNAAvgSpeed).visibility = View.GONE
                mView!!.findViewById<TextView>(R.id.tvAvgSpeed).visibility = View.VISIBLE
                mView!!.findViewById<TextView>(R.id.tvAvgSpeed).text = "${statisticsResponse.telemetry!!.averageSpeed} km/h"
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check means that destroying an unstored fragment leaves the stored instance
        // in place.
        if (instance === this) instance = null
    }
}
