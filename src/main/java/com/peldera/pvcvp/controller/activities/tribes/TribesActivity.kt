/*
 * Shows a two-tab tribes screen and swaps between MyTribesFragment and ExploreFragment as tabs are
 * chosen, saving the chosen index under the preference key TRIBE_TAB_SELECTED. onCreate builds the
 * tabs and wires the back button. onStart and onResume record a start time, and onPause records an
 * end time before reporting time spent. Event-bus handlers react to three events: all-tribes
 * results fill alltribeList, my-tribes results only close the dialog, and connectivity events
 * refresh the status banner.
 */
package com.peldera.pvcvp.controller.activities.tribes

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.fragments.tribefragment.ExploreFragment
import com.peldera.pvcvp.controller.fragments.tribefragment.MyTribesFragment
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.tribes.AllTribesResponse
import com.peldera.pvcvp.model.tribes.MyTribesResponse
import com.peldera.pvcvp.model.tribes.Tribe
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil
import kotlinx.android.synthetic.main.activity_tribes.*
import org.greenrobot.eventbus.Subscribe

class TribesActivity : BusBaseActivity() {

    var vid = ""
    /**
     * Stays empty until the end of setUpViewPager, which reads the saved index back into it.
     */
    var tabPosition = ""
    /**
     * Both lists must be assigned before use. onResume gives each a fresh empty list every time,
     * and nonempty all-tribes events later replace alltribeList.
     */
    lateinit var alltribeList: ArrayList<Tribe>
    lateinit var mytribeList: ArrayList<Tribe>
    var page: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tribes)
        iv_back.setOnClickListener {
            AnalyticsConstants.trackAnalyticsClickEvent("Tribe_Screen","tribes_back", "Tribe")
            finish()
        }
        setUpViewPager()
        val connection_progress_bar: ProgressBar = findViewById(R.id.connection_progressbar)
        AppUtil.remoteCommandStatusWithProgress(this, connection_progress_bar)
    }

    private fun setUpViewPager() {
        // Clearing first keeps a repeated call from stacking tabs. The two tabs added next put MY
        // TRIBES at index 0 and EXPLORE at 1, matching the when branches in the listener.
        tribes_tab_layout.removeAllTabs()

        tribes_tab_layout.addTab(tribes_tab_layout.newTab().setText("MY TRIBES"))
        tribes_tab_layout.addTab(tribes_tab_layout.newTab().setText("EXPLORE"))

        val bundle = Bundle()
        Log.e("==== ", "==== tabPosition 1111 : " + tabPosition)
        // tabPosition is only assigned at the end of this method, so on the call from onCreate it
        // is still empty and the stored index is reset to "0".
        if (tabPosition.isEmpty()) {
            SPUtil.setString(this,"TRIBE_TAB_SELECTED", "0")
        }

        // The first fragment is shown directly, before the listener exists, so the opening content
        // does not depend on a selection callback. The empty bundle is attached after the replace.
        val containerFragment: Fragment = MyTribesFragment()
        AppUtil.replaceFragment(supportFragmentManager,containerFragment)
        containerFragment.arguments = bundle

        page = 0
        tribes_tab_layout?.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
            }

            // Each branch creates a new fragment, replaces the current one and stores the tab
            // index as a string, which the read below parses back.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab!!.position) {
                    0 -> {
                        AnalyticsConstants.trackAnalyticsClickEvent("Tribe_Screen","my_tribes", "Tribe")
                        val containerFragment: Fragment = MyTribesFragment()
                        AppUtil.replaceFragment(supportFragmentManager,containerFragment)
                        SPUtil.setString(this@TribesActivity,"TRIBE_TAB_SELECTED",
                            tab.position.toString()
                        )
                    }
                    1 -> {
                        AnalyticsConstants.trackAnalyticsClickEvent("Tribe_Screen","explore_tribes", "Tribe")
                        val containerFragment: Fragment = ExploreFragment()
                        AppUtil.replaceFragment(supportFragmentManager,containerFragment)
                        SPUtil.setString(this@TribesActivity,"TRIBE_TAB_SELECTED",
                            tab.position.toString()
                        )
                    }
                }
            }
        })

        // toInt needs a numeric string and getTabAt must find a tab, so only "0" or "1" work here.
        // Selecting tab 0 matches the fragment already shown.
        tabPosition = SPUtil.getString(this,"TRIBE_TAB_SELECTED").toString()
        Log.e("==== ", "==== tabPosition 2222 : " + tabPosition)
        tribes_tab_layout.getTabAt(tabPosition.toInt())!!.select()
    }

    override fun onPause() {
        super.onPause()
        // Paired with the start time set in onStart or onResume; the end time must be set before
        // the time spent is reported.
        AppConstants.setEndTime(System.currentTimeMillis())
        AppUtil.getTimeSpentOnScreen("Tribe_Screen")
    }

    override fun onResume() {
        super.onResume()
        // onStart also sets a start time, but onResume runs after it, so this later value is the
        // one onPause pairs with.
        AppConstants.setStartTime(System.currentTimeMillis())
        alltribeList = arrayListOf()
        mytribeList = arrayListOf()
        // The !! means a vid must already be saved under R.string.spVid; a missing value throws
        // here.
        vid = SPUtil.getString(this, getString(R.string.spVid))!!

        // Both branches make the same call. Whenever the banner is hidden, it is shown with the
        // current connectivity result and 600L, and a visible banner is left alone.
        if (AppUtil.isConnected()) {
            if (connectivity_status.visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(),R.id.connectivity_status,connectivity_status,container,600L)
            }
        } else {
            if (connectivity_status.visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(),R.id.connectivity_status,connectivity_status,container,600L)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        AppConstants.setStartTime(System.currentTimeMillis())
        Log.e("startTime", AppConstants.getStartTime().toString())
    }

    @Subscribe
    fun getMessage(allTribesResponse: AllTribesResponse) {
        Log.e("==== ", "===== allTribesResponse : " + allTribesResponse.allTribesResponse.size)
        // An empty result is ignored, so the list keeps its previous contents, which are empty
        // after onResume.
        if (allTribesResponse.allTribesResponse.size > 0) {
            alltribeList = allTribesResponse.allTribesResponse
        }
    }

    @Subscribe
    fun getMessage(myTribesResponse: MyTribesResponse) {
        // The response body is not read; its arrival only closes the dialog.
        AppUtil.dismissDialog()
    }

    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        Log.e("--- ", "Lock Screen Received response from Broadcast : " + event.get())
        // Unlike onResume, this updates the banner whatever its current visibility, using the
        // state carried by the event.
        AppUtil.showinternetConnectionStatus(event.get(),R.id.connectivity_status,connectivity_status,container,600L)
    }
}
