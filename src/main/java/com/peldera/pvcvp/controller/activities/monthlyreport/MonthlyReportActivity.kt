/*
 * Shows a monthly vehicle report in which the user picks a year and then a month, and each month
 * choice requests that month's statistics and refreshes the Health or My driving fragment. Setup
 * runs as a chain: onCreate builds the year spinner, and its selection posts a rebuild of the
 * month spinner after 300 ms. The first month-spinner build preselects the current month and posts
 * setUpTabLayout after 100 ms. Statistics come back through EventBus as a StatisticsResponse, and
 * getMessage fills each summary tile or shows its NA view instead. The chosen tab is kept under
 * the shared preference key MONTHLY_REPORT_TAB_SELECTED, and several exits reset it to "0".
 */
package com.peldera.pvcvp.controller.activities.monthlyreport

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.SpinnerAdapter
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.controller.adapters.SimpleSpinnerAdapter
import com.peldera.pvcvp.controller.fragments.monthlyreport.HealthReportFragment
import com.peldera.pvcvp.controller.fragments.monthlyreport.MyDrivingFragment
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.drivingbehaviour.StatisticsResponse
import com.peldera.pvcvp.services.DriverBehaviourService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.dialog.SingleCustomDialog
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.views.NDSpinner
import org.greenrobot.eventbus.Subscribe
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

class MonthlyReportActivity : BusBaseActivity() {
    /**
     * Set once in onCreate and never refreshed. Every "current year" and "current month"
     * comparison uses this instant, so a screen left open across a month boundary keeps comparing
     * against the old month.
     */
    lateinit var currentDate: Date
    /**
     * Starts false and flips on the first setMonthSpinnerData call. Later rebuilds of the month
     * spinner, which happen after each year change, skip the current-month preselection and the
     * tab setup.
     */
    var firstTimeOnly = false

    /**
     * Stays false until the first month selection has been handled. That first callback still
     * requests statistics but returns before touching fragments, because setUpTabLayout installs
     * the initial fragment itself.
     */
    private var mSpinnerMonthInitialized = false
    private var mSpinnerYearInitialized = false
    /**
     * Reassigned to a fresh list from AppUtil on each year selection; setMonthSpinnerData builds
     * its adapter from whatever list this holds when the posted rebuild runs.
     */
    var monthList: ArrayList<String>? = null
    var myCalendar: Calendar? = null
    var yearList: ArrayList<String>? = null
    /**
     * String form of the selected tab index, mirrored in the shared preference. setUpTabLayout
     * parses it with toInt, so it must hold "0" or "1" when that happens.
     */
    var tabPosition = "0"
    /**
     * Reread from shared preferences under the R.string.spVid key on every month selection; the !!
     * there throws if no value is stored.
     */
    var vid = ""
    val myDate = "yyyy-MM-dd"
    var startTime = ""
    var endTime = ""
    val sdf = SimpleDateFormat("yyyy-MM-dd")
    /**
     * Full English month name, matched against monthList, whose AppUtil lists are in English.
     */
    val sdfMonth = SimpleDateFormat("MMMM", Locale.ENGLISH)
    val sdfDay = SimpleDateFormat("dd")
    val sdfYear = SimpleDateFormat("yyyy")
    /**
     * While true, each month selection rescans the adapter for the full English name of
     * currentDate's month and records the match in currentMonth.
     */
    var firstTimeMonth = true
    var firstTimeYear = true
    var currentMonth = ""
    var currentYear = ""
    /**
     * Latest spinner choices. They are passed to both fragments and used to build the request
     * range. strSelectedYear goes through toInt in the month listener, so it must be set to a
     * numeric year first; the 300 ms posted rebuild makes the year listener run before any month
     * callback.
     */
    var strSelectedMonth = ""
    var strSelectedYear = ""
    /**
     * Prepares the lists, records currentDate and wires the click targets, then hands control to
     * the year spinner, which drives the rest of the setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_monthly_report)
        myCalendar = Calendar.getInstance()

        // The initial month list. An Android Spinner reports its first selection once it is laid
        // out, so the year listener normally replaces this list before the month spinner ever uses
        // it.
        monthList = AppUtil.getLastSixMonthDataFromCurrentMonth()

        yearList = AppUtil.getYearListSixMonth()
        val calendar = Calendar.getInstance()
        currentDate = calendar.time

        findViewById<EditText>(R.id.et_month).setOnClickListener(mClick)
        findViewById<EditText>(R.id.et_year).setOnClickListener(mClick)
        findViewById<AppCompatImageView>(R.id.ivDownloadReport).setOnClickListener(mClick)
        findViewById<ImageView>(R.id.toolbar_iv_back).setOnClickListener(mClick)
        findViewById<ImageView>(R.id.ivReportInfo).setOnClickListener(mClick)

        // The month spinner is never built directly here; only the year listener builds it, so
        // this call starts the whole selection chain.
        setYearSpinnerData(findViewById<NDSpinner>(R.id.spinner_years))

        Log.e("===", "strSelectedMonth :" + strSelectedMonth)
        Log.e("===", "strSelectedYear :" + strSelectedYear)

        val progressbar = findViewById<ProgressBar>(R.id.connection_progressbar)
        AppUtil.remoteCommandStatusWithProgress(this, progressbar)
    }

    /**
     * Refreshes the connectivity banner on every resume, because the connection state may have
     * changed while the activity was in the background.
     */
    override fun onResume() {
        super.onResume()
        val isConnected = AppUtil.isConnected()
        AppUtil.showinternetConnectionStatus(
            isConnected,
            findViewById<LinearLayout>(R.id.monthly_report_connectivity_status).id,
            findViewById<LinearLayout>(R.id.monthly_report_connectivity_status),
            findViewById<ConstraintLayout>(R.id.monthly_report_container),
            600L,
        )
    }

