/*
 * Loads and shows the drive analytics for the days from endTime to startTime. onCreate sets both
 * to today and calls callAPIs, and the date picker's listener later changes them. callAPIs starts
 * two service requests at once, each with its own progress view. The results come back as
 * event-bus events, and each getMessage overload hides only the progress view of the request it
 * answers. The ratings fill three text views, and the speed list feeds a line chart with a sticky
 * label that shows its first and last time.
 */
package com.peldera.pvcvp.controller.activities.drivingbehaviour

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.util.Pair

import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.google.android.material.datepicker.MaterialDatePicker
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.drivingbehaviour.DrivingBehaviourDetails
import com.peldera.pvcvp.model.trip.SpeedListResponse
import com.peldera.pvcvp.services.DriverBehaviourService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.utils.showToast

import org.greenrobot.eventbus.Subscribe

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.jvm.internal.Ref

/**
 * Drive analytics over a date range the user picks (at most 31 days, none in the future; see
 * DriveAnalyticsDateRangeListener): the driving ratings and the speed chart of that range. It
 * opens on today. My Space opens it instead of DrivingBehaviourActivity when spVersionCheck is
 * "TRUE".
 */
class DriveAnalyticsActivity : BusBaseActivity() {

    /**
     * Pattern for the day strings kept in startTime and endTime; callAPIs appends "T00:00:00" or
     * "T23:59:59" to them, so the two must stay in step.
     */
    val myDate = "yyyy-MM-dd"

    // DriveAnalyticsDateRangeListener writes the later day into startTime and the earlier one into
    // endTime, so the range asked for runs from endTime to startTime.
    var startTime: String = ""
    var endTime: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drive_analytics)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvDateRange).setOnClickListener { showDateRangePicker() }

        // Formatted in the device's default time zone; Locale.US keeps the digits ASCII whatever
        // the device language. Setting both ends to the same day makes the first load cover today
        // only.
        val today = SimpleDateFormat(myDate, Locale.US).format(Date())
        startTime = today
        endTime = today
        callAPIs()
    }

    private fun showDateRangePicker() {
        // The picker goes to the listener inside an ObjectRef box, so the listener holds the same
        // picker instance whose positive button calls it.
        val pickerRef = Ref.ObjectRef<MaterialDatePicker<Pair<Long, Long>>>()
        pickerRef.element = MaterialDatePicker.Builder.dateRangePicker().build()
        val listener = DriveAnalyticsDateRangeListener(pickerRef, this)
        // MaterialDatePicker hands over the range as a Pair of start and end selections in UTC
        // milliseconds; it goes to the listener unchanged.
        pickerRef.element.addOnPositiveButtonClickListener { selection -> listener.invoke(selection) }
        pickerRef.element.show(supportFragmentManager, "DriveAnalyticsDateRange")
    }

    fun callAPIs() {
        // A single day shows as one date; otherwise the earlier day (endTime) comes first,
        // matching the order of the range.
        findViewById<TextView>(R.id.tvDateRange).text =
            if (endTime == startTime) startTime else "$endTime - $startTime"
        // The label is already updated, but offline nothing is requested, so the previous ratings
        // and chart stay on screen and no progress view is shown.
        if (!AppUtil.isConnected()) {
            showToast(this, "No internet connection")
            return
        }
        val vid = SPUtil.getString(this, getString(R.string.spVid))!!
        // The range runs from the first second of the earlier day to the last second of the later
        // one, so both days are whole; a one-day range sends T00:00:00 to T23:59:59 of that day.
        // Both ends go through AppUtil.convertISTtoUTC before being sent.
        val fromDate = AppUtil.convertISTtoUTC(endTime + "T00:00:00")
        val toDate = AppUtil.convertISTtoUTC(startTime + "T23:59:59")
        // Each view is hidden again only by its own success handler or by the error handler with
        // the matching msg.
        findViewById<ProgressBar>(R.id.pbDriveData).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.linSpeedProgressLayout).visibility = View.VISIBLE
        DriverBehaviourService().callDriverBehaviourDetailsAPI(this, vid, fromDate, toDate)
        DriverBehaviourService().callDriverBehaviourVehicleSpeedDataAPI(this, vid, fromDate, toDate)
    }

    /**
     * Math.round turns each rating into a whole number, e.g. 72.5 shows as 73 and 72.4 as 72.
     */
    @Subscribe
    fun getMessage(response: DrivingBehaviourDetails) {
        findViewById<ProgressBar>(R.id.pbDriveData).visibility = View.GONE
        findViewById<TextView>(R.id.tvOverallRating).text = Math.round(response.overallRating).toString()
        findViewById<TextView>(R.id.tvBrakingRating).text = Math.round(response.brakingRating).toString()
        findViewById<TextView>(R.id.tvAccelerationRating).text = Math.round(response.accelerationRating).toString()
    }

    @Subscribe
    fun getMessage(speedListResponse: SpeedListResponse) {
        findViewById<LinearLayout>(R.id.linSpeedProgressLayout).visibility = View.GONE
        val chart = findViewById<CombinedChart>(R.id.mHighSpeedVsAvgSpeed)
        // The early return matters: first() and last() further down throw on an empty list.
        if (speedListResponse.speedResponse.isEmpty()) {
            chart.clear()
            chart.setNoDataText("No chart data available")
            chart.invalidate()
            return
        }
        val values = ArrayList<Entry>()
        val xAxisLabels = ArrayList<String>()
        // Each sample becomes a point at x = its index and y = its speed, with its label at the
        // same index in xAxisLabels, so IndexAxisValueFormatter maps x back to the label; the
        // third sample sits at x = 2.
        for (i in speedListResponse.speedResponse.indices) {
            values.add(Entry(i.toFloat(), speedListResponse.speedResponse[i].speed.toFloat()))
            xAxisLabels.add(AppUtil.convertForLablesDate(speedListResponse.speedResponse[i].time))
        }
        val set = LineDataSet(values, "Speed")
        set.setDrawCircles(false)
        set.setDrawFilled(true)
        set.color = Color.parseColor("#55ff59")
        val lineData = LineData(set)
        lineData.setDrawValues(false)
        val combinedData = CombinedData()
        combinedData.setData(lineData)
        chart.data = combinedData
        chart.description.isEnabled = false
        chart.axisRight.isEnabled = false
        chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        chart.xAxis.valueFormatter = IndexAxisValueFormatter(xAxisLabels)
        // The axis labels are not drawn; the sticky label below the chart shows the range instead.
        chart.xAxis.setDrawLabels(false)
        chart.invalidate()

        // The first and last days go under the chart as one sticky label, placed once laid out.
        val stickyLabel = findViewById<TextView>(R.id.sticky_label_speed)
        stickyLabel.text = "${xAxisLabels.first()} - ${xAxisLabels.last()}"
        val layout = findViewById<LinearLayout>(R.id.linSpeedChart)
        layout.viewTreeObserver.addOnGlobalLayoutListener(
            DriveAnalyticsLineChartLayoutListener(layout, chart.xAxis, chart, stickyLabel.textSize, stickyLabel)
        )
    }

    @Subscribe
    fun getMessage(error: ErrorResponse) {
        // The msg is matched against the names of the two service calls to pick the progress view
        // to hide. Any other msg changes nothing, and no message is shown to the user.
        if (error.msg == "callDriverBehaviourDetailsAPI") {
            findViewById<ProgressBar>(R.id.pbDriveData).visibility = View.GONE
        }
        if (error.msg == "callDriverBehaviourVehicleSpeedDataAPI") {
            findViewById<LinearLayout>(R.id.linSpeedProgressLayout).visibility = View.GONE
        }
    }
}
