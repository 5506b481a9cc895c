/*
 * Shows the details screen for one joined tribe, identified by the "tribe_id" intent extra. Each
 * time the screen resumes while online, it asks TribesService for the tribe details. The response
 * arrives later as an event-bus message, and that message drives setUpViewPager, which sizes the
 * collapsing header, loads the banner image and attaches the tab pages. Connectivity events from
 * the bus update a status banner. Start and end timestamps taken around visibility feed
 * screen-time analytics.
 */
package com.peldera.pvcvp.controller.activities.tribes

import android.animation.ArgbEvaluator
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.peldera.pvcvp.BusBaseActivity
import com.peldera.pvcvp.GlideApp
import com.peldera.pvcvp.R
import com.peldera.pvcvp.common.AnalyticsConstants
import com.peldera.pvcvp.common.AppConstants
import com.peldera.pvcvp.controller.adapters.TribeDetailsPagerAdapter
import com.peldera.pvcvp.listeners.AppBarStateChangeListener
import com.peldera.pvcvp.model.InternetConnectionStatus
import com.peldera.pvcvp.model.tribes.Member
import com.peldera.pvcvp.model.tribes.TribeDetailsResponse
import com.peldera.pvcvp.services.TribesService
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.utils.shared_preference.SPUtil

import kotlinx.android.synthetic.main.new_activity_joined_tribe_details.*

import org.greenrobot.eventbus.Subscribe