    /**
     * Binds yearList to the spinner. Each year selection picks the month source: a year that
     * differs from currentDate's year gets AppUtil.getPreviousYearPastSixMonthData, and the
     * current year gets the last six months ending at the current month.
     */
    private fun setYearSpinnerData(spinner_view: Spinner) {
        val adapter: SpinnerAdapter = SimpleSpinnerAdapter(this, yearList!!)
        spinner_view.adapter = adapter
        spinner_view.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterView: AdapterView<*>?,
                    view: View?,
                    i: Int,
                    l: Long,
                ) {
                    val selectedItem = adapterView!!.getItemAtPosition(i).toString()
                    strSelectedYear = selectedItem

                    // This is a plain string comparison between the spinner text and the
                    // four-digit year of currentDate, so a yearList entry in any other format
                    // always takes the previous-year branch.
                    if (strSelectedYear != sdfYear.format(currentDate)) {
                        monthList!!.clear()
                        monthList = AppUtil.getPreviousYearPastSixMonthData()
                        // Handler() with no argument binds to the calling thread's looper, which
                        // is the UI thread here. The delay rebuilds the month spinner after this
                        // callback returns, and the new adapter lets it report a selection again,
                        // which issues a new statistics request for the new year.
                        val handler = Handler()
                        handler.postDelayed(
                            {
                                setMonthSpinnerData(findViewById<NDSpinner>(R.id.spinner_months))
                            },
                            300,
                        )
                    } else {
                        monthList!!.clear()
                        monthList = AppUtil.getLastSixMonthDataFromCurrentMonth()
                        val handler = Handler()
                        handler.postDelayed(
                            {
                                setMonthSpinnerData(findViewById<NDSpinner>(R.id.spinner_months))
                            },
                            300,
                        )
                    }

                    // et_year is the visible field; tapping it opens this hidden spinner through
                    // mClick, so the field must mirror each selection.
                    findViewById<EditText>(R.id.et_year).setText(selectedItem)
                    if (!mSpinnerYearInitialized) {
                        mSpinnerYearInitialized = true
                        return
                    }
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {}
            }
    }

    /*
     * setting month spinner data
     */
    private fun setMonthSpinnerData(spinner_view: Spinner) {
        val adapter: SpinnerAdapter = SimpleSpinnerAdapter(this, monthList!!)
        spinner_view.adapter = adapter
        spinner_view.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    adapterView: AdapterView<*>?,
                    view: View?,
                    i: Int,
                    l: Long,
                ) {
                    val selectedItem = adapterView!!.getItemAtPosition(i).toString()

                    // Compares each adapter item with the English month name of currentDate. If no
                    // item matches, for example after a previous-year list was loaded, the flag
                    // stays true and the scan repeats on the next selection.
                    if (firstTimeMonth) {
                        for (j in monthList!!.indices) {
                            if (adapterView.getItemAtPosition(j).toString() ==
                                sdfMonth.format(
                                    currentDate,
                                )
                            ) {
                                currentMonth = adapterView.getItemAtPosition(j).toString()
                                firstTimeMonth = false
                            }
                        }
                    }

                    strSelectedMonth = selectedItem
                    findViewById<EditText>(R.id.et_month).setText(selectedItem)

                    Log.e("", "selected month $strSelectedMonth")

                    // The month name becomes an index, and together with the selected year it
                    // yields a two-element array of first and last day. The day strings are
                    // concatenated as text, so they must be date-only for the appended T00:00:01
                    // and T23:59:59 to form valid timestamps before AppUtil.convertISTtoUTC
                    // converts them.
                    val monthNumber =
                        AppUtil.getMonthIndex(
                            strSelectedMonth,
                        )
                    val startAndEndMonthArray =
                        AppUtil.getStartAndEndMonth(
                            strSelectedYear.toInt(),
                            monthNumber,
                        )

                    val startDate = startAndEndMonthArray[0]
                    val endDate = startAndEndMonthArray[1]

                    Log.e("====", "startDate : $startDate")
                    Log.e("====", "endDate : $endDate")

                    vid = SPUtil.getString(this@MonthlyReportActivity, getString(R.string.spVid))!!

                    // A request goes out on every month callback, including the initial one and
                    // the ones caused by year changes. The result comes back asynchronously as the
                    // StatisticsResponse handled by getMessage below.
                    val driverBehaviourService = DriverBehaviourService()
                    driverBehaviourService.callDriverBehaviourVehicleStatisticsDataAPI(
                        this@MonthlyReportActivity,
                        vid,
                        AppUtil.convertISTtoUTC(
                            "$startDate" + "T00:00:01",
                        ),
                        AppUtil.convertISTtoUTC(
                            "$endDate" + "T23:59:59",
                        ),
                    )
                    // The first selection stops here, so the initial fragment comes only from
                    // setUpTabLayout and is not built twice.
                    if (!mSpinnerMonthInitialized) {
                        mSpinnerMonthInitialized = true
                        return
                    } else {
                        // Selecting an already-selected TabLayout tab calls onTabReselected, not
                        // onTabSelected, so the tab listener will not swap the fragment. The when
                        // below replaces it explicitly with the new month and year. If no tab is
                        // selected, the position is -1 and no branch runs.
                        val tabPosition =
                            findViewById<TabLayout?>(R.id.tlReportTypeTabLayout)!!.selectedTabPosition
                        findViewById<TabLayout?>(
                            R.id.tlReportTypeTabLayout,
                        )!!.getTabAt(tabPosition)?.select()
                        val bundle = Bundle()

                        when (tabPosition) {
                            0 -> {
                                var fragment: Fragment? = null
                                fragment =
                                    HealthReportFragment.newInstance(strSelectedYear, strSelectedMonth)

                                AnalyticsConstants.trackAnalyticsClickEvent(
                                    "Monthly_health_report_screen",
                                    "tab_health",
                                    "Monthly Health Report"
                                )
                                // The bundle repeats the same year and month that newInstance
                                // receives, under the keys "year" and "month".
                                bundle.putString("year", strSelectedYear)
                                bundle.putString("month", strSelectedMonth)
                                AppUtil.replaceFragment(supportFragmentManager, fragment)
                                fragment.arguments = bundle
                            }
                            1 -> {
                                var fragment: Fragment? = null
                                fragment =
                                    MyDrivingFragment.newInstance(strSelectedYear, strSelectedMonth)
                                AnalyticsConstants.trackAnalyticsClickEvent(
                                    "Monthly_health_report_screen",
                                    "tab_my_driving",
                                    "Monthly Health Report"
                                )
                                bundle.putString("year", strSelectedYear)
                                bundle.putString("month", strSelectedMonth)
                                AppUtil.replaceFragment(supportFragmentManager, fragment)
                                fragment.arguments = bundle
                            }
                        }
                    }
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {}
            }

        // Runs once. It selects the adapter index whose text equals the current English month
        // name; with no match, the spinner keeps its default position. Tabs are then built 100 ms
        // later, after the preselection has been posted.
        if (!firstTimeOnly) {
            firstTimeOnly = true
            for (i in monthList!!.indices) {
                if (monthList!![i].equals(
                        sdfMonth.format(
                            currentDate,
                        ),
                    )
                ) {
                    spinner_view.setSelection(i)
                    break
                }
            }

            val handler = Handler()
            handler.postDelayed(
                {
                    setUpTabLayout()
                },
                100,
            )
            return
        }
    }

    /**
     * The connectivity event carries a boolean from event.get(), which drives the same banner
     * helper that onResume uses.
     */
    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        Log.e("===", "Connected to Internet : " + event.get())
        AppUtil.showinternetConnectionStatus(
            event.get(),
            findViewById<LinearLayout>(R.id.monthly_report_connectivity_status).id,
            findViewById<LinearLayout>(R.id.monthly_report_connectivity_status),
            findViewById<ConstraintLayout>(R.id.monthly_report_container),
            600L,
        )
    }

    /**
     * One listener shared by the five views registered in onCreate. The month and year fields open
     * their spinners only while connected; when offline they show the banner instead, so no new
     * month can be picked and no request is sent.
     */
    var mClick =
        View.OnClickListener { view ->
            when (view.id) {
                R.id.et_month -> {
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Monthly_health_report_screen",
                        "month_picker",
                        "Monthly Health Report"
                    )
                    if (AppUtil.isConnected()) {
                        findViewById<NDSpinner>(R.id.spinner_months).performClick()
                    } else {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            findViewById<LinearLayout>(R.id.monthly_report_connectivity_status).id,
                            findViewById<LinearLayout>(R.id.monthly_report_connectivity_status),
                            findViewById<ConstraintLayout>(R.id.monthly_report_container),
                            600L,
                        )
                    }
                }

                R.id.et_year -> {
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Monthly_health_report_screen",
                        "year_picker",
                        "Monthly Health Report"
                    )
                    if (AppUtil.isConnected()) {
                        findViewById<NDSpinner>(R.id.spinner_years).performClick()
                    } else {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            findViewById<LinearLayout>(R.id.monthly_report_connectivity_status).id,
                            findViewById<LinearLayout>(R.id.monthly_report_connectivity_status),
                            findViewById<ConstraintLayout>(R.id.monthly_report_container),
                            600L,
                        )
                    }
                }

                R.id.toolbar_iv_back -> {
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Monthly_health_report_screen",
                        "monthly_report_back",
                        "Monthly Health Report"
                    )
                    // Writing "0" here means the next setUpTabLayout run selects the Health tab.
                    SPUtil.setString(this, "MONTHLY_REPORT_TAB_SELECTED", "0")
                    finish()
                }

                R.id.ivReportInfo -> {
                    AnalyticsConstants.trackAnalyticsClickEvent(
                        "Monthly_health_report_screen",
                        "info_monthly_report",
                        "Monthly Health Report"
                    )
                    // The dialog's single button only dismisses it; nothing else depends on the
                    // dialog.
                    SingleCustomDialog(
                        this,
                        "Monthly Report",
                        "Monthly Report for vehicle  health, My driving",
                        "Okay",
                        { dialog: Dialog -> dialog.dismiss() },
                        false,
                    )
                }
            }
        }

    /**
     * Every pause overwrites the stored tab with "0", so a tab saved by onTabSelected lasts only
     * while the activity stays in the foreground.
     */
    override fun onPause() {
        super.onPause()
        SPUtil.setString(this, "MONTHLY_REPORT_TAB_SELECTED", "0")
    }

    override fun onBackPressed() {
        super.onBackPressed()
        SPUtil.setString(this, "MONTHLY_REPORT_TAB_SELECTED", "0")
    }

    /**
     * Rebuilds the two tabs, with Health at index 0 and My driving at index 1. It installs the
     * Health fragment at once, then attaches the listener, then selects the stored tab. The first
     * addTab auto-selects tab 0 before the listener exists. A stored "0" therefore only reselects
     * and keeps the Health fragment, while a stored "1" fires onTabSelected and swaps in My
     * driving.
     */
    fun setUpTabLayout() {
        findViewById<TabLayout>(R.id.tlReportTypeTabLayout).removeAllTabs()
        findViewById<TabLayout>(R.id.tlReportTypeTabLayout).addTab(
            findViewById<TabLayout>(
                R.id.tlReportTypeTabLayout,
            ).newTab().setText(resources.getString(R.string.health)),
        )
        findViewById<TabLayout>(R.id.tlReportTypeTabLayout).addTab(
            findViewById<TabLayout>(
                R.id.tlReportTypeTabLayout,
            ).newTab().setText(resources.getString(R.string.my_driving)),
        )
        val bundle = Bundle()

        tabPosition =
            SPUtil
                .getString(this, "MONTHLY_REPORT_TAB_SELECTED")
                .toString()

        // An empty stored value is written back as "0". The local tabPosition stays empty, but the
        // second read below then sees "0".
        if (tabPosition.isEmpty()) {
            SPUtil.setString(
                this,
                "MONTHLY_REPORT_TAB_SELECTED",
                "0",
            )
        }

        var fragment: Fragment? = null
        fragment = HealthReportFragment.newInstance(strSelectedYear, strSelectedMonth)
        bundle.putString("year", strSelectedYear)
        bundle.putString("month", strSelectedMonth)

        AppUtil.replaceFragment(supportFragmentManager, fragment)
        fragment.arguments = bundle

        // Every fragment this listener creates receives the same bundle instance, with "year" and
        // "month" overwritten from the current selections before each swap.
        findViewById<TabLayout>(R.id.tlReportTypeTabLayout).addOnTabSelectedListener(object :
                TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    val newTabPosition = tab!!.position
                    when (newTabPosition) {
                        0 -> {
                            var fragment: Fragment? = null
                            fragment =
                                HealthReportFragment.newInstance(strSelectedYear, strSelectedMonth)

                            AnalyticsConstants.trackAnalyticsClickEvent(
                                "Monthly_health_report_screen",
                                "tab_health",
                                "Monthly Health Report"
                            )
                            bundle.putString("year", strSelectedYear)
                            bundle.putString("month", strSelectedMonth)
                            AppUtil.replaceFragment(supportFragmentManager, fragment!!)
                            fragment!!.arguments = bundle
                            // Both the field and the preference are updated, so the month listener
                            // and a later setUpTabLayout see the tab the user chose.
                            tabPosition = "0"
                            SPUtil.setString(
                                this@MonthlyReportActivity,
                                "MONTHLY_REPORT_TAB_SELECTED",
                                tabPosition,
                            )
                        }

                        1 -> {
                            var fragment: Fragment? = null
                            fragment =
                            MyDrivingFragment.newInstance(strSelectedYear, strSelectedMonth)
                            AnalyticsConstants.trackAnalyticsClickEvent(
                                "Monthly_health_report_screen",
                                "tab_my_driving",
                                "Monthly Health Report"
                            )
                            bundle.putString("year", strSelectedYear)
                            bundle.putString("month", strSelectedMonth)
                            AppUtil.replaceFragment(supportFragmentManager, fragment!!)
                            fragment!!.arguments = bundle
                            tabPosition = "1"
                            SPUtil.setString(
                                this@MonthlyReportActivity,
                                "MONTHLY_REPORT_TAB_SELECTED",
                                tabPosition,
                            )
                        }
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })

        // Read again because the empty-value branch above may have just written "0" to the
        // preference.
        tabPosition =
            SPUtil
                .getString(this, "MONTHLY_REPORT_TAB_SELECTED")
                .toString()
        if (tabPosition.isEmpty()) {
            val tab =
                findViewById<TabLayout>(R.id.tlReportTypeTabLayout).getTabAt(0)
            tab!!.select()
        } else {
            // getTabAt returns null for an index outside 0..1, and the !! then throws; only "0" or
            // "1" can be stored here.
            val tab =
                findViewById<TabLayout>(R.id.tlReportTypeTabLayout).getTabAt(tabPosition.toInt())
            tab!!.select()
        }
    }

    /**
     * Closes the dialog through AppUtil and then fills each tile from telemetry. When telemetry is
     * null, every tile keeps its previous content. Each metric has a value view and an NA view,
     * and exactly one of each pair is made visible.
     */
    @Subscribe
    fun getMessage(event: StatisticsResponse) {
        AppUtil.dismissDialog()
        if (event.telemetry != null) {
            // A drive time of zero goes straight to NA. Any other value goes through
            // AppUtil.convertSeconds, and an empty result also shows NA.
            val driveTime: Long = event.telemetry!!.driveTime.toLong()
            if (driveTime == 0L) {
                findViewById<TextView>(R.id.tvNADriveTime).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvDriveTime).visibility =
                    View.GONE
            } else {
                val driveTime =
                    AppUtil.convertSeconds(event.telemetry!!.driveTime.toLong())
                if (driveTime.isEmpty()) {
                    findViewById<TextView>(R.id.tvNADriveTime).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvDriveTime).visibility =
                        View.GONE
                } else {
                    findViewById<TextView>(R.id.tvNADriveTime).visibility = View.GONE
                    findViewById<TextView>(R.id.tvDriveTime).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvDriveTime).text =
                        driveTime
                }
            }
            // 999999001 m and 999999 km odometer readings are treated as missing
            if (event.telemetry!!.startOdometerInMeters > 0 &&
                event.telemetry!!.endOdometerInMeters > 0 &&
                event.telemetry!!.startOdometerInMeters != 999999001.0 &&
                event.telemetry!!.endOdometerInMeters != 999999001.0
            ) {
                // Reaching this branch requires both meter readings to be positive and neither to
                // equal the sentinel, so both inner checks always take the reading itself. For
                // example, a start of 1000000.0 and an end of 1250000.0 give 250000.0 m.
                val totalDistanceInMeters =
                    (
                        if (event.telemetry!!.endOdometerInMeters == 999999001.0
                        ) {
                            0.0
                        } else {
                            event.telemetry!!.endOdometerInMeters
                        }
                    ) - (
                        if (event.telemetry!!.startOdometerInMeters == 999999001.0
                        ) {
                            0.0
                        } else {
                            event.telemetry!!.startOdometerInMeters
                        }
                    )

                // A reading that did not advance, or went backwards, shows NA instead of a zero or
                // negative distance.
                if (totalDistanceInMeters == 0.0 ||
                    totalDistanceInMeters < 0.0
                ) {
                    findViewById<TextView>(R.id.tvNATotalDistance).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvTotalDistance).visibility =
                        View.GONE
                } else {
                    val distanceInKms = AppUtil.distanceInKms(totalDistanceInMeters).toString()

                    // The kilometre value passes through a string and back to a double before
                    // "##.#" formatting. That format drops a trailing zero and keeps one decimal,
                    // so 12.34 shows as "12.3" and 12.0 as "12", using the default locale's
                    // separator.
                    var res = DecimalFormat("##.#").format(distanceInKms.toDouble())
                    findViewById<TextView>(R.id.tvNATotalDistance).visibility = View.GONE
                    findViewById<TextView>(R.id.tvTotalDistance).visibility =
                        View.VISIBLE

                    findViewById<TextView>(R.id.tvTotalDistance).text = "$res km"
                }
            } else {
                // Kilometre fallback. A sentinel reading counts as 0.0, so a sentinel end value
                // makes the difference negative, and NA is shown; a sentinel start value shows NA too.
                val totalDistance =
                    (
                        if (event.telemetry!!.endOdometer == 999999.0) {
                            0.0
                        } else {
                            event.telemetry!!.endOdometer
                        }
                    ) - (
                        if (event.telemetry!!.startOdometer == 999999.0) {
                            0.0
                        } else {
                            event.telemetry!!.startOdometer
                        }
                    )

                if (totalDistance == 0.0 ||
                    totalDistance < 0.0 ||
                    event.telemetry!!.startOdometer == 999999.0
                ) {
                    findViewById<TextView>(R.id.tvNATotalDistance).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvTotalDistance).visibility =
                        View.GONE
                } else {
                    // Here the kilometre readings are formatted directly with no unit conversion.
                    // For example, a start of 100.0 and an end of 145.26 give "45.3 km".
                    val res = DecimalFormat("##.#").format(totalDistance).toString()
                    findViewById<TextView>(R.id.tvNATotalDistance).visibility = View.GONE
                    findViewById<TextView>(R.id.tvTotalDistance).visibility =
                        View.VISIBLE

                    findViewById<TextView>(R.id.tvTotalDistance).text = "$res km"
                }
            }
            if (event.telemetry!!.averageSpeed.toDouble() == 0.0 ||
                event.telemetry!!.averageSpeed.toDouble() < 0.0
            ) {
                findViewById<TextView>(R.id.tvNAAvgSpeed).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvAvgSpeed).visibility =
                    View.GONE
            } else {
                findViewById<TextView>(R.id.tvNAAvgSpeed).visibility = View.GONE
                findViewById<TextView>(R.id.tvAvgSpeed).visibility =
                    View.VISIBLE
                val result =
                    DecimalFormat("##.#").format(event.telemetry!!.averageSpeed.toDouble())

                findViewById<TextView>(R.id.tvAvgSpeed).text = "$result km/h"
            }
            // Zero or a negative value shows NA. Values above 8 are formatted with one decimal, so
            // 12.46 shows as "12.5 Kmpl".
            if (event.telemetry!!.fuelEconomyInKmpl == 0.0 ||
                event.telemetry!!.fuelEconomyInKmpl < 0.0
            ) {
                findViewById<TextView>(R.id.tvNAFuelEco).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvFuelEco).visibility =
                    View.GONE
            } else {
                // values up to 8 Kmpl are shown as 8 Kmpl
                if (event.telemetry!!.fuelEconomyInKmpl <= 8.0) {
                    findViewById<TextView>(R.id.tvNAFuelEco).visibility = View.GONE
                    findViewById<TextView>(R.id.tvFuelEco).visibility =
                        View.VISIBLE

                    // A fixed 8.0 formatted with "##.#" prints as "8", so every value in the range
                    // above zero up to 8 reads "8 Kmpl".
                    findViewById<TextView>(R.id.tvFuelEco).text =
                        "${DecimalFormat("##.#").format(8.0)} Kmpl"
                } else {
                    findViewById<TextView>(R.id.tvNAFuelEco).visibility = View.GONE
                    findViewById<TextView>(R.id.tvFuelEco).visibility =
                        View.VISIBLE

                    findViewById<TextView>(R.id.tvFuelEco).text =
                        "${DecimalFormat("##.#").format(event.telemetry!!.fuelEconomyInKmpl).toString()} Kmpl"
                }
            }

            // Shown as a percentage with one decimal, so 3.27 becomes "3.3 %"; zero or a negative
            // value shows NA.
            if (event.telemetry!!.fuelLostToIdling.toDouble() == 0.0 ||
                event.telemetry!!.fuelLostToIdling.toDouble() < 0.0
            ) {
                findViewById<TextView>(R.id.tvNAFuelLostToIdling).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvFuelLostToIdling).visibility =
                    View.GONE
            } else {
                findViewById<TextView>(R.id.tvNAFuelLostToIdling).visibility = View.GONE
                findViewById<TextView>(R.id.tvFuelLostToIdling).visibility =
                    View.VISIBLE
                findViewById<TextView>(R.id.tvFuelLostToIdling).text =
                    "${DecimalFormat("##.#").format(event.telemetry!!.fuelLostToIdling.toDouble())} %"
            }

            // The same NA rule applies here, with the views toggled in the opposite order; the
            // visible result is the same as in the other tiles.
            if (event.telemetry!!.maxSpeed.toDouble() == 0.0 ||
                event.telemetry!!.maxSpeed.toDouble() < 0.0
            ) {
                findViewById<TextView>(R.id.tvMaxSpeed).visibility = View.GONE
                findViewById<TextView>(R.id.tvNAMaxSpeed).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tvMaxSpeed).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvNAMaxSpeed).visibility =
                    View.GONE

                val newFormat = DecimalFormat("##.#")
                val maxSpeedFormatted =
                    newFormat.format(event.telemetry!!.maxSpeed.toDouble()).toString()
                findViewById<TextView>(R.id.tvMaxSpeed).text = "$maxSpeedFormatted km/h"
            }

            // The count is shown through its own toString, without the one-decimal format used for
            // the other tiles.
            if (event.telemetry!!.vehicleStarts.toDouble() == 0.0 ||
                event.telemetry!!.vehicleStarts.toDouble() < 0.0
            ) {
                findViewById<TextView>(R.id.tvEngineStarts).visibility = View.GONE
                findViewById<TextView>(R.id.tvNAEngineStarts).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tvEngineStarts).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvNAEngineStarts).visibility =
                    View.GONE

                findViewById<TextView>(R.id.tvEngineStarts).text =
                    event.telemetry!!.vehicleStarts.toString()
            }

            // The same zero-or-negative NA rule applies, and the value is shown with one decimal
            // as km/day, so 37.04 reads "37 km/day".
            if (event.telemetry!!.averageDistance.toDouble() == 0.0 ||
                event.telemetry!!.averageDistance.toDouble() < 0.0
            ) {
                findViewById<TextView>(R.id.tvAvgDistance).visibility = View.GONE
                findViewById<TextView>(R.id.tvNAAvgDistance).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tvAvgDistance).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvNAAvgDistance).visibility =
                    View.GONE

                val newFormat = DecimalFormat("##.#")
                val averageDistanceFormatted =
                    newFormat.format(event.telemetry!!.averageDistance.toDouble()).toString()
                findViewById<TextView>(R.id.tvAvgDistance).text = "$averageDistanceFormatted km/day"
            }

            // The value is converted with toLong before the checks and before
            // AppUtil.convertSeconds. As with drive time, an empty converted string shows NA.
            if (event.telemetry!!.idleTime.toLong() == 0L ||
                event.telemetry!!.idleTime.toLong() < 0L
            ) {
                findViewById<TextView>(R.id.tvNAIdleTime).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvIdleTime).visibility =
                    View.GONE
            } else {
                val idleTime =
                    AppUtil.convertSeconds(event.telemetry!!.idleTime.toLong())

                if (idleTime.isEmpty()) {
                    findViewById<TextView>(R.id.tvNAIdleTime).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvIdleTime).visibility =
                        View.GONE
                } else {
                    findViewById<TextView>(R.id.tvNAIdleTime).visibility = View.GONE
                    findViewById<TextView>(R.id.tvIdleTime).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvIdleTime).text = idleTime
                }
            }
        }
    }
}
