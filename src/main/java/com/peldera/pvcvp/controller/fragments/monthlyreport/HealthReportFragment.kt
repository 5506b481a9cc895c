/*
 * Shows a vehicle's health tables and a fuel chart for one month. onCreateView inflates the layout
 * and creates the empty table list. On every onResume, if connected, the fragment asks
 * VehicleService for vehicle health and DriverBehaviourService for the month's fuel cycle. Results
 * come back as EventBus events to the getMessage overloads marked @Subscribe. Health data is
 * rebuilt into a list of one-key maps for MonthlyHealthReportAdapter, and fuel readings are
 * plotted by drawLineChart on a CombinedChart. The companion object keeps year, month and one
 * stored fragment, which onDestroy clears.
 */
package com.peldera.pvcvp.controller.fragments.monthlyreport

import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LegendEntry
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.data.ScatterData
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.peldera.pvcvp.BusBaseFragment
import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.adapters.MonthlyHealthReportAdapter
import com.peldera.pvcvp.model.DiagnosticReport
import com.peldera.pvcvp.model.ErrorResponse
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.TyrePressureReport
import com.peldera.pvcvp.model.drivingbehaviour.FuelCycleResponse
import com.peldera.pvcvp.model.streaming.VehicleHealthResponse
import com.peldera.pvcvp.services.DriverBehaviourService
import com.peldera.pvcvp.services.VehicleService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.CustomXAxisRenderer
import com.peldera.pvcvp.utils.MyMarker
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import org.greenrobot.eventbus.Subscribe
import java.util.Locale

class HealthReportFragment : BusBaseFragment() {

    private val diagnostic_report_list: ArrayList<DiagnosticReport> = ArrayList()
    private lateinit var monthlyHealthReportAdapter: MonthlyHealthReportAdapter
    lateinit var mView: View