class JoinedTribeDetailsActivity : BusBaseActivity(){
    var tabLayout: TabLayout? = null
    var viewPager: ViewPager? = null
    var adapter: TribeDetailsPagerAdapter? = null
    /**
     * Set once in onCreate from the intent and defaulting to 0 when the extra is absent, so later
     * reads with !! in onResume do not hit null.
     */
    var tribe_id:Int?=null
    private var memberList: ArrayList<Member>? = null
    /**
     * Filled only by the event-bus handler, and setUpViewPager relies on it being set before it
     * runs.
     */
    var tribeDetailsResponse:TribeDetailsResponse?=null
    /**
     * Timestamp of the last accepted back click, used to ignore repeated taps.
     */
    private var mLastClickTime: Long = 0
    /**
     * Kept so a later setUpViewPager call can remove the previous listener before adding a new
     * one.
     */
    private var mOffsetListener: AppBarStateChangeListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_activity_joined_tribe_details)
        tribe_id = intent.getIntExtra("tribe_id",0)
        memberList = ArrayList<Member>()

        iv_back.setOnClickListener {
            // Taps within 1000 ms of the last accepted one are dropped, so a double tap logs one
            // analytics event and calls finish once.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return@setOnClickListener
            }
            mLastClickTime = SystemClock.elapsedRealtime()
            AnalyticsConstants.trackAnalyticsClickEvent("Tribe_Screen", "my_tribes_back", "Tribe")
            finish()
        }


        // Shows connection progress while the details request started in onResume is pending;
        // getMessage dismisses the dialog when data arrives.
        AppUtil.remoteCommandStatusWithProgress(this,connection_progressbar)
    }

    /**
     * Makes the toolbar tall enough to hold both the action bar and the tab strip, and leaves it
     * unchanged when the action-bar height is not positive.
     */
    private fun actionBarResponsive() {
        val actionBarHeight = AppUtil.getActionBarHeightPixel(this)
        val tabHeight = AppUtil.getTabHeight(this)
        if (actionBarHeight > 0) {
            mToolbar.layoutParams.height = actionBarHeight + tabHeight
            mToolbar.requestLayout()

        }
    }

    private fun setAlphaForView(v: View, alpha: Float) {
        val animation = AlphaAnimation(alpha, alpha)
        animation.duration = 0
        animation.fillAfter = true
        v.startAnimation(animation)
    }

    private fun setUpViewPager() {
        mCollapsingToolbar.setTitleEnabled(false)
        var layoutParams = mCollapsingToolbar.layoutParams
        // Gives the header a 16:9 shape over the shorter screen side, plus the status bar. For
        // example, portrait width 1080 gives 1080 * 9 / 16 = 607 (integer division), and a status
        // bar of 63 makes the height 670.
        layoutParams.height = ((if (AppUtil.isLand(this)) AppUtil.getDisplayDimen(this).y else AppUtil.getDisplayDimen(this).x)) * (9) / 16 + AppUtil.getStatusBarHeightPixel(this)
        mCollapsingToolbar.requestLayout()

        mToolbarTextView.text = "Tribe"
        actionBarResponsive()
        // setUpViewPager runs on every details response, which follows every resume. Without this
        // removal, listeners would accumulate on the app bar.
        mOffsetListener?.let { mAppBarLayout.removeOnOffsetChangedListener(it) }
        val offsetListener = object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
                if (mToolbarTextView != null) {
                    if (state === State.COLLAPSED) {
                        mToolbarTextView.alpha = 1.0f
                        mCollapsingToolbar.setContentScrimColor(
                            ContextCompat.getColor(
                                this@JoinedTribeDetailsActivity,
                                android.R.color.transparent
                            )
                        )
                    } else if (state === State.EXPANDED) {
                        mToolbarTextView.alpha = 1.0f
                        mCollapsingToolbar.setContentScrimColor(
                            ContextCompat.getColor(
                                this@JoinedTribeDetailsActivity,
                                android.R.color.transparent
                            )
                        )
                    }
                }
            }

            override fun onOffsetChanged(state: State, offset: Float) {
                if (mToolbarTextView != null) {
                    // Only intermediate scroll positions blend the scrim, interpolating between
                    // the pair by the offset fraction; the fully collapsed and expanded states are
                    // handled in onStateChanged.
                    if (state === State.IDLE) {
                        mToolbarTextView.alpha = 1.0f
                        val scrimColors = ContextCompat.getColor(
                            this@JoinedTribeDetailsActivity,
                            android.R.color.transparent
                        ) to ContextCompat.getColor(
                            this@JoinedTribeDetailsActivity,
                            android.R.color.transparent
                        )
                        mCollapsingToolbar.setContentScrimColor(
                            ArgbEvaluator().evaluate(
                                offset,
                                scrimColors.first,
                                scrimColors.second
                            ) as Int
                        )
                    }
                }
            }
        }
        mOffsetListener = offsetListener
        mAppBarLayout.addOnOffsetChangedListener(offsetListener)


        // Sends the stored token as a Bearer value in the authorization header, so the banner
        // request is authenticated like the API calls.
        val url = GlideUrl(tribeDetailsResponse!!.bannerImageUrl,
            LazyHeaders.Builder().addHeader(getString(R.string.headerAuth),
                "Bearer "+SPUtil.getString(this,getString(R.string.spToken))).build())

        GlideApp.with(this)
            .load(url).
            placeholder(R.drawable.tribes).
            diskCacheStrategy(DiskCacheStrategy.NONE).
            skipMemoryCache(true).
            into(imageView_header)

        adapter = TribeDetailsPagerAdapter(supportFragmentManager, tribeDetailsResponse!!)
        // Keeps every tab page alive off-screen, so switching tabs does not recreate its fragment.
        mViewPager.offscreenPageLimit = adapter!!.count
        mViewPager.adapter = adapter
        mTabLayout.setupWithViewPager(mViewPager)

        // Consuming the insets here stops the container's children from applying system-window
        // padding themselves.
        ViewCompat.setOnApplyWindowInsetsListener(view_container) { _, insets ->
            insets.consumeSystemWindowInsets()
        }
    }


    /**
     * Called via the event bus when TribesService publishes the details. It stores the response
     * and then rebuilds the header and pager from it.
     */
    @Subscribe
    fun getMessage(tribeDetails: TribeDetailsResponse) {
        tribeDetailsResponse = tribeDetails

        if (tribeDetails != null) {
            Log.e("TRIBE DETAILS","Success")
            AppUtil.dismissDialog()
            setUpViewPager()
        }
    }


    override fun onPause() {
        super.onPause()
        // Pairs with the start time set in onStart or onResume to record time spent on this screen.
        AppConstants.setEndTime(System.currentTimeMillis())
        // Reports elapsed time under this screen's name using the start time recorded in onStart
        // or onResume.
        AppUtil.getTimeSpentOnScreen("Tribe_Details_Screen")
    }

    override fun onResume() {
        super.onResume()
        AppConstants.startTime = System.currentTimeMillis()
        // Details are requested only while connected, so an offline resume shows the banner but
        // leaves the previous pager in place.
        if (AppUtil.isConnected()) {
            // Refreshes the connectivity banner only when it is currently shown, which avoids
            // redundant updates while online.
            if (connectivity_status.visibility == View.VISIBLE) {
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(), R.id.connectivity_status, connectivity_status, container, 600)
            }
            TribesService().callGetTribeDetailsAPI(this,tribe_id!!.toString())
        } else {
            // Offline, the banner is updated only if it is hidden, so it is not shown again when
            // already visible.
            if (connectivity_status.visibility == View.GONE) {
                AppUtil.showinternetConnectionStatus(AppUtil.isConnected(), R.id.connectivity_status, connectivity_status, container, 600)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        AppConstants.startTime = System.currentTimeMillis()
        Log.e("startTime",AppConstants.startTime.toString())
    }

    /**
     * Receives connectivity changes broadcast through the event bus and passes the new state
     * straight to the status banner.
     */
    @Subscribe
    fun getMessage(event: InternetConnectionStatus) {
        Log.e("--- ", "Lock Screen Received response from Broadcast : " + event.get())
        AppUtil.showinternetConnectionStatus(event.get(), R.id.connectivity_status, connectivity_status, container, 600)
    }
}
