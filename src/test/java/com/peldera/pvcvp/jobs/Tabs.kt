package com.peldera.pvcvp.jobs

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.peldera.pvcvp.R
import com.peldera.pvcvp.controller.activities.DashboardActivity
import com.peldera.pvcvp.standin.Backend
import com.peldera.pvcvp.standin.idleUntil
import com.peldera.pvcvp.utils.AppUtil
import com.peldera.pvcvp.views.bottomview.SpaceTabLayout
import org.junit.Assert.assertTrue

/** Dashboard tab positions, as the bottom bar orders them. */
internal const val TRIP_TAB = 0
internal const val MY_SPACE_TAB = 3

/** Taps the dashboard's bottom tab at [position], then waits until that tab's fragment (if it has one) is shown. */
internal fun DashboardActivity.openTab(position: Int): Fragment? {
    val tabs = findViewById<SpaceTabLayout>(R.id.spaceTabLayout).getChildAt(0) as TabLayout
    tabs.getTabAt(position)!!.view.performClick()
    val tag = when (position) { TRIP_TAB -> "NavigationFragment"; MY_SPACE_TAB -> "NewMySpaceFragment"; else -> return null }
    idleUntil("the $tag") { supportFragmentManager.findFragmentByTag(tag)?.view?.isShown == true }
    return supportFragmentManager.findFragmentByTag(tag)
}

/**
 * My Space as the user reaches it on the dashboard LockActivity opened: once the dashboard has shown the car's health,
 * its tab, once that shows the user's cars.
 */
internal fun DashboardActivity.openMySpace(): DashboardActivity {
    idleUntil("the vehicle's health", 15_000) { Backend.server.requests.contains("GET /pv/vehicle-health/${Backend.account.vid}") && !AppUtil.isDialogRunning() }
    openTab(MY_SPACE_TAB)
    idleUntil("My Space's cars", 15_000) { findViewById<View>(R.id.ivMyCar) != null && !AppUtil.isDialogRunning() }
    return this
}

/** This view once its window has laid out what just changed on it (a screen, dialog or panel just shown). */
internal fun <V : View> V.laidOut(): V = apply { idleUntil("the screen laid out") { !rootView.isLayoutRequested } }

/** This view, once laid out, asserted to be on screen with a size to tap. */
internal fun View.shownWithSize(): View {
    laidOut()
    val name = runCatching { resources.getResourceEntryName(id) }.getOrDefault(javaClass.simpleName)
    assertTrue("$name is not shown", isShown)
    assertTrue("$name is ${width}x${height} px", width > 0 && height > 0)
    return this
}

/** The view [id] of this screen, asserted to be on screen with a size to tap. */
internal fun Activity.shownWithSize(id: Int): View = findViewById<View>(id).shownWithSize()

/** Taps this view as a user does: only once it is on screen, with a size to tap. */
internal fun View.tapShown() {
    shownWithSize().performClick()
}

/** Taps [id] of this screen as a user does. */
internal fun Activity.tapShown(id: Int) = findViewById<View>(id).tapShown()