    var mClick: View.OnClickListener = View.OnClickListener {
        when (it.id) {

        }
    }
    /**
     * Stays null until init runs from onCreateView; until then every ?.add in diagnosticReport is
     * silently skipped. Each element is a map with one key, the table title, whose value is a list
     * of DiagnosticReport, a list of TyrePressureReport, or, for "Service Due", a String.
     */
    var diagnosisReportList: ArrayList<HashMap<String, Any>>? = null
    /**
     * Set by diagnosticReport; reading it before the first health event throws
     * UninitializedPropertyAccessException.
     */
    lateinit var vehicleHealthResponse: VehicleHealthResponse
    /**
     * Empties the list and rebuilds it in a fixed order: power steering, airbag, brake, power
     * train, tyre pressure, service due. The product line name, compared in lower case, decides
     * which tables appear. "harrier" gives 4 entries (no steering, no tyres). "safari" gives 5 (no
     * steering). "altroz" and "punch" give 5 (no tyres). Any other name gives all 6.
     */
    private fun diagnosticReport(vehicleHealthResponse: VehicleHealthResponse) {
        this.vehicleHealthResponse = vehicleHealthResponse
        diagnostic_report_list.clear()
        diagnosisReportList?.clear()
        val mVid: String = SPUtil.getString(requireContext(), getString(R.string.spVid))!!
        val mParentProductLine: String? = SPUtil.getString(
            requireContext(), getString(R.string.spVehicleParentProductLine)
        )
        // A null product line stops the method here with a NullPointerException at the !!, before
        // any table is added.
        if (mParentProductLine!!.lowercase() != "harrier" && mParentProductLine!!.lowercase() != "safari") {
            // ===========================FIRST TABLE===========================
            val map1 = HashMap<String, Any>()
            val model1: ArrayList<DiagnosticReport> = ArrayList()
            model1.add(
                DiagnosticReport(
                    "Electric power steering status",
                    "", vehicleHealthResponse.epasStateFlag
                )
            )
            map1["Electric power steering status"] = model1
            diagnosisReportList?.add(map1)
        }

        // ===========================SECOND TABLE===========================
        val map2 = HashMap<String, Any>()
        val model2: ArrayList<DiagnosticReport> = ArrayList()
        model2.add(
            DiagnosticReport(
                "Airbag status", "",
                vehicleHealthResponse.srsWarningLampFlag
            )
        )
        map2["Airbag status"] = model2
        diagnosisReportList?.add(map2)

        // ===========================THIRD TABLE===========================
        val map3 = HashMap<String, Any>()
        val model3: ArrayList<DiagnosticReport> = ArrayList()
        model3.add(
            DiagnosticReport(
                "Brake system status",
                "", vehicleHealthResponse.absStateFlag
            )
        )
        map3["Brake system status"] = model3
        diagnosisReportList?.add(map3)

        // ===========================FOURTH TABLE===========================
        val map4 = HashMap<String, Any>()
        val model4: ArrayList<DiagnosticReport> = ArrayList()
        model4.add(
            DiagnosticReport(
                "Power train status", "",
                vehicleHealthResponse.milLampOnFlag
            )
        )
        map4["Power train status"] = model4
        diagnosisReportList?.add(map4)


        // ===========================FIFTH TABLE===========================
        if (mParentProductLine!!.lowercase() != "harrier" && mParentProductLine!!.lowercase() != "altroz" &&
            mParentProductLine!!.lowercase() != "punch"
        ) {

            val map5 = HashMap<String, Any>()
            val list5: ArrayList<TyrePressureReport> = ArrayList()
            val TPMS_stateFL =
                vehicleHealthResponse.frontLeftWheelTyrePressureState
            val TPMS_stateFR =
                vehicleHealthResponse.frontRightWheelTyrePressureState
            val TPMS_stateRL =
                vehicleHealthResponse.rearLeftWheelTyrePressureState
            val TPMS_stateRR =
                vehicleHealthResponse.rearRightWheelTyrePressureState
            // Each pressure is turned into text by string concatenation, while its state is passed
            // through unchanged.
            list5.add(
                TyrePressureReport(      //Front LEFT
                    "Front left tyre",
                    "" + vehicleHealthResponse.frontLeftWheelTyrePressure,
                    TPMS_stateFL
                )
            )
            list5.add(
                TyrePressureReport(     //Front RIGHT
                    "Front right tyre",
                    "" + vehicleHealthResponse.frontRightWheelTyrePressure,
                    TPMS_stateFR
                )
            )
            list5.add(
                TyrePressureReport(   //Rear LEFT
                    "Rear left tyre",
                    "" + vehicleHealthResponse.rearLeftWheelTyrePressure,
                    TPMS_stateRL
                )
            )
            list5.add(
                TyrePressureReport(   //Rear RIGHT
                    "Rear right tyre",
                    "" + vehicleHealthResponse.rearRightWheelTyrePressure,
                    TPMS_stateRR
                )
            )

            Log.e("---- ", " tyrePressureList : " + list5.size)
            map5["Tyre pressure monitoring system status"] = list5
            diagnosisReportList?.add(map5)
        }

        // ===========================SIXTH TABLE===========================
        val map6 = HashMap<String, Any>()
        // Unlike the other entries, the value is a String, and days are shown only when positive.
        // For example, 1200 km with 30 days gives "1200 km | 30 days", and 1200 km with 0 days
        // gives "1200 km".
        map6["Service Due"] = if (vehicleHealthResponse.nextServiceDueDays > 0) "${vehicleHealthResponse.nextServiceDueKm} km | ${vehicleHealthResponse.nextServiceDueDays} days" else "${vehicleHealthResponse.nextServiceDueKm} km"
        diagnosisReportList?.add(map6)

        vehicleHealthResponse.nextServiceDueWarningFlag
    }

    /**
     * Handles the health event. It rebuilds the tables, then creates a new adapter over the same
     * list on every event. The adapter also receives the service-due warning flag. The click
     * listener only logs the map values at the clicked position.
     */
    @Subscribe
    fun getMessage(vehicleHealthResponse: VehicleHealthResponse) {
        AppUtil.dismissDialog()
        Log.e("====", "VehicleHealthResponse :$vehicleHealthResponse")
        mView.findViewById<LinearLayout>(R.id.linBatteryProgressLayout).visibility = View.GONE
        diagnosticReport(vehicleHealthResponse)
        Log.e("===", "diagnosisReportList : $diagnosisReportList")
        // The !! throws if the event arrives before onCreateView has run init.
        if (diagnosisReportList!!.size > 0) {
            mView.findViewById<TextView>(R.id.text_no_report).visibility = View.GONE
            mView.findViewById<RecyclerView>(R.id.rvHealthReportList).visibility = View.VISIBLE

            // A new layout manager is attached on every event, replacing the previous one.
            mView.findViewById<RecyclerView>(R.id.rvHealthReportList).layoutManager =
                LinearLayoutManager(
                    requireContext()
                )
            monthlyHealthReportAdapter = MonthlyHealthReportAdapter(diagnosisReportList!!,
                requireContext(),
                object : MonthlyHealthReportAdapter.CustomItemClickListener {
                    override fun onItemClick(v: View, position: Int) {
                        Log.e("====", "Clicked on " + position + " " + diagnosisReportList!![position].values)
                    }
                },
                vehicleHealthResponse.nextServiceDueWarningFlag
            )
            mView.findViewById<RecyclerView>(R.id.rvHealthReportList).adapter =
                monthlyHealthReportAdapter
        } else {
            mView.findViewById<TextView>(R.id.text_no_report).visibility = View.GONE
            mView.findViewById<RecyclerView>(R.id.rvHealthReportList).visibility = View.VISIBLE
        }
    }

