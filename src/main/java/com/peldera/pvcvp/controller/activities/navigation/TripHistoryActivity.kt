/*
 * Shows a user's trip history for a chosen month and year, with tabs for planned and unplanned
 * trips. onCreate fills the month and year lists, then wires the year spinner; its first selection
 * picks the matching month list and, after a delay, wires the month spinner. The first month setup
 * selects the current month and, after a further delay, builds the tabs and shows the planned
 * fragment. After that, each month pick rebuilds the fragment for the open tab, and each tab
 * switch rebuilds it for the stored year and month. A connectivity banner is kept in step with
 * network state, and time on screen is recorded per visible period.
 */
package com.peldera.pvcvp.controller.activities.navigation

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner

import androidx.fragment.app.FragmentManager

import com.google.android.material.tabs.TabLayout
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.adapters.SimpleSpinnerAdapter
import com.peldera.pvcvp.controller.adapters.TripHistoryAdapter
import com.peldera.pvcvp.controller.fragments.PlannedTripHistoryFragment
import com.peldera.pvcvp.controller.fragments.UnPlannedTripHistoryFragment
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.utils.AppUtil

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.activity_trip_history.*

import org.greenrobot.eventbus.Subscribe

class TripHistoryActivity : BusBaseActivity() {
    lateinit var currentDate: Date
    /**
     * Set on the first month-spinner setup so the current-month preselection and tab building run
     * once per activity, even though each year pick installs a new month adapter.
     */
    var firstTimeOnly = false

    /**
     * Stays true once set, so after the first month selection every later one, including one
     * reported after a new adapter is installed, reloads the open tab's fragment.
     */
    private var mSpinnerMonthInitialized = false
    private var mSpinnerYearInitialized = false
    /**
     * Reassigned whenever a year is picked, so the month spinner's adapter must be rebuilt to show
     * the new entries.
     */
    var monthList: ArrayList<String>? = null
    var yearList: ArrayList<String>? = null
    var tripListAdapter: TripHistoryAdapter? = null
    /**
     * Together with strSelectedYear, this is passed to each trip fragment that is created, so it
     * must be set before a tab builds its fragment.
     */
    var strSelectedMonth = ""
    var strSelectedYear = ""
    val sdf = SimpleDateFormat("yyyy-MM-dd")
    val sdfMonth = SimpleDateFormat("MMMM")
    val sdfDay = SimpleDateFormat("dd")
    val sdfYear = SimpleDateFormat("yyyy")
    var firstTimeMonth = true
    var firstTimeYear = true
    /**
     * Filled only by the month listener's first pass, with the list entry whose text equals the
     * current month name in the default locale.
     */
    var currentMonth = ""
    var currentYear = ""


