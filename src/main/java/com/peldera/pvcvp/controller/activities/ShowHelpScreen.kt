/*
 * Shows a five-page onboarding carousel of text and images that scrolls by itself, with a dot
 * indicator, and then sends the user on to LoginActivity. onCreate inflates the layout, stores
 * context and calls setViewPager, which builds the page list, wires up the pager and attaches the
 * two exit handlers. A page listener swaps the skip link for the start button once the last page
 * is shown. Lifecycle callbacks record start and end times in AppConstants and pause or restart
 * auto-scroll.
 */
package com.peldera.pvcvp.controller.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.StrictMode
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.activities.onboarding.LoginActivity
import com.peldera.pvcvp.controller.adapters.HelpPagerAdapter
import com.peldera.pvcvp.model.HelpScreenModel
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import com.peldera.pvcvp.views.AutoScrollViewPager
import com.peldera.pvcvp.views.CircleIndicator

class ShowHelpScreen : AppCompatActivity() {

    /**
     * Counts how many times the last page (index 4) has been selected; only whether it has reached
     * 1 matters.
     */
    private var counter = 0
    private val drawables = ArrayList<HelpScreenModel>()
    /**
     * Assigned in onCreate before setViewPager runs; the click handlers read it, so it must be set
     * before any button can be tapped.
     */
    private lateinit var context: Context

    private fun setViewPager() {
        // Turns off StrictMode checks for the calling main thread, and the policy stays in place
        // after this activity ends.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())
        window.setBackgroundDrawableResource(android.R.color.transparent)
        //add to array
        drawables.add(HelpScreenModel(getString(R.string.help_1_text), R.drawable.ic_helpscreen_5))
        drawables.add(HelpScreenModel(getString(R.string.help_2_text), R.drawable.ic_helpscreen_1))
        drawables.add(HelpScreenModel(getString(R.string.help_3_text), R.drawable.ic_helpscreen_2))
        drawables.add(HelpScreenModel(getString(R.string.help_4_text), R.drawable.ic_helpscreen_3))
        // List order is page order: index 4 here is the last page, which onPageSelected checks
        // for.
        drawables.add(HelpScreenModel(getString(R.string.help_5_text), R.drawable.ic_helpscreen_4))

        //init pagerAdapter class and set layout for view pager
        val mCustomPagerAdapter = HelpPagerAdapter(this, drawables)
        findViewById<AutoScrollViewPager>(R.id.viewpager_default).adapter = mCustomPagerAdapter

        //init indicator
        findViewById<CircleIndicator>(R.id.indicator_default).setViewPager(findViewById<AutoScrollViewPager>(R.id.viewpager_default))
        findViewById<AutoScrollViewPager>(R.id.viewpager_default).startAutoScroll()
        findViewById<AutoScrollViewPager>(R.id.viewpager_default).setInterval(4000)

        findViewById<AutoScrollViewPager>(R.id.viewpager_default).setOnPageChangeListener(MyOnPageChangeListener())
        //set onclick listener on skip button
        findViewById<TextView>(R.id.skip).setOnClickListener(View.OnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("User_OnBoarding_Screen", "user_onboarding_skip", "OnBoarding")
            SPUtil.setString(this@ShowHelpScreen, getString(R.string.spSHOWONBORADING), "true")
            startActivity(Intent(context, LoginActivity::class.java))
            // finish removes this screen from the back stack, so pressing back on the login screen
            // does not return here.
            finish()
        })

        findViewById<Button>(R.id.btnstart).setOnClickListener(View.OnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("User_OnBoarding_Screen", "user_onboarding_get_started", "OnBoarding")
            SPUtil.setString(this@ShowHelpScreen, getString(R.string.spSHOWONBORADING), "true")
            startActivity(Intent(context, LoginActivity::class.java))
            finish()
        })
    }

    inner class MyOnPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(position: Int) {
            // Example: paging through 0, 1, 2, 3 and 4 raises counter to 1 on reaching 4; later
            // visits to 4 keep raising it, which changes nothing.
            if (position == 4) {
                counter++
            }
            // Nothing resets these views, so once shown the start button stays visible even if the
            // user pages back.
            if (counter >= 1) {
                findViewById<TextView>(R.id.skip).visibility = View.GONE
                findViewById<Button>(R.id.btnstart).visibility = View.VISIBLE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_help_screen)
        context = this
        setViewPager()
    }

    override fun onPause() {
        super.onPause()
        // Auto-scroll stops while the screen is in the background and restarts in onResume.
        findViewById<AutoScrollViewPager>(R.id.viewpager_default).stopAutoScroll()
        // StartTime is set in onStart and onResume, so this endTime closes the span that began
        // there.
        AppConstants.endTime = System.currentTimeMillis()
        AppUtil.getTimeSpentOnScreen("Help_Desk_Screen")
    }

    override fun onResume() {
        super.onResume()
        AppConstants.startTime = System.currentTimeMillis()
        findViewById<AutoScrollViewPager>(R.id.viewpager_default).startAutoScroll()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Both branches return false, so this method never reports a key as handled.
        return if (keyCode == KeyEvent.KEYCODE_HOME) {
            false
        } else false
    }

    override fun onStart() {
        super.onStart()
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime", AppConstants.startTime.toString())
    }
}