    /**
     * mView is kept because the event handlers look up their views through it. init runs before
     * returning, so the table list exists before any event is handled.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_health_report, container, false)
        init()
        return mView
    }

    /**
     * Runs again on every resume, so both requests are sent again each time the fragment comes
     * back.
     */
    override fun onResume() {
        super.onResume()
        // The template turns a null preference into the text "null", so only a stored "false", in
        // any letter case, hides the fuel cycle layout.
        val mVersionCheck =
            "${SPUtil.getString(requireContext(), getString(R.string.spVersionCheck))}"
        if (mVersionCheck.uppercase(Locale.ROOT) == "FALSE") {
            requireView().findViewById<LinearLayout>(R.id.llFuelCycleLayout).visibility =
                View.GONE
        }

        if (AppUtil.isConnected()) {
            val mVid: String = SPUtil.getString(requireContext(), getString(R.string.spVid))!!
            VehicleService().callVehicleHealthAPI(requireActivity(), mVid)


            Log.e("===", "Health Fragment callGetFuelCycleAPI")


            // The month is this fragment's own, from the year and month in its arguments (which
            // the system keeps when it recreates the fragment), not the latest newInstance call's.
            val dateRange = AppUtil.getStartAndEndMonth(
                requireArguments().getString("year")!!.toInt(),
                AppUtil.getMonthIndex(requireArguments().getString("month")!!)
            )
            // The first day of the range gets time 00:00:01 and the last day 23:59:59, so the
            // query covers the whole month. Both are passed through AppUtil.convertISTtoUTC before
            // the request.
            val fromDate = AppUtil.convertISTtoUTC(dateRange[0] + "T" + "00:00:01")
            val toDate = AppUtil.convertISTtoUTC(dateRange[1] + "T" + "23:59:59")
            DriverBehaviourService().callGetFuelCycleAPI(
                requireActivity(),
                mVid, fromDate, toDate
            )
        }
    }


    /**
     * A no-connection event only closes the progress dialog; the screen keeps whatever it showed
     * before.
     */
    @Subscribe
    fun getMessage(noInternetConnection: InternetConnectionStatus) {
        AppUtil.dismissDialog()
    }

    /**
     * Closes the progress dialog for any error.
     */
    @Subscribe
    fun getMessage(error: ErrorResponse) {
        AppUtil.dismissDialog()
        if (error.msg == "Error") {

        }
    }

    /**
     * Turns fuel readings into chart points. reverse() reorders the event's own list in place
     * before the loop reads it.
     */
    @Subscribe
    fun getMessage(fuelCycle: FuelCycleResponse) {
        Log.e("--- ", "Health Fragment FuelCycleResponse size : " + fuelCycle.fuelCycleResponse.size)
        var list = ArrayList<Entry>()
        if (fuelCycle.fuelCycleResponse.size > 0) {

            fuelCycle.fuelCycleResponse.reverse()
            Log.e("--- ", "Health Fragment FuelCycleResponse : $fuelCycle")
            var listData = ArrayList<String>()
            for (i in 0 until fuelCycle.fuelCycleResponse.size) {
                // Readings exactly equal to 65.1 are left out, but the kept points keep their
                // index as x. For example, fuel values 40, 65.1, 38 give the points (0,40) and
                // (2,38) and two labels.
                if (fuelCycle.fuelCycleResponse[i].fuel != 65.1) {
                    list.add(
                        Entry(
                            i.toFloat(), fuelCycle.fuelCycleResponse[i].fuel.toFloat()
                        )
                    )
                    // Each label is the reading's date and time from AppUtil, on two lines.
                    listData.add(
                        AppUtil.convertForLablesDate(fuelCycle.fuelCycleResponse[i].time) + "\n" +
                                AppUtil.convertForLablesTime(fuelCycle.fuelCycleResponse[i].time)
                    )
                }
            }

            // isSpeed is false and the scatter data is empty, so drawLineChart uses the blue style
            // with the legend turned off.
            drawLineChart(
                mView.findViewById(R.id.mBatteryEfficiency),
                mView.findViewById(R.id.linChart),
                mView.findViewById(R.id.sticky_label),
                list, listData, false, ScatterData()
            )

            requireView().findViewById<LinearLayout>(R.id.linBatteryProgressLayout).visibility =
                View.GONE
            requireView().findViewById<LinearLayout>(R.id.linChart).visibility =
                View.VISIBLE
        } else {
            // An empty response clears the chart so that it shows its no-data text. If readings
            // arrive but every one is skipped, the chart is still drawn, with no points.
            Log.e("--- ", "Health Fragment get dummy data")
            requireView().findViewById<LinearLayout>(R.id.linBatteryProgressLayout).visibility =
                View.GONE


            requireView().findViewById<LinearLayout>(R.id.linChart).visibility =
                View.VISIBLE
            mView.findViewById<CombinedChart>(R.id.mBatteryEfficiency).clear()
            mView.findViewById<CombinedChart>(R.id.mBatteryEfficiency)
                .setNoDataText("No chart data available");
            mView.findViewById<CombinedChart>(R.id.mBatteryEfficiency).invalidate();

        }
    }