    /**
     * Both date fields open their spinner's dropdown only while connected; offline, a tap shows
     * the connectivity banner if it is hidden.
     */
    private val mClick = View.OnClickListener {
        when (it.id) {
            R.id.et_month -> {
                if (AppUtil.isConnected()) {
                    spinner_months.performClick()
                } else {
                    if (connectivity_status.visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                            connectivity_status,
                            container,
                            600L
                        )
                    }
                }
            }

            R.id.iv_back -> {
                finish()
            }

            R.id.et_year -> {
                if (AppUtil.isConnected()) {
                    spinner_years.performClick()
                } else {
                    if (connectivity_status.visibility == View.GONE) {
                        AppUtil.showinternetConnectionStatus(
                            AppUtil.isConnected(),
                            R.id.connectivity_status,
                            connectivity_status,
                            container,
                            600L
                        )
                    }
                }
            }
        }
    }

    /**
     * Installs a fresh adapter over monthList and a listener that stores the picked month; it is
     * called again after every year pick.
     */
    private fun setMonthSpinnerData(spinner_view: Spinner) {

        spinner_view.adapter = SimpleSpinnerAdapter(this, monthList!!)

        spinner_view.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?, view: View?, position: Int, id: Long
            ) {
                val strMonth = parent!!.getItemAtPosition(position).toString()
                // This runs until a list entry matches the current month name. For example, if the
                // device month is March and "March" is in the list, currentMonth becomes "March"
                // and the flag clears. With no match, the scan repeats on later selections.
                if (firstTimeMonth) {
                    for (i in 0 until monthList!!.size) {
                        if (parent.getItemAtPosition(i).toString() == sdfMonth.format(currentDate)) {
                            currentMonth = parent.getItemAtPosition(i).toString()
                            firstTimeMonth = false
                        }
                    }
                }
                strSelectedMonth = strMonth
                et_month.setText(strMonth)

                // The first selection only fills the field; later ones reload the open tab
                if (!mSpinnerMonthInitialized) {
                    mSpinnerMonthInitialized = true
                    return
                } else {
                    // Selecting a tab that is already selected makes TabLayout report a
                    // reselection, which is ignored here, so the fragment is rebuilt directly
                    // below.
                    var position = tab_layout!!.selectedTabPosition
                    var tabSelected = tab_layout!!.getTabAt(position)
                    tabSelected?.select()
                    val b = Bundle()
                    if (tabSelected != null && tabSelected.text != null) {
                        // Matches the literal label given to the first tab in setUpViewPager; both
                        // must change together or every month pick will load unplanned trips.
                        if (tabSelected.text!!.equals("PLANNED TRIPS")) {
                            val fragment = PlannedTripHistoryFragment.newInstance(
                                strSelectedYear,
                                strSelectedMonth
                            )
                            b.putString("year", strSelectedYear)
                            b.putString("month", strSelectedMonth)
                            AppUtil.replaceFragment(supportFragmentManager, fragment)
                            fragment.setArguments(b)

                        } else {
                            val fragment = UnPlannedTripHistoryFragment.newInstance(
                                strSelectedYear,
                                strSelectedMonth
                            )
                            b.putString("year", strSelectedYear)
                            b.putString("month", strSelectedMonth)
                            AppUtil.replaceFragment(supportFragmentManager, fragment)
                            fragment.setArguments(b)
                        }
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        if (!firstTimeOnly) {
            firstTimeOnly = true

            // Preselects the current month by text match; if none matches, the spinner keeps its
            // default first position.
            for (i in 0 until monthList!!.size) {
                if (monthList!![i] == sdfMonth.format(currentDate)) {
                    spinner_view.setSelection(i)
                    break
                }
            }

            // The tabs are built after a short delay, which lets the spinner report its selection,
            // and so set strSelectedMonth, before the first fragment is made from it.
            Handler().postDelayed({
                setUpViewPager()
            }, 100)
        }
    }

    private fun setUpViewPager() {
        // Adding the first tab to an empty TabLayout selects it before the listener below is
        // attached, so no callback fires and the planned fragment is shown explicitly here.
        tab_layout.removeAllTabs()
        tab_layout.addTab(tab_layout.newTab().setText("PLANNED TRIPS"))
        tab_layout.addTab(tab_layout.newTab().setText("UNPLANNED TRIPS"))
        val fragmentManager: FragmentManager = supportFragmentManager
        val b = Bundle()
        val fragment = PlannedTripHistoryFragment.newInstance(
            strSelectedYear,
            strSelectedMonth
        )
        AppUtil.replaceFragment(fragmentManager, fragment)
        fragment.setArguments(b)

        tab_layout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Routes by tab position, 0 for planned and 1 for unplanned, which follows the
                // order in which the tabs are added above.
                when (tab?.position) {
                    0 -> {
                        AnalyticsConstants.trackAnalyticsClickEvent("Trip_History_Screen", "trip_history_planned", "Trip")
                        val fragment = PlannedTripHistoryFragment.newInstance(
                            strSelectedYear,
                            strSelectedMonth
                        )
                        AppUtil.replaceFragment(supportFragmentManager, fragment)
                        fragment.setArguments(b)
                    }
                    1 -> {
                        AnalyticsConstants.trackAnalyticsClickEvent("Trip_History_Screen", "trip_history_unplanned", "Trip")
                        val fragment = UnPlannedTripHistoryFragment.newInstance(
                            strSelectedYear,
                            strSelectedMonth
                        )
                        AppUtil.replaceFragment(supportFragmentManager, fragment)
                        fragment.setArguments(b)
                    }

                }

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })
    }

    /**
     * The spinner reports its initial selection too, so this listener also makes the first
     * month-spinner setup.
     */
    private fun setYearSpinnerData(spinner_view: Spinner) {

        spinner_view.adapter = SimpleSpinnerAdapter(this, yearList!!)

        spinner_view.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?, view: View?, position: Int, id: Long
            ) {
                val strYear = parent!!.getItemAtPosition(position).toString()
                strSelectedYear = strYear
                // A year other than the device's current year gets the previous year's months; the
                // current year gets the last six months up to now. Both paths rebuild the month
                // spinner after 300 ms.
                if (strSelectedYear != sdfYear.format(currentDate)) {
                    monthList!!.clear()
                    monthList = AppUtil.getPreviousYearPastSixMonthData()
                    val handler = Handler()
                    handler.postDelayed({
                        setMonthSpinnerData(spinner_months)
                    }, 300)
                } else {
                    monthList!!.clear()
                    monthList = AppUtil.getLastSixMonthDataFromCurrentMonth()
                    val handler = Handler()
                    handler.postDelayed({
                        setMonthSpinnerData(spinner_months)
                    }, 300)
                }
                et_year.setText(strYear)
                if (!mSpinnerYearInitialized) {
                    mSpinnerYearInitialized = true
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        AppUtil.showinternetConnectionStatus(
            event.get(),
            R.id.connectivity_status,
            connectivity_status,
            container,
            600L
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trip_history)

        // The stored lists and currentDate must be set before the spinners' listeners run, because
        // they read all three; reading currentDate before this assignment throws.
        AppUtil.remoteCommandStatusWithProgress(this, connection_progressbar)

        firstTimeMonth = true
        firstTimeYear = true
        monthList = AppUtil.getLastSixMonthDataFromCurrentMonth()
        yearList = AppUtil.getYearListSixMonth()
        // Taken once at creation, so the current month and year stay fixed for the life of this
        // activity.
        currentDate = Calendar.getInstance().time



        et_month.setOnClickListener(mClick)
        et_year.setOnClickListener(mClick)
        iv_back.setOnClickListener(mClick)



        // Only the year spinner is wired here; the month spinner and the tabs follow from its
        // first selection through the delayed callbacks.
        setYearSpinnerData(spinner_years)

    }

    override fun onResume() {
        super.onResume()
        AppConstants.setStartTime(System.currentTimeMillis())
        // The banner helper is called only when the banner disagrees with the network: visible
        // while connected, or hidden while offline.
        if (AppUtil.isConnected()) {
            if (connectivity_status.visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    connectivity_status,
                    container,
                    600L
                )
            }
        } else {
            if (connectivity_status.visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status, connectivity_status, container, 600L
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // onResume also sets the start time, and it runs after this, so the value logged here is
        // replaced before the screen is shown.
        AppConstants.setStartTime(System.currentTimeMillis())
        Log.e("startTime", AppConstants.getStartTime().toString())
    }

    override fun onPause() {
        super.onPause()
        AppConstants.setEndTime(System.currentTimeMillis())
        // Uses the start time from onStart or onResume, so each visible period is counted separately.
        AppUtil.getTimeSpentOnScreen("Trip_History_Screen")
    }
}
