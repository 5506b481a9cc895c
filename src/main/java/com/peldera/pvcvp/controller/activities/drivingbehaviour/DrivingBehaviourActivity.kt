/*
 * Hosts the driving behaviour screen, with DAY, WEEK and MONTH tabs. Each tab swaps in its own
 * fragment through AppUtil.replaceFragment and logs an analytics click. Connectivity changes
 * arrive as InternetConnectionStatus events on the EventBus subscriber and drive a status banner
 * above the container. On resume the banner is checked against the current connection state.
 * AppConstants.startTime is stamped in onStart and onResume, and the time spent on the screen is
 * reported from onPause.
 */
package com.peldera.pvcvp.controller.activities.drivingbehaviour

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.google.android.material.tabs.TabLayout
import com.peldera.pvcvp.BusStartedActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.adapters.DrivingBehaviourPagerAdapter
import com.peldera.pvcvp.controller.fragments.drivingbehaviour.DayFragment
import com.peldera.pvcvp.controller.fragments.drivingbehaviour.MonthFragment
import com.peldera.pvcvp.controller.fragments.drivingbehaviour.WeekFragment
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.utils.AppUtil

import org.greenrobot.eventbus.Subscribe

class DrivingBehaviourActivity : BusStartedActivity() {

    var adapter: DrivingBehaviourPagerAdapter? = null

    private fun setUpViewPager() {
        // Clearing first keeps repeated calls from piling up duplicate tabs; the add order fixes
        // positions 0, 1 and 2, which the selection listener below relies on.
        findViewById<TabLayout>(R.id.driving_tab_layout).removeAllTabs()
        findViewById<TabLayout>(R.id.driving_tab_layout).addTab(
            findViewById<TabLayout>(R.id.driving_tab_layout).newTab().setText("DAY")
        )
        findViewById<TabLayout>(R.id.driving_tab_layout).addTab(
            findViewById<TabLayout>(R.id.driving_tab_layout).newTab().setText("WEEK")
        )
        findViewById<TabLayout>(R.id.driving_tab_layout).addTab(
            findViewById<TabLayout>(R.id.driving_tab_layout).newTab().setText("MONTH")
        )

        // The listener is attached only after the tabs exist, so auto-selecting the first tab
        // never reaches it; the Day content is therefore loaded here directly.
        AppUtil.replaceFragment(supportFragmentManager, DayFragment.newInstance())


        findViewById<TabLayout>(R.id.driving_tab_layout)?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Positions follow the add order above; a null tab or any other position does
                // nothing, and since onTabReselected is empty, tapping the current tab does not
                // rebuild its fragment.
                when (tab?.position) {
                    0 -> {
                        AnalyticsConstants.trackAnalyticsClickEvent("Driving_behaviour_Screen", "driving_behaviour_today", "Driving Behaviour")
                        AppUtil.replaceFragment(supportFragmentManager, DayFragment.newInstance())
                    }
                    1 -> {
                        AnalyticsConstants.trackAnalyticsClickEvent("Driving_behaviour_Screen", "driving_behaviour_last_seven_days", "Driving Behaviour")
                        AppUtil.replaceFragment(supportFragmentManager, WeekFragment.newInstance())
                    }
                    2 -> {
                        AnalyticsConstants.trackAnalyticsClickEvent("Driving_behaviour_Screen", "driving_behaviour_last_thirty_days", "Driving Behaviour")
                        AppUtil.replaceFragment(supportFragmentManager, MonthFragment.newInstance())
                    }
                }
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}

        })

    }

    /**
     * Passes the broadcast connection state, with the banner's id and view, the content container
     * and a value of 600, to AppUtil, which updates the banner.
     */
    @Subscribe
    fun getMessage(message: InternetConnectionStatus) {
        Log.e("--- ", "Received response from Broadcast : $message")
        AppUtil.showinternetConnectionStatus(
            message.get(),
            R.id.connectivity_status,
            findViewById(R.id.connectivity_status),
            findViewById(R.id.container),
            600L
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_driving_behaviour)
        setUpViewPager()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("Driving_behaviour_Screen", "driving_behaviour_back", "Driving Behaviour")
            this@DrivingBehaviourActivity.finish()
        }
        // Hands the progress bar view to AppUtil so it can reflect the remote command status on
        // this screen.
        AppUtil.remoteCommandStatusWithProgress(this@DrivingBehaviourActivity,
            findViewById(R.id.connection_progressbar)
        )
    }

    /**
     * Finishes directly rather than calling super, so back always closes this screen.
     */
    override fun onBackPressed() {
        this@DrivingBehaviourActivity.finish()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with startTime set in onStart or onResume, so the reported time covers the span
        // since the screen was last resumed.
        AppConstants.endTime = System.currentTimeMillis()
        AppUtil.getTimeSpentOnScreen("Driving_behaviour_Screen")

    }


    /**
     * Both onStart and onResume set startTime; onResume runs later, so its value is the one
     * onPause measures against.
     */
    override fun onResume() {
        super.onResume()
        AppConstants.startTime = System.currentTimeMillis()

        // AppUtil is only called when the banner disagrees with the link: connected with the
        // banner VISIBLE, or disconnected with it GONE. A banner in the INVISIBLE state is left
        // untouched in both branches.
        if (AppUtil.isConnected()) {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    findViewById(R.id.connectivity_status),
                    findViewById(R.id.container),
                    600L
                )
            }
        } else {
            if (findViewById<LinearLayout>(R.id.connectivity_status).visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(
                    AppUtil.isConnected(),
                    R.id.connectivity_status,
                    findViewById(R.id.connectivity_status),
                    findViewById(R.id.container),
                    600L
                )
            }
        }

    }




    override fun onStart() {
        super.onStart()
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime", AppConstants.startTime.toString())
    }


}