    /**
     * Creates a new list each time, so a new view starts with no tables until the next health
     * event.
     */
    fun init() {
        diagnosisReportList = ArrayList<HashMap<String, Any>>()
    }

    /**
     * Builds the chart from scratch. It combines one filled line set with the given scatter data,
     * sets a custom two-entry legend, fixes the left axis range, swaps in CustomXAxisRenderer,
     * places the sticky label after layout and attaches MyMarker with the labels. isSpeed chooses
     * the colours, the legend text and whether the legend shows.
     */
    fun drawLineChart(
        combinedChart: CombinedChart,
        chartLayout: LinearLayout,
        stickyLabel: TextView,
        data: ArrayList<Entry>,
        xAxisLabels: ArrayList<String>, isSpeed: Boolean, dataScatterData: ScatterData
    ) {


        val set1 = LineDataSet(data, "data")
        set1.setDrawCircleHole(false)
        set1.setDrawCircles(false)
        set1.lineWidth = 1f
        set1.setDrawFilled(true)
        set1.isHighlightEnabled = true
        set1.setDrawHighlightIndicators(true)

        // Speed charts use a green line with the red fade; other charts use a blue line with the
        // blue fade.
        if (isSpeed) {
            set1.color = Color.parseColor("#55ff59")
            set1.fillDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.fade_red)
        } else {
            set1.color=Color.parseColor("#307fe2")
            set1.fillDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.fade_blue)
        }
        val combinedData = CombinedData()
        val dataSets = LineData(set1)
        dataSets.setDrawValues(false)
        combinedData.setData(dataSets)
        // In both branches the legend is replaced by two custom entries, and the scatter data is
        // added alongside the line data. Only speed charts turn the legend on.
        if (!isSpeed) {
            val legend = combinedChart.legend
            legend.formSize = 10f
            legend.form = Legend.LegendForm.CIRCLE
            legend.position = Legend.LegendPosition.BELOW_CHART_LEFT
            legend.textSize = 12f
            legend.textColor = Color.BLACK
            legend.xEntrySpace = 5f
            legend.yEntrySpace = 5f

            val entry1 = LegendEntry()
            entry1.label = "Slow Fuel"
            entry1.formColor = resources.getColor(R.color.success_green)

            val entry2 = LegendEntry()
            entry2.label = "Fast Fuel"
            entry2.formColor = resources.getColor(R.color.battery_drain_alert)

            legend.setCustom(arrayOf(entry1, entry2))
            combinedChart.legend.isEnabled = false
            combinedData.setData(dataScatterData)
        } else {
            val legend = combinedChart.legend
            legend.formSize = 10f
            legend.form = Legend.LegendForm.CIRCLE
            legend.position = Legend.LegendPosition.BELOW_CHART_LEFT
            legend.textSize = 12f
            legend.textColor = Color.BLACK
            legend.xEntrySpace = 5f
            legend.yEntrySpace = 5f

            val entry1 = LegendEntry()
            entry1.label = "Speed"
            entry1.formColor = Color.parseColor("#55ff59")

            val entry2 = LegendEntry()
            entry2.label = "Threshold Speed"
            entry2.formColor = resources.getColor(R.color.battery_drain_alert)

            legend.setCustom(arrayOf(entry1, entry2))

            combinedData.setData(dataScatterData)

            combinedChart.legend.isEnabled = true
        }
        combinedChart.setData(combinedData)
        combinedChart.setTouchEnabled(true)


        val xAxis: XAxis = combinedChart.xAxis
        xAxis.granularity = 1f
        xAxis.isGranularityEnabled = true
        // IndexAxisValueFormatter maps an x value to the label at that index in xAxisLabels, and
        // granularity 1 keeps to one label per whole step.
        xAxis.valueFormatter = IndexAxisValueFormatter(xAxisLabels)


        // Replaces the default x-axis renderer with one built from the chart's viewport handler,
        // its x axis and the left-axis transformer.
        combinedChart.setXAxisRenderer(
            CustomXAxisRenderer(
                combinedChart.viewPortHandler, combinedChart.xAxis, combinedChart
                    .getTransformer(YAxis.AxisDependency.LEFT)
            )
        )

        combinedChart.viewPortHandler.scaleX
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.textSize = 8f
        xAxis.setDrawGridLines(false)

        combinedChart.setPinchZoom(false)


        val leftAxis: YAxis = combinedChart.axisLeft
        // The range is fixed at 0 to 100 whatever the data, so values outside it fall outside the
        // plotted area.
        leftAxis.axisMaximum = 100f
        leftAxis.axisMinimum = 0f


        stickyLabel.textSize = 8f
        // Place the sticky label just above the bottom edge of the chart once it has been laid out
        chartLayout.getViewTreeObserver()
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                // The listener removes itself first, so it runs once per layout after each
                // drawLineChart call. Offsets are scaled by the system display density. With chart
                // y 0, height 600, yOffset 5 and density 2, positionY = 600 − 10 − 17.6 − 10 =
                // 562.4, and with chart x 0, positionX = 0 + 5 × 2 = 10.
                override fun onGlobalLayout() {
                    chartLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                    val xOffset = xAxis.getXOffset() ?: 0f
                    val xAxisSize = 8f

                    val yOffset = xAxis.getYOffset() ?: 0f
                    val density = Resources.getSystem().getDisplayMetrics().density

                    val positionY =
                        combinedChart.getY() + combinedChart.getMeasuredHeight() - yOffset * density - xAxisSize * 2.2f - 10f
                    val positionX = combinedChart.getX() + xOffset * density
                    stickyLabel.setTranslationY(positionY)
                    stickyLabel.setTranslationX(positionX)
                }
            })
        stickyLabel.gravity = Gravity.TOP.or(Gravity.CENTER_HORIZONTAL)

        combinedChart.axisLeft.textSize = 8f




        // Extra space at the bottom and right of the chart, in addition to what the chart computes
        // itself.
        combinedChart.setExtraBottomOffset(20F)
        combinedChart.setExtraRightOffset(35F)

        combinedChart.axisRight.isEnabled = false

        val description = Description().also { it.text = "" }
        combinedChart.description = description // Hide the description

        combinedChart.axisLeft.setDrawGridLines(true)
        // The axis draws no x labels itself; the label list still reaches the marker below.
        combinedChart.xAxis.setDrawLabels(false)
        combinedChart.invalidate()
        // The marker receives the same labels and the isSpeed flag, and is shown when a point is
        // highlighted by touch.
        val myMarker = MyMarker(requireActivity(), xAxisLabels, isSpeed)
        combinedChart.marker = myMarker
    }

    /**
     * These values are shared by every HealthReportFragment, and each newInstance call overwrites
     * year, month and pageNo.
     */
    companion object {
        var year: String = ""
        var month: String = ""

        var pageNo: Int = 1
        var instance: HealthReportFragment? = null
        /**
         * Whichever fragment is returned, the companion year and month are overwritten with y and
         * m.
         */
        fun newInstance(y: String, m: String): HealthReportFragment {
            year = y
            month = m
            // onResume queries the month in the fragment's own arguments.
            pageNo = 1
            // A call while instance is empty stores its fragment there. Later calls return a new
            // fragment that is not stored, so instance keeps pointing at the stored one until it
            // is destroyed.
            return if (instance == null) {
                instance = HealthReportFragment()
                instance!!
            } else {
                Log.e("--- ", "y is : $year , m is : $month")
                HealthReportFragment()
            }
        }
    }

    /**
     * Clears the stored fragment only when this is that fragment, so destroying a fragment that
     * was never stored leaves the stored one in place. After clearing, the next newInstance call
     * stores its fragment again.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (instance === this) instance = null
    }
}
