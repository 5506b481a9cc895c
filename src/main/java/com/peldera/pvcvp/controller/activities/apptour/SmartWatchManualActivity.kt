/*
 * Shows the smart-watch manual as a seven-page carousel that scrolls by itself, with a dot
 * indicator and a toolbar back button that closes the screen. onCreate inflates the layout, then
 * setPager builds the page list and attaches the adapter, indicator and page listener, and
 * onCreate wires the back button afterwards. Each page pairs an image with a heading and a
 * description string resource.
 */
package com.peldera.pvcvp.controller.activities.apptour

import android.content.Context
import android.os.Bundle
import android.os.StrictMode
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.adapters.SmartWatchManualPagerAdapter
import com.peldera.pvcvp.model.ManualScreenModel
import com.peldera.pvcvp.views.AutoScrollViewPager
import com.peldera.pvcvp.views.CircleIndicator

class SmartWatchManualActivity : AppCompatActivity() {

    private var counter = 0
    /**
     * Page order follows insertion order; each entry holds an image, a heading and a description
     * resource id, in that order.
     */
    private val drawables = ArrayList<ManualScreenModel>()
    private lateinit var context: Context

    private fun setPager() {
        // Same main-thread StrictMode relaxation as the help screen; it remains after this
        // activity closes.
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())
        //add to array
        drawables.add(ManualScreenModel(R.drawable.manual_pv_1, R.string.page1headtext, R.string.page1description))
        drawables.add(ManualScreenModel(R.drawable.manual_pv_2, R.string.page2headtext, R.string.page2description))
        drawables.add(ManualScreenModel(R.drawable.manual_pv_3, R.string.page3headtext, R.string.page4description))
        drawables.add(ManualScreenModel(R.drawable.manual_pv_4, R.string.page3headtext, R.string.page5description))
        drawables.add(ManualScreenModel(R.drawable.manual_pv_5, R.string.page4headtext, R.string.page6description))
        drawables.add(ManualScreenModel(R.drawable.manual_pv_6, R.string.page4headtext, R.string.page7description))
        drawables.add(ManualScreenModel(R.drawable.manual_pv_7, R.string.page4headtext, R.string.page8description))

        //init pagerAdapter class and set layout for view pager
        val mCustomPagerAdapter = SmartWatchManualPagerAdapter(this, drawables)
        // The adapter is given the list after all seven entries are added, so no page is missing
        // when the pager first draws.
        findViewById<AutoScrollViewPager>(R.id.viewpager_manual_default).adapter = mCustomPagerAdapter

        //init indicator
        findViewById<CircleIndicator>(R.id.manual_indicator_default).setViewPager(findViewById<AutoScrollViewPager>(R.id.viewpager_manual_default))
        findViewById<AutoScrollViewPager>(R.id.viewpager_manual_default).startAutoScroll()
        findViewById<AutoScrollViewPager>(R.id.viewpager_manual_default).setInterval(4000)

        findViewById<AutoScrollViewPager>(R.id.viewpager_manual_default).setOnPageChangeListener(MyOnPageChangeListener())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_smart_watch_manual)
        setPager()
        // Set after setPager, which needs the content view already inflated for its findViewById
        // calls.
        findViewById<ImageView>(R.id.toolbar_iv_back).setOnClickListener { finish() }
    }

    inner class MyOnPageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        /**
         * Only counts selections; unlike the help screen, no views change here.
         */
        override fun onPageSelected(position: Int) {
            if (position == 7) {
                counter++
            }
        }
    }
}
